/*
 * Base for map helpers that hold the map view, its hosting activity and the current driver. The
 * constructor casts the view's context to BaseActivity, so the view must live in one, and then
 * calls init.
 */
package net.fennora.sytaren.navi.helper;

import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.navi.NewMapView;
import net.fennora.sytaren.navi.driver.BaseMapDriver;

public abstract class BaseMapHelper {

    protected BaseActivity mActivity;
    protected NewMapView mMapView;
    protected BaseMapDriver mDriver;

    public BaseMapHelper(NewMapView mapView) {
        this.mActivity = (BaseActivity) mapView.getContext();
        this.mMapView = mapView;
        init();
    }

    abstract protected void init();

    public void destroy() {}

    public synchronized void setCurrentDriver(BaseMapDriver driver) {
        this.mDriver = driver;
    }

}
