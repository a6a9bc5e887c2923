package com.calrorel.camera.yizhi.filemanager;

import android.os.Looper;

import com.calrorel.DownloadStateManager;
import com.calrorel.camera.yizhi.api.ApiMethods;
import com.calrorel.camera.yizhi.data.YizhiRepository;
import com.calrorel.camera.yizhi.result.SetResult;
import com.calrorel.gkdnavi.utils.MinuteFileDownloadManager;
import com.calrorel.gkdnavi.utils.executor.ArchTaskExecutor;
import com.calrorel.gkdnavi.widget.dialog.NoticeDialog;
import com.example.ipcamera.domain.FileDomain;
import com.garsavex.resource.R;
import com.ivew.IBaseView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Presenter of one Yizhi file page. The page type picks the camera folder (8 loop videos, 16
 * emergency videos, 32 photos). Videos are loaded page by page (32 files, the next page when the
 * list is scrolled to its end), photos in one go; every load adds to the list shown, newest first
 * and grouped by hour: a title row ("yyyy-MM-dd HH:00") before the files of each hour.
 * Selected files are downloaded through MinuteFileDownloadManager or deleted one by one on the
 * camera (/app/deletefile).
 */
public class YizhiFilePresenter extends YizhiFileContract.Presenter {

    /**
     * Page ranges are inclusive: 0 to 31, then 32 to 63, and so on.
     */
    private static final int PAGE_SIZE = 32;

    /**
     * Background work reaches mView only through posts to this handler.
     */
    public final YizhiFileHandler handler = new YizhiFileHandler(this, Looper.getMainLooper());
    /** The first load of the page has been asked for. */
    public boolean isLoaded;
    /** Files received so far, the start of the next page. */
    public int loadedCount;
    /** The files being deleted (message 3 of the handler). */
    public List<FileDomain> selectedFiles;

    private final List<FileDomain> files = new ArrayList<>();

    public static IBaseView getAttachedView(YizhiFilePresenter presenter) {
        return presenter.mView;
    }

    public static IBaseView getListView(YizhiFilePresenter presenter) {
        return presenter.mView;
    }

    public static IBaseView getLoadingView(YizhiFilePresenter presenter) {
        return presenter.mView;
    }

    public static IBaseView getContentView(YizhiFilePresenter presenter) {
        return presenter.mView;
    }

    /**
     * Any type other than 16 or 32, 8 included, reads the loop folder.
     */
    private static String folder(int type) {
        switch (type) {
            case 16:
                return "emr";
            case 32:
                return "photo";
            default:
                return "loop";
        }
    }

    @Override
    public void loadFile(int type) {
        // Repeated end-of-list calls while a page is in flight, or after the last page, do
        // nothing.
        if (isLoading || isLoadFinish) {
            return;
        }
        isLoading = true;
        mView.showLoading(R.string.getting_filelist);
        // Photos are requested without a range, so the whole folder comes in one reply.
        if (type == 32) {
            YizhiRepository.getInstance().getFileTypeList(folder(type), new YizhiFileLoadCallback(this));
        } else {
            // The end index is inclusive, which is why 1 is subtracted.
            YizhiRepository.getInstance().getFileTypeList(folder(type), loadedCount, loadedCount + PAGE_SIZE - 1,
                    new YizhiFileMoreLoadCallback(this));
        }
    }

    /** Adds the received files to the list and shows it (called off the main thread). */
    @Override
    public void sortFile(List<FileDomain> list) {
        List<FileDomain> sorted = new ArrayList<>();
        // Locked because load callbacks and the delete thread both call this.
        synchronized (files) {
            files.addAll(list);
            // Newest first. Long.compare avoids the overflow a subtraction could give.
            Collections.sort(files, (a, b) -> Long.compare(b.timeCode, a.timeCode));
            String hour = null;
            for (FileDomain file : files) {
                // The key is the first 13 characters plus ":00". Short or null times share the key
                // "", which gets one title row with empty text.
                String key = file.time != null && file.time.length() >= 13 ? file.time.substring(0, 13) + ":00" : "";
                // A title is added only when the key changes. One title per hour therefore holds
                // only while timeCode order keeps each hour's files together.
                if (!key.equals(hour)) {
                    hour = key;
                    FileDomain title = new FileDomain();
                    title.isTitle = true;
                    title.title = key;
                    sorted.add(title);
                }
                // Reset on every pass, since the same objects go through every sort.
                file.title = key;
                file.isTitle = false;
                sorted.add(file);
            }
        }
        // isLoading is cleared even when the view is detached, so a later attach can load again.
        handler.post(() -> {
            isLoading = false;
            if (isDetached) {
                return;
            }
            mView.hideLoading();
            mView.sortFileEnd(sorted);
        });
    }

    @Override
    public void download(List<FileDomain> list) {
        int count = 0;
        for (FileDomain domain : list) {
            // Only files the download manager accepted are counted.
            if (MinuteFileDownloadManager.getInstance().download(domain)) {
                count++;
            }
        }
        mView.setEditMode(false);
        DownloadStateManager.getInstance().startDownload(count);
    }

    /** Asks before deleting; the files are deleted on the camera by deleteInBackground (handler message 3). */
    @Override
    public void deleteFile(List<FileDomain> list) {
        // No delete while any download is running.
        if (MinuteFileDownloadManager.isDownloading) {
            mView.showToast(R.string.please_stop_download);
            return;
        }
        new NoticeDialog(mView.getAttachedContext())
                .setTitle(mView.getAttachedContext().getString(R.string.notice))
                .setMessage(R.string.navi_confDel)
                .setOnCancelClickListener(mView.getAttachedContext().getString(R.string.cancel), null)
                .setOnConfirmClickListener(mView.getAttachedContext().getString(R.string.confirm), () -> {
                    // A copy, so later changes to the caller's list don't change what is deleted.
                    selectedFiles = new ArrayList<>(list);
                    mView.showLoading(R.string.deleting);
                    handler.sendEmptyMessage(3);
                })
                .show();
    }

    /** Deletes the files one after the other; each one the camera removed leaves the list. */
    public void deleteInBackground(List<FileDomain> list) {
        ArchTaskExecutor.getIOThreadExecutor().execute(() -> {
            // One request per file, in order, on a single I/O thread.
            for (FileDomain domain : list) {
                SetResult result = ApiMethods.getInstance().deleteFile(domain.fpath);
                // A null or nonzero result leaves the file in the list, and no per-file report is
                // made.
                if (result != null && result.result == 0) {
                    synchronized (files) {
                        files.remove(domain);
                    }
                    handler.post(() -> {
                        if (!isDetached) {
                            mView.deleteFileFinish(domain);
                        }
                    });
                }
            }
            sortFile(new ArrayList<>());  // the list as the camera has it now, in one update
            // Posted after sortFile's own post, so the loading dialog closes only after the new
            // list is shown.
            handler.post(() -> {
                // Cleared even when the view is detached.
                selectedFiles = null;
                if (!isDetached) {
                    mView.hideLoading();
                }
            });
        });
    }
}
