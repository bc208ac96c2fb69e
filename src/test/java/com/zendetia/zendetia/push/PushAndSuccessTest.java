/*
 * Checks the push paths and the success screen. A Before step seeds two users into the server's
 * store. The token test triggers a token refresh before login, then waits until the store holds
 * that token for the logged-in user. The notification test delivers data messages through the
 * messaging service and finds each shown notification by title. It then taps each one, following
 * the start from the tutorial launch through login to the main activity, and waits for the chat or
 * post screen.
 */
package com.zendetia.zendetia.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.zendetia.zendetia.AppTest;
import com.zendetia.zendetia.R;
import com.zendetia.zendetia.base.BaseActivity;
import com.zendetia.zendetia.chat.ChatDetailFragment;
import com.zendetia.zendetia.login.LoginActivity;
import com.zendetia.zendetia.server.Store;
import com.zendetia.zendetia.success.SuccessActivity;
import com.zendetia.zendetia.timeline.DetailPostFragment;
import com.zendetia.zendetia.tutorial.TutorialActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

/** Push: the token saved and sent at login, a notification opening its chat or post; the success screen. */
public class PushAndSuccessTest extends AppTest {

    /**
     * Recreated for each test by seed.
     */
    private Store.User me, alice;

    @Before
    public void seed() {
        Store store = server.store;
        // Ids come from nextId, as the store's other records in these tests do.
        me = new Store.User(store.nextId(), "Marta Soler", "marta@example.com", "secret");
        alice = new Store.User(store.nextId(), "Alice Brun", "alice@example.com", "secret");
        store.users.addAll(List.of(me, alice));
    }

    @Test
    public void refreshedTokenIsSentAtTheNextLogin() {
        // The refresh runs before anyone is logged in, so the token reaches the server only with
        // the login that follows.
        Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();

        logIn("marta@example.com", "secret");
        String token = FirebaseInstanceId.getInstance().getToken();
        waitFor(() -> {
            // Reads under the store's lock, as the other store accesses here do; the token map is
            // keyed by user id.
            synchronized (server.store) {
                return token.equals(server.store.tokens.get(me.id));
            }
        });
    }

    @Test
    public void notificationTapOpensTheConversationOrThePost() throws Exception {
        Store store = server.store;
        // The post and the message are both Alice's, so the notifications below point at her post
        // and at her chat with Marta.
        Store.Post post = new Store.Post(store.nextId(), alice.id, "Powder day", "", LocalDateTime.now());
        store.posts.add(post);
        store.messages.add(new Store.Message(store.nextId(), alice.id, me.id, "Are you coming?", LocalDateTime.now()));
        logIn("marta@example.com", "secret");
        ((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

        // Both arrive before either is tapped; each opens its own screen, the later one first.
        Notification chatNote = receive("chat", alice.id, "Alice Brun", "Are you coming?");
        Notification postNote = receive("post", post.id(), "New comment", "Alice commented on your post");

        // The later notification is tapped first, which checks that the earlier one still opens
        // its own screen.
        BaseActivity detail = open(postNote);
        waitFor(() -> shown(detail) instanceof DetailPostFragment
                && "Powder day".equals(text(detail.findViewById(R.id.textview_post_photo_title))));

        BaseActivity chat = open(chatNote);
        waitFor(() -> shown(chat) instanceof ChatDetailFragment
                && ((RecyclerView) chat.findViewById(R.id.chat_detail_container)).getAdapter() != null);
        assertTrue(visibleTexts(chat.findViewById(R.id.chat_detail_container)).contains("Are you coming?"));
    }

    @Test
    public void successScreenShowsEachVariantAndOkClosesIt() {
        // The extra's key is this prefix, and each variant's value appends a suffix to it.
        String from = "com.zendetia.zendetia.success.comes.from";
        Map<String, List<Integer>> variants = Map.of(
                from + ".user.sign.up", List.of(R.string.congratulations, R.string.now_part_zendetia_community, R.string.lets_go),
                from + ".review", List.of(R.string.thank_you, R.string.your_monitor_appreciates_collab, R.string.ok),
                from + ".post", List.of(R.string.perfect, R.string.your_post_correctly_published, R.string.ok),
                from + ".instructor.sign.up.request.sent",
                List.of(R.string.request_sent, R.string.after_verif_certification_will_send_confirm_message, R.string.ok));
        Context context = RuntimeEnvironment.getApplication();
        // Each variant starts its own activity, so the unspecified iteration order of Map.of does
        // not matter.
        variants.forEach((extra, texts) -> {
            Intent intent = new Intent(context, SuccessActivity.class).putExtra(from, extra);
            SuccessActivity success = Robolectric.buildActivity(SuccessActivity.class, intent).setup().get();
            // The expected string resources are resolved to text and compared in order: title,
            // description, button.
            assertEquals(extra, texts.stream().map(context::getString).toList(), List.of(
                    text(success.findViewById(R.id.textView_success_title)),
                    text(success.findViewById(R.id.textView_success_description)),
                    text(success.findViewById(R.id.button_success_ok))));
            success.findViewById(R.id.button_success_ok).performClick();
            assertTrue(success.isFinishing());
        });
    }

    /** The push service hands over a data message; returns the notification it shows. */
    private Notification receive(String type, int id, String title, String body) {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The count before delivery lets the check demand exactly one new notification.
        int before = shadowOf(manager).size();
        // The data map carries title, body, type and id, with the id as a string.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage("zendetia",
                Map.of("title", title, "body", body, "type", type, "id", String.valueOf(id)), null));

        assertEquals(before + 1, shadowOf(manager).size());
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            // Notifications are matched by title, and the first match must also have the body.
            if (title.equals(notification.extras.getString(Notification.EXTRA_TITLE))) {
                assertEquals(body, notification.extras.getString(Notification.EXTRA_TEXT));
                return notification;
            }
        }
        // Fails the test when no shown notification has the title.
        throw new AssertionError("no notification " + title);
    }

    /** Tapping the notification opens the app with the remembered login. */
    private BaseActivity open(Notification notification) throws Exception {
        // Sends the notification's PendingIntent, then reads the activity it started back from the
        // shadow application.
        notification.contentIntent.send();
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The tap must launch the tutorial activity.
        assertEquals(TutorialActivity.class.getName(), tap.getComponent().getClassName());

        // The login screen finishes on its own here, and follow returns the main activity it
        // started.
        LoginActivity login = startApp(tap);
        waitFor(login::isFinishing);
        return follow(login, BaseActivity.class);
    }

    private static Fragment shown(BaseActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static String text(View view) {
        // Every view passed here must be a TextView, or the cast throws.
        return ((TextView) view).getText().toString();
    }
}
