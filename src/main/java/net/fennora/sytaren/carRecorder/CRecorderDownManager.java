/*
 * Queues and runs car recorder file downloads, keeping task state in CRecorderData and doing
 * transfers through DownloadClient. addDownTask picks a free file name under the public Pictures
 * folder for each item, stores the tasks and calls startNextWait. startNextWait starts the first
 * waiting task only when none is downloading. startDown, pauseDown and pauseDownAll move tasks
 * between WAIT_ING, DOWN_ING and PAUSE and stop transfers as needed. Every continueDownload also
 * registers a callback that pauses all tasks when the car connection drops.
 */
package net.fennora.sytaren.carRecorder;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;

import cn.trinea.android.common.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.carRecorder.database.CRecorderData;
import net.fennora.sytaren.carRecorder.download.DownloadClient;
import net.fennora.sytaren.carRecorder.event.CRDownloadEvent;
import net.fennora.sytaren.carRecorder.event.CRRefreshEvent;
import net.fennora.sytaren.carRecorder.listener.EventFileDownloadListener;
import net.fennora.sytaren.carRecorder.model.CarRecorderDownInfo;
import net.fennora.sytaren.carRecorder.model.JSDownloadParams;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.sdk_communication.RemoveableRunnable;
import net.fennora.sytaren.utils.L;

import org.greenrobot.eventbus.EventBus;

public class CRecorderDownManager {

    /**
     * Set by the private constructor from the app's label and used by getSaveMkdir as the folder
     * name. The singleton must exist before getSaveMkdir or getSavePath is called; otherwise the
     * null child name makes the File constructor throw NullPointerException.
     */
    private static String appName;

    /**
     * Scratch state for reName: addDownTask resets fileNameIndex to 1 and seeds savePath for each
     * item, and reName leaves the free path in savePath.
     */
    int fileNameIndex = 1;
    String savePath = "";

    private CRecorderDownManager() {
        Context app = MainApplication.getInstance();
        ApplicationInfo applicationInfo = app.getApplicationInfo();
        appName = app.getPackageManager().getApplicationLabel(applicationInfo).toString();
    }

    public static CRecorderDownManager getInstance() {
        return Inner.instance;
    }

    public static File getSaveMkdir() {
        // The mkdirs result is only logged, so the directory is returned even if it could not be
        // created.
        File dirs = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), appName);
        if (!dirs.exists()) {
            boolean createSuccess = dirs.mkdirs();
            Log.i("CRecorderDownManager", "getSavePath: mkdirs = " + createSuccess);
        }
        return dirs;
    }

    public static String getSavePath(String fileName) {
        File dirs = getSaveMkdir();
        // Only the last name segment is kept; for example, "DCIM/a.mp4" is saved as "a.mp4" in the
        // app folder.
        String name = new File(fileName).getName();
        return dirs.getPath() + File.separatorChar + name;
    }

    /**
     * 添加下载任务入口
     *
     * @param data 同步，下载数据
     */
    public void addDownTask(List<JSDownloadParams> data) {
        List<CarRecorderDownInfo> downInfos = new ArrayList<>();
        for (JSDownloadParams datum : data) {
            String savePath = CRecorderDownManager.getSavePath(datum.getName());
            fileNameIndex = 1;
            this.savePath = savePath;
            reName(savePath);
            L.d("CRecorderDownManager", "addDownTask 文件名:" + this.savePath);
            downInfos.add(CarRecorderDownInfo.create(datum, this.savePath));
        }
        // All tasks are stored in one call. After that, an ADD event is posted and a download
        // starts only if none is running.
        CRecorderData.getInstance().addDownloadTask(MainApplication.getInstance(), null, downInfos);
        EventBus.getDefault().post(new CRDownloadEvent(CRDownloadEvent.Sate.ADD, -1));
        startNextWait();
    }

    /**
     * 清除断点数据
     *
     * @param taskInfo 下载任务
     */
    public void clearTaskData(CarRecorderDownInfo taskInfo) {
        DownloadClient.getInstance().clearTaskData(taskInfo.getUrl(), taskInfo.getSdFilePath());
    }

    /**
     * 下载动作
     */
    public void continueDownload(CarRecorderDownInfo taskInfo) {
        L.d("CRecorderDownManager", "开始/继续下载: url:" + taskInfo.getUrl() + "  保存路径:" + taskInfo.getSdFilePath() + "  本地数据库id:" + taskInfo.getSqlId() + " ");
        DownloadClient.getInstance().start(taskInfo.getUrl(),
                taskInfo.getSdFilePath(),
                taskInfo.getSqlId(),
                new EventFileDownloadListener());

        // 在开始下载的地方 加入 当断开连接时 执行pauseDownAll的回调
        PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().addDisconnectCallBack(pauseOnDisconnectCallback);
    }


    /**
     * 当断开连接时 暂停全部下载并发送刷新事件
     */
    private static final RemoveableRunnable pauseOnDisconnectCallback = new RemoveableRunnable() {
        @Override
        public void run() {
            getInstance().pauseDownAll();
            EventBus.getDefault().post(CRRefreshEvent.INCOMPLETE);
        }
    };

    /**
     * 当前下载进度
     *
     * @param taskInfo 下载任务
     */
    public long getSoFar(CarRecorderDownInfo taskInfo) {
        // Progress comes from DownloadClient by url and path, while getTotal reads the size stored
        // in the task itself.
        return DownloadClient.getInstance().getSoFar(taskInfo.getUrl(), taskInfo.getSdFilePath());
    }

    /**
     * 获取总长度
     *
     * @param taskInfo 下载任务
     */
    public long getTotal(CarRecorderDownInfo taskInfo) {
        return taskInfo.getTotalBytes();
    }

    /**
     * 手机存储空间不足（可用空间小于 1G）
     */
    public boolean isPhoneStorageNotEnough() {
        File downloadMkdir = CRecorderDownManager.getSaveMkdir();
        StatFs statFs = new StatFs(downloadMkdir.getPath());
        // Free bytes are block size times available blocks. For example, 4096-byte blocks with
        // 200,000 free give 819,200,000 bytes, under 1,073,741,824 (1024³), so the result is true.
        long availableSpace = statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
        String availableSpaceStr = Formatter.formatFileSize(MainApplication.getInstance(), availableSpace);
        boolean result = availableSpace < 1073741824L;
        L.d("CRecorderDownManager", "isPhoneStorageNotEnough: " + result + " ,availableSpace=" + availableSpaceStr);
        return result;
    }

    public void pauseDown(CarRecorderDownInfo taskInfo) {
        // The stored state is set to PAUSE first. Only if taskInfo itself reports DOWN_ING is its
        // transfer stopped and the next waiting task started; pausing a waiting task just changes
        // its state.
        CRecorderData.getInstance().setTaskState(MainApplication.getInstance(), taskInfo.getSqlId(), CRDownState.PAUSE);
        if (taskInfo.getState() == CRDownState.DOWN_ING) {
            getInstance().pauseDownload(taskInfo);
            getInstance().startNextWait();
        }
    }

    public void pauseDownAll() {
        // Stops the active transfer, then marks every incomplete task PAUSE so none stays in
        // WAIT_ING.
        CarRecorderDownInfo data = CRecorderData.getInstance().getDownloading(MainApplication.getInstance());
        if (data != null) {
            CRecorderData.getInstance().setTaskState(MainApplication.getInstance(), data.getSqlId(), CRDownState.PAUSE);
            pauseDownload(data);
        }
        CRecorderData.getInstance().setAllIncompleteState(MainApplication.getInstance(), CRDownState.PAUSE);
    }

    /**
     * 暂停
     */
    public void pauseDownload(CarRecorderDownInfo taskInfo) {
        DownloadClient.getInstance().stop(taskInfo.getUrl(), taskInfo.getSdFilePath());
    }

    /**
     * 当前目录下重名，则重命名
     *
     * @param path 文件保存路径
     */
    public void reName(String path) {
        // Calls itself until it finds a path that does not exist. The suffix starts at the last
        // dot, so a path with no dot makes substring(-1) throw StringIndexOutOfBoundsException.
        if (FileUtils.isFileExist(path)) {
            String suffix = path.substring(path.lastIndexOf("."));
            String newPath;
            String head = path.substring(0, path.length() - suffix.length());
            String indexTail = "_" + fileNameIndex;
            // Matching uses the current fileNameIndex, so a name that already ends in "_1" counts
            // as numbered: if "b_1.mp4" exists, it becomes "b_2.mp4", not "b_1_1.mp4".
            if (head.endsWith(indexTail)) {
                // Replaces the trailing "_n" index of the file name, e.g. "a.mp4" becomes
                // "a_1.mp4" and then "a_2.mp4".
                head = head.substring(0, head.length() - indexTail.length());
                fileNameIndex++;
                newPath = head + "_" + fileNameIndex + suffix;
            } else {
                newPath = path.replace(suffix, "_1" + suffix);
            }
            this.savePath = newPath;
            reName(this.savePath);
        }
    }

    public void startDown(CarRecorderDownInfo taskInfo) {
        // The running task is demoted to WAIT_ING, not PAUSE, so it stays among the waiting tasks.
        CarRecorderDownInfo downingData = CRecorderData.getInstance().getDownloading(MainApplication.getInstance());
        if (downingData != null) {
            CRecorderData.getInstance().setTaskState(MainApplication.getInstance(), downingData.getSqlId(), CRDownState.WAIT_ING);
            getInstance().pauseDownload(downingData);
        }
        getInstance().continueDownload(taskInfo);
        CRecorderData.getInstance().setTaskState(MainApplication.getInstance(), taskInfo.getSqlId(), CRDownState.DOWN_ING);
    }

    public void startDownAll() {
        CRecorderData.getInstance().setAllIncompleteState(MainApplication.getInstance(), CRDownState.WAIT_ING);
        startNextWait();
    }

    /**
     * Synchronized on the manager so that two callers of this method cannot both find nothing
     * running and each start a task. The chosen task is marked DOWN_ING before its transfer
     * starts.
     */
    public synchronized void startNextWait() {
        //检查下载list是否有任务在下载
        CarRecorderDownInfo data = CRecorderData.getInstance().getDownloading(MainApplication.getInstance());
        if (data != null) {
            L.ps("CRecorderDownManager", "downNext: 已存在正在进行的下载任务");
            return;
        }
        data = CRecorderData.getInstance().getFirstWaitTask(MainApplication.getInstance());
        if (data != null) {
            CRecorderData.getInstance().setTaskState(MainApplication.getInstance(), data.getSqlId(), CRDownState.DOWN_ING);
            continueDownload(data);
        }
    }

    private static class Inner {
        /**
         * Holder class: the instance is built on the first getInstance call, and class
         * initialization runs that only once.
         */
        private static final CRecorderDownManager instance = new CRecorderDownManager();
    }
}
