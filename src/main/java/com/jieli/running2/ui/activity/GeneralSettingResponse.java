/*
 * Shows a success or failure toast for a settings reply, according to the returned status code,
 * and changes no other state.
 */
package com.jieli.running2.ui.activity;

import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.garsavex.resource.R;

public final class GeneralSettingResponse implements SendResponse {

    public final JieliSettingActivity activity;

    public GeneralSettingResponse(JieliSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Object o) {
        int status = (int) o;
        // The reply is unboxed to an int, and any value other than 1 shows the failure toast.
        if (status != 1) {
            activity.showShortToast(R.string.setting_failed);
        } else {
            activity.showShortToast(R.string.setting_successed);
        }
    }
}
