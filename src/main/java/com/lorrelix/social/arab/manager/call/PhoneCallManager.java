/*
 * Runs one voice call at a time for the app, from chat-message signalling through the RTC engine
 * to the on-screen banner, popup, floating window and ongoing notification. Incoming chat messages
 * reach handleCallEvent, which records pending invitations or ends calls. startCall and acceptCall
 * move the manager from DEFAULT to CONNECTING and request a token and channel from ApiTool.
 * joinChannel then hands these to the RtcEngine, whose callbacks are posted to the main looper to
 * reach CONNECTED or return to DEFAULT. Every transition is broadcast to the registered
 * CallListeners, and the first of them, added in the constructor, drives the UI.
 */
package com.lorrelix.social.arab.manager.call;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import kotlinx.coroutines.Job;

import com.lorrelix.social.arab.R;
import com.lorrelix.social.arab.api.AccountInfo;
import com.lorrelix.social.arab.api.ApiTool;
import com.lorrelix.social.arab.api.ApidataKt;
import com.lorrelix.social.arab.api.ChatInfo;
import com.lorrelix.social.arab.api.PhoneCall;
import com.lorrelix.social.arab.base.BaseActivity;
import com.lorrelix.social.arab.base.BaseApp;
import com.lorrelix.social.arab.base.WeakAction;
import com.lorrelix.social.arab.base.WeakConsumer;
import com.lorrelix.social.arab.manager.FriendsManager;
import com.lorrelix.social.arab.ui.chat.ChatActivity;
import com.lorrelix.social.arab.ui.chat.call.CallWindow;
import com.lorrelix.social.arab.ui.chat.call.CallingActivity;
import com.lorrelix.social.arab.ui.launch.LauncherActivity;
import com.lorrelix.social.arab.utils.AppUtils;
import com.lorrelix.social.arab.utils.TimeUtils;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.util.ArrayList;
import java.util.List;

import app.arab.widget.SwipeUpDownListener;
import app.chat.EaseManager;
import app.chat.MessageUtils;

import chat.ChatMessage;

import account.AccountManager;
import account.EventReporter;
import account.FloatWindowManager;
import account.LaunchIntentHelper;
import account.RegisteredTask;

import popup.CallNotificationView;

import views.ViewUtils;

import org.jetbrains.annotations.NotNull;

public class PhoneCallManager extends RegisteredTask {

    /**
     * Age limit for an invitation: a call counts as expired once TimeUtils.now() minus its
     * startTime exceeds this value.
     */
    private static final long TIMEOUT_THRESHOLD = 28000L;
    private static final String TAG = "PhoneCall";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile PhoneCallManager instance;

    private static final String PHONE_CALL_NOTIFICATION_CHANNEL_ID = "phone_call_notification_channel";


    /**
     * Creating the instance registers the chat-message listener in the constructor, so calling
     * this early lets invitations be seen before any other code asks for the manager.
     */
    public static void init() {
        getInstance();
    }

    public static PhoneCallManager getInstance() {
        if (instance == null) {
            synchronized (PhoneCallManager.class) {
                if (instance == null) {
                    instance = new PhoneCallManager();
                }
            }
        }
        return instance;
    }

    /**
     * A call invitation received but not yet accepted, refused or cancelled. startTime is the
     * message's "ts" value times 1000.
     */
    public static class IncomingCall {
        public final int uid;
        public final long startTime;
        /**
         * Auto-dismiss runnable for this call's banner, kept here so that removing the banner
         * early can cancel it.
         */
        public Runnable timeoutTask;

        private IncomingCall(int uid, long startTime) {
            this.uid = uid;
            this.startTime = startTime;
        }

        /**
         * For example, ts = 100 gives startTime 100000, so the call expires once now() passes
         * 128000.
         */
        public boolean isExpired() {
            return TimeUtils.now() - startTime > TIMEOUT_THRESHOLD;
        }
    }

    /**
     * DEFAULT means no call. CONNECTING is set by startCall or acceptCall until the RTC join
     * succeeds or fails. CONNECTED lasts until this user leaves the channel.
     */
    public enum State {
        DEFAULT, CONNECTING, CONNECTED;
    }

    public interface CallListener {
        void onIncomingCall(@NonNull IncomingCall call);

        void onCallEnded(int peerUid);

        void onIncomingCancelled(int peerUid);

        void onCallOutgoing(int peerUid);

        void onCallJoinSuccess(@NonNull Role role, int peerUid);

        void onCallJoinFailed(@NonNull Role role, int peerUid);
    }

    /**
     * Leaves onCallEnded abstract, so every subclass still has to handle the end of a call.
     */
    public static abstract class CallListenerAdapter implements CallListener {
        @Override
        public void onIncomingCall(@NonNull IncomingCall call) {

        }

        @Override
        public void onIncomingCancelled(int peerUid) {

        }

        @Override
        public void onCallOutgoing(int peerUid) {

        }

        @Override
        public void onCallJoinSuccess(@NonNull Role role, int peerUid) {

        }

        @Override
        public void onCallJoinFailed(@NonNull Role role, int peerUid) {

        }
    }


    public enum Role {
        SENDER,
        RECEIVER,
    }

    /**
     * The id 190 matches the one passed to notify in showCallNotification. That notification is
     * flagged no-clear, so this cancel is the only way it goes away.
     */
    private static void cancelCallNotification() {
        NotificationManager manager = (NotificationManager) BaseApp.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(190);
        }
    }

    private static void clearCallNotification() {
        cancelCallNotification();
    }

    /**
     * Searches only the resumed activity's content view, taking the first child tagged with an
     * IncomingCall for this uid. It cancels that banner's pending auto-dismiss, slides it up over
     * 300 ms and detaches it when the animation ends.
     */
    private static void removeCallBanner(int peerUid) {
        Activity activity = BaseApp.resumedActivity;
        if (activity == null) return;

        ViewGroup container = activity.findViewById(android.R.id.content);
        if (container == null) return;

        int count = container.getChildCount();
        IncomingCall call = null;
        View matched = null;
        for (int i = 0; i < count; i++) {
            View view = container.getChildAt(i);
            Object tag = view.getTag();
            if (tag instanceof IncomingCall) {
                call = (IncomingCall) tag;
                if (call.uid == peerUid) {
                    matched = view;
                    break;
                }
            }
        }
        if (matched != null) {
            matched.removeCallbacks(call.timeoutTask);
            final View finalMatched = matched;
            // Slides the banner fully above its own top edge. If both height and top are 0, it
            // falls back to moving 200 px.
            int offset = -matched.getHeight() - matched.getTop();
            ObjectAnimator animator = ObjectAnimator.ofFloat(matched, "translationY",
                    0, offset == 0 ? -200 : offset);
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(300);
            animator.start();
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    container.removeView(finalMatched);
                }
            });
        }
    }

    private static void dismissCallBanner(int peerUid) {
        removeCallBanner(peerUid);
    }

    /**
     * Any older banner for the same caller is removed first. A new one is shown only for a star
     * account, a live invitation and a resumed BaseActivity that agrees to handle this uid.
     */
    private static void showCallBanner(@NonNull PhoneCallManager.IncomingCall call,
                                       @NotNull AccountInfo info) {
        Activity resumedActivity = BaseApp.resumedActivity;
        removeCallBanner(call.uid);
        if (!info.isStar()) return;
        if (call.isExpired()) return;
        if (!(resumedActivity instanceof BaseActivity)) return;
        if (!((BaseActivity) resumedActivity).shouldHandlePermission(call.uid)) return;
        ViewGroup contentView = resumedActivity.findViewById(android.R.id.content);
        if (contentView == null) return;
        final Activity activity = resumedActivity;
        final View view = LayoutInflater.from(activity)
                .inflate(2131558627, contentView, false);
        view.setTag(call);
        try {
            view.setOnTouchListener(new SwipeUpDownListener() {
                @Override
                public void onSwipeUp() {
                    dismissCallBanner(call.uid);
                }
            });
            ImageView icon = view.findViewById(R.id.icon);
            TextView nickname = view.findViewById(2131362399);
            TextView message = view.findViewById(com.facebook.login.R.id.message);
            TextView goChat = view.findViewById(2131362433);
            icon.setImageResource(2131231399);
            icon.setColorFilter(BaseApp.instance.getResources().getColor(2131099713));
            nickname.setText(info.getNickname());
            message.setText(2131886370);
            goChat.setOnClickListener(v -> openChatFromBanner(activity, call, view, contentView));
            goChat.setText(2131886868);
            contentView.addView(view);
            // The view has just been added and not yet measured or laid out, so this is normally 0
            // and the banner drops in from 200 px above.
            int offset = -(view.getMeasuredHeight() + view.getTop());
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY",
                    offset == 0 ? -200 : offset, 0);
            animator.setInterpolator(new BounceInterpolator());
            animator.setDuration(1000);
            animator.start();
            // The 5 second auto-dismiss starts only after the 1 second bounce-in has finished.
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    call.timeoutTask = () -> dismissCallBanner(call.uid);
                    view.postDelayed(call.timeoutTask, 5000L);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the chat with the caller and removes the banner at once, without the slide-out,
     * cancelling its pending auto-dismiss.
     */
    private static void openChatFromBanner(final Activity activity,
                                           @NonNull PhoneCallManager.IncomingCall call,
                                           final View view, final ViewGroup contentView) {
        activity.startActivity(ChatActivity.createIntent(activity, call.uid));
        view.removeCallbacks(call.timeoutTask);
        contentView.removeView(view);
    }

    /**
     * Posts or replaces notification 190 as an ongoing, non-clearable entry that opens
     * LauncherActivity with the call launch link. It is cleared again by cancelCallNotification
     * when the call ends.
     */
    private static void showCallNotification(@NotNull AccountInfo info) {
        final NotificationManager notificationManager = (NotificationManager)
                BaseApp.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        String name = BaseApp.instance.getString(2131886636);
        // Channels exist only from Android O on, and the channel is created just once. After that
        // the system keeps the user's settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager.getNotificationChannel(PHONE_CALL_NOTIFICATION_CHANNEL_ID) == null) {
            NotificationChannel notificationChannel = new NotificationChannel(PHONE_CALL_NOTIFICATION_CHANNEL_ID, name,
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableVibration(false);
            notificationChannel.enableLights(false);
            notificationChannel.setShowBadge(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                notificationChannel.setAllowBubbles(true);
            }
            notificationChannel.setImportance(NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(BaseApp.instance, PHONE_CALL_NOTIFICATION_CHANNEL_ID);
        Intent targetIntent = new Intent(BaseApp.instance, LauncherActivity.class);
        LaunchIntentHelper.putCallLaunchLink(targetIntent);
        // FLAG_UPDATE_CURRENT makes the extras of a PendingIntent that already exists with request
        // code 100 get replaced by the new intent's.
        PendingIntent pendingIntent = PendingIntent.getActivity(BaseApp.instance, 100, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.setSmallIcon(2131689476)
                .setContentTitle(info.getNickname())
                .setContentText(BaseApp.instance.getString(2131886634))
                .setAutoCancel(false)
                .build();
        notification.flags = Notification.FLAG_ONGOING_EVENT
                | Notification.FLAG_NO_CLEAR;
        notificationManager.notify(190, notification);
    }

    /** The accept/refuse popup over the screen in front, for a call that hasn't expired. */
    private static void showCallWindow(@NonNull IncomingCall call, @NonNull AccountInfo info) {
        Activity activity = BaseApp.resumedActivity;
        if (activity == null || call.isExpired()) return;
        // Anchored to the decor view at the top centre with no offset.
        new CallWindow(activity, call, info.getNickname())
                .showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private static void showStarCallBanner(PhoneCallManager.IncomingCall incomingCall,
                                           AccountInfo accountInfo) {
        showCallBanner(incomingCall, accountInfo);
    }

    private static void showStarCallNotification(AccountInfo accountInfo) {
        showCallNotification(accountInfo);
    }

    /**
     * Together with peerUid and role, describes the single current call. Between calls, peerUid is
     * 0 and role is null.
     */
    private State state = State.DEFAULT;
    private int peerUid;
    /**
     * Live invitations keyed by caller uid. A second invitation from the same caller replaces the
     * first.
     */
    private final SparseArray<IncomingCall> pendingCalls = new SparseArray<>();
    @Nullable
    private Job pendingRequest;
    private RtcEngine rtcEngine;

    private final List<CallListener> listeners = new ArrayList<>();
    @Nullable
    private Role role;

    /**
     * SystemClock.elapsedRealtime values, set in onJoinSuccess and onPeerLeft, from which call
     * durations are derived.
     */
    private long connectTime, disconnectTime;

    private static void notifyIncomingCall(@NonNull IncomingCall call, @NonNull CallListener listener){
        listener.onIncomingCall(call);
    }
    private static void notifyIncomingCancelled(int peerUid, @NonNull CallListener listener){
        listener.onIncomingCancelled(peerUid);
    }
    private static void notifyCallEnded(int peerUid, @NonNull CallListener listener){
        listener.onCallEnded(peerUid);
    }


    private void notifyJoinSuccess(@NonNull CallListener listener) {
        listener.onCallJoinSuccess(role, peerUid);
    }
    private void notifyJoinFailed(@NonNull CallListener listener) {
        listener.onCallJoinFailed(role, peerUid);
    }

    /**
     * Engine callbacks are posted to mainHandler, so all state changes in the manager happen on
     * the main thread. Errors and lost connections are only reported to EventReporter.
     */
    private final class RtcEventHandler extends IRtcEngineEventHandler {
        /**
         * Set by the first onLeaveChannel so that callbacks after leaving are ignored. joinChannel
         * resets it for the next session.
         */
        private boolean leaving;

        private void dispatchJoinSuccess(){
            PhoneCallManager.this.onJoinSuccess();
        }
        private void dispatchUserOffline(int uid){
            PhoneCallManager.this.onPeerLeft(uid);
        }
        private void dispatchLeaveChannel(){
            PhoneCallManager.this.onPeerLeft(AccountManager.getInstance().getUid());
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {

            // Only the join of the local uid counts, which matches the uid passed to
            // rtcEngine.joinChannel.
            if (!leaving && uid == AccountManager.getInstance().getUid()) {
                getHandler().post(this::dispatchJoinSuccess);
            }
        }

        @Override
        public void onUserOffline(final int uid, int reason) {

            if (!leaving) {
                // The other party dropping out leads, via onPeerLeft, to hangUp, which makes this
                // user leave too.
                getHandler().post(() -> dispatchUserOffline(uid));
            }
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {

            if (!leaving) {
                leaving = true;
                // Reported as the local uid leaving, which onPeerLeft treats as the end of the
                // call.
                getHandler().post(this::dispatchLeaveChannel);
            }
        }
        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
            EventReporter.getInstance().trackAgoraConnectFail(-100, "connect lost");
        }
        @Override
        public void onError(int i) {
            super.onError(i);
            EventReporter.getInstance().trackAgoraConnectFail(i, "onError");
        }
    }

    private final RtcEventHandler rtcEventHandler = new RtcEventHandler();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Handler getHandler() {
        return mainHandler;
    }

    /**
     * Registers handleCallEvent for received messages under key 0, then adds the built-in
     * listener. That listener is always first in the list, so it reacts before any listener added
     * later.
     */
    private PhoneCallManager() {
        EaseManager.getInstance(BaseApp.instance).getDispatcher().addReceiveListener(0, this::handleCallEvent);
        addListener(new CallListenerAdapter() {

            @Override
            public void onIncomingCall(@NonNull IncomingCall call) {
                // Banner and popup appear only once the caller's account info is resolved. If it
                // resolves to null, nothing is shown.
                FriendsManager.INSTANCE.getUserPromise(call.uid, accountInfo -> {
                    if (accountInfo != null) {
                        showStarCallBanner(call, accountInfo);
                        showCallWindow(call, accountInfo);
                    }
                });
            }

            @Override
            public void onCallOutgoing(int peerUid) {
                FloatWindowManager.getInstance().addFloatWindow("PhoneCall", new CallNotificationView(BaseApp.instance));
            }

            @Override
            public void onCallJoinSuccess(@NonNull Role role, int peerUid) {
                // The caller's floating window was already added in onCallOutgoing, so only the
                // receiver gets one here, along with the accepted-call event. Both sides then open
                // CallingActivity.
                if (role == Role.RECEIVER) {
                    FloatWindowManager.getInstance().addFloatWindow("PhoneCall", new CallNotificationView(BaseApp.instance));
                    EventReporter.getInstance().trackVoiceCallAccepted();
                }
                // NEW_TASK is needed because the application context, not an activity, starts
                // CallingActivity.
                BaseApp.instance.startActivity(new Intent(BaseApp.instance, CallingActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                FriendsManager.INSTANCE.getUserPromise(peerUid, accountInfo -> {
                    if (accountInfo != null) {
                        showStarCallNotification(accountInfo);
                    }
                });
            }

            @Override
            public void onCallJoinFailed(@NonNull Role role, int peerUid) {
                FloatWindowManager.getInstance().removeFloatWindow("PhoneCall");
            }

            @Override
            public void onCallEnded(int calleeUid) {
                FloatWindowManager.getInstance().removeFloatWindow("PhoneCall");
                clearCallNotification();
            }

            @Override
            public void onIncomingCancelled(int peerUid) {
                dismissCallBanner(peerUid);
            }
        });
    }


    private void queryChatStatus(int peerUid, WeakConsumer<Boolean> result) {
        ApiTool.instance.getChatInfo(peerUid, (code, data) -> onStarChecked(result, code, data));
    }

    /**
     * Reports true only when chat info came back and has safe mode enabled. A failed request, with
     * null data, yields false.
     */
    private static void onStarChecked(WeakConsumer<Boolean> result,
                                      Integer code, @Nullable ChatInfo data) {
        result.accept(data != null && ApidataKt.isSafeModeEnabled(data));
    }

    /**
     * While connected, measured up to now. Otherwise the span of the last call. For example,
     * connectTime 10000 and now 70000 give 60000 ms.
     */
    public long getCallDuration() {

        final long connectElapsed;
        if (state == State.CONNECTED) {
            connectElapsed = SystemClock.elapsedRealtime();
        } else {
            connectElapsed = disconnectTime;
        }
        return connectElapsed - connectTime;
    }

    public int getPeerUid() {
        return peerUid;
    }

    /**
     * With no role, as between calls, returns 0. getCalleeUid does the same.
     */
    public int getCallerUid() {
        if (role == Role.SENDER) {
            return peerUid;
        } else if (role == Role.RECEIVER) {
            return AccountManager.getInstance().getUid();
        }
        return 0;
    }

    public int getCalleeUid() {
        if (role == Role.SENDER) {
            return AccountManager.getInstance().getUid();
        } else if (role == Role.RECEIVER) {
            return peerUid;
        }
        return 0;
    }

    @NotNull
    public State getState() {
        return state;
    }

    /**
     * A snapshot is taken so a listener may add or remove listeners during a dispatch without
     * disturbing the loop.
     */
    private final List<CallListener> copyListeners() {
        return new ArrayList<>(listeners);
    }

    public void forEachListener(WeakConsumer<CallListener> consumer) {
        List<CallListener> curListeners = copyListeners();
        for (CallListener l : curListeners) {
            consumer.accept(l);
        }
    }

    /**
     * Only asks the engine to leave. The state reset and the end-of-call notifications come later,
     * through onLeaveChannel and onPeerLeft. With no engine yet, as while a request is still
     * pending, nothing happens.
     */
    public void hangUp() {
        if (state == State.CONNECTED || state == State.CONNECTING) {
            if (rtcEngine != null) {
                rtcEngine.leaveChannel();
                rtcEngine = null;
            }
        } else {
            Log.d(TAG, "hangup failed");
        }
    }

    private boolean micMuted;

    public boolean isMicMuted() {
        return micMuted;
    }

    private boolean speakerOn;

    public boolean isSpeakerOn() {
        return speakerOn;
    }

    /**
     * Only while connected, and the flag is updated only when the engine returns 0. isMicMuted
     * therefore mirrors what actually took effect.
     */
    public boolean setMicMuted(boolean muted) {
        if (state == State.CONNECTED) {
            if (rtcEngine != null && rtcEngine.muteLocalAudioStream(muted) == 0) {
                micMuted = muted;
                return true;
            }
        }
        return false;
    }

    /**
     * Same pattern as setMicMuted: CONNECTED only, and the flag changes only on a 0 return from
     * the engine.
     */
    public boolean setSpeakerOn(boolean on) {
        if (state == State.CONNECTED) {
            if (rtcEngine != null && rtcEngine.setEnableSpeakerphone(on) == 0) {
                speakerOn = on;
                return true;
            }
        }
        return false;
    }

    private void joinChannel(@NonNull PhoneCall data) {
        // The engine is created on first use for a communication profile, with the earpiece as
        // output. If creation throws, rtcEngine stays null and the join fails below.
        if (rtcEngine == null) {
            try {
                rtcEngine = RtcEngine.create(BaseApp.instance, System.getProperty("agora.appId", "YOUR_AGORA_APP_ID"), rtcEventHandler);
                rtcEngine.setChannelProfile(io.agora.rtc.Constants.CHANNEL_PROFILE_COMMUNICATION);
                rtcEngine.setEnableSpeakerphone(false);
                rtcEngine.adjustPlaybackSignalVolume(400);
            } catch (Exception e) {
                Log.e(TAG, "rtc init error:", e);
            }
        }
        // Each session starts unmuted on the earpiece, matching the engine settings made when it
        // was created.
        micMuted = false;
        speakerOn = false;
        int uid = AccountManager.getInstance().getUid();
        if (rtcEngine != null) {
            // Cleared before joining so the new session's callbacks are not suppressed by the
            // previous session's leave.
            rtcEventHandler.leaving = false;
            String token = data.getToken(),
                    channel = data.getChannel();
            // Without both a token and a channel there is nothing to join, so the CONNECTING state
            // is rolled back.
            if (token == null || channel == null) {
                onJoinFailed();
                return;
            }
            rtcEngine.joinChannel(token, channel, "", uid);
        } else {
            onJoinFailed();
        }
    }

    /**
     * When the local uid left, the call is over: the duration end is stamped and the caller side
     * sends the finish message. Then the state is reset, and listeners receive the old peer uid.
     * When someone else left, hangUp is called so this side leaves too.
     */
    private void onPeerLeft(int uid) {
        int myUid = AccountManager.getInstance().getUid();
        Log.d(TAG, "on level channel:" + uid + ",myUid:" + myUid + ",state:" + state);
        if (uid == myUid) {
            disconnectTime = SystemClock.elapsedRealtime();
            if (role == Role.SENDER) {
                // Must run before peerUid and role are cleared below, because reportCallFinish
                // checks both.
                reportCallFinish();
            }
            int peerUid = this.peerUid;
            this.peerUid = 0;
            role = null;
            state = State.DEFAULT;
            forEachListener(l -> notifyCallEnded(peerUid, l));
        } else {
            hangUp();
        }
    }

    /**
     * Duration is whole seconds, truncated. For example, 65400 ms between connect and disconnect
     * gives 65. peerUid is copied into a local because the field is reset before the async
     * chat-info query returns.
     */
    private void reportCallFinish() {
        if (role == Role.SENDER
                && peerUid != 0) {
            final EaseManager easeManager = EaseManager.getInstance(BaseApp.instance);
            final int peerUid = this.peerUid;
            final int duration = (int) ((disconnectTime - connectTime) / 1000);

            queryChatStatus(peerUid, safeModeEnable ->
                    trackCallFinish(peerUid, duration, easeManager, safeModeEnable));
        }
    }

    /**
     * Caller side only. Like reportCallFinish, it copies peerUid into a local before the async
     * query so the later reset does not affect it.
     */
    private void reportCallMiss() {
        if (role == Role.SENDER
                && peerUid != 0) {
            EaseManager easeManager = EaseManager.getInstance(BaseApp.instance);
            final int peerUid = this.peerUid;
            queryChatStatus(peerUid, safeModeEnable -> trackCallMiss(peerUid, easeManager, safeModeEnable));
        }
    }

    @SuppressWarnings("all")
    private static void trackCallFinish(int peerUid, int duration, EaseManager easeManager,
                                        Boolean safeModeEnable) {
        // Sent through the easeManager argument, and carries the duration, type 23 and the
        // safe-mode flag from queryChatStatus as message attributes.
        ChatMessage message = EaseManager.getInstance(BaseApp.instance)
                .createTextMessage("[call finish]", false, peerUid);
        message.putInt("duration", duration);
        message.putInt("type", 23);
        message.putBoolean("safe_mode_attribute", safeModeEnable);
        easeManager.sendMessage(message);
    }

    @SuppressWarnings("all")
    private static void trackCallMiss(int peerUid, EaseManager easeManager,
                                      Boolean safeModeEnable) {
        // Like trackCallFinish but with type 22 and no duration.
        ChatMessage message = EaseManager.getInstance(BaseApp.instance)
                .createTextMessage("[call miss]", false, peerUid);
        message.putInt("type", 22);
        message.putBoolean("safe_mode_attribute", safeModeEnable);
        easeManager.sendMessage(message);
    }

    /**
     * Has effect only while CONNECTING. It resets to DEFAULT and notifies listeners while peerUid
     * and role still hold the failed call's values, then clears them.
     */
    private void onJoinFailed() {
        if (state == State.CONNECTING) {
            Log.d(TAG, "join failed");
            state = State.DEFAULT;
            forEachListener(this::notifyJoinFailed);
            peerUid = 0;
            role = null;
        }
    }

    /**
     * A join that arrives in any other state is only logged, so a late success after cancelCall
     * cannot revive the call.
     */
    private void onJoinSuccess() {
        if (state == State.CONNECTING) {
            Log.d(TAG, "join success");
            state = State.CONNECTED;
            connectTime = SystemClock.elapsedRealtime();
            forEachListener(this::notifyJoinSuccess);
            EventReporter.getInstance().trackAgoraConnectSuccess();
        } else {
            Log.d(TAG, "use joined state error: " + state);
        }
    }

    private void handleCallEvent(ChatMessage chatMessage) {
        int type = MessageUtils.getMsgType(chatMessage);
        if (MessageUtils.isType21(type)) {
            onIncomingCall(chatMessage);
        } else if (MessageUtils.isType22(type)) {
            onIncomingCancelled(chatMessage);
        } else if (MessageUtils.isType23(type)) {
            hangUp();
        }
    }

    /**
     * The invitation may have expired while the accept request was in flight. In that case, as
     * with a null result, the CONNECTING state is rolled back, retry runs and a toast is chosen by
     * whether code is 20095.
     */
    private void onAcceptResult(@NonNull IncomingCall targetCall, @NonNull WeakAction retry,
                                Integer code, @Nullable PhoneCall data) {
        if (data == null || targetCall.isExpired()) {
            onJoinFailed();
            retry.run();
            AppUtils.showLongToast(BaseApp.instance, code == 20095 ?
                    2131886107 : 2131886108);
        } else {
            // The accepted invitation is no longer pending, so findPendingCall stops returning it.
            pendingCalls.remove(targetCall.uid);
            joinChannel(data);
        }
    }

    /**
     * Invitations that arrive during another call are dropped without reaching listeners. Any
     * exception while parsing or dispatching is swallowed.
     */
    private void onIncomingCall(ChatMessage chatMessage) {
        try {
            int callerUid = ViewUtils.toInt(chatMessage.getConversationId());

            if (state != State.DEFAULT) {
                return;
            }
            long receiveTime = chatMessage.getInt("ts", 0) * 1000L;
            IncomingCall call = new IncomingCall(callerUid, receiveTime);
            pendingCalls.put(callerUid, call);
            forEachListener(c -> notifyIncomingCall(call, c));
        } catch (Exception ignored) {

        }
    }

    private void onRefuseResult(@NonNull IncomingCall call, WeakConsumer<Boolean> result,
                                Integer code) {
        // Only a 0 code counts as refused. On any other code the invitation stays pending and can
        // still be accepted or refused.
        if (code == 0) {
            pendingCalls.remove(call.uid);
        }
        result.accept(code == 0);
    }

    /**
     * Ignored unless idle, so the pending entry and banner are left alone during another call.
     */
    private void onIncomingCancelled(ChatMessage chatMessage) {
        try {
            if (state != State.DEFAULT) {
                return;
            }

            int callerUid = ViewUtils.toInt(chatMessage.getConversationId());

            pendingCalls.remove(callerUid);
            forEachListener(l -> notifyIncomingCancelled(callerUid, l));
        } catch (Exception ignored) {
        }
    }

    /**
     * Throws for an expired invitation, or for the one this manager is currently connecting to.
     * The result gets true only when the server returns 0.
     */
    public void refuseCall(IncomingCall incomingCall, WeakConsumer<Boolean> result) {
        if (incomingCall.isExpired()) {
            throw new IllegalStateException("should not refuse a timeout call");
        }
        if (state == State.CONNECTING && peerUid == incomingCall.uid) {
            throw new IllegalStateException("can't refuse a connecting call");
        }
        ApiTool.instance.requestRefuse(incomingCall.uid, code ->
                onRefuseResult(incomingCall, result, code));
    }

    private static void notifyCallOutgoing(int peerUid, @NonNull CallListener listener) {
        listener.onCallOutgoing(peerUid);
    }

    /**
     * Listeners hear of the outgoing call before the send request is issued. The returned Job is
     * kept so cancelCall can abort the request.
     */
    public void startCall(int peerUid) {
        if (state == State.DEFAULT) {
            this.peerUid = peerUid;
            role = Role.SENDER;
            state = State.CONNECTING;
            forEachListener(l -> notifyCallOutgoing(peerUid, l));
            pendingRequest = ApiTool.instance.requestSend(peerUid, (code, data) ->
                    onSendResult(code, data));
        } else {
            Log.e(TAG, "should not call sendCall, because state =" + state);
        }
    }

    /**
     * Order matters in the failure branch. reportCallMiss needs role and peerUid, which
     * onJoinFailed clears, so it runs first. Code 0 with no data sends the miss message, while
     * other codes show a toast chosen by whether code is 20096.
     */
    private void onSendResult(Integer code, @Nullable PhoneCall data) {
        if (pendingRequest == null || !pendingRequest.isActive()) {
            // cancelled
        } else {
            if (data != null) {
                joinChannel(data);
            } else {
                if (code == 0) {
                    reportCallMiss();
                } else {
                    AppUtils.showLongToast(BaseApp.instance,
                            code == 20096 ? 2131886155 : 2131886783);
                }
                onJoinFailed();
            }
        }
        pendingRequest = null;
    }

    /**
     * Unlike refuseCall, throws IllegalArgumentException for an expired call. Accepting does
     * nothing but log unless no other call is in progress.
     */
    public void acceptCall(@NonNull IncomingCall incomingCall, WeakAction retry) {
        if (incomingCall.isExpired()) {
            throw new IllegalArgumentException("should not accept a timeout call");
        }
        if (state == State.DEFAULT) {
            state = State.CONNECTING;
            peerUid = incomingCall.uid;
            role = Role.RECEIVER;
            ApiTool.instance.requestAccept(peerUid,
                    (code, data) -> onAcceptResult(incomingCall, retry, code, data));
        } else {
            Log.e(TAG, "can't accept, state=" + state);
        }
    }

    /**
     * Works only for the call being connected to this peer. The request is cancelled and the miss
     * is reported before onJoinFailed clears role and peerUid. The engine is then left in case
     * joinChannel had already run.
     */
    public void cancelCall(int peerUid) {
        if (this.peerUid == peerUid) {
            if (state == State.CONNECTING) {
                if (pendingRequest != null) {
                    pendingRequest.cancel(null);
                }
                pendingRequest = null;
                reportCallMiss();
                onJoinFailed();
                if (rtcEngine != null) {
                    rtcEngine.leaveChannel();
                    rtcEngine = null;
                }
            } else {
                Log.e(TAG, "should not cancelCall, because state =" + state);
            }
        } else {
            Log.e(TAG, "cancel state error, uid:" + peerUid + ",esUid:" + this.peerUid);
        }
    }

    /**
     * Expired invitations are removed here on lookup, so a caller never gets back a call that
     * accept or refuse would reject.
     */
    @Nullable
    public IncomingCall findPendingCall(int peerUid) {
        @Nullable IncomingCall incomingCall = pendingCalls.get(peerUid);
        if (incomingCall != null && incomingCall.isExpired()) {
            pendingCalls.remove(incomingCall.uid);
            incomingCall = null;
        }
        return incomingCall;
    }

    /**
     * Null and already registered listeners (by equals) are ignored, so each listener is notified
     * at most once per event.
     */
    public void addListener(CallListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    public void removeListener(CallListener listener) {
        if (listener == null) {
            return;
        }
        listeners.remove(listener);
    }

    @Override
    public void execute() {
        if (state == State.CONNECTING) {
            cancelCall(peerUid);
        } else if (state == State.CONNECTED) {
            hangUp();
        }
        pendingCalls.clear();
    }


}
