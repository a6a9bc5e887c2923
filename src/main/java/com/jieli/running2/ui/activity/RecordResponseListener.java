/*
 * Handles the reply to the record-video request sent from VideoNotifyListener. A result of 1
 * clears the activity's isLastRecoding flag; any other value logs and shows the setting-failed
 * toast, leaving the flag as it was.
 */
package com.jieli.running2.ui.activity;

import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.running2.util.Dbug;
import com.garsavex.resource.R;

public final class RecordResponseListener implements SendResponse {

    public final VideoNotifyListener notifier;

    public RecordResponseListener(VideoNotifyListener notifier) {
        this.notifier = notifier;
    }

    @Override
    public final void onResponse(Object success) {
        if ((int) success != 1) {
            Dbug.e(this.notifier.activity.tag, "Send failed");
            this.notifier.activity.showShortToast(R.string.setting_failed);
            return;
        }

        this.notifier.activity.isLastRecoding = false;
    }
}
