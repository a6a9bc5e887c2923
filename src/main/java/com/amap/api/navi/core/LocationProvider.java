/*
 * Wraps an AMapLocationClient set to high-accuracy mode, with no address lookup and offset
 * enabled, and forwards each successful fix to a LocationUpdateListener after recording its
 * altitude. Separately, it relays raw NMEA sentences from the system LocationManager to the same
 * listener. It keeps the latest fix of location type 1 so getBearingAt can reuse its bearing near
 * a point. Set the listener before start so that no fix is missed, and call destroy last.
 */
package com.amap.api.navi.core;

import android.content.Context;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amap.api.col._3nsl.PoiUtils;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.navi.model.NaviLatLng;

/**
 * 内部定位提供
 */
public final class LocationProvider implements AMapLocationListener {

    /**
     * Stays null if construction threw, and every method that uses it checks for null, so the
     * provider then silently does nothing.
     */
    private AMapLocationClient locationClient;

    private AMapLocationClientOption locationOption;

    private LocationManager locationManager;
    /**
     * Package-private and read at callback time by both the NMEA relay and onLocationChanged; it
     * may be null and is checked on every use.
     */
    LocationUpdateListener listener;
    /**
     * Written only by onLocationChanged for error-free fixes whose location type is 1; read only
     * by getBearingAt.
     */
    private AMapLocation lastLocation = null;
    /**
     * Held as Object and cast back to OnNmeaMessageListener; register and unregister must pass
     * this same instance for removal to match.
     */
    private Object nmeaListener;

    public LocationProvider(Context context) {
        try {
            this.locationClient = new AMapLocationClient(context);
            this.locationClient.setLocationListener(this);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        this.locationOption = new AMapLocationClientOption();
        this.locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        this.locationOption.setNeedAddress(false);
        this.locationOption.setOffset(true);
        this.nmeaListener = new OnNmeaMessageListener() {

            @Override
            public final void onNmeaMessage(String message, long timestamp) {
                if (listener != null) {
                    listener.onNmeaReceived(timestamp, message);
                }
            }
        };
    }

    public final void setListener(LocationUpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Comes from the client's own cache, not from lastLocation, so it is not limited to type-1
     * fixes.
     */
    public final AMapLocation getLastLocation() {
        return this.locationClient != null ? this.locationClient.getLastKnownLocation() : null;
    }

    public final void start() {
        // Starts with a 1000 ms update interval.
        this.startLocation(1000L);
    }

    public final void startLocation(long interval) {
        if (this.locationClient != null) {
            // setInterval only changes the local option object, so the option is pushed to the
            // client again before starting.
            this.locationOption.setInterval(interval);
            this.locationClient.setLocationOption(this.locationOption);
            this.locationClient.startLocation();
        }
    }

    public final void stop() {
        if (this.locationClient != null) {
            this.locationClient.stopLocation();
        }
    }

    public final void registerNmeaListener() {
        try {
            if (this.locationManager != null) {
                // Callbacks are delivered on the main looper; any Throwable from registration is
                // printed and swallowed.
                this.locationManager.addNmeaListener((OnNmeaMessageListener) this.nmeaListener, new Handler(Looper.getMainLooper()));
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public final void unregisterNmeaListener() {
        try {
            if (this.locationManager != null) {
                this.locationManager.removeNmeaListener((OnNmeaMessageListener) this.nmeaListener);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    public final void setLocationCacheEnabled(boolean enabled) {
        if (this.locationClient != null) {
            // Reuses the same option object, so the interval from the last startLocation is kept
            // when the option is re-applied.
            this.locationOption.setLocationCacheEnable(enabled);
            this.locationClient.setLocationOption(this.locationOption);
        }
    }

    public final void destroy() {
        if (this.locationClient != null) {
            // Unregisters before onDestroy, so no further onLocationChanged reaches this object.
            this.locationClient.unRegisterLocationListener(this);
            this.locationClient.onDestroy();
        }
    }

    /**
     * Returns the last GPS bearing if that fix lies within 50 m of the given point, else 0.1111F.
     */
    public final float getBearingAt(double latitude, double longitude) {
        // No stored fix yet gives 0.1111F. Otherwise a fix 30 m from the point returns its
        // bearing, and one 80 m away returns 0.1111F.
        if (this.lastLocation == null) {
            return 0.1111F;
        } else {
            float distance = PoiUtils.calculateDistance(new NaviLatLng(latitude, longitude), new NaviLatLng(this.lastLocation.getLatitude(), this.lastLocation.getLongitude()));
            return distance < 50.0F ? this.lastLocation.getBearing() : 0.1111F;
        }
    }

    @Override
    public final void onLocationChanged(AMapLocation location) {
        if (location != null) {
            // A nonzero error code is only logged: the listener is not called and lastLocation
            // keeps its previous value.
            if (location.getErrorCode() != 0) {
                Log.e("AmapErr", "定位失败," + location.getErrorCode() + ": " + location.getErrorInfo());
            } else {
                // Altitude is recorded for every successful fix, whatever its location type.
                AltitudeProvider.updateAltitude(location.getAltitude());
                location.toString();
                if (location.getLocationType() == 1) {
                    this.lastLocation = location;
                }
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        }
    }
}
