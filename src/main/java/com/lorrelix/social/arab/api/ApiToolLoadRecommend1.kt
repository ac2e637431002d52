package com.lorrelix.social.arab.api

import com.lorrelix.social.arab.base.WeakTriConsumer
import kotlinx.coroutines.CoroutineScope

/**
 * 加载推荐用户
 * @param callback TriConsumer  对应accept(result, msg, list)
 * @param limit 数量
 * @param lastUid uid 列表
 * @param uid 用户id
 */
suspend fun CoroutineScope.loadRecommendBlock(callback: WeakTriConsumer<Int?, String?, List<VoiceData?>?>, limit: Int, lastUid: List<Int>, uid: Int) {
    ApiTool.instance.request {

        ApiTool.getApiService().getRecommendList(ApiTool.instance.session(), limit, lastUid, uid)

    }.let {
        // The server message is forwarded alongside the list. Null data yields a null list, and a
        // non-ApiList payload throws.
        callback.accept(it.result, it.message, (it.data as ApiList<VoiceData?>?)?.list)
    }
}
