/*
 * Static helpers that do double arithmetic through BigDecimal and convert back, so decimal inputs
 * give the decimal answer a person expects. Rounding is HALF_UP, with a scale chosen by the caller
 * or the default. getDouble formats a value for display.
 */
package com.obleto.maji.tools;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 精确的浮点数运算（用 BigDecimal 避免 double 的误差）
 */
public class Arith {

    /** 不指定精度时除法保留的小数位数 */
    private static final int DEF_DIV_SCALE = 10;

    /**
     * 加法
     */
    public static double add(double v1, double v2) {
        // valueOf goes through Double.toString, so 0.1 becomes exactly 0.1. add(0.1, 0.2)
        // therefore returns 0.3 rather than the 0.30000000000000004 of plain double addition.
        BigDecimal b1 = BigDecimal.valueOf(v1);
        BigDecimal b2 = BigDecimal.valueOf(v2);
        return b1.add(b2).doubleValue();
    }

    /**
     * 减法
     */
    public static double sub(double v1, double v2) {
        BigDecimal b1 = BigDecimal.valueOf(v1);
        BigDecimal b2 = BigDecimal.valueOf(v2);
        return b1.subtract(b2).doubleValue();
    }

    /**
     * 乘法
     */
    public static double mul(double v1, double v2) {
        BigDecimal b1 = BigDecimal.valueOf(v1);
        BigDecimal b2 = BigDecimal.valueOf(v2);
        return b1.multiply(b2).doubleValue();
    }

    /**
     * 除法，保留 10 位小数，四舍五入；除数为 0 时抛出 ArithmeticException
     */
    public static double div(double v1, double v2) {
        return div(v1, v2, DEF_DIV_SCALE);
    }

    /**
     * 除法，保留 scale 位小数，四舍五入；除数为 0 时抛出 ArithmeticException
     */
    public static double div(double v1, double v2, int scale) {
        // A negative scale would round to tens, hundreds and so on, so it is rejected.
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal b1 = BigDecimal.valueOf(v1);
        BigDecimal b2 = BigDecimal.valueOf(v2);
        // For example, div(1, 3, 2) rounds 0.333… to 0.33 and div(2, 3, 2) gives 0.67.
        return b1.divide(b2, scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * 四舍五入保留 scale 位小数，例如 roundByScale(2.456, 2) = 2.46
     */
    public static double roundByScale(double v, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        // For example, roundByScale(2.445, 2): valueOf reads "2.445" exactly, and HALF_UP gives
        // 2.45.
        return BigDecimal.valueOf(v).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * 把 double 转成显示用的字符串：最多两位小数，去掉末尾的 0，不用科学计数法，
     * 例如 1000.0 -> "1000"，12.5 -> "12.5"，3.14159 -> "3.14"
     */
    public static String getDouble(double v) {
        BigDecimal b = BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP);
        // Zero is handled before stripTrailingZeros, so any value that rounds to zero, such as
        // 0.004 or -0.003, prints as "0".
        if (b.signum() == 0) {
            return "0";
        }
        // toPlainString avoids the exponent form that stripping can produce: 1000.00 strips to
        // 1E+3 but prints as "1000".
        return b.stripTrailingZeros().toPlainString();
    }
}
