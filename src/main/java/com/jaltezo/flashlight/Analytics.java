/*
 * Wraps UMGameAgent in a lazily made singleton: each event goes out under its category with a map
 * holding the action and the label. The first getInstance call fixes the context, and later calls
 * ignore their argument.
 */
package com.jaltezo.flashlight;

import android.content.Context;

import com.umeng.analytics.game.UMGameAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the app's events to the analytics SDK that FlashLightApp starts. One instance per process.
 */
public class Analytics {
    private static Analytics instance;
    private final Context context;

    private Analytics(Context context) {
        this.context = context;
    }

    public static synchronized Analytics getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the singleton never holds on to an Activity
            // that was passed in.
            instance = new Analytics(context.getApplicationContext());
        }
        return instance;
    }

    public void sendEvent(String category, String action) {
        _sendEvent(category, action, null);
    }

    public void _sendEvent(String category, String action, String label) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("label", label);
        UMGameAgent.onEvent(context, category, map);
    }
}
