package net.fennora.sytaren.navi.helper.bean;

import android.content.Context;
import android.graphics.Rect;

import net.fennora.sytaren.navi.layer.helper.MultiUserMarker;

/**
 * One screen cell of the phone map that gathers the users drawn in it into one marker: the
 * mirrored map's multi-user marker used by the phone's marker helper.
 */
public class ImMultiUserMarker extends MultiUserMarker {

    /**
     * bounds is the screen cell whose users this marker gathers.
     */
    public ImMultiUserMarker(Context context, Rect bounds) {
        super(context, bounds);
    }

    /**
     * Only calls remove(), matching ImAroundMarker.destroy().
     */
    public void destroy() {
        remove();
    }
}
