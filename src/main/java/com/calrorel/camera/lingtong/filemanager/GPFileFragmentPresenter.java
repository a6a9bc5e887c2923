/*
 * Sorts the camera's file records newest first into a flat list of half-hour title rows and
 * per-file rows, and runs downloads and deletes of the selected rows one command at a time through
 * CamWrapper. download() and deleteRecordFile() each send a single command for currentFile, and
 * handleCommandStatus() parses the camera's status Bundle to copy a finished file, report
 * progress, drop a deleted entry, and send the next queued command or report completion on the
 * main thread. currentFile, downloadQueue, pendingDeleteFiles and fileDomains are shared between
 * the senders and the status parser, so each next step starts only from the previous command's
 * reply. attachView() must run first because context is taken from the view there.
 */
package com.calrorel.camera.lingtong.filemanager;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.calrorel.DownloadStateManager;
import com.calrorel.camera.PathUtil;
import com.calrorel.camera.lingtong.Constant;
import com.calrorel.gkdnavi.utils.FileUtils;
import com.calrorel.gkdnavi.utils.ToastUtil;
import com.calrorel.gkdnavi.utils.executor.ArchTaskExecutor;
import com.calrorel.gkdnavi.widget.dialog.NoticeDialog;
import com.example.ipcamera.domain.FileDomain;
import com.example.ipcamera.domain.MinuteFile;
import com.ivew.IBaseView;
import com.garsavex.resource.R;
import com.calrorel.gkdnavi.utils.FileTypeUtil;

import app.intent.extra.IntentFactory;

import generalplus.com.GPCamLib.CamWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class GPFileFragmentPresenter extends GPFileFragmentContract.Presenter {

    /**
     * Installed into DownloadStateManager by download(); calling it copies its flag into mDownload
     * and leaves edit mode.
     */
    public CancleDownload cancelDownload;
    public Context context;
    /**
     * Holds the very list passed to sortFile, not a copy, so entries removed after a delete reply
     * also disappear from the caller's list.
     */
    public ArrayList fileDomains;  //所有文件
    /**
     * Shared formatter; sortFile reapplies its pattern before each sort and uses it only for
     * formatting, while parsing uses a fresh instance.
     */
    public final SimpleDateFormat dateFormat = (SimpleDateFormat) DateFormat.getInstance();
    /**
     * FileDomain entries still to fetch: download() fills it and hands out the first, and each
     * finished transfer pops the next from the front.
     */
    public final ArrayList downloadQueue = new ArrayList();//下载队列
    /**
     * Once set true through cancelDownload, a finished transfer stops advancing the queue and
     * takes the completion path instead.
     */
    public boolean mDownload;
    /**
     * Rebuilt by each delete entry point; every delete reply consumes one entry from the front
     * until it is empty.
     */
    public ArrayList pendingDeleteFiles;

    /**
     * Output of sortFile: title rows and content rows in display order, cleared and refilled on
     * every sort.
     */
    public final ArrayList minuteFiles = new ArrayList();//以每30分钟为一组加一个标题
    /**
     * File of the command in flight; download and delete replies are applied to whatever this
     * points at when they arrive.
     */
    public FileDomain currentFile = null;//此时正要操作的文件
    /**
     * Bound to the main looper, so messages posted from the background delete tasks are handled on
     * the UI thread.
     */
    public final FileQueueHandler fileQueueHandler =
            new FileQueueHandler(this, Looper.getMainLooper());

    /**
     * Registered with CamWrapper in download() so camera command replies are routed to it.
     */
    public final CommandStatusHandler cmdHandler =
            new CommandStatusHandler(this);

    // Static access to the presenter's view for the helper classes of this package
    public static IBaseView getViewForDownload(GPFileFragmentPresenter presenter) {
        return presenter.mView;
    }

    /**
     * All four accessors return the same mView and differ only in name.
     */
    public static IBaseView getViewForSort(GPFileFragmentPresenter presenter) {
        return presenter.mView;
    }

    public static IBaseView getViewForDelete(GPFileFragmentPresenter presenter) {
        return presenter.mView;
    }

    public static IBaseView getViewForSortResult(GPFileFragmentPresenter presenter) {
        return presenter.mView;
    }

    /**
     * Resumes thumbnail loading on whichever of the two file activities hosts the view; any other
     * activity is left alone. Used after a cancelled delete dialog and after downloads finish.
     */
    public final void startThumbnails(){
        if (mView.getActivity() instanceof GPVideoFileActivity){
            ((GPVideoFileActivity)mView.getActivity()).startThumb();
        }else if (mView.getActivity() instanceof GPPhotoFileActivity){
            ((GPPhotoFileActivity)mView.getActivity()).startThumb();
        }
    }

    /**
     * Thumbnail loading is paused before anything else and is resumed here only if the dialog is
     * cancelled.
     */
    public void deleteFile() {
        if (mView.getActivity() instanceof GPVideoFileActivity){
            ((GPVideoFileActivity)mView.getActivity()).stopThumb();
        }else if (mView.getActivity() instanceof GPPhotoFileActivity){
            ((GPPhotoFileActivity)mView.getActivity()).stopThumb();
        }
        // With isTint true the user must confirm first; otherwise deletion starts at once. Both
        // paths collect the files off the main thread.
        if (isTint){
            new NoticeDialog(context)
                    .setTitle(context.getString(R.string.notice))
                    .setMessage(R.string.navi_confDel)
                    .setOnConfirmClickListener(context.getString(R.string.ok), ()->{
                        mView.showLoading(R.string.deleting);
                        AsyncTask.execute(this::deleteSelectedFiles);
                    })
                    .setOnCancelClickListener(context.getString(R.string.cancel), this::startThumbnails)
                    .show();
        }else {
            mView.showLoading(R.string.deleting);
            AsyncTask.execute(this::deleteSelectedFilesNow);
        }
    }

    /**
     * Static, so the choice applies to every presenter instance; it defaults to asking for
     * confirmation.
     */
    public static boolean isTint = true;

    /**
     * Flattens every selected row's files into pendingDeleteFiles, clears the global selection,
     * then posts message 3 to the main-thread handler. Title rows built by sortFile carry no
     * files, so they add nothing.
     */
    public final void deleteSelectedFiles() {
        pendingDeleteFiles = new ArrayList();

        for (final MinuteFile minuteFile : Constant.selectedMinuteFile) {
            pendingDeleteFiles.addAll(minuteFile.fileDomains);
        }

        Constant.selectedMinuteFile.clear();
        Message msg = fileQueueHandler.obtainMessage();
        msg.what = 3;
        fileQueueHandler.sendMessage(msg);
    }

    /**
     * Same collection as deleteSelectedFiles; only the entry path from deleteFile differs.
     */
    public final void deleteSelectedFilesNow() {
        pendingDeleteFiles = new ArrayList();
        for (final MinuteFile minuteFile : Constant.selectedMinuteFile) {
            pendingDeleteFiles.addAll(minuteFile.fileDomains);
        }
        Constant.selectedMinuteFile.clear();
        Message msg = fileQueueHandler.obtainMessage();
        msg.what = 3;
        fileQueueHandler.sendMessage(msg);
    }

    /**
     * Records the file as currentFile before sending, because the delete reply identifies no file
     * and is applied to currentFile. The command queue is cleared so this request is not held
     * behind older ones; the returned tag is only logged.
     */
    public final void deleteRecordFile(FileDomain fileDomain) {
        currentFile = fileDomain;
        Log.e("GPFileFragmentPresenter", "deleteRecordFile:" + fileDomain.toString());
        CamWrapper.getComWrapperInstance().GPCamClearCommandQueue();
        int tag = CamWrapper.getComWrapperInstance().GPCamSendDeleteFile(fileDomain.index);
        Log.e("TAG334", "deleteRecordFile:" + (tag > 0));
    }

    /**
     * Dispatches on CmdType: type 2 with mode 3 handles playback replies (CmdID 5 for raw-data
     * download, 8 for delete), other modes are only logged; type 3 handles a delete reply without
     * index shifting, then reads a two-byte error code.
     */
    public final void handleCommandStatus(Bundle commandStatus) {
        commandStatus.getInt("CmdIndex");
        int type = commandStatus.getInt("CmdType");
        int iMode = commandStatus.getInt("CmdMode");
        int cmdId = commandStatus.getInt("CmdID");
        commandStatus.getInt("DataSize");
        byte[] bData = commandStatus.getByteArray("Data");
        int iError;
        switch (type) {
            case 2:
                switch (iMode) {
                    case 0:
                        if (cmdId == 0) {
                            Log.e("GPFileFragmentPresenter", "_bSetModeDone = true");
                        }
                        return;
                    case 1:
                        Log.e("GPFileFragmentPresenter", "GPSOCK_MODE_Record ... ");
                        return;
                    case 2:
                        Log.e("GPFileFragmentPresenter", "GPSOCK_MODE_CapturePicture ... ");
                        return;
                    case 3:
                        Log.e("GPFileFragmentPresenter", "GPSOCK_MODE_Playback ... " + cmdId);
                        switch (cmdId) {
                            case 5:
                                // Both branches read bData[0] and bData[1], so shorter payloads
                                // are dropped.
                                if (bData == null || bData.length < 2) {
                                    return;
                                }
                                // A first byte of 1 is handled as a finished transfer carrying the
                                // local path; any other value is handled as a progress report.
                                if ((bData[0] & 255) == 1) {
                                    if (bData.length < 5) {
                                        return;
                                    }
                                    // Path length is little-endian in bytes 3 and 4, capped by the
                                    // bytes actually present after the 5-byte header. Example:
                                    // bytes 0x20, 0x01 give 32 + 256 = 288, but a 100-byte payload
                                    // caps it at 95.
                                    int iDataSize = Math.min((bData[3] & 255) + ((bData[4] & 0xFF) << 8),
                                            bData.length - 5);
                                    char[] resBuffer = new char[iDataSize];
                                    if (iDataSize > 0) {
                                        resBuffer[0] = '\0';
                                    }
                                    for (int i = 0; i < iDataSize; ++i) {
                                        resBuffer[i] = (char) (bData[i + 5] & 255);
                                    }
                                    // Each byte becomes one char from 0 to 255, so the path is
                                    // read byte for byte without any charset decoding.
                                    String strFilePath = String.valueOf(resBuffer);
                                    // Captured in a local because currentFile is reassigned to the
                                    // next queued file below, before the copy thread runs.
                                    FileDomain downloadedFile = currentFile;
                                    if (downloadedFile != null) {
                                        new Thread(() ->
                                                copyDownloadedFile(downloadedFile, strFilePath)
                                        ).start();
                                    }
                                    // Sends the next raw-data request only while files remain and
                                    // no cancel was signalled; an empty queue or a cancel takes
                                    // the completion path.
                                    if (!downloadQueue.isEmpty() && !mDownload) {
                                        Log.e("TAG333", "ParseGPCamStatus: 222");
                                        DownloadStateManager.getInstance().next();
                                        currentFile = (FileDomain) downloadQueue.remove(0);
                                        CamWrapper.getComWrapperInstance().GPCamClearCommandQueue();
                                        CamWrapper.getComWrapperInstance().GPCamSendGetFileRawdata(currentFile.index);
                                    } else {
                                        // Runs on the main thread: ends the download state,
                                        // resumes thumbnails paused by download(), and shows the
                                        // success toast.
                                        ArchTaskExecutor.getMainThreadExecutor().execute(() -> {
                                            Log.e("TAG333", "ParseGPCamStatus: 333");
                                            DownloadStateManager.getInstance().stopDownload();
                                            startThumbnails();
                                            mView
                                                    .showToast(R.string.download_cuccess);
                                        });
                                    }
                                    return;
                                } else {
                                    // Byte 1 is taken as the progress value, 0 to 255 after
                                    // masking, and passed to the UI on the main thread.
                                    float progress = bData[1] & 255;

                                    if (currentFile != null) {
                                        ArchTaskExecutor.getMainThreadExecutor()
                                                .execute(new DownloadProgressUpdater(this, progress));
                                    }
                                    return;
                                }
                            case 8:
                                // Drops the deleted entry and moves every later camera index down
                                // by one so the list stays contiguous. Example: deleting index 4
                                // from 0 to 6 turns 5 and 6 into 4 and 5.
                                if (currentFile != null) {
                                    fileDomains.remove(currentFile);
                                    for (FileDomain fileDomain : (ArrayList<FileDomain>) fileDomains) {
                                        if (fileDomain.index > currentFile.index) {
                                            fileDomain.index--;
                                        }
                                    }
                                }
                                Log.e("GPFileFragmentPresenter", "GPSOCK_Playback_CMD_DeleteFile:" + pendingDeleteFiles.size());
                                // Chains the deletes: each reply sends the next pending file, and
                                // only an empty queue posts DeleteSuccessTask.
                                if (pendingDeleteFiles.size() > 0) {
                                    deleteRecordFile((FileDomain) pendingDeleteFiles.remove(0));
                                } else {
                                    ArchTaskExecutor.getMainThreadExecutor().execute(new DeleteSuccessTask(this));
                                }
                                return;
                            default:
                                return;
                        }
                    case 4:
                        Log.e("GPFileFragmentPresenter", "GPSOCK_MODE_Menu ... ");
                        return;
                    case 255:
                        Log.e("GPFileFragmentPresenter", "GPSOCK_MODE_Vendor ... ");
                        return;
                    default:
                        return;
                }
            // This delete reply path ends in SortFilesTask instead of DeleteSuccessTask, and
            // execution then falls through to the error-code parsing below.
            case 3:
                if (iMode == 3 && cmdId == 8) {
                    if (currentFile != null) {
                        fileDomains.remove(currentFile);
                    }
                    if (pendingDeleteFiles.size() > 0) {
                        deleteRecordFile((FileDomain) pendingDeleteFiles.remove(0));
                    } else {
                        ArchTaskExecutor.getMainThreadExecutor().execute(new SortFilesTask(this));
                    }
                }

                if (bData == null || bData.length < 2) {
                    return;
                }
                // Error code is little-endian in the first two bytes. Example: 0xC0, 0xFF give 192
                // + 65280 = 65472, logged as lost connection; every code is only logged.
                iError = (bData[0] & 255) + ((bData[1] & 255) << 8);

                switch (iError) {
                    case 65472:
                        Log.e("GPFileFragmentPresenter", "Error_LostConnection ...");
                        return;
                    case 65473:
                        Log.e("GPFileFragmentPresenter", "Error_SocketClosed ... ");
                        return;

                    case 65535:
                        Log.e("GPFileFragmentPresenter", "Error_ServerIsBusy ... ");
                        return;
                    case 65534:
                        Log.e("GPFileFragmentPresenter", "Error_InvalidCommand ... ");
                        return;
                    case 65533:
                        Log.e("GPFileFragmentPresenter", "Error_RequestTimeOut ... ");
                        return;
                    case 65532:
                        Log.e("GPFileFragmentPresenter", "Error_ModeError ... ");
                        return;
                    case 65531:
                        Log.e("GPFileFragmentPresenter", "Error_NoStorage ... ");
                        return;

                    case 65530:
                        Log.e("GPFileFragmentPresenter", "Error_WriteFail ... ");
                        return;
                    case 65529:
                        Log.e("GPFileFragmentPresenter", "Error_GetFileListFail ... ");
                        return;
                    case 65523:
                        Log.e("GPFileFragmentPresenter", "Error_NoFile ...");
                        return;
                    case 65527:
                        Log.e("GPFileFragmentPresenter", "Error_FullStorage ... ");
                        return;
                    default:
                }
                return;
            default:
        }
    }

    /**
     * Runs on its own worker thread. Copies the file the camera library wrote at strFilePath to
     * fileDomain.fpath, deleting any existing target first, in 1 KB chunks, then asks the media
     * scanner to index it.
     */
    public final void copyDownloadedFile(FileDomain fileDomain, String strFilePath) {
        Log.e("下载完成", "copy:strFilePath  " + strFilePath + "  domain.fpath " + fileDomain.fpath);
        final String fileName = fileDomain.fpath;
        try {
            File file = new File(fileName);
            if (file.exists() && file.isFile()) {
                file.delete();
            }
            InputStream is = new FileInputStream(strFilePath);
            OutputStream os = new FileOutputStream(fileName);

            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }
            is.close();
            os.flush();
            os.close();
            FileUtils.scanFile(context, file, null);

        } catch (FileNotFoundException e) {
            Log.e("GPFileFragmentPresenter", String.valueOf(e.getMessage()));
        } catch (Exception e) {
            Log.e("GPFileFragmentPresenter", String.valueOf(e.getMessage()));
        }
        // File type 1 refreshes the album as video and type 2 as photo; any other type sends no
        // broadcast. setPackage keeps the broadcast inside this app.
        if (FileTypeUtil.getFileType(strFilePath) == 1) {
            Intent intent = IntentFactory.createBooleanIntent("com.calrorel.gkdnavi.fragment.square.AlbumFragment.fresh", "isVideo", true);
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }else if (FileTypeUtil.getFileType(strFilePath) == 2){
            Intent intent = IntentFactory.createBooleanIntent("com.calrorel.gkdnavi.fragment.square.AlbumFragment.fresh", "isVideo", false);
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
        // Posted to the main thread because this method runs on a worker thread.
        ArchTaskExecutor.getMainThreadExecutor().execute(() ->
                mView.updateItem(fileDomain)
        );
    }

    /**
     * Implemented by the lambda in download(); the flag it receives becomes mDownload.
     */
    public interface CancleDownload {
        void stopDowmload(boolean stopped);
    }


    /**
     * Stores the list, sorts it by timeCode descending so the newest file comes first, then builds
     * minuteFiles and hands them to the view.
     */
    @Override
    public void sortFile(ArrayList<FileDomain> fileDomains) {
        this.fileDomains = fileDomains;
        //按时间排序
        Collections.sort(fileDomains, (o1, o2) -> {
            if (o2.timeCode > o1.timeCode) {
                return 1;
            }
            if (o2.timeCode < o1.timeCode) {
                return -1;
            }
            return 0;
        });

        int i;
        dateFormat.applyPattern("yyyy-MM-dd HH:mm:ss");
        this.minuteFiles.clear();//清空30分钟组
        MinuteFile minuteFile = new MinuteFile();
        for (i = 0; i < fileDomains.size(); ++i) {//30分钟组
            FileDomain fileDomain = fileDomains.get(i);
            // Falls back to upTime when time is empty.
            String time = TextUtils.isEmpty(fileDomain.time) ? fileDomain.upTime : fileDomain.time;

            // Stays 0 if parsing fails, so that file is formatted as instant 0 in the device time
            // zone and grouped there.
            long time1 = 0L;

            try {
                SimpleDateFormat simpleDateFormat = (SimpleDateFormat) DateFormat.getInstance();
                simpleDateFormat.applyPattern("yyyy-MM-dd HH:mm:ss");
                time1 = simpleDateFormat.parse(time).getTime();
            } catch (Exception e) {
            }
//分组
            time = this.dateFormat.format(new Date(time1));
            // With the pattern yyyy-MM-dd HH:mm:ss, the first 16 characters give the minute key,
            // the first 13 the hour key, and characters 14 to 16 the minutes.
            String childTime = time.substring(0, 16);
            String parentTime = time.substring(0, 13);

            int subStr = 0;
            try {
                subStr = Integer.valueOf(time.substring(14, 16)).intValue();
            } catch (NumberFormatException e) {
            }

            String halfHourTime;
            // Minutes 0 to 30 fall in the :00 half-hour and 31 to 59 in the :30 half, since the
            // test is <= 30; unparsable minutes count as 0.
            if (subStr <= 30) {
                halfHourTime = PathUtil.join(parentTime, ":00");
            } else {
                halfHourTime = PathUtil.join(parentTime, ":30");
            }
//把所有的按照30分钟分组
            if (this.minuteFiles.isEmpty()) {
                //第一个时间为标题
                minuteFile.parentTime = halfHourTime;
                minuteFile.hourTime = parentTime;
                minuteFile.minuteTime = childTime;
                minuteFile.time = time;
                minuteFile.isTitle = true;
                this.minuteFiles.add(minuteFile);
                minuteFile = new MinuteFile();
                minuteFile.hourTime = parentTime;
                minuteFile.minuteTime = childTime;
                minuteFile.parentTime = halfHourTime;
                minuteFile.time = time;
                //内容列表加入数据
                minuteFile.fileDomains.add(fileDomains.get(i));
                this.minuteFiles.add(minuteFile);
            } else {
                // Compared with the last row added; a file in the same minute still gets its own
                // content row and is never merged.
                if (childTime.equals(((MinuteFile) ArrayListUtils.getFromEnd(this.minuteFiles, 1)).minuteTime)) {
//如果分钟相同
                    minuteFile = new MinuteFile();
                    minuteFile.parentTime = halfHourTime;
                    minuteFile.hourTime = parentTime;
                    minuteFile.minuteTime = childTime;
                    minuteFile.time = time;
                    //内容列表加入数据
                    minuteFile.fileDomains.add(fileDomains.get(i));
                    this.minuteFiles.add(minuteFile);
                } else {
                    // A title row is inserted only when the half-hour key differs from the
                    // previous row's. Example: files at HH:45, HH:40 and HH:20 give title :30, row
                    // 45, row 40, title :00, row 20.
                    if (halfHourTime.equals(((MinuteFile) ArrayListUtils.getFromEnd(this.minuteFiles, 1)).parentTime)) {//如果在同一个30分钟组
                        minuteFile = new MinuteFile();
                        minuteFile.parentTime = halfHourTime;
                        minuteFile.hourTime = parentTime;
                        minuteFile.minuteTime = childTime;
                        minuteFile.time = time;
                        minuteFile.fileDomains.add(fileDomains.get(i));
                        this.minuteFiles.add(minuteFile);//内容列表加入数据
                    } else {
                        minuteFile = new MinuteFile();
                        minuteFile.parentTime = halfHourTime;
                        minuteFile.isTitle = true;
                        minuteFile.hourTime = parentTime;
                        minuteFile.minuteTime = childTime;
                        minuteFile.time = time;
                        this.minuteFiles.add(minuteFile);
                        minuteFile = new MinuteFile();
                        minuteFile.parentTime = halfHourTime;
                        minuteFile.hourTime = parentTime;
                        minuteFile.minuteTime = childTime;
                        minuteFile.time = time;
                        minuteFile.fileDomains.add(fileDomains.get(i));
                        this.minuteFiles.add(minuteFile);
                    }
                }
            }
        }

        // The view receives the same minuteFiles instance that the next sort clears and refills.
        this.mView.sortFileEnd(this.minuteFiles);
    }

    /**
     * Queues the files of checked, non-title rows not marked downloaded whose local fpath does not
     * exist yet; edit mode is left whatever the result.
     */
    @Override
    public void download() {
        downloadQueue.clear();
        for (final MinuteFile minuteFile : Constant.selectedMinuteFile) {
            if (!minuteFile.isTitle && minuteFile.isChecked && !minuteFile.isDownload) {
                for (final FileDomain fileDomain : minuteFile.fileDomains) {
                    File file = new File(fileDomain.fpath);

                    if (!file.exists()) {
                        downloadQueue.add(fileDomain);
                    }
                }
            }
        }
        mView.setEditMode(false);
        // Nothing to fetch: the file-exists toast appears only when rows were selected, and no
        // command is sent.
        if (downloadQueue.isEmpty()) {
            if (!Constant.selectedMinuteFile.isEmpty()) {
                ToastUtil.showShortToast(context, context.getString(R.string.file_exist));
            }
            return;
        }
        // The cancel flag is reset and the callback installed before the state manager starts, so
        // a cancel during this run takes effect on the next finished transfer.
        mDownload = false;
        cancelDownload =
                mDownload -> {
                    this.mDownload = mDownload;
                    mView.setEditMode(false);
                };
        DownloadStateManager.getInstance().setCancleDownload(cancelDownload);
        DownloadStateManager.getInstance().startDownload(downloadQueue.size());
        if (mView.getActivity() instanceof GPVideoFileActivity){
            ((GPVideoFileActivity)mView.getActivity()).stopThumb();
        }else if (mView.getActivity() instanceof GPPhotoFileActivity){
            ((GPPhotoFileActivity)mView.getActivity()).stopThumb();
        }
        // Thumbnails are already paused and replies now go to cmdHandler; only the first file is
        // requested here, and each later one is sent from the download-finished reply.
        CamWrapper.getComWrapperInstance().SetViewHandler(cmdHandler, 2);
        currentFile = (FileDomain) downloadQueue.remove(0);
        CamWrapper.getComWrapperInstance().GPCamClearCommandQueue();//清除指令队列
        CamWrapper.getComWrapperInstance().GPCamSendGetFileRawdata(currentFile.index);//开始下载

    }

    /**
     * super.attachView must run first because context is read from the view it sets.
     */
    @Override
    public void attachView(GPFileFragmentContract.View view) {
        super.attachView(view);
        context = mView.getAttachedContext();
    }
}
