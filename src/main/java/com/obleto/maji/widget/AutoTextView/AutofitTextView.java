/*
 * Shrinks a single-line TextView's font until its text fits the available width. Changes to text
 * and to width both call refit. refit measures with a copied paint, starting from the size
 * captured at construction and stepping down 1 pixel at a time to an 8sp floor.
 */
package com.obleto.maji.widget.AutoTextView;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 单行显示的 TextView：文字超出宽度时逐步缩小字号直到放得下（不小于 8sp），
 * 放得下时恢复布局里给的字号
 */
public class AutofitTextView extends TextView {
    private static final float MIN_TEXT_SIZE_SP = 8;
    private float maxTextSize;

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout's size in pixels becomes the upper bound refit always starts from, which is
        // how text that fits again grows back.
        maxTextSize = getTextSize();
        setSingleLine(true);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refit(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            refit(w);
        }
    }

    private void refit(int width) {
        // maxTextSize 在父类构造时还未赋值
        if (maxTextSize <= 0) {
            return;
        }
        int available = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (available <= 0) {
            return;
        }
        String text = getText().toString();
        float minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                getResources().getDisplayMetrics());
        // A copy is measured so the view's own paint keeps its size until setTextSize runs.
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        paint.setTextSize(size);
        // Example: starting at 40px with 200px available, the size drops to 39, 38 and so on until
        // the text fits or minSize is reached. Math.max keeps the last step from going below
        // minSize.
        while (size > minSize && paint.measureText(text) > available) {
            size = Math.max(size - 1, minSize);
            paint.setTextSize(size);
        }
        // An unchanged size skips setTextSize and the relayout it would request.
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
