/*
 * Logs a failed send for DownloadDialog. The response is unboxed to an int, so anything other than
 * an Integer makes the cast throw. Only the value 1 passes silently.
 */
package com.jieli.running2.ui.dialog;

import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.running2.util.Dbug;

public final class DownloadSendResponseLogger implements SendResponse {
    public final DownloadDialog dialog;
    public DownloadSendResponseLogger(DownloadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onResponse(Object data) {
        int responseCode = (int)data;
        if (responseCode != 1) { // Send failed
            Dbug.e(dialog.TAG, "Send failed");
        }
    }
}
