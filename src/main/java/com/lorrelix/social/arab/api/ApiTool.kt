/*
 * Wraps each backend call on one shared service instance in a GlobalScope coroutine and hands the
 * outcome to a weak callback. Most public methods launch on the main dispatcher, run the service
 * call through request, then pass the result code, sometimes the server message, and a field or
 * all of the payload to the callback. request is the common funnel: it reports every returned code
 * to ServerCodeMonitor and turns any thrown exception into a result with code Int.MIN_VALUE and
 * null data, so callbacks fire on failure too. Most calls read the session key from AccountManager
 * when the request block runs, but upload methods read it while building their multipart parts on
 * the caller's thread. Near the end, suspend overloads run the same calls in the caller's own
 * coroutine, and callback-first overloads repeat earlier requests with a different parameter
 * order.
 */
package com.lorrelix.social.arab.api

import android.content.Context
import android.os.Build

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
import account.ServerCodeMonitor

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

object ApiTool {

    @JvmField
    val instance = this

    /**
     * Private aliases used only inside this object: code reads ApiResult.result and msg reads
     * ApiResult.message. A callback handed result.code therefore gets the server code, or
     * Int.MIN_VALUE when request caught an exception.
     */
    private val ApiResult<*>.code get() = result
    private val ApiResult<*>.msg get() = message

    /**
     * Evaluated once, on first access to ApiTool, from BaseApp.sApp, so the application object
     * must be set before anything here is called. Every method below shares this one instance.
     */
    private val apiService = ApiProvider.createService(BaseApp.sApp)

    // Runs the block on the main thread dispatcher
    private fun GlobalScope.launchMain(
        block: suspend CoroutineScope.() -> Unit
    ) = launch(Dispatchers.Main.immediate) {
        // With Main.immediate, a caller already on the main thread runs block up to its first
        // suspension before launch returns, so session() inside a request block is read
        // synchronously. From any other thread the block is dispatched to main, and the callback
        // runs on main once the call resumes.
        block()
    }

    /**
     * Only delegates to ApiProvider.clearCache. The apiService field above is not reassigned, so
     * methods here keep the instance built at first access.
     */
    fun clearServiceCache() {
        ApiProvider.clearCache()
    }

    /**
     * The suspend overloads near the end call through this getter rather than the field; both give
     * the same instance.
     */
    fun getApiService() = apiService

    /** Like the launches here: the callback runs on the main thread, the request suspends off it. */
    fun launchIO(block: suspend CoroutineScope.() -> Unit) = GlobalScope.launchMain(block)

    fun sendCode(
        phone: Long,
        country: String,
        type: Int,
        callback: WeakConsumer<Int?>
    ) {
        // Launches with Dispatchers.Main.immediate directly, the same dispatcher launchMain uses.
        // No session key is sent, and the callback gets only the code.
        GlobalScope.launch(Dispatchers.Main.immediate) {
            val result = request { apiService.getVerificationCode(phone, country, type) }
            callback.accept(result.code)
        }
    }

    fun loadLikeMePeople(
        count: Int,
        offset: Int,
        callback: WeakBiConsumer<Int, List<VoiceData>>
    ) {
        GlobalScope.launchMain {
            // count and offset pass straight through as paging arguments. When request fails, data
            // is null, so the list argument is null as well.
            val result = request { apiService.getLikeList(session(), count, offset) }
            callback.accept(result.code, result.data?.list)
        }
    }

    fun loadRecommend(
        limit: Int,
        lastUid: List<Int>,
        uid: Int,
        callback: WeakTriConsumer<Int?, String?, List<VoiceData>>
    ) {
        GlobalScope.launchMain {
            // lastUid is sent as a whole list. The message argument is the server's text, or "e:"
            // plus the exception text when request caught a failure.
            val result = request { apiService.getRecommendList(session(), limit, lastUid, uid) }
            callback.accept(result.code, result.msg, result.data?.list)
        }
    }

    fun doLikeRecommend(
        uid: Int,
        like: Boolean,
        callback: WeakBiConsumer<Int?, AccountInfo?>
    ) {
        GlobalScope.launchMain {
            val result = request { apiService.doLike(session(), uid, like) }
            // like selects the action within the one doLike endpoint. The callback gets
            // data?.wrap, which is null when the request failed.
            callback.accept(result.code, result.data?.wrap)
        }
    }

    fun doLikeLikeMePeople(
        uid: Int,
        like: Boolean,
        callback: WeakBiConsumer<Int?, AccountInfo>
    ) {
        GlobalScope.launchMain {
            // Same shape as doLikeRecommend, but it calls doMyLike.
            val result = request { apiService.doMyLike(session(), uid, like) }
            callback.accept(result.code, result.data?.wrap)
        }
    }

    fun updateGreatQuestion(
        uuid: String,
        callback: WeakBiConsumer<Int, QuestionResult>
    ) {
        GlobalScope.launchMain {
            val result = request { apiService.breakAnswer(session(), uuid) }
            callback.accept(result.code, result.data)
        }
    }

    fun getPersonalQuestions(callback: WeakBiConsumer<Int?, List<UserQA>?>) {
        GlobalScope.launchMain {
            val result = request { apiService.getPersonalAnswers(session(), defaultSession()) }
            // filterNotNull drops null entries, so [a, null, b] arrives as [a, b]. If the list
            // itself is missing, the callback gets null rather than an empty list.
            callback.accept(result.code, result.data?.list?.filterNotNull())
        }
    }

    fun getAllLabels(callback: WeakBiConsumer<Int, AllTags>) {
        GlobalScope.launchMain {
            // defaultSession() fills the second argument here, as it does in getPersonalQuestions.
            val result = request { apiService.getAllLabels(session(), defaultSession()) }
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
            // Takes the same arguments as addImpressTag and differs from it only in the endpoint,
            // updateTag versus addTag.
            val result = request { apiService.updateTag(session(), id, tag, type) }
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
            val result = request { apiService.addTag(session(), id, tag, type) }
            callback.accept(result.code, result.data)
        }
    }

    fun saveTags(
        uids: List<Int>,
        callback: WeakBiConsumer<Int?, AllMyTags?>
    ) {
        GlobalScope.launchMain {
            // Sends the whole id list in one call. A callback-first overload of saveTags near the
            // end hits the same endpoint.
            val result = request { apiService.updateLabels(session(), uids) }
            callback.accept(result.code, result.data)
        }
    }

    fun getImpressTags(
        uid: Int,
        callback: WeakBiConsumer<Int?, AllImpressTag?>
    ) {
        GlobalScope.launchMain {
            val result = request { apiService.getTagInfo(session(), uid) }
            callback.accept(result.code, result.data)
        }
    }

    fun createTags(
        tag: String,
        callback: WeakBiConsumer<Int, BasicTag>
    ) {
        GlobalScope.launchMain {
            val result = request { apiService.addCustomLabel(session(), tag) }
            // Only the tag field of the payload reaches the callback, null on failure.
            callback.accept(result.code, result.data?.tag)
        }
    }

    fun sessionUpdate(
        devUUID: String?,
        sdcardUUID: String?,
        appLifeUUID: String?,
        mac: String?,
        callback: WeakTriConsumer<Int?, String?, AccountInfo?>
    ) {
        GlobalScope.launchMain {
            // Sends the fixed literal 40 and Build.MODEL beside the four device identifiers. Each
            // identifier may be null and goes through as given.
            val result = request { apiService.getMyInfo(session(), 40, Build.MODEL, devUUID, sdcardUUID, appLifeUUID, mac) }
            callback.accept(result.code, result.msg, result.data?.wrap)
        }
    }

    fun checkUpdate(
        uuid: String,
        callback: WeakBiConsumer<Int?, UpdateInfo?>
    ) {
        GlobalScope.launchMain {
            // Argument order here is session, 40, "android", uuid, model, while the logins put
            // "android" before 40. Each call must match its own service declaration.
            val result = request { apiService.checkUpdate(session(), 40, "android", uuid, Build.MODEL) }
            callback.accept(result.code, result.data)
        }
    }

    fun updateInfo(
        key: String,
        value: String,
        callback: WeakBiConsumer<Int?, SaveInfoResult?>
    ) {
        GlobalScope.launchMain {
            // One key and one value per call. The field name is whatever string the caller passes.
            val result = request { apiService.updateInfo(session(), key, value) }
            callback.accept(result.code, result.data)
        }
    }

    fun getMyLike(callback: WeakBiConsumer<Int?, LikemeInfo>) {
        GlobalScope.launchMain {
            val result = request { apiService.getMyLikeInfo(session()) }
            callback.accept(result.code, result.data)
        }
    }

    fun accountLogin(
        account: Long,
        password: String,
        countryCode: String,
        devUUID: String?,
        sdcardUUID: String?,
        appLifeUUID: String?,
        mac: String?,
        callback: WeakTriConsumer<Int?, String?, AccountInfo?>
    ) {
        GlobalScope.launchMain {
            val result = request {
                // Sends no session key. The account comes back through data?.wrap, null on
                // failure, and the message carries either the server text or the "e:" failure
                // text.
                apiService.loginWithAccount(account, password, countryCode, "android", 40, Build.MODEL, devUUID, sdcardUUID, appLifeUUID, mac)
            }
            callback.accept(result.code, result.msg, result.data?.wrap)
        }
    }

    fun mobileLogin(
        phone: Long,
        key: Int,
        countryCode: String,
        devUUID: String?,
        sdcardUUID: String?,
        appLifeUUID: String?,
        mac: String?,
        callback: WeakTriConsumer<Int?, String?, AccountInfo?>
    ) {
        GlobalScope.launchMain {
            val result = request {
                // Same shape as accountLogin, with phone and key in place of account and password.
                apiService.loginWithMobile(phone, key, countryCode, "android", 40, Build.MODEL, devUUID, sdcardUUID, appLifeUUID, mac)
            }
            callback.accept(result.code, result.msg, result.data?.wrap)
        }
    }

    fun facebookLogin(
        facebookId: String?,
        accessToken: String?,
        devUUID: String?,
        sdcardUUID: String?,
        appLifeUUID: String?,
        mac: String?,
        callback: WeakTriConsumer<Int?, String?, AccountInfo?>
    ) {
        GlobalScope.launchMain {
            val result = request {
                // Both Facebook values may be null and are passed on unchecked. Unlike the
                // phone-based logins, no country code is sent.
                apiService.loginWithFacebook(facebookId, accessToken, "android", 40, Build.MODEL, devUUID, sdcardUUID, appLifeUUID, mac)
            }
            callback.accept(result.code, result.msg, result.data?.wrap)
        }
    }

    fun googleLogin(
        idToken: String?,
        devUUID: String?,
        sdcardUUID: String?,
        appLifeUUID: String?,
        mac: String?,
        callback: WeakTriConsumer<Int?, String?, AccountInfo?>
    ) {
        GlobalScope.launchMain {
            // The id token is the only user credential sent; the rest are the same fixed and
            // device arguments as the other logins.
            val result = request { apiService.loginWithGoogle(idToken, "android", 40, Build.MODEL, devUUID, sdcardUUID, appLifeUUID, mac) }
            callback.accept(result.code, result.msg, result.data?.wrap)
        }
    }

    fun findAccount(
        type: Int,
        token: String,
        data: String,
        callback: WeakTriConsumer<Int?, String?, FindAccount?>
    ) {
        GlobalScope.launchMain {
            // No session key. type, token and data pass straight through, and the whole payload
            // goes to the callback.
            val result = request { apiService.verifyFindAccount(type, token, data) }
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
            // The user is identified by phone, key and countryCode rather than by a session. Two
            // other resetPassword overloads below call the same retrievePassword endpoint.
            val result = request { apiService.retrievePassword(phone, key, countryCode, password) }
            callback.accept(result.code)
        }
    }

    fun modifyPassword(
        oldPassword: String,
        newPassword: String,
        callback: WeakConsumer<Int?>
    ) {
        GlobalScope.launchMain {
            // Needs a live session; the old password travels with the new one in a single call.
            val result = request { apiService.editPassword(session(), oldPassword, newPassword) }
            callback.accept(result.code)
        }
    }

    fun setAccountPassword(
        password: String,
        callback: WeakConsumer<Int?>
    ) {
        GlobalScope.launchMain {
            val result = request { apiService.setPassword(session(), password) }
            callback.accept(result.code)
        }
    }

    fun deleteVoice(callback: WeakConsumer<Int?>) {
        GlobalScope.launchMain {
            val result = request { apiService.deleteVoice(session()) }
            callback.accept(result.code)
        }
    }

    /**
     * Read fresh on every call. A request launched after login or logout therefore uses whatever
     * key AccountManager holds at that moment.
     */
    fun session(): String = AccountManager.getInstance().sessionKey

    /**
     * Returns a constant. It is passed in varying argument positions to several service calls.
     */
    fun defaultSession(): String = ""

    fun uploadVoice(path: String, callback: WeakBiConsumer<Int?, String?>) {
        // toMediaTypeOrNull returns null rather than throwing if the string does not parse, and
        // asRequestBody accepts a null type.
        val type = "multipart/form-data;charset=UTF-8".toMediaTypeOrNull()
        // asRequestBody reads the file only when OkHttp writes the body. The file at path must
        // stay in place until the upload finishes. A missing file fails inside request, not
        // here.
        val body = File(path).asRequestBody(type)
        // Built on the caller's thread before launch and outside request, so anything thrown
        // while building reaches the caller directly. session() is read now, not when the request
        // runs. Only the parts are passed on; the builder's boundary is dropped.
        val data = MultipartBody.Builder()
            .addFormDataPart("session_key", session())
            .addFormDataPart("file", ViewUtils.fileName(path), body)
            .build()
            .parts

        GlobalScope.launchMain {
            val result = request { apiService.uploadAudio(data) }
            // Only the url field of the payload is handed back, null on failure.
            callback.accept(result.code, result.data?.url)
        }
    }

    fun sendNewRecord(
        url: String,
        duration: Int,
        quesId: Int,
        callback: WeakTriConsumer<Int?, String?, Int?>
    ) {
        GlobalScope.launchMain {
            // duration goes before url here, although this method declares url first. The callback
            // receives the rank field of the payload.
            val result = request { apiService.addVoice(session(), duration, url, quesId) }
            callback.accept(result.code, result.msg, result.data?.rank)
        }
    }

    fun getGreatQuestion(id: Int, callback: WeakBiConsumer<Int, GreatQuestion>) {
        GlobalScope.launchMain {
            // defaultSession() sits between the session key and id here; the position follows
            // getRandomQuestion's own parameter order.
            val result = request { apiService.getRandomQuestion(session(), defaultSession(), id) }
            callback.accept(result.code, result.data)
        }
    }

    fun sendGreatQuestion(
        uid: Int,
        qid: Int,
        answer: String,
        uuid: String,
        callback: WeakConsumer<Int>
    ) {
        GlobalScope.launchMain {
            // A callback-first overload near the end makes the same addQuestion call.
            val result = request { apiService.addQuestion(session(), uid, qid, answer, uuid) }
            callback.accept(result.code)
        }
    }

    fun replyGreatQuestion(
        uid: Int,
        qid: Int,
        answer: String,
        uuid: String,
        callback: WeakConsumer<Int>
    ) {
        GlobalScope.launchMain {
            // answer goes first here while uid comes first in this method's signature. The order
            // must match the service declaration.
            val result = request { apiService.replyQuestion(session(), answer, uid, qid, uuid) }
            callback.accept(result.code)
        }
    }

    fun checkDoLike(callback: WeakConsumer<Int?>) {
        GlobalScope.launchMain {
            val result = request { apiService.checkDoLike(session()) }
            callback.accept(result.code)
        }
    }

    fun deleteQuestion(qid: Int, callback: WeakConsumer<Int?>) {
        GlobalScope.launchMain {
            val result = request { apiService.deletePersonalAnswer(session(), qid) }
            callback.accept(result.code)
        }
    }

    fun saveQuestionAnswer(
        qid: Int,
        answer: String,
        callback: WeakBiConsumer<Int?, QAResult?>
    ) {
        GlobalScope.launchMain {
            // defaultSession() goes last here, after the answer text.
            val result = request { apiService.setPersonalAnswer(session(), qid, answer, defaultSession()) }
            callback.accept(result.code, result.data)
        }
    }

    fun uploadAlbum(path: String, callback: WeakBiConsumer<Int, AlbumResult?>) {
        val type = "multipart/form-data;charset=UTF-8".toMediaTypeOrNull()
        // Builds the same two parts as uploadVoice; only the endpoint and the payload type differ.
        val body = File(path).asRequestBody(type)
        val data = MultipartBody.Builder()
            .addFormDataPart("session_key", session())
            .addFormDataPart("file", ViewUtils.fileName(path), body)
            .build()
            .parts

        GlobalScope.launchMain {
            val result = request { apiService.uploadAlbumPhoto(data) }
            callback.accept(result.code, result.data)
        }
    }

    /**
     * Does nothing itself and forwards to the top-level setupBasicInfo in this package. The
     * package-qualified name is what selects that function over this member of the same name.
     */
    fun setupBasicInfo(
        path: String,
        country: String,
        nickname: String,
        born: String,
        code: String,
        gender: Int,
        callback: WeakBiConsumer<Int, SupResult?>
    ) {
        // The arguments are reordered (gender before code, country last) relative to the
        // parameters above.
        com.lorrelix.social.arab.api.setupBasicInfo(path, nickname, born, gender, code, country, callback)
    }

    fun report(
        uid: Int,
        cat: String?,
        detail: String?,
        images: List<String>?,
        callback: WeakConsumer<Int>
    ) {
        GlobalScope.launchMain {
            // The three trailing zeros are fixed arguments. cat, detail and images may be null and
            // go through as is.
            val result = request { apiService.reportUser(session(), uid, cat, detail, images, 0, 0, 0) }
            callback.accept(result.code)
        }
    }

    fun reportPrivateImage(
        type: Int,
        url: String,
        callback: WeakConsumer<Int?>
    ) {
        GlobalScope.launchMain {
            // The suspend reportPrivateImage below puts a uid in the same slot that receives type
            // here.
            val result = request { apiService.reportPrivateImage(session(), type, url) }
            callback.accept(result.code)
        }
    }

    /**
     * Unlike its neighbours this returns the Job, so a caller can cancel it. CancellationException
     * is an Exception, so request turns a cancel into a failed result and the callback still
     * fires.
     */
    fun requestSend(
        uid: Int,
        callback: WeakBiConsumer<Int?, PhoneCall>
    ) = GlobalScope.launchMain {
        // Unlike the suspend requestSend below, the PhoneCall is handed over even when its channel
        // is null or empty.
        val result = request { apiService.callPhone(session(), uid) }
        callback.accept(result.code, result.data)
    }

    fun setRealState(id: Int, showState: Boolean, callback: WeakBiConsumer<Int?, List<RealState>>) {
        GlobalScope.launchMain {
            val result = request { apiService.setSwitch(session(), id, showState) }
            // The callback gets data?.list, the same shape getRealStates returns.
            callback.accept(result.code, result.data?.list)
        }
    }

    fun getRealStates(callback:WeakBiConsumer<Int?, List<RealState>>) {
        GlobalScope.launchMain {
            val result = request { apiService.getSwitches(session()) }
            callback.accept(result.code, result.data?.list)
        }
    }

    fun getUserDetail(uid: Int, callback: WeakBiConsumer<Int?, UserDetail?>) {
        GlobalScope.launchMain {
            val result = request { apiService.getUserInfo(session(), uid, defaultSession()) }
            callback.accept(result.code, result.data)
        }
    }

    fun getChatInfo(uid: Int, callback: WeakBiConsumer<Int?, ChatInfo>) {
        GlobalScope.launchMain {
            // defaultSession() is second here but last in getUserDetail; each order follows its
            // own service method.
            val result = request { apiService.getChatInfo(session(), defaultSession(), uid) }
            callback.accept(result.code, result.data)
        }
    }

    fun faceVerify(bizToken: String, megData:String, callback: WeakBiConsumer<Int?, FaceVerifyInfo>) {
        GlobalScope.launchMain {
            // Both face-verification values are passed through unchanged, with the session key
            // first.
            val result = request { apiService.verifyFace(session(), bizToken, megData) }
            callback.accept(result.code, result.data)
        }
    }

    fun getTs(callback: WeakBiConsumer<Int?, Int?>) {
        // The callback is handed to getTsBlock inside the coroutine launched on main.
        GlobalScope.launchMain { getTsBlock(callback) }
    }

    fun checkEnumSafe(context: Context, callback: WeakBiConsumer<Int?, Boolean>) {
        GlobalScope.launchMain {
            // Only context.packageName is read, so any Context works. The callback gets
            // data?.isExit, which is null when the request failed.
            val result = request { apiService.checkPackage(session(), context.packageName) }
            callback.accept(result.code, result.data?.isExit)
        }
    }

    fun replySafeMode(uid: Int, isAgree: Boolean, uuid: String, callback: WeakConsumer<Int?>) {
        GlobalScope.launchMain {
            // isAgree maps to 2 when true and 1 when false. For example, replySafeMode(7, false,
            // u, cb) sends 7, 1, u.
            val result = request { apiService.replySafeMode(session(), uid, if (isAgree) 2 else 1, uuid) }
            callback.accept(result.code)
        }
    }

    fun cancelSafeMode(uid: Int, uuid: String, callback: WeakConsumer<Int>) {
        GlobalScope.launchMain {
            // Calls the cancelApply endpoint with the same uid and uuid pair that requestSafeMode
            // sends.
            val result = request { apiService.cancelApply(session(), uid, uuid) }
            callback.accept(result.code)
        }
    }

    fun requestAccept(uid: Int, callback: WeakBiConsumer<Int?, PhoneCall>) {
        GlobalScope.launchMain {
            // Passes the PhoneCall through whatever its channel; the suspend requestAccept below
            // filters empty channels.
            val result = request { apiService.answerPhone(session(), uid) }
            callback.accept(result.code, result.data)
        }
    }

    fun requestRefuse(uid: Int, callback: WeakConsumer<Int?>) {
        GlobalScope.launchMain {
            val result = request { apiService.refusePhone(session(), uid) }
            callback.accept(result.code)
        }
    }

    fun requestSafeMode(safeUid: Int, uuid: String, callback: WeakConsumer<Int>) {
        GlobalScope.launchMain {
            // safeUid goes into the uid slot of applySafeMode; the suspend overload below sends
            // the same request.
            val result = request { apiService.applySafeMode(session(), safeUid, uuid) }
            callback.accept(result.code)
        }
    }

    fun uploadPrivateImage(path: String, callback: WeakBiConsumer<Int?, String?>) {
        val type = "multipart/form-data;charset=UTF-8".toMediaTypeOrNull()
        // Same two-part multipart build as uploadVoice; the callback gets only the url.
        val body = File(path).asRequestBody(type)
        val data = MultipartBody.Builder()
            .addFormDataPart("session_key", session())
            .addFormDataPart("file", ViewUtils.fileName(path), body)
            .build()
            .parts
        GlobalScope.launchMain {
            val result = request { apiService.uploadPrivateImage(data) }
            callback.accept(result.code, result.data?.url)
        }
    }

    fun uploadGestureImage(path: String, callback:WeakBiConsumer<Int?, GestureResult>) {
        val type = "multipart/form-data;charset=UTF-8".toMediaTypeOrNull()
        // Same two-part build again; the whole GestureResult payload goes to the callback.
        val body = File(path).asRequestBody(type)
        val data = MultipartBody.Builder()
            .addFormDataPart("session_key", session())
            .addFormDataPart("file", ViewUtils.fileName(path), body)
            .build()
            .parts
        GlobalScope.launchMain {
            val result = request { apiService.uploadGestureImage(data) }
            callback.accept(result.code, result.data)
        }
    }

    fun uploadGoogleMsgToken(token: String, callback: WeakConsumer<Int?>) {
        GlobalScope.launchMain {
            // The callback gets only the code, so callers cannot read the server message.
            val result = request { apiService.updateGoogleToken(session(), token) }
            callback.accept(result.code)
        }
    }

    fun uploadAndSaveImage(path: String, type: Int, cast: Int, callback: WeakBiConsumer<Int?, UploadResult>) {
        val mineType = "multipart/form-data;charset=UTF-8".toMediaTypeOrNull()
        val body = File(path).asRequestBody(mineType)
        // Four parts are added in this order: session_key, type, file, gate. type and cast go out
        // as decimal strings, so type=2 and cast=1 give the form values "2" and "1", with cast
        // sent under the name gate.
        val data = MultipartBody.Builder()
            .addFormDataPart("session_key", session())
            .addFormDataPart("type", type.toString())
            .addFormDataPart("file", ViewUtils.fileName(path), body)
            .addFormDataPart("gate", cast.toString())
            .build()
            .parts
        GlobalScope.launchMain {
            val result = request { apiService.uploadAndSavePhoto(data) }
            callback.accept(result.code, result.data)
        }
    }

    /**
     * Fire-and-forget: no callback, and request swallows any failure, so callers never learn
     * whether it was sent.
     */
    fun watchLikeList(uids: List<Int>) {
        GlobalScope.launchMain {
            request { apiService.watchLikeList(session(), uids) }
        }
    }

    // Runs the request, turns any exception into a failed result and reports its code to
    // ServerCodeMonitor
    suspend fun <T> request(block: suspend () -> ApiResult<T>): ApiResult<T> {
        return try {
            // also reports the code and message and then returns the result unchanged. Only
            // results the service actually returned are reported, not caught exceptions. If report
            // itself throws, that exception is caught too, and the real result is replaced by a
            // failure.
            block().also { ServerCodeMonitor.getInstance().report(it.result, it.message) }
        } catch (e: Exception) {
            // For example, an IOException with message "timeout" becomes code Int.MIN_VALUE,
            // message "e:timeout", data null; a null exception message yields "e:null". Catching
            // Exception also catches CancellationException, so a cancelled call returns normally
            // here.
            ApiResult<T>(Int.MIN_VALUE, "e:${e.message}", null)
        }
    }


    /**
     * Runs in the caller's coroutine instead of launching its own, so it suspends until the reply
     * arrives and the callback runs on the caller's dispatcher. A PhoneCall whose channel is null
     * or empty reaches the callback as null, the same as a failed request. For example, channel ""
     * gives null, while channel "abc" passes the object through.
     */
    suspend fun requestSend(callback: WeakBiConsumer<Int, PhoneCall>, uid: Int) {
        val result = request { getApiService().callPhone(session(), uid) }
        callback.accept(result.result, result.data?.let {
            if (it.channel.isNullOrEmpty()) {
                null
            } else {
                it
            }
        })
    }

    /**
     * Same channel check as the suspend requestSend. An accepted call without a channel looks like
     * a failure to the callback.
     */
    suspend fun requestAccept(callback: WeakBiConsumer<Int, PhoneCall>, uid: Int) {
        val result = request { getApiService().answerPhone(session(), uid) }
        callback.accept(result.result, result.data?.let {
            if (it.channel.isNullOrEmpty()) {
                null
            } else {
                it
            }
        })
    }

    suspend fun requestRefuse(callback: WeakConsumer<Int>, uid: Int) {
        val result = request { getApiService().refusePhone(session(), uid) }
        // Runs in the caller's coroutine and reports only the code, Int.MIN_VALUE if the request
        // threw.
        callback.accept(result.result)
    }

    suspend fun resetPassword(mobile: Long, code: Int, countryCode: String, password: String): ApiResult<Any> {
        // Returns the ApiResult itself rather than using a callback, so the caller sees the code,
        // message and data. Failures still arrive as Int.MIN_VALUE results, not as exceptions.
        return request { getApiService().retrievePassword(mobile, code, countryCode, password) }
    }

    suspend fun reportPrivateImage(callback: WeakConsumer<Int>, uid: Int, url: String) {
        // The uid goes into the slot that the launched reportPrivateImage fills with type.
        val result = request { getApiService().reportPrivateImage(session(), uid, url) }
        callback.accept(result.result)
    }

    suspend fun requestSafeMode(callback: WeakConsumer<Int>, uid: Int, uuid:String) {
        // Same applySafeMode request as the launched requestSafeMode, but it suspends in the
        // caller's coroutine.
        val result = request { getApiService().applySafeMode(session(), uid, uuid) }
        callback.accept(result.result)
    }


    fun saveTags(callback: WeakBiConsumer<Int, AllMyTags>,
                 uids: List<Int>) {
        // Callback-first overload of saveTags. run makes the ApiResult the receiver, so result and
        // data below are its fields. Kotlin tells the two overloads apart by parameter order and
        // types.
        GlobalScope.launchMain {
            request {
                apiService.updateLabels(session(), uids)
            }.run {
                callback.accept(result, data)
            }
        }
    }

    fun saveQuestionAnswer(callback: WeakBiConsumer<Int, QAResult>,
                           id: Int,
                           answer: String) {
        // Same call as the answer-first saveQuestionAnswer, with id in place of qid; data is
        // passed whole.
        GlobalScope.launchMain {
            request {
                apiService.setPersonalAnswer(session(), id, answer, defaultSession())
            }.run {
                callback.accept(result, data)
            }
        }
    }

    fun sendGreatQuestion(callback: WeakConsumer<Int>,
                          uid: Int,
                          qid: Int,
                          answer: String,
                          uuid: String) {
        // Same addQuestion request as the earlier sendGreatQuestion, with the callback moved to
        // the front.
        GlobalScope.launchMain {
            request {
                apiService.addQuestion(session(), uid, qid, answer, uuid)
            }.run {
                callback.accept(result)
            }
        }
    }

    fun resetPassword(callback: WeakConsumer<Int>,
                      mobile: Long,
                      code: Int,
                      countryCode: String,
                      password: String) {
        // Same retrievePassword call as the other two resetPassword overloads; the callback gets
        // only the code.
        GlobalScope.launchMain {
            request {
                apiService.retrievePassword(mobile, code, countryCode, password)
            }.run {
                callback.accept(result)
            }
        }
    }


    fun sendCode(callback: WeakConsumer<Int>,
                 mobile: Long,
                 country: String,
                 type: Int) {
        // Same request as the first sendCode, launched through launchMain, which uses the same
        // dispatcher.
        GlobalScope.launchMain {
            request {
                apiService.getVerificationCode(mobile, country, type)
            }.run {
                callback.accept(result)
            }
        }
    }

    fun sendNewRecord(duration: Int, url: String, gate: Int) {
        // GlobalScope.launch without a dispatcher runs on Dispatchers.Default, not on main. There
        // is no callback and the result is dropped, so failures already swallowed by request go
        // unseen. gate fills the slot the other sendNewRecord fills with quesId.
        GlobalScope.launch {
            request {
                apiService.addVoice(session(), duration, url, gate)
            }
        }
    }
}
