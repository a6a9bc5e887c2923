/*
 * Drives the live preview screen of a Wi-Fi dash camera. It plays the camera's RTSP stream in a
 * PanoCamViewOnline view, switches the controls between portrait and landscape layouts, and passes
 * user actions to a YizhiPreviewContract presenter, which calls back through the View methods
 * here. onCreate runs init (creates and attaches the presenter), then initView (binds views,
 * builds layout params, starts the socket connection), then initEvent (registers listeners), so
 * the presenter exists before initView uses it. Camera state is read from the shared YizhiCamera
 * singleton (isRecording, hasSDCard, needFormat, rtsp, deviceInfo) and settings come from
 * YizhiRepository. Device commands go through ApiMethods on a disk-IO executor, and their results
 * are applied back on the UI thread.
 */
package com.calrorel.camera.yizhi.preview;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrorel.camera.DvrStateListener;
import com.calrorel.camera.EventEnum;
import com.calrorel.camera.novatek.preview.ChaosCompassView;
import com.calrorel.camera.novatek.util.CameraUtils;
import com.calrorel.camera.yizhi.YiZhiDvrManager;
import com.calrorel.camera.yizhi.adapter.YizhiResolutionAdapter;
import com.calrorel.camera.yizhi.api.ApiMethods;
import com.calrorel.camera.yizhi.camera.YizhiCamera;
import com.calrorel.camera.yizhi.data.YizhiRepository;
import com.calrorel.camera.yizhi.filemanager.YizhiPhotoFileActivity;
import com.calrorel.camera.yizhi.filemanager.YizhiVideoFileActivity;
import com.calrorel.camera.yizhi.result.SetResult;
import com.calrorel.camera.yizhi.setting.YizhiSettingActivity;
import com.calrorel.gkdnavi.BaseActivity;
import com.calrorel.gkdnavi.utils.AntiShakeUtils;
import com.calrorel.gkdnavi.utils.LogUtils;
import com.calrorel.gkdnavi.utils.ScreenUtils;
import com.calrorel.gkdnavi.utils.VoiceManager;
import com.calrorel.gkdnavi.utils.WifiUtil;
import com.calrorel.gkdnavi.utils.executor.ArchTaskExecutor;
import com.calrorel.gkdnavi.widget.dialog.NoticeDialog;
import com.garsavex.medialib.PanoCamViewOnline;
import com.garsavex.resource.R;

/**
 * 义之相机预览界面
 *
 */
public class YizhiPreviewActivity extends BaseActivity implements YizhiPreviewContract.View, View.OnClickListener, PanoCamViewOnline.OnChangeListener, DvrStateListener {

    /**
     * Created in init. Every lifecycle callback and most clicks delegate to it, so it must be
     * non-null before initView or onClick run.
     */
    private YizhiPreviewContract.Presenter mPresenter;
    private LinearLayout mLlPicture;
    private LinearLayout mLlPhoto;
    private LinearLayout mLlVideo;
    private RelativeLayout mRlTitle;
    private RelativeLayout right_bar;
    private ImageView mIvSetting;
    private ImageView mIvPip, mIvHorizontalPip;
    private ImageView mIvVoice;
    private PanoCamViewOnline mPvVideo;
    private ImageView iv_fullscreen;
    LinearLayout mLlResolution;
    private LinearLayout mLlCurResolution;
    /**
     * Orientation as last reported through changeOrientation. The fullscreen buttons use it to
     * request the opposite orientation. Starts as portrait.
     */
    private boolean isPortrait = true;
    private RelativeLayout video_frame;
    RelativeLayout horizontal_frame;
    private TextView mHeadTitle;
    private ImageView iv_record;
    /**
     * Both are built once in initParams and swapped onto video_frame by changeOrientation.
     */
    private RelativeLayout.LayoutParams portraitParams;
    private RelativeLayout.LayoutParams landscapeParams;
    private RecyclerView mRvResolution;
    private YizhiResolutionAdapter mResolutionAdapter;
    private TextView mTvResolution;
    /**
     * Stored by initPlayView(boolean) and passed back in by the no-argument overload.
     */
    private boolean mIsPhotoMode;
    //无卡提示信息
    private TextView mTvNoCardNotice;
    private RelativeLayout mRlBottom;
    private ImageView image_switch, cut_camera;
    private TextView mTvTakePhoto;
    TextView mTvRecordTime;
    RelativeLayout ll_record_wait;
    ImageView iv_record_wait;
    ImageView iv_fullscreen_land, iv_voice_land;
    /**
     * Like the video params, these are built once in initParams from the normalized screen size,
     * so orientation changes only reassign them and never recompute them.
     */
    private RelativeLayout.LayoutParams mRecordWaitPortraitParams;
    private RelativeLayout.LayoutParams mRecordWaitLandscapeParams;
    private RelativeLayout.LayoutParams mLlPicturePortraitParams;
    private RelativeLayout.LayoutParams mLLPictureLandscapeParams;
    private RelativeLayout.LayoutParams mRecordPortraitParams;
    private RelativeLayout.LayoutParams mComponentsPortraitParams;
    private RelativeLayout.LayoutParams mComponentsLandscapeParams;
    private RelativeLayout.LayoutParams mCompassPortraitParams;
    private RelativeLayout.LayoutParams mCompassLandscapeParams;
    private TextView tv_record;
    private ImageView iv_extends, iv_extend_land;

    private LinearLayout ll_icons_land;
    private LinearLayout ll_record, ll_pull, ll_components;
    private LinearLayout ll_icons, ll_lat_log;
    private RelativeLayout rl_compass, rl_speed, rl_coordinate, rl_icons_land, rl_speed_component;
    private RelativeLayout rl_control_bar;
    private RelativeLayout rl_record_h;
    private TextView tv_record_h;
    private TextView tv_lat, tv_log;
    private ImageView iv_speed_hand, iv_speed_land, iv_lat_land, iv_compass_land;
    private ChaosCompassView chaosCompassView;

    /**
     * 隐藏界面任务
     */
    Handler mHandler = new Handler();
    /**
     * Kept in a field so autoHideView can cancel the pending run before posting it again. The
     * Handler is created while the activity is constructed on the main thread, so this task and
     * recordTimer both run on the UI thread.
     */
    Runnable autoHideViewTask = new HideResolutionTask(this);

    /**
     * 为 false 时忽略点击
     */
    private boolean clickable = true;

    /**
     * Removing before posting restarts the countdown. For example, calls at 0 s and 2 s give a
     * single run at 5 s instead of runs at 3 s and 5 s.
     */
    final void autoHideView() {
        mHandler.removeCallbacks(autoHideViewTask);
        mHandler.postDelayed(autoHideViewTask, 3000);
    }


    /**
     * Set by startRecordTime and reset to 0 by stopRecordTime. recordTimer receives this activity
     * and is first posted 1000 ms after startRecordTime.
     */
    int recordTime = 0;
    private Runnable recordTimer = new RecordTimeTask(this);
    /**
     * Changed only by audioChange. The mic toggle sends the inverse of this flag, so it starts
     * false and the first tap asks the device for mic=1 unless the presenter has already reported
     * the state through audioChange.
     */
    private boolean mVoiceIsOpen;
    private ImageView iv_battery_status;

    /**
     * Lets the presenter use this activity as its Context.
     */
    @Override
    public Context getAttachedContext() {
        return this;
    }

    /**
     * 点击跳转到其他界面，如果正在录制，需要先停止录制
     *
     * @param target
     */
    private void gotoActivity(final Class<?> target) {
        // While recording, the device is first told rec=0. Navigation happens only if it answers
        // 0. On success, mPresenter.isNeedStartRecord is set and the shared isRecording flag is
        // cleared. On failure, the user stays here, recording continues and a toast is shown. The
        // loading dialog is hidden in both cases.
        if (YizhiCamera.getInstance().isRecording) {
            showLoading(R.string.msg_center_stop_recording);
            // The device call runs on the disk-IO executor and the result is applied inside
            // runOnUiThread, because the player and views may only be touched on the main thread.
            ArchTaskExecutor.getInstance().executeOnDiskIO(() -> {
                SetResult result = ApiMethods.getInstance().baseSetParam("rec", 0);
                runOnUiThread(() -> {
                    // A null result counts as a failure, the same as a non-zero result code.
                    if (result != null && result.result == 0) {
                        mPresenter.isNeedStartRecord = true;
                        YizhiCamera.getInstance().isRecording = false;
                        // Only the settings screen gets tearDown on the player. Other targets only
                        // have playback stopped, and only if it is running.
                        if (target.equals(YizhiSettingActivity.class)) {
                            mPvVideo.tearDown();
                        }
                        if (mPvVideo.isPlaying()) {
                            mPvVideo.stopPlay();
                        }
                        startActivity(target);
                    } else {
                        showShortToast(R.string.stop_recording_failed);
                    }
                    hideLoading();
                });
            });
        } else {
            // Same preparation as the success path above, without sending any device command.
            if (target.equals(YizhiSettingActivity.class)) {
                mPvVideo.tearDown();
            }
            if (mPvVideo.isPlaying()) {
                mPvVideo.stopPlay();
            }
            startActivity(target);
        }
    }

    @Override
    public void init() {
        super.init();
        // Created here, not in initView, because initView calls setSuportDoubleCam,
        // firstConnectSocket and initOrientation on it.
        mPresenter = new YizhiPreviewPresenter();
        //与View建立关联
        mPresenter.attachView(this);
        mPresenter.init(this);
    }

    /**
     * Registers this activity as the click listener for the main controls, plus a scroll listener
     * on the resolution list. It must run after initView, because every field used here is bound
     * there. The record-wait, voice and landscape fullscreen listeners are set inside initView
     * instead.
     */
    private void initEvent() {
        mLlPicture.setOnClickListener(this);
        mIvSetting.setOnClickListener(this);
        mLlPhoto.setOnClickListener(this);
        mLlVideo.setOnClickListener(this);
        mIvPip.setOnClickListener(this);
        mPvVideo.setOnClickListener(this);
        mIvHorizontalPip.setOnClickListener(this);
        iv_fullscreen.setOnClickListener(this);
        image_switch.setOnClickListener(this);
        mLlResolution.setOnClickListener(this);
        ll_record.setOnClickListener(this);
        rl_record_h.setOnClickListener(this);
        cut_camera.setOnClickListener(this);
        mRvResolution.addOnScrollListener(new ScrollListener(this));
    }

    /**
     * @function:初始化各种参数
     */
    private void initParams(final DisplayMetrics dm) {
        // Normalizes to portrait dimensions: widthPixels gets the shorter side and heightPixels
        // the longer one, so the params are the same whichever orientation the activity starts in.
        // For example, a 2340x1080 landscape display gives widthPixels 1080 and heightPixels 2340.
        final int widthPixels;
        final int heightPixels;

        if (dm.widthPixels > dm.heightPixels) {
            widthPixels = dm.heightPixels;
            heightPixels = dm.widthPixels;
        } else {
            widthPixels = dm.widthPixels;
            heightPixels = dm.heightPixels;
        }
        // Landscape video covers the long side by the short side, e.g. 2340 wide by 1080 high,
        // pinned to the left.
        landscapeParams = new RelativeLayout.LayoutParams(heightPixels - ScreenUtils.dp2px(YizhiPreviewActivity.this, 0), widthPixels);
        landscapeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        // Portrait video is full width at 16:9 under the title bar. With a width of 1080, the
        // height is 9*1080/16 = 607, because integer division drops the .5.
        portraitParams = new RelativeLayout.LayoutParams(widthPixels, 9 * widthPixels / 16);
        portraitParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        portraitParams.addRule(RelativeLayout.BELOW, R.id.rl_title);

        // The 30 dp record-wait button sits at the bottom centre in portrait. In landscape it sits
        // at the right edge above ll_picture.
        mRecordWaitPortraitParams = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(YizhiPreviewActivity.this, 30), ScreenUtils.dp2px(YizhiPreviewActivity.this, 30));
        mRecordWaitPortraitParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mRecordWaitPortraitParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mRecordWaitPortraitParams.bottomMargin = ScreenUtils.dp2px(YizhiPreviewActivity.this, 10);

        mRecordWaitLandscapeParams = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(YizhiPreviewActivity.this, 30), ScreenUtils.dp2px(YizhiPreviewActivity.this, 30));
        mRecordWaitLandscapeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRecordWaitLandscapeParams.addRule(RelativeLayout.ABOVE, R.id.ll_picture);
        mRecordWaitLandscapeParams.bottomMargin = ScreenUtils.dp2px(YizhiPreviewActivity.this, 20);
        mRecordWaitLandscapeParams.rightMargin = ScreenUtils.dp2px(YizhiPreviewActivity.this, 40);

        // The 90 dp shutter button is centred horizontally in portrait. In landscape it is pinned
        // to the right edge and centred vertically.
        mLlPicturePortraitParams = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(YizhiPreviewActivity.this, 90), ScreenUtils.dp2px(YizhiPreviewActivity.this, 90));
        mLlPicturePortraitParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mLlPicturePortraitParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mLlPicturePortraitParams.bottomMargin = ScreenUtils.dp2px(YizhiPreviewActivity.this, 10);

        mLLPictureLandscapeParams = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(YizhiPreviewActivity.this, 90), ScreenUtils.dp2px(YizhiPreviewActivity.this, 90));
        mLLPictureLandscapeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mLLPictureLandscapeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mLLPictureLandscapeParams.rightMargin = ScreenUtils.dp2px(YizhiPreviewActivity.this, 10);

        mRecordPortraitParams = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(YizhiPreviewActivity.this, 22), ScreenUtils.dp2px(YizhiPreviewActivity.this, 22));
        mRecordPortraitParams.topMargin = ScreenUtils.dp2px(YizhiPreviewActivity.this, 10);
        mRecordPortraitParams.leftMargin = ScreenUtils.dp2px(YizhiPreviewActivity.this, 10);

        // The overlay column is at the left edge in portrait and to the right of rl_icons_land in
        // landscape. Both versions fill the parent's height.
        mComponentsPortraitParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mComponentsPortraitParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mComponentsPortraitParams.leftMargin = ScreenUtils.dp2px(YizhiPreviewActivity.this, 10);

        mComponentsLandscapeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mComponentsLandscapeParams.addRule(RelativeLayout.RIGHT_OF, R.id.rl_icons_land);
        mComponentsLandscapeParams.leftMargin = ScreenUtils.dp2px(YizhiPreviewActivity.this, 10);

        // The 90 dp compass is centred on the right in portrait. In landscape it is placed
        // top-right, left of the horizontal pip button.
        mCompassPortraitParams = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(YizhiPreviewActivity.this, 90), ScreenUtils.dp2px(YizhiPreviewActivity.this, 90));
        mCompassPortraitParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mCompassPortraitParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mCompassPortraitParams.rightMargin = ScreenUtils.dp2px(YizhiPreviewActivity.this, 10);

        mCompassLandscapeParams = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(YizhiPreviewActivity.this, 90), ScreenUtils.dp2px(YizhiPreviewActivity.this, 90));
        mCompassLandscapeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mCompassLandscapeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mCompassLandscapeParams.addRule(RelativeLayout.LEFT_OF, R.id.iv_horizontal_pip);
        mCompassLandscapeParams.topMargin = ScreenUtils.dp2px(YizhiPreviewActivity.this, 20);
        mCompassLandscapeParams.rightMargin = ScreenUtils.dp2px(YizhiPreviewActivity.this, 10);
    }

    /**
     * Binds every view, then sets up state that needs both views and presenter. This includes the
     * dual-camera switch, photo support, socket connection, RTSP transport, the Wi-Fi name title,
     * and a buffering dialog that stays until hideLoading is called.
     */
    @Override
    public void initView() {
        super.initView();
        ll_pull = findViewById(R.id.ll_pull);
        mLlPicture = findViewById(R.id.ll_picture);
        mLlPhoto = findViewById(R.id.ll_photo);
        mLlVideo = findViewById(R.id.ll_video);
        mRlTitle = findViewById(R.id.rl_title);
        right_bar = findViewById(R.id.right_bar);
        mHeadTitle = findViewById(R.id.head_title);
        mIvSetting = findViewById(R.id.iv_setting);
        iv_battery_status = findViewById(R.id.iv_battery_status);
        mPvVideo = findViewById(R.id.pv_video);
        mRlBottom = findViewById(R.id.rl_bottom);
        mIvPip = findViewById(R.id.iv_pip);
        iv_record = findViewById(R.id.iv_record);
        iv_fullscreen = findViewById(R.id.iv_fullscreen);
        video_frame = findViewById(R.id.video_frame);
        mLlResolution = findViewById(R.id.ll_resolution);
        mLlCurResolution = findViewById(R.id.ll_cur_resolution);
        mTvResolution = findViewById(R.id.tv_cur_resolution);
        mRvResolution = findViewById(R.id.rv_resolution);
        mTvNoCardNotice = findViewById(R.id.tv_no_card_notice);
        mTvTakePhoto = findViewById(R.id.tv_take_photo);
        ll_record_wait = findViewById(R.id.ll_record_wait);
        ll_record_wait.setOnClickListener(this);
        iv_record_wait = findViewById(R.id.iv_record_wait);
        horizontal_frame = findViewById(R.id.horizontal_frame);
        iv_fullscreen_land = findViewById(R.id.iv_fullscreen_land);
        iv_fullscreen_land.setOnClickListener(this);
        rl_control_bar = findViewById(R.id.rl_control_bar);
        ll_record = findViewById(R.id.ll_record);
        rl_record_h = findViewById(R.id.rl_record_h);
        tv_record = findViewById(R.id.tv_record);
        tv_record_h = findViewById(R.id.tv_record_h);
        image_switch = findViewById(R.id.image_switch);
        cut_camera = findViewById(R.id.cut_camera);
        rl_icons_land = findViewById(R.id.rl_icons_land);
        ll_icons_land = findViewById(R.id.ll_icons_land);
        iv_extend_land = findViewById(R.id.iv_extend_land);
        iv_speed_land = findViewById(R.id.iv_speed_land);
        iv_lat_land = findViewById(R.id.iv_lat_land);
        iv_compass_land = findViewById(R.id.iv_compass_land);
        ll_pull = findViewById(R.id.ll_pull);
        iv_extends = findViewById(R.id.iv_extends);
        ll_icons = findViewById(R.id.ll_icons);
        rl_speed = findViewById(R.id.rl_speed);
        rl_coordinate = findViewById(R.id.rl_coordinate);
        rl_compass = findViewById(R.id.rl_compass);
        ll_components = findViewById(R.id.ll_components);
        ll_lat_log = findViewById(R.id.ll_lat_log);
        tv_log = findViewById(R.id.tv_log);
        tv_lat = findViewById(R.id.tv_lat);
        rl_speed_component = findViewById(R.id.rl_speed_component);
        iv_speed_hand = findViewById(R.id.iv_speed_hand);
        chaosCompassView = findViewById(R.id.ccv);
        mTvRecordTime = findViewById(R.id.tv_record_time);
        mTvRecordTime.setVisibility(View.GONE);
        // The drawable set on iv_record in the layout must be an AnimationDrawable, or this cast
        // throws. The animation is started once and keeps running; showRecordState only toggles
        // the view's visibility.
        AnimationDrawable animationDrawable = (AnimationDrawable) iv_record.getDrawable();
        animationDrawable.start();
        mIvHorizontalPip = findViewById(R.id.iv_horizontal_pip);
        mIvVoice = findViewById(R.id.iv_voice);
        mIvVoice.setOnClickListener(this);
        iv_voice_land = findViewById(R.id.iv_voice_land);
        iv_voice_land.setOnClickListener(this);
        // These metrics reflect the current orientation, which is why initParams swaps the sides
        // when the width is larger.
        final DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        //初始化参数
        initParams(dm);
        // DVR设备, !<设备的camera 数目 1-单路 2-双路
        if (YizhiCamera.getInstance().deviceInfo != null && YizhiCamera.getInstance().deviceInfo.camnum > 1) {
            image_switch.setVisibility(View.VISIBLE);
            mPresenter.setSuportDoubleCam(true);
        } else {
            image_switch.setVisibility(View.GONE);
            mPresenter.setSuportDoubleCam(false);
        }
        // The shutter button appears only when the repository reports photo support.
        mLlPicture.setVisibility(YizhiRepository.getInstance().getSupportPhoto() ? View.VISIBLE : View.GONE);
        //连接Socket
        mPresenter.firstConnectSocket();
        // Forces this player to carry the RTSP stream over TCP.
        mPvVideo.setRtspTransport("tcp");
        //标题显示wifi名称
        mHeadTitle.setText(WifiUtil.getInstance().currentSSid(this));
        showLoading(getString(R.string.in_the_buffer));
        //隐藏没用的界面
        autoHideView();
        currentProduct(com.calrorel.camera.novatek.util.CameraUtils.currentProduct);
        // Runs after initParams, so any changeOrientation it triggers finds the layout params
        // already built.
        mPresenter.initOrientation();
    }


    /**
     * 处理点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Taps filtered by AntiShakeUtils for the same view, and all taps while clickable is
        // false, are dropped.
        if (AntiShakeUtils.antiShake(v) || !clickable) {
            return;
        }
        if (v.getId() == R.id.ll_record_wait) {
            // Flips between modes 1 and 0 using the shared CameraUtils.CURRENT_MODE. For example,
            // a tap in mode 1 calls changeMode(0).
            if (CameraUtils.CURRENT_MODE == 1) {
                mPresenter.changeMode(0);
            } else {
                mPresenter.changeMode(1);
            }
        } else if (v.getId() == R.id.iv_voice || v.getId() == R.id.iv_voice_land) {
            // Sends the inverse of mVoiceIsOpen to the device. Local state changes only after the
            // device answers 0, through audioChange, which also records the value in the
            // repository.
            ArchTaskExecutor.getInstance().executeOnDiskIO(() -> {
                SetResult result = ApiMethods.getInstance().baseSetParam("mic", !mVoiceIsOpen ? 1 : 0);
                runOnUiThread(() -> {
                    if (result != null && result.result == 0) {
                        audioChange(!mVoiceIsOpen);
                    } else {
                        showShortToast(R.string.set_failure);
                    }
                });
            });
        } else if (v.getId() == R.id.iv_fullscreen) {
            // Requests the opposite orientation. The layout switch then comes back through
            // onConfigurationChanged and the presenter. The portrait button hides itself here, and
            // changeOrientation(true) shows it again.
            this.setRequestedOrientation(isPortrait ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            iv_fullscreen.setVisibility(View.GONE);
        } else if (v.getId() == R.id.iv_fullscreen_land) {
            this.setRequestedOrientation(isPortrait ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (v.getId() == R.id.iv_setting) {
            gotoActivity(YizhiSettingActivity.class);
        } else if (v.getId() == R.id.ll_video) {
            // Both file browsers need an SD card in the camera, so without one only a toast is
            // shown.
            if (YizhiCamera.getInstance().hasSDCard) {
                gotoActivity(YizhiVideoFileActivity.class);
            } else {
                showShortToast(R.string.wifi_sdcard);
            }
        } else if (v.getId() == R.id.ll_photo) {
            if (YizhiCamera.getInstance().hasSDCard) {
                gotoActivity(YizhiPhotoFileActivity.class);
            } else {
                showShortToast(R.string.wifi_sdcard);
            }
        } else if (v.getId() == R.id.ll_picture || v.getId() == R.id.cut_camera) {
            // The shutter button and cut_camera both take a photo.
            if (YizhiCamera.getInstance().hasSDCard) {
                //拍照
                mPresenter.recordShot();
            } else {
                showShortToast(R.string.wifi_sdcard);
            }
        } else if (v.getId() == R.id.image_switch || v.getId() == R.id.iv_horizontal_pip) {//画中画切换视频源
            mPresenter.changePip();
        } else if (v.getId() == R.id.pv_video) {
            // 点击视频画面不做处理
        } else if (v.getId() == R.id.ll_resolution) {
            // The resolution list cannot be opened while recording.
            if (YizhiCamera.getInstance().isRecording) {
                showShortToast(R.string.stop_recording_first);
            } else {
                mRvResolution.setVisibility(mRvResolution.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                // Posted so the height is read after layout. The list is capped at 96 dp; for
                // example, a list measuring 200 dp is cut to 96 dp.
                mRvResolution.post(() -> {
                    if (mRvResolution.getHeight() > ScreenUtils.dp2px(YizhiPreviewActivity.this, 96)) {
                        ViewGroup.LayoutParams params = mRvResolution.getLayoutParams();
                        params.height = ScreenUtils.dp2px(YizhiPreviewActivity.this, 96);
                        mRvResolution.setLayoutParams(params);
                    }
                });
                // Restarts the hide countdown each time the list is toggled.
                autoHideView();
            }
        } else if (v.getId() == R.id.ll_record || v.getId() == R.id.rl_record_h) {
            // Disabled at once so repeated taps cannot send a second toggle. It is enabled again
            // below when there is no card, or by showRecordState once the new state is reported.
            ll_record.setEnabled(false);
            if (YizhiCamera.getInstance().hasSDCard) {
                //录像
                mPresenter.toggleRecordStatus(!YizhiCamera.getInstance().isRecording);
            } else {
                ll_record.setEnabled(true);
                showShortToast(R.string.wifi_sdcard);
            }
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation decisions are left to the presenter, which answers through
        // changeOrientation.
        mPresenter.onConfigurationChanged(newConfig);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init and initView, since initView looks up all views in
        // it.
        setContentView(R.layout.bsdz_activity_novatek_camera);
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        init();
        initView();
        initEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The info callback is cleared before release. Exceptions from the player are
            // discarded so that the timer removal and detachView below still run.
            if (mPvVideo != null) {
                mPvVideo.setInfoCallback(null);
                mPvVideo.release();
            }
        } catch (Exception e) {
        }
        mHandler.removeCallbacks(recordTimer);
        mPresenter.detachView();
    }

    @Override
    public void onEnd(int errorCause) {
        LogUtils.e("===> onEnd");
        // The end cause is not used; the presenter decides how to react.
        mPresenter.onEnd();
    }

    @Override
    public void onError(String errorMessage) {
        // The message is not used; only the presenter is notified.
        mPresenter.onPlayError();
    }

    @Override
    public void onEventEnum(EventEnum eventEnum) {
        // Card events come from YiZhiDvrManager and are moved to the UI thread before any view is
        // changed.
        runOnUiThread(() -> {
            switch (eventEnum) {
                case CARD_ERROR: {
                    // A card error shows the format prompt only when the camera reports that
                    // formatting is needed. Otherwise, any visible notice is hidden.
                    if (YizhiCamera.getInstance().needFormat) {
                        mTvNoCardNotice.setText(getString(R.string.camset_format));
                        mTvNoCardNotice.setVisibility(View.VISIBLE);
                    } else {
                        if (mTvNoCardNotice.getVisibility() == View.VISIBLE) {
                            mTvNoCardNotice.setVisibility(View.GONE);
                        }
                    }
                    break;
                }
                // Events not listed here leave the notice unchanged.
                case CARD_REMOVE: {
                    mTvNoCardNotice.setText(getString(R.string.no_card_notice));
                    mTvNoCardNotice.setVisibility(View.VISIBLE);
                    break;
                }
                case CARD_NORMAL: {
                    mTvNoCardNotice.setVisibility(View.GONE);
                    break;
                }
            }
        });
    }

    @Override
    public void onLoadComplete() {
        LogUtils.e("YizhiCamera.getInstance().needFormat=" + YizhiCamera.getInstance().needFormat + " YizhiCamera.getInstance().hasSDCard=" + YizhiCamera.getInstance().hasSDCard);
        // Checked in priority order: a card that needs formatting first, then a missing card, then
        // a normal card, which hides the notice.
        if (YizhiCamera.getInstance().needFormat) {
            mTvNoCardNotice.setVisibility(View.VISIBLE);
            mTvNoCardNotice.setText(getString(R.string.camset_format));
            showRecordState(false);
        } else if (!YizhiCamera.getInstance().hasSDCard) {
            // Keeps whatever text the notice already has, either the layout default or an earlier
            // card message.
            mTvNoCardNotice.setVisibility(View.VISIBLE);
            showRecordState(false);
        } else {
            mTvNoCardNotice.setVisibility(View.GONE);
        }
        mPresenter.onLoadComplete();
        if (YizhiCamera.getInstance().isRecording) {
            // The timer restarts from 0, not from the elapsed time of the recording already in
            // progress. This must follow showRecordState, which stops the timer.
            startRecordTime(0);
        } else {
            stopRecordTime();
        }
        String curState = YizhiRepository.getInstance().getCurState("rec_resolution");
        // An empty stored value leaves the current label as it is.
        if (!TextUtils.isEmpty(curState)) {
            mTvResolution.setText(curState);
        }
        SparseArray<String> menuItem = YizhiRepository.getInstance().getMenuItem("rec_resolution");
        // The list is built only when the repository has resolution menu items. Each call replaces
        // the adapter, and a chosen item forwards its resolution and index to the presenter.
        if (menuItem != null && menuItem.size() > 0) {
            mResolutionAdapter = new YizhiResolutionAdapter("rec_resolution");
            mRvResolution.setLayoutManager(new LinearLayoutManager(this));
            mRvResolution.setAdapter(mResolutionAdapter);
            mResolutionAdapter.setOnItemClickListener((resolution, index) -> mPresenter.setResolution(resolution, index));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.onPause();
        // While paused, the camera is marked busy for VoiceManager and card events stop, because
        // the listener is removed until onResume adds it back.
        VoiceManager.isCameraBusy = true;
        YiZhiDvrManager.getInstance().removeDvrStateListener(this);
    }

    @Override
    public void changeOrientation(final boolean isPortrait) {
        this.isPortrait = isPortrait;
        right_bar.setVisibility(isPortrait ? View.GONE : View.VISIBLE);
        rl_icons_land.setVisibility(isPortrait ? View.GONE : View.VISIBLE);
        mRlBottom.setVisibility(isPortrait ? View.VISIBLE : View.GONE);
        mRlTitle.setVisibility(isPortrait ? View.VISIBLE : View.GONE);
        if (isPortrait) {
            video_frame.setLayoutParams(portraitParams);
            iv_fullscreen.setVisibility(View.VISIBLE);
            final WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // Clears only the FLAG_FULLSCREEN bit, then sets the attributes again so the change
            // takes effect.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            ll_pull.setVisibility(View.VISIBLE);
            rl_icons_land.setVisibility(View.GONE);
            mLlPicture.setLayoutParams(mLlPicturePortraitParams);
            iv_record.setLayoutParams(mRecordPortraitParams);
            ll_components.setLayoutParams(mComponentsPortraitParams);
            chaosCompassView.setLayoutParams(mCompassPortraitParams);
        } else {
            video_frame.setLayoutParams(landscapeParams);
            rl_icons_land.setVisibility(View.VISIBLE);
            ll_pull.setVisibility(View.GONE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mLlPicture.setLayoutParams(mLLPictureLandscapeParams);
            ll_components.setLayoutParams(mComponentsLandscapeParams);
            chaosCompassView.setLayoutParams(mCompassLandscapeParams);
        }
    }

    @Override
    public void currentMode(final int currentMode) {
        // SJ products ignore mode changes entirely.
        if (com.calrorel.camera.novatek.util.CameraUtils.currentProduct == com.calrorel.camera.novatek.util.CameraUtils.PRODUCT.SJ) {
            return;
        }
        LogUtils.e("currentMode = " + currentMode);
        if (currentMode == 0) {
            mLlPicture.setBackgroundResource(R.drawable.bsdz_bg_red_cicle);
        }
        // The record timer is visible only in mode 1.
        mTvRecordTime.setVisibility(currentMode == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void pictureVisible(boolean visible) {

    }

    @Override
    public void audioChange(boolean isOpen) {
        // Stores 1 or 0 under "mic" so the repository matches the local flag.
        YizhiRepository.getInstance().setCurStateId("mic", isOpen ? 1 : 0);
        this.mVoiceIsOpen = isOpen;
    }

    @Override
    public void hideLoading() {
        hidepDialog();
    }


    @Override
    public void goBack() {
        super.goBack();
    }


    @Override
    public void exit() {
        finish();

    }

    @Override
    public void onStop() {
        super.onStop();
        mPresenter.onStop();
    }

    @Override
    public void startPreview() {

        // The isPlaying guard avoids restarting a stream that is already playing. Unlike
        // initPlayView, this does not register the change listener.
        if (mPvVideo != null && !mPvVideo.isPlaying()) {
            mPvVideo.startPlay(YizhiCamera.getInstance().rtsp, 0, 0, 2);
        }
    }

    @Override
    public void initPlayView() {
        initPlayView(mIsPhotoMode);
    }

    @Override
    public void initPlayView(boolean isHttp) {
        this.mIsPhotoMode = isHttp;
        // The listener is registered before playback starts, so onEnd and onError reach this
        // activity. The stream URL is always the camera's rtsp field, whatever isHttp is.
        mPvVideo.setOnChangeListener(this);
        mPvVideo.startPlay(YizhiCamera.getInstance().rtsp);
    }

    @Override
    public void stopPreview() {
        stopPlay();
    }

    @Override
    public void onResolutionChange() {
        mTvResolution.setText(YizhiRepository.getInstance().getCurState("rec_resolution"));
    }

    public void stopPlay() {
        LogUtils.e("=======>stopPlay=======");
        // resetPlayer runs only after a successful stop of a playing stream. When nothing is
        // playing, the player is left untouched.
        if (mPvVideo != null) {
            //先停止播放
            if (mPvVideo.isPlaying()) {
                mPvVideo.stopPlay();
                mPvVideo.resetPlayer();
            }
        }
    }

    @Override
    public void showAlertDialog() {
        NoticeDialog dialog = new NoticeDialog(this);
        // A network model of 0 selects the Wi-Fi message; any other value selects the AP message.
        // Confirm opens the system Wi-Fi settings and cancel closes this screen.
        dialog.setMessage(getCurrentNetModel() == 0 ? R.string.wifi_checkmessage : R.string.ap_checkmessage)
                .setTitle(getString(R.string.notice))
                .setOnConfirmClickListener(getString(R.string.confirm), () -> WifiUtil.getInstance().gotoWifiSetting(mContext))
                .setOnCancelClickListener(getString(R.string.cancel), this::finish)
                .show();
    }

    @Override
    public void showToast(int id) {
        super.showShortToast(id);
    }

    @Override
    public void showToast(String msg) {
        super.showShortToast(msg);
    }

    @Override
    public void showLoading(int id) {
        showpDialog(id);
    }

    @Override
    public void showLoading(String msg) {
        showpDialog(msg);
    }

    @Override
    public void showRecordState(boolean isRecording) {
        // Enables both record buttons again, undoing the disable in onClick, and updates both
        // labels. It always stops and zeroes the timer, so a caller that needs the timer must call
        // startRecordTime afterwards.
        iv_record.setVisibility(isRecording ? View.VISIBLE : View.GONE);
        ll_record.setEnabled(true);
        rl_record_h.setEnabled(true);
        tv_record.setText(isRecording ? R.string.stop_record : R.string.start_record);
        tv_record_h.setText(isRecording ? R.string.stop_record : R.string.start_record);
        stopRecordTime();
    }

    @Override
    public void onRecordStatusChange(boolean isRunning) {
        // May be called off the main thread, so the view update is posted to it.
        runOnUiThread(() -> {
            showRecordState(isRunning);
        });
    }


    @Override
    public void startTakePhoto() {
        mLlPicture.setBackgroundResource(R.drawable.bsdz_bg_red_cicle);
    }

    @Override
    public void takePhotoEnd() {
        mLlPicture.setBackgroundResource(R.drawable.bsdz_bg_red_cicle);
    }

    @Override
    public void startRecordTime(int time) {
        // Removing the pending tick first keeps only one timer chain. The first tick comes 1000 ms
        // after the call.
        this.recordTime = time;
        mHandler.removeCallbacks(recordTimer);
        mHandler.postDelayed(recordTimer, 1000);
    }

    @Override
    public void stopRecordTime() {
        mHandler.removeCallbacks(recordTimer);
        // Also resets the visible text, so a stopped recording never shows a stale duration.
        recordTime = 0;
        mTvRecordTime.setText("00:00:00");
    }

    @Override
    public void respChangePip(int index) {
        // The argument is a drawable resource id, applied to both the portrait and landscape
        // switch buttons.
        image_switch.setImageResource(index);
        mIvHorizontalPip.setImageResource(index);
    }

    @Override
    public void showPip(int cardStatus) {

        // -1 hides all three pip buttons. 0 shows only the portrait switch. 1 shows only the
        // landscape one and leaves mIvPip as it is. Any other value changes nothing.
        switch (cardStatus) {
            case -1: {
                mIvHorizontalPip.setVisibility(View.GONE);
                image_switch.setVisibility(View.GONE);
                mIvPip.setVisibility(View.GONE);
                break;
            }
            case 0: {
                mIvHorizontalPip.setVisibility(View.GONE);
                image_switch.setVisibility(View.VISIBLE);
                mIvPip.setVisibility(View.GONE);
                break;
            }
            case 1: {
                image_switch.setVisibility(View.GONE);
                mIvHorizontalPip.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // The language is applied again before the presenter resumes its work.
        setCurrentLanguage();
        mPresenter.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared here and set again in onPause, and the card-event listener is registered only
        // for the same span.
        VoiceManager.isCameraBusy = false;
        mPresenter.onResume();
        YiZhiDvrManager.getInstance().addDvrStateListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // When no formatting is needed, a notice left over from before is hidden. onLoadComplete
        // and card events may show it again.
        if (!YizhiCamera.getInstance().needFormat) {
            if (mTvNoCardNotice.getVisibility() == View.VISIBLE) {
                mTvNoCardNotice.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showShortToast(int id) {
        super.showShortToast(id);
    }

    @Override
    public void showShortToast(String msg) {
        super.showShortToast(msg);
    }


    @Override
    public void showBattery(int batteryCapacity) {
        // Made visible for any value. Values 0 to 5 map to image levels 100, 61, 31, 11, 1 and
        // 101; for example, 2 selects level 31. Other values keep the previous level.
        iv_battery_status.setVisibility(View.VISIBLE);
        switch (batteryCapacity) {
            case 0: {
                iv_battery_status.setImageLevel(100);
                break;
            }
            case 1: {
                iv_battery_status.setImageLevel(61);
                break;
            }
            case 2: {
                iv_battery_status.setImageLevel(31);
                break;
            }
            case 3: {
                iv_battery_status.setImageLevel(11);
                break;
            }
            case 4: {
                iv_battery_status.setImageLevel(1);
                break;
            }
            case 5: {
                iv_battery_status.setImageLevel(101);
                break;
            }
        }
    }

    @Override
    public void currentProduct(final com.calrorel.camera.novatek.util.CameraUtils.PRODUCT currentProduct) {
    }

}
