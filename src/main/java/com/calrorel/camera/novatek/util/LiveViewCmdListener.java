/*
 * Handles a command sent for an ImmediateSendCmdListener session. If the session's
 * immediateListener is null, both a reply and an error are dropped. Otherwise an error is
 * forwarded unchanged, and a reply triggers the live-view start command with argument 1.
 */
package com.calrorel.camera.novatek.util;

import com.calrorel.camera.novatek.contacts.Contacts;

public final class LiveViewCmdListener implements CameraUtils.CmdListener {

    public final ImmediateSendCmdListener session;

    public LiveViewCmdListener(ImmediateSendCmdListener session) {
        this.session = session;
    }

    @Override
    public void onResponse(String response) {
        if (session.immediateListener != null) {
            // restart live view, then hand the first response on
            CameraUtils.sendCmd(Contacts.URL_MOVIE_LIVE_VIEW_START + "1",
                    new LiveViewStartListener(LiveViewCmdListener.this,response));
        }
    }

    @Override
    public void onErrorResponse(Exception e) {
        if (session.immediateListener != null) {
            session.immediateListener.onErrorResponse(e);
        }
    }
}
