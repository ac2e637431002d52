/*
 * A screen for reporting a user: the person toggles reason categories, types an optional extra
 * reason, attaches up to two photos and submits. Every input goes to ReportViewModel, and the view
 * is redrawn only from its reportInfo and submittable LiveData, so click handlers never set
 * selection state themselves. A photo is chosen through PictureSelectWindow and PictureSelector,
 * comes back through onActivityResult, and is uploaded by the view model into the slot named by
 * the request code. Uploads and submission run in lifecycleScope coroutines with a loading dialog
 * around them.
 */
package com.lorrelix.social.arab.ui.tips

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.lorrelix.social.arab.R
import com.lorrelix.social.arab.base.BaseApp
import com.lorrelix.social.arab.model.ReportViewModel
import com.lorrelix.social.arab.utils.AppUtils
import com.lorrelix.social.arab.utils.AppUtils2
import com.lorrelix.social.arab.utils.StatusBarUtils
import com.lorrelix.social.arab.widgets.PictureSelectWindow
import account.EventReporter
import app.arab.widget.LoadingDialogHelper
import engine.PictureImageEngine
import binding.ActivityReportBinding
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class ReportActivity : Hilt_ReportActivity() {

    companion object {
        /**
         * These two request codes also pick the image slot, because subtracting REQUEST_IMAGE_1
         * gives index 0 or 1, so they must stay consecutive.
         */
        private const val REQUEST_IMAGE_1 = 300
        private const val REQUEST_IMAGE_2 = 301

        /**
         * Puts the user id into the intent as an Int extra under the key extra_uid.
         */
        fun start(activity: Activity, userId: Int) {
            val i = Intent(activity, ReportActivity::class.java)
            i.putExtra("extra_uid", userId)
            activity.startActivity(i)
        }

    }

    private lateinit var binding: ActivityReportBinding

    private val viewModel: ReportViewModel by viewModels()

    override fun onSafeCreate(savedInstanceState: Bundle?) {
        super.onSafeCreate(savedInstanceState)
        StatusBarUtils.setContentFitsSystemWindows(this, true)
        StatusBarUtils.setStatusBarDarkMode(this, true)

        binding = ActivityReportBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.back.setOnClickListener {
            onBackClick(it)
        }

        binding.reasonPorn.setOnClickListener {
            onPornClick(it)
        }
        binding.reasonAd.setOnClickListener {
            onAdClick(it)
        }

        binding.reasonBlood.setOnClickListener {
            onBloodClick(it)
        }
        binding.reasonIllegal.setOnClickListener {
            onIllegalClick(it)
        }

        // Only afterTextChanged does any work; the other two callbacks are required by
        // TextWatcher.
        binding.otherReasonInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Pushes the trimmed text on every edit, so the view model always holds text with no
            // surrounding spaces.
            override fun afterTextChanged(s: Editable?) {
                viewModel.updateText(s.toString().trim())
            }
        })

        binding.image1.setOnClickListener {
            onImage1Click(it)
        }
        binding.image2.setOnClickListener {
           onImage2Click(it)
        }

        binding.submit.setOnClickListener {
           onSubmitClick(it)
        }

        // This observer is the only place where reason selection, the input text and both image
        // slots are drawn.
        viewModel.reportInfo.observe(this) {
            renderReportInfo(it)
        }

        // The submit button's enabled state comes only from the view model, never from the click
        // handlers here.
        viewModel.submittable.observe(this) {
            updateSubmitEnabled(it)
        }

    }

    private fun renderReportInfo(state: ReportViewModel.ReportInfo) {
        binding.reasonPorn.isSelected = (state.types.contains(ReportViewModel.ReasonType.PORN))
        binding.reasonAd.isSelected = (state.types.contains(ReportViewModel.ReasonType.AD))
        binding.reasonBlood.isSelected = (state.types.contains(ReportViewModel.ReasonType.BLOOD))
        binding.reasonIllegal.isSelected = (state.types.contains(ReportViewModel.ReasonType.ILLEGAL))

        // Rewriting the field would fire afterTextChanged again and move the cursor. Comparing
        // trimmed values stops that: typing "spam " sends "spam", the trimmed field also reads
        // "spam", so the trailing space stays.
        if (binding.otherReasonInput.text.toString().trim() != state.text) {
            binding.otherReasonInput.setText(state.text)
        }


        // getOrNull makes a missing second path fall back to the placeholder. With one path,
        // image1 shows the photo and image2 shows the dashed background.
        loadImage(binding.image1, state.paths.getOrNull(0))
        loadImage(binding.image2, state.paths.getOrNull(1))
    }

    private fun updateSubmitEnabled(enabled: Boolean) {
        binding.submit.isEnabled = enabled
    }

    private fun onPornClick(v: View?) {
        viewModel.toggleReason(ReportViewModel.ReasonType.PORN)
    }

    private fun onAdClick(v: View?) {
        viewModel.toggleReason(ReportViewModel.ReasonType.AD)
    }

    private fun onBloodClick(v: View?) {
        viewModel.toggleReason(ReportViewModel.ReasonType.BLOOD)
    }

    private fun onIllegalClick(v: View?) {
        viewModel.toggleReason(ReportViewModel.ReasonType.ILLEGAL)
    }

    private fun onImage1Click(v: View?) {
        openPictureSelector(REQUEST_IMAGE_1)
    }

    private fun onImage2Click(v: View?) {
        openPictureSelector(REQUEST_IMAGE_2)
    }

    private fun onBackClick(v: View?) {
        finish()
    }

    private fun onSubmitClick(v: View?) {
        // launchWhenResumed holds the block while the activity is not resumed. The dialog closes
        // after either outcome, and the screen stays open after a success.
        lifecycleScope.launchWhenResumed {
            LoadingDialogHelper.show(this@ReportActivity)
            val success = viewModel.submit()
            AppUtils.showLongToast(this@ReportActivity,
                if (success) R.string.tips_report_success else R.string.tips_report_failed)
            LoadingDialogHelper.dismiss(this@ReportActivity)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode in arrayOf(
                REQUEST_IMAGE_1,
                REQUEST_IMAGE_2)
        ) {
            handleSelectResult(data, requestCode)
        }
    }

    private fun handleSelectResult(data: Intent?, requestCode: Int) {
        // Only the first picked item is used; an empty or null result does nothing.
        val images = PictureSelector.obtainMultipleResult(data)
        val image = images?.getOrNull(0)
        image?.also { media ->
            val path = AppUtils2.getMediaPath(media)
            // An empty path shows a toast and logs a tracking event tagged "report", then returns
            // before any upload starts.
            if (path.isNullOrEmpty()) {
                AppUtils.showLongToast(this, R.string.tips_pick_photo_failed)
                EventReporter.getInstance()
                    .trackUploadPhotoFailed("report", "path empty",
                        AppUtils2.describeMedia(media))
                return
            }
            AppUtils2.ignoreMessage(path)
            lifecycleScope.launchWhenResumed {
                LoadingDialogHelper.show(this@ReportActivity)
                // the request code selects the image slot: 300 -> 0, 301 -> 1
                val index:Int = requestCode - REQUEST_IMAGE_1
                val result = viewModel.uploadImage(index, path)
                if (!result) {
                    // The failure toast uses the application instance as its context rather than
                    // this activity.
                    AppUtils.showLongToast(BaseApp.instance, R.string.tips_upload_failed)
                }
                LoadingDialogHelper.dismiss(this@ReportActivity)
            }
        }
    }

    private fun openPictureSelector(requestCode: Int) {
        // The window's choice opens the gallery with its camera tile turned off for ALBUM, and the
        // camera for any other type. Both modes pick one image, return it straight away, compress
        // it at quality 50, and send the result to onActivityResult under the given request code.
        PictureSelectWindow.show(this) { type ->
            val select = PictureSelector.create(this)
                .let {
                    if (type == PictureSelectWindow.Type.ALBUM) {
                        it.openGallery(PictureMimeType.ofImage())
                            .isCamera(false)
                    } else {
                        it.openCamera(PictureMimeType.ofImage())
                    }
                }
            select.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .imageEngine(PictureImageEngine)
                .selectionMode(PictureConfig.SINGLE)
                .isSingleDirectReturn(true)
                .isCompress(true)
                .compressQuality(50)
                .synOrAsy(true)
                .compressFocusAlpha(false)
                .forResult(requestCode)
        }
    }

    /**
     * A null or empty path shows the dashed placeholder. Otherwise the file is decoded into a
     * bitmap, and BitmapFactory.decodeFile returns null when it cannot decode the file, which
     * leaves the view blank.
     */
    private fun loadImage(imageView: ImageView, path: String?) {
        if (path.isNullOrEmpty()) {
            imageView.setImageResource(R.drawable.bg_dashed_window)
        } else {
            imageView.setImageBitmap(BitmapFactory.decodeFile(path))
        }
    }

}
