package net.fennora.sytaren.mapengine.inter;

import android.content.Context;
import android.location.Location;

/**
 * Actions of the current map engine (Baidu or AMap).
 */
public interface IMapControlAction {
    /**
     * Answered by whichever engine is current, and callers only see this interface.
     */
    void checkPlan(Context context, int strategyComplex);

    Location getCurrentLocation();

    boolean isOnNavigation();

    boolean isPlaning();
}
