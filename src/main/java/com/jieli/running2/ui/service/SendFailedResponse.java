/*
 * Logs an error for any send result other than 1; a null result would throw when unboxed for the
 * comparison.
 */
package com.jieli.running2.ui.service;

import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.running2.util.Dbug;

public final class SendFailedResponse implements SendResponse {
    @Override
    public final void onResponse(Object value) {
        Integer result = (Integer) value;
        if (result != 1) {
            Dbug.e("CommunicationService", "Send failed");
        }
    }
}
