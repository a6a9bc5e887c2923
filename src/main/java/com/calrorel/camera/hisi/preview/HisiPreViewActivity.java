package com.calrorel.camera.hisi.preview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import com.calrorel.camera.base.BaseCamera;
import com.calrorel.camera.base.PreviewVM;
import com.calrorel.camera.bean.SocketCmd;
import com.calrorel.camera.base.socket.OnSocketReceiveListener;
import com.calrorel.camera.hisi.file.HisiFileActivity;
import com.calrorel.camera.hisi.setting.HisiSettingActivity;
import com.calrorel.gkdnavi.BaseActivity;
import com.calrorel.gkdnavi.manager.DeviceConnectManager;
import com.calrorel.gkdnavi.utils.VoiceManager;
import com.calrorel.gkdnavi.widget.play.PreviewPlayer;
import com.garsavex.resource.R;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Hisi live preview (rtsp://&lt;ip&gt;/livestream/&lt;n&gt;): record, photo, emergency record, mic,
 * lens switch, and the ways to the files and the settings. The camera's pushes (TCP 9002) reach
 * the presenter through the camera's socket listener.
 */
public class HisiPreViewActivity extends BaseActivity implements HisiPreviewContract.View, View.OnClickListener, OnSocketReceiveListener {

    public BaseCamera camera;
    public HisiPreviewPresenter presenter;
    public PreviewPlayer player;
    public FrameLayout flPreview;
    public LinearLayout llRecord;
    public TextView tvRecord;
    public ImageView ivRecordState;
    public LinearLayout llPhoto;
    public LinearLayout llEmergency;
    public ImageView ivMic;
    public ImageView ivSwitch;
    public ImageView ivSetting;
    public LinearLayout llFiles;
    public TextView tvCardState;
    /**
     * Mirrors the UI and is set only in showRecordState; the record button asks for the opposite.
     */
    public boolean isRecording;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bsdz_activity_hisi_preview);
        // The screen stays on while the preview is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initView();
        setTitle(R.string.real_time_preview);
        camera = DeviceConnectManager.currentCamera;
        // On this path the presenter stays null, so onResume, onPause and onDestroy skip their
        // camera work.
        if (camera == null || camera.previewVM == null) {
            finish();
            return;
        }
        presenter = new HisiPreviewPresenter();
        presenter.attachView(this);
        presenter.init(camera);
        // Removed in onDestroy.
        camera.setOnSocketReceiveListener(this);
        player = camera.previewVM.getPreviewPlayer(this);
        // The cast means getPreviewPlayer must return a View, or this throws ClassCastException.
        flPreview.addView((View) player, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showLoading(getString(R.string.in_the_buffer));
        // The preview starts only after init answers, whatever it reports; the observer is tied to
        // this screen's lifecycle.
        camera.previewVM.init().observe(this, ok -> {
            hideLoading();
            showRecordState(camera.previewVM.isRecording());
            showVoiceStatus(camera.previewVM.isMicOpen());
            showPip(camera.previewVM.getCameraNum() > 1);
            startPreview(true);
        });
    }

    @Override
    public void initView() {
        super.initView();
        flPreview = (FrameLayout) findViewById(R.id.fl_preview);
        llRecord = (LinearLayout) findViewById(R.id.ll_record);
        tvRecord = (TextView) findViewById(R.id.tv_record);
        ivRecordState = (ImageView) findViewById(R.id.iv_record);
        llPhoto = (LinearLayout) findViewById(R.id.ll_picture);
        llEmergency = (LinearLayout) findViewById(R.id.ll_emergency);
        ivMic = (ImageView) findViewById(R.id.iv_voice);
        ivSwitch = (ImageView) findViewById(R.id.iv_pip);
        ivSetting = (ImageView) findViewById(R.id.iv_setting);
        llFiles = (LinearLayout) findViewById(R.id.ll_video);
        tvCardState = (TextView) findViewById(R.id.tv_no_card_notice);
        llRecord.setOnClickListener(this);
        llPhoto.setOnClickListener(this);
        llEmergency.setOnClickListener(this);
        ivMic.setOnClickListener(this);
        ivSwitch.setOnClickListener(this);
        ivSetting.setOnClickListener(this);
        llFiles.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        PreviewVM vm = camera.previewVM;
        int id = v.getId();
        if (id == R.id.ll_record) {
            // The text comes from the state before the switch.
            showLoading(getString(isRecording ? R.string.msg_center_stop_recording : R.string.Opening_record));
            vm.switchRecord(!isRecording).observe(this, ok -> {
                hideLoading();
                if (Boolean.TRUE.equals(ok)) {
                    // The UI flips only on TRUE; null or false count as failure and leave
                    // isRecording as it was.
                    showRecordState(!isRecording);
                } else {
                    showShortToast(isRecording ? R.string.stop_recording_failed : R.string.start_record_failed);
                }
            });
        } else if (id == R.id.ll_picture) {
            // Only 0 is success; null is failure.
            vm.takePhoto().observe(this, result -> showShortToast(result != null && result == 0 ? R.string.takephoto_sucess : R.string.takephoto_failed));
        } else if (id == R.id.ll_emergency) {
            vm.openEmergencyRecord().observe(this, ok -> showShortToast(Boolean.TRUE.equals(ok) ? R.string.set_success : R.string.set_failure));
        } else if (id == R.id.iv_voice) {
            boolean open = !vm.isMicOpen();
            // The icon follows what the view model reports after the reply, not the requested
            // value.
            vm.switchMic(open).observe(this, result -> showVoiceStatus(vm.isMicOpen()));
        } else if (id == R.id.iv_pip) {
            switchCamera();
        } else if (id == R.id.iv_setting) {
            // The stream is stopped before another screen opens.
            stopPreview();
            startActivity(HisiSettingActivity.class);
        } else if (id == R.id.ll_video) {
            stopPreview();
            startActivity(new Intent(this, HisiFileActivity.class));
        }
    }

    @Override
    public void onCmdReceive(SocketCmd cmd) {
        presenter.parseSocketCmd(cmd);
    }

    @Override
    public BaseActivity getAttachedActivity() {
        return this;
    }

    @Override
    public void showPip(boolean success) {
        ivSwitch.setVisibility(success ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showCameraFront() {
        // 0 shows the front icon; any other value shows the rear one.
        ivSwitch.setImageResource(camera.previewVM.getCurrentCamera() == 0 ? R.drawable.bsdz_dualcam_front : R.drawable.bsdz_dualcam_behind);
    }

    @Override
    public void showVoiceStatus(boolean open) {
        ivMic.setImageResource(open ? R.drawable.bsdz_voiced : R.drawable.bsdz_mute);
    }

    /**
     * Shows the next lens (SwitchCameraLambda restarts the preview after).
     */
    @Override
    public void switchCamera() {
        // The launch is in the lifecycle scope, so it is cancelled if the screen is destroyed.
        stopPreview();
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, new SwitchCameraLambda(this));
    }

    @Override
    public void showRecordState(boolean isUiRecording) {
        isRecording = isUiRecording;
        tvRecord.setText(isUiRecording ? R.string.stop_record : R.string.start_record);
        ivRecordState.setVisibility(isUiRecording ? View.VISIBLE : View.GONE);
    }

    /**
     * 0 ready, -1 no card, 1 card error, 2 needs formatting.
     */
    @Override
    public void updateCardState(int cardState) {
        // Any other value, 0 included, hides the notice.
        switch (cardState) {
            case -1:
                tvCardState.setText(R.string.no_card_notice);
                tvCardState.setVisibility(View.VISIBLE);
                break;
            case 1:
                tvCardState.setText(R.string.label_sd_error);
                tvCardState.setVisibility(View.VISIBLE);
                break;
            case 2:
                tvCardState.setText(R.string.need_format_sd);
                tvCardState.setVisibility(View.VISIBLE);
                break;
            default:
                tvCardState.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void startPreview(boolean b) {
        if (player != null) {
            player.start();
        }
    }

    @Override
    public void stopPreview() {
        if (player != null) {
            player.stop();
        }
    }

    @Override
    public void release() {
        if (player != null) {
            player.release();
            // Nulled so later start, stop or release calls do nothing.
            player = null;
        }
    }

    @Override
    public void showLoading(String message) {
        showpDialog(message);
    }

    @Override
    public void hideLoading() {
        hidepDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // True while this screen is paused, false while it is shown.
        VoiceManager.isCameraBusy = false;
        if (presenter != null) {
            // previewVM is known to be set here: the presenter exists only after that check
            // passed.
            camera.previewVM.onResume();
            presenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        VoiceManager.isCameraBusy = true;
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            // The listener goes first, so no camera push reaches a destroyed presenter.
            camera.removeSocketReceiveListener(this);
            presenter.onDestroy();
            presenter.detachView();
            release();
        }
        super.onDestroy();
    }
}
