package com.jieli.running2.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calrorel.gkdnavi.BaseActivity;
import com.calrorel.gkdnavi.utils.SpUtils;
import com.calrorel.gkdnavi.widget.dialog.NoticeDialog;
import com.example.ipcamera.application.BsdzApplication;
import com.garsavex.resource.R;
import com.jieli.lib.dv.control.json.bean.SettingCmd;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.jieli.running2.bean.DeviceSettingInfo;
import com.jieli.running2.data.JieliCustomSettingDao;
import com.jieli.running2.util.ClientManager;
import com.jieli.running2.util.PreferencesHelper;
import com.jieli.running2.util.WifiHelper;
import com.kyleduo.switchbutton.SwitchButton;

/**
 * Settings of the Jieli dashcam: switches for the time watermark, recording sound, parking mode and
 * boot sound (sent at once, the device confirms each), rows opening the screens of loop length,
 * time-lapse, its frame interval, parking-monitor time, g-sensor, recording and photo quality, the
 * Wi-Fi name and password, and SD card format and factory reset (PUT of topics FORMAT_TF and
 * SYSTEM_DEFAULT).
 */
public class JieliSettingActivity extends BaseActivity implements View.OnClickListener {

    public final String tag = getClass().getSimpleName();
    public BsdzApplication mApplication;

    private SwitchButton sbTimeWatermark;
    private SwitchButton sbSoundRecording;
    private SwitchButton sbParkingMonitor;
    private SwitchButton sbBootSound;
    private TextView tvCyclicRecord;
    private TextView tvTimeLapse;
    private TextView tvTimeLapseFps;
    private TextView tvParkingMonitorTime;

    private final OnNotifyListener onNotifyListener = new SettingNotifyListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bsdz_activity_jieli_setting);
        mApplication = BsdzApplication.getApplication();
        init();
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        setTitle(R.string.settings);
        sbTimeWatermark = findViewById(R.id.sb_time_watermark_switch);
        sbSoundRecording = findViewById(R.id.sb_sound_recording);
        sbParkingMonitor = findViewById(R.id.sb_parking_monitor);
        sbBootSound = findViewById(R.id.sb_boot_sound);
        tvCyclicRecord = findViewById(R.id.tv_cyclic_record);
        tvTimeLapse = findViewById(R.id.tv_time_lapse_video);
        tvTimeLapseFps = findViewById(R.id.tv_time_lapse_fps);
        tvParkingMonitorTime = findViewById(R.id.tv_parking_monitor1);
        // Every id here needs a branch in onClick, or a tap on that row does nothing.
        int[] rows = {R.id.rl_cyclic_record, R.id.rl_time_lapse_video, R.id.rl_time_lapse_fps,
                R.id.rl_parking_monitor1, R.id.rl_gsensor_level, R.id.rl_video_resolution,
                R.id.rl_photo_resolution, R.id.rl_camera_ssid, R.id.rl_wifi_password, R.id.rl_format,
                R.id.rl_recovery};
        for (int row : rows) {
            findViewById(row).setOnClickListener(this);
        }
    }

    /** The screens opened from here may have changed the settings, so the values are shown anew. */
    @Override
    public void onResume() {
        super.onResume();
        // Read again on each resume, because the screens opened from here change this shared
        // object.
        DeviceSettingInfo info = mApplication.getDeviceSettingInfo();
        // Each switch gets its own listener, which sends the change the user makes.
        setSwitch(sbTimeWatermark, info.isTimeWatermark(), new PreviewHolder(this));
        setSwitch(sbSoundRecording, info.isVideoMic(), new VideoMicCheckListener(this));
        setSwitch(sbParkingMonitor, info.isParkCar(), new ParkCarCheckListener(this));
        setSwitch(sbBootSound, info.isBootVoice(), new BootSoundCheckListener(this));
        // The device's value is looked up in the option list to get the text shown for it.
        tvCyclicRecord.setText(JieliCustomSettingDao.getValueByParam(JieliCustomSettingDao.VIDEO_LOOP_LIST, info.getVideoLoop()));
        // Any positive time-lapse value shows as on.
        tvTimeLapse.setText(info.getLapseRecord() > 0 ? R.string.on : R.string.off);
        tvTimeLapseFps.setText(JieliCustomSettingDao.getValueByParam(JieliCustomSettingDao.LAPSE_FRAME_RATE_LIST, info.getVideoInv()));
        tvParkingMonitorTime.setText(JieliCustomSettingDao.getValueByParam(JieliCustomSettingDao.MONITOR_TIME_LIST, info.getMonitorTime()));
    }

    /** Shows the device's state without sending it back: the listener is attached afterwards. */
    private static void setSwitch(SwitchButton button, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        button.setOnCheckedChangeListener(null);
        button.setCheckedImmediately(checked);
        button.setOnCheckedChangeListener(listener);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_cyclic_record) {
            startActivity(JieliVideoLoopSettingActivity.class);
        } else if (id == R.id.rl_time_lapse_video) {
            startActivity(JieliTimeLapselSettingActivity.class);
        } else if (id == R.id.rl_time_lapse_fps) {
            startActivity(JieliTimeLapselFrameRateSettingActivity.class);
        } else if (id == R.id.rl_parking_monitor1) {
            startActivity(JieliTimeLapseParkingMonitorSettingActivity.class);
        } else if (id == R.id.rl_gsensor_level) {
            startActivity(JieliGsensorLevelSettingActivity.class);
        } else if (id == R.id.rl_video_resolution) {
            startActivity(RecordQualityActivity.class);
        } else if (id == R.id.rl_photo_resolution) {
            startActivity(DevicePhotoQualityActivity.class);
        } else if (id == R.id.rl_camera_ssid) {
            startActivity(JieliWifiNameActivity.class);
        } else if (id == R.id.rl_wifi_password) {
            startActivity(JieliPasswordSettingActivity.class);
        } else if (id == R.id.rl_format) {
            // Formatting is sent only after the user confirms in the dialog.
            confirm(R.string.format_des, () -> put("FORMAT_TF", new GeneralSettingResponse(this)));
        } else if (id == R.id.rl_recovery) {
            // A factory reset is also sent only after confirmation. Its response is handled by
            // DeviceWifiResponse.
            confirm(R.string.restore_use_on_car, () -> put("SYSTEM_DEFAULT", new DeviceWifiResponse(this)));
        }
    }

    private void confirm(int message, Runnable action) {
        new NoticeDialog(this)
                .setTitle(getString(R.string.notice))
                .setMessage(message)
                .setOnConfirmClickListener(getString(R.string.confirm), action::run)
                .setOnCancelClickListener(getString(R.string.cancel), null)
                .show();
    }

    /**
     * Sends the topic alone with PUT. FORMAT_TF and SYSTEM_DEFAULT carry no params.
     */
    private static void put(String topic, com.jieli.lib.dv.control.connect.response.SendResponse<Integer> response) {
        SettingCmd cmd = new SettingCmd();
        cmd.setTopic(topic);
        cmd.setOperation("PUT");
        ClientManager.getClient().tryToPut(cmd, response);
    }

    /**
     * After a factory reset the device's Wi-Fi is back to its default name and password, so the
     * ones saved for it are forgotten.
     */
    public void removeDeviceWifiMsg() {
        // The SSID saved under "current_wifi_ssid" is used first. The one the phone is connected
        // to is used only when none was saved.
        String ssid = PreferencesHelper.getSharedPreferences(this).getString("current_wifi_ssid", null);
        if (ssid == null) {
            ssid = WifiHelper.formatSSID(WifiHelper.getInstance(this).getWifiConnectionInfo().getSSID());
        }
        // The saved entry is keyed by the SSID itself, so this drops what was stored for that
        // network.
        PreferencesHelper.remove(this, ssid);
        // The key pointing at that SSID goes too, so the next lookup falls back to the live
        // connection.
        PreferencesHelper.remove(this, "current_wifi_ssid");
        // "pwd" is overwritten with an empty string, not removed.
        SpUtils.putString(this, "pwd", "");
        // The phone forgets the network, since its saved password no longer matches the device.
        WifiHelper.getInstance(this).removeSavedNetWork(ssid);
    }

    @Override
    public void onStart() {
        super.onStart();
        ClientManager.getClient().registerNotifyListener(onNotifyListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregisters the same listener instance registered in onStart.
        ClientManager.getClient().unregisterNotifyListener(onNotifyListener);
    }
}
