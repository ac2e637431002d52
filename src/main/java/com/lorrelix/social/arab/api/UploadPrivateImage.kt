/*
 * Uploads private image parts and reports the result code and the returned url.
 */
package com.lorrelix.social.arab.api

import com.lorrelix.social.arab.base.WeakBiConsumer
import okhttp3.MultipartBody

suspend fun uploadPrivateImage(
    callback: WeakBiConsumer<Int, String?>,
    parts: List<MultipartBody.Part>
) {
    ApiTool.request { uploadPrivateImageRequest(parts) }.let {
        // When the response has no data, the callback receives a null url.
        callback.accept(it.result, it.data?.url)
    }
}
