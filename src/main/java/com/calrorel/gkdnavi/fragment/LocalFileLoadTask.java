package com.calrorel.gkdnavi.fragment;

import com.example.ipcamera.domain.FileDomain;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Lists the photos and videos of the fragment's local folder (filePath), grouped by hour; message 1
 * shows them, 2 tells there is none.
 */
public final class LocalFileLoadTask implements Runnable {
    public final FileGridNewFragment fragment;

    public LocalFileLoadTask(FileGridNewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Made on each run, since SimpleDateFormat instances are not safe to share across threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ArrayList<FileDomain> files = new ArrayList<>();
        // listFiles gives null for a missing or unreadable folder, which counts as empty and sends
        // message 2.
        File[] list = new File(fragment.filePath).listFiles();
        if (list != null) {
            for (File file : list) {
                // Lower-cased, so "A.JPG" matches ".jpg".
                String name = file.getName().toLowerCase();
                boolean picture = name.endsWith(".jpg") || name.endsWith(".png");
                boolean video = name.endsWith(".mp4") || name.endsWith(".mov") || name.endsWith(".ts");
                // Folders and other file types are skipped.
                if (!file.isFile() || (!picture && !video)) continue;
                FileDomain domain = new FileDomain();
                domain.isPicture = picture;
                domain.fpath = file.getAbsolutePath();
                domain.setName(file.getName());
                // Raw milliseconds; time is the same moment as text in the device's time zone.
                domain.timeCode = file.lastModified();
                domain.time = sdf.format(new Date(file.lastModified()));
                files.add(domain);
            }
        }
        if (files.isEmpty()) {
            fragment.sendHandlerMessage(2);
            return;
        }
        fragment.hourFiles = FileGridNewFragment.groupByHour(files);
        fragment.sendHandlerMessage(1);
    }
}
