/*
 * Declares one callback that receives a DiscoverScrollableLayout and four int values when it
 * scrolls.
 */
package com.obleto.maji.ui.discover.listener;

import com.obleto.maji.widget.DiscoverScrollableLayout;

/**
 * <ul>
 * <li>Description: DiscoverScrollableLayout 滚动监听</li>
 * </ul>
 */
public interface LinearListener {
	void onScrollChanged(DiscoverScrollableLayout who, int l, int t, int oldl, int oldt);
}
