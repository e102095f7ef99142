/*
 * Holds color constants as Android ARGB ints (0xAARRGGBB) for the quote widgets, plus a helper
 * that picks the rise, fall or flat color from a price comparison.
 */
package com.wellebex.quotewidget.utils;

/**
 * 行情控件的配色：涨红跌绿，分时线、均价线、边框与十字光标等的颜色。
 */
public class QWColorUtils {

    public static final int COLOR_RED = 0xFFE84B3C;
    public static final int COLOR_GREEN = 0xFF1AA260;
    public static final int COLOR_WHITE = 0xFFFFFFFF;
    /** 平盘（与比较价相等）的颜色 */
    public static final int COLOR_EQUAL = 0xFF666666;

    /** 边框与网格线 */
    public static final int BORDER_COLOR = 0xFFD8D8D8;
    /** 分时价格线 */
    public static final int TREND_PRICE_LINE_COLOR = 0xFF2F7BE0;
    /** 分时价格线下方的填充 */
    public static final int TREND_PRICE_LINE_COLOR_BG = 0x262F7BE0;
    /** 分时均价线 */
    public static final int TREND_AVERAGE_LINE_COLOR = 0xFFF5A623;
    /** 成交量柱 */
    public static final int AMOUNT_COLOR = 0xFF8A8A8A;
    /** 文字 */
    public static final int CHAR_COLOR = 0xFF333333;
    /** 十字光标 */
    public static final int FOCUS_LINE_COLOR = 0xFF555555;
    /** 十字光标处价格标签的底色、边框与文字 */
    public static final int TREND_FOCUSDATA_CUR_PRICE_BG_COLOR = 0xFFFFFFFF;
    /**
     * The cursor price tag uses the same RGB as the trend price line for both its stroke and its
     * text.
     */
    public static final int TREND_FOCUSDATA_CUR_PRICE_BG_COLOR_STROKE = 0xFF2F7BE0;
    public static final int TREND_FOCUSDATA_CUR_PRICE_TEXT_COLOR = 0xFF2F7BE0;

    /**
     * @return price 高于 compare 为红，低于为绿，相等为灰
     */
    public static int getColor(double price, double compare) {
        // NaN in either argument fails both comparisons, so it yields COLOR_EQUAL.
        if (price > compare) {
            return COLOR_RED;
        } else if (price < compare) {
            return COLOR_GREEN;
        }
        return COLOR_EQUAL;
    }
}
