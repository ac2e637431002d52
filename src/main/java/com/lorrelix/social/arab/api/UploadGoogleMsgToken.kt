/*
 * Sends a messaging token through ApiTool.request and reports only the integer result code to the
 * callback.
 */
package com.lorrelix.social.arab.api

import com.lorrelix.social.arab.base.WeakConsumer

suspend fun uploadGoogleMsgToken(
    callback: WeakConsumer<Int>,
    token: String
) {
    ApiTool.request { uploadGoogleMsgTokenRequest(token) }.let {
        callback.accept(it.result)
    }
}
