/*
 * Builds a suspend block that fetches the session's switches and reports the result and the
 * RealState list, or null, to the callback.
 */
package com.lorrelix.social.arab.api

import com.lorrelix.social.arab.base.WeakBiConsumer
import kotlinx.coroutines.CoroutineScope

fun realStateBlock(callback: WeakBiConsumer<Int?, List<RealState>?>): suspend CoroutineScope.() -> Unit = {
    val result = ApiTool.request(block = {
        ApiTool.getApiService().getSwitches(ApiTool.session())
    })
    callback.accept(result.result, result.data?.list)
}
