/*
 * A horizontal dial that draws the gear bitmap as an endless strip centred in the view, lets the
 * user drag it sideways and reports a whole level to a listener. The bitmap width is split into
 * totalLevel equal slots, and the field level plus the drag offset give one source x position,
 * wrapped by the bitmap width. onTouchEvent updates offset on each move, plays a throttled click
 * near slot boundaries and reports the live level through setLevelAction. On release, fitLevel
 * snaps level and clears offset, and onDraw reads the same two fields to copy up to four bitmap
 * slices around the view's centre.
 */
package com.jaltezo.flashlight.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.apptool.flashlight26.R;
import com.crashlytics.android.Crashlytics;

public class GearView extends View {

    @SuppressWarnings("unused")
    private static final String TAG = "GearView";
    private static final int ITEM_HOVER_DELAY = 450;
    /**
     * Number of equal slots across the bitmap width: a 550 px wide bitmap gives levelWidth 50.
     */
    private final int totalLevel = 11;

    protected Context mContext;
    private Bitmap gearBitmap;
    private float levelWidth;// 每个等级的宽

    private float lastX;
    private float lastY;

    /**
     * Stored as a float, but fitLevel only writes whole numbers to it.
     */
    private float level = 1;// 当前等级
    /**
     * Total horizontal drag since ACTION_DOWN, positive to the right; fitLevel resets it to 0.
     */
    private float offset = 0;// 手指移动的偏移

    private int soundId;
    private SoundPool mSoundPool;
    private boolean isSound = true;

    private int bw;
    /**
     * Keeps clicks at least 20 ms apart while dragging.
     */
    private long lastPlayTime = 0;
    private boolean isMove = false;

    private int maxVolume;
    private int currentVolume;

    private LevelChanageListener levelChanageListener;

    public GearView(Context context) {
        super(context);
        sharedConstructor(context);
    }

    public GearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sharedConstructor(context);
    }

    public GearView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        sharedConstructor(context);
    }

    private void sharedConstructor(Context context) {
        mContext = context;
        // The cast requires R.drawable.gear to resolve to a bitmap drawable.
        BitmapDrawable bmDrawable = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.gear);
        gearBitmap = bmDrawable.getBitmap();

        bw = gearBitmap.getWidth();
        levelWidth = bw / (float) totalLevel;

        try {
            // One stream only, so a new click replaces one that is still playing.
            mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        soundId = mSoundPool.load(context, R.raw.gear, 1);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (getHeight() > 0) {
            // Keeps the width and stretches to the view height, so levelWidth stays the same. Each
            // layout pass scales the previously scaled bitmap.
            gearBitmap = Bitmap.createScaledBitmap(gearBitmap, gearBitmap.getWidth(), getHeight(), true);
        }

        bw = gearBitmap.getWidth();
        levelWidth = bw / (float) totalLevel;

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mSoundPool.release();
    }

    public void setIsSound(boolean bool) {
        isSound = bool;
    }

    public void playSound() {
        if (isSound) {
            mSoundPool.play(soundId, 1, 1, 1, 0, 1);
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking drops the pointer-index bits from the action code.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isMove = false;
                fitLevel(offset);// 贴近最近等级
                break;
            case MotionEvent.ACTION_MOVE:
                isMove = true;
                // Measured from the ACTION_DOWN point, not from the previous move, so it is the
                // whole drag.
                offset = event.getX() - lastX;
                // Distance into the current slot, ticking within 10% of a boundary. With
                // levelWidth 50: offset 97 gives m 47, at least 45, so it plays; offset 70 gives m
                // 20, so it does not.
                float m = Math.abs(offset % levelWidth);
                if (m <= levelWidth / 10f || m >= levelWidth * 9f / 10f) {// 达到新等级，播放声音
                    if (System.currentTimeMillis() - lastPlayTime > 20) {
                        lastPlayTime = System.currentTimeMillis();
                        if (isSound) {
                            playSound();
                        }
                    }
                }
                invalidate();
                // The listener receives a level on every move, not only on release.
                setLevelAction(offset);
                break;
        }
        return true;
    }

    /**
     * 设置通知
     */
    private void setLevelAction(float value) {
        // Example: level 1, levelWidth 50, bw 550, drag right by 120 gives temp -70, wrapped to
        // 480, so 9.6 is reported as 10. The local level shadows the field, which stays unchanged
        // here.
        float temp = level * levelWidth - value;
        if (temp > bw) {
            temp -= bw;
        }
        // Only one wrap is applied, so temp stays within 0..bw only when the drag is at most one
        // bitmap width.
        if (temp < 0) {
            temp += bw;
        }
        float level = temp / levelWidth;
        if (levelChanageListener != null) {
            levelChanageListener.levelChanage(Math.round(level));
        }
    }

    /**
     * 取最近等级
     */
    public void fitLevel(float value) {
        // Built from the level and offset fields, in the same way as setLevelAction.
        float temp = level * levelWidth - offset;
        if (temp > bw) {
            temp -= bw;
        }
        if (temp < 0) {
            temp += bw;
        }
        // Snaps level to the nearest whole level.
        level = Math.round(temp / levelWidth);
        if (levelChanageListener != null) {
            levelChanageListener.levelChanage(Math.round(level));
        }

        // Clearing offset makes the next drag start from the snapped level.
        offset = 0f;
    }

    public void setLevelChanageListener(LevelChanageListener chanageListener) {
        this.levelChanageListener = chanageListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = canvas.getWidth();
        @SuppressWarnings("unused")
        int h = canvas.getHeight();
        bw = gearBitmap.getWidth();
        int bh = gearBitmap.getHeight();

        // The view's centre shows this bitmap x. The right half shows [left1, left1 + w/2] and the
        // left half shows [left1 - w/2, left1], each split where it crosses a bitmap edge.
        int left1 = (int) (level * levelWidth - offset);
        if (left1 > bw) {
            left1 -= bw;
        }
        if (left1 < 0) {
            left1 += bw;
        }

        // The right half is the piece left1..right1, clipped to bw, plus an overflow piece
        // 0..right2 taken from the start of the bitmap.
        int right1 = left1 + w / 2;
        int left2 = 0;
        int right2 = 0;
        if (right1 > bw) {
            right2 = right1 - bw;
            right1 = bw;
        }

        int right3 = left1;
        int left3 = left1 - w / 2;
        int left4 = 0;
        int right4 = 0;
        // Example: bw 550, w 400, left1 100. left3 becomes 450 and right3 is clipped to 550, so
        // 0..100 is drawn at x 100..200 and 450..550 at x 0..100.
        if (left3 < 0) {
            left3 = left3 + bw;
            right3 = right3 + bw;
            if (right3 > bw) {
                right4 = left1;
                right3 = bw;
            }
        }

        if (right1 > left1) {
            // The destination width equals the source width, so the bitmap is drawn unscaled
            // horizontally.
            canvas.drawBitmap(gearBitmap, new Rect(left1, 0, right1, bh), new RectF(w / 2f, 0, w / 2f + (right1 - left1), bh), null);
        }
        if (right2 > left2) {
            canvas.drawBitmap(gearBitmap, new Rect(left2, 0, right2, bh), new RectF(w / 2f + (right1 - left1), 0, w / 2f + (right1 - left1) + (right2 - left2), bh), null);
        }
        if (right4 > left4) {
            canvas.drawBitmap(gearBitmap, new Rect(left4, 0, right4, bh), new RectF(w / 2f - (right4 - left4), 0, w / 2f, bh), null);
        }
        if (right3 > left3) {
            canvas.drawBitmap(gearBitmap, new Rect(left3, 0, right3, bh), new RectF(w / 2f - (right4 - left4) - (right3 - left3), 0, w / 2f - (right4 - left4), bh), null);
        }
    }

    /**
     * Receives the rounded level while dragging and again after the snap.
     */
    public interface LevelChanageListener {
        void levelChanage(int newLevel);
    }

}
