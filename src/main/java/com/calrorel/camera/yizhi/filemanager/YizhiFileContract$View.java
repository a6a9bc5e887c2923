package com.calrorel.camera.yizhi.filemanager;

import android.content.Context;

import com.example.ipcamera.domain.FileDomain;
import com.ivew.IBaseView;

import java.util.List;

/**
 * File-list screen. sortFileEnd receives the list to show, and empty switches to the empty state.
 */
public interface YizhiFileContract$View  extends IBaseView {

    void setEditMode(boolean editMode);

    void sortFileEnd(List<FileDomain> list);

    void empty();

    void deleteFileFinish(FileDomain domain);

    Context getAttachedContext();

    @Override
    void hideLoading();

    @Override
    void showLoading(String msg);
}
