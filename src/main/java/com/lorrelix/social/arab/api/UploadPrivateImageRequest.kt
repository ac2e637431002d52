/*
 * Raw multipart upload call for private images, sent without a session argument.
 */
package com.lorrelix.social.arab.api

import okhttp3.MultipartBody

suspend fun uploadPrivateImageRequest(
    parts: List<MultipartBody.Part>
) = ApiTool.getApiService().uploadPrivateImage(parts)
