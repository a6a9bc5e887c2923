/*
 * Translates raw setting names and values, as a camera reports them, into localized display text
 * by mapping each known string to a string resource ID. Callers pass the raw text to getValue and
 * get back either the resolved string or the original input, so unknown values still show. The
 * first overload resolves through the application context and also tries an upper-cased key. The
 * second uses a caller-supplied context and matches exactly.
 */
package com.calrorel.camera.data;

import android.content.Context;
import android.text.TextUtils;

import com.example.ipcamera.application.BsdzApplication;
import com.garsavex.resource.R;

import java.util.HashMap;

public class SettingStaticTable {
    /**
     * Keys cover several spellings of the same setting (upper and lower case, English phrases,
     * Chinese labels, second counts such as "60s"), so many keys share one resource. For example
     * "1MIN", "60s" and "1 Minute" all resolve to R.string.min1. The map is a mutable public
     * static, so any caller can add entries at runtime.
     */
    public static HashMap<String, Integer> SETTING_STATIC_TABLE = new HashMap<String, Integer>() {
        {
            put("ON", R.string.on);
            put("on", R.string.on);
            put("OFF", R.string.off);
            put("off", R.string.close);
            put("0", R.string.off);
            put("1", R.string.open);
            put("5SEC", R.string.sec5);
            put("1MIN", R.string.min1);
            put("60s", R.string.min1);
            put("2MIN", R.string.min2);
            put("3MIN", R.string.min3);
            put("180s", R.string.min3);
            put("5MIN", R.string.min5);
            put("300s", R.string.min5);
            put("10MIN", R.string.min10);
            put("15MIN", R.string.min15);
            put("20MIN", R.string.min20);
            put("30MIN", R.string.min30);
            put("1 Minute", R.string.min1);
            put("3 Minutes", R.string.min3);
            put("5 Minutes", R.string.min5);
            put("MUTE", R.string.mute);
            put("LOW", R.string.low);
            put("low", R.string.low);
            put("MED", R.string.medium);
            put("MIDDLE", R.string.medium);
            put("middle", R.string.medium);
            put("MID", R.string.medium);
            put("Medium", R.string.medium);
            put("HIGH", R.string.high);
            put("high", R.string.high);
            put("very high", R.string.very_high);
            put("DATELOGO", R.string.date_logo);
            put("DATE", R.string.date);
            put("2H", R.string.hour2);
            put("8H", R.string.hour8);
            put("12H", R.string.hour12);
            put("24H", R.string.hour24);
            put("录像设置", R.string.set_gp_video);
            put("录像分辨率", R.string.setting_record_quality);
            put("曝光补偿", R.string.exposure);
            put("移动侦测", R.string.camset_motiondetection);
            put("关闭", R.string.close);
            put("开启", R.string.open);
            put("循环录影", R.string.cyclic_record_time);
            put("1分钟", R.string.one_minutes);
            put("2分钟", R.string.two_minutes);
            put("3分钟", R.string.three_minutes);
            put("5分钟", R.string.min5);
            put("录像音频", R.string.set_recrod_switch);
            put("日期标签", R.string.time_watermark);
            put("拍照设置", R.string.photo_mode);
            put("拍照分辨率", R.string.photo_quality);
            put("格式化存储卡", R.string.camset_format);
            put("优质", R.string.image_highquality);
            put("标准", R.string.image_normal);
            put("经济", R.string.image_commonly);
            put("锐度", R.string.sharpness);
            put("强烈", R.string.sharpness_strong);
            put("柔和", R.string.sharpness_soft);
            put("光源频率", R.string.frequency);
            put("打开", R.string.open);
            put("Wifi名字", R.string.wifi_ssid);
            put("Wifi密码", R.string.wifi_password);
            put("wakeup", R.string.wakeup);
            put("分辨率", R.string.setting_record_quality);
            put("记录仪Wi-Fi名称", R.string.wifi_ssid);
            put("记录仪Wi-Fi密码", R.string.wifi_password);
            put("EV值", R.string.exposure);
            put("视频水印", R.string.time_watermark);
            put("WifiName", R.string.wifi_ssid);
            put("Password", R.string.wifi_password);
            put("VideoResolution", R.string.video_resolution);
            put("Loop Recording", R.string.cyclic_record_time);
            put("Record Audio", R.string.sound_recording);
            put("ParkMode", R.string.park_monitor_mode);
            put("PhotoResolution", R.string.photo_resolution);
            put("Date/Time", R.string.date);
            put("Format", R.string.camset_format);
            put("TimeStamp", R.string.time_watermark);
            put("Gsensor", R.string.camset_gsensor_level);
        }
    };

    /**
     * 获取 SettingKey 对应的显示文字，找不到时原样返回
     */
    public static String getValue(String key) {
        // TextUtils.isEmpty treats null and "" alike, so both fall through and are returned
        // unchanged.
        if (!TextUtils.isEmpty(key)) {
            // An exact match is tried first, so mixed-case keys like "Medium" or "very high"
            // resolve before any case folding.
            if (SETTING_STATIC_TABLE.containsKey(key)) {
                return BsdzApplication.getAppContext().getString(SETTING_STATIC_TABLE.get(key));
            } else if (SETTING_STATIC_TABLE.containsKey(key.toUpperCase())) {
                return BsdzApplication.getAppContext().getString(SETTING_STATIC_TABLE.get(key.toUpperCase()));
            }
        }
        // Unmapped input, e.g. "4K", is shown exactly as the device sent it.
        return key;
    }

    /**
     * Unlike the overload above, this one does no empty check and no upper-case fallback. A null
     * key is not in the map, so null is returned.
     */
    public static String getValue(Context mContext, String key) {
        if (SETTING_STATIC_TABLE.containsKey(key)) {
            return mContext.getString(SETTING_STATIC_TABLE.get(key));
        } else {
            return key;
        }
    }
}
