package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric's crash-report SDK, which no reachable registry serves. Crash reporting is
 * not rebuilt: with() accepts the kits and does nothing.
 */
public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
