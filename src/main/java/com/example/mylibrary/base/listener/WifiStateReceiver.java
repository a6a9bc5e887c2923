/*
 * Reacts to system Wi-Fi broadcasts and keeps the cached recorder's online flag in step with the
 * Wi-Fi connection. Wi-Fi on/off broadcasts are only logged. A network-state broadcast for a Wi-Fi
 * network marks the bean from CacheUtil online or offline. On disconnect it also finishes the
 * device screens through ActivityManagerNew. RecorderActivity.initText reads that same cached flag
 * to show the device status.
 */
package com.example.mylibrary.base.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.example.mylibrary.base.base.http.api.GetdeviceattrApi;
import com.example.mylibrary.base.base.manager.ActivityManagerNew;
import com.example.mylibrary.base.base.utils.CacheUtil;
import com.example.mylibrary.ui.details.DetailsActivity;
import com.example.mylibrary.ui.download.DownloadActivity;
import com.example.mylibrary.ui.file.FileActivity;
import com.example.mylibrary.ui.file.details.FileDetailsActivity;
import com.example.mylibrary.ui.file.details.ImagePreviewRecorderActivity;
import com.example.mylibrary.ui.setting.RecorderSettingActivity;

public class WifiStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        //wifi开关状态
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            // A missing extra falls back to WIFI_STATE_UNKNOWN, which matches neither case, so
            // nothing is logged; the transitional enabling and disabling states are also ignored.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
            switch (wifiState) {
                case WifiManager.WIFI_STATE_DISABLED:
                    // WiFi 已禁用
                    Log.d("WifiState", "WiFi 已关闭");
                    break;
                case WifiManager.WIFI_STATE_ENABLED:
                    // WiFi 已启用
                    Log.d("WifiState", "WiFi 已启用");
                    break;
            }
        }
        //wifi连接状态变化
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            // 获取连接状态信息
            NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // A missing network-info extra or a non-Wi-Fi network type skips all handling, and
            // states other than CONNECTED or DISCONNECTED change nothing.
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                // 当前WiFi状态改变
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    // WiFi已连接
                    WifiInfo wifiInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);

                    // The flag is changed on the bean and then written back through setRecorder so
                    // the cache holds the new value; when no recorder is cached, nothing is
                    // stored.
                    GetdeviceattrApi.Bean recorder = CacheUtil.getInstance().getRecorder();
                    if (recorder != null) {
                        recorder.setOnLine(true);
                        CacheUtil.getInstance().setRecorder(recorder);
                    }
                } else if (networkInfo.getState() == NetworkInfo.State.DISCONNECTED) {
                    // WiFi已断开，标记设备离线并关闭设备相关页面
                    GetdeviceattrApi.Bean recorder = CacheUtil.getInstance().getRecorder();
                    if (recorder != null) {
                        recorder.setOnLine(false);
                        CacheUtil.getInstance().setRecorder(recorder);
                    }
                    // These screens are finished on every Wi-Fi disconnect, even when no recorder
                    // is cached.
                    ActivityManagerNew.getInstance().finishActivity(DetailsActivity.class) ;
                    ActivityManagerNew.getInstance().finishActivity(RecorderSettingActivity.class);
                    ActivityManagerNew.getInstance().finishActivity(FileActivity.class) ;
                    ActivityManagerNew.getInstance().finishActivity(ImagePreviewRecorderActivity.class);
                    ActivityManagerNew.getInstance().finishActivity(FileDetailsActivity.class);
                    ActivityManagerNew.getInstance().finishActivity(DownloadActivity.class);

                }
            }
        }
    }
}
