// Stand-in for Firebase messaging's service (a push service, not rebuilt): an intent started with
// the action NEW_TOKEN and the extra "token" reaches onNewToken, any other is a message made of
// the intent's extras. As the real service does, a message with a notification part is shown as a
// notification while the app's process is not in the foreground, its tap opening the launcher
// activity with the message's data as extras; any other message reaches onMessageReceived.
// Nothing is fetched from anywhere.
package com.google.firebase.messaging;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;

public class FirebaseMessagingService extends Service {
    public static final String NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && NEW_TOKEN.equals(intent.getAction())) {
            onNewToken(intent.getStringExtra("token"));
        } else if (intent != null) {
            Bundle extras = intent.getExtras();
            RemoteMessage message = new RemoteMessage(extras != null ? extras : new Bundle());
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(process);
            if (message.getNotification() == null || process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                onMessageReceived(message);
            } else {
                show(message);
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void show(RemoteMessage message) {
        NotificationManager manager = getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel("fcm_fallback_notification_channel", "Misc", NotificationManager.IMPORTANCE_DEFAULT));
        Intent tap = getPackageManager().getLaunchIntentForPackage(getPackageName()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        message.getData().forEach(tap::putExtra);
        int icon = getApplicationInfo().icon;
        long now = SystemClock.uptimeMillis();
        Notification notification = new Notification.Builder(this, "fcm_fallback_notification_channel")
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon)
                .setContentTitle(message.getNotification().title)
                .setContentText(message.getNotification().body)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, (int) now, tap, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE))
                .build();
        manager.notify("FCM-Notification:" + now, 0, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }
}
