/*
 * Serves as the process-wide Application object: onCreate stores the instance in a static field,
 * starts Crashlytics through Fabric, initializes the Facebook SDK and builds the shared
 * FontFactory. Other classes reach it through getInstance(), which returns null until onCreate has
 * run, so view holders that call getInstance().getFontFactory() depend on that order. Small
 * strings live in three private SharedPreferences files: user credentials (email, password,
 * Firebase token, notification type and id), login type, and social login data (token, email,
 * name). Each save method writes its keys through one editor and one commit(), and each getter
 * reads a single key with a default. The logged-in User is held only in memory.
 */
package com.zendetia.zendetia;

import android.app.Application;
import android.content.SharedPreferences;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.zendetia.zendetia.global.Constants;
import com.zendetia.zendetia.model.User;
import com.zendetia.zendetia.utils.FontFactory;

import io.fabric.sdk.android.Fabric;

public class ZendetiaApplication extends Application {

    /**
     * Assigned in onCreate; getInstance() hands out whatever is stored here, which is null before
     * that.
     */
    private static ZendetiaApplication mInstance;

    private FontFactory fontFactory;

    /**
     * Set only through setLoggedUserData; no method here persists it, so it does not outlive the
     * process.
     */
    private User mLoggedUserData;

    public static ZendetiaApplication getInstance() {
        return mInstance;
    }

    /**
     * Returns null when no token was ever saved, because null is the default passed to getString.
     */
    public String getFirebaseToken() {
        SharedPreferences preferences = getSharedPreferences(Constants.PREFERENCES_USER_CREDENTIALS, MODE_PRIVATE);
        return preferences.getString(Constants.PREFERENCES_USER_CREDENTIALS_FIREBASE_TOKEN, null);
    }

    public FontFactory getFontFactory() {
        return fontFactory;
    }

    public User getLoggedUserData() {
        return mLoggedUserData;
    }

    public String getLoginType() {
        SharedPreferences preferences = getSharedPreferences(Constants.PREFERENCES_LOGIN_TYPE, MODE_PRIVATE);
        return preferences.getString(Constants.PREFERENCES_LOGIN_TYPE_MODE, null);
    }

    /**
     * Unlike the other getters, the two notification getters default to an empty string, so
     * callers get "" rather than null when nothing was saved.
     */
    public String getNotificationId() {
        SharedPreferences preferences = getSharedPreferences(Constants.PREFERENCES_USER_CREDENTIALS, MODE_PRIVATE);
        return preferences.getString(Constants.PREFERENCES_NOTIFICATION_ID, "");
    }

    public String getNotificationType() {
        SharedPreferences preferences = getSharedPreferences(Constants.PREFERENCES_USER_CREDENTIALS, MODE_PRIVATE);
        return preferences.getString(Constants.PREFERENCES_NOTIFICATION_TYPE, "");
    }

    public String getStoredSocialEmail() {
        SharedPreferences preferences = getSharedPreferences(Constants.PREFERENCES_SOCIAL_LOGIN_DATA, MODE_PRIVATE);
        return preferences.getString(Constants.PREFERENCES_SOCIAL_LOGIN_EMAIL, null);
    }

    /**
     * @return the stored name from social network login
     */
    public String getStoredSocialName() {
        SharedPreferences preferences = getSharedPreferences(Constants.PREFERENCES_SOCIAL_LOGIN_DATA, MODE_PRIVATE);
        return preferences.getString(Constants.PREFERENCES_SOCIAL_LOGIN_NAME, null);
    }

    /**
     * @return the stored access token from social network login
     */
    public String getStoredSocialToken() {
        SharedPreferences preferences = getSharedPreferences(Constants.PREFERENCES_SOCIAL_LOGIN_DATA, MODE_PRIVATE);
        return preferences.getString(Constants.PREFERENCES_SOCIAL_LOGIN_TOKEN, null);
    }

    public String getStoredUserCredentialsEmail() {
        SharedPreferences preferences = getSharedPreferences(Constants.PREFERENCES_USER_CREDENTIALS, MODE_PRIVATE);
        return preferences.getString(Constants.PREFERENCES_USER_CREDENTIALS_EMAIL, null);
    }

    public String getStoredUserCredentialsPassword() {
        SharedPreferences preferences = getSharedPreferences(Constants.PREFERENCES_USER_CREDENTIALS, MODE_PRIVATE);
        return preferences.getString(Constants.PREFERENCES_USER_CREDENTIALS_PASSWORD, null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before the SDK and font setup so getInstance() returns this object from here on.
        mInstance = this;

        Fabric.with(this, new Crashlytics());

        FacebookSdk.sdkInitialize(getApplicationContext());

        // Built from the application context, and replaceable later through setFontFactory.
        fontFactory = FontFactory.getInstance(getApplicationContext());
    }

    /**
     * commit() writes synchronously on the calling thread and its boolean result is ignored;
     * passing null for a value removes that key, as SharedPreferences.Editor treats putString with
     * null like remove.
     */
    public void saveCredentialsToRememberUser(String email, String password) {
        SharedPreferences preferences = getSharedPreferences(Constants.PREFERENCES_USER_CREDENTIALS, MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();

        editor.putString(Constants.PREFERENCES_USER_CREDENTIALS_EMAIL, email);
        editor.putString(Constants.PREFERENCES_USER_CREDENTIALS_PASSWORD, password);

        editor.commit();
    }

    public void saveFirebaseToken(String token) {
        SharedPreferences preferences = getSharedPreferences(Constants.PREFERENCES_USER_CREDENTIALS, MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();

        editor.putString(Constants.PREFERENCES_USER_CREDENTIALS_FIREBASE_TOKEN, token);

        editor.commit();
    }

    public void saveLoginType(String type) {
        SharedPreferences preferences = getSharedPreferences(Constants.PREFERENCES_LOGIN_TYPE, MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();

        editor.putString(Constants.PREFERENCES_LOGIN_TYPE_MODE, type);

        editor.commit();
    }

    /**
     * Type and id go through one editor and one commit, so they are stored together.
     */
    public void saveNotificationData(String type, String id) {
        SharedPreferences preferences = getSharedPreferences(Constants.PREFERENCES_USER_CREDENTIALS, MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();

        editor.putString(Constants.PREFERENCES_NOTIFICATION_TYPE, type);
        editor.putString(Constants.PREFERENCES_NOTIFICATION_ID, id);

        editor.commit();
    }

    /**
     * All three social values are committed together; a later call overwrites each key, and a null
     * argument removes that key.
     */
    public void saveSocialLoginData(String token, String email, String name) {
        SharedPreferences preferences = getSharedPreferences(Constants.PREFERENCES_SOCIAL_LOGIN_DATA, MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();

        editor.putString(Constants.PREFERENCES_SOCIAL_LOGIN_TOKEN, token);
        editor.putString(Constants.PREFERENCES_SOCIAL_LOGIN_EMAIL, email);
        editor.putString(Constants.PREFERENCES_SOCIAL_LOGIN_NAME, name);

        editor.commit();
    }

    public void setFontFactory(FontFactory fontFactory) {
        this.fontFactory = fontFactory;
    }

    public void setLoggedUserData(User user) {
        this.mLoggedUserData = user;
    }
}
