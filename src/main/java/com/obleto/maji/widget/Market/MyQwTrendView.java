/*
 * Adds no behavior of its own; all three constructors pass straight through to MyQwTrendView2,
 * which does all the drawing.
 */
package com.obleto.maji.widget.Market;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 个股页（竖屏、横屏）的分时图：价格线、均价线和成交量，画法同 MyQwTrendView2；
 * MyQwTrendViewTouchable 在它上面加点击切换横屏和长按十字线
 */
public class MyQwTrendView extends MyQwTrendView2 {

    public MyQwTrendView(Context context) {
        super(context);
    }

    public MyQwTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyQwTrendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
