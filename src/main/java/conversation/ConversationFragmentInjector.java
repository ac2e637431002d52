package conversation;

import com.lorrelix.social.arab.ui.conversation.ConversationFragment;

/** Hilt injector for ConversationFragment; app.inject.AppFragmentComponent implements it. */
public interface ConversationFragmentInjector {
  void injectConversationFragment(ConversationFragment conversationFragment);
}
