/*
 * Hosts the new-user registration flow in a Hilt-injected activity whose first fragment depends on
 * the account's current loginStep. start launches it with a from extra. onInitialize sets up the
 * status bar and reports the page view, and createFragment hands the latest account step to
 * createStepFragment.
 */
package com.lorrelix.social.arab.ui.login.newer

import account.AccountManager
import account.EventReporter
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorrelix.social.arab.ui.real.VerifyFragment
import com.lorrelix.social.arab.utils.StatusBarUtils
import dagger.hilt.android.AndroidEntryPoint
import kotlin.jvm.JvmStatic

@AndroidEntryPoint
class NewerActivity : Hilt_NewerActivity() {

    companion object {
        @JvmStatic
        fun start(activity: Activity, from: String) {
            val intent = Intent(activity, NewerActivity::class.java)
            intent.putExtra("from", from)
            activity.startActivity(intent)
        }
    }

    /**
     * Maps a step to its fragment: verify gives the register-mode VerifyFragment and profile gives
     * BasicInfoFragment. A null step or any other value throws IllegalStateException.
     */
    fun createStepFragment(step: String?): Fragment {
        return when (step) {
            "verify" -> {
                VerifyFragment.newInstance(VerifyFragment.AppPos.REGISTER)
            }
            "profile" -> {
                BasicInfoFragment.newInstance()
            }
            else -> throw IllegalStateException("not support $step")
        }
    }

    override fun onInitialize(savedInstanceState: Bundle?) {
        super.onInitialize(savedInstanceState)
        StatusBarUtils.setContentFitsSystemWindows(this, true)
        StatusBarUtils.setStatusBarDarkMode(this, true)
        EventReporter.getInstance().trackRealManRegisterPage()
    }

    override fun createFragment(): Fragment {
        // A missing account value makes the step null, which createStepFragment rejects with an
        // exception.
        val info = AccountManager.getInstance().accountLiveData.value
        return createStepFragment(info?.loginStep)
    }
}
