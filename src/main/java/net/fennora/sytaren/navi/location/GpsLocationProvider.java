/*
 * Base for GPS providers: it owns a dedicated GpsLocation handler thread and routes start and stop
 * requests through it. requestStart and requestStop check location permission and GPS support and
 * report error -1001, -1002 or -1003 to the listener. Otherwise they clear pending messages and
 * post message 1 or 2, and the handler then calls the subclass's start() or stop() on that thread,
 * guarded by isStarted. Subclasses push positions and satellite counts back through notifyLocation
 * and notifySatellites, and getLocation returns nothing until a position has been notified.
 */
package net.fennora.sytaren.navi.location;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.core.content.PermissionChecker;

import com.amap.api.location.AMapLocation;

import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.WeakReferenceHandler;

public abstract class GpsLocationProvider {
    protected static final int MIN_DISTANCE = 1;// 最小距离

    /**
     * Checked and flipped by the handler, so a second start while running, or a stop while already
     * stopped, is ignored.
     */
    AtomicBoolean isStarted = new AtomicBoolean(false);
    /**
     * Set on the first notified position and never cleared here; it gates getLocation and the
     * subclasses' cached-location lookups.
     */
    AtomicBoolean hasLocation = new AtomicBoolean(false);
    private Handler handler;
    /**
     * May be null, since AndroidGpsLocationProvider passes none.
     */
    protected Context mContext;
    private IGpsLocationListener listener;

    GpsLocationProvider(Context context, IGpsLocationListener listener) {
        mContext = context;
        this.listener = listener;
        if (handler == null) {
            // One thread per provider instance, running until destroy quits its looper.
            HandlerThread handlerThread = new HandlerThread("GpsLocation");
            handlerThread.setUncaughtExceptionHandler(CBThreadPoolExecutor.sThreadUncaughtExceptionHandler);
            handlerThread.start();
            // The handler holds the provider only weakly, so queued messages do not keep it alive.
            handler = new GpsLocationHandler(this, handlerThread.getLooper());
        }
    }

    void notifyLocation(AMapLocation location) {
        hasLocation.set(true);
        listener.onLocationProvider(location);
    }

    /**
     * Drops pending start, stop and delayed-restart messages before quitting; messages sent after
     * the looper quits are not delivered.
     */
    void destroy() {
        L.d(getTag(), "destroy");
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.getLooper().quit();
        }
    }

    Looper getLooper() {
        return handler.getLooper();
    }

    /**
     * Both fine and coarse permission must be granted; an exception from the check counts as not
     * granted.
     */
    boolean checkLocationPermission() {
        try {
            return (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PermissionChecker.PERMISSION_GRANTED &&
                    PermissionChecker.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PermissionChecker.PERMISSION_GRANTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    void requestStart() {
        try {
            if (checkLocationPermission()) {
                if (isGpsSupported()) {
                    // Clearing the queue first means only the latest request runs; it also cancels
                    // the delayed start of a pending restart.
                    handler.removeCallbacksAndMessages(null);
                    handler.sendEmptyMessage(1);
                } else {
                    listener.onLocationError(-1002, "无GPS定位类型");
                }
            } else {
                listener.onLocationError(-1001, "无定位权限");
            }
        } catch (Exception e) {
            L.e(getTag(), e);
            listener.onLocationError(-1003, e.getMessage());
        }
    }

    void requestStop() {
        try {
            // Stop also requires permission: if it has been revoked, no stop is posted and the
            // listener receives -1001 instead.
            if (checkLocationPermission()) {
                if (isGpsSupported()) {
                    handler.removeCallbacksAndMessages(null);
                    handler.sendEmptyMessage(2);
                } else {
                    listener.onLocationError(-1002, "无GPS定位类型");
                }
            } else {
                listener.onLocationError(-1001, "无定位权限");
            }
        } catch (Exception e) {
            L.e(getTag(), e);
            listener.onLocationError(-1003, e.getMessage());
        }
    }

    void startLocating() {
        requestStart();
    }

    void stopLocating() {
        requestStop();
    }

    /**
     * The last GPS fix, or null before the first one.
     */
    Location getLocation() {
        // Subclasses supply the lookup in getLastLocation2, and this gate keeps it from being
        // asked before notifyLocation has run.
        return hasLocation.get() ? getLastLocation2() : null;
    }

    void notifySatellites(int satellites) {
        listener.onGpsSatellitesUpdate(satellites);
    }

    abstract boolean isGpsSupported();

    abstract Location getLastLocation2();

    abstract String getTag();

    abstract void start();

    abstract void stop();

    private static class GpsLocationHandler extends WeakReferenceHandler<GpsLocationProvider> {
        GpsLocationHandler(GpsLocationProvider instance, Looper looper) {
            super(instance, looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the provider has been collected, every message is a no-op.
            GpsLocationProvider provider = mWeakReferenceInstance.get();
            if (provider == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    try {
                        // isStarted is set before start() runs, and any exception from start() or
                        // stop() is only printed.
                        if (!provider.isStarted.get()) {
                            provider.isStarted.set(true);
                            provider.start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        if (provider.isStarted.get()) {
                            provider.isStarted.set(false);
                            provider.stop();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    try {
                        // Message 3 restarts: stop is queued now and start one second later, so on
                        // this thread stop always runs first.
                        sendEmptyMessage(2);
                        sendEmptyMessageDelayed(1, 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Callbacks run on whichever thread calls notifyLocation, notifySatellites, requestStart or
     * requestStop, not necessarily the main thread.
     */
    protected interface IGpsLocationListener {
        void onLocationProvider(AMapLocation aMapLocation);

        void onLocationProvider(Location location);

        void onLocationError(int errCode, String message);

        void onGpsSatellitesUpdate(int satellitesUsedInFix);
    }
}
