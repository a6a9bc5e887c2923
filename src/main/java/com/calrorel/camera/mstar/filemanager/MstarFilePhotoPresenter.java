package com.calrorel.camera.mstar.filemanager;

import com.calrorel.camera.mstar.CameraCommand;
import com.calrorel.gkdnavi.utils.MinuteFileDownloadManager;
import com.example.ipcamera.application.BsdzApplication;

/**
 * The photo list screen: the camera enters playback mode first (PhotoFileRequestListener) and
 * leaves it when the screen closes (PhotoExitListener).
 */
public class MstarFilePhotoPresenter extends MstarFilePhotoContract.Presenter {

    /** the camera answered the enter-playback command once already */
    public boolean responded;

    @Override
    public void init() {
        BsdzApplication.getInstance().setAllowDownloads(true);
        mView.showLoading();
        CameraCommand.asynSendRequest(CameraCommand.commandEnterPlayback(), new PhotoFileRequestListener(this));
    }

    @Override
    public void exit() {
        mView.showLoading();
        CameraCommand.asynSendRequest(CameraCommand.commandExitPlayback(), new PhotoExitListener(this));
    }

    @Override
    public void detachView() {
        if (isDetached) {
            return;
        }
        BsdzApplication.getInstance().setAllowDownloads(false);
        MinuteFileDownloadManager.getInstance().cancle();
        MinuteFileDownloadManager.getInstance().removeAllObserver();
        super.detachView();
    }

    // View accessors for the request callbacks of this package.
    public static MstarFilePhotoContract.View getPhotoPresenterView1(MstarFilePhotoPresenter presenter) {
        return presenter.mView;
    }

    public static MstarFilePhotoContract.View getPhotoPresenterView2(MstarFilePhotoPresenter presenter) {
        return presenter.mView;
    }

    public static MstarFilePhotoContract.View getPhotoPresenterView3(MstarFilePhotoPresenter presenter) {
        return presenter.mView;
    }

    public static MstarFilePhotoContract.View getPhotoPresenterView4(MstarFilePhotoPresenter presenter) {
        return presenter.mView;
    }

    public static MstarFilePhotoContract.View getPhotoPresenterView5(MstarFilePhotoPresenter presenter) {
        return presenter.mView;
    }

    public static MstarFilePhotoContract.View getPhotoPresenterView6(MstarFilePhotoPresenter presenter) {
        return presenter.mView;
    }

    public static MstarFilePhotoContract.View getPhotoPresenterView7(MstarFilePhotoPresenter presenter) {
        return presenter.mView;
    }

    public static MstarFilePhotoContract.View getPhotoPresenterView8(MstarFilePhotoPresenter presenter) {
        return presenter.mView;
    }
}
