// Stand-in for the Facebook login SDK (a sign-in service, not rebuilt): a login opens the sign-in
// screen for a result; RESULT_OK hands the registered callback a token, from the setting
// facebook.token or generated, for the user in facebook.user_id or one generated per run;
// RESULT_CANCELED cancels, any other result fails. No network.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

public class LoginManager {
    public static final String LOGIN_ACTION = "com.facebook.LOGIN";
    public static final int REQUEST_CODE = 0xface;
    private static final LoginManager INSTANCE = new LoginManager();
    private static final String GENERATED_USER_ID = String.valueOf(Math.abs(UUID.randomUUID().getLeastSignificantBits()));
    private final Map<CallbackManager, FacebookCallback<LoginResult>> callbacks = new WeakHashMap<>();
    private Set<String> permissions = Collections.emptySet();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbacks.put(callbackManager, callback);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        this.permissions = permissions == null ? Collections.emptySet() : new HashSet<>(permissions);
        activity.startActivityForResult(new Intent(LOGIN_ACTION), REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public boolean onActivityResult(CallbackManager callbackManager, int requestCode, int resultCode) {
        FacebookCallback<LoginResult> callback = callbacks.get(callbackManager);
        if (requestCode != REQUEST_CODE || callback == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            AccessToken token = new AccessToken(System.getProperty("facebook.token", UUID.randomUUID().toString()),
                    System.getProperty("facebook.user_id", GENERATED_USER_ID));
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token, null, permissions, Collections.emptySet()));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else {
            callback.onError(new FacebookAuthorizationException("login failed: result " + resultCode));
        }
        return true;
    }
}
