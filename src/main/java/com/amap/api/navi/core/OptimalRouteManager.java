/*
 * Watches navigation progress and asks the session for an independent route from the current
 * position to the current destination when conditions are met. The returned path group is passed
 * to a native comparison and to the user's callbacks. Listener callbacks store the latest speed,
 * location, guidance and congestion data. A guidance update outside the configured interval queues
 * TriggerOptimalRouteTask, which checks the distance to the next turn on truck-MPID paths and the
 * distance to the next congestion otherwise. init and setOptimalParams must come first, and reset
 * clears everything. A successful result stays retrievable for 20 s.
 */
package com.amap.api.navi.core;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.col._3nsl.ExceptionHelper;
import com.amap.api.col._3nsl.InnerNaviLink;
import com.amap.api.col._3nsl.PoiUtils;
import com.amap.api.col._3nsl.StatisticsRecord;
import com.amap.api.col._3nsl.StatisticsRecorder;
import com.amap.api.col._3nsl.TaskExecutor;
import com.amap.api.col._3nsl.ThreadTask;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNaviIndependentRouteListener;
import com.amap.api.navi.AMapRouteOptimalParams;
import com.amap.api.navi.AMapRouteSortStrategy;
import com.amap.api.navi.MyNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLink;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPathGroup;
import com.amap.api.navi.model.AMapNaviPathSituationInfo;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviCongestionInfo;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPath;
import com.amap.api.navi.model.NaviPoi;

import java.util.List;

import org.json.JSONObject;

/**
 * 驾车导航最优路线引擎
 * <p>
 * ①导航中自动触发计算最优路线
 * ②外部直接调用触发计算最优路线
 */

public class OptimalRouteManager implements AMapNaviIndependentRouteListener, MyNaviListener, RouteStatusReporter {

    /**
     * Used only to build the statistics records sent to StatisticsRecorder.
     */
    private Context context;

    /**
     * Set by init and cleared by reset. Paths, the mpid, engine parameters and the route request
     * all come from this session.
     */
    private NaviSession navi;

    //途中最优路线引擎
    private AMapNaviOptimalRoute optimalRoute;

    //途中最优路线算路时间戳（毫秒）
    private long lastRouteCalcTime;
    //静默策略时间戳（毫秒）
    private long lastCalcAttemptTime;

    //途中最优路线计算成功的时间戳
    private long lastRouteSuccessTime;

    //驾车导航最优路线策略参数
    private AMapRouteOptimalParams optimalParams;

    private OptimalRouteManager() {
    }

    /**
     * The JVM initializes this holder class once, on the first getInstance call, so creating the
     * single instance needs no explicit locking.
     */
    private static class Singleton {
        private static OptimalRouteManager instance = new OptimalRouteManager();
    }

    public static OptimalRouteManager getInstance() {
        return Singleton.instance;
    }

    /**
     * Must run before any guidance update or manual request, because the trigger and request code
     * read the session without a null check.
     */
    public final void init(NaviSession naviSession, Context context) {
        this.navi = naviSession;
        this.context = context;
    }

    /**
     * 设置驾车导航最优路线策略
     *
     * @param params 驾车导航最优路线策略参数
     */
    public final void setOptimalParams(AMapRouteOptimalParams params) {
        // A null argument is ignored and keeps the previous params. Only reset sets them back to
        // null.
        if (params != null) {
            optimalParams = params;
        }
    }

    /**
     * The thresholds divide this by 3.6, treating it as km/h and converting it to m/s.
     */
    private float speed;
    /**
     * Start point of every request. It stays null until the first non-null onLocationChange.
     */
    private AMapNaviLocation location;
    /**
     * Latest guidance snapshot, read on worker threads by both the trigger task and the comparison
     * task.
     */
    private NaviInfo naviInfo;

    /**
     * GPS定位回调
     *
     * @param naviLocation 导航位置对象
     */
    @Override
    public void onLocationChange(AMapNaviLocation naviLocation) {
        // A null location is ignored, so the previous speed and location stay in use.
        if (naviLocation == null) {
            return;
        }
        speed = naviLocation.getSpeed();
        location = naviLocation;
    }

    /**
     * 导航转向信息通知回调
     *
     * @param naviInfo 导航转向信息
     */
    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
        //保存引导信息，满足算路间隔时触发最优路线检测
        if (naviInfo != null) {
            this.naviInfo = naviInfo;
            // Without a session or an active navigation path, the guidance info is stored but
            // nothing is triggered.
            if (navi != null && navi.getNaviPath() != null) {
                // No params means automatic checks are off, even though guidance info keeps being
                // stored.
                if (optimalParams == null) {
                    return;
                }
                //算路间隔时间判断
                if (System.currentTimeMillis() - lastRouteCalcTime < optimalParams.getCalcRouteTimeInterval() * 60F * 1000F) {
                    // The interval is configured in minutes. Example: an interval of 5 gives 5 ×
                    // 60 × 1000 = 300000 ms, so an update 200000 ms after lastRouteCalcTime
                    // returns here.
                    return;
                }
                // The check runs on a TaskExecutor thread, so the guidance callback returns at
                // once. The task reads the shared fields without locking.
                TaskExecutor.getInstance().execute(new TriggerOptimalRouteTask());
            }
        }
    }

    /**
     * Latest congestion ahead as delivered by onUpdateTmcStatus. While it is null, the non-truck
     * branch never triggers.
     */
    private NaviCongestionInfo congestionInfo;

    /**
     * 更新拥堵路段数据
     *
     * @param congestionInfo 拥堵路段信息
     */
    @Override
    public void onUpdateTmcStatus(NaviCongestionInfo congestionInfo) {
        this.congestionInfo = congestionInfo;
    }

    /**
     * Decides on a worker thread whether to send a route request now. Both branches require
     * isCoolDownOver as well as their own distance test.
     */
    final class TriggerOptimalRouteTask extends ThreadTask {

        @Override
        public final void runTask() {
            try {
                boolean hasTruckMPID = navi.getNaviPath().getHasTruckMPID();
                NaviLogger.logWithTag("AMapNavi", "action:TriggerOptimalRouteTask-hasTruckMPID:" + hasTruckMPID + "-MPID=" + navi.mpid);
                //如果是货车MPID，进行货车MPID的最优触发检测
                if (hasTruckMPID) {
                    // About three seconds of travel plus the configured distance in km. Example:
                    // 36 km/h is 10 m/s, giving 30 m, and a next-turn distance of 2 adds 2000, so
                    // the threshold is 2030 m.
                    double nextTurnDis = (speed / 3.6) * 3.0 + optimalParams.getNextTurnDistance() * 1000;
                    // Compared with the distance left in the current step, not the whole route.
                    if (naviInfo.getCurStepRetainDistance() < nextTurnDis && isCoolDownOver()) {
                        // 对货车 mpid 规划发起请求
                        doCalcOptimalRoute();
                        // 埋点上报
                        try {
                            //打点
                            StatisticsRecord storage = new StatisticsRecord(context, "navi", "10.0.923", "TSO013");
                            // mpid_status 1 marks the truck branch and by_manual 0 marks an
                            // automatic trigger. Any reporting failure is swallowed so it cannot
                            // undo the request already sent.
                            JSONObject infoLog = new JSONObject();
                            infoLog.put("mpid_status", 1);
                            infoLog.put("distance_to_next_turn", naviInfo.getCurStepRetainDistance());
                            infoLog.put("distance_to_next_turn_threshold", optimalParams.getNextTurnDistance());
                            infoLog.put("optimal_calc_route_interval", optimalParams.getCalcRouteTimeInterval());
                            infoLog.put("by_manual", 0);
                            storage.setContent(infoLog.toString());
                            StatisticsRecorder.record(storage, context);
                        } catch (Throwable e) {
                        }
                    }
                } else {
                    // Non-truck paths need a non-empty session mpid before any congestion check.
                    if (TextUtils.isEmpty(navi.mpid)) {
                        return;
                    }
                    // Nothing happens with no congestion data, or when the vehicle is already
                    // inside the congestion area.
                    if (congestionInfo == null || congestionInfo.inCongestionArea) {
                        return;
                    }
                    int remainTime = congestionInfo.remainTime;
                    // The passage time is multiplied by 60, so remainTime is compared as seconds.
                    // Example: a setting of 10 gives 600, and a remainTime of 300 returns here.
                    if (remainTime < optimalParams.getCongestionPassageTime() * 60) {
                        return;
                    }
                    //当前step 当前link
                    int curLinkRetainDis = naviInfo.getCurLinkRetainDistance();
                    int curStep = naviInfo.getCurStep();
                    int curLink = naviInfo.getCurLink();
                    List<AMapNaviStep> steps = navi.getCurrentPath().getSteps();
                    //拥堵link为当前段当前link
                    if (curStep == congestionInfo.beginSegmentIndex
                            && curLink == congestionInfo.beginLinkIndex) {
                        // The three branches differ only in how they measure the distance from the
                        // current position to the start of the congestion.
                        checkCongestionOnCongestionLink(congestionInfo, curLinkRetainDis, curStep, curLink, steps);
                    }
                    //拥堵路段为当前段，处在当前段前方的拥堵路段
                    else if (curStep == congestionInfo.beginSegmentIndex) {
                        checkCongestionOnSameSegment(congestionInfo, curLinkRetainDis, curStep, curLink, steps);
                    } else {
                        // Any other segment index lands here, and the distance is summed across
                        // the steps in between.
                        checkCongestionFromPriorSegment(congestionInfo, curLinkRetainDis, curStep, curLink, steps);
                    }
                }
            } catch (Throwable e) {
                // Any throwable, such as a null field or an index outside a list, is logged and
                // this check is dropped until the next guidance update queues another.
                NaviLogger.writeLog(ExceptionHelper.getStackTraceString(e));
            }
        }
    }

    /**
     * lastCalcAttemptTime is stamped at the start of every request, whether the request succeeds
     * or fails. A failed attempt at time t therefore still blocks automatic retries until more
     * than t + 60000 ms.
     */
    private boolean isCoolDownOver() {
        //距上次发起算路超过60s才允许再次发起
        return System.currentTimeMillis() - lastCalcAttemptTime > 60 * 1000;
    }

    /**
     * Distance = rest of the current link, plus the later links of the current step, plus the
     * steps strictly between, plus the links before the congestion link in its step, plus the
     * polyline length up to beginCoorIndex. Example: 100 + 2 × 200 + 1000 + 300 + 50 = 1850 m.
     */
    private void checkCongestionFromPriorSegment(NaviCongestionInfo congestionInfo, int curLinkRetainDis, int curStep, int curLink,
                                                 List<AMapNaviStep> steps) {
        int mContDistance = curLinkRetainDis;
        AMapNaviStep curStepObj = steps.get(curStep);
        List<AMapNaviLink> links = curStepObj.getLinks();
        int size = links.size();
        // Starts after the current link because the remainder of that link is already counted in
        // curLinkRetainDis.
        for (int i = curLink + 1; i < size; i++) {
            //当前链前面所有链的长度
            mContDistance += links.get(i).getLength();
        }
        int segSize = steps.size();
        // The bound on steps.size() keeps the loop inside the list even when beginSegmentIndex is
        // larger.
        for (int i = curStep + 1; i < congestionInfo.beginSegmentIndex && i < segSize; i++) {
            //当前路段前对应的拥堵路段之间所有路段的长度
            mContDistance += steps.get(i).getLength();
        }
        AMapNaviStep startStepObj = steps.get(congestionInfo.beginSegmentIndex);

        //找到拥堵路段对应的拥堵link索引
        List<AMapNaviLink> startLinks = startStepObj.getLinks();
        int startLinkSize = startLinks.size();
        int startLinkIndex = congestionInfo.beginLinkIndex;
        for (int i = 0; i < startLinkIndex && i < startLinkSize; i++) {
            //拥堵路段前到拥堵链的距离
            mContDistance += startLinks.get(i).getLength();
        }

        AMapNaviLink startLink = startLinks.get(startLinkIndex);
        List<NaviLatLng> coords = startLink.getCoords();
        int mSize = coords.size();
        int beginCoorIndex = congestionInfo.beginCoorIndex;
        // Each pass measures the pair i and i + 1, so the loop stops one short of the last
        // coordinate.
        for (int i = 0; i < beginCoorIndex && i < mSize - 1; i++) {
            mContDistance += PoiUtils.calculateDistance(startLink.getCoords().get(i), startLink.getCoords().get(i + 1));
        }

        // Both the distance test and the 60 s cool-down must pass. The statistic records the
        // measured distance.
        if (mContDistance < getCongestionThreshold()) {
            if (isCoolDownOver()) {
                doCalcOptimalRoute();
                reportCongestion(congestionInfo, mContDistance);
            }
        }

    }

    /**
     * Example: 72 km/h is 20 m/s, which gives 60 m for three seconds, and a Distance2Congestion of
     * 1.5 adds 1500, so the threshold is 1560 m.
     */
    private double getCongestionThreshold() {
        return speed / 3.6 * 3 + optimalParams.getDistance2Congestion() * 1000;
    }

    /**
     * The congestion begins on the current link. The polyline from beginCoorIndex to the link's
     * end is subtracted from the distance remaining on the link. Example: 400 m left with 250 m
     * congested gives 150 m to the congestion start.
     */
    private void checkCongestionOnCongestionLink(NaviCongestionInfo congestionInfo, int curLinkRetainDis, int curStep, int curLink, List<AMapNaviStep> steps) {
        //拥堵路段==当前段，拥堵link==当前link
        AMapNaviStep curStepObj = steps.get(curStep);
        AMapNaviLink curLinkObj = curStepObj.getLinks().get(curLink);
        List<NaviLatLng> coords = curLinkObj.getCoords();
        int size = coords.size();
        int beginCoorIndex = congestionInfo.beginCoorIndex;
        int length = 0;
        for (int i = beginCoorIndex; i < size - 1; i++) {
            // The compound assignment truncates each double segment length to int as it is added.
            length += PoiUtils.calculateDistance(coords.get(i), coords.get(i + 1));
        }

        //当前位置道拥堵开始点的距离（当前link，带转角的长度）
        if (curLinkRetainDis - length < getCongestionThreshold()) {
            if (isCoolDownOver()) {
                doCalcOptimalRoute();
                reportCongestion(congestionInfo, curLinkRetainDis - length);
            }
        }
    }

    /**
     * mpid_status 0 marks the congestion branch. Thresholds are recorded as configured, in km and
     * minutes, beside the measured distance and remaining time. Failures are swallowed.
     */
    private void reportCongestion(NaviCongestionInfo congestionInfo, int distanceTo) {
        try {
            //打点
            StatisticsRecord storage = new StatisticsRecord(context, "navi", "10.0.923", "TSO013");
            JSONObject infoLog = new JSONObject();
            infoLog.put("mpid_status", 0);
            infoLog.put("distance_to_next_congestion", distanceTo);
            infoLog.put("congestion_time", congestionInfo.remainTime);
            infoLog.put("distance_to_next_congestion_threshold", optimalParams.getDistance2Congestion());
            infoLog.put("congestion_time_threshold", optimalParams.getCongestionPassageTime());
            infoLog.put("optimal_calc_route_interval", optimalParams.getCalcRouteTimeInterval());
            infoLog.put("by_manual", 0);
            storage.setContent(infoLog.toString());
            StatisticsRecorder.record(storage, context);
        } catch (Throwable e) {
        }
    }

    /**
     * The congestion starts later on the current step. The distance sums the rest of the current
     * link, the links strictly between the current link and the congestion link, and the polyline
     * from the congestion link's start to beginCoorIndex.
     */
    private void checkCongestionOnSameSegment(NaviCongestionInfo congestionInfo, int curLinkRetainDis, int curStep, int curLink, List<AMapNaviStep> steps) {
        int mContDistance = curLinkRetainDis;
        AMapNaviStep curStepObj = steps.get(curStep);
        List<AMapNaviLink> links = curStepObj.getLinks();
        int size = links.size();
        int congestionLink = congestionInfo.beginLinkIndex;
        for (int i = curLink + 1; i < congestionLink && i < size; i++) {
            //当前链到拥堵链前所有链的长度
            mContDistance += links.get(i).getLength();
        }

        //拥堵link
        List<NaviLatLng> coords = curStepObj.getLinks().get(congestionInfo.beginLinkIndex).getCoords();
        //拥堵开始点
        int mSize = coords.size();

        int beginCoorIndex = congestionInfo.beginCoorIndex;
        for (int i = 0; i < beginCoorIndex && i < mSize; i++) {
            mContDistance += PoiUtils.calculateDistance(coords.get(i), coords.get(i + 1));
        }

        //当前位置道拥堵开始点的距离（当前link，带转角的长度）
        if (mContDistance < getCongestionThreshold()) {
            // Uses the same speed-based threshold and 60 s cool-down as the other two measures.
            if (isCoolDownOver()) {
                doCalcOptimalRoute();
                reportCongestion(congestionInfo, mContDistance);
            }
        }
    }

    /**
     * Latest successful independent result. It is cleared when validation finds it older than 20
     * s, and by reset.
     */
    private AMapNaviPathGroup optimalPathGroup;

    /**
     * 外部直接调用触发计算最优路线
     */
    public final boolean requestOptimalRoute() {
        // Manual trigger. It skips the automatic 60 s cool-down and the truck and congestion
        // tests, but it still needs a non-empty mpid, params with a callback, and the interval to
        // have passed.
        if (TextUtils.isEmpty(navi.mpid)) {
            return false;
        }
        //用户必须先设置最优路线策略
        if (optimalParams == null) {
            return false;
        }
        //用户必须实现算路回调
        if (optimalParams.getOptimalRouteCallback() == null) {
            return false;
        }
        //算路间隔时间判断
        if (System.currentTimeMillis() - lastRouteCalcTime < optimalParams.getCalcRouteTimeInterval() * 60F * 1000F) {
            // Inside the interval the user is told the current route is already optimal, and false
            // is returned.
            optimalParams.getOptimalRouteCallback().onCurrentRouteIsTheOptimal();
            return false;
        }
        NaviLogger.logWithTag("AMapNavi", "action:calcOptimalRoute external");
        // 埋点上报
        try {
            //打点
            StatisticsRecord storage = new StatisticsRecord(context, "navi", "10.0.923", "TSO013");
            JSONObject infoLog = new JSONObject();
            // by_manual 1 separates manual requests from automatic ones in the statistics.
            infoLog.put("by_manual", 1);
            storage.setContent(infoLog.toString());
            StatisticsRecorder.record(storage, context);
        } catch (Throwable e) {
        }
        // The return value is whether the session accepted the request, not whether a better route
        // exists.
        return doCalcOptimalRoute();
    }

    /**
     * The attempt time is stamped first, so the cool-down applies even when building the request
     * throws, for example before any location has arrived. Any throwable is logged and yields
     * false.
     */
    private boolean doCalcOptimalRoute() {
        //计算最优路线核心逻辑
        try {
            lastCalcAttemptTime = System.currentTimeMillis();
            NaviLogger.logWithTag("AMapNavi", "action:calcOptimalRoute calcOptimalRouteInner");
            LatLng currentLatlng = new LatLng(location.getCoord().getLatitude(), location.getCoord().getLongitude());
            NaviPoi startPoint = new NaviPoi("", currentLatlng, "");
            NaviLatLng naviEndPoint = navi.getCurrentPath().getEndPoint();
            LatLng endLatlng = new LatLng(naviEndPoint.getLatitude(), naviEndPoint.getLongitude());
            NaviPoi endPoint = new NaviPoi("", endLatlng, "");
            // Start is the last stored location and end is the current path's end point, with no
            // waypoints and the navigation path's strategy. This object is passed as both trailing
            // arguments; it implements the independent route listener and RouteStatusReporter.
            return navi.calculateIndependentRoute(startPoint, endPoint, null, navi.getNaviPath().getStrategy(), 1, this, this);
        } catch (Throwable e) {
            NaviLogger.writeLog(ExceptionHelper.getStackTraceString(e));
            return false;
        }
    }

    /**
     * 向引擎设置当前所在link为算路起点，并清空mpid
     */
    @Override
    public final void reportStartPointLink() {
        // Looks up the current link through naviInfo's step and link indexes, sets it as the
        // engine's start point with type 5, and removes the route mpid. reportRouteMpid reverses
        // these three parameter changes.
        try {
            List<AMapNaviStep> steps = navi.getNaviPath().getSteps();
            AMapNaviStep amapNaviStep = steps.get(naviInfo.getCurStep());
            List<AMapNaviLink> links = amapNaviStep.getLinks();
            // The link id is only available on InnerNaviLink. A link of any other type throws here
            // and is logged by the catch below.
            InnerNaviLink curLink = (InnerNaviLink) links.get(naviInfo.getCurLink());
            //设置主点路段编号
            navi.setEngineParam(2, "startpoint", "Type", "5");
            navi.setEngineStringParam(2, "startpoint", "linkid", String.valueOf(curLink.getLinkId()));
            //清空mpid
            navi.removeEngineParam(2, "route", "mpid");
        } catch (Throwable e) {
            e.printStackTrace();
            NaviLogger.writeLog(ExceptionHelper.getStackTraceString(e));
        }
    }


    /**
     * 重置引擎状态
     */
    @Override
    public final void reportRouteMpid() {
        // Removes both start-point parameters and restores the session mpid. If the mpid is empty,
        // the route mpid stays removed.
        try {
            //清空主点数据
            navi.removeEngineParam(2, "startpoint", "Type");
            navi.removeEngineStringParam(2, "startpoint", "linkid");
            //设置mpid，让引擎生效
            if (!TextUtils.isEmpty(navi.mpid)) {
                navi.setEngineParam(2, "route", "mpid", navi.mpid);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            NaviLogger.writeLog(ExceptionHelper.getStackTraceString(e));
        }
    }

    /**
     * 算路成功的回调接口
     *
     * @param calcRouteResult 算路成功的状态
     */
    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult calcRouteResult) {
        // A null result is ignored and leaves the interval timer unchanged.
        if (calcRouteResult != null) {
            int type = calcRouteResult.getCalcRouteType();
            // Results whose calculation type is 14 do not restart the interval; every other type
            // does.
            if (type != 14) {
                lastRouteCalcTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * 算路成功的回调接口
     *
     * @param pathGroup 规划的路线组
     */
    @Override
    public void onIndependentCalculateSuccess(AMapNaviPathGroup pathGroup) {
        // Without params the result is dropped and nothing is stored.
        if (optimalParams == null) {
            return;
        }
        if (pathGroup == null) {
            return;
        }
        // Both timestamps are set together, which restarts the calculation interval and starts the
        // 20 s validity window.
        lastRouteSuccessTime = lastRouteCalcTime = System.currentTimeMillis();
        optimalPathGroup = pathGroup;
        // The comparison runs on a worker thread and reads optimalPathGroup and naviInfo as stored
        // at that moment.
        TaskExecutor.getInstance().execute(new OptimalRouteCalcTask());
    }

    /**
     * Truck paths with the similarity strategy are compared by similarity. Otherwise a non-empty
     * mpid leads to a weighted comparison of distance, time and cost. Neither call's result is
     * used here.
     */
    final class OptimalRouteCalcTask extends ThreadTask {

        @Override
        public final void runTask() {
            // The native engine is created on the first comparison and kept until reset destroys
            // it.
            if (optimalRoute == null) {
                optimalRoute = new AMapNaviOptimalRoute();
                optimalRoute.init();
            }
            //货车走相似度比较
            if (navi.getNaviPath().getHasTruckMPID()
                    && AMapRouteSortStrategy.SORT_BY_ROUTE_SIMILARITY == optimalParams.getOptimalRouteSortStrategy()) {
                optimalRoute.compareRouteBySimilarity(optimalPathGroup.getNativePtr(),
                        naviInfo.getPathRetainDistance(),
                        naviInfo.getPathRetainTime(),
                        naviInfo.getCurStep(), naviInfo.getCurLink(),
                        optimalParams.getRouteSimilarity());
                return;
            }
            // Reached when the path is not truck-MPID or the strategy is not similarity. With an
            // empty mpid no comparison happens.
            if (!TextUtils.isEmpty(navi.mpid)) {
                //走权重系数比较
                optimalRoute.compareRouteByWeightCoefficient(optimalPathGroup.getNativePtr(),
                        naviInfo.getPathRetainDistance(),
                        naviInfo.getPathRetainTime(),
                        naviInfo.getCurStep(), naviInfo.getCurLink(),
                        optimalParams.getRouteDistanceWeight(),
                        optimalParams.getRouteTimeWeight(),
                        optimalParams.getRouteCostWeight());
            }
        }
    }

    /**
     * 最优路径是否有效
     *
     * @return 最优路径是否有效
     */
    private boolean validateOptimalRoute() {
        //有效时间是20s
        long diff = System.currentTimeMillis() - lastRouteSuccessTime;
        // Every validation records whether the result is within 20000 ms and its age in
        // milliseconds. Before any success, lastRouteSuccessTime is 0, so the age equals the
        // current time and counts as expired.
        try {
            //打点
            StatisticsRecord storage = new StatisticsRecord(context, "navi", "10.0.923", "TSO013");
            JSONObject infoLog = new JSONObject();
            infoLog.put("use_optimal_route", diff > 20000 ? 0 : 1);
            infoLog.put("use_optimal_time_seconds", diff);
            storage.setContent(infoLog.toString());
            StatisticsRecorder.record(storage, context);
        } catch (Throwable e) {
        }
        // Example: a success at t checked at t + 15000 is valid. Checked at t + 25000, it fires
        // the expiry callback, clears the group and returns false.
        if (diff <= 20000) {
            return true;
        }
        //最优路线过期通知
        if (optimalParams != null && optimalParams.getOptimalRouteCallback() != null) {
            optimalParams.getOptimalRouteCallback().onOptimalRouteExpired();
        }
        NaviLogger.logWithTag("AMapNavi", "action:optimalRouteIsValid false");
        // Once cleared, getOptimalPathGroup returns null and notifyOptimalRouteResult does nothing
        // until the next success.
        optimalPathGroup = null;
        return false;
    }

    /**
     * 获取途中最优路线规划结果
     *
     * @return 最优路线规划结果
     */
    public final AMapNaviPathGroup getOptimalPathGroup() {
        // Each call validates again, so it can fire onOptimalRouteExpired as a side effect.
        if (!validateOptimalRoute()) {
            return null;
        }
        return optimalPathGroup;
    }

    /**
     * 算路失败的回调接口
     *
     * @param data 算路失败的信息
     */
    @Override
    public void onIndependentCalculateFail(AMapCalcRouteResult data) {
        //用户必须实现算路回调
        if (optimalParams == null) {
            return;
        }
        if (optimalParams.getOptimalRouteCallback() == null) {
            return;
        }
        // The failure data is forwarded unchanged. The interval and cool-down timestamps are left
        // untouched.
        optimalParams.getOptimalRouteCallback().onOptimalRouteCalcFail(data);
    }

    /**
     * 是否有最优路线
     *
     * @param hasOptimalRoute 是否有最优路线
     */
    public final void notifyOptimalRouteResult(boolean hasOptimalRoute) {
        //用户必须实现算路回调
        if (optimalParams == null) {
            return;
        }
        if (optimalParams.getOptimalRouteCallback() == null) {
            return;
        }
        // Also does nothing before the first success and after validation has expired the group.
        // The group's age is not checked here.
        if (optimalPathGroup == null) {
            return;
        }
        if (hasOptimalRoute) {
            // Only the main path of the stored group is handed to the user.
            optimalParams.getOptimalRouteCallback().onNaviOptimalRoute(optimalPathGroup.getMainPath());
        } else {
            optimalParams.getOptimalRouteCallback().onCurrentRouteIsTheOptimal();
        }
        // 埋点上报
        try {
            //打点
            StatisticsRecord storage = new StatisticsRecord(context, "navi", "10.0.923", "TSO013");
            JSONObject infoLog = new JSONObject();
            infoLog.put("has_optimal_route", hasOptimalRoute ? 1 : 0);
            storage.setContent(infoLog.toString());
            StatisticsRecorder.record(storage, context);
        } catch (Throwable e) {
        }
    }

    /**
     * Clears the session and params, destroys the native engine and zeroes all timestamps, so the
     * next request is not blocked by the interval or the cool-down. init and setOptimalParams are
     * needed again afterwards.
     */
    public final void reset() {
        try {
            navi = null;
            optimalParams = null;
            if (optimalRoute != null) {
                optimalRoute.destroy();
                optimalRoute = null;
            }
            lastRouteCalcTime = 0;
            lastCalcAttemptTime = 0;
            lastRouteSuccessTime = 0;
            speed = 0f;
            location = null;
            naviInfo = null;
            congestionInfo = null;
            optimalPathGroup = null;
        } catch (Throwable e) {
        }
    }

    /**
     * From here on the navigation listener methods have empty bodies and leave the manager's state
     * untouched.
     */
    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onGetNavigationText(int i, String s) {

    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onArriveDestination() {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onCalculateRouteFailure(int i) {

    }

    /**
     * Failures reported through the navigation listener are ignored. Failures of independent
     * requests reach the user through onIndependentCalculateFail.
     */
    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {

    }

    @Override
    public void hideModeCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

    }

    @Override
    public void hideLaneInfo() {

    }

    /**
     * This overload does nothing. Only the AMapCalcRouteResult overload moves lastRouteCalcTime.
     */
    @Override
    public void onCalculateRouteSuccess(int[] ints) {

    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void onPlayRing(int i) {

    }

    @Override
    public void onUpdateGpsSignalStrength(int level) {

    }

    @Override
    public void onGpsSignalWeak(boolean b) {

    }

    @Override
    public void onInnerNaviInfoUpdate(InnerNaviInfo info) {

    }

    @Override
    public void onInnerNaviInfoUpdate(InnerNaviInfo[] infos) {

    }

    @Override
    public void onUpdateNaviPath() {

    }

    @Override
    public void updateBackupPath(NaviPath[] paths) {

    }

    @Override
    public void onSelectRouteId(int routeId) {

    }

    @Override
    public void onUpdatePathSituation(AMapNaviPathSituationInfo[] pathSituationInfos) {
    }

    @Override
    public void onStopNavi() {
    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {
    }

    /**
     * Route change suggestions from the engine are ignored, so they never trigger or cancel an
     * optimal-route check.
     */
    @Override
    public void onSuggestChangePath(long nCurPathId, long nSuggest, int nReason, String strReason) {
    }
}
