/*
 * Stand-in for the Crashlytics kit (served only from its maker's own repository): a plain kit that
 * Fabric is started with; no crash reports are sent.
 */
package com.crashlytics.android;

public class Crashlytics {
}
