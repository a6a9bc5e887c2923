/*
 * Reply handler for a rear camera level change: any status other than 1 logs and restores the
 * stored rear level from the activity's mRearSelectedLevel, while success changes nothing.
 */
package com.jieli.running2.ui.activity;

import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.running2.util.Dbug;

public final class RearLevelRollbackResponse implements SendResponse {
    public final RecordQualityActivity recordQualityActivity;

    public RearLevelRollbackResponse(RecordQualityActivity recordQualityActivity) {
        this.recordQualityActivity = recordQualityActivity;
    }

    @Override
    public final void onResponse(Object object) {
        if ((Integer) object != 1) {
            Dbug.e(recordQualityActivity.tag, "Send failed");
            // 修改失败，则回退到修改之前的等级
            recordQualityActivity.mApplication.getDeviceSettingInfo().setRearLevel(recordQualityActivity.mRearSelectedLevel);
        }
    }
}
