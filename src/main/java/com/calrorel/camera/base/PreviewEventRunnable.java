/*
 * Main-thread task that setPost queues for a PreviewVM. It keeps only the view model, and run
 * calls nothing on it beyond getClass.
 */
package com.calrorel.camera.base;

import com.calrorel.camera.EventEnum;

public final class PreviewEventRunnable implements Runnable {

    public final PreviewVM previewVM;

    public PreviewEventRunnable(PreviewVM previewVM, EventEnum eventEnum) {
        this.previewVM = previewVM;
    }

    @Override
    public final void run() {
        this.previewVM.getClass();
    }
}
