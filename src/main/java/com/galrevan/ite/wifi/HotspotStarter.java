/*
 * Runs on a worker thread started by WifiServer.openWifi and shares the server's ssid, password
 * and retried fields and its static reservation list. A successful start stores the reservation
 * there for closeAp and reports the credentials through the server's listener, cast to
 * ScreenRecorder.Wifi.HotspotListener.
 */
package com.galrevan.ite.wifi;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import app.log.Logger2;
import com.galrevan.ite.recorder.ScreenRecorder;

/**
 * Starts a local-only hotspot, first tearing down any existing hotspot and turning Wi-Fi off, and
 * retries once through openWifi on failure.
 */
public class HotspotStarter implements Runnable {
    public final WifiServer server;
    public final WifiManager wifiManager;

    public HotspotStarter(WifiServer server, WifiManager wifiManager) {
        this.server = server;
        this.wifiManager = wifiManager;
    }

    @Override
    public void run() {
        try {
            Logger2.logInfo("eryaLog", "isWifiApOpen = " + WifiServer.isWifiApOpen(server));
            boolean isClose = false;
            // When an AP is already up it is closed, followed by a 2-second pause and by switching
            // Wi-Fi off if it is enabled; if closing fails, the hotspot is still requested.
            if (WifiServer.isWifiApOpen(server)) {

                isClose = server.closeAp();
                if (isClose) {
                    Logger2.logInfo("eryaLog", "closeAp Success");
                    SystemClock.sleep(2000);
                    if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                        wifiManager.setWifiEnabled(false);
                    }
                } else {
                    Logger2.logError("eryaLog", "closeAp Fail");
                }
            } else {
                Logger2.logInfo("eryaLog", " wifiManager.getWifiState() = " + wifiManager.getWifiState());
            }
            // With a null handler the callbacks run on the main thread, not on this worker thread.
            wifiManager.startLocalOnlyHotspot(new WifiManager.LocalOnlyHotspotCallback() {
                @Override
                public void onStarted(WifiManager.LocalOnlyHotspotReservation reservation) {
                    Logger2.logMessage("onStarted");

                    super.onStarted(reservation);
                    // A success resets retried, so a later failure again gets one retry.
                    server.retried = false;
                    // closeAp closes only the newest reservation in this list.
                    WifiServer.hotspotReservations.add(reservation);
                    WifiConfiguration configuration = reservation.getWifiConfiguration();
                    // With no configuration, ssid and password keep their earlier values, which
                    // may still be null.
                    if (configuration != null) {
                        server.ssid = configuration.SSID;
                        server.password = configuration.preSharedKey;
                    }
                    ((ScreenRecorder.Wifi.HotspotListener) server.listener).onOpen(server.ssid, server.password);
                }

                @Override
                public void onStopped() {
                    Logger2.logMessage("onStopped");
                    // Clearing to empty strings matches the AP-closed case in WifiServer's
                    // receiver.
                    server.ssid = "";
                    server.password = "";
                    super.onStopped();
                }

                @Override
                public void onFailed(int reason) {
                    Logger2.logMessage("onFailed " + reason);
                    // The teardown sleeps for 2 seconds, so it runs on a new thread instead of
                    // blocking the main-thread callback.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                    boolean isClose = server.closeAp();
                    Logger2.logInfo("eryaLog", "isCloseAp " + isClose);
                    if (isClose) {
                        Logger2.logInfo("eryaLog", "22 closeAp Success");

                        SystemClock.sleep(2000);

                        if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                            Logger2.logInfo("eryaLog", " ---  wifiManager.setWifiEnabled(false) --- ");
                            wifiManager.setWifiEnabled(false);
                        }
                    }
                    // A failure is retried once by calling openWifi again, which starts a new
                    // thread; a failed retry is left, so a lasting failure does not loop.
                    server.retried = !server.retried;
                    // With retried false before the failure it flips to true and openWifi runs; if
                    // that attempt also fails it flips back to false and nothing more is started.
                    if (server.retried) {
                        server.openWifi();
                    }
                        }
                    }).start();
                    super.onFailed(reason);
                }

            }, null);
        } catch (SecurityException e) {
            // A SecurityException is only logged, with no teardown or retry.
            Logger2.logError("eryaLog", e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            Logger2.logError("eryaLog", e.getMessage());
            e.printStackTrace();
            // Other failures get the same teardown as onFailed but on this worker thread, so the
            // 2-second sleep blocks here.
            boolean isClose = server.closeAp();
            if (isClose) {
                Logger2.logInfo("eryaLog", "closeAp Success");
                SystemClock.sleep(2000);
                if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                    wifiManager.setWifiEnabled(false);
                }
            }
            server.retried = !server.retried;   // as in onFailed: retried once
            if (server.retried) {
                server.openWifi();
            }
        }
    }
}
