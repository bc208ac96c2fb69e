/*
 * Drives the sign-up screen opened from the login screen, with the login screen kept in a field so
 * the sign-up result can be handed back to it by hand. openSignUp needs login set first; it
 * records the request for a result, and returnToLogin answers that request with the finished
 * screen's result code and intent. The tests cover each form check in order, a duplicate email,
 * success with and without a picked photo, and the social images, whose result makes the login
 * screen start the matching sign-in.
 */
package com.zendetia.zendetia.account;

import static com.zendetia.zendetia.account.LoginTest.addUser;
import static com.zendetia.zendetia.account.LoginTest.app;
import static com.zendetia.zendetia.account.LoginTest.homeOpenedBy;
import static com.zendetia.zendetia.account.LoginTest.storedUser;
import static com.zendetia.zendetia.account.LoginTest.submit;
import static com.zendetia.zendetia.account.LoginTest.waitForToast;
import static org.junit.Assert.assertEquals;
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
import android.widget.EditText;

import com.zendetia.zendetia.AppTest;
import com.zendetia.zendetia.R;
import com.zendetia.zendetia.create.account.CreateAccountActivity;
import com.zendetia.zendetia.login.LoginActivity;
import com.zendetia.zendetia.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/** Create an account (with and without a photo) and the sign-up screen's social sign-in images. */
public class SignUpTest extends AppTest {

    /**
     * Set by each test from startApp before openSignUp, which reads it.
     */
    LoginActivity login;
    /**
     * The login screen's latest request for a result; returnToLogin answers it.
     */
    IntentForResult signUpRequest;

    CreateAccountActivity openSignUp() {
        login.findViewById(R.id.button_create_account).performClick();
        signUpRequest = shadowOf(login).getNextStartedActivityForResult();
        // The test pins the request code the login screen uses to start sign-up for a result.
        assertEquals(6001, signUpRequest.requestCode);
        assertEquals(CreateAccountActivity.class.getName(), signUpRequest.intent.getComponent().getClassName());
        // The sign-up screen is built from the very intent the login screen started, so its extras
        // match a real start.
        return Robolectric.buildActivity(CreateAccountActivity.class, signUpRequest.intent).setup().get();
    }

    /** Hands the finished sign-up screen's result back to the login screen, as the system does. */
    void returnToLogin(CreateAccountActivity signUp) {
        // Only a finished screen has a final result to hand back.
        assertTrue(signUp.isFinishing());
        ShadowActivity shadow = shadowOf(signUp);
        // receiveResult matches the intent to the started request and calls the login screen's
        // onActivityResult with the sign-up screen's result code and data.
        shadowOf(login).receiveResult(signUpRequest.intent, shadow.getResultCode(), shadow.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void fill(CreateAccountActivity signUp, int field, String text) {
        ((EditText) signUp.findViewById(field)).setText(text);
    }

    /**
     * Fills all four fields, taps sign up and idles; as with login, a server request may still be
     * pending afterwards.
     */
    static void signUp(CreateAccountActivity signUp, String name, String email, String password, String repeat) {
        fill(signUp, R.id.editText_username, name);
        fill(signUp, R.id.editText_email, email);
        fill(signUp, R.id.editText_password, password);
        fill(signUp, R.id.editText_repeat_password, repeat);
        signUp.findViewById(R.id.button_sign_up).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The congratulations dialog, once shown. */
    static Dialog congratulations() {
        // A one-element array lets the lambda pass the found dialog out.
        Dialog[] shown = new Dialog[1];
        waitFor(() -> {
            // All dialogs shown so far are scanned, and only one still showing with the heading
            // text is kept.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && visibleTexts(dialog.getWindow().getDecorView()).contains("Congratulations!")) {
                    shown[0] = dialog;
                }
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    /**
     * String.valueOf makes a missing error read as "null", so the equality checks fail with a
     * message instead of throwing.
     */
    static String error(CreateAccountActivity signUp, int field) {
        return String.valueOf(((EditText) signUp.findViewById(field)).getError());
    }

    @Test
    public void createAccountWithoutPhotoThenLogIn() {
        // This seeded user makes the duplicate-email case below possible.
        addUser(server.store, "Ana", "ana@example.com", "secret1");
        login = startApp();
        CreateAccountActivity signUp = openSignUp();

        // Each submit fills one more field, so each error shown is the first check that still
        // fails: name, then email, then password, then the repeated password.
        signUp(signUp, "", "", "", "");
        assertEquals("This field is required", error(signUp, R.id.editText_username));
        signUp(signUp, "Bea", "", "", "");
        assertEquals("Please enter your email", error(signUp, R.id.editText_email));
        signUp(signUp, "Bea", "bea@example.com", "", "");
        assertEquals("Please enter your password", error(signUp, R.id.editText_password));
        signUp(signUp, "Bea", "bea@example.com", "pass1", "pass2");
        assertEquals("Passwords do not match", error(signUp, R.id.editText_repeat_password));
        // A valid form with a seeded email passes the app's checks and is refused by the server,
        // whose message follows the app's own error prefix in the toast.
        signUp(signUp, "Bea", "ana@example.com", "pass1", "pass1");
        waitForToast("Error while registering: This email is already registered");

        signUp(signUp, "Bea", "bea@example.com", "pass1", "pass1");
        // Closing the dialog finishes the sign-up screen, whose result then goes back to login.
        congratulations().findViewById(R.id.button_success_ok).performClick();
        returnToLogin(signUp);
        Store.User bea = storedUser(server.store, "bea@example.com");
        assertEquals("Bea", bea.name);
        assertEquals("pass1", bea.password);
        // Without a picked photo the server stores an empty photo string.
        assertEquals("", bea.photo);

        submit(login, "bea@example.com", "pass1");
        homeOpenedBy(login);
        assertEquals(bea.id, (int) app().getLoggedUserData().getUserId());
    }

    @Test
    public void createAccountWithPhoto() throws Exception {
        // MediaStandIn is registered as the provider for the media store authority, so media store
        // calls made during the photo flow reach it.
        Robolectric.setupContentProvider(MediaStandIn.class, MediaStore.AUTHORITY);
        login = startApp();
        CreateAccountActivity signUp = openSignUp();
        // With camera and storage already granted, tapping the photo goes straight to the chooser.
        shadowOf(signUp.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);

        signUp.findViewById(R.id.circleimageview_profile_pic).performClick();
        IntentForResult chooser = shadowOf(signUp).getNextStartedActivityForResult();
        assertEquals(333, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // A 60 by 40 blue PNG is written to the cache dir and returned as the chooser's data URI,
        // as a picked file would be.
        File picked = new File(signUp.getCacheDir(), "picked.png");
        Bitmap image = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(signUp).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        signUp(signUp, "Carl", "carl@example.com", "pass1", "pass1");
        congratulations();
        String photo = storedUser(server.store, "carl@example.com").photo;
        // The stored photo is a URL on the server's uploads path, then fetched over HTTP to check
        // the image itself.
        assertTrue(photo, photo.startsWith(server.url() + "uploads/"));
        try (InputStream in = new URL(photo).openStream()) {
            Bitmap uploaded = BitmapFactory.decodeStream(in);
            // The 60 by 40 picture comes back as a 40 by 40 square, the size of its shorter side.
            assertEquals(40, uploaded.getWidth());
            assertEquals(40, uploaded.getHeight());
        }
    }

    @Test
    public void signUpSocialImagesStartThatSignIn() {
        login = startApp();
        CreateAccountActivity facebook = openSignUp();
        facebook.findViewById(R.id.imageButton_sign_facebook).performClick();
        // The sign-up screen returns a value under the social register extra that differs between
        // the two images; the login screen reads it and starts Facebook's login activity for one.
        assertEquals(226, shadowOf(facebook).getResultIntent().getIntExtra("com.zendetia.zendetia.social.register", -1));
        returnToLogin(facebook);
        assertEquals("com.facebook.FacebookActivity", shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        CreateAccountActivity google = openSignUp();
        google.findViewById(R.id.imageButton_sign_google).performClick();
        assertEquals(225, shadowOf(google).getResultIntent().getIntExtra("com.zendetia.zendetia.social.register", -1));
        returnToLogin(google);
        // The Google value leads to the same sign-in request as the login screen's own Google
        // image.
        IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(9001, signIn.requestCode);
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity",
                signIn.intent.getComponent().getClassName());
    }
}
