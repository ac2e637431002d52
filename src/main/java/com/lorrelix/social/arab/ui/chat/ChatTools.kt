/*
 * Bundles the chat screen's helper actions for one ChatActivity and its SettingsLayoutBinding:
 * tooltips, dialogs, the overflow menu, header binding, safe-mode switching and analytics events.
 * It holds only those two references. Views come from binding, and changes are written into the
 * ChatInfo and AccountInfo objects that callers pass in. Network calls go through FriendsManager
 * or ApiTool, with callbacks wrapped by activity.add or popup.add. Their replies land in the
 * result handlers below, which refresh views, show toasts and report events. One-time hints and
 * events are gated by boolean preferences keyed with the current account uid.
 */
package com.lorrelix.social.arab.ui.chat

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.arab.widget.InputDialog
import app.arab.widget.LoadingDialogHelper
import app.arab.widget.PositiveNegativeDialog
import app.chat.EaseManager
import engine.PictureImageEngine
import app.ui.binding.SettingsLayoutBinding
import account.AccountManager
import account.AnalyticsTracker
import account.EventReporter
import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.lorrelix.social.arab.Constants
import com.lorrelix.social.arab.R
import com.lorrelix.social.arab.api.AccountInfo
import com.lorrelix.social.arab.api.ApiTool
import com.lorrelix.social.arab.api.ChatInfo
import com.lorrelix.social.arab.api.GreatQuestion
import com.lorrelix.social.arab.api.getDisplayName
import com.lorrelix.social.arab.api.isNotMale
import com.lorrelix.social.arab.api.isSafeModeEnabled
import com.lorrelix.social.arab.base.Action1
import com.lorrelix.social.arab.base.Action2
import com.lorrelix.social.arab.base.BaseApp
import com.lorrelix.social.arab.base.BasePopupWindow
import com.lorrelix.social.arab.manager.FriendsManager
import com.lorrelix.social.arab.ui.chat.message.viewholders.RequestSafeModeViewHolder
import com.lorrelix.social.arab.ui.personal.PersonalActivity
import com.lorrelix.social.arab.utils.AppUtils
import com.lorrelix.social.arab.utils.AppUtils2
import com.lorrelix.social.arab.utils.StatusBarUtils
import com.lorrelix.social.arab.widgets.PopupMenuWindow
import com.lorrelix.social.arab.widgets.PopupMenuWindow.MenuItem
import com.lorrelix.social.arab.widgets.ViewTooltip
import views.ViewUtils
import org.json.JSONObject
import java.util.UUID
import dialogs.ConfirmDialog
import dialogs.MessageDialog

class ChatTools(val activity: ChatActivity, val binding: SettingsLayoutBinding) {

    /**
     * Sets the per-uid flag before tracking, so private_mode_application is reported at most once
     * per uid for as long as that preference is kept. onSafeModeApplyResult calls this after a
     * successful request.
     */
    fun maybeShowSafeModeInvite() {
        val key = "male_first_send_safe_mode_invite_" + AccountManager.getInstance().uid
        if (!AppUtils2.getBooleanPref(key, false)) {
            AppUtils2.putBooleanPref(key, true)
            AnalyticsTracker.getInstance().track("private_mode_application")
        }
    }

    /**
     * Opens the picker for one image, which returns as soon as it is tapped. The image is
     * compressed at quality 50 into the photo file EaseManager gives for requestCode, and
     * minimumCompressSize 0 leaves no image too small to compress.
     */
    fun openGallery2(requestCode: Int) {
        val photoPath = EaseManager.getInstance(activity).getPhotoFile(requestCode).absolutePath
        // The result arrives under request code 188 whatever requestCode was passed; requestCode
        // only picks the output file.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .imageEngine(PictureImageEngine)
                .selectionMode(PictureConfig.SINGLE)
                .isSingleDirectReturn(true)
                .compressSavePath(photoPath)
                .isCamera(false)
                .isCompress(true)
                .minimumCompressSize(0)
                .compressFocusAlpha(false)
                .compressQuality(50)
                .synOrAsy(true)
                .forResult(188)
    }

    /**
     * The click is tracked on every device, but the dialog is only built when
     * activity.isAlive.
     */
    fun showRemarkNameDialog(targetUid : Int) {
        EventReporter.getInstance().trackNoteNameClick(targetUid)
        if (activity.isAlive) {
            InputDialog.Builder(activity)
                    .setInitCallback { dialog ->
                        dialog.title.setText(R.string.chat_remark_name)
                        // Input is capped at 20 characters. The remind line is formatted with the
                        // current length against that same 20, starting from 0 before any typing.
                        dialog.input.filters = arrayOf(InputFilter.LengthFilter(20))
                        dialog.confirm.setText(R.string.chat_remark_name_ok)
                        dialog.remind.text = activity.getString(R.string.chat_remark_name_remind, 0, 20)
                    }
                    .setTextChangedCallback { dialog ->
                        val length = dialog.input.text.toString().length
                        dialog.remind.text = activity.getString(R.string.chat_remark_name_remind, length, 20)
                    }
                    .setResultCallback { dialog, result ->
                        dialog.dismiss()
                        // The dialog closes on either button, and only a confirm sends the name.
                        // The loading dialog shown here is dismissed later in onRemarkNameResult,
                        // and result!! expects the callback to deliver a non-null code.
                        if (result) {
                            val name = dialog.input.text.toString()
                            LoadingDialogHelper.show(activity)
                            FriendsManager.modifyUserRemarkAsync(targetUid, name,
                                    activity.add(Action1<Int>{ result: Int? ->
                                        onRemarkNameResult(this, result!!)
                                    })
                            )
                        }
                    }.create().show()
        }
    }

    /**
     * onGreetAnswerResult passes the server reply here, so send_result is 0 on success and the
     * returned code otherwise.
     */
    fun trackSendQuestion(uid: Int, qid: Int, result: Int) {
        val params = JSONObject()
        params.put("another_id", uid)
        params.put("question_id", qid)
        params.put("send_result", result)
        EventReporter.getInstance().track("send_question", params)
    }

    /**
     * Shown once per uid: the flag is stored before the tooltip appears, so the hint does not come
     * back even if it is hidden at once. getUid only fills another_id in the tracked event.
     */
    fun showGreatQuestionTips(getUid: Int) {
        val tipShowKey = "have_show_great_question_tips_" + AccountManager.getInstance().uid
        if (!AppUtils2.getBooleanPref(tipShowKey, false)) {
            AppUtils2.putBooleanPref(tipShowKey, true)
            val anchor = binding.inputContent.qaIcon
            ViewTooltip.on(activity, anchor).clickToHide(true).withShadow(false).align(ViewTooltip.ALIGN.CENTER).position(ViewTooltip.Position.TOP).text(BaseApp.sApp.getString(R.string.greet_xiao_a_tips)).autoHide(true, 3000).textSize(2, 12f)
                    .textColor(Color.WHITE)
                    .color(0xFF5D76FC.toInt())
                    .corner(AppUtils.dp2px(anchor.context, 12f))
                    .padding(AppUtils.dp2px(anchor.context, 12f))
                    .distanceWithView(AppUtils.dp2px(anchor.context, 8f))
                    .arrowWidth(0)
                    .show()
            val params = JSONObject()
            params.put("another_id", getUid)
            EventReporter.getInstance().track("random_question_guidence", params)
        }
    }

    /**
     * RtlHardcoded is suppressed because the explanation text is aligned with Gravity.RIGHT rather
     * than END.
     */
    @SuppressLint("RtlHardcoded")
    fun showSafeModeExitDialogForFemale() {
        if (activity.isAlive) {
            // A one-button dialog: cancel is hidden and close is shown. It can be cancelled by
            // back or an outside touch, and the click listener only dismisses it.
            app.arab.widget.ConfirmDialog.Builder(activity)
                    .setConfig { dialog ->
                        dialog.setCanceledOnTouchOutside(true)
                        dialog.setCancelable(true)
                        dialog.title.setText(R.string.dialog_header_safe_mode)
                        ViewUtils.show(dialog.close)
                        dialog.confirm.setText(R.string.dialog_confirm_back)
                        ViewUtils.hide(dialog.cancel)
                        dialog.explain.setText(R.string.dialog_explain_safe_mode)
                        dialog.explain.gravity = Gravity.RIGHT
                    }
                    .setClickListener { dialog, _ ->
                        dialog.dismiss()
                    }.build().show()
        }
    }

    /**
     * The bubble is shown only for a regular peer id, when chatInfo is non-null with canSafeMode
     * set and the account's sex is 1. chatInfo.safeModeTips supplies the text.
     */
    fun showSafeModeSwitchTips(possibleId: Int, chatInfo: ChatInfo?) {
        if (!Constants.isAllowedCode(possibleId)
            && !Constants.isMagicCode(possibleId)
            && chatInfo != null && chatInfo.canSafeMode && AccountManager.getInstance().sex == 1
        ) {
            val uid = AccountManager.getInstance().uid
            val maxTimeKey = "safe_mode_switch_bubble_tips_total$uid"
            val showTipsCount = AppUtils2.getIntPref(maxTimeKey, 0)
            // A cap of three bubbles per uid, counted across all peers.
            if (showTipsCount >= 3) {
                return
            }

            // Example: uid 42 chatting with peer 7 uses the cap key
            // safe_mode_switch_bubble_tips_total42 and this per-peer key
            // safe_mode_switch_bubble_tips_42_7, so each peer gets the bubble at most once.
            val showTipsKey = "safe_mode_switch_bubble_tips_" + uid + "_" + possibleId
            if (!AppUtils2.getBooleanPref(showTipsKey, false)) {
                // The per-peer flag and the raised count are both saved before the tooltip shows.
                // With a count of 2, this write makes it 3, and every later peer returns at the
                // cap check.
                AppUtils2.putBooleanPref(showTipsKey, true)
                AppUtils2.putIntPref(maxTimeKey, showTipsCount + 1)
                val anchor = binding.actionBar.modeSwitch
                ViewTooltip.on(activity, anchor)
                        .clickToHide(true)
                        .withShadow(false)
                        .align(ViewTooltip.ALIGN.CENTER)
                        .position(ViewTooltip.Position.BOTTOM)
                        .text(chatInfo.safeModeTips)
                        .autoHide(true, 5000)
                        .textSize(2, 18f)
                        .textColor(Color.WHITE)
                        .color(0xFF5D76FC.toInt())
                        .corner(AppUtils.dp2px(anchor.context, 12f))
                        .padding(AppUtils.dp2px(anchor.context, 12f))
                        .distanceWithView(AppUtils.dp2px(anchor.context, 8f))
                        .arrowWidth(0)
                        .show()
                val params = JSONObject()
                params.put("another_id", possibleId)
                EventReporter.getInstance().track("male_private_mode_guidence", params)
            }
        }
    }

    /**
     * There is no preference gate here: each call shows the tooltip again, with its text taken
     * from a resource.
     */
    fun showSendIconTips() {
        val anchor = binding.inputContent.sendIcon
        ViewTooltip.on(activity, anchor)
                .clickToHide(true)
                .withShadow(false)
                .align(ViewTooltip.ALIGN.CENTER)
                .position(ViewTooltip.Position.TOP)
                .textRes(R.string.greet_send_tips)
                .autoHide(true, 3000)
                .textSize(2,12f)
                .textColor(Color.WHITE)
                .color(0xFF5D76FC.toInt())
                .corner(AppUtils.dp2px(anchor.context, 12f))
                .padding(AppUtils.dp2px(anchor.context, 12f))
                .distanceWithView(AppUtils.dp2px(anchor.context, 8f))
                .arrowWidth(0)
                .show()
    }

    /**
     * A null chatInfo does nothing. When safe mode is off, a sex other than 1 opens the female
     * confirmation dialog and sex 1 goes to the male apply flow. When it is on, a close request is
     * sent straight away with no dialog, and onSafeModeCloseResult handles the reply.
     */
    fun onSafeModeToggleClick(possibleId: Int, chatInfo: ChatInfo?) {
        if (chatInfo != null) {
            if (!chatInfo.isSafeModeEnabled()) {
                if (AccountManager.getInstance().sex != 1) {//女性
                    showFemaleOpenSafeModeDialog(possibleId, chatInfo)
                } else {//男性
                    showMaleSafeModeApply(possibleId)
                }
            } else {
                //关闭私信保护
                FriendsManager.changeSafeModeAsync(possibleId, false,
                        activity.add(Action1<Int>{ result: Int? -> onSafeModeCloseResult(chatInfo, this, possibleId, result!!) }))
            }
        }
    }

    /**
     * Camera counterpart of openGallery2 with the same compression settings. The photo path is
     * given as the camera output path, and the result also comes back under request code 188.
     */
    fun openCamera2(requestCode: Int) {
        val photoPath = EaseManager.getInstance(activity).getPhotoFile(requestCode).absolutePath
        PictureSelector.create(activity)
                .openCamera(PictureMimeType.ofImage())
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .setOutputCameraPath(photoPath)
                .imageEngine(PictureImageEngine)
                .isCompress(true)
                .minimumCompressSize(0)
                .compressFocusAlpha(false)
                .compressQuality(50)
                .synOrAsy(true)
                .forResult(188)
    }

    /**
     * Any button dismisses the dialog first, and only the positive button sends the report. The
     * chatInfo captured here decides in onReportResult which report event is tracked.
     */
    fun showReportDialog(targetUid: Int, chatInfo: ChatInfo?) {
        PositiveNegativeDialog(activity, DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
            dialog.dismiss()
            if (which == DialogInterface.BUTTON_POSITIVE) {
                //上报
                ApiTool.report(targetUid, "[1]", null, null, activity.add(Action1<Int>{ result: Int? ->
                    onReportResult(chatInfo, targetUid, result)
                }))
            }
        }).show()
    }

    /**
     * Both arguments are needed; if either is null, the bars and the status bar are left
     * unchanged.
     */
    fun updateActionBarState(possibleId: Int, chatInfo: ChatInfo?, accountInfo: AccountInfo?) {
        if (chatInfo == null || accountInfo == null) {
            return
        }
        // Example: a regular peer id whose chatInfo has an infoCard gets the greet bar with a
        // black status bar. A missing infoCard, or an allowed or magic id, gets the normal bar
        // with a white one.
        if ((chatInfo.infoCard == null || Constants.isAllowedCode(possibleId) || Constants.isMagicCode(possibleId))) {
            ViewUtils.visible(binding.actionBar.normalBar)
            ViewUtils.hide(binding.actionBar.greetBar)
            StatusBarUtils.setStatusBarDarkMode(activity, true)
            StatusBarUtils.setStatusBarColor2(activity, Color.WHITE)
        } else {
            ViewUtils.hide(binding.actionBar.normalBar)
            ViewUtils.visible(binding.actionBar.greetBar)
            StatusBarUtils.setStatusBarColor2(activity, Color.BLACK)
            StatusBarUtils.setStatusBarDarkMode(activity, false)
        }
        // The tips appear only when accountInfo.isNotMale() holds, chatting is not yet allowed and
        // the peer is a regular id. They are hidden in every other case.
        if (accountInfo.isNotMale() && !chatInfo.canChat && !Constants.isAllowedCode(possibleId) && !Constants.isMagicCode(possibleId)) {
            ViewUtils.visible(binding.actionBar.greetTips)
        } else {
            ViewUtils.hide(binding.actionBar.greetTips)
        }
    }

    /**
     * Keeps the switch's selected state and the window's FLAG_SECURE in step with chatInfo.
     */
    fun updateSafeModeIcon(chatInfo: ChatInfo?) {
        if (chatInfo != null) {
            binding.actionBar.modeSwitch.isSelected = chatInfo.isSafeModeEnabled()
            if (chatInfo.isSafeModeEnabled()) {
                // FLAG_SECURE makes the system block screenshots and screen recording of this
                // window while safe mode is on.
                activity.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
            } else {
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }

        } else {
            // With a null chatInfo only the switch is deselected; FLAG_SECURE is left as it was.
            binding.actionBar.modeSwitch.isSelected = false
        }
    }

    /**
     * Returns without a menu when accountInfo is null. chatInfo may be null and is only passed on
     * to the report dialog.
     */
    fun showChatMenu(v: View, possibleId: Int, chatInfo: ChatInfo?, accountInfo: AccountInfo?) {
        if (accountInfo == null) {
            return
        }
        val builder = PopupMenuWindow.Builder(activity)
        builder.addItem(MenuItem(ID_PROFILE, activity.getString(R.string.user_host)))
        builder.addItem(MenuItem(ID_REMARKNAME, activity.getString(R.string.remark_name)))
        builder.addItem(MenuItem(ID_UNMATCH, activity.getString(R.string.cancel_match)))
        val favTxt = BaseApp.sApp.getString(R.string.open_star)
        val unfavTxt = BaseApp.sApp.getString(R.string.close_star)
        val isFav = accountInfo.isStar
        // The label follows isStar at build time: a starred account shows close_star, otherwise
        // open_star.
        builder.addItem(MenuItem(ID_FAVORITE, if (isFav) unfavTxt else favTxt))
        // The report item is drawn in red; the other items use the defaults.
        builder.addItem(MenuItem(ID_REPORT, activity.getString(R.string.tipster), 0, Color.RED))
        builder.withMode(PopupMenuWindow.Mode.LIGHT)

        val theMenu = builder.build { item ->
            activity.dismiss2(PopupMenuWindow::class.java)
            // Each item's id is matched against the companion constants.
            when (item.itemId) {
                ID_PROFILE -> PersonalActivity.start(activity, accountInfo.uid)
                        .also { activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_static) }
                ID_REMARKNAME -> showRemarkNameDialog(possibleId)
                ID_UNMATCH -> {
                    val params = JSONObject()
                    params.put("another_id", possibleId)
                    params.put("entrance", "chat")
                    EventReporter.getInstance().track("unmatch", params)
                    LoadingDialogHelper.show(activity)
                    // The loading dialog shown above is dismissed in onUnmatchResult, which also
                    // finishes the activity on result 0.
                    FriendsManager.deleteUserAsync(possibleId, activity.add(Action1<Int> { result -> onUnmatchResult(this, result!!) }))
                }
                ID_FAVORITE -> {
                    // Requests the opposite of the current isStar. The callback is empty, so
                    // accountInfo.isStar is not updated here.
                    val fav = !accountInfo.isStar
                    FriendsManager.switchStarAsync(accountInfo.uid, fav, activity.add(Action1<Int> { }))
                }
                ID_REPORT -> {
                    showReportDialog(possibleId, chatInfo)
                }
            }
        }
        // dismiss2 with the PopupMenuWindow class runs before the new menu is registered and
        // shown, and again when an item is clicked.
        activity.dismiss2(PopupMenuWindow::class.java)
        activity.addPopupWindow(theMenu)
        theMenu.showAsDropDown(v, 0, 0, 0)
    }

    /**
     * showGreetQuestionPopup passes the id of the question being replaced, or 0 when none is held.
     */
    fun trackChangeQuestion(possibleId: Int, id:Int) {
        val params = JSONObject()
        params.put("another_id", possibleId)
        params.put("question_id", id)
        EventReporter.getInstance().track("click_change_question", params)

    }

    fun trackRandomQuestionClick(possibleId: Int) {
        val params = JSONObject()
        params.put("another_id", possibleId)
        EventReporter.getInstance().track("click_random_question", params)
    }

    /**
     * Acts only while binding.femaleTips is shown. It stores the per-uid disable flag and hides
     * the tips and the arrow. b picks the event: close_reply_bumble when true,
     * reply_bumble_disappear when false.
     */
    fun hideFemaleTips(b: Boolean) {
        val tipViDisableKey = "female_tips_is_disable_" + AccountManager.getInstance().uid
        if (ViewUtils.isShown(binding.femaleTips)) {
            AppUtils2.putBooleanPref(tipViDisableKey, true)
            ViewUtils.hide(binding.femaleTips)
            ViewUtils.hide(binding.femaleTipsArrow)
            EventReporter.getInstance().track(if (b) "close_reply_bumble" else "reply_bumble_disappear", null)
        }
    }

    fun trackCloseRandomQuestion(possibleId: Int, id:Int) {
        val params = JSONObject()
        params.put("another_id", possibleId)
        params.put("question_id", id)
        EventReporter.getInstance().track("close_random_question", params)
    }

    /**
     * Same once-per-uid pattern: the flag is stored first, so open_private_mode_female is tracked
     * at most once per uid.
     */
    fun markFemaleFirstOpenSafeMode() {
        val tipShowKey = "female_first_open_safe_mode_" + AccountManager.getInstance().uid
        if (!AppUtils2.getBooleanPref(tipShowKey, false)) {
            AppUtils2.putBooleanPref(tipShowKey, true)
            AnalyticsTracker.getInstance().track("open_private_mode_female")
        }
    }

    /**
     * Tracks the click before the dialog opens. The positive action asks the server to enable safe
     * mode for this peer.
     */
    fun showFemaleOpenSafeModeDialog(possibleId: Int, chatInfo: ChatInfo) {
        val params = JSONObject()
        params.put("another_id", possibleId)
        EventReporter.getInstance().track("private_mode_click_by_female", params)
        MessageDialog.Builder(activity)
                .setTitle(R.string.safe_mode_open)
                .setMessage(R.string.safe_mode_open_female_info)
                .setPositiveAction {
                    FriendsManager.changeSafeModeAsync(possibleId, true,
                            activity.add(Action1<Int>{
                                result : Int? ->
                                    if (result == 0) {
                                        // Only result 0 changes anything: the ChatInfo the caller
                                        // holds is set in place to safeMode 2 and re-read by
                                        // updateSafeModeIcon. A non-zero result leaves state, icon
                                        // and events untouched.
                                        markFemaleFirstOpenSafeMode()
                                        chatInfo.safeMode = 2
                                        updateSafeModeIcon(chatInfo)
                                        val params2 = JSONObject()
                                        // Inside this branch result is always 0, so fail_reason is
                                        // the string "0".
                                        params2.put("fail_reason", "" + result)
                                        params2.put("another_id", possibleId)
                                        EventReporter.getInstance().track("private_mode_open_by_female", params2)
                                    }
                            })
                    )
                }
                .create()
                .show()
    }

    /**
     * Loads the avatar and display name and wires the back arrow to onBackClick. The tag list is
     * filled only when the info card gives a job or tags.
     */
    fun bindHeader(account: AccountInfo, chat: ChatInfo) {
        Glide.with(activity).load(account.icon).into(binding.actionBar.avatar)
        binding.actionBar.name.text = account.getDisplayName()
        binding.actionBar.back.setOnClickListener { onBackClick(this, it) }
        val favs = mutableListOf<CharSequence>()
        val job = chat.infoCard?.job
        // Example: job "Engineer" and tags "Music", null, "Travel" give Engineer, Music, Travel.
        // The job always comes first and null tags are dropped.
        if (!job.isNullOrEmpty()) favs.add(job)
        val chatFavs = chat.infoCard?.favoriteList
                ?.map { it.tag }
                ?.filterNotNull()
        if (chatFavs != null && chatFavs.isNotEmpty()) {
            favs.addAll(chatFavs)
        }
        // With an empty list, the favs view's visibility is not touched here.
        if (favs.size > 0) {
            val recyclerView = binding.actionBar.favs
            ViewUtils.visible(recyclerView)
            // A horizontal staggered grid with span count 2 lays the tags out in two rows that
            // scroll sideways.
            recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL)
            recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount(): Int {
                    return favs.size
                }

                // The item layout's root must be a TextView, since the holder's itemView is cast
                // to TextView when bound.
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    (holder.itemView as TextView).text = favs[position]
                }

                override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
                    val view = LayoutInflater.from(activity).inflate(R.layout.item_favorite_tag_view, parent, false)
                    return FavoriteTagViewHolder(view)
                }
            }
        }
    }

    /**
     * Once per uid, after the first successful answer in onGreetAnswerResult. Sex 1 reports
     * ask_random_question_male, and any other value reports ask_random_question_female.
     */
    fun maybeAskFirstQuestion() {
        val key = "first_ask_question_" + AccountManager.getInstance().uid
        val result = AppUtils2.getBooleanPref(key, false)
        if (!result) {
            AppUtils2.putBooleanPref(key, true)
            val eh = if (AccountManager.getInstance().sex == 1) "ask_random_question_male" else "ask_random_question_female"
            AnalyticsTracker.getInstance().track(eh)
        }

    }

    /**
     * InflateParams is suppressed because the popup layout is inflated with a null parent.
     */
    @SuppressLint("InflateParams")
    fun showGreetQuestionPopup(v: View, possibleId: Int, uuid: String,callback: Action2<GreatQuestion, String>) {
        val popup = BasePopupWindow(activity)
        popup.setDimBackground(true)
        popup.isOutsideTouchable = false
        // Focusable so the EditText inside can receive typing.
        popup.isFocusable = true
        popup.animationStyle = R.style.PopupAnimBottom
        popup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popup.width = WindowManager.LayoutParams.MATCH_PARENT
        popup.height = WindowManager.LayoutParams.WRAP_CONTENT
        val contentView = LayoutInflater.from(v.context).inflate(R.layout.popup_great_answer, null, false)
        popup.contentView = contentView
        val question = contentView.findViewById<TextView>(R.id.question)
        val progressBar = contentView.findViewById<ProgressBar>(R.id.progress_bar)
        val reQuestion = contentView.findViewById<TextView>(R.id.change_question)
        val edit = contentView.findViewById<EditText>(R.id.edit)
        val sendIcon = contentView.findViewById<ImageView>(R.id.send_icon)
        val sendLoading = contentView.findViewById<ProgressBar>(R.id.send_loading)
        // Shared by the close, change and send handlers and by the fetch callback. It holds the
        // question on screen, or null while a fetch is pending.
        var lastQuestion: GreatQuestion? = null
        contentView.findViewById<View>(R.id.close).setOnClickListener {
            // A question id of 0 is tracked when no question is held.
            trackCloseRandomQuestion(possibleId, lastQuestion?.id ?: 0)
            popup.dismiss()
        }
        // Clears the text, shows the spinner and asks for a question, passing the current id or -1
        // when none is held. lastQuestion is set to null right after the call, so a send tapped
        // before the reply reaches the empty-question branch of onSendQuestionClick.
        val requestTask: () -> Unit = {
            question.text = ""
            ViewUtils.visible(progressBar)
            ApiTool.getGreatQuestion(lastQuestion?.id ?: -1, popup.add(Action2<Int, GreatQuestion>
            { result, q ->
                if (popup.isShowing) {
                    // Replies that arrive after the popup has closed are dropped by the isShowing
                    // check. A failed fetch still hides the spinner and shows q's text or nothing,
                    // then adds a server error toast.
                    lastQuestion = q
                    ViewUtils.hide(progressBar)
                    question.text = q?.question ?: ""
                    if (result != 0) {
                        AppUtils.showLongToast(BaseApp.sApp, R.string.sever_error)
                    }
                }
            }))
            lastQuestion = null

        }
        // The old question's id is tracked before a new one is requested.
        reQuestion.setOnClickListener {
            trackChangeQuestion(possibleId, lastQuestion?.id ?: 0)
            requestTask()
        }
        // The first question is requested before the popup is shown.
        requestTask()
        edit.addTextChangedListener(LengthLimitTextWatcher(edit, sendIcon))
        sendIcon.setOnClickListener {
            // Sending is handed to the companion handler, which takes the current lastQuestion and
            // uses requestTask to fetch one when none is held.
            onSendQuestionClick(lastQuestion, requestTask, edit, sendIcon, sendLoading, possibleId, uuid, popup, this@ChatTools, callback, it)
        }
        popup.showAtLocation(v, Gravity.BOTTOM, 0, 0)
    }

    companion object {
        /**
         * Menu item ids for showChatMenu; the values only need to differ from each other.
         */
        private const val ID_PROFILE = 1
        private const val ID_REPORT = 6
        private const val ID_REMARKNAME = 2
        private const val ID_UNMATCH = 8
        private const val ID_FAVORITE = 7

        /**
         * Runs on the close-safe-mode reply. safeMode drops to 0 only on result 0, but every reply
         * refreshes the icon and tracks the event with its code. Sex 1 picks the male event name.
         */
        private fun onSafeModeCloseResult(chatInfo: ChatInfo, tools: ChatTools, possibleId: Int, result: Int?) {
            if (result == 0) {
                chatInfo.safeMode = 0;
            }
            tools.updateSafeModeIcon(chatInfo)
            val tracker = EventReporter.getInstance()
            val action = if (AccountManager.getInstance().sex == 1)
                "private_mode_close_by_male_check" else
                "private_mode_close_by_female_click"
            val params = JSONObject()
            params.put("fail_reason", "" + result)
            params.put("another_id", possibleId)
            tracker.track(action, params)
        }

        /**
         * A null or non-zero result shows the error toast. On 0, the report is tracked as private
         * when chatInfo is non-null with safe mode on, and as normal otherwise.
         */
        private fun onReportResult(chatInfo: ChatInfo?, targetUid: Int, result: Int?) {
            val resId: Int
            if (result == 0) {
                resId = R.string.chat_report_result_success
                if (chatInfo != null && chatInfo.isSafeModeEnabled()) {
                    EventReporter.getInstance().trackPrivateReport(targetUid)
                } else {
                    EventReporter.getInstance().trackNormalReport(targetUid)
                }
            } else {
                resId = R.string.chat_report_result_error
            }
            AppUtils.showLongToast(BaseApp.sApp, resId)
        }

        /**
         * Does nothing if the popup closed before the reply. Otherwise the send icon comes back,
         * the spinner hides and the result is tracked. On 0 the answer goes to callback,
         * first-question tracking runs and the popup closes.
         */
        fun onGreetAnswerResult(thisApply: BasePopupWindow, tools: ChatTools, possibleId: Int, question: GreatQuestion, view: ImageView, bar: ProgressBar, callback: Action2<GreatQuestion, String>, answer: String?, result: Int) {
            if (thisApply.isShowing) {
                tools.trackSendQuestion(possibleId, question.id, result)
                ViewUtils.visible(view)
                ViewUtils.hide(bar)
                if (result == 0) {
                    callback.accept(question, answer)
                    tools.maybeAskFirstQuestion()
                    thisApply.dismiss()
                } else {
                    // Only 10005 and 20138 get a toast; any other failure leaves the popup open
                    // with no message.
                    when (result) {
                        10005 -> AppUtils.showLongToast(BaseApp.sApp, R.string.edit_info_must_pass_exam)
                        20138 -> AppUtils.showLongToast(BaseApp.sApp, R.string.reach_max_answerd_question)
                    }
                }
            }
        }

        /**
         * With no question held, it shows a toast and fetches one instead of sending.
         */
        fun onSendQuestionClick(lastQuestion: GreatQuestion?, requestTask: () -> Unit, text: EditText, view: ImageView, bar: ProgressBar, possibleId: Int, uuid: String, thisApply: BasePopupWindow, tools: ChatTools, callback: Action2<GreatQuestion, String>, view1: View) {
            val question = lastQuestion
            if (question == null) {
                AppUtils.showLongToast(BaseApp.sApp, R.string.send_greet_tips_emtpy)
                requestTask.invoke();
                return;
            } else {
                val s = text.text?.toString()
                // Empty or null text sends nothing and shows no message.
                if (!s.isNullOrEmpty()) {
                    // The icon is swapped for the spinner until onGreetAnswerResult swaps them
                    // back. The popup's uuid goes with every send.
                    ViewUtils.hide(view);
                    ViewUtils.visible(bar);
                    ApiTool.sendGreatQuestion(possibleId, question.id, s, uuid,
                            thisApply.add(Action1<Int>{ result: Int -> onGreetAnswerResult(thisApply, tools, possibleId, question, view, bar, callback, s, result) }))
                }
            }
        }

        /**
         * The loading dialog and toast are handled only when activity.isAlive.
         */
        private fun onRemarkNameResult(tools: ChatTools, result: Int) {
            // A toast reports success or failure, and the loading dialog from showRemarkNameDialog
            // is closed.
            if (tools.activity.isAlive) {
                LoadingDialogHelper.dismiss(tools.activity)
                val resId = if (result == 0) R.string.chat_remark_name_success else R.string.chat_remark_name_fail
                AppUtils.showLongToast(tools.activity, resId)
            }
        }

        /**
         * The activity finishes on success, but the loading dialog is dismissed only while the
         * activity is alive.
         */
        fun onUnmatchResult(tools: ChatTools, result: Int) {
            if (tools.activity.isAlive) {
                LoadingDialogHelper.dismiss(tools.activity)
            }
            if (result == 0) tools.activity.finish()
        }

        /**
         * The header's back arrow calls activity.onBackPressed.
         */
        private fun onBackClick(tools: ChatTools, view: View) {
            tools.activity.onBackPressed()
        }
    }

    /**
     * Everything here, including the tracking event, runs only when activity.isAlive.
     */
    private fun onSafeModeApplyResult(tools: ChatTools, applyText: String, possibleId: Int, uuid: String, result: Int?) {
        if (tools.activity.isAlive) {
            val params = JSONObject()
            params.put("fail_reason", "" + result)
            params.put("another_id", possibleId)
            EventReporter.getInstance().track("private_mode_application_send", params)
            LoadingDialogHelper.dismiss(tools.activity)
            // On 0 it marks the first invite and sends a local text message with applyText. The
            // message carries type 1001, the request uuid and the REQUESTING status id from
            // RequestSafeModeViewHolder.
            if (result == 0) {
                tools.maybeShowSafeModeInvite()
                val easeManager = EaseManager.getInstance(BaseApp.sApp)
                val msg = easeManager.createTextMessage(applyText, false, possibleId)
                msg.putInt("type", 1001)
                msg.putString("uuid", uuid)
                msg.putInt("status", RequestSafeModeViewHolder.Status.REQUESTING.id)
                easeManager.sendMessage(msg)
            } else {
                // Codes 20133 and 20134 have their own toasts; every other failure, null included,
                // shows popup_support_space.
                val resId =
                        if (result == 20133) {
                            R.string.popup_reasonable_f_bear_apply
                        } else if (result == 20134) {
                            R.string.popup_safe_mode_apply_reject
                        } else {
                            R.string.popup_support_space
                        }
                AppUtils.showLongToast(BaseApp.sApp, resId)
            }
        }
    }

    /**
     * Tracks the click, then the ConfirmDialog hands back applyText. The loading dialog stays
     * until onSafeModeApplyResult dismisses it while the activity is alive.
     */
    private fun showMaleSafeModeApply(possibleId: Int) {
        trackRequestSafeModeClick(possibleId)
        ConfirmDialog(activity, possibleId) { applyText ->
            LoadingDialogHelper.show(activity)
            // A fresh uuid per request goes both to requestSafeMode and into the message sent on
            // success.
            val uuid = UUID.randomUUID().toString()
            ApiTool.requestSafeMode(possibleId, uuid, activity.add(Action1<Int>{ result: Int? -> onSafeModeApplyResult(this, applyText, possibleId, uuid, result) }))
        }.show()
    }

    private fun trackRequestSafeModeClick(possibleId: Int) {
        val params = JSONObject()
        params.put("another_id", possibleId)
        EventReporter.getInstance().track("private_mode_application_click", params)
    }

}
