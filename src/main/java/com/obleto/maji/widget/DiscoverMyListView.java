/*
 * Lays out a ListView at the full height of all its rows, so an enclosing ScrollView does the
 * scrolling instead of the list.
 */
package com.obleto.maji.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 ScrollView 里的 ListView：按全部条目的高度展开，由外层 ScrollView 负责滚动
 */
public class DiscoverMyListView extends ListView {

    public DiscoverMyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 keeps the size within the bits a MeasureSpec can hold, and
        // AT_MOST makes ListView add up every row's height instead of fitting one screen.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
