/*
 * Turns a flat list of camera FileDomain records into MinuteFile rows for the fragment's grid,
 * with a title row opening each half-hour group, and runs download and delete for the rows chosen
 * in the shared VoiceManager.selectedMinuteFile set. sortFile drops duplicates by file name,
 * orders the rest by time, builds the rows and passes them to the view's sortFileEnd. Deletion
 * runs in steps: deleteFile asks for confirmation, deleteSelectedFiles gathers the selected files
 * on a background thread and signals the handler, and Delete removes each reported path until none
 * are pending, then sorts again.
 */
package com.jieli.running2.ui.activity;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.calrorel.DownloadStateManager;
import com.calrorel.camera.PathUtil;
import com.calrorel.camera.lingtong.filemanager.ArrayListUtils;
import com.calrorel.gkdnavi.utils.MinuteFileDownloadInfo;
import com.calrorel.gkdnavi.utils.MinuteFileDownloadManager;
import com.calrorel.gkdnavi.utils.SpUtils;
import com.calrorel.gkdnavi.utils.VoiceManager;
import com.calrorel.gkdnavi.widget.dialog.NoticeDialog;
import com.example.ipcamera.domain.FileDomain;
import com.example.ipcamera.domain.MinuteFile;
import com.ivew.IBaseView;
import com.garsavex.resource.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeSet;

public class JieliRemoteFilePresenter extends JieliRemoteFileContract.Presenter {
    /**
     * The deduplicated, time-ordered copy made by the latest sortFile, not the caller's list;
     * Delete and DeleteVideo remove records from it and sort it again.
     */
    public ArrayList fileList;
    public final SimpleDateFormat dateFormat = (SimpleDateFormat) DateFormat.getInstance();
    /**
     * Reused for every sort: it is cleared at the start of sortFile, and the same object is passed
     * to sortFileEnd each time.
     */
    public final ArrayList<MinuteFile> minuteFileList = new ArrayList<>();
    public final DeleteResultHandler handler = new DeleteResultHandler(this);
    public Context context;
    /**
     * Files chosen for deletion; a new list is made on each deleteSelectedFiles call, and Delete
     * empties it.
     */
    public ArrayList pendingDeleteFiles;

    public static IBaseView getAttachedView(JieliRemoteFilePresenter presenter) {
        return presenter.mView;
    }

    public static IBaseView getPresenterView(JieliRemoteFilePresenter presenter) {
        return presenter.mView;
    }

    @Override
    public void sortFile(ArrayList<FileDomain> cameraFiles) {

        Log.e("9999", "cameraFiles 1= " + cameraFiles.size());

        // The TreeSet keeps one record for each key the FileNameComparator treats as equal, so
        // files with matching names collapse to one before the time sort.
        TreeSet<FileDomain> sort = new TreeSet<FileDomain>(new FileNameComparator());
        sort.addAll(cameraFiles);
        ArrayList<FileDomain> fileDomains = new ArrayList<FileDomain>(sort);

        Log.e("9999", "cameraFiles 2=" + fileDomains.size());
        fileList = fileDomains;
        Collections.sort(fileDomains, new FileTimeComparator());
        dateFormat.applyPattern("yyyy-MM-dd HH:mm:ss");
        minuteFileList.clear();

        MinuteFile minuteFile = new MinuteFile();
        for (int index = 0; index < fileDomains.size(); index++) {
            FileDomain fileInfo = fileDomains.get(index);

            String fpath = fileInfo.fpath;
            long timestamp = 0; // ms
            // For names with FRONT_ or REAR_, the stamp lies between the end of that prefix and
            // the last dot, e.g. FRONT_ plus a yyyyMMdd_HHmmss stamp and an extension yields that
            // 15-character stamp; a parse failure sets timestamp to 0.
            if (fpath.contains("FRONT_") || fpath.contains("REAR_")) {
                int lastIndexOfFront = fpath.contains("FRONT_") ? fpath.lastIndexOf("FRONT_") + 6
                        : fpath.lastIndexOf("REAR_") + 5;
                int lastIndexOfStockLine = fpath.lastIndexOf(".");
                String dateString = fpath.substring(lastIndexOfFront, lastIndexOfStockLine);
                SimpleDateFormat simpleDateFormat = (SimpleDateFormat) DateFormat.getInstance();
                simpleDateFormat.applyPattern("yyyyMMdd_HHmmss");
                try {
                    Date date = simpleDateFormat.parse(dateString);
                    timestamp = date.getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                    timestamp = 0;
                }
            } else {
                try {
                    // Other names are read from just after the last character with code 92; any
                    // exception, including an index out of range on a short name, sets timestamp
                    // to 0.
                    int lastIndexOfStockLine = fpath.lastIndexOf(92);
                    SimpleDateFormat simpleDateFormat = (SimpleDateFormat) DateFormat.getInstance();
                    String substring;

                    // 型号 100 的文件名可能不带 yyyy_ 分隔符
                    if (SpUtils.getString(context, "camera_product_model", "").equals("100")
                            && !fpath.substring(lastIndexOfStockLine + 5, lastIndexOfStockLine + 6).equals("_")) {
                        // Offsets +1 to +16 take 15 characters, the length of yyyyMMdd_HHmmss.
                        int lastIndexOfPoint = lastIndexOfStockLine + 16;
                        substring = fpath.substring(lastIndexOfStockLine + 1, lastIndexOfPoint);
                        simpleDateFormat.applyPattern("yyyyMMdd_HHmmss");
                    } else {
                        // Offsets +1 to +17 take 16 characters, the length of yyyy_MMdd_HHmmss.
                        int lastIndexOfPoint = lastIndexOfStockLine + 17;
                        substring = fpath.substring(lastIndexOfStockLine + 1, lastIndexOfPoint);
                        simpleDateFormat.applyPattern("yyyy_MMdd_HHmmss");
                    }
                    Date date = simpleDateFormat.parse(substring);

                    timestamp = date.getTime();
                } catch (Exception e) {
                    timestamp = 0;
                }
            }


            dateFormat.format(new Date(timestamp));

            // Grouping uses the record's time string, not the file name; for a time written as
            // yyyy-MM-dd HH:mm:ss, characters 0–16 give the minute key, 0–13 the hour key and
            // 14–16 the minute number.
            String timeData = fileInfo.time;
            String currentMinute = timeData.substring(0, 16);
            String hourTime = timeData.substring(0, 13);

            int minute = 0;
            try {
                // A minute that is not a number is ignored and stays 0, which puts the file in the
                // :00 half.
                minute = Integer.valueOf(timeData.substring(14, 16));
            } catch (NumberFormatException e) {

            }
            String parentTime = "";


            // Minutes 0–30 fall into the hour's :00 half and 31–59 into its :30 half; e.g. minute
            // 30 gives the hour key plus ":00", and minute 45 gives the hour key plus ":30".
            if (minute <= 30) {
                parentTime = PathUtil.join(hourTime, ":00");
            } else {
                parentTime = PathUtil.join(hourTime, ":30");
            }


            // The first file opens the list with a title row followed by its own row; every file
            // gets its own row holding just that one FileDomain, and title rows hold none.
            if (minuteFileList.size() == 0) {
                minuteFile.parentTime = parentTime;
                minuteFile.hourTime = hourTime;
                minuteFile.minuteTime = currentMinute;
                minuteFile.time = timeData;
                minuteFile.isTitle = true;
                minuteFileList.add(minuteFile);
                minuteFile = new MinuteFile();
                minuteFile.hourTime = hourTime;
                minuteFile.minuteTime = currentMinute;
                minuteFile.parentTime = parentTime;
                minuteFile.time = timeData;
                minuteFile.fileDomains.add(fileDomains.get(index));
                minuteFileList.add(minuteFile);
            } else {
                // A file in the same minute or the same half-hour as the last row gets only its
                // own row; a new half-hour adds a title row first. Example: files at 10:05, 10:20
                // and 10:40 give title, row, row, title, row.
                if (currentMinute.equals(((MinuteFile) ArrayListUtils.getFromEnd(minuteFileList, 1)).minuteTime)) {
                    minuteFile = new MinuteFile();
                    minuteFile.parentTime = parentTime;
                    minuteFile.hourTime = hourTime;
                    minuteFile.minuteTime = currentMinute;
                    minuteFile.time = timeData;
                    minuteFile.fileDomains.add(fileDomains.get(index));
                    minuteFileList.add(minuteFile);
                } else if (parentTime.equals(((MinuteFile) ArrayListUtils.getFromEnd(minuteFileList, 1)).parentTime)) {
                    minuteFile = new MinuteFile();
                    minuteFile.parentTime = parentTime;
                    minuteFile.hourTime = hourTime;
                    minuteFile.minuteTime = currentMinute;
                    minuteFile.time = timeData;
                    minuteFile.fileDomains.add(fileDomains.get(index));
                    minuteFileList.add(minuteFile);
                } else {
                    MinuteFile file = new MinuteFile();
                    file.parentTime = parentTime;
                    file.isTitle = true;
                    file.hourTime = hourTime;
                    file.minuteTime = currentMinute;
                    file.time = timeData;
                    minuteFileList.add(file);
                    minuteFile = new MinuteFile();
                    minuteFile.parentTime = parentTime;
                    minuteFile.hourTime = hourTime;
                    minuteFile.minuteTime = currentMinute;
                    minuteFile.time = timeData;
                    minuteFile.fileDomains.add(fileDomains.get(index));
                    minuteFileList.add(minuteFile);
                }
            }

        }
        mView.sortFileEnd(minuteFileList);


    }

    @Override
    public void attachView(JieliRemoteFileContract.View view) {
        super.attachView(view);
        // The context is read once at attach; deleteFile's dialog and sortFile's model lookup both
        // use it.
        context = mView.getAttachedContext();
    }

    public void deleteFile() {
        // Deleting is refused with a toast while any download runs; on confirm the loading dialog
        // appears and the gathering work runs on a new thread.
        if (MinuteFileDownloadManager.isDownloading) {
            mView.showToast(R.string.please_stop_download);
        } else {
            new NoticeDialog(context).setMessage(R.string.navi_confDel)
                    .setTitle(context.getString(R.string.notice))
                    .setOnCancelClickListener(context.getString(R.string.cancel), null)
                    .setOnConfirmClickListener(context.getString(R.string.confirm), () -> {
                        mView.showLoading(context.getString(R.string.deleting));
                        new Thread(this::deleteSelectedFiles).start();
                    }).show();
        }
    }

    /**
     * 下载文件
     */
    @Override
    public void download() {
        int num = 0;
        Iterator it = VoiceManager.selectedMinuteFile.iterator();

        // The nested loops skip title rows and unchecked rows. When the selection is used up, edit
        // mode ends, and if at least one download was accepted the download state manager starts
        // with that count; e.g. three checked rows, one already in state 4 and two accepted, give
        // startDownload(2).
        while (true) {
            MinuteFile minuteFile;
            do {
                do {
                    if (!it.hasNext()) {
                        mView.setEditMode(false);
                        if (num == 0) {
                            return;
                        }

                        DownloadStateManager.getInstance().startDownload(num);
                        return;
                    }

                    minuteFile = (MinuteFile) it.next();
                } while (minuteFile.isTitle);
            } while (!minuteFile.isChecked);

            MinuteFileDownloadInfo downloadInfo = MinuteFileDownloadManager.getInstance().getMinuteFileDownloadInfo(minuteFile, 1);
            // A row already in state 4 is not downloaded again; if it is the only selection, edit
            // mode ends and the global downloading flag is cleared.
            if (downloadInfo.state == 4) {
                if (VoiceManager.selectedMinuteFile.size() == 1) {
                    mView.setEditMode(false);
                    MinuteFileDownloadManager.isDownloading = false;
                }
            } else if (MinuteFileDownloadManager.getInstance().download(minuteFile)) {
                ++num;
            }
        }
    }

    /**
     * Runs on the thread started in deleteFile. It collects every FileDomain of every selected
     * row, clears the shared selection, and then posts a message with what 3 to the handler.
     */
    public final void deleteSelectedFiles() {
        pendingDeleteFiles = new ArrayList();
        Iterator it2 = VoiceManager.selectedMinuteFile.iterator();

        while (it2.hasNext()) {
            MinuteFile voiceMinuteFile = (MinuteFile) it2.next();

            for (Iterator it1 = voiceMinuteFile.fileDomains.iterator(); it1.hasNext(); ) {
                FileDomain fileDomain = (FileDomain) it1.next();
                pendingDeleteFiles.add(fileDomain);
            }

        }

        VoiceManager.selectedMinuteFile.clear();
        Message message = handler.obtainMessage();
        message.what = 3;
        handler.sendMessage(message);
    }

    public void DeleteVideo(String delPath) {
        Log.e("9527", "delPath = " + delPath);

        FileDomain fileDomain = null;
        // Keeps the last record whose path ends with delPath. With no match fileList stays the
        // same, but the loading dialog is still hidden and the list is sorted again.
        for (Iterator it = fileList.iterator(); it.hasNext(); ) {
            final FileDomain wiFiFileVideo = (FileDomain) it.next();
            if (wiFiFileVideo.fpath.endsWith(delPath)) {

                fileDomain = wiFiFileVideo;
            }
        }
        if (fileDomain != null) {
            fileList.remove(fileDomain);

        }
        mView.hideLoading();
        sortFile(fileList);


    }

    public void Delete(String delPath) {
        Log.e("9527", "delPath = " + delPath);

        FileDomain fileDomain = null;
        // Matches only files pending deletion, and a match leaves both lists. Loading is hidden
        // and the list sorted again only after the last pending file goes, so N selected files
        // need N matching calls.
        for (Iterator it = pendingDeleteFiles.iterator(); it.hasNext(); ) {
            final FileDomain wiFiFileVideo = (FileDomain) it.next();
            if (wiFiFileVideo.fpath.endsWith(delPath)) {

                fileDomain = wiFiFileVideo;
            }
        }
        if (fileDomain != null) {
            fileList.remove(fileDomain);
            pendingDeleteFiles.remove(fileDomain);

        }

        if (pendingDeleteFiles.size() == 0) {
            mView.hideLoading();
            sortFile(fileList);
        }

    }

}
