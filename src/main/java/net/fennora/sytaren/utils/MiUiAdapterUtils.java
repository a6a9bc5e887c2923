package net.fennora.sytaren.utils;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * MIUI 13 and later cut the network of apps in the background unless allowed: on such phones the
 * user is asked once to open the network settings before connecting.
 */
public class MiUiAdapterUtils {
    private static final String SP_KEY_SHOWN = "miui13_open_setting_shown";

    public interface OnShowOpenSettingListener {
        void showOpenSetting(boolean show);
    }

    public static boolean isMiui13OrLater() {
        // Empty or unreadable on phones without this property, which then count as not MIUI 13.
        String code = getProp("ro.miui.ui.version.code");
        if (TextUtils.isEmpty(code)) return false;
        try {
            return Integer.parseInt(code.trim()) >= 13;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static void adapterMiui13ForEc(OnShowOpenSettingListener listener) {
        if (listener == null) return;
        boolean show = isMiui13OrLater()
                && !SpUtil.getBoolean(net.fennora.sytaren.common.base.MainApplication.getInstance(), SP_KEY_SHOWN, false);
        if (show) {
            // Marked before the listener runs, so the prompt counts as shown whether or not the
            // user opens the settings.
            SpUtil.put(net.fennora.sytaren.common.base.MainApplication.getInstance(), SP_KEY_SHOWN, true);
        }
        listener.showOpenSetting(show);
    }

    public static void goOpenSetting(Activity activity) {
        try {
            activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        } catch (Exception e) {
            L.e("MiUiAdapterUtils", "goOpenSetting: " + e);
        }
    }

    private static String getProp(String key) {
        try {
            // SystemProperties is a hidden API reached by reflection; any failure reads as no
            // value.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
