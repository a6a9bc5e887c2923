package net.fennora.sytaren.im.view;

import android.content.Context;
import android.util.TypedValue;
import android.widget.LinearLayout;

/**
 * Request error view of the bottom-bar talkie style: both lines in one row.
 */
public class BottomRequestErrorView extends RequestErrorView {

    BottomRequestErrorView(Context context, String tip1, String tip2, OnActionListener listener) {
        super(context, tip1, tip2, listener);
        ((LinearLayout) tipView1.getParent()).setOrientation(LinearLayout.HORIZONTAL);
        // With both lines in one row, an 8 dp left gap keeps the reason apart from the title.
        tipView2.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()), 0, 0, 0);
    }
}
