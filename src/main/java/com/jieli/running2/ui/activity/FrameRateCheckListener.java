/*
 * Turns a radio selection on the time-lapse frame-rate screen into a VIDEO_INV PUT command. The
 * chosen option is mapped through LAPSE_FRAME_RATE_LIST and stored as the activity's selectLevel.
 * The command is sent with a FrameRateResponse, which either records the value or restores the old
 * selection.
 */
package com.jieli.running2.ui.activity;

import android.view.View;
import android.widget.RadioGroup;

import com.jieli.lib.dv.control.json.bean.SettingCmd;
import com.jieli.running2.data.JieliCustomSettingDao;
import com.jieli.running2.util.ClientManager;
import com.jieli.running2.util.Dbug;

public final class FrameRateCheckListener implements RadioGroup.OnCheckedChangeListener {

    /**
     * This is the option index that was checked when the listener was built, and FrameRateResponse
     * re-checks it if the device rejects the change.
     */
    public final int position;
    public final JieliTimeLapselFrameRateSettingActivity activity;

    public FrameRateCheckListener(JieliTimeLapselFrameRateSettingActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        View currentRadioButton = activity.radioGroup.findViewById(checkedId);
        int index = group.indexOfChild(currentRadioButton);
        Dbug.e(activity.tag, "index " + index);

        SettingCmd settingCmd = new SettingCmd();
        settingCmd.setTopic("VIDEO_INV");
        settingCmd.setOperation("PUT");
        // An index at or past the list size leaves selectLevel unchanged, so the previous value is
        // sent again. For example, with three entries, index 3 resends the old level.
        if (index < JieliCustomSettingDao.LAPSE_FRAME_RATE_LIST.size())
            activity.selectLevel = JieliCustomSettingDao.LAPSE_FRAME_RATE_LIST.get(index).param;
        // The gap parameter is the decimal string of selectLevel, e.g. level 5 becomes "5".
        settingCmd.setParams("gap", activity.selectLevel + "");
        ClientManager.getClient().tryToPut(settingCmd, new FrameRateResponse(this));
    }
}
