/*
 * Builds a suspend block that requests tag info for uid with the current session, then passes the
 * response's result and data to the callback.
 */
package com.lorrelix.social.arab.api

import com.lorrelix.social.arab.base.WeakBiConsumer
import kotlinx.coroutines.CoroutineScope

fun impressTagsBlock(callback: WeakBiConsumer<Int?, AllImpressTag?>,
                     uid: Int): suspend CoroutineScope.() -> Unit = {
    val result = ApiTool.request(block = {
        ApiTool.getApiService().getTagInfo(ApiTool.session(), uid)
    })
    callback.accept(result.result, result.data)
}
