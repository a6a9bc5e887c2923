/*
 * Handles the result of a camera mode switch. On success it records mode 0 as current and starts
 * preview; on failure it logs the error and hides the loading indicator.
 */
package com.calrorel.camera.novatek.preview;

import com.calrorel.camera.novatek.util.CameraUtils;
import com.calrorel.gkdnavi.utils.LogUtils;

/**
 * 模式切换的结果请求回调，成功后开始预览
 */
public final class ModeChangeCallback implements CameraUtils.ModeChangeListener {

    public final NovatekPreviewPresenter presenter;

    public ModeChangeCallback(NovatekPreviewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void failure(Throwable error) {
        LogUtils.e(error.getMessage());
        NovatekPreviewPresenter.getViewModeFailHide(presenter).hideLoading();
    }

    @Override
    public void success() {
        // Written before startPreview, so the preview already sees mode 0.
        CameraUtils.CURRENT_MODE = 0;
        NovatekPreviewPresenter.getViewModeOkPreview(presenter).startPreview(true);
    }
}
