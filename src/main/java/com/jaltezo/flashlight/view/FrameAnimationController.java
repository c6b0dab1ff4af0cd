/*
 * Posts runnables to one shared main-looper Handler with a fixed 16 ms delay; each call schedules
 * exactly one run, so every further step must be requested again.
 */
package com.jaltezo.flashlight.view;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs animation steps on the main thread, one frame (16 ms) apart.
 */
public class FrameAnimationController {
    static final int ANIMATION_FRAME_DURATION = 16;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void requestAnimationFrame(Runnable runnable) {
        handler.postDelayed(runnable, ANIMATION_FRAME_DURATION);
    }
}
