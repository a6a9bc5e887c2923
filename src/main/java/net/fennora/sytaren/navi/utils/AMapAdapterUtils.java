/*
 * Wraps navigation SDK calls so that a method the SDK lacks, or a call that throws, is logged and
 * ignored instead of failing the caller. Some helpers look up the SDK method by name through
 * reflection at run time, so they work whether or not the method exists. The rest call the method
 * directly inside a catch of Throwable. A null target makes every helper do nothing, and
 * getMapScreenShot then returns null.
 */
package net.fennora.sytaren.navi.utils;

import android.graphics.Bitmap;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewOptions;

import net.fennora.sytaren.utils.L;

public class AMapAdapterUtils {
    /**
     * Returns null for a null view, for any reflection failure, or when the view's method itself
     * returns null. Only Exception is caught here, while the other helpers catch Throwable.
     */
    public static Bitmap getMapScreenShot(AMapNaviView aMapNaviView) {
        try {
            if (aMapNaviView != null) {
                return (Bitmap) AMapNaviView.class.getMethod("getMapScreenShot").invoke(aMapNaviView);
            }
        } catch (Exception e) {
            L.d("AMapNaviViewOptionAdapterUtils", "not support getMapScreenShot");
            return null;
        }
        return null;
    }

    public static void setNaviMode(AMapNaviViewOptions options, int mode) {
        try {
            if (options != null) {
                // Only an overload taking a primitive int matches this lookup; any other signature
                // throws NoSuchMethodException and is just logged.
                AMapNaviViewOptions.class.getMethod("setNaviMode", int.class).invoke(options, mode);
            }
        } catch (Throwable t) {
            L.d("AMapNaviViewOptionAdapterUtils", "AMapNaviViewOptions setNaviMode not support");
        }
    }

    public static void setShowTrafficLightView(AMapNaviView view, boolean isShowTrafficLightView) {
        try {
            if (view != null) {
                // Direct call, so a method missing at run time surfaces as NoSuchMethodError,
                // which the Throwable catch still absorbs.
                view.setShowTrafficLightView(isShowTrafficLightView);
            }
        } catch (Throwable t) {
            L.d("AMapNaviViewOptionAdapterUtils", "not support setShowTrafficLightView");
        }
    }

    public static void setIsNaviTravelView(AMapNavi aMapNavi, boolean isNaviTravelView) {
        try {
            if (aMapNavi != null) {
                aMapNavi.setIsNaviTravelView(isNaviTravelView);
            }
        } catch (Throwable ar) {
            L.d("AMapNaviViewOptionAdapterUtils", "not support setIsNaviTravelView");
        }
    }

    public static void setMapPausedDraw(AMapNaviView view, boolean isShow) {
        try {
            if (view != null) {
                AMapNaviView.class.getMethod("setMapPausedDraw", boolean.class).invoke(view, isShow);
            }
        } catch (Throwable t) {
            L.d("AMapNaviViewOptionAdapterUtils", "not support setMapPausedDraw");
        }
    }

    public static void setIsOpenTaffficLight(AMapNavi aMapNavi) {
        try {
            if (aMapNavi != null) {
                // The argument is fixed, so callers can only switch the feature on through this
                // helper, never off.
                aMapNavi.setIsOpenTrafficLight("TLTRUE");
            }
        } catch (Throwable ar) {
            L.d("AMapNaviViewOptionAdapterUtils", "not support open traffic light");
        }
    }
}
