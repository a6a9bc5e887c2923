/*
 * Starts a second status fetch whatever the outcome of the first. It chooses SdStatusCallback
 * after success and StatusFetchErrorCallback after an error; both reach the view through this
 * object's presenter.
 */
package com.calrorel.camera.mstar.preview;

import com.calrorel.camera.mstar.data.MstarDataSource;
import com.calrorel.camera.mstar.data.MstarRepository;

public final class StatusFetchCallback implements MstarDataSource.DataSourceSimpleCallBack {
    public final MstarPreviewPresenter presenter;

    /**
     * Instantiates a new Status fetch callback.
     *
     * @param presenter the presenter
     */
    public StatusFetchCallback(MstarPreviewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void success() {
        MstarRepository.getInstance().getStatus(new SdStatusCallback(this));
    }

    @Override
    public void error(String errorMsg) {
        // The first error's message is dropped.
        MstarRepository.getInstance().getStatus(new StatusFetchErrorCallback(this));
    }

}
