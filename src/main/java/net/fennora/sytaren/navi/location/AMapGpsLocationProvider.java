/*
 * Supplies continuous satellite positions from the AMap location client to the base provider's
 * listener. The base class posts start and stop onto its handler thread. start() turns on a
 * foreground-notification background mode when it can, configures a one-second,
 * device-sensors-only request and starts the client, whose callbacks run through
 * GpsLocationListener. Each accepted position goes to notifyLocation, which also sets hasLocation
 * so that getLastLocation2 may return the client's cached location. Satellite counts are
 * forwarded, with low counts held back until they repeat.
 */
package net.fennora.sytaren.navi.location;

import android.Manifest;
import android.app.Notification;
import android.content.Context;
import android.location.Location;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.utils.GeneralUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.PermissionCheck;
import net.fennora.sytaren.utils.SystemNotifyManager;

public class AMapGpsLocationProvider extends GpsLocationProvider {

    /**
     * Created once in the constructor and set on the client again at each start(), so repeated
     * starts attach the same listener instance.
     */
    private final AMapLocationListener locationListener;
    /**
     * Stays null if the AMap constructor throws; every use checks it, so the client is then never
     * touched, though start() still builds its options.
     */
    private AMapLocationClient locationClient;
    /**
     * Counts consecutive GPS positions with fewer than four satellites and is reset to zero by one
     * with four or more; error and non-GPS callbacks leave it unchanged.
     */
    private int lowSatelliteCount = 0;

    AMapGpsLocationProvider(Context context, IGpsLocationListener listener) {
        super(context, listener);
        try {
            locationClient = new AMapLocationClient(mContext);
        } catch (Exception e) {
            L.e("AMapGpsLocationProvider", e);
        }
        locationListener = new GpsLocationListener();
    }

    @Override
    String getTag() {
        return "AMapGpsLocationProvider";
    }

    /**
     * Builds the notification that background location needs; returns null when the notify manager
     * yields no builder, and start() then skips background mode.
     */
    private Notification createForegroundNotification() {
        NotificationCompat.Builder notificationBuilder =
                SystemNotifyManager.getInstance().createLocationNotification(MainApplication.getInstance().getString(R.string.foreground_notification_location_running));
        if (notificationBuilder != null) {
            return notificationBuilder.build();
        }
        return null;
    }

    @Override
    boolean isGpsSupported() {
        return true;
    }

    @Override
    Location getLastLocation2() {
        // Returns nothing until notifyLocation has delivered at least one position, and drops a
        // cached location whose coordinates fail the validity check.
        if (hasLocation.get() && locationClient != null) {
            AMapLocation lastKnownLocation = locationClient.getLastKnownLocation();
            L.v("AMapGpsLocationProvider", "getLastLocation() lastKnownLocation: " + lastKnownLocation);
            if (lastKnownLocation != null && GeneralUtil.isCoordinateValid(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude())) {
                return lastKnownLocation;
            }
        }
        return null;
    }

    @Override
    public synchronized void start() {
        L.d("AMapGpsLocationProvider", "start()");
        // Despite its name this holds the device's SDK level, so the permission gate below applies
        // on Android 13 and later.
        int targetSdkVersion = Build.VERSION.SDK_INT;
        if (locationClient != null) {
            if (targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
                // On Android 13 and later, posting the notification needs POST_NOTIFICATIONS;
                // without it background mode is skipped but locating still starts.
                if (PermissionCheck.checkPermissionGrant(Manifest.permission.POST_NOTIFICATIONS)) {
                    Notification notification = createForegroundNotification();
                    if (notification != null) {
                        locationClient.enableBackgroundLocation(666, notification);
                    }
                } else {
                    L.d("AMapGpsLocationProvider", "skip background location when no permission");
                }
            } else {
                Notification notification = createForegroundNotification();
                if (notification != null) {
                    locationClient.enableBackgroundLocation(666, notification);
                }
            }
        }
        if (locationClient != null) {
            locationClient.setLocationListener(locationListener);
        }
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        // Device_Sensors restricts the client to satellite positioning, which matches the GPS-type
        // filter in the listener; results keep arriving every 1000 ms until stopped.
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
        locationOption.setOnceLocation(false);
        locationOption.setInterval(1000L);
        locationOption.setNeedAddress(BuildConfigBridge.getImpl().locationNeedAddress());
        locationOption.setMockEnable(true);
        locationOption.setHttpTimeOut(8000L);
        locationOption.setLocationCacheEnable(false);
        if (locationClient != null) {
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    @Override
    public void stop() {
        L.d("AMapGpsLocationProvider", "stop()");
        if (locationClient != null) {
            // Stops updates and then leaves background mode, undoing both steps that start()
            // performed.
            locationClient.stopLocation();
            locationClient.disableBackgroundLocation(true);
        }
    }

    @Override
    void destroy() {
        // The base call first clears and quits the handler looper, so no queued start can run
        // against the client after it is stopped and destroyed.
        super.destroy();
        stop();
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }

    private class GpsLocationListener implements AMapLocationListener {

        /**
         * Null, error and non-GPS results never reach the listener; error code 14 is the only
         * error that still reports a count, and it reports zero satellites.
         */
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location == null) {
                L.d("AMapGpsLocationProvider", "onLocationChanged() location null");
                return;
            }
            int errorCode = location.getErrorCode();
            if (errorCode == 14) {
                notifySatellites(0);
                return;
            }
            if (errorCode != 0) {
                L.d("AMapGpsLocationProvider", "onLocationChanged() errorCode: " + errorCode);
                return;
            }
            int locationType = location.getLocationType();
            if (locationType != AMapLocation.LOCATION_TYPE_GPS) {
                L.d("AMapGpsLocationProvider", "onLocationChanged() locationType: " + locationType);
                return;
            }
            // The position is delivered before the satellite count, so hasLocation is already set
            // when the count is reported.
            notifyLocation(location);
            int satellites = location.getSatellites();
            // Low counts are held back: with readings 3, 2, 2 the first two are not reported and
            // the third reports 2; every later low reading also reports until a count of four or
            // more resets the counter.
            if (satellites < 4) {
                lowSatelliteCount++;
                if (lowSatelliteCount >= 3) {
                    notifySatellites(satellites);
                }
            } else {
                lowSatelliteCount = 0;
                notifySatellites(satellites);
            }
        }
    }
}
