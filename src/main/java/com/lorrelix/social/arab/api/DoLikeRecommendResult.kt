package com.lorrelix.social.arab.api

/**
 * Sends a like or unlike for the recommended user [uid].
 */
internal class DoLikeRecommendResult (
    private val uid: Int, private val like: Boolean
) {
    /**
     * Not wrapped in ApiTool.request; the raw call result goes straight to the caller.
     */
    suspend operator fun invoke() =
        ApiTool.getApiService().doLike(ApiTool.session(), uid, like)
}
