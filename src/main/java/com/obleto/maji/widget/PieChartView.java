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
 * 仓位环形图：每块按 value 在总和中所占比例画一段圆环，块之间留 distanceAngel 度的空隙，
 * 够宽的块在环上写出它的 marker（如 "40.0%"）。
 */
public class PieChartView extends View {

    /** 一块：数值、颜色、标注文字。 */
    public static class PieceDataHolder {
        private final float value;
        private final int color;
        private final String marker;

        public PieceDataHolder(float value, int color, String marker) {
            this.value = value;
            this.color = color;
            this.marker = marker;
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private List<PieceDataHolder> data = new ArrayList<>();
    private float distanceAngel = 1.0f;

    public PieChartView(Context context) {
        this(context, null);
    }

    public PieChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /** 块与块之间空出的角度。 */
    public void setDistanceAngel(float distanceAngel) {
        this.distanceAngel = distanceAngel;
        invalidate();
    }

    public void setData(List<PieceDataHolder> data) {
        this.data = data == null ? new ArrayList<PieceDataHolder>() : data;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = 0;
        for (PieceDataHolder piece : data) {
            total += Math.max(piece.value, 0);
        }
        if (total <= 0) {
            return;
        }
        float size = Math.min(getWidth(), getHeight());
        float ring = size / 5;
        float left = (getWidth() - size) / 2 + ring / 2;
        float top = (getHeight() - size) / 2 + ring / 2;
        oval.set(left, top, left + size - ring, top + size - ring);
        paint.setStrokeWidth(ring);
        float radius = (size - ring) / 2;
        float start = -90;
        for (PieceDataHolder piece : data) {
            if (piece.value <= 0) {
                continue;
            }
            float sweep = 360f * piece.value / total;
            float drawn = Math.max(sweep - distanceAngel, 0.5f);
            paint.setColor(piece.color);
            canvas.drawArc(oval, start + distanceAngel / 2, drawn, false, paint);
            if (piece.marker != null && sweep >= 30) {
                double middle = Math.toRadians(start + sweep / 2);
                float x = oval.centerX() + (float) (radius * Math.cos(middle));
                float y = oval.centerY() + (float) (radius * Math.sin(middle)) - (textPaint.ascent() + textPaint.descent()) / 2;
                canvas.drawText(piece.marker, x, y, textPaint);
            }
            start += sweep;
        }
    }
}
