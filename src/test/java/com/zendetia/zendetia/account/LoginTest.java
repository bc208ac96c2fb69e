/*
 * Drives the login screen end to end against the test server's store. Users are seeded straight
 * into the store, forms are filled and submitted through the real views, and the main looper is
 * idled so posted work runs. The static helpers here seed and read users, submit the form, wait
 * for toasts and follow the login screen to the home screen, and the sign-up tests reuse them.
 * Store access from the test thread holds the store's lock, so it does not interleave with the
 * server's own handling of requests.
 */
package com.zendetia.zendetia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.zendetia.zendetia.AppTest;
import com.zendetia.zendetia.R;
import com.zendetia.zendetia.ZendetiaApplication;
import com.zendetia.zendetia.base.BaseActivity;
import com.zendetia.zendetia.login.LoginActivity;
import com.zendetia.zendetia.profile.ProfileOwnFragment;
import com.zendetia.zendetia.push.MyFirebaseInstanceIDService;
import com.zendetia.zendetia.reset.password.ResetPasswordActivity;
import com.zendetia.zendetia.search.SearchInstructorFragment;
import com.zendetia.zendetia.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/** Log in, remembered login, Google sign-in, reset password and log out, from the app's start. */
public class LoginTest extends AppTest {

    /**
     * The application singleton, where the tests read the logged-in user, the stored credentials
     * and the login type.
     */
    static ZendetiaApplication app() {
        return ZendetiaApplication.getInstance();
    }

    /**
     * Seeds a user directly into the server's store under the store's lock, taking its id from the
     * store's counter; tests compare the returned id with the app's logged-in user id.
     */
    static Store.User addUser(Store store, String name, String email, String password) {
        synchronized (store) {
            Store.User user = new Store.User(store.nextId(), name, email, password);
            store.users.add(user);
            return user;
        }
    }

    /**
     * Looks up a user by email under the store's lock, to check what the app's requests left in
     * the store.
     */
    static Store.User storedUser(Store store, String email) {
        synchronized (store) {
            return store.userByEmail(email);
        }
    }

    /**
     * Fills both fields, taps login and idles the main looper so validation and posted work run
     * before the caller asserts; a request to the server may still be pending, which is why
     * callers then wait for a toast or for the screen to finish.
     */
    static void submit(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.editText_username)).setText(email);
        ((EditText) login.findViewById(R.id.editText_password)).setText(password);
        login.findViewById(R.id.button_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * String.valueOf turns a missing toast into the text "null", so the wait keeps polling instead
     * of throwing until a toast with this text appears.
     */
    static void waitForToast(String text) {
        waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** The home screen the login screen opened on its own, on the search tab. */
    static BaseActivity homeOpenedBy(LoginActivity login) {
        // A successful login finishes the login screen; waiting for that first means the home
        // screen's intent has been started before it is followed.
        waitFor(login::isFinishing);
        BaseActivity home = follow(login, BaseActivity.class);
        // Idling lets the home screen attach its first fragment before the container is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SearchInstructorFragment);
        return home;
    }

    @Test
    public void logInWithEmailAndPassword() {
        Store.User ana = addUser(server.store, "Ana", "ana@example.com", "secret1");
        LoginActivity login = startApp();
        EditText email = login.findViewById(R.id.editText_username);
        EditText password = login.findViewById(R.id.editText_password);

        // The form's checks run in order: with both fields empty the email error shows first,
        // email alone gives the password error, and a wrong password gets the server's toast while
        // the screen stays open.
        submit(login, "", "");
        assertEquals("This field is required", String.valueOf(email.getError()));
        submit(login, "ana@example.com", "");
        assertEquals("Please enter your password", String.valueOf(password.getError()));
        submit(login, "ana@example.com", "wrong");
        waitForToast("Wrong email or password");
        assertFalse(login.isFinishing());

        // Clearing the toasts here makes the zero count below refer only to the successful login.
        ShadowToast.reset();
        submit(login, "ana@example.com", "secret1");
        homeOpenedBy(login);
        // No push token is stored yet: the login still succeeds, with no error shown.
        assertEquals(0, ShadowToast.shownToastCount());
        // The stored user id is a boxed Integer, unboxed so it compares with the seeded int id; a
        // normal login also stores the email, password and the "normal" login type.
        assertEquals(ana.id, (int) app().getLoggedUserData().getUserId());
        assertEquals("ana@example.com", app().getStoredUserCredentialsEmail());
        assertEquals("secret1", app().getStoredUserCredentialsPassword());
        assertEquals("normal", app().getLoginType());
    }

    @Test
    public void storedCredentialsLogInOnTheNextStart() {
        Store.User ana = addUser(server.store, "Ana", "ana@example.com", "secret1");
        logIn("ana@example.com", "secret1");
        app().setLoggedUserData(null); // memory only: gone with the process

        // With stored credentials but no user in memory, the login screen logs in by itself and
        // opens the home screen while its email field is still empty.
        LoginActivity login = startApp();
        homeOpenedBy(login);
        assertEquals("", ((EditText) login.findViewById(R.id.editText_username)).getText().toString());
        assertEquals(ana.id, (int) app().getLoggedUserData().getUserId());
    }

    @Test
    public void loggedUserStaysWhenTheHomeScreenIsRecreated() {
        Store.User ana = addUser(server.store, "Ana", "ana@example.com", "secret1");
        LoginActivity login = startApp();
        submit(login, "ana@example.com", "secret1");
        waitFor(login::isFinishing);
        // The home screen is built from the intent the login screen started, so it gets the same
        // extras a real start would.
        ActivityController<BaseActivity> home = Robolectric.buildActivity(BaseActivity.class,
                shadowOf(login).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // As a rotation does: the activity is destroyed and created again for the same session.
        home.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The logged user must survive the recreation, and the profile tab must still load the
        // user's own name.
        assertNotNull(app().getLoggedUserData());
        assertEquals(ana.id, (int) app().getLoggedUserData().getUserId());
        home.get().findViewById(R.id.action_profile).performClick();
        waitFor(() -> visibleTexts(home.get().findViewById(R.id.fragment_container)).contains("Ana"));
    }

    @Test
    public void homeScreenRestoredWithoutTheSessionLogsInAgain() {
        addUser(server.store, "Ana", "ana@example.com", "secret1");
        LoginActivity login = startApp();
        submit(login, "ana@example.com", "secret1");
        waitFor(login::isFinishing);
        // The launch intent is kept so the restored screen below is built from the same one.
        Intent open = shadowOf(login).getNextStartedActivity();
        ActivityController<BaseActivity> home = Robolectric.buildActivity(BaseActivity.class, open).setup();
        home.get().findViewById(R.id.action_profile).performClick();
        waitFor(() -> home.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ProfileOwnFragment);
        Bundle saved = new Bundle();
        // Saving while the profile tab is open gives the bundle a fragment to restore.
        home.saveInstanceState(saved);

        // The system ends the process in the background and later restores the screen in a new one.
        app().setLoggedUserData(null);
        // Created from saved state with no user in memory, the home screen finishes at once and
        // sends the app back through the login screen, which logs in again from the stored
        // credentials.
        BaseActivity restored = Robolectric.buildActivity(BaseActivity.class, open).create(saved).get();
        assertTrue(restored.isFinishing());
        homeOpenedBy(follow(restored, LoginActivity.class));
        assertNotNull(app().getLoggedUserData());
    }

    @Test
    public void storedFacebookSessionLogsInThroughSocialLogin() {
        // Only a stored login type and social data, no password: on start the server ends up with
        // a user under that email with the given name and no password, and the app is logged in as
        // that user.
        app().saveLoginType("facebook");
        app().saveSocialLoginData("fb-token", "eva@example.com", "Eva");

        homeOpenedBy(startApp());
        Store.User eva = storedUser(server.store, "eva@example.com");
        assertEquals("Eva", eva.name);
        assertNull(eva.password);
        assertEquals(eva.id, (int) app().getLoggedUserData().getUserId());
    }

    /** The sign-in account as the SDK's SignInHubActivity parcels it into its result. */
    static GoogleSignInAccount googleAccount(String idToken, String email, String name, Uri photo) {
        // Builds the account through the SDK's own CREATOR: fields are written as a SafeParcel
        // object with numbered fields, then the parcel is rewound before reading, since otherwise
        // the read would start after the written data.
        Parcel parcel = Parcel.obtain();
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, 3);
        SafeParcelWriter.writeString(parcel, 2, "g-42", false);
        SafeParcelWriter.writeString(parcel, 3, idToken, false);
        SafeParcelWriter.writeString(parcel, 4, email, false);
        SafeParcelWriter.writeString(parcel, 5, name, false);
        SafeParcelWriter.writeParcelable(parcel, 6, photo, 0, false);
        // A time in seconds one hour after now.
        SafeParcelWriter.writeLong(parcel, 8, System.currentTimeMillis() / 1000 + 3600);
        SafeParcelWriter.writeString(parcel, 9, "obfuscated-42", false);
        SafeParcelWriter.writeTypedList(parcel, 10, new ArrayList<Scope>(), false);
        // finishObjectHeader writes the object's total length into the header that
        // beginObjectHeader reserved, which the reader uses to find the object's end.
        SafeParcelWriter.finishObjectHeader(parcel, header);
        parcel.setDataPosition(0);
        GoogleSignInAccount account = GoogleSignInAccount.CREATOR.createFromParcel(parcel);
        // The account has been read out, so the parcel can go back to the pool.
        parcel.recycle();
        return account;
    }

    @Test
    public void googleSignInReachesSocialLogin() {
        LoginActivity login = startApp();
        login.findViewById(R.id.imageButton_sign_google).performClick();
        // Tapping the Google image starts the SDK's sign-in screen for a result; the test checks
        // its request code, its target class and that the package manager resolves it, then hands
        // back a result as that screen would.
        IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(9001, signIn.requestCode);
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity",
                signIn.intent.getComponent().getClassName());
        assertNotNull(login.getPackageManager().resolveActivity(signIn.intent, 0));

        // The photo points at the server's uploads path, so the stored user's photo can be
        // compared with it exactly.
        Uri photo = Uri.parse(server.url() + "uploads/leo.png");
        Intent result = new Intent().putExtra("googleSignInAccount", googleAccount("g-id-token", "leo@example.com", "Leo", photo));
        // receiveResult delivers this intent to the login screen's onActivityResult with the
        // request code of the matching started intent and RESULT_OK, which drives the social login
        // with the account's id token.
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, result);

        homeOpenedBy(login);
        Store.User leo = storedUser(server.store, "leo@example.com");
        assertEquals("Leo", leo.name);
        assertEquals(photo.toString(), leo.photo);
        // A Google login stores the google login type and the account's id token as the social
        // token.
        assertEquals("google", app().getLoginType());
        assertEquals("g-id-token", app().getStoredSocialToken());
    }

    @Test
    public void resetPassword() {
        addUser(server.store, "Ana", "ana@example.com", "secret1");
        LoginActivity login = startApp();
        login.findViewById(R.id.button_forgot_password).performClick();
        // The reset screen is the activity the login screen started, followed to a live instance.
        ResetPasswordActivity reset = follow(login, ResetPasswordActivity.class);
        EditText email = reset.findViewById(R.id.editText_email);

        // Three taps cover the cases: an empty field is refused in the app, an unknown email gets
        // the server's refusal toast, and a seeded user's email gets the confirmation toast.
        reset.findViewById(R.id.button_reset_password).performClick();
        assertEquals("Please enter your email", String.valueOf(email.getError()));
        email.setText("nobody@example.com");
        reset.findViewById(R.id.button_reset_password).performClick();
        waitForToast("There is no account with this email");
        email.setText("ana@example.com");
        reset.findViewById(R.id.button_reset_password).performClick();
        waitForToast("We have sent you an email to reset your password");
    }

    @Test
    public void logOutFromOwnProfileSettings() {
        Store.User ana = addUser(server.store, "Ana", "ana@example.com", "secret1");
        // Running the token refresh stores a push token in the application before login, so the
        // login can register it on the server for the user.
        Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();
        String token = app().getFirebaseToken();
        assertNotNull(token);
        BaseActivity home = logIn("ana@example.com", "secret1");
        // The token reaches the store after the login returns, so the test polls under the store's
        // lock until it is stored under the user's id.
        waitFor(() -> {
            synchronized (server.store) {
                return token.equals(server.store.tokens.get(ana.id));
            }
        });

        home.findViewById(R.id.action_profile).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ProfileOwnFragment);
        home.findViewById(R.id.action_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The settings popup is its own window over the activity, so its item is found through the
        // window manager's views.
        clickPopupItem(home, R.id.menu_close_session);

        // Closing the session removes the user's token from the store, clears the stored login
        // type and credentials, finishes the home screen and opens the login screen.
        waitFor(() -> {
            synchronized (server.store) {
                return !server.store.tokens.containsKey(ana.id);
            }
        });
        assertTrue(home.isFinishing());
        assertNull(app().getLoginType());
        assertNull(app().getStoredUserCredentialsEmail());
        assertNull(app().getStoredUserCredentialsPassword());
        LoginActivity login = follow(home, LoginActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.isFinishing());

        // A fresh start after logging out must stay on the login screen, since nothing is stored
        // to log in with.
        LoginActivity next = startApp();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(next.isFinishing());
        assertTrue(next.findViewById(R.id.editText_username).isShown());
        assertTrue(next.findViewById(R.id.button_login).isShown());
    }

    /** Taps the item of the popup menu shown over the activity, as a person would. */
    static void clickPopupItem(Activity activity, int itemId) {
        // Robolectric's window manager shadow lists every view added as a window, the popup among
        // them.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        // Windows are searched from the last one added, which is the popup when it is on top.
        for (int w = windows.size() - 1; w >= 0; w--) {
            ListView list = findList(windows.get(w));
            for (int i = 0; list != null && i < list.getCount(); i++) {
                // Only entries that are menu items with the wanted id count; other entries in the
                // same list are skipped.
                if (list.getItemAtPosition(i) instanceof MenuItem && ((MenuItem) list.getItemAtPosition(i)).getItemId() == itemId) {
                    // performItemClick runs the list's item click listener, which is what picks
                    // the item; idling then runs the chosen action.
                    list.performItemClick(null, i, i);
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        // Reached when no window holds a list with that item, for example when the popup was never
        // shown.
        throw new AssertionError("no popup menu with that item is shown");
    }

    /**
     * Depth-first search for the first ListView in a view tree, returning null when there is none.
     */
    static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
