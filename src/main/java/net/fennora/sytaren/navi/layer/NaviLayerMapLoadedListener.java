/*
 * Forwards the map's loaded callback to the navigation layer, posting it to the main thread after
 * a 200 ms delay.
 */
package net.fennora.sytaren.navi.layer;

import com.amap.api.maps.AMap;

import net.fennora.sytaren.CBThreadPoolExecutor;

class NaviLayerMapLoadedListener implements AMap.OnMapLoadedListener {
    final NaviLayer layer;

    NaviLayerMapLoadedListener(NaviLayer layer) {
        this.layer = layer;
    }

    @Override // com.amap.api.maps.AMap.OnMapLoadedListener
    public void onMapLoaded() {
        CBThreadPoolExecutor.runOnMainThread(() -> {
            NaviLayer.invokeOnMapLoaded(layer);
        }, 200L);
    }
}
