/*
 * Wraps the chat SDK behind one shared instance. It configures and starts ChatManager, logs in
 * with the account uid, builds and sends outgoing messages, and removes a conversation together
 * with its local voice and photo folders. Incoming messages reach messageListener once login
 * reports a status. Hidden ones are stripped out, the rest go to the MessageDispatcher, and when
 * no activity is resumed they also become one system notification per conversation. Notification
 * ids are the peer uids and are kept in notificationIds, so clearNotifications and execute can
 * cancel them. A uid of 0 stands for all conversations in the unread-count methods.
 */
package app.chat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.lifecycle.LiveData;

import com.hyphenate.chat.EMOptions;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.lorrelix.social.arab.Constants;
import com.lorrelix.social.arab.R;
import com.lorrelix.social.arab.api.AccountInfo;
import com.lorrelix.social.arab.base.WeakConsumer;
import com.lorrelix.social.arab.base.BaseApp;
import com.lorrelix.social.arab.manager.FriendsManager;
import com.lorrelix.social.arab.ui.launch.LauncherActivity;
import com.lorrelix.social.arab.utils.AppUtils;
import com.lorrelix.social.arab.utils.AppUtils2;
import com.lorrelix.social.arab.utils.TimeUtils;
import com.lorrelix.social.im.Channel;
import com.lorrelix.social.im.ChatType;
import com.lorrelix.social.im.ConnectionStatus;
import com.lorrelix.social.im.Direct;
import com.lorrelix.social.im.LoginStatus;

import kotlin.Unit;

import views.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import kotlin.Pair;

import chat.ChatConfig;
import chat.ChatManager;
import chat.ChatMessage;
import chat.ChatStatusListener;
import chat.LoginConfig;
import chat.MessageListener;
import chat.SyncState;

import account.AccountManager;
import account.EventReporter;
import account.LaunchIntentHelper;
import account.RegisteredTask;

import logging.Logger;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public final class EaseManager extends RegisteredTask {
    /**
     * Peer uids that showNotification has posted, each also used as the notification id;
     * clearNotifications reads this set to cancel the notifications and then empties it.
     */
    public final Set<Integer> notificationIds = new HashSet<>();
    /**
     * Written once under the class lock in getInstance; volatile so the double-checked read there
     * sees a fully built object.
     */
    public static volatile EaseManager instance;
    /**
     * Registered with ChatManager only after login reports a status change (see loginIm), and
     * detached again by removeMessageListener and execute.
     */
    public final MessageListener messageListener = new MessageListener() {
        @Override
        public void onMessagesReceived(@NotNull List<? extends ChatMessage> messages) {
            // removeHiddenMessages edits the received list in place and deletes the dropped
            // messages from the store.
            List<? extends ChatMessage> filtered = removeHiddenMessages(messages);
            dispatcher.postMessages(filtered);
            // Notifications are raised only while no activity is recorded as resumed; otherwise
            // only the dispatcher listeners see the batch.
            if (BaseApp.resumedActivity == null) {
                notifyNewMessages(filtered);
            }
        }
    };
    /**
     * Fans out both incoming batches and messages passed to sendChatMessage to per-uid listeners
     * on the main thread; history loads do not go through it.
     */
    public final MessageDispatcher dispatcher = new MessageDispatcher();

    /**
     * Gives history the same filtering as live messages, so hidden entries are deleted and never
     * reach the callback.
     */
    private void deliverFiltered(MessageListener callback, List<? extends ChatMessage> history) {
        callback.onMessagesReceived(removeHiddenMessages(history));
    }

    /**
     * The context matters only to the call that creates the instance; later calls ignore it. The
     * constructor calls LiveData.observeForever, so that first call has to run on the main thread.
     */
    public static EaseManager getInstance(Context context) {
        if (instance == null) {
            synchronized (EaseManager.class) {
                if (instance == null) {
                    instance = new EaseManager(context);
                }
            }
        }
        return instance;
    }

    public MessageDispatcher getDispatcher() {
        return dispatcher;
    }

    /**
     * A uid of 0 selects the total across all conversations; any other uid becomes the
     * conversation id string, e.g. 42 becomes "42".
     */
    public int getUnreadCount(int uid) {
        if (uid == 0) {
            return ChatManager.getTotalUnreadCount();
        } else {
            return ChatManager.getUnreadCount(String.valueOf(uid));
        }
    }

    /**
     * Same 0-means-total rule as getUnreadCount, but returned as LiveData so callers follow later
     * changes.
     */
    public LiveData<Integer> observeUnreadCount(int uid) {
        if (uid == 0) {
            return ChatManager.observeTotalUnreadCount();
        } else {
            return ChatManager.observeUnreadCount(String.valueOf(uid));
        }
    }

    /**
     * msgId and count are passed to ChatManager unchanged; the callback gets the list after
     * deliverFiltered, so it can hold fewer than count messages.
     */
    public void loadMessages(int uid, String msgId, int count, final MessageListener callback) {
        ChatManager.loadHistoryMessages(
                String.valueOf(uid),
                msgId,
                count,
                historyMessages -> deliverFiltered(callback, historyMessages));
    }

    /**
     * Auto login is off, so nothing connects until loginIm runs. Messages are ordered by server
     * time, and both read and delivery acks are requested.
     */
    public EaseManager(Context context) {
        EMOptions easeOptions = new EMOptions();
        easeOptions.setAutoDownloadThumbnail(true);
        easeOptions.allowChatroomOwnerLeave(true);
        easeOptions.setAutoLogin(false);
        easeOptions.setUsingHttpsOnly(false);
        easeOptions.setUseFCM(false);
        easeOptions.setSortMessageByServerTime(true);
        easeOptions.setRequireAck(true);
        easeOptions.setRequireDeliveryAck(true);
        easeOptions.setAppKey("YOUR_EASEMOB_APP_KEY");
        ChatConfig config = ChatConfig.builder()
                .setOptions(easeOptions)
                .build();
        ChatManager.init(
                context,
                config,
                false
        );
        // This observer is never removed, so every value that observeNewMessages emits goes
        // through onSentMessage.
        ChatManager.observeNewMessages().observeForever(this::onSentMessage);
    }

    /**
     * Only outgoing messages in state Failed, which BaseMessage gives to acked (read) messages,
     * are checked. purgeUnsafeMessage() then deletes the safe-mode ones.
     */
    private void onSentMessage(ChatMessage chatMessage) {
        // Null values are skipped, and incoming messages or other states pass through untouched.
        if (chatMessage != null && chatMessage.getDirect() == Direct.SEND && chatMessage.getState() == SyncState.Failed.INSTANCE) {
            purgeUnsafeMessage(chatMessage);
        }
    }

    /**
     * Without account info no login is attempted. The IM user name is the decimal uid, and the
     * password is an MD5 hash of the uid joined with a fixed suffix.
     */
    public void loginIm(AccountInfo info) {
        if (info == null) {
            return;
        }
        ChatManager.login(
                LoginConfig.builder()
                        .setUserName(String.valueOf(info.getUid()))
                        .setPassword(AppUtils.md5(info.getUid() + "YOUR_PASSWORD_SALT"))
                        .build(),
                new ChatStatusListener() {
                    @Override
                    public void onError(@NotNull Channel channel, int i, @NotNull String s) {
                        // Failures are logged and reported with the SDK's code and message; no
                        // retry happens here.
                        onLoginFailed();
                        reportLoginEvent(
                                info.getUid(),
                                channel,
                                i,
                                s
                        );
                    }

                    @Override
                    public void onStatusChanged(@NotNull Channel channel, @NotNull String s) {
                        // The listener is added on every status callback, and success is reported
                        // with result 0 and a null error.
                        ChatManager.addMessageListener(messageListener);
                        reportLoginEvent(info.getUid(), channel, 0, null);
                    }
                });
    }

    /**
     * Resets unread counts only; the messages stay. A uid of 0 clears the count of every
     * conversation.
     */
    public void clearConversation(int uid) {
        if (uid == 0) {
            ChatManager.clearTotalUnreadCount();
        } else {
            ChatManager.clearUnreadCount(String.valueOf(uid));
        }
    }

    /**
     * Sends as is, without the ban check, the send report or the dispatcher post that
     * sendChatMessage adds.
     */
    public void sendRawMessage(ChatMessage chatMessage) {
        ChatManager.sendMessage(chatMessage);
    }

    public void onLoginFailed() {
        Logger.debug("EaseManager", "IM login failed");
    }

    public void removeMessageListener() {
        ChatManager.removeMessageListener(messageListener);
    }

    public void sendMessage(ChatMessage chatMessage) {
        // A first send, so a failure is reported as send_msg rather than resend_msg.
        sendChatMessage(chatMessage, false);
    }

    /**
     * A null message is ignored, and a banned account gets a toast and sends nothing. The start
     * time is taken just before the send so the report can span it. The message is posted to the
     * dispatcher as soon as sendMediaMessage returns, before any result arrives, so send listeners
     * see it at once.
     */
    public void sendChatMessage(ChatMessage chatMessage, boolean isResend) {
        if (chatMessage == null) {
            return;
        }
        AccountInfo info = AccountManager.getInstance()
                .getAccountLiveData()
                .getValue();
        if (info != null && info.getBanChat()) {
            AppUtils.showLongToast(BaseApp.instance, R.string.ban_chat);
            return;
        }
        AppUtils2.checkMainThread();
        long startTime = System.currentTimeMillis();
        ChatManager.sendMediaMessage(
                chatMessage,
                (code, msg) -> onSendResult(
                        chatMessage,
                        isResend,
                        startTime,
                        code,
                        msg
                )
        );
        dispatcher.postMessages(Collections.singletonList(chatMessage));
    }

    /**
     * Adapter for the Kotlin send callback, which must return Unit; it only forwards to
     * reportSendEvent.
     */
    private Unit onSendResult(
            ChatMessage chatMessage,
            boolean isResend,
            long startTime,
            Integer code,
            String msg
    ) {
        reportSendEvent(
                chatMessage,
                isResend,
                startTime,
                code,
                msg
        );
        return Unit.INSTANCE;
    }

    public LiveData<ChatMessage> observeMessages() {
        return ChatManager.observeNewMessages();
    }

    //input:[ChatMessage,...]
    public final void notifyNewMessages(List<? extends ChatMessage> incoming) {
        // Keyed by getConversationId(), which is also parsed as the peer uid below. When messages share a
        // key, only the last one in the list is notified.
        Map<String, ChatMessage> seen = new HashMap<>();
        for (ChatMessage message : incoming) {
            // isShowable drops hidden, flagged-as-deleted and unrecognised types, and it deletes
            // flagged messages from the store as it goes.
            if (MessageUtils.isShowable(message)) {
                seen.put(message.getConversationId(), message);
            }
        }
        // One notification per conversation; a message whose preview text comes back empty gets
        // none.
        for (ChatMessage message : seen.values()) {
            final String text = MessageUtils.getPreviewText(BaseApp.instance, message);
            if (TextUtils.isEmpty(text)) {
                continue;
            }
            final int uid = ViewUtils.parseUid(message.getConversationId());
            // The unread count is read now, before the nickname arrives, so the notification shows
            // the count from when the batch came in.
            final int count = getUnreadCount(uid);
            try {
                // The nickname is fetched through a callback; any exception from that request is
                // swallowed, and that conversation then gets no notification.
                FriendsManager.INSTANCE.getUserPromise(
                        uid,
                        (WeakConsumer<AccountInfo>) accountInfo -> this.notifyWithNickname(
                                uid,
                                count,
                                text,
                                accountInfo
                        )
                );
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The notification is posted only when user info arrives, with the nickname as its title.
     */
    private void notifyWithNickname(int uid, int count, String content, AccountInfo accountInfo) {
        if (accountInfo != null) {
            showNotification(
                    uid,
                    count,
                    accountInfo.getNickname(),
                    content
            );
        }
    }

    /**
     * Filters in place. Hidden messages are removed from origin through its iterator, so origin
     * must support remove, and each one is also deleted from the store by deleteMessage. The
     * result is a fresh copy, and null or empty input gives a new empty list. Example: a received
     * batch of [text, type 31, text] returns the two texts, and the type 31 message is deleted
     * because 31 is in hiddenTypes.
     */
    public final List<? extends ChatMessage> removeHiddenMessages(List<? extends ChatMessage> origin) {
        if (origin == null || origin.isEmpty()) {
            return new ArrayList<>();
        }
        for (Iterator<? extends ChatMessage> iterator = origin.iterator(); iterator.hasNext(); ) {
            ChatMessage message = iterator.next();
            if (MessageUtils.isHidden(message)) {
                iterator.remove();
                deleteMessage(message);
            }
        }
        return new ArrayList<>(origin);
    }

    /**
     * i is the SDK result code (0 from a status change) and s is the error text, null on success;
     * JSON and reporting errors are swallowed.
     */
    public final void reportLoginEvent(int uid, Channel channel, int i, String s) {
        try {
            JSONObject object = new JSONObject();
            object.put("im_login_uid", uid);
            object.put("im_channel", channel.name());
            object.put("im_network", AppUtils2.getNetworkType2(BaseApp.instance));
            object.put("im_result", i);
            object.put("im_error", s);
            EventReporter.getInstance().track("login_event", object);
        } catch (Exception ignored) {
        }
    }

    /**
     * Only failures are reported: a code of 0 returns at once. The event name follows isResend,
     * and startTs together with the current time gives the span of the send.
     */
    public final void reportSendEvent(
            ChatMessage chatMessage,
            boolean isResend,
            Long startTs,
            int integer,
            String s
    ) {
        if (integer == 0) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("im_send_uid", AccountManager.getInstance().getUid());
            object.put("im_receive_uid", ViewUtils.parseUid(chatMessage.getConversationId()));
            object.put("im_channel", chatMessage.getChannel().name());
            object.put("im_msg_type", chatMessage.getMsgType().name());
            object.put("im_msg_id", chatMessage.getMsgId());
            object.put("im_network", AppUtils2.getNetworkType2(BaseApp.instance));
            object.put("im_start_ts", startTs);
            object.put("im_end_ts", System.currentTimeMillis());
            object.put("im_result", integer);
            object.put("im_error", s);
            object.put("im_is_safe_mode", MessageUtils.isSafeModeMessage(chatMessage));
            object.put("im_custom_type", MessageUtils.getMsgType(chatMessage));
            String event = isResend ? "resend_msg" : "send_msg";
            EventReporter.getInstance().track(event, object);
        } catch (Exception ignored) {
        }
    }

    /**
     * The system keeps a channel's settings once it exists, so changes to the setup below take
     * effect only under a new id.
     */
    private static final String CHANNEL_ID = "message_count_notification_channel";

    /**
     * Posts, or replaces, the notification for one peer uid, creating the channel first when
     * needed.
     */
    public final void showNotification(
            int uid, int unreadCount, String title, String message
    ) {
        NotificationManager mNM = (NotificationManager) BaseApp.instance.getSystemService(
                Context.NOTIFICATION_SERVICE
        );
        if (mNM != null) {
            String channelName = BaseApp.instance.getString(R.string.msg_alarm);
            // Channels exist only from Android O; the channel is built once, and later calls reuse
            // it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && mNM.getNotificationChannel(CHANNEL_ID) == null) {
                NotificationChannel mChannel = new NotificationChannel(
                        CHANNEL_ID,
                        channelName,
                        NotificationManager.IMPORTANCE_HIGH
                );
                mChannel.enableVibration(true);
                mChannel.enableLights(true);
                mChannel.setShowBadge(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    mChannel.setAllowBubbles(true);
                }
                // Silent, though vibration and lights are on.
                mChannel.setSound(null, null);
                mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                mNM.createNotificationChannel(mChannel);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(
                    BaseApp.instance, CHANNEL_ID
            );
            Intent mainIntent = new Intent(BaseApp.instance, LauncherActivity.class);
            // The launch link carries the peer uid, so a tap opens the launcher with that chat
            // attached.
            LaunchIntentHelper.putChatLaunchLink(mainIntent, uid);
            BaseApp app = BaseApp.instance;
            // The tracking helper is handed the same context, request code, intent and flags as
            // the real getActivity call, before and after it.
            PushAutoTrackHelper.hookIntentGetActivity(
                    app, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT
            );
            PendingIntent mainPendingIntent = PendingIntent.getActivity(
                    app, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT
            );
            PushAutoTrackHelper.hookPendingIntentGetActivity(
                    mainPendingIntent, app, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT
            );
            builder.setContentIntent(mainPendingIntent);
            builder.setSmallIcon(R.drawable.logo);
            builder.setContentTitle(title);
            // Example: 3 unread and "hi" give "[3]hi", with the count formatted in the default
            // locale.
            builder.setContentText(String.format(Locale.getDefault(), "[%d]%s", unreadCount, message));
            builder.setShowWhen(false);
            Notification notification = builder.build();
            // This assignment replaces every flag the builder set with auto-cancel alone.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            AppUtils2.updateAllBadges(notification, unreadCount);
            // Using the uid as id means a newer message from the same peer replaces the older
            // notification.
            mNM.notify(uid, notification);
            PushAutoTrackHelper.onNotify(mNM, uid, notification);
            notificationIds.add(uid);
        }
    }

    @Override
    public void execute() {
        ChatManager.logout();
        dispatcher.cancelPending();
        clearNotifications();
        notificationIds.clear();
        ChatManager.removeMessageListener(messageListener);
    }

    /**
     * Only ids recorded in notificationIds are cancelled. The set is emptied only when the manager
     * is found, while badges are reset every time.
     */
    public void clearNotifications() {
        NotificationManager notificationManager = (NotificationManager) BaseApp.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            for (Integer id : notificationIds) {
                notificationManager.cancel(id);
            }
            notificationIds.clear();
        }
        AppUtils2.resetBadges();
    }

    /**
     * A command message with the action text [SafeImageState], addressed to toUid.
     */
    public ChatMessage createSafeImageMessage(int toUid) {
        return ChatManager.createCommandMessage(
                String.valueOf(toUid),
                "[SafeImageState]",
                ChatType.CHAT
        );
    }

    /**
     * A null url or uid 0 throws. The message is a text message whose body is [GIF]; the real
     * content is the emoji_url attribute, and the type attribute makes MessageUtils.getMsgType
     * classify it as a GIF.
     */
    public ChatMessage createGifMessage(String url, boolean safeMode, int toUid) {
        if (url == null || toUid == 0) {
            throw new IllegalArgumentException("can't send empty gif msg");
        }
        ChatMessage baseMessage = createTextMessage("[GIF]", false, toUid);
        baseMessage.putInt("type", MessageUtils.TYPE_GIF);
        baseMessage.putString("emoji_url", url);
        baseMessage.putBoolean("safe_mode_attribute", safeMode);
        return baseMessage;
    }

    /**
     * In safe mode the image goes as a text message carrying the uri string and a random id, with
     * no file attached; otherwise it goes as a file message. Both kinds get width and height
     * attributes.
     */
    public ChatMessage createImageMessage(Uri compressFile, int width, int height, boolean safeMode, int toUid) {
        if (compressFile == null || toUid == 0) {
            throw new IllegalArgumentException("can't send empty image msg");
        }
        ChatMessage imageMessage;
        if (safeMode) {
            imageMessage = createTextMessage("[SafeMode IMG]", false, toUid);
            imageMessage.putInt("type", MessageUtils.TYPE_SAFE_MODE_IMAGE);
            imageMessage.putString("image_url", compressFile.toString());
            imageMessage.putString("custom_image_msg_id", UUID.randomUUID().toString());
        } else {
            imageMessage = ChatManager.createFileMessage(
                    String.valueOf(toUid),
                    compressFile,
                    ChatType.CHAT
            );
        }
        imageMessage.putInt("width", width);
        imageMessage.putInt("height", height);
        return imageMessage;
    }

    /**
     * Per-peer photo folder; deletePhotos removes the same path.
     */
    public File getPhotoFile(int toUid) {
        return AppUtils2.getFilesSubDir(BaseApp.instance, "photos/photo_" + toUid);
    }

    /**
     * A uid of 0 throws, and a null body is sent as an empty string. Only safe mode sets a type
     * attribute; without one, getMsgType classifies the message as text by its SDK type.
     */
    public ChatMessage createTextMessage(String cs, boolean safeMode, int toUid) {
        if (toUid == 0) {
            throw new IllegalArgumentException("can't send empty text msg or user id empty");
        }
        if (cs == null) {
            cs = "";
        }
        ChatMessage chatMessage = ChatManager.createTextMessage(
                String.valueOf(toUid),
                cs,
                ChatType.CHAT
        );
        if (safeMode) {
            chatMessage.putInt("type", MessageUtils.TYPE_SAFE_MODE_TEXT);
        }
        return chatMessage;
    }

    /**
     * Returns null when the voice folder is missing. Otherwise it returns a new file named by the
     * current millis, such as <millis>.mp3, so two calls in the same millisecond get the same
     * name.
     */
    public File getVoiceFile(int toUid) {
        File voiceFolder = AppUtils2.getFilesSubDir(BaseApp.instance, "voices/record_" + toUid);
        if (voiceFolder.exists()) {
            String fileName = TimeUtils.currentMillis() + ".mp3";
            return new File(voiceFolder, fileName);
        }
        return null;
    }

    /**
     * Always typed as audio; safe mode is stored only as the attribute that
     * MessageUtils.isSafeMode reads.
     */
    public ChatMessage createVoiceMessage(String filePath, boolean safeMode, int duration, int toUid) {
        ChatMessage chatMessage = ChatManager.createAudioMessage(
                String.valueOf(toUid),
                Uri.fromFile(new File(filePath)),
                duration,
                ChatType.CHAT
        );
        chatMessage.putInt("type", MessageUtils.TYPE_AUDIO);
        chatMessage.putBoolean("safe_mode_attribute", safeMode);
        return chatMessage;
    }

    /**
     * Deletes the conversation, then the local voice and photo folders for that uid.
     */
    public void deleteConversation(int toUid) {
        ChatManager.deleteConversation(String.valueOf(toUid));
        deleteVoices(toUid);
        deletePhotos(toUid);
    }

    /**
     * Deletes the message from the store first, then flags the object for its direction.
     * MessageUtils.removeIfDeleted checks that flag, so any later pass over the same object treats
     * it as deleted. Messages with neither direction get no flag.
     */
    public void deleteMessage(ChatMessage message) {
        if (message == null) {
            return;
        }
        ChatManager.deleteMessage(message);
        Direct direct = message.getDirect();
        if (direct == Direct.SEND) {
            message.putBoolean("send_delete_message_flag", true);
        } else if (direct == Direct.RECEIVE) {
            message.putBoolean("receive_delete_message_flag", true);
        }
    }

    public void deletePhotos(int toUid) {
        AppUtils2.deleteFileQuietly(AppUtils2.getFilesSubDir(BaseApp.instance, "photos/photo_" + toUid));
    }

    /**
     * Acts only on safe-mode messages whose peer uid fails Constants.isAllowedCode.
     * removeIfDeleted deletes an already flagged message and returns true; otherwise deleteMessage
     * runs, so either way the message ends up deleted.
     */
    public void purgeUnsafeMessage(ChatMessage baseMessage) {
        if (MessageUtils.isSafeModeMessage(baseMessage)) {
            final int msgTargetId = ViewUtils.parseUid(baseMessage.getConversationId());
            if (!Constants.isAllowedCode(msgTargetId)) {
                if (!MessageUtils.removeIfDeleted(baseMessage)) {
                    EaseManager.getInstance(BaseApp.instance)
                            .deleteMessage(baseMessage);
                }
            }
        }
    }

    public void deleteVoices(int toUid) {
        AppUtils2.deleteFileQuietly(AppUtils2.getFilesSubDir(BaseApp.instance, "voices/record_" + toUid));
    }

    public LiveData<Pair<LoginStatus,ConnectionStatus>> observeConnection() {
        return ChatManager.observeConnectionStatus();
    }

    /**
     * The latest message of the conversation with toUid, as ChatManager returns it.
     */
    public ChatMessage getMessage(int toUid) {
        return ChatManager.getLastMessage(String.valueOf(toUid));
    }

}
