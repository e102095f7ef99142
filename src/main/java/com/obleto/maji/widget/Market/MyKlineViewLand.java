/*
 * Sets mIsLandscape and picks PSY as the starting indicator in both constructors. setKlineEvent
 * wraps the listener once more, so callbacks carry this view typed as MyKlineViewLand.
 */
package com.obleto.maji.widget.Market;

import android.content.Context;
import android.util.AttributeSet;

import com.wellebex.quotewidget.viewmodel.KlineViewModel;

/**
 * 横屏个股页的K线图：与 MyKlineView 相同，但总能拖动和双指缩放，副图先画 PSY；
 * 回调中给出的是本控件
 */
public class MyKlineViewLand extends MyKlineView {

    public MyKlineViewLand(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after the superclass constructor returns, so anything that constructor runs still
        // sees the flag's portrait value.
        mIsLandscape = true;
        // Goes through the setter, so the new indicator also triggers a repaint.
        setTechnicalIndicatorType(TechnicalIndicatorType.PSY);
    }

    public MyKlineViewLand(Context context) {
        super(context);
        mIsLandscape = true;
        setTechnicalIndicatorType(TechnicalIndicatorType.PSY);
    }

    public void setKlineEvent(final IKlineEvent klineEvent) {
        // This adapter sits on top of MyKlineView's own adapter; each callback ends up here and
        // swaps in this as the view argument.
        super.setKlineEvent(new MyKlineView.IKlineEvent() {
            @Override
            public void onKlineModeChanged(int mode) {
                klineEvent.onKlineModeChanged(mode);
            }

            @Override
            public void onLeftDataChanged(int startIndex, KlineViewModel viewModel, MyKlineView klineView) {
                klineEvent.onLeftDataChanged(startIndex, viewModel, MyKlineViewLand.this);
            }

            @Override
            public void onFocus(int index, KlineViewModel viewModel, MyKlineView klineView) {
                klineEvent.onFocus(index, viewModel, MyKlineViewLand.this);
            }

            @Override
            public void onUnFocus(KlineViewModel viewModel, MyKlineView klineView) {
                klineEvent.onUnFocus(viewModel, MyKlineViewLand.this);
            }
        });
    }

    //K线事件回调
    public interface IKlineEvent {
        void onKlineModeChanged(int mode);

        void onLeftDataChanged(int startIndex, KlineViewModel viewModel, MyKlineViewLand klineView);

        void onFocus(int index, KlineViewModel viewModel, MyKlineViewLand klineView);

        void onUnFocus(KlineViewModel viewModel, MyKlineViewLand klineView);
    }
}
