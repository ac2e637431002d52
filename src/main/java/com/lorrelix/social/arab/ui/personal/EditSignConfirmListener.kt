/*
 * Handles the signature input dialog closing. Cancel or an unchanged signature ends the handling.
 * Otherwise a loading dialog shows while AccountManager saves the new text, and a WeakAction
 * callback registered through activity.add hides it.
 */
package com.lorrelix.social.arab.ui.personal

import account.AccountManager
import app.arab.widget.InputDialog
import app.arab.widget.LoadingDialogHelper
import com.lorrelix.social.arab.api.UserDetail
import com.lorrelix.social.arab.base.WeakAction

internal class EditSignConfirmListener(private val user: UserDetail, private val activity: EditInfoActivity) : ((InputDialog, Boolean) -> Unit) {
    override operator fun invoke(d: InputDialog, ok: Boolean) {
        d.dismiss()
        if (!ok) {
            return
        }

        val sign = d.getInput().getText().toString().trim()
        // The input is trimmed before comparing, so typing "hi " when "hi" is stored sends no
        // request.
        if (sign == user.sign) {
            return
        }

        LoadingDialogHelper.show(activity)
        val manger = AccountManager.getInstance()
        manger.updateSignature(sign, activity.add(WeakAction {
            dismissLoadingIfActive(activity)
        }))
    }

    companion object {
        private fun dismissLoadingIfActive(activity: EditInfoActivity) {
            if (activity.isAlive) {
                LoadingDialogHelper.dismiss(activity)
            }
        }
    }
}
