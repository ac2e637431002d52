package com.lorrelix.social.arab.api

/**
 * Sends the token together with ApiTool.session() to updateGoogleToken.
 */
suspend fun uploadGoogleMsgTokenRequest(
    token: String
) = ApiTool.apiService.updateGoogleToken(ApiTool.session(), token)
