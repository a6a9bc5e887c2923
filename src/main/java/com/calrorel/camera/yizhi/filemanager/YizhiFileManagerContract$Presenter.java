package com.calrorel.camera.yizhi.filemanager;

import com.presenter.BasePresenterImpl;

/**
 * Presenter for the file manager screen: init starts it, goBack leaves it.
 */
public abstract  class YizhiFileManagerContract$Presenter extends BasePresenterImpl<YizhiFileManagerContract$View> {
    public abstract void init();
    public abstract void goBack();
}
