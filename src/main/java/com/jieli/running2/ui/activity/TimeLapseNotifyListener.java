/*
 * Listens for device notifications on the time-lapse screen. A notification with an error code is
 * only logged. A successful LAPSE_REC notification toasts success and stores the gap value in the
 * application's device setting info. Other topics are ignored.
 */
package com.jieli.running2.ui.activity;

import android.text.TextUtils;

import com.jieli.lib.dv.control.json.bean.NotifyInfo;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.jieli.lib.dv.control.utils.Code;
import com.jieli.running2.util.Dbug;
import com.garsavex.resource.R;

public final class TimeLapseNotifyListener implements OnNotifyListener {

    public final JieliTimeLapselSettingActivity activity;

    public TimeLapseNotifyListener(JieliTimeLapselSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onNotify(Object cmd) {
        NotifyInfo notifyInfo = (NotifyInfo) cmd;
        // Errors skip the topic switch, so no toast is shown for them.
        if (notifyInfo.getErrorType() != 0) {
            Dbug.e(activity.tag, Code.getCodeDescription(notifyInfo.getErrorType()));
        } else {
            switch (notifyInfo.getTopic()) {
                case "LAPSE_REC":
                    // The toast shows whenever params exist, even if gap is empty.
                    if (null != notifyInfo.getParams()) {
                        activity.showShortToast(R.string.setting_successed);
                        String rate = notifyInfo.getParams().get("gap");
                        if (!TextUtils.isEmpty(rate)) {
                            // gap is stored as the string received, without parsing.
                            activity.mApplication.getDeviceSettingInfo().setLapseRecord(rate);
                        }
                    }
                    break;
            }
        }
    }
}
