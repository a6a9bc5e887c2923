package com.calrorel.camera.mstar.setting;

import com.presenter.BasePresenterImpl;

/**
 * Presenter side of the settings contract: init loads the data source, and getStatus reads the
 * current values.
 */
public abstract class MstarSettingContract$Presenter extends BasePresenterImpl<MstarSettingContract$View> {
    public abstract void init();
    public abstract void getStatus();
}
