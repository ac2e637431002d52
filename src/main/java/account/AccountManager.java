/*
 * Keeps the signed-in account for the app. It restores the saved account and session from private
 * SharedPreferences, runs the Google, Facebook, phone, password and session logins, and applies
 * the server's answers to profile edits. Every login first gathers device identifiers on a
 * background executor and gets them back on the main thread before the ApiTool request starts.
 * Successful results pass through saveAccount, which persists the account, keeps the session key
 * and publishes the account on accountData; an observer then folds it into the loaded UserState.
 * init must run first, on the main thread, because later calls use the stored context and the
 * LiveData observer needs that thread.
 */
package account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrelix.social.arab.R;
import com.lorrelix.social.arab.api.AccountInfo;
import com.lorrelix.social.arab.api.AllMyTags;
import com.lorrelix.social.arab.api.ApiTool;
import com.lorrelix.social.arab.api.ApidataKt;
import com.lorrelix.social.arab.api.FaceVerifyInfo;
import com.lorrelix.social.arab.api.GestureResult;
import com.lorrelix.social.arab.api.Photo;
import com.lorrelix.social.arab.api.QAResult;
import com.lorrelix.social.arab.api.SaveInfoResult;
import com.lorrelix.social.arab.api.SupResult;
import com.lorrelix.social.arab.api.UploadResult;
import com.lorrelix.social.arab.api.UserDetail;
import com.lorrelix.social.arab.api.Voice;
import com.lorrelix.social.arab.base.BaseApp;
import com.lorrelix.social.arab.base.WeakAction;
import com.lorrelix.social.arab.base.WeakBiConsumer;
import com.lorrelix.social.arab.base.WeakConsumer;
import com.lorrelix.social.arab.base.WeakTriConsumer;
import com.lorrelix.social.arab.utils.AppUtils;
import com.lorrelix.social.arab.utils.AppUtils2;
import com.lorrelix.social.arab.utils.TimeUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.chat.EaseManager;

import app.arab.widget.CountryPickerPopup;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * Singleton that also extends RegisteredTask; its execute clears the registered flag.
 */
public class AccountManager extends RegisteredTask {


    /**
     * Holds the application context only, set in init. getInstance creates the object lazily with
     * double-checked locking, and the volatile modifier lets readers outside the lock see a fully
     * built instance.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile AccountManager instance;

    /**
     * Application context from init; null until then, so reading prefs or starting a login needs
     * init first.
     */
    public Context context;
    /**
     * Set to true after a successful login and back to false by execute. It is not persisted, so
     * it starts false in each new process.
     */
    public boolean registered;
    /**
     * Session token for requests. Empty means logged out, which is what isLoggedIn and
     * refreshSession check.
     */
    public String sessionKey = "";
    /**
     * Last account passed to saveAccount. Profile callbacks edit this object in place and then
     * save it again.
     */
    public AccountInfo accountInfo;
    /**
     * Load state of the full user detail. Observers see Empty while loading, Ready with the
     * detail, or Error with the server code.
     */
    public final MutableLiveData<UserState> userStateData = new MutableLiveData<>();
    public final Gson gson = new Gson();

    /**
     * Publishes each saved account. applyAccountInfo observes it forever, and
     * reportRealUserRetention reads its current value.
     */
    public final MutableLiveData<AccountInfo> accountData = new MutableLiveData<>();
    public LiveData<AccountInfo> getAccountLiveData(){
        return accountData;
    }

    /**
     * Main-thread handler that brings device identifiers back from the background executor, so
     * login requests and their LiveData writes start on the main thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Receives the five values gathered by collectDeviceIds in this order; the login lambdas name
     * the last two v and load.
     */
    public interface LoginCallback {
        void onResult(String deviceUuid, String sdcardUuid, String apkUuid, String mac, String gaid);
    }


    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    /**
     * Observer for accountData. A non-null account is merged into the detail only when that detail
     * is Ready, so a loading or failed state is left alone. A null account, as published by
     * logout, turns the state into Error with code 0. The Ready object is changed in place and set
     * again so that observers are notified.
     */
    private void applyAccountInfo(AccountInfo accountInfo) {
        if (accountInfo != null) {
            UserState now = userStateData.getValue();
            if (now != null && now.state == UserState.stateReady) {
                now.detail = ApidataKt.applyAccountInfo(now.detail, accountInfo);
                userStateData.setValue(now);
            }
        } else {
            userStateData.postValue(UserState.stateError(0));
        }
    }

    /**
     * The saved account is loaded and published on accountData before observeAccount attaches.
     * observeForever delivers the current value at once, so applyAccountInfo sees the restored
     * account immediately. Server codes 1027 and 1029 are routed to onServerCode.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        loadLocalAccount();
        getSessionKey();
        ServerCodeMonitor.getInstance().addListener((code, msg) -> onServerCode(code, msg), 1027, 1029);
        observeAccount();
        MessageDispatcher.getInstance();
    }

    /**
     * observeForever has no lifecycle owner, so this observer is never removed here, and LiveData
     * requires the call to be made on the main thread.
     */
    public final void observeAccount() {
        accountData.observeForever(this::applyAccountInfo);
    }


    /**
     * Keeps the session key across updates whose account lacks one. Example: with current key
     * "k1", an account with an empty session keeps "k1" and has "k1" written into it before
     * serialising; an account with session "k2" changes the key to "k2". With null, the key and
     * both prefs entries become empty, which is how logout clears the login. setValue means this
     * must run on the main thread.
     */
    public final void saveAccount(@Nullable AccountInfo accountInfo) {
        sessionKey = accountInfo == null ? "" :
                TextUtils.isEmpty(accountInfo.getSession()) ? sessionKey : accountInfo.getSession();
        if (accountInfo != null && TextUtils.isEmpty(accountInfo.getSession())) {
            accountInfo.setSession(sessionKey);
        }
        String json = accountInfo == null ? "" : gson.toJson(accountInfo, AccountInfo.class);
        SharedPreferences preferences = context.getSharedPreferences("account_local_storage", Context.MODE_PRIVATE);
        if (preferences != null) {
            preferences.edit().putString("account_info_key", json).apply();
            preferences.edit().putString("session_info_key", sessionKey).apply();
        }
        // The field and the LiveData are updated only after persisting, so observers run with the
        // new account already stored.
        this.accountInfo = accountInfo;
        if (accountData != null) {
            accountData.setValue(accountInfo);
        }
    }

    /**
     * The stored session key is read before saveAccount, so a stored account without a session
     * keeps it. Re-saving writes the same data back and publishes it on accountData. When no
     * account JSON is stored, nothing is published.
     */
    public final void loadLocalAccount() {
        SharedPreferences preferences = context.getSharedPreferences("account_local_storage", Context.MODE_PRIVATE);
        if (preferences != null) {
            String accountJson = preferences.getString("account_info_key", "");
            sessionKey = preferences.getString("session_info_key", "");
            if (!TextUtils.isEmpty(accountJson)) {
                AccountInfo accountInfo = gson.fromJson(accountJson, AccountInfo.class);
                saveAccount(accountInfo);
            }
        }
    }

    /**
     * Analytics fire for any real result, even when no local account exists. The real flag and the
     * cleared login step are saved before refreshAccount asks the server. reportRealUserRetention
     * runs after saveAccount because it reads the account back from accountData. The caller's
     * callback receives the raw result in every case.
     */
    private void onFaceVerifyResult(WeakBiConsumer<Integer, FaceVerifyInfo> onResult, Integer integer, FaceVerifyInfo faceVerifyInfo) {
        boolean isRealAccount = faceVerifyInfo != null
                && faceVerifyInfo.isReal();
        if (isRealAccount) {
            String eventName = getSex() == 1 ? "become_real_user_male" : "become_real_user_female";
            AnalyticsTracker.getInstance().track(eventName);
            Map<String, Object> params = new HashMap<>();
            params.put("uid", getUid());
            params.put("sex", getSex());
            AnalyticsTracker.getInstance().trackWithParams("Become_real_user", params);
        }
        if (accountInfo != null && isRealAccount) {
            accountInfo.setReal(true);
            if (accountInfo.getLoginStep() != null) accountInfo.setLoginStep(null);
            saveAccount(accountInfo);
            refreshAccount();
            reportRealUserRetention();
        }
        onResult.accept(integer, faceVerifyInfo);
    }

    /**
     * Sends name and url for face verification; the reply passes through onFaceVerifyResult before
     * reaching onResult.
     */
    public void verifyFace(String name, String url, WeakBiConsumer<Integer, FaceVerifyInfo> onResult) {
        ApiTool.INSTANCE.faceVerify(name, url, (i, faceVerifyInfo) -> onFaceVerifyResult(onResult, i, faceVerifyInfo));
    }

    /**
     * A null account still goes ahead with a null id token, and the server's answer decides the
     * outcome. The click is tracked before device ids are read, and the request starts on the main
     * thread once they arrive.
     */
    public void loginWithGoogle(@Nullable GoogleSignInAccount account, WeakTriConsumer<Integer, String, AccountInfo> onResultBlock) {
        String token = null;
        if (account != null) {
            token = account.getIdToken();
        }
        EventReporter.getInstance().trackLoginClick("google");
        final String loginToken = token;
        runWithLoginId(context, (deviceUUID, sdCardUUID, appLifeUUID, v, load) ->
                requestGoogleLogin(loginToken, onResultBlock, deviceUUID, sdCardUUID, appLifeUUID, v, load));
    }

    private void requestGoogleLogin(String loginToken, WeakTriConsumer<Integer, String, AccountInfo> onResultBlock, String deviceUUID, String sdCardUUID, String appLifeUUID, String v, String load) {
        ApiTool.INSTANCE.googleLogin(loginToken, deviceUUID, sdCardUUID, appLifeUUID, v, wrapLoginCallback("google", onResultBlock));
    }

    /**
     * Routes every login response through onLoginResult and tags it with the account type used in
     * the success event; refreshSession passes null as the type.
     */
    public final WeakTriConsumer<Integer, String, AccountInfo> wrapLoginCallback(String accountType, WeakTriConsumer<Integer, String, AccountInfo> onResultBlock) {
        return (integer, s, info) -> onLoginResult(accountType, onResultBlock, integer, s, info);
    }

    /**
     * Silent account refresh. Only a non-null account is saved; the code and message are dropped,
     * so a failure leaves the stored account as it is.
     */
    private void requestAccountSync(String deviceUUID, String sdCardUUID, String appLifeUUID, String v, String load) {
        ApiTool.INSTANCE.sessionUpdate(deviceUUID, sdCardUUID, appLifeUUID, v, (integer, s, accountInfo1) -> {
            if (accountInfo1 != null) {
                saveAccount(accountInfo1);
            }
        });
    }

    public final void refreshAccount() {
        runWithLoginId(context, (deviceUUID, sdCardUUID, appLifeUUID, v, load) ->
                requestAccountSync(deviceUUID, sdCardUUID, appLifeUUID, v, load));
    }

    /**
     * Clears the Facebook login and runs execute on each registered task. It then calls
     * saveAccount(null), which empties the session and stored account and publishes null;
     * applyAccountInfo turns that into an Error state with code 0. Finally the API cache is
     * cleared. Always returns true.
     */
    public boolean logout() {
        LoginManager.getInstance().logOut();
        if (RegisteredTask.registry != null && RegisteredTask.registry.size() > 0) {
            for (Map.Entry<Class, RegisteredTask> stringTaskEntry : RegisteredTask.registry.entrySet()) {
                RegisteredTask task = stringTaskEntry.getValue();
                if (task != null) {
                    task.execute();
                }
            }
        }
        saveAccount(null);
        ApiTool.INSTANCE.clearServiceCache();
        return true;
    }

    public void verifyGesture(File image, WeakBiConsumer<Integer, GestureResult> onResult) {
        ApiTool.INSTANCE.uploadGestureImage(image.getAbsolutePath(), (i, gestureResult) -> onGestureVerified(onResult, i, gestureResult));
    }

    /**
     * Works like face result handling but without analytics or the retention report. A non-real
     * result changes nothing locally, and the callback always runs.
     */
    private void onGestureVerified(WeakBiConsumer<Integer, GestureResult> onResult, Integer integer, GestureResult gestureResult) {
        boolean isRealAccount = gestureResult != null && gestureResult.isReal();
        if (accountInfo != null && isRealAccount) {
            accountInfo.setReal(true);
            if (accountInfo.getLoginStep() != null) accountInfo.setLoginStep(null);
            saveAccount(accountInfo);
            refreshAccount();
        }
        onResult.accept(integer, gestureResult);
    }

    /**
     * Needs a stored session key and throws IllegalArgumentException without one, so callers
     * should check isLoggedIn first. The response is handled like a login, so success repeats the
     * login side effects.
     */
    public void refreshSession(WeakTriConsumer<Integer, String, AccountInfo> onResult) {
        if (TextUtils.isEmpty(getSessionKey())) {
            throw new IllegalArgumentException("session key can't be null");
        }
        runWithLoginId(context, (deviceUUID, sdCardUUID, appLifeUUID, v, load) ->
                requestSessionLogin(onResult, deviceUUID, sdCardUUID, appLifeUUID, v, load));
    }

    private void requestSessionLogin(WeakTriConsumer<Integer, String, AccountInfo> onResult, String deviceUUID, String sdCardUUID, String appLifeUUID, String v, String load) {
        ApiTool.INSTANCE.sessionUpdate(deviceUUID, sdCardUUID, appLifeUUID, v, wrapLoginCallback(null, onResult));
    }

    /**
     * Failure is any non-zero code or a null account; the callback then gets the server values
     * unchanged and nothing is saved. On success, the trackers and IM login run, registered is
     * set, the account is saved, and the callback receives 0. reportRealUserRetention comes after
     * saveAccount because it reads the account from accountData.
     */
    private void onLoginResult(String accountType, WeakTriConsumer<Integer, String, AccountInfo> onResultBlock, Integer integer, String s, AccountInfo accountInfo) {
        if (integer != 0 || accountInfo == null) {
            if (onResultBlock != null) onResultBlock.accept(integer, s, accountInfo);
            return;
        }
        if (accountInfo.isNewAccount()) {
            AnalyticsTracker.getInstance().track("Registration");
        }
        int uid = accountInfo.getUid();
        BaseApp.trackLogin(context, uid);
        AnalyticsTracker.getInstance().track("Complete_registration");
        EventReporter.getInstance().identifyUser(uid, accountInfo);
        EventReporter.getInstance().trackLoginSuccess(accountType);
        EaseManager.getInstance(context).loginIm(accountInfo);
        registered = true;
        saveAccount(accountInfo);
        if (onResultBlock != null) onResultBlock.accept(0, s, accountInfo);
        reportRealUserRetention();
    }

    /**
     * Code 1027 marks the local account as banned from chat and saves it. Code 1029 refreshes both
     * the account and the user detail. These are the only two codes registered in init.
     */
    private void onServerCode(int code, String msg) {
        if (code == 1027) {
            if (accountInfo != null) {
                accountInfo.setBanChat(true);
                saveAccount(accountInfo);
            }
        } else if (code == 1029) {
            refreshAccount();
            loadUserDetail();
        }
    }

    public void loginWithPhone(long number, int accountType, String token, WeakTriConsumer<Integer, String, AccountInfo> onResultBlock) {
        EventReporter.getInstance().trackLoginClick("phone");
        runWithLoginId(context, (deviceUUID, sdCardUUID, appLifeUUID, v, load) ->
                requestPhoneLogin(number, accountType, token, onResultBlock, deviceUUID, sdCardUUID, appLifeUUID, v, load));
    }

    private void requestPhoneLogin(long number, int accountType, String token, WeakTriConsumer<Integer, String, AccountInfo> onResultBlock, String deviceUUID, String sdCardUUID, String appLifeUUID, String v, String load) {
        ApiTool.INSTANCE.mobileLogin(number, accountType, token, deviceUUID, sdCardUUID, appLifeUUID, v, wrapLoginCallback("phone", onResultBlock));
    }

    public static void notifyCallback(LoginCallback callback, String deviceUuid, String sdcardUuid, String apkUuid, String mac, String gaid) {
        callback.onResult(deviceUuid, sdcardUuid, apkUuid, mac, gaid);
    }

    /**
     * Runs on the background executor. Each id is read in its own try block, so one failure leaves
     * only that value empty. The results are copied into final locals for the lambda and delivered
     * through mainHandler, so the callback always runs on the main thread.
     */
    private void collectDeviceIds(Context context, LoginCallback callback) {
        String macStr = "";
        String deviceUUID = "";
        String sdcardUUID = "";
        String appLifeUUID = "";
        String imei = "";
        try {
            deviceUUID = AppUtils2.generateDeviceId(context);
        } catch (Exception e) { // ignore
        }
        try {
            sdcardUUID = AppUtils2.getConfigText();
        } catch (Exception e) {// ignore
        }
        try {
            appLifeUUID = BaseApp.getAppUuid();
        } catch (Exception e) {// ignore
        }
        try {
            macStr = AppUtils2.getMacAddress(context);
        } catch (Exception e) {
            // ignore
        }
        try {
            imei = "0";
        } catch (Exception e) { // ignore
        }
        try {
            // without a stored id, fall back to the device id, then the app-life id, and store it
            if (TextUtils.isEmpty(sdcardUUID)) {
                // Example: with an empty stored id, device id "A" and app-life id "B", "A" is used
                // and written. If the device id is also empty, "B" is used. If all three are
                // empty, nothing is written and the value stays empty.
                sdcardUUID = TextUtils.isEmpty(deviceUUID) ? appLifeUUID : deviceUUID;
                if (!TextUtils.isEmpty(sdcardUUID)) {
                    AppUtils2.writeConfigFile(sdcardUUID);
                }
            }
        } catch (Exception e) {
            // ignore
        }
        Log.d("AccountManagerTag", "deviceUUID:" + deviceUUID + ", sdcardUUID:" + sdcardUUID + ", appLifeUUID:" + appLifeUUID + ", macAddress:" + macStr + ", phoneNumber:" + imei);
        final String d = deviceUUID;
        final String s = sdcardUUID;
        final String g = appLifeUUID;
        final String m = macStr;
        final String i = imei;
        mainHandler.post(() -> notifyCallback(callback, d, s, g, m, i));
    }

    /**
     * Shared first step of every login and sync: read ids off the main thread, then call back on
     * it. The ids are read with the context argument, not the stored field.
     */
    public final void runWithLoginId(Context context, LoginCallback callback) {
        BackgroundExecutor.getInstance().execute("read_login_id", () -> collectDeviceIds(context, callback));
    }

    /**
     * Based only on the session key, so a restored session counts as logged in before the account
     * is refreshed from the server.
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getSessionKey());
    }

    /**
     * A null LoginResult or token sends a null id and a null token to the server instead of
     * failing here.
     */
    public void loginWithFacebook(LoginResult loginResult, WeakTriConsumer<Integer, String, AccountInfo> onResultBlock) {
        EventReporter.getInstance().trackLoginClick("facebook");
        AccessToken token = loginResult == null ? null : loginResult.getAccessToken();
        String fbid = token == null ? null : token.getUserId();
        String accessToken = token != null ? token.getToken() : null;
        runWithLoginId(context, (deviceUUID, sdCardUUID, appLifeUUID, v, load) ->
                requestFacebookLogin(fbid, accessToken, onResultBlock, deviceUUID, sdCardUUID, appLifeUUID, v, load));
    }

    private void requestFacebookLogin(String fbid, String accessToken, WeakTriConsumer<Integer, String, AccountInfo> onResultBlock, String deviceUUID, String sdCardUUID, String appLifeUUID, String v, String load) {
        ApiTool.INSTANCE.facebookLogin(
                fbid, accessToken, deviceUUID, sdCardUUID, appLifeUUID, v, wrapLoginCallback("facebook", onResultBlock));
    }

    private void requestPasswordLogin(long number, String password, String alias, WeakTriConsumer<Integer, String, AccountInfo> onLogin, String deviceUUID, String sdCardUUID, String appLifeUUID, String v, String load) {
        ApiTool.INSTANCE.accountLogin(number, password, alias, deviceUUID, sdCardUUID, appLifeUUID, v, wrapLoginCallback("password", onLogin));
    }

    public void loginWithPassword(long number, String password, String alias, WeakTriConsumer<Integer, String, AccountInfo> onLogin) {
        EventReporter.getInstance().trackLoginClick("password");
        runWithLoginId(context, (deviceUUID, sdCardUUID, appLifeUUID, v, load) ->
                requestPasswordLogin(number, password, alias, onLogin, deviceUUID, sdCardUUID, appLifeUUID, v, load));
    }

    /**
     * A non-empty login step means registration is unfinished. It is cleared when face or gesture
     * verification succeeds and set to "verify" by onSupplementResult for an account that is not
     * real.
     */
    public boolean isLoginIncomplete() {
        return accountInfo != null && !TextUtils.isEmpty(accountInfo.getLoginStep());
    }

    /**
     * Posts Empty first so observers show loading. With no saved account, the uid sent is 0.
     */
    public void loadUserDetail() {
        userStateData.postValue(UserState.stateEmpty());
        ApiTool.INSTANCE.getUserDetail(getUid(), this::onUserDetailLoaded);
    }

    /**
     * Ready needs code 0 and a detail. Anything else becomes Error with the server code, including
     * code 0 with a null detail.
     */
    private void onUserDetailLoaded(Integer integer, UserDetail userDetail) {
        if (integer == 0 && userDetail != null) {
            userStateData.postValue(UserState.stateReady(userDetail));
        } else {
            userStateData.postValue(UserState.stateError(integer));
        }
    }

    /**
     * Runs only when a detail is already Ready, and only the rank from the fresh response is
     * applied.
     */
    public void refreshUserDetail() {
        UserState now = userStateData.getValue();
        if (now != null && now.state == UserState.stateReady) {
            ApiTool.INSTANCE.getUserDetail(getUid(), this::onRankLoaded);
        }
    }

    private void onRankLoaded(Integer integer, UserDetail userDetail) {
        if (userDetail != null) {
            updateRank(userDetail.getRank());
        }
    }

    public LiveData<UserState> getUserStateLiveData() {
        return userStateData;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    /**
     * Returns 0 when no account is saved; getSex does the same.
     */
    public int getUid() {
        return accountInfo != null ? accountInfo.getUid() : 0;
    }

    public int getSex() {
        return accountInfo != null ? accountInfo.getSex() : 0;
    }

    /**
     * The API call receives email before nickname, unlike the order of this method's parameters.
     */
    public void submitSupplement(String icon, String nickname, String email, String email1, String s4,
                                 int sex, WeakBiConsumer<Integer, SupResult> onResult) {
        ApiTool.INSTANCE.setupBasicInfo(icon, email, nickname, email1, s4, sex, (integer, supResult) -> onSupplementResult(nickname, email, email1, sex, onResult, integer, supResult));
    }

    /**
     * On code 0 with a result, the local account takes the returned icon and the submitted values:
     * email is stored as country and email1 as birthday. A real result clears the login step;
     * otherwise it becomes "verify", which keeps isLoginIncomplete true. The callback runs for
     * every outcome.
     */
    private void onSupplementResult(String nickname, String email, String email1, int sex, WeakBiConsumer<Integer, SupResult> onResult, Integer integer, SupResult supResult) {
        if (integer == 0) {
            if (accountInfo != null && supResult != null) {
                accountInfo.setIcon(supResult.getIcon());
                accountInfo.setNickname(nickname);
                accountInfo.setCountry(email);
                accountInfo.setBirthday(email1);
                accountInfo.setSex(sex);
                accountInfo.setReal(supResult.isReal());
                accountInfo.setLoginStep(supResult.isReal() ? null : "verify");
                saveAccount(accountInfo);
            }
        }
        onResult.accept(integer, supResult);
    }


    /**
     * Sends the whole list as JSON under the field "photos". The server's returned detail is
     * applied, not the submitted list.
     */
    public void updatePhotos(List<Photo> photos, WeakConsumer<Integer> onResult) {
        updateUserField("photos", AppUtils.getGson().toJson(photos,
                new TypeToken<List<Photo>>() {
                }.getType()), userDetail -> onPhotosSaved(onResult, userDetail));
    }

    /**
     * Copies the returned photos and real flag into a Ready detail, and the real flag into the
     * saved account. It reports 0 for success and -1 when updateUserField passed null.
     */
    private void onPhotosSaved(WeakConsumer<Integer> onResult, UserDetail detail) {
        if (detail != null) {
            UserState now = userStateData.getValue();
            if (now != null && now.detail != null && now.state == UserState.stateReady) {
                now.detail = ApidataKt.withPhotos(now.detail, detail.getPhotos(), detail.isReal());
                userStateData.setValue(now);
            }
            if (accountInfo != null) {
                accountInfo.setReal(detail.isReal());
                saveAccount(accountInfo);
            }
        }
        onResult.accept(detail != null ? 0 : -1);
    }


    public void updateNickname(String nickname, WeakConsumer<Integer> onResult) {
        updateUserField("nickname", nickname, detail -> onNicknameResult(onResult, detail));
    }

    /**
     * Stores the nickname from the server response, which may differ from the one requested.
     */
    private void onNicknameResult(WeakConsumer<Integer> onResult, UserDetail detail) {
        if (accountInfo != null && detail != null) {
            accountInfo.setNickname(detail.getNickname());
            saveAccount(accountInfo);
            EventReporter.getInstance().track("edit_nickname_succ", null);
        }
        onResult.accept(detail != null ? 0 : -1);
    }

    /**
     * Sends the country's getArab value as country_name; the saved country is taken from the
     * response.
     */
    public void updateCountry(CountryPickerPopup.Companion.Country country, WeakAction onResult) {
        updateUserField("country_name", country.getArab(), userDetail -> onCountrySaved(onResult, userDetail));
    }

    private void onCountrySaved(WeakAction onResult, UserDetail userDetail) {
        if (accountInfo != null && userDetail != null) {
            accountInfo.setCountry(userDetail.getCountry());
            saveAccount(accountInfo);
            EventReporter.getInstance().track("edit_nation_succ", null);
        }
        onResult.run();
    }

    public void updateBirthday(String birthday, WeakAction onResult) {
        updateUserField("born", birthday, userDetail -> onBirthdaySaved(onResult, userDetail));

    }

    private void onBirthdaySaved(WeakAction onResult, UserDetail userDetail) {
        if (accountInfo != null && userDetail != null) {
            accountInfo.setBirthday(userDetail.getBorn());
            saveAccount(accountInfo);
            EventReporter.getInstance().track("edit_birthday_succ", null);
        }
        onResult.run();
    }

    public void updateSignature(String signature, WeakAction onResult) {
        updateUserField("signature", signature, detail -> onSignatureResult(onResult, detail));
    }

    private void onSignatureResult(WeakAction onResult, UserDetail detail) {
        if (accountInfo != null && detail != null) {
            accountInfo.setSignature(detail.getSign());
            saveAccount(accountInfo);
            EventReporter.getInstance().track("edit_introduce_succ", null);
        }
        onResult.run();
    }

    /**
     * Both values are sent as one JSON string under "job". A failed put is ignored, and whatever
     * the object holds is still sent.
     */
    public void updateWorkInfo(String company, String industry, WeakAction onResult) {
        JSONObject value = new JSONObject();
        try {
            value.put("company", company);
            value.put("industry", industry);
        } catch (Exception ignore) {
        }
        updateUserField("job", value.toString(), detail -> onWorkInfoResult(company, industry, onResult, detail));
    }

    /**
     * The Ready detail takes the submitted company and industry, not values from the response. The
     * success event fires only when a Ready detail was updated. onResult runs in every case
     * without reporting an outcome.
     */
    private void onWorkInfoResult(String company, String industry, WeakAction onResult, UserDetail detail) {
        if (detail != null) {
            UserState now = userStateData.getValue();
            if (now != null && now.detail != null && now.state == UserState.stateReady) {
                HashMap<String, String> job = new HashMap<>();
                job.put("company", company);
                job.put("industry", industry);
                now.detail = ApidataKt.withJob(now.detail, job);
                userStateData.setValue(now);
                EventReporter.getInstance().track("edit_workinfo_succ", null);
            }
        }
        onResult.run();
    }

    public void updateTags(List<Integer> tagIds, WeakConsumer<Integer> onResult) {
        ApiTool.INSTANCE.saveTags(tagIds, (integer, tags) -> onTagsResult(onResult, integer, tags));
    }

    /**
     * Success updates tags and rank only on a Ready detail, but shows the success toast either
     * way. Code 20141 shows its own message, and other codes show a generic failure. The code is
     * passed on unchanged.
     */
    private void onTagsResult(WeakConsumer<Integer> onResult, Integer integer, AllMyTags tags) {
        if (integer == 0 && tags != null) {
            UserState now = userStateData.getValue();
            if (now != null && now.detail != null && now.state == UserState.stateReady) {
                now.detail = ApidataKt.withBasicTags(now.detail, tags.getTags());
                userStateData.setValue(now);
                updateRank(tags.getRank());
            }
            AppUtils.showLongToast(BaseApp.instance, R.string.dongli_bushi);
        } else if (integer == 20141) {
            AppUtils.showLongToast(BaseApp.instance, 2131886452);
        } else {
            AppUtils.showLongToast(BaseApp.instance, R.string.operation_failed);
        }
        onResult.accept(integer);
    }

    public void submitQaAnswer(int id, String s1, WeakConsumer<Integer> onResult) {
        ApiTool.INSTANCE.saveQuestionAnswer(id, s1, (integer, qaResult) -> handleQaResult(onResult, integer, qaResult));
    }

    /**
     * On success, the returned item replaces its question in a Ready detail and the rank is
     * updated. Code 10005 shows the not-enough-coins message.
     */
    private void handleQaResult(WeakConsumer<Integer> onResult, Integer integer, QAResult result) {
        if (integer == 0 && result != null) {
            UserState now = userStateData.getValue();
            if (now != null && now.detail != null && now.state == UserState.stateReady) {
                now.detail = ApidataKt.replaceQuestion(now.detail, result.getItem());
                userStateData.setValue(now);
                updateRank(result.getRank());
            }
        } else if (integer == 10005) {
            AppUtils.showLongToast(BaseApp.instance, R.string.coin_not_enough);
        } else {
            AppUtils.showLongToast(BaseApp.instance, R.string.operation_failed);
        }
        onResult.accept(integer);
    }

    /**
     * Calls deleteQuestion with position. On code 0, the same position is removed from the Ready
     * detail's questions.
     */
    public void deleteTag(int position, WeakConsumer<Integer> onResult) {
        ApiTool.INSTANCE.deleteQuestion(position, integer -> onValueUpdated(position, onResult, integer));
    }

    private void onValueUpdated(int position, WeakConsumer<Integer> onResult, Integer integer) {
        if (integer == 0) {
            UserState now = userStateData.getValue();
            if (now != null && now.detail != null && now.state == UserState.stateReady) {
                now.detail = ApidataKt.removeQuestion(now.detail, position);
                userStateData.setValue(now);
            }
        } else {
            AppUtils.showLongToast(BaseApp.instance, R.string.delete_failed);
        }
        onResult.accept(integer);
    }

    /**
     * Shared path for single-field edits. The callback receives the saved detail on success and
     * null otherwise, and error toasts are already shown here, so each field callback only tests
     * for null.
     */
    public final void updateUserField(String field, String value, WeakConsumer<UserDetail> onDetailSaved) {
        ApiTool.INSTANCE.updateInfo(field, value, (integer, saveInfoResult) -> onSaveInfoResult(onDetailSaved, integer, saveInfoResult));
    }

    /**
     * Rank is applied before the field callback runs, so observers may see two updates for one
     * edit.
     */
    private void onSaveInfoResult(WeakConsumer<UserDetail> onDetailSaved, Integer integer, SaveInfoResult saveInfoResult) {
        UserDetail saved = null;
        if (integer == 0 && saveInfoResult != null) {
            updateRank(saveInfoResult.getDetail().getRank());
            saved = saveInfoResult.getDetail();
        } else if (integer == 10005) {
            AppUtils.showLongToast(BaseApp.instance, R.string.coin_not_enough);
        } else {
            AppUtils.showLongToast(BaseApp.instance, R.string.operation_failed);
        }
        onDetailSaved.accept(saved);
    }


    /**
     * Does nothing unless the detail is Ready, and skips an unchanged rank so observers are not
     * notified again.
     */
    public final void updateRank(int rank) {
        UserState now = userStateData.getValue();
        if (now != null && now.state == UserState.stateReady && now.detail.getRank() != rank) {
            now.detail = ApidataKt.withRank(now.detail, rank);
            userStateData.setValue(now);

        }
    }

    public void uploadAvatar(String path, int width, int height, WeakBiConsumer<Integer, UploadResult> onResult) {
        ApiTool.INSTANCE.uploadAndSaveImage(path, width, height, (integer, result) ->
                onAvatarUploaded(onResult, integer, result));
    }

    /**
     * The uploaded URL becomes the account icon and is placed first among the Ready detail's
     * photos. The callback runs for every outcome.
     */
    private void onAvatarUploaded(WeakBiConsumer<Integer, UploadResult> onResult, Integer integer, UploadResult result) {
        if (integer == 0 && result != null) {
            if (accountInfo != null) {
                accountInfo.setIcon(result.getUrl());
                accountInfo.setReal(result.isReal());
                saveAccount(accountInfo);
            }
            UserState now = userStateData.getValue();
            if (now != null && now.detail != null && now.state == UserState.stateReady) {
                now.detail = ApidataKt.prependPhoto(now.detail, result.getUrl(), result.isReal());
                userStateData.setValue(now);
            }
        }
        onResult.accept(integer, result);
    }

    public void uploadVoice(String file, int i, int length, WeakBiConsumer<Integer, String> onResult) {
        ApiTool.INSTANCE.sendNewRecord(file, i, length, (integer, s, rank) -> onVoiceAdded(i, file, onResult, integer, s, rank));
    }

    /**
     * Success needs code 0 and a rank. The Ready detail gets a Voice built from the local file
     * path and i, not from the response. The event is tracked even when no detail is Ready.
     */
    private void onVoiceAdded(int i, String file, WeakBiConsumer<Integer, String> onResult, Integer integer, String s, Integer rank) {
        if (integer == 0 && rank != null) {
            UserState now = userStateData.getValue();
            if (now != null && now.detail != null && now.state == UserState.stateReady) {
                now.detail = ApidataKt.withVoice(now.detail, new Voice(i, file));
                userStateData.setValue(now);
                updateRank(rank);
            }
            EventReporter.getInstance().track("add_new_voice", null);
        }
        onResult.accept(integer, s);
    }

    public void deleteVoice(WeakAction onSaved) {
        ApiTool.INSTANCE.deleteVoice(integer -> onVoiceDeleted(onSaved, integer));
    }

    /**
     * Clears the voice on a Ready detail on code 0, and shows a failure toast otherwise. onSaved
     * runs in every case.
     */
    private void onVoiceDeleted(WeakAction onSaved, Integer integer) {
        if (integer == 0) {
            AppUtils.showLongToast(BaseApp.instance, R.string.voice_deleted);
            if (accountInfo != null) {
                saveAccount(accountInfo);
            }
            UserState now = userStateData.getValue();
            if (now != null && now.detail != null && now.state == UserState.stateReady) {
                now.detail = ApidataKt.withVoice(now.detail, null);
                userStateData.setValue(now);
            }
            EventReporter.getInstance().track("click_delete_my_voice_check", null);
        } else {
            AppUtils.showLongToast(BaseApp.instance, R.string.delete_failed);
        }
        onSaved.run();
    }

    /**
     * Static; reads the account from accountData, so it sees only what saveAccount has published.
     * The first call for a real account stores the current time per uid and reports nothing. Later
     * calls compare day numbers from ceil(seconds / 86400). Example: first at 864100 gives day 11,
     * now at 1036850 gives day 13, so dayDiff is 2 and the 3d event applies. Only a dayDiff of 1,
     * 2, 4, 5, 13 or 29 maps to an event.
     */
    public static void reportRealUserRetention() {
        int now = TimeUtils.getCurrentTimeSeconds();
        AccountInfo info = getInstance().getAccountLiveData().getValue();
        if (info == null || !info.isReal()) return;
        String baseKey = "user_" + info.getUid() + "_first_real_timestamp_s";
        int firstRealTimestampS = AppUtils2.getIntPref(baseKey, 0);
        if (firstRealTimestampS == 0) {
            AppUtils2.putIntPref(baseKey, now);
            return;
        }
        String reportName = null;
        boolean male = info.getSex() == 1;
        int firstDay = (int) Math.ceil(firstRealTimestampS * 1.F / 86400.0F);
        int nowDay = (int) Math.ceil(now * 1.F / 86400.0F);
        int dayDiff = nowDay - firstDay;
        switch (dayDiff) {
            case 1:
                reportName = male ? "real_male-2d_open" : "real_female-2d_open";
                break;
            case 2:
                reportName = male ? "real_male-3d_open" : "real_female-3d_open";
                break;
            case 4:
                reportName = male ? "real_male-5d_open" : "real_female-5d_open";
                break;
            case 5:
                reportName = male ? "real_male-6d_open" : "real_female-6d_open";
                break;
            case 13:
                reportName = male ? "real_male-14d_open" : "real_female-14d_open";
                break;
            case 29:
                reportName = male ? "real_male-30d_open" : "real_female-30d_open";
                break;
        }
        // The flag key is per uid only and is written before the event is tracked; once it is set,
        // this block is skipped on every later day.
        if (reportName != null && !AppUtils2.getBooleanPref(baseKey + "_report_flag", false)) {
            AppUtils2.putBooleanPref(baseKey + "_report_flag", true);
            AnalyticsTracker.getInstance().track(reportName);
        }
    }

    public boolean isRegistered() {
        return registered;
    }

    /**
     * Resets only the registered flag. The stored account and session are cleared separately by
     * logout's saveAccount(null).
     */
    @Override
    public void execute() {
        registered = false;
    }

    /**
     * Mutable holder for the detail load state; callers change detail in place and set the same
     * object back. The factories leave detail null except for Ready, and code is set only by
     * stateError.
     */
    public static class UserState {
        public static int stateEmpty = 1;
        public static int stateReady = 2;
        public static int stateError = 3;
        public int state;
        public int code;
        public UserDetail detail;

        public UserState(int state, int code, UserDetail detail) {
            this.state = state;
            this.code = code;
            this.detail = detail;
        }

        public static UserState stateEmpty() {
            return new UserState(stateEmpty, 0, null);
        }

        public static UserState stateError(int code) {
            return new UserState(stateError, code, null);
        }

        public static UserState stateReady(UserDetail detail) {
            return new UserState(stateReady, 0, detail);
        }
    }
}
