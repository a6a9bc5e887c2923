/*
 * Logs whether a send succeeded. Only an int result of 1 counts as success, and nothing else is
 * done.
 */
package com.jieli.running2.ui.activity;

import android.util.Log;

import com.jieli.lib.dv.control.connect.response.SendResponse;

public final class SendResultLogger implements SendResponse {
    @Override
    public final void onResponse(Object result) {
        boolean isSuccess = (int) result == 1;
        if (!isSuccess) {
            Log.e("9998", "!SEND_SUCCESS");
            return;
        }
        Log.e("9998", "SEND_SUCCESS");
    }
}
