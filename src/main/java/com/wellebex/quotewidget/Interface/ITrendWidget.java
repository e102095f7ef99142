/*
 * Implementers take each model through its own setter; the realtime data arrives typed as the base
 * ViewModel.
 */
package com.wellebex.quotewidget.Interface;

import com.wellebex.quotewidget.viewmodel.TrendViewModel;
import com.wellebex.quotewidget.viewmodel.ViewModel;

/**
 * 分时类控件：接收分时数据与实时行情（买卖盘）。
 */
public interface ITrendWidget {

    void setTrendViewModel(TrendViewModel viewModel);

    void setRealtimeViewModel(ViewModel viewModel);
}
