/*
 * Turns a radio selection on the time-lapse screen into a LAPSE_REC PUT command, sent with a
 * TimeLapseRevertResponse that restores the remembered option if the device refuses.
 */
package com.jieli.running2.ui.activity;

import android.view.View;
import android.widget.RadioGroup;

import com.jieli.lib.dv.control.json.bean.SettingCmd;
import com.jieli.running2.util.ClientManager;
import com.jieli.running2.util.Dbug;

public final class TimeLapseCheckListener implements RadioGroup.OnCheckedChangeListener {

    /**
     * This is the option index checked at construction time, used as the rollback target.
     */
    public final int position;
    public final JieliTimeLapselSettingActivity activity;

    public TimeLapseCheckListener(JieliTimeLapselSettingActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        View currentRadioButton = activity.radioGroup.findViewById(checkedId);
        int index = group.indexOfChild(currentRadioButton);
        Dbug.e(activity.tag, "index " + index);

        SettingCmd settingCmd = new SettingCmd();
        settingCmd.setTopic("LAPSE_REC");
        settingCmd.setOperation("PUT");
        // The raw child index is sent with no list lookup, e.g. the third button sends "2".
        settingCmd.setParams("gap", index + "");
        ClientManager.getClient().tryToPut(settingCmd, new TimeLapseRevertResponse(this));
    }
}
