/*
 * Handles Firebase Cloud Messaging callbacks. An incoming message is only logged: its notification
 * part if there is one, otherwise its data map, plus the "alert" data value whenever any data is
 * present. A non-empty new registration token is stored in preferences under "last_fcm_new_token"
 * and then reported through BaseApp.
 */
package com.lorrelix.social.arab.fcm;

import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lorrelix.social.arab.base.BaseApp;
import com.lorrelix.social.arab.utils.AppUtils2;

import org.jetbrains.annotations.NotNull;

public class PKFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(@NotNull RemoteMessage message) {
        RemoteMessage.Notification not = message.getNotification();
        String content = null;
        if (not != null) {
            content = "remote message:" + not;
        } else {
            content = "data:" + message.getData();
        }
        Log.d("PkMessaging", content);
        // Any error while reading the data map is swallowed, so the extra log line can never break
        // message handling.
        try {
            if (message.getData().size() > 0) {
                Log.i("PkMessaging", "onMessageReceived: " + message.getData().get("alert"));
            }
        } catch (Exception ignored) {

        }

    }

    @Override
    public void onNewToken(@NotNull String token) {
        Log.d("firebase token", token);
        super.onNewToken(token);
        // Empty tokens are neither stored nor reported.
        if (!TextUtils.isEmpty(token)) {
            AppUtils2.putStringPref("last_fcm_new_token", token);
            BaseApp.Companion.reportFcmToken();
        }
    }
}
