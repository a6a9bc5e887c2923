/*
 * Manages OTA package downloads through the FileDownloader library and sends its events to one
 * DownLoadListener. Before starting a download, it checks any package already on disk against the
 * expected MD5, writes that hash to a companion MD5 file and fetches an icon file. It then asks
 * FileDownloader to detect the URL, optionally behind a mobile-data confirmation. On completion
 * the package is verified again before the listener and OtaManager are told. syncDownloadStatus
 * copies the downloader's stored state onto OTA data objects and resets entries whose files are
 * missing or inconsistent.
 */
package net.fennora.sytaren.system.ota;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorCheckedDialog;
import net.fennora.sytaren.common.dialog.StandardCheckedDialog;
import net.fennora.sytaren.common.dialog.VirtualDialogFactory;
import net.fennora.sytaren.common.ftp.OtaManager;
import net.fennora.sytaren.common.ftp.OtaUtil;
import net.fennora.sytaren.common.httpapi.model.CheckUpdateOtaUpdateData;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.SpUtil;

import org.wlf.filedownloader.DownloadConfiguration;
import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.file_download.base.OnStopFileDownloadTaskListener;
import org.wlf.filedownloader.listener.OnDetectBigUrlFileListener;
import org.wlf.filedownloader.listener.OnDownloadFileChangeListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;
import org.wlf.filedownloader.listener.OnRetryableFileDownloadStatusListener;

/**
 * @Description ota下载管理类
 */
public class OtaDownloadManager {

    private static final String TAG = "OtaDownloadManager";
    /**
     * Preference key read in verifyShowMobileDialog with a default of true; once a confirm click
     * stores false, every later mobile-network download skips the confirmation dialog.
     */
    private static final String KEY_SHOW_MOBILE_DIALOG = "KEY_SHOW_MOBILE_DIALOG";
    /**
     * Created lazily by get() and never cleared in this class, so the listener registration done
     * in the constructor happens at most once.
     */
    private static OtaDownloadManager sInstance;
    /**
     * The single receiver for all callbacks; setDownloadListener replaces it, and while it is null
     * events are dropped, though onFileDownloadStatusCompleted still deletes orphaned records and
     * runs the completion action.
     */
    private DownLoadListener mDownloadListener;

    /**
     * Java runs the field initializers of fileChangeListener and fileDownloadStatusListener before
     * this body, so both are non-null when registered even though they are declared further down.
     */
    private OtaDownloadManager() {
        boolean init = FileDownloader.isInit();
        L.d(TAG, "OtaDownloadManager new instance FileDownloader isInit: " + init);
        // Registration happens only here; if FileDownloader is not initialised when get() is first
        // called, this instance never receives downloader callbacks.
        if (init) {
            FileDownloader.registerDownloadStatusListener(fileDownloadStatusListener);
            FileDownloader.registerDownloadFileChangeListener(fileChangeListener);
        }
    }


    /**
     * Returns the one shared instance, creating it on the first call; that first call is what ties
     * the downloader callbacks to this manager.
     */
    public static synchronized OtaDownloadManager get() {
        if (null == sInstance) {
            synchronized (OtaDownloadManager.class) {
                if (null == sInstance) {
                    sInstance = new OtaDownloadManager();
                }
            }
        }
        return sInstance;
    }

    public void setDownloadListener(DownLoadListener listener) {
        mDownloadListener = listener;
    }

    /**
     * Callbacks delivered by this manager. Despite parameter names such as downloadPath and
     * downloadUrl, every call in this class passes a file name, either from
     * DownloadFileInfo.getFileName() or from the package File's getName().
     */
    public interface DownLoadListener {
        /**
         * Queried to choose between MToast and CToast when offline, and between the dialog
         * variants in verifyShowMobileDialog.
         */
        boolean instanceofLayer();

        /**
         * errorType is a FileDownloadStatusFailReason type string; MD5 mismatches, missing
         * packages and missing companion files all report TYPE_SAVE_FILE_NOT_EXIST, while
         * detection failures report TYPE_UNKNOWN.
         */
        void onDownloadFailed(String downloadPath, String errorType, String errorMsg);

        void onDownloadComplete(String downloadPath);

        void onDownloadStart(String downloadUrl);

        void onDownloadProgress(String downloadUrl, double progress);

        void onDownloadPause(String downloadUrl);

        void onDownloadWait(String fileName);

        /**
         * Called only when the user presses cancel on the mobile-data confirmation dialog.
         */
        void onDownloadCancel();

        void onDownloadFileDelete(String downloadUrl);
    }

    /**
     * Only deletions are forwarded; creation and update events are ignored.
     */
    private final OnDownloadFileChangeListener fileChangeListener = new OnDownloadFileChangeListener() {
        @Override
        public void onDownloadFileCreated(DownloadFileInfo downloadFileInfo) {

        }

        @Override
        public void onDownloadFileUpdated(DownloadFileInfo downloadFileInfo, Type type) {

        }

        @Override
        public void onDownloadFileDeleted(DownloadFileInfo downloadFileInfo) {
            L.d(TAG, "onDownloadFileDeleted() downloadFileInfo: " + downloadFileInfo);
            if (null != mDownloadListener) {
                // A null info is skipped because the name to report comes from it.
                if (null != downloadFileInfo) {
                    mDownloadListener.onDownloadFileDelete(downloadFileInfo.getFileName());
                }
            }
        }
    };

    /**
     * Registered in the constructor as the downloader's status listener; each state is forwarded
     * by file name, and completion starts the verification chain below.
     */
    private final OnRetryableFileDownloadStatusListener fileDownloadStatusListener = new OnRetryableFileDownloadStatusListener() {
        @Override
        public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {
            L.d(TAG, "onFileDownloadStatusWaiting() " + downloadFileInfo);
            if (null != mDownloadListener) {
                mDownloadListener.onDownloadWait(downloadFileInfo.getFileName());
            }
        }

        // Only logged; downloads created by download() are also configured with zero retries.
        @Override
        public void onFileDownloadStatusRetrying(DownloadFileInfo downloadFileInfo, int retryTimes) {
            L.d(TAG, "onFileDownloadStatusRetrying() " + downloadFileInfo + " retryTimes: " + retryTimes);
        }

        @Override
        public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {
            L.d(TAG, "onFileDownloadStatusPreparing() " + downloadFileInfo);
        }

        @Override
        public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {
            L.d(TAG, "onFileDownloadStatusPrepared() " + downloadFileInfo);
            if (null != mDownloadListener) {
                mDownloadListener.onDownloadStart(downloadFileInfo.getFileName());
            }
        }

        @Override
        public void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo, OnFileDownloadStatusListener.FileDownloadStatusFailReason failReason) {
            L.d(TAG, "onFileDownloadStatusFailed() " + downloadFileInfo + " failReason: " + failReason);
            if (null != mDownloadListener) {
                // A missing save file makes the record for this url stale, so it is deleted before
                // the failure is reported; the cleanup sits inside the listener null check, so
                // with no listener the record stays.
                if (FileDownloadStatusFailReason.TYPE_SAVE_FILE_NOT_EXIST.equalsIgnoreCase(failReason.getType())) {
                    L.w(TAG, "onFileDownloadStatusFailed() delete fileInfo because file not exist " + downloadFileInfo);
                    FileDownloader.delete(url, true, null);
                }
                mDownloadListener.onDownloadFailed(downloadFileInfo.getFileName(), failReason.getType(), failReason.getMessage());
            }
        }

        @Override
        public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {
            L.d(TAG, "onFileDownloadStatusPaused() " + downloadFileInfo);
            if (null != mDownloadListener) {
                mDownloadListener.onDownloadPause(downloadFileInfo.getFileName());
            }
        }

        @Override
        public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float speed, long remainSize) {
            // Progress is recomputed as a percentage from the info's sizes; speed and remainSize
            // are not used.
            double progress = getDownloadProgress(downloadFileInfo);
            L.d(TAG, "onFileDownloadStatusDownloading() progress: " + progress + " downloadFileInfo: " + downloadFileInfo);
            if (null != mDownloadListener) {
                String fileName = downloadFileInfo.getFileName();
                // Files whose names start with this prefix go through the same downloader but
                // never produce progress or completion events here.
                if (null != fileName && fileName.startsWith("使用说明书")) {
                    return;
                }
                mDownloadListener.onDownloadProgress(downloadFileInfo.getFileName(), progress);
            }
        }

        @Override
        public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
            L.d(TAG, "onFileDownloadStatusCompleted() mDownloadListener: " + mDownloadListener + " downloadFileInfo: " + (downloadFileInfo));
            if (null != downloadFileInfo) {
                String fileName = downloadFileInfo.getFileName();
                if (null != fileName && fileName.startsWith("使用说明书")) {
                    return;
                }
                // The file name is the only key back to the OTA data; if OtaManager no longer
                // knows that name, the download is treated as orphaned.
                CheckUpdateOtaUpdateData otaUpdateData = OtaManager.get().getOtaUpdateDataByFileName(downloadFileInfo.getFileName());
                // With no matching data the record is deleted and a failure reported, so the
                // package is neither verified nor handed to the completion action.
                if (null == otaUpdateData) {
                    L.w(TAG, "onFileDownloadStatusCompleted() delete fileInfo because file not exist " + downloadFileInfo);
                    FileDownloader.delete(downloadFileInfo.getUrl(), true, null);
                    if (null != mDownloadListener) {
                        mDownloadListener.onDownloadFailed(downloadFileInfo.getFileName(), FileDownloadStatusFailReason.TYPE_SAVE_FILE_NOT_EXIST, "下载的文件未找到");
                    }
                } else {
                    // The file checked is the same File whose name download() passed to
                    // createAndStart.
                    File downloadFile = OtaManager.getDownloadPkgFile(otaUpdateData);
                    // 校验文件md5和下载的md5是否一样
                    OtaUtil.verifyFileMd5(downloadFile, otaUpdateData.getPkgMd5(), md5Valid -> {
                        // Success needs all three: a matching hash, plus the icon and MD5 files
                        // prepared before the download started by verifyDownloadIcon and
                        // verifyWriteMd5.
                        if (md5Valid) {
                            // 校验 icon文件和md5文件是否存在
                            File downloadIconFile = OtaManager.getDownloadIconFile(otaUpdateData);
                            File downloadMd5 = OtaManager.getDownloadMd5File(otaUpdateData);
                            // Either companion file missing fails the whole download and discards
                            // the record, matching the rule syncDownloadStatus applies to finished
                            // entries.
                            if (!downloadIconFile.exists() || !downloadMd5.exists()) {
                                L.w(TAG, "onFileDownloadStatusCompleted() delete fileInfo because downloadIconFile or downloadMd5 not exist " + downloadFileInfo);
                                FileDownloader.delete(downloadFileInfo.getUrl(), true, null);
                                if (null != mDownloadListener) {
                                    mDownloadListener.onDownloadFailed(downloadFileInfo.getFileName(), FileDownloadStatusFailReason.TYPE_SAVE_FILE_NOT_EXIST, "icon md5 file not exist");
                                }
                            } else {
                                // The listener hears of success before
                                // executeDownloadCompleteAction runs with the application context
                                // and the matched data.
                                if (null != mDownloadListener) {
                                    mDownloadListener.onDownloadComplete(downloadFile.getName());
                                }
                                OtaManager.get().executeDownloadCompleteAction(MainApplication.getInstance(), otaUpdateData);
                            }

                        } else {
                            // On a hash mismatch the package is removed from disk as well as from
                            // the downloader, so nothing of the rejected file remains for a later
                            // download() to reuse.
                            if (downloadFile.delete()) {
                                L.d(TAG, "md5 verify error downloadFile: " + downloadFile);
                            }
                            L.w(TAG, "onFileDownloadStatusCompleted() delete fileInfo because md5 different");
                            FileDownloader.delete(downloadFileInfo.getUrl(), true, null);
                            if (null != mDownloadListener) {
                                mDownloadListener.onDownloadFailed(downloadFileInfo.getFileName(), FileDownloadStatusFailReason.TYPE_SAVE_FILE_NOT_EXIST, "MD5校验错误");
                            }
                        }
                    });
                }


            }
        }
    };

    /**
     * 同步下载状态
     *
     * @param sources 源数据
     * @return 同步后的数据
     */
    @SafeVarargs
    public final List<CheckUpdateOtaUpdateData> syncDownloadStatus(List<CheckUpdateOtaUpdateData>... sources) {
        // A new list is returned, but it holds the same data objects, which are updated in place;
        // items keep source order, list by list.
        List<CheckUpdateOtaUpdateData> checkUpdateOtaUpdateDatas = new ArrayList<>();
        // A null source list throws NullPointerException here.
        for (List<CheckUpdateOtaUpdateData> remoteDatas : sources) {
            for (CheckUpdateOtaUpdateData remoteData : remoteDatas) {
                // Falls back to the save path when no record is keyed by the package URL.
                DownloadFileInfo fileInfo = FileDownloader.getDownloadFile(remoteData.getPkgPath());
                L.d(TAG, "syncDownloadStatus() getDownloadFile() fileInfo: " + fileInfo + " remoteData: " + remoteData);
                if (null == fileInfo) {
                    String savePath = OtaManager.getDownloadPkgFile(remoteData).getAbsolutePath();
                    fileInfo = FileDownloader.getDownloadFileBySavePath(savePath);
                    L.d(TAG, "syncDownloadStatus() getDownloadFileBySavePath() fileInfo: " + fileInfo + " remoteData: " + remoteData + " savePath: " + savePath);
                }
                // Data with no downloader record is added unchanged.
                if (null != fileInfo) {
                    // 将下载器状态映射为OTA数据状态
                    switch (fileInfo.getStatus()) {
                        // Downloader statuses map to OTA statuses as 1 to 2, 4 to 3, 6 and 7 to 4,
                        // and 5 and 8 to 5; only 3 and 4 get a progress value, and any other
                        // downloader status leaves the existing status untouched. Example: a
                        // record at status 7 with 30 of 120 bytes becomes status 4 with progress
                        // 25.0.
                        case 1:
                            remoteData.setStatus(2);
                            break;
                        case 4:
                            remoteData.setStatus(3);
                            remoteData.setProgress(getDownloadProgress(fileInfo));
                            break;
                        case 6:
                        case 7:
                            remoteData.setStatus(4);
                            remoteData.setProgress(getDownloadProgress(fileInfo));
                            break;
                        case 5:
                        case 8:
                            remoteData.setStatus(5);
                            break;
                    }

                    // Statuses 3 and 4 rely on a partial temp file; if the record names one that
                    // is gone, the entry drops to status 1 and the record is deleted so it cannot
                    // be resumed. An empty temp path skips this check.
                    if (remoteData.getStatus() == 4 ||
                            remoteData.getStatus() == 3) {
                        String tempPath = fileInfo.getTempFilePath();
                        if (!TextUtils.isEmpty(tempPath)) {
                            File tempFile = new File(tempPath);
                            if (!tempFile.exists()) {
                                remoteData.setStatus(1);
                                L.w(TAG, "syncDownloadStatus() delete fileInfo because tempFile not exist " + fileInfo);
                                FileDownloader.delete(fileInfo.getUrl(), true, null);
                            }
                        }
                    } else if (remoteData.getStatus() == 5) {
                        // 如果下载完成了，这里二次检测是否存在文件，
                        File downloadPkgFile = OtaManager.getDownloadPkgFile(remoteData);
                        // Status 5 survives only if the package, the MD5 file and the icon file
                        // all exist and the stored hash equals getPkgMd5(); any failure resets it
                        // to status 1 and deletes the record.
                        if (!downloadPkgFile.exists()) {
                            remoteData.setStatus(1);
                            L.w(TAG, "syncDownloadStatus() delete fileInfo because downloadPkgFile not exist " + fileInfo);
                            FileDownloader.delete(fileInfo.getUrl(), true, null);
                        } else {
                            File downloadMd5 = OtaManager.getDownloadMd5File(remoteData);
                            if (!downloadMd5.exists()) {
                                remoteData.setStatus(1);
                                L.w(TAG, "syncDownloadStatus() delete fileInfo because downloadMd5File not exist " + fileInfo);
                                FileDownloader.delete(fileInfo.getUrl(), true, null);
                            } else {
                                String md5 = OtaUtil.readMd5(downloadMd5);
                                // TextUtils.equals compares case-sensitively and treats two nulls
                                // as equal.
                                if (TextUtils.equals(md5, remoteData.getPkgMd5())) {
                                    File downloadIconFile = OtaManager.getDownloadIconFile(remoteData);
                                    if (!downloadIconFile.exists()) {
                                        remoteData.setStatus(1);
                                        L.w(TAG, "syncDownloadStatus() delete fileInfo because downloadIconFile not exist " + fileInfo);
                                        FileDownloader.delete(fileInfo.getUrl(), true, null);
                                    }
                                } else {
                                    remoteData.setStatus(1);
                                    L.w(TAG, "syncDownloadStatus() delete fileInfo because downloadMd5 not equals !");
                                    FileDownloader.delete(fileInfo.getUrl(), true, null);
                                }
                            }
                        }
                    }
                }
                checkUpdateOtaUpdateDatas.add(remoteData);
            }
        }
        return checkUpdateOtaUpdateDatas;
    }

    /**
     * The task is looked up only by save path; with no record the call does nothing, and the
     * listener is never invoked.
     */
    public void pause(CheckUpdateOtaUpdateData otaUpdateData, OnStopFileDownloadTaskListener listener) {
        L.d(TAG, "pause() data: " + otaUpdateData);
        File downloadPkgFile = OtaManager.getDownloadPkgFile(otaUpdateData);
        DownloadFileInfo downloadFile = FileDownloader.getDownloadFileBySavePath(downloadPkgFile.getAbsolutePath());
        if (null != downloadFile) {
            FileDownloader.pause(downloadFile.getUrl(), listener);
        }
    }


    /**
     * Public entry that goes through the mobile-data gate; the private overload with false is used
     * where a gate was already passed, as in downloadAll and onDetectUrlFileExist.
     */
    public void continueDownload(CheckUpdateOtaUpdateData uData) {
        continueDownload(uData, true);
    }

    /**
     * The lock covers only building and dispatching the task; when a dialog is shown, the start
     * itself runs later from the click handler.
     */
    private synchronized void continueDownload(CheckUpdateOtaUpdateData uData, boolean verifyMobileDialog) {
        // Resumes by package URL and derived save path, without the detection, MD5-file and icon
        // steps that download() performs.
        Runnable task = () -> FileDownloader.start(uData.getPkgPath(), OtaManager.getDownloadPkgFile(uData).getAbsolutePath());
        if (verifyMobileDialog) {
            verifyShowMobileDialog(task);
        } else {
            task.run();
        }
    }


    /**
     * Writes the expected package hash into the MD5 companion file unless it already holds the
     * same value ignoring case; the completion handler and syncDownloadStatus later require this
     * file.
     */
    private synchronized void verifyWriteMd5(CheckUpdateOtaUpdateData uData) {
        String pkgMd5 = uData.getPkgMd5();
        File downloadMd5File = OtaManager.getDownloadMd5File(uData);
        String md5 = OtaUtil.readMd5(downloadMd5File);
        // An empty read always leads to a write.
        if (md5.length() > 0 && md5.equalsIgnoreCase(pkgMd5)) {
            L.d(TAG, "verifyWriteMd5() md5 file exist");
            return;
        }
        OtaUtil.writeMd5(downloadMd5File, pkgMd5);
    }

    /**
     * Fetches the icon from getIcon() once; an existing file short-circuits. Every failure is
     * caught and only logged, so download() carries on without an icon and the completion check
     * later rejects the package.
     */
    private synchronized void verifyDownloadIcon(CheckUpdateOtaUpdateData uData) {
        try {
            File downloadIconFile = OtaManager.getDownloadIconFile(uData);
            if (downloadIconFile.exists()) {
                L.d(TAG, "verifyDownloadIcon() icon file exist");
                return;
            }
            long startTs = System.currentTimeMillis();
            URL url = new URL(uData.getIcon());

            HttpURLConnection connection = ((HttpURLConnection)(url.openConnection()));
            // Only an HTTP 200 response writes the file; any other code leaves no icon.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                try (OutputStream output = new FileOutputStream(downloadIconFile)) {
                    // Copies in 2 KB chunks until read returns -1.
                    byte[] buffer = new byte[2 * 1024];
                    int bytesRead;
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        output.write(buffer, 0, bytesRead);
                    }
                    output.flush();
                    inputStream.close();
                } catch (Exception e) {
                    L.e(TAG, e);
                } finally {
                    connection.disconnect();
                }
                L.d(TAG, "verifyDownloadIcon() url: " + url + " downloadIconFile: " + downloadIconFile.getAbsolutePath() + " cost: " + (System.currentTimeMillis() - startTs));
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
    }

    /**
     * One gate decision covers the whole batch; after it passes, each item starts with its own
     * gate disabled, so at most one dialog appears.
     */
    public void downloadAll(List<CheckUpdateOtaUpdateData> allFileUrl) {
        verifyShowMobileDialog(() -> {
            for (CheckUpdateOtaUpdateData uData : allFileUrl) {
                // Same lookup order as syncDownloadStatus: URL first, then save path.
                DownloadFileInfo info = FileDownloader.getDownloadFile(uData.getPkgPath());
                if (null == info) {
                    info = FileDownloader.getDownloadFileBySavePath(OtaManager.getDownloadPkgFile(uData).getAbsolutePath());
                }
                // No record means a fresh download() with its MD5 pre-check. A record in any
                // status except 1, 4 or 5 is resumed, and records in those three statuses are left
                // alone.
                if (null == info) {
                    download(uData, false);
                } else {
                    if (info.getStatus() != 1
                            && info.getStatus() != 4
                            && info.getStatus() != 5) {
                        continueDownload(uData, false);
                    } else {
                        L.d(TAG, "downloadAllFile() info: " + info);
                    }
                }
            }
        });
    }

    /**
     * Public entry that shows the mobile-data gate when needed.
     */
    public void download(CheckUpdateOtaUpdateData uData) {
        download(uData, true);
    }

    /**
     * Control passes through the MD5 callback, then the optional gate, then a CBThreadPoolExecutor
     * task that prepares the companion files before detection decides between creating and
     * resuming.
     */
    private void download(CheckUpdateOtaUpdateData uData, boolean verifyMobileDialog) {
        L.d(TAG, "download() downloadListener: " + mDownloadListener + " data: " + uData + " verifyMobileDialog: " + verifyMobileDialog);
        String fileUrl = uData.getPkgPath();
        String md5 = uData.getPkgMd5();
        File otaDir = OtaManager.getOtaDir();
        // Computed once and captured by the callbacks below, so the check, the deletion and
        // createAndStart all use the same file.
        File downloadFile = OtaManager.getDownloadPkgFile(uData);
        // 校验md5, 如果相同，直接返回成功
        OtaUtil.verifyFileMd5(downloadFile, md5, (md5Matched) -> {
            // A package already on disk with a matching hash is reported complete at once. The
            // downloader, icon and MD5 file are left alone, and executeDownloadCompleteAction is
            // not called on this path.
            if (md5Matched) {
                if (null != mDownloadListener) {
                    mDownloadListener.onDownloadComplete(downloadFile.getName());
                }
                return;
            } else if (downloadFile.exists()) {
                if (downloadFile.delete()) {
                    L.d(TAG, "downloadFile delete existFile " + downloadFile.getAbsolutePath());
                }
            }
            Runnable task = () -> {
                CBThreadPoolExecutor.runOnSubThread(() -> {
                    // These two run before detect so the companion files exist when the completion
                    // handler and syncDownloadStatus look for them.
                    verifyWriteMd5(uData);
                    verifyDownloadIcon(uData);
                    FileDownloader.detect(fileUrl, new OnDetectBigUrlFileListener() {
                        @Override
                        public void onDetectNewDownloadFile(String url, String fileName, String saveDir, long fileSize) {
                            L.d(TAG, "onDetectNewDownloadFile() url: " + url);
                            // The save directory comes from OtaManager.getOtaDir() and the name
                            // from the package File, and retries are configured to 0.
                            FileDownloader.createAndStart(url, otaDir.getAbsolutePath(), downloadFile.getName(), new DownloadConfiguration.Builder()
                                    .configRetryDownloadTimes(0)
                                    .build());
                        }

                        @Override
                        public void onDetectUrlFileExist(String url) {
                            L.d(TAG, "onDetectUrlFileExist() url: " + url);
                            // A known URL is resumed with the gate skipped, because this task has
                            // already passed it or was started without one.
                            continueDownload(uData, false);
                        }

                        @Override
                        public void onDetectUrlFileFailed(String url, DetectBigUrlFileFailReason detectBigUrlFileFailReason) {
                            L.d(TAG, "onDetectUrlFileFailed() url: " + url + " failReason: " + detectBigUrlFileFailReason);
                            // A failure is reported only when both the listener and a reason are
                            // present; otherwise a detection failure is silent.
                            if (null != mDownloadListener && null != detectBigUrlFileFailReason) {
                                mDownloadListener.onDownloadFailed(downloadFile.getName(), OnFileDownloadStatusListener.FileDownloadStatusFailReason.TYPE_UNKNOWN, detectBigUrlFileFailReason.getMessage());
                            }
                        }
                    });
                });
            };
            // Mirrors continueDownload: the gate may run the task now, defer it to a dialog click,
            // or drop it.
            if (verifyMobileDialog) {
                verifyShowMobileDialog(task);
            } else {
                task.run();
            }
        });


    }

    /**
     * Runs the task at once, after confirmation, or not at all. It checks, in order, whether a
     * network is available, whether it is mobile, the stored preference, whether a listener is
     * set, and then which dialog to show.
     */
    private void verifyShowMobileDialog(Runnable task) {
        // With no network the task is dropped; a toast appears only when a listener exists, and
        // onDownloadCancel is not called.
        if (!NetUtils.isOpenNetWork(MainApplication.getInstance())) {
            L.d(TAG, " checkNetwork return");
            if (null != mDownloadListener) {
                if (mDownloadListener.instanceofLayer()) {
                    MToast.show(R.string.stander_network_avoid);
                } else {
                    CToast.show(R.string.stander_network_avoid);
                }
            }
        } else if (!NetUtils.isMobileNetwork(MainApplication.getInstance())) {
            // A non-mobile network, a stored opt-out and a missing listener all skip the dialog
            // and run the task at once.
            L.w(TAG, "verifyShowMobileDialog() not mobileNetwork");
            task.run();
        } else if (!SpUtil.getBoolean(MainApplication.getInstance(), KEY_SHOW_MOBILE_DIALOG, true)) {
            L.w(TAG, "verifyShowMobileDialog() not needShow");
            task.run();
        } else if (null == mDownloadListener) {
            // Without a listener there is no instanceofLayer() answer to choose a dialog, so the
            // task runs ungated.
            L.e(TAG, "verifyShowMobileDialog() mDownloadListener is null");
            task.run();
        } else if (Config.isMotoOrEasyRide()) {
            // Under the Config check, layer listeners get a MirrorCheckedDialog from DialogFactory
            // and others a StandardCheckedDialog from VirtualDialogFactory; both are
            // non-cancelable and show the same texts.
            if (mDownloadListener.instanceofLayer()) {
                // If the factory returns null, no dialog is shown and the task neither runs nor is
                // cancelled.
                MirrorCheckedDialog easyRideCheckedDialog = DialogFactory.createDialog(MirrorCheckedDialog.class);
                if (null != easyRideCheckedDialog) {
                    easyRideCheckedDialog.setCancelable(false);
                    easyRideCheckedDialog.setCanceledOnTouchOutside(false);
                    easyRideCheckedDialog.setTitle(R.string.ota_mobile_dialog_title);
                    easyRideCheckedDialog.setContent(R.string.ota_mobile_dialog_content);
                    easyRideCheckedDialog.setEnterText(R.string.ota_status_continue);
                    easyRideCheckedDialog.setCancelText(R.string.easy_conn_dialog_cancel);
                    easyRideCheckedDialog.setActionListener(new MirrorCheckedDialog.OnActionListener() {
                                @Override
                                public void onEnterClick(boolean alwaysShow) {
                                    // A true alwaysShow stores false under KEY_SHOW_MOBILE_DIALOG,
                                    // which turns the prompt off for every later download.
                                    if (alwaysShow) {
                                        SpUtil.put(MainApplication.getInstance(), KEY_SHOW_MOBILE_DIALOG, false);
                                    }
                                    task.run();
                                }

                                @Override
                                public void onCancelClick(boolean alwaysShow) {
                                    // Cancel discards the task and ignores alwaysShow, so the
                                    // preference stays unchanged.
                                    if (null != mDownloadListener) {
                                        mDownloadListener.onDownloadCancel();
                                    }
                                }
                            });
                    easyRideCheckedDialog.show();
                }
            } else {
                StandardCheckedDialog easyRideCheckedDialog = VirtualDialogFactory.create(StandardCheckedDialog.class);
                if (null != easyRideCheckedDialog) {
                    easyRideCheckedDialog.setCancelable(false);
                    easyRideCheckedDialog.setCanceledOnTouchOutside(false);
                    easyRideCheckedDialog.setTitle(R.string.ota_mobile_dialog_title);
                    easyRideCheckedDialog.setContent(R.string.ota_mobile_dialog_content);
                    easyRideCheckedDialog.setEnterText(R.string.ota_status_continue);
                    easyRideCheckedDialog.setCancelText(R.string.easy_conn_dialog_cancel);
                    easyRideCheckedDialog.setActionListener(new StandardCheckedDialog.OnActionListener() {
                                @Override
                                public void onEnterClick(boolean alwaysShow) {
                                    if (alwaysShow) {
                                        SpUtil.put(MainApplication.getInstance(), KEY_SHOW_MOBILE_DIALOG, false);
                                    }
                                    task.run();
                                }

                                @Override
                                public void onCancelClick(boolean alwaysShow) {
                                    if (null != mDownloadListener) {
                                        mDownloadListener.onDownloadCancel();
                                    }
                                }
                            });
                    easyRideCheckedDialog.show();
                }
            }

        } else {
            // Outside the Config check, a MirrorCheckedDialog is always used, created by
            // createDialog for layer listeners and by createPhoneDialog otherwise.
            MirrorCheckedDialog checkedDialog;
            if (mDownloadListener.instanceofLayer()) {
                checkedDialog = DialogFactory.createDialog(MirrorCheckedDialog.class);
            } else {
                checkedDialog = DialogFactory.createPhoneDialog(MirrorCheckedDialog.class);
            }

            if (null != checkedDialog) {
                checkedDialog.setCancelable(false);
                checkedDialog.setCanceledOnTouchOutside(false);
                checkedDialog.setTitle(R.string.ota_mobile_dialog_title);
                checkedDialog.setContent(R.string.ota_mobile_dialog_content);
                checkedDialog.setEnterText(R.string.ota_status_continue);
                checkedDialog.setCancelText(R.string.easy_conn_dialog_cancel);
                checkedDialog.setActionListener(new MirrorCheckedDialog.OnActionListener() {
                            @Override
                            public void onEnterClick(boolean alwaysShow) {
                                if (alwaysShow) {
                                    SpUtil.put(MainApplication.getInstance(), KEY_SHOW_MOBILE_DIALOG, false);
                                }
                                task.run();
                            }

                            @Override
                            public void onCancelClick(boolean alwaysShow) {
                                if (null != mDownloadListener) {
                                    mDownloadListener.onDownloadCancel();
                                }
                            }
                        });
                checkedDialog.show();
            }

        }
    }

    /**
     * Returns the downloaded size as a percentage of the file size; multiplying by 100.0 first
     * makes the division floating-point, so 25,000,000 of 100,000,000 bytes gives 25.0. A fileSize
     * of 0 yields NaN when nothing is downloaded and Infinity otherwise.
     */
    private static double getDownloadProgress(DownloadFileInfo fileInfo) {
        long fileSize = fileInfo.getFileSizeLong();
        long downloadedSize = fileInfo.getDownloadedSizeLong();
        return (downloadedSize * 100.0) / fileSize;
    }
}
