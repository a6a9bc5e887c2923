/*
 * Presenter for the camera's video file screen. initFile shows loading and posts START to handler,
 * which runs the mode-change, fetch and empty-list steps. goBack switches to mode 1 and exits
 * through RecordStopCallback and GsensorCheckedListener. A failed fetch calls showFailedDialog,
 * which sets fileListState to 8 and offers a retry through requestFileList. Callback classes in
 * the package reach the view through the static getters, each of which returns mView.
 */
package com.calrorel.camera.novatek.filemanager.remote;

import android.app.Activity;
import android.os.Message;

import com.calrorel.camera.novatek.util.CameraUtils;
import com.calrorel.gkdnavi.utils.MinuteFileDownloadManager;
import com.calrorel.gkdnavi.widget.dialog.NoticeDialog;
import com.example.ipcamera.application.BsdzApplication;
import com.ivew.IBaseView;
import com.garsavex.resource.R;

import java.util.ArrayList;

public class NovatekVideoFilePresenter extends NovatekVideoFileContract.Presenter {

    /**
     * Value 0; MainHandler's first case matches this constant to begin the mode change.
     */
    protected static final int START = 0;

    public Activity activity;
    /**
     * Holds only entries whose isPicture is false, rebuilt by each VideoFileListListener success
     * and passed to respGetFileList as this same list object.
     */
    public final ArrayList files = new ArrayList<>();
    /**
     * Built in the field initializer with this presenter, so it is ready before initFile posts
     * START.
     */
    public final MainHandler handler = new MainHandler(this);

    /**
     * Starts at -1; showFailedDialog sets it to 8, the only value for which requestFileList
     * fetches.
     */
    public int fileListState = -1;

    // 供同包回调类访问 mView
    public static IBaseView getExitView(NovatekVideoFilePresenter presenter) {
        // Returns mView unchanged; every getter below does the same and they differ only in name,
        // each used by a different callback step.
        return presenter.mView;
    }

    public static IBaseView getToastView(NovatekVideoFilePresenter presenter) {
        return presenter.mView;
    }

    public static IBaseView getQuitView(NovatekVideoFilePresenter presenter) {
        return presenter.mView;
    }

    public static IBaseView getNoFileLoadingView(NovatekVideoFilePresenter presenter) {
        return presenter.mView;
    }

    public static IBaseView getLoadingView(NovatekVideoFilePresenter presenter) {
        return presenter.mView;
    }

    public static IBaseView getListView(NovatekVideoFilePresenter presenter) {
        return presenter.mView;
    }

    public static IBaseView getFailureView(NovatekVideoFilePresenter presenter) {
        return presenter.mView;
    }

    public static IBaseView getRefreshView(NovatekVideoFilePresenter presenter) {
        return presenter.mView;
    }

    public static IBaseView getErrorLoadingView(NovatekVideoFilePresenter presenter) {
        return presenter.mView;
    }

    public static IBaseView getListLoadingView(NovatekVideoFilePresenter presenter) {
        return presenter.mView;
    }

    public static IBaseView getReportView(NovatekVideoFilePresenter presenter) {
        return presenter.mView;
    }

    public static IBaseView getNoticeView(NovatekVideoFilePresenter presenter) {
        return presenter.mView;
    }

    @Override
    public void attachView(NovatekVideoFileContract.View view) {
        super.attachView(view);
        // The returned context is not stored; only the activity is kept, for strings, dialogs and
        // finish().
        mView.getAttachedContext();
        // activity must be set before initFile, which calls activity.getString.
        activity = mView.getAttachedActivity();
    }

    @Override
    public void detachView() {
        // Returns early when already detached, skipping the download shutdown and
        // super.detachView.
        if (isDetached)
            return;
        // Downloads are disabled, cancelled and their observers removed before super.detachView
        // runs.
        BsdzApplication.getInstance().setAllowDownloads(false);
        MinuteFileDownloadManager.getInstance().cancle();
        MinuteFileDownloadManager.getInstance().removeAllObserver();

        super.detachView();
    }

    @Override
    public void initFile() {
        // The message is sent at once; the START step runs when handler processes it.
        mView.showLoading(activity.getString(R.string.getting_filelist));
        Message message = handler.obtainMessage();
        message.what = START;
        handler.sendMessage(message);
    }

    @Override
    public void goBack() {
        mView.showLoading();
        // Mode 1 is requested; success continues in RecordStopCallback, and failure hides loading
        // and exits.
        CameraUtils.changeMode(1, new RecordStopCallback(this));
    }

    public final void requestFileList() {
        // Fetches again only in state 8, set by showFailedDialog; in any other state the call does
        // nothing.
        if (fileListState != 8)
            return;
        CameraUtils.getFileList(new VideoFileListListener(this));
    }

    public final void showFailedDialog() {
        // Loading is hidden before the activity check, so it is hidden even when no dialog can be
        // shown.
        mView.hideLoading();

        // 标记获取失败，允许重试
        fileListState = 8;
        // No dialog without a live activity; by this point loading is hidden and fileListState is
        // already 8.
        if (activity == null || activity.isFinishing())
            return;

        String message = activity.getString(R.string.failed_get_filelist);
        // Confirm calls requestFileList, which fetches because the state is 8; cancel finishes the
        // activity.
        new NoticeDialog(activity)
                .setTitle(activity.getString(R.string.notice))
                .setMessage(message)
                .setOnConfirmClickListener(activity.getString(R.string.ok), this::requestFileList)
                .setOnCancelClickListener(activity.getString(R.string.cancel), () -> activity.finish())
                .show();
    }

}
