/*
 * Uploads registration info (avatar file, nickname, birth date, sex, country) as multipart parts.
 * setupBasicInfo builds the parts, including the session key, then launches the upload and passes
 * its result code and SupResult data to the callback.
 */
package com.lorrelix.social.arab.api

import com.lorrelix.social.arab.api.ApiTool.getApiService
import com.lorrelix.social.arab.api.ApiTool.request
import com.lorrelix.social.arab.api.ApiTool.session
import com.lorrelix.social.arab.base.WeakBiConsumer
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import views.ViewUtils

/**
 * Basic info setup
 */
fun setupBasicInfo(
    path: String,
    nickname: String,
    born: String,
    sex: Int,
    code: String,
    country: String,
    callback: WeakBiConsumer<Int, SupResult?>
) {
    // The multipart body is built inside a coroutine, then uploaded in a second one
    ApiTool.launchIO {
        val mediaType = "multipart/form-data;charset=UTF-8".toMediaTypeOrNull()
        // The file at path becomes the body of the file part; OkHttp reads its bytes only when the
        // request is written.
        val imgBody = File(path).asRequestBody(mediaType)
        val parts = MultipartBody.Builder()
            .addFormDataPart("session_key", session())
            .addFormDataPart("nickname", nickname)
            .addFormDataPart("born", born)
            .addFormDataPart("sex", sex.toString())
            .addFormDataPart("file", ViewUtils.getFileName(path), imgBody)
            .addFormDataPart("country_code", code)
            .addFormDataPart("country_name", country)
            .build()
            .parts
        ApiTool.launchIO {
            val r = request { setupBasicInfoResult(parts) }
            callback.accept(r.result, r.data)
        }
    }
}

private suspend fun setupBasicInfoResult(parts: List<MultipartBody.Part>): ApiResult<SupResult> {
    // No session is read here, because the session key already travels as a form part.
    return getApiService().uploadRegisterInfo(parts)
}
