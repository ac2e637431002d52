/*
 * Uploads audio parts and reports the result code and the returned url, which is null when there
 * is no data.
 */
package com.lorrelix.social.arab.api

import com.lorrelix.social.arab.base.WeakBiConsumer
import okhttp3.MultipartBody

suspend fun uploadVoice(
    callback: WeakBiConsumer<Int, String?>,
    parts: List<MultipartBody.Part>
) {
    ApiTool.request { uploadVoiceRequest(parts) }.let {
        callback.accept(it.result, it.data?.url)
    }
}
