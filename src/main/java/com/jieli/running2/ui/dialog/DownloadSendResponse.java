/*
 * Send callback for DownloadDialog commands. The response must be an Integer. Any value other than
 * 1 is logged as a send failure under the dialog's tag.
 */
package com.jieli.running2.ui.dialog;

import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.running2.util.Dbug;

public final class DownloadSendResponse implements SendResponse {
    public final DownloadDialog dialog;
    public DownloadSendResponse(DownloadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onResponse(Object o) {
        if (((int) o) != 1) {
            Dbug.e(dialog.TAG, "Send failed");
        }
    }
}
