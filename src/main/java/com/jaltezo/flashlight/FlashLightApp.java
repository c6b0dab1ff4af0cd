/*
 * Sets up app-wide services when the application process starts: Facebook SDK and app-open events,
 * Crashlytics through Fabric, and the Umeng game agent with its session settings. It also sends an
 * open event through Analytics.getInstance and runs an empty background task. A static flag lets
 * other code check whether ads should be shown.
 */
package com.jaltezo.flashlight;

import android.os.AsyncTask;
import android.os.Build;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.smartads.plugin.GameApplication;
import com.umeng.analytics.game.UMGameAgent;

import io.fabric.sdk.android.Fabric;

public class FlashLightApp extends GameApplication {
    /**
     * Starts true and is cleared once in onCreate for certain devices; it is static, so any class
     * can read it.
     */
    public static boolean isAdEnable = true;

    @Override
    public void onCreate() {
        super.onCreate();
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        // The task's doInBackground returns null at once, so this call does no background work.
        new NullAsyTask().execute();
        Analytics.getInstance(getApplicationContext()).sendEvent("InApp", "Openapp");
        Fabric.with(this, new Crashlytics());

        // Ads are turned off only on API level 22, when the lowercased brand or device name
        // matches one of the three listed strings.
        if (Build.VERSION.SDK_INT == 22 && (Build.BRAND.toLowerCase().equals("xiaomi") || Build.DEVICE.toLowerCase().equals("a0001") || Build.DEVICE.toLowerCase().equals("mako"))) {//Android API22即Android5.1版本
            isAdEnable = false;
        }

        UMGameAgent.init(this);
        //控制页面访问路径采集时间间隔的方法。我们通过调用此方法来配置SDK采集时间段的长短，从而适应不同应用的需求
        UMGameAgent.setTraceSleepTime(false);
        //用来设置您的启动(首次)Activity的页面时长的。此方法会根据您设置的时间来区分是从后台返回还是启动Activity，小于设置的时间间隔认为是从Activity返回，大于或等于设置的时间间隔认为是启动Activity
        UMGameAgent.setSessionContinueMillis(60000);
    }

    class NullAsyTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
    }
}
