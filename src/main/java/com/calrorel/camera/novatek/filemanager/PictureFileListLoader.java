/*
 * Does the same folder scan as FileListLoader but keeps files that the type check reports as 2,
 * marking each FileDomain as a picture. A non-empty result is grouped by modified time and posted
 * as message 1; a null or empty folder listing, or no matching files, posts message 2.
 */
package com.calrorel.camera.novatek.filemanager;

import com.calrorel.gkdnavi.utils.FileTypeUtil;
import com.example.ipcamera.domain.FileDomain;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class PictureFileListLoader implements Runnable {
    public final NovatekFileManagerPresenter presenter;

    public final String folderPath;

    public PictureFileListLoader(NovatekFileManagerPresenter presenter, String folderPath) {
        this.presenter = presenter;
        this.folderPath = folderPath;
    }

    @Override
    public void run() {
        // Created per run because SimpleDateFormat instances are not safe to share between
        // threads.
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        File dir = new File(folderPath);
        // listFiles returns null when folderPath is not a readable directory. Both null and an
        // empty array post message 2.
        File[] arr = dir.listFiles();
        // The list is cleared even when the folder turns out empty, so the view never sees entries
        // from a previous scan.
        presenter.fileDomains.clear();
        if (null != arr && arr.length > 0) {
            for (File file : arr) {
                String path = file.getAbsolutePath();
                int fileType = FileTypeUtil.getFileType(path);
                // 2: 图片文件
                if (fileType == 2) {
                    FileDomain fileDomain = new FileDomain();
                    fileDomain.isPicture = true;
                    fileDomain.fpath = path;
                    fileDomain.time = sdf.format(new Date(file
                            .lastModified()));
                    fileDomain.setSize(file.length());
                    fileDomain.setName(file.getName());
                    presenter.fileDomains.add(fileDomain);
                }
            }
            if (presenter.fileDomains.size() == 0) {
                presenter.sendMessageWhat(2);
                return;
            }
            presenter.groupByModifiedTime(presenter.fileDomains);
            presenter.sendMessageWhat(1);
            return;
        }
        presenter.sendMessageWhat(2);
    }
}
