/*
 * Sends the new state of the time-watermark switch to the device client, with the result handled
 * by a PreviewSettingResponse built around this listener.
 */
package com.jieli.running2.ui.activity;

import android.widget.CompoundButton;

import com.jieli.running2.util.ClientManager;

/**
 * 时间水印开关的监听
 */
public final class PreviewHolder implements CompoundButton.OnCheckedChangeListener {
    public final JieliSettingActivity activity;

    public PreviewHolder(JieliSettingActivity jieliSettingActivity) {
        this.activity = jieliSettingActivity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        ClientManager.getClient().tryToSetTimeWatermark(isChecked, new PreviewSettingResponse(this));
    }
}
