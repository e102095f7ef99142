/*
 * Shows text with every case-insensitive occurrence of a key coloured by a ForegroundColorSpan. A
 * null text is shown as empty, and a null or empty key leaves the text uncoloured.
 */
package com.obleto.maji.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 把文字里指定的部分（如搜索的关键字）换成另一种颜色显示的 TextView
 */
public class ChangeColorTextView extends TextView {

    public ChangeColorTextView(Context context) {
        super(context);
    }

    public ChangeColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChangeColorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 显示 text，其中每一处 specifiedTexts 用 color 显示（不分大小写）
     */
    public void setSpecifiedTextsColor(String text, String specifiedTexts, int color) {
        // Null becomes empty so SpannableString and toLowerCase always get a string.
        if (text == null) {
            text = "";
        }
        SpannableString styled = new SpannableString(text);
        if (!TextUtils.isEmpty(specifiedTexts)) {
            // Matches are found in lower-cased copies, and their positions are then used to place
            // spans on the original text.
            String lower = text.toLowerCase();
            String key = specifiedTexts.toLowerCase();
            int start = lower.indexOf(key);
            while (start >= 0) {
                styled.setSpan(new ForegroundColorSpan(color), start, start + key.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Searching resumes after the whole match, so matches never overlap: key "aa" in
                // "aaa" colours only the first two characters.
                start = lower.indexOf(key, start + key.length());
            }
        }
        setText(styled);
    }
}
