package com.jieli.running2.ui.activity;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calrorel.gkdnavi.utils.FileUtils;
import com.calrorel.gkdnavi.utils.MinuteFileDownloadManager;
import com.example.ipcamera.application.BsdzApplication;
import com.example.ipcamera.domain.FileDomain;
import com.garsavex.resource.R;
import com.ivew.IBaseView;
import com.jieli.running2.bean.FileInfo;
import com.jieli.running2.util.AppUtils;
import com.jieli.running2.util.ClientManager;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Loads a file list of the Jieli dashcam for a file screen: initFile asks the screen (after 300 ms,
 * through the handler) to fetch the device's media lists, and getFileList turns what was fetched
 * into the screen's files of the wanted kind (32 pictures, otherwise videos).
 */
public class JieliFilePresenter extends JieliFileContract.Presenter {

    /**
     * createHandler runs during construction, before a subclass's own fields are set, so an
     * override must not rely on them.
     */
    public final Handler handler = createHandler();
    public int fileType;

    protected Handler createHandler() {
        // Bound to the main looper, so the messages sent below are handled on the UI thread.
        return new FileListHandler(this, Looper.getMainLooper());
    }

    /**
     * Static accessors for the helper classes outside this class; all four return the same view.
     */
    public static IBaseView getHandlerView(JieliFilePresenter presenter) {
        return presenter.mView;
    }

    public static IBaseView getActivityView(JieliFilePresenter presenter) {
        return presenter.mView;
    }

    public static IBaseView getListenerView(JieliFilePresenter presenter) {
        return presenter.mView;
    }

    public static IBaseView getFileView(JieliFilePresenter presenter) {
        return presenter.mView;
    }

    /** A list cannot be reloaded while files are being downloaded from it. */
    @Override
    public void initFile(int type) {
        fileType = type;
        if (MinuteFileDownloadManager.isDownloading) {
            // Message 14 goes out instead of a reload, and no loading dialog is shown on this
            // path.
            handler.sendEmptyMessage(14);
            return;
        }
        mView.showLoading(R.string.getting_filelist);
        // The loading dialog shown above stays up until getFileList hides it.
        handler.sendEmptyMessage(0);
    }

    /** Hands the files of this screen's kind to the view; none at all gives the "no file" hint. */
    public void getFileList(List<FileInfo> infos) {
        // After detachView the view may be gone, so a list that arrives late is dropped.
        if (isDetached) {
            return;
        }
        boolean pictures = fileType == 32;
        List<FileDomain> files = new ArrayList<>();
        for (FileInfo info : infos) {
            // Only type 2 counts as a picture: a picture screen keeps type 2, and any other screen
            // keeps every other type.
            boolean picture = info.getType() == 2;
            if (picture == pictures) {
                files.add(toFileDomain(info));
            }
        }
        mView.hideLoading();
        if (files.isEmpty()) {
            // Message 2 only adds the hint; respGetFileList below still receives the empty list.
            handler.sendEmptyMessage(2);
        }
        mView.respGetFileList(files);
    }

    private static FileDomain toFileDomain(FileInfo info) {
        BsdzApplication application = BsdzApplication.getApplication();
        FileDomain domain = new FileDomain();
        domain.fpath = info.getPath();
        domain.name = info.getName();
        domain.size = info.getSize();
        domain.duration = info.getDuration();
        domain.isPicture = info.getType() == 2;
        domain.timeCode = createdAt(info);
        // The phone's time zone applies; a timeCode of 0 (no time found) shows the epoch in that
        // zone.
        domain.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(domain.timeCode));
        // The download URL is built from the connected client's address on port 8080.
        domain.setDownloadPath(AppUtils.formatUrl(ClientManager.getClient().getAddress(), 8080, info.getPath()));
        domain.setThumbnailUrl(AppUtils.splicingFilePath(application.getAppName(), application.getUUID(),
                AppUtils.getMediaDirectory(info.getCameraType()), ".thumbnail") + File.separator + AppUtils.getVideoThumbName(info));
        domain.isDownloaded = FileUtils.isDownloaded(domain);
        return domain;
    }

    /** The creation time; a list without one falls back to the time in the name (FRONT_yyyyMMdd_HHmmss). */
    private static long createdAt(FileInfo info) {
        try {
            if (!TextUtils.isEmpty(info.getCreateTime())) {
                // The whole create-time text must follow yyyyMMddHHmmss; a failure here skips the
                // name fallback, since the catch covers both tries.
                Date date = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).parse(info.getCreateTime());
                if (date != null) {
                    return date.getTime();
                }
            }
            String name = info.getName();
            // For FRONT_<date>_<time>.MP4 the text between the first '_' and the last '.' is
            // <date>_<time>. A name without '_', or without a '.' after it, is skipped.
            int underscore = name == null ? -1 : name.indexOf('_');
            int dot = name == null ? -1 : name.lastIndexOf('.');
            if (underscore >= 0 && dot > underscore) {
                Date date = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).parse(name.substring(underscore + 1, dot));
                if (date != null) {
                    return date.getTime();
                }
            }
        } catch (ParseException ignored) {
        }
        // Neither source could be parsed.
        return 0;
    }
}
