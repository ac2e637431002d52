/*
 * Sends the old and new password with the current session through ApiTool and passes only the
 * result code to the callback.
 */
package com.lorrelix.social.arab.api

import com.lorrelix.social.arab.base.WeakConsumer

internal suspend fun modifyPassword(callback: WeakConsumer<Int>, oldPassword: String, newPassword: String) {
    ApiTool.instance.request {
        ApiTool.getApiService().editPassword(ApiTool.session(), oldPassword, newPassword)
    }.let {
        callback.accept(it.result)
    }
}
