package com.calrorel.camera.novatek.filemanager.remote;

import android.content.Context;

import com.example.ipcamera.domain.MinuteFile;
import com.ivew.IBaseView;

import java.util.ArrayList;

/**
 * sortFileEnd receives the list grouped by minute; empty shows the no-file state.
 */
public interface NovatekRemoteFileContract$View extends IBaseView {
    Context getAttachedContext();

    @Override
    void showLoading(String message);

    @Override
    void hideLoading();

    void empty();

    void setEditMode(boolean editMode);

    void sortFileEnd(ArrayList<MinuteFile> list);
}
