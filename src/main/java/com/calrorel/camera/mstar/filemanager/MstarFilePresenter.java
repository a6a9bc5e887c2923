/*
 * Lists the files stored on the camera and lets the user delete or download them. loadFile fetches
 * one page from the front directory and one from the rear directory over HTTP, parses the XML
 * replies and merges them into files. sortFile then orders the merged list and builds
 * groupedFiles, a flat list of half-hour title rows and one item row per file, and hands it to the
 * view. Deletion collects the selected files on a worker thread, then wakes deleteHandler on the
 * main thread, which leads into deleteNextFile. download queues the checked rows.
 */
package com.calrorel.camera.mstar.filemanager;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.calrorel.DownloadStateManager;
import com.calrorel.camera.PathUtil;
import com.calrorel.camera.lingtong.filemanager.ArrayListUtils;
import com.calrorel.camera.mstar.CameraCommand;
import com.calrorel.camera.mstar.MstarCamera;
import com.calrorel.gkd.httputils.OkhttpProvider;
import com.calrorel.gkdnavi.utils.LogUtils;
import com.calrorel.gkdnavi.utils.MinuteFileDownloadManager;
import com.calrorel.gkdnavi.utils.VoiceManager;
import com.calrorel.gkdnavi.utils.executor.ArchTaskExecutor;
import com.calrorel.gkdnavi.widget.dialog.NoticeDialog;
import com.example.ipcamera.domain.FileDomain;
import com.example.ipcamera.domain.MinuteFile;
import com.ivew.IBaseView;
import com.garsavex.resource.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.videolan.vlc.util.DomParseUtils;

import timber.log.Timber;

public class MstarFilePresenter extends MstarFileContract.Presenter {
    /**
     * Folder name sent as the property= value of each listing query; init sets it from the mode.
     */
    public String propertyFilter;
    public ArrayList<FileDomain> files = new ArrayList<>();
    /**
     * Rebuilt by collectPendingDeletes from the current selection before each delete run.
     */
    public ArrayList<FileDomain> pendingDeleteFiles;
    /**
     * 按时间分组后的文件列表（含标题项）
     */
    public final ArrayList<MinuteFile> groupedFiles = new ArrayList<>();
    /**
     * Front and rear results collect here across loadPage calls, and files is rebuilt from both
     * lists.
     */
    public final ArrayList<FileDomain> frontFiles = new ArrayList<>();
    public final ArrayList<FileDomain> backFiles = new ArrayList<>();
    public final String[] folderNames = {"DCIM", "Normal", "Photo", "Event", "Parking"};
    /**
     * Count of entries already received for each side, sent as from= so the next request continues
     * after them.
     */
    public int frontOffset, backOffset;
    public Context context;
    /**
     * Static, so the lazily created parser is shared by every instance and is not rebuilt per
     * file.
     */
    public static SimpleDateFormat dateParser;
    public SimpleDateFormat dateFormatter;
    /**
     * Bound to the main looper, so the message posted from the delete worker thread is handled on
     * the UI thread.
     */
    public final FileDeleteHandler deleteHandler = new FileDeleteHandler(this, Looper.getMainLooper());
    public final DomParseUtils xmlParser = new DomParseUtils();

    // 供同包内的辅助类访问 mView
    public static IBaseView viewOf(MstarFilePresenter presenter) {
        return presenter.mView;
    }

    public static IBaseView attachedViewOf(MstarFilePresenter presenter) {
        return presenter.mView;
    }

    @Override
    public void attachView(MstarFileContract.View view) {
        super.attachView(view);
        this.context = mView.getAttachedContext();
    }

    @Override
    public void init(int mode) {
        // Mode 8 selects DCIM, 16 selects Event and 32 selects Photo; any other mode leaves
        // propertyFilter unchanged.
        if (mode == 8) {
            propertyFilter = folderNames[0];
        } else if (mode == 16) {
            propertyFilter = folderNames[3];
        } else if (mode == 32) {
            propertyFilter = folderNames[2];
        }
    }

    @Override
    public void deleteFile() {
        // While a download runs, the user only gets a toast and no confirmation dialog is shown.
        if (MinuteFileDownloadManager.isDownloading) {
            mView.showToast(R.string.please_stop_download);
            return;
        }
        new NoticeDialog(context)
                .setMessage(R.string.navi_confDel)
                .setTitle(context.getString(R.string.notice))
                .setOnCancelClickListener(context.getString(R.string.cancel), null)
                .setOnConfirmClickListener(context.getString(R.string.confirm), () -> {
                            mView.showLoading(R.string.deleting);
                            // The selection is gathered off the UI thread, and the handler message
                            // brings control back to the main thread.
                            new Thread(this::collectPendingDeletes).start();
                        }
                )
                .show();
    }

    @Override
    public void download() {
        int downloadNum = 0;
        // Title rows are skipped, and only files the download manager accepts are counted; that
        // count goes to DownloadStateManager.
        for (MinuteFile minuteFile : VoiceManager.selectedMinuteFile) {
            if (minuteFile.isTitle) {
                continue;
            }
            if (minuteFile.isChecked) {
                if (MinuteFileDownloadManager.getInstance().download(minuteFile)) {
                    downloadNum++;
                }
            }
        }
        mView.setEditMode(false);
        DownloadStateManager.getInstance().startDownload(downloadNum);
    }

    /**
     * 加载文件
     */
    @Override
    public void loadFile() {
        // Stays true until the main-thread callback at the end of the background job clears it.
        isLoading = true;
        mView.showLoading(R.string.getting_filelist);
        ArchTaskExecutor.getIOThreadExecutor().execute(() -> {
            // Front and rear pages are fetched one after the other on the IO thread, with a 300 ms
            // pause before each.
            SystemClock.sleep(300);
            loadPage(0);
            SystemClock.sleep(300);
            loadPage(1);
            // Front entries are added first and rear entries after them, and sortFile then
            // reorders the whole list.
            files.clear();
            files.addAll(frontFiles);
            files.addAll(backFiles);
            sortFile(files);
            ArchTaskExecutor.getMainThreadExecutor().execute(() -> {
                isLoading = false;
                mView.hideLoading();
            });
        });
    }

    /**
     * Returns the body stream of a successful reply, and the caller must close it. Returns null on
     * a non-success code, a missing body or an IOException.
     */
    public InputStream sendRequest(URL url) {
        Request request = new Request.Builder()
                .get()
                .url(url)
                .addHeader("Connection", "close")
                .build();
        Call call = OkhttpProvider.getCmdOkhttpClient(3, 8).newCall(request);
        Response response;
        try {
            response = call.execute();
            if (response.isSuccessful()) {
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    return responseBody.byteStream();
                } else {
                    LogUtils.e("MSTAR %s", url + " body is null:");
                }
            } else {
                LogUtils.e("MSTAR %s", url + " result: response code::" + response.code());
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 按名称倒序排序，并按分钟和半小时分组
     */
    @Override
    public void sortFile(ArrayList<FileDomain> files1) {
        // The argument becomes the presenter's list and is sorted in place, so callers passing
        // files see it reordered.
        this.files = files1;
        // Names are sorted descending. The grouping below compares each file only with the last
        // row added, so same-minute files must be adjacent after this sort.
        Collections.sort(files1, (t0, t1) -> t1.name.compareTo(t0.name));
        if (dateFormatter == null) {
            dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
        groupedFiles.clear();
        MinuteFile minuteFile = new MinuteFile();
        for (int i = 0; i < files1.size(); i++) {
            String dateString = files1.get(i).getTime();
            // If parsing fails, the time stays 0 and the file is grouped under the epoch instant
            // formatted in the local time zone.
            long timeMills = 0;
            try {
                if (dateParser == null) {
                    dateParser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                }
                Date date = dateParser.parse(dateString);
                timeMills = date.getTime();
            } catch (Exception ignored) {
            }
            String date = dateFormatter.format(new Date(timeMills));
            // In the yyyy-MM-dd HH:mm:ss form, the first 16 characters run up to the minutes and
            // the first 13 up to the hour.
            String minute = date.substring(0, 16);
            String hour = date.substring(0, 13);
            int minuteInt = 0;
            try {
                minuteInt = Integer.valueOf(date.substring(14, 16));
            } catch (NumberFormatException ignored) {
            }
            String halfHour;
            // Minutes 0–30 fall in the ":00" half-hour and 31–59 in ":30". For example, minute 30
            // goes to ":00" and minute 31 to ":30".
            if (minuteInt <= 30) {
                halfHour = PathUtil.join(hour, ":00");
            } else {
                halfHour = PathUtil.join(hour, ":30");
            }
            // The first file opens the list with a title row followed by its own item row.
            if (groupedFiles.isEmpty()) {
                minuteFile.parentTime = halfHour;
                minuteFile.hourTime = hour;
                minuteFile.minuteTime = minute;
                minuteFile.time = date;
                minuteFile.isTitle = true;
                groupedFiles.add(minuteFile);
                minuteFile = new MinuteFile();
                minuteFile.hourTime = hour;
                minuteFile.minuteTime = minute;
                minuteFile.parentTime = halfHour;
                minuteFile.time = date;
                minuteFile.fileDomains.add(files1.get(i));
                groupedFiles.add(minuteFile);
            } else if (minute.equals(((MinuteFile) ArrayListUtils.getFromEnd(groupedFiles, 1)).minuteTime)) {
                minuteFile = new MinuteFile();
                minuteFile.parentTime = halfHour;
                minuteFile.hourTime = hour;
                minuteFile.minuteTime = minute;
                minuteFile.time = date;
                minuteFile.fileDomains.add(files1.get(i));
                groupedFiles.add(minuteFile);
            } else if (halfHour.equals(((MinuteFile) ArrayListUtils.getFromEnd(groupedFiles, 1)).parentTime)) {
                minuteFile = new MinuteFile();
                minuteFile.parentTime = halfHour;
                minuteFile.hourTime = hour;
                minuteFile.minuteTime = minute;
                minuteFile.time = date;
                minuteFile.fileDomains.add(files1.get(i));
                groupedFiles.add(minuteFile);
            } else {
                MinuteFile m = new MinuteFile();
                m.parentTime = halfHour;
                m.isTitle = true;
                m.hourTime = hour;
                m.minuteTime = minute;
                m.time = date;
                groupedFiles.add(m);
                minuteFile = new MinuteFile();
                minuteFile.parentTime = halfHour;
                minuteFile.hourTime = hour;
                minuteFile.minuteTime = minute;
                minuteFile.time = date;
                minuteFile.fileDomains.add(files1.get(i));
                groupedFiles.add(minuteFile);
            }
        }
        // sortFile runs on the IO thread from loadFile and on the UI thread after deletion, so the
        // view update is always posted to the main thread.
        ArchTaskExecutor.getMainThreadExecutor().execute(() -> mView.sortFileEnd(groupedFiles));
    }

    public final void collectPendingDeletes() {
        // All files of every selected row are flattened into one list, and the selection is
        // cleared before the handler is signalled with what = 3.
        pendingDeleteFiles = new ArrayList<>();
        for (MinuteFile item : VoiceManager.selectedMinuteFile) {
            for (FileDomain fileDomain : item.fileDomains) {
                pendingDeleteFiles.add(fileDomain);
            }
        }
        VoiceManager.selectedMinuteFile.clear();
        Message m = deleteHandler.obtainMessage();
        m.what = 3;
        deleteHandler.sendMessage(m);
    }

    public final void deleteNextFile(final ArrayList<FileDomain> fileDomainList) {
        if (!fileDomainList.isEmpty()) {
            // The file at the end of the list is deleted first, and the same list is passed to the
            // response listener along with the request.
            String cmd = CameraCommand.commandSetdeletesinglefileUrl(((FileDomain) ArrayListUtils.getFromEnd(fileDomainList, 1)).fpath);
            CameraCommand.asynSendRequest(cmd, new FileDeleteResponseListener(this, fileDomainList));
        } else {
            // With nothing left to delete, loading is hidden, files is regrouped, and the view is
            // told deletion is done.
            mView.hideLoading();
            sortFile(files);
            mView.deleteFinish();
        }
    }

    public final void loadPage(int front) {
        // 0 selects the front directory and its offset; any other value selects the rear
        // directory.
        int from = front == 0 ? this.frontOffset : backOffset;
        String cmd;
        String property = "property=" + propertyFilter;
        String format = "format=" + MstarFileVideoPresenter.Format.all.name();
        String offset = "from=" + from;
        if (front == 0) {
            cmd = "action=dir";
        } else {
            cmd = "action=reardir";
        }
        String cmdLine = "count=32";
        // For example, the first front DCIM request is
        // "action=dir&property=DCIM&format=all&count=32&from=0&backward=1".
        final String queryString = cmd + "&" + property + "&" + format + "&" + cmdLine + "&" + offset + "&backward=" + 1;
        InputStream stream = null;
        List<FileDomain> domains = null;
        try {
            // The camera address is resolved once and cached in the static field for later
            // requests.
            if (MstarCamera.CAM_IP == null) {
                MstarCamera.CAM_IP = CameraCommand.getCameraIp();
            }
            URL url = new URL("http://" + MstarCamera.CAM_IP + "/cgi-bin/Config.cgi?" + queryString);
            stream = sendRequest(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed request marks that side as finished.
        if (stream == null) {
            Timber.tag("FileList").e("请求失败：%s", queryString);
            if (front == 0) {
                isLoadFrontFinish = true;
            } else {
                isLoadBackFinish = true;
            }
            return;
        }
        try {
            domains = xmlParser.parseMstarFileXml(stream);
            if (domains != null && !domains.isEmpty()) {
                if (front == 0) {
                    // The offset grows by the number of entries received, for example 0, then 32,
                    // then 64 after two full pages.
                    this.frontOffset += domains.size();
                    frontFiles.addAll(domains);
                } else {
                    this.backOffset += domains.size();
                    backFiles.addAll(domains);
                }
            }
        } catch (Exception e) {
            Timber.tag("FileList").e(e);
        } finally {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
            // A side counts as finished on an empty or failed parse, or when a page holds fewer
            // than the 32 requested.
            if (domains == null || domains.isEmpty()) {
                if (front == 0) {
                    isLoadFrontFinish = true;
                } else {
                    isLoadBackFinish = true;
                }
            } else {
                if (front == 0 && domains.size() < 32) {
                    isLoadFrontFinish = true;
                }
                if (front == 1 && domains.size() < 32) {
                    isLoadBackFinish = true;
                }
            }
        }
    }

    // View accessors for the request callbacks of this package.
    public static MstarFileContract.View getFilePresenterView1(MstarFilePresenter presenter) {
        return presenter.mView;
    }

    public static MstarFileContract.View getFilePresenterView2(MstarFilePresenter presenter) {
        return presenter.mView;
    }
}
