/*
 * Draws an intraday chart in three stacked bands: a price area with a filled price line and an
 * average line, a strip of session times, and per-minute volume bars. Each onDraw pass runs in a
 * fixed order. computeTimes sets the number of minute slots from the trading sessions,
 * measureChart lays out both rectangles, and drawBorder draws the frames, dashed grid and times.
 * Only when a model with trend items and a stock is set does it size the price range and draw the
 * lines and bars. getCorrectTrendX and getCorrectTrendY turn a minute index and a price into
 * pixels from that shared layout state, and every drawing step sets its own style and color on the
 * one shared Paint.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.wellebex.quotewidget.item.StockTrend;
import com.wellebex.quotewidget.item.TradeTime;
import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWResUtil;
import com.wellebex.quotewidget.viewmodel.TrendViewModel;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 分时图：上部为价格线（带填充）与均价线，价格轴以昨收为中线上下对称；中间为时间；下部为每分钟的
 * 成交量柱（比上一分钟涨为红，跌为绿）。每分钟占一格，一天的分钟数由证券所属市场的交易时段算出。
 */
public class QwTrendView extends View {

    public QwTrendView(Context context) {
        super(context);
        init(context);
    }

    public QwTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QwTrendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Sets the defaults used until data arrives: 241 minute slots, a 1 px border, and a grid dash
     * of 1 px on and 2 px off. The no-argument Handler binds to the looper of the thread that
     * constructs the view, which is where repaint later posts invalidate. This runs inside the
     * superclass constructor, and subclasses override it.
     */
    void init(Context context) {
        mPaint = new Paint();
        mPaint.setTextSize(QWResUtil.dip2px(context, 10));
        mBorderWidth = 1;
        mTotalCount = 241;
        mTrendChartRect = new Rect();
        mVolumeChartRect = new Rect();
        mRepaintHandler = new Handler();
        mDashPath = new DashPathEffect(new float[] {1, 2}, 0);
    }

    /**
     * 坐标轴文字：true 画在图内，false 画在图外两侧
     */
    public boolean isDrawAxisInside() {
        return mIsDrawAxisInside;
    }

    /**
     * With no model yet there is nothing to redraw, so only the flag is stored for the next draw.
     */
    public void setIsDrawAxisInside(boolean isDrawAxisInside) {
        mIsDrawAxisInside = isDrawAxisInside;
        if (mViewModel != null) {
            repaint();
        }
    }

    /** 设置分时数据，null 不处理 */
    public void setTrendViewModel(TrendViewModel viewModel) {
        // A null model is ignored and the previous one stays in place, so the chart cannot be
        // cleared through this setter.
        if (viewModel != null) {
            mViewModel = viewModel;
            repaint();
        }
    }

    /** 一天的分钟数（含收盘那一分钟），由交易时段算出；跨零点的时段按跨日计 */
    protected void computeTimes() {
        if (mViewModel == null || mViewModel.getTrendsCount() == 0) {
            return;
        }
        // Integer.MAX_VALUE as the end takes every session. With 0930-1130 and 1300-1500 the sum
        // is 240, so mTotalCount becomes 241, one slot per minute counting both ends. A sum of 0,
        // or no trend items, keeps the previous count.
        int totalCount = minutes(mViewModel.getOpenCloseTime(), 0, Integer.MAX_VALUE);
        if (totalCount > 0) {
            mTotalCount = totalCount + 1;
        }
    }

    /** 第 start 到第 end 个交易时段的分钟数 */
    private static int minutes(List<TradeTime> times, int start, int end) {
        int total = 0;
        // Times are HHMM integers; the loop stops at the last session or at end, whichever comes
        // first, and end is inclusive.
        for (int i = start; i < times.size() && i <= end; i++) {
            int open = times.get(i).getOpenTime();
            int close = times.get(i).getCloseTime();
            // A close earlier than the open is read as a session past midnight: 2100 to 0230 gives
            // (24 - 21) * 60 + 2 * 60 - 0 + 30 = 330 minutes.
            if (close < open) {
                total += (24 - open / 100) * 60 + (close / 100) * 60 - open % 100 + close % 100;
            } else {
                // For a same-day session, 0930 to 1130 gives 2 * 60 + 30 - 30 = 120 minutes.
                total += (close / 100 - open / 100) * 60 + close % 100 - open % 100;
            }
        }
        return total;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The order matters: the minute count and rectangles must be current before the border,
        // grid and time texts are drawn from them, and mPriceIntervals must be set before
        // drawTrend and drawVolume map prices.
        computeTimes();
        measureChart();
        drawBorder(canvas);
        if (mViewModel != null && mViewModel.getTrendsCount() > 0 && mViewModel.getStock() != null) {
            double closePrice = mViewModel.getStock().getPreClosePrice();
            // The range is twice the larger distance of the day's high or low from the previous
            // close, so the close sits on the middle line. With close 10, high 10.5 and low 9.8
            // the distance is 0.5 and the axis runs from 9.5 to 10.5.
            double delta = Math.max(Math.abs(mViewModel.getMaxPrice() - closePrice),
                    Math.abs(mViewModel.getMinPrice() - closePrice));
            mPriceIntervals = 2 * delta;
            // 全天与昨收持平时以昨收上下各 1% 为范围
            if (mPriceIntervals == 0) {
                mPriceIntervals = closePrice * 0.02;
            }
            drawTrend(canvas);
            drawVolume(canvas);
        }
    }

    /** 测量价格区、时间文字区与成交量区 */
    protected void measureChart() {
        int width = getWidth();
        int height = getHeight();
        // Before layout the view has no size, and the rectangles keep their previous values.
        if (width <= 0 || height <= 0) {
            return;
        }
        if (!mIsDrawAxisInside && mViewModel != null && mViewModel.getStock() != null) {
            // Outside axes reserve a right column as wide as the sample text "+10.00%". The left
            // column is as wide as the wider of the formatted high price and the formatted largest
            // volume. Adding 0.5 before rounding rounds each width up.
            mRightAxisWidth = Math.round(mPaint.measureText("+10.00%") + 0.5f);
            String maxPrice = QWFormatUtils.formatPrice(mViewModel.getStock(), mViewModel.getMaxPrice());
            mLeftAxisWidth = Math.round(Math.max(mPaint.measureText(maxPrice),
                    mPaint.measureText(QWFormatUtils.formatBigNumber(mViewModel.getMaxVolume()))) + 0.5f);
        } else {
            mRightAxisWidth = 0;
            mLeftAxisWidth = 0;
        }
        // mChartWidth, not the rectangle width, drives minute spacing. After both margins come
        // off, it is four border widths narrower than the price rectangle. With the three-border
        // offset in getCorrectTrendX, slot mTotalCount would fall one border width inside the
        // right edge.
        mChartWidth = width - mBorderWidth * 6 - mLeftAxisWidth - mRightAxisWidth;
        // The strip between the charts holds one line of time text, sized as two text heights and
        // two value margins.
        int textStrip = getTextHeight(mPaint) * 2 + mValueMargin * 2;
        mTrendChartRect.left = mBorderWidth + mLeftAxisWidth + mMargin;
        mTrendChartRect.right = width - mBorderWidth - mRightAxisWidth - mMargin;
        mTrendChartRect.top = mBorderWidth;
        // The price area gets 72% of the height left after the strip; the volume area takes the
        // rest down to one border width above the bottom.
        mTrendChartRect.bottom = (int) ((height - textStrip) * 0.72f);
        mVolumeChartRect.left = mTrendChartRect.left;
        mVolumeChartRect.right = mTrendChartRect.right;
        mVolumeChartRect.top = mTrendChartRect.bottom + textStrip;
        mVolumeChartRect.bottom = height - mBorderWidth;
    }

    /** 第 index 分钟的横坐标 */
    public float getCorrectTrendX(int index) {
        // Each minute gets an equal share of mChartWidth minus both margins, offset three border
        // widths into the price rectangle. With mChartWidth 630, margin 15 and 241 slots, minute
        // 120 lands 600 * 120 / 241 ≈ 298.8 px past that offset.
        return (float) ((mChartWidth - mMargin * 2) * index / (double) mTotalCount)
                + mTrendChartRect.left + mBorderWidth * 3;
    }

    /** 价格的纵坐标；价格为 0（无数据）时为 0 */
    public float getCorrectTrendY(double price) {
        // A price of 0 marks a minute without data. 0 is also returned before the range is known
        // or a model is set.
        if (price == 0 || mPriceIntervals == 0 || mViewModel == null) {
            return 0;
        }
        double closePrice = mViewModel.getStock().getPreClosePrice();
        double upPrice = closePrice + mPriceIntervals / 2;
        double scale = getTrendChartHeight() / mPriceIntervals;
        // The top edge stands for close + range / 2. With close 10, range 1.0, a 200 px tall area
        // and top 1, price 10.2 maps to 1 + (10.5 - 10.2) * 200 = 61.
        float y = (float) (mTrendChartRect.top + (upPrice - price) * scale);
        // 线离上下边框至少三个边框宽，不被边框压住
        float inset = mBorderWidth * 3;
        return Math.max(mTrendChartRect.top + inset, Math.min(mTrendChartRect.bottom - inset, y));
    }

    /** 画均价线、价格线（及其下方填充）和左右的价格、涨跌幅刻度 */
    protected void drawTrend(Canvas canvas) {
        // Called from onDraw only after the model, its trend items and its stock have been checked
        // and mPriceIntervals has been set.
        int count = mViewModel.getTrendsCount();
        double closePrice = mViewModel.getStock().getPreClosePrice();
        mPaint.setAntiAlias(true);
        // The line width comes from a dimension resource looked up by name on each draw.
        mPaint.setStrokeWidth(getResources().getDimension(
                QWResUtil.getDimensionId(getContext(), "hlsdb_trend_line_width")));

        // 价格线与其下方的填充
        Path pricePath = new Path();
        Path fillPath = new Path();
        // firstX stays -1 until the first minute with a price. Minutes whose price is 0 are
        // skipped, so the line and fill join the neighbouring points across them instead of
        // breaking.
        float firstX = -1;
        float lastX = 0;
        for (int i = 0; i < count; i++) {
            double price = mViewModel.getTrendItem(i).getPrice();
            if (price == 0) {
                continue;
            }
            float x = getCorrectTrendX(i);
            float y = getCorrectTrendY(price);
            if (firstX < 0) {
                pricePath.moveTo(x, y);
                // The fill starts on the bottom edge under the first point, follows the price
                // line, then drops to the bottom at the last point and closes, shading the area
                // below the line.
                fillPath.moveTo(x, mTrendChartRect.bottom);
                fillPath.lineTo(x, y);
                firstX = x;
            } else {
                pricePath.lineTo(x, y);
                fillPath.lineTo(x, y);
            }
            lastX = x;
        }
        // When every price is 0, neither the fill nor the price line is drawn.
        if (firstX >= 0) {
            fillPath.lineTo(lastX, mTrendChartRect.bottom);
            fillPath.close();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(QWColorUtils.TREND_PRICE_LINE_COLOR_BG);
            canvas.drawPath(fillPath, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(QWColorUtils.TREND_PRICE_LINE_COLOR);
            canvas.drawPath(pricePath, mPaint);
        }

        // 均价线
        Path avgPath = new Path();
        boolean started = false;
        // Zero averages are skipped the same way, and this line is drawn after the fill so the
        // fill does not cover it.
        for (int i = 0; i < count; i++) {
            double wavg = mViewModel.getTrendItem(i).getWavg();
            if (wavg == 0) {
                continue;
            }
            if (started) {
                avgPath.lineTo(getCorrectTrendX(i), getCorrectTrendY(wavg));
            } else {
                avgPath.moveTo(getCorrectTrendX(i), getCorrectTrendY(wavg));
                started = true;
            }
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(QWColorUtils.TREND_AVERAGE_LINE_COLOR);
        canvas.drawPath(avgPath, mPaint);

        // 刻度：最高、昨收、最低及对应涨跌幅
        mPaint.setStyle(Paint.Style.FILL);
        int textHeight = getTextHeight(mPaint);
        // The three labels show the top, close and bottom of the axis with their change from the
        // close. With range 1.0 and close 10, 0.05 goes to formatPercent for the outer labels, and
        // the middle label is fixed text.
        double top = closePrice + mPriceIntervals / 2;
        double bottom = closePrice - mPriceIntervals / 2;
        String percent = QWFormatUtils.formatPercent(mPriceIntervals / closePrice / 2);
        float[] ys = {mTrendChartRect.top + textHeight + mValueMargin,
                (mTrendChartRect.top + mTrendChartRect.bottom + textHeight) / 2f,
                mTrendChartRect.bottom - mValueMargin};
        double[] prices = {top, closePrice, bottom};
        String[] percents = {percent, "0.00%", "-" + percent};
        for (int i = 0; i < 3; i++) {
            String priceStr = QWFormatUtils.formatPrice(mViewModel.getStock(), prices[i]);
            // Each label's color comes from comparing its price with the close, so the three rows
            // can differ.
            mPaint.setColor(QWColorUtils.getColor(prices[i], closePrice));
            // Inside, prices start at the left edge and percents end at the right edge. Outside,
            // prices end just left of the chart and percents start just right of it.
            float priceX = mIsDrawAxisInside ? mTrendChartRect.left + mValueMargin
                    : mTrendChartRect.left - mPaint.measureText(priceStr) - mBorderWidth - mValueMargin;
            float percentX = mIsDrawAxisInside
                    ? mTrendChartRect.right - mPaint.measureText(percents[i]) - mValueMargin
                    : mTrendChartRect.right + mBorderWidth + mValueMargin;
            canvas.drawText(priceStr, priceX, ys[i], mPaint);
            canvas.drawText(percents[i], percentX, ys[i], mPaint);
        }
    }

    /** 画每分钟的成交量柱与最大量刻度 */
    protected void drawVolume(Canvas canvas) {
        // With no volume, neither bars nor the label are drawn, which also keeps the bar-height
        // division from dividing by zero.
        long maxVolume = mViewModel.getMaxVolume();
        if (maxVolume <= 0) {
            return;
        }
        int count = mViewModel.getTrendsCount();
        int height = mVolumeChartRect.bottom - mVolumeChartRect.top;
        mPaint.setStyle(Paint.Style.FILL);
        // Each bar is a line as wide as one minute slot, and at least 1 px: 600 / 241 ≈ 2.49 px in
        // the getCorrectTrendX example.
        mPaint.setStrokeWidth(Math.max(1f, (float) ((mChartWidth - mMargin * 2) / (double) mTotalCount)));
        // Bar color compares each minute's price with the last non-zero price before it, starting
        // from the previous close; an equal price counts as up. A minute with price 0 neither
        // changes the color nor moves lastPrice.
        double lastPrice = mViewModel.getStock().getPreClosePrice();
        for (int i = 0; i < count; i++) {
            StockTrend.Item item = mViewModel.getTrendItem(i);
            if (item.getPrice() != 0) {
                mPaint.setColor(item.getPrice() >= lastPrice ? QWColorUtils.COLOR_RED : QWColorUtils.COLOR_GREEN);
                lastPrice = item.getPrice();
            }
            float x = getCorrectTrendX(i);
            // Bars grow up from the bottom in proportion to volume. Volume 500 against a maximum
            // of 1000 in a 100 px area reaches 50 px above the bottom.
            float y = mVolumeChartRect.bottom - (float) (height * item.getVolume() / (double) maxVolume);
            canvas.drawLine(x, mVolumeChartRect.bottom, x, y, mPaint);
        }
        mPaint.setColor(QWColorUtils.AMOUNT_COLOR);
        // The label shows the largest volume divided by getStocksPerHand, drawn at the volume
        // area's top-left corner or in the left column.
        String maxStr = QWFormatUtils.formatBigNumber(maxVolume / mViewModel.getStocksPerHand());
        float x = mIsDrawAxisInside ? mVolumeChartRect.left + mValueMargin
                : mVolumeChartRect.left - mPaint.measureText(maxStr) - mBorderWidth - mValueMargin;
        canvas.drawText(maxStr, x, mVolumeChartRect.top + getTextHeight(mPaint) + mValueMargin, mPaint);
    }

    /** 画两个图的边框、虚线网格和时间文字 */
    void drawBorder(Canvas canvas) {
        // Runs whether or not data is set, so an empty view still shows both frames and the grid.
        mPaint.setColor(QWColorUtils.BORDER_COLOR);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mBorderWidth);
        mPaint.setAntiAlias(true);
        canvas.drawRect(mTrendChartRect, mPaint);
        canvas.drawRect(mVolumeChartRect, mPaint);

        // The current path effect is saved and restored so that only the grid is dashed.
        PathEffect effect = mPaint.getPathEffect();
        mPaint.setPathEffect(mDashPath);
        // 每 30 分钟一条竖线，昨收处一条横线，成交量区中间一条横线
        int vlineNum = Math.max(1, mTotalCount / 30);
        float columnWidth = (float) ((mChartWidth - mMargin * 2) / (double) vlineNum);
        for (int i = 1; i < vlineNum; i++) {
            float x = i * columnWidth + mTrendChartRect.left;
            canvas.drawLine(x, mTrendChartRect.top, x, mTrendChartRect.bottom, mPaint);
            canvas.drawLine(x, mVolumeChartRect.top, x, mVolumeChartRect.bottom, mPaint);
        }
        // This line sits at the previous close, because the axis is symmetric about it and
        // getCorrectTrendY maps the close to half the height.
        float y = (mTrendChartRect.top + mTrendChartRect.bottom) / 2f;
        canvas.drawLine(mTrendChartRect.left, y, mTrendChartRect.right, y, mPaint);
        y = (mVolumeChartRect.top + mVolumeChartRect.bottom) / 2f;
        canvas.drawLine(mVolumeChartRect.left, y, mVolumeChartRect.right, y, mPaint);
        mPaint.setPathEffect(effect);

        // Times need session data, so they are drawn only when the model has trend items, and the
        // style is restored afterwards.
        if (mViewModel != null && mViewModel.getTrendsCount() > 0) {
            Paint.Style style = mPaint.getStyle();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(QWColorUtils.CHAR_COLOR);
            drawTimeTexts(canvas);
            mPaint.setStyle(style);
        }
    }

    /** 在两个图之间画开盘、各时段分界（如 11:30/13:00）和收盘时间 */
    void drawTimeTexts(Canvas canvas) {
        List<TradeTime> times = mViewModel.getOpenCloseTime();
        if (times == null || times.isEmpty()) {
            return;
        }
        // The baseline sits inside the strip, one text height and two value margins below the
        // price area.
        float y = mTrendChartRect.bottom + getTextHeight(mPaint) + mValueMargin * 2;
        canvas.drawText(formatTime(times.get(0).getOpenTime()), mTrendChartRect.left, y, mPaint);
        String end = formatTime(times.get(times.size() - 1).getCloseTime());
        canvas.drawText(end, mTrendChartRect.right - mPaint.measureText(end), y, mPaint);
        double minuteWidth = (mChartWidth - mMargin * 2) / (double) mTotalCount;
        for (int i = 1; i < times.size(); i++) {
            String text = formatTime(times.get(i - 1).getCloseTime()) + "/" + formatTime(times.get(i).getOpenTime());
            // Each boundary label is centred on the x of the total minutes of all sessions before
            // it. With a 0930-1130 first session, "11:30/13:00" is centred 120 minute widths right
            // of the left edge.
            float x = (float) (minutes(times, 0, i - 1) * minuteWidth + mTrendChartRect.left
                    - QWResUtil.getTextWidth(text, mPaint) / 2);
            canvas.drawText(text, x, y, mPaint);
        }
    }

    /** HHMM 格式化为 HH:mm */
    String formatTime(int time) {
        // 930 becomes "09:30"; TIME_FORMAT pads each part to two digits.
        return TIME_FORMAT.format(time / 100) + ":" + TIME_FORMAT.format(time % 100);
    }

    /** 数字字形的高度 */
    protected int getTextHeight(Paint paint) {
        return QWResUtil.getTextHeight(paint);
    }

    /** 价格区的高度 */
    protected int getTrendChartHeight() {
        return mTrendChartRect.bottom - mTrendChartRect.top;
    }

    /** 在创建本视图的线程上重绘 */
    void repaint() {
        // Posting lets the setters be called from any thread; invalidate then runs on the looper
        // the handler bound to in init.
        mRepaintHandler.post(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }

    private static final DecimalFormat TIME_FORMAT = new DecimalFormat("00");

    /**
     * One Paint is shared by every drawing step and by subclasses, and each step sets the style,
     * color and width it needs.
     */
    protected Paint mPaint;
    /** 网格线的虚线样式 */
    protected DashPathEffect mDashPath;
    protected int mLeftAxisWidth;
    protected int mRightAxisWidth;
    /**
     * The horizontal span from which minute spacing, bar width and grid columns are computed.
     */
    protected int mChartWidth;
    protected int mBorderWidth;
    /** 内容与边框之间的空隙 */
    protected int mMargin = 15;
    /** 刻度文字与边框的空隙 */
    protected int mValueMargin = 3;
    /** 价格轴的范围（最高减最低） */
    protected double mPriceIntervals;
    /** 一天的分钟格数 */
    protected int mTotalCount;
    protected Handler mRepaintHandler;
    /**
     * Both rectangles are rebuilt by measureChart on each draw and read by every coordinate
     * method.
     */
    protected Rect mTrendChartRect;
    protected Rect mVolumeChartRect;
    protected TrendViewModel mViewModel;
    protected boolean mIsDrawAxisInside;
}
