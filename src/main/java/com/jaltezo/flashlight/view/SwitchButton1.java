/*
 * A CheckBox subclass that keeps its own checked flag and draws a background plus a knob bitmap at
 * a vertical position. The top end (mBtnOnPos) means checked and the bottom end (mBtnOffPos) means
 * unchecked. A touch drags the knob between the ends. A short tap with little movement posts a
 * click that animates toward the opposite state, and a longer drag animates toward the half the
 * knob was released in. Each animation frame moves mAnimationPosition at mVelocity until an end is
 * reached, and then setChecked runs 10 ms later. That call sets the final position and notifies
 * both listeners. mBtnPos is the logical knob y, mRealPos is the y onDraw uses, and mCurBtnPic is
 * the bitmap it draws.
 */
package com.jaltezo.flashlight.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.apptool.flashlight26.R;

/**
 * SwitchButton1是一个CheckBox
 * 只是看起来像一个开关而已
 * A CheckBox that draws its own background and knob. The knob travels vertically, with the top
 * meaning checked.
 */
public class SwitchButton1 extends CheckBox {

    /**
     * Both listeners are called from setChecked, the public one first.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeWidgetListener;
    private Paint mPaint;
    private Bitmap mBottom;
    private Bitmap mBtnOn;
    private Bitmap mBtnOff;
    private Bitmap mCurBtnPic;
    private float mBtnHeight;
    private float mBtnWidth;
    /**
     * A release within this time and within mTouchSlop on both axes counts as a tap.
     */
    private int mClickTimeout;
    private int mTouchSlop;
    private PerformClick mPerformClick;
    /**
     * Knob top y, kept between mBtnOnPos (top) and mBtnOffPos (bottom).
     */
    private float mBtnPos;
    /**
     * getRealPos returns mBtnPos unchanged, but startOnAnim writes this directly without touching
     * mBtnPos.
     */
    private float mRealPos;
    private boolean mAnimating;
    /**
     * Pixels per second; negative values move toward the top, the checked end.
     */
    private float mAnimatedVelocity;
    private float mAnimationPosition;
    private float mBtnOnPos;
    private float mBtnOffPos;
    /**
     * The knob's end position at ACTION_DOWN; a drag adds the y delta to it.
     */
    private float mBtnInitPos;
    private float mFirstDownX, mFirstDownY;
    private ViewParent mParent;
    /**
     * Set true at ACTION_DOWN when unchecked. During a move it is true when the knob is in the
     * lower half, and a drag release animates toward checked only when it is false.
     */
    private boolean mTurningOn;
    /**
     * Blocks nested listener calls while setChecked is notifying.
     */
    private boolean mBroadcasting;
    // mAlpha参数记录按钮的透明度，当View为Enabled为false时，mAlpha=127,为true时mAlpha=255。
    private final int MAX_ALPHA = 255;
    private int mAlpha = MAX_ALPHA;
    /**
     * isChecked and setChecked are overridden to use only this field.
     */
    private boolean mChecked = false;
    /**
     * In dp per second; it is multiplied by the screen density in initView.
     */
    private final float VELOCITY = 350.0f;
    private float mBgWidth, mBgHeight;
    /**
     * 按钮滑动速度
     */
    private float mVelocity;
    /**
     * 背景与按钮的x轴偏移值
     */
    private float extendedOffsetX;

    public SwitchButton1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public SwitchButton1(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.checkboxStyle);
    }

    public SwitchButton1(Context context) {
        this(context, null);
    }

    private void initView(Context context, AttributeSet attrs) {

        // 初始化paint
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);

        // 初始化resource
        Resources resources = context.getResources();

        // Sum of the platform pressed-state duration and tap timeout, in ms.
        mClickTimeout = ViewConfiguration.getPressedStateDuration() + ViewConfiguration.getTapTimeout();
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // 读取xml中用户自定义的属性值
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
        // Defaults are in px. The padding field initializers run before this and are overwritten.
        padingBottom = (int) a.getDimension(R.styleable.SwitchButton_switchPaddingBottom, 10);
        padingTop = (int) a.getDimension(R.styleable.SwitchButton_switchPaddingTop, 10);
        float width = a.getDimension(R.styleable.SwitchButton_switchWidth, 100);
        float heidth = a.getDimension(R.styleable.SwitchButton_switchHeight, 200);
        mPadingLeft = (int) a.getDimension(R.styleable.SwitchButton_switchPaddingLeft, 10);
        a.recycle();

        // 加载图片
        mBottom = BitmapFactory.decodeResource(resources, R.drawable.ic_switch_bg);
        // With the defaults, the background becomes 100 x 200 px and each knob becomes 80 x 100 px
        // (width minus twice the left padding, half the height).
        mBottom = Bitmap.createScaledBitmap(mBottom, (int) width, (int) heidth, true);
        mBtnOn = BitmapFactory.decodeResource(resources, R.drawable.ic_switch_on);
        mBtnOn = Bitmap.createScaledBitmap(mBtnOn, (int) (width - mPadingLeft * 2), (int) heidth / 2, true);
        mBtnOff = BitmapFactory.decodeResource(resources, R.drawable.ic_switch_off);
        mBtnOff = Bitmap.createScaledBitmap(mBtnOff, (int) (width - mPadingLeft * 2), (int) heidth / 2, true);
        mCurBtnPic = mBtnOff;

        // Taken from the scaled knob. With the defaults, this gives an off position of 200 - 100 -
        // 10 = 90 and an on position of 10.
        mBtnWidth = mBtnOn.getWidth();
        mBtnHeight = mBtnOn.getHeight();

        mBgWidth = mBottom.getWidth();
        mBgHeight = mBottom.getHeight();

        // 设置滑动按钮可滑动的y轴最大值
        mBtnOffPos = mBgHeight - mBtnHeight - padingBottom;
        // 设置滑动按钮可滑动的y轴最小值
        mBtnOnPos = padingTop;
        // 设置滑动按钮初始y轴值
        mBtnPos = mChecked ? mBtnOnPos : mBtnOffPos;
        // mChecked is still false here, so the knob always starts at the off end.
        mRealPos = getRealPos(mBtnPos);

        final float density = getResources().getDisplayMetrics().density;
        // Example: density 2 gives 700 px per second.
        mVelocity = (int) (VELOCITY * density + 0.5f);

        extendedOffsetX = (mBgWidth - mBtnWidth) / 2;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabled gives 255 / 2 = 127.
        mAlpha = enabled ? MAX_ALPHA : MAX_ALPHA / 2;
        super.setEnabled(enabled);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    private void setCheckedDelayed(final boolean checked) {
        // The 10 ms delay makes setChecked run after the animation step that reached an end, not
        // inside it.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setChecked(checked);
            }
        }, 10);
    }

    @Override
    public void setChecked(boolean checked) {
        // Repeating the current state does nothing, so no listener is called twice.
        if (mChecked != checked) {
            mChecked = checked;
            // 设置滑动按钮初始y轴值
            mBtnPos = checked ? mBtnOnPos : mBtnOffPos;
            // Jumps the knob straight to the end for the new state.
            mRealPos = getRealPos(mBtnPos);
            invalidate();

            // Avoid infinite recursions if setChecked() is called from a listener
            if (mBroadcasting) {
                return;
            }

            mBroadcasting = true;
            if (mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.onCheckedChanged(this, mChecked);
            }
            if (mOnCheckedChangeWidgetListener != null) {
                mOnCheckedChangeWidgetListener.onCheckedChanged(this, mChecked);
            }

            mBroadcasting = false;
        }
    }

    /**
     * Register a callback to be invoked when the checked state of this button
     * changes.
     *
     * @param listener the callback to call on checked state change
     */
    @Override
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    /**
     * Register a callback to be invoked when the checked state of this button
     * changes. This callback is used for internal purpose only.
     *
     * @param listener the callback to call on checked state change
     */
    void setOnCheckedChangeWidgetListener(CompoundButton.OnCheckedChangeListener listener) {
        // Package-private, so only code in this package can set the second listener.
        mOnCheckedChangeWidgetListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        // Deltas are taken from the first down point. They are computed before the switch, so on
        // ACTION_DOWN they still use the previous gesture's start, and that case does not read
        // them.
        float deltaX = Math.abs(x - mFirstDownX);
        float deltaY = Math.abs(y - mFirstDownY);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Stops the parent, such as a scroll container, from taking over the gesture.
                attemptClaimDrag();

                mFirstDownX = x;
                mFirstDownY = y;
                mBtnInitPos = mChecked ? mBtnOnPos : mBtnOffPos;
                mTurningOn = !mChecked;

                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Vertical drag
                mBtnPos = mBtnInitPos + event.getY() - mFirstDownY;
                if (mBtnPos >= mBtnOffPos) {
                    mBtnPos = mBtnOffPos;
                }
                if (mBtnPos <= mBtnOnPos) {
                    mBtnPos = mBtnOnPos;
                }
                // Example: on 10 and off 90 give a midpoint of 50. A knob at 60 sets mTurningOn
                // and draws mBtnOff.
                mTurningOn = mBtnPos > mBtnOnPos + (mBtnOffPos - mBtnOnPos) / 2;
                mCurBtnPic = mTurningOn ? mBtnOff : mBtnOn;
                mRealPos = getRealPos(mBtnPos);

                break;
            }

            case MotionEvent.ACTION_UP: {
                float time = event.getEventTime() - event.getDownTime();
                // A tap: small movement and a quick release.
                if (deltaY < mTouchSlop && deltaX < mTouchSlop && time < mClickTimeout) {
                    mCurBtnPic = mChecked ? mBtnOff : mBtnOn;
                    if (mPerformClick == null) {
                        mPerformClick = new PerformClick();
                    }

                    // If posting fails, the click runs immediately instead.
                    if (!post(mPerformClick)) {
                        performClick();
                    }
                } else {
                    // The animation goes toward checked when the knob was released in the upper
                    // half.
                    mCurBtnPic = mTurningOn ? mBtnOff : mBtnOn;
                    startAnimation(!mTurningOn);
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                // The knob goes back to the end of the current state.
                mCurBtnPic = mChecked ? mBtnOn : mBtnOff;
                // Returns without animation and without changing the checked state.
                moveView(mChecked ? mBtnOnPos : mBtnOffPos);
                break;
            }
        }

        invalidate();

        // When disabled, the ACTION_DOWN still runs the code above, but returning false means the
        // view receives no later events of that gesture.
        return isEnabled();
    }

    @Override
    public boolean performClick() {
        // Animates toward the opposite state; mChecked changes only once the animation reaches an
        // end.
        startAnimation(!mChecked);
        return true;
    }

    private void attemptClaimDrag() {
        mParent = getParent();
        if (mParent != null) {
            mParent.requestDisallowInterceptTouchEvent(true);
        }
    }

    private float getRealPos(float btnPos) {
        // Identity mapping; mRealPos and mBtnPos are equal except during startOnAnim.
        return btnPos;
    }

    /**
     * These initializers run before the constructor calls initView, which overwrites all three.
     */
    private int mPadingLeft = 0;
    private int padingTop = 8;
    private int padingBottom = 3;

    /**
     * Animates only the drawn y from the off end to the on end over 700 ms with an accelerating
     * curve. mBtnPos, mChecked and the listeners are untouched, and the animator listener's
     * callbacks are empty.
     */
    public void startOnAnim() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(mBtnOffPos, mBtnOnPos);
        valueAnimator.setDuration(700);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRealPos = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        valueAnimator.setInterpolator(new AccelerateInterpolator());
        valueAnimator.start();
    }

    /**
     * Changes only the knob bitmap; the knob position and mChecked stay as they are.
     */
    public void setLightAction(boolean isOpen) {

        mCurBtnPic = isOpen ? mBtnOn : mBtnOff;
        invalidate();

    }

    @Override
    protected void onDraw(Canvas canvas) {

        canvas.drawBitmap(mBottom, 0, 0, mPaint);
        // Draws at mRealPos, so any writer of mRealPos must call invalidate for the change to
        // show.
        canvas.drawBitmap(mCurBtnPic, extendedOffsetX, mRealPos, mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view is always the scaled background's size, whatever the parent asks for.
        setMeasuredDimension((int)mBgWidth, (int)mBgHeight);
    }

    public void startAnimation(boolean turnOn) {
        boolean running = mAnimating;
        mAnimating = true;
        mAnimatedVelocity = turnOn ? -mVelocity : mVelocity;
        // The animation starts from wherever the knob currently is, including mid-drag.
        mAnimationPosition = mBtnPos;
        // The first step runs synchronously. Later steps are requested through
        // FrameAnimationController. A running loop takes the new direction instead.
        if (!running) {
            new SwitchAnimation().run();
        }
    }

    /**
     * Called back by the animation system.
     */
    private final class SwitchAnimation implements Runnable {
        @Override
        public void run() {
            // Once stopAnimation clears mAnimating, the next frame does nothing and no further
            // frame is requested.
            if (mAnimating) {
                doAnimation();
                FrameAnimationController.requestAnimationFrame(this);
            }
        }
    }

    private void stopAnimation() {
        mAnimating = false;
    }

    private void doAnimation() {
        // Step per frame is velocity times frame duration in ms divided by 1000; 700 px per second
        // over a 16 ms frame moves 11.2 px.
        mAnimationPosition += mAnimatedVelocity * FrameAnimationController.ANIMATION_FRAME_DURATION / 1000;
        // Reaching either end clamps the position, stops the loop and schedules the matching
        // checked state.
        if (mAnimationPosition <= mBtnOnPos) {
            stopAnimation();
            mAnimationPosition = mBtnOnPos;
            setCheckedDelayed(true);
        } else if (mAnimationPosition >= mBtnOffPos) {
            stopAnimation();
            mAnimationPosition = mBtnOffPos;
            setCheckedDelayed(false);
        }
        moveView(mAnimationPosition);
    }

    private void moveView(float position) {
        // Keeps the logical and drawn positions in step.
        mBtnPos = position;
        mRealPos = getRealPos(mBtnPos);
        invalidate();
    }

    private final class PerformClick implements Runnable {
        @Override
        public void run() {
            // Posted from onTouchEvent so the click runs after the current touch event has been
            // handled.
            performClick();
        }
    }

    /**
     * 根据手机分辨率从dp转成px
     */
    public int dip2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to nearest: 3 dp at density 1.5 gives 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
