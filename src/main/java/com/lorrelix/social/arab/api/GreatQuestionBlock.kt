/*
 * Builds a suspend block that fetches a random question for the session and default session with
 * lastId, then reports result and data to the callback.
 */
package com.lorrelix.social.arab.api

import com.lorrelix.social.arab.base.WeakBiConsumer
import kotlinx.coroutines.CoroutineScope

/**
 * The returned lambda is only a value: no request is sent until it is run, for example by launch
 * in a CoroutineScope.
 */
fun greatQuestionBlock(callback: WeakBiConsumer<Int?, GreatQuestion?>,
                       lastId: Int): suspend CoroutineScope.() -> Unit = {
    val result = ApiTool.request(block = {
        ApiTool.getApiService().getRandomQuestion(ApiTool.session(), ApiTool.defaultSession(), lastId)
    })
    callback.accept(result.result, result.data)
}
