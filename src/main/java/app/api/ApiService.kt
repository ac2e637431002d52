/*
 * Declares the app's server API as a Retrofit interface, with each suspend method mapped to one
 * endpoint path; Retrofit generates the implementation that encodes the arguments and decodes the
 * reply into the declared ApiResult type. Most methods send a form-encoded body with a session_key
 * the caller must already hold. The login, verification-code and password-retrieval calls take no
 * session, and neither do verifyFindAccount and the multipart uploads. Paths begin with "/", so
 * they resolve against the host root of the Retrofit base URL, and any path segment in that base
 * URL is dropped.
 */
package app.api

import com.lorrelix.social.arab.api.AccountInfo
import com.lorrelix.social.arab.api.AlbumResult
import com.lorrelix.social.arab.api.AllImpressTag
import com.lorrelix.social.arab.api.AllMyTags
import com.lorrelix.social.arab.api.AllTags
import com.lorrelix.social.arab.api.ApiList
import com.lorrelix.social.arab.api.ApiResult
import com.lorrelix.social.arab.api.ApiTs
import com.lorrelix.social.arab.api.ApiUrl
import com.lorrelix.social.arab.api.ApiUserWrap
import com.lorrelix.social.arab.api.ChatInfo
import com.lorrelix.social.arab.api.FaceBizTokenInfo
import com.lorrelix.social.arab.api.FaceVerifyInfo
import com.lorrelix.social.arab.api.Feedback
import com.lorrelix.social.arab.api.FindAccount
import com.lorrelix.social.arab.api.GestureInfo
import com.lorrelix.social.arab.api.GestureResult
import com.lorrelix.social.arab.api.Gif
import com.lorrelix.social.arab.api.GifCategory
import com.lorrelix.social.arab.api.GreatQuestion
import com.lorrelix.social.arab.api.ImpressTagResult
import com.lorrelix.social.arab.api.LikemeInfo
import com.lorrelix.social.arab.api.PhoneCall
import com.lorrelix.social.arab.api.QAResult
import com.lorrelix.social.arab.api.QuestionResult
import com.lorrelix.social.arab.api.Rank
import com.lorrelix.social.arab.api.RealState
import com.lorrelix.social.arab.api.SafeBean
import com.lorrelix.social.arab.api.SaveInfoResult
import com.lorrelix.social.arab.api.SupResult
import com.lorrelix.social.arab.api.SuperVerify
import com.lorrelix.social.arab.api.TagWrap
import com.lorrelix.social.arab.api.TipsMap
import com.lorrelix.social.arab.api.UpdateInfo
import com.lorrelix.social.arab.api.UploadResult
import com.lorrelix.social.arab.api.UserDetail
import com.lorrelix.social.arab.api.UserQA
import com.lorrelix.social.arab.api.VoiceData

import okhttp3.MultipartBody

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Url

/**
 * Every method is a suspend function and must be called from a coroutine; a network failure or a
 * non-2xx status is thrown as an exception instead of being returned as an ApiResult. The mobile
 * login above identifies the user by number and code, and sends the device identifiers that the
 * other login calls also send.
 */
interface ApiService {

    /**account*/

    @FormUrlEncoded
    @POST("/api/user/mobile_login/")
    suspend fun loginWithMobile(
        @Field("mobile") mobile: Long,
        @Field("code") code: Int,
        @Field("country_code") countryCode: String,
        @Field("device") device: String,
        @Field("version_code") versionCode: Int,
        @Field("model") model: String,
        @Field("device_uuid") devUUID: String?,
        @Field("sdcard_uuid") sdcardUUID: String?,
        @Field("uuid") appLifeUUID: String?,
        @Field("mac") mac: String?
    ): ApiResult<ApiUserWrap<AccountInfo>>

    /**
     * Sends the same device fields as mobile login, but identifies the account by its numeric
     * display_uid and a password instead of a phone number and code.
     */
    @FormUrlEncoded
    @POST("/api/user/account_login/")
    suspend fun loginWithAccount(
        @Field("display_uid") account: Long,
        @Field("password") password: String,
        @Field("country_code") countryCode: String,
        @Field("device") device: String,
        @Field("version_code") versionCode: Int,
        @Field("model") model: String,
        @Field("device_uuid") devUUID: String?,
        @Field("sdcard_uuid") sdcardUUID: String?,
        @Field("uuid") appLifeUUID: String?,
        @Field("mac") mac: String?
    ): ApiResult<ApiUserWrap<AccountInfo>>

    /**
     * Sends no country_code. A null userId, accessToken or device identifier is left out of the
     * form body rather than sent as an empty value.
     */
    @FormUrlEncoded
    @POST("/api/user/facebook_login/")
    suspend fun loginWithFacebook(
        @Field("user_id") userId: String?,
        @Field("access_token") accessToken: String?,
        @Field("device") device: String,
        @Field("version_code") versionCode: Int,
        @Field("model") model: String,
        @Field("device_uuid") devUUID: String?,
        @Field("sdcard_uuid") sdcardUUID: String?,
        @Field("uuid") appLifeUUID: String?,
        @Field("mac") mac: String?
    ): ApiResult<ApiUserWrap<AccountInfo>>

    /**
     * Sends the mobile, code and country_code fields that loginWithMobile sends, plus the new
     * password, and needs no session_key. Because mobile is a Long, it is sent in its decimal
     * form, so a leading zero is never part of the value.
     */
    @FormUrlEncoded
    @POST("/api/user/retrieve_password/")
    suspend fun retrievePassword(
        @Field("mobile") mobile: Long,
        @Field("code") code: Int,
        @Field("country_code") countryCode: String,
        @Field("password") password: String
    ): ApiResult<Any>

    /**
     * Sends only the session and the new password; editPassword also sends the old one.
     */
    @FormUrlEncoded
    @POST("/api/user/set_password/")
    suspend fun setPassword(
        @Field("session_key") session: String,
        @Field("password") password: String
    ): ApiResult<Any>

    @FormUrlEncoded
    @POST("/api/user/edit_password/")
    suspend fun editPassword(
        @Field("session_key") session: String,
        @Field("old_password") oldPwd: String,
        @Field("new_password") newPwd: String
    ): ApiResult<Any>

    /**
     * Updates one profile attribute per call as a string key/value pair, so changing three
     * attributes takes three requests. The caller must convert any non-string value to text.
     */
    @FormUrlEncoded
    @POST("/api/user/update_info/")
    suspend fun updateInfo(
        @Field("session_key") session: String,
        @Field("key") key: String,
        @Field("value") value: String
    ): ApiResult<SaveInfoResult>

    /**
     * Returns the same wrapped AccountInfo and sends the same device identifiers as the login
     * calls, but authenticates with an existing session_key instead of credentials.
     */
    @FormUrlEncoded
    @POST("/api/user/get_my_info/")
    suspend fun getMyInfo(
        @Field("session_key") session: String,
        @Field("version_code") versionCode: Int,
        @Field("model") model: String,
        @Field("device_uuid") devUUID: String?,
        @Field("sdcard_uuid") sdcardUUID: String?,
        @Field("uuid") appLifeUUID: String?,
        @Field("mac") mac: String?
    ): ApiResult<ApiUserWrap<AccountInfo>>

    /**功能*/

    @FormUrlEncoded
    @POST("/api/customize/remark_update/")
    suspend fun updateRemark(
        @Field("session_key") session: String,
        @Field("to_uid") uid: Int,
        @Field("remark") remark: String
    ): ApiResult<Any>

    /**
     * Sends the same four fields as addTag and gets back the same ImpressTagResult; only the path
     * differs.
     */
    @FormUrlEncoded
    @POST("/api/tag/update/")
    suspend fun updateTag(
        @Field("session_key") session: String,
        @Field("to_uid") uid: Int,
        @Field("tag") tag: String,
        @Field("type") type: Int
    ): ApiResult<ImpressTagResult>

    @FormUrlEncoded
    @POST("/api/tag/add/")
    suspend fun addTag(
        @Field("session_key") session: String,
        @Field("to_uid") uid: Int,
        @Field("tag") tag: String,
        @Field("type") type: Int
    ): ApiResult<ImpressTagResult>

    /**
     * Fetches the impression tags held for one other user, who is chosen by to_uid.
     */
    @FormUrlEncoded
    @POST("/api/tag/tag_info/")
    suspend fun getTagInfo(
        @Field("session_key") session: String,
        @Field("to_uid") uid: Int
    ): ApiResult<AllImpressTag>

    /**
     * Returns an ApiList of accounts, while searchUsers sends the same two fields to another path
     * and gets back an ApiUserWrap.
     */
    @FormUrlEncoded
    @POST("/api/friend/search/")
    suspend fun searchFriends(
        @Field("session_key") session: String,
        @Field("keyword") keyword: String
    ): ApiResult<ApiList<AccountInfo>>

    @FormUrlEncoded
    @POST("/api/label/my_all_label/")
    suspend fun getAllLabels(
        @Field("session_key") session: String,
        @Field("language") language: String
    ): ApiResult<AllTags>

    /**
     * A List field is sent as one repeated pair per element: listOf(4, 9) becomes ids=4&ids=9. An
     * empty list adds no ids field at all.
     */
    @FormUrlEncoded
    @POST("/api/label/update_label/")
    suspend fun updateLabels(
        @Field("session_key") session: String,
        @Field("ids") ids: List<Int>
    ): ApiResult<AllMyTags>

    /**
     * The reply's data is declared nullable, so callers must handle an ApiResult that carries no
     * TipsMap.
     */
    @FormUrlEncoded
    @POST("/api/tips/get/")
    suspend fun getTips(
        @Field("session_key") session: String,
        @Field("key") key: String,
        @Field("language") lang: String
    ): ApiResult<TipsMap?>

    /**
     * Sends the same five fields as replyQuestion, but declares to_uid before answer.
     */
    @FormUrlEncoded
    @POST("/api/chat/add_question/")
    suspend fun addQuestion(
        @Field("session_key") session: String,
        @Field("to_uid") uid: Int,
        @Field("id") qid: Int,
        @Field("answer") answer: String,
        @Field("uuid") uuid: String
    ): ApiResult<Any>

    /**
     * The parameter order differs from addQuestion (answer comes before to_uid), so positional
     * callers must not copy an addQuestion call as it stands. The reply data may be null.
     */
    @FormUrlEncoded
    @POST("/api/chat/reply_question/")
    suspend fun replyQuestion(
        @Field("session_key") session: String,
        @Field("answer") answer: String,
        @Field("to_uid") uid: Int,
        @Field("id") qid: Int,
        @Field("uuid") uuid: String
    ): ApiResult<Any?>

    /**
     * Names the exchange only by uuid, with no to_uid.
     */
    @FormUrlEncoded
    @POST("/api/chat/break_answer/")
    suspend fun breakAnswer(
        @Field("session_key") sessionKey: String,
        @Field("uuid") uuid: String
    ): ApiResult<QuestionResult>

    @Multipart
    @POST("/api/user/upload_image/")
    suspend fun uploadImage(
        @Part image: List<MultipartBody.Part>
    ): ApiResult<ApiUrl>


    /////////////////////////////////////////////////////////////////////////////////////
    @GET
    suspend fun fetchUrl(@Url url: String): ApiTs
    /////////////////////////////////////////////////////////////////////////////////////

    @FormUrlEncoded
    @POST("/api/set/get_my_like_info/")
    suspend fun getMyLikeInfo(@Field("session_key") session: String): ApiResult<LikemeInfo?>

    /**
     * Kotlin's Boolean is sent as the text "true" or "false". doMyLike sends the same three fields
     * to another path.
     */
    @FormUrlEncoded
    @POST("/api/set/do_like/")
    suspend fun doLike(
        @Field("session_key") session: String,
        @Field("to_uid") uid: Int,
        @Field("is_like") like: Boolean
    ): ApiResult<ApiUserWrap<AccountInfo>>

    /**
     * A null uuid is omitted from the body, while device, model and the version code are always
     * sent.
     */
    @FormUrlEncoded
    @POST("/api/sys/check_update/")
    suspend fun checkUpdate(
        @Field("session_key") session: String,
        @Field("version_code") version: Int,
        @Field("device") device: String,
        @Field("uuid") uuid: String?,
        @Field("model") model: String
    ): ApiResult<UpdateInfo>

    /**关注单个用户*/
    @FormUrlEncoded
    @POST("/api/follow/add_star/")
    suspend fun addStar(
        @Field("session_key") session: String,
        @Field("follow_uid") uid: Int
    ): ApiResult<Any?>

    /**取消关注*/
    @FormUrlEncoded
    @POST("/api/follow/delete_star/")
    suspend fun deleteStar(
        @Field("session_key") session: String,
        @Field("follow_uid") uid: Int
    ): ApiResult<Any?>

    /**
     * Names the other user with friend_uid, while addStar and deleteStar use follow_uid for the
     * same kind of id.
     */
    @FormUrlEncoded
    @POST("/api/friend/delete/")
    suspend fun deleteFriend(
        @Field("session_key") session: String,
        @Field("friend_uid") uid: Int
    ): ApiResult<Any>


    /**
     * The only call here that returns a FaceBizTokenInfo. verifyFace and verifyFindAccount each
     * take a biz_token string as their own argument.
     */
    @FormUrlEncoded
    @POST("/api/face/get_biz_token/")
    suspend fun getFaceBizToken(
        @Field("session_key") session: String
    ): ApiResult<FaceBizTokenInfo>

    /**
     * Sends biz_token and meglive_data as plain form strings, together with the session key.
     */
    @FormUrlEncoded
    @POST("/api/face/verify/")
    suspend fun verifyFace(
        @Field("session_key") session: String,
        @Field("biz_token") bizToken: String,
        @Field("meglive_data") megLiveData: String
    ): ApiResult<FaceVerifyInfo>

    /**
     * The language field selects the locale for the reply.
     */
    @FormUrlEncoded
    @POST("/api/face/get_senior_verify/")
    suspend fun getSeniorVerify(
        @Field("session_key") session: String,
        @Field("language") lang: String
    ): ApiResult<SuperVerify>

    /**
     * Needs no session_key. type is passed through as an Int, so a caller may pick any value.
     */
    @FormUrlEncoded
    @POST("/api/user/get_code/")
    suspend fun getVerificationCode(
        @Field("mobile") mobile: Long,
        @Field("country_code") countryCode: String,
        @Field("type") type: Int
    ): ApiResult<Any?>

    @FormUrlEncoded
    @POST("/api/user/search/")
    suspend fun searchUsers(
        @Field("session_key") session: String,
        @Field("keyword") keyword: String
    ): ApiResult<ApiUserWrap<AccountInfo>>

    /**
     * Fetches the feedback entries for the session, paired with submitFeedback below.
     */
    @FormUrlEncoded
    @POST("/api/feedback/list/")
    suspend fun getFeedbackList(
        @Field("session_key") session: String
    ): ApiResult<ApiList<Feedback>>

    /**
     * Sends limit before offset, while getGifList takes offset first and limit second, so
     * positional arguments are not interchangeable between the two.
     */
    @FormUrlEncoded
    @POST("/api/set/get_like_list2/")
    suspend fun getLikeList(
        @Field("session_key") session: String,
        @Field("limit") limit: Int,
        @Field("offset") offset: Int
    ): ApiResult<ApiList<VoiceData>>

    /**
     * Returns nullable data, so a reply with no UserDetail must be handled.
     */
    @FormUrlEncoded
    @POST("/api/user/info/")
    suspend fun getUserInfo(
        @Field("session_key") session: String,
        @Field("uid") uid: Int,
        @Field("language") lang: String
    ): ApiResult<UserDetail?>

    /**
     * Sends a single id_token instead of Facebook's user id and access-token pair; the device
     * fields match the other logins.
     */
    @FormUrlEncoded
    @POST("/api/user/google_login/")
    suspend fun loginWithGoogle(
        @Field("id_token") idToken: String?,
        @Field("device") device: String,
        @Field("version_code") versionCode: Int,
        @Field("model") model: String,
        @Field("device_uuid") devUUID: String?,
        @Field("sdcard_uuid") sdcardUUID: String?,
        @Field("uuid") appLifeUUID: String?,
        @Field("mac") mac: String?
    ): ApiResult<ApiUserWrap<AccountInfo>>

    /**
     * Sends a non-null token together with the session key.
     */
    @FormUrlEncoded
    @POST("/api/user/update_google_token/")
    suspend fun updateGoogleToken(
        @Field("session_key") session: String,
        @Field("token") token: String
    ): ApiResult<Any?>

    /**
     * The Kotlin parameter path is sent under the field name "package".
     */
    @FormUrlEncoded
    @POST("/api/sys/check_package/")
    suspend fun checkPackage(
        @Field("session_key") session: String,
        @Field("package") path: String
    ): ApiResult<SafeBean>

    /**
     * filter_uid is repeated once per element: listOf(3, 7) becomes filter_uid=3&filter_uid=7, and
     * an empty list sends no filter at all. getQuietConversationList has the same shape.
     */
    @FormUrlEncoded
    @POST("/api/friend/get_conversation_list/")
    suspend fun getConversationList(
        @Field("session_key") session: String,
        @Field("filter_uid") filters: List<Int>,
        @Field("limit") limit: Int
    ): ApiResult<ApiList<AccountInfo>>

    /**
     * Takes only the session key.
     */
    @FormUrlEncoded
    @POST("/api/face/get_gesture/")
    suspend fun getGesture(
        @Field("session_key") session: String
    ): ApiResult<GestureInfo>

    /**
     * Both the list and its elements are declared so that individual GifCategory entries may be
     * null.
     */
    @FormUrlEncoded
    @POST("/api/emoji/get_list/")
    suspend fun getEmojiCategories(
        @Field("session_key") session: String
    ): ApiResult<ApiList<GifCategory?>>

    /**
     * Sends offset before limit, the reverse of getLikeList and getRecommendList.
     */
    @FormUrlEncoded
    @POST("/api/emoji/get_gif_list/")
    suspend fun getGifList(
        @Field("session_key") session: String,
        @Field("offset") offset: Int,
        @Field("limit") limit: Int
    ): ApiResult<ApiList<Gif>>

    /**
     * Sends the same fields and returns the same type as getConversationList; only the path
     * differs.
     */
    @FormUrlEncoded
    @POST("/api/friend/get_quiet_conversation_list/")
    suspend fun getQuietConversationList(
        @Field("session_key") session: String,
        @Field("filter_uid") filters: List<Int>,
        @Field("limit") limit: Int
    ): ApiResult<ApiList<AccountInfo>>

    /**
     * Returns the same ApiList<RealState> type that setSwitch replies with.
     */
    @FormUrlEncoded
    @POST("/api/set/get_switch/")
    suspend fun getSwitches(
        @Field("session_key") session: String
    ): ApiResult<ApiList<RealState>>

    /**
     * The Kotlin parameter module is sent as "index", and enable is sent as "is_open" with the
     * value "true" or "false".
     */
    @FormUrlEncoded
    @POST("/api/set/set_switch2/")
    suspend fun setSwitch(
        @Field("session_key") session: String,
        @Field("index") module: Int,
        @Field("is_open") enable: Boolean
    ): ApiResult<ApiList<RealState>>

    /**
     * Returns a PhoneCall, as answerPhone does; refusePhone returns only a nullable result.
     */
    @FormUrlEncoded
    @POST("/api/user/call_phone/")
    suspend fun callPhone(
        @Field("session_key") session: String,
        @Field("to_uid") uid: Int
    ): ApiResult<PhoneCall>

    @FormUrlEncoded
    @POST("/api/user/answer_phone/")
    suspend fun answerPhone(
        @Field("session_key") session: String,
        @Field("to_uid") uid: Int
    ): ApiResult<PhoneCall>

    /**
     * Sends the same two fields as callPhone and answerPhone, but its reply carries no PhoneCall.
     */
    @FormUrlEncoded
    @POST("/api/user/refuse_phone/")
    suspend fun refusePhone(
        @Field("session_key") session: String,
        @Field("to_uid") uid: Int
    ): ApiResult<Any?>

    /**
     * mode is sent as a raw Int, so its meaning rests on the value the caller passes.
     */
    @FormUrlEncoded
    @POST("/api/user/chat_safe_mode/")
    suspend fun setChatSafeMode(
        @Field("session_key") session: String,
        @Field("to_uid") uid: Int,
        @Field("mode") mode: Int
    ): ApiResult<Any>

    /**
     * This is the only safe-mode call that declares uuid nullable; when it is null, the field is
     * left out of the body.
     */
    @FormUrlEncoded
    @POST("/api/chat/reply_safe/")
    suspend fun replySafeMode(
        @Field("session_key") session: String,
        @Field("to_uid") uid: Int,
        @Field("reply") reply: Int,
        @Field("uuid") uuid: String?
    ): ApiResult<Any>

    /**
     * Unlike replySafeMode, this call requires a non-null uuid.
     */
    @FormUrlEncoded
    @POST("/api/chat/cancel_apply/")
    suspend fun cancelApply(
        @Field("session_key") session: String,
        @Field("to_uid") uid: Int,
        @Field("uuid") uuid: String
    ): ApiResult<Any>

    /**
     * Takes only the session key, so the request names no particular voice.
     */
    @FormUrlEncoded
    @POST("/api/voice/del_voice/")
    suspend fun deleteVoice(
        @Field("session_key") session: String
    ): ApiResult<Any?>

    /**
     * The Kotlin duration and url parameters are sent as voice_time and voice_url, and gate is
     * always sent as an Int.
     */
    @FormUrlEncoded
    @POST("/api/voice/add/")
    suspend fun addVoice(
        @Field("session_key") session: String,
        @Field("voice_time") duration: Int,
        @Field("voice_url") url: String,
        @Field("gate") gate: Int
    ): ApiResult<Rank>

    /**
     * Sends the same three fields as cancelApply to another path, with a nullable reply.
     */
    @FormUrlEncoded
    @POST("/api/chat/apply_safe/")
    suspend fun applySafeMode(
        @Field("session_key") session: String,
        @Field("to_uid") uid: Int,
        @Field("uuid") uuid: String
    ): ApiResult<Any?>

    /**
     * Sends language before to_uid; field order in the body follows this parameter order.
     */
    @FormUrlEncoded
    @POST("/api/chat/info/")
    suspend fun getChatInfo(
        @Field("session_key") session: String,
        @Field("language") lang: String,
        @Field("to_uid") uid: Int
    ): ApiResult<ChatInfo>

    /**
     * The Kotlin parameter lasId is sent as the field last_id.
     */
    @FormUrlEncoded
    @POST("/api/chat/random_question/")
    suspend fun getRandomQuestion(
        @Field("session_key") session: String,
        @Field("language") language: String,
        @Field("last_id") lasId: Int
    ): ApiResult<GreatQuestion>

    /**
     * Multipart like uploadImage, so each part must be named by the caller; the result may be
     * null.
     */
    @Multipart
    @POST("/api/user/upload_and_save_photo/")
    suspend fun uploadAndSavePhoto(
        @Part image: List<MultipartBody.Part>
    ): ApiResult<UploadResult?>


    /**
     * Has the same multipart shape and ApiUrl reply as uploadImage, sent to another path.
     */
    @Multipart
    @POST("/api/user/upload_private_image/")
    suspend fun uploadPrivateImage(
        @Part image: List<MultipartBody.Part>
    ): ApiResult<ApiUrl>

    /**
     * The Kotlin parameter url is sent under the field name "image".
     */
    @FormUrlEncoded
    @POST("/api/user/report_private_image/")
    suspend fun reportPrivateImage(
        @Field("session_key") session: String,
        @Field("report_uid") reportUid: Int,
        @Field("image") url: String
    ): ApiResult<Any?>


    /** for face gesture***/////////////////////////////////////////////////////////////////////////
    @Multipart
    @POST("/api/face/upload_gesture_image/")
    suspend fun uploadGestureImage(
        @Part image: List<MultipartBody.Part>
    ): ApiResult<GestureResult>

    /**
     * Identifies the account by uid instead of a session key, and sends the same biz_token and
     * meglive_data fields as verifyFace. The FindAccount result may be null.
     */
    @FormUrlEncoded
    @POST("/api/face/find_account_verify/")
    suspend fun verifyFindAccount(
        @Field("uid") uid: Int,
        @Field("biz_token") bizToken: String,
        @Field("meglive_data") megLiveData: String
    ): ApiResult<FindAccount?>

    /**
     * Sends the same fields as doLike, but the wrapped AccountInfo may be null here.
     */
    @FormUrlEncoded
    @POST("/api/set/do_my_like/")
    suspend fun doMyLike(
        @Field("session_key") session: String,
        @Field("to_uid") id: Int,
        @Field("is_like") isLike: Boolean
    ): ApiResult<ApiUserWrap<AccountInfo>?>

    /**
     * Takes only the session key and returns a non-null Any.
     */
    @FormUrlEncoded
    @POST("/api/set/check_do_like/")
    suspend fun checkDoLike(
        @Field("session_key") session: String
    ): ApiResult<Any>

    /**
     * The returned TagWrap may be null.
     */
    @FormUrlEncoded
    @POST("/api/label/add_customize/")
    suspend fun addCustomLabel(
        @Field("session_key") session: String,
        @Field("value") value: String
    ): ApiResult<TagWrap?>

    /**
     * The Kotlin parameter uids is sent as a repeated "uid" field, one pair per element; an empty
     * list sends no uid field.
     */
    @FormUrlEncoded
    @POST("/api/set/watch_like_list/")
    suspend fun watchLikeList(
        @Field("session_key") session: String,
        @Field("uid") uids: List<Int>
    ): ApiResult<Any?>

    /**
     * The parts must be named by the caller, as with the other multipart uploads; the reply is an
     * AlbumResult.
     */
    @Multipart
    @POST("/api/image/upload_album_photo/")
    suspend fun uploadAlbumPhoto(
        @Part image: List<MultipartBody.Part>
    ): ApiResult<AlbumResult>

    /**
     * The Kotlin names are crossed against the field names: filter is sent as the repeated "uid"
     * field, and uid is sent as "recommend_uid". With filter = listOf(2, 5) and uid = 9, the body
     * holds uid=2&uid=5&recommend_uid=9.
     */
    @FormUrlEncoded
    @POST("/api/set/recommend/")
    suspend fun getRecommendList(
        @Field("session_key") session: String,
        @Field("limit") limit: Int,
        @Field("uid") filter: List<Int>,
        @Field("recommend_uid") uid: Int
    ): ApiResult<ApiList<VoiceData>>

    /**
     * Removes one personal answer, chosen by its id.
     */
    @FormUrlEncoded
    @POST("/api/user/del_personal_answer/")
    suspend fun deletePersonalAnswer(
        @Field("session_key") session: String,
        @Field("id") id: Int
    ): ApiResult<Any>

    /**
     * Sends id, answer and language together; the reply is a QAResult.
     */
    @FormUrlEncoded
    @POST("/api/user/set_personal_answer/")
    suspend fun setPersonalAnswer(
        @Field("session_key") session: String,
        @Field("id") id: Int,
        @Field("answer") answer: String,
        @Field("language") lang: String
    ): ApiResult<QAResult>

    /**
     * Individual UserQA entries in the list may be null.
     */
    @FormUrlEncoded
    @POST("/api/user/get_personal_answer/")
    suspend fun getPersonalAnswers(
        @Field("session_key") session: String,
        @Field("language") lang: String
    ): ApiResult<ApiList<UserQA?>>

    /**
     * Has the same shape as uploadImage with an ApiUrl reply; only the parameter name and path
     * differ.
     */
    @Multipart
    @POST("/api/user/upload_audio/")
    suspend fun uploadAudio(
        @Part audio: List<MultipartBody.Part>
    ): ApiResult<ApiUrl>


    /**
     * A null types, remark or imageKeys is left out of the body. imageKeys is sent as repeated
     * new_images pairs, and an empty list sends none. rid, chat_id and sub are non-null Ints, so
     * they are always present.
     */
    @FormUrlEncoded
    @POST("/api/user/report/")
    suspend fun reportUser(
        @Field("session_key") session: String,
        @Field("report_uid") reportUid: Int,
        @Field("types") types: String?,
        @Field("remark") remark: String?,
        @Field("new_images") imageKeys: List<String>?,
        @Field("rid") rid: Int,
        @Field("chat_id") chatId: Int,
        @Field("sub") sub: Int
    ): ApiResult<Any?>

    /**
     * The parts must be named by the caller; the reply is a SupResult.
     */
    @Multipart
    @POST("/api/user/upload_register_info/")
    suspend fun uploadRegisterInfo(
        @Part image: List<MultipartBody.Part>
    ): ApiResult<SupResult>

    /**
     * images is sent as repeated pairs, so an empty list sends no images field. A null uuid is
     * omitted, while model and version are always sent.
     */
    @FormUrlEncoded
    @POST("/api/feedback/submit/")
    suspend fun submitFeedback(
        @Field("session_key") session: String,
        @Field("content") content: String,
        @Field("images") images: List<String>,
        @Field("model") model: String,
        @Field("version") version: String,
        @Field("uuid") uuid: String?
    ): ApiResult<Any>
}
