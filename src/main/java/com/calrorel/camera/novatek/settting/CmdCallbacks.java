package com.calrorel.camera.novatek.settting;

/**
 * Results of the setting commands the settings screen sends.
 */
public class CmdCallbacks {

    public interface OnCmdCallback {
        void onSuccess(int cmd, String par);

        /**
         * error may be empty when the camera's reply could not be parsed into a record.
         */
        void onFailed(int cmd, String par, String error);
    }
}
