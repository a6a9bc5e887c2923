/*
 * Runs the camera settings screen as the view side of a presenter contract. onCreate loads the
 * layout, then init creates and wires the presenter, initView binds the rows and initEvent
 * attaches listeners. Each step needs the one before it. The presenter's callbacks move the data:
 * settingsInited asks for status, and getStatusSuccess fills switches and text rows from state
 * looked up by numeric id. A tap on a row either opens a sub-setting screen keyed by one of those
 * same ids or sends a command through the presenter. The package-visible mIsSwitchWantSend flag is
 * false while getStatusSuccess sets switches after settingsInited.
 */
package com.calrorel.camera.novatek.settting;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrorel.camera.novatek.settting.subsetting.NovatekPasswordSettingActivity;
import com.calrorel.camera.novatek.settting.subsetting.NovatekSubSettingActivity;
import com.calrorel.camera.novatek.util.CameraUtils;
import com.calrorel.gkdnavi.BaseActivity;
import com.calrorel.gkdnavi.utils.SpUtils;
import com.calrorel.gkdnavi.utils.UIUtils;
import com.calrorel.gkdnavi.widget.dialog.NoticeDialog;
import com.kyleduo.switchbutton.SwitchButton;
import com.garsavex.resource.R;

public class NovatekSettingActivity extends BaseActivity implements NovatekSettingContract.View, View.OnClickListener{
    private TextView mTvCameraVersion;
    private RelativeLayout rl_camera_version;
    private RelativeLayout rlParkingMonitor1;
    private TextView mTvCamSensorLevel;
    private RelativeLayout rl_parking_monitor;
    private RelativeLayout rl_camera_ssid;
    private RelativeLayout rl_time_watermark;
    private RelativeLayout rl_motion_detection;
    private LinearLayout rl_cyclic_record;
    private TextView tv_cyclic_record;
    private SwitchButton sb_motion_detection;
    private RelativeLayout mRlCameraParams;
    private LinearLayout mLlCameraParams;
    private LinearLayout mXcCamera;
    private RelativeLayout mRlCameraQuality;
    private TextView mTvCameraQuality;
    private RelativeLayout rl_photo_resolution;
    private TextView tv_photo_resolution;
    private RelativeLayout mRlEv;
    private RelativeLayout mRlWb;
    private RelativeLayout mRlIso;
    private RelativeLayout mRlFormat;
    SwitchButton mSbParkingMonitor, mSbSoundRecording, mSbTimeWatermark, mSbWdr;
    private RelativeLayout mRlGSensorLevel;
    private RelativeLayout rl_delay_rec;
    private TextView tv_delay_rec;
    private ImageView mIvCameraParams;
    private RelativeLayout mRlRecovery;
    private RelativeLayout mRlSharpness;
    private RelativeLayout rl_video_file_mode;
    private TextView tv_video_file_mode;
    private SwitchButton mSbDetectionOfCallFall;
    private RelativeLayout rl_detection_of_call_fall;
    private RelativeLayout rl_video_resolution;
    private TextView tvParkingMonitor1;

    final void enableView(boolean enable) {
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
    public void showShortToast(String msg) {
        super.showShortToast(msg);
    }

    /**
     * Both toast variants of the contract end in the base class's short toast, for string and
     * resource-id messages alike.
     */
    @Override
    public void showToast(String msg) {
        super.showShortToast(msg);
    }

    @Override
    public void showLoading(int msg) {
        showpDialog(msg);
    }

    @Override
    public void showShortToast(int msg) {
        super.showShortToast(msg);
    }

    @Override
    public void showToast(int msg) {
        super.showShortToast(msg);
    }

    /**
     * 设置界面初始化完成
     */
    @Override
    public void settingsInited() {
        // The flag is lowered before status is requested. It stays false through every setChecked
        // call in getStatusSuccess, which raises it again only as its last step.
        mIsSwitchWantSend = false;
        mPresenter.getStatus();
    }

    @Override
    public Context getAttachedContext() {
        return this;
    }

    /**
     * getStateId values drive switches: "0" unchecks, and any other non-empty value, for example
     * "1", checks. getState values are shown as text. An empty value leaves that row's visibility
     * and content unchanged, so a row becomes visible here only once the camera reports a value
     * for it.
     */
    @Override
    public void getStatusSuccess() {
        String id = mPresenter.getStateId(8020);
        if (!TextUtils.isEmpty(id)) {
            rl_parking_monitor.setVisibility(View.VISIBLE);
            mSbParkingMonitor.setChecked(!id.equals("0"));
        }
        id = mPresenter.getStateId(2007);
        if (!TextUtils.isEmpty(id)) {
            mSbSoundRecording.setChecked(!id.equals("0"));
        }
        id = mPresenter.getStateId(2008);
        if (!TextUtils.isEmpty(id)) {
            mSbTimeWatermark.setChecked(!id.equals("0"));
        }
        String state = mPresenter.getState(2031);
        if (!TextUtils.isEmpty(state)) {
            rl_video_file_mode.setVisibility(View.VISIBLE);
            tv_video_file_mode.setText(state);
        }
        id = mPresenter.getStateId(2030);
        if (!TextUtils.isEmpty(id)) {
            rl_detection_of_call_fall.setVisibility(View.VISIBLE);
            mSbDetectionOfCallFall.setChecked(!id.equals("0"));
        }

        // The motion detection row is hidden if the presenter has no menu items for 2006 or no
        // state id. When both exist, only the switch is set, and the row's visibility is not
        // forced back to visible.
        SparseArray<String> items = mPresenter.getMenuItem(2006);
        id = mPresenter.getStateId(2006);
        if (items == null) {
            rl_motion_detection.setVisibility(View.GONE);

        } else if (TextUtils.isEmpty(id)) {
            rl_motion_detection.setVisibility(View.GONE);

        } else {
            sb_motion_detection.setChecked(!id.equals("0"));
        }

        state = mPresenter.getState(2011);
        if (!TextUtils.isEmpty(state)) {
            mRlGSensorLevel.setVisibility(View.VISIBLE);
            try {

                // A state with a dictionary entry shows the localized label, so "HIGH" shows the
                // string for R.string.high. An unknown key, or any key before initAfterAppinit has
                // run, gives null, and the raw state text is shown instead.
                String camerasens = NovateCustomMenuItem.MENU_ITEM_DICTIONARY.get(state);
                if (TextUtils.isEmpty(camerasens)) {
                    mTvCamSensorLevel.setText(state);
                } else {
                    mTvCamSensorLevel.setText(camerasens);
                }
            } catch (Error e) {
            }
        }

        state = mPresenter.getState(9803);
        if (!TextUtils.isEmpty(state)) {
            rl_delay_rec.setVisibility(View.VISIBLE);
            tv_delay_rec.setText(state);
        }

        state = mPresenter.getState(2003);
        if (!TextUtils.isEmpty(state)) {
            rl_cyclic_record.setVisibility(View.VISIBLE);
            // The same fallback applies here: "5MIN" shows the five_minutes string, while a value
            // missing from the dictionary is shown exactly as the camera reported it.
            String video_clip_time = NovateCustomMenuItem.MENU_ITEM_DICTIONARY.get(state);
            if (TextUtils.isEmpty(video_clip_time)) {
                tv_cyclic_record.setText(state);
            } else {
                tv_cyclic_record.setText(video_clip_time);
            }
        }

        state = mPresenter.getState(2002);
        if (!TextUtils.isEmpty(state)) {
            mRlCameraQuality.setVisibility(View.VISIBLE);
            mTvCameraQuality.setText(state);
        }
        // This is the only text row that is explicitly hidden when its state is empty, so a later
        // refresh can remove it again.
        state = mPresenter.getState(1002);
        if (!TextUtils.isEmpty(state)) {
            rl_photo_resolution.setVisibility(View.VISIBLE);
            tv_photo_resolution.setText(state);
        } else {
            rl_photo_resolution.setVisibility(View.GONE);
        }
        // The format row is hidden when the presenter reports that command 3010 is unsupported.
        // Nothing in this method shows it again.
        if (!mPresenter.cmdIsSupported(3010)) {
            mRlFormat.setVisibility(View.GONE);
        }
        // For the SJ product the time watermark row is hidden whatever state was read above.
        if (CameraUtils.currentProduct == CameraUtils.PRODUCT.SJ) {
            rl_time_watermark.setVisibility(View.GONE);
        }
        state = mPresenter.getState(3038);
        if (!TextUtils.isEmpty(state)) {
            rlParkingMonitor1.setVisibility(View.VISIBLE);
            tvParkingMonitor1.setText(state);
        }

        // The firmware version comes from shared preferences rather than from the presenter. The
        // empty default leaves the version text as it is.
        String version = SpUtils.getString(UIUtils.getContext(), "camera_firmware_version", "");
        if (!TextUtils.isEmpty(version)) {
            mTvCameraVersion.setText(version);
        }

        mIsSwitchWantSend = true;
    }

    @Override
    public void goBack() {
        // The progress dialog is shown before command 2015 is sent with value "1". The result goes
        // to a SendCmdResultCallback bound to this activity.
        showpDialog();
        CameraUtils.sendCmd(2015, "1", new SendCmdResultCallback(this));
    }

    NovatekSettingContract.Presenter mPresenter;
    /**
     * Created with the activity when the activity is constructed, so it already exists when init
     * hands it to the presenter.
     */
    private CmdCallbacks.OnCmdCallback mCmdCallback = new NovatekCmdCallback(this);

    @Override
    public void init() {
        // The presenter is attached to this view before its own init runs, and it receives the
        // command callback last. onDestroy later detaches it.
        super.init();
        mPresenter = new NovatekSettingPresenter();
        mPresenter.attachView(this);
        mPresenter.init();
        mPresenter.setOnCmdCallback(mCmdCallback);
    }

    @Override
    public void initView() {
        super.initView();
        setTitle(R.string.setting);
        rl_video_resolution = (RelativeLayout) findViewById(R.id.rl_video_resolution);
        mXcCamera = (LinearLayout) findViewById(R.id.xc_camera);
        mSbSoundRecording = (SwitchButton) findViewById(R.id.sb_sound_recording);
        mSbTimeWatermark = (SwitchButton) findViewById(R.id.sb_time_watermark_switch);
        rl_parking_monitor = (RelativeLayout) findViewById(R.id.rl_parking_monitor);
        rlParkingMonitor1 = (RelativeLayout) findViewById(R.id.rl_parking_monitor1);
        tvParkingMonitor1 = (TextView) findViewById(R.id.tv_parking_monitor1);
        mSbParkingMonitor = (SwitchButton) findViewById(R.id.sb_parking_monitor);
        rl_time_watermark = (RelativeLayout) findViewById(R.id.rl_time_watermark);
        rl_motion_detection = (RelativeLayout) findViewById(R.id.rl_motion_detection);
        sb_motion_detection = (SwitchButton) findViewById(R.id.sb_motion_detection);
        rl_cyclic_record = (LinearLayout) findViewById(R.id.rl_cyclic_record);
        tv_cyclic_record = (TextView) findViewById(R.id.tv_cyclic_record);
        mRlGSensorLevel = (RelativeLayout) findViewById(R.id.rl_gsensor_level);
        mTvCamSensorLevel = (TextView) findViewById(R.id.tv_cam_sensor_level);
        mRlCameraParams = (RelativeLayout) findViewById(R.id.rl_camera_params);
        mIvCameraParams = (ImageView) findViewById(R.id.iv_camera_params);
        mLlCameraParams = (LinearLayout) findViewById(R.id.ll_camera_params);
        mRlCameraQuality = (RelativeLayout) findViewById(R.id.rl_camera_quality);
        mTvCameraQuality = (TextView) findViewById(R.id.tv_camera_quality);
        rl_delay_rec = (RelativeLayout) findViewById(R.id.rl_delay_rec);
        tv_delay_rec = (TextView) findViewById(R.id.tv_delay_rec);
        rl_photo_resolution = (RelativeLayout) findViewById(R.id.rl_photo_resolution);
        tv_photo_resolution = (TextView) findViewById(R.id.tv_photo_resolution);
        mRlEv = (RelativeLayout) findViewById(R.id.rl_ev);
        mRlWb = (RelativeLayout) findViewById(R.id.rl_wb);
        mRlIso = (RelativeLayout) findViewById(R.id.rl_iso);
        mRlSharpness = (RelativeLayout) findViewById(R.id.rl_sharpness);
        mSbWdr = (SwitchButton) findViewById(R.id.sb_wdr);
        mRlFormat = (RelativeLayout) findViewById(R.id.rl_format);
        mRlRecovery = (RelativeLayout) findViewById(R.id.rl_recovery);
        rl_camera_ssid = (RelativeLayout) findViewById(R.id.rl_camera_ssid);
        rl_video_file_mode = (RelativeLayout) findViewById(R.id.rl_video_file_mode);
        tv_video_file_mode = (TextView) findViewById(R.id.tv_video_file_mode);
        rl_detection_of_call_fall = (RelativeLayout) findViewById(R.id.rl_detection_of_call_fall);
        mSbDetectionOfCallFall = (SwitchButton) findViewById(R.id.sb_detection_of_call_fall_switch);
        mTvCameraVersion = (TextView) findViewById(R.id.tv_camera_version);
        rl_camera_version = (RelativeLayout) findViewById(R.id.rl_camera_version);

        // The SSID row is always made visible here, unlike most other rows, which only appear once
        // status is loaded.
        rl_camera_ssid.setVisibility(View.VISIBLE);
    }

    /**
     * Must run after initView, because every field used here is bound there and would otherwise be
     * null. Each switch listener gets this activity as its argument.
     */
    private void initEvent() {
        rl_video_resolution.setOnClickListener(this);
        rlParkingMonitor1.setOnClickListener(this);
        mXcCamera.setOnClickListener(this);
        mSbParkingMonitor.setOnCheckedChangeListener(new ParkingMonitorCheckListener(this));
        mSbSoundRecording.setOnCheckedChangeListener(new SoundRecordingCheckListener(this));
        mSbTimeWatermark.setOnCheckedChangeListener(new TimeWatermarkCheckListener(this));
        mSbDetectionOfCallFall.setOnCheckedChangeListener(new DetectionOfCallFallCheckListener(this));
        sb_motion_detection.setOnCheckedChangeListener(new MotionDetectionCheckListener(this));
        mRlGSensorLevel.setOnClickListener(this);
        rl_cyclic_record.setOnClickListener(this);
        mRlCameraParams.setOnClickListener(this);
        mRlCameraQuality.setOnClickListener(this);
        rl_photo_resolution.setOnClickListener(this);
        mRlEv.setOnClickListener(this);
        mRlWb.setOnClickListener(this);
        mRlIso.setOnClickListener(this);
        mRlSharpness.setOnClickListener(this);
        mSbWdr.setOnCheckedChangeListener(new WdrCheckListener(this));
        mRlFormat.setOnClickListener(this);
        mRlRecovery.setOnClickListener(this);
        rl_camera_ssid.setOnClickListener(this);
        rl_delay_rec.setOnClickListener(this);
        rl_video_file_mode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Most rows open NovatekSubSettingActivity with a title and the numeric id that
        // getStatusSuccess also reads, for example 2003 for the cyclic record row. Exposure, white
        // balance, ISO and sharpness use ids (2005, 9991, 9990, 9985) that are not read during
        // status refresh.
        int id = v.getId();
        if (id == R.id.rl_video_resolution) {

        } else if (id == R.id.rl_parking_monitor1) {
            NovatekSubSettingActivity.actionStart(this, getString(R.string.parking_monitor), 3038);
        } else if (id == R.id.rl_camera_ssid) {
            startActivity(NovatekWifiNameActivity.class);
        } else if (id == R.id.xc_camera) {
            startActivity(NovatekPasswordSettingActivity.class);
        } else if (id == R.id.rl_cyclic_record) {
            NovatekSubSettingActivity.actionStart(this, getString(R.string.cyclic_record_time),
                2003);

        } else if (id == R.id.rl_gsensor_level) {
            NovatekSubSettingActivity.actionStart(this, getString(R.string.camset_gsensor_level),
                2011);

        } else if (id == R.id.rl_camera_params) {
            // Toggles the collapsible camera-parameters section and swaps the arrow icon to match
            // its new state.
            if (mLlCameraParams.getVisibility() == View.VISIBLE) {
                mLlCameraParams.setVisibility(View.GONE);
                mIvCameraParams.setBackgroundResource(R.drawable.bsdz_jiantouslide);
            } else {
                mLlCameraParams.setVisibility(View.VISIBLE);
                mIvCameraParams.setBackgroundResource(R.drawable.bsdz_arrow_down);
            }

        } else if (id == R.id.rl_delay_rec) {
            NovatekSubSettingActivity.actionStart(this, getString(R.string.delay_rec), 9803);

        } else if (id == R.id.rl_camera_quality) {
            NovatekSubSettingActivity.actionStart(this, getString(R.string.camset_recquality),
                2002);

        } else if (id == R.id.rl_photo_resolution) {
            NovatekSubSettingActivity.actionStart(this, getString(R.string.photo_resolution),
                1002);

        } else if (id == R.id.rl_ev) {
            NovatekSubSettingActivity.actionStart(this, getString(R.string.exposure),
                2005);
        } else if (id == R.id.rl_wb) {
            NovatekSubSettingActivity.actionStart(this, getString(R.string.white_balance),
                9991);
        } else if (id == R.id.rl_iso) {

            NovatekSubSettingActivity.actionStart(this, "ISO",
                9990);
        } else if (id == R.id.rl_sharpness) {

            NovatekSubSettingActivity.actionStart(this, getString(R.string.sharpness),
                9985);
        } else if (id == R.id.rl_format) {
            // An SD state of -1 shows a toast and returns before any confirmation dialog is built,
            // so no format command is sent.
            if (CameraUtils.getSDState() == -1) {
                showShortToast(R.string.wifi_sdcard);
                return;
            }
            NoticeDialog dialog = new NoticeDialog(this);
            dialog.setMessage(R.string.set_isneedformat);
            dialog.setTitle(getString(R.string.wifi_stopwarning));
            // Formatting starts only on confirm: the formatting progress dialog is shown, then
            // command 3010 with value "1" goes through the presenter. Cancel passes a null
            // listener.
            dialog.setOnConfirmClickListener(getString(R.string.confirm), () -> {
                showpDialog(R.string.formatting);
                mPresenter.sendCmd(3010, "1");
            });
            dialog.setOnCancelClickListener(getString(R.string.cancel), null);
            dialog.show();
        } else if (id == R.id.rl_recovery) {
            NoticeDialog dialog = new NoticeDialog(this);
            dialog.setMessage(getString(R.string.camset_recovery_question));
            dialog.setTitle(getString(R.string.notice));
            // On confirm, a progress dialog is shown and command 3011 is sent with an empty value.
            dialog.setOnConfirmClickListener(getString(R.string.confirm), () -> {
                showpDialog();
                mPresenter.sendCmd(3011, "");
            });
            dialog.setOnCancelClickListener(getString(R.string.cancel), null);
            dialog.show();
        } else if (id == R.id.rl_video_file_mode) {//视频文件格式
            NovatekSubSettingActivity.actionStart(this, "视频文件格式",
                2031);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The content view must be set before initView calls findViewById. init must precede
        // initView and initEvent so that mPresenter exists before any listener can use it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bsdz_activity_novatek_setting);
        init();
        initView();
        initEvent();
    }

    @Override
    public void onDestroy() {
        // Detaching the presenter after the base teardown leaves it without a reference to this
        // finished view.
        super.onDestroy();
        Log.e("NovatekSettingActivity" ,"onDestroy");
        mPresenter.detachView();
    }

    /**
     * Package-visible so that code outside this class in the package can read it. It is false from
     * settingsInited until getStatusSuccess finishes, and true after that.
     */
    boolean mIsSwitchWantSend;

    @Override
    public void onRestart() {
        // On return to the screen, the rows are rebuilt from whatever state the presenter
        // currently holds, without calling getStatus. settingsInited is not called either, so the
        // flag stays true during these setChecked calls.
        super.onRestart();
        getStatusSuccess();
    }

}
