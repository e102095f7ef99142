/*
 * Draws a fund's net-value trend chart and lets a long press show a crosshair on a data point. The
 * touch listener saves the down point; a long press runs onDown, which picks the focused item, and
 * later moves run onMove while in FOCUS_MOVE mode. Release or cancel runs onUp, which clears
 * focus. Unlike the five-day view, there is no snapshot: onDraw redraws the full chart every
 * frame, then adds the crosshair when focus and isShowFocusLine are both on. Focus changes are
 * reported through IFundNetWorthEvent.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.wellebex.quotewidget.item.StockFundNetWorth;
import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWResUtil;
import com.wellebex.quotewidget.viewmodel.FundNetWorthViewModel;

/**
 * 基金净值走势
 */
public class QwFundNetWorthTouchableView extends QwFundNetWorthView {

    /**
     * Set by onDown on a hit inside the chart and cleared by onUp; drawFocusLine draws nothing
     * while it is false.
     */
    protected boolean mIsShowFocusInfo;
    /**
     * Focused item index, passed to getFundNetWorthItem; -1 when no item is focused.
     */
    int mFocueIndex;
    private IFundNetWorthEvent mFundNetWorthEvent;
    /**
     * FOCUS_MOVE is set only by the long-click handler; it gates onMove and goes back to NONE in
     * onUp.
     */
    private EventType mTouchMode;
    private boolean isShowFocusLine = true;

    private boolean mEnableTouch;

    /**
     * Down coordinates from ACTION_DOWN, read later by onDown, because a long click carries no
     * position.
     */
    private PointF startPoint = new PointF();

    public QwFundNetWorthTouchableView(Context context) {
        super(context);
        // The listeners are attached in every constructor, right after the parent constructor
        // runs.
        setTouchListener();
    }

    public QwFundNetWorthTouchableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTouchListener();
    }

    public QwFundNetWorthTouchableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTouchListener();
    }

    /**
     * When isShowFocusLine is false, the crosshair is never drawn, even though the focus index and
     * listener calls still update.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isShowFocusLine)
            drawFocusLine(canvas);
    }

    private void drawFocusLine(Canvas canvas) {
        if (mIsShowFocusInfo) {
            StockFundNetWorth.Item item = mViewModel.getFundNetWorthItem(mFocueIndex);
            if (item != null) {
                float y = getCorrectFundNetWorthY(item.getUnitNetValue());
                float w = getSingleItemWidth();
                // Each item takes one slot of width w, and the crosshair x is the right edge of
                // the focused slot. Example: w 10, index 3, chart left 20 gives 3 * 10 + 20 + 10 =
                // 60.
                float x = mFocueIndex * w  + mFundNetWorthChartRect.left + w;
                mPaint.setColor(QWColorUtils.FOCUS_LINE_COLOR);
                // 上半部分 水平线
                canvas.drawLine(mFundNetWorthChartRect.left, y, mFundNetWorthChartRect.right, y, mPaint);
                // 垂直线
                canvas.drawLine(x, mFundNetWorthChartRect.top, x, mFundNetWorthChartRect.bottom, mPaint);
                // The dot's radius scales with the border width, four times it.
                canvas.drawCircle(x, y, mBorderWidth * 4, mPaint);
                drawCurPrice(canvas, item.getUnitNetValue(), x, y);
            }
        }
    }

    /**
     * The price label is drawn only when the axis is inside the chart; otherwise just the lines
     * and dot appear.
     */
    private void drawCurPrice(Canvas canvas, double price, float pointX, float pointY) {
        if (mIsDrawAxisInside) {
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

            // The label sits on the side away from the focus point. Example: right edge 400, width
            // 50, pointX 370 gives 420 > 400, so it goes to the left edge.
            if (pointX + width > mFundNetWorthChartRect.right) {
                left = mFundNetWorthChartRect.left;
                right = mFundNetWorthChartRect.left + width;
                top = pointY - height / 2;
                bottom = pointY + height / 2;
            } else {
                left = mFundNetWorthChartRect.right - width;
                right = mFundNetWorthChartRect.right;
                top = pointY - height / 2;
                bottom = pointY + height / 2;
            }

            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(1);
            mPaint.setColor(QWColorUtils.TREND_FOCUSDATA_CUR_PRICE_BG_COLOR_STROKE);
            if (android.os.Build.VERSION.SDK_INT >= 21)
                canvas.drawRoundRect(left, top, right, bottom, 2, 2, mPaint);
            else
                canvas.drawRect(left, top, right, bottom, mPaint);

            Paint.Style oldStyle = mPaint.getStyle();
            {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setStrokeWidth
                        (1);
                mPaint.setColor(QWColorUtils.TREND_FOCUSDATA_CUR_PRICE_BG_COLOR);
                if (android.os.Build.VERSION.SDK_INT >= 21)
                    canvas.drawRoundRect(left + borderWidth, top + borderWidth, right - borderWidth, bottom - borderWidth, 2, 2, mPaint);
                else
                    canvas.drawRect(left + borderWidth, top + borderWidth, right - borderWidth, bottom - borderWidth, mPaint);
            }


            int textHeight = QWResUtil.getTextHeight(mPaint);
            float timeTextY = top + (height + textHeight) / 2 + 1;
            mPaint.setStyle(oldStyle);
            mPaint.setColor(QWColorUtils.TREND_FOCUSDATA_CUR_PRICE_TEXT_COLOR);
            canvas.drawText(strPrice, left + padding, timeTextY, mPaint);
        }
    }

    private enum EventType {
        NONE, DRAG, FOCUS_MOVE, ZOOM
    }

    /**
     * Maps a drag to the item under the finger. Touches above 0 or below the trend chart height
     * are ignored, and x is pinned to the chart's span first.
     */
    private void onMove(MotionEvent event) {
        float x = event.getX() - mFundNetWorthChartRect.left;
        float y = event.getY();

        if (0 <= y && y <= getTrendChartHeight()) {
            if (mBorderWidth >= x) {
                x = mBorderWidth;
            } else if (x >= mChartWidth + mBorderWidth) {
                x = mChartWidth;
            }

            float w = getSingleItemWidth();
            // Example: x 95, slot width 10 gives index 9.
            mFocueIndex = (int) (x / w);// 计算focues
            // index
            int count = getVisibleCount();
            // The cap to the last visible item applies only when the visible count is positive.
            if (mFocueIndex >= count && count > 0) {
                mFocueIndex = count - 1;
            }
            if (isShowFocusLine)
                repaint();

            if (mFundNetWorthEvent != null) {
                mFundNetWorthEvent.onFocus(mFocueIndex, mViewModel, this);
            }
        }
    }

    /**
     * Uses the saved down point. A hit inside the chart turns focus on, picks an index and
     * notifies the listener; a miss clears focus without a repaint. It always returns true, and
     * the caller ignores the value.
     */
    private boolean onDown() {
        float x = startPoint.x - mFundNetWorthChartRect.left;
        float y = startPoint.y;

        float trendHeight = mFundNetWorthChartRect.height();
        if (0 <= y && y <= trendHeight && mBorderWidth <= x && x <= mChartWidth + mBorderWidth) {
            mIsShowFocusInfo = true;

            // Here the index comes from mTotalCount slots over mChartWidth, not from the slot
            // width used in onMove. Example: mTotalCount 100, mChartWidth 500, x 250 gives 50,
            // which is then clamped to [0, visible count - 1].
            mFocueIndex = (int) (mTotalCount * x / mChartWidth);// 计算focues
            // index
            int count = getVisibleCount();
            if (mFocueIndex >= count && count > 0) {
                mFocueIndex = count - 1;
            } else if (mFocueIndex < 0) {
                mFocueIndex = 0;
            }
            if (isShowFocusLine)
                repaint();

            if (mFundNetWorthEvent != null) {
                mFundNetWorthEvent.onFocus(mFocueIndex, mViewModel, this);
            }
        } else {
            mFocueIndex = -1;
            mIsShowFocusInfo = false;
        }

        return true;
    }

    private void setTouchListener() {
        this.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                mTouchMode = EventType.FOCUS_MOVE;
                onDown();
                return true;
            }
        });
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Log.d("onClick", "not finished");
            }
        });
        this.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        startPoint.set(event.getX(), event.getY());
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (mTouchMode == EventType.FOCUS_MOVE) {
                            onMove(event);
                        }
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                        onUp();
                        break;
                }
                // Returning false keeps the view's own click and long-click detection running on
                // every event.
                return false;
            }
        });
    }

    /**
     * Resets the gesture for release, cancel or a secondary pointer going up: re-allows parent
     * interception, clears focus, notifies the listener and redraws.
     */
    private void onUp() {
        Log.d("1","ACTION_UP");
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
        }

        mTouchMode = EventType.NONE;

        mIsShowFocusInfo = false;
        mFocueIndex = -1;
        if (mFundNetWorthEvent != null) {
            mFundNetWorthEvent.onUnFocus(mViewModel, this);
        }
        repaint();
    }

    /**
     * postInvalidate schedules a redraw and, unlike invalidate, may be called from a thread other
     * than the UI thread.
     */
    private void repaint() {
        postInvalidate();
    }

    /**
     * onFocus fires for each onDown hit and each in-range move with the chosen index; onUnFocus
     * fires from onUp.
     */
    public interface IFundNetWorthEvent {
        void onFocus(int focusItem, FundNetWorthViewModel viewModel, QwFundNetWorthTouchableView view);

        void onUnFocus(FundNetWorthViewModel viewModel, QwFundNetWorthTouchableView view);
    }

    public IFundNetWorthEvent getFundNetWorthEvent() {
        return mFundNetWorthEvent;
    }

    public void setFundNetWorthEvent(IFundNetWorthEvent trendEvent) {
        this.mFundNetWorthEvent = trendEvent;
    }

    public void setShowFocusLine(boolean isShow) {
        isShowFocusLine = isShow;
    }
}
