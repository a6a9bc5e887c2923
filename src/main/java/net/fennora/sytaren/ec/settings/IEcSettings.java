package net.fennora.sytaren.ec.settings;

import net.fennora.sytaren.utils.EncodeQuality;

/** The vehicle link settings as EcManager hands them out. */
public interface IEcSettings {
    void clearEcPari();

    EncodeQuality getEncodeQuality();

    boolean hasAlertWindowPermission();

    boolean hasIgnoreBatteryOptimization();

    boolean hasMediaProjectionPermission();

    boolean isDarkTheme();

    boolean isEcControlHint();

    boolean isKeepScreenAllLight();

    boolean isNetLinkServiceEnabled();

    /**
     * Soft codec means software rather than hardware video coding.
     */
    boolean isSoftCodec();

    void releaseScreenAllLight();

    void setDarkTheme(boolean isDark);

    void setEcControlHint(boolean hint);

    void setEncodeQuality(EncodeQuality encodeQuality);

    void setKeepScreenAllLight(boolean isKeepLight);

    void setNetLinkServiceEnabled(boolean enable);

    /**
     * resEnable and resDisable are the drawable ids for the notification icon's two states.
     */
    void setNotificationIconResource(int resEnable, int resDisable);

    void setSettingsChangedCallback(EcSettingsChangedCallback callback);

    void setSoftCodec(boolean isSoftCodec);
}
