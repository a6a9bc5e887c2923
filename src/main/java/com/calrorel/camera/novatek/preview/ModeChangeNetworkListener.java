/*
 * Handles a mode-switch result the same way whether it worked or not: it sends command 3036 with
 * an empty argument and ignores the response, then has WifiUtil check for an available network
 * with the presenter's network callback.
 */
package com.calrorel.camera.novatek.preview;

import com.calrorel.camera.novatek.util.CameraUtils;
import com.calrorel.gkdnavi.utils.WifiUtil;

/**
 * 模式切换的结果请求回调，发送 3036 后检查可用网络
 */
public final class ModeChangeNetworkListener implements CameraUtils.ModeChangeListener {

    public final NovatekPreviewPresenter presenter;

    public ModeChangeNetworkListener(NovatekPreviewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void failure(Throwable error) {
        // A failure is not shown to the user, and the network check still runs once 3036 is sent.
        CameraUtils.sendCmdIgnoreResponse(3036, "", () -> WifiUtil.getInstance()
                .checkAvailableNetwork(this.presenter.networkCallback));
    }

    @Override
    public void success() {
        CameraUtils.sendCmdIgnoreResponse(3036, "", () -> WifiUtil.getInstance()
                .checkAvailableNetwork(this.presenter.networkCallback));
    }
}
