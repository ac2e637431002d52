/*
 * Fetches chat info for one user and returns the service's ApiResult directly, without
 * ApiTool.instance.request or a callback.
 */
package com.lorrelix.social.arab.api

import com.lorrelix.social.arab.api.ApiTool.defaultSession
import com.lorrelix.social.arab.api.ApiTool.getApiService
import com.lorrelix.social.arab.api.ApiTool.session

suspend fun getChatInfo(uid: Int): ApiResult<ChatInfo> {
    return getApiService().getChatInfo(session(), defaultSession(), uid)
}
