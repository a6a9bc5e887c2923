package com.qjmotor.videoControlUI.component;

import android.content.Context;

/** Shown when playback failed; a tap tries again. */
public class ErrorView extends xyz.doikki.videocontroller.component.ErrorView {
    /**
     * Only passes the context on; all behaviour is the library view's.
     */
    public ErrorView(Context context) { super(context); }
}
