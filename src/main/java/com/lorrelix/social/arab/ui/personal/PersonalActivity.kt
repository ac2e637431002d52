/*
 * Shows a user's detail page, or NewMineFragment when the requested id matches the signed-in
 * account. onActivityCreate reads the uid and action extras, inflates ScrollPageBinding and wires
 * adapters in initViews, then loadUser fetches the detail; onUserLoaded switches between the error
 * text and the content, and bindDetail fills photos, sign, the qa list, tags, voice and impression
 * tags. One VoicePlayer is shared by bindVoice and the lifecycle callbacks, and the impression tag
 * popup re-enters bindDetail with updated tags. Like and dislike close the page with a result
 * intent carrying the action and the user id.
 */
package com.lorrelix.social.arab.ui.personal

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.DataSetObserver
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.lorrelix.social.arab.R
import com.google.android.flexbox.FlexboxLayoutManager
import com.lorrelix.social.arab.api.ApiTool
import com.lorrelix.social.arab.api.ImpressTagResult
import com.lorrelix.social.arab.api.UserDetail
import com.lorrelix.social.arab.api.isNotMale
import com.lorrelix.social.arab.api.withImpressTags
import com.lorrelix.social.arab.base.BaseActivity
import com.lorrelix.social.arab.base.BaseApp
import com.lorrelix.social.arab.base.WeakBiConsumer
import com.lorrelix.social.arab.base.WeakConsumer
import com.lorrelix.social.arab.bean.TagItem
import com.lorrelix.social.arab.ui.mine.NewMineFragment
import com.lorrelix.social.arab.ui.tips.ReportActivity
import com.lorrelix.social.arab.utils.AppUtils
import com.lorrelix.social.arab.utils.AppUtils2
import com.lorrelix.social.arab.utils.StatusBarUtils
import account.AccountManager
import account.EventReporter
import account.VoicePlayer
import app.impress.ImpressTagPopup
import app.listeners.ViewPagerPageChangeAdapter
import app.ui.binding.ScrollPageBinding
import app.ui.widgets.PhotoPagerAdapter
import app.ui.widgets.QaAdapter
import app.ui.widgets.TagAdapter
import views.ViewUtils
import org.json.JSONObject

class PersonalActivity : BaseActivity() {


    /**
     * Id of the user shown, read from the "uid" extra; 0 means the extra was missing, and the
     * activity finishes before any view is built. The same id is sent with report, like, dislike
     * and retry.
     */
    private var userId: Int = 0
    /**
     * Read from the "action" extra. When true, initViews shows the like and dislike controls and
     * wires their buttons, so this must be set before initViews runs.
     */
    private var showActions: Boolean = false

    /**
     * One player for the page's lifetime. bindVoice drives it, onPause and onResume pause and
     * resume it, and onDestroy releases it.
     */
    private val voicePlayer = VoicePlayer()

    /**
     * Assigned only in the branch that shows another user's page. In the own-id branch it and the
     * adapters below stay uninitialized, so no code reached there may touch them.
     */
    private lateinit var binding: ScrollPageBinding
    private lateinit var photoAdapter: PhotoPagerAdapter
    private lateinit var qaAdapter: QaAdapter
    private lateinit var tagAdapter: TagAdapter
    private lateinit var impressTagAdapter: TagAdapter


    private fun initViews() {
        photoAdapter = PhotoPagerAdapter()
        binding.page.adapter = photoAdapter
        // Marks the dot whose index equals the selected page. This relies on the observer below
        // having created one dot per page.
        binding.page.addOnPageChangeListener(object : ViewPagerPageChangeAdapter() {
            override fun onPageSelected(position: Int) {
                val child = binding.request
                for (i in 0 until child.childCount) {
                    child.getChildAt(i).isSelected = position == i
                }
            }
        })
        photoAdapter.registerDataSetObserver(object : DataSetObserver() {
            override fun onChanged() {
                // Cleared first so each data change rebuilds the dots instead of appending to the
                // old ones.
                binding.request.removeAllViews()
                val count = photoAdapter.count

                // A single photo, or none, gets no indicator at all.
                if (count > 1) {
                    val diameter = AppUtils.dp2px(this@PersonalActivity, 6f)

                    for (i in 0 until count) {
                        val pointView = ImageView(this@PersonalActivity)
                        pointView.setImageResource(2131230925)
                        val lp = LinearLayout.LayoutParams(diameter, diameter)
                        // Each dot gets a left margin of one diameter and a right margin of half.
                        // With the 6 dp size, the gap between two neighbouring dots is 3 + 6 = 9
                        // dp.
                        lp.setMargins(diameter, 0, diameter / 2, 0)
                        binding.request.addView(pointView, lp)
                    }

                }
            }
        })
        qaAdapter = QaAdapter()

        binding.users.layoutManager = LinearLayoutManager(this)
        binding.users.adapter = qaAdapter

        this.tagAdapter = TagAdapter()
        val layoutManager = FlexboxLayoutManager(this)
        layoutManager.flexWrap = 1
        layoutManager.justifyContent = 0
        binding.white5.layoutManager = layoutManager
        binding.white5.adapter = tagAdapter

        // The impression tag list gets its own adapter and layout manager, set up like the tag
        // list above but with a different justifyContent value.
        binding.recycler.also {
            impressTagAdapter = TagAdapter()
            val layoutManager2 = FlexboxLayoutManager(this)
            layoutManager2.flexWrap = 1
            layoutManager2.justifyContent = 2
            it.layoutManager = layoutManager2
            it.adapter = impressTagAdapter
        }

        AppUtils2.applyStatusBarPadding(this, binding.back)
        binding.back.setOnClickListener(::onBackClick)
        binding.white2.setOnClickListener(::onReportClick)
        // Without the action extra, the like and dislike controls are hidden and their buttons get
        // no click handlers.
        if (showActions) {
            ViewUtils.visible(binding.action)
            ViewUtils.visible(binding.action1)
            binding.request2.setOnClickListener(::onLikeClick)
            binding.icon.setOnClickListener(::onDislikeClick)
        } else {
            ViewUtils.gone(binding.action)
            ViewUtils.gone(binding.action1)
        }

    }


    private fun showLoading() {
        // Loading and error share one text view; only its text and click handler differ, while the
        // content stays invisible.
        ViewUtils.invisible(binding.content2)
        ViewUtils.visible(binding.name)
        binding.name.setText(2131886479)
        binding.name.setOnClickListener(::onEmptyErrorClick)
    }

    private fun showError() {
        ViewUtils.invisible(binding.content2)
        ViewUtils.visible(binding.name)
        binding.name.setText(2131886478)
        // Tapping the error text refetches the same user through onRetryClick.
        binding.name.setOnClickListener(::onRetryClick)
    }

    private fun showDetail(user: UserDetail) {
        ViewUtils.visible(binding.content2)
        ViewUtils.invisible(binding.name)
        bindDetail(user)
    }


    private fun loadUser(uid: Int) {
        showLoading()
        // The loading text is shown before the request starts. The callback is wrapped in a
        // WeakBiConsumer and passed through add, and its result arrives in onUserLoaded.
        ApiTool.getUserDetail(uid, add(WeakBiConsumer(::onUserLoaded)))
    }


    private fun onUserLoaded(uid: Int?, user: UserDetail?) {
        // The reply can arrive after the activity is gone, so views are touched only while isAlive
        // is true.
        if (isAlive()) {
            // Content is shown only when the first value is non-null and equal to 0 and a user
            // came back. A null or non-zero first value, or a missing user, leads to the error
            // text.
            if (uid != null && uid == 0 && user != null) {
                showDetail(user)
            } else {
                showError()
            }
        }

    }


    // bind
    private fun bindDetail(user: UserDetail) {
        // Also called from the impression tag popup with an updated user, so each bind step must
        // fully reset its views rather than add to them.
        bindBasicInfo(user)
        bindSign(user)
        bindQaList(user)
        bindTags(user)
        bindVoice(user)
        bindImpressTags(user)
    }


    private fun bindBasicInfo(user: UserDetail) {
        // A null photo list is bound as empty, which also leaves the dot indicator empty.
        photoAdapter.setPhotos(user.photos ?: emptyList())
        binding.sendMes.text = user.nickname
        binding.white.visibility = if (user.isReal) View.VISIBLE else View.GONE
        AppUtils2.setImageByName(user.country, binding.history)
    }


    private fun bindSign(user: UserDetail) {
        // The sign text and its two companion views are hidden or shown together, so a blank or
        // null sign leaves no empty section.
        if (user.sign.isNullOrEmpty()) {
            ViewUtils.gone(binding.white4)
            ViewUtils.gone(binding.white3)
            ViewUtils.gone(binding.white33)
        } else {
            ViewUtils.visible(binding.white4)
            ViewUtils.visible(binding.white3)
            ViewUtils.visible(binding.white33)
            binding.white4.text = user.sign
        }
    }

    private fun bindQaList(user: UserDetail) {
        if (user.qaList.isNullOrEmpty()) {
            ViewUtils.gone(binding.setting)
            ViewUtils.gone(binding.setPhnoe)
            ViewUtils.gone(binding.users)
        } else {
            ViewUtils.visible(binding.setting)
            ViewUtils.visible(binding.setPhnoe)
            ViewUtils.visible(binding.users)
            qaAdapter.setItems(user.qaList)
        }
    }

    private fun bindTags(user: UserDetail) {
        val tags = ArrayList<TagItem>()
        // Only sex 1 takes the first icon and text pair; any other value takes the second.
        val iconRes = if (user.sex == 1) 2131230830 else 2131231498
        val textRes = if (user.sex == 1) 2131231554 else 2131231553
        // The age tag always comes first, then company, industry and the user's own tags, in that
        // order. For example, a job with a company but an empty industry gives age, company, then
        // the user tags.
        tags.add(TagItem(iconRes, textRes, AppUtils2.getAge(user.born).toString()))

        val job = user.job
        // A null job map skips both the company and the industry entries.
        val company = job?.get("company")
        val career = job?.get("industry")
        if (!company.isNullOrEmpty()) {
            tags.add(TagItem(2131230830, 0, company))
        }
        if (!career.isNullOrEmpty()) {
            tags.add(TagItem(2131230830, 0, career))
        }
        val tagColor = ContextCompat.getColor(this, 2131099785)
        // Entries with a null tag are dropped before mapping, so the later !! never meets null. A
        // null tags list adds nothing.
        val userTags = user.tags?.filter { it.tag != null }?.map {
            TagItem(
                2131231644,
                0,
                it.tag!!,
                tagColor
            )
        } ?: emptyList()
        tags.addAll(userTags)
        tagAdapter.setTags(tags)
    }

    @SuppressLint("SetTextI18n")
    private fun bindVoice(user: UserDetail) {
        // Stops any earlier playback first, since this runs again whenever bindDetail rebinds the
        // page.
        voicePlayer.stop()
        if (user.voice?.url != null) {
            ViewUtils.visible(binding.white77)
            ViewUtils.visible(binding.white7)
            ViewUtils.visible(binding.white6)
            // Removing earlier observers keeps a rebind from stacking a second observer on the
            // same state.
            voicePlayer.state.removeObservers(this)
            // Each state reassigns the voice button's click handler, so one tap plays, pauses or
            // resumes depending on the current state.
            voicePlayer.state.observe(this) { state ->
                when (state) {
                    VoicePlayer.PlayerState.Idle -> {
                        ViewUtils.invisible(binding.progress)
                        binding.status.text = "${user.voice.time}''"
                        binding.white6.setOnClickListener {
                            voicePlayer.play(this, VoicePlayer.PlayRequest(user.voice.url))
                        }
                    }
                    is VoicePlayer.PlayerState.Loading -> {
                        ViewUtils.visible(binding.progress)
                        binding.status.text = "${user.voice.time}''"
                        // While loading, taps are swallowed by an empty handler.
                        binding.white6.setOnClickListener { }
                    }
                    is VoicePlayer.PlayerState.Error -> {
                        // On error, the player is stopped, a toast is shown and the handler is
                        // reset to start playback from the beginning.
                        voicePlayer.stop()
                        AppUtils.showLongToast(BaseApp.instance, 2131886701)
                        ViewUtils.invisible(binding.progress)
                        binding.status.text = "${user.voice.time}''"
                        binding.white6.setOnClickListener {
                            voicePlayer.play(this, VoicePlayer.PlayRequest(user.voice.url))
                        }
                    }
                    is VoicePlayer.PlayerState.Playing -> {
                        ViewUtils.invisible(binding.progress)
                        // Shows the remaining time as (duration - position) / 1000. With
                        // whole-number values, a duration of 15000 and a position of 4200 give 10.
                        binding.status.text =
                            "${(state.duration - state.position) / 1000}''"
                        binding.white6.setOnClickListener {
                            voicePlayer.pause()
                        }
                    }
                    is VoicePlayer.PlayerState.Paused -> {
                        ViewUtils.invisible(binding.progress)
                        binding.status.text =
                            "${(state.duration - state.position) / 1000}''"
                        binding.white6.setOnClickListener {
                            voicePlayer.resume()
                        }
                    }
                }
            }
        } else {
            ViewUtils.gone(binding.white77)
            ViewUtils.gone(binding.white7)
            ViewUtils.gone(binding.white6)
        }
    }

    private fun bindImpressTags(user: UserDetail) {
        // Tagging counts as allowed only for the value 3.
        val canTag = user.canTag == 3
        val isFemale = user.sex == 1
        val impressTags = user.impressTags
        val hasTags = !impressTags.isNullOrEmpty()
        // Without a current account value this is false, which hides the whole section.
        val isNotMale = AccountManager.getInstance().accountLiveData.value?.isNotMale() ?: false
        // The section appears only when the viewed user has sex 1, the current account is not
        // male, and tagging is allowed or tags already exist.
        if (isFemale && isNotMale && (canTag || hasTags)) {
            ViewUtils.visible(binding.recent)
            ViewUtils.visible(binding.passWord)
            // The add button shows only when tagging is allowed, even if existing tags are listed.
            binding.action2.visibility = if (canTag) View.VISIBLE else View.GONE
            // A tap records the click with whether tags exist, then opens the popup. A non-null
            // result rebinds the whole page with the returned tags.
            binding.action2.setOnClickListener { v ->
                EventReporter.getInstance()
                    .trackEmotionClick(
                        user.uid,
                        !user.impressTags.isNullOrEmpty(),
                        3
                    )
                ImpressTagPopup(
                    this,
                    user.uid,
                    add(WeakConsumer<ImpressTagResult> {
                        if (it != null) {
                            bindDetail(user.withImpressTags(it.allTags))
                        }
                    })
                ).showAtLocation(v, Gravity.BOTTOM, 0, 0)
            }
            if (!impressTags.isNullOrEmpty()) {
                ViewUtils.visible(binding.recycler)
                // Null tags are dropped, and each colour has its alpha forced to full, so 0x3366CC
                // becomes 0xFF3366CC.
                impressTagAdapter.setTags(
                    impressTags.filter { it.tag != null }.map {
                        TagItem(
                            2131231644,
                            0,
                            it.tag!!,
                            0xFF000000.toInt() or it.color
                        )
                    }
                )
            } else {
                ViewUtils.gone(binding.recycler)
            }
        } else {
            ViewUtils.gone(binding.recent)
            ViewUtils.gone(binding.passWord)
            ViewUtils.gone(binding.action2)
            ViewUtils.gone(binding.recycler)
        }
    }

    // press


    private fun onBackClick(v: View) {
        finish()
    }

    private fun onReportClick(v: View) {
        ReportActivity.start(this, userId)
    }

    private fun onLikeClick(v: View) {
        // Returns "like" and the user id to the caller, then finishes with any running exit
        // transition.
        setResult(
            Activity.RESULT_OK,
            Intent().putExtra("action", "like").putExtra("user_id", userId)
        )
        ActivityCompat.finishAfterTransition(this)
    }

    private fun onDislikeClick(v: View) {
        // Same as onLikeClick, but the result carries "dislike".
        setResult(
            Activity.RESULT_OK,
            Intent().putExtra("action", "dislike").putExtra("user_id", userId)
        )
        ActivityCompat.finishAfterTransition(this)
    }

    private fun onRetryClick(v: View) {
        loadUser(userId)
    }

    private fun onEmptyErrorClick(v: View) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the player once the page is destroyed. It is not used after this point.
        voicePlayer.release()
    }

    override fun onPause() {
        super.onPause()
        // Paired with resumeAfterBackground in onResume, so leaving and returning to the page
        // pauses and resumes playback.
        voicePlayer.pauseOnBackground()
    }

    override fun onResume() {
        super.onResume()
        voicePlayer.resumeAfterBackground()
    }

    override fun onActivityCreate(savedInstanceState: Bundle?) {
        super.onActivityCreate(savedInstanceState)

        // The content is drawn under a transparent status bar with light-mode icons turned off.
        StatusBarUtils.setContentFitsSystemWindows(this, false)
        StatusBarUtils.makeStatusBarTransparent(this)
        StatusBarUtils.setStatusBarDarkMode(this, false)

        userId = intent.getIntExtra("uid", 0)
        // Falls back to the field's current false when the extra is absent.
        showActions = intent.getBooleanExtra("action", showActions)

        // A missing or zero uid has nothing to show, so the page closes immediately.
        if (userId == 0) {
            finish()
            return
        }
        val selfId = AccountManager.getInstance().uid
        // Opening one's own id shows NewMineFragment in a different layout instead. Binding and
        // the adapters stay unset in this branch.
        if (selfId == userId) {
            setContentView(2131558437)
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.content, NewMineFragment.newInstance())
                .commit()
        } else {
            // Only views of another user are tracked, with that user's id under "another_id".
            EventReporter.getInstance().track("view_user_profile",
                JSONObject().also { it.put("another_id", userId) })

            binding = ScrollPageBinding.inflate(layoutInflater)
            setContentView(binding.root)

            // Must run after binding exists and before loadUser, since the bind methods use the
            // adapters it creates.
            initViews()

            loadUser(userId)
        }
    }

    companion object {


        @JvmStatic
        fun start(context: Context, uid: Int) {
            // Opens without the like and dislike actions.
            context.startActivity(buildIntent(context, uid, false))
        }

        @JvmStatic
        fun buildIntent(context: Context, uid: Int, action: Boolean): Intent {
            val intent =
                Intent(context, PersonalActivity::class.java)
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            intent.putExtra("uid", uid)
            intent.putExtra("action", action)
            return intent
        }
    }
}
