package net.fennora.sytaren.navi.layer.view;

import android.annotation.SuppressLint;
import android.content.Context;

import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.driver.bean.RouteData;

/**
 * One route option of the route page in port orientation.
 */
@SuppressLint("ViewConstructor")
public class MirrorRoutePortItem extends MirrorRouteItem {

    /**
     * Only picks the port layout; the row's behavior lives in MirrorRouteItem. There is no
     * AttributeSet constructor, so it is built only in code and cannot be inflated from XML.
     */
    public MirrorRoutePortItem(Context context, RouteData data) {
        super(context, data, R.layout.mirror_route_port_item);
    }
}
