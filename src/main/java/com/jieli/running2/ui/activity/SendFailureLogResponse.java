/*
 * Reply handler that only logs when the status is not 1; a successful reply does nothing.
 */
package com.jieli.running2.ui.activity;

import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.running2.util.Dbug;

public final class SendFailureLogResponse implements SendResponse {
    public final RecordQualityActivity recordQualityActivity;

    public SendFailureLogResponse(RecordQualityActivity recordQualityActivity) {
        this.recordQualityActivity = recordQualityActivity;
    }

    @Override
    public final void onResponse(Object object) {
        // A reply that is not an Integer fails the cast here.
        if ((Integer) object != 1) {
            Dbug.e(recordQualityActivity.tag, "Send failed");
        }
    }
}
