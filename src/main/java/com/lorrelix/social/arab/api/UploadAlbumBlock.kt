/*
 * Uploads album photo parts by running UploadAlbumResult inside ApiTool.instance.request, then
 * reports the result code and data.
 */
package com.lorrelix.social.arab.api

import com.lorrelix.social.arab.base.WeakBiConsumer
import okhttp3.MultipartBody

class UploadAlbumBlock (
    private val callback: WeakBiConsumer<Int, AlbumResult>,
    private val parts: List<MultipartBody.Part>
) {

    suspend operator fun invoke() {
        val result = ApiTool.instance.request { UploadAlbumResult(parts)() }
        // The data is passed on without checking the code.
        callback.accept(result.result, result.data)
    }
}
