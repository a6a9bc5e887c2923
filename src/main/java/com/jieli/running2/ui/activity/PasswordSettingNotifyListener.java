/*
 * Receives device notifications for the password setting activity; a nonzero error type is logged
 * with its code description and shown to the user as a setting-failed toast.
 */
package com.jieli.running2.ui.activity;

import com.jieli.lib.dv.control.json.bean.NotifyInfo;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.jieli.lib.dv.control.utils.Code;
import com.jieli.running2.util.Dbug;
import com.garsavex.resource.R;

public final class PasswordSettingNotifyListener implements OnNotifyListener {

    public final JieliPasswordSettingActivity activity;

    public PasswordSettingNotifyListener(JieliPasswordSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNotify(Object json) {
        NotifyInfo notifyInfo = (NotifyInfo) json;
        if (notifyInfo.getErrorType() != 0) {
            String description = Code.getCodeDescription(notifyInfo.getErrorType());
            Dbug.e("9527" , description);
            activity.showShortToast(R.string.setting_failed);
            return;
        }
        String topic = notifyInfo.getTopic();
        // Successful notifications, including the AP_SSID_INFO topic, take no action here.
        switch (topic){
            case "AP_SSID_INFO":
                break;
        }
    }
}
