/*
 * Closes the parking-monitor setting screen when its back control is clicked, with no other
 * cleanup.
 */
package com.jieli.running2.ui.activity;

import android.view.View;

public final class ParkingMonitorBackClickListener implements View.OnClickListener {

    public final JieliTimeLapseParkingMonitorSettingActivity activity;

    public ParkingMonitorBackClickListener(JieliTimeLapseParkingMonitorSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
