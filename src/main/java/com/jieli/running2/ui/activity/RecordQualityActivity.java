package com.jieli.running2.ui.activity;

import android.text.TextUtils;

import com.garsavex.resource.R;
import com.jieli.lib.dv.control.json.bean.NotifyInfo;
import com.jieli.lib.dv.control.json.bean.SettingCmd;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.jieli.running2.data.JieliCustomSettingDao;
import com.jieli.running2.util.AppUtils;
import com.jieli.running2.util.ClientManager;
import com.jieli.running2.util.Dbug;

/**
 * Recording resolution of the camera shown in the live view (480P/720P/1080P): VIDEO_PARAM for the
 * front camera, PULL_VIDEO_PARAM for the rear one, with w, h and fps. The device takes it only while
 * not recording, so a running recording is stopped first (its VIDEO_CTRL stop notification then
 * sends the resolution) and started again once the device confirms the new resolution.
 */
public class RecordQualityActivity extends JieliRadioSettingActivity {

    /**
     * isModified: a chosen resolution not yet confirmed by the device. isLastRecoding: this screen
     * stopped a running recording and will restart it after confirmation.
     */
    public boolean isModified;
    public boolean isLastRecoding;
    /**
     * Index into PHOTO_RESOLUTION_LIST. sendRecordParam turns it into a width and height.
     */
    public int mSelectedLevel;
    /** The rear camera's level before the change, put back when the device refuses it. */
    public int mRearSelectedLevel;

    private final OnNotifyListener onNotifyListener = new OnNotifyListener() {
        @Override
        public void onNotify(NotifyInfo info) {
            // Refused or parameterless notifications are ignored, so a refused PUT leaves
            // isModified set.
            if (info == null || info.getErrorType() != 0 || info.getParams() == null) {
                return;
            }
            String topic = info.getTopic();
            if ("VIDEO_CTRL".equals(topic)) {
                String status = info.getParams().get("status");
                // Any non-empty status other than "1" means stopped. The resolution goes out only
                // for our own stop with a change still pending.
                if (!TextUtils.isEmpty(status) && !"1".equals(status) && isLastRecoding && isModified) {
                    sendRecordParam();
                }
            } else if ("VIDEO_PARAM".equals(topic) || "PULL_VIDEO_PARAM".equals(topic)) {
                // Cleared first so a later stop notification does not send the resolution again.
                isModified = false;
                showShortToast(R.string.setting_successed);
                if (isLastRecoding) {
                    // Recording restarts only if this screen stopped it.
                    ClientManager.getClient().tryToRecordVideo(true, new RecordingResetResponse(RecordQualityActivity.this));
                }
            }
        }
    };

    @Override
    protected OnNotifyListener notifyListener() {
        return onNotifyListener;
    }

    private boolean isRear() {
        // Camera type 1 is the rear camera; every other value uses the front settings.
        return deviceSettingInfo.getCameraType() == 1;
    }

    @Override
    public void initView() {
        super.initView();
        setTitle(R.string.video_resolution);
        findViewById(R.id.back).setOnClickListener(new FinishClickListener2(this));
        int level = isRear() ? deviceSettingInfo.getRearLevel() : deviceSettingInfo.getFrontLevel();
        mSelectedLevel = fillOptions(JieliCustomSettingDao.PHOTO_RESOLUTION_LIST, level);
        radioGroup.setOnCheckedChangeListener(new QualityCheckedListener(this));
    }

    /** Sends the chosen resolution, stopping a running recording first. */
    public void switchResolution() {
        // State 1 is recording; CommunicationService stores 1 for VIDEO_CTRL status "1" and 2
        // otherwise.
        if (deviceSettingInfo.getRecordState() == 1) {
            isLastRecoding = true;
            ClientManager.getClient().tryToRecordVideo(false, new SendFailureLogResponse(this));
        } else {
            sendRecordParam();
        }
    }

    private void sendRecordParam() {
        int[] size = AppUtils.getRtsResolution(mSelectedLevel);
        SettingCmd settingCmd = new SettingCmd();
        settingCmd.setOperation("PUT");
        settingCmd.setParams("w", String.valueOf(size[0]));
        settingCmd.setParams("h", String.valueOf(size[1]));
        if (isRear()) {
            // Saved before the stored level is overwritten, so a refused change can put it back.
            mRearSelectedLevel = deviceSettingInfo.getRearLevel();
            settingCmd.setTopic("PULL_VIDEO_PARAM");
            // fps keeps the camera's current rate; only the size changes.
            settingCmd.setParams("fps", String.valueOf(deviceSettingInfo.getRearRate()));
            // The stored level changes before the device answers.
            deviceSettingInfo.setRearLevel(mSelectedLevel);
            ClientManager.getClient().tryToPut(settingCmd, new RearLevelRollbackResponse(this));
        } else {
            settingCmd.setTopic("VIDEO_PARAM");
            settingCmd.setParams("fps", String.valueOf(deviceSettingInfo.getFrontRate()));
            deviceSettingInfo.setFrontLevel(mSelectedLevel);
            ClientManager.getClient().tryToPut(settingCmd, new SendFailureLogResponse(this));
        }
        Dbug.w(tag, "resolution level " + mSelectedLevel);
    }
}
