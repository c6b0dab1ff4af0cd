/*
 * Stand-in for Umeng's game analytics agent (not served). Settings and events are logged, no
 * network.
 */
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class UMGameAgent {
    private static final String TAG = "UMGameAgent";

    public static void init(Context context) {
        Log.i(TAG, "init " + context.getPackageName());
    }

    public static void setTraceSleepTime(boolean enable) {
        Log.i(TAG, "setTraceSleepTime " + enable);
    }

    public static void setSessionContinueMillis(long millis) {
        Log.i(TAG, "setSessionContinueMillis " + millis);
    }

    /**
     * This only logs; the real agent records the event and uploads it.
     */
    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Log.i(TAG, "onEvent " + eventId + " " + map);
    }
}
