/*
 * Device notification listener for the loop recording setting screen. With error type 0, only
 * VIDEO_LOOP notices that carry params are handled. These show a success toast and copy the cyc
 * value into the stored device settings. Any nonzero error type is logged with its description.
 */
package com.jieli.running2.ui.activity;

import android.text.TextUtils;

import com.jieli.lib.dv.control.json.bean.NotifyInfo;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.jieli.lib.dv.control.utils.Code;
import com.jieli.running2.util.Dbug;
import com.garsavex.resource.R;

public final class LoopSettingNotifyListener implements OnNotifyListener {
    public final JieliVideoLoopSettingActivity loopSettingActivity;

    public LoopSettingNotifyListener(JieliVideoLoopSettingActivity loopSettingActivity) {
        this.loopSettingActivity = loopSettingActivity;
    }

    @Override
    public final void onNotify(Object object) {
        NotifyInfo notifyInfo = (NotifyInfo) object;
        if (notifyInfo.getErrorType() == 0) {
            String topic = notifyInfo.getTopic();
            if (!topic.equals("VIDEO_LOOP") || notifyInfo.getParams() == null) {
                return;
            }
            // The toast is shown before cyc is checked, so it appears even when the notice has no
            // usable value.
            loopSettingActivity.showShortToast(R.string.setting_successed);
            String cylInterval = notifyInfo.getParams().get("cyc");
            if (!TextUtils.isEmpty(cylInterval)) {
                // Integer.valueOf throws on a non-numeric value; a missing or empty cyc leaves the
                // stored loop setting unchanged.
                loopSettingActivity.mApplication.getDeviceSettingInfo().setVideoLoop(Integer.valueOf(cylInterval));
            }
            return;
        }
        Dbug.e(loopSettingActivity.tag, Code.getCodeDescription(notifyInfo.getErrorType()));
    }
}
