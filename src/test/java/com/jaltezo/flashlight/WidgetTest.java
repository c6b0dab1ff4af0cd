/*
 * Checks the home-screen widgets end to end. Two widgets of different providers are created, and a
 * tap on each must start AppService with that provider's action. Running the service for the first
 * tap must animate only that widget through its frames and then open MainActivity once. A provider
 * receiving the other widget's action must do nothing. ProviderUpdates records every frame as
 * widget id and drawable name.
 */
package com.jaltezo.flashlight;

import static com.jaltezo.flashlight.MainActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.apptool.flashlight26.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.ProviderUpdates.class)
public class WidgetTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(app);

    /** Robolectric drops updates by ComponentName: route them to the provider's placed ids. */
    @Implements(AppWidgetManager.class)
    public static class ProviderUpdates extends ShadowAppWidgetManager {
        /**
         * Static so the test can read what the shadow recorded; the test clears it first.
         */
        static final List<String> frames = new ArrayList<>();

        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Only widgets placed for that provider class get the views, and each update records
            // the frame now showing as id:entry name.
            for (int id : getAppWidgetIds(provider)) {
                updateAppWidget(id, views);
                ImageView image = getViewFor(id).findViewById(R.id.app_widget_img);
                frames.add(id + ":" + RuntimeEnvironment.getApplication().getResources()
                        .getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId()));
            }
        }
    }

    @Test
    public void tappedWidgetPlaysItsFramesAndOpensTheApp() {
        List<String> frames = ProviderUpdates.frames;
        frames.clear();
        // Two widgets of different providers, so the test can check that a tap animates only its
        // own widget.
        int first = shadowOf(manager).createWidget(FlashLightAppWidget1.class, R.layout.appwidget_layout_1);
        int second = shadowOf(manager).createWidget(FlashLightAppWidget2.class, R.layout.appwidget_layout_2);
        shadowOf(manager).getViewFor(second).findViewById(R.id.button).performClick();
        // The tap only starts AppService with the widget's action; the service is not run for this
        // widget, so it adds no frames.
        assertEquals("appwidget.button.click2", shadowOf(app).getNextStartedService().getStringExtra("Action"));

        shadowOf(manager).getViewFor(first).findViewById(R.id.button).performClick();
        Intent tap = shadowOf(app).getNextStartedService();
        assertEquals("appwidget.button.click1", tap.getStringExtra("Action"));
        // Running the service for the first widget's tap sends its action as a broadcast to this
        // package, which starts that provider's frames.
        Robolectric.buildService(AppService.class, tap).create().startCommand(0, 1);
        idle(10);

        // Frames 1 to 6 in order, some maybe skipped, all on the tapped widget.
        assertTrue(frames.toString(), frames.size() > 2);
        for (int i = 0; i < frames.size(); i++) {
            assertTrue(frames.toString(), frames.get(i).startsWith(first + ":smallwidget_bg"));
            // Frame names differ only in the last digit, 1 to 6, so string order is frame order;
            // equal neighbours allow a repeated frame.
            assertTrue(frames.toString(), i == 0 || frames.get(i).compareTo(frames.get(i - 1)) >= 0);
        }
        assertEquals(first + ":smallwidget_bg6", frames.get(frames.size() - 1));

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // NEW_TASK is required when an activity is started from a context that is not an activity,
        // as here from a provider.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // A tap leads to exactly one activity start.
        assertNull(shadowOf(app).getNextStartedActivity());
        frames.clear();
        idle(500);
        // Half a second later the widget is reset to its first frame in a single update.
        assertEquals(List.of(first + ":smallwidget_bg1"), frames);

        // A provider passes another widget's action on to AppWidgetProvider, which ignores it.
        frames.clear();
        // The second provider gets the first widget's action directly.
        new FlashLightAppWidget2().onReceive(app, new Intent("appwidget.button.click1"));
        idle(1000);
        assertTrue(frames.isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
