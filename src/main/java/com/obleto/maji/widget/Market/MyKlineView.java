/*
 * Adds sub-panels below MyKlineViewDating's chart: a bottom panel for the chosen indicator and,
 * unless that indicator is volume, a second volume panel directly above it.
 * measureTechnicalIndicators sets the two panel-height fields. drawKlineBar draws the superclass's
 * bars, then drawTechnical draws the panels inside mTechnicalArea. setKlineEvent wraps the
 * caller's listener so that every callback passes this view typed as MyKlineView. Changing the
 * indicator triggers repaint.
 */
package com.obleto.maji.widget.Market;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint.Style;
import android.util.AttributeSet;

import com.wellebex.quotewidget.viewmodel.KlineViewModel;
import com.obleto.maji.ui.market.utils.MyQWColorUtils;

/**
 * 个股页竖屏的K线图：MyKlineViewDating 的主图（蜡烛线和均线）下面加上成交量和可切换的技术指标副图；
 * 点击切换横屏，长按十字线，拖动翻看；回调中给出的是本控件
 */
public class MyKlineView extends MyKlineViewDating {

    /**
     * Starts at VOMLUME, so a new chart shows only the single volume panel.
     */
    private TechnicalIndicatorType mTechnicalType = TechnicalIndicatorType.VOMLUME;

    public MyKlineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyKlineView(Context context) {
        super(context);
    }

    public void setKlineEvent(final IKlineEvent klineEvent) {
        // Each callback is forwarded unchanged, except that the klineView argument is replaced
        // with this.
        super.setKlineEvent(new MyKlineViewDating.IKlineEvent() {
            @Override
            public void onKlineModeChanged(int mode) {
                klineEvent.onKlineModeChanged(mode);
            }

            @Override
            public void onLeftDataChanged(int startIndex, KlineViewModel viewModel, MyKlineViewDating klineView) {
                klineEvent.onLeftDataChanged(startIndex, viewModel, MyKlineView.this);
            }

            @Override
            public void onFocus(int index, KlineViewModel viewModel, MyKlineViewDating klineView) {
                klineEvent.onFocus(index, viewModel, MyKlineView.this);
            }

            @Override
            public void onUnFocus(KlineViewModel viewModel, MyKlineViewDating klineView) {
                klineEvent.onUnFocus(viewModel, MyKlineView.this);
            }
        });
    }

    /**
     * 副图（所选指标）占除去日期后高度的四分之一；选了成交量以外的指标时，
     * 成交量画在主图与指标之间的副图2里，同样高
     */
    @Override
    protected void measureTechnicalIndicators(int height) {
        // Integer arithmetic; for example, with height 400, a date band of 20 and a border of 1,
        // the result is (400 - 20 - 1) / 4 = 94.
        int subHeight = (height - mDateTextSpaceHeight - mBorderWidth) / 4;
        mTechnicalIndicatorHeight = subHeight;
        // A value of 0 means no second panel; drawTechnical draws it only when this is greater
        // than 0.
        mTechnicalIndicatorHeight2 = TechnicalIndicatorType.VOMLUME == mTechnicalType ? 0 : subHeight;
    }

    @Override
    protected void drawKlineBar(Canvas canvas) {
        super.drawKlineBar(canvas);
        // The panels are drawn after the bars, so they sit on top wherever the two overlap.
        drawTechnical(canvas);
    }

    /**
     * 副图显示的指标，VOMLUME 为成交量柱
     */
    public void setTechnicalIndicatorType(TechnicalIndicatorType type) {
        // A null value is ignored and the current indicator is kept.
        if (type == null) {
            return;
        }
        mTechnicalType = type;
        repaint();
    }

    /**
     * 画副图：副图2（有时）为成交量柱，最下面的副图为所选指标
     */
    private void drawTechnical(Canvas canvas) {
        // Nothing is drawn when there is no data, the start index is negative, or the panel has no
        // height.
        if (mViewModel == null || mViewModel.getDataSize() == 0 || mStartIndex < 0
                || mTechnicalIndicatorHeight <= 0) {
            return;
        }
        int x = mTechnicalArea.left;
        int width = mTechnicalArea.right - mTechnicalArea.left;
        if (mTechnicalIndicatorHeight2 > 0) {
            // The volume panel ends exactly at the top of the indicator area.
            int top2 = mTechnicalArea.top - mTechnicalIndicatorHeight2;
            // Half the date band is taken off the panel's height; with a 94 panel and a 20 band,
            // it is drawn 84 tall.
            drawSubBorder(canvas, x, top2, width, mTechnicalIndicatorHeight2 - mDateTextSpaceHeight / 2);
            drawAmountBar(x, top2, width, mTechnicalIndicatorHeight2 - mDateTextSpaceHeight / 2, canvas);
        }
        int y = mTechnicalArea.top;
        int height = mTechnicalArea.bottom - mTechnicalArea.top;
        drawSubBorder(canvas, x, y, width, height);
        // Each enum constant maps to one draw call; a constant without a case here gets only the
        // border.
        switch (mTechnicalType) {
            case VOMLUME:
                drawAmountBar(x, y, width, height, canvas);
                break;
            case MACD:
                drawMacd(x, y, width, height, canvas);
                break;
            case RSI:
                drawRsi(x, y, width, height, canvas);
                break;
            case KDJ:
                drawKdj(x, y, width, height, canvas);
                break;
            case PSY:
                drawPsy(x, y, width, height, canvas);
                break;
            case WR:
                drawWr(x, y, width, height, canvas);
                break;
            case CCI:
                drawCci(x, y, width, height, canvas);
                break;
            case BOLL:
                drawBoll(x, y, width, height, canvas);
                break;
            case BIAS:
                drawBIAS(x, y, width, height, canvas);
                break;
            case ASI:
                drawASI(x, y, width, height, canvas);
                break;
            case VR:
                drawVR(x, y, width, height, canvas);
                break;
            case OBV:
                drawOBV(x, y, width, height, canvas);
                break;
            case VOL:
                drawVOL(x, y, width, height, canvas);
                break;
        }
    }

    /** 副图的边框；画笔留在描边样式，指标的线按此画成线 */
    private void drawSubBorder(Canvas canvas, int x, int y, int width, int height) {
        mPaint.setColor(MyQWColorUtils.BORDER_COLOR);
        mPaint.setStyle(Style.STROKE);
        // The right edge at x + width - 1 keeps the stroke inside the panel's width.
        canvas.drawRect(x, y, x + width - 1, y + height, mPaint);
    }

    //K线事件回调
    public interface IKlineEvent {
        void onKlineModeChanged(int mode);

        void onLeftDataChanged(int startIndex, KlineViewModel viewModel, MyKlineView klineView);

        void onFocus(int index, KlineViewModel viewModel, MyKlineView klineView);

        void onUnFocus(KlineViewModel viewModel, MyKlineView klineView);
    }

    //副图指标
    public enum TechnicalIndicatorType {
        VOMLUME, MACD, RSI, KDJ, PSY, WR, CCI, BOLL, BIAS, ASI, VR, OBV, VOL
    }
}
