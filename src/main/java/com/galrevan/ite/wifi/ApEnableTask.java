/*
 * Turns on the Wi-Fi access point through hidden WifiManager methods called by reflection, reusing
 * the device's stored AP configuration. On dual-band devices it sets apBand to 1 and apChannel to
 * 149 before enabling. It then copies the SSID and pre-shared key into the server and reports them
 * to the server's listener.
 */
package com.galrevan.ite.wifi;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import app.log.Logger2;
import com.galrevan.ite.recorder.ScreenRecorder;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ApEnableTask implements Runnable {
    public final WifiServer server;
    public final WifiManager manager;

    public ApEnableTask(WifiServer server, WifiManager manager) {
        this.server = server;
        this.manager = manager;
    }

    @Override
    public void run() {
        // This empty configuration is used if reading the stored one fails.
        WifiConfiguration configuration = new WifiConfiguration();
        Method wifiApConfiguration;
        boolean dualband = false;
        try {
            wifiApConfiguration = manager.getClass().getMethod("getWifiApConfiguration");
            configuration = (WifiConfiguration) wifiApConfiguration.invoke(manager);
            Method isDualBand = manager.getClass().getMethod("isDualBandSupported");
            dualband = (boolean) isDualBand.invoke(manager);
            if (dualband) {
                Field band = configuration.getClass().getField("apBand");
                band.setInt(configuration, 1);
                Field apChannel = configuration.getClass().getField("apChannel");
                apChannel.setInt(configuration, 149);
            }
        } catch (Exception e) {
            // Any failure in this block is only logged; the AP is still enabled with whatever
            // configuration was reached.
            Logger2.logError("eryaLog", "/" + e.getMessage());
        }
        Method method = null;
        try {
            method = manager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            method.invoke(manager, configuration, true);
            // server.listener must also be a ScreenRecorder.Wifi.HotspotListener; the cast is
            // unchecked, and a ClassCastException is not caught below.
            server.ssid = configuration.SSID;
            server.password = configuration.preSharedKey;
            ((ScreenRecorder.Wifi.HotspotListener) server.listener).onOpen(server.ssid, server.password);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
