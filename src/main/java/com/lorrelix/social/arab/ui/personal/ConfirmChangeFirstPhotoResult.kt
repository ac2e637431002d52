/*
 * Dismisses the ConfirmDialog, then passes true to the callback and logs the change event when
 * which is 1; any other value passes false and logs the not-change event.
 */
package com.lorrelix.social.arab.ui.personal

import account.AnalyticsTracker
import app.arab.widget.ConfirmDialog

class ConfirmChangeFirstPhotoResult(private val callback: (Boolean) -> Unit) : (ConfirmDialog, Int) -> Unit {
    override fun invoke(d: ConfirmDialog, which: Int) {
        d.dismiss()
        if (which == 1) {
            callback(true)
            AnalyticsTracker.getInstance().track("verification_invalid_window_change_check")
        } else {
            callback(false)
            AnalyticsTracker.getInstance().track("verification_invalid_window_not_change")
        }
    }
}
