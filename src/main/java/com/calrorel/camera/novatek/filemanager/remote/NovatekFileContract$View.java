package com.calrorel.camera.novatek.filemanager.remote;

import android.app.Activity;
import android.content.Context;

import com.example.ipcamera.domain.FileDomain;
import com.ivew.IBaseView;

import java.util.List;

/**
 * View side of the remote file screen; respGetFileList delivers the fetched list.
 */
public interface NovatekFileContract$View extends IBaseView {
    Context getAttachedContext();

    void showLoading();

    void deleteResult(boolean result);

    void respGetFileList(List<FileDomain> list);

    void exit();

    Activity getAttachedActivity();

}
