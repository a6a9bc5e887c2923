package com.calrorel.camera.mstar.preview;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrorel.camera.mstar.CameraCommand;
import com.calrorel.camera.mstar.MstarCamera;
import com.calrorel.camera.mstar.adapter.MstarResolutionAdapter;
import com.calrorel.camera.mstar.data.MstarRepository;
import com.calrorel.camera.mstar.filemanager.MstarFileVideoActivity;
import com.calrorel.camera.mstar.setting.MstarSettingActivity;
import com.calrorel.gkdnavi.BaseActivity;
import com.calrorel.gkdnavi.utils.LogUtils;
import com.calrorel.gkdnavi.utils.ToastUtil;
import com.calrorel.gkdnavi.utils.VoiceManager;
import com.garsavex.medialib.PanoCamViewOnline;
import com.garsavex.resource.R;

import java.util.Locale;

/**
 * MStar live preview: the camera's RTSP stream (rtsp://&lt;ip&gt;/liveRTSP/av4), record, snapshot,
 * lens switch, video resolution, and the ways to the file lists and the settings.
 */
public class MstarPreviewActivity extends BaseActivity implements MstarPreviewContract.View,
        View.OnClickListener, PanoCamViewOnline.OnChangeListener {

    /** the live stream path of MStar cameras */
    public static final String RTSP_PATH = "/liveRTSP/av4";

    public MstarPreviewContract.Presenter mPresenter;
    public final Handler mHandler = new Handler(Looper.getMainLooper());
    public final Runnable autoHideViewTask = new HideResolutionTask(this);

    public PanoCamViewOnline mPvVideo;
    public RelativeLayout video_frame;
    public RelativeLayout mRlTitle;
    public RelativeLayout mRlBottom;
    public TextView mTvNoCardNotice;
    public LinearLayout ll_record;
    public TextView tv_record;
    public ImageView iv_record;
    public TextView mTvRecordTime;
    public LinearLayout mLlPicture;
    public LinearLayout mLlVideo;
    public LinearLayout mLlPhoto;
    public ImageView mIvSetting;
    public ImageView mIvPip;
    public LinearLayout mLlResolution;
    public LinearLayout mLlCurResolution;
    public TextView mTvResolution;
    public RecyclerView mRvResolution;
    public MstarResolutionAdapter mResolutionAdapter;
    public RelativeLayout.LayoutParams portraitParams;
    public RelativeLayout.LayoutParams landscapeParams;
    public int recordTime;

    public final Runnable recordTimer = new Runnable() {
        @Override
        public void run() {
            recordTime++;
            mTvRecordTime.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d",
                    recordTime / 3600, (recordTime % 3600) / 60, recordTime % 60));
            mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bsdz_activity_mstar_preview);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initView();
        init();
        mPresenter.initOrientation();
    }

    @Override
    public void init() {
        super.init();
        mPresenter = new MstarPreviewPresenter();
        mPresenter.attachView(this);
        mPresenter.init(this);
    }

    @Override
    public void initView() {
        super.initView();
        mRlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        mRlBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        video_frame = (RelativeLayout) findViewById(R.id.video_frame);
        mPvVideo = (PanoCamViewOnline) findViewById(R.id.pv_video);
        mTvNoCardNotice = (TextView) findViewById(R.id.tv_no_card_notice);
        ll_record = (LinearLayout) findViewById(R.id.ll_record);
        tv_record = (TextView) findViewById(R.id.tv_record);
        iv_record = (ImageView) findViewById(R.id.iv_record);
        mTvRecordTime = (TextView) findViewById(R.id.tv_record_time);
        mLlPicture = (LinearLayout) findViewById(R.id.ll_picture);
        mLlVideo = (LinearLayout) findViewById(R.id.ll_video);
        mLlPhoto = (LinearLayout) findViewById(R.id.ll_photo);
        mIvSetting = (ImageView) findViewById(R.id.iv_setting);
        mIvPip = (ImageView) findViewById(R.id.iv_pip);
        mLlResolution = (LinearLayout) findViewById(R.id.ll_resolution);
        mLlCurResolution = (LinearLayout) findViewById(R.id.ll_cur_resolution);
        mTvResolution = (TextView) findViewById(R.id.tv_resolution);
        mRvResolution = (RecyclerView) findViewById(R.id.rv_resolution);
        setTitle(R.string.real_time_preview);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = Math.min(dm.widthPixels, dm.heightPixels);
        int height = Math.max(dm.widthPixels, dm.heightPixels);
        portraitParams = new RelativeLayout.LayoutParams(width, width * 9 / 16);
        portraitParams.addRule(RelativeLayout.BELOW, R.id.rl_title);
        landscapeParams = new RelativeLayout.LayoutParams(height, width);

        mPvVideo.setOnChangeListener(this);
        ll_record.setOnClickListener(this);
        mLlPicture.setOnClickListener(this);
        mLlVideo.setOnClickListener(this);
        mLlPhoto.setOnClickListener(this);
        mIvSetting.setOnClickListener(this);
        mIvPip.setOnClickListener(this);
        mLlCurResolution.setOnClickListener(this);

        mRvResolution.setLayoutManager(new LinearLayoutManager(this));
        mRvResolution.addOnScrollListener(new ScrollAutoHideListener(this));
    }

    /**
     * A new video resolution: a recording is stopped first and started again after the change.
     */
    public void changeResolution(int menuId, String resolution) {
        mLlResolution.setVisibility(View.GONE);
        if (resolution == null || resolution.equals(mTvResolution.getText().toString())) {
            return;
        }
        showpDialog(R.string.please_wait);
        stopPreview();
        if (MstarCamera.IS_RECORDING) {
            CameraCommand.asynSendRequest(CameraCommand.commandCameraRecordUrl(), new ResolutionChangeCallback(this, menuId, resolution));
        } else {
            CameraCommand.asynSendRequest(CameraCommand.commandSetUrl(menuId, resolution), new ResolutionSetCallback(this, menuId, resolution));
        }
    }

    public final void autoHideView() {
        mHandler.removeCallbacks(autoHideViewTask);
        mHandler.postDelayed(autoHideViewTask, 3000);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_record) {
            mPresenter.record(null);
        } else if (id == R.id.ll_picture) {
            mPresenter.takePhoto();
        } else if (id == R.id.iv_pip) {
            mPresenter.switchPip();
        } else if (id == R.id.iv_setting) {
            stopPreview();
            startActivity(MstarSettingActivity.class);
        } else if (id == R.id.ll_video) {
            if (!MstarCamera.HAS_SDCARD) {
                showShortToast(R.string.wifi_sdcard);
                return;
            }
            stopPreview();
            if (MstarCamera.IS_RECORDING) {
                mPresenter.isNeedStartRecord = true;
            }
            startActivity(new Intent(this, MstarFileVideoActivity.class));
        } else if (id == R.id.ll_photo) {
            if (!MstarCamera.HAS_SDCARD) {
                showShortToast(R.string.wifi_sdcard);
                return;
            }
            stopPreview();
            if (MstarCamera.IS_RECORDING) {
                showLoading(R.string.msg_center_stop_recording);
                CameraCommand.asynSendRequest(CameraCommand.commandCameraRecordUrl(), new StopRecordOpenFileCallback(this));
            } else {
                startActivity(com.calrorel.camera.mstar.filemanager.MstarFilePhotoActivity.class);
            }
        } else if (id == R.id.ll_cur_resolution) {
            mLlResolution.setVisibility(mLlResolution.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            autoHideView();
        }
    }

    /** restarts the live stream */
    public void startPreview() {
        initPlayView();
    }

    @Override
    public void initPlayView() {
        if (mPvVideo == null) {
            return;
        }
        if (mPvVideo.isPlaying()) {
            mPvVideo.stopPlay();
        }
        mPvVideo.startPlay("rtsp://" + CameraCommand.getCameraIp() + RTSP_PATH);
    }

    @Override
    public void stopPreview() {
        if (mPvVideo != null && mPvVideo.isPlaying()) {
            mPvVideo.stopPlay();
        }
    }

    @Override
    public void reInit() {
        if (mPvVideo != null) {
            mPvVideo.resetPlayer();
        }
    }

    @Override
    public void onLoadComplete() {
        hideLoading();
        mPresenter.onLoadComplete();
    }

    @Override
    public void onError(String error) {
        LogUtils.e("mstar preview error " + error);
        mPresenter.onPlayError();
    }

    @Override
    public void onEnd(int netModel) {
        mPresenter.onEnd();
    }

    @Override
    public void changeOrientation(boolean isPortrait) {
        if (isPortrait) {
            video_frame.setLayoutParams(portraitParams);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            video_frame.setLayoutParams(landscapeParams);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        mRlTitle.setVisibility(isPortrait ? View.VISIBLE : View.GONE);
        mRlBottom.setVisibility(isPortrait ? View.VISIBLE : View.GONE);
    }

    @Override
    public void currentMode(int mode) {
        mTvRecordTime.setVisibility(mode == 1 && MstarCamera.IS_RECORDING ? View.VISIBLE : View.GONE);
        // the camera's menu (/cammenu.xml) and status are read by now: its sizes and the current one
        mResolutionAdapter = new MstarResolutionAdapter(0);
        mResolutionAdapter.setOnItemClickListener(this::changeResolution);
        mRvResolution.setAdapter(mResolutionAdapter);
        String resolution = MstarRepository.getInstance().getVideoresRet();
        mTvResolution.setText(resolution == null ? "" : resolution);
    }

    @Override
    public void hasSD(boolean hasSD) {
        mTvNoCardNotice.setVisibility(hasSD ? View.GONE : View.VISIBLE);
        if (!hasSD) {
            showRecordState(false);
        }
    }

    @Override
    public void showRecordState(boolean isRecording) {
        tv_record.setText(isRecording ? R.string.stop_record : R.string.start_record);
        iv_record.setVisibility(isRecording ? View.VISIBLE : View.GONE);
        mTvRecordTime.setVisibility(isRecording ? View.VISIBLE : View.GONE);
        mHandler.removeCallbacks(recordTimer);
        if (isRecording) {
            mHandler.postDelayed(recordTimer, 1000);
        } else {
            recordTime = 0;
            mTvRecordTime.setText("00:00:00");
        }
    }

    @Override
    public void respChangePip(int drawable) {
        mIvPip.setImageResource(drawable);
    }

    @Override
    public void showPip(int mode) {
        mIvPip.setVisibility(mode == -1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void exit() {
        finish();
    }

    @Override
    public void showLoading(String msg) {
        showpDialog(msg);
    }

    @Override
    public void showLoading(int msg) {
        showpDialog(msg);
    }

    @Override
    public void hideLoading() {
        hidepDialog();
    }

    @Override
    public void showToast(int msg) {
        ToastUtil.showShortToast(this, msg);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mPresenter.onConfigurationChanged(newConfig);
    }

    @Override
    public void onResume() {
        super.onResume();
        VoiceManager.isCameraBusy = false;
        mPresenter.onResume();
        if (mPresenter.isNeedStartRecord) {
            mPresenter.isNeedStartRecord = false;
            if (MstarCamera.HAS_SDCARD && !MstarCamera.IS_RECORDING) {
                mPresenter.record(null);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        VoiceManager.isCameraBusy = true;
        mPresenter.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        mPresenter.onRestart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mPresenter.onStop();
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        if (mPvVideo != null) {
            mPvVideo.release();
        }
        mPresenter.detachView();
        super.onDestroy();
    }
}
