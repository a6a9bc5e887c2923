package com.jieli.running2.ui.activity;

import com.garsavex.resource.R;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.jieli.running2.bean.JieliSetItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Time-lapse recording of the Jieli dashcam on or off (LAPSE_REC "gap" 1/0).
 */
public class JieliTimeLapselSettingActivity extends JieliRadioSettingActivity {

    private final OnNotifyListener onNotifyListener = new TimeLapseNotifyListener(this);

    @Override
    protected OnNotifyListener notifyListener() {
        return onNotifyListener;
    }

    @Override
    public void initView() {
        super.initView();
        setTitle(R.string.time_lapse);
        findViewById(R.id.back).setOnClickListener(new TimeLapseBackClickListener(this));
        List<JieliSetItem> items = new ArrayList<>();
        items.add(new JieliSetItem(0, getString(R.string.off)));
        items.add(new JieliSetItem(1, getString(R.string.on)));
        // Any positive device value maps to on. With items 0 and 1 in order, the row equals the
        // value.
        int position = fillOptions(items, deviceSettingInfo.getLapseRecord() > 0 ? 1 : 0);
        // Attached after fillOptions, so the initial check does not send LAPSE_REC.
        radioGroup.setOnCheckedChangeListener(new TimeLapseCheckListener(this, position));
    }
}
