/*
 * Handles an error reported by the device's recording player: it logs the code and message, shows
 * a short toast containing the message, resets the dialog, stops its progress updates and
 * dismisses it only if it is still showing.
 */
package com.jieli.running2.ui.dialog;

import com.calrorel.gkdnavi.utils.ToastUtil;
import com.example.ipcamera.application.BsdzApplication;
import com.jieli.lib.dv.control.player.OnRecordListener;
import com.jieli.running2.util.Dbug;

/**
 * Reports a failed download and closes the dialog.
 */
public final class DownloadErrorListener extends OnRecordListener {
    public final DownloadDialog dialog;


    public DownloadErrorListener(DownloadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onError(int code, String msg) {
        Dbug.e(dialog.tag, "Code " + code + ", msg:" + msg);
        ToastUtil.showShortToast(BsdzApplication.getAppContext(), "download failed, " + msg);
        dialog.resetState();
        // Removing the pending progress runnable keeps it from running again on the reset dialog.
        dialog.handler.removeCallbacks(dialog.progressRunnable);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
