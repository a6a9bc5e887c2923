package com.calrorel.camera.yizhi.setting;

import android.content.Context;

import com.ivew.IBaseView;

public interface YizhiSettingContract$View extends IBaseView {
    /**
     * Called once cached camera state is available, whether freshly loaded or already initialised.
     */
    void getStatusSuccess();

    /**
     * Called on the main thread after setting mode has been entered.
     */
    void settingsInited();

    Context getAttachedContext();

    @Override
    void hideLoading();

    @Override
    void showLoading(String msg);
}
