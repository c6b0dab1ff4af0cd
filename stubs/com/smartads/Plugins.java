/*
 * Stand-in for the smartads ad plug-in (the SDK is not served). A plain ad network that always
 * fills: a requested interstitial is reported to the listener on the main thread, the banner is
 * a placeholder view with the word "Ad", and showing the interstitial is logged. No network.
 */
package com.smartads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.smartads.ads.AdType;
import com.smartads.plugin.PluginAdListener;

public class Plugins {
    private static final String TAG = "Plugins";
    private static Context context;
    private static PluginAdListener listener;

    public static void onEnter(String name, Context context) {
        Plugins.context = context;
        Log.i(TAG, "onEnter " + name);
    }

    public static void initBannerAd(String name) {
        Log.i(TAG, "initBannerAd " + name);
    }

    public static void initNgsAd(String name) {
        Log.i(TAG, "initNgsAd " + name);
    }

    public static void setPluginAdListener(PluginAdListener listener) {
        Plugins.listener = listener;
    }

    public static void loadNewBannerAd(String name) {
        Log.i(TAG, "loadNewBannerAd " + name);
    }

    public static void loadNewNgsAd(final String name) {
        Log.i(TAG, "loadNewNgsAd " + name);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onReceiveAd(name, AdType.Ngs);
                }
            }
        });
    }

    public static View adBanner(String name) {
        Log.i(TAG, "adBanner " + name);
        TextView banner = new TextView(context);
        banner.setText("Ad");
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(Color.LTGRAY);
        return banner;
    }

    public static void adNgs(String name, int position) {
        Log.i(TAG, "adNgs " + name + " shown at " + position);
    }

    public static void onResume(String name, Context context) {
        Log.i(TAG, "onResume " + name);
    }

    public static void onPause(String name, Context context) {
        Log.i(TAG, "onPause " + name);
    }

    public static void onDestroy(String name) {
        Log.i(TAG, "onDestroy " + name);
    }
}
