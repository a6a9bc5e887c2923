/*
 * Asks the camera to enter the presenter's iCurrentMode, then waits for another thread to set
 * presenter.modeSwitching to report the switch. If the switch is reported, it requests a stream
 * restart and starts the shared StreamRetryRunnable thread when none exists. If the wait times
 * out, nothing more is sent.
 */
package com.calrorel.camera.lingtong.preview;

import com.calrorel.gkdnavi.utils.LogUtils;

import generalplus.com.GPCamLib.CamWrapper;

public final class StartStreamingTask implements Runnable {
    public final GpPreviewPresenterNew presenter;

    public StartStreamingTask(GpPreviewPresenterNew gpPreviewPresenterNew) {
        this.presenter = gpPreviewPresenterNew;
    }

    @Override
    public final void run() {
        this.presenter.modeSwitching = false;
        this.presenter.restartPending = false;
        LogUtils.e("playStreaming SendSetMode = " + this.presenter.iCurrentMode);
        CamWrapper.getComWrapperInstance().GPCamSendSetMode(this.presenter.iCurrentMode);
        // poll up to 50 times, 100 ms apart, until the mode switch is reported
        int i = 50;
        boolean switched;
        while (true) {
            switched = this.presenter.modeSwitching;
            if (switched || i <= 0) {
                break;
            }
            try {
                Thread.sleep(100L);
                i--;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (switched) {
            this.presenter.restartPending = false;
            CamWrapper.getComWrapperInstance().GPCamSendRestartStreaming();
            if (GpPreviewPresenterNew.streamThread == null) {
                (GpPreviewPresenterNew.streamThread = new Thread(new StreamRetryRunnable(this.presenter))).start();
            }
        }
    }
}
