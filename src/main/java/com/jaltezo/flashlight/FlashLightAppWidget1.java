/*
 * Animates a home-screen widget and opens MainActivity when its click action arrives.
 * updateAppWidget gives each widget's button a PendingIntent that starts AppService, with the
 * click action stored as an "Action" extra. When onReceive gets a broadcast whose action equals
 * BUTTON_CLICK_ACTION, a ValueAnimator steps through six background images and upAnimationView
 * pushes each one to every instance of this provider. When the animation ends, MainActivity is
 * launched, and half a second later the first image is put back.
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
public class FlashLightAppWidget1 extends AppWidgetProvider {

    /**
     * onReceive compares the broadcast action with this string, and it is also the "Action" extra
     * in the service intent, so the two must match; FlashLightAppWidget2 uses a different string.
     */
    private final String BUTTON_CLICK_ACTION = "appwidget.button.click1";
    private AppWidgetManager mappWidgetManager = null;//小应用窗口管理器，负责刷新内容等
    private  ValueAnimator valueAnimator = null;
    /**
     * Set true on start and false on cancel or in onUpdate; onAnimationEnd leaves it unchanged.
     */
    private boolean mIsAnimationStart = false;
    private RemoteViews views = null;
    private int appWidgetId = 0;

    @Override
    public void onReceive(Context context, Intent intent) {

        final String action = intent.getAction();
        Log.e("action:", action);
        // Only this action starts the animation; every other action, including the standard widget
        // update broadcasts, goes to super.onReceive, which dispatches to onUpdate and onEnabled.
        if (action.equals(BUTTON_CLICK_ACTION)) {

            // Values 1 to 6 map onto the six image cases in upAnimationView. Over 100 ms with
            // roughly 16 ms frames that is about six updates, and the accelerating curve holds
            // early frames on low values longer, so an index can repeat or be skipped.
            valueAnimator = ValueAnimator.ofInt(1, 6);
            valueAnimator.setDuration(100);
            valueAnimator.setInterpolator(new AccelerateInterpolator());

            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // ofInt animates ints, so getAnimatedValue returns an Integer here.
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

                    // The receiver's context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is
                    // needed to start MainActivity from it.
                    context.startActivity(new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                    // The Handler binds to the current thread's Looper and, after 500 ms, resets
                    // the image to the first frame so the widget does not stay on the last one.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            views = new RemoteViews(context.getPackageName(), R.layout.appwidget_layout_1);
                            mappWidgetManager = AppWidgetManager.getInstance(context);
                            views.setImageViewResource(R.id.app_widget_img, R.drawable.smallwidget_bg1);
                            ComponentName componentName = new ComponentName(context, FlashLightAppWidget1.class);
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
        // Each frame builds a fresh RemoteViews that sets only the image. Updating by
        // ComponentName then replaces the views of every placed instance of this provider, not
        // just the one that was clicked.
        views = new RemoteViews(context.getPackageName(), R.layout.appwidget_layout_1);
        mappWidgetManager = AppWidgetManager.getInstance(context);
        // If either is null, the frame is dropped and nothing is pushed.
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
            // A value outside 1 to 6 sets no image, but the update below is still sent.
            default:
                break;
        }

        ComponentName componentName = new ComponentName(context, FlashLightAppWidget1.class);
        mappWidgetManager.updateAppWidget(componentName, views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        final int N = appWidgetIds.length;
        // updateAppWidget reads this field instead of taking the manager as a parameter, so it
        // must be assigned before the loop.
        mappWidgetManager = appWidgetManager;
        mIsAnimationStart = false;
        for (int i = 0; i < N; i++) {
            appWidgetId = appWidgetIds[i];
            updateAppWidget(context, appWidgetId);
        }
    }

    void updateAppWidget(Context context, int appWidgetId) {
        views = new RemoteViews(context.getPackageName(), R.layout.appwidget_layout_1);
        Intent intent2 = new Intent(context, AppService.class);
        intent2.putExtra("Action", BUTTON_CLICK_ACTION);
        // The request code is the current time cast to int, which keeps the low 32 bits, so calls
        // in different milliseconds get distinct PendingIntents. Two calls in the same millisecond
        // share a code, and FLAG_UPDATE_CURRENT makes the second replace the first's extras.
        PendingIntent btPendingIntent2 = PendingIntent.getService(context, (int) System.currentTimeMillis(), intent2,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // A tap on R.id.button starts AppService instead of broadcasting straight to this
        // provider.
        views.setOnClickPendingIntent(R.id.button, btPendingIntent2);
        // Unlike the animation path, this updates only the single widget with this id.
        mappWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Only delegates to the superclass; there is no setup for the first placed instance.
     */
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }
}
