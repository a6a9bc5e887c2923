package com.qjmotor.videoControlUI.component;

import android.content.Context;

/** The centre box shown while sliding to seek or to change brightness or volume. */
public class GestureView extends xyz.doikki.videocontroller.component.GestureView {
    /**
     * Only passes the context on; the sliding box is the library view's own.
     */
    public GestureView(Context context) { super(context); }
}
