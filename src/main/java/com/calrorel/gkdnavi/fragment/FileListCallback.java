package com.calrorel.gkdnavi.fragment;

import com.calrorel.camera.novatek.util.CameraUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera's file list for the album by hour: grouped by hour and shown (message 1), or "no
 * file" (message 2); a failure offers to retry (error 8).
 */
public final class FileListCallback implements CameraUtils.GetFileListListener {
    public final FileGridNewFragment fragment;

    public FileListCallback(FileGridNewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void success(List list) {
        // Kept even when null or empty.
        fragment.fileList = list;
        if (list == null || list.isEmpty()) {
            fragment.sendHandlerMessage(2);
            return;
        }
        // Grouped on a copy, so fileList keeps its order.
        fragment.hourFiles = FileGridNewFragment.groupByHour(new ArrayList(list));
        fragment.sendHandlerMessage(1);
    }

    @Override
    public void error(String error) {
        // No message follows a failure, so the spinner is stopped here.
        fragment.refreshLayout.setRefreshing(false);
        fragment.showErrorDialog(8);
    }
}
