/*
 * Drives a second widget layout the same way as FlashLightAppWidget1, but with appwidget_layout_2
 * and its own click action. Each widget's button starts AppService with that action as an "Action"
 * extra. A matching broadcast in onReceive runs a 100 ms ValueAnimator over six images and pushes
 * each frame to every instance of this provider through upAnimationView. When the animation ends,
 * MainActivity opens and the first image returns after 500 ms.
 */
package com.jaltezo.flashlight;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.animation.AccelerateInterpolator;
import android.widget.RemoteViews;

import com.apptool.flashlight26.R;

/**
 * Implementation of App Widget functionality.
 */
public class FlashLightAppWidget2 extends AppWidgetProvider {

    /**
     * Must equal both the action checked in onReceive and the "Action" extra in updateAppWidget;
     * it differs from FlashLightAppWidget1's string, so each provider matches only its own value.
     */
    private final String BUTTON_CLICK_ACTION = "appwidget.button.click2";
    private AppWidgetManager mappWidgetManager = null;
    private ValueAnimator valueAnimator = null;
    /**
     * Set true when the animation starts and false on cancel or in onUpdate.
     */
    private boolean mIsAnimationStart = false;
    private RemoteViews views = null;
    private int appWidgetId = 0;

    @Override
    public void onReceive(Context context, Intent intent) {

        final String action = intent.getAction();
        Log.e("action:", action);
        // Any other action goes to super.onReceive, which turns the standard widget broadcasts
        // into onUpdate and onEnabled calls.
        if (action.equals(BUTTON_CLICK_ACTION)) {
            // The range 1 to 6 matches the six cases in upAnimationView. At about 16 ms per frame,
            // 100 ms gives roughly six updates, and acceleration can repeat low indices and skip
            // later ones.
            valueAnimator = ValueAnimator.ofInt(1, 6);
            valueAnimator.setDuration(100);
            valueAnimator.setInterpolator(new AccelerateInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Values from ofInt arrive boxed as Integer.
                    int indexNum = (Integer) animation.getAnimatedValue();
                    upAnimationView(context, indexNum);
                }
            });

            valueAnimator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    mIsAnimationStart = true;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    // A non-Activity context can only start an Activity with
                    // FLAG_ACTIVITY_NEW_TASK set.
                    context.startActivity(new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                    // Posts to the current thread's Looper; the 500 ms delay lets the last frame
                    // show briefly before the first image is restored.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A new RemoteViews is built here so the reset carries only the first
                            // image.
                            views = new RemoteViews(context.getPackageName(), R.layout.appwidget_layout_2);
                            mappWidgetManager = AppWidgetManager.getInstance(context);

                            views.setImageViewResource(R.id.app_widget_img, R.drawable.smallwidget_bg1);
                            ComponentName componentName = new ComponentName(context, FlashLightAppWidget2.class);
                            mappWidgetManager.updateAppWidget(componentName, views);
                        }
                    }, 500);

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    mIsAnimationStart = false;
                }
            });

            valueAnimator.start();
        } else {
            super.onReceive(context, intent);
        }
    }

    private void upAnimationView(final Context context, final int count) {
        // The layout is inflated fresh for every frame, and only the image resource is changed
        // before the update.
        views = new RemoteViews(context.getPackageName(), R.layout.appwidget_layout_2);
        mappWidgetManager = AppWidgetManager.getInstance(context);
        // Returns without pushing anything if the manager or views is null.
        if ((null == mappWidgetManager) || (null == views)) {
            return;
        }
        switch (count) {
            case 1:
                views.setImageViewResource(R.id.app_widget_img, R.drawable.smallwidget_bg1);
                break;
            case 2:
                views.setImageViewResource(R.id.app_widget_img, R.drawable.smallwidget_bg2);
                break;
            case 3:
                views.setImageViewResource(R.id.app_widget_img, R.drawable.smallwidget_bg3);
                break;
            case 4:
                views.setImageViewResource(R.id.app_widget_img, R.drawable.smallwidget_bg4);
                break;
            case 5:
                views.setImageViewResource(R.id.app_widget_img, R.drawable.smallwidget_bg5);
                break;
            case 6:
                views.setImageViewResource(R.id.app_widget_img, R.drawable.smallwidget_bg6);
                break;
            // Out-of-range values change no image, but the update below still goes to the widgets.
            default:
                break;
        }

        // Targeting the provider's ComponentName updates every placed instance of
        // FlashLightAppWidget2 at once.
        ComponentName componentName = new ComponentName(context, FlashLightAppWidget2.class);
        mappWidgetManager.updateAppWidget(componentName, views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        final int N = appWidgetIds.length;
        // Assigned before the loop because updateAppWidget uses this field to push views.
        mappWidgetManager = appWidgetManager;
        mIsAnimationStart = false;
        for (int i = 0; i < N; i++) {
            appWidgetId = appWidgetIds[i];
            updateAppWidget(context, appWidgetId);
        }
    }

    void updateAppWidget(Context context, int appWidgetId) {
        views = new RemoteViews(context.getPackageName(), R.layout.appwidget_layout_2);
        Intent intent2 = new Intent(context, AppService.class);
        intent2.putExtra("Action", BUTTON_CLICK_ACTION);
        // Casting currentTimeMillis to int gives a time-based request code, so updates in
        // different milliseconds create separate PendingIntents. A repeat within one millisecond
        // reuses the code, and FLAG_UPDATE_CURRENT refreshes its extras.
        PendingIntent btPendingIntent2 = PendingIntent.getService(context, (int) System.currentTimeMillis(), intent2,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // Tapping R.id.button starts AppService; this provider only sees the click action if that
        // action later arrives as a broadcast.
        views.setOnClickPendingIntent(R.id.button, btPendingIntent2);
        // Updates only the widget with the given id, unlike the per-provider update used by the
        // animation.
        mappWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Adds nothing beyond the superclass behaviour.
     */
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }
}
