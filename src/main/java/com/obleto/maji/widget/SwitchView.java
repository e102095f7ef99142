/*
 * Draws a pill-shaped on/off switch and keeps one on/off flag. Only toggleSwitch changes that
 * flag, and it redraws so that onDraw picks up the new color and knob position. A click either
 * flips the flag directly, or only reports the requested direction so that a listener can accept
 * it through toggleSwitch.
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
 * 开关控件。设置了 OnStateChangedListener 时，点击只通知监听者（关着时 toggleToOn，开着时
 * toggleToOff），由监听者调用 toggleSwitch 决定最终状态；没有监听者时点击直接切换。
 */
public class SwitchView extends View {

    public interface OnStateChangedListener {
        void toggleToOn(View view);

        void toggleToOff(View view);
    }

    private static final int COLOR_ON = Color.parseColor("#4CD964");
    private static final int COLOR_OFF = Color.parseColor("#DDDDDD");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * This is the only drawn state. onDraw and performClick read it, and only toggleSwitch writes
     * it.
     */
    private boolean opened;
    private OnStateChangedListener listener;

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * 设置开关状态
     */
    public void toggleSwitch(boolean open) {
        opened = open;
        invalidate();
    }

    /**
     * With a listener set, opened is left untouched, so the switch stays put until someone calls
     * toggleSwitch. super.performClick still runs, so any OnClickListener also fires.
     */
    @Override
    public boolean performClick() {
        if (listener == null) {
            toggleSwitch(!opened);
        } else if (opened) {
            listener.toggleToOff(this);
        } else {
            listener.toggleToOn(this);
        }
        return super.performClick();
    }

    /**
     * Asks for 52x32 dp, e.g. 156x96 px at density 3; resolveSize lets an exact or at-most parent
     * spec override that.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (32 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        float w = getWidth();
        rect.set(0, 0, w, h);
        paint.setColor(opened ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // The knob's radius is a fifteenth of the height smaller than the track's end radius: for
        // h = 96 that is 48 - 6.4 = 41.6 px.
        canvas.drawCircle(opened ? w - h / 2 : h / 2, h / 2, h / 2 - h / 15, paint);
    }
}
