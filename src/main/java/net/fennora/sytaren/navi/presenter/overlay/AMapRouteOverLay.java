package net.fennora.sytaren.navi.presenter.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.view.RouteOverLay;

/**
 * A planned route drawn on the AMap map (line, traffic colours, start/end markers, lights).
 */
public class AMapRouteOverLay extends RouteOverLay {

    public AMapRouteOverLay(AMap aMap, AMapNaviPath path, Context context) {
        // This adds nothing to RouteOverLay; the SDK class draws path on aMap.
        super(aMap, path, context);
    }
}
