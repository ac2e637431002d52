/*
 * Logs in with an account number and password through the shared API service, then hands the
 * outcome to a weakly held callback.
 */
package com.lorrelix.social.arab.api

import com.lorrelix.social.arab.base.WeakTriConsumer

/**
 * 账号登录
 */
internal suspend fun accountLogin(callback: WeakTriConsumer<Int, String?, AccountInfo?>,
                                  account: Long,
                                  password: String,
                                  countryCode: String,
                                  devUUID: String,
                                  sdcardUUID: String,
                                  appLifeUUID: String,
                                  mac: String) {

    val result = ApiTool.instance.request({
        // Along with the caller's identifiers, it sends a fixed platform string, a constant and
        // the device model; unlike the calls below, no session() value is passed.
        ApiTool.getApiService().loginWithAccount(account, password, countryCode, "android", 40, android.os.Build.MODEL,
                devUUID, sdcardUUID, appLifeUUID, mac)
    })

    // The callback gets the code, the message and the wrapped account info, or null without data.
    callback.accept(result.result, result.message, result.data?.wrap)
}
