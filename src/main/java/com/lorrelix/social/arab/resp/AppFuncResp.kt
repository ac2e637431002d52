/*
 * Wraps feedback, user-report and image-upload calls to ApiService in suspend functions. Each
 * function runs its call inside ApiTool.instance.request and copies the response's result and
 * message into a RespResult, together with the data or one field of it. The session key is read
 * from AccountManager on every call, not stored in this class.
 */
package com.lorrelix.social.arab.resp

import android.os.Build
import account.AccountManager
import app.api.ApiService
import app.ui.widgets.RespResult
import com.lorrelix.social.arab.api.ApiTool
import com.lorrelix.social.arab.api.Feedback
import views.ViewUtils
import java.io.File
import javax.inject.Inject
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

class AppFuncResp @Inject constructor(private val api: ApiService) {

    suspend fun submitFeedback(content: String, urls: List<String>, uuid: String?): RespResult<Any> {
        val resp = ApiTool.instance.request {
            api.submitFeedback(session(), content, urls, Build.MODEL, "1.3.9", uuid)
        }
        return RespResult(resp.result, resp.message, resp.data)
    }

    suspend fun reportUser(uid: Int, types: String, text: String?, images: List<String>?): RespResult<Any> {
        val resp = ApiTool.instance.request {
            api.reportUser(session(), uid, types, text, images, 0, 0, 0)
        }
        return RespResult(resp.result, resp.message, resp.data)
    }

    suspend fun getFeedbackRecords(): RespResult<List<Feedback>> {
        val resp = ApiTool.instance.request {
            api.getFeedbackList(session())
        }
        // Only the list inside the response data is passed on, and it is null when data is null.
        return RespResult(resp.result, resp.message, resp.data?.list)
    }

    suspend fun uploadImage(path: String): RespResult<String> {
        val file = File(path)
        val fileRequestBody: RequestBody = file.asRequestBody("multipart/form-data;charset=UTF-8".toMediaTypeOrNull())
        // The session key is sent as a form field next to the file, and only the built body's
        // parts go to uploadImage.
        val parts = MultipartBody.Builder()
                .addFormDataPart("session_key", session())
                .addFormDataPart("file", ViewUtils.getFileName(path), fileRequestBody)
                .build()
                .parts
        val resp = ApiTool.instance.request {
            api.uploadImage(parts)
        }
        // The caller gets just the uploaded file's url, or null when the response has no data.
        return RespResult(resp.result, resp.message, resp.data?.url)
    }

    private fun session() = AccountManager.getInstance().getSessionKey()
}
