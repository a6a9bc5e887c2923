package com.calrorel.camera.yizhi.setting;

/**
 * Callbacks of the Yizhi settings screen.
 */
public interface SettingCallbacks {

    /**
     * Outcome of one setting command sent to the camera (including the pseudo-commands "format"
     * and "reset"); called on the main thread.
     */
    interface CmdCallback {

        /**
         * param goes with cmd; a failure reports only cmd.
         */
        void onSetSuccess(int param, String cmd);

        void onSetFailure(String cmd);
    }
}
