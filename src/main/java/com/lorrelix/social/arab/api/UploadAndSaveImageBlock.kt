package com.lorrelix.social.arab.api

import com.lorrelix.social.arab.base.WeakBiConsumer
import okhttp3.MultipartBody

class UploadAndSaveImageBlock(
    private val callback: WeakBiConsumer<Int, UploadResult>,
    private val parts: List<MultipartBody.Part>
) {

    suspend operator fun invoke() {
        val result = ApiTool.instance.request { UploadAndSaveImageResult(parts)() }
        // Suspends until the request returns, then passes code and data to the callback without
        // filtering.
        callback.accept(result.result, result.data)
    }
}
