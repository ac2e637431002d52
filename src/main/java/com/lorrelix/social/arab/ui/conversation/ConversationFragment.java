package com.lorrelix.social.arab.ui.conversation;

import dagger.hilt.android.AndroidEntryPoint;

/** The conversations tab of the main screen, a Hilt fragment; the chat layer fills it. */
@AndroidEntryPoint
public class ConversationFragment extends Hilt_ConversationFragment {
}
