package com.lorrelix.social.arab.api

import com.lorrelix.social.arab.base.WeakConsumer
import kotlinx.coroutines.CoroutineScope

/**
 * Deletes the user's voice and hands the result code to [callback].
 */
internal class DeleteVoiceBlock(
    private val callback: WeakConsumer<Int>
) {
    suspend operator fun CoroutineScope.invoke() {
        // Needs only the session; the callback gets just the result code, never response data.
        callback.accept (
            ApiTool.request { ApiTool.getApiService().deleteVoice(ApiTool.session()) }.result
        )
    }
}
