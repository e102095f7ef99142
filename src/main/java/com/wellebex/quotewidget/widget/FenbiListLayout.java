/*
 * Creates a fixed number of three-cell rows in setSize and overwrites them on each setData call
 * with the ticks in list order, leaving unused rows blank. Filling never adds or removes rows.
 * setAllItemVisible hides or shows every row without clearing its text.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.item.StockTickItem;
import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWQuoteBase;

import java.util.ArrayList;

/**
 * 分笔成交的一列：每行为时间（HH:mm）、成交价（按与昨收的比较着色）与成交量（手，期货为原量；
 * 主动卖出为绿，其余为红）。
 */
public class FenbiListLayout extends LinearLayout {

    private final ArrayList<TextView[]> mRows = new ArrayList<TextView[]>();

    public FenbiListLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public FenbiListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** 建 count 行空行 */
    public void setSize(int count) {
        // Rebuilding drops the old rows and their text, so setData must run again after a resize.
        removeAllViews();
        mRows.clear();
        for (int i = 0; i < count; i++) {
            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(HORIZONTAL);
            TextView[] cells = {cell(Gravity.LEFT), cell(Gravity.CENTER), cell(Gravity.RIGHT)};
            for (TextView tv : cells) {
                // Zero width with weight 1 gives the three cells equal shares of the row.
                layout.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            mRows.add(cells);
        }
    }

    /** true 显示全部各行，false 收起（各行都不显示） */
    public void setAllItemVisible(boolean visible) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(visible ? VISIBLE : GONE);
        }
    }

    private TextView cell(int gravity) {
        TextView tv = new TextView(getContext());
        tv.setGravity(gravity | Gravity.CENTER_VERTICAL);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv.setTextColor(QWColorUtils.CHAR_COLOR);
        tv.setSingleLine();
        return tv;
    }

    /**
     * 依次填入成交，多出的行与价格为 0 的空成交显示为空行，多出的成交不显示。
     *
     * @param perHand 每手股数，不大于 0 时按 100
     */
    public void setData(ArrayList<StockTickItem> ticks, float perHand, Stock stock) {
        // The per-lot count defaults to 100 when it is not positive, which also keeps the division
        // below from using zero.
        float hand = perHand > 0 ? perHand : 100;
        for (int i = 0; i < mRows.size(); i++) {
            TextView[] cells = mRows.get(i);
            // A tick with price 0 is treated as empty and blanked like a missing one.
            if (ticks != null && i < ticks.size() && ticks.get(i).getPrice() != 0) {
                StockTickItem tick = ticks.get(i);
                // Drops the last five digits and splits the rest into hours and minutes: 93012000
                // gives 930, shown as 09:30.
                long hhmm = tick.getMinutes() / 100000;
                cells[0].setText(String.format("%02d:%02d", hhmm / 100, hhmm % 100));
                cells[1].setText(QWFormatUtils.formatPrice(stock, tick.getPrice()));
                cells[1].setTextColor(QWColorUtils.getColor(tick.getPrice(),
                        stock == null ? tick.getPrice() : stock.getPreClosePrice()));
                cells[2].setText(QWQuoteBase.isFuture(stock) ? QWFormatUtils.formatBigNumber(tick.getTotalVolume())
                        : QWFormatUtils.formatBigNumber(tick.getTotalVolume() / hand));
                // Trade flag 0 colors the volume green, and every other flag colors it red.
                cells[2].setTextColor(tick.getTradeFlag() == 0 ? QWColorUtils.COLOR_GREEN : QWColorUtils.COLOR_RED);
            } else {
                // Only the text is cleared here; blanked cells keep their previous text colors.
                cells[0].setText("");
                cells[1].setText("");
                cells[2].setText("");
            }
        }
    }
}
