// Stand-in for wlf FileDownloader (org.wlf.filedownloader): a working resumable downloader over HttpURLConnection.
package org.wlf.filedownloader;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.json.JSONArray;
import org.json.JSONObject;
import org.wlf.filedownloader.base.WLFLog;
import org.wlf.filedownloader.file_download.base.OnStopFileDownloadTaskListener;
import org.wlf.filedownloader.file_download.http_downloader.HttpDownloader;
import org.wlf.filedownloader.listener.OnDeleteDownloadFileListener;
import org.wlf.filedownloader.listener.OnDetectBigUrlFileListener;
import org.wlf.filedownloader.listener.OnDownloadFileChangeListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;
import org.wlf.filedownloader.listener.OnRetryableFileDownloadStatusListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads files over HTTP(S), several at once, continuing partial downloads. Each download is
 * kept as a DownloadFileInfo record (saved in the download folder, so it survives a restart);
 * bytes go to "&lt;file&gt;.temp" and the file is renamed when complete. Listeners are called
 * on the main thread.
 */
public final class FileDownloader {
    private static final String TAG = "FileDownloader";
    private static final String RECORDS_FILE = ".file_downloader_records.json";
    private static final long PROGRESS_INTERVAL_MS = 500;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, DownloadFileInfo> RECORDS = new LinkedHashMap<>();
    private static final Map<String, Task> TASKS = new ConcurrentHashMap<>();
    private static final List<OnFileDownloadStatusListener> STATUS_LISTENERS = new CopyOnWriteArrayList<>();
    private static final List<OnDownloadFileChangeListener> CHANGE_LISTENERS = new CopyOnWriteArrayList<>();

    private static volatile FileDownloadConfiguration configuration;
    private static ExecutorService downloadExecutor;
    private static ExecutorService detectExecutor;

    private FileDownloader() {
    }

    public static synchronized void init(FileDownloadConfiguration config) {
        if (configuration != null) {
            return;
        }
        configuration = config;
        downloadExecutor = Executors.newFixedThreadPool(config.downloadTaskSize);
        detectExecutor = Executors.newCachedThreadPool();
        new File(config.fileDownloadDir).mkdirs();
        loadRecords();
    }

    public static boolean isInit() {
        return configuration != null;
    }

    public static void registerDownloadStatusListener(OnFileDownloadStatusListener listener) {
        if (listener != null && !STATUS_LISTENERS.contains(listener)) {
            STATUS_LISTENERS.add(listener);
        }
    }

    public static void unregisterDownloadStatusListener(OnFileDownloadStatusListener listener) {
        STATUS_LISTENERS.remove(listener);
    }

    public static void registerDownloadFileChangeListener(OnDownloadFileChangeListener listener) {
        if (listener != null && !CHANGE_LISTENERS.contains(listener)) {
            CHANGE_LISTENERS.add(listener);
        }
    }

    public static void unregisterDownloadFileChangeListener(OnDownloadFileChangeListener listener) {
        CHANGE_LISTENERS.remove(listener);
    }

    public static DownloadFileInfo getDownloadFile(String url) {
        synchronized (RECORDS) {
            return url == null ? null : RECORDS.get(url);
        }
    }

    public static DownloadFileInfo getDownloadFileBySavePath(String savePath) {
        if (savePath == null) {
            return null;
        }
        String path = new File(savePath).getAbsolutePath();
        synchronized (RECORDS) {
            for (DownloadFileInfo info : RECORDS.values()) {
                if (info.getFilePath().equals(path)) {
                    return info;
                }
            }
        }
        return null;
    }

    /** Asks the server about url: exists already as a download, or new (with name, default folder and size). */
    public static void detect(String url, OnDetectBigUrlFileListener listener) {
        checkInit();
        if (getDownloadFile(url) != null) {
            MAIN.post(() -> listener.onDetectUrlFileExist(url));
            return;
        }
        detectExecutor.execute(() -> {
            try {
                HttpDownloader.UrlInfo info = HttpDownloader.detect(url);
                MAIN.post(() -> listener.onDetectNewDownloadFile(url, info.fileName, configuration.fileDownloadDir, info.fileSize));
            } catch (HttpDownloader.HttpDownloadException e) {
                WLFLog.e(TAG, e);
                OnDetectBigUrlFileListener.DetectBigUrlFileFailReason reason =
                        new OnDetectBigUrlFileListener.DetectBigUrlFileFailReason(e.getType() + ": " + e.getMessage());
                MAIN.post(() -> listener.onDetectUrlFileFailed(url, reason));
            }
        });
    }

    /** Adds a download of url saved as saveDir/fileName and starts it. */
    public static void createAndStart(String url, String saveDir, String fileName, DownloadConfiguration downloadConfiguration) {
        checkInit();
        DownloadFileInfo info;
        boolean created = false;
        synchronized (RECORDS) {
            info = RECORDS.get(url);
            if (info == null) {
                info = new DownloadFileInfo(url, saveDir, fileName);
                RECORDS.put(url, info);
                created = true;
            }
        }
        if (created) {
            DownloadFileInfo createdInfo = info;
            saveRecords();
            for (OnDownloadFileChangeListener listener : CHANGE_LISTENERS) {
                MAIN.post(() -> listener.onDownloadFileCreated(createdInfo));
            }
        }
        int retries = downloadConfiguration != null && downloadConfiguration.retryDownloadTimes >= 0
                ? downloadConfiguration.retryDownloadTimes : configuration.retryDownloadTimes;
        submit(info, retries);
    }

    /**
     * Starts or continues the download of url. A new url is saved in savePath when that is a
     * folder (under the URL's file name), else as the file savePath.
     */
    public static void start(String url, String savePath) {
        checkInit();
        DownloadFileInfo info = getDownloadFile(url);
        if (info != null) {
            submit(info, configuration.retryDownloadTimes);
            return;
        }
        File target = new File(savePath == null ? configuration.fileDownloadDir : savePath);
        if (target.isDirectory() || savePath == null) {
            createAndStart(url, target.getAbsolutePath(), HttpDownloader.nameFromUrl(url), null);
        } else {
            createAndStart(url, target.getParentFile().getAbsolutePath(), target.getName(), null);
        }
    }

    /** Stops the download of url; its record and partial file stay, so it can be continued. */
    public static void pause(String url, OnStopFileDownloadTaskListener listener) {
        Task task = TASKS.get(url);
        if (task == null) {
            if (listener != null) {
                OnStopFileDownloadTaskListener.StopDownloadFileTaskFailReason reason =
                        new OnStopFileDownloadTaskListener.StopDownloadFileTaskFailReason("not downloading: " + url,
                                OnStopFileDownloadTaskListener.StopDownloadFileTaskFailReason.TYPE_TASK_HAS_BEEN_STOPPED);
                MAIN.post(() -> listener.onStopFileDownloadTaskFailed(url, reason));
            }
            return;
        }
        task.stop(listener);
    }

    /** Removes the download of url, stopping it first; deleteDownloadedFile also deletes its files. */
    public static void delete(String url, boolean deleteDownloadedFile, OnDeleteDownloadFileListener listener) {
        DownloadFileInfo info = getDownloadFile(url);
        if (info == null) {
            if (listener != null) {
                OnDeleteDownloadFileListener.DeleteDownloadFileFailReason reason =
                        new OnDeleteDownloadFileListener.DeleteDownloadFileFailReason("no download for " + url);
                MAIN.post(() -> listener.onDeleteDownloadFileFailed(null, reason));
            }
            return;
        }
        if (listener != null) {
            MAIN.post(() -> listener.onDeleteDownloadFilePrepared(info));
        }
        Runnable remove = () -> {
            synchronized (RECORDS) {
                RECORDS.remove(url);
            }
            saveRecords();
            if (deleteDownloadedFile) {
                new File(info.getTempFilePath()).delete();
                new File(info.getFilePath()).delete();
            }
            for (OnDownloadFileChangeListener changeListener : CHANGE_LISTENERS) {
                MAIN.post(() -> changeListener.onDownloadFileDeleted(info));
            }
            if (listener != null) {
                MAIN.post(() -> listener.onDeleteDownloadFileSuccess(info));
            }
        };
        Task task = TASKS.get(url);
        if (task != null) {
            task.stopThen(remove);
        } else {
            remove.run();
        }
    }

    private static void checkInit() {
        if (configuration == null) {
            throw new IllegalStateException("FileDownloader.init has not been called");
        }
    }

    private static synchronized void submit(DownloadFileInfo info, int retries) {
        if (TASKS.containsKey(info.url)) {
            return;
        }
        Task task = new Task(info, retries);
        TASKS.put(info.url, task);
        setStatus(info, DownloadFileInfo.STATUS_WAITING);
        for (OnFileDownloadStatusListener listener : STATUS_LISTENERS) {
            MAIN.post(() -> listener.onFileDownloadStatusWaiting(info));
        }
        downloadExecutor.execute(task);
    }

    private static void setStatus(DownloadFileInfo info, int status) {
        info.status = status;
        saveRecords();
        for (OnDownloadFileChangeListener listener : CHANGE_LISTENERS) {
            MAIN.post(() -> listener.onDownloadFileUpdated(info, OnDownloadFileChangeListener.Type.DOWNLOAD_STATUS));
        }
    }

    /** One running download. */
    private static final class Task implements Runnable {
        private final DownloadFileInfo info;
        private final int retries;
        private volatile boolean stopped;
        private final List<Runnable> afterStop = new ArrayList<>();

        Task(DownloadFileInfo info, int retries) {
            this.info = info;
            this.retries = retries;
        }

        void stop(OnStopFileDownloadTaskListener listener) {
            stopThen(listener == null ? null : () -> MAIN.post(() -> listener.onStopFileDownloadTaskSucceed(info.url)));
        }

        synchronized void stopThen(Runnable then) {
            stopped = true;
            if (then != null) {
                afterStop.add(then);
            }
        }

        @Override
        public void run() {
            try {
                if (!stopped) {
                    download();
                }
            } finally {
                TASKS.remove(info.url);
                if (stopped && info.status != DownloadFileInfo.STATUS_COMPLETED) {
                    setStatus(info, DownloadFileInfo.STATUS_PAUSED);
                    for (OnFileDownloadStatusListener listener : STATUS_LISTENERS) {
                        MAIN.post(() -> listener.onFileDownloadStatusPaused(info));
                    }
                }
                List<Runnable> then;
                synchronized (this) {
                    then = new ArrayList<>(afterStop);
                }
                for (Runnable runnable : then) {
                    runnable.run();
                }
            }
        }

        private void download() {
            File tempFile = new File(info.getTempFilePath());
            int attempt = 0;
            while (true) {
                setStatus(info, DownloadFileInfo.STATUS_PREPARING);
                for (OnFileDownloadStatusListener listener : STATUS_LISTENERS) {
                    MAIN.post(() -> listener.onFileDownloadStatusPreparing(info));
                }
                try {
                    long[] last = {SystemClock.elapsedRealtime(), tempFile.length()};
                    boolean[] prepared = {false};
                    long size = HttpDownloader.download(info.url, tempFile, (downloaded, fileSize) -> {
                        if (!prepared[0]) {
                            prepared[0] = true;
                            info.fileSize = fileSize;
                            setStatus(info, DownloadFileInfo.STATUS_PREPARED);
                            for (OnFileDownloadStatusListener listener : STATUS_LISTENERS) {
                                MAIN.post(() -> listener.onFileDownloadStatusPrepared(info));
                            }
                            setStatus(info, DownloadFileInfo.STATUS_DOWNLOADING);
                        }
                        info.downloadedSize = downloaded;
                        long now = SystemClock.elapsedRealtime();
                        if (now - last[0] >= PROGRESS_INTERVAL_MS) {
                            float speedKbps = (downloaded - last[1]) / 1024f / ((now - last[0]) / 1000f);
                            long remaining = fileSize > 0 && speedKbps > 0 ? (long) ((fileSize - downloaded) / 1024f / speedKbps) : -1;
                            last[0] = now;
                            last[1] = downloaded;
                            for (OnFileDownloadStatusListener listener : STATUS_LISTENERS) {
                                MAIN.post(() -> listener.onFileDownloadStatusDownloading(info, speedKbps, remaining));
                            }
                        }
                        return !stopped;
                    });
                    if (size < 0) {
                        return;
                    }
                    info.fileSize = size;
                    info.downloadedSize = size;
                    File file = new File(info.getFilePath());
                    file.delete();
                    if (!tempFile.renameTo(file)) {
                        fail(new OnFileDownloadStatusListener.FileDownloadStatusFailReason(info.url,
                                "cannot move " + tempFile + " to " + file,
                                OnFileDownloadStatusListener.FileDownloadStatusFailReason.TYPE_SAVE_FILE_NOT_EXIST));
                        return;
                    }
                    setStatus(info, DownloadFileInfo.STATUS_COMPLETED);
                    for (OnFileDownloadStatusListener listener : STATUS_LISTENERS) {
                        MAIN.post(() -> listener.onFileDownloadStatusCompleted(info));
                    }
                    return;
                } catch (HttpDownloader.HttpDownloadException e) {
                    WLFLog.e(TAG, e);
                    if (stopped) {
                        return;
                    }
                    if (attempt < retries) {
                        attempt++;
                        int retryTimes = attempt;
                        for (OnFileDownloadStatusListener listener : STATUS_LISTENERS) {
                            if (listener instanceof OnRetryableFileDownloadStatusListener) {
                                MAIN.post(() -> ((OnRetryableFileDownloadStatusListener) listener).onFileDownloadStatusRetrying(info, retryTimes));
                            }
                        }
                        continue;
                    }
                    fail(new OnFileDownloadStatusListener.FileDownloadStatusFailReason(info.url, e.getMessage(), e.getType()));
                    return;
                }
            }
        }

        private void fail(OnFileDownloadStatusListener.FileDownloadStatusFailReason reason) {
            setStatus(info, DownloadFileInfo.STATUS_ERROR);
            for (OnFileDownloadStatusListener listener : STATUS_LISTENERS) {
                MAIN.post(() -> listener.onFileDownloadStatusFailed(info.url, info, reason));
            }
        }
    }

    /**
     * Records are kept in a JSON file in the download folder in this stub; wlf FileDownloader
     * keeps them in an SQLite database.
     */
    private static void loadRecords() {
        File file = new File(configuration.fileDownloadDir, RECORDS_FILE);
        if (!file.isFile()) {
            return;
        }
        try {
            JSONArray array = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            synchronized (RECORDS) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    DownloadFileInfo info = new DownloadFileInfo(object.getString("url"), object.getString("dir"), object.getString("name"));
                    info.fileSize = object.optLong("size", -1);
                    info.status = object.optInt("status", DownloadFileInfo.STATUS_PAUSED);
                    File temp = new File(info.getTempFilePath());
                    info.downloadedSize = temp.isFile() ? temp.length() : object.optLong("downloaded", 0);
                    if (info.status == DownloadFileInfo.STATUS_COMPLETED) {
                        if (!new File(info.getFilePath()).isFile()) {
                            info.status = DownloadFileInfo.STATUS_FILE_NOT_EXIST;
                        }
                    } else if (info.status != DownloadFileInfo.STATUS_ERROR) {
                        info.status = DownloadFileInfo.STATUS_PAUSED;
                    }
                    RECORDS.put(info.url, info);
                }
            }
        } catch (Exception e) {
            WLFLog.e(TAG, e);
        }
    }

    private static void saveRecords() {
        FileDownloadConfiguration config = configuration;
        if (config == null) {
            return;
        }
        JSONArray array = new JSONArray();
        synchronized (RECORDS) {
            try {
                for (DownloadFileInfo info : RECORDS.values()) {
                    JSONObject object = new JSONObject();
                    object.put("url", info.url);
                    object.put("dir", info.fileDir);
                    object.put("name", info.fileName);
                    object.put("size", info.fileSize);
                    object.put("downloaded", info.downloadedSize);
                    object.put("status", info.status);
                    array.put(object);
                }
            } catch (Exception e) {
                WLFLog.e(TAG, e);
                return;
            }
            File file = new File(config.fileDownloadDir, RECORDS_FILE);
            try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
                writer.write(array.toString());
            } catch (IOException e) {
                WLFLog.e(TAG, e);
            }
        }
    }
}
