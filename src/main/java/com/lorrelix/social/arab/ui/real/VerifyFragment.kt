/*
 * Runs a photo verification screen: the user picks or shoots a square photo, which is uploaded
 * through VerifyViewModel, then starts a verification call whose result either ends the flow,
 * shows a tip dialog chosen by error code, or switches to a gesture-photo check. The gesture path
 * fetches an example image and may first show it in GestureExampleDialog. It then opens
 * TakePhotoActivity with request code 101, and on return shows SamePhotoDialog so the user can
 * submit or retake; a failed submit shows GestureFailDialog, which can restart the gesture path.
 * Each network call runs in a launchWhenResumed coroutine, with a loading dialog shown before it
 * and dismissed after. Screen content comes from observing the model's uiState and info streams,
 * and finishVerifyFlow chooses where success leads based on model.appPos.
 */
package com.lorrelix.social.arab.ui.real

import android.Manifest
import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.lorrelix.social.arab.R
import com.lorrelix.social.arab.api.GestureInfo
import com.lorrelix.social.arab.api.UploadResult
import com.lorrelix.social.arab.base.BaseDialog
import com.lorrelix.social.arab.model.VerifyViewModel
import com.lorrelix.social.arab.ui.login.newer.NewerActivity
import com.lorrelix.social.arab.ui.main.MainActivity
import com.lorrelix.social.arab.ui.web.WebViewActivity
import com.lorrelix.social.arab.utils.AppUtils
import com.lorrelix.social.arab.utils.AppUtils2
import com.lorrelix.social.arab.widgets.PictureSelectWindow
import engine.PictureImageEngine
import dagger.hilt.android.AndroidEntryPoint
import com.lorrelix.social.arab.base.BaseFragment
import app.ui.binding.ScrollFormBinding
import views.display
import views.hide
import views.setVisible
import views.show
import app.arab.widget.ConfirmDialog
import app.arab.widget.LoadingDialogHelper
import app.arab.widget.PermissionHelper
import account.EventReporter
import org.json.JSONObject
import app.ui.widgets.RespResult as ApiResult
import app.ui.widgets.UiState
import java.io.File

/**
 * 脸部认证
 */
@AndroidEntryPoint
class VerifyFragment : Hilt_VerifyFragment() {

    /**
     * REGISTER sends a finished flow from NewerActivity on to MainActivity; INNER only finishes
     * the host activity and is the one case where the back button is visible.
     */
    enum class AppPos { REGISTER, INNER }

    /**
     * The viewModels() delegate scopes the model to this fragment, so gestureInfo, appPos and info
     * survive while the fragment lives.
     */
    private val model: VerifyViewModel by viewModels()

    /**
     * Handles a result only when it is RESULT_OK: the picker's CHOOSE_REQUEST goes to
     * handlePictureResult, and request 101 from openTakePhotoPage goes to the same-photo dialog;
     * everything else falls through to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == RESULT_OK) {
            handlePictureResult(data)
        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            // Expects the camera page to return the file path under "photo_path"; a null intent or
            // a missing extra throws here through the non-null assertions.
            val filePath = data!!.getStringExtra("photo_path")
            val file = File(filePath!!)
            showSamePhotoDialog(file)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // binding must be assigned before configUI runs, because configUI reads views from it and
        // registers the observers.
        binding = ScrollFormBinding.inflate(inflater, container, false)
        configUI()
        return binding.root
    }

    /**
     * Does nothing if the fragment is detached or the model holds no gesture example image, so the
     * user sees no dialog in those cases.
     */
    private fun showSamePhotoDialog(mFile: File) {
        val activity = activity ?: return
        val url = model.gestureInfo?.image ?: return
        EventReporter.getInstance().track("register_gesture_photo_samelike", null)
        val dialog = SamePhotoDialog(activity, url, mFile)
        dialog.show()
    }

    /**
     * Only a data value of true counts as a pass; false or null opens the fail dialog with
     * result.code. On a pass the photo is deleted at once, and on failure the fail dialog deletes
     * it when it is dismissed.
     */
    private fun commitGesturePhoto(context: Context, example: String, photo: File) {
        // launchWhenResumed holds the block until the fragment is resumed, so requireActivity() is
        // called while it is attached.
        lifecycleScope.launchWhenResumed {
            LoadingDialogHelper.show(requireActivity())
            val result: ApiResult<Boolean> = model.validateFile(photo)
            LoadingDialogHelper.dismiss(requireActivity())
            when (result.data) {
                true -> {
                    finishVerifyFlow()
                    AppUtils2.deleteFileQuietly(photo)
                }
                else -> {
                    EventReporter.getInstance()
                        .track("register_gesture_verification_fail_window", null)
                    GestureFailDialog(context, example, photo, result.code).show()
                }
            }
        }
    }

    /**
     * Shows the user's rejected photo beside the example image and picks the tip text from the
     * server failure code.
     */
    internal inner class GestureFailDialog constructor(
        context: Context,
        example: String,
        photo: File,
        failCode: Int
    ) : BaseDialog(context) {
        init {
            setCancelable(true)
            setCanceledOnTouchOutside(true)
            val window = this.window
            window?.setBackgroundDrawable(ColorDrawable(0))
            this.requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.dialog_gesture_fail)
            val ivExample = findViewById<ImageView>(R.id.example_photo_iv)
            val ivSelf = findViewById<ImageView>(R.id.ivSelfPhoto)
            val radius = AppUtils.dp2px(context, 20f).toFloat()
            val transform = GranularRoundedCorners(radius, radius, radius, radius)
            // Memory and disk caching are turned off for the local photo, so each capture is read
            // fresh from the file instead of from a cached copy.
            Glide.with(context)
                .load(photo)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(transform)
                .into(ivSelf)
            Glide.with(context).load(example).transform(transform).into(ivExample)
            val mTvTips = findViewById<TextView>(R.id.tv_gesture_commit_tips)
            // For example, failCode 20144 gives verify_blind; any code not listed, including 0,
            // falls back to error_unknown.
            val tips = when (failCode) {
                20143 -> R.string.verify_angle
                20144 -> R.string.verify_blind
                20145 -> R.string.verify_gesture_not_same
                else -> R.string.error_unknown
            }
            mTvTips.setText(tips)
            // Deleting in the dismiss listener covers every exit, including the retry button, a
            // touch outside and back, because cancelling a dialog also dismisses it.
            setOnDismissListener { dialog: DialogInterface? -> AppUtils2.deleteFileQuietly(photo) }
            findViewById<View>(R.id.btn_open_camera).setOnClickListener { v: View ->
                dismiss()
                EventReporter.getInstance().track("register_gesture_fail_reupload_click", null)
                // Passing false refetches the gesture info and goes straight to the camera page,
                // without showing the example dialog again.
                startGestureVerify(false)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
    }

    /**
     * Shows the example gesture image first; its button dismisses the dialog and opens the camera
     * page with the same example URL.
     */
    internal inner class GestureExampleDialog constructor(context: Context, example: String) :
        BaseDialog(context) {

        init {
            setCancelable(true)
            setCanceledOnTouchOutside(true)
            val window = this.window
            window?.setBackgroundDrawable(ColorDrawable(0))
            this.requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.dialog_gesture_example)
            val ivExample = findViewById<ImageView>(R.id.example_photo_iv)
            val radius = AppUtils.dp2px(context, 20f).toFloat()
            val transform = GranularRoundedCorners(radius, radius, radius, radius)
            Glide.with(context).load(example).transform(transform).into(ivExample)
            findViewById<View>(R.id.btn_open_camera).setOnClickListener { v: View ->
                dismiss()
                EventReporter.getInstance().track("register_gesture_photo_upload_click", null)
                openTakePhotoPage(context, example)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
    }

    /**
     * Shows the just-taken photo next to the example: confirm submits it through
     * commitGesturePhoto, and the retake button reopens the camera page.
     */
    internal inner class SamePhotoDialog constructor(
        context: Context,
        example: String,
        self: File
    ) : BaseDialog(context) {
        init {
            setCancelable(true)
            setCanceledOnTouchOutside(true)
            val window = this.window
            window?.setBackgroundDrawable(ColorDrawable(0))
            this.requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.dialog_same_photo)
            val ivSelf = findViewById<ImageView>(R.id.ivSelfPhoto)
            val ivExample = findViewById<ImageView>(R.id.example_photo_iv)
            val radius = AppUtils.dp2px(context, 20f).toFloat()
            val transform = GranularRoundedCorners(radius, radius, radius, radius)
            Glide.with(context)
                .load(self)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(transform)
                .into(ivSelf)
            Glide.with(context).load(example).transform(transform).into(ivExample)
            // The submit coroutine is started before dismiss() and runs in the fragment's
            // lifecycleScope, so closing the dialog does not cancel it.
            findViewById<View>(R.id.btn_confirm).setOnClickListener { v: View ->
                commitGesturePhoto(context, example, self)
                EventReporter.getInstance().track("register_gesture_photo_submit_click", null)
                dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            findViewById<View>(R.id.btn_open_camera).setOnClickListener { v: View ->
                dismiss()
                EventReporter.getInstance().track("register_gesture_photo_reupload_click", null)
                openTakePhotoPage(context, example)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
    }

    private lateinit var binding: ScrollFormBinding

    /**
     * Wires the click handlers, renders the rule text, and subscribes to model state; it is called
     * only from onCreateView, after binding is set.
     */
    private fun configUI() {
        binding.subtitleTv.setOnClickListener {
            onVerifyReasonClick(it)
        }

        // The two-argument fromHtml with a mode flag exists only from API 24 (N) on; older devices
        // use the single-argument overload.
        binding.orTryWithTv.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(getString(R.string.verify_rule), Html.FROM_HTML_MODE_COMPACT)
        } else {
            Html.fromHtml(getString(R.string.verify_rule))
        }
        // Links are added after the HTML text is set, so they apply to the parsed text already in
        // the view.
        AppUtils2.linkifyUrls(requireContext(), binding.orTryWithTv)

        binding.backBtn.setVisible(model.appPos == AppPos.INNER)
        binding.backBtn.setOnClickListener {
            onBackClick(it)
        }

        binding.imageIv.setOnClickListener {
            onUploadClick(it)
        }
        binding.verifyViaSmsTv.setOnClickListener {
            onSubmitClick(it)
        }

        // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed even
        // if the fragment lives on.
        model.uiState.observe(viewLifecycleOwner) {
            renderState(it)
        }
        model.info.observe(viewLifecycleOwner) {
            renderVerifyInfo(it)
        }
    }

    /**
     * Turns a verification failure code, and for codes 4200 and 6000 the data string as well, into
     * a dialog. Branches that show their own dialog or a gesture suggestion return early; the rest
     * set tipsId and fall through to one generic tips dialog.
     */
    private fun showErrorByCode(code: Int, data: String?) {
        var tipsId = 0
        when (code) {
            4300 -> tipsId = R.string.verify_mobile_phone_changed
            20099 -> {
                tipsDialog(R.string.verify_ok, R.string.verify_success_tips)
                return
            }

            20100 -> {
                suggestGestureVerify(R.string.verify_gesture_degrade)
                return
            }
            20117 -> tipsId = R.string.verify_already_verified
            5000 -> {
                tipsDialog(R.string.verify_title, R.string.error_network)
                return
            }

            4200 -> {
                when (data) {
                    "MOBILE_PHONE_NOT_SUPPORT" -> {
                        // The key includes model.accountLevel, so the one-time device tip is
                        // tracked per level: the first time the pref is false, it is set to true
                        // and the tip is shown; every later time the gesture suggestion is shown
                        // instead.
                        val key = model.accountLevel + "_register_verify_mobile_phone_not_support"
                        val has = AppUtils2.getBooleanPref(key, false)
                        if (!has) {
                            AppUtils2.putBooleanPref(key, true)
                            tipsDialog(R.string.verify_title, R.string.verify_device_not_support_tips)
                        } else {
                            suggestGestureVerify(R.string.verify_gesture_suggest_device_memory_swf)
                        }
                        return
                    }
                }
                // Any 4200 whose data is not the mobile-phone case gets the network error tip.
                tipsId = R.string.verify_network_error_tips
            }

            9000 -> tipsId = R.string.verify_gesture
            6000 -> {
                when (data) {
                    "DEVICE_NOT_SUPPORT" -> {
                        // Same once-per-key rule as the 4200 case, under a separate preference key
                        // for the device check.
                        val key = model.accountLevel + "_register_verify_device_not_support"
                        val has = AppUtils2.getBooleanPref(key, false)
                        if (!has) {
                            AppUtils2.putBooleanPref(key, true)
                            tipsDialog(R.string.verify_title, R.string.verify_device_not_support_tips)
                        } else {
                            suggestGestureVerify(R.string.verify_gesture_suggest_device_memory_swf)
                        }
                        return
                    }

                    "USER_CANCEL" -> tipsId = R.string.verify_cancel_tips
                    "LIVENESS_FAILURE" -> tipsId = R.string.verify_fail_tips
                    "FACE_INIT_FAIL" -> tipsId = R.string.verify_face_init_fail
                    "NETWORK_ERROR" -> tipsId = R.string.error_network
                    "NO_CAMERA_PERMISSION" -> tipsId = R.string.verify_no_camera_permission
                    "NO_WRITE_EXTERNAL_STORAGE_PERMISSION" -> tipsId =
                        R.string.verify_no_storage_permission

                    "INVALID_BUNDLE_ID" -> tipsId = R.string.verify_invalid_bundle_id
                    "GO_TO_BACKGROUND" -> tipsId = R.string.verify_go_to_background
                    else -> return
                }
            }

            -2147483647 -> tipsId = R.string.error_unknown
            // Int.MIN_VALUE below and -2147483647 above are separate labels, and both show
            // error_unknown.
            20101 -> tipsId = R.string.verify_old_version

            Int.MIN_VALUE -> tipsId = R.string.error_unknown

            else -> tipsId = R.string.verify_error
        }

        tipsDialog(R.string.verify_title, tipsId)
    }

    /**
     * In REGISTER mode it acts only when the host is NewerActivity, starting MainActivity with a
     * slide-out animation and finishing the host; any other host is left as it is. In INNER mode
     * it finishes the host if one is attached.
     */
    private fun finishVerifyFlow() {
        val activity = activity
        if (model.appPos == AppPos.REGISTER) {
            if (activity is NewerActivity) {
                val intent = Intent(activity, MainActivity::class.java)
                activity.startActivity(intent)
                activity.overridePendingTransition(R.anim.no_anim, R.anim.window_out_to_left_anim)
                activity.finish()
            }
        } else {
            activity?.finish()
        }
    }

    /**
     * Request code 101 must match the branch in onActivityResult; the example URL goes to
     * TakePhotoActivity under extra_example_url.
     */
    private fun openTakePhotoPage(context: Context, exampleUrl: String) {
        val intent = Intent(context, TakePhotoActivity::class.java)
        intent.putExtra("extra_example_url", exampleUrl)
        startActivityForResult(intent, 101)
    }

    /**
     * Opens an in-app web page explaining why verification is asked, titled with verify_title_why,
     * and records the click.
     */
    private fun onVerifyReasonClick(view: View) {
        WebViewActivity.start(
            activity,
            "https://oss.example/female_super_verify_reason.html",
            getString(R.string.verify_title_why)
        )
        EventReporter.getInstance().trackRegisterClickWhyFail()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }


    private fun onBackClick(view: View) {
        finishVerifyFlow()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun onUploadClick(view: View) {
        selectImage()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Verification needs the camera, so startVerify runs only after the permission check passes.
     */
    private fun onSubmitClick(view: View) {
        requestPermission {
            startVerify()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Loading and Error hide the form and reuse weWillSendTv as a status or retry line; Success
     * shows the form and fills its texts from the state data.
     */
    private fun renderState(state: UiState) {
        when (state) {
            UiState.Loading -> {
                binding.formScrollView.hide()
                binding.weWillSendTv.display()
                binding.weWillSendTv.setText(R.string.loading)
                binding.weWillSendTv.setOnClickListener {
                    onEmptyClick(it)
                }
            }
            is UiState.Error -> {
                binding.formScrollView.hide()
                binding.weWillSendTv.display()
                binding.weWillSendTv.setText(R.string.load_error_retry)
                binding.weWillSendTv.setOnClickListener {
                    onRetryClick(it)
                }
            }
            is UiState.Success<*> -> {
                binding.formScrollView.display()
                binding.weWillSendTv.hide()

                // The data is read as a map of strings with the keys title, upload_photo, verify
                // and verify_button; a missing key leaves that view's text null.
                val data = state.data as Map<String, String>
                binding.titleTv.text = data["title"]
                binding.chooseHereTv.text = data["upload_photo"]
                binding.verifyViaVoiceTv.text = data["verify"]
                binding.verifyViaSmsTv.text = data["verify_button"]
            }
        }
    }

    private fun onEmptyClick(view: View) {

    }

    /**
     * Asks the model to load again; the new result comes back through the uiState observer
     * registered in configUI.
     */
    private fun onRetryClick(view: View) {
        model.requestInfo()
    }

    /**
     * An empty url means no photo has been uploaded yet: the add icon shows, the image is cleared
     * and submit is disabled. Once a url exists, the local file at path is loaded if set,
     * otherwise the url.
     */
    private fun renderVerifyInfo(verifyInfo: VerifyViewModel.VerifyInfo) {
        binding.addIv.setVisible(verifyInfo.url.isEmpty())

        val round = AppUtils.dp2px(requireContext(), 20f)
        val options = RequestOptions()
            .transform(CenterCrop(), RoundedCorners(round))
        if (verifyInfo.url.isNotEmpty()) {
            val source = if (verifyInfo.path.isNotEmpty()) {
                File(verifyInfo.path)
            } else {
                verifyInfo.url
            }
            Glide.with(this@VerifyFragment)
                .load(source)
                .apply(options)
                .into(binding.imageIv)
        } else {
            binding.imageIv.setImageDrawable(null)
        }

        // The submit button is enabled only after an upload, so startVerify cannot be reached
        // without a photo.
        binding.verifyViaSmsTv.isEnabled = verifyInfo.url.isNotEmpty()
    }

    /**
     * Builds a single-button confirm dialog with the cancel button hidden and the user id line
     * from model.disPlayUid added; a tipsId of 0 hides the explanation text.
     */
    private fun tipsDialog(titleRes: Int, tipsId: Int) {
        activity?.let {
            ConfirmDialog.Builder(it)
                .setConfig { dialog ->
                    dialog.title.setText(titleRes)
                    dialog.confirm.setText(R.string.ok)
                    if (tipsId == 0) {
                        dialog.explain.hide()
                    } else {
                        dialog.explain.setText(tipsId)
                    }
                    dialog.cancel.hide()
                    dialog.close.show()
                    dialog.extraInfo.display()
                    val tips = requireContext()
                        .getString(R.string.user_id_is, model.disPlayUid)
                    dialog.extraInfo.text = tips
                }.setClickListener { dialog, _ ->
                    dialog.dismiss()
                }.build()
                .show()
        }
    }

    /**
     * The result data picks the branch: 1 means success, 2 switches to the gesture check with the
     * example dialog, and 0 or any other value shows the error for result.code, with
     * result.message passed as the extra data. The analytics event records success only when data
     * is 1.
     */
    private fun startVerify() {
        EventReporter.getInstance().track("verification_click_210312", null)
        lifecycleScope.launchWhenResumed {
            LoadingDialogHelper.show(requireActivity())
            val result: ApiResult<Int> = model.verify(requireContext())
            LoadingDialogHelper.dismiss(requireActivity())
            EventReporter.getInstance().track("verification_result_210312", JSONObject().apply {
                put("result", result.data == 1)
                put("fail_reason", result.code)
            })
            when (result.data) {
                // 验证失败
                0 -> showErrorByCode(result.code, result.message)

                // 验证成功
                1 -> {
                    AppUtils.showLongToast(requireContext(), R.string.verify_ok)
                    finishVerifyFlow()
                }

                // 验证降级
                2 -> startGestureVerify(true)

                else -> showErrorByCode(result.code, result.message)
            }
        }
    }

    /**
     * Runs the action at once if the camera permission is already granted; otherwise it requests
     * it and checks again in the callback, reporting a refusal and showing a settings prompt when
     * it is still denied.
     */
    private fun requestPermission(action: () -> Unit) {
        EventReporter.getInstance().trackRegisterClickVerification()
        val permission = arrayOf(Manifest.permission.CAMERA)
        if (PermissionHelper.hasPermissions(requireContext(), permission)) {
            action()
        } else {
            PermissionHelper.requestPermissions(
                requireActivity(),
                permission
            ) {
                if (PermissionHelper.hasPermissions(requireContext(), permission)) {
                    action()
                } else {
                    EventReporter.getInstance()
                        .trackRegisterVerificationResult(false, "permission refuse")
                    AppUtils2.showSettingsDialog(
                        activity, getString(R.string.permission_arab_camera_pick_image_prompt)
                    )
                }
            }
        }
    }

    /**
     * Lets the user choose album or camera, then opens the picker for one image, cropped to a 720
     * by 720 square at cut quality 50 with no compression; the result returns through
     * onActivityResult under CHOOSE_REQUEST.
     */
    private fun selectImage() {
        EventReporter.getInstance().track("verification_click_photo_upload_210312", null)
        PictureSelectWindow.show(requireActivity()) { type: PictureSelectWindow.Type ->
            val selector = PictureSelector
                .create(this@VerifyFragment)
                .run {
                    // The album picker has its camera entry turned off, since the camera choice
                    // has its own branch.
                    if (type == PictureSelectWindow.Type.ALBUM) {
                        openGallery(PictureMimeType.ofImage())
                            .isCamera(false)
                    } else {
                        openCamera(PictureMimeType.ofImage())
                    }
                }
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .imageEngine(PictureImageEngine)
                .selectionMode(PictureConfig.SINGLE)
                .isSingleDirectReturn(true)
                .isCompress(false)
                .isEnableCrop(true)
                .cropImageWideHigh(720, 720)
                .withAspectRatio(1, 1)
                .cutOutQuality(50)
                .synOrAsy(true)
            selector.forResult(PictureConfig.CHOOSE_REQUEST)
        }
    }

    /**
     * Only the first picked item is used, and an empty or null result list does nothing. A null
     * item, or one whose path cannot be read, is reported to analytics; an unreadable path also
     * shows a toast.
     */
    private fun handlePictureResult(data: Intent?) {
        val result = PictureSelector.obtainMultipleResult(data)
        if (!result.isNullOrEmpty()) {
            val media = result[0]
            if (media != null) {
                val path = AppUtils2.getMediaPath(media)
                if (TextUtils.isEmpty(path)) {
                    AppUtils.showLongToast(
                        requireContext(),
                        R.string.edit_text_review_upload_photo_get_failed
                    )
                    val message = AppUtils2.describeMedia(media)
                    EventReporter.getInstance()
                        .trackUploadPhotoFailed("register super verify", "path empty", message)
                } else {
                    AppUtils2.ignoreMessage(path)
                    uploadImage(path)
                }
            } else {
                EventReporter.getInstance()
                    .trackUploadPhotoFailed("register super verify", "media empty", "")
            }
        }
    }

    /**
     * Succeeds outright when the server marks the upload as real, and then finishes the flow.
     * Otherwise a non-zero code shows a toast chosen by code, and code 0 only records that the
     * upload completed.
     */
    private fun uploadImage(path: String) {
        lifecycleScope.launchWhenResumed {
            LoadingDialogHelper.show(requireActivity())
            val result: ApiResult<UploadResult> = model.uploadImage(path)
            LoadingDialogHelper.dismiss(requireActivity())
            val uploadResult: UploadResult? = result.data
            if (uploadResult != null && uploadResult.isReal) {
                AppUtils.showLongToast(requireContext(), R.string.verify_ok)
                finishVerifyFlow()
                return@launchWhenResumed
            }
            if (result.code != 0) {
                val resId = when (result.code) {
                    // Code 20117 shows one of two messages, depending on model.isAccountActive().
                    20117 ->
                        if (model.isAccountActive()) R.string.verify_already_verified_tips
                        else R.string.verify_mobilephone_black_tips

                    20122 -> R.string.verify_uploaded

                    20118 -> R.string.verify_format_not_support

                    20113 -> R.string.verify_uploading

                    else -> R.string.edit_text_review_upload_photo_upload_failed
                }
                AppUtils.showLongToast(requireContext(), resId)
            } else {
                EventReporter.getInstance()
                    .track("verification_photo_upload_complete_210312", null)
            }
        }
    }

    /**
     * Offers the gesture check with the given message; only button index 1 starts it, with the
     * example dialog, and every other click only dismisses.
     */
    private fun suggestGestureVerify(msgId: Int) {
        val activity = activity ?: return
        ConfirmDialog.Builder(activity)
            .setConfig { dialog ->
                dialog.title.setText(R.string.verify_title)
                dialog.explain.setText(msgId)
                dialog.confirm.setText(R.string.verify_gesture_into)
                dialog.cancel.setText(R.string.cancel)
                dialog.close.show()
            }.setClickListener { dialog, which ->
                dialog.dismiss()
                when (which) {
                    1 -> startGestureVerify(true)

                    else -> {
                    }
                }
            }.build().show()
    }

    /**
     * The gesture path goes ahead only when the code is 0 and the example image is non-empty. With
     * confirm true the example dialog is shown first; with false the camera page opens directly.
     */
    private fun startGestureVerify(confirm: Boolean) {
        lifecycleScope.launchWhenResumed {
            LoadingDialogHelper.show(requireActivity())
            val result: ApiResult<GestureInfo> = model.requestGestureInfo()
            LoadingDialogHelper.dismiss(requireActivity())
            when {
                result.code == 0 && !result.data?.image.isNullOrEmpty() -> {
                    if (confirm) {
                        // 先显示示例图片,再拍照提交
                        GestureExampleDialog(requireContext(), result.data?.image!!).show()
                    } else {
                        openTakePhotoPage(requireContext(), result.data?.image!!)
                    }
                    EventReporter.getInstance().track("register_gesture_window", null)
                }

                // Code 20099 is treated as already verified, so the flow finishes without a
                // dialog.
                result.code == 20099 -> {
                    finishVerifyFlow()
                }

                result.code == 20100 -> {
                    tipsDialog(R.string.verify_title, R.string.verify_gesture_no_gesture)
                }
                result.code == 20101 -> {
                    tipsDialog(R.string.verify_title, R.string.verify_old_version)
                }

                result.code == 20117 -> {
                    tipsDialog(R.string.verify_title, R.string.verify_already_verified)
                }

                else -> {
                    tipsDialog(R.string.verify_title, R.string.verify_gesture_error)
                }
            }
        }
    }

    companion object {
        private const val EXTRA_VERIFY_TYPE = "extra_verify_type"

        /**
         * Stores the enum name, for example "REGISTER", as a string argument under
         * EXTRA_VERIFY_TYPE.
         */
        @JvmStatic
        fun newInstance(appPos: AppPos): VerifyFragment {
            return VerifyFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_VERIFY_TYPE, appPos.name)
                }
            }
        }
    }
}
