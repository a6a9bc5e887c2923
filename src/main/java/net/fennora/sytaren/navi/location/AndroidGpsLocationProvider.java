/*
 * Declares a GPS provider variant built on Android's own LocationListener and GpsStatus.Listener
 * callbacks instead of the AMap client. It hands no context or listener to the base class and
 * shares the base hasLocation flag and handler thread. Its destroy quits that thread's looper
 * before stopping.
 */
package net.fennora.sytaren.navi.location;

import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import net.fennora.sytaren.utils.L;

public class AndroidGpsLocationProvider extends GpsLocationProvider {

    protected AndroidGpsLocationProvider() {
        super(null, null);
    }

    @Override
    void destroy() {
        super.destroy();
        stop();
    }

    @Override
    String getTag() {
        return "AndroidGpsLocationProvider";
    }

    @Override
    boolean isGpsSupported() {
        throw null;
    }

    @Override
    Location getLastLocation2() {
        // Consulted only after a position has been delivered; returns null before that.
        if (hasLocation.get()) {
            throw null;
        }
        return null;
    }

    @Override
    public void start() {
        getLooper();
        throw null;
    }

    @Override
    public void stop() {
        throw null;
    }

    private class GpsLocationListener implements LocationListener {

        /**
         * Null locations are ignored, each callback logs the delivering thread, and only the "gps"
         * provider is acted on.
         */
        @Override
        public void onLocationChanged(Location location) {
            if (location == null) {
                return;
            }
            String provider = location.getProvider();
            L.v("AndroidGpsLocationProvider", Thread.currentThread() + " onLocationChanged() provider:" + provider);
            if (provider.equals("gps")) {
                throw null;
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }

    private class GpsStatusListener implements GpsStatus.Listener {

        @Override
        public void onGpsStatusChanged(int event) {
            // Only satellite-status events are handled, and exceptions raised while handling them
            // are logged rather than thrown back to the caller.
            if (event != GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
                return;
            }
            try {
                throw null;
            } catch (Exception e) {
                L.e("AndroidGpsLocationProvider", e);
            }
        }
    }
}
