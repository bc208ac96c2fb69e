/*
 * Seeds three users and three messages straight into the server's store, logs in as the first user
 * and drives the chat tab, a conversation, sending and the settings popup. Checks cover both what
 * the lists show and what the store holds. The instructor user has two messages with the logged-in
 * user, one each way on different days, and the third user has one older message, so the list
 * holds two conversations ordered by their latest message. Helpers reach screens by tapping as a
 * user would, count rows through each recycler's adapter and read texts only from views that are
 * shown.
 */
package com.zendetia.zendetia.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendetia.zendetia.AppTest;
import com.zendetia.zendetia.R;
import com.zendetia.zendetia.base.BaseActivity;
import com.zendetia.zendetia.profile.ProfileForeignFragment;
import com.zendetia.zendetia.search.SearchInstructorFragment;
import com.zendetia.zendetia.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/** The chat jobs: conversation list, a conversation, sending with its 20 s refresh, the settings popup. */
public class ChatTest extends AppTest {

    /**
     * The server's store, kept so seed data and checks can reach it directly.
     */
    private Store store;
    private Store.User me, alice, bob;

    @Before
    public void seed() {
        store = server.store;
        me = user("Marta Soler", "marta@example.com");
        alice = user("Alice Brun", "alice@example.com");
        bob = user("Bob Keller", "bob@example.com");
        // The instructor flag lets the instructor search in aliceProfile return this user.
        alice.instructor = true;
        // The first two messages fall on different days, giving the conversation two day headers;
        // the third user's message is older than both, so that conversation sorts second.
        message(alice, me, "Hi Marta", LocalDateTime.of(2024, 1, 12, 10, 30));
        message(me, alice, "Hello Alice", LocalDateTime.of(2024, 1, 13, 9, 5));
        message(bob, me, "Ski tomorrow?", LocalDateTime.of(2024, 1, 10, 18, 0));
    }

    @Test
    public void chatTabListsTheConversationsLatestFirst() {
        BaseActivity home = chatTab();

        RecyclerView list = home.findViewById(R.id.chats_container);
        // Three messages make two rows, one per other user rather than one per message.
        assertEquals(2, list.getChildCount());
        // Each row shows the other user's name and the time of the latest message in
        // day/month/year hours:minutes form.
        assertEquals(List.of("Alice Brun", "13/01/2024 09:05"), visibleTexts(list.getChildAt(0)));
        assertEquals(List.of("Bob Keller", "10/01/2024 18:00"), visibleTexts(list.getChildAt(1)));
        assertFalse(home.findViewById(R.id.textView_no_results).isShown());
    }

    @Test
    public void tappingAConversationOpensItWithOwnAndForeignMessagesUnderDayHeaders() {
        BaseActivity home = chatTab();
        openConversation(home, 0);

        // Day headers appear once per day, oldest first; the received message shows in a row's
        // foreign view and the sent one in its own view.
        assertEquals(List.of("12/01/2024", "13/01/2024"), shownTexts(home, R.id.textView_chat_date));
        assertEquals(List.of("Hi Marta"), shownTexts(home, R.id.textview_chat_foreign_message));
        assertEquals(List.of("Hello Alice"), shownTexts(home, R.id.textview_chat_own_message));
        // Passing both name ids reads, per row, whichever name view is shown: the sender's name
        // for the first message, then the logged-in user's for the reply.
        assertEquals(List.of("Alice Brun", "Marta Soler"), shownTexts(home, R.id.textView_chat_foreign_user_name_surname,
                R.id.textView_chat_own_user_name_surname));
    }

    @Test
    public void contactOnAProfileOpensTheConversation() {
        BaseActivity home = aliceProfile();

        // The contact button opens the same two-message conversation as the chat list.
        home.findViewById(R.id.button_contact).performClick();
        waitFor(() -> rows(home, R.id.chat_detail_container) == 2);
        assertEquals(List.of("Hi Marta"), shownTexts(home, R.id.textview_chat_foreign_message));
        assertEquals(List.of("Hello Alice"), shownTexts(home, R.id.textview_chat_own_message));
    }

    @Test
    public void sentMessageShowsAndTheConversationRefreshesEvery20Seconds() {
        BaseActivity home = chatTab();
        openConversation(home, 0);
        EditText field = home.findViewById(R.id.editText_message);
        field.setText("See you at 10");
        home.findViewById(R.id.imageButton_send).performClick();

        // The sent message shows as a third row, and by then the field has been cleared.
        waitFor(() -> rows(home, R.id.chat_detail_container) == 3);
        assertEquals("", field.getText().toString());
        assertEquals(List.of("Hello Alice", "See you at 10"), shownTexts(home, R.id.textview_chat_own_message));
        // The last stored message is the one just sent; a reply is added a minute in the future,
        // while the store is still locked, so it sorts after it.
        synchronized (store) {
            Store.Message sent = store.messages.get(store.messages.size() - 1);
            assertEquals(List.of(me.id, alice.id, "See you at 10"), List.of(sent.fromUserId, sent.toUserId, sent.text));
            message(alice, me, "Perfect, at the lift", LocalDateTime.now().plusMinutes(1));
        }

        // Advancing the main looper's clock by 20 seconds fires the conversation's scheduled
        // refresh, which loads the reply as a fourth row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        waitFor(() -> rows(home, R.id.chat_detail_container) == 4);
        assertTrue(shownTexts(home, R.id.textview_chat_foreign_message).contains("Perfect, at the lift"));
    }

    @Test
    public void aReplyLandingAfterTheConversationIsLeftSchedulesNoRefresh() {
        BaseActivity home = aliceProfile();
        RecyclerView conversation;
        // The conversation's reply waits while the store is held, until another tab is open.
        synchronized (store) {
            home.findViewById(R.id.button_contact).performClick();
            idle();
            // The conversation view is kept so its adapter can be watched after the fragment has
            // been replaced.
            conversation = home.findViewById(R.id.chat_detail_container);
            home.findViewById(R.id.action_search).performClick();
            idle();
        }
        RecyclerView left = conversation;
        // The reply reaches the left view once the lock is released; its adapter being set shows
        // that the reply was handled.
        waitFor(() -> left.getAdapter() != null);

        // After the full refresh period has run, the search fragment must still be the one in the
        // container.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SearchInstructorFragment);
    }

    @Test
    public void settingsPopupReportsBlocksAndDeletesThenGoesBack() {
        BaseActivity home = chatTab();
        openConversation(home, 0);
        // Each setting leaves the conversation and returns to the list, which still has both
        // conversations after a report or a block.
        chooseSetting(home, R.string.report_conversation);
        assertEquals("Conversation reported", ShadowToast.getTextOfLatestToast());
        waitFor(() -> rows(home, R.id.chats_container) == 2);
        synchronized (store) {
            assertEquals(1, store.reports.size());
            // The report records the logged-in user as reporter and the other user as reported.
            assertEquals(List.of(me.id, alice.id), List.of(store.reports.get(0).userId(), store.reports.get(0).reportedUserId()));
        }

        openConversation(home, 0);
        chooseSetting(home, R.string.block_user);
        assertEquals("User blocked", ShadowToast.getTextOfLatestToast());
        waitFor(() -> rows(home, R.id.chats_container) == 2);
        synchronized (store) {
            // The block is stored once, as a pair of blocker and blocked ids.
            assertEquals(List.of(new Store.Block(me.id, alice.id)), store.blocks);
        }
        // After the block, sending is refused with the server's message and the text is kept.
        openConversation(home, 0);
        EditText field = home.findViewById(R.id.editText_message);
        field.setText("Still there?");
        home.findViewById(R.id.imageButton_send).performClick();
        waitFor(() -> "You can't send messages in this conversation: it is blocked".equals(ShadowToast.getTextOfLatestToast()));
        // The refused text stays in the field and no row is added.
        assertEquals("Still there?", field.getText().toString());
        assertEquals(2, rows(home, R.id.chat_detail_container));

        // Deleting hides the conversation for the logged-in user only: its messages are marked
        // deleted for them and for no one on the other side, and the list drops to the remaining
        // conversation.
        chooseSetting(home, R.string.delete_conversation);
        assertEquals("Conversation deleted", ShadowToast.getTextOfLatestToast());
        waitFor(() -> rows(home, R.id.chats_container) == 1);
        assertEquals(List.of("Bob Keller", "10/01/2024 18:00"),
                visibleTexts(((RecyclerView) home.findViewById(R.id.chats_container)).getChildAt(0)));
        synchronized (store) {
            assertTrue(store.messages.stream().filter(m -> m.fromUserId != bob.id).allMatch(m -> m.deletedFor.contains(me.id)));
            assertTrue(store.messages.stream().noneMatch(m -> m.deletedFor.contains(alice.id)));
        }
    }

    @Test
    public void chatTabWithoutConversationsShowsNoResults() {
        synchronized (store) {
            // With no messages at all the list is empty and the no-results text is shown instead.
            store.messages.clear();
        }
        BaseActivity home = logIn("marta@example.com", "secret");
        home.findViewById(R.id.action_chat).performClick();
        // The null check covers the time before the chat fragment's layout is in place.
        waitFor(() -> home.findViewById(R.id.textView_no_results) != null && home.findViewById(R.id.textView_no_results).isShown());
        assertEquals("No results", ((TextView) home.findViewById(R.id.textView_no_results)).getText().toString());
        assertEquals(0, rows(home, R.id.chats_container));
    }

    // ---- helpers ----

    private Store.User user(String name, String email) {
        // All seeded users share one password, the one the helpers log in with.
        Store.User u = new Store.User(store.nextId(), name, email, "secret");
        store.users.add(u);
        return u;
    }

    private void message(Store.User from, Store.User to, String text, LocalDateTime at) {
        // Messages take their ids from the same counter as users.
        store.messages.add(new Store.Message(store.nextId(), from.id, to.id, text, at));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in as Marta and opens the chat tab with its list loaded. */
    private static BaseActivity chatTab() {
        // Waits until the list's adapter has rows, so callers can tap a row straight away.
        BaseActivity home = logIn("marta@example.com", "secret");
        home.findViewById(R.id.action_chat).performClick();
        waitFor(() -> rows(home, R.id.chats_container) > 0);
        return home;
    }

    /** Logs in as Marta and opens Alice's profile from a search by name. */
    private static BaseActivity aliceProfile() {
        BaseActivity home = logIn("marta@example.com", "secret");
        ((EditText) home.findViewById(R.id.editText_instructor_name)).setText("Alice");
        home.findViewById(R.id.button_search_by_instructor_name).performClick();
        // The first search result is the instructor user, the only match for the name.
        waitFor(() -> rows(home, R.id.recyclerView_search_results) > 0);
        ((RecyclerView) home.findViewById(R.id.recyclerView_search_results)).getChildAt(0).performClick();
        // The profile's buttons are wired only once its reply has filled in the name.
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ProfileForeignFragment
                && visibleTexts(home.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView()).contains("Alice Brun"));
        return home;
    }

    private static void openConversation(BaseActivity home, int row) {
        ((RecyclerView) home.findViewById(R.id.chats_container)).getChildAt(row).performClick();
        // A conversation counts as open once its own recycler has rows.
        waitFor(() -> rows(home, R.id.chat_detail_container) > 0);
    }

    /** Toolbar settings, then the popup's item with this title. */
    private static void chooseSetting(BaseActivity home, int title) {
        // Idling shows the popup, which is then taken from Robolectric's record of the latest
        // popup window.
        home.findViewById(R.id.action_settings).performClick();
        idle();
        PopupWindow popup = shadowOf(home.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView();
        // The item is found by its shown title, so the test does not depend on the popup's order
        // of items.
        int position = visibleTexts(items).indexOf(home.getString(title));
        items.performItemClick(items.getChildAt(position), position, items.getItemIdAtPosition(position));
        // Each setting ends by leaving the conversation, so the wait ends when its recycler is
        // gone from the screen.
        waitFor(() -> home.findViewById(R.id.chat_detail_container) == null);
    }

    private static int rows(BaseActivity home, int recyclerId) {
        RecyclerView list = home.findViewById(recyclerId);
        // Zero covers every case where the list is not ready: not in the layout, not shown, or
        // without an adapter yet, so waits on a count never throw.
        return list == null || !list.isShown() || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The shown texts of the views with these ids in the conversation, oldest first. */
    private static List<String> shownTexts(BaseActivity home, int... ids) {
        // Only children currently laid out are read, so this sees the rows the recycler has bound,
        // not every item in its adapter.
        RecyclerView list = home.findViewById(R.id.chat_detail_container);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : ids) {
                View view = list.getChildAt(i).findViewById(id);
                // Each row holds both an own and a foreign view; only the shown one counts, which
                // is how one list of ids reads one side per row.
                if (view.isShown()) texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }
}
