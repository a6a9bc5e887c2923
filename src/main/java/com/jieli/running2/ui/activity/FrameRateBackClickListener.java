/*
 * Closes the time-lapse frame-rate setting screen when its back control is clicked, with no other
 * cleanup.
 */
package com.jieli.running2.ui.activity;

import android.view.View;

public final class FrameRateBackClickListener implements View.OnClickListener {

    public final JieliTimeLapselFrameRateSettingActivity activity;

    public FrameRateBackClickListener(JieliTimeLapselFrameRateSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
