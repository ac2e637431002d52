/*
 * Uploads gesture image parts through ApiTool.request, then passes the result code and data to the
 * weak callback.
 */
package com.lorrelix.social.arab.api

import com.lorrelix.social.arab.base.WeakBiConsumer
import okhttp3.MultipartBody

suspend fun uploadGestureImage(
    callback: WeakBiConsumer<Int, GestureResult?>,
    parts: List<MultipartBody.Part>
) {
    ApiTool.request { UploadGestureImageResult(parts)() }.let {
        callback.accept(it.result, it.data)
    }
}
