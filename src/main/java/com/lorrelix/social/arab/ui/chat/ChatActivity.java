package com.lorrelix.social.arab.ui.chat;

import android.content.Context;
import android.content.Intent;

import com.lorrelix.social.arab.base.BaseActivity;

import account.VoicePlayer;

/** The chat screen with one user, opened by uid (extra "extra_user_uid", as the chat launch link gives it). */
public class ChatActivity extends BaseActivity {

    /** The one player every voice row of this screen shares. */
    public final VoicePlayer mVoicePlayer = new VoicePlayer();

    public static Intent createIntent(Context context, int uid) {
        return new Intent(context, ChatActivity.class).putExtra("extra_user_uid", uid);
    }

    public boolean isVoiceEnabled() {
        return isAlive();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVoicePlayer.pauseOnBackground();
    }

    @Override
    protected void onDestroy() {
        mVoicePlayer.release();
        super.onDestroy();
    }
}
