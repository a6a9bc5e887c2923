package com.qjmotor.videoControlUI.component;

import android.content.Context;
import android.widget.ImageView;

import xyz.doikki.videocontroller.R;

/** The top bar in full screen; its back button is open to the page. */
public class TitleView extends xyz.doikki.videocontroller.component.TitleView {
    public TitleView(Context context) { super(context); }

    /**
     * Looked up by the library's id on each call; the page sets its tap.
     */
    public ImageView getBackView() { return findViewById(R.id.back); }
}
