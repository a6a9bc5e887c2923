package net.fennora.sytaren.im.view;

import android.content.Context;
import android.util.TypedValue;

/**
 * Request error view of the centred (phone) talkie style: large title, centred.
 */
public class CenterRequestErrorView extends RequestErrorView {

    CenterRequestErrorView(Context context, String tip1, String tip2, OnActionListener listener) {
        super(context, tip1, tip2, listener);
        // This overrides the 18 sp title set by RequestErrorView; the reason keeps its default
        // size.
        tipView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
    }
}
