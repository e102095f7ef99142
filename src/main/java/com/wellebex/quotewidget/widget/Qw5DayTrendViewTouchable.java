/*
 * Shows the five-day intraday trend chart and adds a press-and-hold crosshair on top of it. A long
 * press switches to FOCUS_MOVE mode and runs onDown, using the point saved at ACTION_DOWN. Each
 * later ACTION_MOVE runs onMove. Up, cancel or pointer-up runs onUp, which clears the focus. While
 * focus is shown, onDraw copies a cached snapshot of the base chart and draws only the crosshair
 * and price label on it. Registered ITrendEvent listeners get onFocus for every focus change and
 * onUnFocus when the gesture ends. A plain click asks the ISwitchtoLandscape callback to go full
 * screen.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.wellebex.quotewidget.item.StockTrend;
import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWResUtil;
import com.wellebex.quotewidget.viewmodel.TrendViewModel;

/**
 * 五日分时
 *
 */
public class Qw5DayTrendViewTouchable extends Qw5DayTrendView {

    /**
     * When true, onDraw draws the cached snapshot plus the crosshair instead of the full chart;
     * only onDown sets it and onUp clears it.
     */
    protected boolean mIsShowFocusInfo;
    /**
     * Index of the focused trend item, kept in [0, trendsCount - 1] while focused and set to -1
     * when focus is cleared.
     */
    int mFocueIndex;
    private ITrendEvent mTrendEvent;
    private ISwitchtoLandscape switchtoLandscapeImpl;
    /**
     * Only FOCUS_MOVE, set by the long-click handler, lets ACTION_MOVE reach onMove; onUp resets
     * it to NONE.
     */
    private EventType mTouchMode;
    /**
     * Off-screen copy of the base chart, so that dragging redraws only the overlay and not the
     * whole chart.
     */
    private Bitmap snapshotBitmap;
    /**
     * When false, onDown and onMove still track the index and notify listeners but do not request
     * a repaint.
     */
    private boolean isShowFocusLine = true;
    /**
     * Set by onDown so that the next focused draw rebuilds snapshotBitmap once; onDraw clears it
     * right away.
     */
    private boolean isCutSnapshot = false;

    // default: true
    private boolean mEnableTouch;

    /**
     * Touch point saved at ACTION_DOWN; the long-click callback has no coordinates, so onDown
     * reads them from here.
     */
    private PointF startPoint = new PointF();

    public void setISwitchtoLandscapeImple(ISwitchtoLandscape ISwitchtoLandscapeImpl) {
        this.switchtoLandscapeImpl = ISwitchtoLandscapeImpl;
    }

    public Qw5DayTrendViewTouchable(Context context) {
        super(context);
    }

    public Qw5DayTrendViewTouchable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Qw5DayTrendViewTouchable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Renders the parent's chart, without the crosshair, into a bitmap the size of the view and
     * returns it, or null if resources or the bitmap are unavailable.
     */
    Bitmap createSnapshot() {
        int w = getWidth();
        int h = getHeight();
        Bitmap bitmap = null;
        Resources res = getResources();
        if (null == res) {
            Log.e("createSnapshot", "getResources failed");
            return null;
        }
        // Bitmap.createBitmap rejects a width or height of zero, so a view that is not yet laid
        // out gets a 1x1 bitmap instead.
        w = (w > 0) ? w : 1;
        h = (h > 0) ? h : 1;

        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        if (null == bitmap) {
            Log.e("createSnapshot", "createBitmap failed");
            return null;
        }
        bitmap.setDensity(res.getDisplayMetrics().densityDpi);

        Canvas canvas = new Canvas(bitmap);
        super.onDraw(canvas);
        // Detaches the bitmap from the canvas so the returned bitmap is no longer tied to it.
        canvas.setBitmap(null);

        return bitmap;
    }

    /**
     * Without focus this draws the full chart. With focus, the first frame after onDown recycles
     * the old snapshot and takes a new one; every frame then draws that bitmap and the crosshair
     * on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (!mIsShowFocusInfo) {
            super.onDraw(canvas);
        } else {
            if (isCutSnapshot) {
                isCutSnapshot = false;
                if (snapshotBitmap != null)
                    snapshotBitmap.recycle();
                snapshotBitmap = createSnapshot();
            }
            if (snapshotBitmap != null) {
                canvas.drawBitmap(snapshotBitmap, 0, 0, mPaint);
            }
            drawFocusLine(canvas);
        }
    }

    private void drawFocusLine(Canvas canvas) {
        if (mIsShowFocusInfo) {
            StockTrend.Item item = mViewModel.getTrendItem(mFocueIndex);
            if (item != null) {
                float y = getCorrectTrendY(item.getPrice());
                // The "* 1.0" makes the division by mTotalCount run in double. Example:
                // mChartWidth 500, mMargin 10, mTotalCount 240, index 120 gives 480 * 120 / 240 =
                // 240, plus the chart's left edge and three border widths.
                float x = (float) (((mChartWidth - 2 * mMargin) * mFocueIndex * 1.0) / mTotalCount) + mTrendChartRect.left + mBorderWidth * 3; // 去掉最后留白的部分

                mPaint.setColor(QWColorUtils.FOCUS_LINE_COLOR);
                // 上半部分 水平线
                canvas.drawLine(mTrendChartRect.left, y, mTrendChartRect.right, y, mPaint);
                // 垂直线
                canvas.drawLine(x, mTrendChartRect.top, x, mTrendChartRect.bottom, mPaint);
                // The vertical line also runs through the volume area below, so both parts of the
                // chart mark the same time.
                canvas.drawLine(x, mVolumeChartRect.top, x, mVolumeChartRect.bottom, mPaint); // 下表部分线

                canvas.drawCircle(x, y, 2, mPaint);

                drawCurPrice(canvas, item.getPrice(), x, y);
            }
        }
    }

    /**
     * Draws the formatted price in a bordered box, 12dp tall and centered on pointY. Its width is
     * the text width plus a 1px border and 4dp padding on each side.
     */
    private void drawCurPrice(Canvas canvas, double price, float pointX, float pointY) {
        String strPrice = QWFormatUtils.formatPrice(mViewModel.getStock(), price);
        int strSize = (int) mPaint.measureText(strPrice);

        int borderWidth = 1;
        int padding = QWResUtil.dip2px(getContext(), 4);

        float width = strSize + borderWidth + borderWidth + padding * 2;
        float height = QWResUtil.dip2px(getContext(), 12);

        float left = 0;
        float right = 0;
        float top = 0;
        float bottom = 0;

        // When the axis is drawn outside, the box sits 8px to the right of the chart. When it is
        // inside, the box goes to the side away from the focus point.
        if (!isDrawAxisInside()) {
            left = mTrendChartRect.right + 8;
            right = left + width;
            top = pointY - height / 2;
            bottom = pointY + height / 2;
        } else {
            // Example: right edge 600, box width 60. At pointX 560, 560 + 60 = 620 > 600, so the
            // box moves to the left edge. At pointX 300 it sits at 540–600.
            if (pointX + width > mTrendChartRect.right) {
                left = mTrendChartRect.left;
                right = mTrendChartRect.left + width;
                top = pointY - height / 2;
                bottom = pointY + height / 2;
            } else {
                left = mTrendChartRect.right - width;
                right = mTrendChartRect.right;
                top = pointY - height / 2;
                bottom = pointY + height / 2;
            }
        }

        // The paint's style is saved here and restored before the text; the color and stroke width
        // are left as the text color and 1.
        Paint.Style oldStyle = mPaint.getStyle();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1);
        mPaint.setColor(QWColorUtils.TREND_FOCUSDATA_CUR_PRICE_BG_COLOR_STROKE);

        // The drawRoundRect overload that takes float coordinates needs API 21, so older devices
        // get square corners.
        if (android.os.Build.VERSION.SDK_INT >= 21)
            canvas.drawRoundRect(left, top, right, bottom, 2, 2, mPaint);
        else
            canvas.drawRect(left, top, right, bottom, mPaint);

        {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(QWColorUtils.TREND_FOCUSDATA_CUR_PRICE_BG_COLOR);

            if (android.os.Build.VERSION.SDK_INT >= 21)
                canvas.drawRoundRect(left + borderWidth, top + borderWidth, right - borderWidth, bottom - borderWidth, 2, 2, mPaint);
            else
                canvas.drawRect(left + borderWidth, top + borderWidth, right - borderWidth, bottom - borderWidth, mPaint);
        }

        int textHeight = QWResUtil.getTextHeight(mPaint);
        // Vertically centers the text baseline in the box, with one extra pixel of downward
        // offset.
        float timeTextY = top + (height + textHeight) / 2 + 1;
        mPaint.setStyle(oldStyle);
        mPaint.setColor(QWColorUtils.TREND_FOCUSDATA_CUR_PRICE_TEXT_COLOR);
        canvas.drawText(strPrice, left + padding, timeTextY, mPaint);
    }

    private enum EventType {
        NONE, DRAG, FOCUS_MOVE, ZOOM
    }

    /**
     * Only touches whose y lies between 0 and the trend chart height move the focus; others leave
     * the last index and the listeners unchanged.
     */
    private void onMove(MotionEvent event) {
        float x = event.getX() - mTrendChartRect.left;
        float y = event.getY();

        if (0 <= y && y <= getTrendChartHeight()) {
            // Pins x to the chart's horizontal span so that dragging past either edge holds the
            // first or last column.
            if (mBorderWidth >= x) {
                x = mBorderWidth;
            } else if (x >= mChartWidth + mBorderWidth) {
                x = mChartWidth;
            }

            // Maps x to an item column across mTotalCount slots, minus the ratio mTotalCount /
            // mChartWidth. The result is then capped at the last loaded item, since the day may
            // have fewer points than slots.
            mFocueIndex = (int) (mTotalCount * x / mChartWidth - (mTotalCount / mChartWidth));// 计算focues
            // index
            if (mFocueIndex >= mViewModel.getTrendsCount()) {
                mFocueIndex = mViewModel.getTrendsCount() - 1;
            }
            if (isShowFocusLine)
                repaint();

            if (mTrendEvent != null) {
                mTrendEvent.onFocus(mFocueIndex, mViewModel, this);
            }
        }
    }

    /**
     * Starts focus if the saved down point lies inside the trend chart. Either way, it stops the
     * parent from intercepting later touch events so a scrolling container cannot steal the drag.
     * It always returns true, and the caller ignores the value.
     */
    private boolean onDown() {
        float x = startPoint.x - mTrendChartRect.left;
        float y = startPoint.y;

        float trendHeight = mTrendChartRect.bottom - mTrendChartRect.top;
        // y is checked from the view's top against the chart height, and x from the chart's left
        // edge against the border and chart width.
        if (0 <= y && y <= trendHeight && mBorderWidth <= x && x <= mChartWidth + mBorderWidth) {
            mIsShowFocusInfo = true;
            isCutSnapshot = true;
            // Example: mTotalCount 240, mChartWidth 480, x 100 gives index 50, which is then
            // clamped to the loaded item range.
            mFocueIndex = (int) (mTotalCount * x / mChartWidth);// 计算focues
            // index
            if (mFocueIndex >= mViewModel.getTrendsCount()) {
                mFocueIndex = mViewModel.getTrendsCount() - 1;
            } else if (mFocueIndex < 0) {
                mFocueIndex = 0;
            }
            if (isShowFocusLine)
                repaint();

            if (mTrendEvent != null) {
                mTrendEvent.onFocus(mFocueIndex, mViewModel, this);
            }
        } else {
            mFocueIndex = -1;
            mIsShowFocusInfo = false;
            isCutSnapshot = false;
        }
        // 通知ScollView组件不要拦截点击事件
        ViewParent parent = getParent();
        // This is released again in onUp.
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }

        return true;
    }

    /**
     * Ends the gesture: lets the parent intercept touches again, clears the focus state, tells the
     * listener and redraws the full chart.
     */
    private void onUp() {
        // 允许ScollView组件重新拦截点击事件
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
        }

        mTouchMode = EventType.NONE;

        mIsShowFocusInfo = false;
        isCutSnapshot = false;
        mFocueIndex = -1;
        if (mTrendEvent != null) {
            mTrendEvent.onUnFocus(mViewModel, this);
        }
        repaint();
    }

    /**
     * ACTION_DOWN only records the point. If the press is held, the long-click handler enables
     * FOCUS_MOVE and focus; later moves update it, and release or cancel clears it. A short tap
     * instead reaches the click handler.
     */
    private void setTouchListener() {
        this.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                mTouchMode = EventType.FOCUS_MOVE;
                onDown();
                // Returning true marks the long press as handled, so the view does not also fire
                // the click (landscape switch) on release.
                return true;
            }
        });
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 切换成全屏
                if (switchtoLandscapeImpl != null)
                    switchtoLandscapeImpl.clickToLandScape();

            }
        });
        this.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // single touch
                        startPoint.set(event.getX(), event.getY());
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // single touch
                        if (mTouchMode == EventType.FOCUS_MOVE) {
                            onMove(event);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                    // Lifting any finger during a multi-touch also ends the focus.
                    case MotionEvent.ACTION_POINTER_UP:
                        onUp();
                        break;
                }
                // Returning false leaves the event to the view's own handling, which is what
                // detects clicks and long clicks.
                return false;
            }
        });
    }

    @Override
    void init(Context context) {
        super.init(context);

        this.mEnableTouch = true;

        setTouchListener();

    }

    /**
     * Callback for focus changes. onFocus carries the index passed to getTrendItem and fires on
     * every onDown hit and every in-range move; onUnFocus fires once per release or cancel.
     */
    public interface ITrendEvent {
        void onFocus(int focusItem, TrendViewModel viewModel, Qw5DayTrendViewTouchable trendView);

        void onUnFocus(TrendViewModel viewModel, Qw5DayTrendViewTouchable trendView);
    }

    public ITrendEvent getTrendEvent() {
        return mTrendEvent;
    }

    public void setTrendEvent(ITrendEvent trendEvent) {
        this.mTrendEvent = trendEvent;
    }

    public interface ISwitchtoLandscape {
        void clickToLandScape();
    }

    public void setShowFocusLine(boolean isShow) {
        isShowFocusLine = isShow;
    }
}
