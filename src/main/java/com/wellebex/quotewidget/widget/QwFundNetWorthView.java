/*
 * Draws a fund net-worth line chart from a view model over an index window that starts as 0 to
 * 120. On every onDraw the chart rectangle is measured, the border drawn, and the window's max and
 * min net worth stored as the upper and lower limits. Three price labels, dashed month separators
 * with alternating date labels, and the net-worth curve with a filled area below it are then drawn
 * from those limits. All drawing methods share one Paint and change its colour, style, stroke and
 * path effect, so each sets what it needs first. Nothing is measured or drawn until a view model
 * is set.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.item.StockFundNetWorth;
import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWResUtil;
import com.wellebex.quotewidget.viewmodel.FundNetWorthViewModel;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;

public class QwFundNetWorthView extends View {
    public static final Typeface REGULAR_TEXT_FONT = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
    private static final int FUND_NET_WORTH_COUNT = 120;
    private static final int VERSION_CODES_HONEYCOMB = 11;

    public QwFundNetWorthView(Context context) {
        super(context);
        init(context);

    }

    public QwFundNetWorthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QwFundNetWorthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Set to 1 in init; measureChart uses it for the rectangle's edges and takes six times it off
     * the chart width.
     */
    protected int mBorderWidth = 0;
    protected int mChartWidth = 0;
    protected int mLeftAxisWidth = 0;  // 坐标轴宽度 左右
    protected int mRightAxisWidth = 0;

    protected Rect mFundNetWorthChartRect;

    protected FundNetWorthViewModel mViewModel;

    protected int mTotalCount = 0;

    protected Paint mPaint;

    public boolean mIsDrawAxisInside;  // 坐标轴内嵌 默认不内嵌 内嵌则不实际分配绘制坐标轴的空间

    /**
     * Start and end are a half-open window [start, end) of item indexes; init sets them to 0 and
     * 120.
     */
    private int _nStartIDX = 0;  // 开始索引
    private int _nEndIDX = 0;  // 结束索引
    private double _upLimit = 0;  // 上限
    private double _downLimit = 0;  // 下限

    protected DashPathEffect mDashPath;  // 网格虚线

    protected int getVisibleCount() {
        return _nEndIDX - _nStartIDX;
    }

    // 基金净值间隔： 上限与中间数值确定，取与上下限差距绝对值较大的值*2从而包括所有净值数据
    private double mFundNwIntervals = 0;

    /**
     * Turns item end dates into year-month keys; two consecutive items in the same month give
     * equal strings.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");

    private void init(Context context) {
        setViewUseSoftwareLayerType();

        mBorderWidth = 1;
        mTotalCount = FUND_NET_WORTH_COUNT;
        _nStartIDX = 0;
        _nEndIDX = FUND_NET_WORTH_COUNT;

        mPaint = new Paint();
        mPaint.setTextSize(QWResUtil.dip2px(getContext(), 12.0f));
        mPaint.setTypeface(REGULAR_TEXT_FONT);
        mFundNetWorthChartRect = new Rect();

        // Dashes of 1 pixel on and 2 pixels off, used for separators and the middle price line.
        mDashPath = new DashPathEffect(new float[] { 1, 2 }, 0);
        mIsDrawAxisInside = false;  // 坐标轴默认不内嵌 有空间预先分配
    }

    public void setIsDrawAxisInside(boolean isDrawAxisInside){
        mIsDrawAxisInside = isDrawAxisInside;
    }

    protected void measureChart() {
        int nWidth = getWidth();
        int nHeight = getHeight();
        if (nWidth > 0 && nHeight > 0 && this.mViewModel != null) {
            if(!mIsDrawAxisInside){
                // Reserves room for a percentage-sized label on the right and for the formatted
                // maximum over the full 120-point window on the left; adding 0.5 before rounding
                // rounds most widths up.
                mRightAxisWidth = Math.round(mPaint.measureText("+10.00%") + 0.5f);

                Stock stock = mViewModel.getStock();
                String fundMaxValue = QWFormatUtils.formatPrice(stock,
                        mViewModel.getMaxFundNetWorth(0, FUND_NET_WORTH_COUNT));

                mLeftAxisWidth = Math.round(mPaint.measureText(fundMaxValue) + 0.5f);
            }else{
                mRightAxisWidth = 0;
                mLeftAxisWidth = 0;
            }
            // Example: width 400, left axis 40, right axis 50 gives 400 - 6 - 40 - 50 = 304, while
            // the rectangle spans 41 to 349.
            mChartWidth = nWidth - mBorderWidth * 6 - mLeftAxisWidth - mRightAxisWidth;

            // At least 30 pixels are kept under the chart for date labels, plus a 10-pixel gap.
            int nTimeLineHeight = Math.max(30, getTextHeight(mPaint));

            mFundNetWorthChartRect.left = mBorderWidth + mLeftAxisWidth;
            mFundNetWorthChartRect.right = nWidth - mBorderWidth - mRightAxisWidth;
            mFundNetWorthChartRect.top = mBorderWidth;
            mFundNetWorthChartRect.bottom = nHeight - nTimeLineHeight - 10;
        }
    }

    /** 绘制边框实线 */
    private void drawBoundsInRect(Canvas canvas) {
        mPaint.setColor(QWColorUtils.BORDER_COLOR);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mBorderWidth);
        mPaint.setAntiAlias(true);

        // The shared paint may still carry a dash from the last frame, so it is cleared for the
        // solid border.
        mPaint.setPathEffect(null);
        canvas.drawRect(mFundNetWorthChartRect, mPaint);

        PathEffect oldPathEffect = mPaint.getPathEffect();
        mPaint.setPathEffect(mDashPath);
        // With 120 points this gives 4 columns, so the interval is a quarter of mChartWidth.
        int nXLineCount = mTotalCount / 30;
        float fXInterval = (float) (mChartWidth / (nXLineCount * 1.0));
        for (int nXLineIDX = 1; nXLineIDX < nXLineCount; nXLineIDX++) {
            float x = fXInterval * nXLineIDX + mFundNetWorthChartRect.left;
        }
        mPaint.setPathEffect(oldPathEffect);

        float middlePosY = (mFundNetWorthChartRect.bottom + mFundNetWorthChartRect.top) / 2.0f;
    }

    private void drawTimeLineInRect(Canvas canvas) {
        mPaint.setStrokeWidth(getResources().getDimension(
                QWResUtil.getDimensionId(getContext(), "hlsdb_trend_line_width")));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);

        // Date text baseline sits 10 pixels plus one text height under the chart bottom.
        int timeTextY = mFundNetWorthChartRect.bottom + 10 + getTextHeight(mPaint);
        if (mViewModel != null) {
            float singleItemWidth = getSingleItemWidth();
            String lastDate = "";
            boolean isFirstMonth = true;
            float currentX = mFundNetWorthChartRect.left;
            // Half the width of a sample month label; the two bounds below keep centred labels
            // inside the rectangle.
            float txtDateLen = QWResUtil.getTextWidth("2015-08", mPaint) / 2.0f;  // 时间文本半宽
            float lastDateLeft = mFundNetWorthChartRect.left + txtDateLen;  // 允许的最左边显示边界
            float firstDateRight =  mFundNetWorthChartRect.right - txtDateLen;  // 允许的最右边显示边界

            int labelCount = -1;  // 越过左边界的月份分隔线个数-1

            for (int index = _nStartIDX; index < _nEndIDX; ++index) {
                StockFundNetWorth.Item fundItem = mViewModel.getFundNetWorthItem(index);
                if (fundItem != null) {
                    // A null end date reuses the previous month, so it never opens a separator.
                    String date = fundItem.getEndDate() == null ? lastDate : sdf.format(fundItem.getEndDate());
                    // X moves by one item before the month test, so the separator falls at the
                    // right edge of the first item of a new month.
                    currentX += singleItemWidth;
                    if (!lastDate.equals(date)) {
                        lastDate = date;
                        // The first date seen only seeds lastDate and draws no separator.
                        if (isFirstMonth) {
                            isFirstMonth = false;
                            continue;
                        } else {
                            mPaint.setPathEffect(mDashPath);
                            canvas.drawLine(currentX, mFundNetWorthChartRect.top, currentX, mFundNetWorthChartRect.bottom, mPaint);

                            // labelCount starts at -1, so the first separator inside the left
                            // bound brings it to 0 and gets a label, the next (1) does not, the
                            // third (2) does.
                            if(lastDateLeft <= currentX) labelCount ++;
                            // 隔一条分隔线显示一次时间文本
                            if (lastDateLeft <= currentX && currentX <= firstDateRight && labelCount % 2 == 0) {
                                mPaint.setPathEffect(null);
                                canvas.drawText(lastDate, currentX, timeTextY, mPaint);
                            }
                        }
                    }
                }
            }
        }
    }

    protected float getSingleItemWidth(){
        // Example: width 308 over the 0 to 120 window gives 308 / 121, about 2.55 pixels per item;
        // the extra slot leaves a margin.
        return mFundNetWorthChartRect.width() / (_nEndIDX - _nStartIDX + 1.0f);
    }

    /** 绘制基金净值折线图与填充区域 */
    private void drawPriceCurvesInRect(Canvas canvas, int count){
        double midV = (_upLimit + _downLimit) / 2.0d;  // 上下限中间值

        // 上下限间隔
        mFundNwIntervals = Math.max(Math.abs(_upLimit - midV), Math.abs(_downLimit - midV)) * 2;
        if (0.0d == mFundNwIntervals) {
            mFundNwIntervals = midV * 0.02d;
        }

        if(mViewModel != null){
            // Step per point is mChartWidth divided by the window size plus one.
            double x = mChartWidth / (_nEndIDX - _nStartIDX + 1.0d);
            mViewModel.getFundNetWorthItem(0);

            mPaint.setStrokeWidth(getResources().getDimension(
                    QWResUtil.getDimensionId(getContext(), "hlsdb_trend_line_width")));
            Path baseLinePath = new Path();
            mPaint.setAntiAlias(true);
            mPaint.setPathEffect(null);

            float lastPosX = (float) (mFundNetWorthChartRect.left + x);  // 起始X
            float lastPosY = 0;

            StockFundNetWorth.Item stockFnwItem = mViewModel.getFundNetWorthItem(0);
            mPaint.setColor(QWColorUtils.TREND_PRICE_LINE_COLOR);

            double firstFundNWValue = stockFnwItem.getUnitNetValue();
            lastPosY = getCorrectFundNetWorthY(firstFundNWValue);  // 起始y
            baseLinePath.moveTo(lastPosX, lastPosY);

            for(int i = _nStartIDX; i < _nEndIDX; i++){
                stockFnwItem = mViewModel.getFundNetWorthItem(i);
                if(stockFnwItem == null){
                    Log.d("1", "stockFnwItem");
                    continue;
                }
                double fundNWValue = stockFnwItem.getUnitNetValue();
                // Zero-valued points are skipped without moving X, so the next valued point takes
                // this slot.
                if(0d == fundNWValue){
                    // 跳过无净值的点
                    continue;
                }

                lastPosY = getCorrectFundNetWorthY(fundNWValue);
                baseLinePath.lineTo(lastPosX, lastPosY);
                lastPosX = (float) (lastPosX + x);
            }

            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(baseLinePath, mPaint);

            // 折线下方填充背景色
            baseLinePath.lineTo(lastPosX, mFundNetWorthChartRect.bottom);
            baseLinePath.lineTo(mFundNetWorthChartRect.left, mFundNetWorthChartRect.bottom);
            baseLinePath.lineTo(mFundNetWorthChartRect.left, getCorrectFundNetWorthY(firstFundNWValue));

            mPaint.setColor(QWColorUtils.TREND_PRICE_LINE_COLOR_BG);
            mPaint.setStyle(Paint.Style.FILL);

            canvas.drawPath(baseLinePath, mPaint);
        }
    }

    private void drawPriceCalInRect(Canvas canvas) {
        mPaint.setStrokeWidth(getResources().getDimension(
                QWResUtil.getDimensionId(getContext(), "hlsdb_trend_line_width")));
        mPaint.setStyle(Paint.Style.FILL);
        // Two segments give three labels: upper limit at top, midpoint on a dashed line, lower
        // limit at bottom.
        int yLineCount = 2;  // 数值刻度2段 3个刻度值
        double subUpDown =_upLimit - _downLimit;
        double priceInterval = subUpDown / yLineCount;
        // Height is divided as an int, so 159 pixels gives a 79-pixel step.
        float yInterval = mFundNetWorthChartRect.height() / yLineCount;
        float curPosY = mFundNetWorthChartRect.top;
        float nTimeTextHeight = getTextHeight(mPaint);
        for (int index = 0; index < 3; ++index) {
            double price = _upLimit - priceInterval * index;
            mPaint.setPathEffect(mDashPath);
            float priceTextY;
            if (0 == index) {
                // The top label is pushed down one text height so its glyphs sit inside the
                // rectangle.
                priceTextY = curPosY + nTimeTextHeight + 2;
            } else if (2 == index) {
                priceTextY = mFundNetWorthChartRect.bottom - 2;
            } else {
                priceTextY = curPosY + yInterval * index - nTimeTextHeight / 2;
                canvas.drawLine(mFundNetWorthChartRect.left, priceTextY, mFundNetWorthChartRect.right, priceTextY, mPaint);
            }
            mPaint.setPathEffect(null);
            canvas.drawText(QWFormatUtils.formatPrice(mViewModel.getStock(), price), mFundNetWorthChartRect.left, priceTextY, mPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.mViewModel != null) {
            // Measuring first makes the rectangle match the current size before any drawing uses
            // it.
            measureChart();
            drawBoundsInRect(canvas);

            // These limits feed the price labels, the curve and getCorrectFundNetWorthY, so they
            // must be set before those calls.
            _upLimit =mViewModel.getMaxFundNetWorth(_nStartIDX, _nEndIDX);
            _downLimit = mViewModel.getMinFundNetWorth(_nStartIDX, _nEndIDX);


            drawPriceCalInRect(canvas);

            int fundNWCount = mViewModel.getFundNetWorthCount();
            // Price labels are drawn even with no items; separators need items, and the curve also
            // needs distinct limits.
            if(fundNWCount > 0){

                drawTimeLineInRect(canvas);

                if (_upLimit != _downLimit) {
                    drawPriceCurvesInRect(canvas, fundNWCount);
                }
            }
        }
    }


    public float getCorrectFundNetWorthX(int index) {
        float singleItemWidth = getSingleItemWidth();

        // Index 0 lands one item width right of the left edge, matching the separator positions.
        float x = index * singleItemWidth + mFundNetWorthChartRect.left + singleItemWidth;

        return x;
    }

    public float getCorrectFundNetWorthY(double fnwValue){
        // 比上下限大一些
        double upVal = 1.004d * _upLimit;
        double downVal = 0.996d * _downLimit;

        float y = mFundNetWorthChartRect.top +
                (float) (mFundNetWorthChartRect.height() / (upVal - downVal) * (upVal - fnwValue));

        return y;
    }

    private int getTextHeight(Paint paint) {
        Rect bound = new Rect();
        // Only the first character, "1", is measured, giving the digit height used for text
        // offsets.
        paint.getTextBounds("123", 0, 1, bound);
        return Math.abs(bound.bottom - bound.top);
    }

    protected int getTrendChartHeight() {
        return mFundNetWorthChartRect.bottom - mFundNetWorthChartRect.top;
    }

    protected int getTrendChartWidth() {
        return mFundNetWorthChartRect.right - mFundNetWorthChartRect.left;
    }

    public void setViewUseSoftwareLayerType() {
        // The constant 11 is compared with the running SDK level; older levels skip the call.
        if (Build.VERSION.SDK_INT >= VERSION_CODES_HONEYCOMB) {
            try {
                // setLayerType is looked up by reflection and called with the software layer
                // type. Any failure is only logged, and the view keeps its default layer.
                Method method = getClass().getMethod("setLayerType", Integer.TYPE, Paint.class);
                method.invoke(this, new Object[] { Integer.valueOf(LAYER_TYPE_SOFTWARE),null});
            } catch (Throwable th) {
                Log.v("qii view", "not support setLayerType!");
            }
        }
    }

    /**
     * No redraw is requested; the new model is used on the next onDraw.
     */
    public void setFundNetWorthViewModel(FundNetWorthViewModel stockTrendViewModel) {
        mViewModel = stockTrendViewModel;
    }

    public Rect getUpRect() {
        // Callers get the rectangle object that measureChart rewrites on each draw.
        return mFundNetWorthChartRect;
    }
}
