/*
 * Only the context-and-attributes constructor exists, the form used when inflating from a layout.
 */
package com.obleto.maji.widget.Market;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 交易、问答和板块详情页布局里放的分时图：MyQwTrendView2 的画法，
 * 展开、收起由所在页面的触摸监听改变它的高度
 */
public class MyQwTrendViewTouchable2 extends MyQwTrendView2 {

    public MyQwTrendViewTouchable2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
