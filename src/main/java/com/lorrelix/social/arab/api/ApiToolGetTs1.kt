/*
 * Fetches the server's ts value and passes it to the callback with code 0, or Int.MIN_VALUE and 0
 * on failure.
 */
package com.lorrelix.social.arab.api

import com.lorrelix.social.arab.base.WeakBiConsumer
import kotlinx.coroutines.CoroutineScope

/**
 * ts
 */
suspend fun CoroutineScope.getTsBlock(callback: WeakBiConsumer<Int?, Int?>) {
    try {
        val apiResult = ApiTool.getApiService().fetchUrl("api/sys/ts/")
        // The !! turns a null response into an exception, so it is reported as a failure below.
        callback.accept(0, apiResult!!.ts)
    } catch (e: Exception) {
        callback.accept(Int.MIN_VALUE, 0)
    }
}
