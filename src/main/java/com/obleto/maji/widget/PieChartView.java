/*
 * onDraw adds up the positive values, sizes a ring to the smaller padded side, and draws one arc
 * per positive piece, clockwise from twelve o'clock. Each arc's sweep is proportional to its
 * value, out of whatever angle remains after the gaps. Pieces with zero or negative values count
 * neither toward the total nor the drawing. setData replaces the pieces and redraws. A piece's
 * label is drawn centered on the ring's midline when its arc is wide enough.
 */
package com.obleto.maji.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 持仓分布的饼状图：每块按数值占整圆的比例画成一段环，块与块之间留 distanceAngel 度的空隙，
 * 比例文字画在该段的中间
 */
public class PieChartView extends View {

    /** 一块的数值、颜色和显示的比例文字 */
    public static class PieceDataHolder {
        private final float value;
        private final int color;
        private final String label;

        public PieceDataHolder(float value, int color, String label) {
            this.value = value;
            this.color = color;
            this.label = label;
        }
    }

    private final List<PieceDataHolder> mPieces = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    /**
     * Default gap of 2 degrees between pieces.
     */
    private float mDistanceAngel = 2.0f;

    public PieChartView(Context context) {
        this(context, null);
    }

    public PieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // Label size of 11 sp, scaled by the user's font setting.
        mTextPaint.setTextSize(11 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /** 块与块之间空隙的角度（度），只有一块时传 0 让它画满整圆 */
    public void setDistanceAngel(float distanceAngel) {
        // Negative gaps are clamped to 0.
        mDistanceAngel = Math.max(0, distanceAngel);
        invalidate();
    }

    public void setData(List<PieceDataHolder> pieces) {
        mPieces.clear();
        if (pieces != null) {
            // The caller's list is copied into mPieces, so later changes to that list do not alter
            // the chart.
            mPieces.addAll(pieces);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = 0;
        for (PieceDataHolder piece : mPieces) {
            total += Math.max(0, piece.value);
        }
        // Nothing is drawn when the list is empty or no value is positive.
        if (total <= 0) {
            return;
        }
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // The ring is one fifth of the side thick, and the radius points to the middle of the
        // stroke, so the outer edge lands at size / 2. For example, a side of 200 gives a ring of
        // 40 and a radius of 80, with the outer edge at 100.
        float ring = size / 5;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float radius = (size - ring) / 2;
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        mPaint.setStrokeWidth(ring);
        int shown = 0;
        for (PieceDataHolder piece : mPieces) {
            if (piece.value > 0) {
                shown++;
            }
        }
        // With a single positive piece, the gap is dropped and the arc closes the full circle,
        // whatever mDistanceAngel is.
        float gap = shown > 1 ? mDistanceAngel : 0;
        // For example, 3 pieces with a 2-degree gap share 354 degrees; values 1, 2 and 3 sweep 59,
        // 118 and 177 degrees.
        float free = 360 - gap * shown;
        float start = -90;
        for (PieceDataHolder piece : mPieces) {
            if (piece.value <= 0) {
                continue;
            }
            float sweep = free * piece.value / total;
            mPaint.setColor(piece.color);
            // Each arc is shifted by half a gap, so the gaps fall evenly between arcs.
            canvas.drawArc(mOval, start + gap / 2, sweep, false, mPaint);
            // Labels are skipped for arcs under 18 degrees, one twentieth of the circle.
            if (piece.label != null && sweep >= 18) {
                double middle = Math.toRadians(start + gap / 2 + sweep / 2);
                float tx = cx + (float) (radius * Math.cos(middle));
                // Subtracting the average of ascent and descent centers the text vertically on the
                // ring point.
                float ty = cy + (float) (radius * Math.sin(middle)) - (mTextPaint.ascent() + mTextPaint.descent()) / 2;
                canvas.drawText(piece.label, tx, ty, mTextPaint);
            }
            // The next arc starts after this sweep plus one gap.
            start += sweep + gap;
        }
    }
}
