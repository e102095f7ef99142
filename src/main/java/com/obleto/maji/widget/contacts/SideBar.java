/*
 * Draws a column of index letters and maps the vertical touch position to the letter under the
 * finger. Each change is reported to a listener and mirrored in an optional TextView.
 * dispatchTouchEvent sets choose and invalidates, and onDraw reads choose to highlight that row.
 * letters holds A-Z plus "#" unless setLettersWithTop replaces it.
 */
package com.obleto.maji.widget.contacts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 联系人列表右侧的字母索引条：按住或滑过某个字母时通知监听器，并在中间的提示框里显示该字母
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private String[] letters = LETTERS;
    /**
     * Index into letters of the highlighted row, or -1 while no finger is down.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView mTextDialog;
    private OnTouchingLetterChangedListener listener;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 在字母前加一个 "↑"，用于回到列表顶部
     */
    public void setLettersWithTop() {
        // Builds a fresh 28-entry array, so the shared static LETTERS is left unmodified.
        letters = new String[LETTERS.length + 1];
        letters[0] = "↑";
        System.arraycopy(LETTERS, 0, letters, 1, LETTERS.length);
        invalidate();
    }

    /**
     * 显示当前字母的提示框
     */
    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        float singleHeight = (float) height / letters.length;
        // Each row gets an equal share of the height; the text is 80% of a row but capped at 12
        // dp.
        paint.setTextSize(Math.min(singleHeight * 0.8f, getResources().getDisplayMetrics().density * 12));
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == choose ? Color.rgb(0xE6, 0x3B, 0x3B) : Color.rgb(0x66, 0x66, 0x66));
            paint.setFakeBoldText(i == choose);
            float x = width / 2f - paint.measureText(letters[i]) / 2f;
            // Subtracting half of descent plus ascent (ascent is negative) moves the baseline so
            // that the glyph's middle lands on the row's center.
            float y = singleHeight * i + singleHeight / 2f - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(letters[i], x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // With height 540 and 27 letters, y = 100 gives (int)(100 / 540 * 27) = 5, which is "F".
        // The cast truncates toward zero, so a touch just above the top still maps to 0.
        int index = (int) (event.getY() / getHeight() * letters.length);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.INVISIBLE);
            }
        } else if (index != choose && index >= 0 && index < letters.length) {
            choose = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(letters[index]);
            }
            if (mTextDialog != null) {
                mTextDialog.setText(letters[index]);
                mTextDialog.setVisibility(View.VISIBLE);
            }
        }
        invalidate();
        // Consuming every event keeps the whole gesture coming to the bar.
        return true;
    }
}
