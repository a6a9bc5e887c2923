package net.sytaren.baidumap.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.sytaren.baidumap.inter.BdGetLocationCallBack;

/**
 * The rider's position from the phone's location providers (GPS and network), with the province,
 * city, district and area code from the platform geocoder. Each fix goes to the registered
 * callbacks on the main thread; the area code passed is null until the geocoder has answered.
 */
public class BdLocationManager {
    private static final BdLocationManager INSTANCE = new BdLocationManager();
    /**
     * With a minimum distance of 0, each provider sends at most one update per second, however far
     * the rider moved.
     */
    private static final long MIN_TIME_MS = 1000;

    private final CopyOnWriteArrayList<BdGetLocationCallBack> callbacks = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService geocodeExecutor = Executors.newSingleThreadExecutor();
    private volatile Location lastLocation;
    private volatile String province;
    private volatile String city;
    private volatile String district;
    private volatile String adCode;
    private LocationManager locationManager;
    private Context appContext;
    private boolean started;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onNewLocation(location);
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
    };

    public static BdLocationManager get() {
        return INSTANCE;
    }

    /**
     * Starts listening on every enabled provider (once; later calls only re-send the last fix).
     * Without the location permission nothing starts.
     */
    public synchronized void startLocation(Context context) {
        if (context == null) {
            return;
        }
        // The application context is kept, so the singleton never holds on to a passed Activity.
        appContext = context.getApplicationContext();
        // started is set only after every provider has registered. After a SecurityException it
        // stays false, so a later call, e.g. once permission is granted, tries again.
        if (!started) {
            locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager == null) {
                return;
            }
            try {
                // Only providers enabled at this moment are registered. One enabled later is
                // picked up only after stopLocation and a new start.
                for (String provider : locationManager.getProviders(true)) {
                    locationManager.requestLocationUpdates(provider, MIN_TIME_MS, 0f, locationListener, Looper.getMainLooper());
                    Location known = locationManager.getLastKnownLocation(provider);
                    // Keeps the newest last-known fix across providers, compared by fix time.
                    if (known != null && (lastLocation == null || known.getTime() > lastLocation.getTime())) {
                        lastLocation = known;
                    }
                }
                started = true;
            } catch (SecurityException e) {
                return;
            }
        }
        // The last fix is posted to the main thread on every call, so a callback just added
        // through startLocationOnce gets a position without waiting for the next update.
        Location location = lastLocation;
        if (location != null) {
            mainHandler.post(() -> onNewLocation(location));
        }
    }

    /** Registers the callback and starts locating; the callback removes itself when it is done. */
    public void startLocationOnce(Context context, BdGetLocationCallBack callBack) {
        addLocationCallBack(callBack);
        startLocation(context);
    }

    /**
     * lastLocation, the area fields and the callbacks are kept, so the getters still return the
     * last known values.
     */
    public synchronized void stopLocation() {
        if (locationManager != null && started) {
            locationManager.removeUpdates(locationListener);
        }
        started = false;
    }

    public void addLocationCallBack(BdGetLocationCallBack callBack) {
        if (callBack != null) {
            // Adding the same callback twice still delivers each fix to it only once.
            callbacks.addIfAbsent(callBack);
        }
    }

    public void removeCallbackListener(BdGetLocationCallBack callBack) {
        if (callBack != null) {
            callbacks.remove(callBack);
        }
    }

    public boolean isListenersEmpty() {
        return callbacks.isEmpty();
    }

    public boolean isEmptyLocationNode() {
        return lastLocation == null;
    }

    /**
     * Runs on the main thread, because updates are requested on the main looper and posted through
     * mainHandler. Each fix is dispatched right away with the current adCode (possibly from an
     * earlier fix), then dispatched again once the geocoder answers.
     */
    void onNewLocation(Location location) {
        if (location == null) {
            return;
        }
        lastLocation = location;
        dispatch(location);
        Context context = appContext;
        if (context != null && Geocoder.isPresent()) {
            // The geocoder call blocks, so it runs off the main thread. The single thread answers
            // fixes one at a time, in order.
            geocodeExecutor.execute(() -> geocode(context, location));
        }
    }

    private void geocode(Context context, Location location) {
        try {
            List<Address> list = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            // With no address found, the area values of the previous fix stay.
            if (list == null || list.isEmpty()) {
                return;
            }
            Address address = list.get(0);
            province = address.getAdminArea();
            // The city falls back to the sub-admin area when the address has no locality.
            city = address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
            district = address.getSubLocality();
            // The area code passed to callbacks is the address's postal code.
            adCode = address.getPostalCode();
            mainHandler.post(() -> dispatch(location));
        } catch (Exception ignored) {
            // no geocoder answer: the area stays unknown
        }
    }

    private void dispatch(Location location) {
        for (BdGetLocationCallBack callBack : callbacks) {
            callBack.onLocationChange(location.getLatitude(), location.getLongitude(), adCode);
        }
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    public double getLatitude() {
        Location l = lastLocation;
        // 0 while there is no fix. Use isEmptyLocationNode to tell this from a real 0.
        return l == null ? 0 : l.getLatitude();
    }

    public double getLongitude() {
        Location l = lastLocation;
        return l == null ? 0 : l.getLongitude();
    }

    public double getAltitude() {
        Location l = lastLocation;
        return l == null ? 0 : l.getAltitude();
    }

    /** Heading in whole degrees, 0 while unknown. */
    public int getCurrentDirection() {
        Location l = lastLocation;
        // Rounds to the nearest degree, e.g. 359.6 becomes 360.
        return l == null || !l.hasBearing() ? 0 : Math.round(l.getBearing());
    }

    public String getCurrentAdCode() {
        return adCode;
    }

    public String getCurrentCity() {
        return city;
    }

    public String getCurrentDistrict() {
        return district;
    }

    public String getProvince() {
        return province;
    }
}
