package com.lorrelix.social.arab.base

import account.AccountManager
import account.CountryCodeManager
import account.EventReporter
import com.lorrelix.social.arab.manager.call.PhoneCallManager
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import app.inject.HiltBaseApplication
import app.listeners.ActivityLifecycleAdapter
import com.lorrelix.social.arab.api.ApiTool
import com.lorrelix.social.arab.utils.AppUtils2
import java.util.UUID

/** The application: starts the account, analytics and country list, and keeps the resumed
 * activity and whether the app is in the foreground. */
class BaseApp : HiltBaseApplication() {

    override fun onCreate() {
        instance = this
        sApp = this
        super.onCreate()
        registerActivityLifecycleCallbacks(object : ActivityLifecycleAdapter() {
            override fun onActivityStarted(activity: Activity) {
                startedActivities++
            }

            override fun onActivityStopped(activity: Activity) {
                startedActivities--
            }

            override fun onActivityResumed(activity: Activity) {
                resumedActivity = activity
            }

            override fun onActivityPaused(activity: Activity) {
                if (resumedActivity === activity) resumedActivity = null
            }
        })
        AccountManager.getInstance().init(this)
        EventReporter.getInstance().initSdk(this)
        PhoneCallManager.init()
        try {
            CountryCodeManager.getInstance(this).loadCountries()
        } catch (e: Exception) {
            Log.e("BaseApp", "country list not loaded", e)
        }
    }

    companion object {
        lateinit var instance: BaseApp
        lateinit var sApp: BaseApp

        @JvmField
        var resumedActivity: Activity? = null

        private var startedActivities = 0

        /** Names this run of the app. */
        private val appUuid = UUID.randomUUID().toString()

        @JvmStatic
        fun isForeground(): Boolean = startedActivities > 0

        @JvmStatic
        fun getAppUuid(): String = appUuid

        /** Logs a login and sends the stored push token once the login's session is saved. */
        @JvmStatic
        fun trackLogin(context: Context, uid: Int) {
            Log.i("BaseApp", "login uid=$uid")
            Handler(Looper.getMainLooper()).post { reportFcmToken() }
        }

        /** Sends the last FCM token to the backend once a session exists. */
        fun reportFcmToken() {
            val token = AppUtils2.getStringPref("last_fcm_new_token")
            if (TextUtils.isEmpty(token) || !AccountManager.getInstance().isLoggedIn) return
            ApiTool.uploadGoogleMsgToken(token, WeakConsumer { })
        }
    }
}
