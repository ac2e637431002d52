/*
 * Shows and sends the messages of one chat. onInit builds the screen and waits for the peer's
 * cached account; its first value creates the ChatAdapter, loads recent history and registers one
 * listener for both incoming and outgoing messages. Every message, loaded or live, goes through
 * onMessage, which drops duplicates, folds safe-mode answers into their request's row and
 * otherwise appends a row typed by rowType and built by createRow. The ChatInfo arrives later from
 * the server and decides safe mode, so until then messages go out as not safe. Sending adds no row
 * itself: a sent message appears only when the dispatcher's send listener reports it.
 */
package com.lorrelix.social.arab.ui.chat;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.lorrelix.social.arab.R;
import com.lorrelix.social.arab.api.AccountInfo;
import com.lorrelix.social.arab.api.ApiTool;
import com.lorrelix.social.arab.api.ApidataKt;
import com.lorrelix.social.arab.api.ChatInfo;
import com.lorrelix.social.arab.api.GreatQuestion;
import com.lorrelix.social.arab.base.BaseActivity;
import com.lorrelix.social.arab.base.WeakBiConsumer;
import com.lorrelix.social.arab.base.WeakConsumer;
import com.lorrelix.social.arab.manager.FriendsManager;
import com.lorrelix.social.arab.manager.RecordManager;
import com.lorrelix.social.arab.manager.call.PhoneCallManager;
import com.lorrelix.social.arab.ui.chat.message.viewholders.RequestSafeModeViewHolder;
import com.lorrelix.social.arab.ui.chat.message.viewholders.SafeImageMessageViewHolder;
import com.lorrelix.social.arab.ui.chat.resources.EmojiGifAdapter;
import com.lorrelix.social.arab.utils.AppUtils;
import com.lorrelix.social.arab.utils.AppUtils2;
import com.lorrelix.social.im.Direct;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import account.AccountManager;
import account.VoicePlayer;
import adapter.ChatAdapter;
import app.arab.widget.PermissionHelper;
import app.chat.EaseManager;
import app.chat.MessageDispatcher;
import app.chat.MessageUtils;
import app.chat.holder.EmojiMessageViewHolder;
import app.chat.holder.ImageMessageViewHolder;
import app.chat.holder.LinkMessageViewHolder;
import app.chat.holder.QuestionAnswerViewHolder;
import app.chat.holder.QuestionViewHolder;
import app.chat.holder.SafeModeViewHolder;
import app.chat.holder.TextMessageViewHolder;
import app.chat.holder.TextMessageViewHolder2;
import app.chat.holder.VoiceMessageViewHolder;
import app.ui.binding.PagerEditorBinding;
import app.ui.binding.SettingsLayoutBinding;
import chat.ChatMessage;
import views.ViewUtils;

/** The chat screen with one user, opened by uid (extra "extra_user_uid", as the chat launch link gives it). */
public class ChatActivity extends BaseActivity {
    /**
     * Row kinds, never used bare as view types: rowType doubles them and adds the direction bit,
     * and createRow halves the view type to get them back.
     */
    public static final int ROW_TEXT = 1, ROW_EMOJI = 2, ROW_IMAGE = 3, ROW_SAFE_IMAGE = 4, ROW_VOICE = 5, ROW_LINK = 6,
            ROW_CALL = 7, ROW_SAFE_REQUEST = 8, ROW_SAFE_NOTICE = 9, ROW_QUESTION = 10, ROW_ANSWER = 11;

    /** The one player every voice row of this screen shares. */
    public final VoicePlayer mVoicePlayer = new VoicePlayer();
    /**
     * Held in one field so that the same object registered as both receive and send listener is
     * the one removed in onDestroy.
     */
    private final MessageDispatcher.MessageListener listener = this::onLiveMessage;
    private SettingsLayoutBinding binding;
    private ChatTools tools;
    private ChatAdapter adapter;
    /**
     * Zero when the intent carries no "extra_user_uid".
     */
    private int uid;
    private AccountInfo user;
    private ChatInfo chatInfo;
    private RecordManager recorder;

    public static Intent createIntent(Context context, int uid) {
        return new Intent(context, ChatActivity.class).putExtra("extra_user_uid", uid);
    }

    /** The row of a message: its kind times two, plus one for a sent message (drawn mirrored). */
    public static int rowType(ChatMessage message) {
        // The checks run in order and the first match wins; a type matching none of them stays a
        // text row.
        int type = MessageUtils.getMsgType(message);
        int row = ROW_TEXT;
        if (MessageUtils.isGifType(type)) row = ROW_EMOJI;
        else if (MessageUtils.isImageType(type)) row = ROW_IMAGE;
        else if (MessageUtils.isSafeModeImageType(type)) row = ROW_SAFE_IMAGE;
        else if (MessageUtils.isVoiceType(type)) row = ROW_VOICE;
        else if (MessageUtils.isLinkType(type) || MessageUtils.isUrlType(type)) row = ROW_LINK;
        else if (MessageUtils.isCallNotConnected(type) || MessageUtils.isCallWithDuration(type)
                || MessageUtils.isCallCanceled(type)) row = ROW_CALL;
        else if (MessageUtils.isSafeModeType(type)) row = ROW_SAFE_REQUEST;
        else if (MessageUtils.isType28(type)) row = ROW_SAFE_NOTICE;
        else if (MessageUtils.isType1003(type)) row = MessageUtils.isSent(type) ? ROW_QUESTION : ROW_ANSWER;
        // For example, a sent voice message gives 5 * 2 + 1 = 11, and a received one gives 10.
        return row * 2 + (message.getDirect() == Direct.SEND ? 1 : 0);
    }

    @Override
    public void onInit(@Nullable Bundle savedInstanceState) {
        // Read before anything else, because every click handler and load below captures this uid.
        uid = getIntent().getIntExtra("extra_user_uid", 0);
        binding = SettingsLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.rootView);
        tools = new ChatTools(this, binding);
        PagerEditorBinding input = binding.inputContent;
        binding.actionBar.back.setOnClickListener(v -> finish());
        // chatInfo may still be null here, since it is filled only when getChatInfo answers.
        binding.actionBar.modeSwitch.setOnClickListener(v -> tools.onSafeModeToggleClick(uid, chatInfo));
        binding.actionBar.more.setOnClickListener(v -> tools.showChatMenu(v, uid, chatInfo, user));
        binding.femaleTipsClose.setOnClickListener(v -> tools.hideFemaleTips(true));
        input.sendIcon.setOnClickListener(v -> sendText());
        // Toggles the emoji/GIF pager between shown and hidden.
        input.emojiIcon.setOnClickListener(v -> ViewUtils.setVisible(input.pager, !ViewUtils.isShown(input.pager)));
        input.galleryIcon.setOnClickListener(v -> tools.openGallery2(uid));
        input.cameraIcon.setOnClickListener(v -> tools.openCamera2(uid));
        input.imageSix.setOnClickListener(v -> PhoneCallManager.getInstance().startCall(uid));
        input.imageSeven.setOnTouchListener(this::onVoiceTouch);
        input.qaIcon.setOnClickListener(v -> {
            tools.trackRandomQuestionClick(uid);
            // One uuid per click, shared by the popup and the question message that sendQuestion
            // later sends, so both carry the same id.
            String uuid = UUID.randomUUID().toString();
            tools.showGreetQuestionPopup(v, uid, uuid, (question, answer) -> sendQuestion(question, answer, uuid));
        });
        // A picked GIF is sent at once. Any other pick is text inserted at the cursor; a selection
        // start of -1, meaning no cursor, becomes 0, so the text goes at the start.
        input.pager.setAdapter(new EmojiGifAdapter(this, getLayoutInflater(), (picked, type) -> {
            if (type == EmojiGifAdapter.Type.GIF) {
                send(ease().createGifMessage(picked, isSafeMode(), uid));
            } else {
                Editable text = input.inputField.getText();
                text.insert(Math.max(input.inputField.getSelectionStart(), 0), picked);
            }
            // The picker callback is a Kotlin function type, so this Java lambda must return Unit.
            return kotlin.Unit.INSTANCE;
        }));
        binding.sectionTwo.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Bound to this activity's lifecycle; each value reaches onUser, which treats only the
        // first one as the signal to open the history.
        FriendsManager.INSTANCE.getUserLiveData(uid).observe(this, this::onUser);
        // Its only visible effect is a toast when the user can't be found; the cached value itself
        // arrives through the live data above.
        FriendsManager.INSTANCE.getUserPromise(uid, add((WeakConsumer<AccountInfo>) found -> {
            if (found == null) AppUtils.showLongToast(this, R.string.sever_error);
        }));
    }

    private static EaseManager ease() {
        return EaseManager.getInstance(com.lorrelix.social.arab.base.BaseApp.instance);
    }

    /** The peer as the cache holds it: the first value opens the history, later ones (star, remark) refresh the bar. */
    private void onUser(AccountInfo found) {
        // user is null only until the first value, so the adapter, history load and listeners
        // below are set up once.
        boolean first = user == null;
        user = found;
        if (chatInfo != null) tools.bindHeader(found, chatInfo);
        if (!first) return;
        // The own account is read once from its live data and may be null if none is stored yet.
        AccountInfo account = AccountManager.getInstance().getAccountLiveData().getValue();
        adapter = new ChatAdapter(account, found, ChatActivity::rowType, this::createRow);
        binding.sectionTwo.recyclerView.setAdapter(adapter);
        // Loads up to 20 messages, each going through onMessage, so anything a live listener has
        // already added is skipped.
        ease().loadMessages(uid, null, 20, messages -> {
            for (ChatMessage message : messages) onMessage(message);
        });
        // The same listener serves both directions, so messages this screen sends come back
        // through it and become rows.
        ease().dispatcher.addReceiveListener(uid, listener);
        ease().dispatcher.addSendListener(uid, listener);
        // The result code is ignored; a null info leaves the screen in non-safe mode with no
        // header data.
        ApiTool.INSTANCE.getChatInfo(uid, add((WeakBiConsumer<Integer, ChatInfo>) (code, info) -> {
            if (info == null) return;
            chatInfo = info;
            tools.bindHeader(user, info);
            tools.updateActionBarState(uid, info, user);
            tools.updateSafeModeIcon(info);
            tools.showSafeModeSwitchTips(uid, info);
        }));
    }

    /** A message of this chat as it comes: a safe-mode notice (type 28) also switches the screen's mode. */
    private void onLiveMessage(ChatMessage message) {
        // Before chatInfo arrives, a safe-mode notice still becomes a row but the mode is not
        // switched.
        if (chatInfo != null && MessageUtils.isType28(MessageUtils.getMsgType(message))) {
            // A notice without a "safe_mode" value turns safe mode off (0).
            chatInfo.setSafeMode(message.getInt("safe_mode", 0));
            tools.updateSafeModeIcon(chatInfo);
        }
        onMessage(message);
    }

    /** Adds a showable message as a row; a safe-mode answer (type 1001 with a known uuid) updates its request's row instead. */
    private void onMessage(ChatMessage message) {
        // Messages that arrive before the adapter exists are dropped, and a message already in the
        // list is not added twice.
        if (adapter == null || adapter.getMessages().contains(message) || !MessageUtils.isShowable(message)) return;
        if (MessageUtils.isSafeModeType(MessageUtils.getMsgType(message))) {
            // The incoming message defaults to an empty uuid, but a stored request is read with a
            // null default, so a request with no uuid is never matched.
            String uuid = message.getString("uuid", "");
            for (int i = 0; i < adapter.getMessages().size(); i++) {
                ChatMessage request = adapter.getMessages().get(i);
                if (MessageUtils.isSafeModeType(MessageUtils.getMsgType(request)) && uuid.equals(request.getString("uuid", null))) {
                    // The stored request takes over the answer's status (REQUESTING if the answer
                    // has none) and is redrawn in place; the answer itself gets no row. With no
                    // matching request, it falls through and is added as a normal row.
                    request.putInt("status", message.getInt("status", RequestSafeModeViewHolder.Status.REQUESTING.getId()));
                    adapter.notifyItemChanged(i);
                    return;
                }
            }
        }
        // Each received message that becomes a row calls clearConversation for this peer while the
        // screen shows it.
        if (message.getDirect() == Direct.RECEIVE) ease().clearConversation(uid);
        adapter.getMessages().add(message);
        // Rows are only ever appended, so the inserted index is the last one, and the list jumps
        // to it.
        adapter.notifyItemInserted(adapter.getMessages().size() - 1);
        binding.sectionTwo.recyclerView.scrollToPosition(adapter.getMessages().size() - 1);
    }

    private ChatAdapter.BaseViewHolder createRow(ViewGroup parent, int viewType) {
        LayoutInflater inflater = getLayoutInflater();
        // Notices, questions and answers have their own layouts and ignore the direction bit.
        switch (viewType / 2) {
            case ROW_SAFE_NOTICE:
                return new SafeModeViewHolder(this, inflater.inflate(R.layout.item_chat_notice, parent, false));
            case ROW_QUESTION:
                return new QuestionViewHolder(this, inflater.inflate(R.layout.item_chat_question, parent, false));
            case ROW_ANSWER:
                return new QuestionAnswerViewHolder(this, inflater.inflate(R.layout.item_chat_answer, parent, false));
        }
        View row = inflater.inflate(R.layout.item_chat_message, parent, false);
        // An odd view type is a sent message, so its row is laid out right-to-left to mirror it;
        // for example, 11 gives ROW_VOICE (11 / 2 = 5) drawn mirrored.
        row.findViewById(R.id.message_row).setLayoutDirection(viewType % 2 == 1 ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        switch (viewType / 2) {
            case ROW_EMOJI:
                return new EmojiMessageViewHolder(this, row);
            case ROW_IMAGE:
                return new ImageMessageViewHolder(this, row);
            case ROW_SAFE_IMAGE:
                return new SafeImageMessageViewHolder(this, row);
            case ROW_VOICE:
                return new VoiceMessageViewHolder(this, row);
            case ROW_LINK:
                return new LinkMessageViewHolder(this, row);
            case ROW_CALL:
                return new TextMessageViewHolder2(this, row);
            case ROW_SAFE_REQUEST:
                return new RequestSafeModeViewHolder(this, row);
            // Covers ROW_TEXT and any view type not listed.
            default:
                return new TextMessageViewHolder(this, row);
        }
    }

    private boolean isSafeMode() {
        // False until the server's ChatInfo has arrived.
        return chatInfo != null && ApidataKt.isSafeModeEnabled(chatInfo);
    }

    private void send(ChatMessage message) {
        ease().sendMessage(message);
    }

    private void sendText() {
        String text = binding.inputContent.inputField.getText().toString();
        // Blank or whitespace-only input is not sent; otherwise the text is sent untrimmed and the
        // field is emptied.
        if (text.trim().isEmpty()) return;
        send(ease().createTextMessage(text, isSafeMode(), uid));
        binding.inputContent.inputField.setText("");
    }

    /** The voice button is held to record into the peer's voice folder; a press without the mic permission asks for it. */
    private boolean onVoiceTouch(View v, MotionEvent event) {
        String[] mic = {Manifest.permission.RECORD_AUDIO};
        int action = event.getAction();
        // A press without the permission only asks for it and records nothing, so the user has to
        // press again once it is granted.
        if (action == MotionEvent.ACTION_DOWN && !PermissionHelper.hasPermissions(this, mic)) {
            PermissionHelper.requestPermissions(this, mic, () -> {
                // Runs after the permission request and shows a message only if the permission is
                // still missing.
                if (!PermissionHelper.hasPermissions(this, mic)) AppUtils2.showMessageById(this, 2131886138);
                return kotlin.Unit.INSTANCE;
            });
        } else if (action == MotionEvent.ACTION_DOWN) {
            File file = ease().getVoiceFile(uid);
            // With no file to record into, the press is consumed and nothing starts.
            if (file == null) {
                AppUtils.showLongToast(this, R.string.storage_not_available);
                return true;
            }
            // A new recorder is made for each press; the field keeps the latest one so that
            // release and onDestroy can stop or reset it.
            RecordManager manager = new RecordManager(file);
            recorder = manager;
            // The observer follows this activity's lifecycle and reads this press's recorder, not
            // the field, so a later press doesn't change which recorder it reports on.
            manager.getStateLiveData().observe(this, state -> onRecordState(manager, state));
            manager.startRecording();
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && recorder != null) {
            recorder.stopRecording();
        }
        // Every event is consumed so that the button keeps receiving the move, up and cancel
        // events of the press.
        return true;
    }

    /** The seconds left show while recording; a finished recording is sent as a voice message (a too short one is dropped). */
    private void onRecordState(RecordManager manager, RecordManager.State state) {
        TextView left = binding.inputContent.actionOne;
        // The countdown is shown only in the RECORDING state; its text is refreshed on every state
        // change.
        ViewUtils.setVisible(left, state == RecordManager.State.RECORDING);
        left.setText(String.format(Locale.getDefault(), "%ds", manager.getRemainingSeconds()));
        if (state == RecordManager.State.COMPLETED) {
            // A COMPLETED recording is sent with the safe-mode setting in force at that moment.
            send(ease().createVoiceMessage(manager.getOutputFile().getPath(), isSafeMode(), manager.getRecordedSeconds(), uid));
        }
    }

    /** My question with my answer, after the server took it: a type-1003 message carrying its uuid. */
    private void sendQuestion(GreatQuestion question, String answer, String uuid) {
        // Built as a plain, non-safe text message; its type is then overwritten with TYPE_STATUS
        // and the question's fields are added.
        ChatMessage message = ease().createTextMessage(question.getQuestion(), false, uid);
        message.putInt("type", MessageUtils.TYPE_STATUS);
        message.putInt("question_id", question.getId());
        message.putString("uuid", uuid);
        message.putString("send_answer", answer);
        send(message);
    }

    /** The peer asked for safe mode and this user agrees: the request's uuid goes back with reply 2. */
    public void requestAgree(String uuid, WeakConsumer<Integer> callback) {
        // On code 0, the local ChatInfo is switched to safe mode 1 without reloading it; the
        // caller's callback gets the code in every case.
        FriendsManager.INSTANCE.agreeSafeModeOpen(uid, uuid, add((WeakConsumer<Integer>) code -> {
            if (code == 0 && chatInfo != null) {
                chatInfo.setSafeMode(1);
                tools.updateSafeModeIcon(chatInfo);
            }
            callback.accept(code);
        }));
    }

    public boolean isVoiceEnabled() {
        // Voice playback is allowed for as long as this activity is alive.
        return isAlive();
    }

    /** Result 188 of the gallery and camera pickers: the picked photo is sent, uploaded first in safe mode. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Anything other than a successful result for request code 188 is ignored.
        if (requestCode != 188 || resultCode != RESULT_OK) return;
        List<LocalMedia> picked = PictureSelector.obtainMultipleResult(data);
        if (picked.isEmpty()) return;
        LocalMedia media = picked.get(0);
        // The compressed file is used when the picker made one.
        String path = media.isCompressed() ? media.getCompressPath() : media.getPath();
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Decodes only the bounds, so width and height are read without loading the image's
        // pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, size);
        // Outside safe mode, the local file is sent as is; in safe mode it is uploaded first and
        // the returned URL is sent with the safe flag set.
        if (!isSafeMode()) {
            send(ease().createImageMessage(Uri.fromFile(new File(path)), size.outWidth, size.outHeight, false, uid));
            return;
        }
        ApiTool.INSTANCE.uploadPrivateImage(path, add((WeakBiConsumer<Integer, String>) (code, url) -> {
            // The code is a boxed Integer, so null is checked before comparing it with 0; a
            // missing URL counts as a failure.
            if (code != null && code == 0 && url != null) {
                send(ease().createImageMessage(Uri.parse(url), size.outWidth, size.outHeight, true, uid));
            } else {
                AppUtils.showLongToast(this, R.string.sever_error);
            }
        }));
    }

    /** Opening this chat clears the chat notifications. */
    @Override
    protected void onResume() {
        super.onResume();
        ease().clearNotifications();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Voice playback is paused when the screen leaves the foreground.
        mVoicePlayer.pauseOnBackground();
    }

    @Override
    protected void onDestroy() {
        // The listener is removed and the player and recorder are released before super.onDestroy,
        // so no dispatcher callback reaches this activity after it is destroyed.
        ease().dispatcher.removeListener(listener);
        mVoicePlayer.release();
        if (recorder != null) recorder.reset();
        super.onDestroy();
    }
}
