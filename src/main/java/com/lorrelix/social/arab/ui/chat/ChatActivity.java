package com.lorrelix.social.arab.ui.chat;

import android.content.Context;
import android.content.Intent;

import com.lorrelix.social.arab.base.BaseActivity;

/** The chat screen with one user, opened by uid (extra "extra_user_uid", as the chat launch link gives it). */
public class ChatActivity extends BaseActivity {

    public static Intent createIntent(Context context, int uid) {
        return new Intent(context, ChatActivity.class).putExtra("extra_user_uid", uid);
    }
}
