/*
 * Formats and parses date strings with SimpleDateFormat in Locale.CHINA and the default time zone.
 * Each call builds its own formatter, so no formatter is shared between threads. Parsing is
 * strict, and a failure returns the original string, "" or null, depending on the method, rather
 * than throwing.
 */
package com.obleto.maji.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式转换工具
 */
public class DateUtil {

    /** 新闻日期可能的格式，按顺序尝试 */
    private static final String[] NEWS_PATTERNS = {
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm:ss",
            "yyyyMMddHHmmss", "yyyy-MM-dd", "yyyyMMdd"
    };

    /**
     * 以今天为基准前后偏移 days 天的日期，格式 yyyy-MM-dd，例如 getBeforeDate(-1) 是昨天
     */
    public static String getBeforeDate(int days) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add rolls over months and years, so -1 on the first of a month gives the last
        // day of the month before.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
    }

    /**
     * 把 fromPattern 格式的日期字符串转换成 toPattern 格式，
     * 例如 getDate("20240131", "yyyyMMdd", "yyyy-MM-dd") = "2024-01-31"。
     * 纯数字且位数不足时在前面补 0（如时间 93015 按 093015 处理）；解析失败时原样返回。
     */
    public static String getDate(String date, String fromPattern, String toPattern) {
        if (date == null) {
            return "";
        }
        String source = date.trim();
        // Padding applies only when the source is all digits and the pattern all letters, so each
        // letter matches one digit. "93015" with "HHmmss" becomes "093015"; patterns with
        // separators are left alone.
        if (source.matches("\\d+") && fromPattern.matches("[a-zA-Z]+")
                && source.length() < fromPattern.length()) {
            StringBuilder sb = new StringBuilder(source);
            while (sb.length() < fromPattern.length()) {
                sb.insert(0, '0');
            }
            source = sb.toString();
        }
        try {
            SimpleDateFormat from = new SimpleDateFormat(fromPattern, Locale.CHINA);
            // Strict parsing rejects impossible values such as month 13 or day 30 of February
            // instead of rolling them over.
            from.setLenient(false);
            Date d = from.parse(source);
            return new SimpleDateFormat(toPattern, Locale.CHINA).format(d);
        } catch (ParseException e) {
            // Returns the untrimmed input, not the padded string.
            return date;
        }
    }

    /**
     * 秒级时间戳转换成 format 格式的字符串，时间戳为空或不是数字时返回 ""
     */
    public static String timeStamp2Date(String seconds, String format) {
        // The check is on the untrimmed string, so " null " slips past it. It then fails parseLong
        // and still yields "".
        if (seconds == null || seconds.trim().length() == 0 || "null".equals(seconds)) {
            return "";
        }
        try {
            // For example, "60" becomes 60000 ms, one minute after the epoch, rendered in the
            // default time zone. A value with a decimal point fails parseLong and returns "".
            long millis = Long.parseLong(seconds.trim()) * 1000L;
            return new SimpleDateFormat(format, Locale.CHINA).format(new Date(millis));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * 把新闻接口返回的日期字符串解析成 Date，无法解析时返回 null
     */
    public static Date StringToData(String dateStr) {
        if (dateStr == null) {
            return null;
        }
        String source = dateStr.trim();
        // Order matters because parse(String) accepts a matching prefix and ignores the rest.
        // "yyyy-MM-dd" tried first would accept a full date-time and drop its time, so longer
        // patterns come first and the first that parses wins. An 8-digit string fails
        // "yyyyMMddHHmmss" because no digits are left for the hour, and falls through to
        // "yyyyMMdd".
        for (String pattern : NEWS_PATTERNS) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
                format.setLenient(false);
                return format.parse(source);
            } catch (ParseException e) {
                // 尝试下一种格式
            }
        }
        return null;
    }

    /**
     * 新闻列表中显示的日期，格式 MM-dd HH:mm，date 为 null 时返回 ""
     */
    public static String DatatoString(Date date) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
    }

    /**
     * 新闻详情中显示的日期，格式 yyyy-MM-dd HH:mm，date 为 null 时返回 ""
     */
    public static String DatatoStringNews(Date date) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }
}
