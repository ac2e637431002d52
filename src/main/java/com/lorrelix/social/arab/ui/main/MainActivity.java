/*
 * Hosts three tab pages and a like-me badge on the tab bar. Page fragments are looked up by their
 * Page name as the tag. Each is added on its first visit and after that only shown or hidden, so
 * reopening a tab does not rebuild it. Two sources drive the badge: the getMyLike reply at start
 * and pushed message 1039, and both end in showLikemeBadge. Launch links in the first intent and
 * in later ones go to LaunchIntentHelper.
 */
package com.lorrelix.social.arab.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorrelix.social.arab.R;
import com.lorrelix.social.arab.api.ApiTool;
import com.lorrelix.social.arab.api.LikemeInfo;
import com.lorrelix.social.arab.ui.conversation.ConversationFragment;
import com.lorrelix.social.arab.ui.mine.NewMineFragment;
import com.lorrelix.social.arab.ui.square.SquareFragment;

import org.json.JSONException;
import org.json.JSONObject;

import account.LaunchIntentHelper;
import account.MessageDispatcher;
import app.chat.EaseManager;
import dagger.hilt.android.AndroidEntryPoint;

/** The main screen: the discovery, conversations and mine tabs over a tab bar that shows the like-me badge. */
@AndroidEntryPoint
public class MainActivity extends Hilt_MainActivity {

    /**
     * Declaration order matters. Each constant's ordinal is the index of its button among the
     * children of tabs, and its name is its fragment's tag.
     */
    public enum Page {
        SAWA, CONVERSATIONS, MINE
    }

    private ViewGroup tabBar;
    private ViewGroup tabs;
    private LikemeBadgePresenter likemeBadgePresenter;
    /**
     * This is held in a field so that onDestroy can unregister the same instance that
     * onCreateContent registered.
     */
    private final MessageDispatcher.MessageHandler likemeHandler = (id, message) -> onLikemeMessage(message);

    @Override
    public void onCreateContent(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        tabBar = findViewById(R.id.tab_bar);
        tabs = findViewById(R.id.like_btn);
        likemeBadgePresenter = new LikemeBadgePresenter(this);
        for (Page page : Page.values()) {
            tabs.getChildAt(page.ordinal()).setOnClickListener(v -> showPage(page));
        }
        showPage(Page.SAWA);
        ApiTool.INSTANCE.getMyLike(add((code, info) -> {
            // The badge shows only for code 0 with non-null info whose red flag is set; any other
            // reply leaves the tab bar as it is.
            if (code != null && code == 0 && info != null && info.getHasRed()) {
                showLikemeBadge(info);
            }
        }));
        MessageDispatcher.getInstance().registerHandler(likemeHandler, 1039);
        LaunchIntentHelper.handleLaunchLink(this, getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent() calls return this intent rather than
        // the launch intent.
        setIntent(intent);
        LaunchIntentHelper.handleLaunchLink(this, intent);
    }

    /** Opening the main screen clears the chat notifications. */
    @Override
    protected void onResume() {
        super.onResume();
        EaseManager.getInstance(this).clearNotifications();
    }

    @Override
    protected void onDestroy() {
        MessageDispatcher.getInstance().unregisterHandler(likemeHandler);
        super.onDestroy();
    }

    @Nullable
    public Fragment getFragment(Page page) {
        return getSupportFragmentManager().findFragmentByTag(page.name());
    }

    private Fragment createFragment(Page page) {
        switch (page) {
            case SAWA:
                return SquareFragment.newInstance();
            case CONVERSATIONS:
                return new ConversationFragment();
            default:
                return NewMineFragment.newInstance(false);
        }
    }

    /**
     * Builds one transaction. It adds the page's fragment on first use, hides every other existing
     * page fragment, marks only this page's button selected, and then shows the page. For example,
     * the first tap on CONVERSATIONS adds a ConversationFragment tagged "CONVERSATIONS" and hides
     * the one tagged "SAWA". commitNow applies the transaction at once, so the next getFragment
     * call finds the fragment just added.
     */
    private void showPage(Page page) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = getFragment(page);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragment == null) {
            fragment = createFragment(page);
            transaction.add(R.id.main_container, fragment, page.name());
        }
        for (Page other : Page.values()) {
            Fragment shown = getFragment(other);
            if (shown != null && other != page) {
                transaction.hide(shown);
            }
            tabs.getChildAt(other.ordinal()).setSelected(other == page);
        }
        transaction.show(fragment).commitNow();
    }

    private void showLikemeBadge(LikemeInfo info) {
        View anchor = tabs.getChildAt(Page.CONVERSATIONS.ordinal());
        // The call is posted so the presenter runs after the tab bar's pending work, such as
        // layout. The presenter receives the conversations button as the anchor, its index and the
        // tab count.
        tabBar.post(() -> likemeBadgePresenter.showLikemeBadge(info, tabBar, anchor, Page.CONVERSATIONS.ordinal(), Page.values().length));
    }

    // Message 1039: {"data": "{\"num\": count, \"icon\": url}"}.
    private void onLikemeMessage(String message) {
        try {
            // The data field holds JSON as a string, so it is parsed a second time. A count of
            // zero or less shows nothing, and malformed JSON is dropped without a badge.
            JSONObject data = new JSONObject(new JSONObject(message).getString("data"));
            int number = data.getInt("num");
            if (number > 0) {
                showLikemeBadge(new LikemeInfo(number, data.optString("icon"), true));
            }
        } catch (JSONException ignored) {
        }
    }
}
