package com.zendetia.zendetia.tutorial;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zendetia.zendetia.login.LoginActivity;

/**
 * Launcher and target of the push notifications. It shows nothing: it opens the login screen with
 * the extras it received (notificationType and notificationId from a notification) and finishes.
 */
public class TutorialActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtras(getIntent());
        startActivity(intent);
        finish();
    }
}
