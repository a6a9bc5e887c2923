/*
 * Routes navigation events to registered listeners on the Android main thread. A Message sent to
 * the singleton carries an event code in what and a payload in obj, sometimes with arg1/arg2 or a
 * data Bundle. handleMessage casts that payload and calls the matching callback on each interested
 * listener list. The add and remove methods fill the lists; reset empties them, discards queued
 * work and drops the singleton. Most events go to AMapNaviListener instances, some only to
 * subtypes such as MyNaviListener or AMapNaviDriveListener, and a few also to the parallel-road or
 * aimless-mode lists; posted Runnables, as OptimalRouteForwarder uses, run on the same thread.
 */
package com.amap.api.navi.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.amap.api.col.internal.AsyncSearch;
import com.amap.api.col.internal.ErrorUtils;
import com.amap.api.col.internal.ExceptionUtils;
import com.amap.api.col.internal.GpsSignalLevel;
import com.amap.api.col.internal.InternalNaviListener;
import com.amap.api.col.internal.NaviSettings;
import com.amap.api.col.internal.SearchHelper;
import com.amap.api.navi.AMapNaviDriveListener;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviProListener;
import com.amap.api.navi.AMapNaviTravelListener;
import com.amap.api.navi.AimlessModeListener;
import com.amap.api.navi.MyNaviListener;
import com.amap.api.navi.ParallelRoadListener;
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviDriveComfort;
import com.amap.api.navi.model.AMapNaviDriveEvent;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPathSituationInfo;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviCongestionInfo;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviPath;
import com.autonavi.ae.pos.LocParallelRoads;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息派发器
 */
public final class WeatherApi extends Handler {
    /**
     * Volatile, so a thread that reads a non-null reference also sees a fully built handler.
     */
    private volatile static WeatherApi instance;

    /**
     * Last GPS level received with what=36. It starts at the STRONG value, so no weak signal is
     * assumed before the first report, and it keeps its value between messages.
     */
    int gpsSignalStrength = GpsSignalLevel.STRONG.getValue();

    /**
     * Receivers of most events. The add method rejects null and equal duplicates, so each listener
     * is called at most once per message, in registration order.
     */
    private final List<AMapNaviListener> naviListeners
            = new ArrayList<>();
    /**
     * Read only for what=6, where these listeners get the full parallel/elevated road status
     * object.
     */
    private final List<ParallelRoadListener> parallelRoadListeners
            = new ArrayList<>();
    /**
     * Read for what=18, 19, 20 and 64; for 64 these are the only receivers.
     */
    private final List<AimlessModeListener> aimlessModeListeners
            = new ArrayList<>();
    private final List<Object> pendingObjects
            = new ArrayList<>();
    private final List<NaviObserver> observers
            = new ArrayList<>();

    /**
     * Bound to the main Looper, so every handleMessage call and every posted Runnable runs on the
     * main thread, whichever thread sends it.
     */
    private WeatherApi(){
        super(Looper.getMainLooper());
    }


    /**
     * Lazily builds the single handler under the class lock. After reset clears the reference, the
     * next call creates a fresh instance with empty lists.
     */
    public synchronized static WeatherApi getInstance(){
        if (null == instance){
            instance = new WeatherApi();
        }
        return instance;
    }


    /**
     * Duplicates are found with contains, i.e. equals, so adding the same listener twice does
     * nothing, and null is ignored. The lists are plain ArrayLists, so a callback should not add
     * or remove listeners while a message is dispatched. The for-each in handleMessage may then
     * throw ConcurrentModificationException, the outer catch logs it, and the remaining listeners
     * miss that event.
     */
    public final void addNaviListener(AMapNaviListener naviListener) {
        if (!naviListeners.contains(naviListener) && naviListener != null) {
            naviListeners.add(naviListener);
        }
    }

    /**
     * Removing a listener that is absent, or null, leaves the list unchanged.
     */
    public final void removeNaviListener(AMapNaviListener naviListener) {
        naviListeners.remove(naviListener);
    }

    /**
     * Same duplicate and null rules as addNaviListener.
     */
    public final void addParallelRoadListener(ParallelRoadListener parallelRoadListener) {
        if (!parallelRoadListeners.contains(parallelRoadListener) && parallelRoadListener != null) {
            parallelRoadListeners.add(parallelRoadListener);
        }
    }

    public final void removeParallelRoadListener(ParallelRoadListener parallelRoadListener) {
        parallelRoadListeners.remove(parallelRoadListener);
    }

    /**
     * Same duplicate and null rules as addNaviListener.
     */
    public final void addAimlessModeListener(AimlessModeListener aimlessModeListener) {
        if (!aimlessModeListeners.contains(aimlessModeListener) && aimlessModeListener != null) {
            aimlessModeListeners.add(aimlessModeListener);
        }
    }

    public final void removeAimlessModeListener(AimlessModeListener aimlessModeListener) {
        aimlessModeListeners.remove(aimlessModeListener);
    }

    /**
     * Only equal duplicates are filtered here; unlike the listener adds, there is no null check.
     */
    public final void addObserver(NaviObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public final void removeObserver(NaviObserver observer) {
        observers.remove(observer);
    }


    /**
     * Each case casts msg.obj to the type its event uses, notifies, then returns. Every listener
     * call has its own try, so one throwing listener does not stop the rest. A wrong payload type,
     * or a null where an int or boolean is unboxed, throws before the loop and lands in the outer
     * catch, so no listener gets that event.
     */
    @Override
    public final void handleMessage(Message msg) {
        try {
            Object object = msg.obj;
            int type = msg.what;
            switch (type) {
                case 1:
                    NaviInfo info = (NaviInfo) object;
                    for (AMapNaviListener naviListener : naviListeners){
                        try {
                            naviListener.onNaviInfoUpdate(info);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    return;

                case 2:
                    // Cross pair: 2 shows the cross with this payload; 3 hides it and never reads
                    // obj.
                    AMapNaviCross naviCross = (AMapNaviCross) object;
                    for (AMapNaviListener naviListener : naviListeners){
                        try {
                            naviListener.showCross(naviCross);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    return;

                case 3:
                    for (AMapNaviListener naviListener : naviListeners){
                        try {
                            naviListener.hideCross();
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    return;

                case 4:
                    TripleHolder holder = (TripleHolder) object;
                    // The holder's slot order is background lanes, front lanes, lane info array,
                    // while showLaneInfo takes the lane info array first; the sender and these
                    // casts must agree on that order.
                    byte[] backgroundLane = (byte[]) holder.first;
                    byte[] fronDriveLane = (byte[]) holder.second;
                    AMapLaneInfo[] laneInfos = (AMapLaneInfo[]) holder.third;
                    for (AMapNaviListener naviListener : naviListeners){
                        try {
                            naviListener.showLaneInfo(laneInfos, backgroundLane, fronDriveLane);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    return;

                case 5:
                    for (AMapNaviListener naviListener : naviListeners){
                        try {
                            naviListener.hideLaneInfo();
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    return;

                case 6:
                    LocParallelRoads roads = (LocParallelRoads)object;
                    // Built once and shared by every ParallelRoadListener. status is always set to
                    // 0 here, while the two flags come from nFlag and hwFlag.
                    AMapNaviParallelRoadStatus status = new AMapNaviParallelRoadStatus();
                    status.setStatus(0);
                    status.setmParallelRoadStatusFlag(roads.nFlag);
                    status.setmElevatedRoadStatusFlag(roads.hwFlag);
                    // AMapNaviListener gets only the raw nFlag, not the elevated-road flag.
                    int parallelRoadFlag = roads.nFlag;
                    for (AMapNaviListener naviListener : naviListeners){
                        try {
                            naviListener.notifyParallelRoad(parallelRoadFlag);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    for (ParallelRoadListener parallelRoadListener : parallelRoadListeners) {
                        try {
                            parallelRoadListener.notifyParallelRoad(status);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    return;

                case 8:
                    // Passed as is; casting a null obj succeeds, so a null array reaches the
                    // listeners.
                    AMapServiceAreaInfo[] serviceInfo = (AMapServiceAreaInfo[]) object;
                    for (AMapNaviListener naviListener : naviListeners){
                        try {
                            naviListener.onServiceAreaUpdate(serviceInfo);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    return;

                case 9:
                    // Unboxes the payload: 2 ends emulated navigation, 1 reports arrival, and any
                    // other value notifies no one.
                    int naviModel = (Integer) object;
                    if (naviModel == 2) {
                        for (AMapNaviListener naviListener : naviListeners){
                            try {
                                naviListener.onEndEmulatorNavi();
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }
                    } else if (naviModel == 1) {
                        for (AMapNaviListener naviListener : naviListeners){
                            try {
                                naviListener.onArriveDestination();
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }
                    }
                    return;

                case 10:
                    // The waypoint index is passed to listeners unchanged.
                    int idx = (Integer) object;
                    for (AMapNaviListener naviListener : naviListeners){
                        try {
                            naviListener.onArrivedWayPoint(idx);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    return;

                case 11:
                    AMapNaviCameraInfo[] cameraInfosTemp = (AMapNaviCameraInfo[]) object;
                    for (AMapNaviListener naviListener : naviListeners){
                        try {
                            naviListener.updateCameraInfo(cameraInfosTemp);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    return;

                case 17:
                    String naviText = (String)object;
                    // arg1 carries the text type for the two-argument callback.
                    int charType = msg.arg1;
                    for (AMapNaviListener naviListener : naviListeners) {
                        try {
                            // When textRestricted is set and textUnrestricted is not, only
                            // InternalNaviListener instances get the text, and only through the
                            // two-argument form; every other listener is skipped. Otherwise each
                            // listener gets the one-argument form first, then the two-argument
                            // form, both in one try, so a throw in the first skips the second for
                            // that listener.
                            if (NaviSettings.textRestricted && !NaviSettings.textUnrestricted) {
                                if (naviListener instanceof InternalNaviListener) {
                                    naviListener.onGetNavigationText(charType, naviText);
                                }
                                continue;
                            }
                            naviListener.onGetNavigationText(naviText);
                            naviListener.onGetNavigationText(charType, naviText);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    return;

                case 18:
                    // A null payload is allowed and forwarded as null to both lists.
                    AMapNaviTrafficFacilityInfo[] facilityInfos = null;
                    if (object != null) {
                        facilityInfos = (AMapNaviTrafficFacilityInfo[]) object;
                    }
                    for (AMapNaviListener naviListener : naviListeners) {
                        try {
                            naviListener.OnUpdateTrafficFacility(facilityInfos);
                            // A non-empty array also produces a second call with just its first
                            // element. For example, three facilities give
                            // OnUpdateTrafficFacility(array) and then
                            // OnUpdateTrafficFacility(array[0]); a null or empty array gets only
                            // the array call.
                            if (facilityInfos != null && facilityInfos.length > 0) {
                                naviListener.OnUpdateTrafficFacility(facilityInfos[0]);
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    for (AimlessModeListener aimlessModeListener : aimlessModeListeners) {
                        try {
                            aimlessModeListener.onUpdateTrafficFacility(facilityInfos);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    return;

                case 19:
                    // The same statistics object goes to both lists, navigation listeners first.
                    AimLessModeStat stat = (AimLessModeStat) object;
                    for (AMapNaviListener naviListener : naviListeners){
                        try {
                            naviListener.updateAimlessModeStatistics(stat);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    for (AimlessModeListener aimlessModeListener : aimlessModeListeners) {
                        try {
                            aimlessModeListener.updateAimlessModeStatistics(stat);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    return;

                case 20:
                    // Null congestion info is passed through to both lists.
                    AimLessModeCongestionInfo congestionInfo = null;
                    if (object != null) {
                        congestionInfo = (AimLessModeCongestionInfo) object;
                    }
                    for (AMapNaviListener naviListener : naviListeners){
                        try {
                            naviListener.updateAimlessModeCongestionInfo(congestionInfo);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    for (AimlessModeListener aimlessModeListener : aimlessModeListeners) {
                        try {
                            aimlessModeListener.updateAimlessModeCongestionInfo(congestionInfo);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    return;

                case 22:
                    // Location objects are forwarded unchanged, a null obj included.
                    AMapNaviLocation location = (AMapNaviLocation) object;
                    for (AMapNaviListener naviListener : naviListeners){
                        try {
                            naviListener.onLocationChange(location);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    return;

                case 23:
                    // A null payload fails at unboxing, so no listener is called.
                    int eventtype = (Integer) object;
                    for (AMapNaviListener naviListener : naviListeners) {
                        try {
                            naviListener.onPlayRing(eventtype);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    return;

                case 24:
                    // Model-cross pair: 24 shows with this payload; 25 hides and never reads obj.
                    AMapModelCross modelCross = (AMapModelCross) object;
                    for (AMapNaviListener naviListener : naviListeners){
                        try {
                            naviListener.showModeCross(modelCross);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    return;

                case 25:
                    for (AMapNaviListener naviListener : naviListeners){
                        try {
                            naviListener.hideModeCross();
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    return;

                case 26:
                    // Navigation mode taken from the payload and passed unchanged to onStartNavi.
                    int mode = (Integer) object;
                    for (AMapNaviListener naviListener : naviListeners){
                        try {
                            naviListener.onStartNavi(mode);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    return;

                case 27:
                    // Only MyNaviListener instances receive this; other navigation listeners are
                    // skipped without error.
                    InnerNaviInfo inner = (InnerNaviInfo) object;
                    for (AMapNaviListener naviListener : naviListeners){
                        try {
                            if (naviListener instanceof MyNaviListener) {
                                ((MyNaviListener) naviListener).onInnerNaviInfoUpdate(inner);
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    return;

                case 28:
                    // Route ids as an int array; the result-object form of success is what=40.
                    int[] routes = (int[]) object;
                    for (AMapNaviListener naviListener : naviListeners) {
                        try {
                            naviListener.onCalculateRouteSuccess(routes);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    return;

                case 29:
                    // Error code as an Integer; the result-object form of failure is what=41.
                    int routesFailure = (Integer) object;
                    for (AMapNaviListener naviListener : naviListeners) {
                        try {
                            naviListener.onCalculateRouteFailure(routesFailure);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    return;

                // Codes 30, 31, 32 and 34 carry no payload, so obj is never read.
                case 30:
                    for (AMapNaviListener naviListener : naviListeners){
                        try {
                            naviListener.onReCalculateRouteForYaw();
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    return;

                case 31:
                    for (AMapNaviListener naviListener : naviListeners){
                        try {
                            naviListener.onReCalculateRouteForTrafficJam();
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    return;

                case 32:
                    for (AMapNaviListener naviListener : naviListeners){
                        try {
                            naviListener.onInitNaviSuccess();
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    return;

                case 34:
                    for (AMapNaviListener naviListener : naviListeners){
                        try {
                            naviListener.onInitNaviFailure();
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    return;

                case 35:
                    // Unboxing a null payload throws before any listener is told.
                    boolean openstatus = (Boolean) object;
                    for (AMapNaviListener naviListener : naviListeners){
                        try {
                            naviListener.onGpsOpenStatus(openstatus);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    return;

                case 36:
                    // Stored before notifying, so gpsSignalStrength holds the latest level after
                    // this message. For example, a level equal to STRONG's value gives
                    // onGpsSignalWeak(false), and any other value, unknown ones included, gives
                    // true.
                    gpsSignalStrength = (Integer) object;
                    for (AMapNaviListener naviListener : naviListeners){
                        try {
                            // MyNaviListener instances also get the raw level before the boolean
                            // call; a throw there skips the boolean call for that listener.
                            if (naviListener instanceof MyNaviListener) {
                                ((MyNaviListener) naviListener).onUpdateGpsSignalStrength(gpsSignalStrength);
                            }
                            naviListener.onGpsSignalWeak(gpsSignalStrength != GpsSignalLevel.STRONG.getValue());
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    return;

                case 37:
                    TripleHolder holder2 = (TripleHolder) object;
                    AMapNaviCameraInfo averageCameraInfo = (AMapNaviCameraInfo) holder2.first;
                    AMapNaviCameraInfo startCameraInfo = (AMapNaviCameraInfo) holder2.second;
                    // The path id slot is parsed from its text, so an Integer, a Long or a numeric
                    // String all work; for example Long 12 becomes "12", then 12. Non-numeric
                    // text, or a value outside int range, throws here, and no listener is
                    // notified.
                    int pathID = Integer.parseInt(holder2.third.toString());
                    for (AMapNaviListener naviListener : naviListeners){
                        try {
                            naviListener.updateIntervalCameraInfo(averageCameraInfo, startCameraInfo, pathID);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    return;

                case 38:
                    // Only MyNaviListener instances are told. The per-listener catch is Exception
                    // here, so an Error from onStopNavi leaves the loop and is handled by the
                    // outer catch.
                    for (AMapNaviListener naviListener : naviListeners){
                        try {
                            if (naviListener instanceof MyNaviListener) {
                                ((MyNaviListener) naviListener).onStopNavi();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return;

                case 39:
                    for (AMapNaviListener naviListener : naviListeners) {
                        try {
                            // Single-lane-info form of showLaneInfo; the three-part form is
                            // what=4.
                            naviListener.showLaneInfo((AMapLaneInfo) object);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    return;

                case 40:
                    // Logged before dispatch, so the entry appears even when no listener is
                    // registered.
                    NaviLogger.log("AMapNavi", "onCalculateRouteSuccess");
                    AMapCalcRouteResult calcRouteResult = (AMapCalcRouteResult) object;
                    for (AMapNaviListener naviListener : naviListeners ){
                        try {
                            naviListener.onCalculateRouteSuccess(calcRouteResult);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    return;

                case 41:
                    AMapCalcRouteResult calcRouteFaileResult = (AMapCalcRouteResult) object;
                    for (AMapNaviListener naviListener : naviListeners){
                        try {
                            naviListener.onCalculateRouteFailure(calcRouteFaileResult);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    return;

                case 42:
                    // Traffic status goes only to MyNaviListener instances.
                    NaviCongestionInfo tmcInfo = (NaviCongestionInfo) object;
                    for (AMapNaviListener naviListener : naviListeners){
                        try {
                            if (naviListener instanceof MyNaviListener) {
                                ((MyNaviListener) naviListener).onUpdateTmcStatus(tmcInfo);
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    return;

                case 43:
                    // The selected route id is unboxed once and shared by every MyNaviListener.
                    int routeId = (Integer) object;
                    for (AMapNaviListener naviListener : naviListeners){
                        try {
                            if (naviListener instanceof MyNaviListener) {
                                ((MyNaviListener) naviListener).onSelectRouteId(routeId);
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    return;

                case 44:
                    AMapNaviRouteNotifyData routeNotifyData = (AMapNaviRouteNotifyData) object;
                    for (AMapNaviListener naviListener : naviListeners) {
                        try {
                            naviListener.onNaviRouteNotify(routeNotifyData);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    return;

                case 47:
                    // Null is allowed and forwarded unchanged to updateBackupPath.
                    NaviPath paths[] = null;
                    if (object != null) {
                        paths = (NaviPath[]) object;
                    }
                    for (AMapNaviListener naviListener : naviListeners){
                        try {
                            if (naviListener instanceof MyNaviListener) {
                                ((MyNaviListener) naviListener).updateBackupPath(paths);
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    return;

                case 50:
                    Bundle bundle = (Bundle) object;
                    // Absent keys fall back to 0 or the empty string; for example, a bundle
                    // holding only newPathID 7 yields (7, 0, 0, ""). A null bundle throws here,
                    // and nobody is notified.
                    long new_path_id = bundle.getLong("newPathID", 0L);
                    long old_path_id = bundle.getLong("oldPathID", 0L);
                    int save_time = bundle.getInt("saveTime", 0);
                    String roadName = bundle.getString("roadName", "");
                    for (AMapNaviListener naviListener : naviListeners) {
                        try {
                            if (naviListener instanceof MyNaviListener) {
                                ((MyNaviListener) naviListener).onSuggestChangePath(new_path_id, old_path_id, save_time, roadName);
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    return;

                case 51:
                    // A null callback is skipped. Any arg1 other than 1000 passes a null list
                    // together with that code, so callbacks must accept a null list.
                    AsyncSearch.Callback searchCallback = (AsyncSearch.Callback) msg.obj;
                    if (searchCallback != null) {
                        // 1000 means success; the results are carried in the message data
                        searchCallback.onResult(msg.arg1 == 1000 ? msg.getData().getParcelableArrayList("result") : null,
                                msg.arg1);
                    }
                    return;

                case 52:
                    if (msg.arg1 == 600) {
                        SearchErrorHolder errorHolder = (SearchErrorHolder) msg.obj;
                        if (errorHolder != null && errorHolder.result != null) {
                            int arg2 = msg.arg2;
                        }
                        return;
                    }
                    if (msg.arg1 == 602) {
                        SearchResultHolder resultHolder = (SearchResultHolder) msg.obj;
                        if (resultHolder != null && resultHolder.result != null) {
                            int arg2 = msg.arg2;
                        }
                    }
                    return;

                case 60:
                    // Array form of the inner info update; the single-object form is what=27. As
                    // with 38, the per-listener catch is Exception only.
                    InnerNaviInfo[] infos = (InnerNaviInfo[]) object;
                    for (AMapNaviListener naviListener : naviListeners){
                        try {
                            if (naviListener instanceof MyNaviListener) {
                                ((MyNaviListener) naviListener).onInnerNaviInfoUpdate(infos);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return;

                case 61:
                    // No payload; only MyNaviListener instances are told the path was updated.
                    for (AMapNaviListener naviListener : naviListeners) {
                        try {
                            if (naviListener instanceof MyNaviListener) {
                                ((MyNaviListener) naviListener).onUpdateNaviPath();
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    return;

                case 63:
                    for (AMapNaviListener naviListener : naviListeners){
                        try {
                            naviListener.onTrafficStatusUpdate();
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    return;

                case 64:
                    // Goes only to aimless-mode listeners, a null payload included.
                    AMapNaviTrafficFacilityInfo[] elecCameraInfos = null;
                    if (object != null) {
                        elecCameraInfos = (AMapNaviTrafficFacilityInfo[]) object;
                    }
                    for (AimlessModeListener aimlessModeListener : aimlessModeListeners) {
                        try {
                            aimlessModeListener.onUpdateAimlessModeElecCameraInfo(elecCameraInfos);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    return;

                case 65:
                    for (Object pendingObject : pendingObjects) {
                    }
                    return;

                case 66:
                    // Next travel waypoint id, delivered only to AMapNaviTravelListener instances.
                    int nextID = (Integer) object;
                    for (AMapNaviListener naviListener : naviListeners){
                        try {
                            if (naviListener instanceof AMapNaviTravelListener) {
                                ((AMapNaviTravelListener) naviListener).onArrivedTravelWayPoint(nextID);
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    return;

                case 67:
                    // The cast of obj sits inside the per-listener try, so a wrong payload type is
                    // printed once per drive listener instead of reaching the outer catch.
                    // Listeners of other types never trigger the cast.
                    for (AMapNaviListener naviListener : naviListeners) {
                        try {
                            if (naviListener instanceof AMapNaviDriveListener) {
                                ((AMapNaviDriveListener) naviListener).onUpdateDriveEvent((AMapNaviDriveEvent) object);
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    return;

                case 68:
                    // Same per-listener cast rule as 67, for the comfort payload.
                    for (AMapNaviListener naviListener : naviListeners) {
                        try {
                            if (naviListener instanceof AMapNaviDriveListener) {
                                ((AMapNaviDriveListener) naviListener).onUpdateDriveComfort((AMapNaviDriveComfort) object);
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    return;

                case 69:
                    // The Integer unboxing also happens per listener here, so a null payload fails
                    // separately for each drive listener.
                    for (AMapNaviListener naviListener : naviListeners) {
                        try {
                            if (naviListener instanceof AMapNaviDriveListener) {
                                ((AMapNaviDriveListener) naviListener).onUpdateNaviSpeedLimitSection((Integer) object);
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    return;

                case 70:
                    // Null path situations are forwarded as null.
                    AMapNaviPathSituationInfo[] pathSituationInfos = null;
                    if (object != null) {
                        pathSituationInfos = (AMapNaviPathSituationInfo[]) object;
                    }
                    for (AMapNaviListener naviListener : naviListeners) {
                        try {
                            naviListener.onUpdatePathSituation(pathSituationInfos);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    return;

                case 71:
                    // Value delivered only to AMapNaviProListener instances.
                    int mps = (Integer) object;
                    for (AMapNaviListener naviListener : naviListeners) {
                        try {
                            if (naviListener instanceof AMapNaviProListener) {
                                ((AMapNaviProListener) naviListener).onMpidRestoreFail(mps);
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    return;

                // Codes without a case, such as 7, are ignored.
                default:
                    break;
            }
        } catch (Throwable t) {
            // Catches failed payload casts, unboxing of null and bad bundle reads. The trace is
            // printed and also passed to ExceptionUtils and NaviLogger, and the message is
            // dropped.
            t.printStackTrace();
            ExceptionUtils.logException(t, "MessageDispatcher", "handleMessage()");
            NaviLogger.log(ErrorUtils.getStackTrace(t));
        }
    }

    /**
     * Empties the three listener lists and drops every queued message and Runnable of this
     * handler, since the null token matches all of them. It then clears the singleton, so the next
     * getInstance builds a new handler. A caller still holding this instance can keep using it,
     * but getInstance no longer returns it.
     */
    public final void reset() {
        try {
            naviListeners.clear();
            parallelRoadListeners.clear();
            aimlessModeListeners.clear();
            removeCallbacksAndMessages(null);
            instance = null;
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Payload for what=52 when arg1 is 602, holding a search listener.
     */
    public static final class SearchResultHolder {
        public SearchHelper.Listener result;
    }

    /**
     * Payload for what=52 when arg1 is 600, holding a search listener.
     */
    public static final class SearchErrorHolder {
        public SearchHelper.Listener result;
    }

    /**
     * 三个字段的消息载体
     */
    static final class TripleHolder {
        /**
         * Slot meanings depend on msg.what. For 4 they are background lane bytes, front lane bytes
         * and the lane info array; for 37 they are the average camera, the start camera and the
         * path id.
         */
        public Object first;
        public Object second;
        public Object third;
    }
}
