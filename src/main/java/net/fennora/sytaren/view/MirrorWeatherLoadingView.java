package net.fennora.sytaren.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Loading state of the weather page: the spinning loader with its text, in the theme's look.
 */
public class MirrorWeatherLoadingView extends MirrorLoadingView {

    /**
     * Adds nothing to MirrorLoadingView. The spin still follows attach and visibility.
     */
    public MirrorWeatherLoadingView(Context context) {
        super(context);
    }

    public MirrorWeatherLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MirrorWeatherLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
