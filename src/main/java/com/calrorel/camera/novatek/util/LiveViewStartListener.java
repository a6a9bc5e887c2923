/*
 * Finishes the chain started by LiveViewCmdListener. It first reports onStreamRefreshed, true on a
 * reply and false on an error, and then passes on the stored text. The field named url holds the
 * first command's reply, and this command's own reply is not used. There is no null check here,
 * because LiveViewCmdListener tests immediateListener before sending.
 */
package com.calrorel.camera.novatek.util;

public final class LiveViewStartListener implements CameraUtils.CmdListener {

    public final LiveViewCmdListener listener;
    public final String url;

    public LiveViewStartListener(LiveViewCmdListener listener, String url) {
        this.listener = listener;
        this.url = url;
    }

    @Override
    public void onResponse(String response) {
        this.listener.session.immediateListener.onStreamRefreshed(true);
        this.listener.session.immediateListener.onResponse(url);
    }

    @Override
    public void onErrorResponse(Exception e) {
        this.listener.session.immediateListener.onStreamRefreshed(false);
        this.listener.session.immediateListener.onResponse(url);
    }
}
