package net.fennora.sytaren.system.view.inter;

import net.fennora.sytaren.bluetooth.constant.Unit;

/**
 * Settings screen for the alarms and the pressure and temperature limits. Each limit has a
 * progress setter and a text value setter.
 */
public interface ITPMSSettingView {
    void setAlarmSound(boolean isOpen);

    void setAlarmVibration(boolean isOpen);

    void setObdAlarmSound(boolean isOpen);

    void setPressureUnit(Unit unit);

    void setPressureMaxProgress(int progress);

    void setPressureMaxValue(String value);

    void setPressureMinProgress(int progress);

    void setPressureMinValue(String value);

    void setTemperatureProgress(int progress);

    void setTemperatureValue(String value);
}

