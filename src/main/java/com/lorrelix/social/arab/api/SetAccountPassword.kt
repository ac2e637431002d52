/*
 * Sets the account password: the helper sends the session and password to setPassword, run by
 * request inside ApiTool.launchIO.
 */
package com.lorrelix.social.arab.api

import com.lorrelix.social.arab.api.ApiTool.getApiService
import com.lorrelix.social.arab.api.ApiTool.request
import com.lorrelix.social.arab.api.ApiTool.session
import com.lorrelix.social.arab.base.WeakConsumer

/**
 * 设置账号密码
 */
fun setAccountPassword(callback: WeakConsumer<Int>, password: String) {
    ApiTool.launchIO {
        val r = request { setAccountPasswordResult(password) }
        // Only the result code reaches the callback; the response data, typed as Any, is ignored.
        callback.accept(r.result)
    }
}

private suspend fun setAccountPasswordResult(password: String): ApiResult<Any> {
    val session = session()
    return getApiService().setPassword(session, password)
}
