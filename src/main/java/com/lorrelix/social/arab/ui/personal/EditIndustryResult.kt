/*
 * Handles the industry InputDialog result. If the dialog is confirmed and the trimmed text differs
 * from the current industry, it sends that text, with the company unchanged, through
 * updateWorkInfo while a loading dialog shows. Every other case only dismisses the input dialog.
 */
package com.lorrelix.social.arab.ui.personal

import account.AccountManager
import app.arab.widget.InputDialog
import app.arab.widget.LoadingDialogHelper
import com.lorrelix.social.arab.base.WeakAction

class EditIndustryResult(
        private val industry: String,
        private val activity: EditInfoActivity,
        private val company: String
) : (InputDialog, Boolean) -> Unit {
    override fun invoke(d: InputDialog, confirmed: Boolean) {
        if (confirmed) {
            val newIndustry = d.input.text.toString().trim()
            // The comparison uses trimmed text, so " Retail " against "Retail" sends nothing,
            // while an empty input still differs from a non-empty industry and is sent.
            if (newIndustry != industry) {
                d.dismiss()
                LoadingDialogHelper.show(activity)
                AccountManager.getInstance().updateWorkInfo(
                        company,
                        newIndustry,
                        activity.add(WeakAction {
                            // The loading dialog is dismissed here only while the activity is alive.
                            if (activity.isAlive()) {
                                LoadingDialogHelper.dismiss(activity)
                            }
                        })
                )
                return
            }
        }
        d.dismiss()
    }
}
