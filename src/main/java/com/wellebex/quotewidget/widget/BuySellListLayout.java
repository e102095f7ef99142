/*
 * Builds a column of order-book rows once in setSize and refills their text on each setData call.
 * Both methods map row i to a book level the same way: buy rows start at level 1, while sell rows
 * are reversed so the deepest level sits on top. Each row remembers its last formatted volume;
 * when a refill formats a different string, flash tints the row and posts a timed restore to the
 * setColorStyle background. setData only fills existing rows, so setSize must run first.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;

import java.util.ArrayList;

/**
 * 买盘或卖盘的档位列表：每行为档名（买1…/卖…1）、价格与量（手，期货为原量）。卖盘自上而下为卖N到卖1，
 * 买盘为买1到买N。某档的量与上次不同时，该行底色短暂变为跳动色。
 */
public class BuySellListLayout extends LinearLayout {

    /**
     * Names for levels 1 to 10. Deeper levels use the plain number, so level 12 becomes 买12.
     */
    private static final String[] NUMBERS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    /**
     * How long a changed row keeps the change color before its background is restored.
     */
    private static final int FLASH_MILLIS = 600;

    private boolean mIsBuy;
    /**
     * Integer.MIN_VALUE marks an unset color. Here it means a transparent background, and for
     * mChangeColor it means no flashing.
     */
    private int mBgColor = Integer.MIN_VALUE;
    private int mChangeColor = Integer.MIN_VALUE;
    private final ArrayList<Row> mRows = new ArrayList<Row>();

    private static class Row {
        LinearLayout layout;
        TextView name;
        TextView price;
        TextView volume;
        /**
         * The formatted volume shown last. Null means no value yet, so the first fill, or the
         * first fill after "--", never flashes.
         */
        String lastVolume;
    }

    public BuySellListLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public BuySellListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * 建 count 行，isBuy 为买盘
     */
    public void setSize(int count, boolean isBuy) {
        mIsBuy = isBuy;
        removeAllViews();
        mRows.clear();
        for (int i = 0; i < count; i++) {
            // Sell rows are numbered downward: with count 5, row 0 is level 5 and row 4 is level
            // 1.
            int level = isBuy ? i + 1 : count - i;
            Row row = new Row();
            row.layout = new LinearLayout(getContext());
            row.layout.setOrientation(HORIZONTAL);
            row.name = cell((isBuy ? "买" : "卖") + (level <= NUMBERS.length ? NUMBERS[level - 1] : String.valueOf(level)),
                    Gravity.LEFT);
            row.price = cell("--", Gravity.CENTER);
            row.volume = cell("--", Gravity.RIGHT);
            // Zero width with weight 1 splits each row into three equal columns.
            row.layout.addView(row.name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            row.layout.addView(row.price, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            row.layout.addView(row.volume, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            addView(row.layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            mRows.add(row);
        }
    }

    private TextView cell(String text, int gravity) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(gravity | Gravity.CENTER_VERTICAL);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv.setTextColor(QWColorUtils.CHAR_COLOR);
        tv.setSingleLine();
        return tv;
    }

    /**
     * 填入档位（list 第 0 个为第一档），不足的档显示 "--"；价格按与昨收的比较着色。
     */
    public void setData(ArrayList<Realtime.PriceVolumeItem> list, RealtimeViewModel viewModel) {
        int count = mRows.size();
        for (int i = 0; i < count; i++) {
            // A zero-based list index that matches the naming in setSize. With count 5, sell row 0
            // reads list index 4 and buy row 0 reads index 0.
            int level = mIsBuy ? i : count - 1 - i;
            Row row = mRows.get(i);
            if (list != null && level < list.size() && viewModel != null) {
                Realtime.PriceVolumeItem item = list.get(level);
                row.price.setText(QWFormatUtils.formatPrice(viewModel.getStock(), item.price));
                row.price.setTextColor(QWColorUtils.getColor(item.price, viewModel.getPreClosePrice()));
                // Futures show raw volume. Other securities divide by the per-lot count first, so
                // 12300 with 100 per lot becomes 123 before formatting.
                String volume = QWQuoteBase.isFuture(viewModel.getStock())
                        ? QWFormatUtils.formatBigNumber(item.volume)
                        : QWFormatUtils.formatBigNumber(item.volume / viewModel.getStocksPerHand());
                // The comparison is on formatted strings, so a change hidden by formatting does
                // not flash.
                if (row.lastVolume != null && !row.lastVolume.equals(volume)) {
                    flash(row);
                }
                row.lastVolume = volume;
                row.volume.setText(volume);
            } else {
                row.price.setText("--");
                row.price.setTextColor(QWColorUtils.CHAR_COLOR);
                row.volume.setText("--");
                // Cleared so the next real value counts as a fresh start rather than a change.
                row.lastVolume = null;
            }
        }
    }

    private void flash(final Row row) {
        if (mChangeColor == Integer.MIN_VALUE) {
            return;
        }
        row.layout.setBackgroundColor(mChangeColor);
        row.layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reads mBgColor when the delay ends, so a setColorStyle call made during the
                // flash decides the restored color.
                row.layout.setBackgroundColor(mBgColor == Integer.MIN_VALUE ? Color.TRANSPARENT : mBgColor);
            }
        }, FLASH_MILLIS);
    }

    /**
     * @param bgColor     行的底色，MIN_VALUE 为透明
     * @param changeColor 量变化时的跳动色，MIN_VALUE 为不跳动
     */
    public void setColorStyle(int bgColor, int changeColor) {
        mBgColor = bgColor;
        mChangeColor = changeColor;
        // Repaints only the rows that already exist. Rows created later by setSize get no
        // background from this call.
        for (Row row : mRows) {
            row.layout.setBackgroundColor(bgColor == Integer.MIN_VALUE ? Color.TRANSPARENT : bgColor);
        }
    }
}
