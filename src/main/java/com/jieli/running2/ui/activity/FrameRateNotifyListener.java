/*
 * Listens for device notifications on the frame-rate screen. A notification with an error code is
 * only logged with its description. A successful VIDEO_INV notification toasts success and writes
 * the gap value into the application's device setting info. All other topics are ignored.
 */
package com.jieli.running2.ui.activity;

import android.text.TextUtils;

import com.jieli.lib.dv.control.json.bean.NotifyInfo;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.jieli.lib.dv.control.utils.Code;
import com.jieli.running2.util.Dbug;
import com.garsavex.resource.R;

public final class FrameRateNotifyListener implements OnNotifyListener {

    public final JieliTimeLapselFrameRateSettingActivity activity;

    public FrameRateNotifyListener(JieliTimeLapselFrameRateSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onNotify(Object cmd) {
        NotifyInfo notifyInfo = (NotifyInfo) cmd;
        // A non-zero error type never reaches the topic switch, so failures produce no toast here.
        if (notifyInfo.getErrorType() != 0) {
            Dbug.e(activity.tag, Code.getCodeDescription(notifyInfo.getErrorType()));
        } else {
            switch (notifyInfo.getTopic()) {
                case "VIDEO_INV":
                    // The success toast appears whenever params exist, even if gap is missing or
                    // empty.
                    if (null != notifyInfo.getParams()) {
                        activity.showShortToast(R.string.setting_successed);
                        String rate = notifyInfo.getParams().get("gap");
                        if (!TextUtils.isEmpty(rate)) {
                            // gap must be a decimal integer string, since parseInt throws
                            // NumberFormatException otherwise.
                            activity.mApplication.getDeviceSettingInfo().setVideoInv(Integer.parseInt(rate));
                        }
                    }
                    break;
            }
        }
    }
}
