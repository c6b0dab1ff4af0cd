/*
 * A vertical two-position toggle drawn from a background bitmap and an on or off knob bitmap. Its
 * size is fixed to the background bitmap. While a finger is down, the knob follows the touch y,
 * clamped between a top and a bottom padding. On release, the state becomes on when the last y is
 * above the background's middle, and the listener fires only when the state actually changes. The
 * paddings are in dp and are converted with dip2px each time the view is drawn.
 */
package com.jaltezo.flashlight.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.apptool.flashlight26.R;

public class SwitchButton extends View {
    private Bitmap offBtnBitmap;
    private Bitmap onBtnBitmap;
    private Bitmap switchBitMap;
    private int currentY;
    private boolean currentState;
    /**
     * Both paddings are in dp and are converted to pixels in onDraw.
     */
    private int padingBottom = 3;
    private int padingTop = 8;
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL. While it is set, the knob
     * follows currentY.
     */
    private boolean isSliding = false; // 用于标注当前是否处于滑动状态
    private int slideBitMapWidth;
    private int slideBitMapHeight;
    private int switchBitMapWidth;
    private int switchBitMapHeight;
    private int leftMar;

    public interface OnToggleStateChangedListener {
        void onToggleStateChanged(boolean status);
    }

    private OnToggleStateChangedListener mChangedListener;

    public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initBitmap();
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context) {
        this(context, null);
    }

    private void initBitmap() {
        // 初始化bitmap
        onBtnBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_switch_on);
        offBtnBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_switch_off);
        switchBitMap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_switch_bg);

        // 初始化滑动图片的宽高
        slideBitMapWidth = onBtnBitmap.getWidth();
        slideBitMapHeight = onBtnBitmap.getHeight();

        // 初始化开关图片的高度
        switchBitMapWidth = switchBitMap.getWidth();
        switchBitMapHeight = switchBitMap.getHeight();

        // 初始化左边distance
        leftMar = (switchBitMapWidth - slideBitMapWidth) / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measure specs are ignored, so the view is always exactly the background bitmap's
        // size.
        setMeasuredDimension(switchBitMapWidth, switchBitMapHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // 画背景
        canvas.drawBitmap(switchBitMap, 0, 0, null);

        if (isSliding) {
            // 正在滑动中...
            int distance = currentY - slideBitMapHeight / 2;
            if (distance < dip2px(padingTop)) {
                distance = dip2px(padingTop);
            } else if (distance > switchBitMapHeight - slideBitMapHeight - dip2px(padingBottom)) {
                distance = switchBitMapHeight - slideBitMapHeight - dip2px(padingBottom);
            }
            // 画滑动图片
            canvas.drawBitmap(onBtnBitmap, leftMar, distance, null);

        } else {
            // 没在滑动,画上次的滑动图片位置
            if (currentState) {
                canvas.drawBitmap(onBtnBitmap, leftMar, dip2px(padingTop), null);
            } else {
                int offY = switchBitMapHeight - slideBitMapHeight - dip2px(padingBottom);
                canvas.drawBitmap(offBtnBitmap, leftMar, offY, null);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The action is not masked, so multi-pointer actions match no case and only trigger the
        // redraw below.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isSliding = true;
                currentY = (int) event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                currentY = (int) event.getY();
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isSliding = false;
                // Example: a 300 px background puts the boundary at 150, so a release at y 120
                // turns the switch on.
                int center = switchBitMapHeight / 2;
                boolean newState = false;
                if (currentY < center) {
                    // 开
                    newState = true;
                } else {
                    // 关
                    newState = false;
                }
                if (newState != currentState) {
                    // 通知状态改变
                    if (mChangedListener != null) {
                        mChangedListener.onToggleStateChanged(newState);
                    }
                }
                // Assigned even when unchanged; the listener has already been called at this
                // point.
                currentState = newState;
                break;
        }
        // Redraws on every event so the knob tracks the finger.
        invalidate();
        return true;
    }

    public OnToggleStateChangedListener getmChangedListener() {
        return mChangedListener;
    }

    public void setmChangedListener(OnToggleStateChangedListener mChangedListener) {
        this.mChangedListener = mChangedListener;
    }

    public boolean isToggleState() {
        return currentState;
    }

    /**
     * Does not notify the listener and does not request a redraw.
     */
    public void setToggleState(boolean currentState) {
        this.currentState = currentState;
    }

    /**
     * 根据手机分辨率从dp转成px
     */
    public int dip2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to nearest: 8 dp at density 1.5 gives 12.5, then 12 after truncation.
        return (int) (dpValue * scale + 0.5f);
    }
}
