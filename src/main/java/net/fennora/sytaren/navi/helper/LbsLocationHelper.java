/*
 * Requests one LBS location fix from LocationProviderProxy and keeps retrying on errors until a
 * fix arrives. A non-null handler marks a request in progress. Errors post a retry one second
 * later on the main looper, while success or destroy drop the handler, which stops further
 * retries. The fix goes to the current map driver and to the last callback given.
 */
package net.fennora.sytaren.navi.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.fennora.sytaren.navi.driver.BaseMapDriver;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.model.LocationInfo;

public class LbsLocationHelper {

    private BaseMapDriver mapDriver;
    private Callback callback;
    private Handler handler;
    private Runnable retryRunnable;

    private LocationProviderProxy.ILocationListener locationListener = new LocationProviderProxy.ILocationListener() {
        @Override
        public void onLbsLocationProvider(LocationInfo info) {
            // A fix ends the request: the listener is removed and any pending retry is cancelled
            // before the driver or callback is notified.
            LocationProviderProxy.get().removeLbsLocationProviderListener(locationListener);

            if (handler != null) {
                handler.removeCallbacks(retryRunnable);
                handler = null;
                retryRunnable = null;
            }

            if (mapDriver != null)
                mapDriver.onLbsLocationSuccess(info);

            if (callback != null) {
                callback.onLbsLocationSuccess(info);
            }
        }

        @Override
        public void onLocationError(int errorCode, String errInfo) {
            // With no handler, as after a success or destroy, the error is ignored and no retry is
            // made.
            if (handler != null) {
                if (retryRunnable == null)
                    retryRunnable = new Runnable() {
                        @Override
                        public void run() {
                            LocationProviderProxy.get().startLbsOnce(locationListener);
                        }
                    };
                else
                    handler.removeCallbacks(retryRunnable);

                handler.postDelayed(retryRunnable, 1000);
            }
        }
    };

    public LbsLocationHelper(Context context) {

    }

    /**
     * Clears the driver and callback, removes the listener and cancels any pending retry.
     */
    public void destroy() {
        mapDriver = null;
        callback = null;
        LocationProviderProxy.get().removeLbsLocationProviderListener(locationListener);
        if (handler != null) {
            handler.removeCallbacks(retryRunnable);
            handler = null;
            retryRunnable = null;
        }
    }

    public void setCurrentDriver(BaseMapDriver driver) {
        this.mapDriver = driver;
    }

    public void startLbsLocation() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        } else {
            // A repeated start cancels any pending retry, since a fresh request is made right
            // away.
            handler.removeCallbacks(retryRunnable);
        }

        LocationProviderProxy.get().startLbsOnce(locationListener);
    }

    public void startLbsLocation(Callback callback) {
        // The callback is kept after the call, so a later startLbsLocation() without a callback
        // still reports to it.
        this.callback = callback;
        startLbsLocation();
    }

    public interface Callback {
        void onLbsLocationSuccess(LocationInfo info);
    }
}
