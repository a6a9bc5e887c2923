/*
 * On any socket error, whatever its code, broadcasts a projection-status intent carrying false
 * through the service, so receivers of that action get a false status value.
 */
package com.jieli.running2.ui.service;

import android.content.Intent;

import com.jieli.lib.dv.control.projection.UDPSocketManager;

import zenvovik.IntentPackageSetter;
import app.intent.extra.IntentFactory;

public final class SocketErrorListener implements UDPSocketManager.OnSocketErrorListener {

    public final ScreenShotService service;

    public SocketErrorListener(ScreenShotService service) {
        this.service = service;
    }

    @Override
    public final void onError(int i) {
        Intent intent = IntentFactory.createBooleanIntent("com.jieli.dv.running2_projection_status", "projection_status", false);
        IntentPackageSetter.restrictToApp(intent);
        service.sendBroadcast(intent);
    }
}
