/*
 * Turns routing engine results into NaviPath objects and reports the outcome through messages
 * posted to the object returned by q_2.a(). After a successful calculation, notifyNewRoute
 * rebuilds the paths and posts the path keys and a result object, then sends a statistics record.
 * reportCalcError does the same for failures. The paths are kept in pathMap under the keys 12, 13,
 * 14 and so on, one per route index, and mainPath points at the selected one. Later calls select a
 * path, refresh paths in place, match backup paths by path id, or replace the whole set from a
 * path group.
 */
package com.amap.api.navi.core;

import android.content.Context;

import com.amap.api.col._3nsl.gq;
import com.amap.api.col._3nsl.hb;
import com.amap.api.col._3nsl.hf;
import com.amap.api.col._3nsl.lz;
import com.amap.api.col._3nsl.nl;
import com.amap.api.col._3nsl.pm;
import com.amap.api.col._3nsl.pn;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviForbiddenInfo;
import com.amap.api.navi.model.AMapNaviGuide;
import com.amap.api.navi.model.AMapNaviLimitInfo;
import com.amap.api.navi.model.AMapNaviLink;
import com.amap.api.navi.model.AMapNaviPathGroup;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.IndependInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPath;
import com.autonavi.ae.guide.CalcRouteInfo;
import com.autonavi.ae.guide.NaviRouteDifferentInfo;
import com.autonavi.ae.guide.RouteNotifyData;
import com.autonavi.ae.guide.ServerErrorInfo;
import com.autonavi.ae.route.ForbiddenLineInfo;
import com.autonavi.ae.route.ForbiddenWideHighWeightInfo;
import com.autonavi.ae.route.LabelInfo;
import com.autonavi.ae.route.LineIconPoint;
import com.autonavi.ae.route.POIInfo;
import com.autonavi.ae.route.Route;
import com.autonavi.ae.route.RouteCamera;
import com.autonavi.ae.route.RouteGuideGroup;
import com.autonavi.ae.route.RouteLink;
import com.autonavi.ae.route.RouteSegment;
import com.autonavi.ae.route.TravelRoute;
import com.autonavi.ae.route.TravelRouteLink;
import com.autonavi.ae.route.TravelRouteSegment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Shares pathMap, pathIds, mainPath and backupPaths across all callbacks. Path keys are always 12
 * plus the route index, so selecting index n means looking up key 12 + n.
 */
public final class SinkRouteObserver {
    private Context context;
    /**
     * Every engine call here reads the route count through w(), and each route or travel route is
     * read by its index through j or k.
     */
    private j_2 engine;
    /**
     * May be null, so every message post is guarded.
     */
    private q_2 handler;
    /**
     * Set only by updateBackupPath and cleared by clearBackupPaths. The array may be null and may
     * hold null slots.
     */
    private NaviPath[] backupPaths;
    /**
     * Keys handed out by the last rebuild or setPathGroup, in route order. A rebuild with no
     * routes leaves them unchanged.
     */
    private int[] pathIds;
    /**
     * Keyed by 12 + route index. Since keys run contiguously from 12, any index below size() has
     * an entry.
     */
    private Map<Integer, NaviPath> pathMap;
    /**
     * Chosen by selectPath or setPathGroup. The destroy method sets it back to null.
     */
    private NaviPath mainPath;

    /**
     * The handler is fetched once here. If q_2.a() yields null, no messages are ever sent, but
     * paths are still built.
     */
    public SinkRouteObserver(Context context, j_2 engine) {
        pathMap = new HashMap<Integer, NaviPath>();
        this.context = context;
        this.engine = engine;
        this.handler = q_2.a();
    }

    /**
     * calcRouteResultType chooses which kind of route is rebuilt and also picks the statistics
     * type. errorType is passed through as the calculation type on both the result and the log
     * record. Every failure is caught and logged, so the caller never sees an exception.
     */
    public final void notifyNewRoute(int calcRouteResultType, int errorType, int selectedIndex) {
        try {
            // The current wall-clock time is handed to the engine before the paths are rebuilt.
            if (engine != null) {
                engine.b(System.currentTimeMillis());
            }
            // Only type 1 reads full Route objects. Any other value reads TravelRoute objects and
            // builds the lighter travel paths.
            if (1 == calcRouteResultType) {
                initNaviPaths(selectedIndex);
            } else {
                initTravelPaths(selectedIndex);
            }
            AMapCalcRouteResult result = new AMapCalcRouteResult();
            result.setCalcRouteType(hf.d(errorType));
            // If the rebuild returned early because there were no routes, the ids sent here are
            // those left by the previous rebuild, or null if there was none.
            result.setRouteid(pathIds);
            d_2.b("AMapNavi", "SinkRouteObserver-->onNewRoute(),routeType = " + String.valueOf(errorType));
            // Message 28 carries the int[] of path keys and is posted before message 40, which
            // carries the result. The receiver can therefore see the keys before it sees the
            // result.
            if (handler != null) {
                handler.obtainMessage(28, pathIds).sendToTarget();
                handler.obtainMessage(40, result).sendToTarget();
            }
            // Maps the result type to a statistics code: 3 gives "1", 2 gives "2", 4 gives "3",
            // and anything else gives "0". For example, the common type 1 gives "0".
            String routeType = "0";
            if (calcRouteResultType == 3) {
                routeType = "1";
            } else if (calcRouteResultType == 2) {
                routeType = "2";
            } else if (calcRouteResultType == 4) {
                routeType = "3";
            }

            // 算路统计打点
            JSONObject loggerObj = new JSONObject();
            loggerObj.put("amap_navi_calculation", "1");
            loggerObj.put("amap_navi_type", routeType);
            loggerObj.put("amap_navi_calculation_type", String.valueOf(errorType));

            // A new record object is built for every call, and it is serialised JSON that gets
            // passed to it.
            pm logger = new pm(context, "navi", "10.0.923", "O006");
            logger.a(loggerObj.toString());
            pn.a(logger, context);
        } catch (Throwable e) {
            nl.c(e, "rObserver", "onNewRoute");
            e.printStackTrace();
            d_2.b(lz.a(e));
        }
    }

    /**
     * Turns an engine failure into an AMapCalcRouteResult with a public error code. It posts
     * messages 41 and 29 and then records failure statistics. Any exception, including one raised
     * while reading calcInfo, is caught and logged only.
     */
    public final void reportCalcError(CalcRouteInfo calcInfo) {
        try {
            int errCode;
            // REST server errors take their code from the numeric infoCode string, so a
            // non-numeric code throws and is caught below. Otherwise state 13 becomes 19, state 19
            // becomes 20, and any other state is used as it is. For example, state 13 with no REST
            // error gives errCode 19, which the failure kind below then classes as 1.
            if (calcInfo.errorInfo.isRestServerError) {
                errCode = com.amap.api.navi.core.network.f_2.a(Integer.parseInt(calcInfo.errorInfo.infoCode));
            } else if (calcInfo.state == 13) {
                errCode = 19;
            } else if (calcInfo.state == 19) {
                errCode = 20;
            } else {
                errCode = calcInfo.state;
            }

            AMapCalcRouteResult errResult = new AMapCalcRouteResult();
            errResult.setCalcRouteType(hf.d(calcInfo.type));
            errResult.setErrorCode(errCode);
            errResult.setErrorDescription(calcInfo.stateText);

            StringBuilder errDetail = new StringBuilder();
            // The detail text records the original type, the raw engine error code and the state.
            // The REST code and message are appended only for REST errors.
            errDetail.append("原始算路类型为: ").append(calcInfo.type)
                     .append(", 原始引擎错误码为: ").append(calcInfo.errorCode)
                     .append(", 开平错误码为: ").append(calcInfo.state);

            ServerErrorInfo errInfo = calcInfo.errorInfo;
            if (errInfo != null && errInfo.isRestServerError) {
                errDetail.append(", rest错误码: ").append(errInfo.infoCode);
                errDetail.append(", rest错误信息: ").append(errInfo.info);
            }
            errResult.setErrorDetail(errDetail.toString());

            com.amap.api.navi.core.network.f_2.a(calcInfo.errorInfo, errCode);
            // Message 41 carries the full result object and message 29 carries only the Integer
            // error code, in that order.
            if (handler != null) {
                handler.obtainMessage(41, errResult).sendToTarget();
                handler.obtainMessage(29, Integer.valueOf(errCode)).sendToTarget();
            }

            // 算路失败打点: rest 错误为 2, 错误码 19 或 2 为 1, 其余为 3
            int errKind = calcInfo.errorInfo.isRestServerError ? 2
                : (19 != errCode && 2 != errCode) ? 3 : 1;
            // Uses calcInfo.mode, not calcInfo.type, and the same code table as notifyNewRoute: 2
            // gives "2", 3 gives "1", 4 gives "3", and anything else gives "0".
            String routeType = "0";
            if (calcInfo.mode == 2) {
                routeType = "2";
            } else if (calcInfo.mode == 3) {
                routeType = "1";
            } else if (calcInfo.mode == 4) {
                routeType = "3";
            }

            // 算路统计打点
            JSONObject loggerObj = new JSONObject();
            loggerObj.put("amap_navi_calculation", "0");
            loggerObj.put("amap_navi_calculation_fail_type", String.valueOf(errKind));
            loggerObj.put("amap_navi_calculation_fail_code", String.valueOf(errCode));
            loggerObj.put("amap_navi_type", routeType);
            loggerObj.put("amap_navi_calculation_type", String.valueOf(calcInfo.type));

            pm logger = new pm(context, "navi", "10.0.923", "O006");
            logger.a(loggerObj.toString());
            pn.a(logger, context);
        } catch (Throwable e) {
            nl.c(e, "rObserver", "onNewRouteError");
        }
    }

    /**
     * Copies each field of the engine's notification into the public AMapNaviRouteNotifyData and
     * posts it as message 44. Nothing is stored on this object.
     */
    public final void notifyRouteNotify(RouteNotifyData routeNotifyData) {
        try {
            AMapNaviRouteNotifyData notifyData = new AMapNaviRouteNotifyData();
            notifyData.setNotifyType(routeNotifyData.notifyType);
            notifyData.setDistance(routeNotifyData.distance);
            notifyData.setLatitude(routeNotifyData.latitude);
            notifyData.setLongitude(routeNotifyData.longitude);
            notifyData.setSubTitle(routeNotifyData.subTitle);
            notifyData.setSuccess(routeNotifyData.success);
            notifyData.setRoadName(routeNotifyData.roadName);
            notifyData.setReason(routeNotifyData.reason);
            if (handler != null) {
                handler.obtainMessage(44, notifyData).sendToTarget();
            }
        } catch (Throwable e) {
            nl.c(e, "rObserver", "callBackRouteNotify");
        }
    }

    /**
     * Rebuilds pathMap and pathIds from the engine's current full routes, then reselects mainPath.
     * It is synchronized with initTravelPaths, refreshPaths and destroy, so two rebuilds never
     * interleave on the same map.
     */
    private synchronized void initNaviPaths(int selectedIndex) {
        try {
            int routeCount = engine.w();
            // With zero routes the previous map, ids and main path are all kept as they were.
            if (routeCount <= 0) {
                return;
            }
            // The map is cleared before refilling, so keys from an earlier, larger route set do
            // not survive. For example, going from three routes to two drops key 14.
            pathMap.clear();
            pathIds = new int[routeCount];
            for (int i = 0; i < routeCount; i++) {
                NaviPath navPath = new NaviPath();
                Route route = engine.j(i);
                fillNaviPath(route, navPath, i);
                // Only this rebuild sets the label id. refreshPaths calls fillNaviPath alone and
                // keeps whatever label id was set here.
                navPath.setLabelId(route.getSctxLabelId());
                // For three routes, pathIds becomes {12, 13, 14} and each key maps to the path
                // built from route index 0, 1 and 2.
                int pathId = 12 + i;
                pathIds[i] = pathId;
                pathMap.put(Integer.valueOf(pathId), navPath);
            }
            // Runs after the map is complete, because selectPath checks the index against the map
            // size.
            selectPath(selectedIndex);
        } catch (Throwable e) {
            nl.c(e, "SinkRouteObserver", "initNaviPath");
            e.printStackTrace();
            d_2.b(lz.a(e));
        }
    }

    /**
     * Fills one NaviPath from a Route: its summary fields, then its steps, links, traffic runs,
     * light positions and extent. routeIndex is used only to pick the default label. A null route
     * leaves naviPath untouched. Any failure part-way through is caught, leaving the fields set so
     * far in place.
     */
    public static void fillNaviPath(Route route, NaviPath naviPath, int routeIndex) {
        if (route == null) {
            return;
        }
        try {
            // The first line icon of type 0 becomes the car-to-foot point, and every icon of type
            // 1 becomes a car-to-fairway point. Both are null when there is no match.
            naviPath.setCarToFootPoint(findStartIconPoint(route));
            naviPath.setCarToFairwayPointList(findWayIconPoints(route));
            naviPath.setStartPoint(route.getStartPoi());
            naviPath.setEndPoint(route.getEndPoi());
            if (route.getWayPoi() != null) {
                naviPath.setWayPoint(Arrays.asList(route.getWayPoi()));
            }
            naviPath.setHasTruckMPID(route.hasTruckMPID());
            naviPath.setIndependentInfo(buildIndependInfos(route));
            naviPath.setPathId(route.getPathId());
            naviPath.setAllLength(route.getRouteLength());
            naviPath.setAllTime(route.getRouteTime());
            naviPath.setStepsCount(route.getSegmentCount());
            naviPath.setTollCost(route.getTollCost());
            naviPath.setStrategy(k_2.b());
            naviPath.setLabels(getLabelText(route, routeIndex));
            naviPath.setRestrictionInfo(route.getRestrictionInfo());
            naviPath.setTrafficIncident(route.getRouteIncident());
            naviPath.setCameras(buildCameraInfos(route));
            naviPath.setCityAdcodeList(route.getCityAdCodeList());
            naviPath.setLimitInfos(buildLimitInfos(route));
            naviPath.setForbiddenInfos(buildForbiddenInfos(route));
            naviPath.setMainRoadInfo(route.getMainRoadName());
            // Full routes are always marked with route type 1. Travel paths take their type from
            // the engine instead.
            naviPath.setRouteType(1);
            // Each guide group is wrapped in an AMapNaviGuide. The guide list is set only when
            // groups exist, while the raw groups are stored even when they are null.
            RouteGuideGroup[] guideGroups = route.getGuideGroups();
            if (guideGroups != null) {
                List<AMapNaviGuide> guideList = new ArrayList<AMapNaviGuide>();
                for (RouteGuideGroup guideGroup : guideGroups) {
                    guideList.add(new AMapNaviGuide(guideGroup));
                }
                naviPath.setGuideList(guideList);
            }
            naviPath.setGuideGroups(guideGroups);
            List<AMapNaviStep> stepList = new ArrayList<AMapNaviStep>();
            List<NaviLatLng> trafficLockPointList = new ArrayList<NaviLatLng>();
            List<NaviLatLng> coordList = new ArrayList<NaviLatLng>();
            List<AMapTrafficStatus> trafficStatusList = new ArrayList<AMapTrafficStatus>();
            int segmentCount = route.getSegmentCount();
            // The min and max bounds start at opposite extremes so that the first coordinate
            // replaces them. They are updated only from link coordinates, not from segment
            // coordinates.
            double minLat = Double.MAX_VALUE;
            double maxLat = Double.MIN_VALUE;
            double maxLon = Double.MIN_VALUE;
            // statusLength, statusLinkIndex, lastStatus and fine_status describe the current run
            // of links that share one traffic status. A run can cross segment boundaries.
            int statusLength = 0;
            int statusLinkIndex = 0;
            // pointIndex is the index of the last point added to coordList, so it starts at -1
            // before any point exists.
            int pointIndex = -1;
            int linkIndex = 0;
            int lastStatus = -1;
            int fine_status = -1;
            // Counts the way point arrivals seen so far. It gives each arrival segment its way
            // point slot in order.
            int wayPointCount = 0;
            double minLon = Double.MAX_VALUE;
            RouteSegment segment;
            AMapNaviStep aMapNaviStep;
            List<NaviLatLng> segCoordList;
            List<AMapNaviLink> aMapNaviLinkList;
            int j;
            AMapTrafficStatus aMapTrafficStatus;
            gq naviLink;
            double[] linkCoorD;
            List<NaviLatLng> aMapNaviLinkCoordList;
            double y;
            double x2;
            for (int index = 0; index < segmentCount; index++) {
                segment = route.getSegment(index);
                aMapNaviStep = new AMapNaviStep();
                aMapNaviStep.setTollCost(segment.getSegTollCost());
                aMapNaviStep.setChargeLength(segment.getSegChargeLength());
                aMapNaviStep.setTime(segment.getSegTime());
                aMapNaviStep.setTrafficLightCount(segment.getTrafficLightNum());
                // An assist action of 35 marks a segment that ends at a way point. The same test
                // is used again below to record that way point's point index.
                boolean assistantAction = segment.getAssistAction() == 35;
                aMapNaviStep.setIsArriveWayPoint(assistantAction);
                aMapNaviStep.setIconType(segment.getManeuverIconID());
                double[] segCoorD = segment.getSegCoor();
                segCoordList = new ArrayList<NaviLatLng>();
                // The start index is the next point index in the overall coordinate list. For the
                // first segment this is 0.
                aMapNaviStep.setStartIndex(pointIndex + 1);
                if (segCoorD != null) {
                    // 坐标按 经度, 纬度 交替存储
                    j = 0;
                    // Coordinates come in pairs, so an array of 6 values gives 3 points. If
                    // pointIndex was -1, the step spans indices 0 to 2. A trailing odd value is
                    // ignored.
                    while (j < segCoorD.length - 1) {
                        segCoordList.add(new NaviLatLng(segCoorD[(j + 1)], segCoorD[j]));
                        j += 2;
                        pointIndex++;
                    }
                }
                // A segment with no coordinates gets an end index one below its start index.
                aMapNaviStep.setEndIndex(pointIndex);
                aMapNaviStep.setCoords(segCoordList);
                coordList.addAll(segCoordList);
                aMapNaviStep.setLength(segment.getSegLength());
                aMapNaviLinkList = new ArrayList<AMapNaviLink>();

                // Each RouteLink becomes a gq object. Along the way, runs of links with the same
                // traffic status are merged into AMapTrafficStatus entries, counted by link across
                // the whole route.
                for (j = 0; j < segment.getLinkCount(); j++) {
                    RouteLink routeLink = segment.getLink(j);
                    // A run is closed only when the status changes after at least one link has
                    // been seen. For example, links with status 1, 1 and 2 and lengths 100, 50 and
                    // 30 close a run with status 1, length 150 and link index 0. The link with
                    // status 2 then starts a new run at link index 2.
                    if (routeLink.getTrafficStatus() != lastStatus && lastStatus != -1) {
                        aMapTrafficStatus = new AMapTrafficStatus();
                        aMapTrafficStatus.setLength(statusLength);
                        aMapTrafficStatus.setLinkIndex(statusLinkIndex);
                        aMapTrafficStatus.setStatus(lastStatus);
                        aMapTrafficStatus.setTrafficFineStatus(fine_status);
                        trafficStatusList.add(aMapTrafficStatus);
                        statusLength = 0;
                        statusLinkIndex = linkIndex;
                    }
                    // linkIndex is a running count over all segments, not a position within the
                    // current segment.
                    linkIndex++;
                    statusLength += routeLink.getLength();
                    lastStatus = routeLink.getTrafficStatus();
                    // 开关打开时才取 fine status
                    if (hb.c()) {
                        // If this condition is false, fine_status keeps its previous value, which
                        // is -1 if it was never set. The run closed above uses the fine status of
                        // the run's last link, because it is written before this update.
                        fine_status = routeLink.getFineStatus();
                    }
                    naviLink = new gq();
                    naviLink.setTrafficStatus(routeLink.getTrafficStatus());
                    naviLink.setTrafficFineStatus(fine_status);
                    naviLink.setTime(routeLink.getTime());
                    naviLink.setLinkType(routeLink.getLinkType());
                    naviLink.setRoadClass(routeLink.getLinkRoadClass());
                    naviLink.setRoadName(routeLink.getLinkRoadName());
                    naviLink.setOwnership(routeLink.getLinkOwnership());
                    // Form-way values 1 to 17 pass through unchanged, and any other value becomes
                    // 1.
                    naviLink.setRoadType(normalizeFormWay(routeLink.getLinkFormWay()));
                    naviLink.setTrafficLights(routeLink.haveTrafficLights());
                    naviLink.setLength(routeLink.getLength());
                    naviLink.a(routeLink.getLinkId());
                    linkCoorD = routeLink.getLinkCoor();
                    // A light is placed at the link's final pair, where the last value is the
                    // latitude and the one before it is the longitude. At least two values are
                    // needed to form that pair.
                    if (routeLink.haveTrafficLights() && linkCoorD.length > 1) {
                        double yLink = linkCoorD[(linkCoorD.length - 1)];
                        double xLink = linkCoorD[(linkCoorD.length - 2)];
                        trafficLockPointList.add(new NaviLatLng(yLink, xLink));
                    }
                    aMapNaviLinkCoordList = new ArrayList<NaviLatLng>();
                    for (int k = 0; k < linkCoorD.length - 1; k += 2) {
                        y = linkCoorD[(k + 1)];
                        x2 = linkCoorD[k];
                        aMapNaviLinkCoordList.add(new NaviLatLng(y, x2));
                        if (maxLat < y) {
                            maxLat = y;
                        }
                        if (maxLon < x2) {
                            maxLon = x2;
                        }
                        if (minLat > y) {
                            minLat = y;
                        }
                        if (minLon > x2) {
                            minLon = x2;
                        }
                    }
                    naviLink.setCoords(aMapNaviLinkCoordList);
                    aMapNaviLinkList.add(naviLink);
                }
                aMapNaviStep.setLinks(aMapNaviLinkList);
                stepList.add(aMapNaviStep);
                // Records the last point index of this segment as the position of the next way
                // point. Any exception from that call is caught here, so the remaining segments
                // are still converted.
                try {
                    if (segment.getAssistAction() == 35) {
                        int wayIndex = wayPointCount;
                        wayPointCount = wayIndex + 1;
                        naviPath.setWayPointIndex(wayIndex, pointIndex);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Closes the last open run. If the route has no links at all, this still adds one
            // entry with status -1, length 0 and link index 0.
            AMapTrafficStatus lastTrafficStatus = new AMapTrafficStatus();
            lastTrafficStatus.setLength(statusLength);
            lastTrafficStatus.setLinkIndex(statusLinkIndex);
            lastTrafficStatus.setStatus(lastStatus);
            lastTrafficStatus.setTrafficFineStatus(fine_status);
            trafficStatusList.add(lastTrafficStatus);
            naviPath.setTrafficStatus(trafficStatusList);
            naviPath.setMaxCoordForPath(new NaviLatLng(maxLat, maxLon));
            naviPath.setMinCoordForPath(new NaviLatLng(minLat, minLon));
            // The center is derived from the same min and max values that were stored just above.
            naviPath.setCenter(hf.a(minLat, minLon, maxLat, maxLon));
            naviPath.setLightList(trafficLockPointList);
            naviPath.setListStep(stepList);
            naviPath.setList(coordList);
            // The route bound is read as longitude then latitude for two corners. Bounds are set
            // only when at least four values exist.
            double[] boundDs = route.getRouteBound();
            if (boundDs.length >= 4) {
                double lon1 = boundDs[0];
                double lat1 = boundDs[1];
                double lon2 = boundDs[2];
                double lat2 = boundDs[3];
                naviPath.setBounds(LatLngBounds.builder().include(new LatLng(lat1, lon1)).include(new LatLng(lat2, lon2))
                        .build());
            }
        } catch (Throwable e) {
            e.printStackTrace();
            nl.c(e, "rObserver", "initNaviPath1");
            d_2.b(lz.a(e));
        }
    }

    /**
     * Works like initNaviPaths, but reads TravelRoute objects and fills them with fillTravelPath.
     * It uses the same 12 + index keys and the same early return when the route count is zero or
     * less.
     */
    private synchronized void initTravelPaths(int selectedIndex) {
        try {
            int routeCount = engine.w();
            if (routeCount <= 0) {
                return;
            }
            pathMap.clear();
            pathIds = new int[routeCount];
            for (int pathId = 0; pathId < routeCount; pathId++) {
                NaviPath navPath = new NaviPath();
                TravelRoute travelRoute = engine.k(pathId);
                fillTravelPath(travelRoute, navPath);
                int key = 12 + pathId;
                pathIds[pathId] = key;
                pathMap.put(Integer.valueOf(key), navPath);
            }
            selectPath(selectedIndex);
        } catch (Throwable e) {
            nl.c(e, "SinkRouteObserver", "initNaviPath");
            e.printStackTrace();
        }
    }

    /**
     * Builds a lighter NaviPath from a TravelRoute. It sets the summary, steps with links, light
     * positions and extent, but no traffic status runs, cameras or limit data. A null route leaves
     * the path untouched, and failures are caught after the fields set so far.
     */
    public static void fillTravelPath(TravelRoute travelRoute, NaviPath travelPath) {
        if (travelRoute == null) {
            return;
        }
        try {
            // The start and end POIs are read directly. A null POI throws, and the catch then
            // stops all further filling.
            POIInfo startPoi = travelRoute.getStartInfo();
            travelPath.setStartPoint(new NaviLatLng(startPoi.latitude, startPoi.longitude));

            POIInfo EndPoi = travelRoute.getEndInfo();
            travelPath.setEndPoint(new NaviLatLng(EndPoi.latitude, EndPoi.longitude));

            NaviLatLng[] wayInfolist = travelRoute.getWayPoi();
            if (wayInfolist != null) {
                travelPath.setWayPoint(Arrays.asList(wayInfolist));
            }

            travelPath.setPathId(travelRoute.getPathID());
            travelPath.setAllLength(travelRoute.getLength());
            travelPath.setAllTime(travelRoute.getTravelTime());
            travelPath.setStepsCount(travelRoute.getSegmentCount());
            travelPath.setLabels(travelRoute.getPathText());
            travelPath.setRouteType(travelRoute.getRouteType());
            travelPath.setTrafficIncident(travelRoute.getRouteIncident());

            List<AMapNaviStep> stepList = new ArrayList<AMapNaviStep>();
            List<NaviLatLng> lightList = new ArrayList<NaviLatLng>();
            List<NaviLatLng> coordList = new ArrayList<NaviLatLng>();
            double minX = Double.MAX_VALUE;
            double minY = Double.MAX_VALUE;
            double maxX = Double.MIN_VALUE;
            double maxY = Double.MIN_VALUE;
            // i counts the points added so far. A step therefore spans from its starting i to i -
            // 1 after its points are added, and an empty segment has its end one below its start.
            int i = 0;
            int segmentCount = travelRoute.getSegmentCount();
            for (int index = 0; index < segmentCount; index++) {
                TravelRouteSegment segment = travelRoute.getSegment(index);
                AMapNaviStep naviStep = new AMapNaviStep();
                naviStep.setTime(segment.getTravelTime());
                naviStep.setIconType(segment.getManeuverIconID());
                naviStep.setLength(segment.getLength());
                naviStep.setStartIndex(i);

                List<NaviLatLng> segCoordList = new ArrayList<NaviLatLng>();
                double[] segPointList = segment.getPoints();
                if (segPointList != null) {
                    int pointsCount = 0;
                    // Pairs are read as longitude then latitude. For example, a 4-value array adds
                    // 2 points and advances i by 2.
                    while (pointsCount < segPointList.length - 1) {
                        double latitude = segPointList[(pointsCount + 1)];
                        double longitude = segPointList[pointsCount];
                        segCoordList.add(new NaviLatLng(latitude, longitude));
                        pointsCount += 2;
                        i++;
                    }
                }

                naviStep.setEndIndex(i - 1);
                naviStep.setCoords(segCoordList);
                coordList.addAll(segCoordList);

                List<AMapNaviLink> aMapNaviLinkList = new ArrayList<AMapNaviLink>();
                for (int linkIndex = 0; linkIndex < segment.getLinkCount(); linkIndex++) {
                    TravelRouteLink linkTmp = segment.getLink(linkIndex);
                    AMapNaviLink linkLink = new AMapNaviLink();
                    linkLink.setTime(linkTmp.getTravelTime());
                    linkLink.setRoadClass(linkTmp.getRoadClass());
                    linkLink.setRoadName(linkTmp.getRoadName());
                    linkLink.setOwnership(linkTmp.getOwnership());
                    linkLink.setRoadType(linkTmp.getRoadType());
                    linkLink.setTrafficLights(linkTmp.hasTrafficLight());
                    linkLink.setLength(linkTmp.getLength());
                    List<NaviLatLng> linkCoordList = new ArrayList<NaviLatLng>();
                    double[] linkCoor = linkTmp.getPoints();

                    // The light position is the link's last coordinate pair, just as in
                    // fillNaviPath.
                    if (linkTmp.hasTrafficLight() && linkCoor.length > 1) {
                        double latitude = linkCoor[(linkCoor.length - 1)];
                        double longitude = linkCoor[(linkCoor.length - 2)];
                        lightList.add(new NaviLatLng(latitude, longitude));
                    }

                    // As in fillNaviPath, the bounds come only from link coordinates.
                    for (int linkCoorIndex = 0; linkCoorIndex < linkCoor.length - 1; linkCoorIndex += 2) {
                        double latitude = linkCoor[(linkCoorIndex + 1)];
                        double longitude = linkCoor[linkCoorIndex];
                        linkCoordList.add(new NaviLatLng(latitude, longitude));
                        if (maxY < latitude) {
                            maxY = latitude;
                        }
                        if (maxX < longitude) {
                            maxX = longitude;
                        }
                        if (minY > latitude) {
                            minY = latitude;
                        }
                        if (minX > longitude) {
                            minX = longitude;
                        }
                    }
                    linkLink.setCoords(linkCoordList);
                    aMapNaviLinkList.add(linkLink);
                }
                naviStep.setLinks(aMapNaviLinkList);
                // The traffic light count is read back from the step after setLinks, not taken
                // from the segment.
                naviStep.setTrafficLightCount(naviStep.getTrafficLightNumber());
                stepList.add(naviStep);
            }
            travelPath.setLightList(lightList);
            travelPath.setListStep(stepList);
            travelPath.setList(coordList);
            travelPath.setMaxCoordForPath(new NaviLatLng(maxY, maxX));
            travelPath.setMinCoordForPath(new NaviLatLng(minY, minX));
            travelPath.setCenter(hf.a(minY, minX, maxY, maxX));
            // Unlike fillNaviPath, bounds are always set here, built directly from the min and max
            // corners found in the links.
            travelPath.setBounds(new LatLngBounds(new LatLng(minY, minX), new LatLng(maxY, maxX)));
            RouteGuideGroup[] groups = travelRoute.getGuideGroups();
            if (groups != null) {
                List<AMapNaviGuide> guideList = new ArrayList<AMapNaviGuide>();
                RouteGuideGroup[] guideGroups = groups;
                for (RouteGuideGroup group : guideGroups) {
                    guideList.add(new AMapNaviGuide(group));
                }
                travelPath.setGuideList(guideList);
            }
            travelPath.setGuideGroups(travelRoute.getGuideGroups());
        } catch (Throwable e) {
            e.printStackTrace();
            nl.c(e, "rObserver", "initNaviPath1");
        }
    }

    /**
     * Returns the first label's content when any label exists. Otherwise it gives one fixed text
     * for route index 0 and another for every later index. It returns an empty string if reading
     * the labels throws.
     */
    private static String getLabelText(Route route, int index) {
        try {
            LabelInfo[] labels = route.getLabel();
            if (labels != null && labels.length > 0) {
                return labels[0].content;
            }
            if (index == 0) {
                return "推荐";
            }
            return "常规";
        } catch (Throwable e) {
            e.printStackTrace();
            nl.c(e, "rObserver", "getLabels");
            return "";
        }
    }

    /**
     * Returns the first non-null icon of type 0, or null when there is none or the array is null
     * or empty.
     */
    private static NaviLatLng findStartIconPoint(Route route) {
        LineIconPoint[] points = route.getLineIconPoints();
        if (points != null && points.length > 0) {
            LineIconPoint[] pointArray = points;
            for (LineIconPoint point : pointArray) {
                if (point != null && point.type == 0) {
                    return new NaviLatLng(point.lat, point.lon);
                }
            }
        }
        return null;
    }

    /**
     * Collects every non-null icon of type 1. It returns null rather than an empty list when none
     * are found.
     */
    private static List<NaviLatLng> findWayIconPoints(Route route) {
        LineIconPoint[] points = route.getLineIconPoints();
        if (points != null && points.length > 0) {
            List<NaviLatLng> iconPointList = new ArrayList<NaviLatLng>();
            for (LineIconPoint point : points) {
                if (point != null && point.type == 1) {
                    iconPointList.add(new NaviLatLng(point.lat, point.lon));
                }
            }
            if (iconPointList.size() > 0) {
                return iconPointList;
            }
        }
        return null;
    }

    /**
     * Always returns a list, which is empty when there are no cameras or reading them throws.
     */
    private static List<AMapNaviCameraInfo> buildCameraInfos(Route route) {
        List<AMapNaviCameraInfo> cameraList = new ArrayList<AMapNaviCameraInfo>();
        try {
            RouteCamera[] routeCameras = route.getCameras();
            if (routeCameras != null) {
                RouteCamera[] cameraArr = routeCameras;
                for (RouteCamera camera : cameraArr) {
                    cameraList.add(new AMapNaviCameraInfo(camera));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            nl.c(e, "rObserver", "getCameraInfos");
        }
        return cameraList;
    }

    /**
     * Returns null, not an empty list, when the route has no width, height or weight limits, or
     * when reading them throws.
     */
    private static List<AMapNaviLimitInfo> buildLimitInfos(Route route) {
        List<AMapNaviLimitInfo> routeLimitList = null;
        try {
            ForbiddenWideHighWeightInfo[] routeWideArray = route.getForbiddenWideHighWeightInfo();
            if (routeWideArray != null && routeWideArray.length > 0) {
                routeLimitList = new ArrayList<AMapNaviLimitInfo>();
                ForbiddenWideHighWeightInfo[] routeWide = routeWideArray;
                for (ForbiddenWideHighWeightInfo wideTmp : routeWide) {
                    routeLimitList.add(new AMapNaviLimitInfo(wideTmp));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            nl.c(e, "rObserver", "getRouteLimitInfo");
        }
        return routeLimitList;
    }

    /**
     * Returns null when there are no forbidden lines or reading them throws. Otherwise it wraps
     * each line in input order.
     */
    private static List<AMapNaviForbiddenInfo> buildForbiddenInfos(Route route) {
        List<AMapNaviForbiddenInfo> forbiddenList = null;
        try {
            ForbiddenLineInfo[] resultForbiddenLine = route.getForbiddenLineInfo();
            if (resultForbiddenLine != null && resultForbiddenLine.length > 0) {
                forbiddenList = new ArrayList<AMapNaviForbiddenInfo>();
                ForbiddenLineInfo[] tempArray = resultForbiddenLine;
                for (ForbiddenLineInfo tempForbiddenLine : tempArray) {
                    forbiddenList.add(new AMapNaviForbiddenInfo(tempForbiddenLine));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            nl.c(e, "rObserver", "getForbiddenInfo");
        }
        return forbiddenList;
    }

    /**
     * Linear search for the first non-null entry with the given path id. It returns null when
     * there is no match.
     */
    private static IndependInfo findIndependInfo(List<IndependInfo> independList, long pathId) {
        IndependInfo independInfo = null;
        Iterator<IndependInfo> iterator = independList.iterator();
        while (iterator.hasNext()) {
            IndependInfo independInfo_tmp = iterator.next();
            if (independInfo_tmp != null && independInfo_tmp.getPathid() == pathId) {
                independInfo = independInfo_tmp;
                break;
            }
        }
        return independInfo;
    }

    /**
     * Groups the route's difference records by otherPathId. Each IndependInfo holds four parallel
     * lists, one for each of start link, start step, end link and end step, in input order. For
     * example, records for path ids 7, 8 and 7 give two entries: id 7 with two values per list and
     * id 8 with one. It returns null when there are no records.
     */
    private static List<IndependInfo> buildIndependInfos(Route route) {
        IndependInfo independInfo;
        List<IndependInfo> independList = new ArrayList<IndependInfo>();
        NaviRouteDifferentInfo[] differentInfos = route.getRouteDiffInfo();
        if (differentInfos == null || differentInfos.length == 0) {
            return null;
        }
        NaviRouteDifferentInfo[] differentInfoArray = differentInfos;
        for (NaviRouteDifferentInfo info : differentInfoArray) {
            // The search is linear, so grouping n records costs up to n squared comparisons. The
            // indices are narrowed to int when stored.
            independInfo = findIndependInfo(independList, info.otherPathId);
            if (independInfo != null) {
                independInfo.getStartLinkIndex().add((int) info.startLinkIndex);
                independInfo.getStartStepIndex().add((int) info.startSegmentIndex);
                independInfo.getEndLinkIndex().add((int) info.endLinkIndex);
                independInfo.getEndStepIndex().add((int) info.endSegmentIndex);
            } else {
                ArrayList<Integer> startLinkIndexList = new ArrayList<Integer>();
                ArrayList<Integer> startStepIndexList = new ArrayList<Integer>();
                ArrayList<Integer> endLinkIndexList = new ArrayList<Integer>();
                ArrayList<Integer> endStepIndexList = new ArrayList<Integer>();
                startLinkIndexList.add((int) info.startLinkIndex);
                startStepIndexList.add((int) info.startSegmentIndex);
                endLinkIndexList.add((int) info.endLinkIndex);
                endStepIndexList.add((int) info.endSegmentIndex);

                independInfo = new IndependInfo();
                independInfo.setPathid(info.otherPathId);
                independInfo.setStartLinkIndex(startLinkIndexList);
                independInfo.setStartStepIndex(startStepIndexList);
                independInfo.setEndLinkIndex(endLinkIndexList);
                independInfo.setEndStepIndex(endStepIndexList);
                independList.add(independInfo);
            }
        }
        return independList;
    }

    /**
     * Refills the existing NaviPath objects in place from the engine's current routes. It keeps
     * their keys and the main path, which is why it runs only when the map already holds exactly
     * one path per route.
     */
    public final synchronized void refreshPaths() {
        try {
            int routeCount = engine.w();
            if (routeCount <= 0) {
                return;
            }
            // A count mismatch means the map was built for a different route set, so nothing is
            // refreshed.
            if (pathMap.size() != routeCount) {
                return;
            }
            for (int index = 0; index < routeCount; index++) {
                NaviPath naviPath_tmp = pathMap.get(Integer.valueOf(12 + index));
                Route route = engine.j(index);
                fillNaviPath(route, naviPath_tmp, index);
            }
        } catch (Throwable e) {
            nl.c(e, "SinkRouteObserver", "refreshPaths");
            e.printStackTrace();
        }
    }

    /**
     * Selects the path at selectedIndex, then posts message 43 with the index, and message 61 only
     * when findAssistPath is true. The index is posted even if selectPath ignored it as out of
     * range.
     */
    public final void onSelectRouteId(int selectedIndex, boolean findAssistPath) {
        try {
            selectPath(selectedIndex);
            if (handler != null) {
                handler.obtainMessage(43, Integer.valueOf(selectedIndex)).sendToTarget();
                if (findAssistPath) {
                    handler.obtainMessage(61).sendToTarget();
                }
            }
        } catch (Throwable e) {
            nl.c(e, "SinkRouteObserver", "onSelectRouteId");
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the full routes and reselects. When notifyScene is true, it also records a success
     * statistic with the fixed calculation type "14".
     */
    public final void updateBackupPathData(int selectedIndex, boolean notifyScene) {
        try {
            initNaviPaths(selectedIndex);
            if (notifyScene) {
                pm logger = new pm(context, "navi", "10.0.923", "O006");
                JSONObject loggerObj = new JSONObject();
                loggerObj.put("amap_navi_calculation", "1");
                loggerObj.put("amap_navi_type", "0");
                loggerObj.put("amap_navi_calculation_type", "14");

                logger.a(loggerObj.toString());
                pn.a(logger, context);
            }
        } catch (Throwable e) {
            nl.c(e, "SinkRouteObserver", "updateBackupPathData");
            e.printStackTrace();
        }
    }

    /**
     * Turns the engine's backup path ids into NaviPath objects by matching each id against
     * getPathId() across the map's values. The result array is posted as message 47. Null or empty
     * ids clear backupPaths to null.
     */
    public final void updateBackupPath(long[] pathIds) {
        try {
            NaviPath[] newBackupPaths = null;
            if (pathIds != null && pathIds.length > 0) {
                newBackupPaths = new NaviPath[pathIds.length];
                // Matching is attempted only when the map holds one main path plus exactly one
                // path per backup id. For example, 3 paths with 2 ids are matched, while 2 paths
                // with 2 ids leave an array of 2 nulls. Any id with no match also leaves a null
                // slot.
                if (pathMap.size() == 1 + pathIds.length) {
                    for (int j = 0; j < pathIds.length; j++) {
                        Iterator<NaviPath> iterator = pathMap.values().iterator();
                        while (true) {
                            if (!iterator.hasNext()) {
                                break;
                            }
                            NaviPath path = iterator.next();
                            if (pathIds[j] == path.getPathId()) {
                                newBackupPaths[j] = path;
                                break;
                            }
                        }
                    }
                }
            }
            // The stored array is the one just posted. resendBackupPaths later posts this same
            // reference again.
            this.backupPaths = newBackupPaths;
            if (handler != null) {
                handler.obtainMessage(47, backupPaths).sendToTarget();
            }
        } catch (Throwable e) {
            nl.c(e, "rObserver", "updateBackupPath");
        }
    }

    /**
     * Posts the stored backup array again as message 47, unless the engine's d() returns 2. The
     * array may be null.
     */
    public final void resendBackupPaths() {
        try {
            if (engine.d() != 2 && handler != null) {
                handler.obtainMessage(47, backupPaths).sendToTarget();
            }
        } catch (Throwable e) {
            nl.c(e, "rObserver", "updateBackupPath");
        }
    }

    /**
     * Replaces all paths with those of a group. The group's path array must hold at least
     * getPathCount() entries, since no try block catches an out-of-range index here. A main path
     * index outside the group's range leaves mainPath null.
     */
    public final void setPathGroup(AMapNaviPathGroup group) {
        NaviPath[] paths = group.getNaviPaths();
        pathMap.clear();
        pathIds = new int[group.getPathCount()];
        for (int i = 0; i < group.getPathCount(); i++) {
            int j = 12 + i;
            pathIds[i] = j;
            pathMap.put(Integer.valueOf(j), paths[i]);
        }
        mainPath = pathMap.get(Integer.valueOf(12 + group.getMainPathIndex()));
    }

    /**
     * Returns the map object itself, so callers see later clears and rebuilds.
     */
    public final Map<Integer, NaviPath> getPathMap() {
        return pathMap;
    }

    public final NaviPath getMainPath() {
        return mainPath;
    }

    /**
     * Ignores negative indices and indices at or above the map size, keeping the current main
     * path. Because keys run contiguously from 12, any index in range finds a path.
     */
    private void selectPath(int index) {
        if (pathMap.size() <= index || index < 0) {
            return;
        }
        mainPath = pathMap.get(Integer.valueOf(12 + index));
    }

    /**
     * Returns null when no main path is selected or reading its guides throws.
     */
    public final List<AMapNaviGuide> getNaviGuideList() {
        try {
            if (mainPath != null) {
                return mainPath.getGuideList();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            nl.c(e, "SinkRoute", "getNaviGuideList");
        }
        return null;
    }

    /**
     * Only drops the stored array. No message is posted.
     */
    public final void clearBackupPaths() {
        backupPaths = null;
    }

    /**
     * Clears the paths and the main path under the same lock as the rebuilds. pathIds and
     * backupPaths are left as they are.
     */
    public final synchronized void destroy() {
        try {
            com.amap.api.navi.core.network.b_2.a();
            pathMap.clear();
            mainPath = null;
        } catch (Throwable e) {
            nl.c(e, "SinkRouteObserver", "destroy");
        }
    }

    /**
     * Passes form-way codes 1 to 17 through unchanged and folds every other value into 1. For
     * example, 5 gives 5, while 0 and 18 both give 1.
     */
    private static int normalizeFormWay(int formWay) {
        switch (formWay) {
            case 1: {
                return 1;
            }
            case 2: {
                return 2;
            }
            case 3: {
                return 3;
            }
            case 4: {
                return 4;
            }
            case 5: {
                return 5;
            }
            case 6: {
                return 6;
            }
            case 7: {
                return 7;
            }
            case 8: {
                return 8;
            }
            case 9: {
                return 9;
            }
            case 10: {
                return 10;
            }
            case 11: {
                return 11;
            }
            case 12: {
                return 12;
            }
            case 13: {
                return 13;
            }
            case 14: {
                return 14;
            }
            case 15: {
                return 15;
            }
            case 16: {
                return 16;
            }
            case 17: {
                return 17;
            }
            default: {
                return 1;
            }
        }
    }
}
