/*
 * Final step of the status fetch when the first fetch succeeded. Whether the second status fetch
 * succeeds or fails, it applies the PIP mode, initialises the play view and sets mode 1. Only the
 * success path also passes MstarCamera.HAS_SDCARD to the view.
 */
package com.calrorel.camera.mstar.preview;

import com.calrorel.camera.mstar.MstarCamera;
import com.calrorel.camera.mstar.data.MstarDataSource;

public final class SdStatusCallback implements MstarDataSource.DataSourceSimpleCallBack {
    public final StatusFetchCallback fetchCallback;

    /**
     * Instantiates a new Sd status callback.
     *
     * @param fetchCallback the fetch callback
     */
    public SdStatusCallback(StatusFetchCallback fetchCallback) {
        this.fetchCallback = fetchCallback;
    }

    @Override
    public void success() {
        fetchCallback.presenter.applyPipMode();
        MstarPreviewPresenter.viewForSdStatusHasSd(fetchCallback.presenter).hasSD(MstarCamera.HAS_SDCARD);
        MstarPreviewPresenter.viewForSdStatusInit(fetchCallback.presenter).initPlayView();
        MstarPreviewPresenter.viewForSdStatusMode(fetchCallback.presenter).currentMode(1);
    }

    @Override
    public void error(String errorMsg) {
        fetchCallback.presenter.applyPipMode();
        // The error path skips hasSD, leaving the view's SD card state as it was.
        MstarPreviewPresenter.viewForSdStatusErrorInit(fetchCallback.presenter).initPlayView();
        MstarPreviewPresenter.viewForSdStatusErrorMode(fetchCallback.presenter).currentMode(1);
    }
}
