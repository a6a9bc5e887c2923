/*
 * Static navigation helpers that format AMap NaviPoi objects as log strings, store and read the
 * car plate number and its province in shared preferences, and read the navigation voice setting
 * from the settings database.
 */
package net.fennora.sytaren.navi.utils;

import android.content.Context;
import android.util.Pair;

import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPoi;

import java.util.List;

import net.fennora.sytaren.common.database.dao.SettingsDao;
import net.fennora.sytaren.common.database.model.NativeSetting;
import net.fennora.sytaren.utils.SpUtil;

import org.json.JSONArray;

public class NavigationUtil {

    public static String formatNaviPoi(NaviPoi naviPoi) {
        // Produces "{poiId, coordinate}" from each value's string form; null input yields null.
        return naviPoi != null
                ? String.format("{%s, %s}", naviPoi.getPoiId(), naviPoi.getCoordinate())
                : null;
    }

    public static String formatNaviPoi(List<NaviPoi> naviPoiList) {
        // Null or empty lists return null, not "[]"; each element is added to the array as its
        // formatted string.
        if (naviPoiList != null && naviPoiList.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (NaviPoi naviPoi : naviPoiList) {
                jsonArray.put(formatNaviPoi(naviPoi));
            }
            return jsonArray.toString();
        }
        return null;
    }

    public static void setCarNumber(Context context, String carNumber) {
        SpUtil.put(context, "KEY_CAR_NUMBER", carNumber);
    }

    public static String getCarNumber(Context context) {
        // A null context yields "" without reading preferences, the same as the stored default.
        return context != null ? SpUtil.getString(context, "KEY_CAR_NUMBER", "") : "";
    }

    public static void setCarNumberProvince(Context context, String carNumberProvince) {
        SpUtil.put(context, "KEY_CAR_NUMBER_PROVINCE", carNumberProvince);
    }

    public static String getCarNumberProvince(Context context) {
        return context != null ? SpUtil.getString(context, "KEY_CAR_NUMBER_PROVINCE", "") : "";
    }

    public static boolean isTTSMute(Context context) {
        NativeSetting setting = SettingsDao.getInstance(context).queryAllSettings(context)
                .get("report_nav");
        // Only a stored report_nav row whose value is exactly 0 counts as muted; a missing row or
        // any other value leaves voice reporting on.
        return setting != null && setting.getSetting_value() == 0;
    }


    public static Pair<NaviLatLng, NaviLatLng> getTestCoordinate() {
        return null;
    }

}
