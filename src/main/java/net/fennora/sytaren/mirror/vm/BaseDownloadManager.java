/*
 * Process-wide wrapper around the FileDownloader library that caches download tasks by URL and
 * save path. The library is set up and its service bound when the first getInstance call creates
 * the instance. getDownloadTask returns the cached task for a URL and path or creates one.
 * startDownload attaches the retry count, listener and tag and then runs continueDownload. Status
 * and progress come from the task while it is in use; otherwise they come from the library's
 * stored records for the task id.
 */
package net.fennora.sytaren.mirror.vm;

import android.text.TextUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.util.HashMap;
import java.util.Map;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.utils.L;

public class BaseDownloadManager {
    private static final String TAG = "BaseDownloadManager";
    /**
     * Keyed by FileDownloadUtils.generateId(url, path), so the same URL and path always give back
     * the same task; entries leave only through clearTask.
     */
    private Map<Integer, BaseDownloadTask> tasks = new HashMap<>();

    private BaseDownloadManager() {
        FileDownloader.setup(MainApplication.getInstance());
        L.d(TAG, "BaseDownloadManager: construct: FileDownloader.setup");
        FileDownloader.getImpl().bindService();
    }

    /**
     * Holder idiom: the instance, and with it the library setup, is created on the first
     * getInstance call, and class initialization makes that happen only once.
     */
    private static class BaseDownloadManagerHolder {
        private static final BaseDownloadManager instance = new BaseDownloadManager();
    }

    public static BaseDownloadManager getInstance() {
        return BaseDownloadManagerHolder.instance;
    }

    protected void clearAllTaskData() {
        L.w(TAG, "clearAllTaskData: ");
        // Clears only the library's stored task data; the local tasks map is left as is.
        FileDownloader.getImpl().clearAllTaskData();
    }

    protected boolean clearTask(BaseDownloadTask task) {
        L.d(TAG, "clearTask: " + task.getId());
        tasks.remove(task.getId());
        // Drops the cached task and asks the library to clear its record and target file for that
        // id.
        return FileDownloader.getImpl().clear(task.getId(), task.getTargetFilePath());
    }

    protected boolean continueDownload(BaseDownloadTask task) {
        L.d(TAG, "continueDownload: " + task.getUrl());
        // Returns false both for a running task and for one that never received a listener, i.e.
        // was never passed to startDownload.
        if (task.isRunning()) {
            L.w(TAG, "continueDownload: skip when task is running");
            return false;
        } else if (task.getListener() == null) {
            L.w(TAG, "continueDownload: skip when task not start");
            return false;
        } else {
            // A task that has already been used must be reset with reuse before start can run it
            // again.
            if (task.isUsing()) {
                task.reuse();
            }
            task.start();
            return true;
        }
    }

    protected BaseDownloadTask getDownloadTask(String url, String path) {
        L.d(TAG, "getDownloadTask: url=" + url + " ,savePath=" + path);
        // A null or empty URL or path yields null, so callers must check the result.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            L.e(TAG, "download: invalid input params, return!");
            return null;
        }
        int id = FileDownloadUtils.generateId(url, path);
        BaseDownloadTask task = tasks.get(id);
        if (task == null) {
            task = FileDownloader.getImpl().create(url)
                    .setPath(path);
            tasks.put(id, task);
        }
        return task;
    }

    protected int getSmallFileSoFarBytes(BaseDownloadTask task) {
        int bytes;
        if (task.isUsing()) {
            bytes = task.getSmallFileSoFarBytes();
        } else {
            // When the task is not in use, its progress is read from the library by id and
            // narrowed to int.
            bytes = (int) FileDownloader.getImpl().getSoFar(task.getId());
        }
        L.d(TAG, "getSmallFileSoFarBytes: " + bytes);
        return bytes;
    }

    protected int getSmallFileTotalBytes(BaseDownloadTask task) {
        int bytes;
        if (task.isUsing()) {
            bytes = task.getSmallFileTotalBytes();
        } else {
            bytes = (int) FileDownloader.getImpl().getTotal(task.getId());
        }
        L.d(TAG, "getSmallFileTotalBytes: " + bytes);
        return bytes;
    }

    protected byte getStatus(BaseDownloadTask task) {
        byte status;
        if (task.isUsing()) {
            status = task.getStatus();
        } else {
            // When the task is not in use, the library looks up the status by id and path.
            status = FileDownloader.getImpl().getStatus(task.getId(), task.getPath());
        }
        L.d(TAG, "getStatus: status=" + status);
        return status;
    }

    protected boolean pauseDownload(BaseDownloadTask task) {
        boolean result = task.pause();
        L.d(TAG, "pauseDownload: result=" + result + " ,url=" + task.getUrl());
        return result;
    }

    protected boolean startDownload(BaseDownloadTask task, Object singleTask, FileDownloadListener listener) {
        L.d(TAG, "startDownload: " + task.getUrl());
        // Allows one automatic retry; singleTask is stored as the task tag so the listener can
        // retrieve it.
        task.setAutoRetryTimes(1)
                .setListener(listener)
                .setTag(singleTask);
        boolean result = continueDownload(task);
        return result;
    }

}
