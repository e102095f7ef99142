/*
 * A trend chart that adds a touch-driven crosshair and a click callback on top of the chart drawn
 * by MyQwTrendView. ACTION_DOWN records startPoint. A following long click switches to FOCUS_MOVE
 * and calls onDown, which reads that point, picks the focused trend index and flags a snapshot.
 * While focus is shown, onDraw paints one cached snapshot of the parent's chart and then the
 * crosshair and price label, instead of redrawing the whole chart. Moves update the index, and up,
 * cancel or pointer-up clear the focus. Each focus change is reported through ITrendEvent.
 */
package com.obleto.maji.widget.Market;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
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
 * 在 MyQwTrendView 的基础上添加了
 * 1. Click 切换横屏
 * 2. 长按十字架
 */
public class MyQwTrendViewTouchable extends MyQwTrendView {
    private boolean mEnableTouch;
    /**
     * Starts as null rather than NONE. Only FOCUS_MOVE makes ACTION_MOVE events move the
     * crosshair.
     */
    private EventType mTouchMode;
    private PointF startPoint = new PointF();
    /**
     * Index of the focused trend item, or -1 when no crosshair is active.
     */
    int mFocueIndex;
    protected boolean mIsShowFocusInfo;
    private ITrendEvent mTrendEvent;
    private Bitmap snapshotBitmap;
    /**
     * Set by onDown so that the next onDraw takes exactly one new snapshot for the current long
     * press.
     */
    private boolean isCutSnapshot = false;
    private boolean isShowFocusLine = true;

    public MyQwTrendViewTouchable(Context context) {
        super(context);
    }

    public MyQwTrendViewTouchable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyQwTrendViewTouchable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressLint("WrongCall")
    Bitmap createSnapshot() {
        // Both sizes are raised to at least 1 below, because Bitmap.createBitmap rejects zero
        // dimensions, as happens before layout.
        final int width = getWidth();
        final int height = getHeight();

        final Resources res = this.getResources();
        if (res == null) {
            Log.e("createSnapshot", "getResources failed");
            return null;
        }

        Bitmap bitmap = Bitmap.createBitmap(width > 0 ? width : 1, height > 0 ? height
                : 1, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            Log.e("createSnapshot", "createBitmap failed");
            return null;
        }

        bitmap.setDensity(res.getDisplayMetrics().densityDpi);
        Canvas canvas = new Canvas(bitmap);
        // Calls the parent's onDraw directly, so the snapshot holds only the plain chart and never
        // a crosshair. Detaching the bitmap afterwards leaves the canvas unusable for further
        // drawing into it.
        super.onDraw(canvas);
        canvas.setBitmap(null);

        return bitmap;
    }

    protected void onDraw(Canvas canvas) {
        if (!mIsShowFocusInfo) {
            super.onDraw(canvas);
        } else {
            // The snapshot is refreshed only on the first focused frame. The previous one is
            // recycled first to release its pixels. Later move frames just blit the cached chart
            // and redraw the crosshair.
            if (isCutSnapshot) {
                isCutSnapshot = false;
                if (snapshotBitmap != null) {
                    snapshotBitmap.recycle();
                }
                snapshotBitmap = createSnapshot();
            }
            // If the snapshot could not be created, only the crosshair is drawn on this frame.
            if (snapshotBitmap != null) {
                canvas.drawBitmap(snapshotBitmap, 0, 0, mPaint);
            }
            drawFocusLine(canvas);
        }
    }

    private void drawFocusLine(Canvas canvas) {
        if (!mIsShowFocusInfo) {
            return;
        }
        StockTrend.Item item = mViewModel.getTrendItem(mFocueIndex);
        if (item != null) {
            float fy = getCorrectTrendY(item.getPrice());
            // X is the index's share of mTotalCount across the chart width minus both margins. For
            // example, width 400, margin 10, total 240 and index 120 give 380*120/240 = 190, plus
            // the rect's left edge and three border widths.
            float fx = (float) ((mChartWidth - mMargin * 2) * mFocueIndex * 1.0 / mTotalCount) + mTrendChartRect.left
                    + mBorderWidth * 3;
            mPaint.setColor(QWColorUtils.FOCUS_LINE_COLOR);
            canvas.drawLine(mTrendChartRect.left, fy, mTrendChartRect.right, fy, mPaint);
            canvas.drawLine(fx, mTrendChartRect.top, fx, mTrendChartRect.bottom, mPaint);
            canvas.drawCircle(fx, fy, 2, mPaint);
            drawCurPrice(canvas, item.getPrice(), fx, fy);
        }
    }

    private void drawCurPrice(Canvas canvas, double px, float x, float y) {
        String priceStr = QWFormatUtils.formatPrice(mViewModel.getStock(), px);
        int textWidth = (int) mPaint.measureText(priceStr);
        int mTextPadding = QWResUtil.dip2px(this.getContext(), 4);
        // The label is the text width plus 2px plus 4dp of padding on each side, and it is 12dp
        // tall, centred vertically on the focus y.
        float width = textWidth + 2 + mTextPadding * 2;
        float labelHeight = QWResUtil.dip2px(this.getContext(), 12);
        float left = 0, right = 0, top, bottom;
        byte mLabelBgStrokeWidth = 1;
        // With the axis drawn outside, the label sits 8px right of the chart. Inside, it goes to
        // the left edge if starting at x would cross the right edge, and otherwise it is
        // right-aligned to the chart.
        if (!isDrawAxisInside()) {
            left = mTrendChartRect.right + 8;
            right = left + width;
            top = y - labelHeight / 2f;
            bottom = y + labelHeight / 2f;

        } else {
            if (x + width > mTrendChartRect.right) {
                left = mTrendChartRect.left;
                right = mTrendChartRect.left + width;
                top = y - labelHeight / 2f;
                bottom = y + labelHeight / 2f;
            } else {
                left = mTrendChartRect.right - width;
                right = mTrendChartRect.right;
                top = y - labelHeight / 2f;
                bottom = y + labelHeight / 2f;
            }
        }

        Paint.Style orgStyle = mPaint.getStyle();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mLabelBgStrokeWidth);
        mPaint.setColor(QWColorUtils.TREND_FOCUSDATA_CUR_PRICE_BG_COLOR_STROKE);

        // The float drawRoundRect overload exists only from API 21, so older devices fall back to
        // square corners.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            canvas.drawRoundRect(left, top, right, bottom, 2, 2, mPaint);
        } else {
            canvas.drawRect(left, top, right, bottom, mPaint);
        }

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(QWColorUtils.TREND_FOCUSDATA_CUR_PRICE_BG_COLOR);

        // The fill is inset by the 1px stroke width so the outline drawn just before stays
        // visible.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            canvas.drawRoundRect(left + mLabelBgStrokeWidth, top + mLabelBgStrokeWidth, right - mLabelBgStrokeWidth,
                    bottom - mLabelBgStrokeWidth, 2, 2, mPaint);
        } else {
            canvas.drawRect(left + mLabelBgStrokeWidth, top + mLabelBgStrokeWidth, right - mLabelBgStrokeWidth,
                    bottom - mLabelBgStrokeWidth, mPaint);
        }

        int textHeight = QWResUtil.getTextHeight(mPaint);
        // Baseline centres the text in the label. For example, label 36px and text 24px put it at
        // top + 31.
        float textY = (textHeight + labelHeight) / 2f + top + 1;

        mPaint.setStyle(orgStyle);
        mPaint.setColor(QWColorUtils.TREND_FOCUSDATA_CUR_PRICE_TEXT_COLOR);

        canvas.drawText(priceStr, left + mTextPadding, textY, mPaint);
    }

    private void onMove(MotionEvent e) {
        float mx = e.getX() - mTrendChartRect.left;
        float my = e.getY();

        // Moves above or below the chart area are ignored, and the last focus stays.
        if (0 <= my && my <= getTrendChartHeight()) {
            // X is clamped into the chart, so dragging past either side pins the crosshair to the
            // first or last position.
            if (mBorderWidth >= mx) {
                mx = mBorderWidth;
            } else if (mx >= mChartWidth + mBorderWidth) {
                mx = mChartWidth;
            }
            // For example, total 240, chart width 400 and mx 100 give index 60. It is then capped
            // to the last available item, and with zero items the cap yields -1.
            mFocueIndex = (int) (mTotalCount * mx / mChartWidth);
            if (mFocueIndex >= mViewModel.getTrendsCount()) {
                mFocueIndex = mViewModel.getTrendsCount() - 1;
            }

            if (isShowFocusLine) {
                repaint();
            }

            if (mTrendEvent != null) {
                mTrendEvent.onFocus(mFocueIndex, mViewModel, this);
            }
        }
    }

    private enum EventType {
        NONE, DRAG, FOCUS_MOVE, ZOOM
    }

    private ISwitchtoLandscape switchtoLandscapeImpl;

    public interface ISwitchtoLandscape {
        void clickToLandScape();
    }

    private boolean onDown() {
        float mx = startPoint.x - mTrendChartRect.left;
        float my = startPoint.y;
        float height = mTrendChartRect.bottom - mTrendChartRect.top;
        // A long press outside the chart bounds clears the focus instead of showing it, but the
        // parent is still told not to intercept.
        if (0 <= my && my <= height && mBorderWidth <= mx && mx <= mChartWidth + mBorderWidth) {
            mIsShowFocusInfo = true;
            isCutSnapshot = true;
            mFocueIndex = (int) (mTotalCount * mx / mChartWidth);
            if (mFocueIndex >= mViewModel.getTrendsCount()) {
                mFocueIndex = mViewModel.getTrendsCount() - 1;
            } else if (mFocueIndex < 0) {
                mFocueIndex = 0;
            }

            if (isShowFocusLine) {
                repaint();
            }

            if (mTrendEvent != null) {
                mTrendEvent.onFocus(mFocueIndex, mViewModel, this);
            }
        } else {
            mFocueIndex = -1;
            mIsShowFocusInfo = false;
            isCutSnapshot = false;
        }

        ViewParent parent = this.getParent();
        if (parent != null) {
            // Stops a scrolling parent from taking over the following move events while the
            // crosshair is being dragged.
            parent.requestDisallowInterceptTouchEvent(true);
        }

        return true;
    }

    private void onUp() {
        ViewParent parent = this.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
        }

        // Resetting the mode makes later moves ignored until the next long press. onUnFocus fires
        // on every release, even when no focus was shown.
        mTouchMode = EventType.NONE;

        mIsShowFocusInfo = false;
        isCutSnapshot = false;
        mFocueIndex = -1;

        if (mTrendEvent != null) {
            mTrendEvent.onUnFocus(mViewModel, this);
        }

        // Always repaints, so the next onDraw goes back to the full parent rendering.
        repaint();
    }

    private void setTouchListener() {

        setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // The mode must be set before onDown so the moves that follow this long press are
                // tracked.
                mTouchMode = EventType.FOCUS_MOVE;
                onDown();
                return true;
            }
        });

        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != switchtoLandscapeImpl) {
                    switchtoLandscapeImpl.clickToLandScape();
                }
            }
        });


        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        startPoint.set(event.getX(), event.getY());
                        break;

                    case MotionEvent.ACTION_UP:
                    // Lifting a second finger also ends the crosshair.
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_CANCEL:
                        onUp();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (mTouchMode == EventType.FOCUS_MOVE) {
                            onMove(event);
                        }
                        break;
                }

                // Returning false lets the event reach the view's own onTouchEvent, which performs
                // click and long-click detection. A consumed long click suppresses the click.
                return false;
            }
        });
    }

    @Override
    void init(Context ctx) {
        super.init(ctx);

        mEnableTouch = true;
        // Listeners are installed after the parent's initialisation.
        setTouchListener();
    }

    public ITrendEvent getTrendEvent() {
        return mTrendEvent;
    }

    public void setTrendEvent(ITrendEvent event) {
        mTrendEvent = event;
    }

    /**
     * onFocus is called from onDown and from each accepted move, with the current index. onUnFocus
     * is called on every release or cancel.
     */
    public interface ITrendEvent {
        /**
         * @param index     下标
         * @param viewModel {@link TrendViewModel}
         * @param view      {@link MyQwTrendViewTouchable}
         */
        void onFocus(int index, TrendViewModel viewModel, MyQwTrendViewTouchable view);

        void onUnFocus(TrendViewModel viewModel, MyQwTrendViewTouchable view);

    }

    public void setISwitchtoLandscapeImple(ISwitchtoLandscape ISwitchtoLandscapeImpl) {
        switchtoLandscapeImpl = ISwitchtoLandscapeImpl;
    }

    /**
     * False skips the repaints in onDown and onMove, though listeners are still notified and
     * release still repaints.
     */
    public void setShowFocusLine(boolean isShow) {
        this.isShowFocusLine = isShow;
    }
}
