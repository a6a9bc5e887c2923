package com.calrorel.camera.novatek.preview;

import com.calrorel.camera.novatek.util.CameraUtils;
import com.calrorel.gkdnavi.utils.LogUtils;

/**
 * After the clock sync, whatever its outcome, the menu state (picture-in-picture, version) is
 * read.
 */
public final class SyncTimeResultCallback implements CameraUtils.CmdListener {
    public final SyncTimeCallback owner;

    public SyncTimeResultCallback(SyncTimeCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(String response) {
        new MenuStateRequest(owner.datasource).send();
    }

    @Override
    public void onErrorResponse(Exception e) {
        // A failed sync is only logged, so a clock error never stops the menu state from being
        // read.
        LogUtils.e("sync time failed: " + e);
        new MenuStateRequest(owner.datasource).send();
    }
}
