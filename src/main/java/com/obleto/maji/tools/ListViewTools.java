/*
 * Measures every adapter item and fixes the ListView's height to the sum of the items, the
 * dividers between them and the vertical padding.
 */
package com.obleto.maji.tools;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView 工具
 */
public class ListViewTools {

    /**
     * 按所有 item 的高度设置 ListView 的高度，用于 ListView 嵌套在 ScrollView 中时完整显示
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // 还没有布局时宽度为 0，用屏幕宽度代替，保证多行文字的高度算得对
        int width = listView.getWidth();
        if (width <= 0) {
            width = listView.getResources().getDisplayMetrics().widthPixels;
        }
        width = Math.max(width - listView.getPaddingLeft() - listView.getPaddingRight(), 0);
        // AT_MOST lets each row size to its content while wrapping text at the list's inner width.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null asks for a fresh view each time, so no row is reused while measuring.
            View item = adapter.getView(i, null, listView);
            // Some layouts read their LayoutParams during measure, so a row without any gets
            // MATCH_PARENT width and WRAP_CONTENT height.
            if (item.getLayoutParams() == null) {
                item.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // An UNSPECIFIED height lets each row report its full natural height.
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence count - 1. Three 100px rows with a 2px divider and
        // 10px top and bottom padding give 300 + 4 + 20 = 324.
        int height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0)
                + listView.getPaddingTop() + listView.getPaddingBottom();
        // A list without params gets new ones with MATCH_PARENT width.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        listView.setLayoutParams(params);
    }
}
