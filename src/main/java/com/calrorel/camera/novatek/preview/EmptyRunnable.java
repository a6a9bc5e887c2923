/*
 * A Runnable whose run does nothing, usable wherever a no-op task is required.
 */
package com.calrorel.camera.novatek.preview;

public final class EmptyRunnable implements Runnable {
    @Override
    public final void run() {
    }
}
