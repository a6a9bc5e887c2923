package com.calrorel.gkdnavi;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.example.ipcamera.application.BsdzApplication;

/**
 * Station mode (the camera joined the phone's hotspot): SApCheckThread probes the camera's command
 * port each second; while it answers the camera counts as connected (BsdzApplication apisConnect).
 */
public class CheckSApContactService extends Service {

    /**
     * Static, so repeated starts run only one check thread. onDestroy clears it; volatile makes
     * the change visible to other threads.
     */
    public static volatile boolean apkisrunning;

    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            BsdzApplication app = BsdzApplication.getInstance();
            if (app != null) {
                // what 1 means connected; any other value means disconnected.
                app.setApisConnect(msg.what == 1);
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!apkisrunning) {
            apkisrunning = true;
            new SApCheckThread(this).start();
        }
        // START_STICKY lets the system restart the service after killing it, and the flag then
        // starts a fresh thread.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        apkisrunning = false;
        // Drops pending state messages so none arrive after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
