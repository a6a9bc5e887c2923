/*
 * Drives the camera's live-preview screen by wrapping each blocking CameraCommand request in
 * baseSync and reporting the outcome through the returned LiveData. Results are written to static
 * state in CameraState and HisiCameraState (camera id, mode, mic, recording flag), and the getters
 * and the preview URL read that state back. init loads the preview camera id and the audio
 * capability that getPreviewUrl, supportMic and isMicOpen later read. Recording and photo requests
 * are refused unless CameraState.sdState is 0.
 */
package com.calrorel.camera.hisi.preview;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import com.calrorel.camera.base.CameraState;
import com.calrorel.camera.base.PreviewVM;
import com.calrorel.camera.hisi.HisiCameraState;
import com.calrorel.camera.hisi.net.CameraCommand;
import com.calrorel.camera.hisi.net.Constant;
import com.calrorel.camera.hisi.setting.SetResult;
import com.calrorel.gkdnavi.utils.WifiUtil;
import com.calrorel.gkdnavi.widget.play.IjkRtspPlayer;
import com.calrorel.gkdnavi.widget.play.PreviewPlayer;

import timber.log.Timber;

public class HisiPreviewVm extends PreviewVM {
    public HisiPreviewVm(Application application) {
        super(application);
    }

    @Override
    public LiveData<Integer> changeMode(int newMode) {
        return baseSync(emitter -> {
            // Mode 1 maps to the recording work mode, and every other value, including 0, selects
            // photo.
            String mode = newMode == 1 ? "NORM_REC" : "PHOTO";
            boolean ret = CameraCommand.setWorkMode(mode);


            // Local state changes only after the camera accepts the mode, so getCurrentMode keeps
            // the old value on failure.
            if (ret){
               CameraState.cameraMode = newMode;
                HisiCameraState.getInstance().workmode = mode;
            }
            // Emits 1 for success and 2 for failure rather than the SetResult codes.
            emitter.onNext(ret ? 1 : 2);
        });
    }

    /**
     * Recording time is not tracked here, so getRecordTime always reports 0.
     */
    @Override public boolean supportRecordTime() {
        return false;
    }

    @Override public int getRecordTime() {
        return 0;
    }

    @Override public int getCameraNum() {
        return HisiCameraState.CAMERA_NUM;
    }

    @Override public int getCurrentCamera() {
        return CameraState.CUR_CAMERA_ID;
    }

    @Override public int getCurrentMode() {
        return CameraState.cameraMode;
    }

    @Override public PreviewPlayer getPreviewPlayer(Context context) {
        IjkRtspPlayer player = new IjkRtspPlayer(context);
        player.setPreviewVM(this);
        return player;
    }

    @Override public String getPreviewUrl() {
        int id = CameraState.CUR_CAMERA_ID;
        // The stream name comes from the per-camera table first, then from the channel stored in
        // HisiCameraState, then from the first default entry; TextUtils.isEmpty treats null and ""
        // alike.
        String liveStream = Constant.camPreviews.get((id));
        if (TextUtils.isEmpty(liveStream)){
            liveStream = HisiCameraState.getInstance().previewChannel;
        }

        if (TextUtils.isEmpty(liveStream)){
            liveStream = Constant.HISI_PREVIEW_URL[0];
        }

        return "rtsp://"+CameraCommand.ip+"/livestream/"+liveStream;
    }

    @Override
    public LiveData<Boolean> init() {
        return baseSync(emitter -> {
            try {
                setAutoRecord(false);
                setNeedReleasePlayerWhenPause(true);
                // Wi-Fi info is requested only while none is held in HisiCameraState.
                if (HisiCameraState.getInstance().wifiInfo == null){
                    CameraCommand.getWifiInfo();
                }

                String preview_cam_id = CameraCommand.getPreviewCamId();
                if(!TextUtils.isEmpty(preview_cam_id)){
                    try {
                        // A non-numeric id leaves CUR_CAMERA_ID unchanged, and init still
                        // succeeds.
                        CameraState.CUR_CAMERA_ID = Integer.parseInt(preview_cam_id);
                    } catch (Exception e) {
                        // 预览ID失败还是继续尝试连接
                    }
                }

                String audioStatus = CameraCommand.getCommonParam("AUDIO");
                // An empty AUDIO reply marks the microphone as unsupported and leaves
                // CameraState.mic untouched; otherwise "1" means on.
                if (TextUtils.isEmpty(audioStatus)){
                    HisiCameraState.getInstance().supportMic = false;
                }else {
                    CameraState.mic = "1".equals(audioStatus);
                }

                emitter.onNext(true);
            } catch (Exception e) {
                // An exception from any command fails the whole init through onError instead of
                // emitting false.
                emitter.onError(e);
            }
        });
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onResume() {

    }

    @Override public boolean isRecording() {
        return HisiCameraState.isRecording;
    }

    @Override public boolean supportMic() {
        return HisiCameraState.getInstance().supportMic;
    }

    @Override public boolean isMicOpen() {
        return CameraState.mic;
    }

    @Override
    public LiveData<Boolean> resetLive() {
        return super.resetLive();
    }

    @Override
    public LiveData<Boolean> switchCamera() {
        // Advances the stored id itself, wrapping it with the camera count; the overload picks the
        // channel.
        CameraState.CUR_CAMERA_ID = (CameraState.CUR_CAMERA_ID + 1) % HisiCameraState.CAMERA_NUM;
        // With two cameras, id 1 wraps to 0 here, and the overload then reduces it modulo the
        // count again.
        return switchCamera(CameraState.CUR_CAMERA_ID);
    }

    @Override
    public LiveData<Integer> switchMic(boolean newStatus) {
        return baseSync(emitter -> {
            // The audio setting cannot change during recording, so IS_RECORDING is reported
            // without contacting the camera.
            if ( HisiCameraState.isRecording) {
                emitter.onNext(SetResult.IS_RECORDING);
                return;
            }
            boolean ret = CameraCommand.setCommonParam("AUDIO", newStatus ? "1" : "0");
            if (ret) {
                CameraState.mic = newStatus;
            }
            emitter.onNext(ret ? SetResult.SUCCESS : SetResult.FAIL);
        } );
    }

    @Override
    public LiveData<Boolean> switchRecord(boolean startRecord) {
        return baseSync(emitter -> {
            // Any SD state other than 0 refuses both starting and stopping.
            if (CameraState.sdState != 0) {
                emitter.onNext(false);
                return;
            }

            // Because getRecordTime always returns 0, every stop request waits one second before
            // the command is sent.
            if(!startRecord && getRecordTime() <= 0){
                Timber.tag("关闭录制").d("录制时间过短，等待1秒");
                SystemClock.sleep(1000);
            }

            boolean ret = CameraCommand.setWorkModeCmd(startRecord ? "start" : "stop");
            // isRecording follows the request only when the camera accepts it.
            if (ret) {
                HisiCameraState.isRecording = startRecord;
            }
            emitter.onNext(ret);

        });
    }

    @Override public LiveData<Integer> takePhoto() {
        return baseSync(emitter -> {
            // Photos need the same SD state 0 as recording; otherwise SD_ERROR is emitted.
            if(CameraState.sdState != 0){
                emitter.onNext(TakePhotoResult.SD_ERROR);
                return;
            }

            boolean res = CameraCommand.setWorkModeCmd("trigger");
                emitter.onNext(res?TakePhotoResult.SUCCESS : TakePhotoResult.FAIL);
        } );
    }



    @Override
    public LiveData<Boolean> switchCamera(int id) {
        // The index is reduced before the async work, so id 3 with two cameras asks for channel 1.
        int channelIndex = id % HisiCameraState.CAMERA_NUM;
        return baseSync(emitter -> {
            String channel = CameraCommand.getCamChannel(channelIndex);
            if (!TextUtils.isEmpty(channel)){
                HisiCameraState.getInstance().wifiInfo.wifichannel = channel;
            }
            // True is emitted even when no channel comes back.
            emitter.onNext(true);
        });
    }

    @Override
    public void onRestart() {
        WifiUtil.setDefaultNetwork(true);
    }

    @Override public void deInit() {

    }
}
