/*
 * Draws a full grey ring with a colored arc on top, running clockwise from twelve o'clock and
 * sweeping progress / max of 360 degrees. The setters are synchronized, the fields are volatile,
 * and redraws are requested through postInvalidate, so max and progress can be set from a non-UI
 * thread.
 */
package com.obleto.maji.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条：录音回放时绕着录音按钮走一圈。max 和 progress 可在任意线程设置。
 */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int roundColor = Color.parseColor("#DDDDDD");
    private int progressColor = Color.parseColor("#F25A4D");
    private float roundWidth;
    private volatile int max = 100;
    private volatile int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stroke width of 3 dp.
        roundWidth = 3 * context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
        postInvalidate();
    }

    public synchronized int getProgress() {
        return progress;
    }

    /** 进度超出 max 时按 max 画。 */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Clamped against max as it stands at call time; a later smaller setMax leaves the stored
        // progress unchanged.
        this.progress = Math.min(progress, max);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = roundWidth / 2;
        // Inset by half the stroke, so the whole ring stays inside the view's bounds.
        oval.set(half, half, getWidth() - half, getHeight() - half);
        paint.setStrokeWidth(roundWidth);
        paint.setColor(roundColor);
        canvas.drawArc(oval, 0, 360, false, paint);
        // A max of 0 skips the arc and avoids dividing by zero. For example, a progress of 25 out
        // of 100 sweeps 90 degrees.
        if (max > 0 && progress > 0) {
            paint.setColor(progressColor);
            canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
        }
    }
}
