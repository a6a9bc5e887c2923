/*
 * Reports a setting command's result on the activity held by the preview holder. An int result of
 * 1 shows a success toast, and any other value shows a failure toast.
 */
package com.jieli.running2.ui.activity;

import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.garsavex.resource.R;

public final class PreviewSettingResponse implements SendResponse {
    public final PreviewHolder previewHolder;

    public PreviewSettingResponse(PreviewHolder previewHolder) {
        this.previewHolder = previewHolder;
    }

    @Override
    public final void onResponse(Object result) {
        int code = (int) result;
        if (code != 1) {
            previewHolder.activity.showShortToast(R.string.setting_failed);
            return;
        }
        previewHolder.activity.showShortToast(R.string.set_success);
    }
}
