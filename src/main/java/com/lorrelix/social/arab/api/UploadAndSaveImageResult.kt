/*
 * Posts the parts to uploadAndSavePhoto without a session, and its data type is nullable.
 */
package com.lorrelix.social.arab.api

import okhttp3.MultipartBody

class UploadAndSaveImageResult(private val parts: List<MultipartBody.Part>) {

    suspend operator fun invoke(): ApiResult<UploadResult?> {
        val api = ApiTool.getApiService()
        return api.uploadAndSavePhoto( parts)
    }
}
