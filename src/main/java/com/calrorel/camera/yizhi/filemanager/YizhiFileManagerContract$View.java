package com.calrorel.camera.yizhi.filemanager;

import android.app.Activity;
import android.content.Context;

import com.ivew.IBaseView;

/**
 * View side of the file manager; deleteResult reports whether a delete succeeded.
 */
public interface YizhiFileManagerContract$View extends IBaseView {
    Context getAttachedContext();

    void showLoading();

    void deleteResult(boolean success);

    void enterPlayBackMode();

    void exit();

    Activity getAttachedActivity();

}
