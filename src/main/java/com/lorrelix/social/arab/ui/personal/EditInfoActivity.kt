/*
 * EditInfoActivity lets the user view and edit their profile: six photo slots, signature,
 * nickname, birthday, country, sex label, job, voice clip, tags and Q&A list. Profile data arrives
 * through AccountManager's user-state LiveData, and each ready state rebinds every section through
 * bindUserDetail. Photo changes (add, delete, drag-to-swap) stay in PhotoControl's local list
 * until the user leaves, when hasUnsavedChanges compares it with the last bound list and
 * savePhotos asks whether to send it. New photos go from the picker to onActivityResult with
 * request code 188, then handlePictureResult, which adds a local-path Photo and uploads it;
 * uploadPhoto then swaps in the returned url or removes the entry. Text fields are edited through
 * InputDialog callback objects, while birthday and country popups call AccountManager directly
 * behind a loading dialog.
 */
package com.lorrelix.social.arab.ui.personal

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.DragEvent
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.android.flexbox.FlexboxLayoutManager
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.lorrelix.social.arab.R
import com.lorrelix.social.arab.api.AlbumResult
import com.lorrelix.social.arab.api.ApiTool
import com.lorrelix.social.arab.api.Photo
import com.lorrelix.social.arab.api.UserDetail
import com.lorrelix.social.arab.base.Action2
import com.lorrelix.social.arab.base.BaseActivity
import com.lorrelix.social.arab.base.BaseApp
import com.lorrelix.social.arab.base.WeakAction
import com.lorrelix.social.arab.base.WeakConsumer
import com.lorrelix.social.arab.bean.TagItem
import com.lorrelix.social.arab.utils.AppUtils
import com.lorrelix.social.arab.utils.AppUtils2
import com.lorrelix.social.arab.utils.StatusBarUtils
import com.lorrelix.social.arab.widgets.PictureSelectWindow

import app.ui.binding.MainScreenBinding
import app.ui.binding.PhotoItemBinding
import app.ui.widgets.QaAdapter
import app.ui.widgets.TagAdapter
import app.arab.widget.ConfirmDialog
import app.arab.widget.CountryPickerPopup
import app.arab.widget.DatePickerPopup
import app.arab.widget.InputDialog
import app.arab.widget.LoadingDialogHelper

import account.AccountManager
import account.EventReporter
import account.VoicePlayer

import engine.PictureImageEngine

import views.gone
import views.hide
import views.show

import java.io.File
import java.util.Collections

/**
 * Holds the binding, both list adapters, the photo controller, the photo baseline and one voice
 * player, all created once per activity and reused across every rebind.
 */
class EditInfoActivity : BaseActivity() {
    private lateinit var binding: MainScreenBinding
    private var tagAdapter: TagAdapter? = null
    private var qaAdapter: QaAdapter? = null
    /**
     * Created in initView right after binding, before the state observer, so bindPhotos can always
     * use it.
     */
    private lateinit var photoController: PhotoControl
    /**
     * Photo list from the most recent bindUserDetail. It is null until the first ready state and
     * is the baseline that hasUnsavedChanges compares against.
     */
    private var photos: List<Photo>? = null
    /**
     * One player for the whole activity: stopped in onResume, paused in onPause and released in
     * onDestroy.
     */
    private val voicePlayer = VoicePlayer()

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        StatusBarUtils.setContentFitsSystemWindows(this, true)
        StatusBarUtils.setStatusBarDarkMode(this, true)

        binding = MainScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)

        qaAdapter = QaAdapter(true)
        binding.itemList.layoutManager = LinearLayoutManager(this)
        binding.itemList.adapter = qaAdapter

        tagAdapter = TagAdapter()
        val layoutManager = FlexboxLayoutManager(this)
        // Raw Flexbox constants: 1 is FlexWrap.WRAP and 0 is JustifyContent.FLEX_START, so tags
        // wrap onto new lines and pack toward the start.
        layoutManager.flexWrap = 1
        layoutManager.justifyContent = 0
        binding.gridList.layoutManager = layoutManager
        binding.gridList.adapter = tagAdapter

        binding.thumbnail.setOnClickListener {
            startActivity(Intent(this, EditTagActivity::class.java))
            EventReporter.getInstance().track("click_edit_tag", null)
        }
        binding.extraIcon.setOnClickListener {
            EventReporter.getInstance().track("click_edit_voice", null)
            startActivity(Intent(this, EditVoiceActivity::class.java))
        }
        binding.avatar.setOnClickListener {
            //唯一问题
            QAListActivity.start(this)
            EventReporter.getInstance().track("click_edit_uniqquestions", null)
        }
        photoController = PhotoControl(binding)
        // Runs on every state emission while the activity is active. Null states and any state
        // other than the three handled below leave the screen as it is.
        AccountManager.getInstance().userStateLiveData.observe(this) {
            if (it == null)
                return@observe
            val state = it.state
            if (state == AccountManager.UserState.stateEmpty) {
                binding.content.gone()
                binding.footerText.visibility = View.VISIBLE
                binding.footerText.setText(R.string.userinfo_need_login)
                // An empty listener replaces any retry listener left from an earlier error state.
                binding.footerText.setOnClickListener {
                }
            } else if (state == AccountManager.UserState.stateError) {
                binding.content.gone()
                binding.footerText.visibility = View.VISIBLE
                binding.footerText.setText(R.string.load_failed_check_and_network)
                binding.footerText.setOnClickListener {
                    // Retrying only asks AccountManager to reload; the outcome comes back through
                    // this same observer.
                    AccountManager.getInstance().loadUserDetail()
                }
            } else if (state == AccountManager.UserState.stateReady) {
                binding.content.show()
                binding.footerText.gone()
                // This can run many times. Each ready emission rebinds every section, so each bind
                // method must tolerate being called again.
                bindUserDetail(it.detail)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 188 is the request code passed to forResult in addPhoto; cancelled picks and other
        // requests are ignored.
        if (requestCode == 188 && resultCode == Activity.RESULT_OK) {
            handlePictureResult(data)
        }
    }

    override fun onBackPressed() {
        // If the photo order or set differs from the baseline, back opens the save dialog instead
        // of leaving.
        if (hasUnsavedChanges()) {
            savePhotos()
        } else {
            super.onBackPressed()
        }
    }

    private fun addPhoto() {
        // The popup's callback receives the chosen source; ALBUM opens the gallery without its
        // camera entry, and anything else opens the camera directly.
        PictureSelectWindow.show(this) { type ->
            val selector = PictureSelector.create(this)
            val model = if (type == PictureSelectWindow.Type.ALBUM) {
                selector.openGallery(PictureMimeType.ofImage()).isCamera(false)
            } else {
                selector.openCamera(PictureMimeType.ofImage())
            }
            // Crops to a 1:1 ratio with a 720×720 output, without compression, and delivers the
            // result to onActivityResult with request code 188.
            model.setRequestedOrientation(1)
                .imageEngine(PictureImageEngine)
                .selectionMode(1)
                .isSingleDirectReturn(true)
                .isCompress(false)
                .isEnableCrop(true)
                .cropImageWideHigh(720, 720)
                .withAspectRatio(1, 1)
                .cutOutQuality(50)
                .synOrAsy(true)
                .forResult(188)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindVoice(detail: UserDetail) {
        // Resets playback before rebinding, so a new detail never continues a clip from the
        // previous bind.
        voicePlayer.reset()
        // 脏数据，复用的时候没解绑，需要取消所有的观察者
        val voice = detail.voice
        val url = voice?.url
        if (voice != null && url != null) {
            binding.extraLayout.show()
            // Removing first keeps repeated ready-state binds from stacking observers on the same
            // LiveData.
            voicePlayer.stateLiveData().removeObservers(this)
            // Each state reassigns the tap action. Idle plays, Loading ignores taps, Error resets
            // and offers a retry, Playing pauses and Paused stops.
            voicePlayer.stateLiveData().observe(this) {
                if (it == VoicePlayer.PlayerState.Idle) {
                    binding.progressBar.gone()
                    binding.emptyText.text = "${voice.time}''"
                    binding.extraLayout.setOnClickListener {
                        EventReporter.getInstance().track("listen_my_voice", null)
                        voicePlayer.play(this, VoicePlayer.PlayRequest(url))
                    }
                } else if (it is VoicePlayer.PlayerState.Loading) {
                    binding.progressBar.show()
                    binding.emptyText.text = "${voice.time}''"
                    binding.extraLayout.setOnClickListener {
                    }
                } else if (it is VoicePlayer.PlayerState.Error) {
                    voicePlayer.reset()
                    AppUtils.showLongToast(BaseApp.instance, R.string.voice_play_failed)
                    binding.progressBar.gone()
                    binding.emptyText.text = "${voice.time}''"
                    binding.extraLayout.setOnClickListener {
                        voicePlayer.play(this, VoicePlayer.PlayRequest(url))
                    }
                } else if (it is VoicePlayer.PlayerState.Playing) {
                    binding.progressBar.gone()
                    // Shows remaining time as duration minus position divided by 1000. For
                    // example, duration 15000 and position 4000 give 11''.
                    binding.emptyText.text = "${(it.duration - it.position) / 1_000}''"
                    binding.extraLayout.setOnClickListener {
                        voicePlayer.pause()
                    }
                } else if (it is VoicePlayer.PlayerState.Paused) {
                    binding.progressBar.gone()
                    binding.emptyText.text = "${(it.duration - it.position) / 1_000}''"
                    binding.extraLayout.setOnClickListener {
                        // A tap while paused stops playback instead of resuming it.
                        voicePlayer.stop()
                    }
                }
            }
        } else {
            binding.extraLayout.hide()
        }
    }

    private fun handlePictureResult(data: Intent?) {
        // Only the first item is used, because addPhoto requests a single selection.
        val media: MutableList<LocalMedia>? = PictureSelector.obtainMultipleResult(data)
        if (!media.isNullOrEmpty()) {
            val localMedia = media[0]
            if (localMedia != null) {
                val path = AppUtils2.getMediaPath(localMedia)

                // With no usable path, the photo is never added to a slot; the user sees a toast
                // and the failure is reported with a description of the media.
                if (TextUtils.isEmpty(path)) {
                    AppUtils.showLongToast(BaseApp.instance, R.string.img_not_found)
                    EventReporter.getInstance().trackUploadPhotoFailed(
                        "person edit",
                        "path empty",
                        AppUtils2.describeMedia(localMedia)
                    )
                    return
                }
                AppUtils2.ignoreMessage(path)
                // New photos start with an empty url, not real, and a local path. The slot shows
                // the local file during upload, and uploadPhoto later finds this entry by that
                // same path.
                val photo = Photo("", false, path)
                photoController.addPhoto(photo)
                uploadPhoto(path)
            } else {
                EventReporter.getInstance().trackUploadPhotoFailed("person edit", "media empty", "")
            }
        }
    }

    /**
     * Photos are bound first, because bindPhotos also installs the toolbar back handler that
     * depends on the baseline.
     */
    private fun bindUserDetail(detail: UserDetail) {
        bindPhotos(detail)
        bindBasicInfo(detail)
        bindVoice(detail)
        bindTags(detail)
        bindQaList(detail)
    }

    private fun bindTags(detail: UserDetail) {
        val tagItems = ArrayList<TagItem>()
        // Entries whose tag is null are dropped. Each remaining tag becomes a TagItem with the
        // same background drawable, and a null tag list gives an empty result.
        tagItems.addAll(detail.tags?.filter { it.tag != null }?.map { item ->
            TagItem(R.drawable.selector_edit_func_add_background, 0, item.tag!!)
        } ?: emptyList())

        if (tagItems.size <= 0) {
            binding.gridList.hide()
        } else {
            binding.gridList.show()
            tagAdapter?.setTags(tagItems)
        }
    }

    private fun bindQaList(detail: UserDetail) {
        val qaList = detail.qaList
        if (qaList.isNullOrEmpty()) {
            binding.itemList.hide()
        } else {
            binding.itemList.show()
            qaAdapter?.setItems(qaList)
        }
    }

    /**
     * Compares the current photos with the baseline. Different sizes mean changed, two empty lists
     * mean unchanged, otherwise pairs are compared in order. For example, baseline [A,B] and
     * current [B,A] returns true.
     */
    private fun hasUnsavedChanges(): Boolean {
        val photos1 = photoController.photos
        if (photos1.size != (photos?.size ?: 0)) {
            return true
        }
        if (photos1.isEmpty()) {
            return false
        }
        // The non-null assertion holds because equal, non-zero sizes mean the baseline list
        // exists.
        return photos1.zip(photos!!).any { it.first != it.second }
    }

    private fun savePhotos() {
        ConfirmDialog.Builder(this)
            .setConfig(SavePhotosConfig)
            .setClickListener { d, index ->
                d.dismiss()

                // 1 confirm saves, 2 cancel discards; the activity finishes after a save only when
                // the callback reports 0.
                when (index) {
                    // Sends the whole current photo order rather than a diff. The dialog has
                    // already been dismissed, so on a non-zero result the user stays on the screen
                    // to try again.
                    1 -> {
                        LoadingDialogHelper.show(this)
                        val photos1 = photoController.photos
                        AccountManager.getInstance()
                            .updatePhotos(photos1, add(WeakConsumer<Int> {
                                // The isAlive guard skips UI work when the callback arrives after
                                // the activity is no longer alive.
                                if (isAlive) {
                                    LoadingDialogHelper.dismiss(this)
                                    if (it == 0) {
                                        finish()
                                    }
                                }
                            }))
                    }
                    2 -> finish()
                }
            }.build().show()
    }

    private fun bindBasicInfo(detail: UserDetail) {
        // A null signature shows as empty text, while nickname, birthday and country are shown as
        // they come.
        binding.dateText.text = detail.sign ?: ""
        binding.buttonText.text = detail.nickname
        binding.subtitleText.text = detail.born
        binding.labelText.text = detail.country
        // Only sex value 1 shows male; any other value shows female.
        if (detail.sex == 1) {
            binding.valueText.setText(R.string.cs_male)
        } else {
            binding.valueText.setText(R.string.cs_female)
        }

        bindJobInfo(detail)

        binding.arrowIcon.setOnClickListener {
            editSign(detail)
        }

        binding.dateText.setOnClickListener {
            editSign(detail)
        }

        // 名字
        binding.buttonText.setOnClickListener {
            // The nickname dialog opens only while remain is positive; otherwise the tap does
            // nothing.
            val remain = detail.remain
            if (remain > 0) {
                editNickname(detail)
            }
        }

        // 国家
        binding.labelText.setOnClickListener {
            showNationPicker(detail)
        }

        // 生日
        binding.subtitleText.setOnClickListener {
            showBirthdayPicker(detail)
        }
    }

    /**
     * The dialog's setup, counter and confirm behaviour all live in separate callback objects; the
     * confirm listener receives the detail and this activity.
     */
    private fun editSign(detail: UserDetail) {
        EventReporter.getInstance().track("click_edit_introduce", null)
        InputDialog.Builder(this)
            .setInitCallback(EditSignSetup(detail))
            .setTextChangedCallback(EditSignCounter)
            .setResultCallback(EditSignConfirmListener(detail, this))
            .create().show()
    }

    /**
     * 设置工作和公司
     */
    private fun bindJobInfo(detail: UserDetail) {
        // Both values come from the job map under fixed keys. A missing map or key gives null,
        // which shows the placeholder text.
        val companyText = detail.job?.get("company")
        val industryText = detail.job?.get("industry")

        // An empty value shows a placeholder string in the light colour, and a filled value shows
        // the text in the dark colour.
        if (companyText.isNullOrEmpty()) {
            binding.captionText.setText(R.string.capatilize_industry)
            binding.captionText.setTextColor(ContextCompat.getColor(this, R.color.color_EBEBF5))
        } else {
            binding.captionText.text = companyText
            binding.captionText.setTextColor(ContextCompat.getColor(this, R.color.color_080829))
        }

        if (industryText.isNullOrEmpty()) {
            binding.hintText.setText(R.string.capatilize_company)
            binding.hintText.setTextColor(ContextCompat.getColor(this, R.color.color_EBEBF5))
        } else {
            binding.hintText.text = industryText
            binding.hintText.setTextColor(ContextCompat.getColor(this, R.color.color_080829))
        }

        // Both listeners capture the values from this bind, and each dialog receives both fields
        // so the result callback can send the unchanged one alongside the edited one.
        binding.captionText.setOnClickListener {
            editCompany(companyText, industryText)
        }

        binding.hintText.setOnClickListener {
            editIndustry(companyText, industryText)
        }
    }

    /**
     * Null values become empty strings before reaching the dialog; the company text is passed
     * through unchanged for the result callback.
     */
    private fun editIndustry(companyText: String?, industryText: String?) {
        EventReporter.getInstance().track("click_edit_industry", null)
        InputDialog.Builder(this)
            .setInitCallback(EditIndustrySetup(industryText ?: ""))
            .setTextChangedCallback(EditIndustryCounter)
            .setResultCallback(EditIndustryResult(industryText ?: "", this, companyText ?: ""))
            .create().show()
    }

    /**
     * Mirrors editIndustry with the roles swapped: company is edited and industry is passed
     * through.
     */
    private fun editCompany(companyText: String?, industryText: String?) {
        EventReporter.getInstance().track("click_edit_company", null)
        InputDialog.Builder(this)
            .setInitCallback(EditCompanySetup(companyText ?: ""))
            .setTextChangedCallback(EditCompanyCounter)
            .setResultCallback(EditCompanyResult(companyText ?: "", this, industryText ?: ""))
            .create().show()
    }

    /**
     * Setup also receives the activity, and the result callback receives the detail.
     */
    private fun editNickname(detail: UserDetail) {
        EventReporter.getInstance().track("click_edit_nickname", null)
        InputDialog.Builder(this)
            .setInitCallback(EditNicknameSetup(detail, this))
            .setTextChangedCallback(EditNicknameCounter)
            .setResultCallback(EditNicknameResult(detail, this))
            .create().show()
    }

    private fun showBirthdayPicker(detail: UserDetail) {
        EventReporter.getInstance().track("click_edit_birthday", null)
        val picker = DatePickerPopup(this)
        // The selection is read only when the popup closes. Nothing is sent if formatting gives
        // null or empty text, or if the date equals the current birthday.
        picker.setOnDismissListener {
            // 弹窗关闭时
            val date = AppUtils2.formatDate(picker.selectedDate)
            if (!date.isNullOrEmpty() && date != detail.born) {
                LoadingDialogHelper.show(this)
                AccountManager.getInstance().updateBirthday(date, add(WeakAction {
                    if (isAlive) {
                        LoadingDialogHelper.dismiss(this)
                    }
                }))
            }
        }

        // Anchored to the bottom of the root view.
        picker.showAtLocation(binding.root, Gravity.BOTTOM, 0, 0)
    }

    private fun showNationPicker(detail: UserDetail) {
        EventReporter.getInstance().track("click_edit_nation", null)
        // The callback gets the picked country or null. A request is made only when its arab value
        // differs from the shown country.
        val picker = CountryPickerPopup(this) {
            // 设置新的国家信息
            if (it != null && it.arab != detail.country) {
                LoadingDialogHelper.show(this)
                AccountManager.getInstance()
                    .updateCountry(
                        it, add(
                            WeakAction {
                                if (isAlive) {
                                    LoadingDialogHelper.dismiss(this)
                                }
                            }))
            }
        }
        picker.showAtLocation(binding.root, Gravity.NO_GRAVITY, 0, 0)
    }


    /**
     * The baseline is replaced on every bind, but loadPhotos only fills the slots the first time,
     * so local edits survive later ready-state emissions.
     */
    private fun bindPhotos(detail: UserDetail) {
        this.photos = detail.photos
        photoController.loadPhotos(detail.photos)
        // The toolbar back button is wired here, so it only works after the first ready state.
        binding.toolbar.backButton.setOnClickListener {
            if (hasUnsavedChanges()) {
                savePhotos()
            } else {
                finish()
            }
        }

        // Close leaves without checking for unsaved photo changes.
        binding.toolbar.closeButton.setOnClickListener {
            // onClose
            finish()
        }
    }

    /**
     * Keeps the ordered photo list, where index i is drawn by slot i; the six slots map to fixed
     * indices 0 to 5.
     */
    private inner class PhotoControl(binding: MainScreenBinding) {
        val photos: MutableList<Photo> = ArrayList()
        private val photoHolders = listOf(
            PhotoViewHolder(binding.statOne, 0),
            PhotoViewHolder(binding.statTwo, 1),
            PhotoViewHolder(binding.statThree, 2),
            PhotoViewHolder(binding.statFour, 3),
            PhotoViewHolder(binding.statFive, 4),
            PhotoViewHolder(binding.statSix, 5)
        )
        /**
         * Makes loadPhotos run once per activity, whatever later binds pass in.
         */
        private var initialized = false

        fun addPhoto(photo: Photo) {
            photos.add(photo)
            // Appending touches only the new last index, so only that slot is redrawn.
            refreshHolder(photos.size - 1)
        }

        fun loadPhotos(photos: List<Photo>?) {
            if (!initialized) {
                initialized = true
                if (!photos.isNullOrEmpty()) {
                    this.photos.addAll(photos)
                }
                refreshAllHolders()
            }
        }

        private fun refreshAllHolders() {
            for (index in photoHolders.indices) {
                refreshHolder(index)
            }
        }

        private fun refreshHolder(index: Int) {
            if (index in photoHolders.indices) {
                val holder = photoHolders[index]
                // Slots past the end of the list get null and draw as empty add slots.
                holder.bind(photos.getOrNull(index))
            }
        }

        fun removePhoto(photo: Photo) {
            // Removal shifts later photos left, so every slot is redrawn. remove drops the first
            // equal element.
            if (photos.remove(photo)) {
                refreshAllHolders()
            }
        }

        fun removePathItem(path: String) {
            // Removes the entries matched by RemovePathFilter(path) and redraws every slot when
            // any were removed.
            if (photos.removeAll(RemovePathFilter(path))) {
                refreshAllHolders()
            }
        }

        fun swapPhotos(left: Int, right: Int): Boolean {
            // Both indices must point at existing photos; otherwise nothing changes and false is
            // returned.
            if (left in photos.indices && right in photos.indices) {
                Collections.swap(photos, left, right)
                refreshHolder(left)
                refreshHolder(right)
                return true
            }
            return false
        }

        fun replaceUploadedPhoto(url: String, path: String, real: Boolean) {
            // Matches by local path. If no entry matches, indexOfFirst returns -1, which is
            // outside the indices, so nothing happens.
            val index = photos.indexOfFirst { it.path == path }
            if (index in photos.indices) {
                // The path is kept, so the slot keeps loading the local file, since bind prefers
                // path over url.
                photos[index] = photos[index].copy(url = url, isReal = real)
                refreshHolder(index)
            }
        }
    }

    private fun swapItem(left: Int, right: Int, swapAnim: () -> Unit) {
        // Swaps involving slot 0 need a check. For example, left=0 holding a real photo and
        // right=2 holding a non-real one opens a confirmation, and the swap and animation run only
        // if the user confirms.
        if (left == 0 || right == 0) {
            // 操作对象里面有第一张照片
            val firstPhoto = photoController.photos.getOrNull(if (left == 0) left else right)
            val secondPhoto = photoController.photos.getOrNull(if (left == 0) right else left)
            if (firstPhoto?.isReal == true && (secondPhoto != null && !secondPhoto.isReal)) {
                // 第一张图片已经过审核，需要询问用户
                confirmChangeFirstPhoto(R.string.confirm_change_first_photo) {
                    if (it) {
                        photoController.swapPhotos(left, right)
                        swapAnim()
                    }
                }
            } else {
                photoController.swapPhotos(left, right)
                swapAnim()
            }
        } else {
            photoController.swapPhotos(left, right)
            swapAnim()
        }
    }

    /**
     * Draws one slot at a fixed index and reinstalls its click, long-press and drag listeners on
     * every bind, so they always match the current photo.
     */
    inner class PhotoViewHolder(
        val binding: PhotoItemBinding,
        private val index: Int
    ) {
        private var photo: Photo? = null

        fun bind(photo: Photo?) {
            this.photo = photo
            if (hasPhoto()) {
                // Corners are rounded to 20dp, converted to pixels for the current screen.
                val corner = AppUtils.dp2px(this@EditInfoActivity, 20f)
                val requestOptions =
                    RequestOptions().transform(CenterCrop(), RoundedCorners(corner))
                // A local path is preferred over a url, so a freshly added photo keeps showing its
                // file after upload.
                if (!photo?.path.isNullOrEmpty()) {
                    Glide.with(binding.root).load(File(photo?.path ?: "")).apply(requestOptions)
                        .into(binding.image)
                } else if (!photo?.url.isNullOrEmpty()) {
                    Glide.with(binding.root).load(photo?.url).apply(requestOptions)
                        .into(binding.image)
                }
                binding.add.hide()
                binding.delete.show()
                binding.delete.setOnClickListener {
                    // The assertion holds because hasPhoto() being true requires a non-null photo.
                    deletePhoto(photo!!, index)
                }
                binding.root.setOnLongClickListener {
                    // The holder itself is the drag's local state, so the drop target knows which
                    // slot the drag came from; no clip data is sent.
                    binding.root.startDrag(
                        null,
                        View.DragShadowBuilder(binding.root),
                        this,
                        0
                    )
                    return@setOnLongClickListener true
                }
                binding.root.setOnDragListener { _, event ->
                    val other = event.localState as PhotoViewHolder
                    when (event.action) {
                        DragEvent.ACTION_DRAG_STARTED -> {
                            // 只接受来自其他有照片位置的拖拽
                            return@setOnDragListener hasPhoto() && other != this
                        }
                        DragEvent.ACTION_DRAG_ENTERED -> {
                            binding.indicator.show()
                        }
                        DragEvent.ACTION_DRAG_EXITED, DragEvent.ACTION_DRAG_ENDED -> {
                            binding.indicator.hide()
                        }
                        DragEvent.ACTION_DROP -> {
                            // The target passes itself first, so the target's index is left and
                            // the source's is right.
                            swapItem(this, other)
                            return@setOnDragListener true
                        }
                    }
                    return@setOnDragListener true
                }
                binding.root.setOnClickListener {
                }
            } else {
                // An empty slot clears its image, disables long-press, and consumes drag events
                // without reacting to a drop.
                binding.image.setImageResource(android.R.color.transparent)
                binding.add.show()
                binding.delete.hide()
                binding.root.setOnLongClickListener { false }
                binding.root.setOnDragListener { _, _ ->
                    // 立即拦截事件
                    return@setOnDragListener true
                }
                binding.root.setOnClickListener {
                    // 打开照片选择器
                    addPhoto()
                }
            }
        }

        private fun swapItem(me: PhotoViewHolder, other: PhotoViewHolder) {
            // 交换俩个窗口中的照片
            this@EditInfoActivity.swapItem(me.index, other.index, SwapItemAnimation(me, other, this))
        }

        // 没有照片，未初始化
        fun hasPhoto() = !this.photo?.url.isNullOrEmpty() || !this.photo?.path.isNullOrEmpty()

        /**
         * Moves the view to the given offset and scale at once, then animates it back to no offset
         * and scale 1 over 300 ms. For example, tx=120 slides it from 120px right back into place.
         */
        fun animateHolder(view: View, tx: Float, ty: Float, sx: Float, sy: Float) {
            view.translationX = tx
            view.translationY = ty
            view.scaleX = sx
            view.scaleY = sy

            val translateXAnim = ObjectAnimator.ofFloat(view, "translationX", tx, 0f)
            val translateYAnim = ObjectAnimator.ofFloat(view, "translationY", ty, 0f)
            val sxAnim = ObjectAnimator.ofFloat(view, "scaleX", sx, 1f)
            val syAnim = ObjectAnimator.ofFloat(view, "scaleY", sy, 1f)

            val animatorSet = AnimatorSet()
            animatorSet.apply {
                duration = 300
                interpolator = AccelerateDecelerateInterpolator()
                playTogether(sxAnim, syAnim, translateXAnim, translateYAnim)
            }.start()
        }
    }

    private fun deletePhoto(photo: Photo, index: Int) {
        val currentPhotos = photoController.photos
        // With one photo or none, only the DeletePhotoSetup dialog is shown and removePhoto is not
        // called in this branch.
        if (currentPhotos.size <= 1) {
            ConfirmDialog.Builder(this)
                .setConfig(DeletePhotoSetup)
                .setClickListener(DeletePhotoResult)
                .build()
                .show()
        } else {
            // 看是否删除的是第一张
            if (index == 0 && photoController.photos[0].isReal && !photoController.photos[1].isReal) {
                confirmChangeFirstPhoto(R.string.confirm_change_first_photo1) {
                    if (it) {
                        photoController.removePhoto(photo)
                    }
                }
            } else {
                photoController.removePhoto(photo)
            }
        }
    }

    /**
     * The boolean reaching the callback comes from ConfirmChangeFirstPhotoResult. The tracking
     * event fires each time this dialog is shown, whatever the user picks.
     */
    private fun confirmChangeFirstPhoto(id: Int, callback: (Boolean) -> Unit) {
        ConfirmDialog.Builder(this)
            .setConfig(ConfirmChangeFirstPhotoSetup(id))
            .setClickListener(ConfirmChangeFirstPhotoResult(callback))
            .build()
            .show()
        // 上报统计
        EventReporter.getInstance().track("verification_will_be_invalid_window", null)
    }

    private fun uploadPhoto(path: String) {
        LoadingDialogHelper.show(this)
        // The loading dialog stays up until this callback runs; the isAlive guard skips UI work
        // when the callback arrives after the activity is no longer alive.
        ApiTool.uploadAlbum(path, add(Action2 { ret: Int, result: AlbumResult? ->
            if (isAlive) {
                LoadingDialogHelper.dismiss(this)
                val url = result?.url
                EventReporter.getInstance().trackPhotoResult(ret, url)
                // Success needs both ret 0 and a url. The result assertion holds because a
                // non-null url implies a non-null result.
                if (ret == 0 && url != null) {
                    photoController.replaceUploadedPhoto(url, path, result!!.isReal)
                } else {
                    // On failure the local entry is removed, the file at path is passed to
                    // deletePath, the details are reported, and ret 20122 gets its own toast text.
                    photoController.removePathItem(path)
                    AppUtils2.deletePath(path)
                    EventReporter.getInstance().trackUploadPhotoFailed(
                        "person edit",
                        "upload failed",
                        "path:" + path + ",ret:" + ret
                                + ",url:" + url
                    )
                    AppUtils.showLongToast(
                        BaseApp.instance,
                        if (ret == 20122) R.string.alert_inviald_photo else R.string.img_upload_error
                    )
                }
            }
        }))
    }

    override fun onPause() {
        super.onPause()
        // pauseOnBackground is called each time the activity pauses.
        voicePlayer.pauseOnBackground()
    }

    override fun onResume() {
        super.onResume()
        // Coming back to the screen stops any playback rather than resuming it.
        voicePlayer.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player when the activity is destroyed; it is not used again after this.
        voicePlayer.release()
    }
}
