package com.calrorel.camera.novatek.filemanager.remote;

import com.example.ipcamera.domain.FileDomain;
import com.presenter.BasePresenterImpl;

import java.util.ArrayList;

/**
 * Remote file presenter; sortFile takes a file list to sort.
 */
public abstract class NovatekRemoteFileContract$Presenter extends BasePresenterImpl<NovatekRemoteFileContract$View> {

    public abstract void sortFile(ArrayList<FileDomain> list);

    public abstract void download();
}
