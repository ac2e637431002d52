/*
 * Logs in through Facebook: the request sends the user id and token with the literal "android",
 * the constant 40, Build.MODEL and the caller's device identifiers.
 */
package com.lorrelix.social.arab.api

import com.lorrelix.social.arab.api.ApiTool.getApiService
import android.os.Build
import com.lorrelix.social.arab.base.WeakTriConsumer

suspend fun facebookLogin(
    callback: WeakTriConsumer<Int, String, AccountInfo>,
    userId: String,
    token: String,
    devUUID: String,
    sdcardUUID: String,
    appLifeUUID: String,
    mac: String
) {
    ApiTool.instance.request {
        getApiService().loginWithFacebook(
            userId, token, "android",
            40, Build.MODEL,
            devUUID, sdcardUUID, appLifeUUID, mac
        )
    }.apply {
        // If the response carries no data, the callback gets null in place of the wrapped account.
        callback.accept(result, message, data?.wrap)
    }
}
