/*
 * Builds button rows from a two-dimensional key table and rebuilds them when switching between the
 * number and letter layouts. Each button sends its label to press, which handles layout switches
 * and hiding first, then edits the target text view at its selection end. Text keys have no effect
 * until setTargetTextView has set a target; without one, only switching and hiding work.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.quotewidget.utils.QWColorUtils;

/**
 * 输入股票代码的软键盘：数字盘带 600、601、000、002、300 等常用代码头，可切换到字母盘。按键把文字
 * 插入目标输入框的光标处；删除删去光标前一个字，清空清除全部，隐藏与确定收起键盘。
 */
public class QwKeyboardView extends LinearLayout {

    private static final String DELETE = "删除";
    private static final String CLEAR = "清空";
    private static final String HIDE = "隐藏";
    private static final String ENTER = "确定";
    private static final String ALPHABET = "ABC";
    private static final String NUMBER = "123";

    /**
     * Each inner array is one row of equal-width buttons, and each label is also the key value
     * passed to press.
     */
    private static final String[][] NUMBER_KEYS = {
            {"600", "1", "2", "3", DELETE},
            {"601", "4", "5", "6", CLEAR},
            {"000", "7", "8", "9", HIDE},
            {"002", "300", "0", ALPHABET, ENTER}};
    private static final String[][] ALPHABET_KEYS = {
            {"Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P"},
            {"A", "S", "D", "F", "G", "H", "J", "K", "L"},
            {"Z", "X", "C", "V", "B", "N", "M", DELETE},
            {NUMBER, CLEAR, HIDE, ENTER}};

    private TextView mTarget;

    public QwKeyboardView(Context context) {
        super(context);
        init();
    }

    public QwKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setBackgroundColor(QWColorUtils.BORDER_COLOR);
        // Both constructors go through init, so the keyboard always starts on the number layout.
        showKeys(NUMBER_KEYS);
    }

    /** 按键输入到的文本框 */
    public void setTargetTextView(TextView target) {
        mTarget = target;
    }

    public void showKeyboard() {
        setVisibility(VISIBLE);
    }

    private void hideKeyboard() {
        setVisibility(GONE);
    }

    private void showKeys(String[][] keys) {
        // Old buttons are removed first, so switching layouts replaces the rows rather than
        // appending to them.
        removeAllViews();
        for (String[] rowKeys : keys) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            // key is final so each listener captures its own label.
            for (final String key : rowKeys) {
                Button button = new Button(getContext());
                button.setText(key);
                button.setAllCaps(false);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        press(key);
                    }
                });
                row.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private void press(String key) {
        // Layout and hide keys are handled before the target check, so they work even with no
        // target set.
        if (ALPHABET.equals(key)) {
            showKeys(ALPHABET_KEYS);
        } else if (NUMBER.equals(key)) {
            showKeys(NUMBER_KEYS);
        } else if (HIDE.equals(key) || ENTER.equals(key)) {
            hideKeyboard();
        } else if (mTarget != null) {
            CharSequence text = mTarget.getText();
            // A negative selection end means there is no selection, so input goes to the end of
            // the text.
            int cursor = Selection.getSelectionEnd(text);
            if (cursor < 0) {
                cursor = text.length();
            }
            if (CLEAR.equals(key)) {
                mTarget.setText("");
            } else if (DELETE.equals(key)) {
                if (cursor > 0) {
                    // Editable text loses the character before the cursor, so "600" with the
                    // cursor at 3 becomes "60". Other text drops its last character through
                    // setText.
                    if (text instanceof Editable) {
                        ((Editable) text).delete(cursor - 1, cursor);
                    } else {
                        mTarget.setText(text.subSequence(0, text.length() - 1));
                    }
                }
            } else if (text instanceof Editable) {
                ((Editable) text).insert(cursor, key);
            } else {
                // Non-editable text gets the key appended at the end, whatever the cursor
                // position.
                mTarget.setText(text.toString() + key);
            }
        }
    }
}
