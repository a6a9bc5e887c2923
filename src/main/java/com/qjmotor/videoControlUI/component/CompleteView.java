package com.qjmotor.videoControlUI.component;

import android.content.Context;
import android.widget.ImageView;

import xyz.doikki.videocontroller.R;

/** Shown when the video ended; its button that leaves full screen is open to the page. */
public class CompleteView extends xyz.doikki.videocontroller.component.CompleteView {
    public final ImageView mStopFullscreen;

    public CompleteView(Context context) {
        super(context);
        // Looked up with the library's id in the layout the library's CompleteView inflates.
        mStopFullscreen = findViewById(R.id.stop_fullscreen);
    }
}
