/*
 * Callback for a command sent from the G-sensor level settings screen: a result of 1 counts as
 * success and stays silent, and any other value is logged as an error under the screen's tag.
 */
package com.jieli.running2.ui.activity;

import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.running2.util.Dbug;

/**
 * 发送结果回调
 */
public final class GsensorLevelResponse implements SendResponse {
    public final JieliGsensorLevelSettingActivity activity;

    public GsensorLevelResponse(JieliGsensorLevelSettingActivity jieliGsensorLevelSettingActivity) {
        this.activity = jieliGsensorLevelSettingActivity;
    }

    @Override // com.jieli.lib.dv.control.connect.response.SendResponse
    public void onResponse(Object result) {
        if (((Integer) result).intValue() != 1) {
            Dbug.e(this.activity.tag, "Send failed");
        }
    }
}
