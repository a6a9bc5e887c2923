/*
 * Listens for device notifications on the parking-monitor screen. A notification with an error
 * code is only logged. A successful MONITOR_TIME notification toasts success and stores gaplen in
 * the application's device setting info. Other topics are ignored.
 */
package com.jieli.running2.ui.activity;

import android.text.TextUtils;

import com.jieli.lib.dv.control.json.bean.NotifyInfo;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.jieli.lib.dv.control.utils.Code;
import com.jieli.running2.util.Dbug;
import com.garsavex.resource.R;

public final class ParkingMonitorTimeNotifyListener implements OnNotifyListener {

    public final JieliTimeLapseParkingMonitorSettingActivity activity;

    public ParkingMonitorTimeNotifyListener(JieliTimeLapseParkingMonitorSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onNotify(Object cmd) {
        NotifyInfo notifyInfo = (NotifyInfo) cmd;
        // Errors are logged with their code description and never toast here.
        if (notifyInfo.getErrorType() != 0) {
            Dbug.e(activity.tag, Code.getCodeDescription(notifyInfo.getErrorType()));
        } else {
            switch (notifyInfo.getTopic()) {
                case "MONITOR_TIME":
                    // The toast shows whenever params exist, even if gaplen is absent.
                    if (null != notifyInfo.getParams()) {
                        activity.showShortToast(R.string.setting_successed);
                        String rate = notifyInfo.getParams().get("gaplen");
                        if (!TextUtils.isEmpty(rate)) {
                            // gaplen must parse as an integer, or Integer.valueOf throws
                            // NumberFormatException.
                            activity.mApplication.getDeviceSettingInfo().setMonitorTime(Integer.valueOf(rate));
                        }
                    }
                    break;
            }
        }
    }
}
