package com.lorrelix.social.arab.api

suspend fun getChatInfo(uid: Int): ApiResult<ChatInfo> {
    // Skips ApiTool.request, so the caller gets the ApiResult directly instead of a callback.
    return getApiService().getChatInfo(sessionOf(), defaultSessionOf(), uid)
}
