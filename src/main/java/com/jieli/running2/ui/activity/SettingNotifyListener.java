/*
 * Turns device notifications for the general settings screen into toasts. On an error it logs the
 * code description and, for the five listed topics, shows a failure toast. Without an error, the
 * same topics show a success toast. Notifications on other topics only produce the error log, if
 * any.
 */
package com.jieli.running2.ui.activity;

import android.util.Log;

import com.jieli.lib.dv.control.json.bean.NotifyInfo;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.jieli.lib.dv.control.utils.Code;
import com.garsavex.resource.R;

public final class SettingNotifyListener implements OnNotifyListener {

    public final JieliSettingActivity activity;

    public SettingNotifyListener(JieliSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onNotify(Object cmd) {
        NotifyInfo notifyInfo = (NotifyInfo) cmd;
        // The error path logs every topic first, then toasts only for the listed ones.
        if (notifyInfo.getErrorType() != 0) {
            Log.e(activity.tag, Code.getCodeDescription(notifyInfo.getErrorType()));
            switch (notifyInfo.getTopic()) {
                case "VIDEO_DATE":
                case "VIDEO_MIC":
                case "VIDEO_PAR_CAR":
                case "GRA_SEN":
                case "BOARD_VOICE":
                    activity.showShortToast(R.string.setting_failed);
                    break;
            }
        } else {
            // Topics outside these cases produce no toast on success.
            switch (notifyInfo.getTopic()) {
                case "VIDEO_DATE":
                case "VIDEO_MIC":
                case "VIDEO_PAR_CAR":
                case "BOARD_VOICE":
                    activity.showShortToast(R.string.setting_successed);
                    break;
                // GRA_SEN has its own case here, yet it shows the same success toast as the group
                // above.
                case "GRA_SEN":
                    activity.showShortToast(R.string.setting_successed);
                    break;
            }
        }
    }
}
