/*
 * Sends analytics events and user profile data to the Sensors Analytics SDK. initSdk has to run
 * first: it starts the SDK and registers the AppName super property. Each track* method builds a
 * JSONObject of properties, skipping any put that throws, and hands it to track(). track() passes
 * the event name and every key through keyOf, then calls the SDK's shared instance. identifyUser
 * ties later events to a uid and writes profile fields.
 */
package account;

import android.app.Application;

import com.google.android.gms.common.api.CommonStatusCodes;

import com.google.android.gms.common.api.ApiException;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.lorrelix.social.arab.api.AccountInfo;
import com.lorrelix.social.arab.base.BaseApp;
import com.lorrelix.social.arab.manager.call.PhoneCallManager;
import com.lorrelix.social.arab.utils.AppUtils2;

import com.lorrelix.social.arab.R;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class EventReporter {
    /**
     * Created on the first getInstance call and reused after that; the field is public, so other
     * code can also read or replace it directly.
     */
    public static EventReporter instance;

    public static EventReporter getInstance() {
        if (instance == null) {
            instance = new EventReporter();
        }
        return instance;
    }

    public void initSdk(Application application) {
        // The server URL comes from the sensors.url system property when it is set; otherwise the
        // built-in default is used.
        String url = System.getProperty("sensors.url", "http://127.0.0.1:8106/sa?project=demo");
        SAConfigOptions options = new SAConfigOptions(url);
        // The cache limit is 8 * 1024 * 1024 = 8,388,608 bytes of unsent data; SDK logging is off,
        // and screen orientation and app crashes are recorded.
        options.setAutoTrackEventType(3)
                .setMaxCacheSize(8 * 1024 * 1024)
                .enableLog(false)
                .enableTrackScreenOrientation(true)
                .enableTrackAppCrash();
        SensorsDataAPI.startWithConfigOptions(application, options);

        // Runs after startWithConfigOptions, so the sharedInstance() call inside it reaches the
        // SDK that was just configured.
        initSuperProperties();
    }


    /**
     * If the app-name lookup throws, properties stays empty and the length check skips
     * registration, so no empty super-property set is sent.
     */
    public final void initSuperProperties() {
        JSONObject properties = new JSONObject();
        try {
            properties.put(keyOf("AppName"), BaseApp.instance.getString(R.string.app_name));
        } catch (Exception ignored) {
        }
        if (properties.length() > 0) {
            SensorsDataAPI.sharedInstance().registerSuperProperties(properties);
        }
    }

    /**
     * Unlike the track* methods, login sits outside any try, so an SDK failure here reaches the
     * caller.
     */
    public void identifyUser(int uid, AccountInfo accountInfo) {
        SensorsDataAPI api = SensorsDataAPI.sharedInstance();
        // The uid is sent as a string, so uid 42 logs in as "42".
        api.login(uid + "");

        JSONObject properties = new JSONObject();
        // A null accountInfo or a throwing getter stops the puts at that field, and only the
        // fields added so far are kept; for example, a null accountInfo leaves just uid.
        try {
            properties.put("uid", uid);
            properties.put("icon", accountInfo.getIcon());
            properties.put("nickname", accountInfo.getNickname());
            properties.put("gender", accountInfo.getSex());
            properties.put("birthday", accountInfo.getBirthday());
        } catch (Exception ignored) {

        } finally {

            // Placed in finally so a partial profile is still sent after any failure above;
            // convertKeys copies it into a new object with keys passed through keyOf.
            api.profileSet(convertKeys(properties));
        }
    }

    /**
     * Uses the same error_code and error_msg keys as the Google and Agora failure events.
     */
    public void trackFacebookLoginFail(int errorCode, String errorReason) {
        JSONObject properties = new JSONObject();
        try {

            properties.put("error_code", errorCode);
            properties.put("error_msg", errorReason);
        } catch (Exception ignored) {
        }
        track("LoginFacebookFail", properties);
    }

    public void trackFacebookLoginSuccess() {
        track("LoginFacebookSucc", null);
    }

    public void trackGoogleLoginSuccess() {
        track("LoginGoogleSucc", null);
    }

    /**
     * Only an ApiException carries a status code, which CommonStatusCodes turns into a readable
     * name and sends as the message. Any other exception, or null, sends nothing.
     */
    public void trackGoogleApiError(int errorCode, Exception e) {
        if (e instanceof ApiException) {
            trackGoogleLoginFail(errorCode, CommonStatusCodes.getStatusCodeString(((ApiException) e).getStatusCode()));
        }
    }

    public void trackGoogleLoginFail(int errorCode, String errorMessage) {
        JSONObject properties = new JSONObject();
        try {

            properties.put("error_code", errorCode);
            properties.put("error_msg", errorMessage);
        } catch (Exception ignored) {
        }
        track("LoginGoogleFail", properties);
    }

    public void trackAgoraConnectSuccess() {
        track("ConnectAgoraSucc", null);
    }

    public void trackLoginPageView() {
        track("login_page", null);

    }

    /**
     * login_type uses the same key here and in trackLoginSuccess, so a click and its success can
     * be matched on the same value.
     */
    public void trackLoginClick(String loginType) {
        JSONObject property = new JSONObject();
        try {
            property.put("login_type", loginType);
        } catch (Exception ignored) {
        }
        track("login_click", property);
    }

    public void trackLoginSuccess(String loginType) {
        JSONObject property = new JSONObject();
        try {
            property.put("login_type", loginType);
        } catch (Exception ignored) {
        }
        track("login_success", property);

    }

    public void trackAgoraConnectFail(int errorCode, String errorMsg) {
        JSONObject properties = new JSONObject();
        try {

            properties.put("error_code", errorCode);
            properties.put("error_msg", errorMsg);
        } catch (Exception ignored) {
        }
        track("ConnecAgoraFail", properties);
    }

    /**
     * Goes through the SDK's trackInstallation instead of track, with the channel fixed to
     * GooglePlay. Unlike track, a failure here is printed instead of ignored.
     */
    public void trackInstallation2() {
        try {
            JSONObject properties = new JSONObject();
            properties.put(keyOf("DownloadChannel"), "GooglePlay");
            SensorsDataAPI.sharedInstance().trackInstallation(keyOf("AppInstall"), properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first argument goes under slip_user_id, and be_liked and time_period go under their own
     * names.
     */
    public void trackTantanSlip(int slipUid, boolean be_liked, int time_period) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("slip_user_id", slipUid);
            properties.put("be_liked", be_liked);
            properties.put("time_period", time_period);
        } catch (Exception ignored) {
        }
        track("arabic_tantan_slip", properties);
    }

    public void trackMessageLinkClick(String url) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("url", url);
        } catch (Exception ignored) {
        }
        track("message_link_click", properties);
    }

    public void trackUploadPhotoFailed(String source, String errorId, String errorMsg) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("from", source);
            properties.put("reason", errorId);
            properties.put("extra", errorMsg);
        } catch (Exception ignored) {
        }
        track("upload_photo_failed", properties);
    }

    public void trackMaleMaxLike() {
        track("male_max_like", null);
    }

    public void trackFemaleMaxLike() {
        track("female_max_like", null);
    }

    public void trackTooManyLikeWindow() {
        track("too_many_like_window", null);
    }

    public void trackMobileSignUpSuccess() {
        track("mobile_sign_up_success", null);

    }

    public void trackMobileSignUp() {
        track("mobile_sign_up", null);
    }

    public void trackRegisterInfoComplete() {
        track("register_information_complete_210312", null);
    }

    public void trackRegisterInfoPage() {
        track("register_information_page_210312", null);
    }

    public void trackMatchWindowClick(int clickButton) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("click_button", clickButton);
        } catch (Exception ignored) {
        }
        track("match_window_click", properties);

    }

    public void trackOfficialMessageClick(String which_massage) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("which_massage", which_massage);
        } catch (Exception ignored) {
        }
        track("click_official_message", properties);
    }

    /**
     * Only JSONException is caught here, and it is printed; the event is still sent with whatever
     * was added.
     */
    public void trackSawaMessageClick(String message_id) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("message_id", message_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        track("click_sawa_message", properties);

    }

    public void trackEmotionClick(int emotion_user, boolean emotion_is_exist, int emotion_click_res) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("emotion_user", emotion_user);
            properties.put("emotion_is_exist", emotion_is_exist);
            properties.put("emotion_click_result", emotion_click_res);
        } catch (JSONException ignored) {
        }
        track("emotion_click", properties);

    }

    /**
     * favorite_type is read from the preference key "<own uid>_save_favorite_type_<target>". For
     * own uid 7 and target 9 that key is "7_save_favorite_type_9". Only JSONException is caught,
     * so any other exception from these lookups reaches the caller.
     */
    public void trackSayHello(int say_hello_target, int content, boolean result) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("say_hello_target", say_hello_target);
            properties.put("content", content);
            properties.put("say_hello_result", result);
            properties.put("favorite_type", AppUtils2.getStringPref((AccountManager.getInstance().getUid() + "_save_favorite_type_" + say_hello_target)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        track("say_hello", properties);
    }


    /**
     * start_slip is not sent as a property; it only chooses between the open_real_slip and
     * close_real_slip event names. The uid string is sent under "position".
     */
    public void trackRealSlip(boolean start_slip, String uid, boolean click_result, String error_type) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("result", click_result);
            properties.put("reason", error_type);
            properties.put("position", uid);
        } catch (Exception ignored) {
        }
        track(start_slip ? "open_real_slip" : "close_real_slip", properties);
    }

    public void trackRealOnlyRealClick() {
        track("click_real_onlyreal", null);
    }

    /**
     * photo_id is sent as send_id and position as times.
     */
    public void trackPhotoClick(int photo_id, int position) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("send_id", photo_id);
            properties.put("times", position);
        } catch (Exception ignored) {
        }
        track("photo_click", properties);
    }

    public void trackSeniorVerification(boolean result, String reason) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("result", result);
            properties.put("fail_reason", reason);
        } catch (Exception ignored) {
        }
        track("click_senior_verification", properties);
    }

    public void trackSlipMatched() {
        track("slip_matched", null);
    }

    /**
     * Uses the same result and fail_reason keys as trackSeniorVerification.
     */
    public void trackRegisterVerificationResult(boolean result, String reason) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("result", result);
            properties.put("fail_reason", reason);
        } catch (Exception ignored) {
        }
        track("register_verification_result", properties);

    }

    public void trackRegisterClickVerification() {
        track("register_click_verification", null);

    }

    public void trackRegisterClickWhyFail() {
        track("register_click_why_fail", null);
    }

    /**
     * Sends the old and new values side by side under emotion_old and emotion_new, together with
     * the user under emotion_user.
     */
    public void trackChangeEmotion(int emotion_user, String emotion_old, String emotion_new) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("emotion_user", emotion_user);
            properties.put("emotion_old", emotion_old);
            properties.put("emotion_new", emotion_new);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        track("change_emotion", properties);

    }

    /**
     * The reason argument is sent under the "emotion" key, and success under is_succeed.
     */
    public void trackAddEmotion(int emotion_user, boolean success, String reason) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("emotion_user", emotion_user);
            properties.put("is_succeed", success);
            properties.put("emotion", reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        track("add_emotion", properties);
    }

    public void trackPhotoResult(int result, String reason) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("photo_result", result);
            properties.put("error_reason", reason);
        } catch (Exception ignored) {
        }
        track("photo_result", properties);
    }

    public void trackAnswerWhoLikesMe(int photo_id, boolean result) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("photo_id", photo_id);
            properties.put("her_choice", result);
        } catch (Exception ignored) {
        }
        track("answer_who_likes_me", properties);
    }

    public void trackNoteNameClick(int uid) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("note_id", uid);
        } catch (Exception ignored) {
        }
        track("click_note_name", properties);
    }

    public void trackEditQuestion(int questionId) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("question_id", questionId);
        } catch (Exception ignored) {
        }
        track("edit_question", properties);
    }

    /**
     * The cancel, send and read voice events all put their duration under the same "time_peroid"
     * key, so the three can be read the same way.
     */
    public void trackVoiceMessageCancel(int receive_id, int receiveDuration) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("receive_id", receive_id);
            properties.put("time_peroid", receiveDuration);
        } catch (Exception ignored) {
        }
        track("voice_message_cancel", properties);
    }

    public void trackSendVoiceMessage(int receive_id, int sendDuration) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("receive_id", receive_id);
            properties.put("time_peroid", sendDuration);
        } catch (Exception ignored) {
        }
        track("send_voice_message", properties);
    }

    public void trackReadVoiceMessage(int send_uid, int listenDuration) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("send_uid", send_uid);
            properties.put("time_peroid", listenDuration);
        } catch (Exception ignored) {
        }
        track("read_voice_message", properties);
    }

    public void trackSawaLawPageView() {
        track("page_view_sawa_law", null);
    }

    /**
     * The uid is read from AccountManager when the event fires, not passed in; only JSONException
     * is caught.
     */
    public void trackUploadEnter(boolean is_first_time) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("uid", AccountManager.getInstance().getUid());
            properties.put("is_first_time", is_first_time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        track("arabic_tantan_upload_enter", properties);
    }

    public void trackArabicUploadExit() {
        JSONObject properties = new JSONObject();
        try {
            properties.put("uid", AccountManager.getInstance().getUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        track("arabic_tantan_upload_exit", properties);
    }

    /**
     * Every event goes through here. A null properties sends the bare event; otherwise the keys
     * are rewritten by convertKeys first. Any exception is swallowed, so a failed event leaves no
     * trace and the caller carries on.
     */
    public void track(String eventName, JSONObject properties) {
        try {
            SensorsDataAPI api = SensorsDataAPI.sharedInstance();
            if (properties != null) {
                api.track(keyOf(eventName), convertKeys(properties));
            } else {
                api.track(keyOf(eventName));
            }
        } catch (Exception ignored) {
        }
    }

    // Event and property keys are passed through as they are
    public String keyOf(String baseKey) {
        return "" + baseKey;
    }

    /**
     * Builds a new object instead of changing obj, and each value is reused as it is. If something
     * throws partway, the entries copied so far are returned; a null obj gives an empty object.
     */
    public JSONObject convertKeys(JSONObject obj) {
        JSONObject convert = new JSONObject();
        try {
            Iterator<String> keyIter = obj.keys();
            while (keyIter.hasNext()) {
                String key = keyIter.next();
                String convertKey = keyOf(key);
                Object value = obj.get(key);
                convert.put(convertKey, value);
            }
        } catch (Exception ignored) {

        }
        return convert;
    }

    /**
     * The int argument is sent as chat_id and the boolean as is_private_mode; trackExitDialog
     * sends the same two properties.
     */
    public void trackEnterDialog(int is_private, boolean isPrivate) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("chat_id", is_private);
            properties.put("is_private_mode", isPrivate);
        } catch (Exception ignored) {
        }
        track("enter_dialog", properties);
    }

    public void trackExitDialog(int is_private, boolean isPrivate) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("chat_id", is_private);
            properties.put("is_private_mode", isPrivate);
        } catch (Exception ignored) {
        }
        track("exit_dialog", properties);
    }

    /**
     * The send events put the recipient uid under accept_id, while the click and report events
     * below put their id under send_id or report_id.
     */
    public void trackNormalVoiceSend(int uid) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("accept_id", uid);
        } catch (Exception ignored) {
        }
        track("normal_mode_voice_send", properties);
    }

    public void trackNormalPhotoSend(int uid) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("accept_id", uid);
        } catch (Exception ignored) {
        }
        track("normal_mode_photo_send", properties);
    }

    public void trackPrivateVoiceClick(int msgId) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("send_id", msgId);
        } catch (Exception ignored) {
        }
        track("private_mode_voice_click", properties);
    }

    public void trackPrivateVoiceSend(int uid) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("accept_id", uid);
        } catch (Exception ignored) {
        }
        track("private_mode_voice_send", properties);
    }

    public void trackPrivatePhotoSend(int uid) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("accept_id", uid);
        } catch (Exception ignored) {
        }
        track("private_mode_photo_send", properties);
    }

    public void trackNormalVoiceClick(int msgId) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("send_id", msgId);
        } catch (Exception ignored) {
        }
        track("normal_mode_voice_click", properties);
    }

    public void trackPrivatePhotoClick(int msgId) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("send_id", msgId);
        } catch (Exception ignored) {
        }
        track("private_mode_photo_click", properties);
    }

    public void trackNormalPrivateMessageReceive(int uid) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("accept_id", uid);
        } catch (Exception ignored) {
        }
        track("normal_mode_receive_private_message", properties);
    }

    /**
     * The uid argument is sent under send_id here, not accept_id.
     */
    public void trackPrivatePictureReport(int uid) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("send_id", uid);
        } catch (Exception ignored) {
        }
        track("private_mode_picture_report", properties);
    }

    public void trackNormalReport(int reportId) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("report_id", reportId);
        } catch (Exception ignored) {
        }
        track("normal_mode_report", properties);
    }

    public void trackPrivateReport(int reportId) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("report_id", reportId);
        } catch (Exception ignored) {
        }
        track("private_mode_report", properties);
    }

    public void trackPhotoReport(int photoId) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("send_id", photoId);
        } catch (Exception ignored) {
        }
        track("photo_report", properties);
    }

    public void trackWhoLikesMeV2() {
        track("who_likes_me_version2", null);
    }

    public void trackWhoLikesPhotoClick(int photoId) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("photo_id", photoId);
        } catch (Exception ignored) {
        }
        track("click_photo_who_likes_me", properties);
    }

    /**
     * Sends how many photos were visible when the user left, under view_photo_nums.
     */
    public void trackExitWhoLikesMe(int visiblePhotoNums) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("view_photo_nums", visiblePhotoNums);
        } catch (Exception ignored) {
        }
        track("exit_who_likes_me", properties);
    }

    /**
     * Sends only while PhoneCallManager reports CONNECTED; in any other state nothing is recorded.
     * The current user's uid goes under return_id, and from goes under return_position.
     */
    public void trackVoiceCallReturn(String from) {
        PhoneCallManager manager = PhoneCallManager.getInstance();
        if (PhoneCallManager.State.CONNECTED == manager.getState()) {
            int id = AccountManager.getInstance().getUid();
            JSONObject properties = new JSONObject();
            try {
                properties.put("caller_id", manager.getCalleeUid());
                properties.put("listener_id", manager.getCallerUid());
                properties.put("return_id", id);
                properties.put("return_position", from);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            track("voice_call_return", properties);
        }

    }

    /**
     * Sends under the same CONNECTED rule as trackVoiceCallReturn, with the current user under
     * min_id.
     */
    public void trackVoiceCallMinimize() {
        PhoneCallManager manager = PhoneCallManager.getInstance();
        if (PhoneCallManager.State.CONNECTED == manager.getState()) {
            int id = AccountManager.getInstance().getUid();
            JSONObject properties = new JSONObject();
            try {
                properties.put("caller_id", manager.getCalleeUid());
                properties.put("listener_id", manager.getCallerUid());
                properties.put("min_id", id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            track("voice_call_minimize", properties);
        }
    }

    /**
     * Unlike the return, minimize and hang-up events, this sends without checking the call state.
     */
    public void trackVoiceCallAccepted() {
        PhoneCallManager manager = PhoneCallManager.getInstance();
        JSONObject properties = new JSONObject();
        try {
            properties.put("caller_id", manager.getCalleeUid());
            properties.put("listener_id", manager.getCallerUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        track("voice_call_accepted", properties);
    }

    public void trackVoiceCallHangUp() {
        PhoneCallManager manager = PhoneCallManager.getInstance();
        if (PhoneCallManager.State.CONNECTED == manager.getState()) {
            int id = AccountManager.getInstance().getUid();
            // getCallDuration() is divided by 1000L and cast to int, with the remainder dropped;
            // for example, 65432 becomes 65.
            int duration = (int) (manager.getCallDuration() / 1000L);
            JSONObject properties = new JSONObject();
            try {
                properties.put("caller_id", manager.getCalleeUid());
                properties.put("listener_id", manager.getCallerUid());
                properties.put("hangup_id", id);
                properties.put("time_period", duration);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            track("voice_call_hangUp", properties);
        }
    }

    /**
     * This event and the two below carry no properties, so track sends them as bare events.
     */
    public void trackEnterVerificationPage() {
        track("enter_verification_page", null);

    }

    public void trackVerificationStart() {
        track("click_verification_start", null);

    }

    public void trackRealManRegisterPage() {
        track("real_man_register_page", null);

    }
}
