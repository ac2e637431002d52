/*
 * Raw multipart call to the service's audio upload endpoint.
 */
package com.lorrelix.social.arab.api

import okhttp3.MultipartBody

suspend fun uploadVoiceRequest(
    parts: List<MultipartBody.Part>
) = ApiTool.getApiService().uploadAudio(parts)
