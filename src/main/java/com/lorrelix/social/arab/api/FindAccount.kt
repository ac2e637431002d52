package com.lorrelix.social.arab.api

import com.lorrelix.social.arab.api.ApiTool.getApiService
import com.lorrelix.social.arab.base.WeakTriConsumer

suspend fun findAccount(
    callback: WeakTriConsumer<Int, String, FindAccount?>,
    uid: Int,
    token: String,
    data: String
) {
    ApiTool.instance.request {
        getApiService().verifyFindAccount(uid, token, data)
    }.apply {
        // this.data picks the response field; plain data would be the parameter.
        callback.accept(result, message, this.data)
    }
}
