/*
 * Stand-in for the smartads ad plug-in's Application base class (the SDK is not served).
 * It only logs that the plug-in's application set-up ran.
 */
package com.smartads.plugin;

import android.app.Application;
import android.util.Log;

public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("GameApplication", "ad plug-in application created");
    }
}
