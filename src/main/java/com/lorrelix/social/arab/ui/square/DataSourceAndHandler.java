package com.lorrelix.social.arab.ui.square;

import com.lorrelix.social.arab.api.VoiceData;
import com.lorrelix.social.arab.base.WeakBiConsumer;
import com.lorrelix.social.arab.base.WeakConsumer;
import com.lorrelix.social.arab.widgets.DragCardView;

/**
 * Supplies voice cards to a VoiceCardStack and handles the swipes and actions taken on them.
 */
public interface DataSourceAndHandler {

    boolean hasMore();

    /**
     * Message shown for the stack's current State.
     */
    String getStateMessage(State state);

    boolean isEmpty();


    void onSwipe(VoiceCardStack item, DragCardView.Direction direction, WeakConsumer<Boolean> weakConsumer);

    void onCardAction(VoiceCardStack item, VoiceCardStack.Action action, DragCardView.Direction direction);


    void loadVoices(VoiceCardStack pager, WeakBiConsumer<Integer, VoiceData> weakBiConsumer);

    enum State {
        LOADING,
        FAILED,
        EMPTY,
        SUCCESS
    }
}
