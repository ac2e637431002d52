package com.lorrelix.social.arab.api

import com.lorrelix.social.arab.base.WeakBiConsumer
import kotlinx.coroutines.CoroutineScope

/**
 * Creates a custom [tag] and hands the result code and the created tag to [callback].
 */
internal class CreateTagsBlock(
    private val callback: WeakBiConsumer<Int, BasicTag?>,
    private val tag: String
) {
    suspend operator fun CoroutineScope.invoke() {
        val response = ApiTool.request {
            ApiTool.getApiService().addCustomLabel(
                ApiTool.session(), tag
            )
        }
        // Only the nested tag is handed on; when data is null, the safe call passes null with the
        // result code.
        callback.accept(
            response.result,
            response.data?.tag
        )
    }
}
