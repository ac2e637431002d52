package com.lorrelix.social.arab.api

import com.lorrelix.social.arab.base.WeakConsumer
import kotlinx.coroutines.CoroutineScope

/**
 * Deletes the answer with [id] and hands the result code to [callback].
 */
internal class DeleteQuestionBlock (
    private val callback: WeakConsumer<Int>,
    private val id: Int
) {
    suspend operator fun CoroutineScope.invoke() {
        // Only the result code reaches the callback; any response data from deletePersonalAnswer
        // is dropped.
        callback.accept  (
            ApiTool.request {
                ApiTool.getApiService().deletePersonalAnswer(ApiTool.session(), id)
            }.result
        )
    }
}
