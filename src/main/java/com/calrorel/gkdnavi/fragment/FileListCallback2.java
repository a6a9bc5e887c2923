/*
 * Receives the camera's file list for the second grid fragment and stores it there even when null
 * or empty. A non-empty list is sorted on a new thread by FileListSortTask. An empty list shows a
 * toast, stops the refresh spinner and posts message 2. A fetch error stops the spinner and shows
 * error 8.
 */
package com.calrorel.gkdnavi.fragment;

import com.calrorel.camera.novatek.util.CameraUtils;
import com.garsavex.resource.R;

import java.util.List;

public final class FileListCallback2 implements CameraUtils.GetFileListListener {

    public final FileGridNewFragment1 fragment;

    public FileListCallback2(FileGridNewFragment1 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void success(List files) {
        fragment.fileList = files;
        if (null != files && !files.isEmpty()) {
            new Thread(new FileListSortTask(this)).start();
        } else {
            fragment.showToast(R.string.no_file);
            fragment.swipeRefresh.setRefreshing(false);
            fragment.sendHandlerMessage(2);
        }
    }

    @Override
    public void error(String msg) {
        fragment.swipeRefresh.setRefreshing(false);
        fragment.showError(8);
    }
}
