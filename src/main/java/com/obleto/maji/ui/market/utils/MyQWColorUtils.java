package com.obleto.maji.ui.market.utils;

/**
 * 本应用行情图（分时、K 线）的配色：涨跌色可由图调整（UPDOWN_COLOR[0] 为涨，[1] 为跌），
 * 均线与技术指标各线的颜色。
 */
public class MyQWColorUtils {

    /** 涨、跌的颜色 */
    public static final int[] UPDOWN_COLOR = {0xFFE84B3C, 0xFF1AA260};
    /** 平盘的颜色 */
    public static final int COLOR_EQUAL = 0xFF666666;
    /** MA5、MA10、MA30 */
    public static final int[] MA_COLOR = {0xFFF5A623, 0xFF2F7BE0, 0xFFC03FD1};
    /** 技术指标的第一、二、三条线 */
    public static final int[] TECHNICAL_INDICATOR_COLOR = {0xFFF5A623, 0xFF2F7BE0, 0xFFC03FD1};
    public static final int BORDER_COLOR = 0xFFD8D8D8;
    public static final int CHAR_COLOR = 0xFF333333;
    public static final int AMOUNT_COLOR = 0xFF8A8A8A;
    /** 均线数值一行的底色 */
    public static final int KLINE_PRICE_LINE_COLOR_BG = 0xFFFFFFFF;
    public static final int TREND_PRICE_LINE_COLOR = 0xFF2F7BE0;
    public static final int TREND_AVERAGE_LINE_COLOR = 0xFFF5A623;
    public static final int FOCUS_LINE_COLOR = 0xFF555555;
    public static final int TREND_FOCUSDATA_CUR_PRICE_BG_COLOR = 0xFFFFFFFF;
    public static final int TREND_FOCUSDATA_CUR_PRICE_BG_COLOR_STROKE = 0xFF2F7BE0;
    public static final int TREND_FOCUSDATA_CUR_PRICE_TEXT_COLOR = 0xFF2F7BE0;

    /**
     * @return price 高于 compare 为涨色，低于为跌色，相等为灰
     */
    public static int getColor(double price, double compare) {
        if (price > compare) {
            return UPDOWN_COLOR[0];
        } else if (price < compare) {
            return UPDOWN_COLOR[1];
        }
        return COLOR_EQUAL;
    }
}
