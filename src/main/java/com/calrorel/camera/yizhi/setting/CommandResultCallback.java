/*
 * Turns the outcome of a camera setting command into updates on the settings activity, and is
 * called on the main thread by the presenter's handleSetResult. On success it stores the new value
 * in the repository and then updates the matching switch or shows a toast. On failure it shows a
 * toast for that command and re-enables the views that the switch listeners disabled before
 * sending.
 */
package com.calrorel.camera.yizhi.setting;

import com.calrorel.camera.yizhi.camera.YizhiCamera;
import com.calrorel.camera.yizhi.data.YizhiRepository;
import com.garsavex.resource.R;

public final class CommandResultCallback implements SettingCallbacks.CmdCallback {
    public final YizhiSettingActivity activity;

    public CommandResultCallback(YizhiSettingActivity activity) {
        this.activity = activity;
    }

    public final void onSetSuccess(int param, String cmd) {
        activity.hideLoading();
        // The state id is stored before any switch changes, so later getStateId calls already see
        // the new value.
        YizhiRepository.getInstance().setCurStateId(cmd, param);
        // Switches are updated with sending disabled so their listeners do not resend the command.
        switch (cmd) {
            case "osd":
                activity.mIsSwitchWantSend = false;
                // A param of 1 means on and any other value means off.
                activity.mSbTimeWatermark.setChecked((param == 1));
                activity.enableView(true);
                activity.mIsSwitchWantSend = true;
                break;
            case "mic":
                activity.mIsSwitchWantSend = false;
                activity.mSbSoundRecording.setChecked((param == 1));
                activity.enableView(true);
                activity.mIsSwitchWantSend = true;
                break;
            case "format":
                activity.showShortToast(R.string.wifi_format_sd_success);
                // This clears the camera's needFormat flag once a format succeeds.
                YizhiCamera.getInstance().needFormat = false;
                break;
            case "reset":
                activity.showShortToast(R.string.wifi_system_reset_success);
                // Sending stays off after a reset, and the views are not re-enabled here, while
                // getStatus reloads the camera state.
                activity.mIsSwitchWantSend = false;
                activity.mPresenter.getStatus();
                break;
            default:
                activity.showShortToast(R.string.set_success);
                activity.enableView(true);
                break;
        }
    }

    public final void onSetFailure(String cmd) {
        activity.hidepDialog();
        switch (cmd) {
            case "format":
                activity.showShortToast(R.string.wifi_format_sd_failure);
                break;
            case "reset":
                activity.showShortToast(R.string.wifi_system_reset_failure);
                break;
            default:
                activity.showShortToast(R.string.set_failure);
                break;
        }
        // Every failure path re-enables the views, whichever toast was shown.
        activity.enableView(true);
    }
}
