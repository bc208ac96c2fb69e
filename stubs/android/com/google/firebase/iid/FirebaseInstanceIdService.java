/*
 * Stand-in for Firebase's token service (the served versions no longer have it): a plain Service; the
 * push service would call onTokenRefresh when it issues a token, a test or run calls it here.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
