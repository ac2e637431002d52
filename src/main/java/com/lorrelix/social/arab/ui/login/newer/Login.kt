/*
 * Shows a cancelable dialog saying that login verification could not reach the user, and offers
 * verification by a person or other ways to log in. It reports which choice the user took.
 */
package com.lorrelix.social.arab.ui.login.newer

import account.EventReporter
import android.app.Activity
import com.lorrelix.social.arab.R
import com.lorrelix.social.arab.ui.web.WebViewActivity
import views.hideIfEmpty
import app.arab.widget.ConfirmDialog

fun showLoginUnreachableDialog(activity: Activity, titleRes: Int) {
    ConfirmDialog.Builder(activity)
        .setConfig { d ->
            d.title.setText(titleRes)
            d.explain.setText(R.string.send_verify_unreachable_content)
            d.confirm.setText(R.string.verify_by_human)
            d.cancel.setText(R.string.other_way_login)
            d.close.hideIfEmpty()
            d.setCancelable(true)
            d.setCanceledOnTouchOutside(true)
        }
        .setClickListener { d, r ->
            d.dismiss()
            // 1: confirm button, anything else: other ways to log in
            if (r == 1) {
                // Confirm opens a fixed verification page in WebViewActivity, titled with the same
                // verify_by_human string as the button.
                val url = "https://app.example/html/verify/"
                WebViewActivity.startWithOptions(activity, url, activity.getString(R.string.verify_by_human), true)
                EventReporter.getInstance().track("click_login_by_verification", null)
            } else {
                EventReporter.getInstance().track("click_other_ways_to_login", null)
            }
        }
        .build()
        .show()
    // This runs right after show(), so the display event is recorded once per call, whatever the
    // user later picks.
    EventReporter.getInstance().track("show_login_unreachable_window", null)
}
