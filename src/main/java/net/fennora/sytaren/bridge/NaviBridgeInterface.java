/*
 * Declares the navigation operations the app calls through NaviBridge: map SDK availability flags,
 * current city and location, route start, license setup, login and privacy consent. It also
 * declares two one-method callbacks for asynchronous results.
 */
package net.fennora.sytaren.bridge;

import android.content.Context;
import android.location.Location;

public interface NaviBridgeInterface {

    void autoJoinGroup();

    boolean enableBaidu();

    boolean enableNavi();

    boolean enableWeather();

    String getCurrentCity();

    Location getCurrentLocation();

    Object getGaoDeInnerTTSEngine();

    boolean isConnectNiType(Context context);

    boolean isSupportBaidu();

    void onBackHomeClick();

    void setupLicenseForTesting(String accompanyCode, String udid);

    void startLbsOnce();

    void startLbsOnce(OnResultListener listener);

    void startNavi(Location startLoc, Location endLoc, String name, String from);

    void toMotoLogin(OnMotoLoginListener listener);

    void updatePrivacy(Context context);

    /**
     * NaviBridgeImpl calls this with true on a location fix or success and false on error.
     */
    interface OnResultListener {
        void onResult(boolean isSuccess);
    }

    interface OnMotoLoginListener {
        void onLogin(boolean isSuccess);
    }

}
