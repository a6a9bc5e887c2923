/*
 * Runs the camera's live preview screen. Init shows a buffering state, starts a socket whose
 * record events update the view, loads camera status and listens for SD-card and record commands.
 * Stream ends and play errors go through retryPreview, which rebuilds the player after 500 ms, up
 * to 60 times. Pause stops the preview on an IO thread. Resume waits for that stop before
 * rebuilding the player. The record, snapshot and camera-switch commands report back through
 * callbacks that reach the view via the static accessors.
 */
package com.calrorel.camera.mstar.preview;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calrorel.camera.base.BaseCamera;
import com.calrorel.camera.base.socket.OnSocketReceiveListener;
import com.calrorel.camera.bean.SocketCmd;
import com.calrorel.camera.mstar.CameraCommand;
import com.calrorel.camera.mstar.MstarCamera;
import com.calrorel.camera.mstar.MstarCameraSocket;
import com.calrorel.camera.mstar.data.MstarRepository;
import com.calrorel.gkdnavi.manager.DeviceConnectManager;
import com.calrorel.gkdnavi.utils.LogUtils;
import com.calrorel.gkdnavi.utils.WifiUtil;
import com.calrorel.gkdnavi.utils.executor.ArchTaskExecutor;
import com.garsavex.resource.R;

import io.reactivex.functions.Action;

public class MstarPreviewPresenter extends MstarPreviewContract.Presenter implements OnSocketReceiveListener {
    /**
     * Main-thread handler for the delayed restart and resume tasks; detachView clears everything
     * pending on it, so none of them run after the view is detached.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created once by startCameraSocket, then closed and set to null in detachView, so a later
     * start can create a fresh socket.
     */
    public MstarCameraSocket cameraSocket;
    /**
     * Set from the configuration in initOrientation and onConfigurationChanged; it picks pip
     * position 0 when true and 1 when false.
     */
    public boolean isLandscape;
    public Context context;


    /**
     * Set to true by applyPipMode when field four of the status string is 01; while false,
     * initOrientation passes -1 to showPip.
     */
    public boolean pipEnabled = false;
    // 预览重试计数
    public int retryCount = 0;

    /**
     * Rebuilds the player; scheduleRestartPreview removes any pending copy before posting, so at
     * most one restart waits at a time.
     */
    public final Runnable restartPreviewTask = () -> mView.initPlayView();

    /**
     * Holds MstarCamera.IS_RECORDING as it stood when record sent its command.
     */
    public Boolean isRecording = false;

    /**
     * Makes the first onResume return without calling resumePlayback; every later resume goes
     * through it.
     */
    public boolean skipFirstResume = true;

    /**
     * A single snapshot callback is reused for every takePhoto request.
     */
    public final TakePhotoCallback snapshotListener = new TakePhotoCallback(this);


    @Override
    public void changeMode(int mode) {
        // Stores the mode in the shared static field before telling the view.
        MstarCamera.CUR_MODE = mode;
        mView.currentMode(mode);
    }


    @Override
    public void detachView() {
        super.detachView();
        if (cameraSocket != null) {
            // The event listener is cleared before close so no socket event reaches a detached
            // view.
            cameraSocket.setOnEventListener(null);
            cameraSocket.close();
            cameraSocket = null;
        }
        mainHandler.removeCallbacksAndMessages(null);
        WifiUtil.setDefaultNetwork(false);
        BaseCamera currentCamera = DeviceConnectManager.currentCamera;
        if (currentCamera != null) {
            // Removes the command listener that init registered on the current camera.
            currentCamera.removeSocketReceiveListener(this);
        }

    }

    @Override
    public void init(Context context) {
        this.context = context;
        mView.showLoading(R.string.in_the_buffer);
        startCameraSocket();
        // Status arrives later through StatusFetchCallback; the SD flag and pip icon below use
        // whatever MstarCamera holds right now.
        MstarRepository.getInstance().initDataSource(new StatusFetchCallback(this));
        mView.hasSD(MstarCamera.HAS_SDCARD);
        // Camera id 0 picks the front dual-cam icon; any other id picks the behind icon.
        int i = MstarCamera.CUR_CAMERA_ID == 0 ? R.drawable.bsdz_dualcam_front : R.drawable.bsdz_dualcam_behind;
        mView.respChangePip(i);

        BaseCamera currentCamera = DeviceConnectManager.currentCamera;
        if (currentCamera != null) {
            currentCamera.setOnSocketReceiveListener(this);
        }
    }

    @Override
    public void initOrientation() {
        isLandscape = context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        mView.changeOrientation(isLandscape);
        int pip;
        // With pip enabled, a true orientation flag gives position 0 and false gives 1; with pip
        // off, -1 is passed.
        if (pipEnabled) {
            pip = isLandscape ? 0 : 1;
        } else {
            pip = -1;
        }
        mView.showPip(pip);
    }

    @Override
    public void onCmdReceive(SocketCmd cmd) {
        // The command only selects which view update runs; the values come from MstarCamera's
        // static flags, and other commands are ignored.
        switch (cmd.getCmd()) {
            case CMD_SDCARD_INSERT:
            case CMD_SDCARD_REMOVE:
                mView.hasSD(MstarCamera.HAS_SDCARD);
                break;
            case CMD_START_RECORD:
            case CMD_STOP_RECORD:
                mView.showRecordState(MstarCamera.IS_RECORDING);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConf) {
        isLandscape = newConf.orientation != Configuration.ORIENTATION_LANDSCAPE;
        // applyPipMode runs before changeOrientation, so the pip position uses the new orientation
        // flag.
        applyPipMode();
        mView.changeOrientation(isLandscape);
    }

    @Override
    public void onLoadComplete() {
        // A successful load resets the counter, so the next run of failures gets the full 60
        // retries.
        retryCount = 0;
    }

    @Override
    public void onBufferChanged(float progress) {
    }

    @Override
    public void onPause() {
        // Cleared first so resumePlayback keeps waiting until the IO task below has actually
        // stopped the preview.
        previewStopped = false;
        ArchTaskExecutor.getIOThreadExecutor().execute(() -> {
            mView.stopPreview();
            previewStopped = true;
        });
    }

    public  boolean previewStopped ;

    @Override
    public void onResume() {
        if (skipFirstResume) {
            skipFirstResume = false;
            return;
        }
        resumePlayback();
    }


    @Override
    public void onStartPlay() {
        LogUtils.e("retryCount = 0");
    }


    @Override
    public void onEnd() {
        LogUtils.e("onEnd0");
        // Stream end and play error share the same bounded retry.
        retryPreview();
    }

    @Override
    public void onPlayError() {
        LogUtils.e("onPlayError 0");
        retryPreview();
    }

    @Override
    public void onError() {
        // Unlike onEnd and onPlayError, this error is not retried; the screen exits at once.
        mView.showToast(R.string.Check_connection);
        mView.exit();
    }


    @Override
    public void onStop() {
    }


    @Override
    public void onRestart() {
    }

    // ----------------相关操作-----------------

    @Override
    public void record(Action finishListener) {
        // Without an SD card the request is refused before any loading is shown or command sent.
        if (!MstarCamera.HAS_SDCARD) {
            mView.showToast(R.string.wifi_sdcard);
            return;
        }
        // The same record command is sent either way; only the loading text differs, stopping when
        // a recording runs and opening otherwise.
        if (MstarCamera.IS_RECORDING) {
            mView.showLoading(R.string.msg_center_stop_recording);
        } else {
            mView.showLoading(R.string.Opening_record);
        }
        isRecording = MstarCamera.IS_RECORDING;
        RecordToggleListener listener = new RecordToggleListener(this, finishListener);
        CameraCommand.asynSendRequest(CameraCommand.commandCameraRecordUrl(), listener);
    }

    @Override
    public void recordShot() {
        // Passes a null finish action to RecordToggleListener.
        record(null);
    }

    @Override
    public void takePhoto() {
        mView.showLoading(R.string.please_wait);
        CameraCommand.asynSendRequest(CameraCommand.commandCameraSnapshotUrl(), snapshotListener);
    }

    @Override
    public void switchPip() {
        new SwitchCameraTask(this).execute();
    }

    // ----------------预览相关-----------------

    public final void scheduleRestartPreview() {
        // Stops the preview now and restarts it 500 ms later on the main thread; removing the task
        // first means several failures in a row yield one restart.
        mView.stopPreview();
        mainHandler.removeCallbacks(restartPreviewTask);
        mainHandler.postDelayed(restartPreviewTask, 500);
    }

    public final void retryPreview() {
        // The 61st failure without a load in between finds the count at 60 and exits with an
        // abnormal-play toast on the main thread; the count stays at 60, so each later failure
        // exits too.
        if (retryCount != 60) {
            retryCount++;
            // The stop and the delayed post run on an IO thread.
            ArchTaskExecutor.getIOThreadExecutor().execute(this::scheduleRestartPreview);
        } else {
            ArchTaskExecutor.getMainThreadExecutor().execute(() -> {
                mView.hideLoading();
                mView.showToast(R.string.Abnormal_play);
                mView.exit();
            });
        }
    }

    public final void applyPipMode() {
        // Reads the status string and falls back to the firmware-version reply when it is empty.
        String pip = MstarRepository.getInstance().getM8567();
        if (TextUtils.isEmpty(pip))
            pip = MstarRepository.getInstance().getFWVersionRet();
        if (!TextUtils.isEmpty(pip) && pip.contains(";")) {
            String[] parts = pip.split(";");
            // Needs at least 8 semicolon-separated fields; field four equal to 00 hides pip with
            // -1, 01 enables it, and any other value changes nothing.
            if (parts.length >= 8) {
                if ("00".equals(parts[4])) {
                    mView.showPip(-1);
                } else if ("01".equals(parts[4])) {
                    pipEnabled = true;
                    mView.showPip(isLandscape ? 0 : 1);
                }
            }
        }
    }

    public final void startCameraSocket() {
         // Returns early when a socket already exists, so repeated calls keep a single socket.
         if (cameraSocket != null) {
            return;
        }
        cameraSocket = new MstarCameraSocket();
       cameraSocket.start();
        // Event 1 shows recording and also marks an SD card present; event 2 clears the recording
        // state; other events are ignored.
        cameraSocket.setOnEventListener(event -> {
            switch (event) {
                // 开始录像
                case 1:
                    mView.showRecordState(true);
                    mView.hasSD(true);
                    break;
                // 停止录像
                case 2:
                    mView.showRecordState(false);
                    break;
            }
        });
    }

    public final void resumePlayback() {
        // Checks previewStopped every 500 ms and reposts itself until onPause's stop has finished,
        // so the player is rebuilt only after the old preview has stopped.
        mainHandler.postDelayed(() -> {
            if (!previewStopped) {
                resumePlayback();
                return;
            }
            mView.showLoading(R.string.please_wait);
            mView.initPlayView();
            // After the player is rebuilt, a recording starts only when a card is present and none
            // is already running.
            if (MstarCamera.HAS_SDCARD && !MstarCamera.IS_RECORDING) {
                record(null);
            }
        }, 500);
    }

    // View accessors for the request callbacks of this package.

    // View accessors for the request callbacks of this package.
    public static MstarPreviewContract.View viewForPhotoErrorLoading(MstarPreviewPresenter presenter) {
        // Each accessor below returns the same mView field, whatever its name.
        return presenter.mView;
    }

    public static MstarPreviewContract.View viewForPhotoErrorToast(MstarPreviewPresenter presenter) {
        return presenter.mView;
    }

    public static MstarPreviewContract.View viewForPhotoFailToast(MstarPreviewPresenter presenter) {
        return presenter.mView;
    }

    public static MstarPreviewContract.View viewForPhotoLoading(MstarPreviewPresenter presenter) {
        return presenter.mView;
    }

    public static MstarPreviewContract.View viewForPhotoSdErrorState(MstarPreviewPresenter presenter) {
        return presenter.mView;
    }

    public static MstarPreviewContract.View viewForPhotoSdErrorToast(MstarPreviewPresenter presenter) {
        return presenter.mView;
    }

    public static MstarPreviewContract.View viewForPhotoSuccessToast(MstarPreviewPresenter presenter) {
        return presenter.mView;
    }

    public static MstarPreviewContract.View viewForRecordErrorLoading(MstarPreviewPresenter presenter) {
        return presenter.mView;
    }

    public static MstarPreviewContract.View viewForRecordErrorToast(MstarPreviewPresenter presenter) {
        return presenter.mView;
    }

    public static MstarPreviewContract.View viewForRecordFailLoading(MstarPreviewPresenter presenter) {
        return presenter.mView;
    }

    public static MstarPreviewContract.View viewForRecordOkLoading(MstarPreviewPresenter presenter) {
        return presenter.mView;
    }

    public static MstarPreviewContract.View viewForRecordSdErrorState(MstarPreviewPresenter presenter) {
        return presenter.mView;
    }

    public static MstarPreviewContract.View viewForRecordSdErrorToast(MstarPreviewPresenter presenter) {
        return presenter.mView;
    }

    public static MstarPreviewContract.View viewForRecordStarted(MstarPreviewPresenter presenter) {
        return presenter.mView;
    }

    public static MstarPreviewContract.View viewForRecordStopped(MstarPreviewPresenter presenter) {
        return presenter.mView;
    }

    public static MstarPreviewContract.View viewForRetryErrorInit(MstarPreviewPresenter presenter) {
        return presenter.mView;
    }

    public static MstarPreviewContract.View viewForRetryErrorMode(MstarPreviewPresenter presenter) {
        return presenter.mView;
    }

    public static MstarPreviewContract.View viewForRetryHasSd(MstarPreviewPresenter presenter) {
        return presenter.mView;
    }

    public static MstarPreviewContract.View viewForRetryInit(MstarPreviewPresenter presenter) {
        return presenter.mView;
    }

    public static MstarPreviewContract.View viewForRetryMode(MstarPreviewPresenter presenter) {
        return presenter.mView;
    }

    public static MstarPreviewContract.View viewForSdStatusErrorInit(MstarPreviewPresenter presenter) {
        return presenter.mView;
    }

    public static MstarPreviewContract.View viewForSdStatusErrorMode(MstarPreviewPresenter presenter) {
        return presenter.mView;
    }

    public static MstarPreviewContract.View viewForSdStatusHasSd(MstarPreviewPresenter presenter) {
        return presenter.mView;
    }

    public static MstarPreviewContract.View viewForSdStatusInit(MstarPreviewPresenter presenter) {
        return presenter.mView;
    }

    public static MstarPreviewContract.View viewForSdStatusMode(MstarPreviewPresenter presenter) {
        return presenter.mView;
    }

    public static MstarPreviewContract.View viewForStartRecordFailToast(MstarPreviewPresenter presenter) {
        return presenter.mView;
    }

    public static MstarPreviewContract.View viewForStopRecordFailToast(MstarPreviewPresenter presenter) {
        return presenter.mView;
    }

    public static MstarPreviewContract.View viewForSwitchEmptyInit(MstarPreviewPresenter presenter) {
        return presenter.mView;
    }

    public static MstarPreviewContract.View viewForSwitchEmptyToast(MstarPreviewPresenter presenter) {
        return presenter.mView;
    }

    public static MstarPreviewContract.View viewForSwitchInit(MstarPreviewPresenter presenter) {
        return presenter.mView;
    }

    public static MstarPreviewContract.View viewForSwitchLoading(MstarPreviewPresenter presenter) {
        return presenter.mView;
    }

    public static MstarPreviewContract.View viewForSwitchPip(MstarPreviewPresenter presenter) {
        return presenter.mView;
    }

    public static MstarPreviewContract.View viewForSwitchReInit(MstarPreviewPresenter presenter) {
        return presenter.mView;
    }

    public static MstarPreviewContract.View viewForSwitchRejectedToast(MstarPreviewPresenter presenter) {
        return presenter.mView;
    }

    public static MstarPreviewContract.View viewForSwitchShortInit(MstarPreviewPresenter presenter) {
        return presenter.mView;
    }

    public static MstarPreviewContract.View viewForSwitchShortLoading(MstarPreviewPresenter presenter) {
        return presenter.mView;
    }

    public static MstarPreviewContract.View viewForSwitchShortToast(MstarPreviewPresenter presenter) {
        return presenter.mView;
    }

    public static MstarPreviewContract.View viewForSwitchStopPreview(MstarPreviewPresenter presenter) {
        return presenter.mView;
    }

    public static MstarPreviewContract.View viewForSwitchSuccessToast(MstarPreviewPresenter presenter) {
        return presenter.mView;
    }
}
