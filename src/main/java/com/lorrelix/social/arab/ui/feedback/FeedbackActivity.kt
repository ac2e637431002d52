/*
 * A feedback screen where the user types a message, attaches up to two images and submits, above a
 * list of earlier feedback records with their replies. Typed text flows one way into
 * FeedbackViewModel through a TextWatcher, and the view model's LiveData streams (submit
 * enablement, draft info, record state) drive the UI back. Image picks leave through
 * PictureSelector with request codes 300 or 301. They come back in onActivityResult, where the
 * code is turned into a slot index and the image is uploaded at once. Submitting and uploading
 * both run in lifecycleScope behind a loading dialog.
 */
package com.lorrelix.social.arab.ui.feedback

import account.EventReporter
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.arab.widget.LoadingDialogHelper
import engine.PictureImageEngine
import app.ui.binding.CardItemBinding
import app.ui.binding.SearchBinding
import app.ui.widgets.UiState
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper.trackViewOnClick
import com.lorrelix.social.arab.R
import com.lorrelix.social.arab.api.Feedback
import com.lorrelix.social.arab.base.BaseApp
import com.lorrelix.social.arab.model.FeedbackViewModel
import com.lorrelix.social.arab.model.FeedbackViewModel.FeedbackInfo
import com.lorrelix.social.arab.utils.AppUtils
import com.lorrelix.social.arab.utils.AppUtils2
import com.lorrelix.social.arab.utils.StatusBarUtils
import com.lorrelix.social.arab.widgets.PictureSelectWindow
import com.lorrelix.social.arab.widgets.PictureSelectWindow.Type
import dagger.hilt.android.AndroidEntryPoint
import views.gone
import views.visible

/**
 * Hosts the feedback form and record list; initView must assign binding before any observer or
 * click handler touches a view.
 */
@AndroidEntryPoint
class FeedbackActivity : Hilt_FeedbackActivity() {
    @SuppressLint("NotifyDataSetChanged")
    inner class RecordAdapter(val inflater: LayoutInflater) : RecyclerView.Adapter<RecordViewHolder>() {
        val records = mutableListOf<Feedback>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordViewHolder {
            val binding = CardItemBinding.inflate(inflater, parent, false)
            return RecordViewHolder(binding)
        }

        override fun getItemCount(): Int {
            return records.size
        }

        override fun onBindViewHolder(holder: RecordViewHolder, position: Int) {
            val info = records[position]
            holder.also {
                it.bind(info)
            }
        }

        /**
         * Clears and refills rather than keeping the caller's list, so the adapter's contents only
         * change through this method.
         */
        fun setRecords(records: List<Feedback>) {
            this.records.clear()
            this.records.addAll(records)
            // Rebinds every visible row, with no per-item change animation.
            notifyDataSetChanged()
        }
    }

    inner class RecordViewHolder(val binding: CardItemBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Content, first image, second image and reply are each shown only when present, while the
         * creation date is always written to the title.
         */
        fun bind(fb: Feedback) {
            binding.subtitle.also { it.visible(!fb.content.isNullOrEmpty()) }
                .setText(fb.content)

            // Converts 4dp to pixels so thumbnails are center-cropped and then given rounded
            // corners.
            val radius = AppUtils.dp2px(binding.root.context, 4f)
            val options = RequestOptions().transform(CenterCrop(), RoundedCorners(radius))

            // Image 0 goes to the left view and image 1 to the right; for images ["a"] the left
            // shows "a" and the right is hidden, and any images past the second are never shown.
            fb.images?.getOrNull(0).also {
                binding.left.visible(!it.isNullOrEmpty())
                if (it != null) {
                    Glide.with(binding.root.context).load(it).apply(options).into(binding.left)
                    // Tapping a thumbnail previews just that one image.
                    binding.left.setOnClickListener { iv ->
                        previewImage(it)
                        trackViewOnClick(iv)
                    }
                }
            }

            fb.images?.getOrNull(1).also {
                binding.right.visible(!it.isNullOrEmpty())
                if (it != null) {
                    Glide.with(binding.root.context).load(it).apply(options).into(binding.right)
                    binding.right.setOnClickListener { iv ->
                        previewImage(it)
                        trackViewOnClick(iv)
                    }
                }
            }

            binding.footer.also { it.visible(!fb.reply.isNullOrEmpty()) }
                .setText(fb.reply)
            binding.title.setText(fb.createDate)

        }

        /**
         * 预览图片
         */
        private fun previewImage(path: String) {
            // Wraps the single path in a one-item list so the external preview opens at index 0,
            // locked to portrait.
            val localMedia: LocalMedia = LocalMedia()
            localMedia.path = path
            val medias = arrayListOf(localMedia)
            PictureSelector.create(this@FeedbackActivity)
                .themeStyle(R.style.picture_WeChat_style)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .imageEngine(PictureImageEngine)
                .synOrAsy(true)
                .openExternalPreview(0, medias)
        }
    }

    /**
     * Assigned in initView; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: SearchBinding

    private val viewModel: FeedbackViewModel by viewModels()

    /**
     * Created on first access, which happens when initView attaches it to the list.
     */
    private val adapter by lazy { RecordAdapter(layoutInflater) }

    @SuppressLint("NotifyDataSetChanged")
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        binding = SearchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        StatusBarUtils.setContentFitsSystemWindows(this, true)
        StatusBarUtils.setStatusBarDarkMode(this, true)

        binding.list.also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
            it.setHasFixedSize(true)
        }

        // text is the submit button, and screen and share are the left and right image slots.
        binding.text.setOnClickListener(this::onSubmitClick)
        binding.back.setOnClickListener(this::onBackClick)
        binding.screen.setOnClickListener(this::onPickImage1Click)
        binding.share.setOnClickListener(this::onPickImage2Click)
        binding.field.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Only this callback does work; it trims the text, so leading and trailing spaces
                // never reach the view model.
                viewModel.updateMessage(s.toString().trim())
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })


        // The submit button's enabled state comes only from canSubmit, never from local checks.
        viewModel.canSubmit.observe(this, this::onSubmitEnabledChanged)
        viewModel.feedbackInfo.observe(this, this::onFeedbackInfoChanged)
        viewModel.records.observe(this, this::onRecordStateChanged)
        // Starts the first fetch; observers are already registered, so the Loading state reaches
        // onRecordStateChanged.
        viewModel.loadRecords()
    }

    private fun onSubmitClick(view:View) {
        submit()
        trackViewOnClick(view)
    }

    private fun onSubmitEnabledChanged(enabled: Boolean) {
        binding.text.setEnabled(enabled)
    }

    private fun onFeedbackInfoChanged(info: FeedbackInfo) {
        // Skips setText when the trimmed field already matches, since setText would fire the
        // watcher again and move the cursor. Typing "hi " sends "hi", and "hi" equals the trimmed
        // field, so the trailing space stays.
        if (binding.field.text.toString().trim() != info.message) {
            binding.field.setText(info.message)
        }
        // Slot 0 fills screen and slot 1 fills share; a missing path shows the placeholder.
        loadImage(binding.screen, info.paths.getOrNull(0))
        loadImage(binding.share, info.paths.getOrNull(1))
    }

    /**
     * Loading and Error hide the list and reuse the tv label with different tap handlers; Success
     * shows the list, and any other state changes nothing.
     */
    private fun onRecordStateChanged(recordState: UiState) {
        recordState.also {
            if (it == UiState.Loading) {
                binding.list.gone()
                binding.tv.also { it.visible() }.setText(R.string.loading)
                binding.tv.setOnClickListener(this::onEmptyClick)
            } else if (it is UiState.Error) {
                binding.list.gone()
                binding.tv.also { it.visible() }.setText(R.string.tap_retry)
                binding.tv.setOnClickListener(this::onRetryClick)
            } else if (it is UiState.Success<*>) {
                binding.tv.gone()
                binding.list.visible()
                // Unchecked cast: assumes the view model puts a List<Feedback> in the Success
                // payload.
                adapter.setRecords(it.data as List<Feedback>)
            }
        }
    }

    /**
     * Replaces the retry listener while loading, so taps do nothing until the state changes.
     */
    private fun onEmptyClick(view: View) {

    }

    private fun onRetryClick(view: View) {
        viewModel.loadRecords()
    }

    private fun onBackClick(view:View) {
        finish()
        trackViewOnClick(view)
    }

    private fun onPickImage1Click(view: View) {
        selectImage(ACTION_SELECT_IMAGE_LEFT)
        trackViewOnClick(view)
    }

    private fun onPickImage2Click(view: View) {
        selectImage(ACTION_SELECT_IMAGE_RIGHT)
        trackViewOnClick(view)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks are ignored before the request code is examined.
        if (resultCode != RESULT_OK) return

        // Only the two image-slot request codes are handled here.
        if (requestCode in arrayOf(ACTION_SELECT_IMAGE_LEFT, ACTION_SELECT_IMAGE_RIGHT)) {
            onImagePicked(data, requestCode)
        }
    }

    private fun onImagePicked(data: Intent?, requestCode: Int) {
        // Only the first result is used, which matches the single-selection mode set in
        // selectImage.
        val result = PictureSelector.obtainMultipleResult(data)
        (result?.getOrNull(0)).also {
            if (it != null) {
                val picturePath = AppUtils2.getMediaPath(it)

                // With no readable path, the user gets a toast, a failure event tagged "feedback"
                // is reported, and no upload happens.
                if (picturePath.isNullOrEmpty()) {
                    AppUtils.showLongToast(this, R.string.fail_to_read_image)
                    EventReporter.getInstance().trackUploadPhotoFailed(
                        "feedback",
                        "path empty",
                        AppUtils2.describeMedia(it)
                    )
                    return
                }

                AppUtils2.ignoreMessage(picturePath)

                // launchWhenStarted holds the upload until the activity is at least started, and
                // the dialog stays up for the whole upload.
                lifecycleScope.launchWhenStarted {
                    LoadingDialogHelper.show(this@FeedbackActivity)
                    // The slot index comes from the request code: 300 minus 300 gives 0 (left) and
                    // 301 minus 300 gives 1 (right).
                    val suc = viewModel.uploadImage(requestCode - ACTION_SELECT_IMAGE_LEFT, picturePath)
                    if (!suc) {
                        // Uses the application instance for the toast rather than the activity.
                        AppUtils.showLongToast(BaseApp.instance, R.string.image_upload_failed)
                    }
                    LoadingDialogHelper.dismiss(this@FeedbackActivity)
                }
            }
        }
    }

    @SuppressLint("CheckResult", "QueryPermissionsNeeded")
    private fun selectImage(action: Int) {
        // The popup passes back the chosen Type; the album picker hides its camera entry, and both
        // branches then share the same configuration.
        PictureSelectWindow.show(this) {
            val requestOrientation =
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            (if (it == Type.ALBUM) {
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .isCamera(false)
            } else {
                // The camera branch opens capture directly, with no gallery step.
                PictureSelector.create(this)
                    .openCamera(PictureMimeType.ofImage())
            }).setRequestedOrientation(requestOrientation)
                .imageEngine(PictureImageEngine)
                .selectionMode(PictureConfig.SINGLE)
                .isSingleDirectReturn(true)
                .isCompress(true)
                .compressQuality(50)
                .synOrAsy(true)
                .compressFocusAlpha(false)
                .forResult(action)
        }
    }

    /**
     * An empty or null path resets the slot to the upload_add placeholder; otherwise the local
     * file is decoded at full size.
     */
    private fun loadImage(view: ImageView, path: String?) {
        if (path.isNullOrEmpty()) {
            view.setImageResource(R.drawable.upload_add)
        } else {
            view.setImageBitmap(BitmapFactory.decodeFile(path))
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun submit() {
        lifecycleScope.launchWhenStarted {
            LoadingDialogHelper.show(this@FeedbackActivity)
            val suc = viewModel.submitFeedback()

            AppUtils.showLongToast(
                this@FeedbackActivity,
                if (suc) R.string.feedback_successfully else R.string.submission_failed
            )

            LoadingDialogHelper.dismiss(this@FeedbackActivity)
        }
    }

    companion object {
        /**
         * RIGHT must stay LEFT + 1, because onImagePicked turns the request code into a slot index
         * by subtracting LEFT.
         */
        const val ACTION_SELECT_IMAGE_LEFT = 300
        const val ACTION_SELECT_IMAGE_RIGHT = ACTION_SELECT_IMAGE_LEFT + 1
    }
}
