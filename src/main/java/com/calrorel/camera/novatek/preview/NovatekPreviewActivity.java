/*
 * Runs the live preview screen for a Wi-Fi dash camera: it plays the camera's stream in a
 * PanoCamViewOnline view and offers recording, snapshots, voice, resolution, picture-in-picture,
 * file browsing and settings. User actions and stream callbacks are handed to a
 * NovatekPreviewContract.Presenter, which calls back through the View interface methods to update
 * the UI. Camera commands go out through CameraUtils.sendCmd, and their results come back in
 * SendCmdResultCallback objects. Process-wide CameraUtils fields (CURRENT_MODE, isRecording,
 * currentProduct) decide which branch most handlers take. A sensor listener, a Timer and a
 * main-thread Handler drive the compass needle, the GPS/speed polling and the record clock, and
 * each holds the activity only through a WeakReference.
 */
package com.calrorel.camera.novatek.preview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrorel.camera.contacts.CameraContacts;
import com.calrorel.camera.novatek.adapter.NovatekResolutionAdapter;
import com.calrorel.camera.novatek.contacts.Contacts;
import com.calrorel.camera.novatek.data.NovatekRepository;
import com.calrorel.camera.novatek.filemanager.remote.NovatekPhotoFileActivity;
import com.calrorel.camera.novatek.filemanager.remote.NovatekVideoFileActivity;
import com.calrorel.camera.novatek.settting.NovatekSettingActivity;
import com.calrorel.camera.novatek.util.CameraUtils;
import com.calrorel.gkdnavi.BaseActivity;
import com.calrorel.gkdnavi.utils.LogUtils;
import com.calrorel.gkdnavi.utils.ScreenUtils;
import com.calrorel.gkdnavi.utils.SpUtils;
import com.calrorel.gkdnavi.utils.VoiceManager;
import com.calrorel.gkdnavi.utils.WifiUtil;
import com.calrorel.gkdnavi.widget.dialog.NoticeDialog;
import com.garsavex.medialib.PanoCamViewOnline;
import com.garsavex.resource.R;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class NovatekPreviewActivity extends BaseActivity implements NovatekPreviewContract.View,View.OnClickListener, PanoCamViewOnline.OnChangeListener{
     private TextView mTvTakePhoto;
     private LinearLayout mLlResolution;
     private LinearLayout mLlCurResolution;
     private TextView mTvResolution;
     RecyclerView mRvResolution;
     private TextView mTvNoCardNotice;
     private ImageView mIvTakePhoto;
     private TextView mHeadTitle;
     private LinearLayout mLlPhoto;
     private ImageView mIvSetting;
     private LinearLayout mLlPicture;
     private LinearLayout mLlVideo;
     private RelativeLayout mRlTitle;
     private RelativeLayout mRlBottom;
     private RelativeLayout video_frame;
     private ImageView mIvPip;
     private ImageView mIvVoice;
     TextView mTvRecordTime;
     private RelativeLayout.LayoutParams portraitParams;
     private RelativeLayout.LayoutParams landscapeParams;
     private ImageView iv_battery_status;
     private TextView tv_record;
     NovatekPreviewContract.Presenter mNovatekPreviewPresenter;
     private PanoCamViewOnline mPvVideo;
     /**
      * Set from the isHttp flag each time playback starts, which also picks the photo or movie
      * live URL.
      */
     boolean mIsPhotoMode;
     private ImageView iv_record;
     RelativeLayout horizontal_frame;
     private RelativeLayout.LayoutParams mLLPictureLandscapeParams;
     private RelativeLayout.LayoutParams mLlPicturePortraitParams;
     private RelativeLayout.LayoutParams mComponentsPortraitParams;
     private RelativeLayout.LayoutParams mComponentsLandscapeParams;
     private RelativeLayout.LayoutParams mCompassLandscapeParams;
     private RelativeLayout.LayoutParams mCompassPortraitParams;
     private NovatekResolutionAdapter mNovatekResolutionAdapter;
     private RelativeLayout.LayoutParams mRecordPortraitParams;
     private TextView tv_record_h;
     private RelativeLayout rl_control_bar;
     private LinearLayout ll_record;
     private RelativeLayout rl_record_h;
     private RelativeLayout rl_icons_land;
     private LinearLayout ll_icons_land;
     private LinearLayout ll_lat_log;
     private LinearLayout ll_components;
     private RelativeLayout rl_speed_component;
     private RelativeLayout rl_speed;
     private RelativeLayout rl_coordinate;
     private RelativeLayout rl_compass;
     private ObjectAnimator objectAnimator;
     private ImageView cut_camera;
     private ImageView image_switch;
     private RelativeLayout.LayoutParams mRecordWaitPortraitParams;
     private RelativeLayout.LayoutParams mRecordWaitLandscapeParams;
     private RelativeLayout right_bar;
     private ImageView iv_extend_land;
     private LinearLayout ll_icons;
     private ImageView iv_extends;
     private LinearLayout ll_pull;
     private ImageView iv_speed_land;
     private ImageView iv_lat_land;
     private ImageView iv_compass_land;
     private ImageView mIvHorizontalPip;
     private ImageView iv_fullscreen;

     /**
      * Restarts the 3-second countdown that hides the resolution list: any pending hide is removed
      * first, so each call pushes the deadline out instead of queueing a second hide.
      */
     final void autoHideView(){
        mHandler.removeCallbacks(autoHideViewTask);
        mHandler.postDelayed(autoHideViewTask, 3000);
    }

    /**
     * Registers a compass listener on the legacy orientation sensor at game rate. It must run
     * after initView, because events animate iv_compass_land. onDestroy unregisters the same
     * listener instance.
     */
    private void getComPass() {
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        //获取方向传感器
        Sensor orientationSensor=mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        // The listener keeps only a weak reference, so the sensor service cannot hold the activity
        // after it is destroyed.
        mSensorEventListener=new CompassSensorListener(this);
        //注册监听，第一个参数是Listener，第二个参数是所得传感器类型，第三个参数值获取传感器信息的频率
        mSensorManager.registerListener(mSensorEventListener,
                orientationSensor, SensorManager.SENSOR_DELAY_GAME);
    }

     /**
      * Turns azimuth readings into needle rotations and ignores small jitter.
      */
     static class CompassSensorListener implements SensorEventListener {

        private final WeakReference<NovatekPreviewActivity> reference;

         CompassSensorListener(NovatekPreviewActivity view) {
            this.reference = new WeakReference<>(view);
        }

        @Override
        public void onSensorChanged(final SensorEvent event) {
            final NovatekPreviewActivity mActivity = reference.get();
            if (mActivity == null)
                return;
            // For the orientation sensor, DATA_X is the azimuth in degrees, from 0 to 360.
            if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
                float x=event.values[SensorManager.DATA_X];
                // Animates only if the change is over 1 degree, which drops jitter, and under 359
                // degrees. A wrap such as 359.5 to 0.2 gives a difference of 359.3 and is skipped,
                // so the needle never spins the long way round; val stays at 359.5 until a reading
                // lands outside that band.
                if (Math.abs(mActivity.val-x)>1&& Math.abs(mActivity.val-x)<359) {
                    // The rotation runs from the previous value val to the new reading, and then
                    // both stored values move to the new reading.
                    mActivity.startAnimation(mActivity.iv_compass_land,mActivity.val,x);
                    mActivity.startF = x;
                    mActivity.val = x;
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {


        }
    }

     private SensorManager mSensorManager;
     private SensorEventListener mSensorEventListener;
     float val;
     float startF;

     /**
      * Sends command 8566 with no argument. SpeedTimerTask triggers it once a second through
      * UpdateHandler while the speed or coordinate panel is visible.
      */
     final void getInformation() {
        CameraUtils.sendCmd(8566, "", new GpsInfoCallback(this));
    }

     /**
      * Each call builds and starts a new one-second linear rotation from `from` to `to`. It runs
      * once, with no repeat, and replaces the reference to the previous animator.
      */
     final void startAnimation(ImageView view, float from, float to) {
        objectAnimator = ObjectAnimator.ofFloat(view, "rotation", from, to);
        objectAnimator.setDuration(1000);
        objectAnimator.setRepeatCount(0);
        objectAnimator.setRepeatMode(ObjectAnimator.RESTART);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.start();
    }

     /**
      * Hides the resolution list if it is still showing. autoHideView posts this task after 3
      * seconds of no interaction.
      */
     class AutoHideViewRunnable implements Runnable {

        @Override
        public void run() {
            final NovatekPreviewActivity previewActivity = NovatekPreviewActivity.this;
            if (previewActivity.mRvResolution.getVisibility() == View.VISIBLE) {
                previewActivity.mRvResolution.setVisibility(View.GONE);
            }
        }
    }

     /**
      * Advances the on-screen record clock by one second per run and then reposts itself. This
      * self-repost makes a one-second tick chain that only stopRecordTime or startRecordTime
      * breaks.
      */
     static class RecordTimeTicker implements Runnable {
        private final WeakReference<NovatekPreviewActivity> reference;

        public RecordTimeTicker(NovatekPreviewActivity view) {
            this.reference = new WeakReference<>(view);
        }

        @Override
        public void run() {
            final NovatekPreviewActivity previewActivity = reference.get();
            if (previewActivity == null)
                return;
            // The counter is increased before formatting, so the first tick after
            // startRecordTime(0) shows 00:00:01.
            previewActivity.recordTime +=1;
            int time = previewActivity.recordTime;
            // Splits the seconds into h:m:s. For example, 3725 gives h=1, m=(3725%3600)/60=2 and
            // s=5, shown as 01:02:05; hours are not capped at 24.
            int h = time / 3600;
            int m = (time % 3600) / 60;
            int s = time % 60;
            previewActivity.mTvRecordTime.setText(String.format(Locale.getDefault(),
                    "%02d:%02d:%02d", h, m, s));
            // Reposts the activity's shared recordTimer field instead of `this`, so
            // removeCallbacks(recordTimer) can always find and cancel the pending tick.
            previewActivity.mHandler.postDelayed(previewActivity.recordTimer, 1000);
        }
    }

     /**
      * Receives messages from the Timer thread. The Handler is built during field initialization
      * on the main thread, so getInformation and any view work it causes run on the UI thread.
      */
     static class UpdateHandler extends Handler {
        private final WeakReference<NovatekPreviewActivity> reference;

        UpdateHandler(NovatekPreviewActivity view){
            this.reference=new WeakReference<>(view);
        }
        @Override
        public void handleMessage(Message msg) {
            final NovatekPreviewActivity mActivity = reference.get();
            if (mActivity == null)
                return;
            if (msg.what == mActivity.UPDATE_LAT_SPEED) {
                mActivity.getInformation();
            }
        }
    }

     /**
      * Tracks the current layout orientation. The fullscreen buttons read it to request the
      * opposite orientation.
      */
     private boolean isPortrait = true;
     /**
      * Gate for the whole onClick handler. It is cleared while a voice command is pending and
      * restored by GsensorCheckedListener on either outcome.
      */
     boolean clickable = true;
     private final int UPDATE_LAT_SPEED = 10001;
     Handler mHandler = new UpdateHandler(this);
     /**
      * Non-null only while the GPS/speed poll is running; startSpeed and stopShowSpeed use it as
      * the running flag.
      */
     private Timer timer;
     ImageView iv_speed_hand;
     String[] gps;
     ChaosCompassView chaosCompassView;
     Runnable autoHideViewTask = new AutoHideViewRunnable();
     /**
      * Handles the reply to the voice toggle command (2007). It re-enables clicks and sets both
      * the portrait and landscape voice icons from the reply value.
      */
     static class GsensorCheckedListener implements NovatekRepository.SendCmdResultCallback {
        private final WeakReference<NovatekPreviewActivity> reference;

         GsensorCheckedListener(NovatekPreviewActivity view) {
            reference = new WeakReference<>(view);
        }

        @Override
        public void onSuccess(String id, String value) {
            final NovatekPreviewActivity mActivity = reference.get();
            if (mActivity == null)
                return;
            mActivity.clickable = true;
            // Only the exact string "1" counts as on; any other value, including null, shows the
            // mute icon.
            mActivity.mVoiceIsOpen = "1".equals(value);
            NovatekPreviewActivity previewActivity =  mActivity;
            previewActivity.mIvVoice.setBackgroundResource(previewActivity.mVoiceIsOpen ? R.drawable.bsdz_voiced : R.drawable.bsdz_mute);
            previewActivity.iv_voice_land.setBackgroundResource(previewActivity.mVoiceIsOpen ? R.drawable.bsdz_voiced : R.drawable.bsdz_mute);
        }

        @Override
        public void onError(String id, int code, String value) {
            final NovatekPreviewActivity mActivity = reference.get();
            if (mActivity == null)
                return;
            // On failure the voice state and icons stay unchanged; only clicks are re-enabled.
            mActivity.showShortToast(R.string.failed);
            mActivity.clickable = true;
        }
    }

     /**
      * Current voice state, written by the command reply and by audioChange, and read to choose
      * the value sent on the next toggle.
      */
     boolean mVoiceIsOpen;

    /**
     * Wires every clickable control to the single onClick dispatcher. It needs the views looked up
     * in initView, so it must run after that method.
     */
    private void initEvent() {
        iv_extend_land.setOnClickListener(this);
        iv_speed_land.setOnClickListener(this);
        iv_lat_land.setOnClickListener(this);
        iv_compass_land.setOnClickListener(this);
        iv_extends.setOnClickListener(this);
        rl_speed.setOnClickListener(this);
        rl_coordinate.setOnClickListener(this);
        rl_compass.setOnClickListener(this);
        cut_camera.setOnClickListener(this);
        ll_pull.setOnClickListener(this);
        mLlPicture.setOnClickListener(this);
        mIvSetting.setOnClickListener(this);
        mLlPhoto.setOnClickListener(this);
        mLlVideo.setOnClickListener(this);
        mIvPip.setOnClickListener(this);
        mPvVideo.setOnClickListener(this);
        image_switch.setOnClickListener(this);
        mIvHorizontalPip.setOnClickListener(this);
        iv_fullscreen.setOnClickListener(this);
        mIvVoice.setOnClickListener(this);
        mLlResolution.setOnClickListener(this);
        ll_record.setOnClickListener(this);
        rl_record_h.setOnClickListener(this);
        // Scrolling the visible resolution list restarts the auto-hide countdown, so the list is
        // not hidden while the user is scrolling it.
        mRvResolution.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (recyclerView.getVisibility() == View.VISIBLE) {
                    autoHideView();
                }
            }
        } );
    }

    /**
     * Starts polling only if no Timer is running. Repeated calls are ignored, so a second panel
     * toggle never creates a second poller.
     */
    private void startSpeed() {
        if(timer!=null){
            return;
        }
        timer= new Timer();
        // The first run comes after 1 ms, then every 1000 ms on the Timer's own thread.
        timer.schedule(new SpeedTimerTask(this), 1, 1000);
    }

     /**
      * Cancels and drops the Timer so a later startSpeed can build a new one. A cancelled Timer
      * cannot be rescheduled.
      */
     private void stopShowSpeed() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

     /**
      * Keeps polling running while at least one of the coordinate and speed panels is visible. It
      * stops polling only when both are hidden.
      */
     private void switchLatLonAndSpeed() {
        if (ll_lat_log.getVisibility() != View.VISIBLE && rl_speed_component.getVisibility() != View.VISIBLE) {
            stopShowSpeed();
        } else {
            startSpeed();
        }
    }

     /**
      * Builds every portrait and landscape layout param set once from the screen size, so
      * changeOrientation only has to swap them in.
      */
     private void initParams(DisplayMetrics dm) {
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // The XOR swap makes width the short side and height the long side, whatever the current
        // orientation. For example, 1920x1080 becomes width=1080 and height=1920; equal sides skip
        // the swap.
        if (width > height) {
            width = width ^ height;
            height = width ^ height;
            width = width ^ height;
        }
        // In landscape the video frame fills the whole screen: long side by short side, for
        // example 1920 by 1080.
        landscapeParams = new RelativeLayout.LayoutParams(height - ScreenUtils.dp2px(this, 0), width);
        landscapeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // In portrait the video frame is full width at 16:9, for example 1080 by 1080*9/16 = 607
        // after integer division, and sits below the title bar.
        portraitParams = new RelativeLayout.LayoutParams(width, width * 9 / 16);
        portraitParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        portraitParams.addRule(RelativeLayout.BELOW, R.id.rl_title);
        mRecordWaitPortraitParams = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(this, 30), ScreenUtils.dp2px(this, 30));
        mRecordWaitPortraitParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mRecordWaitPortraitParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mRecordWaitPortraitParams.bottomMargin = ScreenUtils.dp2px(this, 10);
        mRecordWaitLandscapeParams = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(this, 30), ScreenUtils.dp2px(this, 30));
        mRecordWaitLandscapeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRecordWaitLandscapeParams.addRule(RelativeLayout.ABOVE, R.id.ll_picture);
        mRecordWaitLandscapeParams.bottomMargin = ScreenUtils.dp2px(this, 20);
        mRecordWaitLandscapeParams.rightMargin = ScreenUtils.dp2px(this, 40);
        mLlPicturePortraitParams = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(this, 90),
                ScreenUtils.dp2px(this, 90));
        mLlPicturePortraitParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        mLlPicturePortraitParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mLlPicturePortraitParams.bottomMargin = ScreenUtils.dp2px(this, 10);
        mLLPictureLandscapeParams = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(this, 90),
                ScreenUtils.dp2px(this, 90));
        mLLPictureLandscapeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        mLLPictureLandscapeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mLLPictureLandscapeParams.rightMargin = ScreenUtils.dp2px(this, 10);
        mRecordPortraitParams = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(this, 22), ScreenUtils.dp2px(this, 22));
        mRecordPortraitParams.topMargin = ScreenUtils.dp2px(this, 10);
        mRecordPortraitParams.leftMargin = ScreenUtils.dp2px(this, 10);
        mComponentsPortraitParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mComponentsPortraitParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mComponentsPortraitParams.leftMargin = ScreenUtils.dp2px(this, 10);
        mComponentsLandscapeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mComponentsLandscapeParams.addRule(RelativeLayout.RIGHT_OF, R.id.rl_icons_land);
        mComponentsLandscapeParams.leftMargin = ScreenUtils.dp2px(this, 10);
        mCompassPortraitParams = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(this, 90), ScreenUtils.dp2px(this, 90));
        mCompassPortraitParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mCompassPortraitParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mCompassPortraitParams.rightMargin = ScreenUtils.dp2px(this, 10);
        mCompassLandscapeParams = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(this, 90), ScreenUtils.dp2px(this, 90));
        mCompassLandscapeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mCompassLandscapeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mCompassLandscapeParams.addRule(RelativeLayout.LEFT_OF, R.id.iv_horizontal_pip);
        mCompassLandscapeParams.topMargin = ScreenUtils.dp2px(this, 20);
        mCompassLandscapeParams.rightMargin = ScreenUtils.dp2px(this, 10);
    }

     /**
      * Explains why an SD-card action was refused: state -1 shows the no-card toast, and states 1
      * and 2 ask for formatting. Any other state shows nothing.
      */
     private void showTFCardNotice() {
        int sdState = CameraUtils.getSDState();
        if (sdState == -1) {
            showToast(R.string.wifi_sdcard);
        } else if (sdState == 2||sdState==1) {
            showToast(R.string.need_format_sd);
        }
    }

     /**
      * Seconds shown on the record clock. startRecordTime seeds it from the camera,
      * RecordTimeTicker increases it, and stopRecordTime resets it to 0.
      */
     int recordTime = 0;
     private final Runnable recordTimer = new RecordTimeTicker(this);

    /**
     * Records the new voice state in the repository cache under id 2007, the same id
     * currentProduct reads, and updates both voice icons.
     */
    @Override
    public void audioChange(boolean isOpen) {
        NovatekRepository.getInstance().setCurStateId(2007, isOpen ? "1" : "0");
        this.mVoiceIsOpen = isOpen;
        mIvVoice.setBackgroundResource(mVoiceIsOpen ? R.drawable.bsdz_voiced : R.drawable.bsdz_mute);
        iv_voice_land.setBackgroundResource(mVoiceIsOpen ? R.drawable.bsdz_voiced : R.drawable.bsdz_mute);
    }

    @Override
    public void changeOrientation(boolean isPortrait) {
        this.isPortrait = isPortrait;
        right_bar.setVisibility(isPortrait ? View.GONE : View.VISIBLE);
        rl_icons_land.setVisibility(isPortrait?View.GONE:View.VISIBLE);
        mRlBottom.setVisibility(isPortrait ? View.VISIBLE : View.GONE);
        mRlTitle.setVisibility(isPortrait ? View.VISIBLE : View.GONE);
        if (isPortrait) {
            video_frame.setLayoutParams(portraitParams);
            final WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // Clears the fullscreen flag by editing the window attributes directly, then also
            // drops FLAG_LAYOUT_NO_LIMITS, so the status bar comes back in portrait.
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            ll_pull.setVisibility(View.VISIBLE);
            rl_icons_land.setVisibility(View.GONE);
            mLlPicture.setLayoutParams(mLlPicturePortraitParams);
            // The recording indicator gets new params only in portrait; landscape leaves its
            // current params in place.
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
    public void currentMode(int mode) {
        // Mode changes do not touch this layout on SJ products, which currentProduct has already
        // set up.
        if (CameraUtils.currentProduct == CameraUtils.PRODUCT.SJ) {
            return;
        }
        // The voice toggle is offered only on DCT products in mode 1, the same mode in which the
        // record clock is shown below.
        if (mode == 1&&CameraUtils.currentProduct == CameraUtils.PRODUCT.DCT) {
            mIvVoice.setVisibility(View.VISIBLE);
            iv_voice_land.setVisibility(View.VISIBLE);
        } else {
            mIvVoice.setVisibility(View.GONE);
            iv_voice_land.setVisibility(View.GONE);
        }

        LogUtils.e("currentMode = " + mode);
        if (mode == 0) {
            mLlPicture.setBackgroundResource(R.drawable.bsdz_dvr_bg_circle);
        }
        mTvRecordTime.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void currentProduct(CameraUtils.PRODUCT product) {
        switch (product) {
            case DCT:
                // If no voice state is cached yet, "0".equals(null) is false, so the voiced icon
                // is shown.
                String curId = NovatekRepository.getInstance().getCurStateId(2007);
                mIvVoice.setVisibility(View.VISIBLE);
                mIvVoice.setBackgroundResource("0".equals(curId) ? R.drawable.bsdz_mute : R.drawable.bsdz_voiced);
                iv_voice_land.setVisibility(View.VISIBLE);
                iv_voice_land.setBackgroundResource("0".equals(curId) ? R.drawable.bsdz_mute : R.drawable.bsdz_voiced);
                break;
            case SJ:
                mLlPicture.setBackgroundResource(R.drawable.bsdz_dvr_bg_circle);
                rl_control_bar.setVisibility(View.GONE);
                mTvTakePhoto.setText(R.string.snapshot);
                mIvVoice.setVisibility(View.GONE);
                iv_voice_land.setVisibility(View.GONE);
                break;
            default:
                mIvVoice.setVisibility(View.GONE);
                iv_voice_land.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void exit() {
        finish();
    }

    @Override
    public void goBack() {
        super.goBack();
    }

    @Override
    public void hasSDCard(boolean hasCard) {
        if (hasCard) {
            mTvNoCardNotice.setVisibility(View.GONE);
        } else {
            if (CameraUtils.getSDState() == 1) {
                mTvNoCardNotice.setText(R.string.need_format_sd);
            } else {
                mTvNoCardNotice.setText(R.string.no_card_notice);
            }
            showRecordState(false);
            mTvNoCardNotice.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        hidepDialog();
    }

    @Override
    public void init() {
        super.init();
        mNovatekPreviewPresenter = new NovatekPreviewPresenter();
        mNovatekPreviewPresenter.attachView(this);
        mNovatekPreviewPresenter.init(this);
    }

    @Override
    public void initPlayView(boolean isHttp) {
        mIsPhotoMode = isHttp;
        mPvVideo.setOnChangeListener((PanoCamViewOnline.OnChangeListener) this);
        mPvVideo.startPlay(
                isHttp ? Contacts.BASE_PHOTO_LIVE :
                Contacts.BASE_MOVIE_LIVE);

    }

    ImageView iv_voice_land;
    ImageView iv_fullscreen_land;
    ImageView iv_record_wait;
    @Override
    public void initView() {
        super.initView();
        horizontal_frame = findViewById(R.id.horizontal_frame);
        iv_voice_land = findViewById(R.id.iv_voice_land);
        iv_fullscreen_land = findViewById(R.id.iv_fullscreen_land);
        iv_voice_land.setOnClickListener(this);
        iv_fullscreen_land.setOnClickListener(this);
        right_bar = findViewById(R.id.right_bar);
        cut_camera = findViewById(R.id.cut_camera);
        iv_record_wait = findViewById(R.id.iv_record_wait);
        mLlPicture = findViewById(R.id.ll_picture);
        mTvTakePhoto = findViewById(R.id.tv_take_photo);
        mLlResolution = findViewById(R.id.ll_resolution);
        mLlCurResolution = findViewById(R.id.ll_cur_resolution);
        mTvResolution = findViewById(R.id.tv_cur_resolution);
        mRvResolution = findViewById(R.id.rv_resolution);
        mTvNoCardNotice = findViewById(R.id.tv_no_card_notice);
        mLlPhoto = findViewById(R.id.ll_photo);
        mLlVideo = findViewById(R.id.ll_video);
        mRlTitle = findViewById(R.id.rl_title);
        mHeadTitle = findViewById(R.id.head_title);
        mIvSetting = findViewById(R.id.iv_setting);
        mPvVideo = (PanoCamViewOnline) findViewById(R.id.pv_video);  //预览流控件
        mRlBottom = findViewById(R.id.rl_bottom);
        mIvPip = findViewById(R.id.iv_pip);
        mIvVoice = findViewById(R.id.iv_voice);
        mTvRecordTime = findViewById(R.id.tv_record_time);
        mIvTakePhoto = findViewById(R.id.iv_take_photo);
        iv_battery_status = findViewById(R.id.iv_battery_status);
        iv_record = findViewById(R.id.iv_record);
        iv_fullscreen = findViewById(R.id.iv_fullscreen);
        tv_record = findViewById(R.id.tv_record);
        tv_record_h = findViewById(R.id.tv_record_h);
        rl_control_bar = findViewById(R.id.rl_control_bar);
        ll_record = findViewById(R.id.ll_record);
        rl_record_h = findViewById(R.id.rl_record_h);
        video_frame = findViewById(R.id.video_frame);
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
        chaosCompassView=findViewById(R.id.ccv);
        mHeadTitle.setText(WifiUtil.getInstance(). currentSSid(this));
        ((AnimationDrawable)iv_record.getDrawable()).start();
        mIvHorizontalPip=findViewById(R.id.iv_horizontal_pip);
        image_switch=findViewById(R.id.image_switch);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The layout params are built before the presenter's initOrientation call, so they exist
        // before changeOrientation can apply them.
        initParams(dm);
        SpUtils.getString(mContext, "camera_version_current", "");
        mNovatekPreviewPresenter.firstConnectSocket();
        showLoading(getString(R.string.in_the_buffer));
        mNovatekPreviewPresenter.initOrientation();
        // Starts the hide countdown for the resolution list.
        autoHideView();
        currentProduct(CameraUtils.currentProduct);
    }

     /**
      * True while the landscape icon strip is expanded; it toggles with the extend button's arrow
      * icon.
      */
     private boolean isLeft=false;
    @Override
    public void onClick(View v) {
        // Every click is ignored while a voice command is still waiting for its reply.
        if (clickable) {
            int i = v.getId();
            if (i == R.id.rl_speed || i == R.id.iv_speed_land) {
                // Toggles between VISIBLE and INVISIBLE, not GONE, so the panel keeps its space in
                // the layout. switchLatLonAndSpeed then starts or stops polling to match.
                rl_speed_component.setVisibility(rl_speed_component.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                switchLatLonAndSpeed();
            } else if (i == R.id.rl_coordinate || i == R.id.iv_lat_land) {
                ll_lat_log.setVisibility(ll_lat_log.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                switchLatLonAndSpeed();
            } else if (i == R.id.rl_compass || i == R.id.iv_compass_land) {
                chaosCompassView.setVisibility(chaosCompassView.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            } else if (i == R.id.iv_extend_land) {
                if (isLeft) {
                    ll_icons_land.setVisibility(View.GONE);
                    iv_extend_land.setImageDrawable(getResources().getDrawable(R.drawable.bsdz_extend_right));
                    isLeft = false;
                } else {
                    ll_icons_land.setVisibility(View.VISIBLE);
                    iv_extend_land.setImageDrawable(getResources().getDrawable(R.drawable.bsdz_extend_left));
                    isLeft = true;
                }
            } else if (i == R.id.iv_extends) {
                if (ll_icons.getVisibility() == View.VISIBLE) {
                    ll_icons.setVisibility(View.GONE);
                    iv_extends.setImageDrawable(getResources().getDrawable(R.drawable.bsdz_pull_up));
                } else {
                    ll_icons.setVisibility(View.VISIBLE);
                    iv_extends.setImageDrawable(getResources().getDrawable(R.drawable.bsdz_down_drop));
                }
            } else if (i == R.id.ll_record_wait) {
                // Toggles the camera mode: from 1 it asks for 0, and from any other value it asks
                // for 1.
                if (CameraUtils.CURRENT_MODE == 1) {
                    mNovatekPreviewPresenter.changeMode(0);
                } else {
                    mNovatekPreviewPresenter.changeMode(1);
                }
            } else if (i == R.id.iv_voice || i == R.id.iv_voice_land) {
                if (CameraUtils.currentProduct == CameraUtils.PRODUCT.DCT) {
                    // The voice setting can change only while not recording and with a card
                    // inserted. Clicks are blocked until the command replies.
                    if (!CameraUtils.isRecording && CameraUtils.hasSDCard()) {
                        clickable = false;
                        CameraUtils.sendCmd(2007, mVoiceIsOpen ? "0" : "1", new GsensorCheckedListener(this));
                    } else {
                        showShortToast(R.string.wifi_stoprecordingbef);
                    }
                }
            } else if (i == R.id.iv_fullscreen) {
                // Both fullscreen buttons request the orientation opposite to the current layout.
                setRequestedOrientation(isPortrait ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (i == R.id.iv_fullscreen_land) {
                setRequestedOrientation(isPortrait ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (i == R.id.iv_setting) {
                // Leaving for settings always stops the stream first. If mode is not 0 and a
                // recording is running, the recording is stopped and navigation happens only after
                // the camera confirms; on failure a toast appears and the screen stays.
                if (mPvVideo.isPlaying()) {
                    mPvVideo.stopPlay();
                }
                // stop a running recording before leaving the preview
                if (CameraUtils.CURRENT_MODE != 0 && CameraUtils.isRecording) {
                    showLoading(R.string.msg_center_stop_recording);
                    CameraUtils.toggleRecordStatus(false,new NovatekRepository.SendCmdResultCallback() {
                        @Override
                        public void onSuccess(String id, String percent) {
                            startActivity(NovatekSettingActivity.class);
                            hidepDialog();
                        }

                        @Override
                        public void onError(String id, int code, String msg) {
                            showShortToast(R.string.failed);
                            hidepDialog();
                        }
                    });
                } else {
                    startActivity(NovatekSettingActivity.class);
                }
            } else if (i == R.id.ll_video) {
                // The video and photo browsers need a card. Otherwise they follow the same pattern
                // as settings: stop the stream, stop any recording first, and pass IS_PAUSE=true
                // to the file screen.
                if (CameraUtils.hasSDCard()) {
                    if (mPvVideo.isPlaying()) {
                        mPvVideo.stopPlay();
                    }
                    // stop a running recording before leaving the preview
                    if (CameraUtils.CURRENT_MODE != 0 && CameraUtils.isRecording) {
                        showLoading(R.string.msg_center_stop_recording);
                        CameraUtils.toggleRecordStatus(false,new NovatekRepository.SendCmdResultCallback() {
                            @Override
                            public void onSuccess(String id, String s) {
                                hidepDialog();
                                Intent intent = new Intent(NovatekPreviewActivity.this, NovatekVideoFileActivity.class);
                                intent.putExtra(CameraContacts.IS_PAUSE, true);
                                startActivity(intent);
                            }

                            @Override
                            public void onError(String id, int code, String s) {
                                showShortToast(R.string.failed);
                                hidepDialog();
                            }
                        });
                    } else {
                        Intent intent = new Intent(NovatekPreviewActivity.this, NovatekVideoFileActivity.class);
                        intent.putExtra(CameraContacts.IS_PAUSE, true);
                        startActivity(intent);
                    }
                } else {
                    showTFCardNotice();
                }
            } else if (i == R.id.ll_photo) {
                if (CameraUtils.hasSDCard()) {
                    if (mPvVideo.isPlaying()) {
                        mPvVideo.stopPlay();
                    }
                    // stop a running recording before leaving the preview
                    if (CameraUtils.CURRENT_MODE != 0 && CameraUtils.isRecording) {
                        showLoading(R.string.msg_center_stop_recording);
                        CameraUtils.toggleRecordStatus(false,new NovatekRepository.SendCmdResultCallback() {
                            @Override
                            public void onSuccess(String id, String s) {
                                hidepDialog();
                                Intent intent = new Intent(NovatekPreviewActivity.this, NovatekPhotoFileActivity.class);
                                intent.putExtra(CameraContacts.IS_PAUSE, true);
                                startActivity(intent);
                            }

                            @Override
                            public void onError(String id, int code, String s) {
                                showShortToast(R.string.failed);
                                hidepDialog();
                            }
                        });
                    } else {
                        Intent intent = new Intent(NovatekPreviewActivity.this, NovatekPhotoFileActivity.class);
                        intent.putExtra(CameraContacts.IS_PAUSE, true);
                        startActivity(intent);
                    }
                } else {
                    showTFCardNotice();
                }
            } else if (i == R.id.ll_picture || i == R.id.cut_camera) {
                // The shot action runs only during a recording, and the presenter's recordShot is
                // called for it. With no recording a tip is shown, and with no card the card
                // notice is shown.
                if (CameraUtils.hasSDCard()) {
                    if (CameraUtils.isRecording) {
                        mNovatekPreviewPresenter.recordShot();
                    } else {
                        showShortToast(R.string.no_video_tip);
                    }
                } else {
                    showTFCardNotice();
                }
            } else if (i == R.id.iv_pip || i == R.id.image_switch || i == R.id.iv_horizontal_pip) {
                mNovatekPreviewPresenter.changePip();
            } else if (i == R.id.pv_video) {

            } else if (i == R.id.ll_resolution) {
                // Toggles the resolution list and posts ResolutionHeightLimiter, so it runs after
                // the list has been laid out. It also restarts the auto-hide countdown.
                mRvResolution.setVisibility(mRvResolution.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                mRvResolution.post(new ResolutionHeightLimiter(this));
                autoHideView();
            } else if (i == R.id.rl_record_h || i == R.id.ll_record) {
                // Both record buttons are disabled until showRecordState re-enables them, which
                // blocks double taps. The no-card path re-enables them at once because no command
                // is sent.
                rl_record_h.setEnabled(false);
                ll_record.setEnabled(false);
                if (CameraUtils.isRecording) {
                    mNovatekPreviewPresenter.toggleRecordStatus(false);
                } else {
                    if (CameraUtils.hasSDCard()) {
                        mNovatekPreviewPresenter.toggleRecordStatus(true);
                    } else {
                        ll_record.setEnabled(true);
                        rl_record_h.setEnabled(true);
                        showTFCardNotice();
                    }
                }
            }
        }
    }

    TextView tv_log;
    TextView tv_lat;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mNovatekPreviewPresenter.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init must come before initView (presenter use), initView before initEvent (listeners
        // need views), and getComPass last (sensor events animate a view).
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bsdz_activity_novatek_camera);
        // Keeps the screen on while the preview is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        init();
        initView();
        initEvent();
        getComPass();
    }

    @Override
    public void onDestroy() {
        // Stops the poll timer, releases the player, detaches the presenter and unregisters the
        // compass listener.
        super.onDestroy();
        stopShowSpeed();
        mPvVideo.release();
        mNovatekPreviewPresenter.detachView();
        mSensorManager.unregisterListener(mSensorEventListener);
    }

    @Override
    public void onEnd(int netModel) {
        mNovatekPreviewPresenter.onError();
    }

    @Override
    public void onError(String error) {
        mNovatekPreviewPresenter.onPlayError();
    }

    @Override
    public void onLoadComplete() {
        if (!CameraUtils.hasSDCard()) {
            mTvNoCardNotice.setVisibility(View.VISIBLE);
            showRecordState(false);
        } else {
            mTvNoCardNotice.setVisibility(View.GONE);
        }
        mNovatekPreviewPresenter.onLoadComplete();
        if (CameraUtils.CURRENT_MODE == 1) {
            // In mode 1 the clock restarts from the camera's reported elapsed seconds.
            // Integer.parseInt throws if the reply is not a plain integer. If the request fails,
            // the clock is left as it is.
            CameraUtils.getRecordTime(new NovatekRepository.SendCmdResultCallback() {
                @Override
                public void onSuccess(String id, String s) {
                    startRecordTime(Integer.parseInt(s));
                }

                @Override
                public void onError(String id, int code, String s) {

                }
            });
            String curStateId = NovatekRepository.getInstance().getCurState(2002);
            if (!TextUtils.isEmpty(curStateId)) {
                mTvResolution.setText(curStateId);
            }
        } else {
            stopRecordTime();
            // Other modes stop the clock and show the cached value for group 1002, the group the
            // picker below uses outside mode 1.
            String curStateId = NovatekRepository.getInstance().getCurState(1002);
            mTvResolution.setText(curStateId);
        }
        // The picker lists the menu group that matches the mode (2002 in mode 1, 1002 otherwise).
        // With no items it is not rebuilt.
        int groupId = CameraUtils.CURRENT_MODE == 1 ? 2002 : 1002;
        SparseArray<String> menuItem = NovatekRepository.getInstance().getMenuItem(groupId);
        if (menuItem != null && menuItem.size() > 0) {
            mNovatekResolutionAdapter = new NovatekResolutionAdapter(groupId);
            mRvResolution.setLayoutManager(new LinearLayoutManager(this));
            mRvResolution.setAdapter(mNovatekResolutionAdapter);
            // Tapping an entry whose label equals the label already shown does nothing, so no
            // command is sent for the current resolution.
            mNovatekResolutionAdapter.setOnItemClickListener((group,item)->{
                // ignore a click on the resolution already selected
                if(menuItem.get(item)!=null && menuItem.get(item).equals(mTvResolution.getText().toString()))return;
                mNovatekPreviewPresenter.setResolution(group, item);
            });
        }
        // SJ products have no resolution selector.
        if (CameraUtils.currentProduct == CameraUtils.PRODUCT.SJ) {
            mLlResolution.setVisibility(View.GONE);
        }
        // Queries the battery with command 3019 and maps the reply to a level of the battery
        // image. Values outside 0 to 5 leave the icon unchanged, and errors are ignored.
        CameraUtils.sendCmd(3019, "", new NovatekRepository.SendCmdResultCallback() {
            @Override
            public void onSuccess(String id, String value) {

                int mPower;
                if (CameraUtils.currentProduct == CameraUtils.PRODUCT.SJ) {
                    mPower = Integer.parseInt(value);
                    // SJ replies are rescaled as 8-(8-p)*6. For example, 8 stays 8, which leaves
                    // the icon unchanged, 7 gives 2, and 6 gives -4.
                    mPower = (int) (8 - ((8 - mPower) * 6.0f));
                } else {
                    mPower = Integer.parseInt(value);
                }
                // Reply-to-level mapping: 5→1, 4→11, 3→31, 2→61, 1→100 and 0→101.
                if (mPower == 5) {
                    iv_battery_status.setImageLevel(1);
                } else if (mPower == 4) {
                    iv_battery_status.setImageLevel(11);
                } else if (mPower == 3) {
                    iv_battery_status.setImageLevel(31);
                } else if (mPower == 2) {
                    iv_battery_status.setImageLevel(61);
                } else if (mPower == 1) {
                    iv_battery_status.setImageLevel(100);
                } else if (mPower == 0) {
                    iv_battery_status.setImageLevel(101);
                }
            }

            @Override
            public void onError(String id, int errorCode, String errorMsg) {

            }
        });
    }

    @Override
    public void onPause() {
        // Sets VoiceManager.isCameraBusy to true while the preview is paused, and onResume clears
        // it.
        super.onPause();
        VoiceManager.isCameraBusy = true;
        mNovatekPreviewPresenter.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Reapplies the app language before the presenter restarts.
        setCurrentLanguage();
        mNovatekPreviewPresenter.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        VoiceManager.isCameraBusy = false;
        mNovatekPreviewPresenter.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mPvVideo != null) {
            LogUtils.e("onPause");
            if (mPvVideo.isPlaying()) {
                mPvVideo.stopPlay();
            }
        }
        mNovatekPreviewPresenter.onStop();
        stopRecordTime();
    }

    @Override
    public void respChangePip(int drawable) {
        mIvPip.setBackgroundResource(drawable);
    }

    @Override
    public void showAlertDialog() {
        new NoticeDialog(this).setMessage(
                getCurrentNetModel()==0?
                        R.string.wifi_checkmessage
                        :
                        R.string.ap_checkmessage
        )
                .setTitle(getString(R.string.notice))
                .setOnCancelClickListener(getString(R.string.cancel),null)
                .setOnConfirmClickListener(getString(R.string.confirm), () -> {
                    WifiUtil.getInstance().gotoWifiSetting(mContext);
                })
                .setOnCancelClickListener(getString(R.string.cancel),()->{
                    finish();
                })
                .show();
    }

    @Override
    public void showBattery(int gradeLevel) {
        switch (gradeLevel) {
            case 0:
                iv_battery_status.setImageLevel(100);
                break;
            case 1:
                iv_battery_status.setImageLevel(61);
                break;
            case 2:
                iv_battery_status.setImageLevel(31);
                break;
            case 3:
                iv_battery_status.setImageLevel(11);
                break;
            case 4:
                iv_battery_status.setImageLevel(1);
                break;
            case 5:
                iv_battery_status.setImageLevel(101);
                break;
            default:
                break;
        }
    }

    @Override
    public void showLoading(String title) {
        showpDialog(title);
    }

    @Override
    public void showPip(int mode) {
        switch (mode) {
            case -1:
                mIvHorizontalPip.setVisibility(View.GONE);
                break;
            case 0:
                mIvHorizontalPip.setVisibility(View.GONE);
                break;
            case 1:
                mIvHorizontalPip.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void showRecordState(boolean isRecording) {
        CameraUtils.isRecording = isRecording;
        mTvRecordTime.setVisibility(isRecording ? View.VISIBLE : View.GONE);
        iv_record.setVisibility(isRecording ? View.VISIBLE : View.GONE);
        ll_record.setEnabled(true);
        rl_record_h.setEnabled(true);
        tv_record.setText(isRecording ? R.string.stop_record : R.string.start_record);
        tv_record_h.setText(isRecording ? R.string.stop_record : R.string.start_record);
    }

    @Override
    public void showShortToast(String message) {
        super.showShortToast(message);
    }

    @Override
    public void showToast(String message) {
        super.showShortToast(message);
    }

    @Override
    public Context getAttachedContext() {
        return this;
    }

    @Override
    public void startPreview(boolean isHttp) {
        LogUtils.e("isHttp="+isHttp);
        mIsPhotoMode = isHttp;
        mPvVideo.startPlay(isHttp ? Contacts.BASE_PHOTO_LIVE :
                Contacts.BASE_MOVIE_LIVE);
    }

    @Override
    public void startRecordTime(int currentRecordTime) {
        recordTime = currentRecordTime;
        mHandler.removeCallbacks(recordTimer);
        mHandler.postDelayed(recordTimer, 1000L);
    }

    @Override
    public void startTakePhoto() {
        mLlPicture.setBackgroundResource(R.drawable.bsdz_dvr_bg_circle);
    }

    @Override
    public void stopPreview() {
        if (mPvVideo.isPlaying()) {
            LogUtils.e("stopPreview");
            mPvVideo.stopPlay();
        }
    }

    @Override
    public void stopRecordTime() {
        mHandler.removeCallbacks(recordTimer);
        recordTime = 0;
        mTvRecordTime.setText("00:00:00");
    }

    @Override
    public void takePhotoEnd() {
        mLlPicture.setBackgroundResource(R.drawable.bsdz_dvr_bg_circle);
    }

    /**
     * Runs on the Timer thread and only sends UPDATE_LAT_SPEED to mHandler, so the command and any
     * view updates happen on the main thread.
     */
    static class SpeedTimerTask extends TimerTask {

        private final WeakReference<NovatekPreviewActivity> reference;

        public SpeedTimerTask(NovatekPreviewActivity view){
            this.reference=new WeakReference<>(view);
        }
        @Override
        public void run() {
            final NovatekPreviewActivity mActivity = reference.get();
            if (mActivity == null)
                return;
            mActivity.mHandler.sendEmptyMessage(mActivity.UPDATE_LAT_SPEED);
        }
    }

    @Override
    public void showLoading(int title) {
        showpDialog(title);
    }

    @Override
    public void showShortToast(int message) {
        super.showShortToast(message);
    }

    @Override
    public void showToast(int message) {
        super.showShortToast(message);
    }

    @Override
    public void startPreview() {
        if (!mPvVideo.isPlaying()) {
            mPvVideo.startPlay();
        }
    }

    @Override
    public void pictureVisible(boolean visible) {}

}
