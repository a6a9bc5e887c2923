/*
 * Formats a numeric string in units of ten thousand, hundred million or trillion, and returns the
 * input unchanged when it is not a number, rounds below one unit, or needs a unit past trillion.
 */
package net.fennora.sytaren.im.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.ec.R;

public class HotValue {
    public static String getHotValue(String aHotValue) {
        double v;
        try { v = Double.parseDouble(aHotValue);} catch (NumberFormatException e) {return aHotValue;}
        //至少一万
        int vUnitIndex = 0;
        do {
            v = v / 10000;
            vUnitIndex += 1;
        } while (v > 10000);

        BigDecimal bd = new BigDecimal(v);
        //根据大小设置精度值
        int minIntegerDigits = bd.floatValue() < 100 ? 1 : 0;
        // Rounds up, to one decimal below 100 and to a whole number from 100. For example, 123456
        // becomes 12.3456, then 12.4 with index 1. 5000 becomes 0.5, so the index drops to 0 and
        // the input is returned.
        float value = bd.setScale(minIntegerDigits, RoundingMode.CEILING).floatValue();
        if (value < 1) vUnitIndex -= 1;

        switch (vUnitIndex) {
            case 1:
                return value + MainApplication.getInstance().getString(R.string.ten_thousand);
            case 2:
                return value + MainApplication.getInstance().getString(R.string.hundred_million);
            case 3:
                return value + MainApplication.getInstance().getString(R.string.trillion);
        }
        return aHotValue;
    }
}
