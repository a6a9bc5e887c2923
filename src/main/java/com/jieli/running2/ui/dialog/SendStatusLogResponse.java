/*
 * Stateless send callback. It unboxes the response and logs success when the value is 1, and
 * failure for any other value.
 */
package com.jieli.running2.ui.dialog;

import android.util.Log;

import com.jieli.lib.dv.control.connect.response.SendResponse;

public final class SendStatusLogResponse implements SendResponse {
    @Override
    public final void onResponse(Object data) {
        if((int)data!=1){
            Log.e("9998","!SEND_SUCCESS");
        }else{
            Log.e("9998","SEND_SUCCESS");
        }
    }

}
