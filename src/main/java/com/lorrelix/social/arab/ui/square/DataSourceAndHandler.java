/*
 * Callers check hasMore and isEmpty for paging, map each State to a display message, and receive
 * swipe and load results through weak callback wrappers instead of return values.
 */
package com.lorrelix.social.arab.ui.square;

import com.lorrelix.social.arab.api.VoiceData;
import com.lorrelix.social.arab.base.WeakBiConsumer;
import com.lorrelix.social.arab.base.WeakConsumer;
import com.lorrelix.social.arab.widgets.DragCardView;

/**
 * Supplies voice cards to a CardFragment and handles the swipes and actions taken on them.
 */
public interface DataSourceAndHandler {

    boolean hasMore();

    String getStateMessage(State state);

    boolean isEmpty();


    void onSwipe(CardFragment item, DragCardView.Direction direction, WeakConsumer<Boolean> weakConsumer);

    void onCardAction(CardFragment item, CardFragment.CardItem action, DragCardView.Direction direction);


    void loadVoices(CardFragment pager, WeakBiConsumer<Integer, VoiceData> weakBiConsumer);

    /**
     * Load status values passed to getStateMessage.
     */
    enum State {
        LOADING,
        FAILED,
        EMPTY,
        SUCCESS
    }
}
