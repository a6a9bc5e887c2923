package net.fennora.sytaren.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Root view of the instrument (cluster) display that InstrumentPresentation puts into its
 * virtual_root frame: a full-size dark container for what the instrument screen shows.
 */
public class InstrumentRootView extends FrameLayout {

    public InstrumentRootView(Context context) {
        this(context, null);
    }

    public InstrumentRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Its own full-size params make it fill the frame even when it is added without params.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.BLACK);
    }
}
