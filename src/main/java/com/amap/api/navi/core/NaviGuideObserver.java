/*
 * Receives callbacks from the guidance and positioning engine, turns the engine's structures
 * (locations, route info, lanes, maneuver icons, cross images, cameras, facilities, congestion,
 * speech and drive events) into public model objects, and posts each result to the
 * NaviMessageDispatcher singleton under an integer message code. One NaviInfo and one
 * InnerNaviInfo are kept and changed across calls: location, maneuver and info callbacks each fill
 * part of them, and the same instances are posted again and again. The last location, per-path
 * info array, info event and parallel roads are cached so resendLastState can replay them. reset
 * clears that cache and starts new model objects, while destroy drops the controller and both
 * model objects. Most callbacks catch every Throwable and pass it to nl.c, so a failure ends that
 * callback without reaching the engine.
 */
package com.amap.api.navi.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.amap.api.col._3nsl.gl;
import com.amap.api.col._3nsl.hb;
import com.amap.api.col._3nsl.hj;
import com.amap.api.col._3nsl.nl;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.core.network.NetworkErrorMapper;
import com.amap.api.navi.enums.AMapDriveEventType;
import com.amap.api.navi.model.AMapExitDirectionInfo;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviDriveComfort;
import com.amap.api.navi.model.AMapNaviDriveEvent;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPathSituationInfo;
import com.amap.api.navi.model.AMapNaviSituationInfo;
import com.amap.api.navi.model.AMapNaviToViaInfo;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapNotAvoidInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviCongestionInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.ae.guide.CoreNaviCongestionInfo;
import com.autonavi.ae.guide.CrossImageInfo;
import com.autonavi.ae.guide.CruiseCongestionInfo;
import com.autonavi.ae.guide.CruiseFacilityInfo;
import com.autonavi.ae.guide.CruiseTimeAndDistInfo;
import com.autonavi.ae.guide.ExitDirectionInfo;
import com.autonavi.ae.guide.LaneInfo;
import com.autonavi.ae.guide.ManeuverInfo;
import com.autonavi.ae.guide.NaviCameraInfo;
import com.autonavi.ae.guide.NaviFacility;
import com.autonavi.ae.guide.NaviInfo;
import com.autonavi.ae.guide.NaviInfoEvent;
import com.autonavi.ae.guide.NaviTravelDistanceInfo;
import com.autonavi.ae.guide.PathTrafficEventInfo;
import com.autonavi.ae.guide.ServerErrorInfo;
import com.autonavi.ae.guide.SoundInfo;
import com.autonavi.ae.guide.ToViaInfo;
import com.autonavi.ae.guide.TrafficEventInfoItem;
import com.autonavi.ae.pos.LocInfo;
import com.autonavi.ae.pos.LocMatchInfo;
import com.autonavi.ae.pos.LocParallelRoads;
import com.autonavi.ae.pos.PosSignalDriveComfort;
import com.autonavi.ae.pos.PosSignalDriveEvent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class NaviGuideObserver {
    /**
     * Taken from NaviMessageDispatcher.getInstance() once in the constructor; every outgoing
     * update goes through it, and each method still checks it for null before posting.
     */
    private final NaviMessageDispatcher messageHandler;
    /**
     * Used to read the navigation type and Context, to report location type, GPS strength and
     * light-bar updates, and to stop navigation; destroy sets it to null.
     */
    private NaviEngineController naviController;
    /**
     * Last parallel-road data seen by updateParallelRoads, replayed under code 6 by
     * resendLastState.
     */
    private LocParallelRoads parallelRoads;
    /**
     * Last non-empty route info array from onUpdateNaviInfo; resendLastState rebuilds the per-path
     * message from it.
     */
    private NaviInfo[] naviInfos;
    /**
     * Last event from updateNaviInfoEvent; while it is set, resendLastState posts codes 1 and 27
     * again.
     */
    private NaviInfoEvent naviInfoEvent;
    /**
     * Last location built by onLocationUpdate, returned by getLocation and replayed under code 22.
     */
    private AMapNaviLocation location;
    /**
     * Shared public info object that several callbacks fill in; the same instance goes out under
     * code 1 each time, so receivers see later changes made to it.
     */
    private com.amap.api.navi.model.NaviInfo naviInfo;
    /**
     * Wraps naviInfo plus drive distance, drive time, icons and travel lengths; posted under code
     * 27 alongside naviInfo.
     */
    private InnerNaviInfo innerNaviInfo;
    private static String TAG;

    static {
        TAG = "SinkGuideObserver";
    }

    /**
     * The controller may later be cleared by destroy; the two model objects start empty and are
     * filled field by field by the callbacks.
     */
    public NaviGuideObserver(final NaviEngineController naviController) {
        super();
        this.naviController = naviController;
        this.messageHandler = NaviMessageDispatcher.getInstance();
        this.naviInfo = new com.amap.api.navi.model.NaviInfo();
        this.innerNaviInfo = new InnerNaviInfo();
    }

    /**
     * Gregorian rule: 1996 and 2000 are leap years, 1900 is not because it divides by 100 but not
     * by 400.
     */
    private static boolean isLeapYear(final int year) {
        return year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
    }

    // Converts a UTC+8 local date and time into seconds since the epoch.
    private static long dateToSeconds(final int year, final int month, final int day, final int hour, final int minute, final int second) {
        // February is fixed at 28 here; the extra leap day is added separately below, only when
        // the date lies after February.
        final int[] daysInMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        long days = 0L;
        // Counts whole years from 1970 up to the year before the given one; for 2000 that is 30
        // years, seven of them leap (1972 to 1996), giving 30 * 365 + 7 = 10957 days.
        for (int i = 1970; i < year; ++i) {
            days += (isLeapYear(i) ? 366 : 365);
        }
        // Adds 29 February of the current year only once that month is past; a date in January or
        // February of a leap year gets no extra day.
        if (isLeapYear(year) && month > 2) {
            ++days;
        }
        // Adds the full months before the given one, so month is expected to be 1 to 12; for March
        // this adds 31 + 28 = 59.
        for (int j = 1; j < month; ++j) {
            days += daysInMonth[j - 1];
        }
        // Day 1 adds nothing, and subtracting 8 hours turns UTC+8 into UTC. Trace 2000-03-01
        // 08:00:00: 10957 + 1 + 59 = 11017 days, times 86400 gives 951868800, and (8 - 8) hours
        // adds 0, so the result is 951868800 seconds.
        return (days + day - 1L) * 24L * 60L * 60L + (hour - 8L) * 60L * 60L + minute * 60L + second;
    }

    /**
     * Both arrays hold one 4-bit code per slot, with 15 marking an empty slot, as prepared by
     * onShowNaviLaneInfo. Each real lane becomes an AMapLaneInfo whose type id packs the back code
     * in the high nibble and a front or repeated back code in the low nibble. Any exception makes
     * the result null, not a partial array.
     */
    private static AMapLaneInfo[] parseLaneInfo(final byte[] backLane, final byte[] frontLane) {
        try {
            // The lane count comes from the back array only; the front array is read at the same
            // indexes and must be at least as long.
            final int laneCount = countLanes(backLane);
            final AMapLaneInfo[] laneInfos = new AMapLaneInfo[laneCount];
            for (int j = 0; j < laneCount; ++j) {
                int laneTypeId;
                // Back codes 2, 4, 6, 7, 9, 10, 11, 12 and 14 keep their front code as it stands;
                // every other back code goes through laneTypeFor.
                if (isSpecialLaneType(backLane[j])) {
                    laneTypeId = combineLaneBits(backLane[j], frontLane[j]);
                }
                else {
                    laneTypeId = laneTypeFor(backLane[j], frontLane[j]);
                }
                final AMapLaneInfo amapLaneInfo = new AMapLaneInfo();
                amapLaneInfo.setLaneTypeId(laneTypeId);
                laneInfos[j] = amapLaneInfo;
            }
            return laneInfos;
        }
        catch (Throwable t) {
            nl.c(t, "MyGuideObserver", "parseLaneInfoByte");
            return null;
        }
    }

    // The value 15 marks an empty lane slot; the lane count is the index of the first one.
    private static int countLanes(final byte[] lanes) {
        // Returns 0 both for an array starting with 15 and for one with no 15 at all, so an array
        // with every slot filled yields no lanes.
        for (int i = 0; i < lanes.length; ++i) {
            if (lanes[i] == 15) {
                return i;
            }
        }
        return 0;
    }

    /**
     * When the front slot is empty (15) the id is back * 16 + 15, e.g. back 1 gives 31; otherwise
     * the back code is repeated in the low nibble, e.g. back 1 with front 3 gives 17, so the front
     * value is dropped.
     */
    private static int laneTypeFor(final int backLane, final int frontLane) {
        if (frontLane == 15) {
            return backLane * 16 + frontLane;
        }
        return backLane * 16 + backLane;
    }

    /**
     * Packs back into the high nibble and front into the low one: back 2, front 5 gives 37. With
     * both clamped to 15 or less the result stays within 0 to 255.
     */
    private static int combineLaneBits(final int backLane, final int frontLane) {
        return backLane * 16 + frontLane;
    }

    /**
     * True for 14 and for 2, 4, 6, 7, 9, 10, 11 and 12; every other value, including 15, gives
     * false.
     */
    private static boolean isSpecialLaneType(final int laneType) {
        if (laneType != 14) {
            switch (laneType) {
                default: {
                    return false;
                }
                case 2:
                case 4:
                case 6:
                case 7:
                case 9:
                case 10:
                case 11:
                case 12: {
                    return true;
                }
            }
        }
        return true;
    }

    /**
     * Static because it uses no observer state; the error is passed straight to
     * NetworkErrorMapper.handle and any failure is caught here.
     */
    public static void onNotRouteRestServerError(final ServerErrorInfo serverErrorInfo) {
        try {
            NetworkErrorMapper.handle(serverErrorInfo);
        }
        catch (Throwable t) {
            t.printStackTrace();
            nl.c(t, "gObserver", "onNotRouteRestServerError");
        }
    }

    /**
     * Builds a new AMapNaviLocation from the first map-matched result, stores it, and posts it
     * under code 22. It also updates the shared naviInfo speed and tells the controller the
     * location type, so navigation and location state move together on each fix.
     */
    public final void onLocationUpdate(final LocInfo locInfo) {
        try {
            // Only the first match result is used; an empty MatchInfos array throws and is caught,
            // leaving the previous location in place.
            final LocMatchInfo locMatchInfo = locInfo.MatchInfos[0];
            // Engine coordinates are integers scaled by 3,600,000; for example 144000000 becomes
            // 40.0.
            final double latitude = locMatchInfo.stPos.lat / 3600000.0;
            final double longitude = locMatchInfo.stPos.lon / 3600000.0;
            final NaviLatLng naviLatLng = new NaviLatLng(latitude, longitude);
            final AMapNaviLocation location = new AMapNaviLocation();
            location.setAccuracy(locInfo.posAcc);
            location.setAltitude(AltitudeProvider.getAltitude());
            location.setBearing(locMatchInfo.course);
            location.setRoadBearing(locMatchInfo.roadCourse);
            float speed;
            // A negative engine speed is stored as 0, so the location and naviInfo never carry a
            // negative speed.
            if (locInfo.speed < 0.0f) {
                speed = 0.0f;
            }
            else {
                speed = locInfo.speed;
            }
            location.setSpeed(speed);
            location.setCurStepIndex(locMatchInfo.segmCur);
            location.setCurLinkIndex(locMatchInfo.linkCur);
            location.setCurPointIndex(locMatchInfo.posCur);
            // Match status is 1 only for isOnGuideRoad values 1, 2 and 128; all other values give
            // 0.
            int matchStatus = 0;
            if (locMatchInfo.isOnGuideRoad == 1 || locMatchInfo.isOnGuideRoad == 2 || locMatchInfo.isOnGuideRoad == 128) {
                matchStatus = 1;
            }
            location.setMatchStatus(matchStatus);
            location.setCoord(naviLatLng);
            // The engine gives a broken-down UTC+8 time; dateToSeconds turns it into epoch
            // seconds, e.g. 2000-03-01 08:00:00 becomes 951868800.
            location.setTime(dateToSeconds(locInfo.year, locInfo.month, locInfo.day, locInfo.hour, locInfo.minute, locInfo.second));
            location.setLocationType(locInfo.sourType);
            // The cast truncates: 12.7 becomes 12.
            this.naviInfo.setCurrentSpeed((int)speed);
            this.naviController.updateLocationType(location.getLocationType());
            // The JSON string is sent only for navigation type 1 with location type 0; it is built
            // from the engine fields, so altitude is locInfo.alt and speed is the value before
            // clamping.
            if (this.naviController.getNaviType() == 1 && location.getLocationType() == 0) {
                AMapNavi.setNaviLocation("{\"lat\":\"" + latitude + "\",\"lng\":\"" + longitude + "\",\"accuracy\":\"" + locInfo.posAcc + "\",\"altitude\":\"" + locInfo.alt + "\",\"bearing\":\"" + locMatchInfo.course + "\",\"speed\":\"" + locInfo.speed + "\",\"time\":\"" + location.getTime() + "\"}");
            }
            // Stored before fillAltitude runs and before posting, so getLocation and
            // resendLastState see the same object that the receiver gets.
            this.location = location;
            AltitudeProvider.fillAltitude(location);
            if (this.messageHandler != null) {
                this.messageHandler.obtainMessage(22, location).sendToTarget();
            }
        }
        catch (Throwable t) {
            nl.c(t, "gObserver", "updateNaviInfo");
            t.printStackTrace();
        }
    }

    /**
     * A null argument is ignored, so the cached roads and receivers keep the last non-null value.
     */
    public final void updateParallelRoads(final LocParallelRoads parallelRoads) {
        if (parallelRoads != null) {
            try {
                this.parallelRoads = parallelRoads;
                if (this.messageHandler != null) {
                    this.messageHandler.obtainMessage(6, (Object) parallelRoads).sendToTarget();
                }
            }
            catch (Throwable t) {
                nl.c(t, "MyGuideObserver", "updateParallelRoad");
                t.printStackTrace();
            }
        }
    }

    /**
     * Fills the shared naviInfo from the first path entry, adds drive, icon and travel data to
     * innerNaviInfo, and builds one InnerNaviInfo per entry as a per-path summary. It posts codes
     * 1, 27 and 60 in that order. A null or empty array changes nothing and posts nothing.
     */
    public final void onUpdateNaviInfo(final NaviInfo[] naviInfos, final NaviTravelDistanceInfo naviTravelDistanceInfo, final ExitDirectionInfo exitDirectionInfo) {
        try {
            if (naviInfos != null) {
                if (naviInfos.length == 0) {
                    return;
                }
                final int length = naviInfos.length;
                // Cached only after the empty check, so resendLastState never replays an empty
                // array.
                this.naviInfos = naviInfos;
                this.naviInfo.setPathId(naviInfos[0].pathID);
                this.naviInfo.setCurrentRoadName(naviInfos[0].curRouteName);
                this.naviInfo.setNextRoadName(naviInfos[0].nextRouteName);
                this.naviInfo.setCurStep(naviInfos[0].curSegIdx);
                this.naviInfo.setCurLink(naviInfos[0].curLinkIdx);
                this.naviInfo.setCurPoint(naviInfos[0].curPointIdx);
                this.naviInfo.setPathRetainDistance(naviInfos[0].routeRemainDist);
                this.naviInfo.setPathRetainTime(naviInfos[0].routeRemainTime);
                this.naviInfo.setCurStepRetainDistance(naviInfos[0].segmentRemainDist);
                this.naviInfo.setCurLinkRetainDistance(naviInfos[0].linkRemainDist);
                this.naviInfo.setCurStepRetainTime(naviInfos[0].segmentRemainTime);
                this.naviInfo.setRouteRemainLightCount(naviInfos[0].routeRemainLightCount);
                // The engine type is shifted by one before storing: engine type 0 is stored as 1.
                this.naviInfo.setNaviType(naviInfos[0].type + 1);
                // Each via point keeps its array position as its index; a null or empty list
                // clears the previous via info rather than leaving stale values.
                final ToViaInfo[] toViaInfos = naviInfos[0].toViaInfos;
                int pathIndex = 0;
                if (toViaInfos != null && toViaInfos.length > 0) {
                    final AMapNaviToViaInfo[] viaInfos = new AMapNaviToViaInfo[toViaInfos.length];
                    for (int i = 0; i < toViaInfos.length; ++i) {
                        viaInfos[i] = new AMapNaviToViaInfo(i, toViaInfos[i]);
                    }
                    this.naviInfo.setToViaInfo(viaInfos);
                }
                else {
                    this.naviInfo.setToViaInfo(null);
                }
                if (naviInfos[0].notAvoidInfo != null) {
                    this.naviInfo.setNotAvoidInfo(new AMapNotAvoidInfo(naviInfos[0].notAvoidInfo));
                }
                else {
                    this.naviInfo.setNotAvoidInfo(null);
                }
                // Exit direction is cleared when absent, so an old exit sign does not stay on the
                // shared object.
                if (exitDirectionInfo != null) {
                    final AMapExitDirectionInfo amapExitDirectionInfo = new AMapExitDirectionInfo();
                    amapExitDirectionInfo.setExitNameInfo(exitDirectionInfo.exitNameInfo);
                    amapExitDirectionInfo.setDirectionInfo(exitDirectionInfo.directionInfo);
                    this.naviInfo.setExitDirectionInfo(amapExitDirectionInfo);
                }
                else {
                    this.naviInfo.setExitDirectionInfo(null);
                }
                // innerNaviInfo is refreshed from naviInfo before the extra fields are set, so
                // both messages carry the same base values.
                this.innerNaviInfo.setInnerNaviInfo(this.naviInfo);
                this.innerNaviInfo.setDriveDist(naviInfos[0].driveDist);
                this.innerNaviInfo.setDriveTime(naviInfos[0].driveTime);
                // This overwrites any icon type set earlier by onShowNaviManeuver with the
                // engine's crossManeuverID.
                this.innerNaviInfo.setIconType(naviInfos[0].crossManeuverID);
                // Travel lengths are copied only when a path is selected (non-zero id); otherwise
                // innerNaviInfo keeps the values from an earlier call.
                if (naviTravelDistanceInfo != null && naviTravelDistanceInfo.selectedPathID != 0L) {
                    this.innerNaviInfo.setTravelRealPathLength(naviTravelDistanceInfo.travelRealPathLength);
                    this.innerNaviInfo.setTravelDrivedRealLength(naviTravelDistanceInfo.travelDrivedRealLength);
                }
                final InnerNaviInfo[] pathInfos = new InnerNaviInfo[naviInfos.length];
                int infoIndex = 0;
                // pathIndex and infoIndex move together, so pathInfos[i] always describes
                // naviInfos[i].
                for (int length2 = naviInfos.length; pathIndex < length2; ++pathIndex) {
                    final NaviInfo naviInfo = naviInfos[pathIndex];
                    pathInfos[infoIndex] = new InnerNaviInfo();
                    pathInfos[infoIndex].setPathId(naviInfo.pathID);
                    pathInfos[infoIndex].setPathRetainDistance(naviInfo.routeRemainDist);
                    pathInfos[infoIndex].setPathRetainTime(naviInfo.routeRemainTime);
                    pathInfos[infoIndex].setCurStep(naviInfo.curSegIdx);
                    pathInfos[infoIndex].setCurLink(naviInfo.curLinkIdx);
                    pathInfos[infoIndex].setRouteRemainLightCount(naviInfo.routeRemainLightCount);
                    ++infoIndex;
                }
                // The shared naviInfo and innerNaviInfo instances are posted, not copies; later
                // callbacks change the same objects the receiver got.
                if (this.messageHandler != null) {
                    this.messageHandler.obtainMessage(1, (Object) this.naviInfo).sendToTarget();
                    this.messageHandler.obtainMessage(27, (Object) this.innerNaviInfo).sendToTarget();
                    this.messageHandler.obtainMessage(60, (Object) pathInfos).sendToTarget();
                }
            }
        }
        catch (Throwable t) {
            nl.c(t, "MyGuideObserver", "onUpdateNaviInfo");
            t.printStackTrace();
        }
    }

    /**
     * Lighter update path: sets a subset of naviInfo, copies it into innerNaviInfo and posts codes
     * 1 and 27, but sends no per-path array (code 60). Null is ignored. The event is cached so
     * resendLastState knows to replay codes 1 and 27.
     */
    public final void updateNaviInfoEvent(final NaviInfoEvent naviInfoEvent) {
        if (naviInfoEvent != null) {
            try {
                this.naviInfoEvent = naviInfoEvent;
                this.naviInfo.setPathId(naviInfoEvent.pathID);
                this.naviInfo.setNaviType(naviInfoEvent.type + 1);
                this.naviInfo.setCurrentRoadName(naviInfoEvent.curRoadName);
                this.naviInfo.setNextRoadName(naviInfoEvent.nextRoadName);
                this.naviInfo.setPathRetainDistance(naviInfoEvent.routeRemainDist);
                this.naviInfo.setPathRetainTime(naviInfoEvent.routeRemainTime);
                this.naviInfo.setCurStepRetainDistance(naviInfoEvent.segmentRemainDist);
                this.naviInfo.setCurStepRetainTime(naviInfoEvent.segmentRemainTime);
                this.naviInfo.setCurStep(naviInfoEvent.curSegIdx);
                this.naviInfo.setCurLink(naviInfoEvent.curLinkIdx);
                this.naviInfo.setCurPoint(naviInfoEvent.curPointIdx);
                // Here the maneuver id sets naviInfo's icon type, whereas onUpdateNaviInfo writes
                // the same kind of id into innerNaviInfo.
                this.naviInfo.setIconType(naviInfoEvent.crossManeuverID);
                this.innerNaviInfo.setInnerNaviInfo(this.naviInfo);
                if (this.messageHandler != null) {
                    this.messageHandler.obtainMessage(1, (Object)this.naviInfo).sendToTarget();
                    this.messageHandler.obtainMessage(27, (Object)this.innerNaviInfo).sendToTarget();
                }
            }
            catch (Throwable t) {
                nl.c(t, "MyGuideObserver", "onUpdateNaviInfo");
                t.printStackTrace();
            }
        }
    }

    /**
     * Type 1 becomes an AMapNaviCross under code 2 and type 3 an AMapModelCross under code 24; any
     * other type posts nothing.
     */
    public final void onShowCrossImage(final CrossImageInfo crossImageInfo) {
        try {
            final int type = crossImageInfo.type;
            if (this.messageHandler != null) {
                final boolean filterShowCrossMessage = AMapNavi.getInstance(this.naviController.getContext()).getNaviSetting().isFilterShowCrossMessage();
                Object cross = null;
                if (crossImageInfo.type == 1) {
                    // When the navigation setting filters cross messages, a message is still
                    // posted, but with type -1 and null buffers (or a null model buffer), so
                    // receivers get the event without image data.
                    if (!filterShowCrossMessage) {
                        cross = new AMapNaviCross(crossImageInfo.type, crossImageInfo.dataBuf, crossImageInfo.arrowDataBuf);
                    }
                    else {
                        cross = new AMapNaviCross(-1, null, null);
                    }
                    this.messageHandler.obtainMessage(2, cross).sendToTarget();
                }
                else if (crossImageInfo.type == 3) {
                    if (!filterShowCrossMessage) {
                        cross = new AMapModelCross(crossImageInfo.dataBuf);
                    }
                    else {
                        cross = new AMapModelCross(null);
                    }
                    this.messageHandler.obtainMessage(24, cross).sendToTarget();
                }
            }
        }
        catch (Throwable t) {
            nl.c(t, "MyGuideObserver", "onShowCrossImage");
            t.printStackTrace();
        }
    }

    /**
     * Mirrors onShowCrossImage: type 1 posts code 3 and type 3 posts code 25; any other type is
     * ignored.
     */
    public final void onHideCrossImage(final int crossType) {
        try {
            if (this.messageHandler != null) {
                if (crossType == 1) {
                    this.messageHandler.obtainMessage(3).sendToTarget();
                }
                else if (crossType == 3) {
                    this.messageHandler.obtainMessage(25).sendToTarget();
                }
            }
        }
        catch (Throwable t) {
            nl.c(t, "MyGuideObserver", "onHideCrossImage");
        }
    }

    /**
     * Posts the lane info two ways: first as an AMapLaneInfo wrapper under code 39, then as a
     * TripleHolder of the normalized back bytes, front bytes and parsed lane array under code 4.
     */
    public final void onShowNaviLaneInfo(final LaneInfo laneInfo) {
        try {
            if (laneInfo != null && this.messageHandler != null) {
                final AMapLaneInfo amapLaneInfo = new AMapLaneInfo(laneInfo);
                this.messageHandler.obtainMessage(39, amapLaneInfo).sendToTarget();
                // Both arrays have eight slots pre-filled with 15, the empty marker, so unused
                // slots end the lane count in parseLaneInfo; each engine lane array is expected to
                // hold at most eight entries.
                final byte[] backLane = new byte[8];
                final byte[] frontLane = new byte[8];
                for (int i = 0; i < 8; ++i) {
                    backLane[i] = 15;
                    frontLane[i] = 15;
                }
                for (int j = 0; j < laneInfo.backLane.length; ++j) {
                    byte laneValue;
                    // Values above 15 are clamped to 15, which keeps every code within 4 bits and
                    // makes that slot count as empty: back lanes {1, 3, 20} become {1, 3, 15, ...}
                    // and give a lane count of 2.
                    if (laneInfo.backLane[j] > 15) {
                        laneValue = 15;
                    }
                    else {
                        laneValue = (byte)laneInfo.backLane[j];
                    }
                    backLane[j] = laneValue;
                }
                for (int k = 0; k < laneInfo.frontLane.length; ++k) {
                    byte laneValue;
                    if (laneInfo.frontLane[k] > 15) {
                        laneValue = 15;
                    }
                    else {
                        laneValue = (byte)laneInfo.frontLane[k];
                    }
                    frontLane[k] = laneValue;
                }
                // parsedLanes may be null if parsing threw; the holder is posted anyway with the
                // raw byte arrays.
                final AMapLaneInfo[] parsedLanes = parseLaneInfo(backLane, frontLane);
                final NaviMessageDispatcher.TripleHolder tripleHolder = new NaviMessageDispatcher.TripleHolder();
                tripleHolder.first = backLane;
                tripleHolder.second = frontLane;
                tripleHolder.third = parsedLanes;
                this.messageHandler.obtainMessage(4, (Object) tripleHolder).sendToTarget();
            }
        }
        catch (Throwable t) {
            nl.c(t, "MyGuideObserver", "onShowNaviLaneInfo");
            t.printStackTrace();
        }
    }

    public final void onHideNaviLaneInfo() {
        try {
            if (this.messageHandler != null) {
                this.messageHandler.obtainMessage(5).sendToTarget();
            }
        }
        catch (Throwable t) {
            nl.c(t, "MyGuideObserver", "onHideNaviLaneInfo");
            t.printStackTrace();
        }
    }

    /**
     * Posts no message of its own; it only sets icon type and bitmap on the shared objects, which
     * go out with the next code 1 or 27 message. forCross selects innerNaviInfo's cross icon
     * fields; otherwise the main icon is set on both innerNaviInfo and naviInfo.
     */
    public final void onShowNaviManeuver(final ManeuverInfo maneuverInfo, final boolean forCross) {
        final int type = maneuverInfo.type;
        try {
            int iconType;
            // Maneuver ids at or above ManeuverInfo.MAX_ICON_INDEX are replaced by icon type 9.
            if (maneuverInfo.maneuverID >= ManeuverInfo.MAX_ICON_INDEX) {
                iconType = 9;
            }
            else {
                iconType = maneuverInfo.maneuverID;
            }
            if (forCross) {
                this.innerNaviInfo.setCrossIconType(iconType);
            }
            else {
                this.innerNaviInfo.setIconType(iconType);
                this.naviInfo.setIconType(iconType);
            }
            // A bitmap is decoded only for type 1 with a buffer; every other case, and a failed
            // decode, sets the bitmap to null, so an old icon never remains.
            if (maneuverInfo.type != 1 || maneuverInfo.dataBuf == null) {
                if (forCross) {
                    this.innerNaviInfo.setCrossIconBitmap(null);
                }
                else {
                    this.innerNaviInfo.setIconBitmap(null);
                    this.naviInfo.setIconBitmap(null);
                }
            }
            else {
                final Bitmap iconBitmap = BitmapFactory.decodeByteArray(maneuverInfo.dataBuf, 0, maneuverInfo.dataBuf.length);
                if (iconBitmap != null) {
                    if (forCross) {
                        this.innerNaviInfo.setCrossIconBitmap(iconBitmap);
                    }
                    else {
                        this.innerNaviInfo.setIconBitmap(iconBitmap);
                        this.naviInfo.setIconBitmap(iconBitmap);
                    }
                }
                else {
                    if (forCross) {
                        this.innerNaviInfo.setCrossIconBitmap(null);
                    }
                    else {
                        this.innerNaviInfo.setIconBitmap(null);
                        this.naviInfo.setIconBitmap(null);
                    }
                }
            }
        }
        catch (Throwable t) {
            nl.c(t, "MyGuideObserver", "onShowNaviManeuver");
            t.printStackTrace();
        }
    }

    /**
     * The controller is told first, then code 63 is posted with no payload.
     */
    public final void onUpdateTMCLightBar() {
        try {
            this.naviController.onTmcLightBarUpdate();
            if (this.messageHandler != null) {
                this.messageHandler.sendEmptyMessage(63);
            }
        }
        catch (Throwable t) {
            nl.c(t, "MyGuideObserver", "onUpdateTMCLightBar");
            t.printStackTrace();
        }
    }

    /**
     * A congestion object that is not valid is posted as null under code 42, so receivers can
     * clear their display.
     */
    public final void updateNoNaviCongestionInfo(final CoreNaviCongestionInfo coreNaviCongestionInfo) {
        try {
            NaviCongestionInfo naviCongestionInfo;
            if (coreNaviCongestionInfo.isValid) {
                naviCongestionInfo = new NaviCongestionInfo(coreNaviCongestionInfo);
            }
            else {
                naviCongestionInfo = null;
            }
            if (this.messageHandler != null) {
                this.messageHandler.obtainMessage(42, naviCongestionInfo).sendToTarget();
            }
        }
        catch (Throwable t) {
            t.printStackTrace();
            nl.c(t, "gObserver", "updateNoNaviCongestionInfo");
        }
    }

    /**
     * An empty or null facility array is posted as null under code 8, not as an empty array.
     */
    public final void onUpdateSAPA(final NaviFacility[] facilities) {
        try {
            AMapServiceAreaInfo[] serviceAreaInfos;
            if (facilities != null && facilities.length > 0) {
                serviceAreaInfos = new AMapServiceAreaInfo[facilities.length];
                for (int i = 0; i < facilities.length; ++i) {
                    serviceAreaInfos[i] = new AMapServiceAreaInfo(facilities[i]);
                }
            }
            else {
                serviceAreaInfos = null;
            }
            if (this.messageHandler != null) {
                this.messageHandler.obtainMessage(8, (Object) serviceAreaInfos).sendToTarget();
            }
        }
        catch (Throwable t) {
            nl.c(t, "gObserver", "onUpdateSAPA");
            t.printStackTrace();
        }
    }

    /**
     * Navigation is stopped in the controller before the stop type is posted under code 9, so
     * receivers see an already stopped engine.
     */
    public final void onNaviStop(final int stopType) {
        try {
            if (this.naviController != null) {
                this.naviController.stopNavi();
            }
            if (this.messageHandler != null) {
                this.messageHandler.obtainMessage(9, (Object) stopType).sendToTarget();
            }
        }
        catch (Throwable t) {
            nl.c(t, "gObserver", "onNaviStop");
            t.printStackTrace();
        }
    }

    /**
     * Posts the passed via index under code 10; onUpdateTravelViaPass below uses code 66 for the
     * same kind of value.
     */
    public final void onUpdateViaPass(final int viaIndex) {
        try {
            if (this.messageHandler != null) {
                this.messageHandler.obtainMessage(10, (Object) viaIndex).sendToTarget();
            }
        }
        catch (Throwable t) {
            nl.c(t, "gObserver", "onUpdateViaPass");
            t.printStackTrace();
        }
    }

    public final void onUpdateTravelViaPass(final int viaIndex) {
        try {
            if (this.messageHandler != null) {
                this.messageHandler.obtainMessage(66, (Object) viaIndex).sendToTarget();
            }
        }
        catch (Throwable t) {
            nl.c(t, "gObserver", "onUpdateTravelViaPass");
            t.printStackTrace();
        }
    }

    /**
     * Each engine camera becomes an AMapNaviCameraInfo; an empty or null array is posted as null
     * under code 11.
     */
    public final void onShowNaviCamera(final NaviCameraInfo[] cameraInfos) {
        try {
            AMapNaviCameraInfo[] amapCameraInfos;
            if (cameraInfos != null && cameraInfos.length > 0) {
                amapCameraInfos = new AMapNaviCameraInfo[cameraInfos.length];
                for (int i = 0; i < cameraInfos.length; ++i) {
                    amapCameraInfos[i] = new AMapNaviCameraInfo(cameraInfos[i]);
                }
            }
            else {
                amapCameraInfos = null;
            }
            if (this.messageHandler != null) {
                this.messageHandler.obtainMessage(11, (Object) amapCameraInfos).sendToTarget();
            }
        }
        catch (Throwable t) {
            t.printStackTrace();
            nl.c(t, "gObserver", "onShowNaviCamera");
        }
    }

    /**
     * Both cameras are copied into new objects through update, then packed with the interval state
     * into a TripleHolder under code 37.
     */
    public final void onShowNaviIntervalCamera(final NaviCameraInfo to, final NaviCameraInfo from, final int intervalState) {
        try {
            if (this.messageHandler != null) {
                final AMapNaviCameraInfo amapNaviCameraInfo = new AMapNaviCameraInfo();
                amapNaviCameraInfo.update(to);
                final AMapNaviCameraInfo amapNaviCameraInfo2 = new AMapNaviCameraInfo();
                amapNaviCameraInfo2.update(from);
                final NaviMessageDispatcher.TripleHolder tripleHolder = new NaviMessageDispatcher.TripleHolder();
                tripleHolder.first = amapNaviCameraInfo;
                tripleHolder.second = amapNaviCameraInfo2;
                tripleHolder.third = intervalState;
                this.messageHandler.obtainMessage(37, (Object)tripleHolder).sendToTarget();
            }
        }
        catch (Throwable t) {
            nl.c(t, "gObserver", "onShowNaviIntervalCamera");
        }
    }

    /**
     * Only reroute type 2 (code 30) and type 5 (code 31) produce a message; other types post
     * nothing.
     */
    public final void onReroute(final int rerouteType) {
        try {
            if (this.messageHandler != null) {
                if (rerouteType == 2) {
                    this.messageHandler.obtainMessage(30).sendToTarget();
                }
                else if (rerouteType == 5) {
                    this.messageHandler.obtainMessage(31).sendToTarget();
                }
            }
        }
        catch (Throwable t) {
            nl.c(t, "gObserver", "onReroute");
            t.printStackTrace();
        }
    }

    /**
     * The controller's boolean and the posted strength under code 36 come from the same argument;
     * the flag is true only when strength equals gl.STRONG.a().
     */
    public final void onUpdateGPSSignalStrength(final int strength) {
        try {
            boolean isStrong = strength == gl.STRONG.a();
            this.naviController.setGpsStrong(isStrong);
            if (this.messageHandler != null) {
                this.messageHandler.obtainMessage(36, (Object) strength).sendToTarget();
            }
        }
        catch (Throwable t) {
            nl.c(t, "gObserver", "onUpdateGPSSignalStrength");
            t.printStackTrace();
        }
    }

    /**
     * The values travel in a Bundle under code 50 with the keys newPathID, oldPathID, saveTime and
     * roadName, which receivers must read by the same names.
     */
    public final void onSuggestChangePath(final long newPathId, final long oldPathId, final int saveTime, final String roadName) {
        try {
            final Bundle bundle = new Bundle();
            bundle.putLong("newPathID", newPathId);
            bundle.putLong("oldPathID", oldPathId);
            bundle.putInt("saveTime", saveTime);
            bundle.putString("roadName", roadName);
            if (this.messageHandler != null) {
                this.messageHandler.obtainMessage(50, (Object) bundle).sendToTarget();
            }
        }
        catch (Throwable t) {
            nl.c(t, "gObserver", "onSuggestChangePath");
        }
    }

    /**
     * Same conversion as onUpdateCruiseFacilityList but posted under code 18; the list variant
     * uses code 64. Empty or null input is posted as null.
     */
    public final void onUpdateCruiseFacility(final CruiseFacilityInfo[] facilityInfos) {
        try {
            AMapNaviTrafficFacilityInfo[] trafficFacilityInfos;
            if (facilityInfos != null && facilityInfos.length > 0) {
                trafficFacilityInfos = new AMapNaviTrafficFacilityInfo[facilityInfos.length];
                for (int i = 0; i < facilityInfos.length; ++i) {
                    trafficFacilityInfos[i] = new AMapNaviTrafficFacilityInfo(facilityInfos[i]);
                }
            }
            else {
                trafficFacilityInfos = null;
            }
            if (this.messageHandler != null) {
                this.messageHandler.obtainMessage(18, (Object) trafficFacilityInfos).sendToTarget();
            }
        }
        catch (Throwable t) {
            t.printStackTrace();
            nl.c(t, "gObserver", "onUpdateCruiseFacility");
        }
    }

    public final void onUpdateCruiseFacilityList(final CruiseFacilityInfo[] facilityInfos) {
        try {
            AMapNaviTrafficFacilityInfo[] trafficFacilityInfos;
            if (facilityInfos != null && facilityInfos.length > 0) {
                trafficFacilityInfos = new AMapNaviTrafficFacilityInfo[facilityInfos.length];
                for (int i = 0; i < facilityInfos.length; ++i) {
                    trafficFacilityInfos[i] = new AMapNaviTrafficFacilityInfo(facilityInfos[i]);
                }
            }
            else {
                trafficFacilityInfos = null;
            }
            if (this.messageHandler != null) {
                this.messageHandler.obtainMessage(64, (Object) trafficFacilityInfos).sendToTarget();
            }
        }
        catch (Throwable t) {
            nl.c(t, "gObserver", "onUpdateCruiseFacility");
            t.printStackTrace();
        }
    }

    /**
     * Wraps the cruise time and distance into an AimLessModeStat under code 19; a null argument is
     * passed to that constructor as it stands.
     */
    public final void onUpdateCruiseTimeAndDist(final CruiseTimeAndDistInfo cruiseTimeAndDistInfo) {
        try {
            final AimLessModeStat aimLessModeStat = new AimLessModeStat(cruiseTimeAndDistInfo);
            if (this.messageHandler != null) {
                this.messageHandler.obtainMessage(19, (Object) aimLessModeStat).sendToTarget();
            }
        }
        catch (Throwable t) {
            nl.c(t, "gObserver", "onUpdateCruiseTimeAndDist");
            t.printStackTrace();
        }
    }

    /**
     * Only a congested state is converted; otherwise null is posted under code 20.
     */
    public final void onUpdateCruiseCongestionInfo(final CruiseCongestionInfo cruiseCongestionInfo) {
        try {
            AimLessModeCongestionInfo aimLessModeCongestionInfo;
            if (cruiseCongestionInfo.isCongestion) {
                aimLessModeCongestionInfo = new AimLessModeCongestionInfo(cruiseCongestionInfo);
            }
            else {
                aimLessModeCongestionInfo = null;
            }
            if (this.messageHandler != null) {
                this.messageHandler.obtainMessage(20, (Object)aimLessModeCongestionInfo).sendToTarget();
            }
        }
        catch (Throwable t) {
            t.printStackTrace();
            nl.c(t, "gObserver", "onUpdateCruiseCongestionInfo");
        }
    }

    /**
     * Maps engine sound types to the values sent in arg1: 3016 to 2, 3017 to 3, -200 to 4, 99999
     * to 5, 3004 to 6, and all others to 1. The text goes as the message object and arg2 is always
     * 0.
     */
    public final void onPlayTTS(final SoundInfo soundInfo) {
        try {
            int ttsType;
            if (soundInfo.type == 3016) {
                ttsType = 2;
            }
            else if (soundInfo.type == 3017) {
                ttsType = 3;
            }
            else if (soundInfo.type == -200) {
                ttsType = 4;
            }
            else if (soundInfo.type == 99999) {
                ttsType = 5;
            }
            else if (soundInfo.type == 3004) {
                ttsType = 6;
            }
            else {
                ttsType = 1;
            }
            if (this.messageHandler != null) {
                this.messageHandler.obtainMessage(17, ttsType, 0, (Object) soundInfo.text).sendToTarget();
            }
        }
        catch (Throwable t) {
            nl.c(t, "gObserver", "onPlayTTS");
            t.printStackTrace();
        }
    }

    public final void onPlayRing(final int ringType) {
        try {
            if (this.messageHandler != null) {
                this.messageHandler.obtainMessage(23, (Object) ringType).sendToTarget();
            }
        }
        catch (Throwable t) {
            nl.c(t, "gObserver", "onPlayRing");
            t.printStackTrace();
        }
    }

    /**
     * Unlike most callbacks here, there is no try block, so any exception reaches the caller.
     */
    public final void onUpdateNaviMessage(final String message) {
        if (this.messageHandler != null) {
            this.messageHandler.obtainMessage(65, (Object) message).sendToTarget();
        }
    }

    /**
     * Builds an AMapNaviDriveEvent only when the event is non-null and hb.b() returns true, then
     * posts it under code 67. While hj.c is true and a controller exists, hj.a is called first
     * with a one-key JSON object and hj.c is set to false, so that call is skipped on later
     * events; a JSONException leaves the flag set. Not wrapped in a try block.
     */
    public final void onDriveEvent(final PosSignalDriveEvent posSignalDriveEvent) {
        if (posSignalDriveEvent != null) {
            if (hb.b()) {
                if (hj.c && this.naviController != null) {
                    try {
                        final JSONObject jsonObject = new JSONObject();
                        jsonObject.put("DECCI", "Y");
                        hj.a(this.naviController.getContext(), "O012", jsonObject);
                        hj.c = false;
                    }
                    catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
                final AMapNaviDriveEvent amapNaviDriveEvent = new AMapNaviDriveEvent();
                amapNaviDriveEvent.setEventType(AMapDriveEventType.getEnum(posSignalDriveEvent.eventType));
                amapNaviDriveEvent.setEventMaxSpeed(posSignalDriveEvent.eventMaxSpeed);
                amapNaviDriveEvent.setEventMaxAcc(posSignalDriveEvent.eventMaxAcc);
                amapNaviDriveEvent.setEventLatitude(posSignalDriveEvent.eventLatitude);
                amapNaviDriveEvent.setEventLongitude(posSignalDriveEvent.eventLongitude);
                amapNaviDriveEvent.setEventStartTime(posSignalDriveEvent.eventStartTime);
                amapNaviDriveEvent.setEventEndTime(posSignalDriveEvent.eventEndTime);
                amapNaviDriveEvent.setEventLevel(posSignalDriveEvent.eventLevel);
                if (this.messageHandler != null) {
                    this.messageHandler.obtainMessage(67, (Object)amapNaviDriveEvent).sendToTarget();
                }
            }
        }
    }

    /**
     * Same gating and one-time hj.a call as onDriveEvent, then the comfort fields are copied into
     * an AMapNaviDriveComfort and posted under code 68.
     */
    public final void onDriveComfort(final PosSignalDriveComfort posSignalDriveComfort) {
        if (posSignalDriveComfort != null) {
            if (hb.b()) {
                if (hj.c && this.naviController != null) {
                    try {
                        final JSONObject jsonObject = new JSONObject();
                        jsonObject.put("DECCI", "Y");
                        hj.a(this.naviController.getContext(), "O012", jsonObject);
                        hj.c = false;
                    }
                    catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
                final AMapNaviDriveComfort amapNaviDriveComfort = new AMapNaviDriveComfort();
                amapNaviDriveComfort.setStatusComfortIndex(posSignalDriveComfort.statusComfortIndex);
                amapNaviDriveComfort.setStatusStartLatitude(posSignalDriveComfort.statusStartLatitude);
                amapNaviDriveComfort.setStatusStartLongitude(posSignalDriveComfort.statusStartLongitude);
                amapNaviDriveComfort.setStatusEndLatitude(posSignalDriveComfort.statusEndLatitude);
                amapNaviDriveComfort.setStatusEndLongitude(posSignalDriveComfort.statusEndLongitude);
                amapNaviDriveComfort.setStatusStartTime(posSignalDriveComfort.statusStartTime);
                amapNaviDriveComfort.setStatusEndTime(posSignalDriveComfort.statusEndTime);
                if (this.messageHandler != null) {
                    this.messageHandler.obtainMessage(68, (Object)amapNaviDriveComfort).sendToTarget();
                }
            }
        }
    }

    /**
     * Boxes the count and posts it under code 69 with no exception handling.
     */
    public final void onUpdateLightCount(final int lightCount) {
        if (this.messageHandler != null) {
            this.messageHandler.obtainMessage(69, (Object) lightCount).sendToTarget();
        }
    }

    /**
     * Builds one AMapNaviPathSituationInfo per path and posts the array under code 70; a null or
     * empty input posts null. A null path entry leaves a null slot at the same index, and a path
     * with a null item array gets no situation list at all.
     */
    public final void onUpdatePathSituation(final PathTrafficEventInfo[] trafficEventInfos) {
        AMapNaviPathSituationInfo[] situationInfos;
        if (trafficEventInfos != null && trafficEventInfos.length > 0) {
            situationInfos = new AMapNaviPathSituationInfo[trafficEventInfos.length];
            for (int i = 0; i < trafficEventInfos.length; ++i) {
                if (trafficEventInfos[i] != null) {
                    situationInfos[i] = new AMapNaviPathSituationInfo();
                    situationInfos[i].setPathId(trafficEventInfos[i].pathId);
                    if (trafficEventInfos[i].trafficEventInfoItems != null) {
                        situationInfos[i].setSituationInfoList(new ArrayList<AMapNaviSituationInfo>(trafficEventInfos[i].trafficEventInfoItems.length));
                        for (int j = 0; j < trafficEventInfos[i].trafficEventInfoItems.length; ++j) {
                            // Items that are null or whose type is missing from
                            // TrafficEventInfoItem.typeConvertMap are dropped, so a list can be
                            // shorter than its source array, or empty.
                            if (trafficEventInfos[i].trafficEventInfoItems[j] != null && TrafficEventInfoItem.typeConvertMap.containsKey(trafficEventInfos[i].trafficEventInfoItems[j].type)) {
                                final AMapNaviSituationInfo amapNaviSituationInfo = new AMapNaviSituationInfo();
                                amapNaviSituationInfo.setType(TrafficEventInfoItem.typeConvertMap.get(trafficEventInfos[i].trafficEventInfoItems[j].type));
                                amapNaviSituationInfo.setLatLng(new NaviLatLng(trafficEventInfos[i].trafficEventInfoItems[j].lat, trafficEventInfos[i].trafficEventInfoItems[j].lon));
                                amapNaviSituationInfo.setStartSegmentIndex(trafficEventInfos[i].trafficEventInfoItems[j].startSegmentIndex);
                                amapNaviSituationInfo.setStartLinkIndex(trafficEventInfos[i].trafficEventInfoItems[j].startLinkIndex);
                                amapNaviSituationInfo.setEndSegmentIndex(trafficEventInfos[i].trafficEventInfoItems[j].endSegmentIndex);
                                amapNaviSituationInfo.setEndLinkIndex(trafficEventInfos[i].trafficEventInfoItems[j].endLinkIndex);
                                amapNaviSituationInfo.setLabel(trafficEventInfos[i].trafficEventInfoItems[j].label);
                                amapNaviSituationInfo.setLabelDesc(trafficEventInfos[i].trafficEventInfoItems[j].labelDesc);
                                situationInfos[i].getSituationInfoList().add(amapNaviSituationInfo);
                            }
                        }
                    }
                }
            }
        }
        else {
            situationInfos = null;
        }
        if (this.messageHandler != null) {
            this.messageHandler.obtainMessage(70, (Object)situationInfos).sendToTarget();
        }
    }

    /**
     * Replays the cached state to receivers, e.g. after a new listener attaches, in the order
     * location, route info, info event, parallel roads, then light bar and GPS strength. Codes 63
     * and 36 are always posted, even after reset. When both naviInfos and naviInfoEvent are
     * cached, codes 1 and 27 are posted twice.
     */
    public final void resendLastState() {
        if (this.messageHandler == null) {
            return;
        }
        if (this.location != null) {
            this.messageHandler.obtainMessage(22, (Object)this.location).sendToTarget();
        }
        if (this.naviInfos != null) {
            // The per-path array is rebuilt from the cached engine data with path id, remaining
            // distance and time, step and link; it is a new array, not the one posted earlier.
            final InnerNaviInfo[] pathInfos = new InnerNaviInfo[this.naviInfos.length];
            int infoIndex = 0;
            final NaviInfo[] naviInfos = this.naviInfos;
            for (int length = naviInfos.length, i = 0; i < length; ++i) {
                final NaviInfo naviInfo = naviInfos[i];
                pathInfos[infoIndex] = new InnerNaviInfo();
                pathInfos[infoIndex].setPathRetainDistance(naviInfo.routeRemainDist);
                pathInfos[infoIndex].setPathRetainTime(naviInfo.routeRemainTime);
                pathInfos[infoIndex].setPathId(naviInfo.pathID);
                pathInfos[infoIndex].setCurStep(naviInfo.curSegIdx);
                pathInfos[infoIndex].setCurLink(naviInfo.curLinkIdx);
                ++infoIndex;
            }
            this.messageHandler.obtainMessage(1, (Object)this.naviInfo).sendToTarget();
            this.messageHandler.obtainMessage(27, (Object)this.innerNaviInfo).sendToTarget();
            this.messageHandler.obtainMessage(60, (Object)pathInfos).sendToTarget();
        }
        if (this.naviInfoEvent != null) {
            this.messageHandler.obtainMessage(1, this.naviInfo).sendToTarget();
            this.messageHandler.obtainMessage(27, this.innerNaviInfo).sendToTarget();
        }
        if (this.parallelRoads != null) {
            this.messageHandler.obtainMessage(6, this.parallelRoads).sendToTarget();
        }
        this.messageHandler.sendEmptyMessage(63);
        // The strength comes from the dispatcher's own gpsSignalStrength field, not from this
        // observer.
        this.messageHandler.obtainMessage(36, (Object) this.messageHandler.gpsSignalStrength).sendToTarget();
    }

    public final AMapNaviLocation getLocation() {
        return this.location;
    }

    /**
     * Clears every cached value so resendLastState then posts only codes 63 and 36. It replaces
     * naviInfo and innerNaviInfo with new instances, so objects already posted are no longer
     * changed by later callbacks.
     */
    public final void reset() {
        this.location = null;
        this.naviInfos = null;
        this.parallelRoads = null;
        this.naviInfoEvent = null;
        this.naviInfo = new com.amap.api.navi.model.NaviInfo();
        this.innerNaviInfo = new InnerNaviInfo();
    }

    /**
     * After this, callbacks that touch the controller or the model objects throw inside their try
     * blocks and post nothing. Calling reset recreates the two model objects but not the
     * controller.
     */
    public final void destroy() {
        this.naviController = null;
        this.naviInfo = null;
        this.innerNaviInfo = null;
    }
}
