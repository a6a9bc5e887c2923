/*
 * Drives the file-video screen through the camera's playback mode. init shows loading and sends
 * the enter-playback command, whose reply goes to enterPlaybackCallback. exit sends the
 * exit-playback command, handled by a VideoExitListener. detachView disables downloads, cancels
 * them and removes their observers before detaching. The static accessors return mView to the
 * callback classes in this package.
 */
package com.calrorel.camera.mstar.filemanager;

import com.calrorel.camera.mstar.CameraCommand;
import com.calrorel.gkdnavi.utils.MinuteFileDownloadManager;
import com.example.ipcamera.application.BsdzApplication;
import com.ivew.IBaseView;

public class MstarFileVideoPresenter extends MstarFileVideoContract.Presenter {
    /**
     * One callback instance is created per presenter and used for every enter-playback request it
     * sends.
     */
    public final EnterPlaybackCallback enterPlaybackCallback = new EnterPlaybackCallback(this);

    // 供同包内的回调类访问 mView
    public static IBaseView viewOf(MstarFileVideoPresenter presenter) {
        return presenter.mView;
    }

    public static IBaseView attachedViewOf(MstarFileVideoPresenter presenter) {
        return presenter.mView;
    }

    public static IBaseView currentViewOf(MstarFileVideoPresenter presenter) {
        return presenter.mView;
    }

    public static IBaseView boundViewOf(MstarFileVideoPresenter presenter) {
        return presenter.mView;
    }

    public static IBaseView getViewOf(MstarFileVideoPresenter presenter) {
        return presenter.mView;
    }

    public static IBaseView presenterViewOf(MstarFileVideoPresenter presenter) {
        return presenter.mView;
    }

    public static IBaseView viewFrom(MstarFileVideoPresenter presenter) {
        return presenter.mView;
    }

    public static IBaseView mViewOf(MstarFileVideoPresenter presenter) {
        return presenter.mView;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void init() {
        mView.showLoading();
        // Loading stays visible until the callback handles the camera's reply.
        CameraCommand.asynSendRequest(CameraCommand.commandEnterPlayback(), enterPlaybackCallback);
    }

    @Override
    public void exit() {
        mView.showLoading();
        // Leaves camera playback mode; VideoExitListener handles the reply.
        CameraCommand.asynSendRequest(CameraCommand.commandExitPlayback(), new VideoExitListener(this));
    }

    @Override
    public void onPause() {
    }

    @Override
    public void detachView() {
        // The guard returns at once if the view is already detached, so the download shutdown
        // below runs only once.
        if (isDetached) {
            return;
        }
        // Downloads are disallowed first, then any transfer in progress is cancelled and its
        // observers removed, all before the base class detaches the view.
        BsdzApplication.getInstance().setAllowDownloads(false);
        MinuteFileDownloadManager.getInstance().cancle();
        MinuteFileDownloadManager.getInstance().removeAllObserver();
        super.detachView();
    }

    /**
     * The constant names are used as the format= query value; the file list requests use all.
     */
    public enum Format {
        mov, avi, mp4, jpeg, all
    }

    /** the camera answered the enter-playback command once already */
    public boolean responded;

    // View accessors for the request callbacks of this package.
    public static MstarFileVideoContract.View getVideoPresenterView1(MstarFileVideoPresenter presenter) {
        return presenter.mView;
    }

    public static MstarFileVideoContract.View getVideoPresenterView2(MstarFileVideoPresenter presenter) {
        return presenter.mView;
    }

    public static MstarFileVideoContract.View getVideoPresenterView3(MstarFileVideoPresenter presenter) {
        return presenter.mView;
    }

    public static MstarFileVideoContract.View getVideoPresenterView4(MstarFileVideoPresenter presenter) {
        return presenter.mView;
    }

    public static MstarFileVideoContract.View getVideoPresenterView5(MstarFileVideoPresenter presenter) {
        return presenter.mView;
    }

    public static MstarFileVideoContract.View getVideoPresenterView6(MstarFileVideoPresenter presenter) {
        return presenter.mView;
    }

    public static MstarFileVideoContract.View getVideoPresenterView7(MstarFileVideoPresenter presenter) {
        return presenter.mView;
    }

    public static MstarFileVideoContract.View getVideoPresenterView8(MstarFileVideoPresenter presenter) {
        return presenter.mView;
    }
}
