/*
 * Background job that fills the second grid fragment's fileList from its directoryPath. It keeps
 * images by JPG/PNG suffix and videos by MOV/MP4/TS suffix, each with a formatted modification
 * time. An unreadable or empty directory, or one with no matching files, posts message 2.
 * Otherwise the list is passed to displayFiles and message 1 is posted.
 */
package com.calrorel.gkdnavi.fragment;

import com.example.ipcamera.domain.FileDomain;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DirectoryScanTask implements Runnable {

    public final FileGridNewFragment1 fragment;

    public DirectoryScanTask(FileGridNewFragment1 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        FileDomain fileInfo;
        File[] files = new File(fragment.directoryPath).listFiles();

        // The list is cleared before the listing is checked, so a failed scan leaves it empty
        // rather than holding the previous results.
        fragment.fileList.clear();
        if (null != files && files.length > 0) {
            String path;
            File file;
            for (File file1 : files) {
                file = file1;
                path = file1.getAbsolutePath();
                // Suffixes match only in all-upper or all-lower case against the whole path, so a
                // name ending in ".Jpg" is skipped. Files with no matching suffix are left out
                // silently.
                if (path.endsWith("JPG") || path.endsWith("jpg") || path.endsWith("PNG") || path.endsWith("png")) {
                    fileInfo = new FileDomain();
                    fileInfo.isPicture = true;
                    fileInfo.fpath = path;
                    fileInfo.time = sdf.format(new Date(file.lastModified()));
                    fileInfo.setName(file.getName());
                    fragment.fileList.add(fileInfo);
                } else if (path.endsWith("MOV") || path.endsWith("mov") || path.endsWith("mp4") || path.endsWith("MP4") || path.endsWith("TS") || path.endsWith("ts")) {
                    fileInfo = new FileDomain();
                    fileInfo.isPicture = false;
                    fileInfo.fpath = path;
                    fileInfo.time = sdf.format(new Date(file.lastModified()));
                    fileInfo.setName(file.getName());
                    fragment.fileList.add(fileInfo);
                }
            }
            // Matching can leave the list empty even when the directory has entries, for example a
            // folder holding only text files.
            if (fragment.fileList.size() == 0) {
                fragment.sendHandlerMessage(2);
            } else {
                fragment.displayFiles(fragment.fileList);
                fragment.sendHandlerMessage(1);
            }
        } else {
            fragment.sendHandlerMessage(2);
        }
    }
}
