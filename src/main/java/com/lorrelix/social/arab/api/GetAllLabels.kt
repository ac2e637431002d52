/*
 * Fetches every label from the server, sending both the current and the default session, then
 * passes the result code and the possibly null AllTags to the callback.
 */
package com.lorrelix.social.arab.api

import com.lorrelix.social.arab.api.ApiTool.defaultSession
import com.lorrelix.social.arab.api.ApiTool.getApiService
import com.lorrelix.social.arab.api.ApiTool.session
import com.lorrelix.social.arab.base.WeakBiConsumer

//@usage:获取所有标签

suspend fun getAllLabels(callback: WeakBiConsumer<Int, AllTags?>) {
    ApiTool.instance.request {
        getApiService().getAllLabels(
            session(),
            defaultSession()
        )
    }.apply {
        callback.accept(result, data)
    }
}
