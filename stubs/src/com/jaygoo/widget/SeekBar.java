// Stand-in for RangeSeekBar (com.jaygoo.widget): one thumb of a RangeSeekBar and how its value
// is written in the bubble above it.
package com.jaygoo.widget;

import java.text.DecimalFormat;

public class SeekBar {
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    private String stringFormat = "%s";

    public void setIndicatorTextDecimalFormat(String pattern) { decimalFormat = new DecimalFormat(pattern); }

    public void setIndicatorTextStringFormat(String format) { stringFormat = format; }

    /** e.g. "0" and "延时 %sS" write 12.4 as "延时 12S". */
    public String format(float value) { return String.format(stringFormat, decimalFormat.format(value)); }
}
