/*
 * with ignores its kits, so nothing is set up or reported, unlike the real Fabric.
 */
package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric, the crash-report service, which is not rebuilt: it takes the kits and sends
 * nothing.
 */
public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
