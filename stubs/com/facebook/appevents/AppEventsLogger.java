/*
 * Stand-in for the Facebook SDK's app-events logger. It only logs the activation.
 */
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

public class AppEventsLogger {
    /**
     * The real call starts logging app events; nothing is recorded here.
     */
    public static void activateApp(Application application) {
        Log.i("AppEventsLogger", "activateApp " + application.getPackageName());
    }
}
