/*
 * Runnable that marks formatting as finished on the activity held by a FormatRequestListener, so
 * the format row can start another format.
 */
package com.calrorel.camera.mstar.setting;

// Clears the activity's formatting flag.
public final class NovatekCmdCallback implements Runnable {
    public final FormatRequestListener formatListener;

    public NovatekCmdCallback(FormatRequestListener formatListener) {
        this.formatListener = formatListener;
    }

    @Override
    public final void run() {
        formatListener.activity.inFormat = false;
    }
}
