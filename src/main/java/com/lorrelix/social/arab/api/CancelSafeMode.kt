/*
 * Cancels safe mode for a user and device uuid using the current session.
 */
package com.lorrelix.social.arab.api

import com.lorrelix.social.arab.api.ApiTool.session
import com.lorrelix.social.arab.base.WeakConsumer

/**
 * 取消安全模式
 */
internal suspend fun cancelSafeMode(callback: WeakConsumer<Int>, uid: Int, uuid: String) {
    val result = ApiTool.instance.request({
        ApiTool.getApiService().cancelApply(session(), uid, uuid)
    })

    // Any message or data in the response is dropped.
    callback.accept(result.result)
}
