/*
 * Drives the file manager screen: it loads a file list for the current mode, groups files into
 * title and file rows, and deletes or downloads the user's selection. Camera modes (8, 16, 32,
 * 120) first check the recording status, stop recording if needed, and then continue through
 * handler messages and request callbacks. Local modes (2, 4, 128) load on worker threads. The
 * shared state is fileDomains, the flat list, and minuteFiles, the rows rebuilt from it after
 * deletions. attachView must run before any method that reads context or activity.
 */
package com.calrorel.camera.novatek.filemanager;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.calrorel.camera.lingtong.filemanager.ArrayListUtils;
import com.calrorel.camera.novatek.contacts.Contacts;
import com.calrorel.camera.novatek.util.CameraUtils;
import com.calrorel.gkdnavi.utils.MinuteFileDownloadManager;
import com.calrorel.gkdnavi.utils.VoiceManager;
import com.calrorel.gkdnavi.widget.dialog.NoticeDialog;
import com.example.ipcamera.domain.FileDomain;
import com.example.ipcamera.domain.MinuteFile;
import com.garsavex.resource.R;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Presenter for the Novatek file manager.
 */
public class NovatekFileManagerPresenter extends NovatekFileManagerContract.Presenter {

    /**
     * Both are cached by attachView from the view and stay null until it runs; most methods here
     * dereference them.
     */
    public Context context;
    public Activity activity;

    /**
     * The record status and stop listeners send this message code when the camera is not
     * recording.
     */
    protected static final int START = 0;
    /**
     * It is created with this presenter so its messages can call back into it; sendMessageWhat and
     * the delete thread's view updates all go through it.
     */
    public final PresenterHandler handler = new PresenterHandler(this);
    /**
     * Holds the code last passed to showError, which retryAction replays; at -1 retryAction falls
     * to its default and does nothing.
     */
    public int lastError = -1;
    /**
     * Set by loadFileList, and read by getFileList and deleteFile to choose between camera and
     * local handling.
     */
    public int listMode;
    public String dirPath = "";
    /**
     * A copy-on-write list lets the grouping loops iterate snapshots while delete callbacks and
     * the local delete thread remove entries.
     */
    public final CopyOnWriteArrayList<FileDomain> fileDomains = new CopyOnWriteArrayList<>();
    /**
     * Cleared and refilled in place by groupByMinute and groupByModifiedTime.
     */
    public ArrayList<MinuteFile> minuteFiles = new ArrayList<>();
    /**
     * Filled on the delete thread for camera modes, then picked up through the handler after
     * message 3.
     */
    public ArrayList<FileDomain> pendingDeleteList;
    public int pendingCount = 0;

    /**
     * Parses a time in the pattern yyyy/MM/dd HH:mm:ss into epoch milliseconds. Any failure
     * returns 0, for example a null string or one written with dashes, which does not match the
     * slashes.
     */
    public static long getAbsTime(String time) {
        try {
            // The cast assumes the default instance is a SimpleDateFormat; if it is not, the
            // ClassCastException is caught below and 0 is returned.
            SimpleDateFormat format = (SimpleDateFormat) DateFormat.getInstance();
            format.applyPattern("yyyy/MM/dd HH:mm:ss");
            return format.parse(time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void attachView(NovatekFileManagerContract.View view) {
        super.attachView(view);
        context = mView.getAttachedContext();
        activity = mView.getAttachedActivity();
    }

    /**
     * 重试上次失败的操作
     */
    public final void retryAction() {
        // Replays the step behind the last error: 6 queries recording status again, 7 and 9 retry
        // stopping recording, and 8 refetches the list; any other value does nothing.
        switch (lastError) {
            case 6:
                CameraUtils.getRecordStatus(new RecordStatusQueryListener(this));
                break;
            case 7:
                CameraUtils.toggleRecordStatus(false, new StopRecordingListener(this));
                break;
            case 8:
                getFileList();
                break;
            case 9:
                CameraUtils.toggleRecordStatus(false, new StopRecordingListener(this));
                break;
            default:
        }
    }

    /**
     * 显示文件管理操作结果
     *
     * @param error 错误码
     */
    public final void showError(final int error) {
        // The loading indicator is hidden and the code recorded before the activity check, so
        // retryAction can still use it when no dialog is shown.
        mView.hideLoading();
        lastError = error;
        String msg = "";
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Codes outside 6 to 9 keep the empty message but still show the dialog.
        switch (error) {
            case 6:
                msg = activity.getString(R.string.failed_get_recording_status);
                break;
            case 7:
                msg = activity.getString(R.string.failed_stop_recording);
                break;
            case 8:
                msg = activity.getString(R.string.failed_get_filelist);
                break;
            case 9:
                msg = activity.getString(R.string.failed_sdcard);
                break;
            default:
                break;
        }
        // Confirm retries through retryAction; cancel closes the activity.
        new NoticeDialog(activity)
                .setTitle(activity.getString(R.string.notice))
                .setMessage(msg)
                .setOnConfirmClickListener(activity.getString(R.string.confirm), this::retryAction)
                .setOnCancelClickListener(activity.getString(R.string.cancel), () -> activity.finish())
                .show();
    }

    /**
     * 获取文件列表
     */
    public void getFileList() {
        // Unlike loadFileList, camera modes here go straight to the list request without checking
        // or stopping recording. listMode and dirPath are reused from loadFileList. Any other mode
        // leaves the loading indicator shown with no load started.
        mView.showLoading(activity.getString(R.string.getting_filelist));
        // As in loadFileList, mode 128 reloads the directory the same way as mode 4.
        switch (listMode) {
            case 8:
            case 16:
            case 32:
            case 120:
                CameraUtils.getFileList(new FileListCallback(this));
                break;
            case 2:
                // Each call starts a fresh thread for the local load.
                new Thread(new PictureFileListLoader(this, dirPath)).start();
                break;
            case 4:
            case 128:
                new Thread(new FileListLoader(this, dirPath)).start();
                break;
        }
    }

    /**
     * 加载某个目录下的文件
     *
     * @param listMode 文件模式
     * @param dirPath  要加载的目录的路径
     */
    public final void loadFileList(int listMode, final String dirPath) {
        // Both are stored so a retry through getFileList and a later deleteFile act on the same
        // mode and directory.
        this.listMode = listMode;
        this.dirPath = dirPath;
        mView.showLoading(activity.getString(R.string.getting_filelist));
        switch (listMode) {
            case 8:
            case 16:
            case 32:
            case 120:
                // Camera modes check recording first: RecordStatusCheckListener either stops it or
                // sends START. dirPath is not used for these modes.
                CameraUtils.getRecordStatus(new RecordStatusCheckListener(this));
                break;
            case 2:
                new Thread(new PictureFileListLoader(this, dirPath)).start();
                break;
            case 4:
            case 128:
                new Thread(new FileListLoader(this, dirPath)).start();
                break;
            default:
        }
    }

    /**
     * 逐个删除文件
     *
     * @param delList 删除文件列表
     */
    public final void deleteNextFile(final ArrayList<FileDomain> delList) {
        // Works from the end of delList, one file per request: each response listener removes the
        // tail and calls back here until the list is empty. An error response ends the chain
        // without reaching the empty branch.
        if (delList.size() > 0) {
            // Entries with attr 0x21 are dropped from the work list without a request and stay in
            // fileDomains; the recursion goes as deep as the run of such entries at the tail.
            if (((FileDomain) ArrayListUtils.getFromEnd(delList, 1)).attr == 0x21) {// 跳过属性为 0x21 的文件
                delList.remove(delList.size() - 1);
                deleteNextFile(delList);
                return;
            }
            CameraUtils.sendCmd(Contacts.URL_DELETE_ONE_FILE + ((FileDomain) ArrayListUtils.getFromEnd(delList, 1)).fpath,
                    new DeleteFileResponseListener(this, delList));
        } else {
            // Reached once every file is handled: rows are regrouped from what remains in
            // fileDomains, message 1 is sent and the view gets a success result.
            mView.hideLoading();
            minuteFiles = groupByMinute(fileDomains);
            sendMessageWhat(1);
            mView.deleteResult(true);
        }
    }


    /**
     * 将同一分钟内的文件分为一组
     *
     * @param fileDomainList 文件列表
     * @return 分组后的列表
     */
    public final ArrayList<MinuteFile> groupByMinute(CopyOnWriteArrayList<FileDomain> fileDomainList) {

        //设置图片类型
        for (FileDomain fileDomain : fileDomainList) {
            // A video extension, matched without regard to case, marks a file as not a picture;
            // other files keep whatever isPicture they had.
            String fpath = fileDomain.getFpath().toLowerCase();
            if (fpath.endsWith(".mov") || fpath.endsWith(".mp4") || fpath.endsWith(".avi") || fpath.endsWith(".ts")) {
                fileDomain.isPicture = false;
            }
        }

        //对文件列表按照时间进行排序(降序)
        FileTimeComparator fileTimeComparator = new FileTimeComparator();
        // The list is sorted newest first by timeCode, but the rows below are labeled from the
        // time or upTime strings.
        Collections.sort(fileDomainList, fileTimeComparator);

        //对结果进行分组
        long fileTimeMills;
        String fileDateTime;
        String minuteString;
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String hourString;
        MinuteFile group = new MinuteFile();
        // Because minuteFiles is cleared here, an empty input returns an empty list and the first
        // group object is never used.
        minuteFiles.clear();
        for (int i = 0; i < fileDomainList.size(); i++) {
            // Falls back to upTime when time is empty; if neither parses, getAbsTime gives 0 and
            // the row is labeled with the epoch in the local time zone.
            fileTimeMills = getAbsTime(TextUtils.isEmpty(fileDomainList.get(i).time)
                    ? fileDomainList.get(i).upTime : fileDomainList.get(i).time);
            fileDateTime = sdf.format(new Date(fileTimeMills));
            // From yyyy-MM-dd HH:mm:ss, the first 16 characters give the minute key (yyyy-MM-dd
            // HH:mm) and the first 13 the hour key (yyyy-MM-dd HH).
            minuteString = fileDateTime.substring(0, 16);
            hourString = fileDateTime.substring(0, 13);
            // The first file adds a title row and then its own file row; after that the last entry
            // is always a file row, so the checks below compare with the previous file.
            if (minuteFiles.size() == 0) {  // 第一组
                //添加组标题
                group.hourTime = hourString;
                group.minuteTime = minuteString;
                group.time = fileDateTime;
                group.isTitle = true;
                minuteFiles.add(group);

                //添加第一条到组
                group = new MinuteFile();
                group.hourTime = hourString;
                group.minuteTime = minuteString;
                group.time = fileDateTime;
                group.fileDomains.add(fileDomainList.get(i));
                minuteFiles.add(group);
            } else {
                // Same minute and same hour both add a one-file row, so each file gets its own row
                // and a title row appears only when the hour changes. For example, on one day
                // 10:05:30, 10:05:10 and 09:59:00 give title 10, row, row, title 09, row: five
                // entries.
                if (minuteString.equals(((MinuteFile) ArrayListUtils.getFromEnd(minuteFiles, 1)).minuteTime)) {  // 当前分钟与最近的相同
                    group = new MinuteFile();
                    group.hourTime = hourString;
                    group.minuteTime = minuteString;
                    group.time = fileDateTime;
                    group.fileDomains.add(fileDomainList.get(i));
                    minuteFiles.add(group);
                } else {
                    if (hourString.equals(((MinuteFile) ArrayListUtils.getFromEnd(minuteFiles, 1)).hourTime)) {  // 当前小时与最近的相同
                        group = new MinuteFile();
                        group.hourTime = hourString;
                        group.minuteTime = minuteString;
                        group.time = fileDateTime;
                        group.fileDomains.add(fileDomainList.get(i));
                        minuteFiles.add(group);
                    } else {  // 当前小时与最近的不相同，先添加新的组标题
                        group = new MinuteFile();
                        group.isTitle = true;
                        group.hourTime = hourString;
                        group.minuteTime = minuteString;
                        group.time = fileDateTime;
                        minuteFiles.add(group);

                        group = new MinuteFile();
                        group.hourTime = hourString;
                        group.minuteTime = minuteString;
                        group.time = fileDateTime;
                        group.fileDomains.add(fileDomainList.get(i));
                        minuteFiles.add(group);
                    }
                }
            }
        }

        // Returns the minuteFiles field itself.
        return minuteFiles;
    }

    /**
     * Delete the checked files.
     */
    public final void deleteFile() {
        // Modes 8 and 16 refuse to delete while a download is running and send message 14 instead
        // of asking.
        if ((listMode == 8 || listMode == 16) && MinuteFileDownloadManager.isDownloading) {
            sendMessageWhat(14);
            return;
        }

        NoticeDialog noticeDialog = new NoticeDialog(context);
        noticeDialog.setTitle(context.getString(R.string.notice))
                .setMessage(R.string.navi_confDel)
                .setOnConfirmClickListener(context.getString(R.string.ok), () -> {
                    mView.showLoading(activity.getString(R.string.deleting));
                    // The work runs on a new thread, and view calls from it are posted through
                    // handler.
                    Thread thread = new Thread(() -> {
                        // Camera modes only collect the files here; the delete requests start
                        // later, so the deleteResult(true) below is posted before any file leaves
                        // the camera.
                        if (listMode == 8 || listMode == 16 || listMode == 32 || listMode == 120) {
                            // 收集待删除的文件，交给 Handler 处理
                            pendingDeleteList = new ArrayList<>();
                            // Flattens every selected row into one list; title rows built by the
                            // grouping methods hold no files and add nothing.
                            for (Iterator<MinuteFile> iterator = VoiceManager.selectedMinuteFile.iterator(); iterator.hasNext(); ) {
                                MinuteFile minuteFile = iterator.next();
                                Iterator<FileDomain> iterator1 = minuteFile.fileDomains.iterator();
                                while (iterator1.hasNext()) {
                                    FileDomain fileDomain = iterator1.next();
                                    pendingDeleteList.add(fileDomain);
                                }
                            }

                            // The selection is cleared before message 3, leaving pendingDeleteList
                            // as the only record of what to delete.
                            VoiceManager.selectedMinuteFile.clear();

                            sendMessageWhat(3);
                        } else {  //本地
                            ContentResolver contentResolver = mView.getAttachedContext().getContentResolver();
                            String whereClause;
                            String resultTip = activity.getString(R.string.deleted_success);
                            outer:
                            for (Iterator<MinuteFile> minuteFileIterator = VoiceManager.selectedMinuteFile.iterator(); minuteFileIterator.hasNext(); ) {
                                MinuteFile minuteFile = minuteFileIterator.next();
                                for (Iterator<FileDomain> fileDomainIterator = minuteFile.fileDomains.iterator(); fileDomainIterator.hasNext(); ) {
                                    FileDomain fileDomain = fileDomainIterator.next();
                                    File file = new File(fileDomain.fpath);
                                    // Paths that are not existing regular files are skipped
                                    // without changing the tip or fileDomains.
                                    if (file.isFile() && file.exists()) {
                                        boolean result = file.delete();
                                        if (result) {// 从本地媒体库中删除
                                            whereClause = "_data=?";
                                            // The media store row is deleted by path from the
                                            // image or video table, chosen by isPicture, and the
                                            // entry leaves fileDomains.
                                            contentResolver.delete(fileDomain.isPicture ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                                    whereClause, new String[]{fileDomain.fpath});
                                            fileDomains.remove(fileDomain);
                                        } else {
                                            resultTip = activity.getString(R.string.deleted_failure);
                                            break outer;
                                        }
                                    }
                                }
                            }
                            // The copy is needed because a lambda can only capture an effectively
                            // final variable.
                            String finalResultTip = resultTip;
                            handler.post(() -> mView.showToast(finalResultTip));
                            VoiceManager.selectedMinuteFile.clear();
                            // Rows are rebuilt by modification time from the remaining files
                            // before message 1 is sent.
                            groupByModifiedTime(fileDomains);
                            sendMessageWhat(1);
                        }
                        // Posted for both branches, and whether or not a local delete failed.
                        handler.post(() -> mView.deleteResult(true));
                    });
                    thread.start();
                })
                .setOnCancelClickListener(context.getString(R.string.cancel), null)
                .show();
    }

    /**
     * Builds rows like groupByMinute, but keyed by each file's last-modified time on disk, with a
     * title row per day instead of per hour. It is synchronized so two calls on this presenter
     * cannot interleave their rebuilds of minuteFiles.
     */
    public final synchronized void groupByModifiedTime(CopyOnWriteArrayList<FileDomain> fileDomains) {
        minuteFiles.clear();
        // Null or empty input leaves minuteFiles empty.
        if (fileDomains == null || fileDomains.size() <= 0) {
            return;
        }

        //对文件列表按照修改时间进行排序
        ModifiedTimeComparator comparator = new ModifiedTimeComparator();
        Collections.sort(fileDomains, comparator);

        long fileTimeMills;
        String fileDateTime;
        String dateString;
        String timeString;
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        MinuteFile group = new MinuteFile();
        for (int i = 0; i < fileDomains.size(); i++) {
            File file = new File(fileDomains.get(i).fpath);
            // lastModified returns 0 for a missing file, so such a file is labeled with the epoch.
            fileTimeMills = file.lastModified();
            fileDateTime = sdf.format(new Date(fileTimeMills));
            // The minute key is the first 16 characters; the day key, kept in hourTime, is the
            // first 10 (yyyy-MM-dd).
            timeString = fileDateTime.substring(0, 16);
            dateString = fileDateTime.substring(0, 10);
            if (minuteFiles.size() == 0) { // 第一组
                //添加组标题
                group.hourTime = dateString;
                group.minuteTime = timeString;
                // Title rows here store the minute key as time. Only file rows that open a day get
                // the full time with seconds; the rest get the minute key.
                group.time = timeString;
                group.isTitle = true;
                minuteFiles.add(group);

                //添加第一条到组
                group = new MinuteFile();
                group.hourTime = dateString;
                group.minuteTime = timeString;
                group.time = fileDateTime;
                group.fileDomains.add(fileDomains.get(i));
                minuteFiles.add(group);
            } else {
                if (timeString.equals(((MinuteFile) ArrayListUtils.getFromEnd(minuteFiles, 1)).minuteTime)) {
                    // 当前分钟与最近的相同
                    group = new MinuteFile();
                    group.hourTime = dateString;
                    group.minuteTime = timeString;
                    group.time = timeString;
                    group.fileDomains.add(fileDomains.get(i));
                    minuteFiles.add(group);
                } else {
                    // A title row is added only when the day differs from the previous file's; a
                    // file at 23:59 followed by one at 00:01 of another day gives title, row,
                    // title, row.
                    if (dateString.equals(((MinuteFile) ArrayListUtils.getFromEnd(minuteFiles, 1)).hourTime)) {  // 当前日期与最近的相同
                        group = new MinuteFile();
                        group.hourTime = dateString;
                        group.minuteTime = timeString;
                        group.time = timeString;
                        group.fileDomains.add(fileDomains.get(i));
                        minuteFiles.add(group);
                    } else {  // 当前日期与最近的不相同，先添加新的组标题
                        group = new MinuteFile();
                        group.hourTime = dateString;
                        group.minuteTime = timeString;
                        group.time = timeString;
                        group.isTitle = true;
                        minuteFiles.add(group);

                        group = new MinuteFile();
                        group.hourTime = dateString;
                        group.minuteTime = timeString;
                        group.time = fileDateTime;
                        group.fileDomains.add(fileDomains.get(i));
                        minuteFiles.add(group);
                    }
                }
            }
        }

    }

    /**
     * Download the checked files.
     */
    @Override
    public void download() {
        // Title rows are skipped and only checked rows are queued with the download manager; the
        // selection is left as is when edit mode is turned off.
        for (MinuteFile minuteFile : VoiceManager.selectedMinuteFile) {
            if (minuteFile.isTitle) {
                continue;
            }
            if (minuteFile.isChecked) {
                MinuteFileDownloadManager.getInstance().download(minuteFile);
            }
        }
        mView.setEditMode(false);
    }

    public final void sendMessageWhat(int what) {
        // obtainMessage takes a pooled Message bound to handler, so worker threads can call this
        // and the message is handled on the handler's looper.
        Message message = handler.obtainMessage();
        message.what = what;
        handler.sendMessage(message);
    }

    // View accessors for the request callbacks of this package.
    public static NovatekFileManagerContract.View getViewCopy2(NovatekFileManagerPresenter presenter) {
        // Every getViewCopy accessor returns the same mView.
        return presenter.mView;
    }

    public static NovatekFileManagerContract.View getViewCopy3(NovatekFileManagerPresenter presenter) {
        return presenter.mView;
    }

    public static NovatekFileManagerContract.View getViewCopy4(NovatekFileManagerPresenter presenter) {
        return presenter.mView;
    }

    public static NovatekFileManagerContract.View getViewCopy5(NovatekFileManagerPresenter presenter) {
        return presenter.mView;
    }

    public static NovatekFileManagerContract.View getViewCopy6(NovatekFileManagerPresenter presenter) {
        return presenter.mView;
    }

    public static NovatekFileManagerContract.View getViewCopy7(NovatekFileManagerPresenter presenter) {
        return presenter.mView;
    }

    public static NovatekFileManagerContract.View getViewCopy9(NovatekFileManagerPresenter presenter) {
        return presenter.mView;
    }

    public static NovatekFileManagerContract.View getViewCopy10(NovatekFileManagerPresenter presenter) {
        return presenter.mView;
    }

    public static NovatekFileManagerContract.View getViewCopy14(NovatekFileManagerPresenter presenter) {
        return presenter.mView;
    }

    public static NovatekFileManagerContract.View getViewCopy15(NovatekFileManagerPresenter presenter) {
        return presenter.mView;
    }

    public static NovatekFileManagerContract.View getViewCopy16(NovatekFileManagerPresenter presenter) {
        return presenter.mView;
    }
}
