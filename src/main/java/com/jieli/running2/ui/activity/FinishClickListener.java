/*
 * Closes the given DevicePhotoQualityActivity when the view it is attached to is clicked.
 */
package com.jieli.running2.ui.activity;

import android.view.View;

public final class FinishClickListener implements View.OnClickListener {

    public final DevicePhotoQualityActivity activity;

    public FinishClickListener(DevicePhotoQualityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
