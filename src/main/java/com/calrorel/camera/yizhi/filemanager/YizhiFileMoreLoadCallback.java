/*
 * Handles each further page of the file list, counting entries, detecting the last page and
 * passing the entries to the presenter's sort step.
 */
package com.calrorel.camera.yizhi.filemanager;

import com.calrorel.camera.yizhi.data.YizhiDataSource;

import java.util.List;

public final class YizhiFileMoreLoadCallback implements YizhiDataSource.GetFileListCallback {
    public final YizhiFilePresenter presenter;

    public YizhiFileMoreLoadCallback(YizhiFilePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void success(List fileList) {
        if (fileList == null || fileList.isEmpty()) {
            presenter.isLoadFinish = true;
            // The view calls are posted to the presenter's handler so they run on its looper;
            // sorting is ended with a null list.
            presenter.handler.post(() -> {
                ((YizhiFileContract.View) YizhiFilePresenter.getLoadingView(presenter)).sortFileEnd(null);
                ((YizhiFileContract.View) YizhiFilePresenter.getContentView(presenter)).hideLoading();
            });
            return;
        }
        // A page of 20 entries adds 20 to the count and ends loading, while a full page of 32
        // leaves loading open.
        presenter.loadedCount += fileList.size();
        // a page shorter than 32 entries is the last one
        if (fileList.size() < 32) {
            presenter.isLoadFinish = true;
        }
        presenter.sortFile(fileList);
    }

    @Override
    public final void failed(String errorMsg) {

    }
}
