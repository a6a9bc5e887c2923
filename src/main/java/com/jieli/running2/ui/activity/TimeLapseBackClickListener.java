/*
 * Closes the time-lapse setting screen when its back control is clicked.
 */
package com.jieli.running2.ui.activity;

import android.view.View;

public final class TimeLapseBackClickListener implements View.OnClickListener {

    public final JieliTimeLapselSettingActivity activity;

    public TimeLapseBackClickListener(JieliTimeLapselSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
