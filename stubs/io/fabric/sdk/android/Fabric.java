/*
 * Stand-in for Fabric, which starts the Crashlytics kit (not served). It only logs the start.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class Fabric {
    /**
     * Returns nothing here, unlike the real with, which returns the Fabric instance.
     */
    public static void with(Context context, Crashlytics kit) {
        Log.i("Fabric", "with " + kit.getClass().getSimpleName());
    }
}
