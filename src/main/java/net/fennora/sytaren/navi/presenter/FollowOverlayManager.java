/*
 * Wraps a single CarFollowOverlay, which is drawn at the car's position, and forwards map events,
 * queries and view-mode changes to it. Every call checks the overlay for null, so after release()
 * the setters do nothing and the queries return false or null until createCarOverlay builds a new
 * one. The head-up, north-up and 3D setters also write a mode number into the static
 * MirrorFollowDriver.carMode, which is shared across all instances.
 */
package net.fennora.sytaren.navi.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import net.fennora.sytaren.navi.layer.driver.MirrorFollowDriver;
import net.fennora.sytaren.navi.presenter.overlay.CarFollowOverlay;
import net.fennora.sytaren.theme.Theme;

public class FollowOverlayManager {

    private CarFollowOverlay carOverlay;
    private TextureMapView mapView;
    private boolean hostedInActivity;
    private Resources resources;

    public FollowOverlayManager(final Context context, TextureMapView mapView, Resources resources) {
        this.mapView = mapView;
        this.resources = resources;
        // Worked out once here and reused each time createCarOverlay builds an overlay.
        hostedInActivity = context instanceof Activity;
        createCarOverlay();
    }

    public void createCarOverlay() {
        // Replaces the current reference with a fresh overlay; after release() this restores a
        // working overlay.
        this.carOverlay = new CarFollowOverlay(mapView, resources, hostedInActivity);
    }

    public void drawCarOverlay(double lat, double lon, float bearInfo) {
        // A latitude or longitude of exactly 0 is treated as no fix, so nothing is drawn.
        if (lat != 0 && lon != 0 && carOverlay != null) {
            // Negative bearings are clamped, so -15 is drawn as 0; values of 0 or above pass
            // through unchanged.
            if (bearInfo < 0) {
                bearInfo = 0;
            }
            carOverlay.draw(new LatLng(lat, lon), bearInfo);
        }
    }

    public void forceInitHideOrientationMarker() {
        if (carOverlay != null) {
            this.carOverlay.forceInitHideOrientationMarker();
        }
    }

    public LatLng getCarPoint() {
        // Null after release(), so callers must handle having no position.
        if (null != carOverlay) {
            return carOverlay.getCarPoint();
        }
        return null;
    }


    public CarFollowOverlay getmCarOverlay() {
        return carOverlay;
    }


    public boolean is3DMode() {
        boolean is3DMode = false;
        if (this.carOverlay != null) {
            is3DMode = this.carOverlay.isIs3DMode();
        }
        return is3DMode;
    }

    public boolean isCarLock() {
        boolean isCarLock = false;
        if (this.carOverlay != null) {
            isCarLock = this.carOverlay.isCarLock();
        }
        return isCarLock;
    }

    public boolean isHeadUp() {
        boolean isHeadUp = false;
        if (this.carOverlay != null) {
            isHeadUp = this.carOverlay.isCarHeadUp();
        }
        return isHeadUp;
    }

    public void onMapLoaded() {
        if (carOverlay != null) {
            carOverlay.onMapLoaded();
        }
    }

    public boolean onMarkerClick(Marker marker) {
        if (carOverlay != null) {
            return carOverlay.onMarkerClick(marker);
        }
        return false;
    }

    public void onThemeChanged(Theme theme) {
        if (carOverlay != null) {
            carOverlay.onThemeChanged(theme);
        }
    }

    public void pauseOverLay(boolean pause) {
        if (this.carOverlay != null) {
            this.carOverlay.pauseTimer(pause);
        }
    }

    public boolean preMapZoom() {
        boolean preMapZoom = false;
        if (this.carOverlay != null) {
            preMapZoom = this.carOverlay.preMapZoom();
        }
        return preMapZoom;
    }

    public void release() {
        if (carOverlay != null) {
            carOverlay.release();
            // Clearing the reference makes all later calls no-ops until createCarOverlay runs
            // again.
            carOverlay = null;
        }
    }

    public void set3DMode() {
        if (null != carOverlay) {
            carOverlay.set3DMode();
            // carMode is only written when an overlay exists; the values used are 3 for 3D, 2 for
            // head-up and 1 for north-up.
            MirrorFollowDriver.carMode = 3;
        }
    }

    public void setCarLock(boolean carLock, boolean isAnimate) {
        if (this.carOverlay != null) {
            this.carOverlay.setCarLock(carLock, isAnimate);
        }
    }

    public void setCarLock(boolean carLock) {
        // Shortcut that always animates the lock change.
        setCarLock(carLock, true);
    }

    public void setCenterRatio(float widthPercent, float heightPercent) {
        if (carOverlay != null) {
            carOverlay.setCenterRatio(widthPercent, heightPercent);
        }
    }

    public void setHeadUp() {
        if (null != carOverlay) {
            carOverlay.setCarHeadUp(true);
            MirrorFollowDriver.carMode = 2;
        }
    }

    public void setMapZoom(float zoom) {
        if (this.carOverlay != null) {
            this.carOverlay.setMapZoom(zoom);
        }
    }

    public void setNorthUp() {
        if (carOverlay != null) {
            carOverlay.setCarHeadUp(false);
            MirrorFollowDriver.carMode = 1;
        }
    }

}
