/*
 * A RelativeLayout that draws expanding, fading red circles behind its children.
 * startRippleAnimation runs an endless 0-to-1 ValueAnimator whose updates store the progress and
 * invalidate the view. onDraw turns that progress into three ring radii and alphas. The animator
 * field doubles as the running flag, and stopping, including on detach, clears it.
 */
package com.obleto.maji.tools;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 面对面匹配的水波纹背景：动画运行时从中心向外扩散几圈渐隐的圆
 */
public class RippleBackground extends RelativeLayout {

    private static final int RIPPLES = 3;
    private static final int DURATION = 3000;
    private static final int COLOR = 0xFFE63B3B;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    private float mProgress;

    public RippleBackground(Context context) {
        this(context, null);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default; without this the rings would never be drawn.
        setWillNotDraw(false);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void startRippleAnimation() {
        // Prevents a second animator from running alongside the first.
        if (isRippleAnimationRunning()) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(DURATION);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void stopRippleAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            // Nulling the field marks the ripple as stopped, and invalidate then redraws the view
            // without rings.
            mAnimator = null;
        }
        invalidate();
    }

    public boolean isRippleAnimationRunning() {
        return mAnimator != null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // onDraw runs before the children are drawn, so the rings sit behind child views.
        super.onDraw(canvas);
        if (!isRippleAnimationRunning()) {
            return;
        }
        // Rings grow to half the shorter side, so they stay inside the view.
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < RIPPLES; i++) {
            // 每圈相差 1/RIPPLES 个周期，越大越淡
            float phase = (mProgress + (float) i / RIPPLES) % 1f;
            // setColor also resets alpha to the color's own FF, so it must come before setAlpha on
            // each ring.
            mPaint.setColor(COLOR);
            // Alpha peaks at 102, which is 40% of 255. At progress 0.5 the phases are 0.5, 0.83
            // and 0.17, giving alphas 51, 17 and 85.
            mPaint.setAlpha((int) (255 * (1 - phase) * 0.4f));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * phase, mPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless animator so it no longer holds and invalidates a view that has left
        // the window.
        stopRippleAnimation();
        super.onDetachedFromWindow();
    }
}
