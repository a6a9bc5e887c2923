package com.jieli.running2.ui.activity;

import com.garsavex.resource.R;
import com.jieli.lib.dv.control.json.bean.SettingCmd;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.jieli.running2.bean.JieliSetItem;
import com.jieli.running2.util.ClientManager;

import java.util.ArrayList;
import java.util.List;

/**
 * G-sensor (collision) sensitivity of the Jieli dashcam: off, low, medium, high (GRA_SEN "level"
 * 0..3). The device takes the change only while not recording, so a running recording is stopped
 * first (the VIDEO_CTRL stop notification then sends the level) and started again afterwards.
 */
public class JieliGsensorLevelSettingActivity extends JieliRadioSettingActivity {

    /** A change is on its way; further taps wait for it. */
    public boolean isModified;
    /** The recording was running when the change began and is to be restarted. */
    public boolean isLastRecoding;
    /**
     * Holds the row from fillOptions, which equals the level only because the items are listed
     * 0..3 in that order.
     */
    public int mSelectedLevel;

    private final OnNotifyListener onNotifyListener = new VideoNotifyListener(this);

    @Override
    protected OnNotifyListener notifyListener() {
        return onNotifyListener;
    }

    @Override
    public void initView() {
        super.initView();
        setTitle(R.string.camset_gsensor_level);
        List<JieliSetItem> levels = new ArrayList<>();
        levels.add(new JieliSetItem(0, getString(R.string.off)));
        levels.add(new JieliSetItem(1, getString(R.string.low)));
        levels.add(new JieliSetItem(2, getString(R.string.medium)));
        levels.add(new JieliSetItem(3, getString(R.string.high)));
        // A level outside 0..3 checks row 0 (off).
        mSelectedLevel = fillOptions(levels, deviceSettingInfo.getGravitySensor());
        radioGroup.setOnCheckedChangeListener(new GsensorLevelCheckListener(this));
    }

    /** Sends the chosen level, stopping a running recording first. */
    public void switchResolution() {
        if (deviceSettingInfo.getRecordState() == 1) {
            // Set before the stop, so the later notification knows it has to start the recording
            // again.
            isLastRecoding = true;
            // The level is not sent here. The stop's notification leads to sendRecordParam.
            ClientManager.getClient().tryToRecordVideo(false, new GsensorLevelResponse(this));
        } else {
            sendRecordParam();
        }
    }

    public void sendRecordParam() {
        SettingCmd settingCmd = new SettingCmd();
        settingCmd.setTopic("GRA_SEN");
        settingCmd.setOperation("PUT");
        // The level travels as a decimal string.
        settingCmd.setParams("level", String.valueOf(mSelectedLevel));
        ClientManager.getClient().tryToPut(settingCmd, new GsensorLevelSendResponse(this));
    }
}
