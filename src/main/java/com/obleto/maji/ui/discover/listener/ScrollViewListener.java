/*
 * Declares one callback that receives an ObservableScrollView and four int values when it scrolls.
 */
package com.obleto.maji.ui.discover.listener;

import com.obleto.maji.ui.discover.ObservableScrollView;

/**
 * <ul>
 * <li>Description: ScrollView 滚动监听</li>
 * </ul>
 */
public interface ScrollViewListener {
	void onScrollChanged(ObservableScrollView who, int l, int t, int oldl, int oldt);
}
