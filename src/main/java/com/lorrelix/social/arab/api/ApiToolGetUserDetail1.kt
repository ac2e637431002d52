package com.lorrelix.social.arab.api

import com.lorrelix.social.arab.base.WeakBiConsumer
import kotlinx.coroutines.CoroutineScope

/**
 * 获取用户详情
 * @param callback BiConsumer 对应 accept(result, detail)
 * @param uid 用户id
 */
suspend fun CoroutineScope.getUserDetailBlock(callback: WeakBiConsumer<Int?, UserDetail?>, uid: Int) {
    ApiTool.instance.request {

        ApiTool.getApiService().getUserInfo(ApiTool.instance.session(), uid, ApiTool.instance.defaultSession())

    }.let {
        // Result code and detail are forwarded unchecked, so the callback must handle a null
        // detail.
        callback.accept(it.result, it.data)
    }
}
