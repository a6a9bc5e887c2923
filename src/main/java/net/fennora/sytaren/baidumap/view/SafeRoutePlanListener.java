/*
 * Implements all four route-plan callbacks with empty bodies, so start, success, parse and failure
 * events are received and ignored.
 */
package net.fennora.sytaren.baidumap.view;

import net.fennora.sytaren.bridge.BMapBridge;

public class SafeRoutePlanListener implements BMapBridge.RoutePlanListener {
    @Override
    public void onRoutePlanStart() {

    }

    @Override
    public void onRoutePlanSuccess() {

    }

    @Override
    public void onParseRouteSuccess() {

    }

    @Override
    public void onRoutePlanFailed(BMapBridge.RoutePlanError error) {

    }
}
