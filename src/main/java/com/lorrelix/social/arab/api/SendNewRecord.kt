/*
 * Submits a new record (duration, url, gate) and hands the result code, message and rank to the
 * callback. sendNewRecord runs sendNewRecordResult through request inside ApiTool.launchIO, and
 * the helper reads the session and calls addVoice.
 */
package com.lorrelix.social.arab.api

import com.lorrelix.social.arab.api.ApiTool.getApiService
import com.lorrelix.social.arab.api.ApiTool.request
import com.lorrelix.social.arab.api.ApiTool.session
import com.lorrelix.social.arab.base.WeakTriConsumer

/**
 * 提交新的成绩
 * @param callback (result, msg, rank)
 */
fun sendNewRecord(
    callback: WeakTriConsumer<Int, String?, Int?>,
    duration: Int,
    url: String,
    gate: Int
) {
    ApiTool.launchIO {
        val r = request { sendNewRecordResult(duration, url, gate) }
        // rank stays null when the response carries no data.
        val rank = r.data?.rank
        callback.accept(r.result, r.message, rank)
    }
}

private suspend fun sendNewRecordResult(
    duration: Int,
    url: String,
    gate: Int,
): ApiResult<Rank> {
    val session = session()
    return getApiService().addVoice(
        session,
        duration,
        url,
        gate
    )
}
