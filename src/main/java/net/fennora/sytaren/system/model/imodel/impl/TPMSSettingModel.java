/*
 * Converts integer progress values into tyre pressure and temperature settings and back. Each
 * setting is a base constant plus the progress. Pressure is formatted as kPa or as a one-decimal
 * number, depending on the unit passed to setPressureUnit. The get…Progress methods subtract the
 * same base to invert the mapping.
 */
package net.fennora.sytaren.system.model.imodel.impl;

import java.util.Locale;

import net.fennora.sytaren.bluetooth.constant.Unit;

public class TPMSSettingModel {
    /**
     * Pressure bases are raw integers that the formatters treat as tenths of a bar. So 15 shows as
     * "1.5" in BAR and "150" in KPA, and 28 shows as "2.8" or "280".
     */
    private static final int PRESSURE_MIN_BASE = 15;
    private static final int PRESSURE_MAX_BASE = 28;
    private static final int TEMPERATURE_MAX_BASE = 60;
    /**
     * Defaults to BAR, so any unit other than KPA takes the one-decimal branch.
     */
    private Unit mPressureUnit = Unit.BAR;
    
    public void setPressureUnit(Unit pressureUnit) {
        this.mPressureUnit = pressureUnit;
    }
    
    /**
     * Example: progress 4 gives 32, shown as "320" in KPA or "3.2" otherwise. The decimal mark
     * follows the default locale.
     */
    public String getPressureMaxValue(int progress) {
        int value = PRESSURE_MAX_BASE + progress;
        if (mPressureUnit == Unit.KPA) {
            return String.format(Locale.getDefault(), "%d", value * 10);
        } else {
            return String.format(Locale.getDefault(), "%.1f", value / 10.0f);
        }
    }

    public String getPressureMinValue(int progress) {
        int value = PRESSURE_MIN_BASE + progress;
        if (mPressureUnit == Unit.KPA) {
            return String.format(Locale.getDefault(), "%d", value * 10);
        } else {
            return String.format(Locale.getDefault(), "%.1f", value / 10.0f);
        }
    }
    
    public String getTemperatureValue(int progress) {
        // Example: progress 10 gives "70℃".
        return  String.format(Locale.getDefault(),"%d℃", progress + TEMPERATURE_MAX_BASE);
    }

    /**
     * Inverse of getSettingPressureMaxValue. A value below 28 yields a negative progress, since
     * nothing clamps it.
     */
    public int getPressureMaxProgress(int pressureValue) {
        return pressureValue - PRESSURE_MAX_BASE;
    }

    public int getPressureMinProgress(int pressureMin) {
        return pressureMin - PRESSURE_MIN_BASE;
    }
    
    public int getSettingPressureMaxValue(int progress) {
        return PRESSURE_MAX_BASE + progress;
    }

    public int getSettingPressureMinValue(int progress) {
        return PRESSURE_MIN_BASE + progress;
    }
    
    public int getSettingTemperatureMaxValue(int progress) {
        return progress + TEMPERATURE_MAX_BASE;
    }

    public int getTemperatureProgress(int temperatureValue) {
        return temperatureValue - TEMPERATURE_MAX_BASE;
    }
}
