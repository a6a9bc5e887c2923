/*
 * Service that holds the hotspot state shared with HotspotStarter and ApEnableTask: the current
 * SSID and password, the retry flag, the listener and a static list of local-only hotspot
 * reservations. Clients bind to get the instance through LocalBinder, set the listener and call
 * openWifi, which starts HotspotStarter on a new thread. closeAp tears the hotspot down by closing
 * the newest reservation and stopping tethering through reflection. A receiver registered in
 * onCreate clears the credentials when an AP-closed broadcast arrives.
 */
package com.galrevan.ite.wifi;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;

import app.connect.LogBuilder;
import app.log.Logger2;
import app.util2.AppLauncher;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class WifiServer extends Service {

    /**
     * Static, so reservations are shared by all instances and outlive the service; closeAp closes
     * only the last entry and removes none.
     */
    public static List<WifiManager.LocalOnlyHotspotReservation> hotspotReservations = new ArrayList<>();
    public ApStateReceiver receiver;
    public String ssid;
    public String password;
    /**
     * Pre-incremented in openWifi, so the first call logs 1.
     */
    public int openCount = 0;
    /** Set while a failed hotspot start is being retried, so HotspotStarter retries it only once. */
    public boolean retried;
    public WifiStateListener listener;

    public WifiServer() {
        new ArrayList<>();
    }

    /**
     * Compares the hidden getWifiApState result with the hidden WIFI_AP_STATE_ENABLED constant,
     * both found by reflection on the manager's runtime class; getDeclaredMethod and
     * getDeclaredField see only members declared on that exact class, and any of the caught
     * reflection failures yields false.
     */
    public static boolean isWifiApOpen(Context context) {
        try {
            WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            Method method = manager.getClass().getDeclaredMethod("getWifiApState");

            int state = (int) method.invoke(manager);
            Field field = manager.getClass().getDeclaredField("WIFI_AP_STATE_ENABLED");

            int value = (int) field.get(manager);
            if (state == value) {
                return true;
            } else {
                return false;
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns at once; each call, including a retry from HotspotStarter, counts up openCount and
     * starts its own thread.
     */
    public void openWifi() {
        Logger2.logInfo("eryaLog", LogBuilder.create("openWifi ").append(++openCount).toString());
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        AppLauncher.bringAppToFront(this);
        new Thread(new HotspotStarter(this, wifiManager)).start();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel notificationChannel = new NotificationChannel("test", "智能互联", NotificationManager.IMPORTANCE_HIGH);
        notificationManager.createNotificationChannel(notificationChannel);
        Notification notification = new Notification.Builder(getApplicationContext(), "test").build();
        // The receiver registered here is the one onDestroy unregisters.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        receiver = new ApStateReceiver();
        this.registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.logInfo("eryaLog", "wifiserver onDestroy");
        // The AP is closed before the receiver is unregistered; an unregister failure is caught
        // and only printed.
        boolean result = closeAp();
        try {
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true unless the reflective stopTethering call fails; closing the newest reservation
     * does not affect the result.
     */
    public boolean closeAp() {
        boolean result = true;
        // An empty list skips straight to stopping tethering.
        if (hotspotReservations != null && hotspotReservations.size() != 0) {
            hotspotReservations.get(hotspotReservations.size() - 1).close();
        }
        final ConnectivityManager cm = (ConnectivityManager) this.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            final Method method = cm.getClass().getMethod("stopTethering", int.class);
            method.setAccessible(true);
            method.invoke(cm, 0);

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            Logger2.logInfo("eryaLog", "NoSuchMethodException " + e.getMessage());
            result = false;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Logger2.logInfo("eryaLog", "IllegalAccessException " + e.getMessage());
            result = false;
        } catch (InvocationTargetException e) {
            Logger2.logInfo("eryaLog", LogBuilder.create("InvocationTargetException ").append(e.getMessage()).toString());
            e.printStackTrace();
            result = false;
        }
        Logger2.logInfo("eryaLog", "!! isCloseAp  success" + result);
        return result;
    }


    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    public class LocalBinder extends Binder {
        /**
         * Gives bound clients the running service so they can set listener and call openWifi.
         */
        public WifiServer getService() {
            return WifiServer.this;
        }
    }

    public class ApStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(action)) {
                // A missing extra reads as 0, which matches no case and is ignored.
                int state = intent.getIntExtra("wifi_state", 0);
                // 10 closing, 11 closed, 12 opening, 13 opened
                switch (state) {
                    case 12:
                        Logger2.logMessage("热点状态：正在开启12");
                        break;
                    case 13:
                        Logger2.logMessage("热点状态：已开启13");
                        break;
                    case 10:
                        Logger2.logMessage("热点状态：正在关闭10");
                        break;
                    case 11:
                        Logger2.logMessage("热点状态：已关闭11");
                        // Clears the credentials as HotspotStarter's onStopped does.
                        ssid = "";
                        password = "";
                        break;
                }
            }
        }
    }

    /**
     * Declares no methods; HotspotStarter and ApEnableTask cast the listener to
     * ScreenRecorder.Wifi.HotspotListener before reporting credentials.
     */
    public interface WifiStateListener {
    }
}
