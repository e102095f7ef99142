/*
 * Touches are hit-tested with pointAt and added to selected through select. On release,
 * finishInput turns selected into a digit code and calls the callback. onSizeChanged computes the
 * grid geometry that hit tests and drawing share. clearDrawlineState resets the pattern at once or
 * after a delay, and during the delay wrong freezes input.
 */
package com.obleto.maji.widget.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码的绘制层：画出 3x3 的九个点，跟随手指连线。
 * 点按行编号 1-9，一次手势的密码是经过的点的编号依次相连（如 "1236"）。
 * 划过两点正中的点时，该点也被连上。
 */
public class GestureDrawline extends View {

    public interface GestureCallBack {
        /** 设置模式下，一次手势画完 */
        void onGestureCodeInput(String inputCode);

        /** 验证模式下，手势与密码一致 */
        void checkedSuccess();

        /** 验证模式下，手势与密码不一致 */
        void checkedFail();
    }

    private static final int COLOR_NORMAL = Color.parseColor("#CCCCCC");
    private static final int COLOR_SELECTED = Color.parseColor("#E63B3B");
    private static final int COLOR_WRONG = Color.parseColor("#8B0A1A");

    private final boolean isVerify;
    private final String passWord;
    private final GestureCallBack callBack;
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** 已连上的点（0-8） */
    private final List<Integer> selected = new ArrayList<Integer>();
    /**
     * Set by onSizeChanged: cell is a third of the shorter side, and the offsets center the square
     * grid. They stay zero until the first size change, which onTouchEvent and onDraw check.
     */
    private float cell, offsetX, offsetY;
    private float fingerX, fingerY;
    private boolean drawing;
    /** 错误状态下保留连线，清除之前不接受新的手势 */
    private boolean wrong;

    /**
     * Kept as one instance so that removeCallbacks can cancel a pending delayed clear.
     */
    private final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            clear();
        }
    };

    public GestureDrawline(Context context, boolean isVerify, String passWord, GestureCallBack callBack) {
        super(context);
        this.isVerify = isVerify;
        this.passWord = passWord;
        this.callBack = callBack;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For a 900x1200 view: side 900, cell 300, offsetX 0, offsetY 150, line width 25.
        float side = Math.min(w, h);
        cell = side / 3f;
        offsetX = (w - side) / 2f;
        offsetY = (h - side) / 2f;
        linePaint.setStrokeWidth(cell / 12f);
    }

    private float centerX(int point) {
        // The column is point % 3 and the row is point / 3; in the example above, point 5 is
        // centered at (750, 600).
        return offsetX + cell * (point % 3 + 0.5f);
    }

    private float centerY(int point) {
        return offsetY + cell * (point / 3 + 0.5f);
    }

    /** 手指所在的点，不在任何点上时为 -1 */
    private int pointAt(float x, float y) {
        for (int i = 0; i < 9; i++) {
            float dx = x - centerX(i);
            float dy = y - centerY(i);
            // The hit radius is 0.35 of a cell; centers are one cell apart, so hit circles never
            // overlap and at most one point matches.
            if (dx * dx + dy * dy <= cell * cell * 0.35f * 0.35f) {
                return i;
            }
        }
        return -1;
    }

    private void select(int point) {
        // Misses (-1) and points already connected are ignored, so each point appears at most
        // once.
        if (point < 0 || selected.contains(point)) {
            return;
        }
        if (!selected.isEmpty()) {
            int last = selected.get(selected.size() - 1);
            // 两点正中间的点（同一行、列或对角线上隔一个）
            if ((last + point) % 2 == 0 && Math.abs(last % 3 - point % 3) != 1
                    && Math.abs(last / 3 - point / 3) != 1) {
                // An even sum with no one-column or one-row gap means the two points are two apart
                // in a line: 0 and 8 give middle 4, and 0 and 2 give 1, while 0 and 4 are skipped.
                int middle = (last + point) / 2;
                if (!selected.contains(middle)) {
                    selected.add(middle);
                }
            }
        }
        selected.add(point);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While an error pattern is held, or before the grid has a size, touches are swallowed
        // without effect.
        if (wrong || cell == 0) {
            return true;
        }
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                selected.clear();
                drawing = true;
                select(pointAt(fingerX, fingerY));
                break;
            case MotionEvent.ACTION_MOVE:
                select(pointAt(fingerX, fingerY));
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                // A release that never touched a point reports nothing.
                if (!selected.isEmpty()) {
                    finishInput();
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void finishInput() {
        StringBuilder code = new StringBuilder();
        for (int point : selected) {
            // Points are stored 0-8 but coded 1-9, so [0, 1, 2, 5] becomes "1236".
            code.append(point + 1);
        }
        if (isVerify) {
            if (code.toString().equals(passWord)) {
                callBack.checkedSuccess();
            } else {
                callBack.checkedFail();
            }
        } else {
            callBack.onGestureCodeInput(code.toString());
        }
    }

    /**
     * 清除连线：delayTime 为 0 时立即清除；否则连线以错误颜色保留 delayTime 毫秒后清除
     */
    public void clearDrawlineState(long delayTime) {
        // Cancels any pending clear first, so an earlier delay can't wipe a newer state.
        removeCallbacks(clearRunnable);
        if (delayTime > 0) {
            // wrong both recolors the pattern and blocks touches until clear runs.
            wrong = true;
            invalidate();
            postDelayed(clearRunnable, delayTime);
        } else {
            clear();
        }
    }

    private void clear() {
        wrong = false;
        drawing = false;
        selected.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cell == 0) {
            return;
        }
        int lineColor = wrong ? COLOR_WRONG : COLOR_SELECTED;
        linePaint.setColor(lineColor);
        for (int i = 1; i < selected.size(); i++) {
            int from = selected.get(i - 1);
            int to = selected.get(i);
            canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), linePaint);
        }
        if (drawing && !selected.isEmpty()) {
            int last = selected.get(selected.size() - 1);
            // Rubber-band segment from the last point to the finger, drawn only while the finger
            // is down.
            canvas.drawLine(centerX(last), centerY(last), fingerX, fingerY, linePaint);
        }
        for (int i = 0; i < 9; i++) {
            boolean on = selected.contains(i);
            pointPaint.setStyle(Paint.Style.STROKE);
            pointPaint.setStrokeWidth(cell / 30f);
            pointPaint.setColor(on ? lineColor : COLOR_NORMAL);
            canvas.drawCircle(centerX(i), centerY(i), cell * 0.3f, pointPaint);
            if (on) {
                pointPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(centerX(i), centerY(i), cell * 0.1f, pointPaint);
            }
        }
    }
}
