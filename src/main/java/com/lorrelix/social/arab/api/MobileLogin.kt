/*
 * Logs in with a mobile number and code through the shared ApiTool request, then passes the result
 * code, message and wrapped account info to a weak callback.
 */
package com.lorrelix.social.arab.api

import android.os.Build
import com.lorrelix.social.arab.base.WeakTriConsumer

internal suspend fun mobileLogin(callback: WeakTriConsumer<Int, String, AccountInfo?>, mobile: Long, code: Int, countryCode: String, devUUID: String, sdcardUUID: String, appLifeUUID: String, mac: String) {
    ApiTool.instance.request {
        ApiTool.getApiService().loginWithMobile(mobile, code, countryCode, "android", 40, Build.MODEL, devUUID, sdcardUUID, appLifeUUID, mac)
    }.let {
        // The account info is null when the response carries no data.
        callback.accept(it.result, it.message, it.data?.wrap)
    }
}
