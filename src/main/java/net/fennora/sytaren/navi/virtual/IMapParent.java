package net.fennora.sytaren.navi.virtual;

import android.content.Context;

/**
 * The host of a map content on the head unit's virtual display: it gives the display's context
 * and shows the content's short messages.
 */
public interface IMapParent {
    /**
     * The display's context; IMapContent reads it once, in its constructor.
     */
    Context getContext();

    void showToast(String message);
}
