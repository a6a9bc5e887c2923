/*
 * Reacts to device notifications for JieliGsensorLevelSettingActivity, tying a parameter change to
 * the recording state. A VIDEO_CTRL notification whose status is present and not 1 calls
 * sendRecordParam when both isLastRecoding and isModified are set. A VIDEO_PARAM or
 * PULL_VIDEO_PARAM notification clears isModified, logs the reported width and height, and if
 * isLastRecoding is set asks the client to record, with RecordResponseListener handling the reply.
 */
package com.jieli.running2.ui.activity;

import android.text.TextUtils;

import com.jieli.lib.dv.control.json.bean.NotifyInfo;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.jieli.lib.dv.control.utils.Code;
import com.jieli.running2.util.ClientManager;
import com.jieli.running2.util.Dbug;

public final class VideoNotifyListener implements OnNotifyListener {

    public final JieliGsensorLevelSettingActivity activity;

    public VideoNotifyListener(JieliGsensorLevelSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onNotify(Object info) {
        NotifyInfo notifyInfo = (NotifyInfo) info;

        // Any nonzero error type is logged with its description and the notification is otherwise
        // ignored.
        if (notifyInfo.getErrorType() != 0) {
            Dbug.e(this.activity.tag, Code.getCodeDescription(notifyInfo.getErrorType()));
            return;
        }

        switch (notifyInfo.getTopic()) {
            case "VIDEO_CTRL":
                if (notifyInfo.getParams() == null) {
                    return;
                }

                String status = notifyInfo.getParams().get("status");
                // A missing or empty status and status 1 both end handling without action.
                if (TextUtils.isEmpty(status) || "1".equals(status)) {
                    return;
                }

                // Parameters are resent only when recording was marked on and a change is still
                // pending.
                if (this.activity.isLastRecoding && this.activity.isModified) {
                    this.activity.sendRecordParam();
                }
                break;
            case "VIDEO_PARAM":
            case "PULL_VIDEO_PARAM":
                if (!this.activity.isModified && this.activity.isModified) {
                    Dbug.w(this.activity.tag, "Not modified ");
                    return;
                }

                if (this.activity.isModified) {
                    this.activity.isModified = false;
                }

                String w = notifyInfo.getParams().get("w");
                String h = notifyInfo.getParams().get("h");

                Dbug.w(this.activity.tag, "isLastRecoding " +
                        this.activity.isLastRecoding + ", set success: w " + w + ", h " + h);
                if (this.activity.isLastRecoding) {
                    // Passes true to tryToRecordVideo; isLastRecoding is cleared only when
                    // RecordResponseListener receives result 1.
                    ClientManager.getClient().tryToRecordVideo(true, new RecordResponseListener(this));
                }
                break;
        }
    }
}
