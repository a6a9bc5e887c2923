/*
 * An immutable value for one connection attempt: its kind, time in epoch milliseconds, outcome and
 * an optional error code. toString builds a display line from the Chinese type and time labels.
 * The three-argument constructor infers the kind from whether WifiNetworkOwner holds a network at
 * that moment.
 */
package net.fennora.sytaren.system;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.fennora.sytaren.utils.WifiNetworkOwner;

/**
 * 记录单次连接操作的结果
 */
public class ConnectRecord {
    public static final int TYPE_WIFI_DIRECT = 1;  // Wi-Fi 直连
    public static final int TYPE_HOTSPOT = 2;       // 热点
    public static final int TYPE_USB = 3;            // USB

    public final int type;
    public final long timestamp;
    public final boolean success;
    public final String errorCode;

    public ConnectRecord(int type, long timestamp, boolean success, String errorCode) {
        this.type = type;
        this.timestamp = timestamp;
        this.success = success;
        this.errorCode = errorCode;
    }

    public ConnectRecord(long timestamp, boolean success, String errorCode) {
        // A held network means hotspot and no network means Wi-Fi Direct, so this constructor
        // never produces TYPE_USB.
        if (WifiNetworkOwner.getInstance().getNetwork() != null) {
            this.type = TYPE_HOTSPOT;
        } else {
            this.type = TYPE_WIFI_DIRECT;
        }
        this.timestamp = timestamp;
        this.success = success;
        this.errorCode = errorCode;
    }

    public String getTypeLabel() {
        // Only TYPE_USB gets the wired label; hotspot, Wi-Fi Direct and any other value get the
        // wireless one.
        return type == TYPE_USB ? "有线连接" : "无线连接";
    }

    public String getTimeLabel() {
        // Builds a new formatter on each call and uses the default time zone, so only the local
        // time of day is shown.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date(timestamp));
    }

    @Override
    public String toString() {
        if (success) {
            return "[" + getTimeLabel() + "] " + getTypeLabel() + "成功";
        } else {
            // A null errorCode leaves nothing after the colon.
            return "[" + getTimeLabel() + "] " + getTypeLabel() + "失败: " + (errorCode != null ? errorCode : "");
        }
    }
}
