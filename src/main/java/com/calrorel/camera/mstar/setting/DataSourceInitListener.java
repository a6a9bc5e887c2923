package com.calrorel.camera.mstar.setting;

import com.calrorel.camera.mstar.data.MstarDataSource;

/**
 * The menu is read (or could not be): the screen asks for the values next.
 */
public final class DataSourceInitListener implements MstarDataSource.DataSourceSimpleCallBack {
    public final MstarSettingPresenter presenter;

    public DataSourceInitListener(MstarSettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void success() {
        // isDetached skips the call when the screen left before the answer came.
        if (!presenter.isDetached) {
            presenter.mView.settingsInited();
        }
    }

    /**
     * A failed read still calls settingsInited, so the screen goes on to ask for values either
     * way.
     */
    @Override
    public void error(String msg) {
        if (!presenter.isDetached) {
            presenter.mView.settingsInited();
        }
    }
}
