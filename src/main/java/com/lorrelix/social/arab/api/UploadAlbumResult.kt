/*
 * Posts the multipart parts to uploadAlbumPhoto without fetching or passing a session.
 */
package com.lorrelix.social.arab.api

import okhttp3.MultipartBody

class UploadAlbumResult(private val parts: List<MultipartBody.Part>) {

    suspend operator fun invoke(): ApiResult<AlbumResult> {
        val api = ApiTool.getApiService()
        return api.uploadAlbumPhoto(parts)
    }
}
