/*
 * Stand-in for io.fabric.sdk.android.Fabric (Fabric SDK, crash-reporting kits). Fabric is
 * discontinued and not served by any registry here; crash reporting is not rebuilt. with()
 * accepts the kits and starts nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private Fabric() {
    }

    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
