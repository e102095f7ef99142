/*
 * Holds the colours the app's market charts draw with. The up and down colours sit in an array
 * whose elements can be changed even though the reference is final. Moving averages and indicator
 * lines get their own ARGB palettes, and the other colours are copied from QWColorUtils. getColor
 * compares a price with a reference and returns one of these colours.
 */
package com.obleto.maji.ui.market.utils;

import com.wellebex.quotewidget.utils.QWColorUtils;

/**
 * 本应用行情图（分时、K 线）的配色：涨跌色可由图调整（UPDOWN_COLOR[0] 为涨，[1] 为跌），
 * 均线与技术指标各线的颜色；其余与行情控件的 QWColorUtils 相同。
 */
public class MyQWColorUtils {

    /** 涨、跌的颜色 */
    public static final int[] UPDOWN_COLOR = {QWColorUtils.COLOR_RED, QWColorUtils.COLOR_GREEN};
    /** 平盘的颜色 */
    public static final int COLOR_EQUAL = QWColorUtils.COLOR_EQUAL;
    /** MA5、MA10、MA30 */
    public static final int[] MA_COLOR = {0xFFF5A623, 0xFF2F7BE0, 0xFFC03FD1};
    /** 技术指标的第一、二、三条线 */
    public static final int[] TECHNICAL_INDICATOR_COLOR = {0xFFF5A623, 0xFF2F7BE0, 0xFFC03FD1};
    /**
     * These values come straight from QWColorUtils, so charts using this class and the quote
     * widget library show the same colours.
     */
    public static final int BORDER_COLOR = QWColorUtils.BORDER_COLOR;
    public static final int CHAR_COLOR = QWColorUtils.CHAR_COLOR;
    public static final int AMOUNT_COLOR = QWColorUtils.AMOUNT_COLOR;
    /** 均线数值一行的底色 */
    public static final int KLINE_PRICE_LINE_COLOR_BG = 0xFFFFFFFF;
    public static final int TREND_PRICE_LINE_COLOR = QWColorUtils.TREND_PRICE_LINE_COLOR;
    public static final int TREND_AVERAGE_LINE_COLOR = QWColorUtils.TREND_AVERAGE_LINE_COLOR;
    public static final int FOCUS_LINE_COLOR = QWColorUtils.FOCUS_LINE_COLOR;
    public static final int TREND_FOCUSDATA_CUR_PRICE_BG_COLOR = QWColorUtils.TREND_FOCUSDATA_CUR_PRICE_BG_COLOR;
    public static final int TREND_FOCUSDATA_CUR_PRICE_BG_COLOR_STROKE = QWColorUtils.TREND_FOCUSDATA_CUR_PRICE_BG_COLOR_STROKE;
    public static final int TREND_FOCUSDATA_CUR_PRICE_TEXT_COLOR = QWColorUtils.TREND_FOCUSDATA_CUR_PRICE_TEXT_COLOR;

    /**
     * @return price 高于 compare 为涨色，低于为跌色，相等为灰
     */
    public static int getColor(double price, double compare) {
        // Example: price 10.5 against compare 10.2 gives UPDOWN_COLOR[0], and 10.2 against 10.2
        // gives COLOR_EQUAL. A NaN on either side fails both tests and also gives COLOR_EQUAL. The
        // array is read on each call, so a changed element takes effect on the next call.
        if (price > compare) {
            return UPDOWN_COLOR[0];
        } else if (price < compare) {
            return UPDOWN_COLOR[1];
        }
        return COLOR_EQUAL;
    }
}
