/*
 * Drives the app's profile screens end to end against the in-process test server, whose store each
 * test seeds directly and later inspects to check what the app sent. Helpers create users, follows
 * and reviews under the store's lock, log in, and keep the resulting activity in home, which every
 * view lookup reads, so logInAs must run before any click. Screen actions go through click, pick
 * and back, which idle the main looper and then wait for the progress bar to hide, so assertions
 * see the screen after the server's reply. Screen content is checked as the fragment container's
 * visible texts joined with "|".
 */
package com.zendetia.zendetia.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.sun.net.httpserver.HttpServer;
import com.willy.ratingbar.ScaleRatingBar;
import com.zendetia.zendetia.AppTest;
import com.zendetia.zendetia.R;
import com.zendetia.zendetia.base.BaseActivity;
import com.zendetia.zendetia.chat.ChatListFragment;
import com.zendetia.zendetia.model.StationCountry;
import com.zendetia.zendetia.search.SearchInstructorFragment;
import com.zendetia.zendetia.timeline.TimelineFragment;
import com.zendetia.zendetia.server.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * The profile jobs from the app's start: own and others' profiles, follow, user lists, edit profile,
 * the instructor request, reviews, the settings menu, the tabs and the exit confirmation.
 */
public class ProfileJobsTest extends AppTest {

    /**
     * The activity returned by the last logInAs; it is null until then, so every helper that looks
     * up views needs a login first.
     */
    private BaseActivity home;

    /** A user whose email is its first name; instructors teach ski at Baqueira-Beret in EN and FR. */
    private Store.User user(String name, boolean instructor) {
        // The server's request threads also read these lists, so seeding takes the same lock the
        // server holds while it answers.
        synchronized (server.store) {
            Store.User u = new Store.User(server.store.nextId(), name,
                    name.split(" ")[0].toLowerCase() + "@example.com", "secret");
            // The instructor data is set on the user object itself; the station, bio and flags set
            // here are the ones the instructor profile texts are checked against.
            if (instructor) {
                u.instructor = true;
                u.stationId = 1;
                u.bio = "Twenty winters teaching";
                u.flags.put("ski", 1);
                u.flags.put("en", 1);
                u.flags.put("fr", 1);
            }
            // Callers keep the returned object and later change or read its fields (stationId,
            // bio, flags, photo); this works because it is the same object added to the store's
            // list.
            server.store.users.add(u);
            return u;
        }
    }

    private void follows(Store.User follower, Store.User followed) {
        synchronized (server.store) {
            // Follow takes the follower's id first and the followed user's id second; the follow
            // test looks for the same pair in the store.
            server.store.follows.add(new Store.Follow(follower.id, followed.id));
        }
    }

    private void reviewed(Store.User from, Store.User to, String text) {
        synchronized (server.store) {
            // Every seeded review gives the ratings 3, 4 and 5. The instructor test expects one
            // such review to show as a score of 4, which is the mean of the three.
            server.store.reviews.add(new Store.Review(server.store.nextId(), from.id, to.id, text, 3, 4, 5,
                    LocalDateTime.now()));
        }
    }

    private void logInAs(Store.User u) {
        home = logIn(u.email, "secret");
    }

    private static void idle() {
        // Runs the tasks already posted to the main looper, such as click handlers and fragment
        // transactions. It does not wait for replies that arrive later from other threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the screen settle: idles, then waits for the reply of the request it started (if any). */
    private void settle() {
        idle();
        // Idling first lets a click start its request and show the bar. Checking the bar before
        // that would find it hidden and return too early.
        waitFor(() -> home.findViewById(R.id.progressBar_main).getVisibility() != View.VISIBLE);
    }

    private Fragment shown() {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private String shownText() {
        // Each view's text keeps its own line breaks, so a count and its label read as
        // "1\nFollowers", while separate views are split by "|".
        return String.join("|", visibleTexts(home.findViewById(R.id.fragment_container)));
    }

    /** Clicks a view of the screen and lets it settle. */
    private void click(int id) {
        // The id must exist in home's current layout; otherwise findViewById returns null and this
        // throws.
        home.findViewById(id).performClick();
        settle();
    }

    private ListView settingsMenu() {
        click(R.id.action_settings);
        // The settings action opens a popup, and the latest popup window's content is taken to be
        // the menu's ListView of MenuItem rows.
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static List<String> titles(ListView menu) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Titles are collected in adapter order, because the menu test compares them as an
            // exact list.
            titles.add(((MenuItem) menu.getAdapter().getItem(i)).getTitle().toString());
        }
        return titles;
    }

    private void pick(ListView menu, int itemId) {
        // Every item with the id is clicked. If no item matches, nothing is clicked but the screen
        // still settles, so a missing entry shows up only in the test's next assertion.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == itemId) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, itemId);
            }
        }
        settle();
    }

    /** Types into a resort field and taps the one suggestion, once it is the expected resort. */
    private static void pickResort(AutoCompleteTextView field, String typed, String resort) {
        field.setText(typed);
        // Suggestions fill in asynchronously, so the wait requires exactly one suggestion and
        // checks that it is the expected resort, not an earlier or wider list.
        waitFor(() -> field.getAdapter() != null && field.getAdapter().getCount() == 1
                && ((StationCountry) field.getAdapter().getItem(0)).getItemName().equals(resort));
        field.showDropDown();
        idle();
        // The dropdown is the latest popup window, and its ListView rows are the suggestions.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The current adapter is kept by identity, because the search that follows the pick is
        // visible only as the field getting a different adapter object; e.g. "Zerm" gives one row,
        // Zermatt, and picking it swaps the adapter.
        Object before = field.getAdapter();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The picked name is new text, so the field searches again: let that reply land.
        waitFor(() -> field.getAdapter() != before);
        assertEquals(resort, field.getText().toString());
    }

    /** Taps the row of a user list (followers, following) that shows the name. */
    private void openRow(String name) {
        RecyclerView list = home.findViewById(R.id.recyclerView_users_list);
        // The list fills from a server reply after the screen opens, so the loop would otherwise
        // see no rows.
        waitFor(() -> list.getChildCount() > 0);
        // Only rows currently attached are searched, and the first row whose texts include the
        // name is clicked. If no row matches, nothing is clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (visibleTexts(list.getChildAt(i)).contains(name)) {
                list.getChildAt(i).performClick();
                break;
            }
        }
        settle();
    }

    private void back() {
        // Goes through the activity's own back handling, the path that leads to the exit dialog at
        // a tab root.
        home.onBackPressed();
        settle();
    }

    @Test
    public void ownProfileOfAUserAndItsSettingsMenu() {
        // Ana gets station 3 and snowboard, and Bob follows her, so her own profile should show
        // Formigal, Snowboard, one follower and nobody followed.
        Store.User ana = user("Ana Ski", false);
        ana.stationId = 3;
        ana.flags.put("snowboard", 1);
        follows(user("Bob Board", false), ana);
        logInAs(ana);

        click(R.id.action_profile);

        assertTrue(shown() instanceof ProfileOwnFragment);
        assertTrue(shownText(), shownText().contains("Ana Ski|Formigal|Snowboard|1\nFollowers|0\nFollowing"));
        // A non-instructor's own profile has no score view at all, so the lookup gives null rather
        // than a hidden view.
        assertNull(home.findViewById(R.id.textView_zendetia_score));
        // For a non-instructor the menu starts with the instructor sign-up entry; the instructor
        // test checks that this entry is absent.
        assertEquals(List.of("Become an instructor", "Edit profile", "Search instructors", "Search friends",
                "Contact zendeTia", "Terms and conditions", "Log out"), titles(settingsMenu()));
    }

    @Test
    public void ownProfileAnsweredWithAnHttpErrorShowsItsStatus() throws Exception {
        logInAs(user("Ana Ski", false));
        // A server that answers every call with 500 and no body.
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        // From here on the app's requests go to the failing server at this address.
        System.setProperty("zendetia.api.url", "http://127.0.0.1:" + failing.getAddress().getPort() + "/");
        try {
            click(R.id.action_profile);
            // The toast carries the reason phrase for status 500, and the own profile stays shown
            // despite the failed reply.
            waitFor(() -> "Internal Server Error".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(shown() instanceof ProfileOwnFragment);
        } finally {
            // A zero delay stops the server at once; the finally block stops it even when an
            // assertion fails.
            failing.stop(0);
        }
    }

    @Test
    public void becomeAnInstructorFromSettingsBeforeTheProfileReply() {
        Store.User ana = user("Ana Ski", false);
        logInAs(ana);
        // The profile's reply waits while the store is held.
        synchronized (server.store) {
            // These steps run while the reply is blocked, so the settings menu is used on a
            // profile screen that has not loaded yet.
            home.findViewById(R.id.action_profile).performClick();
            idle();
            home.findViewById(R.id.action_settings).performClick();
            idle();
            ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            // Position 0 is the sign-up entry, the first title in a non-instructor's menu.
            menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, R.id.menu_instructor_sign_up);
            idle();
            assertTrue(shown() instanceof SignUpAsInstructorFragment);
        }
        // Releasing the lock lets the held profile reply land. The sign-up screen must stay, and
        // its button must still send the request.
        settle();
        home.findViewById(R.id.button_instructor_signup_request).performClick();
        settle();
        // The stored request carries Ana's id.
        assertEquals(ana.id, server.store.instructorRequests.get(0).userId());
    }

    @Test
    public void ownProfileOfAnInstructorShowsScoreBioAndLanguages() {
        Store.User ivan = user("Ivan Instructor", true);
        // One review by Ana gives Ivan a score of 4 and a review count of 1.
        reviewed(user("Ana Ski", false), ivan, "Great");
        logInAs(ivan);

        click(R.id.action_profile);

        assertTrue(shownText(), shownText().contains("Ivan Instructor|Baqueira-Beret|Ski|"));
        assertTrue(shownText(), shownText().contains("|4|Twenty winters teaching|EN|FR|"));
        assertTrue(shownText(), shownText().contains("1\nReviews"));
        // An instructor's menu has no sign-up entry.
        assertFalse(titles(settingsMenu()).contains("Become an instructor"));
    }

    @Test
    public void someonesProfileOpensFromAUserListInItsLayout() {
        Store.User ana = user("Ana Ski", false);
        Store.User bob = user("Bob Board", false);
        follows(bob, ana);
        // Ana has one instructor follower and one other follower, so both foreign layouts open
        // from the same list.
        follows(user("Ivan Instructor", true), ana);
        logInAs(ana);
        click(R.id.action_profile);
        click(R.id.button_followers);

        openRow("Ivan Instructor");
        assertTrue(shown() instanceof ProfileForeignFragment);
        assertTrue(shownText(), shownText().contains("Ivan Instructor|Baqueira-Beret|Ski|Follow|Twenty winters teaching|EN|FR|"));
        // Only an instructor's profile shows the review button.
        assertTrue(home.findViewById(R.id.button_review).isShown());

        // Back returns to the followers list, so the next row opens from that list.
        back();
        openRow("Bob Board");
        assertTrue(shownText(), shownText().contains("Bob Board|"));
        // For a non-instructor the review button is not in the layout at all.
        assertNull(home.findViewById(R.id.button_review));
    }

    @Test
    public void followAndUnfollow() {
        Store.User ana = user("Ana Ski", false);
        Store.User bob = user("Bob Board", false);
        follows(bob, ana);
        logInAs(ana);
        click(R.id.action_profile);
        click(R.id.button_followers);
        openRow("Bob Board");
        // Ana does not follow Bob yet, so the button reads Follow and Bob has no followers.
        assertTrue(shownText(), shownText().contains("Follow|0\nFollowers"));

        // One tap adds Ana to Bob's follower count, swaps the heart to the full drawable and
        // stores the pair with Ana as the follower.
        click(R.id.imageButton_follow_unfollow);
        assertTrue(shownText(), shownText().contains("Following|1\nFollowers"));
        assertEquals(R.drawable.corazonlleno, heart());
        assertTrue(server.store.follows.contains(new Store.Follow(ana.id, bob.id)));

        // A second tap undoes each of these.
        click(R.id.imageButton_follow_unfollow);
        assertTrue(shownText(), shownText().contains("Follow|0\nFollowers"));
        assertEquals(R.drawable.corazonvacio, heart());
        assertFalse(server.store.follows.contains(new Store.Follow(ana.id, bob.id)));
    }

    private int heart() {
        // The heart is identified by the resource the drawable was created from, rather than by
        // the drawable object.
        return shadowOf(((ImageView) home.findViewById(R.id.imageButton_follow_unfollow)).getDrawable())
                .getCreatedFromResId();
    }

    @Test
    public void followingAndEmptyFollowersLists() {
        Store.User ana = user("Ana Ski", false);
        // Ana follows two users and nobody follows her.
        follows(ana, user("Ivan Instructor", true));
        follows(ana, user("Bob Board", false));
        logInAs(ana);
        click(R.id.action_profile);

        click(R.id.button_following);
        // Both names are awaited together; Ivan's row also shows his station.
        waitFor(() -> shownText().contains("Ivan Instructor|Baqueira-Beret") && shownText().contains("Bob Board"));

        back();
        click(R.id.button_followers);
        // An empty followers list gives a toast and leaves "No results" as the only visible text.
        assertEquals("No users found", ShadowToast.getTextOfLatestToast());
        assertEquals("No results", shownText());
    }

    @Test
    public void editProfile() throws Exception {
        Store.User ivan = user("Ivan Instructor", true);
        logInAs(ivan);
        click(R.id.action_profile);
        pick(settingsMenu(), R.id.menu_edit_profile);
        assertTrue(shown() instanceof EditProfileFragment);

        AutoCompleteTextView resort = home.findViewById(R.id.editText_select_ski_resort);
        // The resort field gets its adapter only after the screen loads, so typing waits for it.
        waitFor(() -> resort.getAdapter() != null);
        pickResort(resort, "Zerm", "Zermatt");
        // Each click toggles a box. Ivan already had ski, EN and FR, so snowboard and DE are
        // added, FR is removed and freeride is added, which gives the expected "Ski, Snowboard"
        // and "EN|DE".
        for (int box : new int[]{R.id.checkBox_discipline_snowboard, R.id.checkBox_modality_freeride,
                R.id.checkBox_lang_fr, R.id.checkBox_lang_de}) {
            home.findViewById(box).performClick();
        }
        ((EditText) home.findViewById(R.id.editText_profile_biography)).setText("Freeride guide");
        // Both images are handed in before applying, so both uploads can be checked.
        choose(EditProfileFragment.SELECT_PROFILE_PICTURE_REQUEST_CODE);
        choose(EditProfileFragment.SELECT_BACKGROUND_PICTURE_REQUEST_CODE);

        click(R.id.button_edit_profile_apply);

        assertEquals("Profile modified correctly", ShadowToast.getTextOfLatestToast());
        // Applying returns to the own profile, which is awaited until it shows the reloaded user.
        waitFor(() -> shown() instanceof ProfileOwnFragment && shownText().contains("Ivan Instructor"));
        assertTrue(shownText(), shownText().contains("Ivan Instructor|Zermatt|Ski, Snowboard|"));
        assertTrue(shownText(), shownText().contains("|Freeride guide|EN|DE|"));
        // The store should hold the picked resort as station 6. The flags are compared as one list
        // in the store's own key order.
        assertEquals(Integer.valueOf(6), ivan.stationId);
        assertEquals("Freeride guide", ivan.bio);
        assertEquals("[1, 1, 0, 1, 0, 0, 0, 1, 1, 0, 0, 0, 0, 0]", ivan.flags.values().toString());
        // Both pictures must be uploaded to the server. The photo is expected under a .jpg name
        // even though a PNG was picked.
        assertTrue(ivan.photo, ivan.photo.startsWith(server.url() + "uploads/") && ivan.photo.endsWith(".jpg"));
        assertTrue(ivan.background, ivan.background.startsWith(server.url() + "uploads/"));
    }

    /** Hands the edit screen a small image of our own, as the image chooser's result. */
    private void choose(int requestCode) throws Exception {
        // The file is placed in the app's cache directory.
        File image = File.createTempFile("picked", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result goes straight to the shown fragment's onActivityResult with RESULT_OK and the
        // file's Uri, as an image chooser would return it; no chooser is started.
        shown().onActivityResult(requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        idle();
    }

    @Test
    public void applyToBecomeAnInstructor() {
        Store.User ana = user("Ana Ski", false);
        logInAs(ana);
        click(R.id.action_profile);
        pick(settingsMenu(), R.id.menu_instructor_sign_up);
        assertTrue(shown() instanceof SignUpAsInstructorFragment);
        AutoCompleteTextView resort = home.findViewById(R.id.editText_select_ski_resort);
        // No separate adapter wait is needed here, because the wait inside pickResort covers it.
        pickResort(resort, "Verb", "Verbier");
        for (int box : new int[]{R.id.checkBox_discipline_ski, R.id.checkBox_modality_freestyle, R.id.checkBox_lang_es}) {
            home.findViewById(box).performClick();
        }
        ((EditText) home.findViewById(R.id.editText_profile_biography)).setText("Certified ski teacher");

        click(R.id.button_instructor_signup_request);

        // The success screen comes up as a dialog, and its decor view holds its texts and OK
        // button.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(visibleTexts(dialog).toString(), visibleTexts(dialog).contains("Request sent"));
        // OK goes back to the own profile; its reply refreshes the cached user that picks the layout.
        dialog.findViewById(R.id.button_success_ok).performClick();
        settle();
        // After the request Ana is an instructor in the store, with station 7, the typed bio and
        // the checked flags.
        assertTrue(ana.instructor);
        assertEquals(Integer.valueOf(7), ana.stationId);
        assertEquals("Certified ski teacher", ana.bio);
        assertEquals("[1, 0, 0, 0, 1, 0, 1, 0, 0, 0, 0, 0, 0, 0]", ana.flags.values().toString());
        // Exactly one request is stored.
        assertEquals(1, server.store.instructorRequests.size());

        // Switching to another tab and back reloads the own profile, now in the instructor layout
        // with a score of 0.
        click(R.id.action_search);
        click(R.id.action_profile);
        assertTrue(shownText(), shownText().contains("Ana Ski|Verbier|Ski|"));
        assertTrue(shownText(), shownText().contains("|0|Certified ski teacher|ES|"));
    }

    /** Logs Ana in and opens the profile of Ivan, an instructor she follows, from her following list. */
    private void openInstructorFollowedBy(Store.User ana) {
        // Ana must already follow Ivan; otherwise his row is missing from her following list.
        logInAs(ana);
        click(R.id.action_profile);
        click(R.id.button_following);
        openRow("Ivan Instructor");
    }

    /**
     * Values go to the three bars in the same order as the review's rating fields.
     */
    private void rate(int profesionalidad, int psicologia, int simpatia) {
        ((ScaleRatingBar) home.findViewById(R.id.ratingBar_profesionalism)).setRating(profesionalidad);
        ((ScaleRatingBar) home.findViewById(R.id.ratingBar_psychology)).setRating(psicologia);
        ((ScaleRatingBar) home.findViewById(R.id.ratingBar_sympathy)).setRating(simpatia);
    }

    @Test
    public void reviewAnInstructor() {
        Store.User ana = user("Ana Ski", false);
        Store.User ivan = user("Ivan Instructor", true);
        follows(ana, ivan);
        openInstructorFollowedBy(ana);
        // Ivan starts with no reviews.
        assertTrue(shownText(), shownText().contains("0\nReviews"));
        click(R.id.button_review);
        assertTrue(shown() instanceof DoReviewFragment);
        rate(5, 4, 2);
        ((EditText) home.findViewById(R.id.editText_lesson_comment)).setText("Patient and clear");

        click(R.id.button_send_review);

        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(visibleTexts(dialog).toString(), visibleTexts(dialog).contains("Thank you!"));
        // The stored review must carry both ids and the given ratings 5, 4 and 2.
        Store.Review review = server.store.reviews.get(0);
        assertEquals(List.of(ana.id, ivan.id, 5, 4, 2), List.of(review.fromUserId(), review.toUserId(),
                review.profesionalidad(), review.psicologia(), review.simpatia()));
        assertEquals("Patient and clear", review.description());
        dialog.findViewById(R.id.button_success_ok).performClick();
        idle();
        // After OK, Ivan's profile comes back and is awaited until its count shows the new review.
        waitFor(() -> shown() instanceof ProfileForeignFragment && shownText().contains("1\nReviews"));
        click(R.id.button_reviews);
        // The list shows the review under its author's name.
        waitFor(() -> shownText().contains("Ana Ski|") && shownText().contains("|Patient and clear"));
    }

    @Test
    public void reviewWithoutARatingOrACommentAsksToFillAll() {
        Store.User ana = user("Ana Ski", false);
        follows(ana, user("Ivan Instructor", true));
        openInstructorFollowedBy(ana);
        click(R.id.button_review);
        String fillAll = home.getString(R.string.alert_fill_all_review);
        EditText comment = home.findViewById(R.id.editText_lesson_comment);

        // A zero on one bar counts as a missing rating, so the review is refused.
        rate(5, 0, 3);
        comment.setText("Patient and clear");
        click(R.id.button_send_review);
        assertEquals(fillAll, ShadowToast.getTextOfLatestToast());

        // Clearing toasts makes the second check see only the toast from the second send.
        ShadowToast.reset();
        rate(5, 4, 3);
        comment.setText("");
        click(R.id.button_send_review);
        assertEquals(fillAll, ShadowToast.getTextOfLatestToast());
        // Neither attempt reached the store, and the form stays open.
        assertTrue(server.store.reviews.isEmpty());
        assertTrue(shown() instanceof DoReviewFragment);
    }

    @Test
    public void reviewListsOfAUserAndOfAnInstructor() {
        Store.User ana = user("Ana Ski", false);
        Store.User ivan = user("Ivan Instructor", true);
        follows(ana, ivan);
        reviewed(ana, ivan, "Clear lessons");
        reviewed(user("Bob Board", false), ivan, "Fun on the slopes");
        openInstructorFollowedBy(ana);

        // Opened from Ivan's foreign profile, the list holds every review he received, headed by
        // his name and station.
        click(R.id.button_reviews);
        assertTrue(shown() instanceof ReviewsListFragment);
        waitFor(() -> shownText().contains("Bob Board|") && shownText().contains("Ana Ski|"));
        assertTrue(shownText(), shownText().startsWith("Ivan Instructor|Baqueira-Beret|"));
        assertTrue(shownText(), shownText().contains("|Fun on the slopes") && shownText().contains("|Clear lessons"));

        // Opened from Ana's own profile, the list holds only the review she wrote, still headed by
        // Ivan's name, so Bob's text must be absent.
        click(R.id.action_profile);
        click(R.id.button_reviews);
        waitFor(() -> shownText().contains("|Clear lessons"));
        assertTrue(shownText(), shownText().startsWith("Ivan Instructor|"));
        assertFalse(shownText(), shownText().contains("Fun on the slopes"));
    }

    @Test
    public void recycledReviewRowsShowOnlyTheirOwnAvatar() throws Exception {
        Store.User ivan = user("Ivan Instructor", true);
        // A 40 by 40 red image serves as the photo of each numbered reviewer.
        String red = image(File.createTempFile("red", ".png", RuntimeEnvironment.getApplication().getCacheDir()), 40, 40, Color.RED).getAbsolutePath();
        // The oldest review, shown last, is by a user with no photo.
        reviewed(user("Zoe Plain", false), ivan, "First lesson");
        // Eleven red reviewers plus Zoe make 12 reviews.
        for (int i = 1; i <= 11; i++) {
            Store.User reviewer = user("Reviewer" + i + " Red", false);
            reviewer.photo = red;
            reviewed(reviewer, ivan, "Lesson " + i);
        }
        logInAs(ivan);
        click(R.id.action_profile);
        click(R.id.button_reviews);
        RecyclerView list = home.findViewById(R.id.reviews_container);
        // Waits until all 12 reviews are in the adapter and some rows are laid out.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 12 && list.getChildCount() > 0);
        // Then waits until every attached row shows a red avatar, so the views about to be
        // recycled each carry one.
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (!isRed(colour(list.getChildAt(i).findViewById(R.id.circleimageview_review_profile_pic)))) return false;
            }
            return true;
        });

        // Scrolling to the end binds Zoe's review to a view that showed a red avatar.
        list.scrollBy(0, 100000);
        // Position 11 is the last of the 12 reviews, Zoe's.
        View last = list.findViewHolderForAdapterPosition(11).itemView;
        assertTrue(visibleTexts(last).contains("Zoe Plain"));
        ImageView avatar = last.findViewById(R.id.circleimageview_review_profile_pic);
        // Passes only once the avatar is a Glide drawable that is not red, meaning the recycled
        // red image was replaced.
        waitFor(() -> avatar.getDrawable() instanceof GlideDrawable && !isRed(colour(avatar)));
    }

    @Test
    public void contactAndTermsFromTheSettingsMenu() {
        logInAs(user("Ana Ski", false));
        click(R.id.action_profile);

        pick(settingsMenu(), R.id.menu_contact_zendetia);
        // Contact starts a mail compose intent rather than a screen of the app.
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        // settingsMenu opens the menu anew for this second pick.
        pick(settingsMenu(), R.id.menu_terms_and_conditions);
        Intent terms = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("/terms-conditions", terms.getData().getPath());
    }

    @Test
    public void bottomNavigationTabsShowTheirScreens() {
        logInAs(user("Ana Ski", false));
        // After login the search screen is shown first.
        assertTrue(shown() instanceof SearchInstructorFragment);
        // The three arrays are read by the same index: tab, expected fragment class and expected
        // title.
        int[] tabs = {R.id.action_posts, R.id.action_chat, R.id.action_profile, R.id.action_search};
        Class<?>[] screens = {TimelineFragment.class, ChatListFragment.class, ProfileOwnFragment.class,
                SearchInstructorFragment.class};
        String[] titles = {"Posts", "Chat", "Profile", "Search"};
        for (int i = 0; i < tabs.length; i++) {
            click(tabs[i]);
            assertEquals(screens[i], shown().getClass());
            // The summary of home's screen must start with the tab's title.
            assertTrue(screen(home), screen(home).startsWith("BaseActivity: [" + titles[i] + ", "));
        }
    }

    @Test
    public void backAtATabRootAsksBeforeExiting() {
        Store.User ana = user("Ana Ski", false);
        follows(user("Bob Board", false), ana);
        logInAs(ana);
        click(R.id.action_profile);
        click(R.id.button_followers);

        // The first back leaves the followers list for the own profile; the second, at a tab root,
        // asks before exiting.
        back();
        assertTrue(shown() instanceof ProfileOwnFragment);
        back();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(exit.getWindow().getDecorView()).contains("Are you sure you want to exit?"));
        // The negative button closes the dialog and keeps the activity.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());

        back();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(home.isFinishing());
    }
}
