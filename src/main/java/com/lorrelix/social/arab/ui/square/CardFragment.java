/*
 * Shows voice profiles one card at a time. Each loaded profile's photo, name and age appear on a
 * draggable card, and its voice starts playing at once. The DataSourceAndHandler class named in
 * the arguments supplies each profile, is consulted before each swipe, acts on each finished
 * swipe, and words the loading, empty and failed states. A finished swipe releases the card's
 * player and loads the next card, whether it came from dragging, from the like and dislike
 * buttons, or from the profile screen's result.
 */
package com.lorrelix.social.arab.ui.square;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.lorrelix.social.arab.R;
import com.lorrelix.social.arab.api.VoiceData;
import com.lorrelix.social.arab.base.BaseFragment;
import com.lorrelix.social.arab.base.WeakConsumer;
import com.lorrelix.social.arab.ui.personal.PersonalActivity;
import com.lorrelix.social.arab.utils.AppUtils2;
import com.lorrelix.social.arab.widgets.DragCardView;

/** The voice card stack (VoiceCardStack): one swipeable card at a time, loaded and handled by a DataSourceAndHandler. */
public class CardFragment extends BaseFragment implements DragCardView.MoveListener {
    private static final String KEY_SOURCE = "data_source";

    private DataSourceAndHandler dataSource;
    private View contentView;
    private DragCardView cardView;
    private ImageView photoView;
    private TextView nameView;
    private TextView stateView;
    private CardItem current;

    /**
     * The source is passed as a class rather than an instance, so a recreated fragment can build a
     * fresh one. The class needs a no-argument constructor.
     */
    public static CardFragment newInstance(Class<? extends DataSourceAndHandler> source) {
        CardFragment fragment = new CardFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_SOURCE, source);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Any reflective failure, such as a missing or inaccessible constructor, becomes an
            // IllegalStateException that stops creation.
            dataSource = ((Class<? extends DataSourceAndHandler>) requireArguments().getSerializable(KEY_SOURCE)).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card, container, false);
        contentView = view.findViewById(R.id.content);
        cardView = view.findViewById(R.id.card);
        photoView = view.findViewById(R.id.image);
        nameView = view.findViewById(R.id.name);
        stateView = view.findViewById(R.id.state);
        cardView.setMoveListener(this);
        cardView.setOnClickListener(v -> {
            if (current != null) {
                // Request 119 opens the profile of the card's user, and onActivityResult turns
                // that screen's answer into a swipe.
                startActivityForResult(PersonalActivity.buildIntent(requireActivity(), current.getVoiceData().getUid(), true), 119);
            }
        });
        // Tapping the state text retries, so the user can ask again after an empty or failed load.
        stateView.setOnClickListener(v -> loadNext());
        view.findViewById(R.id.like).setOnClickListener(v -> cardView.swipeOut(DragCardView.Direction.RIGHT));
        view.findViewById(R.id.dislike).setOnClickListener(v -> cardView.swipeOut(DragCardView.Direction.LEFT));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load waits until the view exists, because showState writes to the views.
        loadNext();
    }

    @Override
    public void onDestroyView() {
        // Stops and frees the voice player together with the view. A load that finishes later is
        // then dropped by the view check in onVoiceLoaded.
        if (current != null) {
            current.release();
            current = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The profile's Like / Pass swipes the card as the deck's buttons do.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 119 && resultCode == Activity.RESULT_OK && data != null) {
            String action = data.getStringExtra("action");
            // Any action other than "like" or "dislike" passes null to swipeOut.
            cardView.swipeOut("like".equals(action) ? DragCardView.Direction.RIGHT
                    : "dislike".equals(action) ? DragCardView.Direction.LEFT : null);
        }
    }

    private void loadNext() {
        showState(DataSourceAndHandler.State.LOADING);
        dataSource.loadVoices(this, add((code, data) -> onVoiceLoaded(code, data)));
    }

    private void onVoiceLoaded(Integer code, VoiceData data) {
        // A reply that arrives after the view is destroyed is ignored, so no card or player is
        // made for a view that is gone.
        if (getView() == null) {
            return;
        }
        if (data == null) {
            // No data with code 0 means there is nothing left to show. No data with any other
            // code, or with a null code, counts as a failure.
            showState(code != null && code == 0 ? DataSourceAndHandler.State.EMPTY : DataSourceAndHandler.State.FAILED);
            return;
        }
        current = new CardItem(data);
        stateView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        // The nick_age string takes the age first and the nickname second.
        nameView.setText(getString(R.string.nick_age, AppUtils2.getAge(data.getBirthday()), data.getNickname()));
        Glide.with(this).load(data.getPhoto()).into(photoView);
        current.play();
    }

    private void showState(DataSourceAndHandler.State state) {
        contentView.setVisibility(View.GONE);
        stateView.setVisibility(View.VISIBLE);
        stateView.setText(dataSource.getStateMessage(state));
    }

    @Override
    public void onSwipeRequested(@NonNull DragCardView.Direction direction, @NonNull WeakConsumer<Boolean> callback) {
        // The data source gives its answer through callback.
        dataSource.onSwipe(this, direction, callback);
    }

    @Override
    public void onDragProgress(float progress, @Nullable DragCardView.Direction direction) {
    }

    @Override
    public void onSwiped(@NonNull DragCardView cardView, @NonNull DragCardView.Direction direction) {
        // current is taken and cleared first, so the swiped card is reported and released only
        // once, and the load started below can set a new current. For example, a right swipe
        // passes that card and RIGHT to onCardAction, frees the card's player, and then shows the
        // loading state.
        CardItem item = current;
        current = null;
        if (item != null) {
            dataSource.onCardAction(this, item, direction);
            item.release();
        }
        loadNext();
    }

    /** The card shown: its voice data and the player of its voice. */
    public static class CardItem {
        private final VoiceData voiceData;
        /**
         * This is null when the voice URL is empty, when preparing failed, and after release().
         */
        private MediaPlayer player;

        CardItem(VoiceData voiceData) {
            this.voiceData = voiceData;
        }

        public VoiceData getVoiceData() {
            return voiceData;
        }

        public MediaPlayer getPlayer() {
            return player;
        }

        void play() {
            if (TextUtils.isEmpty(voiceData.getVoiceUrl())) {
                return;
            }
            player = new MediaPlayer();
            try {
                player.setDataSource(voiceData.getVoiceUrl());
                // Preparation runs in the background and playback starts in the prepared callback,
                // so play() returns at once.
                player.setOnPreparedListener(MediaPlayer::start);
                player.prepareAsync();
            } catch (Exception e) {
                // A bad URL or a player error frees the player at once, which leaves the card
                // silent.
                release();
            }
        }

        void release() {
            // A second call finds player null and does nothing.
            if (player != null) {
                player.release();
                player = null;
            }
        }
    }
}
