/*
 * Clears the shared VoiceManager camera-busy flag whenever it is run.
 */
package com.calrorel.gkdnavi.utils;

public final class CameraBusyResetTask implements Runnable {
    @Override
    public void run() {
        VoiceManager.isCameraBusy = false;
    }
}
