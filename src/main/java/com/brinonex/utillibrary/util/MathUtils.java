/*
 * Rounds, formats and does exact decimal arithmetic through static helpers that share no state and
 * need no call order. The rounding helpers print with a fixed US pattern and parse the text back
 * to float. The arithmetic helpers compute with BigDecimal, then return a double.
 */
package com.brinonex.utillibrary.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class MathUtils {

    /**
     * 小数转百分数
     */
    public static String decimal2Percent(float rate){
        // Uses the default locale and prints whole percents, so 0.1234 gives "12%"; the
        // three-digit cap drops higher digits, so 12.345 gives "234%".
        NumberFormat format = NumberFormat.getPercentInstance();
        format.setMaximumIntegerDigits(3);// 最大整数位数
        format.setRoundingMode(RoundingMode.DOWN);// 只舍不入，
        String result=format.format(rate);// 百分比
        return result;
    }

    /**
     * 保留两位小数
     */
    public static float decimal2Point(float rate){
        // Locale.US keeps a dot separator that parseFloat can read; the pattern rounds half-even,
        // so 1.236 becomes "1.24" and then 1.24f.
        DecimalFormat format = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        float result=Float.parseFloat(format.format(rate));
        return result;
    }

    /**
     * 保留1位小数
     */
    public static float decimal2Point1(float rate){
        DecimalFormat format = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
        float result=Float.parseFloat(format.format(rate));
        return result;
    }

    /**
     * 保留1位小数
     */
    public static float decimal1Point(float rate){
        DecimalFormat format = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
        float result=Float.parseFloat(format.format(rate));
        return result;
    }

    public static double decimalAdd(String val1, String val2){
        //注意必须是String字符串，如果是double类型，则相加结果不对
        BigDecimal b1 = new BigDecimal(val1);
        // Malformed text throws NumberFormatException; the exact sum is only approximated by the
        // final doubleValue, though "0.1" and "0.2" give 0.3.
        BigDecimal b2 = new BigDecimal(val2);
        BigDecimal total=b1.add(b2);
        return total.doubleValue();
    }

    public static double decimalSubtract(String val1,String val2){
        //注意必须是String字符串，如果是double类型，则相减结果不对
        BigDecimal b3 = new BigDecimal(val1);
        BigDecimal b4 = new BigDecimal(val2);
        return b3.subtract(b4).doubleValue();
    }

    public static double decimalSubtractInt(Integer val1,Integer val2){
        // Each Integer is unboxed, so a null argument throws NullPointerException.
        BigDecimal b3 = new BigDecimal(val1);
        BigDecimal b4 = new BigDecimal(val2);
        return b3.subtract(b4).doubleValue();
    }

    public static double decimalMultiply(String val1,String val2){
        //注意必须是String字符串，如果是double类型，则结果不对
        BigDecimal b5 = new BigDecimal(val1);
        BigDecimal b6 = new BigDecimal(val2);
        return b5.multiply(b6).doubleValue();
    }

    public static double decimalDivide(String val1,String val2){
        //注意必须是String字符串，如果是double类型，则相除结果不对
        BigDecimal b5 = new BigDecimal(val1);
        BigDecimal b6 = new BigDecimal(val2);
        // Keeps one decimal, truncating toward zero: "10" and "3" give 3.3; a zero divisor throws
        // ArithmeticException.
        return b5.divide(b6,1,BigDecimal.ROUND_DOWN).doubleValue();
    }

    public static double decimalDivide(int val1,int val2){
        BigDecimal b5 = new BigDecimal(val1);
        BigDecimal b6 = new BigDecimal(val2);
        // Keeps two decimals, truncating: 10 and 3 give 3.33, and -7 and 2 give -3.5.
        return b5.divide(b6,2,BigDecimal.ROUND_DOWN).doubleValue();
    }

    /**
     * double 转为String,整数部分不显示逗号,至少保留两位小数(多余位直接舍去)
     */
    public static String double2String(double input){
        // The number instance keeps at most three fraction digits by default, so 1234.5678 prints
        // "1234.567" and 2 prints "2.00".
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
        nf.setGroupingUsed(false);
        nf.setMinimumFractionDigits(2);//设置最少小数位
        nf.setRoundingMode(RoundingMode.DOWN);// 只舍不入，
        return  nf.format(input);
    }
}
