package net.fennora.sytaren.navi.layer;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;

import java.lang.ref.WeakReference;

import net.fennora.sytaren.common.base.mirror.anim.Anim;
import net.fennora.sytaren.navi.layer.helper.MirrorImHelper;
import net.fennora.sytaren.navi.presenter.FollowOverlayManager;

/**
 * Base of a page ("driver") on the mirrored map. MirrorMapDriverManager fills in the manager,
 * host, container, arguments and view when it pushes the driver; the accessors below reach the
 * map and the helpers through the host, and return null once the host is gone.
 */
public abstract class MirrorMapDriver {

    private static final long ZOOM_DURATION_MS = 250;

    protected MirrorMapDriverManager manager;
    /**
     * Weak, so a driver left in a stack does not keep its host alive. getHost() returns null once
     * the host has been collected.
     */
    protected WeakReference<MirrorMapDriverHost> hostRef;
    protected ViewGroup container;
    protected View view;
    protected Bundle arguments;
    /**
     * Integer.MAX_VALUE marks "not set".
     */
    protected int requestCode = Integer.MAX_VALUE;
    /**
     * Stays MAX_VALUE until setResult, which rejects MAX_VALUE so "no result" cannot be set by
     * mistake.
     */
    protected int resultCode = Integer.MAX_VALUE;
    protected Bundle resultData;
    /**
     * Volatile, so late callbacks on other threads see the flag set by onDestroy.
     */
    private volatile boolean destroyed;

    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container);

    protected MirrorMapDriverHost getHost() {
        return hostRef != null ? hostRef.get() : null;
    }

    public Context getContext() {
        MirrorMapDriverHost host = getHost();
        return host != null ? host.getContext() : null;
    }

    public Resources getResources() {
        // Call only while the host exists: otherwise getContext() is null and this throws
        // NullPointerException.
        return getContext().getResources();
    }

    public String getString(int resId) {
        // Same precondition as getResources: it throws once the host is gone.
        return getContext().getString(resId);
    }

    public MirrorMapView getMapView() {
        MirrorMapDriverHost host = getHost();
        return host != null ? host.getMapView() : null;
    }

    public AMap getAMap() {
        MirrorMapView mapView = getMapView();
        return mapView != null ? mapView.getAMap() : null;
    }

    public boolean isMapLoaded() {
        MirrorMapDriverHost host = getHost();
        return host != null && host.isMapLoaded();
    }

    public MirrorImHelper getImHelper() {
        MirrorMapDriverHost host = getHost();
        return host != null ? host.getImHelper() : null;
    }

    public FollowOverlayManager getFollowOverLay() {
        MirrorMapDriverHost host = getHost();
        return host != null ? host.getFollowOverLay() : null;
    }

    public MirrorMapDriverManager getDriverManager() {
        return manager;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public View getView() {
        return view;
    }

    /**
     * Null before the manager sets the view.
     */
    public <T extends View> T findViewById(int id) {
        return view != null ? view.findViewById(id) : null;
    }

    public void moveToPoint(LatLng point) {
        AMap aMap = getAMap();
        if (aMap != null && point != null) {
            // changeLatLng keeps the current zoom and moves only the centre.
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(point));
        }
    }

    public void moveToPoint(LatLng point, float zoom) {
        AMap aMap = getAMap();
        if (aMap != null && point != null) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, zoom));
        }
    }

    public void animateToPoint(LatLng point, long durationMs) {
        AMap aMap = getAMap();
        if (aMap != null && point != null) {
            // No callback, so the end of this animation is not reported.
            aMap.animateCamera(CameraUpdateFactory.changeLatLng(point), durationMs, null);
        }
    }

    /**
     * Zooms the map in one level (animated); the callback, if any, hears the end.
     */
    public void onMapZoomIn(AMap.CancelableCallback callback) {
        AMap aMap = getAMap();
        if (aMap != null) {
            // Each zoom step animates for 250 ms.
            aMap.animateCamera(CameraUpdateFactory.zoomIn(), ZOOM_DURATION_MS, callback);
        }
    }

    public void onMapZoomOut(AMap.CancelableCallback callback) {
        AMap aMap = getAMap();
        if (aMap != null) {
            aMap.animateCamera(CameraUpdateFactory.zoomOut(), ZOOM_DURATION_MS, callback);
        }
    }

    public Anim getEnterAnim() {
        return null;
    }

    public Anim getExitAnim() {
        return null;
    }

    /**
     * Returns true when the driver handled the back press itself.
     */
    public boolean onBackPressed() {
        // The default leaves the back press to the manager.
        return false;
    }

    /**
     * The result of the driver above, started with startForResult. Returning true keeps this
     * driver paused (it opened another page instead of resuming).
     */
    public boolean onLayerResult(int requestCode, int resultCode, Bundle data) {
        // The default resumes this driver.
        return false;
    }

    /**
     * Subclasses that override this must call super, or isDestroyed stays false.
     */
    public void onDestroy() {
        destroyed = true;
    }

    /**
     * True once the driver was popped (or its stack torn down); late callbacks check it.
     */
    public boolean isDestroyed() {
        return destroyed;
    }

    public final void setResult(int resultCode) {
        setResult(resultCode, null);
    }

    public final void setResult(int resultCode, Bundle data) {
        if (resultCode == Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Integer.MAX_VALUE is reserved as no result");
        }
        this.resultCode = resultCode;
        this.resultData = data;
    }

    /**
     * Closes this driver when it is the top one.
     */
    public void finish() {
        // A driver that is not on top is left alone, so calling this twice pops only once.
        if (manager != null && manager.getTop() == this) {
            manager.popDriver();
        }
    }
}
