/*
 * Adapts a ScreenRecorder as an EglRenderer frame listener, holding it in a final field set at
 * construction.
 */
package com.galrevan.ite.recorder;

import app.gl.EglRenderer;

public class RecorderBridge implements EglRenderer.FrameListener {
    public final ScreenRecorder recorder;

    public RecorderBridge(ScreenRecorder recorder) {
        this.recorder = recorder;
    }

}
