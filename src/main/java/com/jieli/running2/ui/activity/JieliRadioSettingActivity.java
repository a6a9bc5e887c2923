package com.jieli.running2.ui.activity;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calrorel.gkdnavi.BaseActivity;
import com.example.ipcamera.application.BsdzApplication;
import com.garsavex.resource.R;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.jieli.running2.bean.DeviceSettingInfo;
import com.jieli.running2.bean.JieliSetItem;
import com.jieli.running2.util.ClientManager;

import java.util.List;

/**
 * Base of the Jieli setting screens that offer one choice out of a list: a head bar and a radio
 * group with one button per choice. The device's notifications reach the screen's listener while
 * it is visible.
 */
public abstract class JieliRadioSettingActivity extends BaseActivity {

    public final String tag = getClass().getSimpleName();
    public BsdzApplication mApplication;
    public DeviceSettingInfo deviceSettingInfo;
    public RadioGroup radioGroup;

    /** The listener of the device notifications this screen waits for. */
    protected abstract OnNotifyListener notifyListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bsdz_activity_jieli_radio_setting);
        mApplication = BsdzApplication.getApplication();
        // Set before initView, because the subclasses' initView reads the current values from it.
        deviceSettingInfo = mApplication.getDeviceSettingInfo();
        init();
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        radioGroup = findViewById(R.id.rg_option);
    }

    /** One button per item, the one whose value is current checked; returns its row (0 when none matches). */
    protected int fillOptions(List<JieliSetItem> items, int current) {
        // Clears old buttons, so a second call does not add duplicates.
        radioGroup.removeAllViews();
        int checked = 0;
        for (int i = 0; i < items.size(); i++) {
            RadioButton button = new RadioButton(this);
            // RadioGroup needs a distinct id on each button to keep only one checked.
            button.setId(android.view.View.generateViewId());
            button.setText(items.get(i).previewStr);
            radioGroup.addView(button);
            // If several items carry the current value, the last of them wins.
            if (items.get(i).param == current) {
                checked = i;
            }
        }
        // An empty list checks nothing and returns 0.
        if (!items.isEmpty()) {
            ((RadioButton) radioGroup.getChildAt(checked)).setChecked(true);
        }
        return checked;
    }

    @Override
    public void onStart() {
        super.onStart();
        // notifyListener() must return the same object each time, or the unregister in onStop
        // misses the one registered here.
        ClientManager.getClient().registerNotifyListener(notifyListener());
    }

    @Override
    public void onStop() {
        super.onStop();
        ClientManager.getClient().unregisterNotifyListener(notifyListener());
    }
}
