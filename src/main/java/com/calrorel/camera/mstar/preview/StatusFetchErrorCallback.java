/*
 * Final step of the status fetch after the first fetch failed. A successful retry applies the PIP
 * mode, passes MstarCamera.HAS_SDCARD to the view, initialises the play view and sets mode 1.
 */
package com.calrorel.camera.mstar.preview;

import com.calrorel.camera.mstar.MstarCamera;
import com.calrorel.camera.mstar.data.MstarDataSource;

public final class StatusFetchErrorCallback implements MstarDataSource.DataSourceSimpleCallBack {
    public final StatusFetchCallback fetchCallback;

    /**
     * Instantiates a new Status fetch error callback.
     *
     * @param fetchCallback the fetch callback
     */
    public StatusFetchErrorCallback(StatusFetchCallback fetchCallback) {
        this.fetchCallback = fetchCallback;
    }

    @Override
    public void success() {
        fetchCallback.presenter.applyPipMode();
        MstarPreviewPresenter.viewForRetryHasSd(fetchCallback.presenter).hasSD(MstarCamera.HAS_SDCARD);
        MstarPreviewPresenter.viewForRetryInit(fetchCallback.presenter).initPlayView();
        MstarPreviewPresenter.viewForRetryMode(fetchCallback.presenter).currentMode(1);
    }

    @Override
    public void error(String errorMsg) {
        // When the retry also fails, applyPipMode and hasSD are skipped, but the play view is
        // still initialised in mode 1.
        MstarPreviewPresenter.viewForRetryErrorInit(fetchCallback.presenter).initPlayView();
        MstarPreviewPresenter.viewForRetryErrorMode(fetchCallback.presenter).currentMode(1);
    }
}
