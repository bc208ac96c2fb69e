/*
 * Stand-in for Fabric (served only from its maker's own repository): crash reporting can't be had
 * here, so starting it with its kits reports nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
