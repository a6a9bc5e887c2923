/*
 * Keeps the camera stream up at startup. It raises threadRunning, starts one shared
 * StatusPollRunnable thread if none exists, waits 300 ms, and then calls initStreaming on each
 * pass where the player is not in the Playing state. Afterwards it posts HideLoadingRunnable with
 * an 800 ms delay and interrupts and clears the static streamThread.
 */
package com.calrorel.camera.lingtong.preview;

import com.calrorel.gkdnavi.utils.UIUtils;
import com.generalplus.ffmpegLib.ffmpegWrapper;

public final class StreamRetryRunnable implements Runnable {

    public final GpPreviewPresenterNew presenter;
    public int retryCount;

    public StreamRetryRunnable(GpPreviewPresenterNew gpPreviewPresenter) {
        this.presenter = gpPreviewPresenter;
        // Starting at 3, the loop runs for counts 3, 2, 1 and 0, so at most four passes, or about
        // 2 s. The count is never reset, so a second run of the same instance skips the loop.
        retryCount = 3;
    }

    @Override
    public final void run() {
        presenter.threadRunning = true;
        if (GpPreviewPresenterNew.publicThread == null) {
            GpPreviewPresenterNew.publicThread = new Thread(new StatusPollRunnable(presenter));
            GpPreviewPresenterNew.publicThread.start();
        }
        try {
            Thread.sleep(300L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Restart streaming while the player is not playing, up to the remaining retries
        while (presenter.threadRunning && retryCount >= 0) {
            ffmpegWrapper.getInstance();
            if (ffmpegWrapper.naStatus() != ffmpegWrapper.ePlayerStatus.E_PlayerStatus_Playing.ordinal()) {
                presenter.initStreaming();
            }
            try {
                Thread.sleep(500L);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.retryCount--;
        }
        UIUtils.postDelayed(new HideLoadingRunnable(this), 800L);
        if (GpPreviewPresenterNew.streamThread != null) {
            GpPreviewPresenterNew.streamThread.interrupt();
            GpPreviewPresenterNew.streamThread = null;
        }
    }
}
