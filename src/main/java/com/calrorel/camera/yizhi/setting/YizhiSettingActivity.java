/*
 * Runs the camera settings screen. It binds the setting rows and switches, gives a presenter this
 * view and a command callback, and routes taps to sub-setting screens, password screens, or
 * presenter commands such as SD-card format and reset. When the presenter reports readiness
 * through settingsInited, the screen requests status, and getStatusSuccess copies each returned
 * state into its row and reveals only the rows whose state is present. The field mIsSwitchWantSend
 * is false from settingsInited until getStatusSuccess ends, so the switches are filled while it is
 * false. Going back sends an exit-setting-mode request off the UI thread, then finishes the
 * screen.
 */
package com.calrorel.camera.yizhi.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrorel.camera.data.SettingStaticTable;
import com.calrorel.camera.novatek.util.CameraUtils;
import com.calrorel.camera.yizhi.api.ApiMethods;
import com.calrorel.camera.yizhi.camera.YizhiCamera;
import com.calrorel.camera.yizhi.setting.subsetting.YizhiPasswordSettingActivity;
import com.calrorel.camera.yizhi.setting.subsetting.YizhiSubSettingActivity;
import com.calrorel.gkdnavi.BaseActivity;
import com.calrorel.gkdnavi.utils.executor.ArchTaskExecutor;
import com.calrorel.gkdnavi.widget.dialog.NoticeDialog;
import com.kyleduo.switchbutton.SwitchButton;
import com.garsavex.resource.R;

public class YizhiSettingActivity extends BaseActivity implements YizhiSettingContract.View, View.OnClickListener {

    /**
     * Row that opens the password screen with type 2; initEvent wires it and onClick handles it.
     */
    private LinearLayout mXcCamera;
    private RelativeLayout rlParkingMonitor1;
    private RelativeLayout rl_parking_monitor;
    SwitchButton mSbSoundRecording;
    SwitchButton mSbTimeWatermark;
    private RelativeLayout mRl_camera_poweroff;
    private LinearLayout rl_cyclic_record;
    private TextView tv_cyclic_record;
    private RelativeLayout mRlGSensorLevel;
    private TextView mTvCamSensorLevel;
    private ImageView mIvCameraParams;
    private RelativeLayout mRlFormat;
    private RelativeLayout mRlRecovery;
    private RelativeLayout mRlCameraParams;
    /**
     * Collapsible group of camera parameter rows. Tapping mRlCameraParams toggles it between
     * VISIBLE and GONE, and mIvCameraParams shows an arrow that matches the state.
     */
    private LinearLayout mLlCameraParams;
    private RelativeLayout mRlCameraQuality;
    private TextView mTvCameraQuality;
    private RelativeLayout rl_delay_rec;
    private RelativeLayout rl_camera_speaker;
    private TextView tv_camera_speaker;
    private RelativeLayout rl_wdr;
    private RelativeLayout rl_auto_screen_off;
    private TextView tv_screen_off;
    private RelativeLayout rl_park_monitor_mode;
    private TextView tv_park_monitor_mode;
    private RelativeLayout mRlWb;
    private RelativeLayout mRlEv;
    private RelativeLayout rl_warn_led;
    private RelativeLayout rl_warn_sound;
    private RelativeLayout mRlIso;
    private RelativeLayout mRlSharpness;
    private RelativeLayout rl_photo_resolution;
    private RelativeLayout mRl_time_lapse_video;
    /**
     * Only one of ll_photo_mode and ll_record_mode stays on screen. initView hides the other based
     * on CameraUtils.CURRENT_MODE.
     */
    private LinearLayout ll_photo_mode;
    private LinearLayout ll_record_mode;

    private SwitchButton mSbWdr;
    private RelativeLayout rl_park_record_time;
    private TextView tv_park_record_time;
    private RelativeLayout rl_time_lapse_fps;
    private TextView tv_time_lapse_fps;
    private SwitchButton mSbParkingMonitor;
    private RelativeLayout rl_camera_encoder;
    private TextView tv_camera_encoder;
    private SwitchButton sb_warn_led;
    private RelativeLayout rl_stream_media;
    private SwitchButton mSbStreamMedia;
    private SwitchButton sb_warn_sound;

    // wants to send or not
    boolean mIsSwitchWantSend;
    /**
     * Created and attached in init. It owns the status requests and the commands, answers getState
     * and getStateId lookups, and is detached in onDestroy.
     */
    YizhiSettingContract.Presenter mPresenter;
    // it used to received the result of sending command
    private SettingCallbacks.CmdCallback mCmdCallback = new CommandResultCallback(this);
    private RelativeLayout rl_camera_language;
    private RelativeLayout rl_bsd;
    private TextView tv_bsd;

    // 空实现
    final void enableView(boolean enable){
    }

    /**
     * 把事件处理过程从initview方法中分出来
     */
    private void initEvent() {
        // Runs after initView and init, so every view field used below is already bound. Called
        // earlier, these calls would throw on null views.
        rlParkingMonitor1.setOnClickListener(this);
        mXcCamera.setOnClickListener(this);
        // Each switch listener gets this activity, so it can reach the presenter and the
        // mIsSwitchWantSend flag while handling a toggle.
        mSbSoundRecording.setOnCheckedChangeListener(new MicSwitchListener(this));
        mSbTimeWatermark.setOnCheckedChangeListener(new OsdSwitchListener(this));
        mSbWdr.setOnCheckedChangeListener(new WdrSwitchListener(this));
        mSbStreamMedia.setOnCheckedChangeListener(new RearFirstSwitchListener(this));
        mSbParkingMonitor.setOnCheckedChangeListener(new ParkingMonitorSwitchListener(this));
        sb_warn_led.setOnCheckedChangeListener(new WarnLedSwitchListener(this));
        sb_warn_sound.setOnCheckedChangeListener(new WarnSpeakerSwitchListener(this));

        // Every plain row shares onClick, which dispatches on the view id. Rows whose onClick
        // branch is empty still get a listener but do nothing.
        mRlGSensorLevel.setOnClickListener(this);
        rl_cyclic_record.setOnClickListener(this);
        mRlCameraParams.setOnClickListener(this);
        mRlCameraQuality.setOnClickListener(this);
        rl_photo_resolution.setOnClickListener(this);
        mRlEv.setOnClickListener(this);
        mRl_camera_poweroff.setOnClickListener(this);
        mRl_time_lapse_video.setOnClickListener(this);
        mRlWb.setOnClickListener(this);
        mRlIso.setOnClickListener(this);
        mRlSharpness.setOnClickListener(this);
        mRlFormat.setOnClickListener(this);
        mRlRecovery.setOnClickListener(this);
        // rl_camera_ssid is declared near the end of the class, but initView assigns it before
        // this line runs.
        rl_camera_ssid.setOnClickListener(this);
        rl_delay_rec.setOnClickListener(this);
        rl_camera_speaker.setOnClickListener(this);
        rl_camera_encoder.setOnClickListener(this);
        rl_camera_language.setOnClickListener(this);
        rl_auto_screen_off.setOnClickListener(this);
        rl_park_monitor_mode.setOnClickListener(this);
        rl_park_record_time.setOnClickListener(this);
        rl_time_lapse_fps.setOnClickListener(this);
        rl_bsd.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The order is fixed. initView binds views, init creates the presenter and may start work
        // that calls back into the view, and initEvent wires listeners on the bound views.
        super.onCreate(bundle);
        setContentView(R.layout.bsdz_activity_yizhi_setting);
        initView();
        init();
        initEvent();
    }

    /**
     * 初始化presenter
     */
    @Override
    public void init() {
        super.init();
        // Each call to init builds a new presenter. The attach, init and callback registration
        // below must follow creation in this order, so the presenter has a view before it starts.
        mPresenter = new YizhiSettingPresenter();
        mPresenter.attachView(this);
        mPresenter.init();
        // The callback is registered after mPresenter.init(), so the presenter holds it only from
        // this point.
        mPresenter.setOnCmdCallback(mCmdCallback);
    }

    /**
     * 初始化view，把空间和对象联系起来
     */
    @Override
    public void initView() {
        super.initView();
        // All views come from R.layout.bsdz_activity_yizhi_setting. A missing id leaves its field
        // null, and initEvent or getStatusSuccess would then throw.
        setTitle(R.string.setting);

        mXcCamera = (LinearLayout) findViewById(R.id.xc_camera);

        mSbSoundRecording = (SwitchButton) findViewById(R.id.sb_sound_recording);
        mSbTimeWatermark = (SwitchButton) findViewById(R.id.sb_time_watermark_switch);
        rl_parking_monitor = (RelativeLayout) findViewById(R.id.rl_parking_monitor);
        rlParkingMonitor1 = (RelativeLayout) findViewById(R.id.rl_parking_monitor1);
        mSbParkingMonitor = findViewById(R.id.sb_parking_monitor);

        rl_cyclic_record = findViewById(R.id.rl_cyclic_record);
        tv_cyclic_record = findViewById(R.id.tv_cyclic_record);
        mRlGSensorLevel = (RelativeLayout) findViewById(R.id.rl_gsensor_level);
        mTvCamSensorLevel = (TextView) findViewById(R.id.tv_cam_sensor_level);
        mRlCameraParams = (RelativeLayout) findViewById(R.id.rl_camera_params);
        mIvCameraParams = (ImageView) findViewById(R.id.iv_camera_params);
        mLlCameraParams = (LinearLayout) findViewById(R.id.ll_camera_params);
        mRlCameraQuality = (RelativeLayout) findViewById(R.id.rl_camera_quality);
        mTvCameraQuality = (TextView) findViewById(R.id.tv_camera_quality);
        rl_delay_rec = findViewById(R.id.rl_delay_rec);
        ll_record_mode = findViewById(R.id.ll_record_mode);
        ll_photo_mode = findViewById(R.id.ll_photo_mode);

        rl_photo_resolution = findViewById(R.id.rl_photo_resolution);
        mRlEv = findViewById(R.id.rl_ev);
        mRlWb = findViewById(R.id.rl_wb);
        mRlIso = findViewById(R.id.rl_iso);
        mRlSharpness = findViewById(R.id.rl_sharpness);
        mSbWdr = findViewById(R.id.sb_wdr);
        mRlFormat = findViewById(R.id.rl_format);
        mRlRecovery = findViewById(R.id.rl_recovery);
        rl_camera_ssid = findViewById(R.id.rl_camera_ssid);
        mRl_time_lapse_video = findViewById(R.id.rl_time_lapse_video);
        mRl_camera_poweroff = findViewById(R.id.rl_camera_poweroff);

        tv_fwversion = findViewById(R.id.tv_fwversion);
        rl_camera_language = findViewById(R.id.rl_camera_language);
        tv_camera_language = findViewById(R.id.tv_camera_language);
        rl_camera_encoder = findViewById(R.id.rl_camera_encode);
        tv_camera_encoder = findViewById(R.id.tv_camera_encode);

        rl_camera_speaker = findViewById(R.id.rl_camera_speaker);
        tv_camera_speaker = findViewById(R.id.tv_camera_speaker);

        rl_wdr = findViewById(R.id.rl_wdr);
        rl_auto_screen_off = findViewById(R.id.rl_auto_screen_off);
        tv_screen_off = findViewById(R.id.tv_screen_off);

        rl_park_monitor_mode = findViewById(R.id.rl_park_monitor_mode);
        tv_park_monitor_mode = findViewById(R.id.tv_park_monitor_mode);

        mSbStreamMedia = findViewById(R.id.sb_stream_media_switch);
        rl_stream_media = findViewById(R.id.rl_stream_media);

        rl_time_lapse_fps = findViewById(R.id.rl_time_lapse_fps);
        tv_time_lapse_fps = findViewById(R.id.tv_time_lapse_fps);

        rl_park_record_time = findViewById(R.id.rl_park_record_time);
        tv_park_record_time = findViewById(R.id.tv_park_record_time);

        sb_warn_led = (SwitchButton) findViewById(R.id.sb_warn_led);
        rl_warn_led = findViewById(R.id.rl_warn_led);

        rl_warn_sound = findViewById(R.id.rl_warn_sound);
        sb_warn_sound = findViewById(R.id.sb_warn_sound);

        rl_bsd = findViewById(R.id.rl_bsd);
        tv_bsd = findViewById(R.id.tv_bsd);

        // 按当前模式隐藏对应的设置区
        if (CameraUtils.CURRENT_MODE == 0) {
            // A mode of 0 hides the record-mode section. Any other value, for example 1, hides the
            // photo-mode section instead.
            ll_record_mode.setVisibility(View.GONE);
        } else {
            ll_photo_mode.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are compared in an if-else chain because library resource ids are not compile-time
        // constants and cannot be used in a switch.
        int id = v.getId();

        if (id == R.id.rl_parking_monitor1) {
            // no action
        } else if (id == R.id.rl_camera_ssid) {

            // The SSID row and xc_camera open the same password screen. They differ only in the
            // integer "type" extra, 1 here and 2 below.
            Intent intent = new Intent(mContext, YizhiPasswordSettingActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);

        } else if (id == R.id.xc_camera) {
            Intent intent = new Intent(mContext, YizhiPasswordSettingActivity.class);
            intent.putExtra("type", 2);
            startActivity(intent);

        } else if (id == R.id.rl_cyclic_record) {

            // Each sub-setting row passes a title and the same state key that getStatusSuccess
            // reads to fill the row's label, for example "rec_split_duration" for the cyclic
            // record time.
            YizhiSubSettingActivity.actionStart(this, getString(R.string.cyclic_record_time), "rec_split_duration");

        } else if (id == R.id.rl_gsensor_level) {
            YizhiSubSettingActivity.actionStart(this, getString(R.string.camset_gsensor_level), "gsr_sensitivity");

        } else if (id == R.id.rl_camera_params) {
            // This is a pure UI toggle with no camera call. Collapsed shows bsdz_jiantouslide and
            // expanded shows bsdz_arrow_down.
            if (mLlCameraParams.getVisibility() == View.VISIBLE) {
                mLlCameraParams.setVisibility(View.GONE);
                mIvCameraParams.setBackgroundResource(R.drawable.bsdz_jiantouslide);
            } else {
                mLlCameraParams.setVisibility(View.VISIBLE);
                mIvCameraParams.setBackgroundResource(R.drawable.bsdz_arrow_down);
            }

        } else if (id == R.id.rl_delay_rec) {
            // no action

        } else if (id == R.id.rl_camera_quality) {
            YizhiSubSettingActivity.actionStart(this, getString(R.string.camset_recquality), "rec_resolution");

        } else if (id == R.id.rl_photo_resolution || id == R.id.rl_ev || id == R.id.rl_time_lapse_video
                || id == R.id.rl_camera_poweroff || id == R.id.rl_wb || id == R.id.rl_iso
                || id == R.id.rl_sharpness) {
            // no action

        } else if (id == R.id.rl_format) {
            // The format dialog appears only when the camera singleton reports an SD card.
            // Otherwise a toast is shown and the method returns before any dialog.
            if (!YizhiCamera.getInstance().hasSDCard) {
                showShortToast(R.string.wifi_sdcard);
                return;
            }
            new NoticeDialog(this)
                    .setMessage(R.string.camset_format)
                    .setTitle(getString(R.string.wifi_stopwarning))
                    .setOnConfirmClickListener(getString(R.string.confirm), () -> {
                        // The progress dialog opens before formatSdcard is called. Closing it is
                        // left to whoever later calls hideLoading.
                        showpDialog(R.string.formatting);
                        mPresenter.formatSdcard();
                    }).setOnCancelClickListener(getString(R.string.cancel), null).show();

        } else if (id == R.id.rl_recovery) {
            // Reset asks for confirmation first. Cancel passes a null action, and confirm shows a
            // progress dialog and calls resetCamera on the presenter.
            new NoticeDialog(this)
                    .setMessage(R.string.camset_recovery_question)
                    .setTitle(getString(R.string.notice))
                    .setOnCancelClickListener(getString(R.string.cancel), null)
                    .setOnConfirmClickListener(getString(R.string.confirm), () -> {
                        showpDialog();
                        mPresenter.resetCamera();
                    }).show();
        } else if (id == R.id.rl_camera_encode) {
            YizhiSubSettingActivity.actionStart(this, getString(R.string.camera_encoder), "encodec");
        } else if (id == R.id.rl_camera_language) {
            YizhiSubSettingActivity.actionStart(this, getString(R.string.camera_language), "language");
        } else if (id == R.id.rl_camera_speaker) {
            YizhiSubSettingActivity.actionStart(this, getString(R.string.camera_speaker), "speaker");
        } else if (id == R.id.rl_auto_screen_off) {
            YizhiSubSettingActivity.actionStart(this, getString(R.string.auto_screen_off), "screen_standby");
        } else if (id == R.id.rl_park_monitor_mode) {
            YizhiSubSettingActivity.actionStart(this, getString(R.string.park_monitor_mode), "parking_mode");
        } else if (id == R.id.rl_park_record_time) {
            YizhiSubSettingActivity.actionStart(this, getString(R.string.parking_monitor_time), "park_record_time");
        } else if (id == R.id.rl_time_lapse_fps) {
            YizhiSubSettingActivity.actionStart(this, getString(R.string.time_lapse_fps), "timelapse_rate");
        } else if (id == R.id.rl_bsd) {
            YizhiSubSettingActivity.actionStart(this, getString(R.string.bsd), "bsd");
        }
    }

    /**
     * 返回按钮
     */
    @Override
    public void goBack() {
        // The loading dialog covers the wait. exitSettingMode and the 500 ms sleep run on the
        // disk-IO executor so the UI thread never blocks.
        showpDialog();
        ArchTaskExecutor.getInstance().executeOnDiskIO(() -> {
            ApiMethods.getInstance().exitSettingMode();
            // A fixed half-second pause after the exit request, before finishing. It runs
            // regardless of the outcome of exitSettingMode.
            SystemClock.sleep(500);
            // Dialog and activity calls must run on the main thread, so hiding and finishing are
            // posted back there after the background work.
            runOnUiThread(() -> {
                hideLoading();
                finish();
            });
        });
    }

    /**
     * 摄像头准备完毕，可以开始设置项的初始化了
     */
    @Override
    public void settingsInited() {
        // The flag is lowered before status is requested and is raised again only at the end of
        // getStatusSuccess. Every setChecked during the fill therefore runs with it false.
        mIsSwitchWantSend = false;
        mPresenter.getStatus();
    }

    //获取到了数据, 设置数据
    @Override
    public void getStatusSuccess() {

        // getStateId gives 1 for on. Any other id, including the -1 that marks an absent setting,
        // leaves the switch unchecked. Mic and OSD are never hidden on -1.
        int micOn = mPresenter.getStateId("mic");
        mSbSoundRecording.setChecked(micOn == 1);

        int osdEnabled = mPresenter.getStateId("osd");
        mSbTimeWatermark.setChecked(osdEnabled == 1);

        int parkmoni = mPresenter.getStateId("parking_monitor");
        // -1 means the camera did not report the setting. The row then keeps its previous
        // visibility, because this method only ever sets rows VISIBLE and never GONE.
        if (parkmoni != -1) {
            rl_parking_monitor.setVisibility(View.VISIBLE);
            mSbParkingMonitor.setChecked(parkmoni == 1);
        }

        int warnled = mPresenter.getStateId("warn_led");
        if (warnled != -1) {
            rl_warn_led.setVisibility(View.VISIBLE);
            sb_warn_led.setChecked(warnled == 1);
        }
        int warnsp = mPresenter.getStateId("warn_spk");
        if (warnsp != -1) {
            rl_warn_sound.setVisibility(View.VISIBLE);
            sb_warn_sound.setChecked(warnsp == 1);
        }

        // String settings count as present when they are non-empty. SettingStaticTable.getValue
        // turns the raw state into the label shown, and a null or empty state skips the row
        // entirely.
        String cycleTime = mPresenter.getState("rec_split_duration");
        if (!TextUtils.isEmpty(cycleTime)) {
            rl_cyclic_record.setVisibility(View.VISIBLE);
            tv_cyclic_record.setText(SettingStaticTable.getValue(cycleTime));
        }

        String gsrsensitivi = mPresenter.getState("gsr_sensitivity");
        if (!TextUtils.isEmpty(gsrsensitivi)) {
            mRlGSensorLevel.setVisibility(View.VISIBLE);
            mTvCamSensorLevel.setText(SettingStaticTable.getValue(gsrsensitivi));
        }

        String camerares = mPresenter.getState("rec_resolution");
        if (!TextUtils.isEmpty(camerares)) {
            mRlCameraQuality.setVisibility(View.VISIBLE);
            // The resolution, language and encoder states are shown as returned, without passing
            // through SettingStaticTable.getValue.
            mTvCameraQuality.setText(camerares);
        }

        // for firmware versions
        if (!TextUtils.isEmpty(YizhiCamera.getInstance().deviceInfo._8567)) {
            // The device-info string is split on ";" and its eighth field is shown. For example,
            // "a;b;c;d;e;f;g;v2" shows "v2". With fewer than 8 fields the text is not touched.
            String[] split = YizhiCamera.getInstance().deviceInfo._8567.split(";");
            if (split.length >= 8) {
                tv_fwversion.setText(split[7]);
            }
        } else {
            // When that string is empty, the hwver field is shown instead.
            tv_fwversion.setText(YizhiCamera.getInstance().deviceInfo.hwver);
        }

        String language = mPresenter.getState("language");
        if (!TextUtils.isEmpty(language)) {
            rl_camera_language.setVisibility(View.VISIBLE);
            tv_camera_language.setText(language);
        }

        // which encoder been used
        String encoder = mPresenter.getState("encodec");
        if (!TextUtils.isEmpty(encoder)) {
            rl_camera_encoder.setVisibility(View.VISIBLE);
            tv_camera_encoder.setText(encoder);
        }

        String spk = mPresenter.getState("speaker");
        if (!TextUtils.isEmpty(spk)) {
            rl_camera_speaker.setVisibility(View.VISIBLE);
            tv_camera_speaker.setText(SettingStaticTable.getValue(spk));
        }

        String wdr = mPresenter.getState("wdr");
        // WDR uses two lookups. The non-empty string decides visibility, and the numeric id (1 for
        // on) sets the switch.
        if (!TextUtils.isEmpty(wdr)) {
            rl_wdr.setVisibility(View.VISIBLE);
            int wdrON = mPresenter.getStateId("wdr");
            mSbWdr.setChecked(wdrON == 1);
        }

        String screenoff = mPresenter.getState("screen_standby");
        if (!TextUtils.isEmpty(screenoff)) {
            rl_auto_screen_off.setVisibility(View.VISIBLE);
            tv_screen_off.setText(SettingStaticTable.getValue(screenoff));
        }

        String parking_mode = mPresenter.getState("parking_mode");
        if (!TextUtils.isEmpty(parking_mode)) {
            rl_park_monitor_mode.setVisibility(View.VISIBLE);
            tv_park_monitor_mode.setText(SettingStaticTable.getValue(parking_mode));
        }

        String streammedia = mPresenter.getState("rear_first");
        if (!TextUtils.isEmpty(streammedia)) {
            rl_stream_media.setVisibility(View.VISIBLE);
            // Same pattern as WDR. The "rear_first" string decides whether the stream-media row is
            // shown, and its id of 1 checks the switch.
            int wdrON = mPresenter.getStateId("rear_first");
            mSbStreamMedia.setChecked(wdrON == 1);
        }

        String timelapse_rate = mPresenter.getState("timelapse_rate");
        if (!TextUtils.isEmpty(timelapse_rate)) {
            rl_time_lapse_fps.setVisibility(View.VISIBLE);
            tv_time_lapse_fps.setText(SettingStaticTable.getValue(timelapse_rate));
        }

        String park_record_time = mPresenter.getState("park_record_time");
        if (!TextUtils.isEmpty(park_record_time)) {
            rl_park_record_time.setVisibility(View.VISIBLE);
            tv_park_record_time.setText(SettingStaticTable.getValue(park_record_time));
        }

        String bsd = mPresenter.getState("bsd");
        if (!TextUtils.isEmpty(bsd)) {
            rl_bsd.setVisibility(View.VISIBLE);
            tv_bsd.setText(SettingStaticTable.getValue(bsd));
        }

        // Raised only after every control has been set. A toggle made after this point happens
        // with the flag true.
        mIsSwitchWantSend = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("NovatekSettingActivity", "onDestroy");
        // Detaching drops the presenter's view reference, so later presenter callbacks no longer
        // reach this finished activity.
        mPresenter.detachView();
    }

    /**
     * Bound in initView. The SSID row is a click target, and the other two are labels filled by
     * getStatusSuccess.
     */
    private RelativeLayout rl_camera_ssid;
    private TextView tv_fwversion;
    private TextView tv_camera_language;

    @Override
    public Context getAttachedContext() {
        // The presenter uses this as the Context for work that needs one.
        return this;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Refills the controls from the presenter's current state without calling getStatus or
        // lowering mIsSwitchWantSend. When a sub-setting screen returns, the labels show whatever
        // the presenter holds then.
        getStatusSuccess();
    }

    @Override
    public void showLoading(String msg) {
        // The showLoading, hideLoading and toast overrides all forward to BaseActivity's progress
        // dialog and short toast. Both showToast variants also map to the short toast.
        showpDialog(msg);
    }

    @Override
    public void hideLoading() {
        hidepDialog();
    }

    @Override
    public void showToast(String msg) {
        super.showShortToast(msg);
    }

    @Override
    public void showLoading(int resId) {
        showpDialog(resId);
    }

    @Override
    public void showShortToast(int resId) {
        super.showShortToast(resId);
    }

    @Override
    public void showToast(int resId) {
        super.showShortToast(resId);
    }

    @Override
    public void showShortToast(String msg) {
        super.showShortToast(msg);
    }

}
