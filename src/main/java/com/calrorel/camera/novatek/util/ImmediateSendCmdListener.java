/*
 * Chains two commands. When the first command answers, this sends the stored cmd through
 * CameraUtils.sendCmd with a LiveViewCmdListener that wraps this object. An error on the first
 * command goes to the ImmediateCmdListener if one is set.
 */
package com.calrorel.camera.novatek.util;

public final class ImmediateSendCmdListener implements CameraUtils.CmdListener {
    public final String cmd;
    public final CameraUtils.ImmediateCmdListener immediateListener;

    public ImmediateSendCmdListener(String str, CameraUtils.ImmediateCmdListener immediateListener) {
        this.cmd = str;
        this.immediateListener = immediateListener;
    }

    @Override
    public final void onErrorResponse(Exception exc) {
        CameraUtils.ImmediateCmdListener immediateCmdListener = this.immediateListener;
        if (immediateCmdListener != null) {
            immediateCmdListener.onErrorResponse(exc);
        }
    }

    @Override
    public final void onResponse(String str) {
        // The first reply's text is ignored; any reply counts as the go-ahead for the second
        // command.
        CameraUtils.sendCmd(this.cmd, new LiveViewCmdListener(this));
    }
}
