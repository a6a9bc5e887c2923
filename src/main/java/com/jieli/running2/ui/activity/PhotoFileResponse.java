/*
 * Handles the result of a send made for the photo file activity. The result is cast to int, and 1
 * counts as success and does nothing here. Any other value logs the failure, hides the loading
 * indicator and shows a file list failure toast.
 */
package com.jieli.running2.ui.activity;

import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.running2.util.Dbug;
import com.garsavex.resource.R;

public final class PhotoFileResponse implements SendResponse {
    public final JieliPhotoFileActivity photoActivity;

    public PhotoFileResponse(JieliPhotoFileActivity photoActivity) {
        this.photoActivity = photoActivity;
    }

    @Override
    public final void onResponse(Object result) {
        boolean isSuccess = (int) result == 1;
        if (!isSuccess) {
            Dbug.e(photoActivity.TAG, "Send failed");
            photoActivity.hideLoading();
            photoActivity.showShortToast(R.string.get_filelist_fail);
        }
    }
}
