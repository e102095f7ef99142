/*
 * Adds a long-press crosshair to the chart. ACTION_DOWN records where the touch began, and the
 * long press then checks that point against the price area in onDown. focus turns an x coordinate
 * into a minute index, repaints and calls onFocus; later moves call it again until up, cancel or a
 * lifting second finger runs onUp. While the crosshair is shown, onDraw renders the chart once
 * into a bitmap, then draws only that bitmap and the crosshair each frame. mIsShowFocusInfo,
 * mIsCutSnapshot and mFocusIndex are set and cleared together by onDown and onUp.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.wellebex.quotewidget.item.StockTrend;
import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWResUtil;
import com.wellebex.quotewidget.viewmodel.TrendViewModel;

/**
 * 可触摸的分时图：长按价格区出现十字光标（横线、竖线及价格标签），按住移动时光标跟随，抬起后消失；
 * 光标出现和移动时通知 ITrendEvent。光标显示期间，图本身只画一次并缓存为位图。
 */
public class QwTrendViewTouchable extends QwTrendView {

    /**
     * Where the latest touch began. The long-click callback carries no coordinates, so onDown
     * reads them from here.
     */
    private final PointF mStartPoint = new PointF();
    /**
     * Set only by a long press, so moves before one never move a crosshair.
     */
    private boolean mFocusMoving;
    private boolean mIsShowFocusInfo;
    /**
     * Asks the next draw to rebuild the snapshot.
     */
    private boolean mIsCutSnapshot;
    private int mFocusIndex = -1;
    private Bitmap mSnapshot;
    private ITrendEvent mTrendEvent;

    public QwTrendViewTouchable(Context context) {
        super(context);
    }

    public QwTrendViewTouchable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QwTrendViewTouchable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 十字光标的监听
     */
    public interface ITrendEvent {
        /**
         * Called on every focus step, even when the index is unchanged.
         */
        void onFocus(int index, TrendViewModel viewModel, QwTrendViewTouchable view);

        /**
         * Called only when a crosshair that was shown is taken away.
         */
        void onUnFocus(TrendViewModel viewModel, QwTrendViewTouchable view);
    }

    public void setTrendEvent(ITrendEvent trendEvent) {
        mTrendEvent = trendEvent;
    }

    /**
     * Runs inside the superclass constructor, before this class's field initializers. The
     * listeners read mStartPoint and the other fields only when events arrive, after those
     * initializers have run.
     */
    @Override
    void init(Context context) {
        super.init(context);
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mFocusMoving = true;
                onDown();
                return true;
            }
        });
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_MASK drops the pointer index, so multi-touch actions still match these
                // cases.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        mStartPoint.set(event.getX(), event.getY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (mFocusMoving) {
                            focus(event.getX(), event.getY());
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    // A second finger lifting also ends the crosshair.
                    case MotionEvent.ACTION_POINTER_UP:
                        onUp();
                        break;
                }
                // 返回 false，长按仍由 View 自己识别
                return false;
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mIsShowFocusInfo) {
            super.onDraw(canvas);
            return;
        }
        // The chart is drawn into the snapshot once per long press, so data that arrives while the
        // crosshair is shown appears only after release. Width and height are at least 1 because
        // createBitmap rejects zero sizes.
        if (mIsCutSnapshot) {
            mIsCutSnapshot = false;
            if (mSnapshot != null) {
                mSnapshot.recycle();
            }
            mSnapshot = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()),
                    Bitmap.Config.ARGB_8888);
            super.onDraw(new Canvas(mSnapshot));
        }
        // mSnapshot is set by this point because onDown sets mIsCutSnapshot together with
        // mIsShowFocusInfo.
        canvas.drawBitmap(mSnapshot, 0, 0, mPaint);
        drawFocusLine(canvas);
    }

    private void drawFocusLine(Canvas canvas) {
        StockTrend.Item item = mViewModel.getTrendItem(mFocusIndex);
        // No crosshair is drawn at a minute without a price.
        if (item == null || item.getPrice() == 0) {
            return;
        }
        float x = getCorrectTrendX(mFocusIndex);
        float y = getCorrectTrendY(item.getPrice());
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1);
        mPaint.setColor(QWColorUtils.FOCUS_LINE_COLOR);
        canvas.drawLine(mTrendChartRect.left, y, mTrendChartRect.right, y, mPaint);
        canvas.drawLine(x, mTrendChartRect.top, x, mTrendChartRect.bottom, mPaint);
        canvas.drawLine(x, mVolumeChartRect.top, x, mVolumeChartRect.bottom, mPaint);
        canvas.drawCircle(x, y, 2, mPaint);

        // 价格标签：坐标在图外时画在图右侧，在图内时画在离光标远的一侧
        String price = QWFormatUtils.formatPrice(mViewModel.getStock(), item.getPrice());
        int padding = QWResUtil.dip2px(getContext(), 4);
        // The label width is the text plus 2 px plus padding on both sides.
        float width = mPaint.measureText(price) + 2 + padding * 2;
        float height = QWResUtil.dip2px(getContext(), 12);
        float left;
        if (!isDrawAxisInside()) {
            left = mTrendChartRect.right + 8;
        } else if (x + width > mTrendChartRect.right) {
            left = mTrendChartRect.left;
        } else {
            left = mTrendChartRect.right - width;
        }
        float top = y - height / 2;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(QWColorUtils.TREND_FOCUSDATA_CUR_PRICE_BG_COLOR);
        canvas.drawRect(left, top, left + width, top + height, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(QWColorUtils.TREND_FOCUSDATA_CUR_PRICE_BG_COLOR_STROKE);
        canvas.drawRect(left, top, left + width, top + height, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(QWColorUtils.TREND_FOCUSDATA_CUR_PRICE_TEXT_COLOR);
        // Centres the text height inside the box.
        canvas.drawText(price, left + padding, top + (height + getTextHeight(mPaint)) / 2, mPaint);
    }

    /** 长按处在价格区内时显示光标，否则不显示；都要求父控件不再拦截触摸 */
    private void onDown() {
        if (mViewModel != null && mStartPoint.y >= mTrendChartRect.top && mStartPoint.y <= mTrendChartRect.bottom
                && mStartPoint.x >= mTrendChartRect.left && mStartPoint.x <= mTrendChartRect.right) {
            mIsShowFocusInfo = true;
            mIsCutSnapshot = true;
            focus(mStartPoint.x, mStartPoint.y);
        } else {
            mIsShowFocusInfo = false;
            mFocusIndex = -1;
        }
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    /** 把横坐标换算为分钟下标（限制在已有的点内），重绘并通知 */
    private void focus(float x, float y) {
        // Touches above or below the price area leave the crosshair where it was. x needs no check
        // because the index is clamped.
        if (!mIsShowFocusInfo || y < mTrendChartRect.top || y > mTrendChartRect.bottom) {
            return;
        }
        double minuteWidth = (mChartWidth - mMargin * 2) / (double) mTotalCount;
        // This is the inverse of getCorrectTrendX: with a minute width of 2.49 and x 298.8 px past
        // the three-border offset, the index is 120.
        int index = (int) Math.round((x - mTrendChartRect.left - mBorderWidth * 3) / minuteWidth);
        // The index is clamped to loaded items, so dragging past the latest minute stays on it.
        mFocusIndex = Math.max(0, Math.min(mViewModel.getTrendsCount() - 1, index));
        repaint();
        if (mTrendEvent != null) {
            mTrendEvent.onFocus(mFocusIndex, mViewModel, this);
        }
    }

    private void onUp() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
        // Read before the flags are cleared, so onUnFocus and the repaint happen only when a
        // crosshair was shown.
        boolean wasShown = mIsShowFocusInfo;
        mFocusMoving = false;
        mIsShowFocusInfo = false;
        mIsCutSnapshot = false;
        mFocusIndex = -1;
        if (wasShown) {
            if (mTrendEvent != null) {
                mTrendEvent.onUnFocus(mViewModel, this);
            }
            repaint();
        }
    }
}
