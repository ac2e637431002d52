package com.lorrelix.social.arab.api

import com.lorrelix.social.arab.api.ApiTool.session
import android.content.Context
import com.lorrelix.social.arab.base.WeakBiConsumer

/**
 * 检查环境安全，上报 files 目录路径
 */
internal suspend fun checkEnumSafe(callback: WeakBiConsumer<Int, Boolean?>, context: Context) {
    val result = ApiTool.instance.request({
        // The path is read inside the request block, at the time of the call.
        val path: String = context.filesDir.path
        ApiTool.getApiService().checkPackage(session(), path)
    })
    // isExit is null when the response carries no data, so the callback may receive null.
    callback.accept(result.result, result.data?.isExit)
}
