/*
 * Drives MainActivity under Robolectric. Each test builds the activity through create or start and
 * moves the main looper's virtual clock with idle. It reads the private fields mCamera and
 * mSoundPool by reflection to check flash mode, click sounds, brightness and dialogs. Touch
 * helpers build MotionEvents by hand, and torchChanges samples the flash mode every 50 ms to time
 * the blinking. SDK and ad calls are checked through log lines under the tags Plugins and
 * UMGameAgent. The static helpers idle, logged, touch and dragGear are shared with the other test
 * classes.
 */
package com.jaltezo.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apptool.flashlight26.R;
import com.jaltezo.flashlight.view.GearView;
import com.jaltezo.flashlight.view.SwitchButton1;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so tests can drive pause, stop, restart, resume and destroy themselves.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** Camera.open fails, as when another app holds the camera. */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @After
    public void restoreAds() {
        FlashLightApp.isAdEnable = true;
    }

    private void create(boolean flash) {
        // The flash feature chooses between the camera torch and the screen light; without it,
        // mCamera stays null.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, flash);
        // Sets a known system brightness of 128 of 255, which the activity restores when the
        // screen light goes off; the tests expect 0.5f for it.
        Settings.System.putInt(app.getContentResolver(), "screen_brightness", 128);
        // setup runs create, start and resume and makes the activity visible, so the start-up
        // sound and the first camera state are in place when it returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** Starts MainActivity and lets the start-up animation turn the switch on. */
    private void start(boolean flash) {
        create(flash);
        idle(1000);
    }

    /**
     * Advances the paused main looper's clock by millis and runs every task that falls due on the
     * way. Delayed posts such as 16 ms animation frames and blink steps therefore run in time
     * order.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String flashMode() {
        // The flash mode set through the camera's parameters is what the tests take as the torch
        // state.
        Camera camera = ReflectionHelpers.getField(activity, "mCamera");
        return camera.getParameters().getFlashMode();
    }

    private int clicks() {
        SoundPool pool = ReflectionHelpers.getField(activity, "mSoundPool");
        return shadowOf(pool).getResourcePlaybacks(R.raw.btnclick).size();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private float brightness() {
        return activity.getWindow().getAttributes().screenBrightness;
    }

    /**
     * The SDK and ad classes write their calls to the log, so a substring of any message under the
     * tag shows the call was made.
     */
    static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    static void touch(View view, int action, float x, float y, long downTime, long eventTime) {
        // The given times are passed through, so views that look at gesture duration see that
        // timing; the event is recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A slow vertical drag of dy on the switch, released after 1 s. */
    private void dragSwitch(float dy) {
        View sw = view(R.id.on_off);
        long t = SystemClock.uptimeMillis();
        float x = sw.getWidth() / 2f;
        float y = sw.getHeight() / 2f;
        // All three events share downTime t, so the view sees one gesture; idle then lets the knob
        // settle on its resting side.
        touch(sw, MotionEvent.ACTION_DOWN, x, y, t, t);
        touch(sw, MotionEvent.ACTION_MOVE, x, y + dy, t, t + 500);
        touch(sw, MotionEvent.ACTION_UP, x, y + dy, t, t + 1000);
        idle(1000);
    }

    static void dragGear(GearView gear, float levels) {
        // One level's width is read from the view, so a drag of n levels moves exactly n times
        // that far; negative values drag left.
        float levelWidth = ReflectionHelpers.getField(gear, "levelWidth");
        long t = SystemClock.uptimeMillis();
        touch(gear, MotionEvent.ACTION_DOWN, 300, 10, t, t);
        touch(gear, MotionEvent.ACTION_MOVE, 300 + levels * levelWidth, 10, t, t + 100);
        touch(gear, MotionEvent.ACTION_UP, 300 + levels * levelWidth, 10, t, t + 200);
    }

    private int levelImage() {
        // The resource id of the level image's background tells which level drawable is showing.
        return shadowOf(view(R.id.level_img).getBackground()).getCreatedFromResId();
    }

    /** Records the times at which the torch changes, stepping the clock by 50 ms. */
    private List<Long> torchChanges(long millis) {
        List<Long> changes = new ArrayList<>();
        String mode = flashMode();
        // Sampling every 50 ms records each change at the end of its step. Times are therefore
        // multiples of 50, and an on and off within one step would be missed.
        for (long t = 0; t < millis; t += 50) {
            idle(50);
            if (!flashMode().equals(mode)) {
                mode = flashMode();
                changes.add(t + 50);
            }
        }
        return changes;
    }

    private static void trapExit(Runnable runnable) {
        // A SecurityManager turns System.exit into an exception, so the activity's exit paths can
        // run without ending the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            runnable.run();
            // fail throws an AssertionError, which the catch below does not take, so a missing
            // exit still fails the test.
            fail("System.exit was not called");
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(null);
        }
    }

    @Test
    public void startKeepsScreenOnPlaysSoundAndTurnsTorchOn() {
        create(true);
        // Before the start-up animation has run, the screen is kept on at full brightness, sound
        // is selected and one click has played.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(1f, brightness(), 0f);
        assertTrue(view(R.id.sound).isSelected());
        assertEquals(1, clicks());
        assertEquals("auto", flashMode());

        idle(1000);
        assertTrue(((SwitchButton1) view(R.id.on_off)).isChecked());
        assertEquals("torch", flashMode());
        assertEquals(2, clicks());
    }

    @Test
    public void switchTapAndDragTurnTorchOffAndOn() {
        start(true);
        View sw = view(R.id.on_off);
        long t = SystemClock.uptimeMillis();
        touch(sw, MotionEvent.ACTION_DOWN, 50, 50, t, t);
        // A short tap, released 50 ms after touching down, flips the switch off and plays the
        // third click.
        touch(sw, MotionEvent.ACTION_UP, 50, 50, t, t + 50);
        idle(1000);
        assertFalse(((SwitchButton1) sw).isChecked());
        assertEquals("off", flashMode());
        assertEquals(3, clicks());

        // Off rests 80% of the height below on: a drag up released short of the middle falls back.
        dragSwitch(-sw.getHeight() * 0.15f);
        assertFalse(((SwitchButton1) sw).isChecked());
        assertEquals("off", flashMode());

        dragSwitch(-sw.getHeight() * 0.3f);
        assertTrue(((SwitchButton1) sw).isChecked());
        assertEquals("torch", flashMode());
    }

    @Test
    public void withoutFlashTheSwitchTogglesTheScreenLight() {
        // Without a flash there is no camera, and the screen light is shown at full brightness
        // instead.
        start(false);
        assertNull(ReflectionHelpers.getField(activity, "mCamera"));
        assertEquals(View.VISIBLE, view(R.id.LedLayout).getVisibility());
        assertEquals(1f, brightness(), 0f);

        ((SwitchButton1) view(R.id.on_off)).setChecked(false);
        assertEquals(View.GONE, view(R.id.LedLayout).getVisibility());
        // The saved 128 of 255 comes back as 50%.
        assertEquals(0.5f, brightness(), 0f);
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void cameraInUseIsReportedAndTheScreenFlashLights() {
        // BusyCamera makes the camera open fail. Start then shows the camera-in-use dialog, sends
        // the label Camera not found! and falls back to the screen flash.
        start(true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.camera_useing), shadowOf(dialog).getMessage().toString());
        assertEquals(app.getString(R.string.dialog_title), shadowOf(dialog).getTitle().toString());
        assertTrue(logged("UMGameAgent", "Camera not found!"));
        assertEquals(View.VISIBLE, view(R.id.screen_flash).getVisibility());

        ((SwitchButton1) view(R.id.on_off)).setChecked(false);
        assertEquals(View.GONE, view(R.id.screen_flash).getVisibility());

        // Only once OK has cleared the dialog can it show again.
        activity.prepareCamera();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // The dialog's OK is its negative button; idle lets the dismissal go through before the
        // next prepareCamera.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        activity.prepareCamera();
        assertEquals(2, ShadowDialog.getShownDialogs().size());

        // While blinking, a toast is shown instead.
        activity.isSos(5);
        activity.prepareCamera();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertEquals(app.getString(R.string.camera_useing), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void strobeLevelsBlinkAtTheirRate() {
        start(true);
        dragGear((GearView) view(R.id.topGear), -2);
        assertEquals(R.drawable.level_2, levelImage());
        // Level 3: 1200 - 300 = 900 ms a step; the first step finds the light already on.
        List<Long> changes = torchChanges(4000);
        // Steps end at 900, 1800, 2700 and 3600 ms. The step at 900 finds the light on, so the
        // first change comes at 1800 and the next two follow 900 ms apart inside the 4000 ms
        // window.
        assertEquals(List.of(1800L, 2700L, 3600L), changes);

        // Dragging two levels back reaches level 0, where the torch stays on steadily, so no
        // change is seen in 3 s.
        dragGear((GearView) view(R.id.topGear), 2);
        assertEquals(R.drawable.level_0, levelImage());
        idle(1000);
        assertEquals("torch", flashMode());
        assertTrue(torchChanges(3000).isEmpty());
    }

    @Test
    public void sosBlinksTheSequenceAndRepeats() {
        start(true);
        dragGear((GearView) view(R.id.topGear), 1);
        assertEquals(R.drawable.level_s, levelImage());
        int[] sequence = {500, 500, 500, 1000, 1000, 1000, 500, 500, 500};
        // 26 s covers the 1000 ms steady light plus more than one full round of 12000 ms, since
        // each entry serves as both an on and an off time.
        List<Long> changes = torchChanges(26000);
        // Each entry is an on time followed by an off time; the first on time is the steady light.
        assertEquals(1000L, (long) changes.get(0));
        for (int k = 1; k < changes.size(); k++) {
            // Gap k is paired with entry k / 2. Gap 1 is entry 0's off time after the steady
            // light, gaps 2 and 3 are entry 1's on and off times, and gap 18 starts entry 0 again.
            assertEquals("gap " + k, sequence[(k / 2) % sequence.length], changes.get(k) - changes.get(k - 1));
        }
        // More than 19 changes means gaps 18 and 19 were checked, so the repeat from the first
        // entry is covered.
        assertTrue(changes.size() > 2 * sequence.length + 1);
    }

    @Test
    public void soundButtonTogglesClicks() {
        start(true);
        view(R.id.sound).performClick();
        assertFalse(view(R.id.sound).isSelected());
        // With sound off, neither the screen-light button nor switching the torch off adds a
        // click; only the two start-up clicks remain.
        view(R.id.led).performClick();
        ((SwitchButton1) view(R.id.on_off)).setChecked(false);
        assertEquals(2, clicks());

        view(R.id.sound).performClick();
        assertTrue(view(R.id.sound).isSelected());
        assertEquals(3, clicks());
    }

    @Test
    public void ledButtonShowsTheScreenLightAndCloseRestoresBrightness() {
        start(true);
        view(R.id.led).performClick();
        // The screen-light button plays a click and raises the window to full brightness.
        assertEquals(3, clicks());
        assertEquals(View.VISIBLE, view(R.id.LedLayout).getVisibility());
        assertEquals(1f, brightness(), 0f);

        view(R.id.ledClose).performClick();
        assertEquals(View.GONE, view(R.id.LedLayout).getVisibility());
        assertEquals(0.5f, brightness(), 0f);
    }

    @Test
    public void onlyTheFirstBackPressShowsTheRatingDialog() {
        start(true);
        // The first back press is consumed, shows the rating dialog and marks the first start as
        // done in the preferences.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(ShardUtils.isFirst(activity));
        assertNotNull(dialog.findViewById(R.id.head).getAnimation());
        assertEquals(R.style.dialog_anim, dialog.getWindow().getAttributes().windowAnimations);

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Now that isFirst is false, a second press shows no new dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // Taken before the exit so its release can be checked after onBackPressed has run.
        Camera camera = ReflectionHelpers.getField(activity, "mCamera");
        // onBackPressed ends in System.exit, which trapExit turns into an exception, so the camera
        // release and the finish happen before the exit.
        trapExit(activity::onBackPressed);
        assertTrue(shadowOf(camera).isReleased());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ratingDialogButtons() {
        start(true);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.head).performClick();
        assertTrue(logged("UMGameAgent", "head click!"));

        // Rating dismisses the dialog and starts a market intent for this package.
        dialog.findViewById(R.id.rating).performClick();
        assertFalse(dialog.isShowing());
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
        assertTrue(logged("UMGameAgent", "rating click!"));

        // checkActivities(true) makes Robolectric throw ActivityNotFoundException for an intent
        // that no activity resolves, so the market link fails and the activity shows the
        // not_found_play toast.
        shadowOf(app).checkActivities(true);
        dialog.findViewById(R.id.rating).performClick();
        assertEquals(app.getString(R.string.not_found_play), ShadowToast.getTextOfLatestToast());

        // Dislike logs its click, then finishes and exits the app.
        trapExit(dialog.findViewById(R.id.dislike)::performClick);
        assertTrue(logged("UMGameAgent", "dislike click!"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lifecycleStopsAndResumesTheLight() {
        start(true);
        // isSos(5) starts blinking; idle(1400) leaves it mid-sequence before the screen light is
        // opened and the activity paused.
        activity.isSos(5);
        idle(1400);
        view(R.id.led).performClick();
        controller.pause();
        // Pausing hides the screen light, stops the blinking and leaves the torch off.
        assertEquals(View.GONE, view(R.id.LedLayout).getVisibility());
        assertTrue(logged("Plugins", "onPause MainActivity"));
        assertTrue(torchChanges(3000).isEmpty());
        assertEquals("off", flashMode());

        controller.stop().restart().resume();
        assertTrue(logged("Plugins", "onResume MainActivity"));
        // The torch comes back exactly 500 ms after resume: it is still off at 499 ms and on at
        // 500.
        idle(499);
        assertEquals("off", flashMode());
        idle(1);
        assertEquals("torch", flashMode());
        // Blinking resumes with changes 700 ms apart, at 1400 and 2100 ms into the 2500 ms window.
        assertEquals(List.of(1400L, 2100L), torchChanges(2500));

        Camera camera = ReflectionHelpers.getField(activity, "mCamera");
        controller.pause().stop().destroy();
        // Destroy releases the camera and drops the sound pool.
        assertTrue(shadowOf(camera).isReleased());
        assertNull(ReflectionHelpers.getField(activity, "mSoundPool"));
        assertTrue(logged("Plugins", "onDestroy MainActivity"));
    }

    @Test
    public void adsShowBannerAboveTheBottomAndTheInterstitialOnce() {
        create(true);
        // Each ad call is logged with the activity's class name after it.
        for (String call : new String[] {"onEnter", "initBannerAd", "initNgsAd", "loadNewBannerAd", "loadNewNgsAd"}) {
            assertTrue(call, logged("Plugins", call + " MainActivity"));
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The child count before the banner arrives, so the added container is found at this
        // index.
        int children = decor.getChildCount();
        idle(1000);
        assertEquals(children + 1, decor.getChildCount());
        View banner = ((ViewGroup) decor.getChildAt(children)).getChildAt(0);
        assertEquals("Ad", ((TextView) banner).getText().toString());
        // The banner's bottom margin equals the height difference between the display and the
        // decor view, lifting it by the part of the display the window does not cover.
        int gap = Math.abs(activity.getWindowManager().getDefaultDisplay().getHeight() - decor.getHeight());
        assertEquals(gap, ((RelativeLayout.LayoutParams) banner.getLayoutParams()).bottomMargin);

        idle(3000);
        // Only messages starting with adNgs count; the loadNewNgsAd lines start otherwise, so
        // exactly one adNgs call is checked.
        long shown = ShadowLog.getLogsForTag("Plugins").stream().filter(l -> l.msg.startsWith("adNgs")).count();
        assertEquals(1, shown);
    }

    @Test
    public void noAdsWhenSwitchedOff() {
        // With the flag off before the activity starts, no Plugins call at all is logged through
        // destroy; restoreAds turns the flag back on afterwards.
        FlashLightApp.isAdEnable = false;
        start(true);
        controller.pause().stop().destroy();
        assertTrue(ShadowLog.getLogsForTag("Plugins").isEmpty());
    }
}
