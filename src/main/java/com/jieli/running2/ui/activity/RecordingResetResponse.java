/*
 * Reply handler: status 1 clears the activity's isLastRecoding flag, and any other status logs and
 * leaves the flag as it was.
 */
package com.jieli.running2.ui.activity;

import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.running2.util.Dbug;

public final class RecordingResetResponse implements SendResponse {
    public final RecordQualityActivity recordQualityActivity;

    public RecordingResetResponse(RecordQualityActivity recordQualityActivity) {
        this.recordQualityActivity = recordQualityActivity;
    }

    @Override
    public final void onResponse(Object object) {
        if ((Integer) object != 1) {
            Dbug.e(recordQualityActivity.tag, "Send failed");
            return;
        }
        recordQualityActivity.isLastRecoding = false;
    }
}
