package com.jieli.running2.ui.activity;

import android.widget.RadioButton;

import com.garsavex.resource.R;
import com.jieli.lib.dv.control.json.bean.SettingCmd;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.jieli.running2.data.JieliCustomSettingDao;
import com.jieli.running2.util.ClientManager;
import com.jieli.running2.util.Dbug;

/**
 * Length of the Jieli dashcam's loop-recording segments (VIDEO_LOOP "cyc" in minutes, 0 off). A
 * refused change puts the previous choice back.
 */
public class JieliVideoLoopSettingActivity extends JieliRadioSettingActivity {

    private final OnNotifyListener onNotifyListener = new LoopSettingNotifyListener(this);
    /**
     * Index of the option the device last accepted. A tap on it sends nothing, and a refused
     * change checks it again.
     */
    private int position;

    @Override
    protected OnNotifyListener notifyListener() {
        return onNotifyListener;
    }

    @Override
    public void initView() {
        super.initView();
        setTitle(R.string.cyclic_record_time);
        position = fillOptions(JieliCustomSettingDao.VIDEO_LOOP_LIST, deviceSettingInfo.getVideoLoop());
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            int index = group.indexOfChild(group.findViewById(checkedId));
            // index == position also ends the callback caused by the rollback below, which checks
            // the old button again and fires this listener.
            if (index < 0 || index == position) {
                return;
            }
            SettingCmd settingCmd = new SettingCmd();
            settingCmd.setTopic("VIDEO_LOOP");
            settingCmd.setOperation("PUT");
            // cyc carries the param of the chosen list entry, not its index.
            settingCmd.setParams("cyc", String.valueOf(JieliCustomSettingDao.VIDEO_LOOP_LIST.get(index).param));
            ClientManager.getClient().tryToPut(settingCmd, result -> {
                // Any result other than 1 counts as refused.
                if (result != 1) {
                    Dbug.e(tag, "Send failed");
                    showShortToast(R.string.setting_failed);
                    ((RadioButton) radioGroup.getChildAt(position)).setChecked(true);
                } else {
                    // Only an accepted change moves position.
                    position = index;
                }
            });
        });
    }
}
