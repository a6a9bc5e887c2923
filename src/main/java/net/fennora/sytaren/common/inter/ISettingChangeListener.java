package net.fennora.sytaren.common.inter;

/** Told when a setting (by key) changes its int value. */
public interface ISettingChangeListener {
    /**
     * Only int values are reported; the key names the setting that changed.
     */
    void onSettingChangeListener(String key, int value);
}
