/*
 * Presenter for the remote file list. initFile stores the file type, shows loading and posts START
 * to a main-looper handler, SoundRecordingCheckListener, which carries the flow on. goBack asks
 * the camera for mode 1 through FileModeChangeListener. A failed fetch sets state 8 and shows a
 * dialog whose confirm fetches again and whose cancel finishes the activity. attachView must run
 * before initFile or showFailedDialog, because both use the activity captured there.
 */
package com.calrorel.camera.novatek.filemanager.remote;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;

import com.calrorel.camera.novatek.util.CameraUtils;
import com.calrorel.gkdnavi.utils.MinuteFileDownloadManager;
import com.calrorel.gkdnavi.widget.dialog.NoticeDialog;
import com.example.ipcamera.application.BsdzApplication;
import com.ivew.IBaseView;
import com.garsavex.resource.R;

import java.util.ArrayList;

public class NovatekFilePresenter extends NovatekFileContract.Presenter {

    /**
     * The what value that initFile posts to start loading.
     */
    protected static final int START = 0;

    public Activity activity;

    /**
     * Bound to the main looper, so its messages are handled on the UI thread no matter which
     * thread posts them.
     */
    public final SoundRecordingCheckListener handler = new SoundRecordingCheckListener(this, Looper.getMainLooper());
    public int fileType;
    /**
     * Stays -1 until a fetch fails. showFailedDialog sets it to 8, and retryFileList requires that
     * value.
     */
    public int state = -1;
    public final ArrayList files = new ArrayList<>();

    // 供其他类访问 mView
    public static IBaseView getSuccessLoadingView(NovatekFilePresenter presenter) {
        return presenter.mView;
    }

    public static IBaseView getSuccessExitView(NovatekFilePresenter presenter) {
        return presenter.mView;
    }

    public static IBaseView getFailureLoadingView(NovatekFilePresenter presenter) {
        return presenter.mView;
    }

    public static IBaseView getFailureExitView(NovatekFilePresenter presenter) {
        return presenter.mView;
    }

    public static IBaseView getFileListLoadingView(NovatekFilePresenter presenter) {
        return presenter.mView;
    }

    public static IBaseView getFileListView(NovatekFilePresenter presenter) {
        return presenter.mView;
    }

    public static IBaseView getFileListErrorLoadingView(NovatekFilePresenter presenter) {
        return presenter.mView;
    }

    public static IBaseView getNoFileLoadingView(NovatekFilePresenter presenter) {
        return presenter.mView;
    }

    public static IBaseView getNoFileToastView(NovatekFilePresenter presenter) {
        return presenter.mView;
    }

    public static IBaseView getStopDownloadView(NovatekFilePresenter presenter) {
        return presenter.mView;
    }

    public static IBaseView getResponseLoadingView(NovatekFilePresenter presenter) {
        return presenter.mView;
    }

    public static IBaseView getResponseExitView(NovatekFilePresenter presenter) {
        return presenter.mView;
    }

    public static IBaseView getErrorLoadingView(NovatekFilePresenter presenter) {
        return presenter.mView;
    }

    public static IBaseView getErrorExitView(NovatekFilePresenter presenter) {
        return presenter.mView;
    }

    @Override
    public void detachView() {
        // The guard makes repeated detach calls a no-op, so downloads are cancelled and observers
        // removed only once.
        if (isDetached) return;
        // Downloads are switched off, and the download manager is cancelled and cleared of
        // observers, before the base class detaches.
        BsdzApplication.getInstance().setAllowDownloads(false);
        MinuteFileDownloadManager.getInstance().cancle();
        MinuteFileDownloadManager.getInstance().removeAllObserver();
        super.detachView();
    }

    // 点击返回按钮
    @Override
    public void goBack() {
        // Loading is shown while the camera switches to mode 1; the result goes to
        // FileModeChangeListener.
        mView.showLoading();
        CameraUtils.changeMode(1
                , new FileModeChangeListener(this));
    }

    @Override
    public void initFile(int fileType) {
        this.fileType = fileType;
        // activity comes from attachView, which must already have run.
        mView.showLoading(activity.getString(R.string.getting_filelist));
        // The work is posted as START instead of running here, so it happens on the main looper
        // after this call returns.
        Message message = handler.obtainMessage();
        message.what = START;
        handler.sendMessage(message);
    }

    @Override
    public void attachView(NovatekFileContract.View novatekFileV) {
        super.attachView(novatekFileV);
        mView.getAttachedContext();
        activity = mView.getAttachedActivity();
    }

    public final void showFailedDialog() {
        mView.hideLoading();
        // state is set before the activity check, so retryFileList still accepts a retry even when
        // no dialog can be shown.
        state = 8;
        // A missing or finishing activity cannot host the dialog, so only the state change
        // remains.
        if (null == activity || activity.isFinishing()) {
            return;
        }
        String message = activity.getString(R.string.failed_get_filelist);
        new NoticeDialog(activity)
                .setTitle(activity.getString(R.string.notice))
                .setMessage(message)
                .setOnConfirmClickListener(activity.getString(R.string.ok), this::retryFileList)
                .setOnCancelClickListener(activity.getString(R.string.cancel), () -> activity.finish())
                .show();
    }

    // 获取失败后 (state == 8) 重新获取文件列表
    public final void retryFileList() {
        // Any other state, including the initial -1, makes this a no-op.
        if (state != 8) {
            return;
        }
        // The reply to the new request goes to a GridSpanSizeLookup built on this presenter. state
        // is left at 8 here.
        CameraUtils.getFileList(new GridSpanSizeLookup(this));
    }
}
