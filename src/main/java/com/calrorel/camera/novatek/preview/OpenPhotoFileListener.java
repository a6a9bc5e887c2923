/*
 * Handles the result of stopping recording before the gallery screen opens. On success it clears
 * the shared recording flag, hides loading, sets the presenter's isNeedStartRecord and opens
 * NovatekPhotoFileActivity. On failure it shows a toast and restarts preview in the activity's
 * current mode.
 */
package com.calrorel.camera.novatek.preview;

import com.calrorel.camera.novatek.filemanager.remote.NovatekPhotoFileActivity;
import com.calrorel.camera.novatek.util.CameraUtils;
import com.garsavex.resource.R;

/**
 * 停止录制后进入图集页面
 */

public final class OpenPhotoFileListener implements CameraUtils.ToggleStatusListener {
    public final NovatekPreviewActivity activity;
    public OpenPhotoFileListener(NovatekPreviewActivity novatekPreviewActivity) {
        activity =novatekPreviewActivity;
    }

    @Override
    public final void success() {
        CameraUtils.isRecording=false;
        activity.hideLoading();
        activity.mNovatekPreviewPresenter.isNeedStartRecord = true;
        activity.startActivity(NovatekPhotoFileActivity.class);
    }

    @Override
    public final void error(String error) {
        activity.hideLoading();
        activity.showShortToast(R.string.stop_recording_failed);
        activity.startPreview(activity.mIsPhotoMode);
    }
}
