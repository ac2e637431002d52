/*
 * Sends the user into real-person verification or tells them they are already verified.
 * startVerify reads the cached account info and branches on isReal: a verified account gets a
 * one-button dialog, and anyone else gets this activity. Each branch reports a different analytics
 * event depending on the account's sex value. The activity hosts a VerifyFragment built with the
 * INNER position, sets the status bar, and records that the page was entered.
 */
package com.lorrelix.social.arab.ui.real

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.arab.widget.ConfirmDialog
import account.AccountManager
import account.EventReporter
import com.lorrelix.social.arab.R
import com.lorrelix.social.arab.api.AccountInfo
import com.lorrelix.social.arab.utils.StatusBarUtils
import dagger.hilt.android.AndroidEntryPoint
import views.ViewUtils

/**
 * 真人认证
 */
@AndroidEntryPoint
class RealVerifyActivity : Hilt_RealVerifyActivity() {


    companion object {
        @JvmStatic
        fun startVerify(activity: Activity) {
            val manager = AccountManager.getInstance()
            // A null value, meaning no account info yet, counts as unverified and opens the
            // verification screen.
            val info = manager.accountLiveData.value as AccountInfo?
            if (info != null && info.isReal) {
                showConfirmDialog(activity)
                // For an account that is already verified, an event is reported only when sex is
                // not 1. When sex is 1, the dialog shows and nothing is tracked.
                if (manager.sex != 1)
                    EventReporter.getInstance().trackSeniorVerification(false, "verified")
            } else {
                activity.startActivity(Intent(activity, RealVerifyActivity::class.java))
                // The screen is always opened first, and then one of two start events is reported
                // according to sex.
                if (manager.sex == 1) {
                    EventReporter.getInstance().trackVerificationStart()
                } else {
                    EventReporter.getInstance().trackSeniorVerification(true, "success")
                }
            }
        }

        /**
         * ConfirmDialog is left showing only the title, close and confirm controls. Any click just
         * dismisses it, so the dialog changes no state.
         */
        fun showConfirmDialog(activity: Activity) {
            ConfirmDialog.Builder(activity)
                .setConfig { dialog ->
                    with(dialog) {
                        title.setText(R.string.you_are_real_already)
                        ViewUtils.gone(explain)
                        ViewUtils.visible(close)
                        confirm.setText(R.string.verify_success_confirm)
                        ViewUtils.gone(cancel)
                    }
                }
                .setClickListener { dialog, position ->
                    dialog.dismiss()
                }
                .build()
                .show()
        }
    }

    override fun createFragment(): Fragment {
        return VerifyFragment.newInstance(VerifyFragment.AppPos.INNER)
    }

    override fun onInitialize(savedInstanceState: Bundle?) {
        super.onInitialize(savedInstanceState)
        StatusBarUtils.setContentFitsSystemWindows(this, true)
        StatusBarUtils.setStatusBarDarkMode(this, true)
        EventReporter.getInstance().trackEnterVerificationPage()
    }
}
