/*
 * Gets single network-assisted positions from its own AMap location client and asks for a new one
 * whenever a validated cellular or Wi-Fi network appears. startLocating stops any running request,
 * applies single-shot options and starts the client. Each result goes to dispatchLocation, and a
 * true result stops the provider. The network callback is registered only in the main process and
 * only once, and quitLooper releases the client and the callback together.
 */
package net.fennora.sytaren.navi.location;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.debug.DebugManager;
import net.fennora.sytaren.common.httpapi.SystemProp;
import net.fennora.sytaren.utils.GeneralUtil;
import net.fennora.sytaren.utils.L;

class AMapLbsLocationProvider extends LbsLocationProvider {

    /**
     * Null if construction throws; every use is guarded, so the provider then produces no
     * positions.
     */
    private AMapLocationClient locationClient;
    private AMapLocationListener locationListener;
    /**
     * Non-null from the first registration attempt until quitLooper clears it, so a second
     * teardown skips the unregister call.
     */
    private ConnectivityManager.NetworkCallback networkCallback;

    AMapLbsLocationProvider(Context context, ILbsLocationListener listener) {
        super(context, listener);
        try {
            locationClient = new AMapLocationClient(context);
        } catch (Exception e) {
            L.e("AMapLbsLocationProvider", e);
        }
        locationListener = new LocationListener();
        registerNetworkCallback();
    }

    private void registerNetworkCallback() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the main process registers, so other processes that create this provider do not ask
        // for positions on network changes.
        if (connectivityManager == null || !SystemProp.isMainProcess(mContext)) {
            return;
        }
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        // Several transport types widen the request, so a validated network on either cellular or
        // Wi-Fi matches.
        builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        if (networkCallback == null) {
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    // The work is posted to the main thread, where the capabilities are read
                    // again; startOnce is called for any network whose capabilities can still be
                    // read, and the validated flag is only logged.
                    CBThreadPoolExecutor.runOnMainThread(() -> {
                        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                        if (connectivityManager != null) {
                            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                            if (networkCapabilities != null) {
                                L.d("AMapLbsLocationProvider", "onAvailable() hasCapability NET_CAPABILITY_VALIDATED: " +
                                        networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED));
                                startOnce();
                            }
                        }
                    });
                }
            };
            // A failed registration is logged and the callback object stays set, so quitLooper
            // still tries to unregister it and logs any error from that.
            try {
                connectivityManager.registerNetworkCallback(builder.build(), networkCallback);
            } catch (Exception e) {
                L.e("AMapLbsLocationProvider", e);
            }
        }
    }

    @Override
    void quitLooper() {
        // Teardown runs in order: detach the listener, stop the request, destroy the client, then
        // drop the network callback.
        super.quitLooper();
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stopLocation();
        }
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null && networkCallback != null) {
            try {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            } catch (Exception e) {
                L.e("AMapLbsLocationProvider", e);
            }
            networkCallback = null;
        }
    }

    @Override
    String getTag() {
        return "AMapLbsLocationProvider";
    }

    @Override
    Location getLocation() {
        // Unlike the GPS provider this does not wait for a delivered position: it returns the
        // client's cached location whenever its coordinates pass the validity check.
        if (locationClient != null) {
            AMapLocation lastKnownLocation = locationClient.getLastKnownLocation();
            L.v("AMapLbsLocationProvider", "getLastLocation() lastKnownLocation: " + lastKnownLocation);
            if (lastKnownLocation != null && GeneralUtil.isCoordinateValid(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude())) {
                return lastKnownLocation;
            }
        }
        return null;
    }

    @Override
    void startLocating() {
        if (locationClient != null) {
            locationClient.setLocationListener(locationListener);
        }
        AMapLocationClientOption aMapLocationClientOption = new AMapLocationClientOption();
        // The debug flag chooses between satellite-only positioning and the battery-saving mode,
        // and also decides whether mock locations are accepted.
        if (DebugManager.get().isEnableNaviInnerGps()) {
            aMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
        } else {
            aMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        }
        // Single-shot request, asking for the latest result, so each startLocating call yields one
        // result through the listener.
        aMapLocationClientOption.setOnceLocation(true);
        aMapLocationClientOption.setOnceLocationLatest(true);
        aMapLocationClientOption.setInterval(1000L);
        aMapLocationClientOption.setNeedAddress(true);
        aMapLocationClientOption.setMockEnable(DebugManager.get().isEnableNaviInnerGps());
        aMapLocationClientOption.setHttpTimeOut(8000L);
        aMapLocationClientOption.setLocationCacheEnable(false);
        aMapLocationClientOption.setSensorEnable(true);
        if (locationClient != null) {
            // Stopping first ends any request still running, so the new options apply to a fresh
            // start.
            locationClient.stopLocation();
            locationClient.setLocationOption(aMapLocationClientOption);
            locationClient.startLocation();
        }
    }

    @Override
    void stopLocating() {
        // The listener is detached as well as the request stopped; startLocating attaches it again
        // on the next call.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stopLocation();
        }
    }

    private class LocationListener implements AMapLocationListener {

        /**
         * A true return from dispatchLocation stops the provider; a false one leaves the
         * single-shot request as it is.
         */
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (dispatchLocation(aMapLocation)) {
                stop();
            }
        }
    }
}
