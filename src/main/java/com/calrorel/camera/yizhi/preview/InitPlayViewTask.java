/*
 * Re-initializes the player view when posted by delayStartPreView. It returns early while the
 * presenter is paused, so a delayed restart after onPause has no effect.
 */
package com.calrorel.camera.yizhi.preview;

public final class InitPlayViewTask implements Runnable {
    public final YizhiPreviewPresenter presenter;

    public InitPlayViewTask(YizhiPreviewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        if (presenter.paused) {
            return;
        }
        presenter.getPreviewView().initPlayView(false);
    }
}
