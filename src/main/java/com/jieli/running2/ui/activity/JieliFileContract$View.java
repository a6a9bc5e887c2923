package com.jieli.running2.ui.activity;

import android.app.Activity;
import android.content.Context;

import com.example.ipcamera.domain.FileDomain;
import com.ivew.IBaseView;

import java.util.List;

public interface JieliFileContract$View extends IBaseView {

    void getFileList();

    /**
     * Delivers the loaded files after getFileList requests them.
     */
    void respGetFileList(List<FileDomain> list);

    Context getAttachedContext();

    Activity getAttachedActivity();

    void showLoading();

    /**
     * Reports whether a delete request succeeded.
     */
    void deleteResult(boolean b);
}
