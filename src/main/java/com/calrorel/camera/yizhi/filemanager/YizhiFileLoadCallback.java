/*
 * Handles a completed file-list load by marking loading finished, adding the page size to the
 * presenter's running count and passing the list to the presenter's sort step.
 */
package com.calrorel.camera.yizhi.filemanager;

import com.calrorel.camera.yizhi.data.YizhiDataSource;

import java.util.List;

public final class YizhiFileLoadCallback implements YizhiDataSource.GetFileListCallback {
    public final YizhiFilePresenter presenter;

    public YizhiFileLoadCallback(YizhiFilePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void success(List fileList) {
        presenter.isLoadFinish = true;
        presenter.loadedCount += fileList.size();
        presenter.sortFile(fileList);
    }

    @Override
    public final void failed(String message) {

    }
}
