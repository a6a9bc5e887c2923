/*
 * Wraps a native route comparer. init hands an OptimalRouteForwarder to native code as its
 * OptimalRouteObserver, and destroy releases the native side. The two compare methods pass a
 * handle, two route ids with their online flags, and either a similarity or three weight
 * coefficients straight through to native code.
 */
package com.amap.api.navi.core;

import com.autonavi.amap.navicore.OptimalRouteObserver;

public class AMapNaviOptimalRoute {
    public final void init() {
        nativeInit(new OptimalRouteForwarder());
    }

    public final void destroy() {
        nativeDestroy();
    }

    /**
     * Neither compare method returns anything; the call itself only forwards the arguments
     * unchanged.
     */
    public final void compareRouteBySimilarity(long s, int firstRouteId, int secondRouteId, int firstIsOnline, int secondIsOnline,float similarity) {
        nativeCompareRouteBySimilarity(s, firstRouteId, secondRouteId, firstIsOnline, secondIsOnline,similarity);
    }
    public final void compareRouteByWeightCoefficient(long s, int firstRouteId, int secondRouteId, int firstIsOnline, int secondIsOnline,float time_coef1, float cost_coef2,float distance_coef3) {
        nativeCompareRouteByWeightCoefficient(s, firstRouteId, secondRouteId, firstIsOnline, secondIsOnline,time_coef1,cost_coef2,distance_coef3);

    }

    private native void nativeInit(OptimalRouteObserver optimalRouteObserver);

    private native void nativeDestroy();

    private native void nativeCompareRouteBySimilarity(long s, int firstRouteId, int secondRouteId, int firstIsOnline, int secondIsOnline,float similarity);

    private native void nativeCompareRouteByWeightCoefficient(long s, int firstRouteId, int secondRouteId, int firstIsOnline, int secondIsOnline,float time_coef1, float cost_coef2,float distance_coef3);
}
