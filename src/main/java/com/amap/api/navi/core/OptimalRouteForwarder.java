/*
 * Receives the optimal-route flag from the navigation core and reposts it through the WeatherApi
 * handler, so OptimalRouteHandler is updated on the main thread.
 */
package com.amap.api.navi.core;

import com.autonavi.amap.navicore.OptimalRouteObserver;

public final class OptimalRouteForwarder implements OptimalRouteObserver {
    @Override
    public final void onHasOptimalRoute(boolean hasOptimalRoute) {
        //switch execution thread.
        WeatherApi.getInstance().post(new Runnable() {
            @Override
            public void run() {
                OptimalRouteHandler.getInstance().setOptimalRoute(hasOptimalRoute);
            }
        });
    }

}
