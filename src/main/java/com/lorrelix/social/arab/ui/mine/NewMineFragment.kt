/*
 * Shows the signed-in user's own profile: photos with indicator dots, nickname and verification
 * badge, signature, tags, Q&A list, voice clip, VIP service entry and a rank panel. onViewCreated
 * builds the adapters through initViews, observes AccountManager's user-state LiveData and then
 * asks for a load. Each emission goes through bindPageState, which either shows the empty or error
 * text or passes the UserDetail to the bind methods, and those rebind click listeners every time
 * so the handlers capture the latest detail. One VoicePlayer lives as long as the fragment: its
 * state LiveData drives the voice row, and the lifecycle callbacks pause, resume and release it.
 */
package com.lorrelix.social.arab.ui.mine

import android.annotation.SuppressLint
import android.content.Intent
import android.database.DataSetObserver
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.arab.widget.InputDialog
import app.arab.widget.LoadingDialogHelper
import app.chat.EaseManager
import app.listeners.ViewPagerPageChangeAdapter
import app.ui.binding.PickerScreenBinding
import app.ui.widgets.PhotoPagerAdapter
import app.ui.widgets.QaAdapter
import app.ui.widgets.TagAdapter
import views.ViewUtils
import account.AccountManager
import account.AccountManager.UserState
import account.EventReporter
import account.VoicePlayer
import com.google.android.flexbox.FlexboxLayoutManager
import com.lorrelix.social.arab.R
import com.lorrelix.social.arab.api.UserDetail
import com.lorrelix.social.arab.base.BaseApp
import com.lorrelix.social.arab.base.BaseFragment
import com.lorrelix.social.arab.base.WeakAction
import com.lorrelix.social.arab.bean.TagItem
import com.lorrelix.social.arab.ui.chat.ChatActivity
import com.lorrelix.social.arab.ui.personal.EditInfoActivity
import com.lorrelix.social.arab.ui.personal.EditTagActivity
import com.lorrelix.social.arab.ui.personal.EditVoiceActivity
import com.lorrelix.social.arab.ui.personal.QAListActivity
import com.lorrelix.social.arab.ui.personal.SettingActivity
import com.lorrelix.social.arab.ui.real.RealVerifyActivity
import com.lorrelix.social.arab.ui.web.WebViewActivity
import com.lorrelix.social.arab.utils.AppUtils
import com.lorrelix.social.arab.utils.AppUtils2
import kotlin.jvm.JvmStatic
import java.util.Locale

class NewMineFragment : BaseFragment() {

    private lateinit var binding: PickerScreenBinding
    private var photoAdapter: PhotoPagerAdapter? = null
    private var qaAdapter: QaAdapter? = null
    private var tagAdapter: TagAdapter? = null
    private var impressAdapter: TagAdapter? = null
    /**
     * Held by the fragment instance rather than the view, so it outlives a view recreation and is
     * released only in onDestroy.
     */
    private val voicePlayer = VoicePlayer()

    /**
     * Filled from the "back" argument in onCreate, which runs before initViews reads it to decide
     * whether btnBack is visible; it stays false when the fragment has no arguments.
     */
    private var backFlag = false

    /**
     * After the web page is launched, a refresh of the user detail is requested; any new detail
     * reaches this page only through the user-state observer.
     */
    fun openAttractionPage(view: View?) {
        val title = getString(R.string.attr_label)
        WebViewActivity.startWithOptions(
            requireContext(),
            "https://web.example/html/h5-sawa_attraction/",
            title, true
        )
        AccountManager.getInstance().refreshUserDetail()
    }

    fun onCustomServiceClick(view: View?) {
        // The id 6387228 is also passed to clearConversation here and to observeUnreadCount in
        // bindVip, so all three uses must stay in step.
        startActivity(ChatActivity.createIntent(activity, 6387228))
        EaseManager.getInstance(BaseApp.instance).clearConversation(6387228)
        EventReporter.getInstance().track("click_VIP_customer_service", null)


    }

    fun updateRedMark(unreadCount: Int) {
        // Fed by the unread observer set up in bindVip: a count of 0 hides the divider and a count
        // of 3 shows it.
        ViewUtils.showIf(binding.actionLabelDivider, unreadCount > 0)


    }

    fun onVerifyClick(view: View?) {
        RealVerifyActivity.startVerify(requireActivity())
        EventReporter.getInstance().track("click_verification_entrance", null)


    }

    fun trackViewClick(view: View?) {


    }

    fun onQuestionsClick(view: View?) {
        EventReporter.getInstance().track("click_myprofile_questions", null)
        QAListActivity.start(requireActivity())


    }

    fun onSignClick(user: UserDetail, view: View?) {
        EventReporter.getInstance().track("click_myprofile_self_introduction", null)
        showEditSignDialog(user)


    }

    fun onTagsEditClick(view: View?) {
        startActivity(Intent(requireContext(), EditTagActivity::class.java))
        EventReporter.getInstance().track("click_myprofile_tags", null)


    }

    fun onEmptyStateClick(view: View?) {


    }

    fun onErrorRetryClick(view: View?) {
        AccountManager.getInstance().loadUserDetail()


    }

    fun onVoiceEditClick(view: View?) {
        EventReporter.getInstance().track("click_myprofile_myvoice", null)
        startActivity(Intent(requireContext(), EditVoiceActivity::class.java))


    }


    /**
     * Every state rewrites the label and rebinds the container tap to the next action: Idle plays,
     * Loading ignores taps, Error retries without a tracking event, Playing pauses and Paused
     * resumes. Idle, Loading and Error show the stored clip length, so a voice time of 15 reads
     * 15''.
     */
    fun onVoiceStateChanged(user: UserDetail, state: VoicePlayer.PlayerState) {
        if (state == VoicePlayer.PlayerState.Idle) {
            ViewUtils.hide(binding.progressPb)
            binding.progressTv.text = "${user.voice?.time}''"
            binding.progressContainer.setOnClickListener { this.onVoicePlayClick(user, it) }
        }
        else if (state is VoicePlayer.PlayerState.Loading) {
            ViewUtils.show(binding.progressPb)
            binding.progressTv.text = "${user.voice?.time}''"
            binding.progressContainer.setOnClickListener { this.onVoiceNoopClick(it) }
        }
        else if (state is VoicePlayer.PlayerState.Error) {
            // Stopping here leaves the player with no pending request, so the retry tap below
            // starts a new play request.
            voicePlayer.stop()
            AppUtils.showLongToast(BaseApp.instance, R.string.vp_load_error)
            ViewUtils.hide(binding.progressPb)
            binding.progressTv.text = "${user.voice?.time}''"
            binding.progressContainer.setOnClickListener { this.playVoiceSilently(user, it) }
        }
        else if (state is VoicePlayer.PlayerState.Playing) {
            ViewUtils.hide(binding.progressPb)
            // remaining seconds of the clip
            binding.progressTv.text = "${(state.duration - state.position) / 1000}''"
            binding.progressContainer.setOnClickListener { this.onVoicePauseClick(it) }
        }
        else if (state is VoicePlayer.PlayerState.Paused) {
            ViewUtils.hide(binding.progressPb)
            // Paused shows the same countdown as Playing: a duration of 30000 ms at position 12000
            // reads 18''.
            binding.progressTv.text = "${(state.duration - state.position) / 1000}''"
            binding.progressContainer.setOnClickListener { this.onVoiceResumeClick(it) }
        }


    }

    fun onVoicePlayClick(user: UserDetail, view: View?) {
        EventReporter.getInstance().track("listen_my_voice", null)
        voicePlayer.play(requireContext(), VoicePlayer.PlayRequest(user.voice?.url))


    }

    /**
     * Starts the same play request as onVoicePlayClick but sends no "listen_my_voice" event; it is
     * bound only as the retry after an Error state.
     */
    fun playVoiceSilently(user: UserDetail, view: View?) {
        voicePlayer.play(requireContext(), VoicePlayer.PlayRequest(user.voice?.url))


    }

    fun onVoiceNoopClick(view: View?) {


    }

    fun onVoicePauseClick(view: View?) {
        voicePlayer.pause()


    }

    fun onVoiceResumeClick(view: View?) {
        voicePlayer.resume()


    }

    fun onSettingsClick(view: View?) {
        startActivity(Intent(requireContext(), SettingActivity::class.java))
        EventReporter.getInstance().track("click_setup", null)


    }

    fun onEditProfileClick(view: View?) {
        startActivity(Intent(requireContext(), EditInfoActivity::class.java))
        EventReporter.getInstance().track("click_edit_profile", null)


    }

    fun onBackClick(view: View?): Unit {
        activity?.finish()


    }

    /**
     * The dialog is prefilled with the current signature and shows a live "n/100" counter. The
     * result callback always dismisses it, but it sends an update only when OK was pressed and the
     * trimmed text differs from user.sign. For example, with sign "hi", an input of " hi " trims
     * to "hi" and no request is made.
     */
    private fun showEditSignDialog(user: UserDetail) {
        val context = requireActivity()
        InputDialog.Builder(context)
            .setInitCallback { dialog: InputDialog ->
                dialog.title.setText(R.string.profile_sign_hint)
                // The 100-character cap must match the 100 used by both counter strings, or the
                // counter would disagree with what can be typed.
                dialog.input.filters =
                    arrayOf(InputFilter.LengthFilter(100))
                dialog.input.setText(user.sign)
                dialog.input.setLines(2)
                val length = dialog.input.text.toString().length
                dialog.remind.text = String.format(
                    Locale.ENGLISH,
                    "%d/%d", length, 100
                )
            }
            .setTextChangedCallback { dialog: InputDialog ->
                val length = dialog.input.text.toString().length
                dialog.remind.text = String.format(
                    Locale.ENGLISH,
                    "%d/%d", length, 100
                )
            }
            .setResultCallback { d: InputDialog, ok: Boolean ->
                d.dismiss()
                if (ok) {
                    val s = d.input.text.toString().trim()
                    if (s != user.sign) {
                        // The loading dialog stays up until updateSignature runs the WeakAction,
                        // which dismisses it on the same activity.
                        LoadingDialogHelper.show(context)
                        AccountManager.getInstance()
                            .updateSignature(
                                s, add(
                                    WeakAction {
                                        LoadingDialogHelper.dismiss(
                                            context
                                        )
                                    })
                            )
                    }
                }
            }
            .create().show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // newInstance always writes this key, so the false fallback only applies when the fragment
        // was created without those arguments.
        backFlag = arguments?.getBoolean("back") ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // binding is lateinit, so any bind method called before this point would throw instead of
        // silently doing nothing.
        binding = PickerScreenBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is a fragment field, so it is released here rather than in onDestroyView.
        voicePlayer.release()
    }

    override fun onPause() {
        super.onPause()
        // Pause is handed to the player when the host pauses, and playback goes on in onResume
        // only if the clip was playing here.
        voicePlayer.pauseOnBackground()
    }

    override fun onResume() {
        super.onResume()
        voicePlayer.resumeAfterBackground()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val activity = requireActivity()
        // Status-bar padding is applied to the settings button before any content is bound.
        AppUtils2.applyStatusBarPadding(activity, binding.errorIcon)
        super.onViewCreated(view, savedInstanceState)
        initViews()
        // Tying the observer to viewLifecycleOwner removes it when the view is destroyed, so a
        // recreated view does not stack a second observer.
        AccountManager.getInstance().userStateLiveData.observe(viewLifecycleOwner) {
            this.onStateChanged(it)
        }
        // The load is requested only after the observer is in place, so its result is delivered to
        // bindPageState.
        AccountManager.getInstance().loadUserDetail()
    }

    private fun onStateChanged(userState: UserState) {
        bindPageState(userState)


    }

    private fun bindAttr(detail: UserDetail) {
        // The panel is hidden when sex is 1 or attrPlan is 2. Otherwise, plan 0 shows the rank in
        // its own view with the no-rank label, and any other plan puts it into the label: sex 0,
        // plan 1, rank 5 gives one label with the country and 5.
        if (detail.sex == 1 || detail.attrPlan == 2) {
            ViewUtils.gone(binding.bottomPanel)
        }
        else {
            ViewUtils.show(binding.bottomPanel)

            if (detail.attrPlan == 0) {
                ViewUtils.show(binding.tvAddText)
                binding.tvAddText.text = detail.rank.toString()
                binding.bucketLabel.text =
                    getString(R.string.mcm_rank_no, detail.country)
            }
            else {
                ViewUtils.gone(binding.tvAddText)
                binding.bucketLabel.text =
                    getString(R.string.mcm_rank_yes, detail.country, detail.rank)
            }

            binding.bottomBar.setOnClickListener { this.openAttractionPage(it) }
        }


    }

    private fun bindVip(detail: UserDetail) {
        // The divider is hidden in both branches; only the unread observer below can show it
        // again.
        if (!detail.hasVip) {
            ViewUtils.gone(binding.ivCOpt)
            ViewUtils.gone(binding.actionLabelDivider)
        }
        else {
            ViewUtils.show(binding.ivCOpt)
            ViewUtils.gone(binding.actionLabelDivider)
            binding.ivCOpt.setOnClickListener { this.onCustomServiceClick(it) }
            val unread = EaseManager.getInstance(context).observeUnreadCount(6387228)
            // bindVip runs on every user-state emission: one observer at a time.
            unread.removeObservers(viewLifecycleOwner)
            unread.observe(viewLifecycleOwner) { unreadCount: Int? ->
                    this.updateRedMark(
                        unreadCount!!
                    )
                }
        }


    }

    private fun bindBasicInfo(detail: UserDetail) {
        // A null photo list is bound as empty, so the pager and dots are cleared rather than left
        // from an earlier detail.
        photoAdapter?.setPhotos(detail.photos ?: emptyList())
        binding.actionLabel.text = detail.nickname
        ViewUtils.showIf(binding.ivLogo, detail.isReal)
        val isoCode = detail.country
        AppUtils2.setImageByName(isoCode, binding.ivBackBucket)

        // Verified users get an unselected, blank view whose tap only reaches trackViewClick;
        // unverified users get a selected view with the not-validated text, and a tap opens
        // verification.
        if (detail.isReal) {
            binding.errorRetry.isSelected = false
            binding.errorRetry.text = ""
            binding.errorRetry.setOnClickListener { this.trackViewClick(it) }
        }
        else {
            binding.errorRetry.isSelected = true
            binding.errorRetry.setText(R.string.vip_not_validated)
            binding.errorRetry.setOnClickListener { this.onVerifyClick(it) }
        }


    }

    private fun bindImpressTags(detail: UserDetail) {
        // Impression tags are shown only when sex is 1; with no tags, the bar stays but its list
        // is hidden.
        if (detail.sex == 1) {
            ViewUtils.show(binding.previewBar)
            val tags = detail.impressTags
            if (tags == null || tags.isEmpty()) {
                ViewUtils.gone(binding.previewRecyclerView)
            } else {
                ViewUtils.show(binding.previewRecyclerView)
                val items = tags.map{
                    // Forcing the alpha byte makes every color opaque: 0x3366CC becomes
                    // 0xFF3366CC, and a null color becomes opaque black.
                    TagItem(R.drawable.label_hobby, 0, it.tag.orEmpty(), 0xff000000.toInt() or (it.color ?: 0))
                }
                impressAdapter?.setTags(items)
            }
        }
        else {
            ViewUtils.gone(binding.previewBar)
        }


    }

    private fun bindQa(detail: UserDetail) {
        // A null list is bound as empty, which clears answers left from a previous detail.
        qaAdapter?.setItems(detail.qaList ?: emptyList())
        binding.ivPlusAddOpt.setOnClickListener { this.onQuestionsClick(it) }


    }

    private fun bindSign(detail: UserDetail) {
        binding.tvTitle.text = detail.sign
        // The listener captures this detail, so the edit dialog is prefilled with the signature
        // from the latest emission.
        binding.ivVOpt.setOnClickListener { this.onSignClick(detail, it) }


    }

    /**
     * The final order is the edit entry, then age, company, industry and the user's own tags. Sex
     * 1 gives the male icon on the label_photo background; any other value gives the female icon
     * on the pink shape.
     */
    private fun bindTags(detail: UserDetail) {
        val tags = ArrayList<TagItem>()
        val icon = if (detail.sex == 1)
            R.drawable.ic_male
        else
            R.drawable.ic_female
        val iconBg = if (detail.sex == 1)
            R.drawable.label_photo
        else
            R.drawable.shape_tag_pink
        val age = AppUtils2.getAge(detail.born)

        tags.add(TagItem(iconBg, icon, age.toString()))
        // Both values come from the job map; a missing map, a missing key or an empty string adds
        // no tag.
        val job1 = detail.job?.get("company")
        val job2 = detail.job?.get("industry")
        if (!job1.isNullOrEmpty()) {
            tags.add(TagItem(R.drawable.label_photo, 0, job1))
        }
        if (!job2.isNullOrEmpty()) {
            tags.add(TagItem(R.drawable.label_photo, 0, job2))
        }
        // Tags with a null text are dropped before mapping, which makes the !! below hold. Type 0
        // gets hobby styling and every other type gets the photo style with black text.
        val items = detail.tags?.filter { it.tag != null }?.map {
            val drawableId: Int =
                if (it.type == 0) R.drawable.label_hobby else R.drawable.label_photo
            val textColorId: Int =
                if (it.type == 0) R.color.text_main_color else R.color.black
            TagItem(drawableId, 0, it.tag!!, ContextCompat.getColor(requireContext(), textColorId))
        } ?: emptyList()
        tags.addAll(items)
        val listener = View.OnClickListener { this.onTagsEditClick(it) }
        // edit entry always sits first
        tags.add(
            0,
            TagItem(R.drawable.label_bg, R.drawable.edit_black, "", clickListener = listener)
        )
        tagAdapter?.setTags(tags)


    }

    /**
     * Runs on each non-empty, non-error emission, so every bind method must put its views fully
     * into place rather than build on what an earlier call left.
     */
    private fun bindUserDetail(detail: UserDetail) {
        bindBasicInfo(detail)
        bindSign(detail)
        bindAttr(detail)
        bindQa(detail)
        bindTags(detail)
        bindVoice(detail)
        bindVip(detail)
        bindImpressTags(detail)


    }

    private fun bindPageState(userState: UserState) {
        // The empty and error states share tvNotFound and differ only in its text and tap action,
        // and only error reloads the detail. Every other state value is treated as loaded.
        when (userState.state) {
            UserState.stateEmpty -> {
                ViewUtils.hide(binding.optionsScroll)
                ViewUtils.show(binding.tvNotFound)
                binding.tvNotFound.setOnClickListener { this.onEmptyStateClick(it) }
                binding.tvNotFound.setText(R.string.mcm_load_empty)
            }
            UserState.stateError -> {
                ViewUtils.hide(binding.optionsScroll)
                ViewUtils.show(binding.tvNotFound)
                binding.tvNotFound.setOnClickListener { this.onErrorRetryClick(it) }
                binding.tvNotFound.setText(R.string.mcm_load_error)
            }
            else -> {
                ViewUtils.show(binding.optionsScroll)
                ViewUtils.hide(binding.tvNotFound)
                bindUserDetail(userState.detail)
            }
        }


    }

    @SuppressLint("SetTextI18n")
    private fun bindVoice(detail: UserDetail) {
        // Stopping on every rebind ends a clip that started for an earlier detail before the voice
        // row is rewired.
        voicePlayer.stop()
        binding.notFoundLogo.setOnClickListener { this.onVoiceEditClick(it) }

        val voice = detail.voice
        if (voice?.url != null) {
            ViewUtils.show(binding.progressContainer)
            // Old observers are removed because this method runs on every emission. The new one
            // captures the current detail, whose clip length the Idle, Loading and Error labels
            // show.
            voicePlayer.state.removeObservers(viewLifecycleOwner)
            voicePlayer.state.observe(viewLifecycleOwner) { state ->
                this.onVoiceStateChanged(
                    detail,
                    state
                )
            }
        }
        else {
            ViewUtils.hide(binding.progressContainer)
        }


    }

    private fun initViews() {
        photoAdapter = PhotoPagerAdapter()
        binding.photosPager.adapter = photoAdapter
        binding.photosPager.addOnPageChangeListener(object : ViewPagerPageChangeAdapter() {
            override fun onPageSelected(position: Int) {
                // Only the dot whose index equals the page is selected, which keeps the dot count
                // and page count tied.
                for (i in 0 until binding.actionBar.childCount) {
                    binding.actionBar.getChildAt(i).isSelected = position == i
                }
            }
        })
        // rebuild the page indicator dots whenever the photo list changes
        photoAdapter?.registerDataSetObserver(object : DataSetObserver() {
            override fun onChanged() {
                binding.actionBar.removeAllViews()
                val count = photoAdapter?.count ?: 0
                // Dots are built only for two or more photos; 3 photos give 3 dots of 6dp, each
                // with a 6dp left margin and a 3dp right margin, with the pager's current item
                // selected.
                if (count > 1) {
                    val context = requireContext()
                    val selectPos = binding.photosPager.currentItem
                    val size = AppUtils.dp2px(requireContext(), 6f)
                    for (i in 0 until count) {
                        val pointView = ImageView(context)
                        pointView.setImageResource(R.drawable.banner_indicator_point_selector)
                        val layoutParams = LinearLayout.LayoutParams(size, size)
                        layoutParams.setMargins(size, 0, size / 2, 0)
                        binding.actionBar.addView(pointView, layoutParams)
                        pointView.isSelected = i == selectPos
                    }
                }
            }
        })


        qaAdapter = QaAdapter(true)
        binding.photosList.layoutManager = LinearLayoutManager(requireContext())
        binding.photosList.adapter = qaAdapter

        tagAdapter = TagAdapter()
        val lm = FlexboxLayoutManager(requireContext())
        // In Flexbox, flexWrap 1 is WRAP and justifyContent 0 is FLEX_START, so tags wrap onto new
        // lines and start from the leading edge.
        lm.flexWrap = 1
        lm.justifyContent = 0
        binding.selectList.layoutManager = lm
        binding.selectList.adapter = tagAdapter
        binding.errorIcon.setOnClickListener { this.onSettingsClick(it) }
        binding.ivIOpt.setOnClickListener { this.onEditProfileClick(it) }
        binding.btnBack.setOnClickListener { this.onBackClick(it) }
        ViewUtils.visibleIf(binding.btnBack, backFlag)

        impressAdapter = TagAdapter()
        val lm1 = FlexboxLayoutManager(requireContext())
        lm1.flexWrap = 1
        // justifyContent 2 is CENTER, so impression tags wrap and are centered, unlike the
        // left-aligned tag list.
        lm1.justifyContent = 2
        binding.previewRecyclerView.layoutManager = lm1
        binding.previewRecyclerView.adapter = impressAdapter


    }

    companion object {
        @JvmStatic
        fun newInstance(back: Boolean = true): NewMineFragment {
            return NewMineFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("back", back)
                }
            }
        }
    }

}
