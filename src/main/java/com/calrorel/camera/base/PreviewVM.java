/*
 * Base view model for a live camera preview. Subclasses implement the lifecycle, record, photo,
 * mic and camera-switch calls, while the other device controls default to emitting success or
 * placeholder values. Decoded frames reach the UI through frameLiveData, which exists only after
 * setLiveDataForFrame is called; onFrameUpdateToBitmap posts frames to it. getPreviewPlayer builds
 * an RTSP player linked back to this view model, and setPost queues event work on the main thread.
 */
package com.calrorel.camera.base;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.calrorel.camera.EventEnum;
import com.calrorel.camera.hisi.setting.SettingOption;
import com.calrorel.gkdnavi.utils.executor.ArchTaskExecutor;
import com.calrorel.gkdnavi.widget.play.PreviewPlayer;
import com.calrorel.gkdnavi.widget.play.RtspPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 预览页面相关操作
 */
public abstract class PreviewVM extends BaseVM {

    public MutableLiveData<Bitmap> frameLiveData;

    /**
     * Each call replaces frameLiveData, so observers of an earlier instance stop receiving frames;
     * observe the object this call returns.
     */
    public MutableLiveData<Bitmap> setLiveDataForFrame() {
        frameLiveData = new MutableLiveData<>();
        return frameLiveData;
    }

    /**
     * These three flags are protected, so only subclasses or this package can change them; outside
     * code reads them through the isCmdNeedWait getters.
     */
    protected boolean cmdNeedWaitRecord = false;

    protected boolean cmdNeedWaitSwitchCamera = false;

    protected boolean cmdNeedWaitTakePhoto = false;

    public boolean isCmdNeedWaitRecord() {
        return cmdNeedWaitRecord;
    }

    public boolean isCmdNeedWaitSwitchCamera() {
        return cmdNeedWaitSwitchCamera;
    }

    public boolean isCmdNeedWaitTakePhoto() {
        return cmdNeedWaitTakePhoto;
    }

    protected boolean supportShowSeekbar = true;

    protected boolean supportPano = false;

    public boolean autoRecord = true;

    /**
     * 是否在切后台的时候停止播放
     */
    public boolean needReleasePlayerWhenPause = false;

    public PreviewVM(Application application) {
        super(application);
    }

    /**
     * The default exit and deInitAsync emit true without any teardown; subclasses override them
     * when they need cleanup.
     */
    public LiveData<Boolean> exit() {
        return baseSync(emitter -> {
            emitter.onNext(true);
        });
    }

    public abstract LiveData<Boolean> init();

    public abstract void deInit();

    public LiveData<Boolean> deInitAsync() {
        return baseSync(emitter -> {
            emitter.onNext(true);
        });
    }


    public abstract void onResume();

    public abstract void onStop();

    public abstract void onRestart();

    public interface EventListener {
        void callback(EventEnum eventEnum);
    }

    /**
     * 录像
     *
     * @param record true开始录像，false结束录像
     */
    public abstract LiveData<Boolean> switchRecord(boolean record);

    /**
     * 紧急录像
     */
    public LiveData<Boolean> openEmergencyRecord() {
        return baseSync(emitter -> {
            emitter.onNext(true);
        });
    }

    /**
     * 是否支持显示录像时间
     */
    public boolean supportRecordTime() {
        return true;
    }

    /**
     * 获取当前录像时间
     */
    public abstract int getRecordTime();

    /**
     * 是否在录像中
     */
    public boolean isRecording() {
        return false;
    }

    public int getCurrentMode() {
        // CameraState.cameraMode is static, so every PreviewVM instance reports the same mode, and
        // a change made anywhere shows up here.
        return CameraState.cameraMode;
    }

    /**
     * 录音开关
     *
     * @param mic true:开，false:关
     */
    public abstract LiveData<Integer> switchMic(boolean mic);

    public abstract boolean isMicOpen();

    public abstract LiveData<Integer> takePhoto();

    /**
     * 切换录像拍照
     */
    public abstract LiveData<Integer> changeMode(int mode);

    /**
     * 切换摄像头
     */
    public abstract LiveData<Boolean> switchCamera();

    public abstract LiveData<Boolean> switchCamera(int cameraNo);

    public abstract int getCurrentCamera();

    public abstract int getCameraNum();

    public abstract String getPreviewUrl();

    public PreviewPlayer getPreviewPlayer(Context context) {
        // Each call builds a new RtspPlayer wired back to this view model; repeated calls do not
        // reuse an earlier player.
        RtspPlayer player = new RtspPlayer(context);
        player.setPreviewVM(this);
        return player;
    }

    /**
     * 根据设置项id获取参数列表
     */
    public LiveData<List<SettingOption>> getSettingOptionWitheSettingId(String settingId) {
        return baseSync(emitter -> {
            emitter.onNext(new ArrayList<>());
        });
    }

    /**
     * 根据设置项id获取当前用户设置的值
     */
    public LiveData<String> getValueWithSettingId(String settingId) {
        return baseSync(emitter -> {
            emitter.onNext("");
        });
    }

    /**
     * 轮询电量获取结果
     */
    public LiveData<Integer> refreshBattery() {
        // The default emits 0 rather than a measured battery level.
        return baseSync(emitter -> {
            emitter.onNext(0);
        });
    }

    /**
     * 控制摄像头
     */
    public synchronized LiveData<Boolean> controlPtz(String destCommand, String destParam) {
        // synchronized locks this view model while baseSync is called, so concurrent controlPtz
        // calls on one instance enter one at a time.
        return baseSync(emitter -> {
            emitter.onNext(true);
        });
    }

    /**
     * 设置屏幕色调
     */
    public LiveData<Boolean> controlScreenHue(String val) {
        return baseSync(emitter -> {
            emitter.onNext(true);
        });
    }

    /**
     * 设置摄像头亮度
     */
    public LiveData<Boolean> controlCameraBrightness(String val) {
        return baseSync(emitter -> {
            emitter.onNext(true);
        });
    }

    /**
     * 设置屏幕亮度
     */
    public LiveData<Boolean> controlScreenBrightness(String val) {
        return baseSync(emitter -> {
            emitter.onNext(true);
        });
    }

    /**
     * 设置屏幕对比度
     */
    public LiveData<Boolean> controlScreenContrast(String val) {
        return baseSync(emitter -> {
            emitter.onNext(true);
        });
    }


    /**
     * 设置屏幕饱和度
     */
    public LiveData<Boolean> controlScreenSaturation(String val) {
        return baseSync(emitter -> {
            emitter.onNext(true);
        });
    }

    public LiveData<Boolean> previewSetSetting(String type, String val) {
        return baseSync(emitter -> {
            emitter.onNext(true);
        });
    }

    public LiveData<Boolean> resetLive() {
        return baseSync(emitter -> {
            emitter.onNext(true);
        });
    }

    /**
     * 调节亮度
     */
    public LiveData<Boolean> setScreenBrights() {
        return baseSync(emitter -> {
            emitter.onNext(true);
        });
    }

    public boolean isSupportPano() {
        return supportPano;
    }

    public void setSupportPano(boolean supportPano) {
        this.supportPano = supportPano;
    }

    public boolean isAutoRecord() {
        return autoRecord;
    }

    public void setAutoRecord(boolean autoRecord) {
        this.autoRecord = autoRecord;
    }

    public void setPost(EventEnum eventEnum) {
        // Each event gets a new PreviewEventRunnable, which is handed to the main-thread executor
        // rather than run on the caller's thread.
        ArchTaskExecutor.getMainThreadExecutor().execute(new PreviewEventRunnable(this, eventEnum));
    }

    public boolean isNeedReleasePlayerWhenPause() {
        return needReleasePlayerWhenPause;
    }

    public void setNeedReleasePlayerWhenPause(boolean needReleasePlayerWhenPause) {
        this.needReleasePlayerWhenPause = needReleasePlayerWhenPause;
    }

    public void onFrameUpdateToBitmap(Bitmap bitmap) {
        // Frames that arrive before setLiveDataForFrame are dropped. postValue can be called off
        // the main thread, and if several frames are posted before the main thread runs, only the
        // latest is delivered.
        if (frameLiveData != null) {
            frameLiveData.postValue(bitmap);
        }
    }

    public boolean supportAutoPreview() {
        return true;
    }

    public boolean supportMic() {
        return true;
    }

}
