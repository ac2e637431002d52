/*
 * A settings screen that shows the account's display uid and sends each row to another screen:
 * password change, feedback, two web pages opened in WebViewActivity, and login after logout.
 * initView sets the bound layout as content and wires each row to its own small click handler.
 */
package com.lorrelix.social.arab.ui.personal

import account.AccountManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.ui.binding.ActivitySettingBinding
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.lorrelix.social.arab.R
import com.lorrelix.social.arab.base.BaseActivity
import com.lorrelix.social.arab.ui.feedback.FeedbackActivity
import com.lorrelix.social.arab.ui.login.LoginActivity
import com.lorrelix.social.arab.ui.login.ModifyPasswordActivity
import com.lorrelix.social.arab.ui.web.WebViewActivity
import com.lorrelix.social.arab.utils.StatusBarUtils

class SettingActivity : BaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        StatusBarUtils.setContentFitsSystemWindows(this, true)
        StatusBarUtils.setStatusBarDarkMode(this, true)
        // The view binding inflates the layout and exposes its views by id, so no findViewById
        // calls are needed.
        val binding = ActivitySettingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val account = AccountManager.getInstance().accountLiveData.value
        // When no account value is loaded yet, the uid is shown as 0.
        val uid = account?.displayUid ?: 0
        binding.uidView.text = uid.toString()
        binding.modifyPasswordView.setOnClickListener { onModifyPasswordClick(it) }
        binding.feedbackView.setOnClickListener { onFeedbackClick(it) }
        binding.agreementView.setOnClickListener { onAgreementClick(it) }
        binding.auditReasonView.setOnClickListener { onAuditFailReasonClick(it) }
        binding.logoutView.setOnClickListener { onLogoutClick(it) }
        binding.backView.setOnClickListener { onBackClick(it) }
    }

    @SensorsDataInstrumented
    private fun onModifyPasswordClick(view: View) {
        startActivity(Intent(this, ModifyPasswordActivity::class.java))
    }

    @SensorsDataInstrumented
    private fun onFeedbackClick(view: View) {
        startActivity(Intent(this, FeedbackActivity::class.java))
    }

    @SensorsDataInstrumented
    private fun onAgreementClick(view: View) {
        // Opens the page in the in-app web view with a title from a string resource; the
        // audit-reason row below works the same way.
        WebViewActivity.start(
            this,
            "https://web.example/html/act_convention/",
            getString(R.string.social_items)
        )
    }

    @SensorsDataInstrumented
    private fun onAuditFailReasonClick(view: View) {
        WebViewActivity.start(
            this,
            "https://oss.example/audit_fail_reason.html",
            getString(R.string.audit_fail_reason)
        )
    }

    @SensorsDataInstrumented
    private fun onLogoutClick(view: View) {
        // Navigation happens only when logout returns true; otherwise the user stays on this
        // screen.
        if (AccountManager.getInstance().logout()) {
            val intent = Intent(this, LoginActivity::class.java)
            // CLEAR_TASK with NEW_TASK clears every activity in the task, so the login screen
            // becomes the only one and back cannot return to signed-in screens.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
            finish()
        }
    }

    @SensorsDataInstrumented
    private fun onBackClick(view: View) {
        finish()
    }
}
