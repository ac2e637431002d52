/*
 * Reports user uid with the given types, remark and image list under the current session, and
 * passes only the result code to the callback.
 */
package com.lorrelix.social.arab.api

import com.lorrelix.social.arab.base.WeakConsumer

internal suspend fun report(callback: WeakConsumer<Int>, uid: Int, types: String, remark: String, images: List<String>) {
    ApiTool.instance.request {
        ApiTool.getApiService().reportUser(ApiTool.session(), uid, types, remark, images, 0, 0, 0)
    }.let {
        callback.accept(it.result)
    }
}
