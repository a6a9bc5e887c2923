package com.calrorel.camera.mstar.setting;

import com.calrorel.camera.mstar.CameraCommand;
import com.calrorel.gkdnavi.utils.LogUtils;

/**
 * The camera's card information (menu 22), kept in the log.
 */
public final class CardInfoCallback implements CameraCommand.RequestListener {

    /**
     * Only logs the answer. It is never checked with CameraCommand.checkResponse, so a refusal
     * looks the same as a success.
     */
    @Override
    public void onResponse(String response) {
        LogUtils.i("MSTAR card info " + response);
    }

    @Override
    public void onErrorResponse(String error) {
        LogUtils.e("MSTAR card info failed " + error);
    }
}
