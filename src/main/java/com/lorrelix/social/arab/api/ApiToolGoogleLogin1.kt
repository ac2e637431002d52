package com.lorrelix.social.arab.api

import android.os.Build
import com.lorrelix.social.arab.base.WeakTriConsumer
import kotlinx.coroutines.CoroutineScope

/**
 * google 登录
 * @param callback TriConsumer  对应accept(result, msg, accountInfo)
 * @param idToken idToken
 * @param devUUID 设备号
 * @param sdcardUUID sdcard 上记录的uuid
 * @param appLifeUUID  app生命周期UUID
 * @param mac mac地址
 */
suspend fun CoroutineScope.googleLoginBlock(callback: WeakTriConsumer<Int?, String?, AccountInfo?>, idToken: String, devUUID: String, sdcardUUID: String, appLifeUUID: String, mac: String) {
    ApiTool.instance.request {

        // Platform is sent as the fixed "android" and 40, with the device model from Build.MODEL.
        ApiTool.getApiService().loginWithGoogle(idToken, "android", 40, Build.MODEL, devUUID, sdcardUUID, appLifeUUID, mac)

    }.let {
        // Only the wrapped AccountInfo reaches the callback. Null data gives null, and a
        // non-ApiUserWrap payload throws ClassCastException.
        callback.accept(it.result, it.message, (it.data as ApiUserWrap<AccountInfo>?)?.wrap)
    }
}
