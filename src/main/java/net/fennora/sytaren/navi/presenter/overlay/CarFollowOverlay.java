/*
 * Animates the car position on an AMap map. Each draw call takes a start point and angle from the
 * position marker and a target from its arguments. moveStep then moves the markers, and the camera
 * when the car is locked, in ten interpolated steps posted 100 ms apart on a main-looper Handler.
 * Display state (carLock, carHeadUp, is3DMode, zoom, centerRatio) is changed by the setters and
 * applied on the next step, or at once by updateMarkers. moveStep needs onMapLoaded to have run
 * first, and after release draw and scheduleMove only log.
 */
package net.fennora.sytaren.navi.presenter.overlay;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.Objects;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.layer.driver.MirrorFollowDriver;
import net.fennora.sytaren.navi.utils.MapUtil;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;

public class CarFollowOverlay {
    private boolean is3DMode;
    private boolean carLock;
    private boolean carHeadUp;
    /**
     * positionMarker follows every interpolated step, and draw reads its position and rotate angle
     * back as the start of the next animation.
     */
    private Marker positionMarker;
    private Marker carMarker;
    private Marker directionMarker;
    /**
     * Start point of the current animation; moveStep adds latStep and lngStep times stepCount to
     * it.
     */
    private LatLng carPoint;
    /**
     * preAngle is the start heading and currentAngle the heading of the last step; markers are
     * rotated by 360 minus the heading.
     */
    private float preAngle;
    private float currentAngle;
    private double latStep;
    private double lngStep;
    private float angleStep;
    private int stepCount;
    private boolean moving;
    /**
     * Main-looper Handler, so moveStep runs on the main thread; release sets it to null.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean mapLoaded;
    private float zoom;
    /**
     * 16 when Config.isCFPackage() is true, otherwise 17; fixed when the class loads and applied
     * by resetVirtualMapZoom.
     */
    public static final float DEFAULT_ZOOM_FOR_VIRTUAL_MAP = Config.isCFPackage() ? 16f : 17f;
    public static final float DEFAULT_ZOOM = 16f;
    /**
     * While true, moveStep does nothing and does not reschedule, so the animation stays stopped
     * until a draw call after setMapZoom clears it.
     */
    private boolean zoomLocked;
    private AMap aMap;
    private TextureMapView mapView;
    private final boolean isPhone;
    private final Resources resources;
    /**
     * Horizontal screen ratio for the car's center; used only in the range (0, 1], otherwise half
     * the width is used, as with the initial 0.
     */
    private float centerRatio;
    private boolean released = false;

    // force hide orientation marker
    private boolean orientationMarkerVisible = true;

    public CarFollowOverlay(TextureMapView mapView, Resources resources, boolean isPhone) {
        this.mapView = mapView;
        aMap = mapView.getMap();
        this.isPhone = isPhone;
        this.resources = resources;
        resetState();
    }

    private void scheduleMove(){
        if(released){
            L.e("CarFollowOverlay", "executeTime after destroy!");
        }else{
            if(handler != null){
                // Clearing every pending post keeps at most one moveStep queued, so a draw during
                // an animation restarts the timing rather than doubling the rate.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(this::moveStep, 100);
            }
        }
    }


    /**
     * Called only from the constructor: the car starts locked, flat and with bearing 0 at
     * DEFAULT_ZOOM.
     */
    private void resetState(){
        zoomLocked = false;
        zoom = DEFAULT_ZOOM;
        carHeadUp = false;
        is3DMode = false;
        carLock = true;
        carPoint = null;
        preAngle = 0f;
        currentAngle = 0f;
        latStep = 0;
        lngStep = 0;
        angleStep = 0f;
        stepCount = 0;
        moving = false;
        released = false;
    }

    /**
     * Runs one animation step only when moving, not paused for zoom, with all markers and the map
     * present and the map loaded.
     */
    private void moveStep() {
        if (moving && !zoomLocked && carMarker != null && directionMarker != null && positionMarker != null && aMap != null && mapView != null &&
                mapLoaded) {
            if(released){
                L.e("CarFollowOverlay", "release manually!");
                release();
                return;
            }
            try {

                LatLng destPoint = carMarker.getPosition();
                if(null == destPoint){
                    L.e("CarFollowOverlay", "release manually!" + released);
                    release();
                    return;
                }
                stepCount++;

                // the step limit is checked against the count after this increment
                if (stepCount <= 10 && carPoint != null) {
                    // Linear interpolation: from carPoint latitude 30.0000 towards 30.0010,
                    // latStep is 0.0001, so step 3 puts the car at 30.0003 and step 10 reaches the
                    // target.
                    double lat = carPoint.latitude + latStep * stepCount;
                    double lng = carPoint.longitude + lngStep * stepCount;
                    // Java % keeps the sign: from preAngle 330 with angleStep 5, step 10 gives 380
                    // % 360 = 20, while a start of 10 with angleStep -2 ends at -10.
                    currentAngle = (preAngle + angleStep * stepCount) % 360;
                    // If both interpolated coordinates are exactly 0, the carMarker's current
                    // position is kept as the target.
                    if(lat != 0 || lng != 0)destPoint = new LatLng(lat, lng);
                    if (carLock) {
                        int centerX = (int)(isValidCenterRatio(centerRatio) ? mapView.getChildAt(0).getWidth() * centerRatio :
                                mapView.getChildAt(0).getWidth() * 0.5f);
                        CameraPosition cameraPosition;
                        if (carHeadUp) {
                            int centerY = (int)(mapView.getChildAt(0).getHeight() * 0.5f);
                            // Head-up: the camera bearing follows the heading, so the map rotates
                            // around the car.
                            cameraPosition = new CameraPosition.Builder().target(destPoint)
                                    .bearing(currentAngle).zoom(zoom).tilt(0f).build();
                            // Pinning the map's center to the same pixel as the markers keeps the
                            // car fixed on screen while the camera target moves under it.
                            aMap.setPointToCenter(centerX, centerY);
                            carMarker.setPositionByPixels(centerX, centerY);
                            carMarker.setRotateAngle(360 - currentAngle);
                            carMarker.setFlat(true);
                            directionMarker.setPositionByPixels(centerX, centerY);
                            directionMarker.setFlat(true);
                            if(orientationMarkerVisible) directionMarker.setVisible(true);
                        } else {
                            int centerY = (int)(mapView.getChildAt(0).getHeight() * 0.5f);
                            cameraPosition = new CameraPosition.Builder().target(destPoint)
                                    .bearing(0f).zoom(zoom).tilt(0f).build();
                            aMap.setPointToCenter(centerX, centerY);
                            carMarker.setPositionByPixels(centerX, centerY);
                            carMarker.setRotateAngle(360 - currentAngle);
                            carMarker.setFlat(true);
                            directionMarker.setPositionByPixels(centerX, centerY);
                            directionMarker.setFlat(true);
                            if(orientationMarkerVisible) directionMarker.setVisible(true);
                        }
                        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                        if (is3DMode) {
                            // newCameraPosition sets tilt 0, so 3D mode applies a 60 tilt again on
                            // every step.
                            aMap.moveCamera(CameraUpdateFactory.changeTilt(60f));
                        }
                    } else {
                        // Unlocked: the marker moves across the map by coordinates and the camera
                        // is not moved.
                        carMarker.setPosition(destPoint);
                        carMarker.setFlat(true);
                        carMarker.setRotateAngle(360 - currentAngle);
                        directionMarker.setVisible(false);
                    }
                    positionMarker.setPosition(destPoint);
                    positionMarker.setRotateAngle(360 - currentAngle);

                    // Only steps 1 to 10 reschedule, so a run ends after ten steps, about one
                    // second, with moving still true.
                    scheduleMove();
                    L.v("CarFollowOverlay", "move   ,mPreAngle = " + preAngle + ". mCurrentAngle = " + currentAngle);
                }
            } catch (Exception e) {
                // An exception skips scheduleMove, so the current animation stops until the next
                // draw.
                L.e("CarFollowOverlay", e);
            }
        }
    }

    /**
     * Takes the new position p and heading angle. On the first call, or after the markers were
     * removed, it creates the markers at p and turns the camera to angle. It then sets up a
     * ten-step animation from the position marker's place and angle towards p and angle.
     */
    public void draw(LatLng p, float angle) {
        if(released){
            L.e("CarFollowOverlay", "draw after destory!");
            return;
        }
        Theme currentTheme = ThemeManager.get().getMapTheme();
        if (positionMarker == null || carMarker == null || directionMarker == null) {
            if (aMap != null && mapView != null) {
                L.d("CarFollowOverlay", "draw() p: " + p + " angle: " + angle + " theme: " + currentTheme + " isPhone: " + isPhone);
                // The position marker is created hidden and serves as the record of the last drawn
                // position and angle.
                positionMarker = aMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, isPhone ? R.drawable
                                .theme_ivi_map_ic_position_phone : R.drawable
                                .theme_ivi_map_ic_position)))
                        .anchor(0.5f, 0.5f)
                        .setFlat(true)
                        .zIndex(2.2f)
                        .visible(false));
                carMarker = aMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, isPhone ? R.drawable
                                .theme_ivi_map_ic_position_phone : R.drawable
                                .theme_ivi_map_ic_position)))
                        .anchor(0.5f, 0.5f)
                        .setFlat(true)
                        .zIndex(2.2f)
                        .visible(true));
                directionMarker = aMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromBitmap(currentTheme.bitmap(mapView.getContext(), isPhone ? R.drawable
                                .theme_ivi_map_img_direcetion_phone : R.drawable
                                .theme_ivi_map_img_direcetion)))
                        .anchor(0.5f, 0.5f)
                        .setFlat(true)
                        .zIndex(2.2f)
                        .visible(orientationMarkerVisible));
                int centerX =(int)(isValidCenterRatio(centerRatio) ? mapView.getChildAt(0).getWidth() * centerRatio :
                        mapView.getChildAt(0).getWidth() * 0.5f);
                int centerY =(int)((carHeadUp ? mapView.getHeight() : mapView.getHeight()) * 0.5f);
                if (positionMarker != null) {
                    positionMarker.setPosition(p);
                    positionMarker.setRotateAngle(360 - angle);
                    positionMarker.setFlat(true);
                }
                if (carMarker != null) {
                    carMarker.setPosition(p);
                    carMarker.setRotateAngle(360 - angle);
                    carMarker.setFlat(true);
                }
                if (directionMarker != null) {
                    directionMarker.setPosition(p);
                    directionMarker.setFlat(true);
                    if(orientationMarkerVisible) directionMarker.setVisible(true);
                }
                aMap.setPointToCenter(centerX, centerY);
                aMap.moveCamera(CameraUpdateFactory.changeBearing(angle));
                if (is3DMode) {
                    aMap.moveCamera(CameraUpdateFactory.changeTilt(60f));
                }
            }
            L.v("CarFollowOverlay", "mAMap = " + aMap + ",mMapView = " + mapView + ",angle = " + angle);
        }
        if (carMarker != null) {
            LatLng cp = positionMarker != null ? positionMarker.getPosition() : null;
            // Start from the position marker's place unless it is missing or has a zero
            // coordinate, in which case p itself is the start; the first call therefore animates
            // no movement.
            carPoint = (null == cp || cp.latitude == 0 || cp.longitude == 0) ? p : cp;
            boolean reset = false;
            if (positionMarker != null) {
                // The marker stores 360 minus the heading, so the start heading is recovered as
                // 360 minus its rotate angle. When the stored value already equals angle, the
                // difference is taken as 0 and nothing turns.
                preAngle = positionMarker.getRotateAngle();
            }
            if (Float.compare(preAngle, angle) == 0) {
                reset = true;
            } else {
                preAngle = 360 - preAngle;
            }
            float dAngle = reset ? 0 : (angle - preAngle);
            // Keeps the turn within 180 degrees each way: from 330 to 20 the raw difference -310
            // becomes +50, so angleStep is 5.
            if (dAngle > 180) dAngle = -(360 - dAngle);
            else if (dAngle < -180) dAngle = 360 + dAngle;
            latStep = (p.latitude - carPoint.latitude) / 10;
            lngStep = (p.longitude - carPoint.longitude) / 10;
            angleStep = dAngle / 10;
            stepCount = 0;
            moving = true;
            L.v("CarFollowOverlay", "angle = "
                    + angle + ",mPreAngle = " + preAngle + ". mCurrentAngle = " + currentAngle);
        }

        scheduleMove();
    }

    /**
     * Only the direction marker's icon depends on the theme; the car and position icons are fixed
     * drawables.
     */
    public void onThemeChanged(Theme currentTheme) {
        if (aMap != null && mapView != null && directionMarker != null) {
            directionMarker.setIcon(BitmapDescriptorFactory.fromBitmap(currentTheme.bitmap(mapView.getContext(), isPhone ? R.drawable
                    .theme_ivi_map_img_direcetion_phone : R.drawable
                    .theme_ivi_map_img_direcetion)));
        }
    }

    /**
     * Cancels the pending step; with removeMarker the three markers are destroyed and the next
     * draw creates them again.
     */
    public void pauseTimer(boolean removeMarker) {
        L.d("CarFollowOverlay", "pauseTimer() hideMarker: " + removeMarker);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if(removeMarker){
            if (carMarker != null) {
                MapUtil.onDestroyMarker(carMarker);
                carMarker = null;
            }
            if (positionMarker != null) {
                MapUtil.onDestroyMarker(positionMarker);
                positionMarker = null;
            }
            if (directionMarker != null) {
                MapUtil.onDestroyMarker(directionMarker);
                directionMarker = null;
            }
        }
    }

    /**
     * Returns true and pauses the animation only while the car is locked; setMapZoom then stores
     * the new zoom and lifts the pause.
     */
    public boolean preMapZoom(){
        if(carLock){
            zoomLocked = true;
            return true;
        }else{
            return false;
        }
    }
    /**
     * Ignored unless preMapZoom set zoomLocked, so zoom changes made while unlocked are not kept.
     */
    public void setMapZoom(float newZoom){
        if(zoomLocked) {
            zoom = newZoom;
            zoomLocked = false;
        }
    }

    public void resetVirtualMapZoom(){
        zoom = DEFAULT_ZOOM_FOR_VIRTUAL_MAP;
    }

    /**
     * 3D mode implies head-up; setCarHeadUp clears 3D mode again.
     */
    public void set3DMode(){
        carHeadUp = true;
        is3DMode = true;
        updateMarkers(true);
    }

    public void setCarHeadUp(boolean carHeadUp){
        this.carHeadUp = carHeadUp;
        this.is3DMode = false;
        updateMarkers(false);
    }

    /**
     * Locking re-centers the markers at once, optionally back at DEFAULT_ZOOM. Unlocking hides the
     * direction marker and moves the car marker to the position marker's place and angle, so later
     * steps continue from there.
     */
    public void setCarLock(boolean lock, boolean resetZoom){
        this.carLock = lock;
        if (lock) {
            if(resetZoom) zoom = DEFAULT_ZOOM;
            updateMarkers(is3DMode);
        }else{
            if(directionMarker != null) directionMarker.setVisible(false);
            if (carMarker != null) {
                carMarker.setFlat(true);
                if (positionMarker != null) {
                    carMarker.setPosition(positionMarker.getPosition());
                    carMarker.setRotateAngle(positionMarker.getRotateAngle());
                }
            }
        }
    }

    public void setCenterRatio(float x, float y){
        this.centerRatio = x;
    }

    public boolean onMarkerClick(Marker marker){
        return Objects.equals(marker, carMarker);
    }

    public boolean isIs3DMode(){
        return is3DMode;
    }

    public boolean isCarHeadUp(){
        return carHeadUp;
    }

    public boolean isCarLock(){
        return carLock;
    }

    /**
     * Start point of the latest animation, not the currently drawn position.
     */
    public LatLng getCarPoint() {
        return carPoint;
    }

    /**
     * mapLoaded must be set before moveStep does anything. carMode 1 selects bearing 0, 2 head-up
     * and 3 3D mode; any other value keeps the current mode.
     */
    public void onMapLoaded(){
        mapLoaded = true;
        switch (MirrorFollowDriver.carMode) {
            case 1:
                setCarHeadUp(false);
                break;
            case 2:
                setCarHeadUp(true);
                break;
            case 3:
                set3DMode();
                break;
        }
    }

    /**
     * Irreversible: released stays true, because only resetState clears it and that runs only from
     * the constructor.
     */
    public void release(){
        L.d("CarFollowOverlay", "release");
        released = true;
        pauseTimer(true);
        handler = null;
        mapView = null;
        aMap = null;
    }

    /**
     * Places all three markers at the car marker's position with the last step's heading and moves
     * the camera at once, without waiting for the next step. Returns early if any marker or the
     * map is missing.
     */
    private void updateMarkers(boolean is3DMode){
        L.d("CarFollowOverlay", "isSet3DMode:" + is3DMode);
        if(carMarker == null || positionMarker == null || directionMarker == null ||
                mapView == null || aMap == null){
            return;
        }
        LatLng centerPoint =  carMarker.getPosition();
        int centerX = (int)(isValidCenterRatio(centerRatio) ? mapView.getChildAt(0).getWidth() * centerRatio :
                mapView.getChildAt(0).getWidth() * 0.5f);
        int centerY;
        CameraPosition cameraPosition;
        if (carHeadUp) {
            centerY = (int) (mapView.getHeight() * 0.5f);
            cameraPosition = new CameraPosition.Builder().target(centerPoint).bearing(currentAngle).zoom(zoom).tilt(0f).build();
            if(positionMarker != null) {
                positionMarker.setPosition(centerPoint);
                positionMarker.setRotateAngle(360 - currentAngle);
                positionMarker.setFlat(true);
            }
            if (carMarker != null) {
                carMarker.setPosition(centerPoint);
                carMarker.setRotateAngle(360 - currentAngle);
                carMarker.setFlat(true);
            }
            if (directionMarker != null) {
                directionMarker.setPosition(centerPoint);
                directionMarker.setFlat(true);
                if(orientationMarkerVisible) directionMarker.setVisible(true);
            }
        } else {
            centerY = (int) (mapView.getHeight() * 0.5f);
            cameraPosition = new CameraPosition.Builder().target(centerPoint).bearing(0f).zoom(zoom).tilt(0f).build();
            if(positionMarker != null) {
                positionMarker.setPosition(centerPoint);
                positionMarker.setRotateAngle(360 - currentAngle);
                positionMarker.setFlat(true);
            }
            if (carMarker != null) {
                carMarker.setPosition(centerPoint);
                carMarker.setRotateAngle(360 - currentAngle);
                carMarker.setFlat(true);
            }
            if (directionMarker != null) {
                directionMarker.setPosition(centerPoint);
                directionMarker.setFlat(true);
                if(orientationMarkerVisible) directionMarker.setVisible(true);
            }
        }
        if (aMap != null) {
            aMap.setPointToCenter(centerX, centerY);
            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            if (is3DMode) {
                aMap.moveCamera(CameraUpdateFactory.changeTilt(60f));
            }
        }
    }

    private boolean isValidCenterRatio(float f){
        return f > 0 && f <= 1.0f;
    }

    /**
     * While the flag is false, markers already shown stay visible, but draw creates the direction
     * marker hidden and no step shows it; the task posted with a 500 delay sets the flag back.
     */
    public void forceInitHideOrientationMarker() {
        orientationMarkerVisible = false;
        CBThreadPoolExecutor.runOnMainThread(() -> {
            orientationMarkerVisible = true;
        }, 500);
    }
}
