/*
 * Controls playback mode for the video file screen. Each camera API call runs on the IO executor,
 * and the view is updated afterwards on the main executor. Leaving the screen turns off downloads
 * and clears the download manager.
 */
package com.calrorel.camera.yizhi.filemanager;

import android.os.SystemClock;

import com.calrorel.camera.yizhi.api.ApiMethods;
import com.calrorel.gkdnavi.utils.MinuteFileDownloadManager;
import com.calrorel.gkdnavi.utils.executor.ArchTaskExecutor;
import com.example.ipcamera.application.BsdzApplication;

public class YizhiVideoFilePresenter extends YizhiFileManagerContract.Presenter {

    @Override
    public void init() {
        // The view's enterPlayBackMode runs only after the API call returns, because the
        // main-thread task is queued from inside the IO task.
        ArchTaskExecutor.getIOThreadExecutor().execute(() -> {
            //进入播放模式
            ApiMethods.getInstance().enterPlayBackMode();
            ArchTaskExecutor.getMainThreadExecutor().execute(() -> {
                mView.enterPlayBackMode();
            });

        });
    }

    @Override
    public void attachView(YizhiFileManagerContract.View view) {
        super.attachView(view);
    }

    @Override
    public void detachView() {
        // Repeat detaches return early, so download cleanup and the superclass detach run at most
        // once.
        if (isDetached) {
            return;
        }
        // Downloads are disallowed and the download manager is cancelled and cleared of observers
        // before the superclass detaches the view.
        BsdzApplication.getInstance().setAllowDownloads(false);
        MinuteFileDownloadManager.getInstance().cancle();
        MinuteFileDownloadManager.getInstance().removeAllObserver();

        super.detachView();
    }


    @Override
    public void goBack() {
        mView.showLoading();
        ArchTaskExecutor.getIOThreadExecutor().execute(() -> {
            //退出播放模式
            ApiMethods.getInstance().exitPlayBackMode();
            // The IO thread waits 500 ms after exiting playback mode before the view hides loading
            // and exits.
            SystemClock.sleep(500);
            ArchTaskExecutor.getMainThreadExecutor().execute(() -> {
                mView.hideLoading();
                mView.exit();
            });
        });
    }
}
