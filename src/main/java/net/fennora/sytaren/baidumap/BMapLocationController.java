/*
 * Wraps the BdLocationManager singleton to expose the current position and region, and to wait for
 * a city code on request. addCityCodeCallback registers one location listener at a time, reports
 * failure at once when there is no network, and otherwise waits for a non-null code. When a null
 * code arrives, a single 5-second timeout is scheduled on the main thread. A real code cancels
 * that timeout, stores province, city and ad code in shared preferences, and reports success.
 */
package net.fennora.sytaren.baidumap;

import android.content.Context;
import android.text.TextUtils;

import net.sytaren.baidumap.inter.BdGetLocationCallBack;
import net.sytaren.baidumap.utils.BdLocationManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.BaiduCallBack;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.SpUtil;

public class BMapLocationController {

    private BdGetLocationCallBack callback;
    private static BMapLocationController instance;
    /**
     * Becomes true when a null city code schedules the timeout. It stops further null updates from
     * scheduling a second timeout, and it is cleared on success or when the timeout fires with the
     * city code still empty.
     */
    private boolean retryPending = false;

    private BMapLocationController() {
    }

    public static BMapLocationController get() {
        if (instance == null) {
            synchronized (BMapLocationController.class) {
                if (instance == null) {
                    instance = new BMapLocationController();
                }
            }
        }
        return instance;
    }


    public double getAltitude() {
        return BdLocationManager.get().getAltitude();
    }

    public String getCityCode() {
        return BdLocationManager.get().getCurrentAdCode();
    }

    public String getCurrentCity() {
        return BdLocationManager.get().getCurrentCity();
    }

    public int getDirection() {
        return BdLocationManager.get().getCurrentDirection();
    }

    public String getDistrict() {
        return BdLocationManager.get().getCurrentDistrict();
    }

    /**
     * Returns the same ad code as getCityCode.
     */
    public String getLatCode() {
        return BdLocationManager.get().getCurrentAdCode();
    }

    public double getLatitude() {
        return BdLocationManager.get().getLatitude();
    }

    public double getLongitude() {
        return BdLocationManager.get().getLongitude();
    }

    public String getProvince() {
        return BdLocationManager.get().getProvince();
    }

    public void startLocation(Context context) {
        BdLocationManager.get().startLocation(context);
    }

    /**
     * Starts locating only when the manager reports that it has no location yet, so repeated calls
     * do not restart an existing fix.
     */
    public void startLocationIfEmpty(Context context) {
        if (BdLocationManager.get().isEmptyLocationNode()) {
            BdLocationManager.get().startLocation(context);
        }
    }

    public synchronized void addCityCodeCallback(BaiduCallBack baiduCallBack) {
        // Drops the listener from any earlier call before building a new one, so at most one
        // listener from this class is registered at a time.
        BdLocationManager.get().removeCallbackListener(callback);
        callback = null;
        // Without a network, the caller gets isError immediately and no listener is registered.
        if (!NetUtils.isOpenNetWork(MainApplication.getInstance())) {
            baiduCallBack.isError();
            return;
        }
        // When run after the delay, this reports an error only if the city code is still empty. If
        // a code has arrived in the meantime, it does nothing and leaves retryPending unchanged.
        final Runnable timeoutTask = () -> {
            if (TextUtils.isEmpty(getCityCode())) {
                baiduCallBack.isError();
                retryPending = false;
            }
        };


        callback = new BdGetLocationCallBack() {
            @Override
            public void onLocationChange(double latitude, double longitude, String _cityCode) {
                L.d("BMapLocationController", "cityCode:" + _cityCode);
                // A non-null code ends the wait. The listener is unregistered and the pending
                // timeout is cancelled before the values are persisted. Note that the
                // "districtCode" key stores the ad code.
                if (_cityCode != null) {
                    retryPending = false;
                    BdLocationManager.get().removeCallbackListener(callback);
                    CBThreadPoolExecutor.removeOnMainDelayRunnable(timeoutTask);
                    callback = null;
                    SpUtil.put(MainApplication.getInstance(), "province", BdLocationManager.get().getProvince());
                    SpUtil.put(MainApplication.getInstance(), "cityName", BdLocationManager.get().getCurrentCity());
                    SpUtil.put(MainApplication.getInstance(), "districtCode", BdLocationManager.get().getCurrentAdCode());
                    baiduCallBack.isSuccess();
                } else {
                    // Only the first null update schedules the check. For example, a null at 0 s
                    // schedules a check at 5 s, nulls at 1 s and 2 s add nothing, and a code at 3
                    // s cancels the check.
                    if (!retryPending) {
                        retryPending = true;
                        CBThreadPoolExecutor.runOnMainThread(timeoutTask, 5000L);
                    }
                }
            }
        };
        // Registration comes last, after the listener and its timeout task are fully built.
        BdLocationManager.get().addLocationCallBack(callback);
    }

}
