/*
 * Static helpers that turn quote numbers, times, volumes and percentages into display strings,
 * some with the units 万 (10^4) or 亿 (10^8). Fixed-decimal output goes through the shared
 * DECIMALFORMATS table, which the static block sets to half-up rounding. The
 * numberToStringWithUnit methods shift the decimal point by string slicing, keeping one extra
 * digit, then pass the text to formatValue and format to round it. Price methods take their
 * decimal count from QWQuoteBase.sMarketTypeMap through getPricePrecision.
 * stringAmountReturnLNumberValue parses unit strings back into whole numbers.
 */
package com.wellebex.quotewidget.utils;

import android.text.TextUtils;

import com.wellebex.quotewidget.item.Stock;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * 数字的格式化工具类
 */

public class QWFormatUtils {

    public static final String DATA_MARKET_TYPE_FILE_NAME = "data_market_type";
    public static final String DATA_MARKET_ITEM_FILE_NAME = "data_marketItem";
    /**
     * The array index equals the number of decimal places, from 0 to 6; format and formatBigNumber
     * pick entries by that index.
     */
    public static final DecimalFormat[] DECIMALFORMATS = new DecimalFormat[] {new DecimalFormat("#0"),
            new DecimalFormat("#0.0"), new DecimalFormat("#0.00"), new DecimalFormat("#0.000"),
            new DecimalFormat("#0.0000"), new DecimalFormat("#0.00000"), new DecimalFormat("#0.000000")};
    private static DecimalFormat percentFormat = new DecimalFormat("0.00%");
    static {
        // DecimalFormat rounds half-even by default; with HALF_UP, "#0" prints 2.5 as "3" rather
        // than "2".
        for (int i = 0; i < DECIMALFORMATS.length; i++) {
            DECIMALFORMATS[i].setRoundingMode(RoundingMode.HALF_UP);
        }
    }

    /**
     * The pattern pads to at least two digits, so 9 prints as "09".
     */
    static DecimalFormat DECIMAL_FORMAT_TWO_DIGITS = new DecimalFormat("#00");

    /**
     * The value is read as hour*100+minute: 930 gives "09:30" and 1505 gives "15:05".
     */
    public static String formatTime(int minute) {
        return DECIMAL_FORMAT_TWO_DIGITS.format(minute / 100) + ":"
                + DECIMAL_FORMAT_TWO_DIGITS.format(minute % 100);
    }

    /**
     * 按指定的小数位数格式化数字，位数超出支持范围时直接转为字符串
     */
    public static String format(int precision, double price) {
        if ((precision >= 0) && (precision < DECIMALFORMATS.length)) {
            return DECIMALFORMATS[precision].format(price);
        }

        // An out-of-range precision is neither rounded nor padded, so format(7, 1.5) returns
        // "1.5".
        return String.valueOf(price);
    }

    /**
     * 把数转换为保留dec-1位小数并带单位万或亿的字符串
     *
     * @param num 需要转换的数
     * @param dec 数据的精度，比如5，表示返回的字符串最多含4位小数
     * @return 转换的结果
     */
    private static String formatValue(String num, int dec, String unit) {
        String priceStr;
        // Callers pass dec already raised by one, so dec-1 is the caller's requested count and the
        // extra digit is rounded away here; non-numeric text makes Double.parseDouble throw.
        if (TextUtils.isEmpty(num)) {
            priceStr = "--";
        } else {
            double getValue = Double.parseDouble(num);
            priceStr = format(dec - 1, getValue) + unit;
        }
        return priceStr;
    }

    /**
     * 格式化数字并带单位万或亿 规则：例如显示2位小数，12345678.12，则显示为1234.57万
     *
     * @param num 字符串格式的数
     * @return 格式化后的新的字符串
     */
    public static String numberToStringWithUnit(String num, int dec) {
        // One extra digit is kept so that formatValue rounds half-up rather than truncating. For
        // "12345678.12" with dec 2, dec becomes 3, the point moves to index 4, decimal is "567",
        // and format(2, 1234.567) gives "1234.57万".
        dec += 1;

        // Text ending in "-", such as the "--" placeholder, is returned as it is.
        if (num.endsWith("-")) { //以-结尾的不处理
            return num;
        }
        int decimalPointIndex = num.indexOf(".");
        String units = "";
        // With no decimal point, the whole length counts as the integer part.
        if (decimalPointIndex < 0) {
            decimalPointIndex = num.length();
        }
        // An integer part of 5 to 8 characters moves the point 4 places left for 万; 9 or more
        // moves it 8 places left for 亿, so "123456789" becomes "1.23亿" at 2 decimals.
        if ((decimalPointIndex >= 5)) {
            if (decimalPointIndex < 9) {
                // 以万为单位
                decimalPointIndex -= (9 - 5);
                units = "万";
            } else {
                // 以亿为单位
                decimalPointIndex -= (9 - 1);
                units = "亿";
            }
        }
        String retString = num.substring(0, decimalPointIndex);
        String decimal = "";
        if (dec > 0) {
            // Only an integer with no unit reaches this, and it gets dec zeros.
            if (num.length() == decimalPointIndex) {
                for (int i = 0; i < dec; i++) {
                    decimal += "0";
                }
            } else if ((num.length() - decimalPointIndex) <= (dec + 1)) {
                // With a unit, the shifted index already points at a digit, so the slice starts
                // there and the original point is removed; without a unit, the slice skips the
                // point itself.
                decimal = num.substring(units.isEmpty() ? decimalPointIndex + 1 : decimalPointIndex).replace(".", "");
                for (int i = decimal.length(); i < dec; i++) {
                    decimal += "0";
                }
            } else {
                decimal = num.substring(decimalPointIndex, decimalPointIndex + dec);
            }
        }
        if (decimal.length() > 0) {
            retString += "." + decimal;
        }
        retString = formatValue(retString, dec, units);

        return retString;
    }

    /**
     * 格式化百分比
     */
    public static String formatPercent(double percent) {
        return percentFormat.format(percent);
    }

    public static String formatBigDouble(double amount) {
        String re = "--";
        // Zero is shown as the "--" placeholder, not as a number.
        if (0 == amount) {
            return re;
        }
        // Below 100000 in magnitude, two decimals are shown: 12345.678 gives "12345.68", while
        // 123456 goes on to "12.35万".
        if (Math.abs(amount) < 100000) {
            re = QWFormatUtils.format(2, amount);
        } else {
            re = formatBigNumber(amount);
        }
        return re;
    }
    public static String formatBigNumber(double amount) {
        String amountStr = "--";
        if (0 == amount) {
            return amountStr;
        }
        String preFix = "";
        // The sign is removed so the range checks work on the magnitude, then added back at the
        // end: -250000000 gives "-2.50亿".
        if (amount < -1e-5) {
            preFix = "-";
            amount = Math.abs(amount);
        }
        String strAmount = String.valueOf(amount);
        // Below 10^5 the value is rounded to an integer; below 10^8 it is divided by 10^4 with 万;
        // anything larger is divided by 10^8 with 亿.
        if (amount < 100000) {
            amountStr = QWFormatUtils.DECIMALFORMATS[0].format(amount);
        } else if (amount < 100000000) {
            amountStr = QWFormatUtils.DECIMALFORMATS[2].format(amount / 10000) + "万";
        } else {
            amountStr = QWFormatUtils.DECIMALFORMATS[2].format(amount / 100000000) + "亿";
        }

        amountStr = preFix + amountStr;
        return amountStr;
    }

    public static String formatFenbiTime(String time) {
        if ((time != null) && time.length() != 0) {
            // The number is read as hours followed by two minute digits, two second digits and
            // three more digits, which are ignored. "143000000" gives hour 14, then z=2 slices
            // "30" and "00" to give "14:30:00". A non-numeric string makes Long.valueOf throw.
            final long t = Long.valueOf(time);
            final long h = t / 10000000;
            String hs = String.valueOf(h);
            int z = hs.length();
            // A zero hour takes no characters, so for "3000000" z becomes 0 and the result is
            // "0:30:00".
            if (hs.equals("0")) {
                z--;
            }
            return hs + ":" + time.substring(z, z + 2) + ":" + time.substring(z + 2, z + 4);

        } else {
            return "00:00:00";
        }
    }

    public static String formatZhubiTime(String time) {
        // "0" is treated like empty input; lengths other than 8 or 9 leave the hour at 0, so
        // minutes are read from the first two characters.
        if ((time != null) && (!time.equals("0")) && time.length() != 0) {
            final long t = Long.valueOf(time);
            long h = 0;
            // An 8-digit value holds a one-digit hour, so it is also divided by 10^7. For example,
            // "93000000" gives hour 9, and the result is "9:30:00".
            if (time.length() == 9) {
                h = t / 10000000;
            } else if (time.length() == 8) {
                h = t / 10000000;
            }
            // An hour above 24 is divided by 10 before it is used to find the minute digits.
            if (h > 24) {
                h = h / 10;
            }
            String hs = String.valueOf(h);
            int z = hs.length();
            if (hs.equals("0")) {
                z--;
            }
            return hs + ":" + time.substring(z, z + 2) + ":" + time.substring(z + 2, z + 4);

        } else {
            return "00:00:00";
        }
    }

    static StockCategory getStockCategory(Stock stock) {
        // A null stock and any prefix not listed below both fall back to CN_STOCK.
        if (stock == null) {
            return StockCategory.CN_STOCK;
        }
        String codeType = stock.getCodeType();
        if (codeType.startsWith("XSHG.") || codeType.startsWith("XSHE.")) {
            return StockCategory.CN_STOCK;
        } else if (codeType.startsWith("XNAS.") || codeType.startsWith("XNYS.") || codeType.startsWith("XASE.")) {
            return StockCategory.US_STOCK;
        }
        return StockCategory.CN_STOCK;
    }

    enum StockCategory {
        CN_STOCK, US_STOCK
    }


    public static String formatStockVolume(Stock stock, double volume) {
        String volumeZhanch = "--";
        if (0 == volume) {
            return volumeZhanch;
        }
        // A CN_STOCK volume of 1234567 becomes "123.46万手". The unit comes from QWQuoteBase's
        // category, and a FUTURE_STOCK gets no unit.
        volumeZhanch = formatBigNumber(volume);
        QWQuoteBase.StockCategory categoy = QWQuoteBase.getStockCategory(stock);
        if (categoy != QWQuoteBase.StockCategory.FUTURE_STOCK) {
            if (QWQuoteBase.getStockCategory(stock) == QWQuoteBase.StockCategory.CN_STOCK) {
                volumeZhanch += "手";
            } else {
                volumeZhanch += "股";
            }
        }
        return volumeZhanch;
    }

    public static long stringAmountReturnLNumberValue(String zhuanChS) {
        long zhuanChValue = 0;
        // This check has no braces, so the whole if/else chain below is its body; null or empty
        // input returns 0.
        if (!TextUtils.isEmpty(zhuanChS))
            if (zhuanChS.contains("亿")) {
                float zhuanChF = Float.parseFloat(zhuanChS.replace("亿", ""));
                // The float is scaled and then cast, which drops any fraction: "1.5亿" gives
                // 150000000.
                zhuanChValue = (long) (zhuanChF * 100000000);
            } else if (zhuanChS.contains("万")) {
                float zhuanChF = Float.parseFloat(zhuanChS.replace("万", ""));
                zhuanChValue = (long) (zhuanChF * 10000);
            } else {
                float zhuanChF = 0;
                // A string containing "--" parses as 0; other non-numeric text makes
                // Float.parseFloat throw.
                if (!zhuanChS.contains("--")) {
                    zhuanChF = Float.parseFloat(zhuanChS);
                }
                zhuanChValue = (long) zhuanChF;
            }
        return zhuanChValue;
    }

    /**
     * 对数字进行格式转换
     *
     * @param num 数
     * @param dec 小数位数
     */
    public static String numberToStringWithUnit2(String num, int dec) {
        dec += 1;
        String numInNeed = "--";
        if (TextUtils.isEmpty(num)) {
            return numInNeed;
        } else {
            numInNeed = num;
            // Thousands separators are removed first, so "12,345,678.12" with dec 2 gives
            // "1234.57万"; the rest follows numberToStringWithUnit.
            if (numInNeed.contains(",")) {
                numInNeed = numInNeed.replace(",", "");
            }
        }

        if (numInNeed.endsWith("-")) { //以-结尾的不处理
            return numInNeed;
        }
        int decimalPointIndex = numInNeed.indexOf(".");
        String units = "";
        if (decimalPointIndex < 0) {
            decimalPointIndex = numInNeed.length();
        }
        if ((decimalPointIndex >= 5)) {
            if (decimalPointIndex < 9) {
                // 以万为单位
                decimalPointIndex -= (9 - 5);
                units = "万";
            } else {
                // 以亿为单位
                decimalPointIndex -= (9 - 1);
                units = "亿";
            }
        }
        String retString = numInNeed.substring(0, decimalPointIndex);
        String decimal = "";
        if (dec > 0) {
            if (numInNeed.length() == decimalPointIndex) {
                for (int i = 0; i < dec; i++) {
                    decimal += "0";
                }
            } else if ((numInNeed.length() - decimalPointIndex) <= (dec + 1)) {
                decimal = numInNeed.substring(units.isEmpty() ? decimalPointIndex + 1 : decimalPointIndex).replace(".", "");
                for (int i = decimal.length(); i < dec; i++) {
                    decimal += "0";
                }
            } else {
                decimal = numInNeed.substring(decimalPointIndex, decimalPointIndex + dec);
            }
        }
        if (decimal.length() > 0) {
            retString += "." + decimal;
        }
        retString = formatValue(retString, dec, units);

        return retString;
    }

    public static int getPricePrecision(String market) {
        // Two decimals are used when the market is empty or not found in the map.
        int precision = 2;
        if (!TextUtils.isEmpty(market)) {
            // Keys are matched in upper case, converted with the default locale.
            String marketType = market.toUpperCase(Locale.getDefault());
            if (QWQuoteBase.sMarketTypeMap.containsKey(marketType)) {
                precision = QWQuoteBase.sMarketTypeMap.get(marketType).getPricePrecision();
            }
        }

        return precision;
    }

    public static String formatPriceChange(Stock stock, double priceChange) {
        if ((stock == null) || (priceChange == 0)) {
            // A null stock or a zero change gives "0.00", whatever the market's precision.
            return "0.00";
        } else {
            int precision = getPricePrecision(stock.getCodeType());
            return  QWFormatUtils.format(precision, priceChange);
        }
    }

    public static String formatPrice(String codeType, double price) {
        // Unlike the Stock overload, this one has no zero check, so 0 is formatted at the market
        // precision, for example "0.00".
        int precision = getPricePrecision(codeType);
        return QWFormatUtils.format(precision, price);
    }

    public static String formatPrice(Stock stock, double price) {
        // A null stock or a zero price is shown as the "--" placeholder.
        if ((stock == null) || (price == 0)) {
            return "--";
        } else {
            return formatPrice(stock.getCodeType(), price);
        }
    }
}
