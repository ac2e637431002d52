/*
 * Handles the company InputDialog result. If the dialog is confirmed and the trimmed text differs
 * from the current company, it sends that text, with the industry unchanged, through
 * updateWorkInfo while a loading dialog shows. Every other case only dismisses the input dialog.
 */
package com.lorrelix.social.arab.ui.personal

import account.AccountManager
import app.arab.widget.InputDialog
import app.arab.widget.LoadingDialogHelper
import com.lorrelix.social.arab.base.WeakAction

class EditCompanyResult(
        private val company: String,
        private val activity: EditInfoActivity,
        private val industry: String
) : (InputDialog, Boolean) -> Unit {
    override fun invoke(d: InputDialog, confirmed: Boolean) {
        if (confirmed) {
            val newCompany = d.input.text.toString().trim()
            // The comparison uses trimmed text, so " Acme " against "Acme" sends nothing, while an
            // empty input still differs from a non-empty company and is sent.
            if (newCompany != company) {
                d.dismiss()
                LoadingDialogHelper.show(activity)
                AccountManager.getInstance().updateWorkInfo(
                        newCompany,
                        industry,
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
