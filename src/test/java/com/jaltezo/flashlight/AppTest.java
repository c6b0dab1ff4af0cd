/*
 * Checks FlashLightApp's start-up under Robolectric. The SDK calls it makes are read back from the
 * log through MainActivityTest.logged. The ad flag is recomputed by calling onCreate again with a
 * faked API level, brand and device. Events and preference flags are checked through Analytics and
 * ShardUtils.
 */
package com.jaltezo.flashlight;

import static com.jaltezo.flashlight.MainActivityTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void appStartStartsTheSdks() {
        assertTrue(app instanceof FlashLightApp);
        assertTrue(logged("FacebookSdk", "sdkInitialize"));
        assertTrue(logged("AppEventsLogger", "activateApp"));
        // The start event goes out under category InApp with action Openapp, matched as separate
        // substrings of the logged message.
        assertTrue(logged("UMGameAgent", "onEvent InApp"));
        assertTrue(logged("UMGameAgent", "action=Openapp"));
        assertTrue(logged("Fabric", "with Crashlytics"));
        assertTrue(logged("UMGameAgent", "init"));
        assertTrue(logged("UMGameAgent", "setSessionContinueMillis 60000"));
        assertTrue(FlashLightApp.isAdEnable);
    }

    /**
     * Starts from true so the result shows only whether onCreate turned ads off; onCreate runs
     * again on the app that already exists.
     */
    private boolean adsAfterStart(int sdk, String brand, String device) {
        FlashLightApp.isAdEnable = true;
        // SDK_INT is a static final field, so it is set by reflection and must be put back
        // afterwards.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        ShadowBuild.setBrand(brand);
        ShadowBuild.setDevice(device);
        app.onCreate();
        return FlashLightApp.isAdEnable;
    }

    @Test
    public void adsAreOffOnlyOnApi22ForTheListedDevices() {
        int sdk = Build.VERSION.SDK_INT;
        try {
            assertFalse(adsAfterStart(22, "Xiaomi", "any"));
            assertFalse(adsAfterStart(22, "other", "A0001"));
            assertFalse(adsAfterStart(22, "other", "mako"));
            assertTrue(adsAfterStart(22, "other", "any"));
            assertTrue(adsAfterStart(23, "xiaomi", "mako"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
            FlashLightApp.isAdEnable = true;
        }
    }

    @Test
    public void analyticsHandsEventsToTheSdk() {
        Analytics.getInstance(app)._sendEvent("InApp", "CameraAction", "Camera not found!");
        assertTrue(logged("UMGameAgent", "onEvent InApp"));
        assertTrue(logged("UMGameAgent", "action=CameraAction"));
        assertTrue(logged("UMGameAgent", "label=Camera not found!"));
    }

    @Test
    public void flagsAreStoredInThePreferences() {
        assertTrue(ShardUtils.isFirst(app));
        assertEquals(0, ShardUtils.getLastShowTime(app));
        long before = System.currentTimeMillis();
        ShardUtils.setFirst(app);
        ShardUtils.setLastShowTime(app);
        assertFalse(ShardUtils.isFirst(app));
        long stored = app.getSharedPreferences("flashlight", Context.MODE_PRIVATE).getLong("ad_time", 0);
        // setLastShowTime stores the current wall-clock time under ad_time in the flashlight file,
        // so only a range around the call can be checked.
        assertTrue(stored >= before && stored <= System.currentTimeMillis());
        assertEquals(stored, ShardUtils.getLastShowTime(app));
    }
}
