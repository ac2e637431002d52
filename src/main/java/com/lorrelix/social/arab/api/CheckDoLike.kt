/*
 * Calls the like-check endpoint with the current session and forwards only the result code to the
 * weakly held callback.
 */
package com.lorrelix.social.arab.api

import com.lorrelix.social.arab.api.ApiTool.session
import com.lorrelix.social.arab.base.WeakConsumer

/**
 * 检查点赞
 */
internal suspend fun checkDoLike(callback: WeakConsumer<Int>) {
    val result = ApiTool.instance.request({
        ApiTool.getApiService().checkDoLike(session())
    })

    callback.accept(result.result)
}
