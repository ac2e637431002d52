package com.lorrelix.social.arab.ui.personal

import account.AccountManager
import com.lorrelix.social.arab.R
import app.arab.widget.InputDialog
import app.arab.widget.LoadingDialogHelper
import com.lorrelix.social.arab.api.UserDetail
import com.lorrelix.social.arab.base.BaseApp
import com.lorrelix.social.arab.base.WeakConsumer
import com.lorrelix.social.arab.utils.AppUtils

class EditNicknameResult(
        private val user: UserDetail,
        private val activity: EditInfoActivity
) : (InputDialog, Boolean) -> Unit {
    override fun invoke(d: InputDialog, confirmed: Boolean) {
        if (confirmed) {
            val newNick = d.input.text.toString().trim()
            // An empty name after trimming shows a toast and keeps the dialog open; no request is
            // sent.
            if (newNick.isEmpty()) {
                AppUtils.showLongToast(BaseApp.instance, R.string.nickname_length_remind)
                return
            }
            // A cancelled or unchanged name only closes the dialog.
            if (newNick != user.nickname) {
                d.dismiss()
                LoadingDialogHelper.show(activity)
                AccountManager.getInstance().updateNickname(newNick, activity.add(WeakConsumer<Int> {
                    // The loading dialog is dismissed here only while the activity is alive.
                    if (activity.isAlive()) {
                        LoadingDialogHelper.dismiss(activity)
                    }
                    // Only a result of 0 decrements remain, so the hint shown in EditNicknameSetup
                    // stays in step. The saved account has already rebound the screen to a copy
                    // of the detail, so the copy now shown takes the count.
                    if (it == 0) {
                        AccountManager.getInstance().userStateLiveData.value?.detail?.remain = user.remain - 1
                    }
                }))
                return
            }
        }
        d.dismiss()
    }
}
