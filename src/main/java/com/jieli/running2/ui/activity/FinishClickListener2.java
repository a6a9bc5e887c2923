/*
 * Click listener that finishes the RecordQualityActivity it was built with.
 */
package com.jieli.running2.ui.activity;

import android.view.View;

public final class FinishClickListener2 implements View.OnClickListener {

    public final RecordQualityActivity recordQualityActivity;

    public FinishClickListener2(RecordQualityActivity recordQualityActivity) {
        this.recordQualityActivity = recordQualityActivity;
    }

    @Override
    public final void onClick(View v) {
        recordQualityActivity.finish();
    }
}
