/*
 * Reads the active network from the system connectivity service through one static call; the
 * private constructor keeps it a holder with no instances.
 */
package com.zendetia.zendetia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device currently has a connected network.
 */
public class ConnectionManager {

    private ConnectionManager() {}

    public static boolean isNetworkConnection(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // A null active network means there is none at all.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
