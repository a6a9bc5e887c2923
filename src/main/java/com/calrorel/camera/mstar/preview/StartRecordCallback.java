package com.calrorel.camera.mstar.preview;

import com.calrorel.camera.mstar.CameraCommand;
import com.calrorel.camera.mstar.MstarCamera;
import com.garsavex.resource.R;

/**
 * Last step of the resolution change; only an OK reply is taken as recording restarted, any other
 * shows that recording did not start.
 */
public final class StartRecordCallback implements CameraCommand.RequestListener {
    public final SetResolutionCallback setCallback;

    /**
     * Instantiates a new Start record callback.
     *
     * @param setCallback the callback
     */
    public StartRecordCallback(SetResolutionCallback setCallback) {
        this.setCallback = setCallback;
    }

    @Override
    public void onResponse(String response) {
        if (CameraCommand.checkResponse(response)) {
            MstarCamera.IS_RECORDING = true;
            setCallback.parent.activity.showRecordState(true);
        } else {
            setCallback.parent.activity.showShortToast(R.string.start_record_failed);
        }
        setCallback.parent.activity.hidepDialog();
    }

    @Override
    public void onErrorResponse(String error) {
        setCallback.parent.activity.hidepDialog();
        setCallback.parent.activity.showShortToast(R.string.start_record_failed);
    }
}
