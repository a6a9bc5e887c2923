/*
 * Starts, pauses, resumes and queries ROM package downloads through a shared download manager, and
 * turns the download library's task callbacks into calls on a bridge listener. A caller gets a
 * task from getDownloadTask, then passes it with its info bean and a listener to startDownload,
 * and can later pause, continue or query the same task. startDownload stores the listener in a
 * field of the single instance and gives the manager one internal FileDownloadListener. That
 * internal listener casts each task's tag back to the info bean and forwards progress, connection,
 * pause, completion and error events. The progress callback count set beforehand is applied to
 * each task when it is started.
 */
package net.fennora.sytaren.mirror.vm;

import android.text.TextUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;

import java.net.SocketException;

import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.utils.L;

public class VmRomDownloadUtils {

    private static final String TAG = "VmRomDownloadUtils";

    /**
     * Read only inside startDownload, so a new value affects only tasks started after it is set.
     */
    private int  callbackProgressTimes = 100; // 默认回调进度的次数

    /**
     * Replaced on every startDownload that passes the null checks; because one internal listener
     * serves every task, events for all tasks reach whichever listener was stored last, and while
     * it is null events are only logged.
     */
    private  VMBridge.VmRomDownloadListener listener;

    /**
     * Private, so the only instance is the one reached through getInstance.
     */
    private VmRomDownloadUtils() {

    }

    /**
     * The JVM initializes this holder class, and so creates the instance, only once, at the first
     * getInstance call.
     */
    private static class VmRomDownloadUtilsHolder {

        private static final VmRomDownloadUtils instance = new VmRomDownloadUtils();
    }

    public static VmRomDownloadUtils getInstance() {

        return VmRomDownloadUtilsHolder.instance;
    }

    /**
     * 开始下载rom文件
     *
     * @param task 下载任务
     */
    public void startDownload(BaseDownloadTask task, VMBridge.VmRomInfoBean infoBean, VMBridge.VmRomDownloadListener downloadListener) {
        L.d(TAG, "startDownload: " + task +" ," + infoBean + " ,mCallbackProgressTimes=" + callbackProgressTimes + " ,listener=" + downloadListener);
        // Checked before the listener is stored, so an invalid call starts nothing and keeps the
        // previously stored listener.
        if(infoBean ==  null || task == null){
            L.e(TAG,"startDownload: invalid input params, return!");
            return;
        }

        listener = downloadListener;

        // 设置task下载过程中回调进度的总次数
        task.setCallbackProgressTimes(callbackProgressTimes);

        // 交给下载管理器开始下载，进度由内部的FileDownloadListener回调
        BaseDownloadManager.getInstance().startDownload(task, infoBean, this.downloadListener);
    }

    /**
     * 暂停下载中的任务
     */
    public void pauseDownload(BaseDownloadTask task) {
        L.d(TAG, "pauseDownload: " + task);
        // Pause and continue both act on the manager only for a non-null task; a null task is just
        // logged.
        if (task != null) {
            BaseDownloadManager.getInstance().pauseDownload(task);
        } else {
            L.w(TAG, "pauseDownload: skip when not startDownload");
        }
    }

    /**
     * 暂停后又继续下载
     */
    public void continueDownload(BaseDownloadTask task) {
        L.d(TAG, "continueDownload: " + task);
        if (task != null) {
            BaseDownloadManager.getInstance().continueDownload(task);
        } else {
            L.w(TAG, "continueDownload: skip when not startDownload");
        }
    }

    /**
     * 清除下载任务
     */
    protected boolean clearTask(BaseDownloadTask task) {
        // Returns false for a null task without asking the manager, otherwise the manager's own
        // result.
        if (task != null) {
            return BaseDownloadManager.getInstance().clearTask(task);
        }
        return false;
    }

    /**
     * 获取下载状态
     */
    public byte getDownloadStatus(BaseDownloadTask task) {
        // A null task yields 0 directly; the manager is not consulted.
        if (task != null) {
            return BaseDownloadManager.getInstance().getStatus(task);
        }
        return 0;
    }

    /**
     * 获取文件总字节数
     */
    public int getTotalBytes(BaseDownloadTask task) {
        if (task != null) {
            // Byte counts come from the manager's int based small-file getters, the same ones
            // getDownloadProgress uses.
            return BaseDownloadManager.getInstance().getSmallFileTotalBytes(task);
        }
        return 0;
    }

    public int getSoFarBytes(BaseDownloadTask task) {
        if (task != null) {
            return BaseDownloadManager.getInstance().getSmallFileSoFarBytes(task);
        }
        return 0;
    }

    /**
     * 获取任务的下载进度百分比
     *
     * @return 返回百分比
     */
    public float getDownloadProgress(BaseDownloadTask task) {
        if (task != null) {
            // Returns a fraction rather than a percentage: multiplying by 1.0f forces float
            // division, so 50 of 200 bytes gives 0.25, where int division would give 0 until the
            // download finished.
            int total = BaseDownloadManager.getInstance().getSmallFileTotalBytes(task);
            return BaseDownloadManager.getInstance().getSmallFileSoFarBytes(task) * 1.0f / total;
        }
        return 0;
    }

    /**
     * 获取下载任务
     */
    public BaseDownloadTask getDownloadTask(VMBridge.VmRomInfoBean infoBean, String path) {
        L.d(TAG, "getDownloadTask: " + infoBean + ", " +path);
        // A null bean or an empty path returns null before the manager is reached; otherwise the
        // bean's romPath and the path are the manager's inputs.
        if (infoBean == null || TextUtils.isEmpty(path)) {
            L.e(TAG, "getDownloadTask: invalid input params, return!");
            return null;
        }

        return BaseDownloadManager.getInstance().getDownloadTask(infoBean.romPath,path);
    }

    /**
     * 设置一个rom包从下载开始到下载结束，回调进度的次数。
     *
     * @param times 次数
     */
    public void setCallbackProgressTimes(int times) {
        // Stored without any check and only applied when startDownload next runs.
        callbackProgressTimes = times;
        L.d(TAG, "setCallbackProgressTimes: " + callbackProgressTimes);
    }

    public int getCallbackProgressTimes() {
        return callbackProgressTimes;
    }

    /**
     * The one listener handed to the manager for every task; it relies on each task's tag being a
     * VmRomInfoBean, since every forwarding callback casts it.
     */
    private FileDownloadListener downloadListener = new FileDownloadSampleListener() {

        /**
         * 准备下载-->启动下载
         */
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            L.d(TAG, "pending-> url=" + task.getUrl());

            // Pending is reported through onProgress, so the client gets the initial byte counts
            // before the connection is made.
            VMBridge.VmRomInfoBean downloadBean = (VMBridge.VmRomInfoBean)task.getTag();
            if (listener != null) {
                listener.onProgress(downloadBean, soFarBytes, totalBytes);
            }
        }

        /**
         * 启动下载
         */
        @Override
        protected void started(BaseDownloadTask task) {
            // Only logged; started, blockComplete and retry are not forwarded to the client
            // listener.
            L.d(TAG, "started-> url=" + task.getUrl());
        }

        /**
         * 建立连接
         */
        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            L.d(TAG, "connected-> isContinue=" + isContinue + " ,soFarBytes=" + soFarBytes + " ,totalBytes=" + totalBytes + " ,url=" + task.getUrl());

            // isContinue is passed on so the client can tell a resumed download from a fresh one.
            VMBridge.VmRomInfoBean downloadBean = (VMBridge.VmRomInfoBean)task.getTag();
            if (listener != null) {
                listener.connected(downloadBean, isContinue, soFarBytes, totalBytes);
            }
        }

        /**
         * 轮询进度回调
         */
        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            L.d(TAG, "progress-> soFarBytes=" + soFarBytes + " ,totalBytes=" + totalBytes);

            // Each progress tick is forwarded; how many ticks a task produces follows the count
            // set in startDownload.
            VMBridge.VmRomInfoBean downloadBean = (VMBridge.VmRomInfoBean)task.getTag();
            if (listener != null) {
                listener.onProgress(downloadBean, soFarBytes, totalBytes);
            }
        }

        /**
         * 块下载完成
         */
        @Override
        protected void blockComplete(BaseDownloadTask task) {
            L.d(TAG, "blockComplete-> url=" + task.getUrl());
        }

        /**
         * 重试
         */
        @Override
        protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
            L.w(TAG, "retry-> retryingTimes=" + retryingTimes + " ,soFarBytes=" + soFarBytes + " ," + "Throwable=" + ex + " ,url=" + task.getUrl());
        }

        /**
         * 完成整个下载过程
         */
        @Override
        protected void completed(BaseDownloadTask task) {
            L.d(TAG, "completed-> url=" + task.getUrl());

            // Completion is forwarded with only the info bean, no byte counts.
            VMBridge.VmRomInfoBean downloadBean = (VMBridge.VmRomInfoBean)task.getTag();
            if (listener != null) {
                listener.completed(downloadBean);
            }
        }

        /**
         * 暂停下载
         */
        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            L.d(TAG, "paused-> soFarBytes=" + soFarBytes + " ,totalBytes=" + totalBytes + " ,url=" + task.getUrl());

            // Pause forwards the byte counts reached so far, which continueDownload later resumes
            // from.
            VMBridge.VmRomInfoBean downloadBean = (VMBridge.VmRomInfoBean)task.getTag();
            if (listener != null) {
                listener.paused(downloadBean, soFarBytes, totalBytes);
            }
        }

        /**
         * 下载出现错误
         */
        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            L.e(TAG, "error-> status=" + task.getStatus() + " ,Throwable=" + e + " ,url=" + task.getUrl());

            VMBridge.VmRomInfoBean downloadBean = (VMBridge.VmRomInfoBean)task.getTag();
            if (listener != null) {
                // The failure is mapped to one of three codes: a SocketException gives the
                // disconnect code, a FileDownloadOutOfSpaceException gives the out-of-space code,
                // and anything else gives the generic exception code.
                if (e instanceof SocketException) {
                    listener.error(downloadBean, VMBridge.VmRomDownloadListener.ERROR_DOWNLOAD_EXCEPTION_DISCONNECT_INTERNET);
                } else if(e instanceof FileDownloadOutOfSpaceException){
                    listener.error(downloadBean, VMBridge.VmRomDownloadListener.ERROR_DOWNLOAD_EXCEPTION_OUT_OF_SPACE);
                }
                else{
                    listener.error(downloadBean, VMBridge.VmRomDownloadListener.ERROR_DOWNLOAD_EXCEPTION);
                }
            }
        }

        /**
         * 下载警告
         */
        @Override
        protected void warn(BaseDownloadTask task) {
            L.e(TAG, "warn-> status=" + task.getStatus() + " ,url=" + task.getUrl());

            // A warning reaches the client through the error callback, with its own
            // ERROR_DOWNLOAD_WARN code.
            VMBridge.VmRomInfoBean downloadBean = (VMBridge.VmRomInfoBean)task.getTag();
            if (listener != null) {
                listener.error(downloadBean, VMBridge.VmRomDownloadListener.ERROR_DOWNLOAD_WARN);
            }
        }
    };
}
