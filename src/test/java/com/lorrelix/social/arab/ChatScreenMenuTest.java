/*
 * Tests the chat screen's overflow menu. It sets up with ChatScreenTest's login-and-match, opens
 * the chat with peer 2, and picks items through menu. menu waits for the header name, opens the
 * popup from R.id.more and clicks an item by its text. menuShows reopens the popup to see which
 * items it now offers. Each action is checked on the test server (reports) or in the UI (started
 * activity, toast, finishing).
 */
package com.lorrelix.social.arab;

import static com.lorrelix.social.arab.ChatScreenTest.PEER;
import static com.lorrelix.social.arab.ChatScreenTest.await;
import static com.lorrelix.social.arab.ChatScreenTest.first;
import static com.lorrelix.social.arab.ChatScreenTest.openChat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrelix.social.arab.ui.chat.ChatActivity;
import com.lorrelix.social.arab.ui.personal.PersonalActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The chat screen's menu: profile, remark, star, report and unmatch, each through the backend stand-in. */
public class ChatScreenMenuTest extends AppTest {

    @Before
    public void loginAndMatch() throws Exception {
        // Reuses ChatScreenTest's setup: log the seeded user in, like peer 2 so the two are
        // matched, and log into IM.
        new ChatScreenTest().loginAndMatch();
    }

    /** Clicks the clickable view that holds a text, under a root laid out at phone size. */
    static void clickText(View root, String text) {
        // Popup and dialog content has no size until measured and laid out, so the root is given a
        // phone-size bound before the tree is searched.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        View view = first(root, TextView.class, t -> t.getText().toString().equals(text));
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        // Idling runs whatever the click posted to the main looper before the caller checks its
        // effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the menu again and tells whether it offers an item. */
    static boolean menuShows(ChatActivity chat, int item) {
        // Each click on "more" shows a new popup, so the latest popup window is the one just
        // opened.
        chat.findViewById(R.id.more).performClick();
        View items = shadowOf(app()).getLatestPopupWindow().getContentView();
        items.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        items.layout(0, 0, items.getMeasuredWidth(), items.getMeasuredHeight());
        return first(items, TextView.class, t -> t.getText().toString().equals(chat.getString(item))) != null;
    }

    static void menu(ChatActivity chat, int item) {
        // The menu is opened only once the header shows the peer's name, i.e. after the chat has
        // loaded the peer.
        await(() -> ((TextView) chat.findViewById(R.id.name)).getText().length() > 0);
        chat.findViewById(R.id.more).performClick();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        clickText(popup.getContentView(), chat.getString(item));
    }

    @Test
    public void profileRemarkStarAndReport() {
        ChatActivity chat = openChat();
        menu(chat, R.string.user_host);
        assertEquals(PersonalActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());

        menu(chat, R.string.remark_name);
        // The remark dialog is found through its input field's root view.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.input).getRootView();
        ((TextView) dialog.findViewById(R.id.input)).setText("Layla from work");
        dialog.findViewById(R.id.send).performClick();
        await(() -> chat.getString(R.string.chat_remark_name_success).equals(ShadowToast.getTextOfLatestToast()));

        menu(chat, R.string.open_star);
        // After starring, the reopened menu should offer close_star in place of open_star.
        await(() -> menuShows(chat, R.string.close_star));

        // The report count before reporting gives the index of the new report: with 3 reports
        // already, the new one is at index 3.
        int reports = server.reports().size();
        menu(chat, R.string.tipster);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        await(() -> server.reports().size() == reports + 1);
        assertEquals(PEER, server.reports().get(reports).get("report_uid"));
        await(() -> chat.getString(R.string.chat_report_result_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void unmatchClosesTheChat() {
        ChatActivity chat = openChat();
        menu(chat, R.string.cancel_match);
        // Unmatching is handled asynchronously, so the finishing state is polled for.
        await(chat::isFinishing);
        assertTrue(chat.isFinishing());
    }
}
