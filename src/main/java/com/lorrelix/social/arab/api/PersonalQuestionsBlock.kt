/*
 * Builds a suspend block that loads the personal answers for both sessions and gives the callback
 * the result and the answer list.
 */
package com.lorrelix.social.arab.api

import com.lorrelix.social.arab.base.WeakBiConsumer
import kotlinx.coroutines.CoroutineScope

fun personalQuestionsBlock(callback: WeakBiConsumer<Int?, List<UserQA?>?>): suspend CoroutineScope.() -> Unit = {
    val result = ApiTool.request(block = {
        ApiTool.getApiService().getPersonalAnswers(ApiTool.session(), ApiTool.defaultSession())
    })
    callback.accept(result.result, result.data?.list)
}
