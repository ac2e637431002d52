package com.lorrelix.social.arab.api

import com.lorrelix.social.arab.base.WeakBiConsumer

/**
 * @usage 关注或取消关注
 *
 * @param callback 回调函数
 * @param uid 目标用户id
 * @param like true 为关注，false为取消关注
 */
suspend fun doLikeRecommend(
    callback: WeakBiConsumer<Int, AccountInfo>,
    uid: Int,
    like: Boolean
) {
    ApiTool.instance.request {
        DoLikeRecommendResult(uid, like)()
    }.apply {
        // Runs after the request; the account is null when the response has no data.
        callback.accept(result, data?.wrap)
    }
}
