package com.jieli.running2.ui.activity;

import android.content.Context;

import com.example.ipcamera.domain.MinuteFile;
import com.ivew.IBaseView;

import java.util.ArrayList;

/**
 * View side of the remote-file list. Any view must supply a context because the presenter reads it
 * in attachView.
 */
public interface JieliRemoteFileContract$View extends IBaseView {

    /**
     * 空布局
     */
    void empty();

    /**
     * Receives the flat list of title and file rows, ready for the adapter.
     */
    void sortFileEnd(ArrayList<MinuteFile> minuteFileList);

    Context getAttachedContext();

    void hideLoading();

    void showLoading(String status);

    void setEditMode(boolean editMode);
}
