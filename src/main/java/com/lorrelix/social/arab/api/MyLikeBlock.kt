/*
 * Builds a suspend block that loads the session's like info and passes the response's result and
 * data on to the callback.
 */
package com.lorrelix.social.arab.api

import com.lorrelix.social.arab.base.WeakBiConsumer
import kotlinx.coroutines.CoroutineScope

fun myLikeBlock(callback: WeakBiConsumer<Int?, LikemeInfo?>): suspend CoroutineScope.() -> Unit = {
    val result = ApiTool.request(block = {
        ApiTool.getApiService().getMyLikeInfo(ApiTool.session())
    })
    callback.accept(result.result, result.data)
}
