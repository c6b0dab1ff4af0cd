/*
 * Tests GearView and SwitchButton directly on the application context, without an activity. Gear
 * drags are checked through the level listener and the count of gear clicks in the view's own
 * SoundPool. The vertical switch is checked through its toggle listener, its state and the bitmap
 * it draws. The touch and drag helpers come from MainActivityTest.
 */
package com.jaltezo.flashlight;

import static com.jaltezo.flashlight.MainActivityTest.dragGear;
import static com.jaltezo.flashlight.MainActivityTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.view.MotionEvent;

import com.apptool.flashlight26.R;
import com.jaltezo.flashlight.view.GearView;
import com.jaltezo.flashlight.view.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void gearDragSetsTheLevelAndClicksAtBoundaries() throws Exception {
        GearView gear = new GearView(app);
        List<Integer> levels = new ArrayList<>();
        // Collects each level the gear reports; it reports while moving and again on release,
        // hence two entries for one drag.
        gear.setLevelChanageListener(levels::add);
        // One level's width in pixels, so drags can be given in levels.
        float width = ReflectionHelpers.getField(gear, "levelWidth");
        SoundPool pool = ReflectionHelpers.getField(gear, "mSoundPool");

        // Left 2.4 levels from level 1 gives 3.4, rounded while moving; release snaps to 3.
        dragGear(gear, -2.4f);
        assertEquals(List.of(3, 3), levels);
        assertEquals(0, shadowOf(pool).getResourcePlaybacks(R.raw.gear).size());

        // Right 5 levels from 3 wraps round the strip: 3 - 5 + 11 = 9.
        levels.clear();
        touch(gear, MotionEvent.ACTION_DOWN, 300, 5, 0, 0);
        touch(gear, MotionEvent.ACTION_MOVE, 300 + 5 * width, 5, 0, 10);
        // A click that has just played holds back the next one for 20 ms.
        ReflectionHelpers.setField(gear, "lastPlayTime", System.currentTimeMillis());
        // The move right after lastPlayTime is set adds no click, so the count stays at the one
        // played by the first move.
        touch(gear, MotionEvent.ACTION_MOVE, 300 + 5 * width, 5, 0, 11);
        assertEquals(1, shadowOf(pool).getResourcePlaybacks(R.raw.gear).size());
        // The hold is timed by System.currentTimeMillis, not by event times, so 25 ms of real time
        // must pass before the next move may click again.
        Thread.sleep(25);
        touch(gear, MotionEvent.ACTION_MOVE, 300 + 5 * width, 5, 0, 40);
        assertEquals(2, shadowOf(pool).getResourcePlaybacks(R.raw.gear).size());
        touch(gear, MotionEvent.ACTION_UP, 300 + 5 * width, 5, 0, 50);
        assertEquals(9, (int) levels.get(levels.size() - 1));

        gear.setIsSound(false);
        // The sleep rules out the 20 ms hold, so the count staying at 2 comes from the sound being
        // off.
        Thread.sleep(25);
        touch(gear, MotionEvent.ACTION_DOWN, 300, 5, 0, 0);
        touch(gear, MotionEvent.ACTION_MOVE, 300 + width, 5, 0, 10);
        assertEquals(2, shadowOf(pool).getResourcePlaybacks(R.raw.gear).size());
    }

    @Test
    public void verticalToggleFollowsTheReleasePoint() {
        SwitchButton button = new SwitchButton(app);
        List<Boolean> changes = new ArrayList<>();
        button.setmChangedListener(changes::add);
        // Both specs are UNSPECIFIED, so the view takes its own size, 200 pixels tall.
        button.measure(0, 0);
        int height = button.getMeasuredHeight();
        assertEquals(200, height);

        touch(button, MotionEvent.ACTION_DOWN, 10, height - 5, 0, 0);
        // Released at 99 of 200, just above the middle, the switch turns on.
        touch(button, MotionEvent.ACTION_MOVE, 10, height / 2f - 1, 0, 10);
        touch(button, MotionEvent.ACTION_UP, 10, height / 2f - 1, 0, 20);
        assertTrue(button.isToggleState());
        // A tap at the top keeps the switch on and reports nothing. A tap released exactly at the
        // middle, 100, turns it off, so turning on needs a release above the middle.
        touch(button, MotionEvent.ACTION_DOWN, 10, 5, 0, 0);
        touch(button, MotionEvent.ACTION_UP, 10, 5, 0, 10);
        touch(button, MotionEvent.ACTION_DOWN, 10, height / 2f, 0, 0);
        touch(button, MotionEvent.ACTION_UP, 10, height / 2f, 0, 10);
        assertFalse(button.isToggleState());
        assertEquals(List.of(true, false), changes);

        // setToggleState changes the state without calling the listener, which still holds two
        // changes.
        button.setToggleState(true);
        assertTrue(button.isToggleState());
        assertEquals(2, changes.size());

        Bitmap screen = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        // Robolectric's bitmap description names what was drawn into it, so ic_switch_on there
        // shows the on image was painted.
        button.draw(new Canvas(screen));
        assertTrue(shadowOf(screen).getDescription(), shadowOf(screen).getDescription().contains("ic_switch_on"));
    }
}
