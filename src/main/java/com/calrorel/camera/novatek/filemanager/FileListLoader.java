/*
 * Scans a local folder on whichever thread runs it. Each file that the type check reports as 1
 * becomes a non-picture FileDomain in the presenter's shared fileDomains list. A non-empty result
 * is grouped by modified time and posted as message 1; a missing, unreadable or empty folder, or
 * one with no matching files, posts message 2.
 */
package com.calrorel.camera.novatek.filemanager;

import com.calrorel.gkdnavi.utils.FileTypeUtil;
import com.example.ipcamera.domain.FileDomain;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class FileListLoader implements Runnable {
    public final NovatekFileManagerPresenter presenter;

    public final String folderPath;

    public FileListLoader(NovatekFileManagerPresenter presenter, String folderPath) {
        this.presenter = presenter;
        this.folderPath = folderPath;
    }

    @Override
    public void run() {
        // The formatter is local to this run because SimpleDateFormat instances are not safe to
        // share between threads.
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        File dir = new File(folderPath);
        // listFiles returns null when the path is not a readable directory, and that case falls
        // through to message 2.
        File[] arr = dir.listFiles();
        // The list is cleared before the scan so entries from an earlier listing never mix in,
        // even when nothing new is found.
        presenter.fileDomains.clear();
        if (null != arr && arr.length > 0) {
            for (File file : arr) {
                String path = file.getAbsolutePath();
                int fileType = FileTypeUtil.getFileType(path);
                // 1: 视频文件
                if (fileType == 1) {
                    FileDomain fileDomain = new FileDomain();
                    fileDomain.isPicture = false;
                    fileDomain.fpath = path;
                    fileDomain.setSize(file.length());
                    fileDomain.time = sdf.format(new Date(file
                            .lastModified()));
                    fileDomain.setName(file.getName());
                    presenter.fileDomains.add(fileDomain);
                }
            }
            if (presenter.fileDomains.size() == 0) {
                presenter.sendMessageWhat(2);
                return;
            }
            // fileDomains only reaches this point with at least one entry, so grouping never sees
            // an empty list.
            presenter.groupByModifiedTime(presenter.fileDomains);
            presenter.sendMessageWhat(1);
            return;
        }
        presenter.sendMessageWhat(2);
    }
}
