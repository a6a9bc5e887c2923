package net.sytaren.baidumap.utils;

import android.content.Context;
import android.content.SharedPreferences;

import net.sytaren.baidumap.model.CarInfo;
import net.fennora.sytaren.common.base.MainApplication;

/**
 * The map's own settings, kept in the "bd_map_setting" preferences: voice guidance mute and the
 * plate of each vehicle type (used to avoid plate-restricted roads).
 */
public class BdMapSettingManager {
    private static final BdMapSettingManager INSTANCE = new BdMapSettingManager();
    private static final String PREFS = "bd_map_setting";

    public static BdMapSettingManager getInstance() {
        return INSTANCE;
    }

    /**
     * Fetched anew on each call, through the application instance.
     */
    private SharedPreferences prefs() {
        return MainApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isTTSMute() {
        return prefs().getBoolean("tts_mute", false);
    }

    public void setTTSMute(boolean mute) {
        prefs().edit().putBoolean("tts_mute", mute).apply();
    }

    /** The stored plate of this vehicle type, or null when none was set. */
    public CarInfo getCarInfo(int carType) {
        SharedPreferences p = prefs();
        // Only the plate number decides whether a vehicle is stored. Province and cc fall back to
        // "" and 0.
        String number = p.getString("car_num_" + carType, null);
        if (number == null) {
            return null;
        }
        CarInfo info = new CarInfo();
        info.carType = carType;
        info.province = p.getString("car_province_" + carType, "");
        info.olayNum = number;
        info.motorcycleCC = p.getInt("car_cc_" + carType, 0);
        return info;
    }

    /** Stores a plate; an empty plate clears the stored one. */
    public void setCarInfo(int carType, String province, String number, int motorcycleCC) {
        SharedPreferences.Editor editor = prefs().edit();
        // A null or empty plate removes all three keys of that type, so getCarInfo then returns
        // null.
        if (number == null || number.isEmpty()) {
            editor.remove("car_num_" + carType).remove("car_province_" + carType).remove("car_cc_" + carType);
        } else {
            editor.putString("car_num_" + carType, number)
                    .putString("car_province_" + carType, province == null ? "" : province)
                    .putInt("car_cc_" + carType, motorcycleCC);
        }
        // apply writes to disk later, but a following getCarInfo already reads the new values.
        editor.apply();
    }
}
