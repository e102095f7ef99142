/*
 * Measures a GridView with a huge height limit so it shows every row at full height and leaves
 * scrolling to the surrounding ScrollView.
 */
package com.obleto.maji.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 打听页选好友的网格：放在 ScrollView 里，按全部条目的高度展开，不自己滚动。
 */
public class AskCheckFriendGridView extends GridView {

    public AskCheckFriendGridView(Context context) {
        super(context);
    }

    public AskCheckFriendGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AskCheckFriendGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits in the bits a MeasureSpec keeps for
        // size. With AT_MOST, GridView sums the height of all its rows instead of limiting itself
        // to a viewport.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
