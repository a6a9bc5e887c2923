/*
 * Shows a live camera preview in a GLSurfaceView rendered by ffmpegWrapper. Taps on the photo,
 * record, voice, file and settings controls go to a GPPreviewContract.Presenter (a
 * GpPreviewPresenterNew), which calls back into the View methods here to update battery, SD-card,
 * recording, audio and PIP state. onCreate must run init before initView, because initView asks
 * the presenter for the starting orientation. initEvent must come last, because it needs the views
 * that initView looks up. Orientation changes swap between two sets of layout params built once in
 * initParams, and every lifecycle callback is relayed to the presenter.
 */
package com.calrorel.camera.lingtong.preview;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.calrorel.camera.lingtong.filemanager.GPPhotoFileActivity;
import com.calrorel.camera.lingtong.filemanager.GPVideoFileActivity;
import com.calrorel.camera.lingtong.setting.GpNewCameraSettingActivity;
import com.calrorel.gkdnavi.BaseActivity;
import com.calrorel.gkdnavi.utils.LogUtils;
import com.calrorel.gkdnavi.utils.ScreenUtils;
import com.calrorel.gkdnavi.utils.SpUtils;
import com.calrorel.gkdnavi.utils.VoiceManager;
import com.calrorel.gkdnavi.utils.WifiUtil;
import com.calrorel.gkdnavi.widget.dialog.NoticeDialog;
import com.generalplus.ffmpegLib.ffmpegWrapper;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.garsavex.resource.R;

import generalplus.com.GPCamLib.CamWrapper;

import java.io.IOException;

import timber.log.Timber;

public class GPPreviewActivity extends BaseActivity implements GPPreviewContract.View, View.OnClickListener {

    /**
     * Holds the layout last applied by changeOrientation. goBack and the fullscreen buttons read
     * it to choose between confirming exit and rotating back.
     */
    private boolean isPortrait = true;

    private TextView back;
    private TextView mHeadTitle;
    private ImageView iv_battery, iv_record, ivSetting;
    private GLSurfaceView mSurfaceView;
    private RelativeLayout video_frame;
    private ConstraintLayout rl_land_mode;
    private ImageView image_switch;
    private ImageView iv_fullscreen;
    private ImageView iv_fullscreen_land;
    private LinearLayout llVideo, llPicture, llRecord, llPhoto;
    private MediaPlayer mediaPlayer;

    /**
     * Created in init. takePhoto casts it to GpPreviewPresenterNew, so it must stay that type.
     */
    GPPreviewContract.Presenter mGPPreviewPresenter;

    RelativeLayout cutCamera, mRlTitle, raLandRecord, rlRecordH;
    private ImageView ivVoice, ivVoiceLand;
    private TextView tvRecordH, tvRecord;
    private RelativeLayout.LayoutParams landscapeParams, portraitParams, mLLPictureLandscapeParams,  mLlPicturePortraitParams;;

    private long mLastClickTime;
    private AnimatorSet mAnimatorSet;
    private ImageView ivHorizontalPip;
    private TextView tvNoCardNotice;
    /**
     * Last state passed to showRecordState.
     */
    boolean isRecording = false;
    boolean isResumed = false;
    /**
     * Camera mode reported by currentMode. A value of 1 makes the record buttons switch mode
     * before toggling recording.
     */
    int curmod = 0;

    /**
     * Main-looper handler that gets message 1 from showRecordState, delayed by 1 s, and from
     * onDestroy.
     */
    Handler handler = new PreviewMessageHandler(this, Looper.getMainLooper());

    /**
     * Builds the video-frame and capture-button layout params for both orientations from the
     * display size, then paints the status bar black.
     */
    private void initParams(DisplayMetrics metrics) {
        int heightPixels2 = metrics.widthPixels;
        int weightPixels2 = metrics.heightPixels;
        // make sure the first value is the shorter side
        if (heightPixels2 > weightPixels2) {
            int t = heightPixels2;
            heightPixels2 = weightPixels2;
            weightPixels2 = t;
        }

        // Landscape uses the long side by the short side, so a 1080x2340 display gives a 2340x1080
        // frame.
        landscapeParams = new RelativeLayout.LayoutParams(weightPixels2 - ScreenUtils.dp2px(this, 0), heightPixels2);
        landscapeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Portrait keeps the full short-side width at 16:9 below the title bar. A width of 1080
        // gives 1080*9/16 = 607 after integer division.
        portraitParams = new RelativeLayout.LayoutParams(heightPixels2, heightPixels2 * 9 / 16);
        portraitParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        portraitParams.addRule(RelativeLayout.BELOW, R.id.rl_title);

        // 120dp square capture-button params, placed bottom-centred for portrait and right-centred
        // for landscape.
        mLlPicturePortraitParams = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(this, 120), ScreenUtils.dp2px(this, 120));
        mLlPicturePortraitParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        mLlPicturePortraitParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mLlPicturePortraitParams.bottomMargin = ScreenUtils.dp2px(this, 32);

        mLLPictureLandscapeParams = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(this, 120), ScreenUtils.dp2px(this, 120));
        mLLPictureLandscapeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        mLLPictureLandscapeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mLLPictureLandscapeParams.rightMargin = ScreenUtils.dp2px(this, 16);

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.setStatusBarColor(Color.BLACK);

    }

    /**
     * Debounce: a tap counts as fast when it comes within 1500 ms of the last accepted one. With
     * the last tap at 1000 and now at 2000, the gap is 1000, so it returns true and keeps the old
     * timestamp, which keeps rapid taps blocked until 1.5 s after the last accepted tap.
     */
    private boolean isFastClick() {
        long currentTimeMillis = System.currentTimeMillis();
        long timeD = currentTimeMillis - this.mLastClickTime;
        // A gap of zero or less, as when the clock moves back, is treated as a fresh tap.
        if (0 >= timeD || timeD >= 1500) {
            this.mLastClickTime = currentTimeMillis;
            return false;
        }
        return true;
    }

    /**
     * Portrait shows the title bar, portrait fullscreen icon and portrait voice icon, while
     * landscape shows the right-hand bar and landscape icons instead. The recording indicator is
     * pinned left or right to match.
     */
    @Override
    public void changeOrientation(boolean isPortrait) {
        this.isPortrait = isPortrait;
        mRlTitle.setVisibility(isPortrait ? View.VISIBLE : View.GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // In landscape the indicator drops 28dp, since the title bar above it is gone.
        params.topMargin = isPortrait ? 0 : ScreenUtils.dp2px(this,28);
        params.leftMargin = ScreenUtils.dp2px(this, 8);
        params.rightMargin = ScreenUtils.dp2px(this, 18);

        if (isPortrait) {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            raLandRecord.setLayoutParams(params);
            iv_fullscreen.setVisibility(View.VISIBLE);
            iv_fullscreen_land.setVisibility(View.GONE);
            video_frame.setLayoutParams(portraitParams);
            rl_land_mode.setVisibility(View.GONE);
            mRlTitle.setVisibility(View.VISIBLE);
            ivVoiceLand.setVisibility(View.GONE);
            ivVoice.setVisibility(View.VISIBLE);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            raLandRecord.setLayoutParams(params);
            video_frame.setLayoutParams(landscapeParams);
            iv_fullscreen.setVisibility(View.GONE);
            iv_fullscreen_land.setVisibility(View.VISIBLE);
            mRlTitle.setVisibility(View.GONE);
            rl_land_mode.setVisibility(View.VISIBLE);
            ivVoice.setVisibility(View.GONE);
            ivVoiceLand.setVisibility(View.VISIBLE);
        }
    }

    private int mGridMode = 0;

    private void showQuality() {
    }

    /**
     * Posts through runOnUiThread so callers on any thread can use it. Type 0 means no card, 1
     * means a card is present and 2 means it needs formatting. Any other value leaves the notice
     * unchanged.
     */
    @Override
    public void changeSdCardStatus(int type) {
        runOnUiThread(() -> {
            switch (type) {
                case 0:
                    tvNoCardNotice.setText(R.string.no_card_notice);
                    tvNoCardNotice.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    tvNoCardNotice.setVisibility(View.GONE);
                    break;
                case 2:
                    tvNoCardNotice.setText(R.string.need_format_sd);
                    tvNoCardNotice.setVisibility(View.VISIBLE);
                    break;
            }
        });

    }

    @Override
    public void currentMode(int mode) {
        LogUtils.e("currentMode = " + mode);
        this.curmod = mode;
    }


    @Override
    public void exit() {
        Timber.tag("结束").e("exit");
        setResult(RESULT_OK);
        finish();

    }

    /**
     * In portrait, back asks for confirmation and then lets the presenter handle leaving. In
     * landscape it only rotates back to portrait.
     */
    @Override
    public void goBack() {
        if (isPortrait) {
            new NoticeDialog(this)
                    .setMessage(R.string.sure_exit)
                    .setTitle(getString(R.string.notice))
                    .setOnCancelClickListener(getString(R.string.cancel), null)
                    .setOnConfirmClickListener(getString(R.string.confirm), () -> mGPPreviewPresenter.goBack())
                    .show();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void hideLoading() {
        WaitDialog.dismiss();
    }

    /**
     * Runs first in onCreate, because the presenter must exist before initView calls
     * initOrientation. The bundled shutter sound is prepared here, and an IOException is only
     * printed.
     */
    @Override
    public void init() {
        super.init();
        mGPPreviewPresenter = new GpPreviewPresenterNew();
        mGPPreviewPresenter.attachView(this);
        mGPPreviewPresenter.init();
        mediaPlayer = new MediaPlayer();

        try {
            mediaPlayer.setDataSource(getAssets().openFd("music/CAMERA.WAV"));
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every clickable control except back goes through onClick. Back calls goBack directly.
     */
    public void initEvent() {
        back.setOnClickListener(v -> goBack());
        iv_fullscreen.setOnClickListener(this);
        iv_fullscreen_land.setOnClickListener(this);
        llPicture.setOnClickListener(this);
        llRecord.setOnClickListener(this);
        llVideo.setOnClickListener(this);
        llPhoto.setOnClickListener(this);
        mSurfaceView.setOnClickListener(this);
        cutCamera.setOnClickListener(this);
        rlRecordH.setOnClickListener(this);
        ivVoice.setOnClickListener(this);
        ivVoiceLand.setOnClickListener(this);
        ivSetting.setOnClickListener(this);

    }

    /**
     * Looks up the views, wires the GL surface to the ffmpegWrapper renderer, then applies the
     * starting orientation.
     */
    @Override
    public void initView() {
        back = (TextView) findViewById(R.id.back);
        mRlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        mHeadTitle = (TextView) findViewById(R.id.head_title);
        iv_battery = (ImageView) findViewById(R.id.iv_battery);
        mHeadTitle.setText(WifiUtil.getInstance().currentSSid(this));
        iv_record = (ImageView) findViewById(R.id.iv_record);
        mSurfaceView = findViewById(R.id.vlc_surface);
        // The OpenGL ES 2 context has to be requested before setRenderer is called.
        mSurfaceView.setEGLContextClientVersion(2);
        mSurfaceView.setRenderer(ffmpegWrapper.getInstance());
        ffmpegWrapper.naSetScaleMode(ffmpegWrapper.eDisplayScale.E_DisplayScale_Fill.ordinal());
        // m_StatusHandler is set by a field initializer, so it already exists when this runs.
        ffmpegWrapper.getInstance().SetViewHandler(m_StatusHandler);
        mSurfaceView.setKeepScreenOn(true);
        video_frame = (RelativeLayout) findViewById(R.id.video_frame);
        rl_land_mode = (ConstraintLayout) findViewById(R.id.right_bar);
        image_switch = (ImageView) findViewById(R.id.image_switch);
        iv_fullscreen = (ImageView) findViewById(R.id.iv_fullscreen);
        iv_fullscreen_land = (ImageView) findViewById(R.id.iv_fullscreen_land);
        llPicture = (LinearLayout) findViewById(R.id.ll_picture);
        llRecord = (LinearLayout) findViewById(R.id.ll_record);
        llVideo = (LinearLayout) findViewById(R.id.ll_video);
        llPhoto = (LinearLayout) findViewById(R.id.ll_photo);
        llPhoto = (LinearLayout) findViewById(R.id.ll_photo);

        cutCamera = (RelativeLayout) findViewById(R.id.cut_camera);
        rlRecordH = (RelativeLayout) findViewById(R.id.rl_record_h);
        ivVoice = (ImageView) findViewById(R.id.iv_voice);
        ivVoiceLand = (ImageView) findViewById(R.id.iv_voice_land);
        ivSetting = (ImageView) findViewById(R.id.iv_setting);
        raLandRecord = (RelativeLayout) findViewById(R.id.ra_land_record);
        ivHorizontalPip = (ImageView) findViewById(R.id.iv_horizontal_pip);
        tvNoCardNotice = (TextView) findViewById(R.id.tv_no_card_notice);
        tvRecordH = (TextView) findViewById(R.id.tv_record_h);
        tvRecord = (TextView) findViewById(R.id.tv_record);
        // iv_record's drawable must be an AnimationDrawable, or this cast throws.
        AnimationDrawable background = (AnimationDrawable) iv_record.getDrawable();
        background.start();


        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // initParams must run before initOrientation, since changeOrientation applies
        // portraitParams or landscapeParams.
        initParams(metrics);
        mGPPreviewPresenter.initOrientation();
        CamWrapper.getComWrapperInstance().GPCamSendGetSetPIP(0);

    }

    /**
     * Handles every control registered in initEvent. The file browsers open only when the
     * presenter reports an SD card, and taps on the surface itself do nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_fullscreen || id == R.id.iv_fullscreen_land) {
            // Requests the orientation opposite to the stored isPortrait.
            setRequestedOrientation(isPortrait ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (id == R.id.iv_setting) {

            mGPPreviewPresenter.actionStart(GpNewCameraSettingActivity.class);
        } else if (id == R.id.ll_video) {
            if (mGPPreviewPresenter.hasSdCard()) {
                mGPPreviewPresenter.actionStart(GPVideoFileActivity.class);
            }
        } else if (id == R.id.ll_photo) {
            if (mGPPreviewPresenter.hasSdCard()) {
                mGPPreviewPresenter.actionStart(GPPhotoFileActivity.class);
            }

        } else if (id == R.id.vlc_surface) {


        } else if (id == R.id.ll_picture || id == R.id.cut_camera) {
            // isCapture blocks a second tap only while a delayed GP1167 capture is pending. Other
            // chips capture at once and never set it.
            Timber.tag("TAG").e("onClick: " + curmod + " isCapture " + isCapture);
            if (mGPPreviewPresenter.hasSdCard())
                if (!isCapture) {
                    // The chip name comes from the camera_cpu preference, which defaults to empty.
                    String name = SpUtils.getString(this, "camera_cpu", "");
                    Timber.tag("cpu-deviceModel").d(name);
                    if (name.equals("GP1167")) {
                        isCapture = true;
                        // this chip takes the photo after a 2 s delay
                        new Handler().postDelayed(() -> {
                            Timber.tag("cpu-deviceModel").d("延时");
                            takePhoto();
                            isCapture = false;
                        }, 2000);
                    } else {
                        takePhoto();
                    }
                } else {
                    showToast(R.string.please_wait);
                }

        } else if (id == R.id.rl_record_h || id == R.id.ll_record) {
            Timber.tag("TAG").e("onClick: " + curmod + " curmod " + curmod);
            if (mGPPreviewPresenter.hasSdCard()) {
                // The wait text reflects the state being left: stopping if recording is on,
                // opening otherwise.
                WaitDialog.show(mGPPreviewPresenter.isRecording() ? R.string.msg_center_stop_recording : R.string.Opening_record);
                //切换视频模式
                if (curmod == 1) {
                    mGPPreviewPresenter.toggleMode();
                }
                mGPPreviewPresenter.toggleRecord();
            }

        } else if (id == R.id.iv_voice || id == R.id.iv_voice_land) {
            mGPPreviewPresenter.setVoice();

        }

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mGPPreviewPresenter.onConfigurationChanged(newConfig);
    }

    /**
     * Keep-screen-on is set on the window before super.onCreate. init, initView and initEvent then
     * run in that order, for the reasons given on each.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gp_camera);
        init();
        initView();
        initEvent();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mediaPlayer.release();
        mGPPreviewPresenter.detachView();
        // Message 1 is the same message showRecordState posts with a delay.
        handler.sendEmptyMessage(1);
    }

    /**
     * VoiceManager.isCameraBusy is a shared static flag. It is true while the preview is paused
     * and cleared again in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        VoiceManager.isCameraBusy = true;
        mGPPreviewPresenter.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        mGPPreviewPresenter.onRestart();
    }

    /**
     * isResumed becomes true here and gates the delayed message in showRecordState.
     */
    @Override
    public void onResume() {
        super.onResume();
        VoiceManager.isCameraBusy = false;
        mGPPreviewPresenter.onResume();
        isResumed = true;

    }

    @Override
    public void onStop() {
        super.onStop();
        mGPPreviewPresenter.onStop();
    }

    /**
     * getCurrentNetModel 0 selects the Wi-Fi message, and any other value selects the AP message.
     * Cancel closes the preview, and confirm opens the Wi-Fi settings.
     */
    @Override
    public void showAlertDialog() {
        NoticeDialog dialog = new NoticeDialog(this)
                .setTitle(getString(R.string.wifi_ssid));
        int resId = getCurrentNetModel() == 0 ? R.string.wifi_checkmessage : R.string.ap_checkmessage;
        dialog.setMessage(resId)
                .setOnCancelClickListener(getString(R.string.cancel), () -> finish())
                .setOnConfirmClickListener(getString(R.string.confirm), () -> WifiUtil.getInstance().gotoWifiSetting(mContext))
                .show();
    }

    /**
     * The selected state marks audio as enabled on both voice icons. The landscape icon is made
     * visible if it was gone.
     */
    @Override
    public void showAudio(boolean enable) {
        ivVoice.setSelected(enable);
        if (ivVoiceLand.getVisibility() == View.GONE) {
            ivVoiceLand.setVisibility(View.VISIBLE);
        }
        ivVoiceLand.setSelected(enable);
    }

    /**
     * level is a drawable resource id, as UpdateBatteryTask passes it, not a percentage. The icon
     * stays as laid out until the first call makes it visible.
     */
    @Override
    public void showBattery(int level) {
        Timber.tag("TAG").e("showBattery: %s", level);
        if (iv_battery.getVisibility() == View.GONE) {
            iv_battery.setVisibility(View.VISIBLE);
        }
        iv_battery.setImageResource(level);
    }

    @Override
    public void showLoading(String message) {
        WaitDialog.show(message);
    }

    /**
     * When PIP is off, the switch image collapses while the horizontal PIP icon goes INVISIBLE and
     * keeps its space.
     */
    @Override
    public void showPip(boolean isOpen) {
        image_switch.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        ivHorizontalPip.setVisibility(isOpen ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Updates and re-enables both record buttons, and shows the recording indicator only while
     * recording. Once onResume has run, it also schedules message 1 one second later.
     */
    @Override
    public void showRecordState(boolean isRecoding) {
        Timber.tag("isRecording11").i( isRecoding + "////" + this.curmod +"////"+ isResumed);
        this.isRecording=isRecoding;
        if (isResumed) {
            handler.sendEmptyMessageDelayed(1, 1000);
        }
        raLandRecord.setVisibility(isRecoding ? View.VISIBLE : View.GONE);
        llRecord.setEnabled(true);
        rlRecordH.setEnabled(true);
        tvRecord.setText(isRecoding ? R.string.stop_record : R.string.start_record);
        tvRecordH.setText(isRecoding ? R.string.stop_record : R.string.start_record);
    }

    @Override
    public void showRecordTime(String recordTime, boolean isRecording) {

    }

    @Override
    public void showToast(String message ) {
        super.showShortToast(message);
    }

    @Override
    public void surfaceViewPause() {
        mSurfaceView.onPause();
    }

    @Override
    public void surfaceViewResume() {
        mSurfaceView.onResume();
    }

    @Override
    public Context getAttachedContext() {
        return this;
    }

    /**
     * True only while a delayed GP1167 capture is waiting.
     */
    private boolean isCapture = false;
    /**
     * Re-checks the SD card, because the GP1167 path calls this 2 s after the tap. Only the GP2178
     * chip plays the prepared shutter sound before the presenter's recordShot.
     */
    public void takePhoto() {
        if (!mGPPreviewPresenter.hasSdCard()) {
            return;
        }
        if (((GpPreviewPresenterNew) mGPPreviewPresenter).getChip().equals("GP2178")) {
            mediaPlayer.start();
        }
        mGPPreviewPresenter.recordShot();
    }


    @Override
    public void showLoading(int id) {
        WaitDialog.show(id);
    }

    @Override
    public void showToast(int id) {
        super.showShortToast(id);
    }

    /**
     * Passed to ffmpegWrapper in initView as its view handler. It is bound to the main looper, so
     * its messages run on the UI thread.
     */
    private final Handler m_StatusHandler = new IdleMessageHandler(Looper.getMainLooper());
}
