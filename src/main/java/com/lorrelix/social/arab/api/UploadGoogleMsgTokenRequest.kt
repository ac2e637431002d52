/*
 * Builds the raw token update call, passing the current session before the token.
 */
package com.lorrelix.social.arab.api

suspend fun uploadGoogleMsgTokenRequest(
    token: String
) = ApiTool.getApiService().updateGoogleToken(ApiTool.session(), token)
