/*
 * Gathers location fixes from a network-based (LBS) provider and a GPS provider, stores the latest
 * network fix in the "share_data" preferences, and passes fixes on to registered listeners on the
 * main thread. Network fixes arrive through lbsListener: a GPS-typed fix is first
 * reverse-geocoded, then saveLocation persists it, broadcasts ACTION_LOCATION_SUCCESS and notifies
 * the one-shot LBS listeners. GPS fixes arrive through gpsListener and reach the GPS listeners
 * only when enough satellites are in use. The getters read back the persisted fields, and the
 * sendIm methods forward a position to the IM store when it reports locations. init must run
 * first, because it creates both providers and the main-thread handler.
 */
package net.fennora.sytaren.navi.location;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviLatLng;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fennora.sytaren.bridge.NaviBridge;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.debug.DebugManager;
import net.fennora.sytaren.geohash.GeoHash;
import net.fennora.sytaren.im.IStore;
import net.fennora.sytaren.navi.driver.model.BaseSearchModel;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.utils.L;

import org.json.JSONObject;

public final class LocationProviderProxy {

    private static final String TAG = "LocationProviderProxy";
    public final static String ACTION_LOCATION_SUCCESS = "ACTION_LOCATION_SUCCESS";
    public final static boolean ENABLE_GPRMC = false;
    /**
     * Cleared by destroy, so the next get() builds a fresh proxy that has no providers until init
     * is called again.
     */
    private static LocationProviderProxy instance;
    /**
     * Last altitude from any LBS or GPS fix that carried one; stays 0.0 until such a fix arrives.
     */
    private Double nearestAltitude = 0.0D;
    /**
     * Has empty default callbacks, so a subscriber overrides only what it needs. The LBS list
     * receives onLbsLocationProvider and onLocationError; the GPS list receives GPS fixes,
     * satellite counts and errors.
     */
    public abstract static class ILocationListener {
        public void onGpsLocationProvider(AMapLocation location) {
        }

        public void onLbsLocationProvider(LocationInfo locationInfo) {
        }

        public void onGpsSwitchOpen() {
        }

        public void onGpsSwitchClose() {
        }

        public void onGpsSatellitesUpdate(int satellitesCount) {
        }

        public void onLocationError(int errorCode, String errorMsg) {
        }
    }

    private LbsLocationProvider lbsProvider;
    private GpsLocationProvider gpsProvider;

    private CopyOnWriteArrayList<ILocationListener> lbsListeners = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<ILocationListener> gpsListeners = new CopyOnWriteArrayList<>();
    public static final int GPS_STRONG_SIZE = 4;
    /**
     * Latest count from onGpsSatellitesUpdate, set before listeners are notified. It is
     * independent of the per-fix count used by the GPS_STRONG_SIZE filter.
     */
    private int mSatellites;
    /**
     * Only changed through setmCacheSatellites; nothing in this class reads it except its getter.
     */
    private int mCacheSatellites = 0;

    private String endPointName;
    private float speed;

    private LocationProviderProxy() {
    }

    public synchronized static LocationProviderProxy get() {
        if (instance == null) {
            synchronized (LocationProviderProxy.class) {
                if (instance == null) {
                    instance = new LocationProviderProxy();
                }
            }
        }
        return instance;
    }

    /**
     * When navi is disabled, the providers and the handler stay null. Provider calls below check
     * for null, but the callbacks post to handler, so they depend on this having run with navi
     * enabled.
     */
    public void init(Context context) {
        if (NaviBridge.getImpl().enableNavi()) {
            lbsProvider = new AMapLbsLocationProvider(context, lbsListener);
            gpsProvider = new AMapGpsLocationProvider(context, gpsListener);
            handler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Changes the given Location in place before wrapping it, so a caller that must keep the raw
     * coordinates passes a copy. If the converter returns null or an array of a length other than
     * 2, the coordinates are wrapped unconverted.
     */
    static AMapLocation toAMapLocation(Location location) {
        double[] convertedLatLng = CoordinateConverter.androidGpsConvertAMap(MainApplication.getInstance(),
                location.getLatitude(), location.getLongitude());
        if (convertedLatLng != null && convertedLatLng.length == 2) {
            location.setLatitude(convertedLatLng[0]);
            location.setLongitude(convertedLatLng[1]);
        }
        return new AMapLocation(location);
    }

    /**
     * Releases both providers and forgets all listeners; the instance is then dropped, so later
     * get() calls return a new, uninitialized proxy.
     */
    public void destroy() {
        if (lbsProvider != null) {
            lbsProvider.quitLooper();
            lbsProvider = null;
        }
        if (gpsProvider != null) {
            gpsProvider.destroy();
            gpsProvider = null;
        }
        lbsListeners.clear();
        gpsListeners.clear();
        instance = null;
    }

    private Handler handler;
    private LbsLocationProvider.ILbsLocationListener lbsListener = new LbsLocationProvider.ILbsLocationListener() {

        @Override
        public void onLocationProvider(Location location) {
            // A plain Location is tagged "SUCCESS", which does not start with LOCATION_TYPE_GPS,
            // so it is saved without reverse geocoding.
            onLocationProvider(toAMapLocation(location), "SUCCESS");
        }

        @Override
        public void onLocationProvider(final AMapLocation location, String locationType) {
            L.v(TAG,String.format("onLbsLocationProvider() l:%s msg:%s",location.toJson(1),locationType));
            // Only fixes whose type starts with LOCATION_TYPE_GPS are reverse-geocoded here; every
            // other type is saved as it came.
            if (locationType.startsWith("LOCATION_TYPE_GPS")) {
                LatLng desLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                // The lookup result is handled asynchronously, so saving and notifying happen
                // after it returns, not before this method ends.
                BaseSearchModel.getAddressByPoint(MainApplication.getInstance(), desLatLng).subscribe(info -> {
                    if (info.code == LocationInfo.CODE_SUCCESS) {
                        location.setProvince(info.province);
                        location.setCity(info.city);
                        location.setDistrict(info.district);
                        location.setStreet(info.street);
                        location.setNumber(info.streetNum);
                        location.setPoiName(info.poiName);
                        // City code and ad code are filled from the lookup only when the fix lacks
                        // them, while province, city, street and POI name are always replaced.
                        if (TextUtils.isEmpty(location.getCityCode()))
                            location.setCityCode(info.cityCode);
                        if (TextUtils.isEmpty(location.getAdCode()))
                            location.setAdCode(info.adCode);
                        if (TextUtils.isEmpty(location.getDistrict()))
                            location.setDistrict(info.district);
                        L.d(TAG, "反查 location = " + location.toJson(1));
                    }
                    // A failed lookup still saves the bare fix without address fields. Only the
                    // pre-query code skips saving, so no broadcast or listener call happens for
                    // it.
                    if (info.code != LocationInfo.CODE_PRE_QUERY) {
                        saveLocation(location);
                    } else {
                        L.d(TAG, " skip sendLocationResult() when pre query!");
                    }
                });
            } else {
                saveLocation(location);
            }
        }

        // 保存location
        private void saveLocation(AMapLocation location) {
            // Uses the same "share_data" file that getSharedString reads, so the getters below see
            // what this writes.
            SharedPreferences sp = MainApplication.getInstance().getSharedPreferences("share_data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            L.d(TAG, "location ==  " + location.toStr());

            String cityCode = location.getCityCode();
            // Empty or null strings are not written, so a fix without a city leaves the previously
            // stored city in place. Latitude, longitude and the full location string are always
            // overwritten, so the stored address fields can describe an older fix than the stored
            // coordinates.
            if (cityCode != null && cityCode.length() > 0) {
                editor.putString("cityCode", cityCode);
            }
            String city = location.getCity();
            if (city != null && city.length() > 0) {
                editor.putString("cityName", city);
            }

            String district = location.getDistrict();
            if (district != null && district.length() > 0) {
                editor.putString("district", district);
            }
            String districtCode = location.getAdCode();
            if (districtCode != null && districtCode.length() > 0) {
                editor.putString("districtCode", districtCode);
            }
            String province = location.getProvince();
            if (province != null && province.length() > 0) {
                editor.putString("province", province);
            }
            String address = location.getAddress();
            if (address != null && address.length() > 0) {
                editor.putString("address", address);
            }
            String country = location.getCountry();
            if (country != null && country.length() > 0) {
                editor.putString("country", country);
            }
            String street = location.getStreet();
            if (street != null && street.length() > 0) {
                editor.putString("street", street);
            }
            String streetNumber = location.getStreetNum();
            if (streetNumber != null && streetNumber.length() > 0) {
                editor.putString("streetNum", streetNumber);
            }
            String poiName = location.getPoiName();
            if (poiName != null && poiName.length() > 0) {
                editor.putString("poiName", poiName);
            }
            editor.putString("latitude", String.valueOf(location.getLatitude()));
            editor.putString("longitude", String.valueOf(location.getLongitude()));
            editor.putString("location", location.toStr());
            // apply writes asynchronously. A getter called right after the broadcast still reads
            // the new values, because SharedPreferences updates its in-memory copy at once.
            editor.apply();

            //发送位置成功广播
            MainApplication.getInstance().sendBroadcast(new Intent(ACTION_LOCATION_SUCCESS));
            if (location.hasAltitude()) {
                nearestAltitude = location.getAltitude();
            }
            // LBS listeners are one-shot: each is removed from the list just before it is notified,
            // so callers of startLbsOnce must register again for the next fix.
            handler.post(() -> {
                // Removing during the loop is allowed because a CopyOnWriteArrayList iterator
                // walks a snapshot; a listener added during the loop waits for the next fix.
                for (ILocationListener lbsListener : lbsListeners) {
                    lbsListeners.remove(lbsListener);
                    lbsListener.onLbsLocationProvider((new LocationInfo(location)));
                }
            });
        }

        @Override
        public void onLocationError(final int errorCode, final String msg) {
            // Unlike a fix, an error leaves the LBS listeners registered, so they also receive the
            // next successful fix.
            handler.post(() -> {
                for (ILocationListener listener : lbsListeners) {
                    listener.onLocationError(errorCode, msg);
                }
            });
        }
    };
    private GpsLocationProvider.IGpsLocationListener gpsListener = new GpsLocationProvider.IGpsLocationListener() {

        @Override
        public void onLocationProvider(Location location) {
            onLocationProvider(toAMapLocation(location));
        }

        @Override
        public void onLocationProvider(AMapLocation location) {
            int satellites = location.getSatellites();
            // For example, a fix from 3 satellites is only logged below, while one from 4 or more
            // is also posted to every GPS listener.
            if(satellites >= GPS_STRONG_SIZE) {
                handler.post(() -> {
                    for (ILocationListener listener : gpsListeners) {
                        listener.onGpsLocationProvider(location);
                    }
                });
            }
            // Builds a log object with the satellite count first, followed by each key of
            // location.toJson(1). A JSON failure only skips the log and the altitude update, not
            // the listener dispatch above.
            try {
                JSONObject l = new JSONObject();
                l.put("satellites", satellites);
                JSONObject json = location.toJson(1);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    l.put(key, json.opt(key));
                }
                L.v(TAG, String.format("onGpsLocationProvider() l:%s , use inner gps : %s",l,DebugManager.get().isEnableNaviInnerGps()));
                if (location.hasAltitude())
                    nearestAltitude = location.getAltitude();
            } catch (Exception e) {
                L.e(TAG,e);
            }
        }

        @Override
        public void onGpsSatellitesUpdate(final int satellitesCount) {
            // Stored before posting, so getmSatellites returns the new count even before the
            // listeners run.
            mSatellites = satellitesCount;
            handler.post(() -> {
                for (ILocationListener listener : gpsListeners) {
                    listener.onGpsSatellitesUpdate(satellitesCount);
                }
            });
        }

        @Override
        public void onLocationError(int errorCode, String errorMsg) {
            L.d(TAG, "onLocationError  code == " + errorCode + "  message == " + errorMsg);
            handler.post(() -> {
                for (ILocationListener listener : gpsListeners) {
                    listener.onLocationError(errorCode, errorMsg);
                }
            });
        }
    };

    /**
     * A listener removed here before its fix arrives is not called; a null argument does nothing.
     */
    public void removeLbsLocationProviderListener(ILocationListener locationListener) {
        if (locationListener != null) {
            lbsListeners.remove(locationListener);
        }
    }

    public void setEndPointName(String endPointName) {
        this.endPointName = endPointName;
    }

    /**
     * Asks for a fresh network fix now; the listeners already registered receive it.
     */
    public void startLocation() {
        // Has the same effect as startLbsOnce(): no listener is added, and the provider is asked
        // for one fix.
        startLbsOnce(null);
    }

    public void startLbsOnce() {
        startLbsOnce(null);
    }

    public void startLbsOnce(final ILocationListener locationListener) {
        L.d(TAG, "startLbsOnce()");
        // This check uses CustomMadeManager, whereas init uses NaviBridge; both must allow navi
        // for a fix to be requested.
        if (CustomMadeManager.config().supportNavi()) {
            // The contains check keeps a listener registered at most once, so it is not notified
            // twice for one fix.
            if (locationListener != null && !lbsListeners.contains(locationListener)) {
                lbsListeners.add(locationListener);
            }
            if (lbsProvider != null) {
                L.d(TAG, "mLbsLocationProvider.startLbsOnce()");
                lbsProvider.startOnce();
            }
        } else {
            if (locationListener != null) {
                // Called at once on the caller's thread with code -1, and the listener is not
                // kept.
                locationListener.onLocationError(-1, "not support navi ");
            }
        }
    }

    /**
     * Each call restarts locating even when the listener is already present.
     */
    public synchronized void startGps(ILocationListener locationListener) {
        L.d(TAG, "startGps()");
        if (locationListener != null && !gpsListeners.contains(locationListener)) {
            gpsListeners.add(locationListener);
        }
        if (gpsProvider != null) {
            gpsProvider.startLocating();
        }
    }

    /**
     * Stops the shared GPS provider on every call, even when other GPS listeners remain
     * registered.
     */
    public synchronized void stopGps(ILocationListener locationListener) {
        L.d(TAG, "stopGps()");
        if (locationListener != null) {
            gpsListeners.remove(locationListener);
        }
        if (gpsProvider != null) {
            gpsProvider.stopLocating();
        }
    }

    /**
     * Restarts locating by stopping and then starting; it keeps the listeners and does nothing
     * before init.
     */
    public synchronized void resumeGps() {
        L.d(TAG, "resumeGps()");
        if (gpsProvider != null) {
            gpsProvider.stopLocating();
            gpsProvider.startLocating();
        }
    }

    public String getCityCode() {
        return getSharedString("cityCode");
    }

    public String getCityName() {
        return getSharedString("cityName");
    }

    public String getDistrict() {
        return getSharedString("district");
    }

    public String getDistrictCode() {
        return getSharedString("districtCode");
    }

    public String getProvince() {
        return getSharedString("province");
    }

    public String getAddress() {
        return getSharedString("address");
    }

    public String getCountry() {
        return getSharedString("country");
    }

    public String getStreet() {
        return getSharedString("street");
    }

    public String getStreetNum() {
        return getSharedString("streetNum");
    }

    public String getPoiName() {
        return getSharedString("poiName");
    }

    /**
     * Returns 0.0 when no fix has been saved yet. Otherwise it parses the string written by
     * String.valueOf in saveLocation, so the double is read back unchanged.
     */
    public double getLatitude() {
        if (getSharedString("latitude") == null) {
            L.e(TAG, "getLatitude: latitude = null");
            return 0.0d;
        }
        return Double.valueOf(getSharedString("latitude"));
    }

    public double getLongitude() {
        if (getSharedString("longitude") == null) {
            L.e(TAG, "getLongitude: longitude = null");
            return 0.0d;
        }
        return Double.valueOf(getSharedString("longitude"));
    }

    public String getAMapLocationString() {
        return getSharedString("location");
    }

    public int getAltitude() {
        SharedPreferences sp = MainApplication.getInstance().getSharedPreferences("share_data", Context.MODE_PRIVATE);
        return sp.getInt("altitude", 0);
    }

    public Double getNearestAltitude() {
        return nearestAltitude;
    }

    public String getEndPointName() {
        return endPointName;
    }

    public int getmSatellites() {
        return mSatellites;
    }

    /**
     * Prefers the GPS provider's last location and falls back to the LBS cached location; returns
     * null when neither exists.
     */
    public synchronized LocationInfo getCurrentLocation() {
        LocationInfo locationInfo = null;
        if (gpsProvider != null) {
            Location location = gpsProvider.getLocation();
            if (location != null) {
                locationInfo = new LocationInfo(location);
            }
        }
        if (locationInfo == null && lbsProvider != null) {
            Location location = lbsProvider.getLocation();
            if (location != null) {
                locationInfo = new LocationInfo(location);
            }
            // A new one-shot network fix is requested on every fallback, even when a cached one
            // was found, so a later call or the LBS listeners can get a fresher one.
            lbsProvider.startOnce();
        }
        return locationInfo;
    }

    private String getSharedString(String key) {
        SharedPreferences sp = MainApplication.getInstance().getSharedPreferences("share_data", Context.MODE_PRIVATE);
        return sp.getString(key, null);
    }

    public synchronized void setSpeed(float speed) {
        L.d(TAG, "timeOut setSpeed:" + speed);
        this.speed = speed;
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * Angle and speed are truncated to int, so 12.9 becomes 12.
     */
    public synchronized void sendImCurrentLocation() {
        LocationInfo locationInfo = getCurrentLocation();
        if (locationInfo != null) {
            sendImLocation(locationInfo.latitude, locationInfo.longitude, (int) locationInfo.angle, (int) locationInfo.speed);
        }
    }

    public synchronized void sendImGpsLocation(AMapNaviLocation location) {
        NaviLatLng coord = location.getCoord();
        if (coord != null) {
            speed = location.getSpeed();
            // The raw speed is kept in the field, and the value sent is divided by 3.6 and
            // truncated: for example, 20 becomes 5.55 and then 5.
            sendImLocation(coord.getLatitude(), coord.getLongitude(), (int) location.getBearing(), (int) (speed / 3.6f));
        }
    }

    public int getmCacheSatellites() {
        return mCacheSatellites;
    }

    public void setmCacheSatellites(int satellites) {
        this.mCacheSatellites = satellites;
    }

    /**
     * Returns without sending when there is no IM store, the store has location reporting off, or
     * the geohash string is empty.
     */
    private void sendImLocation(double lat, double lng, int angle, int speed) {
        IStore store = ImDispatcher.get().getStore();
        if (store == null || !store.isReportLocation()) {
            return;
        }
        // Encodes the point as a 12-character geohash, which is sent along with the raw latitude
        // and longitude.
        GeoHash hash = GeoHash.withCharacterPrecision(lat, lng, 12);
        String geoCode_bash32 = hash.toBase32();
        if (TextUtils.isEmpty(geoCode_bash32)) {
            return;
        }
        ImDispatcher.get().location(lat, lng, geoCode_bash32, angle, speed);
    }
}
