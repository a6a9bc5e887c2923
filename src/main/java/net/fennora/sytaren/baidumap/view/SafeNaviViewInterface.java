package net.fennora.sytaren.baidumap.view;

import net.fennora.sytaren.bridge.BMapBridge;

/**
 * Empty NaviViewInterface; users override only the events they need.
 */
public class SafeNaviViewInterface implements BMapBridge.NaviViewInterface {
    /**
     * Does nothing, so a navigation back press is ignored unless a subclass overrides it.
     */
    @Override
    public void onNaviBackClick() {
    }
}
