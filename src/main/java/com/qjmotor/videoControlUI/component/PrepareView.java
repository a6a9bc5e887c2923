package com.qjmotor.videoControlUI.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import xyz.doikki.videocontroller.R;

/** The cover before playback; its thumbnail is open to the page. */
public class PrepareView extends xyz.doikki.videocontroller.component.PrepareView {
    public PrepareView(Context context) { super(context); }

    public PrepareView(Context context, AttributeSet attrs) { super(context, attrs); }

    /**
     * Looked up by the library's id on each call, so the page can load a cover into it.
     */
    public ImageView getThumb() { return findViewById(R.id.thumb); }
}
