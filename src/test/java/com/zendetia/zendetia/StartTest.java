/*
 * Starts the app from its launcher, prints the server's address and a dump of the first screen,
 * then checks that it is the login screen: its fields, account buttons and social sign-in images
 * are shown, and the login button has a label.
 */
package com.zendetia.zendetia;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zendetia.zendetia.login.LoginActivity;

import org.junit.Test;

/**
 * The start command: opens the app from its launcher against the server replacement and prints the
 * screen it reaches.
 */
public class StartTest extends AppTest {

    @Test
    public void appStartsOnTheLoginScreen() {
        LoginActivity login = startApp();
        System.out.println("Server replacement: " + server.url());
        System.out.println(screen(login));

        assertTrue(login.findViewById(R.id.editText_username).isShown());
        assertTrue(login.findViewById(R.id.editText_password).isShown());
        // The login button is checked by having a non-empty label, not by being shown.
        assertTrue(((TextView) login.findViewById(R.id.button_login)).getText().length() > 0);
        assertTrue(login.findViewById(R.id.button_create_account).isShown());
        assertTrue(login.findViewById(R.id.button_forgot_password).isShown());
        assertTrue(login.findViewById(R.id.imageButton_sign_facebook).isShown());
        assertTrue(login.findViewById(R.id.imageButton_sign_google).isShown());
    }
}
