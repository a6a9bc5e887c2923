/*
 * Switches the live view between front and rear cameras off the main thread. onPreExecute shows a
 * wait indicator. doInBackground stops the preview, reinitialises the player and sends the switch
 * request chosen from MstarCamera.CUR_CAMERA_ID. onPostExecute then judges the reply by its first
 * three characters. On success CUR_CAMERA_ID is flipped between 0 and 1 and the PIP logo is
 * updated; every path ends by reinitialising the play view.
 */
package com.calrorel.camera.mstar.preview;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.calrorel.camera.mstar.CameraCommand;
import com.calrorel.camera.mstar.MstarCamera;
import com.garsavex.resource.R;

import java.net.URL;

public final class SwitchCameraTask extends AsyncTask<URL, Integer, String> {
    public final MstarPreviewPresenter presenter;

    /**
     * Instantiates a new Switch camera task.
     *
     * @param presenter the presenter
     */
    public SwitchCameraTask(MstarPreviewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        MstarPreviewPresenter.viewForSwitchLoading(presenter).showLoading(R.string.please_wait);
    }

    @Override
    public String doInBackground(URL... urls) {
        MstarPreviewPresenter.viewForSwitchStopPreview(presenter).stopPreview();
        MstarPreviewPresenter.viewForSwitchReInit(presenter).reInit();
        URL url = null;
        // ID 1 requests the front camera and ID 0 the rear; any other ID sends nothing and returns
        // null, which is handled below as an empty reply.
        if (MstarCamera.CUR_CAMERA_ID == 1) {
            url = CameraCommand.commandCameraSwitchtoFrontUrl();
        } else if (MstarCamera.CUR_CAMERA_ID == 0) {
            url = CameraCommand.commandCameraSwitchtoRearUrl();
        }
        if (url != null) {
            return CameraCommand.sendRequest(url);
        }
        return null;
    }

    @Override
    public void onPostExecute(String response) {
        super.onPostExecute(response);
        if (TextUtils.isEmpty(response)) {
            MstarPreviewPresenter.viewForSwitchEmptyToast(presenter).showToast(R.string.set_failure);
            MstarPreviewPresenter.viewForSwitchEmptyInit(presenter).initPlayView();
            return;
        }
        // Replies shorter than four characters count as failure; for example, a two-character
        // reply lands here.
        if (response.length() < 4) {
            MstarPreviewPresenter.viewForSwitchShortLoading(presenter).hideLoading();
            MstarPreviewPresenter.viewForSwitchShortToast(presenter).showToast(R.string.set_failure);
            MstarPreviewPresenter.viewForSwitchShortInit(presenter).initPlayView();
            return;
        }
        final String substring = response.substring(0, 3);
        // A reply starting with 709 counts as rejected, and the camera ID is not changed.
        if (substring.equals("709")) {
            MstarPreviewPresenter.viewForSwitchRejectedToast(presenter).showToast(R.string.set_failure);
        } else {
            // The front logo is the default and is kept when switching from 1 to 0; switching from
            // 0 to 1 picks the rear logo.
            int logoId = R.drawable.bsdz_dualcam_front;
            if (MstarCamera.CUR_CAMERA_ID == 1) {
                MstarCamera.CUR_CAMERA_ID = 0;
            } else if (MstarCamera.CUR_CAMERA_ID == 0) {
                MstarCamera.CUR_CAMERA_ID = 1;
                logoId = R.drawable.bsdz_dualcam_behind;
            }
            MstarPreviewPresenter.viewForSwitchPip(presenter).respChangePip(logoId);
            MstarPreviewPresenter.viewForSwitchSuccessToast(presenter).showToast(R.string.set_success);
        }
        MstarPreviewPresenter.viewForSwitchInit(presenter).initPlayView();
    }
}
