/*
 * Answers a safe-mode request from user uid under the current session and passes back the result
 * code.
 */
package com.lorrelix.social.arab.api

import com.lorrelix.social.arab.base.WeakConsumer

internal suspend fun replySafeMode(callback: WeakConsumer<Int>, uid: Int, agree: Boolean, uuid: String) {
    ApiTool.instance.request {
        // Agreement is sent as 2 and refusal as 1.
        ApiTool.getApiService().replySafeMode(ApiTool.session(), uid, if (agree) 2 else 1, uuid)
    }.let {
        callback.accept(it.result)
    }
}
