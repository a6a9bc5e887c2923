/*
 * Downloads app packages for the VM through BaseDownloadManager and turns FileDownloader task
 * events into VmAppDownloadListener calls. Each task is expected to carry its InstallAppInfo as
 * its tag, which the forwarding callbacks read back; on completion the saved file path is written
 * into it. All tasks started here share one FileDownloadListener, and it forwards to a single
 * listener field that startDownload overwrites, so events from earlier tasks reach the most
 * recently supplied listener. The query methods take a task and return defaults for a null one.
 */
package net.fennora.sytaren.mirror.vm;

import android.text.TextUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadSampleListener;

import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.utils.L;

public class VmAppDownloadUtils {
    /**
     * Listener from the most recent valid startDownload call. While it is null, events are only
     * logged.
     */
    private VMBridge.VmAppDownloadListener listener;
    /**
     * Shared by every task started through this class. Each forwarding callback casts the task tag
     * to InstallAppInfo, so a task tagged with another type would throw ClassCastException there.
     */
    private FileDownloadListener downloadListener = new FileDownloadSampleListener() {
        @Override
        protected void blockComplete(BaseDownloadTask task) {
            L.d(TAG, "blockComplete-> url=" + task.getUrl());
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            L.d(TAG, "completed-> url=" + task.getUrl());
            if (listener != null) {
                VMBridge.InstallAppInfo installAppInfo = (VMBridge.InstallAppInfo) task.getTag();
                // Records where the file was saved before reporting success, so the listener
                // receives the local path together with the app info.
                installAppInfo.localApkPath = task.getPath();
                listener.onAppDownloadSuccess(installAppInfo);
            }
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            L.d(TAG, "connected-> isContinue=" + isContinue + " ,soFarBytes=" + soFarBytes + " ,totalBytes=" + totalBytes + " ,url=" + task.getUrl());
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            L.e(TAG, "error-> status=" + task.getStatus() + " ,Throwable=" + e + " ,url=" + task.getUrl());
            if (listener != null) {
                VMBridge.InstallAppInfo installAppInfo = (VMBridge.InstallAppInfo) task.getTag();
                listener.onAppDownloadError(installAppInfo, e);
            }
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            L.d(TAG, "paused-> soFarBytes=" + soFarBytes + " ,totalBytes=" + totalBytes + " ,url=" + task.getUrl());
            if (listener != null) {
                VMBridge.InstallAppInfo installAppInfo = (VMBridge.InstallAppInfo) task.getTag();
                // Percentage from byte counts, e.g. 512 of 2048 gives 0.25 * 100 = 25. With
                // totalBytes 0, float division gives Infinity (or NaN for 0/0), which the int cast
                // turns into Integer.MAX_VALUE (or 0).
                int progress = (int) ((float) soFarBytes / totalBytes * 100);
                listener.onAppDownloadPaused(installAppInfo, progress);
            }
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            L.d(TAG, "pending-> url=" + task.getUrl());
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            L.d(TAG, "progress-> soFarBytes=" + soFarBytes + " ,totalBytes=" + totalBytes + " ,url=" + task.getUrl());
            if (listener != null) {
                VMBridge.InstallAppInfo installAppInfo = (VMBridge.InstallAppInfo) task.getTag();
                // Uses the same percentage formula as paused, with the same outcome when
                // totalBytes is 0.
                int progress = (int) ((float) soFarBytes / totalBytes * 100);
                listener.onAppDownloadProgress(installAppInfo, progress);
            }
        }

        @Override
        protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
            L.w(TAG, "retry-> retryingTimes=" + retryingTimes + " ,soFarBytes=" + soFarBytes + " ,Throwable=" + ex + " ,url=" + task.getUrl());
        }

        @Override
        protected void started(BaseDownloadTask task) {
            L.d(TAG, "started-> url=" + task.getUrl());
            if (listener != null) {
                VMBridge.InstallAppInfo installAppInfo = (VMBridge.InstallAppInfo) task.getTag();
                listener.onAppDownloadBegin(installAppInfo);
            }
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            // FileDownloader calls warn when a task with the same URL or storage path already
            // exists. It is forwarded to the listener as an error with a fixed message.
            L.e(TAG, "warn-> status=" + task.getStatus() + " ,url=" + task.getUrl());
            if (listener != null) {
                VMBridge.InstallAppInfo installAppInfo = (VMBridge.InstallAppInfo) task.getTag();
                listener.onAppDownloadError(installAppInfo, new Exception("Tasks with the same download connection or storage path already exist"));
            }
        }
    };

    private VmAppDownloadUtils() {
    }

    private static class VmAppDownloadUtilsHolder {
        /**
         * Holder idiom: one instance, created on the first getInstance call.
         */
        private static final VmAppDownloadUtils instance = new VmAppDownloadUtils();
    }

    public static VmAppDownloadUtils getInstance() {
        return VmAppDownloadUtilsHolder.instance;
    }

    private static final String TAG = "VmAppDownloadUtils";

    public void startDownload(BaseDownloadTask downloadTask, VMBridge.InstallAppInfo installAppInfo, VMBridge.VmAppDownloadListener listener) {
        L.d(TAG, "startDownload: " + downloadTask + ", " + installAppInfo);
        // With a null task or null info, nothing starts and the previous listener stays in place.
        if (installAppInfo == null || downloadTask == null) {
            L.e(TAG, "startDownload: invalid input params, return!");
            return;
        }
        // Replaces the listener for every task that shares downloadListener, including tasks
        // already running.
        this.listener = listener;
        BaseDownloadManager.getInstance().startDownload(downloadTask, installAppInfo, downloadListener);
    }

    public void pauseDownload(BaseDownloadTask downloadTask) {
        L.d(TAG, "pauseDownload: " + downloadTask);
        if (downloadTask != null) {
            BaseDownloadManager.getInstance().pauseDownload(downloadTask);
        } else {
            L.w(TAG, "pauseDownload: skip when not startDownload");
        }
    }

    public void continueDownload(BaseDownloadTask downloadTask) {
        L.d(TAG, "continueDownload: " + downloadTask);
        if (downloadTask != null) {
            BaseDownloadManager.getInstance().continueDownload(downloadTask);
        } else {
            L.w(TAG, "continueDownload: skip when not startDownload");
        }
    }

    public boolean isDownloading(BaseDownloadTask downloadTask) {
        return downloadTask != null && downloadTask.isRunning();
    }

    public int getProgress(BaseDownloadTask downloadTask) {
        int progress = 0;
        if (downloadTask != null) {
            int totalBytes = BaseDownloadManager.getInstance().getSmallFileTotalBytes(downloadTask);
            int downloadedBytes = BaseDownloadManager.getInstance().getSmallFileSoFarBytes(downloadTask);
            // Uses the manager's small-file byte counts with the same formula as the callbacks,
            // e.g. 300 of 1200 gives 25.
            progress = (int) (100 * ((float) downloadedBytes / totalBytes));
        }
        return progress;
    }

    public boolean hasDownloadTask(BaseDownloadTask downloadTask) {
        byte downloadStatus = getDownloadStatus(downloadTask);
        // 0: no task status, -3: download completed
        boolean result = downloadStatus != 0 && downloadStatus != -3;
        L.d(TAG, "hasDownloadTask: " + result + " ," + downloadTask);
        return result;
    }

    public byte getDownloadStatus(BaseDownloadTask downloadTask) {
        // A null task reports 0, the "no task" status, so hasDownloadTask returns false for it.
        return downloadTask != null ? BaseDownloadManager.getInstance().getStatus(downloadTask) : 0;
    }

    public BaseDownloadTask getDownloadTask(VMBridge.InstallAppInfo installAppInfo, String filePath) {
        L.d(TAG, "getDownloadTask: " + installAppInfo + ", " + filePath);
        // Null info or an empty path yields a null task, which the other methods treat as no task.
        if (installAppInfo == null || TextUtils.isEmpty(filePath)) {
            L.e(TAG, "getDownloadTask: invalid input params, return!");
            return null;
        }
        // The manager looks up or builds the task from installAppInfo.downloadPath and the given
        // file path.
        return BaseDownloadManager.getInstance().getDownloadTask(installAppInfo.downloadPath, filePath);
    }
}
