/*
 * Moves callbacks from the native navigation core onto a private HandlerThread and routes them to
 * a guidance observer or a route observer. Most callbacks pack their arguments into a Message with
 * a fixed what code through postMessage, and ObserverHandler.handleMessage switches on that code
 * to a private handler that forwards to guideListener or routeManager. Network requests raised by
 * the engine may have their host and parameters rewritten through the engine's optional network
 * proxy. They then run on TaskScheduler as RouteRequestTask or GuideNetworkTask, and their results
 * return through the same handler as codes 1 and 2, which end in naviEngine.deliverResponse. The
 * constructor builds both observers and starts the thread; destroy clears the handler first, so
 * callbacks after it are dropped.
 */
package com.amap.api.navi.core;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.amap.api.col._3nsl.DeviceIdProvider;
import com.amap.api.col._3nsl.DeviceInfo;
import com.amap.api.col._3nsl.HttpExecutor;
import com.amap.api.col._3nsl.AppUtils;
import com.amap.api.col._3nsl.SoundState;
import com.amap.api.col._3nsl.UserKeyProvider;
import com.amap.api.col._3nsl.VersionStore;
import com.amap.api.col._3nsl.ErrorReporter;
import com.amap.api.col._3nsl.HttpResponse;
import com.amap.api.col._3nsl.TaskScheduler;
import com.amap.api.col._3nsl.NetworkTask;
import com.amap.api.col._3nsl.ResourceLoader;
import com.amap.api.col._3nsl.PoiUtils;
import com.amap.api.navi.AMapNaviNetWorkProxy;
import com.amap.api.navi.core.network.NetworkErrorMapper;
import com.amap.api.navi.core.network.NetworkManager;
import com.amap.api.navi.core.network.NetworkRequestData;
import com.amap.api.navi.core.network.ParsedResult;
import com.amap.api.navi.model.AMapNaviGuide;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPathGroup;
import com.amap.api.navi.model.NaviPath;
import com.autonavi.ae.guide.CalcRouteInfo;
import com.autonavi.ae.guide.CoreNaviCongestionInfo;
import com.autonavi.ae.guide.CrossImageInfo;
import com.autonavi.ae.guide.CruiseCongestionInfo;
import com.autonavi.ae.guide.CruiseFacilityInfo;
import com.autonavi.ae.guide.CruiseTimeAndDistInfo;
import com.autonavi.ae.guide.DynamicInfo;
import com.autonavi.ae.guide.ExitDirectionInfo;
import com.autonavi.ae.guide.LaneInfo;
import com.autonavi.ae.guide.ManeuverInfo;
import com.autonavi.ae.guide.NaviCameraInfo;
import com.autonavi.ae.guide.NaviFacility;
import com.autonavi.ae.guide.NaviInfo;
import com.autonavi.ae.guide.NaviInfoEvent;
import com.autonavi.ae.guide.NaviNetworkRequest;
import com.autonavi.ae.guide.NaviTravelDistanceInfo;
import com.autonavi.ae.guide.PathTrafficEventInfo;
import com.autonavi.ae.guide.RouteNotifyData;
import com.autonavi.ae.guide.ServerErrorInfo;
import com.autonavi.ae.guide.SoundInfo;
import com.autonavi.ae.pos.LocInfo;
import com.autonavi.ae.pos.LocParallelRoads;
import com.autonavi.ae.pos.PosSignalDriveComfort;
import com.autonavi.ae.pos.PosSignalDriveEvent;
import com.autonavi.amap.navicore.AMapNaviCoreManager;
import com.autonavi.amap.navicore.AMapNaviCoreObserver;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the engine's observer interface. Engine threads call the public callbacks, while the
 * private handle methods run only on observerThread, so the observers see events one at a time and
 * in posting order.
 */
public final class NaviCoreObserverImpl implements AMapNaviCoreObserver {
    /**
     * Engine controller that supplies the network proxy and its enabled flag, receives network
     * responses and tbt updates, and tracks the mpid restore status.
     */
    private NaviEngineController naviEngine;

    /**
     * Used for HTTP execution, resource loading, the user key, the device id and the version
     * store.
     */
    private Context context;
    /**
     * Owns the looper behind messageHandler and is stopped in destroy.
     */
    private HandlerThread observerThread;
    /**
     * Receives guidance events such as location, TTS, lanes, cameras, cruise data and drive
     * events. It also serves getLastLocation and startGuide/stopGuide.
     */
    private NaviGuideObserver guideListener;
    /**
     * Set to null by destroy. postMessage checks it, so callbacks that arrive after destroy are
     * silently discarded instead of being posted to a quitting looper.
     */
    private ObserverHandler messageHandler;
    /**
     * Receives route events such as calculation errors, notifications, current and backup route
     * changes, and serves the path getters.
     */
    private SinkRouteObserver routeManager;


    // Engine callbacks are handed over to the observer thread.
    private synchronized void postMessage(int what, Object obj) {
        // Both this method and destroy are synchronized on this object, so a post cannot
        // interleave with destroy clearing the handler. The local copy keeps the null check and
        // the use on the same reference. For example, postMessage(3, locInfo) reaches case 3 of
        // handleMessage, which calls handleLocInfo.
        ObserverHandler handler = messageHandler;
        if (handler != null) {
            Message message = handler.obtainMessage(what, obj);
            message.sendToTarget();
        }
    }

    /**
     * The handler is cleared before the observers are destroyed. Removing all queued messages
     * first means no pending event reaches an observer after its destroy has run. Any Throwable is
     * printed and swallowed, so a failure in one step skips the steps after it.
     */
    public final synchronized void destroy() {
        try {
            if (messageHandler != null) {
                messageHandler.removeCallbacksAndMessages(null);
                messageHandler = null;
            }

            if (observerThread != null) {
                // quitSafely lets the looper end after messages already due. Since the queue was
                // just emptied, the thread simply stops.
                observerThread.quitSafely();
            }

            SinkRouteObserver routeManager = this.routeManager;
            if (routeManager != null) {
                routeManager.destroy();
            }

            NaviGuideObserver guideListener = this.guideListener;
            if (guideListener != null) {
                guideListener.destroy();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onLocInfoUpdate(LocInfo locInfo) {
        // Code 3 is dispatched to handleLocInfo on the observer thread.
        postMessage(3, locInfo);
    }

    /**
     * Runs on the observer thread. It is skipped when guideListener is null.
     */
    private void handleLocInfo(LocInfo locInfo) {
        NaviGuideObserver observer = guideListener;
        if (observer != null) {
            observer.onLocationUpdate(locInfo);
        }
    }

    @Override
    public final void onParallelRoadUpdate(LocParallelRoads parallelRoads) {
        // Code 4 is dispatched to handleParallelRoads.
        postMessage(4, parallelRoads);
    }

    private void handleParallelRoads(LocParallelRoads parallelRoads) {
        NaviGuideObserver observer = guideListener;
        if (observer != null) {
            observer.updateParallelRoads(parallelRoads);
        }
    }

    @Override
    public final void onNewRouteError(CalcRouteInfo routeInfo) {
        // The log tolerates a null routeInfo, but handleNewRouteError reads its fields directly. A
        // null there throws inside handleMessage, where it is caught and printed.
        NaviLogger.debug("AMapNavi", "onNewRouteError errorCode = " + (routeInfo != null ? routeInfo.errorCode : "unknown"));
        postMessage(5, routeInfo);
    }

    /**
     * The whole CalcRouteInfo is passed on, so routeManager sees every field the engine filled in,
     * not just the values read into locals here.
     */
    private void handleNewRouteError(CalcRouteInfo routeInfo) {
        int type = routeInfo.type;
        int mode = routeInfo.mode;
        int errorCode = routeInfo.errorCode;
        int status = routeInfo.state;

        SinkRouteObserver lBackupRoute = this.routeManager;
        if (lBackupRoute != null) {
            lBackupRoute.reportCalcError(routeInfo);
        }
    }

    @Override
    public final void onNewRouteNotifyData(RouteNotifyData notifyData) {
        // Code 6 is dispatched to handleRouteNotifyData.
        postMessage(6, notifyData);
    }

    private void handleRouteNotifyData(RouteNotifyData routeNotifyData) {
        String format = "onNewRouteNotifyData=======>\nRouteNotifyData info{" +
                "\ntype-----> %d" +
                "\nsuccess--> %b" +
                "\ndistance--> %d" +
                "\nlat-------> %f" +
                "\nlon-------> %f" +
                "\nroadName--> %s" +
                "\nreason----> %s" +
                "\nsubTitle--> %s" +
                "\n}";

        // The format uses the default locale, so %f renders latitude and longitude with that
        // locale's decimal separator. %b renders success as true or false.
        String output = String.format(Locale.getDefault(), format,
                routeNotifyData.notifyType,
                routeNotifyData.success,
                routeNotifyData.distance,
                routeNotifyData.latitude, routeNotifyData.longitude,
                routeNotifyData.roadName,
                routeNotifyData.reason,
                routeNotifyData.subTitle);

        // Failed notifications of type 20 are not forwarded.
        if (routeNotifyData.success || routeNotifyData.notifyType != 20) {
            // For example, success false with type 20 is dropped, success false with type 5 is
            // forwarded, and success true is forwarded for any type.
            SinkRouteObserver observer = this.routeManager;
            if (observer != null) {
                observer.notifyRouteNotify(routeNotifyData);
            }
        }
    }

    @Override
    public final void onPlayTTS(SoundInfo soundInfo) {
        // The sound is queued for the observer thread before the tracking record is written, so
        // recording never delays the hand-off.
        postMessage(7, soundInfo);

        // Recording happens only when app tracking or the engine's tbt optimisation flag is on. It
        // stores a JSON object with fixed type, owner and is_playing values, stamped with the
        // current wall-clock time. A JSONException while building it is printed, and the object
        // built so far is still recorded.
        if (AppUtils.isTrackingEnabled() || NaviEngineController.isTbtOptEnabled()) {
            JSONObject json = new JSONObject();
            try {
                json.put("type", 1);
                json.put("owner", 200);
                json.put("is_playing", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            AMapNaviCoreManager.recordTbtOptMsg(System.currentTimeMillis(), 5, 4, json.toString());
        }
    }

    /**
     * Runs on the observer thread for code 7 and forwards the full SoundInfo to guideListener.
     */
    private void handlePlayTTS(SoundInfo soundInfo) {
        String text = soundInfo.text;
        NaviGuideObserver observer = guideListener;
        if (observer != null) {
            observer.onPlayTTS(soundInfo);
        }
    }

    @Override
    public final void onPlayRing(int ringType) {
        // The int is autoboxed to Integer; case 8 unboxes it again.
        postMessage(8, ringType);
    }

    private void handlePlayRing(int ringType) {
        NaviGuideObserver observer = guideListener;
        if (observer != null) {
            observer.onPlayRing(ringType);
        }
    }

    @Override
    public final boolean isPlaying() {
        if (SoundState.active) {
            return SoundState.playingNow;
        }
        return SoundState.idle;
    }

    @Override
    public final void onUpdateNaviInfo(NaviInfo[] naviInfo, ExitDirectionInfo exitInfo, NaviTravelDistanceInfo travelDistanceInfo) {
        // Message carries a single object, so the three arguments are bundled into a
        // NaviUpdateMessage and unpacked in case 9.
        postMessage(9, new NaviUpdateMessage(naviInfo, exitInfo, travelDistanceInfo));
    }

    private void handleUpdateNaviInfo(NaviInfo[] naviInfo, ExitDirectionInfo exitInfo, NaviTravelDistanceInfo travelDistanceInfo) {
        NaviGuideObserver observer = guideListener;
        if (observer != null) {
            // The observer takes travelDistanceInfo before exitInfo, the reverse of this method's
            // own parameter order.
            observer.onUpdateNaviInfo(naviInfo, travelDistanceInfo, exitInfo);
        }
    }

    @Override
    public final void onUpdateTravelNaviInfo(NaviInfoEvent naviInfo) {
        // Code 34 is dispatched to handleTravelNaviInfo.
        postMessage(34, naviInfo);
    }

    @Override
    public final void onUpdateTravelViaIndex(int routeId, int viaIndex) {
        // Only viaIndex is posted. routeId does not travel with the message, and case 36 passes
        // the index to handleTravelViaIndex.
        postMessage(36, viaIndex);
    }

    private void handleTravelNaviInfo(NaviInfoEvent naviInfo) {
        NaviGuideObserver observer = guideListener;
        if (observer != null) {
            observer.updateNaviInfoEvent(naviInfo);
        }
    }

    @Override
    public final void onShowCrossImage(CrossImageInfo crossImageInfo) {
        // Code 10 is dispatched to handleShowCrossImage.
        postMessage(10, crossImageInfo);
    }

    private void handleShowCrossImage(CrossImageInfo crossImageInfo) {
        NaviGuideObserver observer = guideListener;
        if (observer != null) {
            observer.onShowCrossImage(crossImageInfo);
        }
    }

    @Override
    public final void onHideCrossImage(int imageType) {
        // The image type is boxed and unboxed in case 11, which calls hideCrossImage.
        postMessage(11, imageType);
    }

    private void hideCrossImage(int imageType) {
        NaviGuideObserver observer = guideListener;
        if (observer != null) {
            observer.onHideCrossImage(imageType);
        }
    }

    @Override
    public final void onShowNaviLaneInfo(LaneInfo laneInfo) {
        // Code 12 is dispatched to handleShowLaneInfo.
        postMessage(12, laneInfo);
    }

    private void handleShowLaneInfo(LaneInfo laneInfo) {
        NaviGuideObserver observer = guideListener;
        if (observer != null) {
            observer.onShowNaviLaneInfo(laneInfo);
        }
    }

    @Override
    public final void onHideNaviLaneInfo() {
        // No payload is needed. Case 13 ignores message.obj and calls handleHideLaneInfo.
        postMessage(13, null);
    }

    private void handleHideLaneInfo() {
        NaviGuideObserver observer = guideListener;
        if (observer != null) {
            observer.onHideNaviLaneInfo();
        }
    }

    @Override
    public final void onShowNaviManeuver(ManeuverInfo manueverInfo, boolean z) {
        // The flag z is carried as ManeuverMessage.visible and passed back unchanged as the second
        // argument.
        postMessage(14, new ManeuverMessage(manueverInfo, z));
    }

    private void handleShowManeuver(ManeuverInfo manueverInfo, boolean z) {
        NaviGuideObserver observer = guideListener;
        if (observer != null) {
            observer.onShowNaviManeuver(manueverInfo, z);
        }
    }

    @Override
    public final void onHasUpdateTMCLightBar() {
        // Code 15 carries no payload and only tells the guide observer to refresh its TMC light
        // bar.
        postMessage(15, null);
    }

    private void handleTMCLightBarUpdate() {
        NaviGuideObserver observer = guideListener;
        if (observer != null) {
            observer.onUpdateTMCLightBar();
        }
    }

    @Override
    public final void onUpdateSAPA(NaviFacility[] facilities) {
        // Code 16 is dispatched to handleUpdateSAPA.
        postMessage(16, facilities);
    }

    private void handleUpdateSAPA(NaviFacility[] facilities) {
        // The summary is built only for a non-empty array. The observer call below runs even when
        // facilities is null or empty, so the observer must accept both.
        if (facilities != null && facilities.length > 0) {
            StringBuffer sb = new StringBuffer();
            sb.append("NaviFacility num is :" + facilities.length);
            sb.append("\nnaviFacilities:\n");
            for (NaviFacility info : facilities) {
                sb.append("[\n");
                sb.append("name:").append(info.name);
                sb.append("\ntype:").append(info.type);
                sb.append("\nlat:").append(info.lat);
                sb.append("\nlon:").append(info.lon);
                sb.append("\nremainDist:").append(info.remainDist);
                sb.append("\n");
                sb.append("]\n");
            }
        }

        NaviGuideObserver observer = guideListener;
        if (observer != null) {
            observer.onUpdateSAPA(facilities);
        }
    }

    @Override
    public final void onNaviStop(int i, int j) {
        // Only the second argument is posted; i is not forwarded.
        postMessage(17, j);
    }

    private void handleNaviStop(int j) {
        NaviGuideObserver observer = guideListener;
        if (observer != null) {
            // The value is shifted by one before forwarding. For example, j = 0 reaches onNaviStop
            // as 1, and j = 2 as 3.
            observer.onNaviStop(j + 1);
        }
    }

    @Override
    public final void onUpdateViaPass(int index) {
        // Code 18 goes to handleViaPass, which is separate from the travel via index on code 36.
        postMessage(18, index);
    }

    private void handleViaPass(int index) {
        NaviGuideObserver observer = guideListener;
        if (observer != null) {
            observer.onUpdateViaPass(index);
        }
    }

    /**
     * Dispatched from code 36, posted by onUpdateTravelViaIndex.
     */
    private void handleTravelViaIndex(int index) {
        NaviGuideObserver observer = guideListener;
        if (observer != null) {
            observer.onUpdateTravelViaPass(index);
        }
    }

    @Override
    public final void onShowNaviCamera(NaviCameraInfo[] cameras) {
        // Code 19 is dispatched to handleShowNaviCamera.
        postMessage(19, cameras);
    }

    private void handleShowNaviCamera(NaviCameraInfo[] cameras) {
        // As with SAPA, the text is built only for non-empty arrays, while the observer is always
        // called, including with null.
        if (cameras != null && cameras.length > 0) {
            StringBuffer sb = new StringBuffer();
            sb.append("naviCameras info:" + "\n");
            for (NaviCameraInfo info : cameras) {
                sb.append("[\n");
                sb.append("type:").append(info.type);
                sb.append("\nspeed:").append(info.speed);
                sb.append("\nlocPoint:[");
                sb.append(info.lat).append(",").append(info.lon).append("]");
                sb.append("\ndistance:").append(info.distance);
                sb.append("\nroadClass:").append(info.roadClass);
                sb.append("\nintervalLength:").append(info.intervalLength);
                sb.append("\nintervalRemainDistance:").append(info.intervalRemainDistance);
                sb.append("\nintervalAverageSpeed:").append(info.intervalAverageSpeed);
                sb.append("\nintervalReasonableSpeedInRemainDist:").append(info.intervalReasonableSpeedInRemainDist);
                sb.append("\n");
                sb.append("]\n");
            }
        }

        NaviGuideObserver observer = guideListener;
        if (observer != null) {
            observer.onShowNaviCamera(cameras);
        }
    }

    @Override
    public final void onShowNaviIntervalCamera(NaviCameraInfo startInfo, NaviCameraInfo endInfo, int length) {
        // The length is stored in IntervalCameraMessage.index and passed back as the third
        // argument in case 20.
        postMessage(20, new IntervalCameraMessage(startInfo, endInfo, length));
    }

    private void handleShowIntervalCamera(NaviCameraInfo startInfo, NaviCameraInfo endInfo, int length) {
        NaviGuideObserver observer = guideListener;
        if (observer != null) {
            observer.onShowNaviIntervalCamera(startInfo, endInfo, length);
        }
    }

    @Override
    public final void onUpdateTMCCongestionInfo(CoreNaviCongestionInfo naviCongestionInfo) {
        // Code 21 is dispatched to handleTMCCongestionInfo.
        postMessage(21, naviCongestionInfo);
    }

    private void handleTMCCongestionInfo(CoreNaviCongestionInfo naviCongestionInfo) {
        NaviGuideObserver observer = guideListener;
        if (observer != null) {
            // The core congestion info goes to the observer's updateNoNaviCongestionInfo entry
            // point.
            observer.updateNoNaviCongestionInfo(naviCongestionInfo);
        }
    }

    @Override
    public final void onReroute(int index) {
        // Code 22 is boxed explicitly; case 22 unboxes it for handleReroute.
        postMessage(22, Integer.valueOf(index));
    }

    private void handleReroute(int index) {
        NaviGuideObserver observer = guideListener;
        if (observer != null) {
            observer.onReroute(index);
        }
    }

    @Override
    public final void onSuggestChangePath(long oldRouteId, long newRouteId, int changeType, String text) {
        // The four arguments are bundled because a Message has one object slot. Case 23 unpacks
        // them in the same order.
        postMessage(23, new SuggestChangePathMessage(oldRouteId, newRouteId, changeType, text));
    }

    private void handleSuggestChangePath(long oldRouteId, long newRouteId, int changeType, String text) {
        NaviGuideObserver observer = guideListener;
        if (observer != null) {
            observer.onSuggestChangePath(oldRouteId, newRouteId, changeType, text);
        }
    }

    @Override
    public final void onUpdateCruiseFacility(CruiseFacilityInfo[] facilities) {
        // Code 24 is dispatched to handleCruiseFacility.
        postMessage(24, facilities);
    }

    private void handleCruiseFacility(CruiseFacilityInfo[] facilities) {
        NaviGuideObserver observer = guideListener;
        if (observer != null) {
            observer.onUpdateCruiseFacility(facilities);
        }
    }

    @Override
    public final void onUpdateCruiseTimeAndDist(CruiseTimeAndDistInfo timeAndDistInfo) {
        // Code 25 is dispatched to handleCruiseTimeAndDist.
        postMessage(25, timeAndDistInfo);
    }

    private void handleCruiseTimeAndDist(CruiseTimeAndDistInfo timeAndDistInfo) {
        // These field reads dereference timeAndDistInfo before the observer is called. A null
        // payload therefore throws here and is caught in handleMessage.
        int driveTime = timeAndDistInfo.driveTime;
        int driveDist = timeAndDistInfo.driveDist;
        NaviGuideObserver observer = guideListener;
        if (observer != null) {
            observer.onUpdateCruiseTimeAndDist(timeAndDistInfo);
        }
    }

    @Override
    public final void onUpdateCruiseCongestionInfo(CruiseCongestionInfo congestionInfo) {
        // Code 26 is dispatched to handleCruiseCongestion.
        postMessage(26, congestionInfo);
    }

    private void handleCruiseCongestion(CruiseCongestionInfo congestionInfo) {
        NaviGuideObserver observer = guideListener;
        if (observer != null) {
            observer.onUpdateCruiseCongestionInfo(congestionInfo);
        }
    }

    @Override
    public final void onUpdateElecCameraInfo(CruiseFacilityInfo[] cameras) {
        // Code 27 carries electronic-camera entries typed as CruiseFacilityInfo.
        postMessage(27, cameras);
    }

    private void handleElecCameraInfo(CruiseFacilityInfo[] cameras) {
        NaviGuideObserver observer = guideListener;
        if (observer != null) {
            // These go to onUpdateCruiseFacilityList, not onUpdateCruiseFacility, so the observer
            // can tell camera lists apart from cruise facilities on code 24.
            observer.onUpdateCruiseFacilityList(cameras);
        }
    }

    @Override
    public final void onRequestSend(NaviNetworkRequest naviNetworkRequest) {
        // This runs on the engine's calling thread. Only route requests are logged by reqId, which
        // matches the log line written when the route response is dispatched.
        if (naviNetworkRequest.isRouteRequest) {
            NaviLogger.debug("networkImp", "action:send，reqId = " + naviNetworkRequest.reqId);
        }

        // A configured network proxy may replace the host and add request parameters.
        String urlStr = resolveRequestUrl(naviNetworkRequest.url);
        if (urlStr != null && !urlStr.isEmpty()) {
            naviNetworkRequest.url = urlStr;
        }

        // The parameter lookup uses the URL as already rewritten above. The rewrite keeps the
        // original path, so both proxy lookups key on the same path. The request object is updated
        // only when a non-empty replacement exists.
        String paramStr = resolveRequestParams(naviNetworkRequest.url, naviNetworkRequest.requestParameters);
        if (paramStr != null && !paramStr.isEmpty()) {
            naviNetworkRequest.requestParameters = paramStr;
        }

        // Route requests report back through code 1 and all other engine requests through code 2.
        // Both codes end in naviEngine.deliverResponse.
        TaskScheduler.getInstance().submit(naviNetworkRequest.isRouteRequest ?
                new RouteRequestTask(naviNetworkRequest) : new GuideNetworkTask(naviNetworkRequest));
    }

    /**
     * Returns null whenever no rewrite applies: the proxy is disabled or absent, it gives no host
     * for the path, or the URL does not parse, in which case the exception is swallowed. The
     * caller then keeps the original URL. A trailing slash on the host is trimmed before the path
     * is appended. For example, host "H/" with path "/p" becomes "H/p". Only the path is kept, so
     * any query string of the original URL is not carried over.
     */
    private String resolveRequestUrl(String url) {
        AMapNaviNetWorkProxy networkProxy = this.naviEngine.getNetworkProxy();
        if (this.naviEngine.isNetworkProxyEnabled() && networkProxy != null) {
            try {
                String proxyHost = networkProxy.getHostByPath(new URL(url).getPath());
                if (proxyHost != null && !proxyHost.isEmpty()) {
                    if (proxyHost.endsWith("/")) {
                        proxyHost = proxyHost.substring(0, proxyHost.length() - 1);
                    }
                    return proxyHost + new URL(url).getPath();
                }
            } catch (Exception e) {

            }
        }
        return null;
    }

    /**
     * baseParams must be a JSON object string. Proxy entries are written over it, so a proxy key
     * replaces an existing one. For example, base {"a":"1"} with proxy {a=2, b=3} yields
     * {"a":"2","b":"3"}. A non-JSON base or a bad URL throws, is swallowed, and returns null,
     * which leaves the parameters unchanged.
     */
    private String resolveRequestParams(String url, String baseParams) {
        AMapNaviNetWorkProxy networkProxy = this.naviEngine.getNetworkProxy();
        if (this.naviEngine.isNetworkProxyEnabled() && networkProxy != null) {
            try {
                Map<String, String> proxyParams = networkProxy.getExtRequestParamByPath(new URL(url).getPath());
                if (proxyParams != null && !proxyParams.isEmpty()) {
                    JSONObject params = new JSONObject(baseParams);
                    for (Map.Entry<String, String> entry2 : proxyParams.entrySet()) {
                        params.put(entry2.getKey(), entry2.getValue());
                    }
                    return params.toString();
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Called on the route task's worker thread. A null response or a missing or empty header map
     * leaves the version store untouched.
     */
    private void applyResponseHeaders(HttpResponse httpResponse) {
        if (httpResponse == null) {
            return;
        }

        try {
            Map<String, List<String>> headers = httpResponse.headers;
            if (headers == null || headers.size() == 0) {
                return;
            }
            VersionStore diskCacheFactory = VersionStore.getInstance(context);
            if (diskCacheFactory != null) {
                if (headers.containsKey("ts")) {
                    // Only the first value of "ts" is used, and it is saved only when it parses to
                    // a positive long. A parse failure jumps to the catch, which also skips the
                    // "ver" step below.
                    long val = Long.parseLong(headers.get("ts").get(0));
                    if (val > 0) {
                        diskCacheFactory.saveTimestamp(val);
                    }
                }
                if (headers.containsKey("ver")) {
                    // The first "ver" value is stored together with PoiUtils.getVersion().
                    diskCacheFactory.saveVersion(headers.get("ver").get(0), PoiUtils.getVersion());
                }
            }

        } catch (Throwable th) {

        }
    }

    /**
     * Applies only to requests whose URL contains "/driving" and only when the proxy is enabled.
     * The body is decoded with the platform default charset and must be a JSON object with a
     * "data" object. A missing "routeExt" yields an empty string from optString, which is still
     * handed to the proxy. Every failure is swallowed.
     */
    private void handleRouteExtParam(String requestUrl, byte[] response) {
        if (response == null) {
            return;
        }

        try {
            AMapNaviNetWorkProxy networkProxy = this.naviEngine.getNetworkProxy();
            if (this.naviEngine.isNetworkProxyEnabled() && networkProxy != null && requestUrl.contains("/driving")) {
                JSONObject data = new JSONObject(new String(response)).optJSONObject("data");
                if (data != null) {
                    String extParams = data.optString("routeExt");
                    if (extParams != null) {
                        networkProxy.onResponseExtParam(new URL(requestUrl).getPath(), extParams);
                    }
                }
            }
        } catch (Throwable th) {
        }
    }

    @Override
    public final void onUpdateCurrentRoute(int routeId, boolean backupEnabled) {
        // Code 28 carries the route id and flag to handleCurrentRoute.
        postMessage(28, new CurrentRouteMessage(routeId, backupEnabled));
    }

    private void handleCurrentRoute(int routeId, boolean backupEnabled) {
        SinkRouteObserver routeManager = this.routeManager;
        if (routeManager != null) {
            routeManager.onSelectRouteId(routeId, backupEnabled);
        }
    }

    @Override
    public final void onUpdateBackupRoute(long[] routeIds) {
        // Code 29 passes the backup route id array through unchanged.
        postMessage(29, routeIds);
    }

    private void handleBackupRoute(long[] routeIds) {
        SinkRouteObserver routeManager = this.routeManager;
        if (routeManager != null) {
            routeManager.updateBackupPath(routeIds);
        }
    }

    @Override
    public final void onUpdateMutiRouteData(int routeId, boolean backupEnabled) {
        // Code 30 uses the same two-field shape as code 28 but reaches updateBackupPathData.
        postMessage(30, new MutiRouteMessage(routeId, backupEnabled));
    }

    private void handleMutiRoute(int routeId, boolean backupEnabled) {
        SinkRouteObserver routeManager = this.routeManager;
        if (routeManager != null) {
            routeManager.updateBackupPathData(routeId, backupEnabled);
        }
    }

    @Override
    public final void onUpdateNotMutiRouteData(int startIndex, int endIndex, int length) {
        // The log labels endIndex as the route type, matching the routeType field that receives it
        // in NotMutiRouteMessage.
        NaviLogger.debug("AMapNavi", "onUpdateNotMutiRouteData, routeType = " + String.valueOf(endIndex));
        // startIndex, endIndex and length are stored as routeId, routeType and routeCount. Case 31
        // passes them back in that same order to notifyNewRoute.
        postMessage(31, new NotMutiRouteMessage(startIndex, endIndex, length));
    }

    private void handleNotMutiRoute(int startIndex, int endIndex, int length) {
        SinkRouteObserver routeManager = this.routeManager;
        if (routeManager != null) {
            routeManager.notifyNewRoute(startIndex, endIndex, length);
        }
    }

    @Override
    public final void onUpdateGPSSignalStrength(int signalLevel) {
        // Code 32 is dispatched to handleGPSSignalStrength.
        postMessage(32, signalLevel);
    }

    private void handleGPSSignalStrength(int signalLevel) {
        NaviGuideObserver observer = this.guideListener;
        if (observer != null) {
            observer.onUpdateGPSSignalStrength(signalLevel);
        }
    }

    @Override
    public final void onNotRouteRestServerError(ServerErrorInfo errorInfo) {
        postMessage(33, errorInfo);
    }

    private void handleServerError(ServerErrorInfo errorInfo) {
        // The instance reference serves only as a gate. The forward goes through a static method
        // on NaviGuideObserver.
        if (this.guideListener != null) {
            NaviGuideObserver.onNotRouteRestServerError(errorInfo);
        }
    }

    @Override
    public final void onDriveInterceptRecalculateResponse(String data) {
        // Code 35 forwards the raw response string to the guide observer's onUpdateNaviMessage.
        postMessage(35, data);
    }

    private void handleRecalculateResponse(String data) {
        NaviGuideObserver observer = this.guideListener;
        if (observer != null) {
            observer.onUpdateNaviMessage(data);
        }
    }

    @Override
    public final void onUpdateDriveEventData(PosSignalDriveEvent driveEvent) {
        int type = driveEvent.eventType;
        // Code 37 is dispatched to handleDriveEvent. The field read above runs first on the engine
        // thread, so a null event throws here rather than being posted.
        postMessage(37, driveEvent);
    }

    private void handleDriveEvent(PosSignalDriveEvent driveEvent) {
        NaviGuideObserver observer = this.guideListener;
        if (observer != null) {
            observer.onDriveEvent(driveEvent);
        }
    }

    @Override
    public final void onUpdateDriveComfortData(PosSignalDriveComfort driveComfort) {
        // Like onUpdateDriveEventData, the payload is dereferenced on the engine thread before
        // posting code 38.
        double d = driveComfort.statusComfortIndex;
        postMessage(38, driveComfort);
    }

    private void handleDriveComfort(PosSignalDriveComfort driveComfort) {
        NaviGuideObserver observer = this.guideListener;
        if (observer != null) {
            observer.onDriveComfort(driveComfort);
        }
    }

    @Override
    public final void onUpdateTrafficEvent(PathTrafficEventInfo[] trafficEventInfos) {
        // Code 39 is dispatched to handleTrafficEvent, which calls the observer's
        // onUpdatePathSituation.
        postMessage(39, trafficEventInfos);
    }

    private void handleTrafficEvent(PathTrafficEventInfo[] trafficEventInfos) {
        NaviGuideObserver observer = this.guideListener;
        if (observer != null) {
            observer.onUpdatePathSituation(trafficEventInfos);
        }
    }

    @Override
    public final void onUpdateNaviSpeedLimitSection(int lightCount) {
        // Unlike most callbacks, this one is not posted. It calls the guide observer directly on
        // the engine's calling thread.
        NaviGuideObserver observer = this.guideListener;
        if (observer != null) {
            observer.onUpdateLightCount(lightCount);
        }
    }

    @Override
    public final void onRequestDynamicInfo(DynamicInfo dynamicInfo) {
        try {
            JSONObject request = new JSONObject();
            request.put("dynamic_scene", dynamicInfo.dynamic_scene);
            request.put("s_poiid", dynamicInfo.s_poiid);
            request.put("s_typecode", dynamicInfo.s_typecode);
            request.put("s_adcode", dynamicInfo.s_adcode);
            request.put("s_longitude", dynamicInfo.s_longitude);
            request.put("s_latitude", dynamicInfo.s_latitude);
            request.put("e_poiid", dynamicInfo.e_poiid);
            request.put("e_typecode", dynamicInfo.e_typecode);
            request.put("e_adcode", dynamicInfo.e_adcode);
            request.put("e_longitude", dynamicInfo.e_longitude);
            request.put("e_latitude", dynamicInfo.e_latitude);
            request.put("car_type", dynamicInfo.car_type);
            request.put("navigation_type", dynamicInfo.navigation_type);
            request.put("user_key", UserKeyProvider.getUserKey(context));

            StringBuffer sb = new StringBuffer();
            sb.append("[");
            // The scenes become a bracketed string with a comma after every entry. For example,
            // scenes {"x","y"} become "[x,y,]", and an empty array becomes "[]".
            for (String id : dynamicInfo.scenes) {
                sb.append(id).append(",");
            }
            sb.append("]");
            request.put("scenes", sb.toString());
            request.put("navigation_scene", dynamicInfo.navigation_scene);
            request.put("navigation_id", dynamicInfo.navigation_id);

            Map<String, String> headers = new HashMap<>();
            headers.put("Accept", "application/json");
            headers.put("X-Requested-Withe", "XMLHttpRequest");
            headers.put("Content-Type", "application/json");

            // The query parameters carry fixed div, language and output values plus the device
            // adiu.
            Map<String, String> queryParams = new HashMap<>();
            DeviceInfo.load();
            queryParams.put("div", "ANDH10.0.923");
            queryParams.put("language", "zh_CN");
            queryParams.put("output", "json");
            queryParams.put("adiu", DeviceIdProvider.getAdiu(context));

            JSONArray routeLinks = new JSONArray();
            // Each path id becomes its own object, so path_ids {7, 9} give
            // [{"path_id":7},{"path_id":9}].
            for (long pathId : dynamicInfo.path_ids) {
                JSONObject linkObj = new JSONObject();
                linkObj.put("path_id", pathId);
                routeLinks.put(linkObj);
            }
            request.put("navi_route_links", routeLinks);

            String endpoint = "https://m5.amap.com/ws/perception/open/platform/";
            // The body is encoded with the platform default charset.
            final NetworkRequestData requestData = new NetworkRequestData(endpoint, request.toString().getBytes(), headers, queryParams);

            TaskScheduler.getInstance().submit(new NetworkTask() {
                @Override
                public final void runTask() {
                    try {
                        HttpResponse httpResponse = NetworkManager.send(true, requestData);
                        byte[] responseBody = httpResponse != null ? httpResponse.body : null;
                        // When there is no response, responseBody is null, and new String(null)
                        // throws. The throw is caught below and reported, so no tbt update
                        // happens.
                        JSONObject tbt = new JSONObject(new String(responseBody)).optJSONObject("data");
                        if (tbt == null) {
                            return;
                        }

                        tbt = tbt.optJSONObject("tbt");
                        if (tbt == null) {
                            return;
                        }

                        naviEngine.updateTbtInfo(tbt.toString());
                    } catch (Throwable th) {
                        ErrorReporter.report(th, "AMapNaviCoreObserverImpl", "onRequestDynamicInfo");
                        th.printStackTrace();
                    }
                }
            });
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviCoreObserverImpl", "onRequestDynamicInfo");
            th.printStackTrace();
        }
    }

    @Override
    public final byte[] readResourceFile(String fileName) {
        try {
            // Resources are looked up under a "navi/" prefix, so "a.bin" is read as "navi/a.bin".
            // A null name becomes "navi/null" through String.valueOf. Any failure is logged and
            // returns null to the engine.
            String path = "navi/".concat(String.valueOf(fileName));
            return ResourceLoader.loadBytes(context, path);
        } catch (Throwable th) {
            PoiUtils.logError(th, "AMapNaviCoreObserverImpl", "readResourceFile");
            return null;
        }
    }

    public NaviCoreObserverImpl(Context context, NaviEngineController naviEngine) {
        this.context = context;
        this.naviEngine = naviEngine;

        // Both observers exist before the thread starts, so the handle methods can rely on them
        // being set until destroy.
        this.routeManager = new SinkRouteObserver(context, naviEngine);
        this.guideListener = new NaviGuideObserver(naviEngine);

        this.observerThread = new HandlerThread("AMapNaviCoreObserverImpl Thread");
        this.observerThread.start();
        // getLooper waits until the started thread has prepared its looper, so the handler is
        // bound to that thread.
        this.messageHandler = new ObserverHandler(this.observerThread.getLooper());
    }

    public final void startGuide() {
        // Replays the last guide state and then the backup paths.
        guideListener.resendLastState();
        routeManager.resendBackupPaths();
    }

    public final void stopGuide() {
        // Resets the guide observer and then clears the backup paths held by the route observer.
        guideListener.reset();
        routeManager.clearBackupPaths();
    }

    public final void resetRoutes() {
        // Asks the route observer to rebuild its paths.
        routeManager.refreshPaths();
    }

    public final AMapNaviLocation getLastLocation() {
        // This getter and those below run on the caller's thread, not on observerThread, and read
        // straight from the observers.
        return guideListener.getLocation();
    }

    public final NaviPath getCurrentPath() {
        return this.routeManager.getMainPath();
    }

    public final Map<Integer, NaviPath> getRoutes() {
        return this.routeManager.getPathMap();
    }

    public final List<AMapNaviGuide> getGuides() {
        return this.routeManager.getNaviGuideList();
    }

    public final void setPathGroup(AMapNaviPathGroup pathGroup) {
        // Passes the path group straight to routeManager.setPathGroup.
        this.routeManager.setPathGroup(pathGroup);
    }


    /**
     * Carries the four arguments of onSuggestChangePath to handler code 23.
     */
    private static final class SuggestChangePathMessage {
        String text;
        long oldRouteId;
        long newRouteId;
        int changeType;

        public SuggestChangePathMessage(long oldRouteId, long newRouteId, int changeType, String text) {
            this.oldRouteId = oldRouteId;
            this.newRouteId = newRouteId;
            this.changeType = changeType;
            this.text = text;
        }
    }

    /**
     * Carries onUpdateCurrentRoute's id and flag to code 28.
     */
    private static final class CurrentRouteMessage {
        int routeId;
        boolean enabled;

        public CurrentRouteMessage(int routeId, boolean enabled) {
            this.routeId = routeId;
            this.enabled = enabled;
        }
    }

    /**
     * Carries onUpdateMutiRouteData's id and flag to code 30.
     */
    private static final class MutiRouteMessage {
        int routeId;
        boolean enabled;

        public MutiRouteMessage(int routeId, boolean enabled) {
            this.routeId = routeId;
            this.enabled = enabled;
        }
    }

    /**
     * Carries onUpdateNotMutiRouteData's three ints to code 31, where they are passed on in the
     * same order.
     */
    private static final class NotMutiRouteMessage {
        int routeId;
        int routeType;
        int routeCount;

        public NotMutiRouteMessage(int routeId, int routeType, int routeCount) {
            this.routeId = routeId;
            this.routeType = routeType;
            this.routeCount = routeCount;
        }
    }

    /**
     * Carries the interval camera start and end info, plus the length in index, to code 20.
     */
    private static final class IntervalCameraMessage {
        NaviCameraInfo previousInfo;
        NaviCameraInfo nextInfo;

        int index;

        public IntervalCameraMessage(NaviCameraInfo previousInfo, NaviCameraInfo nextInfo, int index) {
            this.previousInfo = previousInfo;
            this.nextInfo = nextInfo;
            this.index = index;
        }
    }

    /**
     * Carries the maneuver info and the flag that onShowNaviManeuver received as z to code 14.
     */
    private static final class ManeuverMessage {
        ManeuverInfo info;
        boolean visible;

        public ManeuverMessage(ManeuverInfo info, boolean isFirst) {
            this.info = info;
            this.visible = isFirst;
        }
    }

    /**
     * Carries the three onUpdateNaviInfo arguments to code 9.
     */
    private static final class NaviUpdateMessage {
        ExitDirectionInfo exitInfo;
        NaviInfo[] infos;
        NaviTravelDistanceInfo travelDistanceInfo;

        public NaviUpdateMessage(NaviInfo[] info, ExitDirectionInfo exitDirectionInfo, NaviTravelDistanceInfo travelDistanceInfo) {
            this.infos = info;
            this.exitInfo = exitDirectionInfo;
            this.travelDistanceInfo = travelDistanceInfo;
        }
    }

    /**
     * Runs a non-route engine request on a TaskScheduler worker and posts the outcome as code 2.
     * Even on failure a result with a null body is posted, so the engine always gets an answer for
     * reqId. The handler delivers that answer with status 6.
     */
    final class GuideNetworkTask extends NetworkTask {
        NaviNetworkRequest request;

        public GuideNetworkTask(NaviNetworkRequest naviNetworkRequest) {
            this.request = naviNetworkRequest;
        }

        @Override
        public final void runTask() {
            try {
                // For serverType 1 the payload is wrapped with "1.0" before sending. The wrapped
                // data replaces the request's own data field.
                if (1 == this.request.serverType) {
                    this.request.data = HttpExecutor.wrapData("1.0", this.request.data);
                }

                byte[] payload = null;
                HttpResponse httpResponse = HttpExecutor.executeGuide(context, this.request);
                if (httpResponse != null) {
                    payload = httpResponse.body;
                }
                String message = HttpExecutor.getErrorMessage(httpResponse);
                // A null response leaves payload null, which the handler turns into status 6. The
                // error message is derived from the same response.
                postMessage(2, new RouteResponse(this.request.reqId, payload, message, null));
            } catch (Throwable th) {
                th.printStackTrace();
                ErrorReporter.report(th, "gObserver", "GuideTask run(" + this.request.serverType + "," + this.request.reqId + ")");
                postMessage(2, new RouteResponse(this.request.reqId, null, null, null));
            }
        }
    }

    /**
     * Runs a route request on a TaskScheduler worker and posts code 1 with the body, the error
     * message and an optional extra payload. It also saves response headers and passes route ext
     * params to the proxy. Any throw posts a null result so the engine still hears back for reqId.
     */
    final class RouteRequestTask extends NetworkTask {
        NaviNetworkRequest request;

        public RouteRequestTask(NaviNetworkRequest naviNetworkRequest) {
            this.request = naviNetworkRequest;
        }

        @Override
        public final void runTask() {
            try {
                if (1 == this.request.serverType) {
                    this.request.data = HttpExecutor.wrapData("1.0", this.request.data);
                }

                NaviLogger.debug("networkImp", "action:send，before routeRequest reqId = " + this.request.reqId);
                HttpResponse httpResponse = HttpExecutor.execute(context, this.request);
                NaviLogger.debug("networkImp", "action:send，after routeRequest reqId = " + this.request.reqId);

                ParsedResult lParseResult = null;
                // Only serverType 3 responses go through NetworkErrorMapper. Its body becomes the
                // extra payload, separate from the raw body.
                if (3 == this.request.serverType) {
                    lParseResult = NetworkErrorMapper.map(httpResponse);
                }

                byte[] body = null;
                if (httpResponse != null) {
                    body = httpResponse.body;
                }
                byte[] payload = null;
                if (lParseResult != null) {
                    payload = lParseResult.getBody();
                }

                String message = HttpExecutor.getErrorMessage(httpResponse);
                // A failed mpid restore replaces the response body with an error description.
                try {
                    // This check applies only to serverType 2 requests on the logistics routeplan
                    // path that carry the restore-status header. A null httpResponse throws here,
                    // and the inner catch logs it without stopping the normal post below.
                    if (2 == this.request.serverType &&
                            "/v1/logistics/route/sdk/routeplan".equalsIgnoreCase(Uri.parse(this.request.url).getPath()) &&
                            httpResponse.headers != null && httpResponse.headers.containsKey("mpid_restore_status")) {
                        // Status 0 leaves everything as is. Any other status is posted as code 40
                        // so the engine records it. Unless the engine reports the restore as
                        // handled, the body is also replaced by a JSON error with errcode 50000
                        // whose errdetail ends with the status, for example "...:3" for status 3.
                        int status = Integer.parseInt(httpResponse.headers.get("mpid_restore_status").get(0));
                        if (status != 0 && naviEngine != null) {
                            postMessage(40, status);
                            if (!naviEngine.isMpidRestoreHandled()) {
                                JSONObject obj = new JSONObject();
                                obj.put("errcode", 50000);
                                obj.put("errmsg", "MPID_RESTORE_FAIL");
                                obj.put("errdetail", "mpid路线还原失败，引擎返回错误码:" + String.valueOf(status));
                                body = obj.toString().getBytes("UTF-8");
                            }
                        }
                    }
                } catch (Throwable e) {
                    PoiUtils.logError(e, "rObserver", "RouteTask run, parse mpid result");
                }
                // Headers are saved before the result is queued. The proxy then sees the same body
                // the engine receives, including an mpid error replacement.
                applyResponseHeaders(httpResponse);
                postMessage(1, new RouteResponse(this.request.reqId, body, message, payload));
                handleRouteExtParam(this.request.url, body);
            } catch (Throwable th) {
                PoiUtils.logError(th, "rObserver", "RouteTask run");
                postMessage(1, new RouteResponse(this.request.reqId, null, null, null));
            }
        }
    }

    /**
     * Bound to observerThread's looper, so every case runs there one message at a time.
     */
    final class ObserverHandler extends Handler {
        ObserverHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message message) {
            try {
                // Each case casts message.obj to the type its poster used; a mismatch throws and
                // is caught below. Only the network cases 1 and 2 have their own inner catch.
                switch (message.what) {
                    // Case 1 has no return and falls through into case 2 after logging. Route and
                    // guide responses therefore share one delivery path.
                    case 1:
                        NaviLogger.debug("networkImp", "action:callback");
                    case 2:
                        // Network responses: 100 when a body arrived, 6 otherwise.
                        try {
                            RouteResponse routeResponse = (RouteResponse) message.obj;
                            // The status is 100 when a body is present and 6 otherwise. For
                            // example, a null body from a failed task is delivered as 6 with a
                            // null message and extra.
                            naviEngine.deliverResponse(routeResponse.requestId, routeResponse.body != null ? 100 : 6,
                                    routeResponse.body, routeResponse.message, ((RouteResponse) message.obj).extra);
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                        return;
                    case 3:
                        handleLocInfo((LocInfo) message.obj);
                        return;
                    case 4:
                        handleParallelRoads((LocParallelRoads) message.obj);
                        return;
                    case 5:
                        handleNewRouteError((CalcRouteInfo) message.obj);
                        return;
                    case 6:
                        handleRouteNotifyData((RouteNotifyData) message.obj);
                        return;
                    case 7:
                        handlePlayTTS((SoundInfo) message.obj);
                        return;
                    case 8:
                        // The ring type was autoboxed when posted and is unboxed here.
                        handlePlayRing(((Integer) message.obj).intValue());
                        return;
                    case 9:
                        NaviUpdateMessage updateMessage = (NaviUpdateMessage) message.obj;
                        handleUpdateNaviInfo(updateMessage.infos, updateMessage.exitInfo, updateMessage.travelDistanceInfo);
                        return;
                    case 10:
                        handleShowCrossImage((CrossImageInfo) message.obj);
                        return;
                    case 11:
                        hideCrossImage(((Integer) message.obj).intValue());
                        return;
                    case 12:
                        handleShowLaneInfo((LaneInfo) message.obj);
                        return;
                    case 13:
                        handleHideLaneInfo();
                        return;
                    case 14:
                        ManeuverMessage maneuverMessage = (ManeuverMessage) message.obj;
                        handleShowManeuver(maneuverMessage.info, maneuverMessage.visible);
                        return;
                    case 15:
                        handleTMCLightBarUpdate();
                        return;
                    case 16:
                        handleUpdateSAPA((NaviFacility[]) message.obj);
                        return;
                    case 17:
                        // The raw stop value is passed, and handleNaviStop adds one before
                        // forwarding.
                        handleNaviStop(((Integer) message.obj).intValue());
                        return;
                    case 18:
                        handleViaPass(((Integer) message.obj).intValue());
                        return;
                    case 19:
                        handleShowNaviCamera((NaviCameraInfo[]) message.obj);
                        return;
                    case 20:
                        IntervalCameraMessage intervalCameraMessage = (IntervalCameraMessage) message.obj;
                        handleShowIntervalCamera(intervalCameraMessage.previousInfo, intervalCameraMessage.nextInfo, intervalCameraMessage.index);
                        return;
                    case 21:
                        handleTMCCongestionInfo((CoreNaviCongestionInfo) message.obj);
                        return;
                    case 22:
                        handleReroute(((Integer) message.obj).intValue());
                        return;
                    case 23:
                        SuggestChangePathMessage pathMessage = (SuggestChangePathMessage) message.obj;
                        handleSuggestChangePath(pathMessage.oldRouteId, pathMessage.newRouteId, pathMessage.changeType, pathMessage.text);
                        return;
                    case 24:
                        handleCruiseFacility((CruiseFacilityInfo[]) message.obj);
                        return;
                    case 25:
                        handleCruiseTimeAndDist((CruiseTimeAndDistInfo) message.obj);
                        return;
                    case 26:
                        handleCruiseCongestion((CruiseCongestionInfo) message.obj);
                        return;
                    case 27:
                        handleElecCameraInfo((CruiseFacilityInfo[]) message.obj);
                        return;
                    case 28:
                        CurrentRouteMessage routeMessage = (CurrentRouteMessage) message.obj;
                        handleCurrentRoute(routeMessage.routeId, routeMessage.enabled);
                        return;
                    case 29:
                        handleBackupRoute((long[]) message.obj);
                        return;
                    case 30:
                        MutiRouteMessage mutiMessage = (MutiRouteMessage) message.obj;
                        handleMutiRoute(mutiMessage.routeId, mutiMessage.enabled);
                        return;
                    case 31:
                        NotMutiRouteMessage notMutiMessage = (NotMutiRouteMessage) message.obj;
                        handleNotMutiRoute(notMutiMessage.routeId, notMutiMessage.routeType, notMutiMessage.routeCount);
                        return;
                    case 32:
                        handleGPSSignalStrength(((Integer) message.obj).intValue());
                        return;
                    case 33:
                        handleServerError((ServerErrorInfo) message.obj);
                        return;
                    case 34:
                        handleTravelNaviInfo((NaviInfoEvent) message.obj);
                        return;
                    case 35:
                        handleRecalculateResponse((String) message.obj);
                        return;
                    case 36:
                        handleTravelViaIndex(((Integer) message.obj).intValue());
                        return;
                    case 37:
                        handleDriveEvent((PosSignalDriveEvent) message.obj);
                        return;
                    case 38:
                        handleDriveComfort((PosSignalDriveComfort) message.obj);
                        return;
                    case 39:
                        handleTrafficEvent((PathTrafficEventInfo[]) message.obj);
                        return;
                    case 40:
                        // Posted by RouteRequestTask when the mpid restore header is non-zero.
                        handleMpidRestoreStatus(((Integer) message.obj).intValue());
                        return;
                    // Unknown codes are ignored.
                    default:
                        return;
                }
            } catch (Throwable e) {
                // Catching every Throwable keeps one failing handler from ending the looper, so
                // later events are still delivered.
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the observer thread for code 40 and records the restore status on the engine
     * controller.
     */
    private void handleMpidRestoreStatus(int status) {
        NaviEngineController naviEngineController = naviEngine;
        if (naviEngineController != null) {
            naviEngineController.updateMpidRestoreStatus(status);
        }
    }
}
