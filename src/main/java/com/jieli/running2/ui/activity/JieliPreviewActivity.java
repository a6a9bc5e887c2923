/*
 * Shows a live video preview from a connected camera device and lets the user record, take photos,
 * switch cameras, change stream resolution and open the device's file and setting screens.
 * onCreate builds the views and the portrait and landscape layout params, asks the device for its
 * record state and schedules a thumbnail load. onResume registers listeners and, once connected,
 * calls tryToOpenStream, which goes either to openRTS or to createStream; createStream retries
 * until the protocol is known and then starts a CreateStreamTask. Most timed work (record toggles,
 * photos, auto-hide, thumbnail loads, timeouts) is posted as message codes to mHandler, whose
 * callback is PreviewMessageHandler. State such as recordStatus, mRealtimeStream, isSwitchCamera
 * and wantThumbnailSize is shared between the click handlers, the lifecycle methods and the
 * listener classes built with this activity.
 */
package com.jieli.running2.ui.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ReceiverUtils;
import com.calrorel.camera.CameraFactory;
import com.calrorel.gkdnavi.PreViewActivity;
import com.calrorel.gkdnavi.frameplayer.FramePlayer;
import com.calrorel.gkdnavi.utils.AntiShakeUtils;
import com.calrorel.gkdnavi.utils.AppFrontBackHelper;
import com.calrorel.gkdnavi.utils.LogUtils;
import com.calrorel.gkdnavi.utils.ScreenUtils;
import com.calrorel.gkdnavi.utils.SpUtils;
import com.calrorel.gkdnavi.utils.VoiceManager;
import com.calrorel.gkdnavi.utils.executor.ArchTaskExecutor;
import com.example.ipcamera.application.BsdzApplication;
import com.jieli.lib.dv.control.connect.listener.OnConnectStateListener;
import com.jieli.lib.dv.control.intercom.IntercomManager;
import com.jieli.lib.dv.control.model.PictureInfo;
import com.jieli.lib.dv.control.player.OnFrameListener;
import com.jieli.lib.dv.control.player.OnRealTimeListener;
import com.jieli.lib.dv.control.player.RealtimeStream;
import com.jieli.lib.dv.control.projection.OnSendStateListener;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.jieli.running2.audio.AudioRecordManager;
import com.jieli.running2.bean.DeviceDesc;
import com.jieli.running2.bean.DeviceSettingInfo;
import com.jieli.running2.bean.FileInfo;
import com.jieli.running2.ui.service.ScreenShotService;
import com.jieli.running2.ui.widget.PopupMenu;
import com.jieli.running2.util.AppUtils;
import com.jieli.running2.util.ClientManager;
import com.jieli.running2.util.Dbug;
import com.jieli.running2.util.DeviceClientEX;
import com.jieli.running2.util.IActions;
import com.jieli.running2.util.IConstant;
import com.jieli.running2.util.LiveStreamManager;
import com.jieli.running2.util.WifiHelper;
import com.jieli.running2.util.json.JSonManager;
import com.garsavex.medialib.H264toJpg;
import com.garsavex.resource.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class JieliPreviewActivity extends PreViewActivity implements View.OnClickListener, OnFrameListener, AudioRecordManager.RecorderListener, OnSendStateListener, IConstant, IActions {
    /**
     * Uses the runtime class name, so a subclass logs under its own name rather than this one.
     */
    String TAG = getClass().getSimpleName();
    /**
     * Sent with arg1 0 on first creation and with arg1 1 after returning from another screen or
     * after a camera type change.
     */
    private static final int MSG_LOAD_DEV_THUMBS = 0x0A02;    //从设备上获取文件缩略图
    /**
     * Posted 100 ms after a photo click; any pending copy is removed first so rapid clicks
     * collapse into one.
     */
    private static final int MSG_TAKE_PHOTO = 0x0A01;    //拍照
    /**
     * Posted on record clicks, before a camera switch while recording, and from onRestart when
     * recording must be resumed.
     */
    private static final int MSG_TAKE_VIDEO = 0x0A00;    //录像操作
    private static final int MSG_CYC_SAVE_VIDEO = 0x0A05;    //循环录
    private static final int MSG_RT_VOICE_CONTROL = 0x0A04;    //实时视频打开,关闭声音
    /**
     * Posted 8000 ms after onResume on the first entry, in place of opening the stream directly.
     */
    private static final int MSG_GET_DEVICE_DESC_TIME_OUT = 0x0A07;    //等待获取DeviceDesc结果
    /**
     * Posted 8000 ms after onCreate (DELAY_TIME * 80) while the buffering dialog is shown.
     */
    private static final int MSG_SEND_FAILED = 0x0A06;    //命令发送失败
    /**
     * Delayed 3000 ms by autoHideControl; the countdown restarts on each call.
     */
    private static final int AUTO_HIDE = 2; //自动隐藏

    /**
     * Base delay in milliseconds; onCreate multiplies it by 80 to get the 8000 ms timeout.
     */
    private static final int DELAY_TIME = 100;
    /**
     * Flipped on every record click; showVideoUI shows the red recording circle only while this is
     * true.
     */
    public boolean isVideomode = true;//视频模式,true 视频模式 false 照片模式
    public BsdzApplication mApplication;
    private PreviewReceiver mReceiver;

    private RelativeLayout mRlBottom;
    private RelativeLayout mRlTitle;
    private RelativeLayout.LayoutParams landscapeParams;    //横屏播放
    private RelativeLayout.LayoutParams portraitParams;    //竖屏播放
    /**
     * Set when recording is stopped so the user can open a file or setting screen; onRestart
     * clears it and posts MSG_TAKE_VIDEO so recording restarts.
     */
    public boolean isNeedStartRecord = false;
    /**
     * Kept in step by changeOrientation and read by the fullscreen buttons, goBack and
     * autoHideControl.
     */
    private boolean isPortrait = true;
    /**
     * Last camera type seen; syncDeviceState compares it with the device setting to detect a
     * switch.
     */
    int mCameraType = 0;

    private RelativeLayout.LayoutParams mLLPictureLandscapeParams;
    private RelativeLayout.LayoutParams mLlPicturePortraitParams;
    private RelativeLayout right_bar;
    private ImageView mIvSetting;
    private LinearLayout ll_type;
    private ImageView iv_fullscreen;
    private ImageView iv_fullscreen_land;
    private TextView mTvTakePhoto;
    private LinearLayout ll_record;
    private LinearLayout mllTypeIcon;
    private LinearLayout mLlPhoto;
    private LinearLayout mLlVideo;
    private LinearLayout mLlPicture;
    private RelativeLayout.LayoutParams mRecordWaitPortraitParams;
    private RelativeLayout.LayoutParams mRecordWaitLandscapeParams;
    RelativeLayout ll_record_wait;
    ImageView image_switch;
    private ImageView iv_record_wait;
    private ImageView cut_camera;
    RelativeLayout horizontal_frame;
    private RelativeLayout video_frame;
    private RelativeLayout rl_record_h;
    TextView mTvRecordTime;
    TextView tv_record;
    TextView tv_record_h;
    public WifiHelper mWifiHelper;

    AudioRecordManager mAudioManager;
    IntercomManager intercomManager;
    /**
     * True only between onStart and onStop.
     */
    boolean isVisible;
    boolean isFrontCamera;
    boolean isRtVoiceOpen;

    private RelativeLayout.LayoutParams mLLResountionportraitParams;
    private RelativeLayout.LayoutParams mLLResountionlandscapeParams;

    private int viewWidth;
    private int viewHeight;
    private int restPlayCount;
    /**
     * Counts createStream attempts made while the protocol mode is still negative; reset to 0 on
     * success or after giving up.
     */
    private int retryCount = 0;

    private ImageView extend, pull_iv;
    private LinearLayout ll_pull;
    ImageView mIvPip;
    ImageView mIvHorizontalPip;
    private RelativeLayout rl_type_land;    //横屏ICON
    private RelativeLayout mrlSpeed, mRlCompass, mRlCoordinate;
    PopupMenu popupMenu;//分辨率的Pop
    FramePlayer mPlayer;
    RealtimeStream mRealtimeStream;
    /**
     * Chooses the path in tryToOpenStream: true goes to openRTS, false to createStream.
     */
    private boolean isRtspEnable;
    /**
     * Compared with 1 throughout the class to mean that the device is recording; refreshed from
     * DeviceSettingInfo in syncDeviceState.
     */
    int recordStatus;
    private ImageView ivRecordFlag;
    private ImageView mIvTakePhoto;

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The thumbnail reload is only scheduled when an SD card is present; the 100 ms delay lets
        // the activity finish resuming first.
        if (requestCode == 4133 && mApplication.isSdcardExist() && mHandler != null) {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_LOAD_DEV_THUMBS, 1, 0), 100);
        } else if (requestCode == 4169) {
            // The result intent is handed on only when the user granted the request and data came
            // back.
            if (resultCode == RESULT_OK && data != null) {
                ScreenShotService.setResultData(data);
            }
        } else if (requestCode == 4135) {
            // Refreshing mCameraType here means syncDeviceState will not see the same camera
            // change again and send a second reload.
            mCameraType = mApplication.getDeviceSettingInfo().getCameraType();
            if (mApplication.isSdcardExist() && mHandler != null) {
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_LOAD_DEV_THUMBS, 1, 0), 100);
            }
        }
    }

    @Override
    public void onCreate(Bundle ms) {
        super.onCreate(ms);
        // The layout must be set before init and initView, which look up its views.
        setContentView(R.layout.bsdz_activity_jieli_camera);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮
        init();
        initView();
        showpDialog(R.string.in_the_buffer);
        // 100 * 80 = 8000 ms; this message acts as a timeout for the buffering dialog shown just
        // above.
        mHandler.sendEmptyMessageDelayed(MSG_SEND_FAILED, DELAY_TIME * 80);
        // changeOrientation reads the layout params that initParams builds, so initParams must run
        // first.
        initParams();
        changeOrientation(true);
        ClientManager.getClient().registerConnectStateListener(deviceConnectStateListener);
        // mApplication is only assigned here, so nothing called earlier in onCreate may use it.
        mApplication = BsdzApplication.getApplication();
        mWifiHelper = WifiHelper.getInstance(mApplication);

        // Four thumbnails share the screen width with five 2 dp gaps. For a 1080 px screen at
        // density 3, 2 dp is 6 px, so (1080 - 30) / 4 = 262 px wide and 262 * 9 / 16 = 147 px
        // high.
        int screenWidth = AppUtils.getScreenWidth(getApplicationContext()) - AppUtils.dp2px(getApplicationContext(), 2) * (4 + 1);
        viewWidth = screenWidth / 4;
        viewHeight = viewWidth * 9 / 16;

        // The record state request and the recursive directory walk in checkThumbnailSize run off
        // the main thread. A send failure hides the dialog through the main thread executor.
        new Thread(() -> {
            ClientManager.getClient().tryToRequestRecordState(reCallback -> {
                if (reCallback != 1) {
                    ArchTaskExecutor.getMainThreadExecutor().execute(() -> hidepDialog());
                    Dbug.e(TAG, "Send failed!!!");
                }
            });
            checkThumbnailSize();
        }).start();
        if (mHandler != null) {
            // The first load uses arg1 0; later reloads elsewhere use 1.
            mHandler.sendMessage(mHandler.obtainMessage(MSG_LOAD_DEV_THUMBS, 0, 0));
        }
        updateDeviceMsg();
        // Must be initialised before onFrame calls nativeDecodeFrame; onDestroy pairs it with
        // nativeDeInitDecoder.
        H264toJpg.nativeInitDecorder();
        // Starts the 3 s auto-hide countdown for the fullscreen buttons.
        autoHideControl();
    }

    @Override
    public void init() {
        super.init();
        setProgressCanCancelable(true);
        AppFrontBackHelper.getInstance().registerOnAppStatusListener(new AppFrontBackCallback());
        DeviceClientEX.tryToOpenApp(result -> {

        });
    }

    /**
     * Normalises the display size so screenWidth is always the short side, whatever the current
     * orientation, then builds fixed layout params for both orientations. Example: a 1920x1080
     * landscape reading becomes width 1080 and height 1920, giving a 1920x1080 landscape video
     * frame and a 1080x607 portrait frame.
     */
    public void initParams() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        if (screenWidth > screenHeight) {//交换高度和宽度
            // XOR swap of the two ints without a temporary; with 1920 and 1080 the three steps
            // leave screenWidth 1080 and screenHeight 1920.
            screenWidth = screenWidth ^ screenHeight;
            screenHeight = screenWidth ^ screenHeight;
            screenWidth = screenWidth ^ screenHeight;
        }

        //横屏播放
        landscapeParams = new RelativeLayout.LayoutParams(screenHeight - ScreenUtils.dp2px(this, 0), screenWidth);
        // The landscape frame spans the full long side, since dp2px(this, 0) subtracts nothing,
        // and the full short side.
        landscapeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        //竖屏播放
        portraitParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth * 9 / 16);
        portraitParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        portraitParams.addRule(RelativeLayout.BELOW, R.id.rl_title);
        //实时播放图标(录制状态)
        mRecordWaitPortraitParams = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(this, 30), ScreenUtils.dp2px(this, 30));
        // -1 is RelativeLayout.TRUE, so this is the same as the one-argument addRule form.
        mRecordWaitPortraitParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        mRecordWaitPortraitParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mRecordWaitPortraitParams.bottomMargin = (ScreenUtils.dp2px(this, 10));
        mRecordWaitLandscapeParams = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(this, 30), ScreenUtils.dp2px(this, 30));
        mRecordWaitLandscapeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        // In landscape the record indicator sits above the picture button at the right edge.
        mRecordWaitLandscapeParams.addRule(RelativeLayout.ABOVE, R.id.ll_picture);
        mRecordWaitLandscapeParams.bottomMargin = (ScreenUtils.dp2px(this, 20));
        mRecordWaitLandscapeParams.rightMargin = (ScreenUtils.dp2px(this, 40));
        mLlPicturePortraitParams = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(this, 90), ScreenUtils.dp2px(this, 90));
        mLlPicturePortraitParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        mLlPicturePortraitParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mLlPicturePortraitParams.bottomMargin = (ScreenUtils.dp2px(this, 10));
        mLLPictureLandscapeParams = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(this, 90), ScreenUtils.dp2px(this, 90));
        mLLPictureLandscapeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        mLLPictureLandscapeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mLLPictureLandscapeParams.rightMargin = (ScreenUtils.dp2px(this, 10));
    }

    @Override
    public void initView() {
        super.initView();
        mPlayer = findViewById(R.id.video_view);
        ivRecordFlag = findViewById(R.id.iv_record);
        pull_iv = findViewById(R.id.iv_extends);
        extend = findViewById(R.id.iv_extend_land);
        rl_type_land = findViewById(R.id.rl_icons_land);
        mrlSpeed = findViewById(R.id.rl_speed);
        mRlCompass = findViewById(R.id.rl_compass);

        mRlCoordinate = findViewById(R.id.rl_coordinate);
        right_bar = findViewById(R.id.right_bar);
        ll_type = findViewById(R.id.ll_icons_land);
        cut_camera = findViewById(R.id.cut_camera);
        cut_camera.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        horizontal_frame = findViewById(R.id.horizontal_frame);
        image_switch = findViewById(R.id.image_switch);
        mTvRecordTime = (TextView) findViewById(R.id.tv_record_time);
        mLlPicture = findViewById(R.id.ll_picture);
        mLlPhoto = findViewById(R.id.ll_photo);
        mLlVideo = findViewById(R.id.ll_video);
        mIvSetting = findViewById(R.id.iv_setting);
        image_switch.setOnClickListener(this);
        mLlPicture.setOnClickListener(this);
        mIvSetting.setOnClickListener(this);
        mLlPhoto.setOnClickListener(this);
        mLlVideo.setOnClickListener(this);
        mIvTakePhoto = findViewById(R.id.iv_take_photo);
        mTvTakePhoto = (TextView) findViewById(R.id.tv_take_photo);
        tv_record = (TextView) findViewById(R.id.tv_record);
        tv_record_h = (TextView) findViewById(R.id.tv_record_h);
        pull_iv = findViewById(R.id.iv_extends);
        ll_pull = findViewById(R.id.ll_pull);
        pull_iv.setOnClickListener(this);
        mllTypeIcon = findViewById(R.id.ll_icons);
        ll_record = findViewById(R.id.ll_record);
        ll_record.setOnClickListener(this);
        ll_record_wait = findViewById(R.id.ll_record_wait);
        ll_record_wait.setOnClickListener(this);
        mIvTakePhoto = findViewById(R.id.iv_take_photo);
        iv_record_wait = findViewById(R.id.iv_record_wait);
        iv_fullscreen = findViewById(R.id.iv_fullscreen);
        iv_fullscreen.setOnClickListener(this);
        iv_fullscreen_land = findViewById(R.id.iv_fullscreen_land);
        iv_fullscreen_land.setOnClickListener(this);
        mIvPip = findViewById(R.id.iv_pip);
        mIvPip.setOnClickListener(this);
        mIvHorizontalPip = findViewById(R.id.iv_horizontal_pip);
        mIvHorizontalPip.setOnClickListener(this);
        mRlBottom = findViewById(R.id.rl_bottom);
        mRlTitle = findViewById(R.id.rl_title);
        horizontal_frame = findViewById(R.id.horizontal_frame);
        video_frame = findViewById(R.id.video_frame);
        rl_record_h = findViewById(R.id.rl_record_h);
        rl_record_h.setOnClickListener(this);
        video_frame.setOnClickListener(this);
        TextView headTitleTv = findViewById(R.id.head_title);
        headTitleTv.setText(SpUtils.getString(this, "last_ssid", ""));
    }

    /**
     * Built with this activity's main thread looper; every MSG_ code and AUTO_HIDE above is
     * handled by PreviewMessageHandler.
     */
    Handler mHandler = new Handler(new PreviewMessageHandler(this));

    final void hideVideoUI() {
        // Clears the blinking animation started by showVideoUI before hiding the flag; otherwise
        // it would keep running on the hidden view.
        ivRecordFlag.clearAnimation();
        ivRecordFlag.setVisibility(View.GONE);
        mLlPicture.setBackgroundResource(R.drawable.bsdz_dvr_bg_circle);
    }

    /**
     * 录像中切换分辨率应该停止录像
     */
    private final PopupMenu.OnPopItemClickListener mOnPopItemClickListener = (position, key, index) -> {
        if (recordStatus == 1) {
            showShortToast(R.string.stop_recording_first);
            return;
        }
        switchStreamResolution(position);
    };
    /**
     * Kept in a field so destroyStrem can unregister the same instance that createStream
     * registered.
     */
    private OnRealTimeListener realtimePlayerListener = new RealTimeStreamListener(this);
    /**
     * Registered in onResume and unregistered in onStop, so device notifications reach this screen
     * only while it is started.
     */
    private final OnNotifyListener onNotifyResponse = new PreviewNotifyListener(this);

    public void noticeWifiConnect(boolean isConnect) {
    }

    /**
     * 前后摄像头缩略图总大小超过50M时，删除缩略图
     */
    private void checkThumbnailSize() {
        String mThumbnailFrontPath = AppUtils.splicingFilePath(mApplication.getAppName(), mApplication.getUUID(), "FMedia", ".thumbnail") + File.separator;
        String mThumbnailrearPath = AppUtils.splicingFilePath(mApplication.getAppName(), mApplication.getUUID(), "RMedia", ".thumbnail") + File.separator;
        Log.e("9527", "mThumbnailFrontPath = " + mThumbnailFrontPath + ",mThumbnailrearPath = " + mThumbnailrearPath);
        long frontThumbnailSize = getThumbnailSize(mThumbnailFrontPath);
        long rearThumbnailSize = getThumbnailSize(mThumbnailrearPath);
        Log.e("9527", "frontSize = " + frontThumbnailSize + "，rearSize = " + rearThumbnailSize);
        // Deletion also requires both paths to contain ".thumbnail", which limits the recursive
        // delete to thumbnail folders.
        if ((frontThumbnailSize + rearThumbnailSize) > THUMBNAIL_CYC_RENOVATION && mThumbnailFrontPath.contains(".thumbnail") && mThumbnailrearPath.contains(".thumbnail")) {
            deleteThumbnailFile(mThumbnailFrontPath);
            deleteThumbnailFile(mThumbnailrearPath);
        }
    }

    /**
     * 获取一个文件夹下所有文件大小总和
     */
    private long getThumbnailSize(String dirPath) {
        File file = new File(dirPath);
        long size = 0;
        try {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    size = size + getThumbnailSize(files[i].getPath());
                } else {
                    size = size + files[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Recurses through folders and deletes files only; after handling a folder's children it
     * returns, so the folders themselves are kept.
     */
    private void deleteThumbnailFile(String path) {
        try {
            File dir = new File(path);
            if (dir.isDirectory()) {
                File[] children = dir.listFiles();
                for (int i = 0; i < children.length; i++) {
                    deleteThumbnailFile(children[i].getAbsolutePath());
                }
                return;
            }
            dir.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 打开实时视频连接
     */
    final void openRTS() {
        // Refuses to start a second stream; the caller must call closeRTS first.
        if (isPlaying()) {
            Dbug.e(TAG, "It is playing, please stop it first.");
            return;
        }
        final int camera = mApplication.getDeviceSettingInfo().getCameraType();
        // The saved resolution level is mapped to a width and height pair used in the open request
        // below.
        int level = AppUtils.getStreamResolutionLevel();
        Log.e(TAG,"9527 level="+level);
        int[] resolution = AppUtils.getRtsResolution(level);
        final int format = getRtsFormat();
        // The codec id is set on the player's UI queue before start: format 0 selects 8 and any
        // other format selects 28.
        mPlayer.post(() -> {
            mPlayer.setCodedId(format == 0 ? 8 : 28);
            mPlayer.start();
        });
        Log.e(TAG,"open rts resolution[0] = "  + resolution[0] + ",resolution[1] = " + resolution[1] );
        Log.e(TAG,"9527 cameraType="+camera+"  resolution="+resolution[0]+","+resolution[1]+"  getVideoRate="+getVideoRate(camera));
        // The dialog is hidden only on failure; on success it stays until the stream side reports
        // back.
        ClientManager.getClient().tryToOpenRTStream(camera, format, resolution[0], resolution[1], getVideoRate(camera), result -> {
            if (result != 1) {
                ArchTaskExecutor.getMainThreadExecutor().execute(() -> hidepDialog());
                Dbug.e(TAG, "Send failed!!!");
            }
        });
    }

    /**
     * 获取实时流的视频格式
     */
    private int getRtsFormat() {
        // Falls back to format 1 when no device description has been loaded yet.
        DeviceDesc desc = BsdzApplication.getApplication().getDeviceDesc();
        return desc != null ? desc.getVideoType() : 1;
    }

    /**
     * 获取对应摄像头的视频帧率，默认为30
     */
    private int getVideoRate(int camera) {
        // Camera 1 reads the rear rate and every other value reads the front rate; with no
        // settings loaded it returns 30.
        DeviceSettingInfo settingInfo = BsdzApplication.getApplication().getDeviceSettingInfo();
        return settingInfo != null ? (camera == 1 ? settingInfo.getRearRate() : settingInfo.getFrontRate()) : 30;
    }

    /**
     * 获取对应摄像头的分辨率等级，默认为1
     */
    final int getCameraLevel(int camera) {
        // Same camera 1 versus other split as getVideoRate, with level 1 as the fallback.
        DeviceSettingInfo settingInfo = BsdzApplication.getApplication().getDeviceSettingInfo();
        if (settingInfo != null) {
            return camera == 1 ? settingInfo.getRearLevel() : settingInfo.getFrontLevel();
        }
        return 1;
    }

    /**
     * Set by switchStreamResolution and cleared by updateResolutionUI once the new stream size
     * arrives.
     */
    boolean isAdjustResolution;
    /**
     * 根据实时流的宽高同步分辨率等级
     */
    final void updateResolutionUI(boolean isRearCamera, int w, int h) {

        if (isAdjustResolution) {   // 手机端调整分辨率时的同步动作
            Dbug.w(TAG, "adjust resolution step 006. isRear " + isRearCamera + ", w " + w + ", h " + h);
            int level = AppUtils.adjustRtsResolution(w, h);
            int cur = getCameraLevel(mApplication.getDeviceSettingInfo().getCameraType());
            // Compares against the level of the camera type currently selected, not necessarily
            // the one named by isRearCamera.
            if (level != cur) {
                if (isRearCamera) {
                    mApplication.getDeviceSettingInfo().setRearLevel(level);
                } else {
                    mApplication.getDeviceSettingInfo().setFrontLevel(level);
                }
            }
            isAdjustResolution = false;
        }

        AppUtils.getStreamResolutionLevel();
    }

    private void updateResolutionIcon() {
        int moudle = AppUtils.getStreamResolutionLevel();
        int[] res = AppUtils.getStreamResolutions();

    }

    /**
     * 切换视频流分辨率
     *
     * @param level 分辨等级
     */
    private void switchStreamResolution(final int level) {
        if (recordStatus == 1) {
            showShortToast(R.string.stop_recording_first);
            return;
        }
        showpDialog();
        // The flag tells updateResolutionUI to sync the level from the next stream dimensions.
        isAdjustResolution = true;
        AppUtils.saveStreamResolutionLevel(level);
        if (isPlaying()) {
            closeRTS();

        }
    }
    /**
     * While true, further camera switch clicks only show a wait toast.
     */
    boolean isSwitchCamera;

    final void clearDataAndUpdate() {

    }

    private void syncPip() {
        // Only type 0 shows the front icon; any other value shows the rear one.
        if (mApplication.getDeviceSettingInfo().getCameraType() == 0) {//前摄像头
            mIvPip.setBackgroundResource(R.drawable.bsdz_dualcam_front);
            mIvHorizontalPip.setImageResource(R.drawable.bsdz_dualcam_front);
        } else {
            mIvPip.setBackgroundResource(R.drawable.bsdz_dualcam_behind);
            mIvHorizontalPip.setImageResource(R.drawable.bsdz_dualcam_behind);
        }
    }
    /**
     * Registered in onCreate and onResume and unregistered in onDestroy.
     */
    private final OnConnectStateListener deviceConnectStateListener = new ConnectStateListener(this);

    /**
     * The parameter shadows the field. The landscape branch always applies, but the portrait
     * layout is applied only if the configuration is really portrait. The visibility lines at the
     * end use the parameter in both cases.
     */
    private void changeOrientation(boolean isPortrait) {
        if (!isPortrait) {//切换成横屏
            Log.d(TAG, "ORIENTATION_LANDSCAPE=2");
            this.isPortrait = false;
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            video_frame.setLayoutParams(landscapeParams);
            mLlPicture.setLayoutParams(mLLPictureLandscapeParams);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.d(TAG, "ORIENTATION_PORTRAIT=1");
            this.isPortrait = true;
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // Clears FLAG_FULLSCREEN through the attributes, undoing the flag set in the landscape
            // branch.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            video_frame.setLayoutParams(portraitParams);
            mLlPicture.setLayoutParams(mLlPicturePortraitParams);
        }

        // The side bar appears only in landscape; the title bar and the portrait fullscreen button
        // appear only in portrait.
        right_bar.setVisibility(isPortrait ? View.GONE : View.VISIBLE);
        mRlTitle.setVisibility(isPortrait ? View.VISIBLE : View.GONE);
        iv_fullscreen.setVisibility(isPortrait ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the new configuration, so requested orientation changes from the fullscreen
        // buttons end up here.
        changeOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * 处理视频和录像的UI
     */
    final void handlerVideoUI() {
        // Shows the recording UI only when recordStatus is 1; any other value hides it.
        if (recordStatus == 1) {
            showVideoUI();
        } else {
            hideVideoUI();
        }
    }

    /**
     * 显示视频录像的UI
     */
    private void showVideoUI() {
        ivRecordFlag.setVisibility(View.VISIBLE);
        // Fades 1 to 0 over 500 ms and reverses without end, so the flag blinks with a 1 s full
        // cycle.
        Animation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(500);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(AlphaAnimation.REVERSE);
        ivRecordFlag.startAnimation(alphaAnimation);
        // Resets to the default background first, so the red circle appears only in video mode
        // while recording.
        mLlPicture.setBackgroundResource(R.drawable.bsdz_dvr_bg_circle);
        if (isVideomode) {
            if (recordStatus == 1) {
                mLlPicture.setBackgroundResource(R.drawable.bsdz_bg_red_cicle);
            }
        }
    }

    final void updateDeviceMsg() {
        String name = WifiHelper.formatSSID(mWifiHelper.getWifiConnectionInfo().getSSID());
        // A blank SSID leaves the existing title untouched.
        if (!TextUtils.isEmpty(name)) {
            setTitle(name);
        }
    }

    final boolean isPlaying() {
        // True only while a stream object exists and is receiving; closeRTS and destroyStrem set
        // it to null, which makes this false.
        return mRealtimeStream != null && mRealtimeStream.isReceiving();
    }

    @Override
    public void onPause() {
        super.onPause();
        // closeRTS nulls mRealtimeStream, so after it the destroyStrem call does nothing;
        // destroyStrem only acts on a stream that exists but is not receiving.
        if (isPlaying() ) {
            LogUtils.e("closeRTS 88888" );
            closeRTS();
        }
        destroyStrem();
    }

    /**
     * 销毁实时流
     */
    private void destroyStrem() {
        // Unregisters the listener before release so no callbacks reach this activity afterwards,
        // then nulls the field so isPlaying reports false.
        if (mRealtimeStream != null) {
            mRealtimeStream.unregisterStreamListener(realtimePlayerListener);
            mRealtimeStream.release();
            mRealtimeStream = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks for which antiShake(v, 1000) returns true are dropped before any branch runs.
        if (AntiShakeUtils.antiShake(v, 1000)) return;
        int id = v.getId();
        if (id == R.id.iv_extends) {
            if (mllTypeIcon.getVisibility() == View.VISIBLE) {
                mllTypeIcon.setVisibility(View.GONE);
                pull_iv.setImageDrawable(getResources().getDrawable(R.drawable.bsdz_pull_up));
            } else {
                mllTypeIcon.setVisibility(View.VISIBLE);
                pull_iv.setImageDrawable(getResources().getDrawable(R.drawable.bsdz_down_drop));
            }
        } else if (id == R.id.iv_fullscreen) {
            // Both fullscreen buttons flip the requested orientation; the resulting configuration
            // change reaches changeOrientation through onConfigurationChanged.
            setRequestedOrientation(isPortrait ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (id == R.id.iv_fullscreen_land) {
            setRequestedOrientation(isPortrait ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (id == R.id.ll_video) {
            // The file list needs the device SD card.
            if (!BsdzApplication.getApplication().isSdcardExist()) {
                showShortToast(R.string.wifi_sdcard);
                return;
            }
            // While recording, recording is stopped before leaving. On success isNeedStartRecord
            // makes onRestart restart it. While thumbnails are still being fetched
            // (wantThumbnailSize > 0) only a toast is shown.
            if (recordStatus == 1) {
                ClientManager.getClient().tryToRecordVideo(false, result -> {
                    if (result != 1) {
                        showShortToast(R.string.stop_recording_failed);
                    } else {
                        isNeedStartRecord = true;
                        if (wantThumbnailSize > 0) {
                            showShortToast(R.string.get_video_thumbnails);
                        } else {
                            startActivity(JieliVideoFileActivity.class);
                        }
                    }
                });
            } else {
                startActivity(JieliVideoFileActivity.class);
            }
        } else if (id == R.id.ll_photo) {
            if (!BsdzApplication.getApplication().isSdcardExist()) {
                showShortToast(R.string.wifi_sdcard);
                return;
            }
            if (recordStatus == 1) {
                ClientManager.getClient().tryToRecordVideo(false, result -> {
                    if (result != 1) {
                        showShortToast(R.string.stop_recording_failed);
                    } else {
                        isNeedStartRecord = true;
                        if (wantThumbnailSize > 0) {
                            showShortToast(R.string.get_video_thumbnails);
                        } else {
                            startActivity(JieliPhotoFileActivity.class);
                        }
                    }
                });
            } else {
                startActivity(JieliPhotoFileActivity.class);
            }
        } else if (id == R.id.rl_record_h || id == R.id.ll_record) { //录像text
            if (mHandler != null) {
                mHandler.removeMessages(MSG_TAKE_VIDEO);
                mHandler.sendEmptyMessageDelayed(MSG_TAKE_VIDEO, 100);
            }
            isVideomode = !isVideomode;
        } else if (id == R.id.cut_camera || id == R.id.ll_picture) {
            // Same collapse-and-delay pattern as recording, for taking a photo.
            if (mHandler != null) {
                mHandler.removeMessages(MSG_TAKE_PHOTO);
                mHandler.sendEmptyMessageDelayed(MSG_TAKE_PHOTO, 100);
            }
        } else if (id == R.id.iv_setting) {
            // Settings stay closed while thumbnails are being fetched; otherwise recording is
            // stopped first, as for the file screens.
            if (wantThumbnailSize > 0) {
                showShortToast(R.string.get_video_thumbnails);
            } else {
                Log.e("9527","recordStatus = "+recordStatus);
                Log.e("9527","STATUS_RECORDING = 1");
                if(recordStatus == 1){
                    ClientManager.getClient().tryToRecordVideo(false, result -> {
                        if (result != 1) {
                            showShortToast(R.string.stop_recording_failed);
                        } else {
                            isNeedStartRecord = true;
                            startActivity(JieliSettingActivity.class);
                        }
                    });
                }else{
                    startActivity(JieliSettingActivity.class);
                }
            }
        } else if (id == R.id.back) {
            goBack();
        } else if (id == R.id.image_switch || id == R.id.iv_pip || id == R.id.iv_horizontal_pip) { // 切换前后摄像头
            // While recording, a record toggle is queued before the switch.
            if (recordStatus == 1) {
                if (mHandler != null) {
                    mHandler.removeMessages(MSG_TAKE_VIDEO);
                    mHandler.sendEmptyMessageDelayed(MSG_TAKE_VIDEO, 100);
                }
            }
            if (!(mApplication.getDeviceSettingInfo().isSupportSwitchCamera())) {
                showShortToast(R.string.rear_camera_not_supported);
            } else {
                // isSwitchCamera blocks repeat switches. The switch itself only closes the current
                // stream; reopening on the other camera is left to later callbacks.
                if (isSwitchCamera) {
                    showShortToast(R.string.crop__wait);
                    return;
                }
                LogUtils.e("closeRTS 111");
                isSwitchCamera = true;
                showpDialog();
                closeRTS();
            }
        } else if (id == R.id.video_frame) {
            // Tapping the video shows the fullscreen buttons again and restarts the 3 s hide
            // countdown.
            autoHideControl();
        }
    }

    /**
     * 关闭实时视频流
     */
    final void closeRTS() {
        mPlayer.stop();
        Dbug.i(TAG, "close rts................");
        int cameraType = mApplication.getDeviceSettingInfo().getCameraType();
        Dbug.i(TAG, "cameraType = " + cameraType);
        ClientManager.getClient().tryToCloseRTStream(cameraType, result -> {
            if (result != 1) {
                Dbug.e(TAG, "Send failed!!!");
            }
        });

        if (mRealtimeStream != null) {
            mRealtimeStream.close();
            mRealtimeStream = null;
        }
    }

    @Override
    public void onState(int state, String msg) {
        if (intercomManager != null) {
            intercomManager.stopSendDataThread();
        }
        ArchTaskExecutor.getMainThreadExecutor().execute(() -> {
            isRtVoiceOpen = false;
            handlerRTVoiceUI();
        });
    }
    /**
     * Posted 100 ms after onResume when connected, to refresh the title and the device state.
     */
    private Runnable updateUIFromDev = () -> {
        updateDeviceMsg();
        syncDeviceState();
    };
    /**
     * Updates the UI only for values that changed since the last sync, so repeated calls do not
     * restart the blink animation or reload thumbnails. Does nothing if no setting info is loaded.
     */
    final void syncDeviceState() {
        DeviceSettingInfo settingInfo = mApplication.getDeviceSettingInfo();
        if (settingInfo != null) {
            if (recordStatus != settingInfo.getRecordState()) {
                recordStatus = settingInfo.getRecordState();
                updateRecordText();
                handlerVideoUI();
            }
            if (isRtVoiceOpen != settingInfo.isRTVoice()) {
                isRtVoiceOpen = settingInfo.isRTVoice();
                handlerRTVoiceUI();
            }
            // The camera switch buttons appear only when the device reports a rear view.
            if (settingInfo.isExistRearView()) {
                image_switch.setVisibility(View.VISIBLE);
                mIvHorizontalPip.setVisibility(View.VISIBLE);
            } else {
                image_switch.setVisibility(View.GONE);
                mIvHorizontalPip.setVisibility(View.GONE);
            }
            // A camera type change reloads thumbnails with arg1 1 for the new camera.
            if (mCameraType != settingInfo.getCameraType()) {
                mCameraType = settingInfo.getCameraType();
                if (mHandler != null) {
                    updateDeviceMsg();
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_LOAD_DEV_THUMBS, 1, 0));
                }
            }
            updateResolutionIcon();
            AppUtils.getStreamResolutionLevel();
            if (!mApplication.isSdcardExist()) {
                clearDataAndUpdate();
            }
        }
    }

    final void handlerRTVoiceUI() {


    }

    @Override
    public void onRestart() {
        super.onRestart();
        showpDialog();
        if (isNeedStartRecord) {
            isNeedStartRecord = false;
            if (mHandler != null) {
                mHandler.removeMessages(MSG_TAKE_VIDEO);
                mHandler.sendEmptyMessageDelayed(MSG_TAKE_VIDEO, 100);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("9527", "onResume");
        if (JSonManager.getInstance().getInfoList().isEmpty()) {
            clearDataAndUpdate();
        }
        ClientManager.getClient().registerNotifyListener(onNotifyResponse);
        ClientManager.getClient().registerConnectStateListener(deviceConnectStateListener);
        if (mHandler != null && ClientManager.getClient().isConnected()) {
            mHandler.postDelayed(updateUIFromDev, 100);
            if (BsdzApplication.isFirstEnterJieli) {
                LogUtils.e("9528 \u9996\u6b21\u6b21\u8fdb\u5165\u9884\u89c8");
                mHandler.sendEmptyMessageDelayed(MSG_GET_DEVICE_DESC_TIME_OUT, 8000);
                return;
            }
            LogUtils.e("9528 \u91cd\u590d\u6253\u5f00\u9884\u89c8");
            mHandler.postDelayed(this::tryToOpenStream, 500);
        }
    }

    /**
     * The receiver registered here is unregistered in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        isVisible = true;
        registerBroadcast();
    }

    @Override
    public void onStop() {
        super.onStop();
        isVisible = false;
        if (isPlaying()) {
            closeRTS();
        }
        // mReceiver is set to null only when unregisterReceiver succeeds; registerBroadcast reuses
        // any instance left over.
        if (mReceiver != null) {
            try {
                unregisterReceiver(mReceiver);
                mReceiver = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ClientManager.getClient().unregisterNotifyListener(onNotifyResponse);
        // Drops pending thumbnail loads so none run while the screen is stopped.
        mHandler.removeMessages(MSG_LOAD_DEV_THUMBS);
        hidepDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(reconnectTask);
        AppFrontBackHelper.getInstance().registerOnAppStatusListener(null);
        mHandler.removeCallbacksAndMessages(null);
        VoiceManager.isCameraBusy = false;
        ClientManager.getClient().unregisterConnectStateListener(deviceConnectStateListener);
        H264toJpg.nativeDeInitDecoder();
        if (mAudioManager != null) {
            mAudioManager.release();
            mAudioManager = null;
        }
        if (intercomManager != null) {
            intercomManager.closeClient();
            intercomManager = null;
        }
        mPlayer.release();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
        LiveStreamManager.release();
        hidepDialog();
        System.gc();
    }

    private boolean isRecordPrepared = false;

    /**
     * The portrait fullscreen button is shown only in portrait, while the landscape one is always
     * shown. removeMessages makes every call restart the 3000 ms hide countdown.
     */
    private void autoHideControl() {
        if (isPortrait) {
            iv_fullscreen.setVisibility(View.VISIBLE);
        }
        if (popupMenu != null) {
            popupMenu.setListView(0);
        }
        iv_fullscreen_land.setVisibility(View.VISIBLE);
        mHandler.removeMessages(AUTO_HIDE);
        mHandler.sendEmptyMessageDelayed(AUTO_HIDE, 3000);
    }


    /**
     * While above 0, goBack, settings and the file screens show a wait toast instead of leaving.
     */
    private int wantThumbnailSize; //需要提取的缩略图数量
    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes, well within int range.
     */
    private static final int THUMBNAIL_CYC_RENOVATION = 50*1024*1024;   //缩略图总大小上限50M

    /**
     * Writes the bytes to a file of the given name at the external storage root, replacing any
     * existing file. The data is flushed inside the try, so the buffer is empty when finally
     * closes the streams. Errors are only printed.
     */
    private void createFileWithByte(byte[] bytes, String name) {
        Log.e("9527","createFileWithByte");
        File file = new File(Environment.getExternalStorageDirectory(), name);
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            if (file.exists())
                file.delete();
            file.createNewFile();
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(bytes);
            bos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * At most one task is kept; createStream cancels the previous one before starting another.
     */
    CreateStreamTask createStreamTask = null;
    int recreateCount = 0;
    int recordTime = 0;
    /**
     * RecordTimer is posted through mHandler by startRecordTime and removed by stopRecordTime.
     */
    private final Runnable recordTimer = new RecordTimer(this);

    final void updateRecordText(){
        // RecordButtonUpdater always runs on the UI thread, so this may be called from any thread.
        runOnUiThread(new RecordButtonUpdater(this));
    }

    /**
     * 创建实时视频流，协议未知时最多重试10次，第5次时重连设备
     */
    final void createStream() {
        int protocolMode = mApplication.getDeviceDesc().getNetMode();
        Dbug.e(TAG, "9527 createStream1 protocolMode=" + protocolMode);
        if (protocolMode < 0) {
            Dbug.e(TAG, "Unknown protocol:" + protocolMode);
            if (retryCount < 10) {
                if (retryCount == 5) {
                    reConnectDevice();
                }
                mHandler.postDelayed(this::createStream, 2000);
                retryCount++;
                return;
            }
            retryCount = 0;
            hidepDialog();
            return;
        }
        retryCount = 0;
        int netMode = mApplication.getDeviceDesc().getNetMode();
        Dbug.e(TAG, "9527 createStream2 protocolMode=" + netMode);
        int port;
        // Net mode 1 uses 2224 for camera type 0 and 2225 for any other camera type; every other
        // mode uses 2229.
        if (netMode == 1) {
            if (mApplication.getDeviceSettingInfo().getCameraType() == 0) {
                port = 2224;
            } else {
                port = 2225;
            }
        } else {
            port = 2229;
        }
        // The stream is fetched and the listener registered before the connection check; while
        // disconnected the service is started and this method is posted again in 2 s.
        mRealtimeStream = LiveStreamManager.getInstance(protocolMode);
        mRealtimeStream.registerStreamListener(realtimePlayerListener);
        if (!ClientManager.getClient().isConnected()) {
            Dbug.e(TAG, "9527 createStream========== \u672a\u8fde\u63a5");
            BsdzApplication.getApplication().startService();
            mHandler.postDelayed(this::createStream, 2000);
            return;
        }
        mHandler.removeCallbacks(this::createStream);
        Dbug.e(TAG, "9527 createStream==========protocol=" + protocolMode + ", port=" + port + ", " + mRealtimeStream.isReceiving());
        Dbug.e(TAG, "9527 createStream==========connect state=" + ClientManager.getClient().getState());
        // A new task starts only when nothing is being received; an earlier task still running is
        // cancelled so two tasks never open the stream at once.
        if (!mRealtimeStream.isReceiving()) {
            if (createStreamTask != null && !createStreamTask.isCancelled()) {
                createStreamTask.cancel(true);
            }
            createStreamTask = new CreateStreamTask(this, protocolMode, port);
            createStreamTask.execute();
            return;
        }
        Dbug.w(TAG, "It's streaming");
    }

    /**
     * Removed in onDestroy. It closes the client only when its state is 2, then starts the service
     * again.
     */
    Runnable reconnectTask = () -> {
        if (ClientManager.getClient().getState() == 2) {
            ClientManager.getClient().close();
        }
        BsdzApplication.getApplication().startService();
    };
    /**
     * Tears down every connection-related resource before starting the service again. Command 2 is
     * sent only while connected, and the client is closed only in state 2.
     */
    final void reConnectDevice() {
        if(ClientManager.getClient().isConnected()){
            BsdzApplication.getApplication().sendCommandToService(2);
        }
        if(ClientManager.getClient().getState() == 2){
            ClientManager.getClient().close();
        }
        if(intercomManager!= null){
            intercomManager.closeClient();
        }
        LiveStreamManager.release();
        System.gc();
        BsdzApplication.getApplication().startService();
    }

    private void registerBroadcast() {
        // The receiver is reused across onStart calls; it is created only when onStop has cleared
        // it or none exists yet.
        if (mReceiver == null) {
            mReceiver = new PreviewReceiver(this);
        }
        IntentFilter intentFilter = new IntentFilter("com.jieli.dv.running2_projection_status");
        intentFilter.addAction("com.jieli.dv.running2_format_sdcard");
        intentFilter.addAction("com.jieli.dv.running2_emergency_video_state");
        intentFilter.addAction("com.jieli.dv.running2_language_change");
        intentFilter.addAction("com.jieli.dv.running2_load_device_des");
        ReceiverUtils.registerReceiver(this, mReceiver, intentFilter);
    }
    public void tryToOpenStream() {
        // Makes the player visible before either open path starts feeding it.
        mPlayer.setVisibility(View.VISIBLE);
        if (isRtspEnable) {
            openRTS();
        } else {
            createStream();
        }
    }

    @Override
    public void onRecord(byte[] data, int length) {
        // Recorded audio is forwarded only when an intercom session exists; null buffers are
        // ignored.
        if (data != null && intercomManager != null) {
            intercomManager.send(data);
        }
    }

    public void startRecordTime(int startTime) {
        // removeCallbacks first keeps a single timer chain, and the first tick comes 1000 ms after
        // the start value is stored.
        recordTime = startTime;
        mHandler.removeCallbacks(recordTimer);
        mHandler.postDelayed(recordTimer, 1000);
    }

    public void stopRecordTime() {
        // Stops the timer chain and resets the counter and the display to zero.
        mHandler.removeCallbacks(recordTimer);
        recordTime = 0;
        mTvRecordTime.setText("00:00:00");
    }

    @Override
    public void goBack() {
        // In landscape, back first returns to portrait; the screen is left only from portrait, and
        // not while thumbnails are being fetched.
        if (!isPortrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (wantThumbnailSize > 0) {
            showShortToast(R.string.get_video_thumbnails);
        } else {
            super.goBack();
        }
    }

    @Override
    public void onFrame(byte[] data, PictureInfo pictureInfo) {
        // Frames arriving while the activity is finishing are dropped.
        if(isFinishing())
            return;
        FileInfo info = new FileInfo();
        // The path comes from a fresh FileInfo, so the folder and name follow that object's
        // default camera type rather than anything in pictureInfo.
        String dir = AppUtils.getMediaDirectory(info.getCameraType());
        String n = AppUtils.splicingFilePath(mApplication.getAppName(), mApplication.getUUID(), dir, ".thumbnail") + File.separator + AppUtils.getVideoThumbName(info);
        Log.e("9527", "savePath = " + n);
        // When the SSID contains WIFI_PREFIX3 the frame bytes are written to the path as they are;
        // otherwise the frame and the target path go to the native decoder set up in onCreate.
        if(CameraFactory.getInstance().getmSsid().contains(IConstant.WIFI_PREFIX3)){
            AppUtils.bytesToFile(data,n);
        }else{
            H264toJpg.nativeDecodeFrame(data, data.length, n);
        }
    }

}
