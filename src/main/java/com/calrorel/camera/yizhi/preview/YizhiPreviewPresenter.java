/*
 * Drives the camera preview screen. View and lifecycle events become camera API calls on IO
 * executors, and their results are posted back to the main thread to update the view. Shared state
 * lives in the YizhiCamera singleton (recording flag, PiP index, rtsp, SD card) and in public
 * fields used by helper classes in this package, such as handler, paused and connectStartTime.
 * init must run before anything that uses context or needs socket state updates. detachView drops
 * all pending handler work and unregisters the listener. Playback restarts go through
 * delayStartPreView, which keeps at most one pending InitPlayViewTask.
 */
package com.calrorel.camera.yizhi.preview;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Looper;
import android.util.Log;

import com.calrorel.camera.yizhi.api.ApiMethods;
import com.calrorel.camera.yizhi.camera.YizhiCamera;
import com.calrorel.camera.yizhi.data.YizhiRepository;
import com.calrorel.camera.yizhi.result.BaseResult;
import com.calrorel.camera.yizhi.result.MediaInfoResult;
import com.calrorel.camera.yizhi.result.RecInfoResult;
import com.calrorel.camera.yizhi.result.SetResult;
import com.calrorel.camera.yizhi.socket.YizhiSocket;
import com.calrorel.gkdnavi.utils.LogUtils;
import com.calrorel.gkdnavi.utils.VoiceManager;
import com.calrorel.gkdnavi.utils.WifiUtil;
import com.calrorel.gkdnavi.utils.executor.ArchTaskExecutor;
import com.garsavex.resource.R;

import timber.log.Timber;

public class YizhiPreviewPresenter extends YizhiPreviewContract.Presenter {
    public boolean supportDoubleCam = false;
    public Context context;

    public boolean isPortrait;
    // 记录是否在录制或 暂停录制的过程
    public boolean recordInProgress;

    protected static final int END = 1;
    protected static final int START = 0;
    /**
     * connectThread is started once through startConnectThread, then reposted on handler every 500
     * ms until the connection is ready or the wait times out.
     */
    public final ConnectCheckThread connectThread = new ConnectCheckThread(this);
    /**
     * Holds the time of the first failed connection check. ConnectCheckThread resets it to 0 on
     * timeout.
     */
    public long connectStartTime;

    public final YizhiRepository repository;
    // 预览是否已 detach，由 detachView() 设置
    public boolean detached;
    /**
     * The handler is bound to the main looper, so its messages and delayed tasks, including
     * connection polls and PiP results, run on the UI thread.
     */
    public final PreviewHandler handler;
    public final PreviewStateListener stateListener;
    /**
     * Counts play errors. onLoadComplete resets it to 0, and onPlayError gives up once it reaches
     * 10.
     */
    public int retryCount;
    /**
     * Lets the first onResume pass without calling resumePreview.
     */
    public boolean firstResume;
    /**
     * paused is set in onPause and cleared in onResume. InitPlayViewTask reads it to skip restarts
     * while paused.
     */
    public boolean paused;

    // 标记 stopPreview 是否已完成，resumePreview 据此决定是否重连
    public boolean previewReady;

    public YizhiPreviewPresenter() {
        this.handler = new PreviewHandler(this, Looper.getMainLooper());
        this.stateListener = new PreviewStateListener(this);
        paused = false;
        firstResume = true;
        retryCount = 0;
        initPlayViewTask = new InitPlayViewTask(this);
        repository = YizhiRepository.getInstance();
    }

    // 供同包的回调类访问视图
    public YizhiPreviewContract.View getPreviewView() {
        return mView;
    }

    @Override
    public void setSuportDoubleCam(boolean suport) {
        supportDoubleCam = suport;
    }

    @Override
    public void initOrientation() {
        isPortrait = context.getResources().getConfiguration().orientation
                != Configuration.ORIENTATION_LANDSCAPE;
        mView.changeOrientation(isPortrait);
        Timber.tag("YizhiPreviewPresenter").i("initState %s", YizhiCamera.getInstance().deviceInfo);
        if (YizhiCamera.getInstance().deviceInfo != null) {
            int pipCurStateId = YizhiCamera.getInstance().pipCurStateId;
            int id = R.drawable.bsdz_dualcam_front;
            int size = YizhiCamera.getInstance().deviceInfo.camnum;
            // Wraps the stored PiP index into the range 0 to camnum-1. For example, 3 with camnum
            // 2 becomes 1 and selects the behind drawable. camnum must be nonzero because it is
            // the divisor.
            YizhiCamera.getInstance().pipCurStateId = pipCurStateId % size;
            if (YizhiCamera.getInstance().pipCurStateId == 1) {
                id = R.drawable.bsdz_dualcam_behind;
            }
            mView.respChangePip(id);
            mView.showPip(isPortrait ? 0 : 1);
        }
        mView.showRecordState(YizhiCamera.getInstance().isRecording);
    }

    @Override
    public void onPlayError() {
        LogUtils.e("onPlayError " + retryCount);
        // The teardown and re-entry always run on the IO thread, even on the final attempt. The
        // retry decision is then made on the main thread.
        ArchTaskExecutor.getIOThreadExecutor().execute(() -> {
            mView.stopPreview();
            ApiMethods.getInstance().exitCamera();
            ApiMethods.getInstance().getMediaInfo();
            ApiMethods.getInstance().enterCamera();
            ArchTaskExecutor.getMainThreadExecutor().execute(() -> {
                // Starting from 0, errors 1 to 10 each schedule a restart 1 s later and raise the
                // count. The 11th error in a row, with no successful load between, shows
                // Abnormal_play.
                if (retryCount >= 10) {
                    mView.hideLoading();
                    mView.showToast(R.string.Abnormal_play);
                    return;
                }
                retryCount += 1;
                delayStartPreView(1000);
            });
        });
    }

    @Override
    public void onPause() {
        paused = true;
        // 每次 pause 时先清空，等待本次 stopPreview 完成后再置 true
        previewReady = false;
        ArchTaskExecutor.getIOThreadExecutor().execute(() -> {
            mView.stopPreview();
            // resumePreview polls this flag before reconnecting.
            previewReady = true;
        });
    }

    @Override
    public void onBufferChanged(float percent) {
        // Only 100 or more hides the loading view. For example, 99.5 still shows the buffering
        // text.
        if (percent >= 100) {
            mView.hideLoading();
        } else {
            mView.showLoading(context.getString(R.string.in_the_buffer));
        }
    }

    @Override
    public void onEnd() {
        // When playback ends, a restart is scheduled 500 ms later.
        delayStartPreView(500);
    }

    @Override
    public void onLoadComplete() {
        if (YizhiCamera.getInstance().isCardFull) {
            mView.showToast(R.string.wifi_camera_storage);
        }
        // A mic state id of 1 is passed as audio on.
        mView.audioChange(YizhiRepository.getInstance().getCurStateId("mic") == 1);
        // A successful load clears the record guard and gives later errors a fresh budget of 10
        // retries.
        recordInProgress = false;
        retryCount = 0;
        mView.hideLoading();
    }

    @Override
    public void onStartPlay() {
        LogUtils.e("retryCount = " + retryCount);
    }

    public final InitPlayViewTask initPlayViewTask;

    /**
     * Removing the pending task first keeps only the latest delay. A call with 1000 followed by a
     * call with 500 runs once, 500 ms after the second call.
     */
    public void delayStartPreView(int time) {
        handler.removeCallbacks(initPlayViewTask);
        handler.postDelayed(initPlayViewTask, time);
    }

    @Override
    public void onResume() {
        paused = false;
        if (firstResume) {
            firstResume = false;
            return;
        }
        resumePreview();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        isPortrait = configuration.orientation != Configuration.ORIENTATION_LANDSCAPE;
        mView.changeOrientation(isPortrait);
        // Only double-camera setups re-show the PiP here. initOrientation checks deviceInfo
        // instead.
        if (supportDoubleCam) {
            mView.showPip(isPortrait ? 0 : 1);
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        Log.e("NovatekPreviewPresenter", "detachView");
        detached = true;
        // A null token removes every pending message and runnable, including connection polls,
        // play restarts, resumePreview rechecks and PiP results.
        handler.removeCallbacksAndMessages(null);
        YizhiSocket.getInstance().removeDvrStateListener(stateListener);
        // When the Wi-Fi password has changed, both flags are cleared and recording is not
        // restarted. Otherwise, recording is started on disk IO if a card is present and the
        // camera is not recording, and then the busy flag is cleared.
        if (VoiceManager.isWifiPasswordChange) {
            VoiceManager.isWifiPasswordChange = false;
            VoiceManager.isCameraBusy = false;
            WifiUtil.setDefaultNetwork(false);
        } else {
            ArchTaskExecutor.getInstance().executeOnDiskIO(() -> {
                if (YizhiCamera.getInstance().hasSDCard
                        && !YizhiCamera.getInstance().isRecording) {
                    ApiMethods.getInstance().toggleRecord(true);
                }
                VoiceManager.isCameraBusy = false;
            });

        }
    }

    @Override
    public void setResolution(String stateName, int stateId) {
        mView.showLoading(R.string.please_wait);
        ArchTaskExecutor.getInstance().executeOnDiskIO(() -> {
            SetResult setResult = ApiMethods.getInstance().baseSetParam(stateName, stateId);
            ArchTaskExecutor.getInstance().executeOnMainThread(() -> {
                mView.hideLoading();
                // A result of 0 counts as success. Only then is the repository's cached state
                // updated, before the view is told the resolution changed.
                if (setResult != null && setResult.result == 0) {
                    YizhiRepository.getInstance().setCurStateId(stateName, stateId);
                    mView.showToast(R.string.set_success);
                    mView.onResolutionChange();
                } else {
                    mView.showToast(R.string.set_failure);
                }
            });
        });
    }

    @Override
    public String getState(String key) {
        return repository.getCurState(key);
    }

    @Override
    public int getStateId(String key) {
        return repository.getCurStateId(key);
    }

    @Override
    public void init(Context context) {
        this.context = context;
        YizhiRepository.getInstance().initDataSource(new EmptyDataSourceCallback());
        YizhiSocket.getInstance().addDvrStateListener(stateListener);
    }

    @Override
    public void firstConnectSocket() {
        connectSocket();
    }

    @Override
    public void startConnectThread() {
        connectThread.start();
    }

    @Override
    public void connectSocket() {
        handler.sendEmptyMessage(START);
    }

    @Override
    public void changeMode(int newMode) {

    }

    @Override
    public void takePhoto() {
        mView.startTakePhoto();
        mView.showLoading(R.string.please_wait);
        ArchTaskExecutor.getInstance().executeOnDiskIO(() -> {
            SetResult setResult = ApiMethods.getInstance().snapshot();
            ArchTaskExecutor.getInstance().executeOnMainThread(() -> {
                mView.showToast((setResult != null && setResult.result == 0) ?
                        R.string.takephoto_sucess : R.string.takephoto_failed);
                mView.takePhotoEnd();
                mView.hideLoading();
            });
        });
    }

    @Override
    public void changePip() {
        // The stored index is incremented before wrapping, and the wrapped id is stored later by
        // applyPipResult. For example, 1 with camnum 2 is stored as 2, and id becomes 0.
        YizhiCamera.getInstance().pipCurStateId++;
        int id = YizhiCamera.getInstance().pipCurStateId
                % YizhiCamera.getInstance().deviceInfo.camnum;
        Timber.tag("YizhiPreviewPresenter").i("changePip %s", id);
        mView.showLoading(R.string.please_wait);
        ArchTaskExecutor.getIOThreadExecutor().execute(() -> {
            mView.stopPreview();
            // The IO thread stops the preview, switches the camera, refreshes the rtsp address
            // when media info is returned, and restarts the preview. The result is applied on the
            // main thread 200 ms later.
            SetResult setResult = ApiMethods.getInstance().switchCam("switchcam", id);
            MediaInfoResult result = ApiMethods.getInstance().getMediaInfo();
            if (result != null && result.info != null) {
                YizhiCamera.getInstance().rtsp = result.info.rtsp;
            }
            mView.startPreview();
            handler.postDelayed(() -> applyPipResult(setResult, id), 200);
        });
    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void recordShot() {
        takePhoto();
    }

    @Override
    public void toggleRecordStatus(boolean isRecordMode) {
        // While a toggle is pending, further calls only redisplay the current state and send no
        // new request.
        if (recordInProgress) {
            mView.showRecordState(YizhiCamera.getInstance().isRecording);
            return;
        }
        recordInProgress = true;
        int id = isRecordMode ? R.string.Opening_record
                : R.string.msg_center_stop_recording;
        mView.showLoading(context.getString(id));
        ArchTaskExecutor.getInstance().executeOnDiskIO(() -> {
            BaseResult setResult = ApiMethods.getInstance().toggleRecord(isRecordMode);
            // The guard is cleared on the IO thread as soon as the request returns, whatever its
            // result, before the UI is updated.
            recordInProgress = false;
            if (setResult == null || setResult.result != 0) {
                ArchTaskExecutor.getInstance().executeOnMainThread(() -> {
                    mView.showRecordState(YizhiCamera.getInstance().isRecording);
                    mView.hideLoading();
                });
                return;
            }
            ArchTaskExecutor.getInstance().executeOnMainThread(() -> {
                // On success, the camera's recording flag is changed on the main thread to the
                // requested mode.
                YizhiCamera.getInstance().isRecording = isRecordMode;
                mView.showRecordState(isRecordMode);
                mView.hideLoading();
            });
        });
    }

    public final void dispatchRecordState(boolean isRecord) {
        mView.showRecordState(isRecord);
    }

    public final void resumePreview() {
        // 延迟 500ms 等待 stopPreview 完成后再重连；若未就绪则继续轮询
        handler.postDelayed(() -> {
            // The check repeats every 500 ms until the stopPreview started in onPause has
            // returned. The media info is then refreshed before the preview restarts.
            if (!previewReady) {
                resumePreview();
                return;
            }
            mView.showLoading(context.getString(R.string.Are_connected_camera));
            ArchTaskExecutor.getIOThreadExecutor().execute(() -> {
                ApiMethods.getInstance().getMediaInfo();
                mView.startPreview();
                // The flag is cleared before ensureRecording, so one resume triggers at most one
                // recording check.
                if (isNeedStartRecord) {
                    isNeedStartRecord = false;
                    ensureRecording();
                }
            });
        }, 500);
    }

    /**
     * 处理摄像头切换结果，更新 UI 状态
     */
    public final void applyPipResult(SetResult setResult, int id) {
        mView.hideLoading();
        mView.showToast((setResult != null && setResult.result == 0) ?
                R.string.set_success : R.string.set_failure);
        // The new index is stored and the icon updated even when the switch failed. Index 1
        // selects the behind drawable, and any other index selects the front one.
        YizhiCamera.getInstance().pipCurStateId = id;
        int pipId = R.drawable.bsdz_dualcam_front;
        if (YizhiCamera.getInstance().pipCurStateId == 1) {
            pipId = R.drawable.bsdz_dualcam_behind;
        }
        mView.respChangePip(pipId);
        mView.showPip(isPortrait ? 0 : 1);
    }

    public final void ensureRecording() {
        // Without an SD card, no record query or start is made.
        if (!YizhiCamera.getInstance().hasSDCard) {
            return;
        }

        ArchTaskExecutor.getIOThreadExecutor().execute(() -> {
            // 查询当前录制状态
            RecInfoResult recInfoResult = ApiMethods.getInstance().getRecInfo();
            // If the query fails, the cached isRecording value decides whether to start recording.
            if (recInfoResult != null && recInfoResult.result == 0) {
                // The camera's record info value 1 is taken as recording, and any other value as
                // not recording.
                YizhiCamera.getInstance().isRecording = recInfoResult.info.value == 1;
                LogUtils.e("is record ==> " + recInfoResult.info.value);
            }
            // 未在录制则发起开始录制
            if (!YizhiCamera.getInstance().isRecording) {
                BaseResult record = ApiMethods.getInstance().toggleRecord(true);
                if (record != null) {
                    LogUtils.e("开始录制 ==> " + record);
                }
                // If the start request fails or returns nothing, the cached flag stays unchanged
                // and is dispatched, so the view shows the state as last known.
                if (record != null && record.result == 0) {
                    YizhiCamera.getInstance().isRecording = true;
                    ArchTaskExecutor.getInstance().executeOnMainThread(() -> {
                        dispatchRecordState(true);
                    });
                } else {
                    ArchTaskExecutor.getInstance().executeOnMainThread(() -> {
                        dispatchRecordState(YizhiCamera.getInstance().isRecording);
                    });
                }
            } else {
                ArchTaskExecutor.getMainThreadExecutor().execute(() -> {
                    dispatchRecordState(YizhiCamera.getInstance().isRecording);
                });
            }
        });
    }
}
