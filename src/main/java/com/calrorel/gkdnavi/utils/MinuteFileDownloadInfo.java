package com.calrorel.gkdnavi.utils;

import java.util.ArrayList;
import java.util.concurrent.Future;

/**
 * Download state of one list row (a MinuteFile, by its hashCode in key): 0 none, 1 waiting,
 * 2 downloading, 3 paused, 4 done, 5 failed, 6 converting, 7 converted.
 */
public class MinuteFileDownloadInfo {
    /**
     * The hashCode of the row's MinuteFile, or of the single FileDomain; it is also the key in the
     * manager's map.
     */
    public int key;
    /**
     * volatile, so a pause or cancel set on one thread is seen by the thread running the download.
     */
    public volatile int state;
    /** percent of the bytes started so far */
    public int progress;
    public long allSize;
    public long downloadSize;
    /** the files still to load */
    public ArrayList<DownLoadInfo> waitDownloadInfos = new ArrayList<>();
    /** every file of the row */
    public ArrayList<DownLoadInfo> allDownloadInfos = new ArrayList<>();
    public Future<?> task;
}
