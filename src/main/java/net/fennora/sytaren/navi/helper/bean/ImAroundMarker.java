package net.fennora.sytaren.navi.helper.bean;

import android.content.Context;

import net.fennora.sytaren.navi.layer.helper.AroundMarker;

/**
 * The around-room marker of the phone map: the mirrored map's marker (top user avatar with a
 * count badge) used by the phone's marker helper.
 */
public class ImAroundMarker extends AroundMarker {

    public ImAroundMarker(Context context, double latitude, double longitude, int number) {
        super(context, latitude, longitude, number);
    }

    /**
     * Only calls remove(), giving the phone's marker helper a destroy() like ImMultiUserMarker's.
     */
    public void destroy() {
        remove();
    }
}
