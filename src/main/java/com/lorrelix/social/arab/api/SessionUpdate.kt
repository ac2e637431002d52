/*
 * Refreshes the account's session state. sessionUpdate runs sessionUpdateResult through request
 * inside ApiTool.launchIO. The helper sends the session, the device model and the caller's
 * identifiers to getMyInfo, and the callback gets the result code, message and AccountInfo.
 */
package com.lorrelix.social.arab.api

import com.lorrelix.social.arab.api.ApiTool.getApiService
import com.lorrelix.social.arab.api.ApiTool.request
import com.lorrelix.social.arab.api.ApiTool.session
import android.os.Build
import com.lorrelix.social.arab.base.WeakTriConsumer

/**
 * 更新会话状态
 * @param callback (result. msg, accountInfo)
 */
fun sessionUpdate(
    callback: WeakTriConsumer<Int, String?, AccountInfo?>,
    devUUID: String,
    sdcardUUID: String,
    appLifeUUID: String,
    mac: String,
) {
    ApiTool.launchIO {
        val r = request { sessionUpdateResult(devUUID, sdcardUUID, appLifeUUID, mac) }
        // AccountInfo comes from the wrap field of the response data, so it is null when data is
        // absent.
        val accountInfo = r.data?.wrap
        callback.accept(r.result, r.message, accountInfo)
    }
}

private suspend fun sessionUpdateResult(
    devUUID: String,
    sdcardUUID: String,
    appLifeUUID: String,
    mac: String,
): ApiResult<ApiUserWrap<AccountInfo>> {
    val session = session()
    return getApiService().getMyInfo(
        session,
        40,
        Build.MODEL,
        devUUID,
        sdcardUUID,
        appLifeUUID,
        mac,
    )
}
