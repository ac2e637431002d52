/*
 * Collects a new user's basic profile during registration and submits it through
 * BasicInfoViewModel. The profile covers a photo, nickname, birthday, one of two sex options and a
 * country. Input flows into the view model through its setters, and the view model's info LiveData
 * flows back into onInfoChanged to redraw the form, so the view model holds the form state. The
 * valid LiveData enables the submit control, and requestStateLive switches between the form and a
 * loading or retry view. After a successful submit, the hosting NewerActivity either opens
 * MainActivity or moves to the verify step.
 */
package com.lorrelix.social.arab.ui.login.newer

import account.EventReporter
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.lorrelix.social.arab.R
import com.lorrelix.social.arab.api.SupResult
import com.lorrelix.social.arab.model.BasicInfoViewModel
import com.lorrelix.social.arab.ui.main.MainActivity
import com.lorrelix.social.arab.utils.AppUtils.dp2px
import com.lorrelix.social.arab.utils.AppUtils.showLongToast
import com.lorrelix.social.arab.utils.AppUtils2.describeMedia
import com.lorrelix.social.arab.utils.AppUtils2.formatDate as formatBirthDay
import com.lorrelix.social.arab.utils.AppUtils2.getMediaPath
import com.lorrelix.social.arab.utils.AppUtils2.ignoreMessage
import com.lorrelix.social.arab.widgets.PictureSelectWindow
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.FormDialogBinding
import engine.PictureImageEngine
import app.arab.widget.CountryPickerPopup
import app.arab.widget.DatePickerPopup
import app.arab.widget.LoadingDialogHelper
import app.ui.widgets.UiState
import step.BaseStepFragment
import views.setIGone
import views.setIShown
import views.setIVisible
import java.io.File

/**
 * Lets Hilt inject this fragment; the generated Hilt_BasicInfoFragment is its superclass.
 */
@AndroidEntryPoint
class BasicInfoFragment : Hilt_BasicInfoFragment() {

    /**
     * Assigned in onCreateView, and every handler reads views through it, so handlers may only run
     * once the view exists.
     */
    private lateinit var binding: FormDialogBinding
    /**
     * Scoped to this fragment, so the form state survives view recreation such as rotation but not
     * removal of the fragment.
     */
    private val viewModel by viewModels<BasicInfoViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tracked in onCreate, so it fires once per fragment instance rather than on each view
        // recreation.
        EventReporter.getInstance().trackRegisterInfoPage()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FormDialogBinding.inflate(inflater, container, false)
        bindListeners()
        return binding.root
    }

    /**
     * Tip acts as the submit control, enabled only while the view model reports the form valid.
     */
    private fun onSubmitEnabledChanged(valid: Boolean) {
        binding.tip.isEnabled = valid
    }

    /**
     * Redraws the whole form from the view model's snapshot; an empty path means no photo yet, so
     * the add hint shows and the image is cleared.
     */
    private fun onInfoChanged(info: BasicInfoViewModel.BasicInfo) {
        val isEmpty = info.path.isEmpty()
        binding.add.setIShown(isEmpty)
        if (isEmpty) {
            binding.image.setImageDrawable(null)
        } else {
            // The corner radius is 20dp converted to pixels, applied after CenterCrop so the image
            // fills its bounds before the corners are rounded.
            val round = dp2px(requireContext(), 20f)
            val options = RequestOptions()
                .transforms(CenterCrop(), RoundedCorners(round))
            Glide.with(requireContext())
                .load(File(info.path))
                .apply(options)
                .into(binding.image)
        }
        // Written only when the trimmed text differs, because setText fires afterTextChanged,
        // which feeds setNickname back; for example, typing "Ali " stores "Ali", and the field
        // keeps the user's trailing space and cursor.
        if (binding.nickname.text.toString().trim() != info.nickname) {
            binding.nickname.setText(info.nickname)
        }
        binding.confirm.text = info.birthday
        val sex = info.sex
        // Sex 1 highlights badge and sex 2 highlights logo, with resource 0 clearing the
        // background; any other value leaves both plain and hides reminder.
        binding.badge.setBackgroundResource(if (sex == 1) R.drawable.sub_selected else 0)
        binding.logo.setBackgroundResource(if (sex == 2) R.drawable.sub_selected else 0)
        binding.reminder.setIShown(sex == 1 || sex == 2)
        binding.subtitle.text = info.country
    }

    private fun bindListeners() {
        // Both the image and the cancel view open the same picker.
        binding.image.setOnClickListener(::onPhotoClick)
        binding.cancel.setOnClickListener(::onPhotoAddClick)
        binding.nickname.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Each edit pushes the trimmed nickname, so leading and trailing spaces never reach
            // the view model.
            override fun afterTextChanged(s: Editable?) {
                viewModel.setNickname(s.toString().trim())
            }
        })
        binding.confirm.setOnClickListener(::onBirthdayClick)
        binding.subtitle.setOnClickListener(::onOptionsClick)
        binding.tip.setOnClickListener(::onSubmitClick)
        binding.badge.setOnClickListener(::onOptionOneClick)
        binding.logo.setOnClickListener(::onOptionTwoClick)
        // Observers are bound to viewLifecycleOwner so they stop when the view is destroyed and
        // are attached afresh with the next view.
        viewModel.valid.observe(
            viewLifecycleOwner,
            ::onSubmitEnabledChanged
        )
        viewModel.info.observe(
            viewLifecycleOwner,
            ::onInfoChanged
        )
        viewModel.requestStateLive.observe(
            viewLifecycleOwner,
            ::onStateChanged
        )
    }

    private fun onStateChanged(
        uiState: UiState
    ) {
        // Loading and Error hide the form and show the state view with a matching action; Success
        // shows the form and fills its texts from the response.
        when (uiState) {
            UiState.Loading -> {
                binding.content.setIGone()
                binding.state.setIVisible()
                binding.state.setText(R.string.ignore_register_continue)
                binding.state.setOnClickListener(::onIgnoreClick)
            }
            is UiState.Error -> {
                binding.content.setIGone()
                binding.state.setIVisible()
                binding.state.setText(R.string.retry)
                binding.state.setOnClickListener(::onRetryClick)
            }
            is UiState.Success<*> -> {
                binding.content.setIVisible()
                binding.state.setIGone()
                // The payload is treated as a string map; a missing "title" or "upload_photo" key
                // sets null text on heading or notice.
                @Suppress("UNCHECKED_CAST")
                val data = uiState.data as Map<String, String>
                binding.heading.text = data["title"]
                binding.notice.text = data["upload_photo"]
            }
        }
    }

    private fun onIgnoreClick(view: View) {

    }

    /**
     * Re-requests the info; the new state comes back through requestStateLive into onStateChanged.
     */
    private fun onRetryClick(view: View) {
        viewModel.requestInfo()
    }

    private fun onPhotoClick(view: View) {
        selectImage()
    }

    private fun onPhotoAddClick(view: View) {
        selectImage()
    }

    private fun onBirthdayClick(view: View) {
        showBirthdayPicker()
    }

    private fun onOptionsClick(view: View) {
        showOptionsWindow()
    }

    private fun onSubmitClick(view: View) {
        submit()
    }

    /**
     * Sex is stored as 1 or 2, matching the highlight rules in onInfoChanged.
     */
    private fun onOptionOneClick(v: View?) {
        viewModel.setSex(1)
    }

    private fun onOptionTwoClick(v: View?) {
        viewModel.setSex(2)
    }

    private fun onBirthdaySelected(popup: DatePickerPopup) {
        // formatBirthDay turns the picked date into the text the view model stores and
        // onInfoChanged shows in confirm.
        popup.selectedDate?.let { viewModel.setBirthday(formatBirthDay(it)) }
    }

    /**
     * A null option leaves the country unchanged; otherwise its arab name and code are stored
     * together.
     */
    private fun onOptionSelected(option: CountryPickerPopup.Companion.Country?) {
        option?.let {
            viewModel.setCountry(it.arab, it.code)
        }
    }

    private fun showBirthdayPicker() {
        // Returns silently if the fragment is detached, since the popup needs an activity context.
        val context = activity ?: return
        // Hides the keyboard first so it does not cover the picker shown at the bottom.
        val token = binding.nickname.windowToken
        val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE)
            as InputMethodManager?
        manager?.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
        val popup = DatePickerPopup(context)
        // The birthday is taken when the popup closes, only if it was confirmed.
        popup.setOnDismissListener { onBirthdaySelected(popup) }
        popup.showAtLocation(binding.root, Gravity.BOTTOM, 0, 0)
    }

    private fun showOptionsWindow() {
        val context = activity ?: return
        val menu = CountryPickerPopup(context) { sex ->
            onOptionSelected(sex)
        }
        // Shown from the root view with no gravity at offset 0,0; the choice is passed to
        // onOptionSelected.
        menu.showAtLocation(binding.root, Gravity.NO_GRAVITY, 0, 0)
    }

    private fun selectImage() {
        EventReporter.getInstance().track("register_click_photo_upload_210312", null)
        val activity = requireActivity()
        // Album opens the gallery without a camera tile, and any other choice opens the camera
        // directly; both crop to a 1:1, 720x720 single image that returns at once.
        PictureSelectWindow.show(activity) { type ->
            (if (type == PictureSelectWindow.Type.ALBUM) {
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .isCamera(false)
            } else {
                PictureSelector.create(this)
                    .openCamera(PictureMimeType.ofImage())
            }).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .imageEngine(PictureImageEngine)
                .selectionMode(PictureConfig.SINGLE)
                .isSingleDirectReturn(true)
                .isCompress(false)
                .isEnableCrop(true)
                .cropImageWideHigh(720, 720)
                .withAspectRatio(1, 1)
                .cutOutQuality(50)
                .synOrAsy(true)
                .forResult(PictureConfig.CHOOSE_REQUEST)
        }
    }

    private fun submit() {
        // Runs only while resumed, so the dialog and navigation use a live activity; if the
        // fragment leaves the resumed state, the coroutine pauses at its next suspension.
        lifecycleScope.launchWhenResumed {
            LoadingDialogHelper.show(requireActivity())
            // A code of 0 means success; any other value is an error and result is then ignored.
            val (code, result) = viewModel.submit()
            LoadingDialogHelper.dismiss(requireActivity())
            if (code != 0) {
                // Server error codes mapped to their messages
                showLongToast(
                    requireContext(), when (code) {
                        // Any code not listed falls back to the unknown message; for example,
                        // 20113 shows invalid_nickname.
                        10005 ->
                            R.string.sensitive_nickname
                        20113 ->
                            R.string.invalid_nickname
                        20122 ->
                            R.string.invalid_birthday
                        20117 ->
                            R.string.invalid_gender
                        20118 -> R.string.invalid_avatar
                        else -> R.string.unknown
                    }
                )
            } else {
                EventReporter.getInstance().trackRegisterInfoComplete()
                handleSubmitResult(result)
            }
        }
    }

    /**
     * Acts only when hosted by NewerActivity; a non-null result with isReal opens MainActivity and
     * finishes the host, and anything else shows the "verify" step.
     */
    private fun handleSubmitResult(result: SupResult?) {
        val activity = activity
        if (activity is NewerActivity) {
            if (result != null && result.isReal) {
                activity.startActivity(Intent(activity, MainActivity::class.java))
                activity.overridePendingTransition(R.anim.anim_activity_in, R.anim.anim_fade_out)
                activity.finish()
            } else {
                showStep(activity.createStepFragment("verify"), true)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only successful picks for CHOOSE_REQUEST are handled, so cancelled picks and other
        // request codes are ignored.
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                onPictureResult(data)
            }
        }
    }

    private fun onPictureResult(data: Intent?) {
        // Only the first item is used, matching single selection mode; an empty or null list does
        // nothing.
        val list: MutableList<LocalMedia>? = PictureSelector.obtainMultipleResult(data)
        if (list != null && list.isNotEmpty()) {
            val info = list[0]
            // A null entry is only tracked, with no toast, while an empty path below also shows a
            // toast.
            if (info == null) {
                EventReporter.getInstance().trackUploadPhotoFailed(
                    "register basic info",
                    "media empty",
                    ""
                )
                return
            }
            val path = getMediaPath(info)
            if (TextUtils.isEmpty(path)) {
                showLongToast(requireContext(), R.string.loading_picture_failed)
                EventReporter.getInstance().trackUploadPhotoFailed(
                    "register basic info",
                    "path empty",
                    describeMedia(info)
                )
            } else {
                ignoreMessage(path)
                // Storing the path updates info, and onInfoChanged then loads the cropped image
                // and hides the add hint.
                viewModel.setPath(path)
            }
        }
    }

    companion object {
        /**
         * Takes no arguments, so all form state comes from the view model.
         */
        @JvmStatic
        fun newInstance() = BasicInfoFragment()
    }
}
