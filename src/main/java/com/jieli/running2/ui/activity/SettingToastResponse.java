/*
 * Shows a success or failure toast for a settings reply according to the returned status, with no
 * other side effect.
 */
package com.jieli.running2.ui.activity;

import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.garsavex.resource.R;

public final class SettingToastResponse implements SendResponse {

    public final JieliSettingActivity activity;

    public SettingToastResponse(JieliSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Object o) {
        int status = (int) o;
        // Only a status of exactly 1 is reported as success.
        if (status != 1) {
            activity.showShortToast(R.string.setting_failed);
        } else {
            activity.showShortToast(R.string.setting_successed);
        }
     }

}
