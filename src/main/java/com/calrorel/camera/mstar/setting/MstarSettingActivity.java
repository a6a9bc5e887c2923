/*
 * Shows a camera's settings screen and sends changes back to the camera. onCreate inflates the
 * layout, then init creates and attaches the presenter, initView binds the widgets and asks the
 * presenter to init, and initEvent wires the clicks. Once settingsInited is called, the activity
 * asks for status, and getStatusSuccess fills each row from the MstarRepository singleton, showing
 * a row only when its value or menu is present. List rows open a sub-setting screen keyed by a
 * menu index, while switches send a set command through CameraCommand with a callback. Format and
 * reset ask for confirmation first, and reset also registers a WifiReceiver that goes back to the
 * main tab when Wi-Fi drops.
 */
package com.calrorel.camera.mstar.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ReceiverUtils;
import com.calrorel.camera.DeviceUpgradeActivity;
import com.calrorel.camera.mstar.CameraCommand;
import com.calrorel.camera.mstar.MstarCamera;
import com.calrorel.camera.mstar.data.MstarRepository;
import com.calrorel.camera.mstar.setting.subsetting.MstarPasswordSettingActivity;
import com.calrorel.camera.mstar.setting.subsetting.MstarSubSettingActivity;
import com.calrorel.camera.mstar.setting.subsetting.MstarWifiNameSettingActivity;
import com.calrorel.gkdnavi.BaseActivity;
import com.calrorel.gkdnavi.MainTabActivity;
import com.calrorel.gkdnavi.widget.dialog.NoticeDialog;
import com.kyleduo.switchbutton.SwitchButton;
import com.garsavex.resource.R;

import static com.calrorel.camera.data.SettingStaticTable.getValue;

public class MstarSettingActivity extends BaseActivity implements View.OnClickListener,
        MstarSettingContract.View {
    private LinearLayout mXcCamera;
    private ImageView mIvCameraParams;
    private LinearLayout mLlCameraParams;
    private RelativeLayout mRlSoundRecording;
    private SwitchButton mSbSoundRecording;
    private RelativeLayout mRlMotionDetection;
    private LinearLayout mRlCyclicRecord;
    private TextView mTvCyclicRecord;
    private RelativeLayout mRlGsensorLevel;
    private TextView mTvCamSensorLevel;
    private RelativeLayout mRlCameraQuality;
    private TextView mTvCameraQuality;
    private RelativeLayout mRlPhotoResolution;
    private TextView mTvPhotoResolution;
    private RelativeLayout mRlEv;
    private TextView mTvEv;
    private RelativeLayout mRlWb;
    private TextView mTvWb;
    private RelativeLayout mRlFormat;
    private TextView mTvCameraVersion;
    private RelativeLayout mRlRecovery;
    private RelativeLayout mRlParkingMonitor;
    private SwitchButton mSbParkingMonitor;
    private RelativeLayout rl_camera_ssid;
    private RelativeLayout rl_camera_version;
    private RelativeLayout rl_camera_update;
    private RelativeLayout mrl_poweron_gsensor;
    private TextView tv_poweron_gsensor;
    private RelativeLayout rl_time_watermark;
    private SwitchButton sb_time_watermark_switch;
    private SwitchButton sbSentinelMode;
    private RelativeLayout mRlSentinelMode;
    /**
     * Checked by the format row so a second format can't start while one runs; NovatekCmdCallback
     * clears it through the format listener's activity field.
     */
    boolean inFormat = false;

    Handler timeHandler = new Handler();

    /**
     * Created in init; initView, onRestart and settingsInited all call through it, so init must
     * run before initView.
     */
    private MstarSettingContract.Presenter mPresenter;

    /**
     * This activity is the single click listener for every row and switch, and onClick tells them
     * apart by view id. This must run after initView, because the fields are null until then.
     */
    private void initEvent() {
        mXcCamera.setOnClickListener(this);
        mRlCameraQuality.setOnClickListener(this);
        mRlPhotoResolution.setOnClickListener(this);
        mRlWb.setOnClickListener(this);
        mRlEv.setOnClickListener(this);
        mRlGsensorLevel.setOnClickListener(this);
        mRlFormat.setOnClickListener(this);
        mSbParkingMonitor.setOnClickListener(this);
        tv_poweron_gsensor.setOnClickListener(this);
        mrl_poweron_gsensor.setOnClickListener(this);
        mRlCyclicRecord.setOnClickListener(this);
        mSbSoundRecording.setOnClickListener(this);
        sb_time_watermark_switch.setOnClickListener(this);
        mRlRecovery.setOnClickListener(this);
        rl_camera_ssid.setOnClickListener(this);
        rl_camera_update.setOnClickListener(this);
        sbSentinelMode.setOnClickListener(this);
    }

    /**
     * Non-null only while the reset flow's receiver is registered; onDestroy and the disconnect
     * branch both test it so the receiver is unregistered at most once.
     */
    private WifiReceiver mReceiver;

    /**
     * Registered only after the user confirms a reset, so the Wi-Fi drop that follows a camera
     * reset is caught and handled by WifiReceiver.
     */
    private void registerWifiReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);//收听wifi连接状态变化
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION); //收听wifi开关状态变化
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        ReceiverUtils.registerReceiver(this, mReceiver = new WifiReceiver(), filter);
    }

    /**
     * The catch keeps a repeated or early unregister from crashing the activity, since
     * Context.unregisterReceiver throws IllegalArgumentException for a receiver that isn't
     * registered.
     */
    private void unRegisterReceiver() {
        try {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Treats a Wi-Fi disconnect as the sign that the camera reset went through: it toasts success,
     * hides the progress dialog, opens the main tab and unregisters itself. Other events are only
     * logged.
     */
    public class WifiReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION)) {
                Log.i("wifiReceiver", "wifi信号强度变化");
            }
            //若执行到这，则是WiFi状态改变时执行
            if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (info.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                    Log.i("wifiReceiver", "wifi断开");
                    showShortToast(R.string.wifi_system_reset_success);
                    hidepDialog();
                    startActivity(MainTabActivity.class);
                    // Guards against unregistering twice if another disconnect broadcast arrives
                    // before the field is cleared.
                    if (mReceiver != null) {
                        unRegisterReceiver();
                    }
                } else if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
                    WifiManager wifiManager = (WifiManager) context.getSystemService(WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    Log.i("wifiReceiver", "连接到网络 " + wifiInfo.getSSID());
                }
            }
            //若执行到这,则是Wifi打开和关闭获取执行的
            if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                // 获取当前wifi状态
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                        WifiManager.WIFI_STATE_DISABLED);
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_DISABLED:
                        Log.i("wifiReceiver", "系统关闭wifi");
                        break;
                    case WifiManager.WIFI_STATE_ENABLED:
                        Log.i("wifiReceiver", "系统开启wifi");
                        break;
                }
            }
        }
    }

    /**
     * Runs first from onCreate; the presenter has to be attached here because initView calls
     * mPresenter.init, which calls showLoading on this view.
     */
    @Override
    public void init() {
        super.init();
        mPresenter = new MstarSettingPresenter();
        mPresenter.attachView(this);
    }

    @Override
    public void initView() {
        super.initView();
        setTitle(R.string.setting);
        mXcCamera = (LinearLayout) findViewById(R.id.xc_camera);

        mIvCameraParams = (ImageView) findViewById(R.id.iv_camera_params);
        mLlCameraParams = (LinearLayout) findViewById(R.id.ll_camera_params);
        mRlSoundRecording = (RelativeLayout) findViewById(R.id.rl_sound_recording);
        mSbSoundRecording = (SwitchButton) findViewById(R.id.sb_sound_recording);
        mRlMotionDetection = (RelativeLayout) findViewById(R.id.rl_motion_detection);
        mRlCyclicRecord = (LinearLayout) findViewById(R.id.rl_cyclic_record);
        mTvCyclicRecord = (TextView) findViewById(R.id.tv_cyclic_record);
        mRlGsensorLevel = (RelativeLayout) findViewById(R.id.rl_gsensor_level);
        mTvCamSensorLevel = (TextView) findViewById(R.id.tv_cam_sensor_level);
        mRlCameraQuality = (RelativeLayout) findViewById(R.id.rl_camera_quality);
        mTvCameraQuality = (TextView) findViewById(R.id.tv_camera_quality);
        mRlPhotoResolution = (RelativeLayout) findViewById(R.id.rl_photo_resolution);
        mTvPhotoResolution = (TextView) findViewById(R.id.tv_photo_resolution);
        mRlEv = (RelativeLayout) findViewById(R.id.rl_ev);
        mTvEv = (TextView) findViewById(R.id.tv_ev);
        mRlWb = (RelativeLayout) findViewById(R.id.rl_wb);
        mTvWb = (TextView) findViewById(R.id.tv_wb);
        mRlFormat = (RelativeLayout) findViewById(R.id.rl_format);
        mTvCameraVersion = (TextView) findViewById(R.id.tv_camera_version);
        mRlRecovery = (RelativeLayout) findViewById(R.id.rl_recovery);
        mRlParkingMonitor = (RelativeLayout) findViewById(R.id.rl_parking_monitor);
        mSbParkingMonitor = (SwitchButton) findViewById(R.id.sb_parking_monitor);
        rl_camera_ssid = (RelativeLayout) findViewById(R.id.rl_camera_ssid);
        rl_camera_version = (RelativeLayout) findViewById(R.id.rl_camera_version);
        rl_camera_update = (RelativeLayout) findViewById(R.id.rl_camera_update);
        mrl_poweron_gsensor = (RelativeLayout) findViewById(R.id.rl_poweron_gsensor);
        tv_poweron_gsensor = (TextView) findViewById(R.id.tv_poweron_gsensor);
        rl_time_watermark = (RelativeLayout) findViewById(R.id.rl_time_watermark);
        sb_time_watermark_switch = (SwitchButton) findViewById(R.id.sb_time_watermark_switch);
        sbSentinelMode = (SwitchButton) findViewById(R.id.sb_sentinel_mode);
        mRlSentinelMode = (RelativeLayout) findViewById(R.id.rl_sentinel_mode);

        // The motion detection row is always hidden, and nothing in getStatusSuccess shows it
        // again.
        mRlMotionDetection.setVisibility(View.GONE);
        // Starts loading the camera's data; the rows get their values only later, in
        // getStatusSuccess.
        mPresenter.init();
    }

    /**
     * List rows open MstarSubSettingActivity with a title and a menu index, for example 2 for loop
     * recording, the same number getStatusSuccess passes to GetAutoMenu for that row. Switches
     * send commandSetUrl with a command number and a value taken from the switch.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_cyclic_record) {//循环录像
            MstarSubSettingActivity.actionStart(this, getString(R.string.cyclic_record_time),
                    2);

        } else if (id == R.id.sb_time_watermark_switch) {
            // isChecked is read in the click handler, after the switch has toggled, so it holds
            // the new state; turning the watermark on sends command 18 with ON.
            CameraCommand.asynSendRequest(CameraCommand.commandSetUrl(
                    18, sb_time_watermark_switch.isChecked() ? "ON" : "OFF"),
                    new WatermarkSetCallback(this));
        } else if (id == R.id.rl_poweron_gsensor) {//休眠
            MstarSubSettingActivity.actionStart(this, getString(R.string.parking_monitor),
                    14);

        } else if (id == R.id.sb_parking_monitor) {//休眠
            // Parking monitor uses ENABLE and DISABLE instead of ON and OFF, matching the ENABLE
            // test in getStatusSuccess.
            CameraCommand.asynSendRequest(CameraCommand.commandSetUrl(
                    13, mSbParkingMonitor.isChecked() ? "ENABLE" : "DISABLE")
                    , new ParkingMonitorSetCallback(this));
        } else if (id == R.id.sb_sound_recording) {//录音
            CameraCommand.asynSendRequest(CameraCommand.commandSetUrl(
                    19, mSbSoundRecording.isChecked() ? "ON" : "OFF")
                    , new SoundRecordingSetCallback(this));
        } else if (id == R.id.xc_camera) {
            startActivity(MstarPasswordSettingActivity.class);

        } else if (id == R.id.rl_gsensor_level) {//灵敏度
            MstarSubSettingActivity.actionStart(this, getString(R.string.camset_gsensor_level),
                    11);

        } else if (id == R.id.rl_camera_params) {
            // Collapses or expands the camera parameter panel and swaps the arrow to match.
            if (mLlCameraParams.getVisibility() == View.VISIBLE) {
                mLlCameraParams.setVisibility(View.GONE);
                mIvCameraParams.setBackgroundResource(R.drawable.bsdz_jiantouslide);
            } else {
                mLlCameraParams.setVisibility(View.VISIBLE);
                mIvCameraParams.setBackgroundResource(R.drawable.bsdz_arrow_down);
            }

        } else if (id == R.id.rl_camera_quality) {//录像分辨率
            MstarSubSettingActivity.actionStart(this, getString(R.string.camset_recquality),
                    0);

        } else if (id == R.id.rl_photo_resolution) {//拍照分辨率
            MstarSubSettingActivity.actionStart(this, getString(R.string.photo_resolution),
                    1);

        } else if (id == R.id.rl_ev) {//曝光补偿
            MstarSubSettingActivity.actionStart(this, getString(R.string.exposure),
                    9);

        } else if (id == R.id.rl_wb) {//白平衡
            MstarSubSettingActivity.actionStart(this, getString(R.string.white_balance),
                    5);

        } else if (id == R.id.rl_motion_detection) {//动态检测
        } else if (id == R.id.rl_iso) {//ISO

        } else if (id == R.id.rl_sharpness) {//清晰度

        } else if (id == R.id.rl_format) {//格式化
            // Two preconditions: the static SD card flag must be set, and no format may already be
            // running.
            if (!MstarCamera.HAS_SDCARD) {
                showShortToast(R.string.label_sd_error);
                return;
            }
            if (this.inFormat) {
                showShortToast(R.string.formatting);
                return;
            }
            NoticeDialog noticeDialog = new NoticeDialog(this);
            noticeDialog.setMessage(R.string.set_isneedformat)
                    .setTitle(getString(R.string.wifi_stopwarning))
                    .setOnCancelClickListener(getString(R.string.cancel), null)
                    .setOnConfirmClickListener(getString(R.string.confirm), () -> {
                        this.showpDialog(R.string.formatting);
                        // Uses the long-request variant, and the reply goes to the shared
                        // mRequestListener.
                        CameraCommand.asynSendLongRequest(CameraCommand.commandSetUrl(
                                12,
                                "format"), mRequestListener);
                    }).show();
        } else if (id == R.id.rl_recovery) {
            NoticeDialog noticeDialog = new NoticeDialog(this);
            noticeDialog.setMessage(R.string.camset_recovery_question)
                    .setTitle(getString(R.string.notice))
                    .setOnCancelClickListener(getString(R.string.cancel), null)
                    .setOnConfirmClickListener(getString(R.string.confirm), () -> {
                        // The receiver is registered before the reset command is sent, so the
                        // Wi-Fi drop that follows can't be missed.
                        showpDialog();
                        registerWifiReceiver();
                        CameraCommand.asynSendRequest(CameraCommand.commandSetUrl(
                                21,
                                "Camera"), new RecoveryCallback(this));
                    }).show();
        } else if (id == R.id.rl_camera_ssid) {
            startActivity(MstarWifiNameSettingActivity.class);
        } else if (id == R.id.rl_camera_update) {
            Intent intent = new Intent(this, DeviceUpgradeActivity.class);
            // Passes the version text currently on screen, which stays empty until
            // getStatusSuccess has set it.
            intent.putExtra("version", mTvCameraVersion.getText().toString());
            startActivity(intent);
        } else if (id == R.id.sb_sentinel_mode) {
            CameraCommand.asynSendRequest(CameraCommand.commandSetUrl(
                    24,
                    sbSentinelMode.isChecked() ? "ON" : "OFF"), new SentinelSetCallback(this));
        }
    }

    /**
     * Built with this activity during field initialisation and shared by every format request.
     */
    private CameraCommand.RequestListener mRequestListener = new FormatRequestListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bsdz_activity_novatek_setting);

        // The order matters: initView uses the presenter created by init, and initEvent uses the
        // views that initView finds.
        init();
        initView();
        initEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only if a reset registered the receiver and the disconnect branch hasn't
        // already removed it.
        if (mReceiver != null) {
            unRegisterReceiver();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        //返回时努力的框
        showpDialog();
        mPresenter.getStatus();
    }

    @Override
    public void settingsInited() {
        // Fetching the status is what leads to getStatusSuccess filling the rows.
        mPresenter.getStatus();
    }

    @Override
    public void getStatusSuccess() {
        // The firmware version may be a semicolon-separated record. When it has at least 8 fields,
        // index 6 is shown, so "a;b;c;d;e;f;V1.2;h" shows V1.2. A string without ';' is shown
        // whole, and one with ';' but fewer than 8 fields leaves the text unchanged.
        String version = MstarRepository.getInstance().getFWVersionRet();
        if (!TextUtils.isEmpty(version)) {
            if (version.contains(";")) {
                String[] vers = version.split(";");
                if (vers.length >= 8) {
                    mTvCameraVersion.setText(vers[6]);
                }
            } else {
                mTvCameraVersion.setText(version);
            }
        }

        // A list row is shown only when the camera offers its menu (GetAutoMenu is non-null) and
        // has a current value; getValue turns the raw value into display text. Rows that fail the
        // test keep their layout visibility, except photo resolution and power-on gsensor, which
        // are hidden explicitly.
        MstarRepository.Menu menu = MstarRepository.getInstance().GetAutoMenu(2);
        String LoopVideo = MstarRepository.getInstance().getLoopVideoRet();
        if (menu != null && !TextUtils.isEmpty(LoopVideo)) {
            mRlCyclicRecord.setVisibility(View.VISIBLE);
            mTvCyclicRecord.setText(getValue(LoopVideo));
        }

        MstarRepository.Menu quality = MstarRepository.getInstance().GetAutoMenu(0);
        // LoopVideo is reused here to hold the video resolution value.
        LoopVideo = MstarRepository.getInstance().getVideoresRet();
        if (quality != null && !TextUtils.isEmpty(LoopVideo)) {
            mRlCameraQuality.setVisibility(View.VISIBLE);
            mTvCameraQuality.setText(getValue(MstarRepository.getInstance().getVideoresRet()));
        }

        String PhotoResolution = MstarRepository.getInstance().getImageresRet();
        MstarRepository.Menu type = MstarRepository.getInstance().GetAutoMenu(1);
        if (type != null && !TextUtils.isEmpty(PhotoResolution)) {
            mRlPhotoResolution.setVisibility(View.VISIBLE);
            mTvPhotoResolution.setText(getValue(MstarRepository.getInstance().getImageresRet()));
        } else {
            mRlPhotoResolution.setVisibility(View.GONE);
        }

        // version is reused for every remaining value. The gsensor and EV rows need only a value,
        // with no menu check.
        version = MstarRepository.getInstance().getGsensorRet();
        if (!TextUtils.isEmpty(version)) {
            mRlGsensorLevel.setVisibility(View.VISIBLE);
            mTvCamSensorLevel.setText(getValue(version));
        }

        version = MstarRepository.getInstance().getEVRet();
        if (!TextUtils.isEmpty(version)) {
            mRlEv.setVisibility(View.VISIBLE);
            mTvEv.setText(getValue(version));
        }

        MstarRepository.Menu wb = MstarRepository.getInstance().GetAutoMenu(5);
        version = MstarRepository.getInstance().getAWBRet();
        if (wb != null && !TextUtils.isEmpty(version)) {
            mRlWb.setVisibility(View.VISIBLE);
            mTvWb.setText(getValue(version));
        }

        // This row is gated on the menu having items, not on the current value. A null value
        // leaves the switch off, since "ENABLE".equals(null) is false.
        MstarRepository.Menu parkingMonitor = MstarRepository.getInstance().GetAutoMenu(13);
        version = MstarRepository.getInstance().getParkingMonitor();
        if (parkingMonitor != null && parkingMonitor.items != null) {
            mRlParkingMonitor.setVisibility(View.VISIBLE);
            mSbParkingMonitor.setChecked("ENABLE".equals(version));
        }

        version = MstarRepository.getInstance().getPowerOnGSensor();
        if (!TextUtils.isEmpty(version)) {
            mrl_poweron_gsensor.setVisibility(View.VISIBLE);
            tv_poweron_gsensor.setText(getValue(version));

        } else {
            mrl_poweron_gsensor.setVisibility(View.GONE);
        }

        version = MstarRepository.getInstance().getSoundRecord();
        // The null test is covered by TextUtils.isEmpty too; the switch is on only for the exact
        // string ON.
        if (version != null && !TextUtils.isEmpty(version)) {
            mRlSoundRecording.setVisibility(View.VISIBLE);
            mSbSoundRecording.setChecked("ON".equals(version));
        }

        version = MstarRepository.getInstance().getDateLogoStamp();
        if (!TextUtils.isEmpty(version)) {
            rl_time_watermark.setVisibility(View.VISIBLE);
            sb_time_watermark_switch.setChecked("ON".equals(version));
        }

        version = MstarRepository.getInstance().getSentinelMode();
        if (!TextUtils.isEmpty(version)) {
            mRlSentinelMode.setVisibility(View.VISIBLE);
            sbSentinelMode.setChecked("ON".equals(version));
        }

        // Menu 21 gates the reset row; menu 22 triggers a card info request whose reply goes to
        // CardInfoCallback.
        if (MstarRepository.getInstance().GetAutoMenu(21) != null)
            mRlRecovery.setVisibility(View.VISIBLE);

        if (MstarRepository.getInstance().GetAutoMenu(22) != null)
            CameraCommand.asynSendRequest(CameraCommand.commandCameraGetCardInfo(), new CardInfoCallback());
    }

    /**
     * These View contract methods forward to BaseActivity's progress dialog and toasts.
     */
    @Override
    public void showLoading(int msg) {
        showpDialog(msg);
    }

    @Override
    public void showLoading(String msg) {
        showpDialog(msg);
    }

    @Override
    public void hideLoading() {
        hidepDialog();
    }

    @Override
    public void showShortToast(int msg) {
        super.showShortToast(msg);
    }

    @Override
    public void showShortToast(String msg) {
        super.showShortToast(msg);
    }

    /**
     * showToast also gives a short toast, the same as showShortToast.
     */
    @Override
    public void showToast(int msg) {
        super.showShortToast(msg);
    }

    @Override
    public void showToast(String msg) {
        super.showShortToast(msg);
    }

    @Override
    public Context getAttachedContext() {
        return this;
    }
}
