package com.calrorel.camera.novatek.filemanager.remote;

import com.presenter.BasePresenterImpl;

/**
 * isPause starts false on each new presenter.
 */
public abstract class NovatekFileContract$Presenter extends BasePresenterImpl<NovatekFileContract$View> {
    public boolean isPause = false;

    public abstract void initFile(int fileType);

    public abstract void goBack();
}
