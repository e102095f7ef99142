/*
 * A container holding one GestureDrawline, built from the constructor arguments and sized to fill
 * this view. It measures and lays out that child itself, and passes clearDrawlineState through to
 * it.
 */
package com.obleto.maji.widget.gesture;

import android.content.Context;
import android.view.ViewGroup;

/**
 * 手势密码的容器：放入 setParentView 指定的布局中，内含一个 GestureDrawline。
 * isVerify 为 true 时，画完的手势与 passWord 比较并回调 checkedSuccess/checkedFail；
 * 否则回调 onGestureCodeInput。
 */
public class GestureContentView extends ViewGroup {

    private final GestureDrawline gestureDrawline;

    public GestureContentView(Context context, boolean isVerify, String passWord,
                              GestureDrawline.GestureCallBack callBack) {
        super(context);
        gestureDrawline = new GestureDrawline(context, isVerify, passWord, callBack);
        addView(gestureDrawline);
    }

    /**
     * 把手势区域放进 parent，占满 parent
     */
    public void setParentView(ViewGroup parent) {
        parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measures the child exactly to this view's own measured size, which onLayout then gives
        // it in full.
        measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The coordinates are relative to this view, so the child spans 0..(r - l) by 0..(b - t).
        gestureDrawline.layout(0, 0, r - l, b - t);
    }

    /**
     * 清除连线，delayTime 毫秒后（0 为立即）
     */
    public void clearDrawlineState(long delayTime) {
        gestureDrawline.clearDrawlineState(delayTime);
    }
}
