/*
 * Draws a stock's money flow by order size as a custom View: a ring of inflow and outflow arcs, a
 * legend with percentages on each side of the ring, and a bar chart of net flow below it.
 * setMoneyFlowData copies in/out amounts from two parallel JSON arrays into reusable FundFLow
 * entries keyed by category code. It then recomputes the combined total and requests a redraw.
 * onDraw lays out the ring from a fixed height and calls drawCircle, drawText and drawBarChar,
 * each of which reads mDatas and mTotal. Both entry points are synchronized on the view, so data
 * replaced from another thread is not read in the middle of a draw.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWResUtil;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 个股资金流向逻辑
 */
public class QiiStockMoneyFlowWidget extends View {

    /**
     * Static, so every instance shares this formatter and the rounding mode set in formatPercent.
     */
    private static DecimalFormat df = new DecimalFormat("0%");
    /**
     * Fixed top-to-bottom order of the legend rows; each key must match a key of mFundFLowMap.
     */
    private String[] mKeys = new String[] { "super", "large", "medium", "little" };

    private Paint mPaint;
    private RectF mRectF;
    private HashMap<String, FundFLow> mFundFLowMap;
    /**
     * Entries actually received in the last setMoneyFlowData call, in the order of the fields
     * array; the ring and the bars follow this order, not mKeys.
     */
    private ArrayList<FundFLow> mDatas;
    private int mStrokeWidth;
    private int mTextSize;
    private int mPrecentWidth;
    private int mLabelWidth;
    private int mMargin;
    private int mTextHeight;
    private int mTotalHeight;
    private float mTotal;
    private int mBarHeight;
    private float mTextStrokeWidth;
    private Stock mStock;
    private int mCircleHeight;


    /**
     * One order-size category: its label, its inflow and outflow colors, and the latest amounts.
     * Instances live in mFundFLowMap and are overwritten in place on each update.
     */
    static class FundFLow {

        public FundFLow(String name, int inColor, int outColor) {
            this.name = name;
            this.inColor = inColor;
            this.outColor = outColor;
        }

        public String name;
        public boolean enable;
        public int inColor;
        public int outColor;
        public float inMoney;
        public float outMoney;
    }

    public QiiStockMoneyFlowWidget(Context context) {
        this(context, null);
    }

    public QiiStockMoneyFlowWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPaint = new Paint();
        mRectF = new RectF();
        mTextSize = getResources().getDimensionPixelSize(QWResUtil.getDimensionId(getContext(), "font_size_10"));
        mMargin = getResources().getDimensionPixelSize(
                QWResUtil.getDimensionId(getContext(), "hlsdb_activity_horizontal_margin"));
        mPaint.setTextSize(mTextSize);
        // Column widths are measured once from sample strings, so the legend reserves room for the
        // widest percent and label at the base text size.
        mPrecentWidth = getTextWidth(mPaint, "00.0%");
        mLabelWidth = getTextWidth(mPaint, "超大流入:");
        mDatas = new ArrayList<>(4);
        mTextStrokeWidth = getResources().getDimension(
                QWResUtil.getDimensionId(getContext(), "hlsdb_trend_line_width"));
        mTextHeight = getTextHeight(mPaint);
        mTotalHeight = QWResUtil.dip2px(context, TOTAL_HEIGHT);
        mCircleHeight = QWResUtil.dip2px(context, CIRCLE_HEIGHT);
        mBarHeight = QWResUtil.dip2px(context, BAR_HEIGHT);

        // 创建 资金流向变量 Fields 每一个Fields 对应 一个 独立2个 颜色
        initFundDataObject();
    }

    /**
     * Sums inflow plus outflow over all received entries, so every share computed from mTotal is a
     * share of all money moved. This is why the inflow and outflow arcs together fill 360 degrees:
     * with in 600 and out 400, the total is 1000, giving 216 degrees clockwise and 144 degrees
     * anticlockwise.
     */
    private void calculate() {
        mTotal = 0;
        for (int mDatasLength = mDatas.size(), i = 0; i < mDatasLength; i++) {
            FundFLow fundFLow = mDatas.get(i);
            mTotal += fundFLow.inMoney + fundFLow.outMoney;
        }
    }

    /**
     * 创建 资金流向变量 Fields 每一个Fields 对应 一个 独立2个 颜色
     */
    void initFundDataObject() {
        mFundFLowMap = new HashMap<>();
        FundFLow littleCell = new FundFLow("小单", COLOR_LITTLE_IN, COLOR_LITTLE_OUT);
        mFundFLowMap.put("little", littleCell);

        FundFLow mediuCell = new FundFLow("中单", COLOR_MEDIUM_IN, COLOR_MEDIUM_OUT);
        mFundFLowMap.put("medium", mediuCell);

        FundFLow largeCell = new FundFLow("大单", COLOR_LARGE_IN, COLOR_LARGE_OUT);
        mFundFLowMap.put("large", largeCell);

        FundFLow superCell = new FundFLow("超大", COLOR_SUPER_IN, COLOR_SUPER_OUT);
        mFundFLowMap.put("super", superCell);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int width = getWidth();
        final int height = getHeight();

        if (width == 0 || height == 0) {
            return;
        }

        // The ring is sized from the fixed mCircleHeight, not from the view height, so it keeps
        // the same size however tall the view is.
        mesureChart(width, mCircleHeight);

        drawCircle(canvas);

        drawText(canvas);

        // The bar area sits three text heights below the ring, inset by a tenth of the width on
        // each side, and leaves three text heights at the bottom for the category labels.
        int margin = width / 10;
        drawBarChar(canvas,
                new RectF(margin + mTextStrokeWidth, mRectF.bottom + mTextHeight * 3, width - margin - mTextStrokeWidth,
                        height - mTextHeight * 3));
    }

    private void drawBarChar(Canvas canvas, RectF rect) {

        // outLiked becomes the largest positive net flow and outDished the largest negative net
        // flow in magnitude; nets above -0.001 count as positive.
        double outLiked = 0;
        double outDished = 0;
        for (int i = 0; i < mDatas.size(); i++) {

            FundFLow ff = mDatas.get(i);
            double n = ff.inMoney - ff.outMoney;
            if (n <= -0.001)
                outDished = Math.max(outDished, Math.abs(n));
            else
                outLiked = Math.max(outLiked, n);
        }

        float fontHeight = getTextHeight(mPaint);
        float rheight = rect.bottom - rect.top;
        // The baseline splits the height in the ratio of those two extremes. For example, largest
        // inflow 300, largest outflow 100 and a height of 200 give a scale of 0.75, so the
        // baseline sits 150 px down. A net of 300 then draws 150 px upward, and -100 draws 50 px
        // downward.
        double scale = outLiked / (outLiked + outDished);
        float mid = (float) (rheight * scale);
        // Keeps at least one text height above the baseline for value labels.
        if (mid < fontHeight)
            mid = fontHeight;
        mid += rect.top;

        // Four equal slots, each bar centred in its slot; the loop runs from the last entry to the
        // first, so the last received category is drawn leftmost.
        int space = (int) ((rect.right - rect.left) / 4);
        float xp = rect.left + space / 2;
        float por = rect.top + mid;
        int len = mDatas.size();

        mPaint.setTextAlign(Align.CENTER);
        for (int i = len - 1; i >= 0; i--) {

            FundFLow ff = mDatas.get(i);
            double n = ff.inMoney - ff.outMoney;

            float h = (float) (n / (outLiked + outDished) * rheight);

            mPaint.setColor(COLOR_TEXT);
            canvas.drawText(String.format("净%s", ff.name), xp, rect.bottom + fontHeight * 2, mPaint);

            // The value label goes on the side of the baseline opposite its bar: above it for a
            // net flow at or below zero, below it for a positive one.
            if (n < 0.001) {
                mPaint.setColor(QWColorUtils.COLOR_GREEN);
                canvas.drawText(QWFormatUtils.formatBigNumber(n), xp, mid - fontHeight, mPaint);
            } else {
                mPaint.setColor(QWColorUtils.COLOR_RED);
                canvas.drawText(QWFormatUtils.formatBigNumber(n), xp, mid + fontHeight * 2, mPaint);
            }

            mPaint.setStrokeWidth(mStrokeWidth);
            canvas.drawLine(xp, mid, xp, mid - h, mPaint);

            xp += space;
        }

        mPaint.setStrokeWidth(mTextStrokeWidth);
        mPaint.setColor(COLOR_TEXT);

        // When every net flow is zero, the scale is 0/0 and mid is NaN, so the baseline falls back
        // to the middle of the area.
        if (Double.isNaN(mid))
            mid = (rect.top + rect.bottom) / 2;
        canvas.drawLine(rect.left, mid, rect.right, mid, mPaint);

    }

    /**
     * Measures only the first character of the sample, so the height is that of a single digit
     * glyph.
     */
    private int getTextHeight(Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds("123", 0, 1, rect);
        return Math.abs(rect.bottom - rect.top);
    }

    private int getTextWidth(Paint paint, String text) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.right - rect.left;
    }

    /**
     * Empty for a negligible amount or when there is no total. Otherwise it rounds half up to a
     * whole percent: 125 of 1000 gives 13%.
     */
    String formatPercent(double n) {

        if (n < 0.001 || mTotal < 0.001)
            return "";

        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(n / mTotal);
    }

    private void drawText(Canvas canvas) {
        mPaint.setStrokeWidth(mTextStrokeWidth);
        mPaint.setStyle(Style.FILL);

        mPaint.setTextAlign(Align.RIGHT);
        // Left legend: the percent is right-aligned against a point 6 px beyond the ring's outer
        // edge, the label ends one percent-width further left, and a square one text-height wide
        // is drawn a margin to the left of the label. Rows are spaced by a quarter of the ring
        // height.
        float lefter = mRectF.left - mStrokeWidth / 2 - 6;
        float top = (mRectF.bottom - mRectF.top) / 4;
        int height = getTextHeight(mPaint);
        float cy = top;
        float top0 = lefter - mPrecentWidth - mLabelWidth - mMargin - height;
        float bottom = lefter - mPrecentWidth - mLabelWidth - mMargin;
        for (int i = 0; i < mKeys.length; i++) {
            FundFLow ff = mFundFLowMap.get(mKeys[i]);
            mPaint.setColor(COLOR_TEXT);
            canvas.drawText(formatPercent(ff.outMoney), lefter, cy, mPaint);
            canvas.drawText(String.format("%s流出: ", ff.name), lefter - mPrecentWidth, cy, mPaint);
            float bt = cy;
            float bt0 = cy - height;
            mPaint.setColor(ff.outColor);
            canvas.drawRect(top0, bt0, bottom, bt, mPaint);
            cy += top;
        }

        top = (mRectF.bottom - mRectF.top) / 4;
        cy = top;
        // Right legend mirrors the left one: the square starts 6 px outside the ring, the label
        // follows a margin after it, and the percent starts one label width plus 2 px further
        // right.
        top0 = lefter = mRectF.right + mStrokeWidth / 2 + 6;
        bottom = lefter + height;
        mPaint.setTextAlign(Align.LEFT);
        for (int i = 0; i < mKeys.length; i++) {
            FundFLow ff = mFundFLowMap.get(mKeys[i]);
            mPaint.setColor(ff.inColor);
            float bt = cy;
            float bt0 = cy - height;
            canvas.drawRect(top0, bt0, bottom, bt, mPaint);

            mPaint.setColor(COLOR_TEXT);
            canvas.drawText(String.format("%s流入:", ff.name), bottom + mMargin, cy, mPaint);
            canvas.drawText(formatPercent(ff.inMoney), bottom + mMargin + mLabelWidth + 2, cy, mPaint);
            cy += top;
        }

        mPaint.setTextAlign(Align.CENTER);
        mPaint.setColor(COLOR_TEXT);

        // The centre caption switches to the no-data text when the total is below 0.001, matching
        // the grey ring drawn in drawCircle.
        if (mTotal < 0.001) {
            canvas.drawText("暂无资金数据", (mRectF.left + mRectF.right) / 2, (mRectF.top + mRectF.bottom) / 2, mPaint);
        } else {
            canvas.drawText("今日资金", (mRectF.left + mRectF.right) / 2, (mRectF.top + mRectF.bottom) / 2, mPaint);
        }

    }

    /**
     * Sizes in dp, converted to pixels in the constructor.
     */
    static final int TOTAL_HEIGHT = 240;

     /**
      * Inflow and outflow color pairs, one pair per order-size category, assigned in
      * initFundDataObject.
      */
     static final int COLOR_SUPER_IN = 0xFFD70135;
     static final int COLOR_SUPER_OUT = 0xFF024689;
     static final int COLOR_LARGE_OUT = 0xFF4F4F87;
     static final int COLOR_LARGE_IN = 0xFFEB2A8B;
     static final int COLOR_MEDIUM_OUT = 0xFF6699CC;
     static final int COLOR_MEDIUM_IN = 0xFFFF99CB;
     static final int COLOR_LITTLE_OUT = 0xFF99CCFF;
     static final int COLOR_LITTLE_IN = 0xFFFFD05E;

    static final int CIRCLE_HEIGHT = 130;
   /**
    * Public and not final, so assigning it changes the text color of every instance at its next
    * draw.
    */
   public static int COLOR_TEXT = 0xFF333333;
    static final int BAR_HEIGHT = 110;

    private void drawCircle(Canvas canvas) {

        if (mTotal < 0.001) {
            mPaint.setColor(getResources().getColor(QWResUtil.getColorId(getContext(), "hlsdb_solid_dark_gray")));
            canvas.drawArc(mRectF, 0, 360, false, mPaint);
        } else {
            // Inflow arcs start at the top and go clockwise, each sized by its share of the total,
            // and each arc overlaps the next by 2 degrees to hide gaps from rounding.
            float startAngle = -90;
            int mDatasLength = mDatas.size();
            for (int i = 0; i < mDatasLength; i++) {
                FundFLow fundFLow = mDatas.get(i);
                mPaint.setColor(fundFLow.inColor);
                // For example, inMoney 300 out of a total of 1000 sweeps 108 degrees. The last arc
                // is drawn 1 degree longer, where each earlier arc is drawn 2 degrees longer.
                float sweepAngle = (float) (360.0 * (fundFLow.inMoney / mTotal));
                if (i == mDatasLength - 1) {
                    float totalAngle = startAngle + sweepAngle;
                    sweepAngle = totalAngle - startAngle+1;
                    canvas.drawArc(mRectF, startAngle, sweepAngle, false, mPaint);
                } else {
                    canvas.drawArc(mRectF, startAngle, sweepAngle+2, false, mPaint);
                }
                startAngle += sweepAngle;
            }

            startAngle = -90;
            for (int i = 0; i < mDatasLength; i++) {
                FundFLow fundFLow = mDatas.get(i);
                mPaint.setColor(fundFLow.outColor);
                float precent = fundFLow.outMoney / mTotal;
                // Outflow arcs go anticlockwise from the top, each sized by its share of the total,
                // so together inflow and outflow close the whole ring.
                float sweepAngle = Math.round(-360 * precent);


				 // Outflow sweeps are rounded to whole degrees and are negative. Earlier arcs are
				 // drawn 2 degrees further and the last arc 1 degree further, in the same overlap
				 // scheme as the inflow arcs.
				 if (i == mDatasLength - 1) {
                    float totalAngle = startAngle + sweepAngle;
                    sweepAngle = totalAngle - startAngle-1;
                    canvas.drawArc(mRectF, startAngle, sweepAngle, false, mPaint);
                } else {
                    canvas.drawArc(mRectF, startAngle, sweepAngle-2, false, mPaint);
                }

                startAngle += sweepAngle;
            }
        }

    }

    /**
     * With a height of 260 px, rw is 130, the radius is 111 and the stroke is 37. Radius plus half
     * the stroke stays within rw, so the ring fits the circle height.
     */
    private void mesureChart(int width, int height) {
        int rw = height / 2;

        int radius = rw * 6 / 7;
        mStrokeWidth = rw * 2 / 7;
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setStyle(Style.STROKE);
        mPaint.setAntiAlias(true);

        int xc = width / 2;

        mRectF.top = mStrokeWidth / 2;
        mRectF.left = xc - radius;
        mRectF.bottom = height - mStrokeWidth / 2;
        mRectF.right = xc + radius;
    }

    /**
     * Height is fixed at TOTAL_HEIGHT in pixels whatever the parent allows; width is taken from
     * the spec.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, mTotalHeight);
    }

    /**
     * datas[i] holds [in, out] for the category code at fields[i]. Example: fields
     * ["super","large"] with datas [[500,200],[300,0]] gives a total of 1000. A null array leaves
     * the current data unchanged, and codes missing from mFundFLowMap are skipped.
     */
    public synchronized void setMoneyFlowData(JSONArray datas, JSONArray fields) {
        if (datas == null || fields == null)
            return;

        int len = datas.length();
        // The entries are cleared and re-filled, so categories absent from this update drop out of
        // the ring and the bars.
        if (mDatas != null)
            mDatas.clear();
        FundFLow fundFLow;
        for (int i = 0; i < len; i++) {
            try {
                JSONArray unit = datas.getJSONArray(i);
                String code = fields.getString(i);
                fundFLow = mFundFLowMap.get(code);

                if (fundFLow == null)
                    continue;

                float inMoney = unit.getLong(0);
                float outMoney = unit.getLong(1);
                fundFLow.inMoney = inMoney;
                fundFLow.outMoney = outMoney;
                mDatas.add(fundFLow);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }

        calculate();

        // postInvalidate lets this update run off the UI thread.
        postInvalidate();
    }
}
