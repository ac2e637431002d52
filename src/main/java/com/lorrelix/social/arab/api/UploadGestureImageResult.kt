/*
 * Posts the gesture image parts to uploadGestureImage without a session and returns the ApiResult
 * as received.
 */
package com.lorrelix.social.arab.api

import okhttp3.MultipartBody

class UploadGestureImageResult(private val parts: List<MultipartBody.Part>) {

    suspend operator fun invoke(): ApiResult<GestureResult> {
        val api = ApiTool.getApiService()
        return api.uploadGestureImage(parts)
    }
}
