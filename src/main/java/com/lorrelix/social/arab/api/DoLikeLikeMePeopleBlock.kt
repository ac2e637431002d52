package com.lorrelix.social.arab.api

import com.lorrelix.social.arab.base.WeakBiConsumer
import kotlinx.coroutines.CoroutineScope

/**
 * Sends a like or unlike for [uid] and hands the result code and account to [callback].
 */
internal class DoLikeLikeMePeopleBlock(
    private val callback: WeakBiConsumer<Int, AccountInfo?>,
    private val uid: Int, private val like: Boolean
) {
    suspend operator fun CoroutineScope.invoke() {

        val response = ApiTool.request {
            // The same call serves both actions; like picks which.
            ApiTool.getApiService().doMyLike(
                ApiTool.session(), uid, like
            )
        }
        // A null data gives a null account through the safe call.
        callback.accept  (
            response.result,
            response.data?.wrap
        )

    }
}
