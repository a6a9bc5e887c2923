/*
 * Gives the app one entry point for navigation, working out at class load which map SDKs are
 * present and forwarding per-feature calls to NaviBridgeImpl, loaded by reflection. The static
 * block probes for AMap map, navi and weather classes, then looks for AMap weather search or,
 * failing that, Baidu's, and reads the Baidu flag from BMapBridge. enableNavi, enableWeather and
 * enableBaidu answer from these static flags even when no implementation was loaded. Every other
 * method delegates to mImpl and, without one, returns null or false or does nothing.
 */
package net.fennora.sytaren.bridge;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import net.fennora.sytaren.utils.L;

public class NaviBridge implements NaviBridgeInterface {

    private static final String TAG = "NaviBridge";

    private static NaviBridgeInterface sInstance;

    /**
     * Logo resource id kept for callers through setMapLogo and getMapLogo; it stays 0 until set.
     */
    private static int mLogoRes;

    private NaviBridgeInterface mImpl;

    private static boolean enableNavi;

    private static boolean enableWeather;

    /**
     * Starts as BMapBridge's answer at class load; after that only setEnableBaidu changes it.
     */
    private static boolean enableBaidu;

    static {
        try {
            // All three AMap classes must be present, so any one missing makes navigation
            // unavailable.
            Class.forName("com.amap.api.maps.AMap");
            Class.forName("com.amap.api.navi.MyNaviListener");
            Class.forName("com.amap.api.services.weather.LocalDayWeatherForecast");
            enableNavi = true;
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "not support navi must implement amap in build.gradle");
            enableNavi = false;
        }
        try {
            Class.forName("com.amap.api.services.weather.WeatherSearch");
            enableWeather = true;
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "not support weather must implement amap in build.gradle");
            enableWeather = false;
        }
        // Baidu weather search is probed only when AMap weather search is absent, so either SDK
        // turns weather on.
        if (!enableWeather) {
            try {
                Class.forName("com.baidu.mapapi.search.weather.WeatherSearch");
                enableWeather = true;
            } catch (ClassNotFoundException e) {
                Log.e(TAG, "not support weather must implement bmap in build.gradle");
                enableWeather = false;
            }
        }
        enableBaidu = BMapBridge.get().enableBMap();
    }

    private NaviBridge() {
        // Resolves to NaviBridgeImpl in this package; if it is missing or can't be constructed,
        // mImpl stays null and only the static flags and the logo remain usable.
        String implClass = String.format("%sImpl", getClass().getName());
        try {
            mImpl = (NaviBridgeInterface) Class.forName(implClass).newInstance();
        } catch (Exception e) {
            L.e(TAG, String.format("not support %s", implClass));
        }
    }

    /**
     * Creates the single bridge on first use under a class-level lock with a second null check, so
     * concurrent first calls still produce one instance.
     */
    public static NaviBridgeInterface getImpl() {
        if (sInstance == null) {
            synchronized (UmengBridge.class) {
                if (sInstance == null) {
                    sInstance = new NaviBridge();
                }
            }
        }
        return sInstance;
    }

    public static int getMapLogo() {
        return mLogoRes;
    }

    public static void setEnableBaidu(boolean enableBaidu) {
        NaviBridge.enableBaidu = enableBaidu;
    }

    public static void setMapLogo(int logoRes) {
        NaviBridge.mLogoRes = logoRes;
    }

    @Override
    public void autoJoinGroup() {
        if (mImpl != null) {
            mImpl.autoJoinGroup();
        }
    }

    @Override
    public boolean enableBaidu() {
        L.d(TAG, "enableBaidu: " + enableBaidu);
        return enableBaidu;
    }

    @Override
    public boolean enableNavi() {
        return enableNavi;
    }

    @Override
    public boolean enableWeather() {
        return enableWeather || false;
    }

    @Override
    public String getCurrentCity() {
        if (mImpl != null) {
            return mImpl.getCurrentCity();
        }
        // null tells callers that no city is known.
        return null;
    }

    @Override
    public Location getCurrentLocation() {
        if (mImpl != null) {
            return mImpl.getCurrentLocation();
        }
        return null;
    }

    @Override
    public Object getGaoDeInnerTTSEngine() {
        if (mImpl != null) {
            return mImpl.getGaoDeInnerTTSEngine();
        }
        return null;
    }

    @Override
    public boolean isConnectNiType(Context context) {
        if (mImpl != null) {
            return mImpl.isConnectNiType(context);
        }

        return false;
    }

    @Override
    public boolean isSupportBaidu() {
        if (mImpl != null) {
            return mImpl.isSupportBaidu();
        }
        return false;
    }

    @Override
    public void onBackHomeClick() {
        if (mImpl != null) {
            mImpl.onBackHomeClick();
        }
    }

    @Override
    public void setupLicenseForTesting(String accompanyCode, String udid) {
        if (mImpl != null) {
            mImpl.setupLicenseForTesting(accompanyCode, udid);
        }
    }

    @Override
    public void startLbsOnce() {
        if (mImpl != null) {
            mImpl.startLbsOnce();
        }
    }

    @Override
    public void startLbsOnce(OnResultListener listener) {
        if (mImpl != null) {
            mImpl.startLbsOnce(listener);
        }
    }

    @Override
    public void startNavi(final Location startLoc, final Location endLoc, String name, String from) {
        if (mImpl != null) {
            mImpl.startNavi(startLoc, endLoc, name, from);
        }
    }

    @Override
    public void toMotoLogin(OnMotoLoginListener listener) {
        if (mImpl != null) {
            mImpl.toMotoLogin(listener);
        }
    }

    @Override
    public void updatePrivacy(Context context) {
        if (mImpl != null) {
            mImpl.updatePrivacy(context);
        }
    }

}
