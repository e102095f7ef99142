/*
 * Custom View that draws a pie chart inside the largest square centered in its bounds. setCakeData
 * swaps the list and requests a redraw. onDraw sums the non-negative percent values and draws each
 * positive entry clockwise, one slice after another, starting at the top.
 */
package com.obleto.maji.ui.ask;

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
 * 饼图：按 CakeViewModel 的 percent 在总和中所占比例画扇形（percent 可以是人数，不必是百分比），
 * 总和为 0 时画一个灰色空圆。
 */
public class CakeView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private List<CakeViewModel> cakeData = new ArrayList<>();

    public CakeView(Context context) {
        super(context);
    }

    public CakeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CakeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCakeData(List<CakeViewModel> cakeData) {
        // null becomes an empty list, so onDraw can iterate without a check and falls into the
        // empty-circle case.
        this.cakeData = cakeData == null ? new ArrayList<CakeViewModel>() : cakeData;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        oval.set(left, top, left + size, top + size);
        int total = 0;
        for (CakeViewModel model : cakeData) {
            // Negative values count as 0 here, which matches the skip in the drawing loop, so the
            // slices still add up to the full circle.
            total += Math.max(model.percent, 0);
        }
        paint.setStyle(Paint.Style.FILL);
        if (total == 0) {
            paint.setColor(Color.parseColor("#E5E5E5"));
            canvas.drawOval(oval, paint);
            return;
        }
        // In drawArc, -90 degrees is the top of the circle.
        float start = -90;
        for (CakeViewModel model : cakeData) {
            if (model.percent <= 0) {
                continue;
            }
            // Values 3 and 1 give a total of 4 and sweeps of 270 and 90 degrees; the float math
            // keeps small shares from rounding to 0.
            float sweep = 360f * model.percent / total;
            paint.setColor(model.color);
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
    }
}
