package com.lorrelix.social.arab.api

import android.content.Context

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import com.lorrelix.social.arab.base.BaseApp
import com.lorrelix.social.arab.base.WeakBiConsumer
import com.lorrelix.social.arab.base.WeakConsumer
import com.lorrelix.social.arab.base.WeakTriConsumer

import app.api.ApiProvider

import views.ViewUtils

import account.AccountManager

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Every call launches a GlobalScope coroutine, so no request is tied to a screen or lifecycle. The
 * callback runs on the main dispatcher once the request finishes or fails, even if the caller has
 * gone away.
 */
object ApiTool {

    /**
     * Created once, on first access to ApiTool, so BaseApp.sApp must already be set by then. This
     * val is never reassigned afterwards.
     */
    private val apiService = ApiProvider.createService(BaseApp.sApp)

    // Runs the block on the main thread dispatcher
    private fun GlobalScope.launchMain(
        block: suspend CoroutineScope.() -> Unit
    ) = launch(Dispatchers.Main.immediate) {
        // With Main.immediate, a caller already on the main thread runs the block up to its first
        // suspension before launch returns. Other threads are dispatched to main.
        block()
    }

    /**
     * Only forwards to ApiProvider. The apiService val above keeps the instance it already holds.
     */
    fun clearServiceCache() {
        ApiProvider.clearCache()
    }

    fun sendCode(
        phone: Long,
        country: String,
        type: Int,
        callback: WeakConsumer<Int?>
    ) {
        // Same dispatcher as launchMain, written out directly.
        GlobalScope.launch(Dispatchers.Main.immediate) {
            val result = safeRequest { apiService.sendCode(phone, country, type) }
            // Always reached: a thrown request becomes code Int.MIN_VALUE here rather than
            // skipping the callback.
            callback.accept(result.code)
        }
    }

    fun loadLikeMePeople(
        page: Int,
        limit: Int,
        callback: WeakBiConsumer<Int?, List<VoiceData>>
    ) {
        GlobalScope.launchMain {
            val result = safeRequest { apiService.loadLikeMePeople(session(), page, limit) }
            callback.accept(result.code, result.data)
        }
    }

    fun loadRecommend(
        page: Int,
        lastUid: List<Int>,
        limit: Int,
        callback: WeakTriConsumer<Int?, String?, List<VoiceData>>
    ) {
        GlobalScope.launchMain {
            val result = safeRequest { apiService.loadRecommend(session(), page, lastUid, limit) }
            callback.accept(result.code, result.msg, result.data)
        }
    }

    fun doLikeRecommend(
        uid: Int,
        like: Boolean,
        callback: WeakBiConsumer<Int?, AccountInfo?>
    ) {
        GlobalScope.launchMain {
            val result = safeRequest { apiService.doLikeRecommend(session(), uid, like) }
            callback.accept(result.code, result.data)
        }
    }

    fun doLikeLikeMePeople(
        uid: Int,
        like: Boolean,
        callback: WeakBiConsumer<Int?, AccountInfo>
    ) {
        GlobalScope.launchMain {
            val result = safeRequest { apiService.doLikeLikeMePeople(session(), uid, like) }
            callback.accept(result.code, result.data)
        }
    }

    fun updateGreatQuestion(
        uuid: String,
        callback: WeakBiConsumer<Int?, QuestionResult?>
    ) {
        GlobalScope.launchMain {
            val result = safeRequest { apiService.updateGreatQuestion(session(), uuid) }
            callback.accept(result.code, result.data)
        }
    }

    fun getPersonalQuestions(callback: WeakBiConsumer<Int?, List<UserQA>?>) {
        GlobalScope.launchMain {
            val result = safeRequest { apiService.getPersonalQuestions(session()) }
            callback.accept(result.code, result.data)
        }
    }

    fun getAllLabels(callback: WeakBiConsumer<Int?, AllTags?>) {
        GlobalScope.launchMain {
            val result = safeRequest { apiService.getAllLabels(session()) }
            callback.accept(result.code, result.data)
        }
    }

    fun updateImpressTag(
        id: Int,
        tag: String,
        type: Int,
        callback: WeakBiConsumer<Int?, ImpressTagResult?>
    ) {
        GlobalScope.launchMain {
            val result = safeRequest { apiService.updateImpressTag(session(), id, tag, type) }
            callback.accept(result.code, result.data)
        }
    }


    fun addImpressTag(
        id: Int,
        tag: String,
        type: Int,
        callback: WeakBiConsumer<Int?, ImpressTagResult?>
    ) {
        GlobalScope.launchMain {
            val result = safeRequest { apiService.addImpressTag(session(), id, tag, type) }
            callback.accept(result.code, result.data)
        }
    }

    fun saveTags(
        uids: List<Int>,
        callback: WeakBiConsumer<Int?, AllMyTags?>
    ) {
        GlobalScope.launchMain {
            val result = safeRequest { apiService.saveTags(session(), uids) }
            callback.accept(result.code, result.data)
        }
    }

    fun getImpressTags(
        uid: Int,
        callback: WeakBiConsumer<Int?, AllImpressTag?>
    ) {
        GlobalScope.launchMain {
            val result = safeRequest { apiService.getImpressTags(session(), uid) }
            callback.accept(result.code, result.data)
        }
    }

    fun createTags(
        tag: String,
        callback: WeakBiConsumer<Int?, BasicTag?>
    ) {
        GlobalScope.launchMain {
            val result = safeRequest { apiService.createTags(session(), tag) }
            callback.accept(result.code, result.data)
        }
    }

    fun sessionUpdate(
        sessionKey: String?,
        nickname: String?,
        avatar: String?,
        country: String?,
        callback: WeakTriConsumer<Int?, String?, AccountInfo?>
    ) {
        GlobalScope.launchMain {
            // Takes sessionKey from the caller instead of session(), so it can run with a key that
            // AccountManager does not hold yet.
            val result = safeRequest { apiService.sessionUpdate(sessionKey, nickname, avatar, country) }
            callback.accept(result.code, result.msg, result.data)
        }
    }

    fun checkUpdate(
        uuid: String,
        callback: WeakBiConsumer<Int?, UpdateInfo?>
    ) {
        GlobalScope.launchMain {
            val result = safeRequest { apiService.checkUpdate(session(), uuid) }
            callback.accept(result.code, result.data)
        }
    }

    fun updateInfo(
        key: String,
        value: String,
        callback: WeakBiConsumer<Int?, SaveInfoResult?>
    ) {
        GlobalScope.launchMain {
            val result = safeRequest { apiService.updateInfo(session(), key, value) }
            callback.accept(result.code, result.data)
        }
    }

    fun getMyLike(callback: WeakBiConsumer<Int?, LikemeInfo>) {
        GlobalScope.launchMain {
            val result = safeRequest { apiService.getMyLike(session()) }
            callback.accept(result.code, result.data)
        }
    }

    fun accountLogin(
        account: Long,
        password: String,
        countryCode: String,
        imei: String?,
        imsi: String?,
        device_token: String?,
        prefer_acc: String?,
        callback: WeakTriConsumer<Int?, String?, AccountInfo?>
    ) {
        GlobalScope.launchMain {
            val result = safeRequest {
                // Login and recovery calls send no session; the account is identified by the
                // credentials passed in.
                apiService.accountLogin(account, password, countryCode, imei, imsi, device_token, prefer_acc)
            }
            callback.accept(result.code, result.msg, result.data)
        }
    }

    fun mobileLogin(
        phone: Long,
        key: Int,
        countryCode: String,
        imei: String?,
        imsi: String?,
        device_token: String?,
        prefer_acc: String?,
        callback: WeakTriConsumer<Int?, String?, AccountInfo?>
    ) {
        GlobalScope.launchMain {
            val result = safeRequest {
                apiService.mobileLogin(phone, key, countryCode, imei, imsi, device_token, prefer_acc)
            }
            callback.accept(result.code, result.msg, result.data)
        }
    }

    fun facebookLogin(
        facebookId: String?,
        accessToken: String?,
        email: String?,
        nickname: String?,
        avatar: String?,
        preferLanguage: String?,
        callback: WeakTriConsumer<Int?, String?, AccountInfo?>
    ) {
        GlobalScope.launchMain {
            val result = safeRequest {
                apiService.facebookLogin(facebookId, accessToken, email, nickname, avatar, preferLanguage)
            }
            callback.accept(result.code, result.msg, result.data)
        }
    }

    fun googleLogin(
        googleId: String?,
        email: String?,
        nickname: String?,
        avatar: String?,
        token: String?,
        callback: WeakTriConsumer<Int?, String?, AccountInfo?>
    ) {
        GlobalScope.launchMain {
            val result = safeRequest { apiService.googleLogin(googleId, email, nickname, avatar, token) }
            callback.accept(result.code, result.msg, result.data)
        }
    }

    fun findAccount(
        type: Int,
        token: String,
        data: String,
        callback: WeakTriConsumer<Int?, String?, FindAccount?>
    ) {
        GlobalScope.launchMain {
            val result = safeRequest { apiService.findAccount(type, token, data) }
            callback.accept(result.code, result.msg, result.data)
        }
    }

    fun resetPassword(
        phone: Long,
        key: Int,
        countryCode: String,
        password: String,
        callback: WeakConsumer<Int?>
    ) {
        GlobalScope.launchMain {
            val result = safeRequest { apiService.resetPassword(phone, key, countryCode, password) }
            callback.accept(result.code)
        }
    }

    fun modifyPassword(
        oldPassword: String,
        newPassword: String,
        callback: WeakConsumer<Int?>
    ) {
        GlobalScope.launchMain {
            val result = safeRequest { apiService.modifyPassword(session(), oldPassword, newPassword) }
            callback.accept(result.code)
        }
    }

    fun setAccountPassword(
        password: String,
        callback: WeakConsumer<Int?>
    ) {
        GlobalScope.launchMain {
            val result = safeRequest { apiService.setAccountPassword(session(), password) }
            callback.accept(result.code)
        }
    }

    fun deleteVoice(callback: WeakConsumer<Int?>) {
        GlobalScope.launchMain {
            val result = safeRequest { apiService.deleteVoice(session()) }
            callback.accept(result.code)
        }
    }

    /**
     * Read each time a request body runs, so a request picks up the session current at that
     * moment, not when the callback was registered.
     */
    fun session() = AccountManager.getInstance().session

    fun defaultSession(): String = ""

    fun uploadVoice(path: String, callback: WeakBiConsumer<Int?, String?>) {
        // A well-formed literal, so toMediaTypeOrNull does not return null here. The same four
        // lines build every upload body below.
        val type = "multipart/form-data;charset=UTF-8".toMediaTypeOrNull()
        // asRequestBody reads the file only when OkHttp writes the body. The file at path must
        // stay in place until the upload finishes. A missing file fails inside safeRequest, not
        // here.
        val body = File(path).asRequestBody(type)
        // Built on the caller's thread before launch and outside safeRequest, so anything thrown
        // while building reaches the caller directly. session() is read now, not when the request
        // runs. Only the parts are passed on; the builder's boundary is dropped.
        val data = MultipartBody.Builder()
            .addFormDataPart("session_key", session())
            .addFormDataPart("file", ViewUtils.fileName(path), body)
            .build()
            .parts

        GlobalScope.launchMain {
            val result = safeRequest { apiService.uploadVoice(data) }
            callback.accept(result.code, result.data)
        }
    }

    fun sendNewRecord(
        url: String,
        duration: Int,
        quesId: Int,
        callback: WeakTriConsumer<Int?, String?, Int?>
    ) {
        GlobalScope.launchMain {
            // duration goes before url here, unlike this method's own parameter order. Keep the
            // two in step when editing either side.
            val result = safeRequest { apiService.sendNewRecord(session(), duration, url, quesId) }
            callback.accept(result.code, result.msg, result.data)
        }
    }

    fun getGreatQuestion(id: Int, callback: WeakBiConsumer<Int?, GreatQuestion?>) {
        GlobalScope.launchMain {
            val result = safeRequest { apiService.getGreatQuestion(session(), id) }
            callback.accept(result.code, result.data)
        }
    }

    fun sendGreatQuestion(
        qid: Int,
        time: Int,
        answer: String,
        uuid: String,
        callback: WeakConsumer<Int?>
    ) {
        GlobalScope.launchMain {
            val result = safeRequest { apiService.sendGreatQuestion(session(), qid, time, answer, uuid) }
            callback.accept(result.code)
        }
    }

    fun replyGreatQuestion(
        qid: Int,
        time: Int,
        answer: String,
        uuid: String,
        callback: WeakConsumer<Int?>
    ) {
        GlobalScope.launchMain {
            // answer goes first here while qid comes first in this method's signature. The order
            // must match the service declaration.
            val result = safeRequest { apiService.replyGreatQuestion(session(), answer, qid, time, uuid) }
            callback.accept(result.code)
        }
    }

    fun checkDoLike(callback: WeakConsumer<Int?>) {
        GlobalScope.launchMain {
            val result = safeRequest { apiService.checkDoLike(session()) }
            callback.accept(result.code)
        }
    }

    fun deleteQuestion(qid: Int, callback: WeakConsumer<Int?>) {
        GlobalScope.launchMain {
            val result = safeRequest { apiService.deleteQuestion(session(), qid) }
            callback.accept(result.code)
        }
    }

    fun saveQuestionAnswer(
        qid: Int,
        answer: String,
        callback: WeakBiConsumer<Int?, QAResult?>
    ) {
        GlobalScope.launchMain {
            val result = safeRequest { apiService.saveQuestionAnswer(session(), qid, answer) }
            callback.accept(result.code, result.data)
        }
    }

    fun uploadAlbum(path: String, callback: WeakBiConsumer<Int?, AlbumResult?>) {
        val type = "multipart/form-data;charset=UTF-8".toMediaTypeOrNull()
        val body = File(path).asRequestBody(type)
        val data = MultipartBody.Builder()
            .addFormDataPart("session_key", session())
            .addFormDataPart("file", ViewUtils.fileName(path), body)
            .build()
            .parts

        GlobalScope.launchMain {
            val result = safeRequest { apiService.uploadAlbum(data) }
            callback.accept(result.code, result.data)
        }
    }

    fun setupBasicInfo(
        path: String,
        country: String,
        nickname: String,
        born: String,
        code: String,
        gender: Int,
        callback: WeakBiConsumer<Int?, SupResult>
    ) {
        GlobalScope.launchMain {
            // No session is sent. The arguments are reordered (gender before code, country last)
            // relative to the parameters above.
            val result = safeRequest { apiService.setupBasicInfo(path, nickname, born, gender, code, country) }
            callback.accept(result.code, result.data)
        }
    }

    fun report(
        uid: Int,
        cat: String?,
        detail: String?,
        images: List<String?>?,
        callback: WeakConsumer<Int?>
    ) {
        GlobalScope.launchMain {
            val result = safeRequest { apiService.report(session(), uid, cat, detail, images) }
            callback.accept(result.code)
        }
    }

    fun reportPrivateImage(
        type: Int,
        url: String,
        callback: WeakConsumer<Int?>
    ) {
        GlobalScope.launchMain {
            val result = safeRequest { apiService.reportPrivateImage(session(), type, url) }
            callback.accept(result.code)
        }
    }

    /**
     * Unlike its neighbours this returns the Job, so a caller can cancel it. CancellationException
     * is an Exception, so safeRequest turns a cancel into a failed result and the callback still
     * fires.
     */
    fun requestSend(
        uid: Int,
        callback: WeakBiConsumer<Int?, PhoneCall>
    ) = GlobalScope.launchMain {
        val result = safeRequest { apiService.requestSend(session(), uid) }
        callback.accept(result.code, result.data)
    }

    fun setRealState(id: Int, showState: Boolean, callback: WeakBiConsumer<Int?, List<RealState>>) {
        GlobalScope.launchMain {
            val result = safeRequest { apiService.setRealState(session(), id, showState) }
            callback.accept(result.code, result.data)
        }
    }

    fun getRealState(callback:WeakBiConsumer<Int?, List<RealState>>) {
        GlobalScope.launchMain {
            val result = safeRequest { apiService.getRealState(session()) }
            callback.accept(result.code, result.data)
        }
    }

    fun getUserDetail(uid: Int, callback: WeakBiConsumer<Int?, UserDetail>) {
        GlobalScope.launchMain {
            val result = safeRequest { apiService.getUserDetail(session(), uid) }
            callback.accept(result.code, result.data)
        }
    }

    fun getChatInfo(uid: Int, callback: WeakBiConsumer<Int?, ChatInfo>) {
        GlobalScope.launchMain {
            val result = safeRequest { apiService.getChatInfo(session(), uid) }
            callback.accept(result.code, result.data)
        }
    }

    fun faceVerify(bizToken: String, megData:String, callback: WeakBiConsumer<Int?, FaceVerifyInfo>) {
        GlobalScope.launchMain {
            val result = safeRequest { apiService.faceVerify(session(), bizToken, megData) }
            callback.accept(result.code, result.data)
        }
    }

    fun getTs(callback: WeakBiConsumer<Int?, Int>) {
        GlobalScope.launchMain {
            val result = safeRequest { apiService.getTs() }
            callback.accept(result.code, result.data)
        }
    }

    fun checkEnumSafe(context: Context, callback: WeakBiConsumer<Int?, Boolean>) {
        GlobalScope.launchMain {
            // The coroutine holds context until the request completes. packageName is read only
            // inside the request block.
            val result = safeRequest { apiService.checkEnumSafe(session(), context.packageName) }
            callback.accept(result.code, result.data)
        }
    }

    fun replySafeMode(uid: Int, isAgree: Boolean, uuid: String, callback: WeakConsumer<Int?>) {
        GlobalScope.launchMain {
            val result = safeRequest { apiService.replySafeMode(session(), uid, isAgree, uuid) }
            callback.accept(result.code)
        }
    }

    fun cancelSafeMode(uid: Int, uuid: String, callback: WeakConsumer<Int?>) {
        GlobalScope.launchMain {
            val result = safeRequest { apiService.cancelSafeMode(session(), uid, uuid) }
            callback.accept(result.code)
        }
    }

    fun requestAccept(uid: Int, callback: WeakBiConsumer<Int?, PhoneCall>) {
        GlobalScope.launchMain {
            val result = safeRequest { apiService.requestAccept(session(), uid) }
            callback.accept(result.code, result.data)
        }
    }

    fun requestRefuse(uid: Int, callback: WeakConsumer<Int?>) {
        GlobalScope.launchMain {
            val result = safeRequest { apiService.requestRefuse(session(), uid) }
            callback.accept(result.code)
        }
    }

    fun requestSafeMode(safeUid: Int, uuid: String, callback: WeakConsumer<Int?>) {
        GlobalScope.launchMain {
            val result = safeRequest { apiService.requestSafeMode(session(), safeUid, uuid) }
            callback.accept(result.code)
        }
    }

    fun uploadPrivateImage(path: String, callback: WeakBiConsumer<Int?, String?>) {
        val type = "multipart/form-data;charset=UTF-8".toMediaTypeOrNull()
        val body = File(path).asRequestBody(type)
        val data = MultipartBody.Builder()
            .addFormDataPart("session_key", session())
            .addFormDataPart("file", ViewUtils.fileName(path), body)
            .build()
            .parts
        GlobalScope.launchMain {
            val result = safeRequest { apiService.uploadPrivateImage(data) }
            callback.accept(result.code, result.data)
        }
    }

    fun uploadGestureImage(path: String, callback:WeakBiConsumer<Int?, GestureResult>) {
        val type = "multipart/form-data;charset=UTF-8".toMediaTypeOrNull()
        val body = File(path).asRequestBody(type)
        val data = MultipartBody.Builder()
            .addFormDataPart("session_key", session())
            .addFormDataPart("file", ViewUtils.fileName(path), body)
            .build()
            .parts
        GlobalScope.launchMain {
            val result = safeRequest { apiService.uploadGestureImage(data) }
            callback.accept(result.code, result.data)
        }
    }

    fun uploadGoogleMsgToken(token: String, callback: WeakConsumer<Int?>) {
        GlobalScope.launchMain {
            val result = safeRequest { apiService.uploadGoogleMsgToken(session(), token) }
            callback.accept(result.code)
        }
    }

    fun uploadAndSaveImage(path: String, type: Int, cast: Int, callback: WeakBiConsumer<Int?, UploadResult>) {
        val mineType = "multipart/form-data;charset=UTF-8".toMediaTypeOrNull()
        val body = File(path).asRequestBody(mineType)
        // Field order is session_key, type, file, gate. The gate field carries the cast argument.
        val data = MultipartBody.Builder()
            .addFormDataPart("session_key", session())
            .addFormDataPart("type", type.toString())
            .addFormDataPart("file", ViewUtils.fileName(path), body)
            .addFormDataPart("gate", cast.toString())
            .build()
            .parts
        GlobalScope.launchMain {
            val result = safeRequest { apiService.uploadAndSaveImage(data) }
            callback.accept(result.code, result.data)
        }
    }

    /**
     * Fire-and-forget: no callback, and safeRequest swallows any failure, so callers never learn
     * whether it was sent.
     */
    fun watchLikeList(uids: List<Int>) {
        GlobalScope.launchMain {
            // The result is discarded on purpose. Nothing retries a failed send.
            safeRequest { apiService.watchLikeList(session(), uids) }
        }
    }

    // Runs the request and turns any exception into a failed result
    suspend fun <T: Any> safeRequest(block: suspend () -> ApiResult<T>): ApiResult<T> {
        // Catching Exception also catches CancellationException, so a cancelled request still
        // returns a result instead of ending the coroutine. Errors that are not Exceptions still
        // propagate.
        return try {
            block()
        } catch (e: Exception) {
            // Int.MIN_VALUE marks a request that threw before a server result existed. data is
            // always null then, whatever the callback's declared type. Example:
            // IOException("timeout") gives msg "e:timeout"; an exception with no message gives
            // "e:null".
            ApiResult<T>(Int.MIN_VALUE, "e:${e.message}", null)
        }
    }


}
