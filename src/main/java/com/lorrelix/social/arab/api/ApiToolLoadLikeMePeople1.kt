package com.lorrelix.social.arab.api

import com.lorrelix.social.arab.base.WeakBiConsumer
import kotlinx.coroutines.CoroutineScope

/**
 * 加载喜欢我的人
 * @param callback BiConsumer  对应 accept(result, List)
 * @param count 请求数量
 * @param offset 下标起始位置
 */
suspend fun CoroutineScope.loadLikeMePeopleBlock(callback: WeakBiConsumer<Int?, List<VoiceData?>?>, count: Int, offset: Int) {
    ApiTool.instance.request {

        ApiTool.getApiService().getLikeList(ApiTool.instance.session(), count, offset)

    }.let {
        // Only the inner list reaches the callback. Null data gives a null list, and a non-ApiList
        // payload throws ClassCastException.
        callback.accept(it.result, (it.data as ApiList<VoiceData?>?)?.list)
    }
}
