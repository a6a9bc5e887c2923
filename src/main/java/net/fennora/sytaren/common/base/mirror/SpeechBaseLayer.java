package net.fennora.sytaren.common.base.mirror;

import android.widget.FrameLayout;

/**
 * Base of the speech layers, shown over other content by {@link SpeechContainer}.
 */
public abstract class SpeechBaseLayer extends BaseLayer {

    /** Layout params used when the layer is added to its container; null keeps the view's own. */
    public FrameLayout.LayoutParams getShowParams() {
        // Subclasses override this to size or place the layer; the base keeps the view's own
        // params.
        return null;
    }

    /** Returns the layer to its idle state; subclasses clear their own state too. */
    public void resetState() {
    }
}
