/*
 * Draws a candlestick chart as a custom Android View, with 5-, 10- and 30-period moving-average
 * lines, price axis labels and a long-press crosshair, and lets the user scroll and pinch-zoom.
 * setData hands in a KlineViewModel, and each onDraw first runs measureChart to lay out the main
 * area. It then runs drawKlineBar, which fits the visible window of bars, works out the price
 * scale and paints candles, MA lines and labels. The fields mStartIndex, mKlineBarWidth and
 * mVisibleKlineCount are shared: drawing rewrites them, and so do the touch handlers doDrag,
 * doZoom and doMoveFocusPoint, which then invalidate. While a long press is active, onDraw copies
 * a bitmap snapshot and paints only the crosshair over it, and undoFocusEvent returns the view to
 * full redraws. The protected indicator painters (MACD, RSI, BOLL, VOL, KDJ and others) use the
 * same bar geometry, but onDraw here never calls them.
 */
package com.obleto.maji.widget.Market;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.kline.KlineASI;
import com.wellebex.quotewidget.kline.KlineBIAS;
import com.wellebex.quotewidget.kline.KlineBOLL;
import com.wellebex.quotewidget.kline.KlineCCI;
import com.wellebex.quotewidget.kline.KlineKDJ;
import com.wellebex.quotewidget.kline.KlineMACD;
import com.wellebex.quotewidget.kline.KlineOBV;
import com.wellebex.quotewidget.kline.KlinePSY;
import com.wellebex.quotewidget.kline.KlineRSI;
import com.wellebex.quotewidget.kline.KlineVOL;
import com.wellebex.quotewidget.kline.KlineVR;
import com.wellebex.quotewidget.kline.KlineWR;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.utils.QWResUtil;
import com.wellebex.quotewidget.viewmodel.KlineViewModel;
import com.obleto.maji.ui.market.utils.MyQWColorUtils;

public class MyKlineViewDating extends View {
    protected KlineViewModel mViewModel;
    protected Paint mPaint;
    /**
     * Border thickness in pixels. The main area starts this far from the top and stops this far
     * from the right edge, and the focus lines subtract three times this value.
     */
    protected int mBorderWidth;
    /**
     * Stays 0 when axis labels are drawn inside the chart. Otherwise measureChart sets it to the
     * width of a sample price string, and both areas start at this x.
     */
    protected int mLeftAxisWidth;
    private Rect mKlineBarArea;//主图的区域
    protected Rect mTechnicalArea;//副图的区域

    /**
     * ************************KLine parameters*********************
     */
    protected int mStartIndex = -1;//K线起始位置
    /**
     * Candle body width in pixels. Each bar takes a slot of this width plus one pixel of gap. A
     * value of 0 or less makes the next draw derive it from the data size and the chart width.
     */
    private int mKlineBarWidth;//蜡烛线宽度
    private int mFontHeight;//坐标轴文本高度
    protected int mDateTextSpaceHeight;//时间与指标之间的间距
    private int mTextSize = 10;
    private Stock mStock;
    protected int mTechnicalIndicatorHeight;//副图高度
    protected int mTechnicalIndicatorHeight2;//副图2高度
    public static final Typeface TEXT_FONT = Typeface.create(Typeface.DEFAULT,
            Typeface.BOLD);
    public static final Typeface REGULAR_TEXT_FONT = Typeface.create(
            Typeface.DEFAULT, Typeface.NORMAL);
    /**
     * Number of bar slots that fit across the main area, computed as width / (mKlineBarWidth + 1).
     * It is recomputed on every chart draw and read by the touch handlers.
     */
    private int mVisibleKlineCount;

    /**
     * ****************K线图上的刻度数据******************
     */
    private double mTopValueOnKline = 0.0; // K线上的刻度 最大值
    private double mBottomValueOnKline = 0.0; // K线上的刻度 最小值
    /**
     * ****************End*********************************
     */
    private String[] mCurrentValues;//显示信息的内容
    private int[] mCurrentColors;//显示信息文本的颜色
    private Context mContext = null;
    /**
     * Cached image of the chart, drawn in place of a full redraw while the crosshair is active.
     * The old bitmap is recycled before a new one replaces it.
     */
    private Bitmap snapshotBitmap;
    private boolean mIsDrawAxisInside = true;// 是否画坐标轴标记点在坐标轴内侧
    private IKlineEvent mKlineEvent;
    /**
     * Integer.MIN_VALUE is a sentinel meaning no custom color was set, so axis labels stay black.
     */
    private int leftDataColor = Integer.MIN_VALUE;

    // [touch event]
    private EventType mTouchMode;
    /**
     * Position of the crosshair as a slot offset from mStartIndex, not an absolute data index. -1
     * means no crosshair, and onDraw then takes the full redraw path.
     */
    private int mFocusIndex; // 长按事件 焦点index
    /**
     * Finger distance when the second pointer touched down. doZoom divides the current distance by
     * it to get the zoom scale.
     */
    private float oldDistance; // 缩放时 两个手指的距离
    /**
     * Bar width captured together with oldDistance, so each zoom step scales from the width at the
     * start of the pinch rather than compounding.
     */
    int oldKlineWidth; // 缩放K线时 记录当前窗口下的蜡烛线的宽度
    /**
     * X of the last touch point that actually moved the chart. doDrag updates it only after
     * shifting at least one bar, so smaller movements add up across events.
     */
    float mLastTouchX; // 滑动手势时 记录上次触屏量的x
    protected DashPathEffect mDashEffect;
    private Paint mDashPaint;
    private boolean mEnableTouch;
    protected boolean mIsLandscape = false;
    private boolean isShowFocusLine = true;
    /**
     * The anonymous touch listeners pass this reference to IKlineEvent, because inside them `this`
     * would refer to the listener.
     */
    private MyKlineViewDating self = this;
    /**
     * Set when focus mode starts so the next onDraw rebuilds the snapshot once. onDraw clears it
     * right away, and undoFocusEvent also resets it.
     */
    private boolean isCutSnapshot = false;
    public void setIsShowBjTime(Boolean ShowBjTime) {
        this.showBjTime = ShowBjTime;
    }

    private boolean showBjTime = false;

    /**
     * When true, MA header text starts at the left edge, while inside-axis labels are
     * right-aligned against the right edge of the area.
     */
    private boolean mIsTechParamOnLeft = false;// 技术指标参数文本是否显示在左侧
    /**
     * How many equal columns the main area is split into by dashed vertical lines. At 0 or below
     * no vertical lines are drawn.
     */
    private int mVlineNum = 0;
    private boolean mIsShowMorePrices = false;// 是否显示更多的坐标轴标识线
    /**
     * Created when the view is constructed, so it is bound to the Looper of the constructing
     * thread. repaint uses it to run invalidate on that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Movement threshold of 6dp converted to pixels. A press must travel further than this on
     * either axis before it becomes a drag.
     */
    private float mOffset = 0;
    private ISwitchtoLandscape switchtoLandscapeImpl;
    private PointF startPoint = new PointF();
    /**
     * True only between a single-finger ACTION_DOWN and the next pointer-down or release. The
     * long-click handler enters focus mode only while it holds.
     */
    private boolean isOnePiontPress = false;

    public MyKlineViewDating(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public MyKlineViewDating(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public int getOldKlineWidth() {
        return oldKlineWidth;
    }

    public void setOldKlineWidth(int oldKlineWidth) {
        this.oldKlineWidth = oldKlineWidth;
    }

    public float getOldDistance() {
        return oldDistance;
    }

    public void setOldDistance(float oldDistance) {
        this.oldDistance = oldDistance;
    }

    public int getmKlineBarWidth() {
        return mKlineBarWidth;
    }

    public void setmKlineBarWidth(int mKlineBarWidth) {
        this.mKlineBarWidth = mKlineBarWidth;
    }

    public boolean isEnableTouch() {
        return this.mEnableTouch;
    }

    /**
     * Touch handling needs both this flag and the installed listeners. The onTouch listener and
     * onViewTouch both return false right away when the flag is off.
     */
    public void setEnableTouch(boolean enable) {
        this.mEnableTouch = enable;
        if (enable) {
            setTouchListener();
        } else {
            removeTouchListener();
        }
    }

    public void setLeftDataColor(int color) {
        this.leftDataColor = color;
    }

    private void init() {
        // Text size and touch threshold are converted from dp, so text and gestures keep the same
        // physical size across screen densities.
        mTextSize = QWResUtil.dip2px(getContext(), 12);
		mOffset = QWResUtil.dip2px(getContext(),6);
        mPaint = new Paint();
        mPaint.setTextSize(mTextSize);
        mPaint.setTypeface(REGULAR_TEXT_FONT);
        mKlineBarArea = new Rect();
        mTechnicalArea = new Rect();
        mBorderWidth = 1;
        mFocusIndex = -1;
        isCutSnapshot = false;
        mStartIndex = -1;
        mKlineBarWidth = 0;
        int dashwidth = QWResUtil.dip2px(getContext(), 1);
        // Dash pattern for the grid lines: two dp drawn, then one dp gap, repeated, with no phase
        // offset.
        mDashEffect = new DashPathEffect(new float[]{dashwidth * 2, dashwidth,
                dashwidth * 2, dashwidth}, 0);
        mDashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDashPaint.setStyle(Style.STROKE);
        mDashPaint.setColor(Color.GRAY);
        mDashPaint.setStrokeWidth(0.5f);
        mDashPaint.setPathEffect(mDashEffect);
        
        mFontHeight = QWResUtil.dip2px(getContext(), 10);
        // The gap between the main chart and the area below comes from a dimension resource looked
        // up by name at runtime. A missing name fails here during construction.
        mDateTextSpaceHeight = mContext.getResources().getDimensionPixelSize(QWResUtil.getDimensionId(getContext(),
                "hlsdb_kline_spacetozhibiao_height"));
        mCurrentValues = new String[5]; // 最多显示5个内容
        mCurrentColors = new int[5]; // 文本的颜色
        // Orientation is read once from the display size at construction. onViewTouch only scrolls
        // and zooms when this flag is set, and it is not refreshed later.
        if (mContext.getResources().getDisplayMetrics().widthPixels > mContext
                .getResources().getDisplayMetrics().heightPixels) {
            mIsLandscape = true;
        }
    }

    /**
     * Resetting mStartIndex to -1 makes the next draw show the newest bars. A null model is
     * ignored. Nothing is invalidated here, so the caller must call repaint or invalidate.
     */
    public void setData(KlineViewModel viewModel) {
        if (viewModel == null) {
            return;
        }
        mStock = viewModel.getStock();
        mStartIndex = -1;
        mViewModel = viewModel;
    }

    public void setKlineEvent(IKlineEvent klilneEvent) {
        mKlineEvent = klilneEvent;
    }

    /**
     * Shifts the first visible index by count without redrawing. Callers adding data in front of
     * the window can keep the same bars in view this way.
     */
    public void dataAdded(int count) {
        mStartIndex += count;
    }

    public void setStock(Stock stock) {
        mStock = stock;
    }

    /**
     * 坐标轴标记是否在坐标轴内侧，默认true
     */
    public void setDrawAxisInside(boolean isDrawAxisInside) {
        this.mIsDrawAxisInside = isDrawAxisInside;
    }

    /**
     * 生成快照
     */
    Bitmap createSnapshot() {
        Bitmap ret = null;
        int width = this.getWidth();
        int height = this.getHeight();
        Resources res = this.getResources();
        do {
            if (null == res) {
                Log.e("createSnapshot", "getResources failed");
                ret = null;
                break;
            }
            ret = Bitmap.createBitmap(width > 0 ? width : 1,
                    height > 0 ? height : 1, Bitmap.Config.ARGB_8888);
            if (null == ret) {
                Log.e("createSnapshot", "createBitmap failed");
                ret = null;
                break;
            }
            ret.setDensity(res.getDisplayMetrics().densityDpi);
            Canvas bmpCanvas = new Canvas(ret);
            drawKlineBar(bmpCanvas);
            // Detaches the bitmap from the temporary canvas so only the returned reference keeps
            // using it.
            bmpCanvas.setBitmap(null);
        } while (false);
        return ret;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mViewModel == null) {
            return;
        }
        // With an empty model, the window position and bar width go back to their unset values, so
        // they are derived again once data arrives.
        if (mViewModel.getDataSize() == 0) {// 数据为0，初始化
            mStartIndex = -1;
            mKlineBarWidth = 0;
        }
        // Normal mode measures and paints everything. Focus mode skips measuring, so the layout
        // and price scale stay fixed while the finger moves along the crosshair.
        if (-1 == mFocusIndex) {// 刚刚画K线的时候，或者放手之后取消长按事件焦点的时候
            measureChart();
            drawKlineBar(canvas);
        } else {// 长按事件 十字线显示行情内容
            // The snapshot is rebuilt only once per focus session, on the first draw after
            // isCutSnapshot is set. Each later frame just copies the bitmap and adds the
            // crosshair.
            if (isCutSnapshot) {
                isCutSnapshot = false;
                if (null != snapshotBitmap) {
                    snapshotBitmap.recycle();
                }
                snapshotBitmap = createSnapshot(); // 生成快照
            }
            if (null != snapshotBitmap) {
                canvas.drawBitmap(snapshotBitmap, 0, 0, mPaint); // 每次draw直接拷贝快照，快照只在长按以后生成（界面不再放大之前）
            }
            drawFocusLine(canvas);
        }
        // The MA header is drawn in normal mode and also while the crosshair is visible. In focus
        // mode getCurrentIndex makes it show the values of the focused bar.
        if (-1 == mFocusIndex || isShowFocusLine) {
            drawCurrentMA(canvas);// 绘制主图上的均线
        }
    }

    /**
     * 根据主副图情况来计算主图与副图的区域
     */
    private void measureChart() {
        int width = this.getWidth();
        int height = this.getHeight();
        measureTechnicalIndicators(height);
        klineAreaHeight = height - mDateTextSpaceHeight
                - mTechnicalIndicatorHeight - mTechnicalIndicatorHeight2
                - mBorderWidth;
        mLeftAxisWidth = 0;
        if (!mIsDrawAxisInside) {
            // With outside labels, the left margin is reserved from the width of a sample
            // seven-character price plus 2 pixels, so longer formatted prices can overflow it.
            mLeftAxisWidth = (int) (mPaint.measureText("00000.0") + 2);
        }
        mKlineBarArea.left = mLeftAxisWidth;
        mKlineBarArea.top = mBorderWidth;

        // date axis
        dateAixs = mKlineBarArea.top + klineAreaHeight
                + (mDateTextSpaceHeight - mFontHeight) / 2;// 时间的位置在interval中间

        mChartWidth = width - mLeftAxisWidth;

        mKlineBarArea.bottom = mKlineBarArea.top + klineAreaHeight;
        mKlineBarArea.right = width - mBorderWidth;

        mTechnicalArea.left = mLeftAxisWidth;
        // With both indicator heights at 0, this area has top = height and bottom = height - 1, so
        // it covers no pixels. The focus lines that drop into it then draw nothing visible.
        mTechnicalArea.top = height - mTechnicalIndicatorHeight;
        mTechnicalArea.right = width - mBorderWidth;
        mTechnicalArea.bottom = height - mBorderWidth;
    }

    private int klineAreaHeight;

    /**
     * 副图与副图2的高度；本图只有主图
     */
    protected void measureTechnicalIndicators(int height) {
        mTechnicalIndicatorHeight = 0;
        mTechnicalIndicatorHeight2 = 0;
    }

    /**
     * Measures only the first character of "123", so the result is the glyph height of "1" in the
     * paint's current size, used as the MA header baseline offset.
     */
    private int getTextHeight(Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds("123", 0, 1, rect);
        return Math.abs(rect.bottom - rect.top);
    }

    /**
     * 绘制K线上方均线里面的内容
     */
    private void drawCurrentMA(Canvas canvas) {
        int currentIndex = getCurrentIndex();// 最后一个显示的下标，或者长按事件的下标
        int[] aa = KlineViewModel.MA_PARAM;
        int x = mKlineBarArea.left + 4;
        int y = 4 + getTextHeight(mPaint);
        int width = 0;
        float textwidth = 4;
        for (int i = 0; i < aa.length; ++i) {
            mCurrentColors[i] = MyQWColorUtils.MA_COLOR[i];
            mCurrentValues[i] = "MA" + aa[i]
                    + ": "
                    + QWFormatUtils.formatPrice(mStock,
                    mViewModel.getMA(aa[i], currentIndex));
            width = 10;
            textwidth += mPaint.measureText(mCurrentValues[i]) + width;
        }
        int startX;
        if (mIsTechParamOnLeft) {
            startX = mKlineBarArea.left;
        } else {
            startX = (int) (mKlineBarArea.right - textwidth - 4);
        }
        drawTexts(canvas, startX, 0, y, mCurrentValues, mCurrentColors,
                aa.length, 0);
    }

    /**
     * Returns the data index the header describes. With the crosshair at slot 3 and mStartIndex 58
     * it gives 61. Otherwise it gives the last visible bar, start + count - 1, capped at the last
     * data index when the window runs past the data.
     */
    private int getCurrentIndex() {
        int index = mStartIndex + mVisibleKlineCount - 1;
        if (-1 != mFocusIndex) {// 长按事件下面的需要
            index = mFocusIndex + mStartIndex;
        } else if (index >= mViewModel.getDataSize()) {
            index = mViewModel.getDataSize() - 1;
        }
        return index;
    }

    /**
     * 绘制行情的信息 param canvas param x,y entepoint position param height area
     * height
     */
    private void drawTexts(Canvas canvas, int x, int y, int height,
                           String[] values, int[] colors, int count, int startIndex) {
        mPaint.setTextAlign(Paint.Align.LEFT);
        y += height;
        int width = 0;
        float textwidth = 4;
        for (int i = startIndex; i < count; ++i) {
            width = 10;
            textwidth += mPaint.measureText(mCurrentValues[i]) + width;
        }
        Style old = mPaint.getStyle();
        mPaint.setColor(MyQWColorUtils.KLINE_PRICE_LINE_COLOR_BG);
        mPaint.setStyle(Style.FILL);
        for (int i = startIndex; i < count; ++i) {// 绘制每个text
            width = 10;
            textwidth = mPaint.measureText(mCurrentValues[i]);
            mPaint.setColor(mCurrentColors[i]);
            canvas.drawText(mCurrentValues[i], x, y, mPaint);
            x += width + textwidth;

        }
        mPaint.setStyle(old);
    }

    /**
     * Paints the main chart: border, dashed grid, candles, MA lines and price labels. It also
     * fixes the window for this frame by setting the bar width when unset, the visible count, the
     * start index and the price scale that the crosshair code reads later. The grid is drawn
     * before the empty-data return, so an empty model still shows the frame.
     */
    protected void drawKlineBar(Canvas canvas) {
        int x = mKlineBarArea.left;
        int y = mKlineBarArea.top;
        int width = mKlineBarArea.right - mKlineBarArea.left;
        int height = mKlineBarArea.bottom - mKlineBarArea.top;
        mPaint.setColor(MyQWColorUtils.BORDER_COLOR);
        mPaint.setStyle(Style.STROKE);
        mPaint.setStrokeWidth(getResources().getDimension(
                QWResUtil.getDimensionId(getContext(),
                        "hlsdb_trend_line_width")));
        mPaint.setAntiAlias(true);
        canvas.drawRect(x, y, x + width - 1, y + height, mPaint);
        // Three dashed horizontal lines split the height into quarters, at y + height/4, height/2
        // and 3*height/4 in integer pixels.
        for (int t = 1; t < 4; t++) {
            Path path = new Path();
            path.moveTo(x, y + height * t / 4);
            path.lineTo(x + width, y + height * t / 4);
            canvas.drawPath(path, mDashPaint);
        }
        if (mVlineNum > 0) {// 绘制竖线
            // width / mVlineNum is integer division before it is stored as a float. With width 901
            // and 4 columns the spacing is 225, and the columns do not reach exactly to the right
            // edge.
            float vlineWidth = width / mVlineNum;
            for (int t = 1; t < mVlineNum; t++) {
                Path path = new Path();
                path.moveTo(x + vlineWidth * t, y);
                path.lineTo(x + vlineWidth * t, y + height);
                canvas.drawPath(path, mDashPaint);
            }
        }
        if (mViewModel.getDataSize() == 0) {// 初始的时候或者数据为0的时候也不需要判断选择哪个k线了
            return;
        }
        // The initial bar width comes from the data size clamped to 45..90 slots. With width 900:
        // 30 bars clamp to 45, giving width 20; 200 bars clamp to 90, giving width 10; 60 bars
        // give width 15.
        if (mKlineBarWidth <= 0) {// 开始的时候就是true
            int size = mViewModel.getDataSize();
            if (size < 45) {
                size = 45;
            } else if (size > 90) {
                size = 90;
            }
            mKlineBarWidth = width / size;
        }
        // The extra 1 is the gap pixel of each slot. Width 900 with bars of 20 gives 900 / 21 = 42
        // visible slots.
        mVisibleKlineCount = width / (mKlineBarWidth + 1);// 计算绘制K线的根数
        int dataSize = mViewModel.getDataSize();
        // 首次进入K线界面的时候mStartIndex=-1可能是显示一个整屏
        if (-1 == mStartIndex) {
            if (dataSize - mVisibleKlineCount > 0) {
                mStartIndex = dataSize - mVisibleKlineCount;
            } else {
                mStartIndex = 0;
            }
        }
        // After a drag or zoom the window may run past the data end. It is then pulled back so the
        // last bar stays at the right edge: 100 bars, 42 slots and start 70 become start 58. With
        // fewer bars than slots it starts at 0.
        if (mVisibleKlineCount + mStartIndex > dataSize) {// 手指刚刚放开就可能会出现这种情况
            if (mVisibleKlineCount <= dataSize) {
                mStartIndex = dataSize - mVisibleKlineCount;
            } else {
                mStartIndex = 0;
            }
        }
        // getEndIndex is start + count capped at the last index, so the high/low range can include
        // one bar past the visible window when the data extends that far.
        int tempEndIndex = getEndIndex();
        mTopValueOnKline = mViewModel.getTopPriceDuringPointedDays(
                mStartIndex, tempEndIndex);
        mBottomValueOnKline = mViewModel.getBottomPriceDuringPointedDays(
                mStartIndex, tempEndIndex);

        // average of prices top and bottom
        double tempTopMA5 = mViewModel.getMATopValue(5, mStartIndex,
                tempEndIndex);
        double tempTopMA10 = mViewModel.getMATopValue(10, mStartIndex,
                tempEndIndex);
        double tempTopMA30 = mViewModel.getMATopValue(30, mStartIndex,
                tempEndIndex);
        mTopValueOnKline = (tempTopMA5 > mTopValueOnKline ? tempTopMA5
                : mTopValueOnKline);
        mTopValueOnKline = (tempTopMA10 > mTopValueOnKline ? tempTopMA10
                : mTopValueOnKline);
        mTopValueOnKline = (tempTopMA30 > mTopValueOnKline ? tempTopMA30
                : mTopValueOnKline);

        double tempBottomMA5 = mViewModel.getMABottomValue(5, mStartIndex,
                tempEndIndex);
        double tempBottomMA10 = mViewModel.getMABottomValue(10, mStartIndex,
                tempEndIndex);
        double tempBottomMA30 = mViewModel.getMABottomValue(30, mStartIndex,
                tempEndIndex);
        // Low MA values count only when positive. MA values of 0 are treated as absent, the same
        // rule the line drawing below uses, so they cannot pull the scale floor down to zero.
        mBottomValueOnKline = (tempBottomMA5 < mBottomValueOnKline
                && tempBottomMA5 > 0 ? tempBottomMA5 : mBottomValueOnKline);
        mBottomValueOnKline = (tempBottomMA10 < mBottomValueOnKline
                && tempBottomMA10 > 0 ? tempBottomMA10 : mBottomValueOnKline);
        mBottomValueOnKline = (tempBottomMA30 < mBottomValueOnKline
                && tempBottomMA30 > 0 ? tempBottomMA30 : mBottomValueOnKline);

        // 避免出现全部统一的情况
        if (mTopValueOnKline == mBottomValueOnKline) {
            mTopValueOnKline += 0.01;
            mBottomValueOnKline -= 0.01;
        }

        // Adds 2% of the range as margin at both ends. A high of 12 and low of 10 give 0.04, so
        // the scale becomes 9.96 to 12.04 and extreme candles do not touch the border.
        double var = 0.02 * (mTopValueOnKline - mBottomValueOnKline);// 上下各留2%的空间
        mBottomValueOnKline -= var;
        mTopValueOnKline += var;
        // A negative floor is replaced by 0.01, which keeps the range positive for price data that
        // is never negative.
        if (mBottomValueOnKline < 0) {// 如果 开始点低位小于0，凑一个非常小的数
            mBottomValueOnKline = 0.01;
        }
        Rect rt = new Rect(x, y, x + width, y + height);
        // Candles are drawn before the MA lines so the lines appear on top. The overload also
        // recomputes the window, but from the values already set here.
        drawKlineBar(canvas, rt, mBottomValueOnKline, mTopValueOnKline);
        // average of prices
        double ma5Price = 0;
        double ma10Price = 0;
        double ma30Price = 0;
        double interval = (mTopValueOnKline - mBottomValueOnKline);
        // Each MA is drawn as segments from the previous slot's value to the current one. The
        // first visible bar only seeds the previous values, and a segment is skipped when either
        // end is 0.
        for (int i = mStartIndex; i < mVisibleKlineCount + mStartIndex
                && i < mViewModel.getDataSize(); ++i) {
            mViewModel.setIndex(i);
            // Center x of a bar slot: area left + (barWidth + 1) * slot + (barWidth + 1) / 2. With
            // bar width 20 and left 0, slot 0 is centered at 10 and slot 3 at 73.
            float klineBarMiddlex = x + (mKlineBarWidth + 1)
                    * (i - mStartIndex) + (mKlineBarWidth + 1) / 2;
            double currentma5 = mViewModel.getMA(5, i);
            double currentma10 = mViewModel.getMA(10, i);
            double currentma30 = mViewModel.getMA(30, i);
            if (i == mStartIndex) {
                ma5Price = currentma5;
                ma10Price = currentma10;
                ma30Price = currentma30;
            } else {
                if (0 != (ma5Price) && 0 != (currentma5)) {
                    mPaint.setColor(MyQWColorUtils.MA_COLOR[0]);
                    // The segment starts barWidth + 1 to the left, which is the previous slot's
                    // center. Each y is y + height * (top - value) / interval, so higher values
                    // sit higher on screen.
                    canvas.drawLine(
                            klineBarMiddlex - mKlineBarWidth - 1,
                            (int) (y + height
                                    * (mTopValueOnKline - ma5Price) / interval),
                            klineBarMiddlex,
                            (int) (y + height
                                    * (mTopValueOnKline - currentma5) / interval),
                            mPaint);
                }
                if (0 != (ma10Price) && 0 != (currentma10)) {
                    mPaint.setColor(MyQWColorUtils.MA_COLOR[1]);
                    canvas.drawLine(
                            klineBarMiddlex - mKlineBarWidth - 1,
                            (int) (y + height
                                    * (mTopValueOnKline - ma10Price) / interval),
                            klineBarMiddlex,
                            (int) (y + height
                                    * (mTopValueOnKline - currentma10) / interval),
                            mPaint);
                }
                if (0 != (ma30Price) && 0 != (currentma30)) {
                    mPaint.setColor(MyQWColorUtils.MA_COLOR[2]);
                    canvas.drawLine(
                            klineBarMiddlex - mKlineBarWidth - 1,
                            (int) (y + height
                                    * (mTopValueOnKline - ma30Price) / interval),
                            klineBarMiddlex,
                            (int) (y + height
                                    * (mTopValueOnKline - currentma30) / interval),
                            mPaint);
                }
                ma5Price = currentma5;
                ma10Price = currentma10;
                ma30Price = currentma30;
            }
        }

        // 绘制坐标轴的刻度值
        mPaint.setColor(Color.BLACK);
        if (leftDataColor != Integer.MIN_VALUE) {
            mPaint.setColor(leftDataColor);
        }

        mPaint.setAntiAlias(true);
        mPaint.setStyle(Style.FILL);
        // The top price label sits one font height below the area top. Inside labels go at the
        // left edge, or right-aligned at the right edge when mIsTechParamOnLeft is set. Outside
        // labels are right-aligned just left of the area, in the margin measureChart reserved.
        if (mIsDrawAxisInside) {// 不需要再去测量文本宽度了
            if (mIsTechParamOnLeft) {
                mPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(QWFormatUtils.formatPrice(mStock,
                        mTopValueOnKline), mKlineBarArea.right, mFontHeight + y,
                        mPaint);
            } else {
                mPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(QWFormatUtils.formatPrice(mStock,
                        mTopValueOnKline), x, mFontHeight + y, mPaint);
            }
        } else {// 不需要再去测量文本宽度了
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(
                    QWFormatUtils.formatPrice(mStock, mTopValueOnKline), x - 1,
                    mFontHeight + y, mPaint);
        }

        // Middle and bottom labels are added only when the area is at least three font heights
        // tall, so labels cannot overlap on a short chart. The middle value is the midpoint of the
        // padded scale.
        if (height >= mFontHeight * 3) {
            double value = (interval / 2.0 + mBottomValueOnKline);
            if (mIsDrawAxisInside) {
                if (mIsTechParamOnLeft) {
                    canvas.drawText(
                            QWFormatUtils.formatPrice(mStock, value),
                            mKlineBarArea.right, y + height / 2 + mFontHeight
                                    / 2, mPaint);
                    canvas.drawText(QWFormatUtils.formatPrice(mStock,
                            mBottomValueOnKline / 1), mKlineBarArea.right, y
                            + height, mPaint);
                } else {
                    canvas.drawText(
                            QWFormatUtils.formatPrice(mStock, value), x, y
                                    + height / 2 + mFontHeight / 2, mPaint);
                    canvas.drawText(QWFormatUtils.formatPrice(mStock,
                            mBottomValueOnKline / 1), x, y + height, mPaint);
                }

            } else {
                canvas.drawText(QWFormatUtils.formatPrice(mStock, value / 1),
                        x - 2, y + height / 2 + mFontHeight / 2, mPaint);
                canvas.drawText(QWFormatUtils.formatPrice(mStock,
                        mBottomValueOnKline / 1), x - 2, y + height, mPaint);
            }
        }
        // The quarter labels at 3/4 and 1/4 of the range need the more-prices option, at least
        // five font heights of area and outside labels. Inside labels never get them.
        if (mIsShowMorePrices && height >= mFontHeight * 5) {
            if (!mIsDrawAxisInside) {
                canvas.drawText(
                        QWFormatUtils.formatPrice(
                                mStock,
                                (3 * interval / 4.0 + mBottomValueOnKline)
                                        / 1), x - 2,
                        y + height / 4 + mFontHeight / 2, mPaint);
                canvas.drawText(QWFormatUtils.formatPrice(mStock,
                        (interval / 4.0 + mBottomValueOnKline) / 1), x - 2, y
                        + height * 3 / 4, mPaint);
            }
        }

    }

    // 绘制十字线
    private void drawFocusLine(Canvas canvas) {
        if (-1 == mFocusIndex || !isShowFocusLine) {
            return;
        }
        int x = mKlineBarArea.left;
        int y = mKlineBarArea.top;
        int width = mKlineBarArea.right - mKlineBarArea.left;
        int height = mKlineBarArea.bottom - mKlineBarArea.top;
        double interval = mTopValueOnKline - mBottomValueOnKline;

        int intervalwidth = mKlineBarWidth + 1;
        // With bar width 20 and area left 0, focus slot 4 gives focusX = 4 * 21 + 0 + 10 = 94, the
        // same center the candles use.
        int focusX = mFocusIndex * intervalwidth + x + intervalwidth / 2;
        mPaint.setColor(MyQWColorUtils.FOCUS_LINE_COLOR);
        mPaint.setStyle(Style.FILL);
        // focus x line
        canvas.drawLine(focusX, y, focusX, y + height, mPaint);
        // focus y line
        double closePrice = mViewModel.getClosePrice(mFocusIndex + mStartIndex);
        int focusY = (int) (y + height * (mTopValueOnKline - closePrice)
                / interval);
        canvas.drawLine(x, focusY, x + width, focusY, mPaint);

        // These vertical segments extend the crosshair into the first and second indicator panels.
        // Their ends are offset by mBorderWidth * 3 and by the second panel height.
        canvas.drawLine(focusX, mTechnicalArea.top - mTechnicalIndicatorHeight2,
                focusX, mTechnicalArea.bottom - mTechnicalIndicatorHeight2
                        - mBorderWidth * 3, mPaint);
        canvas.drawLine(focusX, mTechnicalArea.top, focusX,
                mTechnicalArea.bottom - mBorderWidth * 3, mPaint);

        canvas.drawCircle(focusX, focusY, 2, mPaint);

        drawCurPrice(canvas, closePrice, focusX, focusY);

    }

    /**
     * Exposes the crosshair x using the same slot-center formula as drawFocusLine, for callers
     * that position overlays. It is meaningful only while mFocusIndex is not -1.
     */
    public int getfocusX() {
        int intervalwidth = mKlineBarWidth + 1;
        int focusX = mKlineBarArea.left + mFocusIndex * intervalwidth
                + intervalwidth / 2;
        return focusX;
    }

    /**
     * Exposes the crosshair y the same way drawFocusLine computes it. It reads the model at
     * mFocusIndex + mStartIndex, so it needs a valid focus index and the scale from the last draw.
     */
    public int getfocusY() {
        int y = mKlineBarArea.top;
        int height = mKlineBarArea.bottom - mKlineBarArea.top;
        double interval = mTopValueOnKline - mBottomValueOnKline;
        // focus y line
        double closePrice = mViewModel.getClosePrice(mFocusIndex + mStartIndex);
        int focusY = (int) (y + height * (mTopValueOnKline - closePrice)
                / interval);
        return focusY;
    }

    // //////////////////////////////////////////////////////
    // draw the close price label beside the focus line
    // //////////////////////////////////////////////////////
    private void drawCurPrice(Canvas canvas, double price,
                              float axisValueXPosIntheChart, float similarLocationOfAixsYValue) {
        String strPrice = QWFormatUtils.formatPrice(mViewModel.getStock(),
                price);

        int strSzie = (int) mPaint.measureText(strPrice);
        int margin = 1;
        int padding = QWResUtil.dip2px(getContext(), 4);
        float right = strSzie + 2 + padding * 2, left = 0;
        float height = QWResUtil.dip2px(getContext(), 12);
        float top = 0;
        float bottom = 0;
        // When a box starting at the crosshair would pass the right edge, it is pinned to the left
        // edge; otherwise it is pinned to the right edge. With box width 60, right edge 900 and
        // focusX 870, 930 > 900, so the box spans left .. left + 60.
        if (axisValueXPosIntheChart + right > mKlineBarArea.right) {
            left = mKlineBarArea.left;
            right += left;
            top = similarLocationOfAixsYValue - height / 2;
            bottom = similarLocationOfAixsYValue + height / 2;
        } else {
            left = mKlineBarArea.right - right;
            right = mKlineBarArea.right;
            top = similarLocationOfAixsYValue - height / 2;
            bottom = similarLocationOfAixsYValue + height / 2;
        }

        Style old = mPaint.getStyle();
        mPaint.setStyle(Style.STROKE);
        mPaint.setStrokeWidth(margin);
        mPaint.setColor(MyQWColorUtils.TREND_FOCUSDATA_CUR_PRICE_BG_COLOR_STROKE);
        // The float-coordinate drawRoundRect exists only from API 21 (Lollipop), so older versions
        // get a square-cornered box.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvas.drawRoundRect(left, top, right, bottom, 2, 2, mPaint);
        } else {
            canvas.drawRect(left, top, right, bottom, mPaint);
        }

        mPaint.setStyle(Style.FILL);
        mPaint.setStrokeWidth(1);
        mPaint.setColor(MyQWColorUtils.TREND_FOCUSDATA_CUR_PRICE_BG_COLOR);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The fill is inset by the 1-pixel margin so the stroked border drawn just before
            // stays visible around it.
            canvas.drawRoundRect(left + margin, top + margin, right - margin,
                    bottom - margin, 2, 2, mPaint);
        } else {
            canvas.drawRect(left + margin, top + margin, right - margin,
                    bottom - margin, mPaint);
        }

        // Puts the baseline near the vertical middle of the box: top + (textHeight + boxHeight) /
        // 2 + margin. A text height of 20 and box height of 36 give top + 28 + 1.
        int textHeight = QWResUtil.getTextHeight(mPaint);
        float store = (textHeight + height) / 2;
        float timeTextY = top + store + margin;
        mPaint.setStyle(old);

        mPaint.setTextAlign(Align.LEFT);
        mPaint.setColor(MyQWColorUtils.TREND_FOCUSDATA_CUR_PRICE_TEXT_COLOR);
        canvas.drawText(strPrice, left + padding, timeTextY, mPaint);
    }

    /**
     * 绘制当前K线交易量
     */
    protected void drawAmountBar(int x, int y, int width, int height,
                               Canvas canvas) {
        if (mViewModel.getDataSize() == 0) {
            return;
        }
        int tempEndIndex = getEndIndex();// 决定显示的k线的最大的下标

        double amountTopValue = mViewModel.getTopDealAmountDuringPointedDays(
                mStartIndex, tempEndIndex);
        final int PADDING_HEIGHT = 1;

        for (int i = mStartIndex; i < mVisibleKlineCount + mStartIndex
                && i < mViewModel.getDataSize(); ++i) {
            mViewModel.setIndex(i);
            int klineBarMiddlex = x + (mKlineBarWidth + 1)
                    * (i - mStartIndex) + (mKlineBarWidth + 1) / 2;
            long ta = mViewModel.getTotalDealAmount();
            if (ta <= 0) {
                continue;
            }
            final double openPrice = mViewModel.getOpenPrice();
            final double closePrice = mViewModel.getClosePrice();
            mPaint.setStyle(Style.FILL); // 画量 ，从上往下画的 柱高更小

            // Gap above each bar, one pixel smaller than the exact value. Height 100, top volume
            // 1000 and volume 250 give 100 * 750 / 1000 - 1 = 74, so the bar runs from y + 74 to y
            // + 100.
            int tvdiff = (int) ((height * (amountTopValue - ta) / amountTopValue) - PADDING_HEIGHT);
            // Bars closing above their open use outline style with UPDOWN_COLOR[0], and bars
            // closing below use fill with UPDOWN_COLOR[1]. Flat bars are compared with the
            // previous close.
            if (closePrice > openPrice) { // 如果收盘价大于开盘价，则为红色
                mPaint.setStyle(Style.STROKE);

                mPaint.setColor(MyQWColorUtils.UPDOWN_COLOR[0]);
                long tempx = klineBarMiddlex - (mKlineBarWidth - 1) / 2;
                long tempy = y + tvdiff;
                canvas.drawRect(tempx, tempy, tempx + mKlineBarWidth - 1, tempy
                        + (height - tvdiff), mPaint);
            } else if (closePrice == openPrice) {

                // Index 0 has no previous close, so a flat first bar is drawn outlined with
                // UPDOWN_COLOR[1] and skips the comparison below.
                if (i == 0) {
                    mPaint.setStyle(Style.STROKE);
                    mPaint.setColor(MyQWColorUtils.UPDOWN_COLOR[1]);
                    long tempx = klineBarMiddlex - (mKlineBarWidth - 1) / 2;
                    long tempy = y + tvdiff;
                    canvas.drawRect(tempx, tempy, tempx + mKlineBarWidth, tempy
                            + (height - tvdiff), mPaint);
                    continue;
                }

                double preClosePrice = mViewModel.getClosePrice(i - 1);
                if (closePrice < preClosePrice) {
                    mPaint.setStyle(Style.FILL);
                    mPaint.setColor(MyQWColorUtils.UPDOWN_COLOR[1]);
                    long tempx = klineBarMiddlex - (mKlineBarWidth - 1) / 2;
                    long tempy = y + tvdiff;
                    canvas.drawRect(tempx, tempy, tempx + mKlineBarWidth, tempy
                            + (height - tvdiff), mPaint);
                } else {
                    mPaint.setStyle(Style.STROKE);
                    mPaint.setColor(MyQWColorUtils.UPDOWN_COLOR[0]);
                    long tempx = klineBarMiddlex - (mKlineBarWidth - 1) / 2;
                    long tempy = y + tvdiff;
                    canvas.drawRect(tempx, tempy, tempx + mKlineBarWidth - 1, tempy
                            + (height - tvdiff), mPaint);
                }
            } else {// 收盘价小于开盘价，则为绿色
                mPaint.setStyle(Style.FILL);
                mPaint.setColor(MyQWColorUtils.UPDOWN_COLOR[1]);
                long tempx = klineBarMiddlex - (mKlineBarWidth - 1) / 2;
                long tempy = y + tvdiff;
                canvas.drawRect(tempx, tempy, tempx + mKlineBarWidth, tempy
                        + (height - tvdiff), mPaint);
            }
        }
        // amount axis label
        float hand = this.mViewModel.getStocksPerHand();// 获得每手股数
        if (QWQuoteBase.isFuture(mViewModel.getStock())) {
            hand = 1.0f;
        }
        String[] axisTexts = {
                QWFormatUtils.formatBigNumber((long) (amountTopValue / hand)),
                QWFormatUtils.formatBigNumber((long) (amountTopValue / 2.0 / hand)),
                "0"};
        drawAxis(x, y, width, height, axisTexts, axisTexts.length, canvas);
    }

    /**
     * Number of data entries from mStartIndex through getEndIndex, inclusive. The indicator
     * painters use it to size their arrays, and doMoveFocusPoint uses it as the last focusable
     * slot plus one.
     */
    private int getDrawCount() {
        int iEndIndex = getEndIndex();
        return iEndIndex - mStartIndex + 1;
    }

    /**
     * Returns start + visible count, capped at the last data index. With 100 bars, start 58 and 42
     * slots, 100 is capped to 99. With start 0 it stays 42, one past the last visible slot 41, so
     * counts and ranges then include one more bar.
     */
    private int getEndIndex() {
        int iEndIndex = mStartIndex + mVisibleKlineCount;
        if (iEndIndex > mViewModel.getDataSize() - 1) {
            iEndIndex = mViewModel.getDataSize() - 1;
        }
        return iEndIndex;
    }

    /**
     * param:x,y 区域的起始坐标；width,height 区域的宽度，高度
     */
    protected void drawMacd(int x, int y, int width, int height, Canvas canvas) {
        mPaint.setColor(MyQWColorUtils.CHAR_COLOR);
        mPaint.setTextAlign(Align.LEFT);

        // draw axis
        KlineMACD klineMacd = mViewModel.getMACD();
        int axisTextY = y + (mDateTextSpaceHeight - mFontHeight) / 2;
        int tempEndIndex = getEndIndex();
        double macdTopValue = klineMacd.getMACDTopValue(mStartIndex,
                tempEndIndex);
        double macdBottomValue = klineMacd.getMACDBottomValue(mStartIndex,
                tempEndIndex);
        String[] macdAxis = {QWFormatUtils.format(2, macdTopValue),
                QWFormatUtils.format(2, (macdTopValue + macdBottomValue) / 2.0),
                QWFormatUtils.format(2, macdBottomValue)};
        drawAxis(x, y, width, height, macdAxis, macdAxis.length, canvas);

        // Pixels per MACD unit. A y for value v is y + (top - v) * inval, so the zero line sits at
        // y + top * inval.
        double inval = height / (macdTopValue - macdBottomValue);
        int intervalwidth = mKlineBarWidth + 1;
        int firstMiddleX = x + intervalwidth / 2;
        double tbdv = macdTopValue - macdBottomValue;
        // draw zero axis
        mPaint.setColor(MyQWColorUtils.BORDER_COLOR);
        // A near-zero range (within 0.00001) would make inval unusable, so the zero line is put at
        // mid-height in that case.
        if (tbdv >= -0.00001 && tbdv <= 0.00001) {// 如果最大值等于最小值
            canvas.drawLine(x, y + height / 2, x + width, y + height / 2, mPaint);
        } else {
            canvas.drawLine(x, (int) (y + inval * macdTopValue), x + width,
                    (int) (y + inval * macdTopValue), mPaint);
        }
        for (int i = mStartIndex; i <= tempEndIndex; ++i) {
            int klineBarMiddlex = x + (i - mStartIndex) * intervalwidth
                    + intervalwidth / 2;

            double macd = klineMacd.getMACD(i);
            if (macd > 0) {
                mPaint.setColor(MyQWColorUtils.UPDOWN_COLOR[0]);
            } else {
                mPaint.setColor(MyQWColorUtils.UPDOWN_COLOR[1]);
            }

            // Each histogram line runs from the value's y to the zero line's y at the slot center.
            // Positive values use UPDOWN_COLOR[0] and zero or negative values use UPDOWN_COLOR[1].
            canvas.drawLine(klineBarMiddlex,
                    (int) (y + (macdTopValue - macd) * inval), klineBarMiddlex,
                    (int) (y + (macdTopValue - 0) * inval), mPaint);
        }

        // draw diff
        Path macdPath = new Path();
        // The path starts at the first slot center and then adds a point for every index through
        // tempEndIndex, including that first one again.
        int startPosition = firstMiddleX;
        macdPath.moveTo(startPosition, (float) (y + (macdTopValue - klineMacd
                .getDIFF(mStartIndex)) * inval));
        for (int i = mStartIndex; i <= tempEndIndex; ++i) {
            int klineBarMiddlex = x + (i - mStartIndex) * intervalwidth
                    + intervalwidth / 2;
            macdPath.lineTo(klineBarMiddlex, (float) (y + (macdTopValue - klineMacd
                    .getDIFF(i)) * inval));
        }
        mPaint.setColor(MyQWColorUtils.TECHNICAL_INDICATOR_COLOR[1]);
        canvas.drawPath(macdPath, mPaint);

        Path macdPath2 = new Path();
        int startPosition2 = firstMiddleX;
        macdPath2
                .moveTo(startPosition2,
                        (float) (y + (macdTopValue - klineMacd
                                .getDea(mStartIndex)) * inval));
        for (int i = mStartIndex; i <= tempEndIndex; ++i) {
            int klineBarMiddlex = x + (i - mStartIndex) * intervalwidth
                    + intervalwidth / 2;
            macdPath2.lineTo(klineBarMiddlex,
                    (float) (y + (macdTopValue - klineMacd.getDea(i)) * inval));
        }
        mPaint.setColor(MyQWColorUtils.TECHNICAL_INDICATOR_COLOR[2]);
        canvas.drawPath(macdPath2, mPaint);
    }

    /**
     * param:x,y 区域的起始坐标；width,height 区域的宽度，高度 rsi有三条线，rsi6，rsi12,rsi24
     */
    protected void drawRsi(int x, int y, int width, int height, Canvas canvas) {
        int tempEndIndex = getEndIndex();
        KlineRSI rsi = mViewModel.getRSI();
        mPaint.setTextAlign(Align.LEFT);
        // get rsi area height
        double fivePointsPrice = rsi.getMaxRSIValue(mStartIndex, tempEndIndex);
        double minRsiValue = rsi.getMinRSIValue(mStartIndex, tempEndIndex);
        String[] rsiAxis = {QWFormatUtils.format(2, fivePointsPrice),
                QWFormatUtils.format(2, (fivePointsPrice + minRsiValue) / 2.0),
                QWFormatUtils.format(2, minRsiValue)};
        drawAxis(x, y, width, height, rsiAxis, rsiAxis.length, canvas);

        double tempRSi6 = 0, tempRSi12 = 0, tempRSi24 = 0;
        double currentRSi6 = 0, currentRSi12 = 0, currentRSi24 = 0;
        double tbdv = fivePointsPrice - minRsiValue;
        for (int i = mStartIndex; i < mVisibleKlineCount + mStartIndex
                && i < mViewModel.getDataSize(); i++) {
            mViewModel.setIndex(i);
            int klineBarMiddlex = x + (mKlineBarWidth + 1)
                    * (i - mStartIndex) + (mKlineBarWidth + 1) / 2;
            currentRSi6 = rsi.getRSI(6, i);
            currentRSi12 = rsi.getRSI(12, i);
            currentRSi24 = rsi.getRSI(24, i);
            if (i == mStartIndex) {
                tempRSi6 = currentRSi6;
                tempRSi12 = currentRSi12;
                tempRSi24 = currentRSi24;
            } else {
                if (0 != (tempRSi6) && 0 != (currentRSi6)) {
                    mPaint.setColor(MyQWColorUtils.TECHNICAL_INDICATOR_COLOR[0]);
                    canvas.drawLine(klineBarMiddlex - mKlineBarWidth - 1,
                            (int) (y + height * (fivePointsPrice - tempRSi6) / tbdv), klineBarMiddlex,
                            (int) (y + height * (fivePointsPrice - currentRSi6) / tbdv),
                            mPaint);
                }
                if (0 != (tempRSi12) && 0 != (currentRSi12)) {
                    mPaint.setColor(MyQWColorUtils.TECHNICAL_INDICATOR_COLOR[1]);
                    canvas.drawLine(klineBarMiddlex - mKlineBarWidth - 1,
                            (int) (y + height * (fivePointsPrice - tempRSi12) / tbdv), klineBarMiddlex,
                            (int) (y + height * (fivePointsPrice - currentRSi12) / tbdv),
                            mPaint);
                }
                if (0 != (tempRSi24) && 0 != (currentRSi24)) {
                    mPaint.setColor(MyQWColorUtils.TECHNICAL_INDICATOR_COLOR[2]);
                    canvas.drawLine(klineBarMiddlex - mKlineBarWidth - 1,
                            (int) (y + height * (fivePointsPrice - tempRSi24) / tbdv), klineBarMiddlex,
                            (int) (y + height * (fivePointsPrice - currentRSi24) / tbdv),
                            mPaint);
                }
                tempRSi6 = currentRSi6;
                tempRSi12 = currentRSi12;
                tempRSi24 = currentRSi24;
            }
        }
    }

    // 绘制布林带
    protected void drawBoll(int x, int y, int width, int height, Canvas canvas) {
        KlineBOLL boll = mViewModel.getBOLL();
        int endIndex = getEndIndex();
        final float dv = boll.getDOWNBottomValue(mStartIndex, endIndex);
        final float upv = boll.getUPTopValue(mStartIndex, endIndex);
        double tempTopValue = mViewModel.getTopPriceDuringPointedDays(
                mStartIndex, endIndex);
        double tempBottomValue = mViewModel.getBottomPriceDuringPointedDays(
                mStartIndex, endIndex);
        tempTopValue = Math.max(upv, tempTopValue);
        tempBottomValue = Math.min(dv, tempBottomValue);

        String[] rsiAxis = {
                QWFormatUtils.formatPrice(mStock, tempTopValue),
                QWFormatUtils.formatPrice(mStock,
                        (tempTopValue + tempBottomValue) / 2.0),
                QWFormatUtils.formatPrice(mStock, tempBottomValue)};
        drawAxis(x, y, width, height, rsiAxis, rsiAxis.length, canvas);

        Rect rt = new Rect(x, y, x + width, y + height);
        drawKlineBar(canvas, rt, tempBottomValue, tempTopValue); // 蜡烛线跟指标统一高度 ，大于最大值跟布林线统一。

        mPaint.setStyle(Style.STROKE);
        // Pixels per price unit for the band paths. It matches the mapping drawKlineBar uses with
        // the same bounds.
        double inval = height / (tempTopValue - tempBottomValue);
        int intervalwidth = mKlineBarWidth + 1;
        int startPosition = x + intervalwidth / 2;
        // draw up
        Path Macdpath = new Path();
        Macdpath.moveTo(startPosition,
                (float) (y + (tempTopValue - boll.getUPData(mStartIndex)) * inval));
        for (int i = mStartIndex; i <= endIndex; ++i) {
            int klineBarMiddlex = x + (i - mStartIndex) * intervalwidth
                    + intervalwidth / 2;
            Macdpath.lineTo(klineBarMiddlex, (float) (y + (tempTopValue - boll
                    .getUPData(i)) * inval));
        }
        mPaint.setColor(MyQWColorUtils.TECHNICAL_INDICATOR_COLOR[0]);
        canvas.drawPath(Macdpath, mPaint);
        // One Path object is reset and reused for the lower and middle bands after the upper band
        // is drawn.
        Macdpath.reset();
        // draw down
        startPosition = x + intervalwidth / 2;
        Macdpath.moveTo(startPosition,
                (float) (y + (tempTopValue - boll.getDOWNData(mStartIndex)) * inval));
        for (int i = mStartIndex; i <= endIndex; ++i) {
            int klineBarMiddlex = x + (i - mStartIndex) * intervalwidth
                    + intervalwidth / 2;
            Macdpath.lineTo(klineBarMiddlex, (float) (y + (tempTopValue - boll
                    .getDOWNData(i)) * inval));
        }
        mPaint.setColor(MyQWColorUtils.TECHNICAL_INDICATOR_COLOR[1]);
        canvas.drawPath(Macdpath, mPaint);
        Macdpath.reset();
        // draw middle
        startPosition = x + intervalwidth / 2;
        Macdpath.moveTo(startPosition,
                (float) (y + (tempTopValue - boll.getMPData(mStartIndex)) * inval));
        for (int i = mStartIndex; i <= endIndex; ++i) {
            int klineBarMiddlex = x + (i - mStartIndex) * intervalwidth
                    + intervalwidth / 2;
            Macdpath.lineTo(klineBarMiddlex, (float) (y + (tempTopValue - boll
                    .getMPData(i)) * inval));
        }
        mPaint.setColor(MyQWColorUtils.TECHNICAL_INDICATOR_COLOR[2]);
        canvas.drawPath(Macdpath, mPaint);
    }

    /**
     * 绘制WR指标， 特殊处理 param:x,y 区域的起始坐标；width,height 区域的宽度，高度
     */
    protected void drawWr(int x, int y, int width, int height, Canvas canvas) {
        KlineWR wrObj = mViewModel.getWR();
        mPaint.setTextAlign(Align.LEFT);
        mPaint.setColor(MyQWColorUtils.TECHNICAL_INDICATOR_COLOR[0]);
        int endIndex = getEndIndex();

        mPaint.setColor(MyQWColorUtils.AMOUNT_COLOR);
        mPaint.setTextAlign(Paint.Align.RIGHT);

        double maxWrVlaue = wrObj.getWRMaxValue(mStartIndex, endIndex);
        double minWrValue = wrObj.getWRMinValue(mStartIndex, endIndex);
        // A maximum of 0 is raised to 1, so an all-zero window still has a range of 1 instead of
        // dividing by zero.
        if (maxWrVlaue == 0.0) {
            maxWrVlaue = 1;
        }
        double inval = height / (maxWrVlaue - minWrValue);
        String[] wrAxis = {QWFormatUtils.format(2, maxWrVlaue),
                QWFormatUtils.format(2, (maxWrVlaue + minWrValue) / 2.0),
                QWFormatUtils.format(2, minWrValue)};
        drawAxis(x, y, width, height, wrAxis, wrAxis.length, canvas);

        mPaint.setTextAlign(Align.LEFT);
        // TECHNICAL_INDICATOR_COLOR must have at least as many entries as KlineWR.PARAM_VALUE,
        // because the loop indexes colors by k.
        int len = KlineWR.PARAM_VALUE.length;
        for (int k = 0; k < len; k++) {
            int type = KlineWR.PARAM_VALUE[k];
            double value1 = wrObj.getWR(type, mStartIndex);
            Path path = new Path();
            path.moveTo(x, (float) (y + (maxWrVlaue - value1) * inval));
            int dataSize = mViewModel.getDataSize();
            mPaint.setColor(MyQWColorUtils.TECHNICAL_INDICATOR_COLOR[k]);
            for (int i = mStartIndex + 1; i <= endIndex && i < dataSize; ++i) {
                int intervalWidth = mKlineBarWidth + 1;
                int klineBarMiddlex = x + (i - mStartIndex) * intervalWidth
                        + intervalWidth / 2;
                value1 = wrObj.getWR(type, i);
                path.lineTo(klineBarMiddlex,
                        (float) (y + (maxWrVlaue - value1) * inval));
            }
            canvas.drawPath(path, mPaint);
        }
    }

    /**
     * 绘制VOL指标
     */
    protected void drawVOL(int x, int y, int width, int height, Canvas canvas) {
        if (mViewModel.getDataSize() == 0) {
            return;
        }
        int drawCount = getDrawCount();
        if (drawCount <= 0) {
            return;
        }

        double fivePointsPrice = mViewModel
                .getTopDealAmountDuringPointedDays(mStartIndex, getEndIndex());
        double minValue = 0;
        int endIndex = getEndIndex();
        // 绘制成交量
        final int PADDING_HEIGHT = 1;
        mPaint.setStyle(Style.FILL);
        for (int i = mStartIndex; i <= endIndex && i < mViewModel.getDataSize(); ++i) {
            mViewModel.setIndex(i);
            int intervalWidth = mKlineBarWidth + 1;
            int klineBarMiddlex = x + (i - mStartIndex) * intervalWidth
                    + intervalWidth / 2;
            long ta = mViewModel.getTotalDealAmount();
            if (ta <= 0) {
                continue;
            }
            final double openPrice = mViewModel.getOpenPrice();
            final double closePrice = mViewModel.getClosePrice();

            // Like drawAmountBar, the bar top is height * (max - volume) / max minus 1 pixel, with
            // minValue fixed at 0.
            int tvdiff = (int) ((height * (fivePointsPrice - ta) / (fivePointsPrice - minValue)))
                    - PADDING_HEIGHT;
            if (closePrice > openPrice) { // 如果收盘价大于开盘价，则为红色
                mPaint.setColor(MyQWColorUtils.UPDOWN_COLOR[0]);
                long tempx = klineBarMiddlex - (mKlineBarWidth - 1) / 2;
                long tempy = y + tvdiff;
                canvas.drawRect(tempx, tempy, tempx + mKlineBarWidth - 1, tempy
                        + (height - tvdiff), mPaint);
            } else if (closePrice == openPrice) {

                if (i == 0) {
                    mPaint.setColor(MyQWColorUtils.UPDOWN_COLOR[1]);
                    long tempx = klineBarMiddlex - (mKlineBarWidth - 1) / 2;
                    long tempy = y + tvdiff;
                    canvas.drawRect(tempx, tempy, tempx + mKlineBarWidth, tempy
                            + (height - tvdiff), mPaint);
                    continue;
                }

                double preClosePrice = mViewModel.getClosePrice(i - 1);
                if (closePrice < preClosePrice) {
                    mPaint.setColor(MyQWColorUtils.UPDOWN_COLOR[1]);
                    mPaint.setStyle(Style.FILL);
                    long tempx = klineBarMiddlex - (mKlineBarWidth - 1) / 2;
                    long tempy = y + tvdiff;
                    canvas.drawRect(tempx, tempy, tempx + mKlineBarWidth, tempy
                            + (height - tvdiff), mPaint);
                } else {
                    mPaint.setColor(MyQWColorUtils.UPDOWN_COLOR[0]);
                    long tempx = klineBarMiddlex - (mKlineBarWidth - 1) / 2;
                    long tempy = y + tvdiff;
                    canvas.drawRect(tempx, tempy, tempx + mKlineBarWidth - 1, tempy
                            + (height - tvdiff), mPaint);
                }
            } else {// 收盘价小于开盘价，则为绿色
                mPaint.setColor(MyQWColorUtils.UPDOWN_COLOR[1]);
                long tempx = klineBarMiddlex - (mKlineBarWidth - 1) / 2;
                long tempy = y + tvdiff;
                canvas.drawRect(tempx, tempy, tempx + mKlineBarWidth, tempy
                        + (height - tvdiff), mPaint);
            }
        }

        mPaint.setStyle(Style.STROKE);
        mPaint.setColor(MyQWColorUtils.AMOUNT_COLOR);
        mPaint.setAntiAlias(true);
        // Axis labels are divided by stocks per hand. Unlike drawAmountBar, futures are not
        // special-cased here.
        float hand = this.mViewModel.getStocksPerHand();// 获得每手股数
        String[] rsiAxis = {
                QWFormatUtils.formatBigNumber(fivePointsPrice / hand),
                QWFormatUtils
                        .formatBigNumber(fivePointsPrice / 2.0 / hand),
                "0"};
        drawAxis(x, y, width, height, rsiAxis, rsiAxis.length, canvas);

        // Builds one array per VOL parameter, from entry mStartIndex + i for i in 0..drawCount-1,
        // and hands each to drawPath with the shared 0..max scale and the next indicator color.
        KlineVOL klineOBV = mViewModel.getVOL();
        // 第一个参数
        double data[] = new double[drawCount];
        for (int i = 0; i < drawCount; ++i) {
            data[i] = klineOBV.getVOL(KlineVOL.PARAM_VALUE[0], mStartIndex + i);
        }
        drawPath(x, y, height, canvas, data, endIndex, minValue,
                fivePointsPrice, MyQWColorUtils.TECHNICAL_INDICATOR_COLOR[0]);

        // 第二个参数
        data = new double[drawCount];
        for (int i = 0; i < drawCount; ++i) {
            data[i] = klineOBV.getVOL(KlineVOL.PARAM_VALUE[1], mStartIndex + i);
        }
        drawPath(x, y, height, canvas, data, endIndex, minValue,
                fivePointsPrice, MyQWColorUtils.TECHNICAL_INDICATOR_COLOR[1]);

        // 第三个参数
        data = new double[drawCount];
        for (int i = 0; i < drawCount; ++i) {
            data[i] = klineOBV.getVOL(KlineVOL.PARAM_VALUE[2], mStartIndex + i);
        }
        drawPath(x, y, height, canvas, data, endIndex, minValue,
                fivePointsPrice, MyQWColorUtils.TECHNICAL_INDICATOR_COLOR[2]);
    }

    /**
     * 绘制obv指标
     */
    protected void drawOBV(int x, int y, int width, int height, Canvas canvas) {
        KlineOBV klineOBV = mViewModel.getOBV();

        int endIndex = getEndIndex();
        int drawCount = getDrawCount();
        if (drawCount <= 0) {
            return;
        }
        double fivePointsPrice = klineOBV.getOBVTopValue(mStartIndex, endIndex);
        double minValue = klineOBV.getOBVBottomValue(mStartIndex, endIndex);

        float hand = this.mViewModel.getStocksPerHand();// 获得每手股数
        String[] rsiAxis = {
                QWFormatUtils.formatBigNumber((long) (fivePointsPrice / hand)),
                QWFormatUtils
                        .formatBigNumber((long) ((fivePointsPrice + minValue) / hand)),
                QWFormatUtils.formatBigNumber((long) (minValue / hand))};
        drawAxis(x, y, width, height, rsiAxis, rsiAxis.length, canvas);

        // 第一个参数
        double data[] = new double[drawCount];
        for (int i = 0; i < drawCount; ++i) {
            data[i] = klineOBV.getOBVData(mStartIndex + i);
        }

        drawPath(x, y, height, canvas, data, endIndex, minValue,
                fivePointsPrice, MyQWColorUtils.TECHNICAL_INDICATOR_COLOR[0]);
    }

    /**
     * 绘制vr指标
     */
    protected void drawVR(int x, int y, int width, int height, Canvas canvas) {
        KlineVR klineVR = mViewModel.getVR();
        int endIndex = getEndIndex();
        int drawCount = getDrawCount();
        if (drawCount <= 0) {
            return;
        }
        double fivePointsPrice = klineVR.getVRTopValue(mStartIndex, endIndex);
        double minValue = klineVR.getVRBottomValue(mStartIndex, endIndex);

        String[] rsiAxis = new String[3];
        rsiAxis[0] = QWFormatUtils.format(2, fivePointsPrice);
        rsiAxis[1] = QWFormatUtils.format(2,
                (fivePointsPrice + minValue) / 2.0);
        rsiAxis[2] = QWFormatUtils.format(2, minValue);
        drawAxis(x, y, width, height, rsiAxis, rsiAxis.length, canvas);

        // 第一个参数
        double data[] = new double[drawCount];
        for (int i = 0; i < drawCount; ++i) {
            data[i] = klineVR.getVRData(mStartIndex + i);
        }

        drawPath(x, y, height, canvas, data, endIndex, minValue,
                fivePointsPrice, MyQWColorUtils.TECHNICAL_INDICATOR_COLOR[0]);
    }

    /**
     * Draws the CCI line between the window's CCI minimum and maximum. The path starts at slot 0's
     * center and adds points from mStartIndex + 1 while i stays below endIndex and the data size.
     */
    protected void drawCci(int x, int y, int width, int height, Canvas canvas) {
        KlineCCI cci = mViewModel.getCCI();
        int endIndex = getEndIndex();
        double minValue = cci.getCCIBottomValue(mStartIndex, endIndex);
        double maxValue = cci.getCCITopValue(mStartIndex, endIndex);
        double inval = height / (maxValue - minValue);

        String[] rsiAxis = {QWFormatUtils.format(2, maxValue),
                QWFormatUtils.format(2, (maxValue + minValue) / 2.0),
                QWFormatUtils.format(2, minValue)};
        drawAxis(x, y, width, height, rsiAxis, rsiAxis.length, canvas);

        mPaint.setColor(MyQWColorUtils.TECHNICAL_INDICATOR_COLOR[0]);
        int klineBarMiddlex = x + (mKlineBarWidth + 1) / 2;
        double cciValue = cci.getCCIData(mStartIndex);
        Path path = new Path();
        path.moveTo(klineBarMiddlex, (float) (y + (maxValue - cciValue) * inval));
        for (int i = mStartIndex + 1; i < endIndex
                && i < mViewModel.getDataSize(); ++i) {
            cciValue = cci.getCCIData(i);
            klineBarMiddlex = x + (i - mStartIndex) * (mKlineBarWidth + 1)
                    + (mKlineBarWidth + 1) / 2;
            path.lineTo(klineBarMiddlex, (float) (y + (maxValue - cciValue)
                    * inval));
        }
        canvas.drawPath(path, mPaint);
    }

    /**
     * 绘制kdj指标
     */
    protected void drawKdj(int x, int y, int width, int height, Canvas canvas) {
        KlineKDJ kdj = mViewModel.getKDJ();
        mPaint.setColor(MyQWColorUtils.CHAR_COLOR);
        mPaint.setTextAlign(Align.LEFT);
        int endIndex = getEndIndex();
        double kdjTopValue = kdj.getKDJTopValue(mStartIndex, endIndex);
        double kdjBottomValue = kdj.getKDJBottomValue(mStartIndex, endIndex);
        // A window whose minimum is above 90 gets a floor of 90.
        if (kdjBottomValue > 90) {// 如果最小值超过90的话，按90开始
            kdjBottomValue = 90;
        }
        String[] kdjAxis = {QWFormatUtils.format(2, kdjTopValue),
                QWFormatUtils.format(2, (kdjTopValue + kdjBottomValue) / 2.0),
                QWFormatUtils.format(2, kdjBottomValue)};
        drawAxis(x, y, width, height, kdjAxis, kdjAxis.length, canvas);

        double tbdv = kdjTopValue - kdjBottomValue;
        int m = 0;
        int datasize = getDrawCount();
        double[] data = new double[datasize];
        for (int i = mStartIndex; i <= endIndex && i < mViewModel.getDataSize(); ++i) {
            double k = kdj.getKData(i);
            data[m] = k;
            m++;
        }
        drawKDJPath(x, y, height, canvas, data, endIndex, kdjBottomValue,
                kdjTopValue, MyQWColorUtils.TECHNICAL_INDICATOR_COLOR[0]);

        m = 0;
        // d
        for (int i = mStartIndex; i <= endIndex && i < mViewModel.getDataSize(); ++i) {
            double d = kdj.getDData(i);
            data[m] = d;
            m++;
        }
        drawPath(x, y, height, canvas, data, endIndex, kdjBottomValue,
                kdjTopValue, MyQWColorUtils.TECHNICAL_INDICATOR_COLOR[1]);

        m = 0;
        // j
        for (int i = mStartIndex; i <= endIndex && i < mViewModel.getDataSize(); ++i) {
            double j = kdj.getJData(i);
            data[m] = j;
            m++;
        }
        drawPath(x, y, height, canvas, data, endIndex, kdjBottomValue,
                kdjTopValue, MyQWColorUtils.TECHNICAL_INDICATOR_COLOR[2]);
    }

    /**
     * 绘制BIAS指标
     */
    protected void drawBIAS(int x, int y, int width, int height, Canvas canvas) {
        KlineBIAS bias = mViewModel.getBIAS();
        int endIndex = getEndIndex();
        int drawCount = getDrawCount();
        if (drawCount <= 0) {
            return;
        }
        double fivePointsPrice = bias.getMaxValue(mStartIndex, endIndex);
        double minValue = bias.getMinValue(mStartIndex, endIndex);
        String[] rsiAxis = {QWFormatUtils.format(2, fivePointsPrice),
                QWFormatUtils.format(2, (fivePointsPrice + minValue) / 2.0),
                QWFormatUtils.format(2, minValue)};
        drawAxis(x, y, width, height, rsiAxis, rsiAxis.length, canvas);

        int i = 0;
        // 第一个参数
        double data[] = new double[drawCount];
        for (i = 0; i < drawCount; ++i) {
            data[i] = bias.getBIAS(KlineBIAS.PARAM_VALUE[0], mStartIndex + i);
        }
        drawPath(x, y, height, canvas, data, endIndex, minValue,
                fivePointsPrice, MyQWColorUtils.TECHNICAL_INDICATOR_COLOR[0]);

        // 第二个参数
        data = new double[drawCount];
        for (i = 0; i < drawCount; ++i) {
            data[i] = bias.getBIAS(KlineBIAS.PARAM_VALUE[1], mStartIndex + i);
        }
        drawPath(x, y, height, canvas, data, endIndex, minValue,
                fivePointsPrice, MyQWColorUtils.TECHNICAL_INDICATOR_COLOR[1]);

        data = new double[drawCount];
        for (i = 0; i < drawCount; ++i) {
            data[i] = bias.getBIAS(KlineBIAS.PARAM_VALUE[2], mStartIndex + i);
        }
        drawPath(x, y, height, canvas, data, endIndex, minValue,
                fivePointsPrice, MyQWColorUtils.TECHNICAL_INDICATOR_COLOR[2]);
    }

    /**
     * Draws the ASI line and its moving average on one scale.
     */
    protected void drawASI(int x, int y, int width, int height, Canvas canvas) {
        KlineASI asi = mViewModel.getASI();
        int endIndex = getEndIndex();
        int drawCount = getDrawCount();
        if (drawCount <= 0) {
            return;
        }
        // The scale spans the larger of both tops and the smaller of both bottoms, so neither line
        // leaves the panel.
        double fivePointsPrice = Math
                .max(asi.getASITopValue(mStartIndex, endIndex),
                        asi.getASIMATopValue(mStartIndex, endIndex));
        double minValue = Math.min(
                asi.getASIBottomValue(mStartIndex, endIndex),
                asi.getASIMABottomValue(mStartIndex, endIndex));

        String[] rsiAxis = new String[3];
        rsiAxis[0] = QWFormatUtils.format(2, fivePointsPrice);
        rsiAxis[1] = QWFormatUtils.format(2,
                (fivePointsPrice + minValue) / 2.0);
        rsiAxis[2] = QWFormatUtils.format(2, minValue);
        drawAxis(x, y, width, height, rsiAxis, rsiAxis.length, canvas);

        // 第一个参数
        double data[] = new double[drawCount];
        for (int i = 0; i < drawCount; ++i) {
            data[i] = asi.getASIData(mStartIndex + i);
        }

        drawPath(x, y, height, canvas, data, endIndex, minValue,
                fivePointsPrice, MyQWColorUtils.TECHNICAL_INDICATOR_COLOR[0]);

        data = new double[drawCount];
        for (int i = 0; i < drawCount; ++i) {
            data[i] = asi.getASIMAData(mStartIndex + i);
        }
        drawPath(x, y, height, canvas, data, endIndex, minValue,
                fivePointsPrice, MyQWColorUtils.TECHNICAL_INDICATOR_COLOR[1]);
    }

    /**
     * 根据data集合绘制路径
     */
    private void drawPath(int x, int y, int height, Canvas canvas,
                          double data[], int endIndex, double minValue,
                          double maxValue, int color) {
        int intervalWidth = mKlineBarWidth + 1;

        int klineBarMiddlex = x + intervalWidth / 2;
        Path path = new Path();
        double inval = height / (maxValue - minValue);
        path.moveTo(klineBarMiddlex, y + (float) ((maxValue - data[0]) * inval));
        for (int i = 0; i < data.length; ++i) {
            path.lineTo(intervalWidth * i + x + intervalWidth / 2,
                    (float) (y + (maxValue - data[i]) * inval));
        }
        mPaint.setStyle(Style.STROKE);
        mPaint.setColor(color);
        canvas.drawPath(path, mPaint);
    }

    /**
     * Builds the same polyline as drawPath from data[i] at slot i, and also calls setIndex on the
     * view model with each slot number i.
     */
    private void drawKDJPath(int x, int y, int height, Canvas canvas,
                             double data[], int endIndex, double minValue,
                             double maxValue, int color) {
        int intervalWidth = mKlineBarWidth + 1;

        int klineBarMiddlex = x + intervalWidth / 2;
        Path path = new Path();
        double inval = height / (maxValue - minValue);
        path.moveTo(klineBarMiddlex, y + (float) ((maxValue - data[0]) * inval));
        for (int i = 0; i < data.length; ++i) {
            mViewModel.setIndex(i);
            path.lineTo(intervalWidth * i + x + intervalWidth / 2,
                    (float) (y + (maxValue - data[i]) * inval));
        }
        mPaint.setStyle(Style.STROKE);
        mPaint.setColor(color);
        canvas.drawPath(path, mPaint);
    }

    /**
     * param x,y entry point of axis width,height areas .
     */
    private void drawAxis(int x, int y, int width, int height, String max,
                          String min, Canvas canvas) {
        Style old = mPaint.getStyle();
        mPaint.setStyle(Style.FILL);
        mPaint.setColor(Color.BLACK);
        if (leftDataColor != Integer.MIN_VALUE) {
            mPaint.setColor(leftDataColor);
        }
        if (mIsDrawAxisInside) {
            canvas.drawText(max, x, mFontHeight + y, mPaint);
            canvas.drawText(min, x, y + height, mPaint);
        } else {
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(max, x - 2, mFontHeight + y, mPaint);
            canvas.drawText(min, x - 2, y + height, mPaint);
        }

        mPaint.setStyle(old);
    }

    /**
     * @param str
     *            : those need to tag entirely
     */
    private void drawAxis(int x, int y, int width, int height, String str[],
                          int len, Canvas canvas) {
        Style old = mPaint.getStyle();
        mPaint.setStyle(Style.FILL);
        mPaint.setColor(Color.BLACK);
        if (leftDataColor != Integer.MIN_VALUE) {
            mPaint.setColor(leftDataColor);
        }
        if (len < 2) {
            Log.e("drawAxis,", "param error, len < 2");
            return;
        }
        if (mIsShowMorePrices) {
            if (mIsDrawAxisInside) {
                if (mIsTechParamOnLeft) {
                    mPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(str[0], mTechnicalArea.right - 2,
                            mFontHeight + y, mPaint);
                    canvas.drawText(str[len - 1], mTechnicalArea.right - 2,
                            y + height, mPaint);
                } else {
                    canvas.drawText(str[0], x, mFontHeight + y, mPaint);
                    canvas.drawText(str[len - 1], x, y + height, mPaint);
                }
            } else {
                mPaint.setTextAlign(Paint.Align.RIGHT);
                int num = len - 1;
                // With more prices and outside labels, every entry is spaced evenly down the
                // height. For three labels over height 90, entry 0 sits at y + fontHeight - 2,
                // entry 1 at y + fontHeight / 2 + 45 and entry 2 at y + 90.
                for (int i = 0; i < len; i++) {
                    float padding = 0.0f;
                    if (i == 0) {
                        padding = mFontHeight - 2;
                    } else if (i == len - 1) {
                        padding = 0.0f;
                    } else {
                        padding = mFontHeight / 2;
                    }
                    canvas.drawText(str[i], x - 2, y + padding + height * i
                            / num, mPaint);

                }
            }
        } else {
            if (mIsDrawAxisInside) {
                if (mIsTechParamOnLeft) {
                    mPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(str[0], mTechnicalArea.right - 2,
                            mFontHeight + y, mPaint);
                    canvas.drawText(str[len - 1], mTechnicalArea.right - 2,
                            y + height, mPaint);
                } else {
                    canvas.drawText(str[0], x, mFontHeight + y, mPaint);
                    canvas.drawText(str[len - 1], x, y + height, mPaint);
                }
            } else {
                mPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(str[0], x - 2, mFontHeight + y, mPaint);
                canvas.drawText(str[len - 1], x - 2, y + height, mPaint);
            }
        }

        mPaint.setStyle(old);
    }

    /**
     * Draws the PSY line and its moving average on a scale covering both. It returns early for an
     * empty window.
     */
    protected void drawPsy(int x, int y, int width, int height, Canvas canvas) {
        KlinePSY psy = mViewModel.getPSY();
        int endIndex = getEndIndex();
        int drawCount = getDrawCount();
        if (drawCount <= 0) {
            return;
        }
        mPaint.setColor(MyQWColorUtils.CHAR_COLOR);
        mPaint.setTextAlign(Align.LEFT);
        double fivePointsPrice = psy.getPSYAndPSYMATopValue(mStartIndex,
                endIndex);
        double minValue = psy.getPSYAndPSYMABottomValue(mStartIndex, endIndex);
        // When both bounds are 0, the scale becomes -1..1 so the range used by drawPath is not
        // zero.
        if (fivePointsPrice == 0 && minValue == 0) {
            fivePointsPrice = 1;
            minValue = -1;
        }
        String[] rsiAxis = {QWFormatUtils.format(2, fivePointsPrice),
                QWFormatUtils.format(2, (fivePointsPrice + minValue) / 2.0),
                QWFormatUtils.format(2, minValue)};
        drawAxis(x, y, width, height, rsiAxis, rsiAxis.length, canvas);

        // 第一个参数
        double data[] = new double[drawCount];
        for (int i = 0; i < drawCount; ++i) {
            data[i] = psy.getPSY(mStartIndex + i);
        }

        drawPath(x, y, height, canvas, data, endIndex, minValue,
                fivePointsPrice, MyQWColorUtils.TECHNICAL_INDICATOR_COLOR[0]);

        data = new double[drawCount];
        for (int i = 0; i < drawCount; ++i) {
            data[i] = psy.getPSYMA(mStartIndex + i);
        }

        drawPath(x, y, height, canvas, data, endIndex, minValue,
                fivePointsPrice, MyQWColorUtils.TECHNICAL_INDICATOR_COLOR[1]);
    }

    /**
     * Safe to call from any thread: on the Handler's own thread it invalidates directly, and
     * elsewhere it posts the invalidate to that thread's queue, since views must be invalidated on
     * their UI thread.
     */
    public void repaint() {
        if (mHandler.getLooper().getThread() == Thread.currentThread()) {
            invalidate();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            });
        }
    }

    /**
     * Paints candles for the visible window into rt, with prices mapped between minValue and
     * maxValue. Like the main overload, it fills in an unset bar width and rechecks mStartIndex
     * and mVisibleKlineCount from rt's width, so calling it with a different rectangle changes the
     * shared window.
     */
    private void drawKlineBar(Canvas canvas, Rect rt, double minValue,
                              double maxValue) {
        int x = rt.left;
        int y = rt.top;
        int width = rt.right - rt.left;
        int height = rt.bottom - rt.top;

        if (mViewModel.getDataSize() == 0) {
            return;
        }
        if (mKlineBarWidth <= 0) {// 开始的时候就是true
            int size = mViewModel.getDataSize();
            if (size < 45) {
                size = 45;
            }
            mKlineBarWidth = width / size;
        }
        mVisibleKlineCount = width / (mKlineBarWidth + 1);// 计算绘制K线的根数
        int dataSize = mViewModel.getDataSize();
        // 首次进入K线界面的时候mStartIndex=-1可能是显示一个整屏
        if (-1 == mStartIndex) {
            if (dataSize > mVisibleKlineCount) {
                mStartIndex = dataSize - mVisibleKlineCount;
            } else {
                mStartIndex = 0;
            }
        }
        if (mVisibleKlineCount + mStartIndex > dataSize) {// 手指刚刚放开就可能会出现这种情况
            if (mVisibleKlineCount <= dataSize) {
                mStartIndex = dataSize - mVisibleKlineCount;
            } else {
                mStartIndex = 0;
            }
        }
        double interval = maxValue - minValue;
        mPaint.setStyle(Style.FILL);
        for (int i = mStartIndex; i < mVisibleKlineCount + mStartIndex
                && i < mViewModel.getDataSize(); ++i) {
            mViewModel.setIndex(i);
            float klineBarMiddlex = x + (mKlineBarWidth + 1)
                    * (i - mStartIndex) + (mKlineBarWidth + 1) / 2;
            float tempx = klineBarMiddlex - (mKlineBarWidth - 1) / 2;
            double openPrice = mViewModel.getOpenPrice();
            double closePrice = mViewModel.getClosePrice();
            double maxPrice = mViewModel.getMaxPrice();
            double minPrice = mViewModel.getMinPrice();

            // Rising bars use an outline with UPDOWN_COLOR[0] and falling bars a fill with
            // UPDOWN_COLOR[1]. A flat bar is outlined with color 0 unless it closed below the
            // previous close, or is bar 0, in which case it is filled with color 1.
            if (closePrice > openPrice) { // 如果收盘价大于开盘价，则为红色
                mPaint.setColor(MyQWColorUtils.UPDOWN_COLOR[0]);
                mPaint.setStyle(Style.STROKE);
            } else if (closePrice == openPrice) {

                if (i == 0) {
                    mPaint.setStyle(Style.FILL);
                    mPaint.setColor(MyQWColorUtils.UPDOWN_COLOR[1]);
                } else {
                    double preClosePrice = mViewModel.getClosePrice(i - 1);
                    if (closePrice < preClosePrice) {
                        mPaint.setStyle(Style.FILL); // 实心
                        mPaint.setColor(MyQWColorUtils.UPDOWN_COLOR[1]);
                    } else {
                        // 空心
                        mPaint.setStyle(Style.STROKE);
                        mPaint.setColor(MyQWColorUtils.UPDOWN_COLOR[0]);
                    }
                }
            } else {// 收盘价小于开盘价，则为绿色
                mPaint.setStyle(Style.FILL);
                mPaint.setColor(MyQWColorUtils.UPDOWN_COLOR[1]);
            }
            // Each price maps to y + height * (max - price) / (max - min). On a 10..12 scale over
            // height 200, a high of 11.5 maps to y + 50 and a low of 10.5 to y + 150.
            float startY = (float) (y + height
                    * (maxValue - maxPrice) / interval);
            float stopY = (float) (y + height
                    * (maxValue - minPrice) / interval);
            float startY1 = (float) (y + height
                    * (maxValue - openPrice) / interval);
            float stopY1 = (float) (y + height
                    * (maxValue - closePrice) / interval);
            // The body's top and bottom are sorted so the rectangle and wicks work for both rising
            // and falling bars.
            float minY = Math.min(startY1, stopY1);
            stopY1 = Math.max(startY1, stopY1);
            startY1 = minY;
            // Bodies thinner than 2 pixels grow by half a pixel each way, so a doji still shows a
            // visible body.
            if (stopY1 - startY1 < 2) {
                stopY1 = (float) (stopY1 + 0.5);
                startY1 = (float) (startY1 - 0.5);
            }
            // The upper wick runs from the high to the body top and the lower wick from the body
            // bottom to the low, so wicks never cross the body.
            canvas.drawLine(klineBarMiddlex, startY, klineBarMiddlex, startY1,
                    mPaint);
            canvas.drawLine(klineBarMiddlex, stopY1, klineBarMiddlex, stopY,
                    mPaint);
            canvas.drawRect(tempx, startY1, tempx + mKlineBarWidth, stopY1,
                    mPaint);
        }
    }

    private int mChartWidth;
    int dateAixs;

    public static final int KLINE_MSG = 9999;

    /**
     * 取消长按的焦点事件
     */
    public void removeTouchListener() {
        this.setOnTouchListener(null);
        this.setOnClickListener(null);
        this.setClickable(false);
        this.setOnLongClickListener(null);
        this.setLongClickable(false);
    }

    /**
     * Enters focus mode at the last ACTION_DOWN point as if a long press fired, and stops the
     * parent from intercepting later moves, so the crosshair can follow the finger without the
     * parent scrolling.
     */
    public void isCanLongClick() {

        mTouchMode = EventType.FOCUS_MOVE;
        isCutSnapshot = true;
        doMoveFocusPoint(startPoint.x);
        ViewParent pt = getParent();
        if (null != pt) {
            pt.requestDisallowInterceptTouchEvent(true);
        }

    }

    /**
     * Same as isCanLongClick, but lets the parent intercept touches again, so a scrolling parent
     * can still take over while the crosshair is shown.
     */
    public void noCanLongClick() {
        mTouchMode = EventType.FOCUS_MOVE;
        isCutSnapshot = true;
        doMoveFocusPoint(startPoint.x);
        ViewParent pt = getParent();
        if (null != pt) {
            pt.requestDisallowInterceptTouchEvent(false);
        }
    }

    /**
     * Installs long-click, click and touch listeners. The touch listener sorts each gesture into
     * NONE, DRAG, ZOOM or FOCUS_MOVE, and the long-click listener switches a still, single-finger
     * press into crosshair mode.
     */
    public void setTouchListener() {

        this.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // A long press counts only if one finger is down and the gesture has not turned
                // into a drag or zoom. Otherwise the event is consumed without effect.
                if (isOnePiontPress && EventType.NONE == mTouchMode) {
                    mTouchMode = EventType.FOCUS_MOVE;
                    isCutSnapshot = true;
                    doMoveFocusPoint(startPoint.x);
                    ViewParent pt = getParent();
                    if (null != pt) {
                        // Disallowing interception keeps a scrolling parent from taking the
                        // horizontal crosshair movement away from the view.
                        pt.requestDisallowInterceptTouchEvent(true);
                    }
                }
                return true;
            }
        });

        this.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap is forwarded to the landscape switch callback, if one is set.
                if (null != switchtoLandscapeImpl) {
                    switchtoLandscapeImpl.clickToLandScape();
                }
            }
        });

        this.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!mEnableTouch) {
                    return false;
                }
                boolean ret = false;
                int poiterCount = event.getPointerCount();
                int ke = 0xff;
                // Masking with 0xff (the value of MotionEvent.ACTION_MASK) strips the pointer
                // index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP match for any finger.
                switch (event.getAction() & ke) {
                    case MotionEvent.ACTION_DOWN: { // 按下
                        isOnePiontPress = true;
                        startPoint.set(event.getX(), event.getY());
                        mLastTouchX = event.getX();
                        mTouchMode = EventType.NONE;
                        Log.i("xyutest", "onTouch:ACTION_DOWN== mTouchMode==" + mTouchMode);
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_DOWN: { // 多个手指开始触碰屏幕
                        Log.i("xyutest", "onTouch:ACTION_POINTER_DOWN1== mTouchMode==" + mTouchMode);
                        isOnePiontPress = false;
                        // Only the change from one to two fingers starts a zoom. It records the
                        // current bar width and finger distance as the baseline that doZoom scales
                        // from.
                        if (poiterCount == 2) {
                            oldKlineWidth = mKlineBarWidth;
                            oldDistance = (float) Math.sqrt((event.getX(0) - event
                                    .getX(1))
                                    * (event.getX(0) - event.getX(1))
                                    + (event.getY(0) - event.getY(1))
                                    * (event.getY(0) - event.getY(1)));
                            mTouchMode = EventType.ZOOM;
                            ret = true;
                            Log.i("xyutest", "onTouch:ACTION_POINTER_DOWN2== mTouchMode==" + mTouchMode);
                        }
                        break;
                    }
                    // ACTION_UP has no break, so it falls through and shares the cancel and
                    // pointer-up handling. Lifting any finger clears the crosshair and resets the
                    // gesture to NONE, which also ends a zoom.
                    case MotionEvent.ACTION_UP: {
                    }

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_POINTER_UP: {
                        undoFocusEvent();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        Log.i("xyutest", "onTouch:ACTION_MOVE== mTouchMode==" + mTouchMode + "==ret=" + ret);

                        // A press turns into a drag once it moves more than mOffset on either
                        // axis. Drags and zooms both report the new mStartIndex to the listener
                        // after each move.
                        if (EventType.NONE == mTouchMode) {
                            float movex = Math.abs(event.getX() - startPoint.x);
                            float movey = Math.abs(event.getY() - startPoint.y);
                            if (movex > mOffset || movey > mOffset) {
                                mTouchMode = EventType.DRAG;
                            }
                            Log.i("xyutest", "onTouch:ACTION_MOVE2== mTouchMode==" + mTouchMode + "==ret=" + ret);
                        }

                        if (EventType.DRAG == mTouchMode) {
                            Log.i("xyutest", "onTouch:拖拽模式== mTouchMode==" + mTouchMode + "==ret=" + ret);
                            doDrag(event);
                            if (null != mKlineEvent) {
                                mKlineEvent.onLeftDataChanged(mStartIndex,
                                        mViewModel, self);
                            }
                        } else if (EventType.ZOOM == mTouchMode) {
                            Log.i("xyutest", "onTouch:缩放模式== mTouchMode==" + mTouchMode + "==ret=" + ret);

                            ret = true;
                            doZoom(event);
                            if (null != mKlineEvent) {
                                mKlineEvent.onLeftDataChanged(mStartIndex,
                                        mViewModel, self);
                            }
                        } else if (EventType.FOCUS_MOVE == mTouchMode) {
                            Log.i("xyutest", "onTouch:FOCUS_MOVE== mTouchMode==" + mTouchMode + "==ret=" + ret);
                            ret = true;
                            doMoveFocusPoint(event.getX());
                        }
                        break;
                    }
                }
                return ret;
            }
        });
    }

    /**
     * Touch handling for a caller that forwards events itself instead of using setTouchListener.
     * It follows the same gesture rules, except that drag and zoom only act when mIsLandscape is
     * true; the crosshair works in any orientation.
     */
    public boolean onViewTouch(View v, MotionEvent event) {
        if (!mEnableTouch) {
            return false;
        }
        boolean ret = false;
        int poiterCount = event.getPointerCount();
        int ke = 0xff;
        switch (event.getAction() & ke) {
            case MotionEvent.ACTION_DOWN: { // 按下
                isOnePiontPress = true;
                startPoint.set(event.getX(), event.getY());
                mLastTouchX = event.getX();
                mTouchMode = EventType.NONE;
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: { // 多个手指开始触碰屏幕
                isOnePiontPress = false;
                if (poiterCount == 2) {
                    oldKlineWidth = mKlineBarWidth;
                    oldDistance = (float) Math.sqrt((event.getX(0) - event
                            .getX(1))
                            * (event.getX(0) - event.getX(1))
                            + (event.getY(0) - event.getY(1))
                            * (event.getY(0) - event.getY(1)));
                    mTouchMode = EventType.ZOOM;
                    ret = true;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP: {
                undoFocusEvent();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (EventType.NONE == mTouchMode) {
                    float movex = Math.abs(event.getX() - startPoint.x);
                    float movey = Math.abs(event.getY() - startPoint.y);

                    if (movex > mOffset || movey > mOffset) {
                        mTouchMode = EventType.DRAG;
                    }
                }

                if (mIsLandscape && EventType.DRAG == mTouchMode) {
                    doDrag(event);
                    if (null != mKlineEvent) {
                        mKlineEvent.onLeftDataChanged(mStartIndex,
                                mViewModel, self);
                    }
                } else if (mIsLandscape && EventType.ZOOM == mTouchMode) {
                    ret = true;
                    doZoom(event);
                    if (null != mKlineEvent) {
                        mKlineEvent.onLeftDataChanged(mStartIndex,
                                mViewModel, self);
                    }
                } else if (EventType.FOCUS_MOVE == mTouchMode) {
                    ret = true;
                    doMoveFocusPoint(event.getX());
                }
                break;
            }
        }
        return ret;
    }

    /**
     * 释放焦点十字线事件
     */
    public void undoFocusEvent() {
        ViewParent pt = getParent();
        if (null != pt) {
            pt.requestDisallowInterceptTouchEvent(false);
        }
        if (null != mKlineEvent) {
            mKlineEvent.onUnFocus(mViewModel, self);
        }
        isOnePiontPress = false;
        mTouchMode = EventType.NONE;
        mFocusIndex = -1;
        isCutSnapshot = false;
        invalidate();
    }

    // 移动K线焦点(长按事件)
    public void doMoveFocusPoint(float posx) {
        if (mKlineBarArea.left >= posx || mKlineBarArea.right <= posx) {
            return;
        }
        int endIndex = getDrawCount() - 1;
        if (endIndex < 0) {
            return;
        }
        // With area left 0 and bar width 20, x = 100 gives slot 100 / 21 = 4. A touch right of the
        // last bar is clamped to the last drawn slot, getDrawCount() - 1.
        int focusIdx = (int) ((posx - mKlineBarArea.left) / (mKlineBarWidth + 1));
        if (endIndex < focusIdx) {// 手指点在最后k线的右侧空白处，也显示最后一根k线的内容
            focusIdx = endIndex;
        }
        if (focusIdx >= mVisibleKlineCount) {
            return;
        }
        if (mFocusIndex != focusIdx && focusIdx < mViewModel.getDataSize()) {
            mFocusIndex = focusIdx;
            if (isShowFocusLine || mFocusIndex == -1) {
                invalidate();
            }
            if (null != mKlineEvent) {// 显示或更新焦点浮层
                mKlineEvent.onFocus(mFocusIndex + mStartIndex, mViewModel,this);
            }
        }
    }

    // touchevent 缩放
    public void doZoom(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        float newDist = (float) Math.sqrt(x * x + y * y);
        float scale = newDist / oldDistance;
        int barWiddth = (int) (oldKlineWidth * scale);
        int visibleKlineCount = mChartWidth / (barWiddth + 1);
        int dataSize = mViewModel.getDataSize();
        // Fewer slots means zooming in, which is allowed only below width 51. The start moves
        // right by half the lost slots to keep the view roughly centered: going from 81 to 56
        // slots moves it by 12.
        if (visibleKlineCount < mVisibleKlineCount) {
            if (barWiddth < 51) {
                int inval = mVisibleKlineCount - visibleKlineCount;
                mStartIndex += inval / 2;
                mKlineBarWidth = barWiddth;
                invalidate();
            }
        } else if (visibleKlineCount > mVisibleKlineCount) {
            if (barWiddth < 5) {
                return;
            }
            mKlineBarWidth = barWiddth;
            if (visibleKlineCount <= dataSize) {
                int inval = visibleKlineCount - mVisibleKlineCount;
                if (inval / 2 <= mStartIndex) {
                    mStartIndex -= inval / 2;
                    if (mStartIndex + visibleKlineCount > dataSize) {
                        mStartIndex = dataSize - visibleKlineCount;
                    }
                } else {
                    mStartIndex = 0;
                }
            }
            invalidate();
        }
    }

    // touch 拖拽
    public void doDrag(MotionEvent event) {
        float dist = event.getX() - mLastTouchX;
        // Movements shorter than one bar width truncate to 0 and do not update mLastTouchX, so
        // they add up until a full bar is covered.
        int moveCount = (int) (dist / mKlineBarWidth);
        if (moveCount > 0) {
            if (mStartIndex == 0) {
                return;// 超过开头点，不容许再移动
            }
            if (moveCount > mStartIndex) {
                mStartIndex = 0;
            } else {
                mStartIndex -= moveCount;
            }
            mLastTouchX = event.getX();
            mStartIndex = Math.max(0, mStartIndex);
            invalidate();
        } else if (moveCount < 0) {
            int nextIndex = mStartIndex - moveCount;
            if (mVisibleKlineCount + nextIndex > mViewModel.getDataSize()) {// k线不显示这么多，需要回滚到最大值处
                mStartIndex = mViewModel.getDataSize() - mVisibleKlineCount;
            } else {
                mStartIndex = nextIndex;
            }
            mLastTouchX = event.getX();
            mStartIndex = Math.max(0, mStartIndex);
            invalidate();
        }

    }

    /**
     * 对外公开的接口
     *
     * @param ISwitchtoLandscapeImpl
     */
    public void setISwitchtoLandscapeImple(
            ISwitchtoLandscape ISwitchtoLandscapeImpl) {
        switchtoLandscapeImpl = ISwitchtoLandscapeImpl;
    }

    public void setShowFocusLine(boolean isShow) {
        isShowFocusLine = isShow;
    }

    public Rect getUpRect() {
        return mKlineBarArea;
    }

    public Rect getDownRect() {
        return mTechnicalArea;
    }

    /**
     * Writes into the static MA_COLOR array, so every view using MyQWColorUtils sees the change.
     * colors must have at least len entries. A negative len or one larger than the array is
     * rejected with false.
     */
    public boolean setMAColors(int[] colors, int len) {
        if (len < 0 || MyQWColorUtils.MA_COLOR.length < len) {
            Log.w("setMAColors", "param error, len=" + len);
            return false;
        }
        for (int i = 0; i < len; ++i) {
            MyQWColorUtils.MA_COLOR[i] = colors[i];
        }
        return true;
    }


    /**
     * Overwrites entries of the static TECHNICAL_INDICATOR_COLOR array, under the same rules as
     * setMAColors, so every indicator line painted later uses these colors.
     */
    public boolean setTechnicalColors(int[] colors, int len) {
        if (len < 0 || MyQWColorUtils.TECHNICAL_INDICATOR_COLOR.length < len) {
            Log.w("setTechnicalColors", "param error, len=" + len);
            return false;
        }
        for (int i = 0; i < len; ++i) {
            MyQWColorUtils.TECHNICAL_INDICATOR_COLOR[i] = colors[i];
        }
        return true;
    }


    public void setParamOnLeft(boolean isLeft) {
        mIsTechParamOnLeft = isLeft;
    }

    /**
     * Sets the two static up/down colors shared by every view. zhang goes to index 0, used for
     * bars closing above their open, and die to index 1, used for bars closing below.
     */
    public void setUpDownColor(int zhang, int die) {
        MyQWColorUtils.UPDOWN_COLOR[0] = zhang;
        MyQWColorUtils.UPDOWN_COLOR[1] = die;
    }

    /**
     * Takes effect on the next full draw, where drawKlineBar splits the main area into num dashed
     * columns.
     */
    public void setShowVlineNum(int num) {
        mVlineNum = num;
    }

    public void setShowMorePrices(boolean isMore) {
        mIsShowMorePrices = isMore;
    }


    //touch 事件模式
    public enum EventType {
        NONE,       //无事件发生
        DRAG,       //控件内拖拽事件  左右滑动
        FOCUS_MOVE, //控件内焦点事件
        ZOOM        //控件内缩放事件
    }

    //K线事件回调
    public interface IKlineEvent {
        void onKlineModeChanged(int mode);

        /**
         * @param startIndex  K线显示左侧点
         */
        void onLeftDataChanged(int startIndex, KlineViewModel viewModel, MyKlineViewDating klineView);

        /**
         * @param index  焦点点数据
         */
        void onFocus(int index, KlineViewModel viewModel, MyKlineViewDating klineView);

        /**
         * 解除焦点
         */
        void onUnFocus(KlineViewModel viewModel, MyKlineViewDating klineView);
    }

    //全屏Switch回调
    public interface ISwitchtoLandscape {
        void clickToLandScape();
    }
}
