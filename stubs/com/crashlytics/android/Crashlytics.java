/*
 * Stand-in for the Crashlytics crash-reporting kit (not served). Reported exceptions are logged.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    /**
     * Only logs it; the real kit records a non-fatal report.
     */
    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "logException", throwable);
    }
}
