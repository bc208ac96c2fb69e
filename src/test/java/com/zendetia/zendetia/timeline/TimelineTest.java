/*
 * Exercises the timeline screens under Robolectric against the test server's store. Each test
 * seeds users, follows, posts, likes and comments directly in server.store, logs in through feed,
 * then drives the UI and checks the views or the store. Replies arrive asynchronously, so the
 * helpers idle the main looper and then wait for a visible sign of the reply, such as a filled
 * adapter or changed text. The tall screen qualifier lets many rows lay out at once, which posts
 * and row depend on. Photo tests register the MediaStandIn content provider for camera output and
 * read uploaded images back from the URL the server stores.
 */
package com.zendetia.zendetia.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.zendetia.zendetia.AppTest;
import com.zendetia.zendetia.R;
import com.zendetia.zendetia.base.BaseActivity;
import com.zendetia.zendetia.profile.ProfileForeignFragment;
import com.zendetia.zendetia.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;

/** Timeline jobs: feed, like, share, post detail and comments, who liked, a user's posts, publishing a photo post. */
@Config(qualifiers = "w360dp-h1600dp")
public class TimelineTest extends AppTest {

    /**
     * The colour centre() gives for each star drawable. star() compares the favourite icon's
     * colour() against these values, so they must differ; likeAndUnlikeInFeedAndDetail asserts
     * that first.
     */
    private final int fullStar = centre(R.drawable.estrellaazulllena), emptyStar = centre(R.drawable.estrellaazulvacia);

    // ---- feed ----

    @Test
    public void postsTabShowsOwnAndFollowedPostsNewestFirst() {
        // Ana follows only Bob, so Eve's post must stay out of Ana's feed.
        Store.User ana = user("Ana"), bob = user("Bob"), eve = user("Eve");
        follow(ana, bob);
        post(ana, "My first run", 30);
        post(bob, "Powder day", 10);
        post(eve, "Not followed", 5);

        // posts waits until every item has a laid-out row.
        RecyclerView list = posts(feed(ana));

        assertEquals(2, list.getAdapter().getItemCount());
        // Newest first: Bob's post from 10 minutes ago comes before Ana's from 30 minutes ago.
        assertEquals(Arrays.asList("Bob", "Powder day"), texts(row(list, 0), R.id.textView_post_user_name_surname, R.id.textview_post_photo_title));
        assertEquals(Arrays.asList("Ana", "My first run"), texts(row(list, 1), R.id.textView_post_user_name_surname, R.id.textview_post_photo_title));
    }

    @Test
    public void recycledPostRowsShowOnlyTheirOwnPhotoAndAvatar() throws IOException {
        Store.User ana = user("Ana"), bob = user("Bob"), eve = user("Eve");
        follow(ana, bob);
        follow(ana, eve);
        // A 40×40 red image in the cache dir serves as both Bob's avatar and the photo of each of
        // his posts.
        String red = image(File.createTempFile("red", ".png", RuntimeEnvironment.getApplication().getCacheDir()), 40, 40, Color.RED).getAbsolutePath();
        synchronized (server.store) {
            bob.photo = red;
            // Eve, with no avatar, has the oldest post, with no photo: the last row.
            server.store.posts.add(new Store.Post(server.store.nextId(), eve.id, "Bare", "", LocalDateTime.now().minusHours(1)));
            // Nine posts from one to nine minutes ago, all newer than Eve's, so Eve's post is
            // position 9.
            for (int i = 1; i <= 9; i++) {
                server.store.posts.add(new Store.Post(server.store.nextId(), bob.id, "Run " + i, red, LocalDateTime.now().minusMinutes(i)));
            }
        }
        RecyclerView list = shown(feed(ana)).getView().findViewById(R.id.posts_container);
        // Ten items are expected: nine from Bob and one from Eve.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10 && list.getChildCount() > 0);
        // Every laid-out row must show a photo and a red avatar before scrolling, so the views
        // that get reused already hold Bob's images.
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (((ImageView) list.getChildAt(i).findViewById(R.id.imageView_post_photo)).getDrawable() == null
                        || !isRed(colour(list.getChildAt(i).findViewById(R.id.circleimageview_post_profile_pic)))) return false;
            }
            return true;
        });

        // Scrolling to the end binds Eve's post to a view that showed one of Bob's.
        list.scrollBy(0, 100000);
        // After the scroll, position 9 is laid out, and it is Eve's post.
        View last = row(list, 9);
        assertEquals(Arrays.asList("Eve", "Bare"), texts(last, R.id.textView_post_user_name_surname, R.id.textview_post_photo_title));
        ImageView avatar = last.findViewById(R.id.circleimageview_post_profile_pic);
        // The default avatar, as Glide loads it, not Bob's red one.
        waitFor(() -> avatar.getDrawable() instanceof GlideDrawable && !isRed(colour(avatar)));
        // Eve's post has an empty image, so its photo view must have no drawable left from a
        // reused row.
        assertNull(((ImageView) last.findViewById(R.id.imageView_post_photo)).getDrawable());
    }

    @Test
    public void feedThatCannotReachTheServerSaysSo() {
        Store.User ana = user("Ana");
        BaseActivity home = logIn(ana.email, "secret");
        // The server stops after login succeeded, so only the feed request fails.
        server.stop();

        home.findViewById(R.id.action_posts).performClick();
        // Waits for the error toast that names the server's host.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("127.0.0.1"));
        // A failed load must also hide the progress bar.
        assertFalse(home.findViewById(R.id.progressBar_main).isShown());
    }

    @Test
    public void emptyFeedShowsNoResults() {
        Store.User ana = user("Ana");
        // Only an unfollowed user posts, so Ana's feed has nothing to show.
        post(user("Eve"), "Not followed", 5);

        BaseActivity home = feed(ana);
        View noResults = shown(home).getView().findViewById(R.id.textView_no_results);
        waitFor(noResults::isShown);
        assertEquals("No results", ((TextView) noResults).getText().toString());
    }

    // ---- like ----

    @Test
    public void likeAndUnlikeInFeedAndDetail() {
        Store.User ana = user("Ana"), bob = user("Bob");
        follow(ana, bob);
        Store.Post powder = post(bob, "Powder day", 10);
        synchronized (server.store) {
            // Bob's own like makes the count start at 1, so the test can tell Ana's like apart
            // from it.
            server.store.likes.add(new Store.Like(powder.id(), bob.id));
        }
        // Built only to test whether the store's likes contain Ana's like of this post.
        Store.Like mine = new Store.Like(powder.id(), ana.id);
        assertNotEquals(fullStar, emptyStar);
        BaseActivity home = feed(ana);
        RecyclerView list = posts(home);
        // Ana has not liked the post yet, so the star starts empty.
        waitFor(() -> star(row(list, 0)) == emptyStar);
        assertEquals("1", text(row(list, 0), R.id.textView_post_favorites));

        row(list, 0).findViewById(R.id.linear_post_favorites).performClick();
        // Liking raises the count from 1 to 2 and fills the star. Unliking below takes both back.
        waitFor(() -> text(row(list, 0), R.id.textView_post_favorites).equals("2") && star(row(list, 0)) == fullStar);
        assertTrue(server.store.likes.contains(mine));
        row(list, 0).findViewById(R.id.linear_post_favorites).performClick();
        waitFor(() -> text(row(list, 0), R.id.textView_post_favorites).equals("1") && star(row(list, 0)) == emptyStar);
        assertFalse(server.store.likes.contains(mine));

        // The detail shows the count as "N likes", while the feed row shows the bare number.
        View detail = detail(home, list);
        detail.findViewById(R.id.imageView_favorite).performClick();
        waitFor(() -> text(detail, R.id.textView_post_favorites).equals("2 likes") && star(detail) == fullStar);
        assertTrue(server.store.likes.contains(mine));
        detail.findViewById(R.id.imageView_favorite).performClick();
        waitFor(() -> text(detail, R.id.textView_post_favorites).equals("1 likes") && star(detail) == emptyStar);
        assertFalse(server.store.likes.contains(mine));
    }

    // ---- share ----

    @Test
    public void shareOpensTheShareSheetWithTitleAndLink() {
        Store.User ana = user("Ana");
        post(ana, "Powder day", 10);
        BaseActivity home = feed(ana);
        RecyclerView list = posts(home);

        row(list, 0).findViewById(R.id.linear_post_share).performClick();
        // The shared text is the post title, a colon, and an http link.
        assertTrue(sharedText(home).matches("Powder day: http://\\S+"));

        detail(home, list).findViewById(R.id.linear_post_share).performClick();
        assertTrue(sharedText(home).matches("Powder day: http://\\S+"));
    }

    // ---- detail and comments ----

    @Test
    public void postDetailShowsCommentsAndSendingOneAddsIt() {
        Store.User ana = user("Ana"), bob = user("Bob");
        follow(ana, bob);
        Store.Post powder = post(bob, "Powder day", 10);
        synchronized (server.store) {
            // One existing comment makes the comment count start at "1".
            server.store.comments.add(new Store.Comment(server.store.nextId(), powder.id(), bob.id, "Fresh snow!", LocalDateTime.now()));
        }
        BaseActivity home = feed(ana);
        View detail = detail(home, posts(home));
        assertTrue(visibleTexts(detail).containsAll(Arrays.asList("Bob", "Powder day", "Fresh snow!")));
        assertEquals("1", text(detail, R.id.textView_post_comments));

        EditText field = detail.findViewById(R.id.editText_message);
        field.setText("See you there");
        detail.findViewById(R.id.imageButton_send).performClick();
        // Sending raises the count to 2 once the server has stored the comment.
        waitFor(() -> text(detail, R.id.textView_post_comments).equals("2"));

        List<String> shown = visibleTexts(detail.findViewById(R.id.layout_comments));
        // The new comment is listed after the older one, together with its author's name.
        assertTrue(shown.indexOf("Fresh snow!") < shown.indexOf("See you there"));
        assertTrue(shown.contains("Ana"));
        // The field is cleared after a successful send.
        assertEquals("", field.getText().toString());
        // Index 1 is Ana's comment, since Bob's was added to the store first.
        Store.Comment sent = server.store.comments.get(1);
        assertEquals(Arrays.asList(powder.id(), ana.id, "See you there"), Arrays.asList(sent.postId(), sent.userId(), sent.description()));
    }

    @Test
    public void likesCountInDetailListsWhoLikesThePost() {
        Store.User ana = user("Ana"), bob = user("Bob"), eve = user("Eve");
        follow(ana, bob);
        Store.Post powder = post(bob, "Powder day", 10);
        synchronized (server.store) {
            server.store.likes.add(new Store.Like(powder.id(), eve.id));
            server.store.likes.add(new Store.Like(powder.id(), bob.id));
        }
        BaseActivity home = feed(ana);
        // Tapping the likes count opens the list of users who liked the post.
        detail(home, posts(home)).findViewById(R.id.textView_post_favorites).performClick();

        Fragment likes = shown(home);
        assertTrue(likes instanceof LikesUserListFragment);
        RecyclerView users = likes.getView().findViewById(R.id.recyclerView_users_list);
        // Eve and Bob liked the post, so two rows are expected.
        waitFor(() -> users.getAdapter() != null && users.getChildCount() == 2);
        assertTrue(visibleTexts(users).containsAll(Arrays.asList("Eve", "Bob")));
        assertFalse(likes.getView().findViewById(R.id.textView_no_results).isShown());
    }

    // ---- a user's posts ----

    @Test
    public void profilePostsButtonShowsThatUsersPosts() {
        Store.User ana = user("Ana"), bob = user("Bob");
        follow(ana, bob);
        post(bob, "Powder day", 10);
        post(ana, "My first run", 5);
        post(bob, "Bluebird", 1);
        BaseActivity home = feed(ana);
        // Row 0 is Bob's "Bluebird" (one minute ago, the newest), so tapping the name opens Bob's
        // profile.
        row(posts(home), 0).findViewById(R.id.textView_post_user_name_surname).performClick();
        Fragment profile = shown(home);
        assertTrue(profile instanceof ProfileForeignFragment);
        TextView postsButton = profile.getView().findViewById(R.id.button_posts);
        // The button text starts with Bob's post count, 2, once the profile reply lands.
        waitFor(() -> postsButton.getText().toString().startsWith("2"));

        postsButton.performClick();
        Fragment userPosts = shown(home);
        assertTrue(userPosts instanceof SpecificUserTimelineFragment);
        RecyclerView list = posts(home);
        // Only Bob's posts are listed, newest first, and Ana's post is left out.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Bluebird", text(row(list, 0), R.id.textview_post_photo_title));
        assertEquals("Powder day", text(row(list, 1), R.id.textview_post_photo_title));
    }

    // ---- publish a photo post ----

    @Test
    public void publishAPickedGalleryPhoto() throws IOException {
        Store.User ana = user("Ana");
        BaseActivity home = feed(ana);
        Intent chooser = openAddPostAndChoosePhoto(home);
        // The chooser wraps a gallery intent of type ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The server keeps a square whose side is the shorter edge: the 90×60 picked image is held
        // at 60×60, and the 40×100 capture in the camera test at 40×40.
        File picked = image(new File(home.getCacheDir(), "picked.png"), 90, 60, Color.RED);
        // Delivers the gallery result with a file Uri, as if the user had picked this image.
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ImageView preview = shown(home).getView().findViewById(R.id.imageView_post_photo);
        waitFor(() -> preview.getDrawable() != null);

        Dialog perfect = send(home, "Sunny slopes");
        assertTrue(visibleTexts(perfect.getWindow().getDecorView()).containsAll(Arrays.asList("Perfect!", "Your post has been published")));
        // This is the only post in the store, so index 0 is the one just published.
        assertEquals("Sunny slopes", server.store.posts.get(0).title());
        Bitmap held = uploaded(server.store.posts.get(0));
        assertEquals(Arrays.asList(60, 60), Arrays.asList(held.getWidth(), held.getHeight()));
        assertTrue(isRed(held.getPixel(30, 30)));

        // Confirming returns to the timeline, where the new post comes first and loads its photo.
        perfect.findViewById(R.id.button_success_ok).performClick();
        assertTrue(shown(home) instanceof TimelineFragment);
        RecyclerView list = posts(home);
        assertEquals("Sunny slopes", text(row(list, 0), R.id.textview_post_photo_title));
        waitFor(() -> ((ImageView) row(list, 0).findViewById(R.id.imageView_post_photo)).getDrawable() != null);
    }

    @Test
    public void sendingWithoutPhotoSendsNothingThenACameraCaptureIsPublished() throws IOException {
        Store.User ana = user("Ana");
        BaseActivity home = feed(ana);
        View progress = home.findViewById(R.id.progressBar_main);
        // Waits for the feed's own load to finish, so the progress check after the photo-less send
        // cannot see that load.
        waitFor(() -> !progress.isShown());
        Intent chooser = openAddPostAndChoosePhoto(home);
        View addPost = shown(home).getView();
        ((EditText) addPost.findViewById(R.id.editText_photo_title)).setText("No photo");
        // Sending with no photo starts nothing. The progress bar stays hidden, and the store later
        // holds one post only.
        addPost.findViewById(R.id.button_send_post).performClick();
        assertFalse(progress.isShown());

        // The camera intent is the chooser's first initial intent.
        Intent camera = ((Intent[]) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS))[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Looks up the file path behind the camera's output Uri. Writing the image there plays the
        // part of a capture.
        String output = MediaStandIn.FILES.get(camera.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        image(new File(output), 40, 100, Color.RED);
        // The result carries no data Uri, so the photo must come from the camera's output
        // location.
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, null);

        send(home, "From the lift");
        assertEquals(1, server.store.posts.size());
        // The photo-required toast must not appear once a capture exists.
        assertNotEquals("A photo is required", ShadowToast.getTextOfLatestToast());
        Bitmap held = uploaded(server.store.posts.get(0));
        assertEquals(Arrays.asList(40, 40), Arrays.asList(held.getWidth(), held.getHeight()));
        assertTrue(isRed(held.getPixel(20, 20)));
    }

    // ---- helpers ----

    private Store.User user(String name) {
        synchronized (server.store) {
            // Timeline users get the lowercased name at example.com and the shared password
            // "secret".
            Store.User u = new Store.User(server.store.nextId(), name, name.toLowerCase() + "@example.com", "secret");
            server.store.users.add(u);
            return u;
        }
    }

    private void follow(Store.User follower, Store.User followed) {
        synchronized (server.store) {
            server.store.follows.add(new Store.Follow(follower.id, followed.id));
        }
    }

    private Store.Post post(Store.User author, String title, int minutesAgo) {
        synchronized (server.store) {
            // An empty image string gives a post with no photo.
            Store.Post p = new Store.Post(server.store.nextId(), author.id, title, "", LocalDateTime.now().minusMinutes(minutesAgo));
            server.store.posts.add(p);
            return p;
        }
    }

    /** Logs in as the user and opens the posts tab. */
    private static BaseActivity feed(Store.User user) {
        // Logs in with the shared password, then taps the posts tab and checks that the timeline
        // screen is shown.
        BaseActivity home = logIn(user.email, "secret");
        home.findViewById(R.id.action_posts).performClick();
        assertTrue(shown(home) instanceof TimelineFragment);
        return home;
    }

    private static Fragment shown(BaseActivity home) {
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The posts list of the screen shown, once its posts arrived. */
    private static RecyclerView posts(BaseActivity home) {
        RecyclerView list = shown(home).getView().findViewById(R.id.posts_container);
        // The wait ends only once every item has a laid-out row, so row() can reach any position.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // The holder is null for a position without a laid-out view, so this throws for rows off
        // screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the first post of the list and returns its detail once shown. */
    private static View detail(BaseActivity home, RecyclerView list) {
        row(list, 0).performClick();
        Fragment detail = shown(home);
        assertTrue(detail instanceof DetailPostFragment);
        // The likes text ending in "likes" shows that the detail's reply has landed.
        waitFor(() -> text(detail.getView(), R.id.textView_post_favorites).endsWith("likes"));
        return detail.getView();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static List<String> texts(View parent, int first, int second) {
        return Arrays.asList(text(parent, first), text(parent, second));
    }

    private static int star(View parent) {
        return colour(parent.findViewById(R.id.imageView_favorite));
    }

    private static String sharedText(Activity activity) {
        // getNextStartedActivity consumes the started intent, so each share click has to be read
        // exactly once.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    /** The toolbar's add-post action, then the choose-photo button; returns the chooser it starts. */
    private static Intent openAddPostAndChoosePhoto(BaseActivity home) {
        // Grants the camera and storage permissions so the flow does not stop for a request. The
        // provider registration lets camera output Uris resolve through MediaStandIn.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaStandIn.class, MediaStore.AUTHORITY);
        home.findViewById(R.id.action_add_post).performClick();
        Fragment addPost = shown(home);
        assertTrue(addPost instanceof AddPostFragment);
        addPost.getView().findViewById(R.id.button_choose_from_gallery).performClick();
        // The choose-photo button starts the chooser for a result; its intent is later passed to
        // receiveResult.
        Intent chooser = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser;
    }

    /** Types the title, sends the post and returns the dialog that confirms it. */
    private static Dialog send(BaseActivity home, String title) {
        View addPost = shown(home).getView();
        ((EditText) addPost.findViewById(R.id.editText_photo_title)).setText(title);
        addPost.findViewById(R.id.button_send_post).performClick();
        // Waits until the confirmation AlertDialog is showing, which follows the server's reply.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The photo the server serves back for the post. */
    private static Bitmap uploaded(Store.Post post) throws IOException {
        // post.image() holds a URL the running test server serves. try-with-resources closes the
        // stream after decoding.
        try (InputStream in = new URL(post.image()).openStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
