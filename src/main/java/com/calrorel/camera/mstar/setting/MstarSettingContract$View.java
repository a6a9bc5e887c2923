package com.calrorel.camera.mstar.setting;

import android.content.Context;

import com.ivew.IBaseView;

/**
 * Callbacks the presenter makes: settingsInited when the data source is ready, and
 * getStatusSuccess after values are read.
 */
public interface MstarSettingContract$View extends IBaseView {
    void settingsInited();
    void getStatusSuccess();
    Context getAttachedContext();
    @Override
    void hideLoading();
    @Override
    void showLoading(String msg);
}
