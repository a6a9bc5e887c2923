/*
 * Runs screen-capture start and stop requests on the looper given to it, acting on the shared
 * state of its ScreenShotService. Message 3 starts capture, but only once the static projection
 * data exists: it sends the user home if the app is in the foreground, starts the socket manager's
 * send thread, takes the wake lock and starts the virtual display. Message 4 stops the send thread
 * and then the virtual display; other codes only reach the base handler.
 */
package com.jieli.running2.ui.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jieli.running2.util.AppUtils;
import com.jieli.running2.util.Dbug;

public final class ScreenShotHandler extends Handler {

    public final ScreenShotService service;

    public ScreenShotHandler(ScreenShotService context, Looper looper) {
        super(looper);
        this.service = context;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg != null) {
            switch (msg.what) {
                case 3: {
                    if (ScreenShotService.projectionData != null) {
                        // Move the app to the background before capturing the screen
                        if (!AppUtils.isAppInBackground(service.getApplicationContext())) {
                            Intent intent = new Intent("android.intent.action.MAIN");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addCategory("android.intent.category.HOME");
                            service.startActivity(intent);
                        }
                        // The socket manager can be null, for instance after the clear-thumb task
                        // finishes, so capture then starts with no send thread.
                        if (service.socketManager != null) {
                            service.socketManager.initSendThread();
                        }
                        Dbug.w(service.tag, "-startScreenShot-");
                        if (service.wakeLock != null) {
                            service.wakeLock.acquire();
                        }
                        service.startVirtual();
                    }
                    break;
                }
                case 4: {
                    if (service.socketManager != null) {
                        service.socketManager.stopSendDataThread();
                    }
                    service.stopVirtual();
                    break;
                }
            }
        }
        super.handleMessage(msg);
    }
}
