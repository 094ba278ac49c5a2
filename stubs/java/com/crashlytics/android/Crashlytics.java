/*
 * Stand-in for com.crashlytics.android.Crashlytics (Fabric crash-reporting kit). The kit is
 * discontinued and not served by any registry here; crash reporting is not rebuilt, so this
 * kit reports nothing.
 */
package com.crashlytics.android;

public class Crashlytics {

    public Crashlytics() {
    }
}
