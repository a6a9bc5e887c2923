package com.jieli.running2.ui.activity;

import com.garsavex.resource.R;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.jieli.running2.data.JieliCustomSettingDao;

/**
 * Frame interval of the Jieli dashcam's time-lapse videos (VIDEO_INV "gap" in ms, 0 off).
 */
public class JieliTimeLapselFrameRateSettingActivity extends JieliRadioSettingActivity {

    /** The interval (ms) being sent. */
    public int selectLevel;

    private final OnNotifyListener onNotifyListener = new FrameRateNotifyListener(this);

    @Override
    protected OnNotifyListener notifyListener() {
        return onNotifyListener;
    }

    @Override
    public void initView() {
        super.initView();
        setTitle(R.string.time_lapse_fps);
        findViewById(R.id.back).setOnClickListener(new FrameRateBackClickListener(this));
        // Starts at the device's value and is set before fillOptions picks the row for it.
        selectLevel = deviceSettingInfo.getVideoInv();
        int position = fillOptions(JieliCustomSettingDao.LAPSE_FRAME_RATE_LIST, selectLevel);
        // Attached after fillOptions, so the initial check is not sent. The starting row is passed
        // in.
        radioGroup.setOnCheckedChangeListener(new FrameRateCheckListener(this, position));
    }
}
