/*
 * Turns a radio selection on the parking-monitor screen into a MONITOR_TIME PUT command. The child
 * index is mapped through MONITOR_TIME_LIST to the gaplen value, and the command is sent with a
 * ParkingMonitorRevertResponse that undoes the selection on failure.
 */
package com.jieli.running2.ui.activity;

import android.view.View;
import android.widget.RadioGroup;

import com.jieli.lib.dv.control.json.bean.SettingCmd;
import com.jieli.running2.data.JieliCustomSettingDao;
import com.jieli.running2.util.ClientManager;
import com.jieli.running2.util.Dbug;

public final class ParkingMonitorTimeCheckListener implements RadioGroup.OnCheckedChangeListener {

    /**
     * This is the option index checked when the listener was created, used as the rollback target.
     */
    public final int position;
    public final JieliTimeLapseParkingMonitorSettingActivity activity;

    public ParkingMonitorTimeCheckListener(JieliTimeLapseParkingMonitorSettingActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        View currentRadioButton = activity.radioGroup.findViewById(checkedId);
        int index = group.indexOfChild(currentRadioButton);
        Dbug.e(activity.tag, "index " + index);

        SettingCmd settingCmd = new SettingCmd();
        settingCmd.setTopic("MONITOR_TIME");
        settingCmd.setOperation("PUT");
        // An index inside the list sends that entry's param. An index at or past the list size
        // sends "0". For example, with four entries, index 4 sends "0".
        settingCmd.setParams("gaplen", index < JieliCustomSettingDao.MONITOR_TIME_LIST.size()
                ? JieliCustomSettingDao.MONITOR_TIME_LIST.get(index).param + "" : 0 + "");
        ClientManager.getClient().tryToPut(settingCmd, new ParkingMonitorRevertResponse(this));

    }
}
