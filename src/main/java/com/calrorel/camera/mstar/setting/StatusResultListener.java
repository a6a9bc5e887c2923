package com.calrorel.camera.mstar.setting;

import com.calrorel.camera.mstar.data.MstarDataSource;
import com.garsavex.resource.R;

/**
 * The values are read: the screen shows them.
 */
public final class StatusResultListener implements MstarDataSource.DataSourceSimpleCallBack {
    public final MstarSettingPresenter presenter;

    public StatusResultListener(MstarSettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void success() {
        if (!presenter.isDetached) {
            // The loading indicator is hidden on both outcomes before the result is shown.
            presenter.mView.hideLoading();
            presenter.mView.getStatusSuccess();
        }
    }

    @Override
    public void error(String msg) {
        // A failed read shows the connection-check toast, and getStatusSuccess is not called.
        if (!presenter.isDetached) {
            presenter.mView.hideLoading();
            presenter.mView.showToast(R.string.Check_connection);
        }
    }
}
