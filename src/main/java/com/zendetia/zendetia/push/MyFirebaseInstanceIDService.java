/*
 * Receives Firebase instance ID token refreshes, reads the current token from FirebaseInstanceId,
 * logs it and hands it to the application singleton's saveFirebaseToken through the private
 * saveToken helper.
 */
package com.zendetia.zendetia.push;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.zendetia.zendetia.ZendetiaApplication;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "ContentValues";

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + refreshedToken);

        saveToken(refreshedToken);
    }

    private void saveToken(String token) {
        ZendetiaApplication.getInstance().saveFirebaseToken(token);
    }
}
