/*
 * Send callback for a record request that only logs when the returned status is not 1.
 */
package com.jieli.running2.device.record;

import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.running2.util.Dbug;

public final class NonRecordResponse implements SendResponse {

    public final NonRecordState recordState;

    public NonRecordResponse(NonRecordState recordState) {
        this.recordState = recordState;
    }

    @Override
    public final void onResponse(Object o) {
        // The response must be an Integer; a null or any other type fails here.
        int status = (int) o;
        if (status != 1) {
            Dbug.e(NonRecordState.TAG, "Send failed");
        }
    }
}
