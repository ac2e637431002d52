/*
 * Robolectric tests of the conversations tab in MainActivity. Each test logs in and switches to
 * the tab through openConversations, then drives the views and checks the started intents, the
 * dialogs, the server's conversation lists and the local message store from ease(). rowWithText
 * finds the list row that holds a given text, and every condition that waits on the UI is retried
 * through ChatCoreTest.await. The unmatch test changes the shared server's match state and posts a
 * like in its finally block, so the other tests still see the conversation.
 */
package com.lorrelix.social.arab;

import static com.lorrelix.social.arab.ChatCoreTest.RANA;
import static com.lorrelix.social.arab.ChatCoreTest.await;
import static com.lorrelix.social.arab.ChatCoreTest.ease;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrelix.social.arab.ui.chat.ChatActivity;
import com.lorrelix.social.arab.ui.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import app.ui.binding.AccountHeaderBinding;
import app.ui.binding.ListScreenBinding;

/** The conversations tab: Rana's message with its unread count, opening the chat, search, unmatch. */
@Config(qualifiers = "h800dp")
public class ConversationTest extends AppTest {
    /**
     * Runs once before any test in this class and applies ChatCoreTest's fast polling setup, so
     * the waits below see new messages sooner.
     */
    @BeforeClass
    public static void fastPolling() {
        ChatCoreTest.fastPolling();
    }

    /** Starts the app logged in and opens the conversations tab. */
    private static MainActivity openConversations() throws Exception {
        // The tab is chosen by position: the child of like_btn at index
        // Page.CONVERSATIONS.ordinal() is clicked, so the tab bar's child order must match the
        // Page enum.
        MainActivity main = ChatCoreTest.startLoggedIn().get();
        ((ViewGroup) main.findViewById(R.id.like_btn)).getChildAt(MainActivity.Page.CONVERSATIONS.ordinal()).performClick();
        return main;
    }

    /** The list row (a child of a RecyclerView) holding a text view with this text, or null. */
    static View rowWithText(View view, String text) {
        // Exact match through contentEquals, so "Rana" does not match a longer text that only
        // contains it.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            // Climbs from the matching text view up to the view whose parent is the RecyclerView,
            // which is the row the adapter bound.
            while (view.getParent() instanceof View && !(view.getParent() instanceof RecyclerView)) {
                view = (View) view.getParent();
            }
            // A match outside any RecyclerView, such as a toolbar title, gives null here, and the
            // caller's loop goes on to search later siblings.
            return view.getParent() instanceof RecyclerView ? view : null;
        }
        // Only visible groups are searched, so rows on hidden pages are skipped; the visibility of
        // a matching TextView itself is not checked.
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = rowWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View root(MainActivity main) {
        return main.getWindow().getDecorView();
    }

    @Test
    public void aMatchsMessageShowsWithItsUnreadCountAndOpensTheChat() throws Exception {
        MainActivity main = openConversations();
        // Clearing the conversation first makes the unread count start at zero, so the single
        // message sent next must show as "1".
        ease().clearConversation(RANA);
        server.chat.sendText(RANA, 1, "Are you there?");
        await(() -> {
            View row = rowWithText(root(main), "Are you there?");
            // The same row must carry both the sender's name as title and the unread count as
            // memo.
            return row != null && AccountHeaderBinding.bind(row).title.getText().toString().equals("Rana")
                    && AccountHeaderBinding.bind(row).memo.getText().toString().equals("1");
        });
        rowWithText(root(main), "Are you there?").performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // getIntExtra falls back to 0, so a missing extra fails this check instead of throwing.
        assertEquals(RANA, chat.getIntExtra("extra_user_uid", 0));
    }

    @Test
    public void searchFindsAMatchByName() throws Exception {
        MainActivity main = openConversations();
        // The search box is the first child of the header view.
        ListScreenBinding search = ListScreenBinding.bind(((ViewGroup) main.findViewById(R.id.header)).getChildAt(0));
        search.input.setText("ran");
        search.actionIcon.performClick();
        // The lowercase query "ran" must still find "Rana", as exactly one result row.
        await(() -> search.list.getChildCount() == 1);
        assertEquals("Rana", AccountHeaderBinding.bind(search.list.getChildAt(0)).title.getText().toString());

        search.input.setText("nobody");
        search.actionIcon.performClick();
        // An empty result must leave no rows and show a non-empty label in their place.
        await(() -> search.list.getChildCount() == 0 && search.label.getText().length() > 0);
    }

    @Test
    public void unmatchingRemovesTheRow() throws Exception {
        MainActivity main = openConversations();
        try {
            // Waits for the row, since the conversation list loads asynchronously after the tab
            // opens.
            await(() -> rowWithText(root(main), "Rana") != null);
            rowWithText(root(main), "Rana").performLongClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            await(() -> rowWithText(root(main), "Rana") == null);
            // The match must be gone from the server's normal and quiet conversation lists, and
            // its cached message from the local store.
            assertFalse(post("/api/friend/get_conversation_list/", Map.of("session_key", session())).contains("Rana"));
            assertFalse(post("/api/friend/get_quiet_conversation_list/", Map.of("session_key", session())).contains("Rana"));
            assertNull(ease().getMessage(RANA));
        } finally {
            // Re-likes uid 7 whether the test passes or fails, restoring the shared server state
            // that later tests rely on.
            post("/api/set/do_like/", Map.of("session_key", session(), "to_uid", "7", "is_like", "true"));
        }
    }

    private static String session() {
        // Reads the session key from the AccountManager singleton on every call, so it reflects
        // whichever login is current.
        return account.AccountManager.getInstance().getSessionKey();
    }
}
