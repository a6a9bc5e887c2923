package com.jieli.running2.ui.activity;

import com.garsavex.resource.R;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.jieli.running2.data.JieliCustomSettingDao;

/**
 * How long the Jieli dashcam watches over the parked car (MONITOR_TIME "gaplen" in hours, 0 off).
 */
public class JieliTimeLapseParkingMonitorSettingActivity extends JieliRadioSettingActivity {

    /**
     * One instance for the screen's lifetime, so onStart and onStop register and unregister the
     * same object.
     */
    private final OnNotifyListener onNotifyListener = new ParkingMonitorTimeNotifyListener(this);

    @Override
    protected OnNotifyListener notifyListener() {
        return onNotifyListener;
    }

    @Override
    public void initView() {
        super.initView();
        setTitle(R.string.parking_monitor_time);
        findViewById(R.id.back).setOnClickListener(new ParkingMonitorBackClickListener(this));
        // The row of the current time, or 0 when the device's value is not in the list.
        int position = fillOptions(JieliCustomSettingDao.MONITOR_TIME_LIST, deviceSettingInfo.getMonitorTime());
        // Attached after fillOptions, so the initial check is not sent. It gets the starting row.
        radioGroup.setOnCheckedChangeListener(new ParkingMonitorTimeCheckListener(this, position));
    }
}
