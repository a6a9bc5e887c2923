/*
 * Base for location providers that run start, stop and timeout requests on one background looper
 * of their own and turn AMap location results into listener callbacks. Subclasses supply
 * startLocating, stopLocating, getLocation and a log tag. startOnce and stop clear the queue and
 * post a message that GpsLocationHandler handles on the looper thread, where the running flag
 * keeps a start or stop from being repeated. startOnce also queues a timeout that reports an error
 * ten seconds later unless stop, a later startOnce or quitLooper clears it first. dispatchLocation
 * checks each AMap result and forwards either the location with a text for its type, or an error
 * code with a message.
 */
package net.fennora.sytaren.navi.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.amap.api.location.AMapLocation;

import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.utils.GeneralUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.WeakReferenceHandler;

abstract class LbsLocationProvider {
    private static final String TAG = "LbsLocationProvider";

    /**
     * Runs on the provider's own looper thread and reaches the provider through a weak reference,
     * so a queued message does not keep a discarded provider alive; once the provider is
     * collected, messages are dropped.
     */
    private static class GpsLocationHandler extends WeakReferenceHandler<LbsLocationProvider> {
        private static final int MESSAGE_GPS_START = 1;
        private static final int MESSAGE_GPS_STOP = 2;
        private static final int MESSAGE_GPS_TIME_OUT = 3;
        private static final int MESSAGE_GPS_START_ONCE = 4;

        GpsLocationHandler(LbsLocationProvider instance, Looper looper) {
            super(instance, looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LbsLocationProvider locationProvider = mWeakReferenceInstance.get();
            if (locationProvider == null) {
                return;
            }
            // The first switch only builds a readable name for the debug log; the second switch
            // does the work.
            String what;
            switch (msg.what) {
                case MESSAGE_GPS_STOP:
                    what = "MESSAGE_GPS_STOP";
                    break;
                case MESSAGE_GPS_START:
                    what = "MESSAGE_GPS_START";
                    break;
                case MESSAGE_GPS_START_ONCE:
                    what = "MESSAGE_GPS_START_ONCE";
                    break;
                case MESSAGE_GPS_TIME_OUT:
                    what = "MESSAGE_GPS_TIME_OUT";
                    break;
                default:
                    what = "MESSAGE_GPS_UNKNOWN";
                    break;
            }
            L.d(TAG, "handleMessage what=" + what);
            switch (msg.what) {
                // Start and stop flip running before calling the subclass, so a second START while
                // running, or a STOP while idle, does nothing. An exception from the subclass is
                // logged and swallowed, and running keeps its new value.
                case MESSAGE_GPS_START:
                    try {
                        if (!locationProvider.running.get()) {
                            locationProvider.running.set(true);
                            locationProvider.startLocating();
                        }
                    } catch (Exception e) {
                        L.e(TAG, e);
                    }
                    break;
                case MESSAGE_GPS_STOP:
                    try {
                        if (locationProvider.running.get()) {
                            locationProvider.running.set(false);
                            locationProvider.stopLocating();
                        }
                    } catch (Exception e) {
                        L.e(TAG, e);
                    }
                    break;
                // Unlike START, this calls startLocating without reading or setting running.
                case MESSAGE_GPS_START_ONCE:
                    locationProvider.startLocating();
                    break;
                case MESSAGE_GPS_TIME_OUT:
                    try {
                        handleTimeout(locationProvider);
                    } catch (Exception e) {
                        L.e(TAG, e);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Whether the subclass is currently locating; it is read and written only by the START and
     * STOP messages on the handler thread.
     */
    private AtomicBoolean running = new AtomicBoolean(false);
    protected Context mContext;
    /**
     * Tag used for the error and timeout logs; the other logs use the fixed TAG.
     */
    abstract String getTag();

    /**
     * Receives results and errors on the thread that calls dispatchLocation, and timeouts on the
     * handler thread.
     */
    private ILbsLocationListener listener;
    private Handler handler;

    /**
     * Each provider starts its own HandlerThread named LbsLocation, which stays alive until
     * quitLooper. Uncaught exceptions on it go to the shared handler from CBThreadPoolExecutor.
     */
    LbsLocationProvider(Context context, ILbsLocationListener listener) {
        this.mContext = context;
        this.listener = listener;
        if (handler == null) {
            HandlerThread locationThread = new HandlerThread("LbsLocation");
            locationThread.setUncaughtExceptionHandler(CBThreadPoolExecutor.sThreadUncaughtExceptionHandler);
            locationThread.start();
            handler = new GpsLocationHandler(this, locationThread.getLooper());
        }
    }

    /**
     * Drops pending start, stop and timeout messages, then ends the looper. Messages sent after
     * this are not delivered, so later start or stop calls have no effect.
     */
    void quitLooper() {
        handler.removeCallbacksAndMessages(null);
        handler.getLooper().quit();
    }

    /**
     * Clearing the queue first discards a timeout left by an earlier call, so each call gets a
     * fresh window. For example, calls at 0 s and 4 s report one timeout at 14 s, not one at 10 s.
     */
    void startOnce() {
        L.d(TAG, "startLbsOnce() ");
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(GpsLocationHandler.MESSAGE_GPS_START);
        // 10 * 1000 ms is ten seconds. Nothing here removes this message when a location arrives,
        // so only stop, startOnce or quitLooper cancels it.
        handler.sendEmptyMessageDelayed(GpsLocationHandler.MESSAGE_GPS_TIME_OUT, 10 * 1000);
    }

    /**
     * Removing queued messages also cancels a pending timeout, so a stop within ten seconds of
     * startOnce means no time out error is reported.
     */
    void stop() {
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(GpsLocationHandler.MESSAGE_GPS_STOP);
    }

    abstract Location getLocation();

    abstract void startLocating();

    abstract void stopLocating();

    /**
     * Callbacks used by dispatchLocation and handleTimeout; the Location overload of
     * onLocationProvider is declared but never called here.
     */
    protected interface ILbsLocationListener {
        void onLocationProvider(Location location);

        void onLocationProvider(AMapLocation amapLocation, String locateType);

        void onLocationError(int errorCode, String detail);
    }

    /**
     * Always returns true, whatever the input. A null location produces no callback at all.
     */
    boolean dispatchLocation(AMapLocation amapLocation) {
        if (null != amapLocation) {
            int locationErrorCode = amapLocation.getErrorCode();
            // Error code 0 means AMap produced a location. Its coordinates are still checked, and
            // invalid ones are reported as error -1005 instead.
            if (locationErrorCode == 0) {
                String errorMessage = "";
                if (GeneralUtil.isCoordinateValid(amapLocation.getLatitude(),
                        amapLocation.getLongitude())) {
                    // The string passed on with the location names its type. A type not listed
                    // leaves it empty, but the location is still delivered.
                    switch (amapLocation.getLocationType()) {
                        case AMapLocation.LOCATION_TYPE_GPS:
                            errorMessage = "LOCATION_TYPE_GPS 卫星定位结果 通过设备卫星定位模块返回的定位结果";
                            break;
                        case AMapLocation.LOCATION_TYPE_FIX_CACHE:
                            errorMessage = "LOCATION_TYPE_FIX_CACHE 缓存定位结果 返回一段时间前设备在相同的环境中缓存下来的网络定位结果，节省无必要的设备定位消耗";
                            break;
                        case AMapLocation.LOCATION_TYPE_SAME_REQ:
                            errorMessage = "LOCATION_TYPE_SAME_REQ 前次定位结果 网络定位请求低于1秒、或两次定位之间设备位置变化非常小时返回，设备位移通过传感器感知";
                            break;
                        case AMapLocation.LOCATION_TYPE_WIFI:
                            errorMessage = "LOCATION_TYPE_WIFI Wifi定位结果 属于网络定位，定位精度相对基站定位会更好";
                            break;
                        case AMapLocation.LOCATION_TYPE_OFFLINE:
                            errorMessage = "LOCATION_TYPE_OFFLINE 离线定位结果";
                            break;
                        case AMapLocation.LOCATION_TYPE_CELL:
                            errorMessage = "LOCATION_TYPE_CELL 基站定位结果 属于网络定位";
                            break;
                        case AMapLocation.LOCATION_TYPE_AMAP:
                            errorMessage = "LOCATION_TYPE_AMAP 高德定位结果";
                            break;
                        case AMapLocation.LOCATION_TYPE_LAST_LOCATION_CACHE:
                            errorMessage = "LOCATION_TYPE_LAST_LOCATION_CACHE 最后位置缓存";
                            break;
                    }
                    listener.onLocationProvider(amapLocation, errorMessage);
                } else {
                    listener.onLocationError(-1005, "经纬度非法");
                }
            } else {
                String errorMessage = "";
                //tip:进一步获取失败错误信息，getLocationDetail()
                switch (locationErrorCode) {
                    case 1:
                        errorMessage = "一些重要参数为空,如context, " + amapLocation.getLocationDetail();
                        break;
                    case 2:
                        errorMessage = "定位失败，由于设备仅扫描到单个wifi，不能精准的计算出位置信息。";
                        break;
                    case 3:
                        errorMessage = "获取到的请求参数为空，可能获取过程中出现异常, " + amapLocation.getLocationDetail();
                        break;
                    case 4:
                        errorMessage = "网络连接异常, " + amapLocation.getLocationDetail();
                        break;
                    case 5:
                        errorMessage = "解析XML出错, " + amapLocation.getLocationDetail();
                        break;
                    case 6:
                        errorMessage = "定位结果错误, " + amapLocation.getLocationDetail();
                        break;
                    case 7:
                        errorMessage = "KEY错误, " + amapLocation.getLocationDetail();
                        break;
                    case 8:
                        errorMessage = "其他错误, " + amapLocation.getLocationDetail();
                        break;
                    case 9:
                        errorMessage = "初始化异常, " + amapLocation.getLocationDetail();
                        break;
                    case 10:
                        errorMessage = "定位服务启动失败，请检查是否配置service并且manifest中service标签是否配置在application标签内";
                        break;
                    case 11:
                        errorMessage = "错误的基站信息，请检查是否安装SIM卡";
                        break;
                    case 12:
                        errorMessage = "缺少定位权限,请检查是否配置定位权限,并在安全软件和设置中给应用打开定位权限";
                        break;
                    case 13:
                        errorMessage = "网络定位失败，请检查设备是否插入sim卡、开启移动网络或开启了wifi模块";
                        break;
                    case 14:
                        errorMessage = "卫星定位失败，可用卫星数不足";
                        break;
                    case 15:
                        errorMessage = "定位位置可能被模拟";
                        break;
                    case 18:
                        errorMessage = "定位失败，飞行模式下关闭了WIFI开关，请关闭飞行模式或者打开WIFI开关";
                        break;
                    case 19:
                        errorMessage = "定位失败，没有检查到SIM卡，并且关闭了WIFI开关，请打开WIFI开关或者插入SIM卡";
                        break;
                    default:
                        break;
                }

                // Every failed result is logged, but only codes that got a message above reach the
                // listener. For example, code 16, code 17 or any code above 19 is logged and then
                // dropped.
                L.v(getTag(), "onError() location: " + amapLocation);
                if (errorMessage.length() > 0) {
                    listener.onLocationError(locationErrorCode, errorMessage);
                }
            }
        }
        return true;
    }

    /**
     * Reports error -1006 through the listener. It does not call stopLocating, so the running flag
     * and the subclass's locating stay as they were.
     */
    static void handleTimeout(LbsLocationProvider locationProvider) {
        L.d(locationProvider.getTag(), "onLbsLocationTimeout");
        locationProvider.listener.onLocationError(-1006, "time out");
    }
}
