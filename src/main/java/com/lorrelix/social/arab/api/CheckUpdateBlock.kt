package com.lorrelix.social.arab.api

import android.os.Build
import com.lorrelix.social.arab.base.WeakBiConsumer
import kotlinx.coroutines.CoroutineScope

/**
 * Requests update info for [uuid] and hands the result code and data to [callback].
 */
internal class CheckUpdateBlock(
    private val callback: WeakBiConsumer<Int, UpdateInfo?>,
    private val uuid: String
) {
    suspend operator fun CoroutineScope.invoke() {
        val response = ApiTool.request {
            // Sends uuid with the device model from Build.MODEL and the platform string "android".
            ApiTool.getApiService().checkUpdate(
                ApiTool.session(), 40, "android", uuid, Build.MODEL
            )
        }
        // Data is nullable, so receivers must handle null.
        callback.accept (
            response.result,
            response.data
        )
    }
}
