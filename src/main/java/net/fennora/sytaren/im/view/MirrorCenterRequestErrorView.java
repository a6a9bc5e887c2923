package net.fennora.sytaren.im.view;

import android.content.Context;
import android.util.TypedValue;

/**
 * Request error view of the centred talkie style on the head unit's screen.
 */
public class MirrorCenterRequestErrorView extends RequestErrorView {

    MirrorCenterRequestErrorView(Context context, String tip1, String tip2, OnActionListener listener) {
        super(context, tip1, tip2, listener);
        // Title 26 sp and reason 18 sp replace the base 18 sp title and the default reason size.
        tipView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        tipView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    }
}
