package com.zendetia.zendetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zendetia.zendetia.base.BaseActivity;
import com.zendetia.zendetia.login.LoginActivity;
import com.zendetia.zendetia.server.ApiServer;
import com.zendetia.zendetia.tutorial.TutorialActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: each test gets the server replacement on a free port of 127.0.0.1, and
 * the app pointed at it, as the start command does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0);
        System.setProperty("zendetia.api.url", server.url());
    }

    @After
    public void stopServer() {
        System.clearProperty("zendetia.api.url");
        server.stop();
    }

    /** Idles the main looper, where the replies are delivered, until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("condition not met within 10 s", condition.getAsBoolean());
    }

    /** Opens the app from its launcher, as the system does, and returns the login screen it opens. */
    protected static LoginActivity startApp(Intent launch) {
        Activity tutorial = Robolectric.buildActivity(TutorialActivity.class, launch).setup().get();
        assertTrue(tutorial.isFinishing());
        return follow(tutorial, LoginActivity.class);
    }

    protected static LoginActivity startApp() {
        return startApp(new Intent(Intent.ACTION_MAIN));
    }

    /** Opens the app and logs in through the login screen; returns the home screen it opens. */
    protected static BaseActivity logIn(String email, String password) {
        LoginActivity login = startApp();
        ((EditText) login.findViewById(R.id.editText_username)).setText(email);
        ((EditText) login.findViewById(R.id.editText_password)).setText(password);
        login.findViewById(R.id.button_login).performClick();
        waitFor(login::isFinishing);
        BaseActivity home = follow(login, BaseActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Starts the activity that the given one started last, as the system would. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The texts a person sees on the screen, in layout order; an empty field shows its hint in brackets. */
    protected static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.isShown() && view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                texts.add(text.getText().toString());
            } else if (text.getHint() != null) {
                texts.add("[" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    protected static String screen(Activity activity) {
        return activity.getClass().getSimpleName() + ": " + visibleTexts(activity.getWindow().getDecorView());
    }
}
