/*
 * Sends a get-status request to the camera every 500 ms until the presenter's threadRunning flag
 * goes false. It then interrupts and clears the static publicThread, so StreamRetryRunnable will
 * start a new poller next time.
 */
package com.calrorel.camera.lingtong.preview;

import generalplus.com.GPCamLib.CamWrapper;

public final class StatusPollRunnable implements Runnable {

    public final GpPreviewPresenterNew presenter;

    public StatusPollRunnable(GpPreviewPresenterNew presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        // Poll the camera status every 500 ms while the presenter keeps running
        while (presenter.threadRunning) {
            CamWrapper.getComWrapperInstance().GPCamSendGetStatus();
            try {
                // An interrupt is only logged here, so the loop stops only when the flag changes.
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (GpPreviewPresenterNew.publicThread != null) {
            GpPreviewPresenterNew.publicThread.interrupt();
        }
        GpPreviewPresenterNew.publicThread = null;
    }
}
