package com.calrorel.gkdnavi.utils;

import android.content.Intent;
import android.net.Network;
import android.text.TextUtils;

import com.calrorel.camera.novatek.contacts.Contacts;
import com.calrorel.gkdnavi.net.NetWorkClient4G;
import com.example.ipcamera.application.BsdzApplication;
import com.example.ipcamera.domain.FileDomain;
import com.example.ipcamera.domain.MinuteFile;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Downloads camera files row by row (MinuteFile), one row at a time, into the download folder
 * (MinuteFileDownloadRunnable does the copying). Observers hear every state change.
 */
public class MinuteFileDownloadManager {

    public interface DownloadObserver {
        void onDownloadStateChanged(MinuteFileDownloadInfo info);
    }

    /**
     * Cleared by downLoadFinish when a converted recording is announced.
     */
    public static volatile boolean isDownloading;

    private static final MinuteFileDownloadManager instance = new MinuteFileDownloadManager();

    /**
     * A single thread runs the queue, so rows download one after another, in the order they were
     * submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Holds only rows queued through download(). Infos built by getMinuteFileDownloadInfo are
     * never put here.
     */
    private final Map<Integer, MinuteFileDownloadInfo> infos = new ConcurrentHashMap<>();
    /**
     * Copy-on-write, so observers may add or remove themselves while a notification is going
     * round.
     */
    private final CopyOnWriteArrayList<DownloadObserver> observers = new CopyOnWriteArrayList<>();
    /**
     * Futures of queued and running rows. pause and cancel remove their own; cancle clears them
     * all.
     */
    public final Set<Future<?>> taskSet = ConcurrentHashMap.newKeySet();

    /** the GPS track of the last converted recording */
    public List gpsPoints;
    public int pointCount;
    public String inputPath;
    public String gpsFilePath;

    public static MinuteFileDownloadManager getInstance() {
        return instance;
    }

    public void addObserver(DownloadObserver observer) {
        // Null and duplicates are ignored, so one observer is called once per change.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void deleteObserver(DownloadObserver observer) {
        observers.remove(observer);
    }

    public void removeAllObserver() {
        observers.clear();
    }

    public void notifyUpdate(MinuteFileDownloadInfo info) {
        // Observers run on the thread that reports the change, which is not always the main
        // thread.
        for (DownloadObserver observer : observers) {
            observer.onDownloadStateChanged(info);
        }
    }

    public void notifyStateChanged(MinuteFileDownloadInfo info) {
        notifyUpdate(info);
    }

    /**
     * The state of a row; a row with every file already in the download folder reads as done.
     */
    public MinuteFileDownloadInfo getMinuteFileDownloadInfo(MinuteFile minuteFile, int mode) {
        // A row never queued gets a new info on each call, and that info is not stored.
        MinuteFileDownloadInfo info = infos.get(minuteFile.hashCode());
        if (info != null) {
            return info;
        }
        info = new MinuteFileDownloadInfo();
        info.key = minuteFile.hashCode();
        // all starts false for a row with no files, so an empty row reads as state 0, not done.
        boolean all = !minuteFile.fileDomains.isEmpty();
        for (FileDomain domain : minuteFile.fileDomains) {
            all &= FileUtils.isDownloaded(domain);
        }
        info.state = all ? 4 : 0;
        return info;
    }

    /**
     * Queues the files of the row not downloaded yet; false when there is nothing to load.
     */
    public boolean download(MinuteFile minuteFile) {
        return download(minuteFile.hashCode(), minuteFile.fileDomains);
    }

    /**
     * Queues one file; its state is reported under the file's hashCode.
     */
    public boolean download(FileDomain domain) {
        return download(domain.hashCode(), java.util.Collections.singletonList(domain));
    }

    private boolean download(int key, List<FileDomain> domains) {
        BsdzApplication.getInstance().setAllowDownloads(true);
        MinuteFileDownloadInfo info = infos.get(key);
        // A waiting or running row is not queued twice. A paused, failed or done row is rebuilt
        // from scratch.
        if (info != null && (info.state == 1 || info.state == 2)) {
            return false;
        }
        info = new MinuteFileDownloadInfo();
        info.key = key;
        String folder = BsdzApplication.getInstance().getDownloadPath();
        new File(folder).mkdirs();
        for (FileDomain domain : domains) {
            DownLoadInfo file = new DownLoadInfo();
            file.downloadUrl = urlOf(domain);
            file.savePath = new File(folder, nameOf(domain)).getAbsolutePath();
            // Each file gets a ".temp" companion path, e.g. "x.MP4.temp" next to "x.MP4".
            file.tempPath = file.savePath + ".temp";
            file.size = domain.size;
            info.allDownloadInfos.add(file);
            // Files already downloaded, or without an address, stay out of the waiting list but
            // still count in allDownloadInfos.
            if (!FileUtils.isDownloaded(domain) && !TextUtils.isEmpty(file.downloadUrl)) {
                info.waitDownloadInfos.add(file);
            }
        }
        // With nothing to load, no info is stored and observers hear nothing.
        if (info.waitDownloadInfos.isEmpty()) {
            return false;
        }
        // State 1 and the map entry are set before submitting, so a second call for the row is
        // refused. Observers also hear "waiting" before the download thread can report anything.
        info.state = 1;
        infos.put(info.key, info);
        notifyUpdate(info);
        info.task = executor.submit(new MinuteFileDownloadRunnable(this, info));
        taskSet.add(info.task);
        return true;
    }

    public void pause(MinuteFile minuteFile) {
        MinuteFileDownloadInfo info = infos.get(minuteFile.hashCode());
        if (info != null && (info.state == 1 || info.state == 2)) {
            // Only a waiting row's task is cancelled. A running row's task is left alone; only its
            // state turns to 3.
            if (info.state == 1 && info.task != null) {
                info.task.cancel(false);
                taskSet.remove(info.task);
            }
            info.state = 3;
            notifyUpdate(info);
        }
    }

    public void cancel(MinuteFile minuteFile) {
        // Removed from the map first, so a later download() builds the row anew. cancel(false)
        // never interrupts a running copy.
        MinuteFileDownloadInfo info = infos.remove(minuteFile.hashCode());
        if (info != null) {
            info.state = 0;
            if (info.task != null) {
                info.task.cancel(false);
                taskSet.remove(info.task);
            }
            notifyUpdate(info);
        }
    }

    /**
     * Cancels every queued and running download.
     */
    public void cancle() {
        // Unlike cancel(MinuteFile), this tells no observer.
        for (MinuteFileDownloadInfo info : infos.values()) {
            info.state = 0;
            if (info.task != null) {
                info.task.cancel(false);
            }
        }
        infos.clear();
        taskSet.clear();
    }

    /**
     * A converted recording is ready: the album reloads its videos.
     */
    public void downLoadFinish(String path) {
        isDownloading = false;
        Intent intent = new Intent("com.calrorel.gkdnavi.fragment.square.AlbumFragment.fresh");
        intent.putExtra("isVideo", FileTypeUtil.getFileType(path) == 1);
        // Restricts the broadcast to this app's own receivers.
        intent.setPackage(BsdzApplication.getAppContext().getPackageName());
        BsdzApplication.getAppContext().sendBroadcast(intent);
    }

    /**
     * A connection to the camera, over its Wi-Fi network when that is known.
     */
    public static URLConnection openConnection(String url) throws IOException {
        Network wifi = NetWorkClient4G.getInstance().getWifiNetwork();
        // Over the camera's Wi-Fi network when it is known, so the camera is reached even while
        // the default route is cellular.
        URLConnection connection = wifi != null ? wifi.openConnection(new URL(url)) : new URL(url).openConnection();
        // 8 s to connect and 15 s of read silence. Either one ends in a SocketTimeoutException.
        connection.setConnectTimeout(8000);
        connection.setReadTimeout(15000);
        return connection;
    }

    /**
     * The file's address on the camera: the one the list gave, a Novatek path ("A:\CARDV\x.MP4" is
     * &lt;camera&gt;/CARDV/x.MP4) or an absolute path on the camera.
     */
    public static String urlOf(FileDomain domain) {
        // A download path from the camera's list wins over fpath.
        if (!TextUtils.isEmpty(domain.getDownloadPath())) {
            return domain.getDownloadPath();
        }
        String path = domain.fpath;
        if (TextUtils.isEmpty(path)) {
            // A null address keeps the file out of the waiting list in download().
            return null;
        }
        if (path.startsWith("http")) {
            return path;
        }
        if (path.contains(":\\")) {
            // For "A:\CARDV\x.MP4", the part after the first ':' is "\CARDV\x.MP4". With slashes
            // turned, it becomes BASE_HTTP_IP + "/CARDV/x.MP4".
            return Contacts.BASE_HTTP_IP + path.substring(path.indexOf(':') + 1).replace("\\", "/");
        }
        return "http://" + WifiUtil.getInstance().getCameraIp() + (path.startsWith("/") ? path : "/" + path);
    }

    public static String nameOf(FileDomain domain) {
        if (!TextUtils.isEmpty(domain.name)) {
            return domain.name;
        }
        String path = domain.fpath == null ? "" : domain.fpath;
        // Takes the part after the last '/' or '\', e.g. "A:\CARDV\x.MP4" gives "x.MP4". With
        // neither separator the whole path is used, and a null fpath gives "".
        return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
    }
}
