/*
 * Receives callbacks from the AMap navigation SDK, logs them, and passes most of them on to the
 * INaviDataManager given at construction, so the manager only ever sees already-filtered events.
 * Location and guidance-info updates are throttled to one per 800 ms through two timestamps, which
 * onStartNavi resets to zero so the first update after a start always passes. Route-calculation
 * results are logged as JSON built by reflection, with readable labels for the error code and
 * route type added. Interval camera data is also stored in the NaviInfoManagerHelper singleton
 * before it is forwarded, and several callbacks only log.
 */
package net.fennora.sytaren.navi.presenter;

import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPathSituationInfo;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviCongestionInfo;
import com.amap.api.navi.model.NaviPath;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import net.fennora.sytaren.navi.helper.NaviInfoManagerHelper;
import net.fennora.sytaren.navi.presenter.inter.INaviDataManager;
import net.fennora.sytaren.utils.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK listener that logs each callback and delegates to the data manager. It keeps only the two
 * throttle timestamps as its own state.
 */
class AMapNaviListenerImpl extends AMapNaviListenerAdapter {
    /**
     * Target of every forwarded callback; it is set once in the constructor and never replaced.
     */
    private final INaviDataManager naviDataManager;

    AMapNaviListenerImpl(INaviDataManager manager) {
        this.naviDataManager = manager;
    }

    /**
     * Starts at construction time rather than zero, so location updates arriving within 800 ms of
     * construction and before onStartNavi are dropped.
     */
    private long lastLocationTime = System.currentTimeMillis();
    private long lastNaviInfoTime = System.currentTimeMillis();

    @Override
    public void onGetNavigationText(int type, String s) {
        // The label is used only in the log line and stays empty for unlisted types; the raw type
        // is what reaches the manager.
        String naviText = "";
        switch (type) {
            case 1 : naviText = "NAVIINFO_TEXT(导航中引导信息播报)"; break;
            case 2 : naviText = "NAVI_START_TEXT(导航开始信息播报)"; break;
            case 3 : naviText = "NAVI_END_TEXT(导航结束信息播报)"; break;
            case 4 : naviText = "CUSTOM_TTS_TEXT(自定义语音播报)"; break;
            case 5 : naviText = "INTERRUPT_CURRENT(打断当前播报)"; break;
            case 6 : naviText = "NAVI_YAW(导航偏航提示播报)"; break;
        }
        L.d("AMapNaviListenerImpl", "onGetNavigationText()->>type:" + naviText + " text:" + s);
        naviDataManager.onPlayNavigationText(type, s);
    }

    @Override
    public void onStartNavi(int type) {
        // The label is for logging only; any type outside 1, 2, 3 and -1 logs as an empty string,
        // and the raw value is forwarded unchanged.
        String naviType = type == 1 ? "GPS"
                : type == 2 ? "EMULATOR"
                : type == 3 ? "CRUISE"
                : type == -1 ? "NONE" : "";
        L.d("AMapNaviListenerImpl", "onStartNavi() -->> naviType:" + naviType);
        // Zero is the "no previous update" marker checked by both throttles, so the first location
        // and guidance update after a start is forwarded even if the last one was under 800 ms
        // ago.
        lastLocationTime = 0;
        lastNaviInfoTime = 0;
        naviDataManager.onStartNavigation(type);
    }

    @Override
    public void onStopNavi() {
        L.v("AMapNaviListenerImpl", "onStopNavi()->> ");
    }

    @Override
    public void onArriveDestination() {
        L.d("AMapNaviListenerImpl", "onArriveDestination()->>");
        naviDataManager.onArriveDestination();
    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {
        // Logging is done separately from forwarding: a JSONException from put or toString(2) is
        // only printed, and the failure is still passed to the manager.
        if (aMapCalcRouteResult != null) {
            try {
                JSONObject jsonObject = getJsonObject(aMapCalcRouteResult);
                jsonObject.put("errorCodeDesc", getErrorCodeDescription(aMapCalcRouteResult.getErrorCode()));
                jsonObject.put("calRouteTypeDesc", getRouteTypeDescription(aMapCalcRouteResult.getCalcRouteType()));
                L.d("AMapNaviListenerImpl", "onCalculateRouteFailure() ->> " + jsonObject.toString(2));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A null result is never forwarded, so the manager can assume a non-null argument.
        if (null == aMapCalcRouteResult) {
            return;
        }
        naviDataManager.onRouteFailure(aMapCalcRouteResult);
    }

    @Override
    public void onReCalculateRouteForYaw() {
        L.d("AMapNaviListenerImpl", "onReCalculateRouteForYaw()->>");
        naviDataManager.onReCalculateRouteForYaw();
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
        // The superclass handler runs first, before the log line and the manager call.
        super.onReCalculateRouteForTrafficJam();
        L.d("AMapNaviListenerImpl", "onReCalculateRouteForTrafficJam()->>");
        naviDataManager.onReCalculateRouteForTrafficJam();
    }

    @Override
    public void onInnerNaviInfoUpdate(InnerNaviInfo innerNaviInfo) {
        if (innerNaviInfo != null) {
            // Example: an update at t=1000 passes and stores 1000; one at t=1700 is dropped (700
            // is not over 800); one at t=1801 passes. A gap of exactly 800 ms is dropped, and
            // dropped updates are discarded, not queued.
            long time = System.currentTimeMillis();
            // forward at most one update every 800 ms
            if (lastNaviInfoTime == 0 || time - lastNaviInfoTime > 800) {
                // The timestamp is advanced before forwarding, so the window is measured between
                // accepted updates, not between arrivals.
                lastNaviInfoTime = time;
                L.v("AMapNaviListenerImpl", "onInnerNaviInfoUpdate() -> " + getJsonObject(innerNaviInfo));
                naviDataManager.onNaviInfoUpdate(innerNaviInfo);
            }
        }
    }

    @Override
    public void onTrafficStatusUpdate() {
        naviDataManager.onTrafficStatusUpdate();
    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
        if (aMapNaviLocation != null) {
            long time = System.currentTimeMillis();
            // forward at most one update every 800 ms
            if (lastLocationTime == 0 || time - lastLocationTime > 800) {
                lastLocationTime = time;
                // Logged before the speed adjustment below, so the log shows the SDK's raw speed.
                L.v("AMapNaviListenerImpl", "onLocationChange()->> " + getJsonObject(aMapNaviLocation));
                float speed = aMapNaviLocation.getSpeed();
                // Speeds up to 33 are remapped as (speed - 3) * 1.1 and then clamped at zero; 10
                // becomes 7.7, 3 becomes 0, 2 becomes -1.1 and then 0, 33 stays 33, and 40 passes
                // unchanged. The mapping meets the unchanged range at 33.
                if (speed <= 33) {
                    speed = (float) ((speed - 3) * 1.1);
                }
                // The SDK's location object is changed in place, so the object handed to the
                // manager carries the adjusted speed.
                aMapNaviLocation.setSpeed(speed < 0 ? 0 : speed);
                naviDataManager.onLocationChange(aMapNaviLocation);
            }
        }
    }

    @Override
    public void onGpsSignalWeak(boolean b) {
        L.d("AMapNaviListenerImpl", "onGpsSignalWeak()->> ret:" + b);
        naviDataManager.onGpsSignalWeak(b);
    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
        // Same logging as the failure path. A JSON error here still lets the result through to the
        // manager.
        if (aMapCalcRouteResult != null) {
            try {
                JSONObject jsonObject = getJsonObject(aMapCalcRouteResult);
                jsonObject.put("errorCodeDesc", getErrorCodeDescription(aMapCalcRouteResult.getErrorCode()));
                jsonObject.put("calRouteTypeDesc", getRouteTypeDescription(aMapCalcRouteResult.getCalcRouteType()));
                L.d("AMapNaviListenerImpl", "onCalculateRouteSuccess() ->> " + jsonObject.toString(2));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (null == aMapCalcRouteResult) {
            return;
        }

        // A successful calculation is reported as a multi-route plan success, whatever the route
        // type.
        naviDataManager.onPlanMultipleRoutesSuccess(aMapCalcRouteResult);
    }

    @Override
    public void onPlayRing(int type) {
        L.d("AMapNaviListenerImpl", "onPlayRing()->>type:" + type);
        naviDataManager.onPlayRing(type);
    }

    @Override
    public void onInitNaviFailure() {
        L.e("AMapNaviListenerImpl", "onInitNaviFailure()->>");
    }

    @Override
    public void onInitNaviSuccess() {
        L.d("AMapNaviListenerImpl", "onInitNaviSuccess()->>");
    }

    @Override
    public void onEndEmulatorNavi() {
        L.d("AMapNaviListenerImpl", "onEndEmulatorNavi()->>");
        naviDataManager.onEmulatorNavigationFinish();
    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {
        L.d("AMapNaviListenerImpl", "showCross()->> " + getJsonObject(aMapNaviCross));
        naviDataManager.onShowCross(aMapNaviCross);
    }

    @Override
    public void hideCross() {
        L.d("AMapNaviListenerImpl", "hideCross()->>");
        naviDataManager.onHideCross();
    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {
        // Only the byte length of the first picture buffer is logged, not its contents. A null
        // model or buffer logs 0, and the model is forwarded even when it is null.
        int length = 0;
        if (aMapModelCross != null) {
            byte[] buf = aMapModelCross.getPicBuf1();
            if (buf != null) {
                length = buf.length;
            }
        }
        L.d("AMapNaviListenerImpl", "showModeCross()->> picBuf1.length: " + length);
        naviDataManager.onShowModeCross(aMapModelCross);
    }

    @Override
    public void hideModeCross() {
        L.d("AMapNaviListenerImpl", "hideModeCross()->>");
        naviDataManager.onHideModeCross();
    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {
        L.d("AMapNaviListenerImpl", "showLaneInfo()->> " + getJsonObject(aMapLaneInfo));
        naviDataManager.onShowLaneInfo(aMapLaneInfo);
    }

    @Override
    public void hideLaneInfo() {
        L.d("AMapNaviListenerImpl", "hideLaneInfo()->>");
        naviDataManager.onHideLaneInfo();
    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {
        L.d("AMapNaviListenerImpl", "onNaviRouteNotify()->> " + getJsonObject(aMapNaviRouteNotifyData));
    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {
        naviDataManager.onServiceAreaUpdate(aMapServiceAreaInfos);
    }

    @Override
    public void onSelectRouteId(int i) {
        L.d("AMapNaviListenerImpl", "onSelectRouteId()->> routeID: " + i);
    }

    @Override
    public void onUpdateGpsSignalStrength(int i) {
        L.d("AMapNaviListenerImpl", "onUpdateGpsSignalStrength()->> gpsSignalStrength: " + i);
    }

    public void onUpdatePathSituation(AMapNaviPathSituationInfo[] aMapNaviPathSituationInfos) {
        // Each array element is turned into its own reflected JSON object; a null array logs as an
        // empty array.
        L.d("AMapNaviListenerImpl", "onUpdatePathSituation()->> " + getJsonArray(aMapNaviPathSituationInfos));
        naviDataManager.onUpdatePathSituation(aMapNaviPathSituationInfos);
    }

    @Override
    public void onUpdateTmcStatus(NaviCongestionInfo naviCongestionInfo) {
        try {
            // getJsonObject returns an empty object for null, so only toString(2) can raise the
            // caught JSONException.
            L.d("AMapNaviListenerImpl", "onUpdateTmcStatus()->> " + getJsonObject(naviCongestionInfo).toString(2));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateBackupPath(NaviPath[] paths) {
        try {
            // A null or empty array logs nothing. Each path contributes just its id, total length
            // and total time.
            if (paths != null && paths.length > 0) {
                JSONArray jsonArray = new JSONArray();
                for (NaviPath path : paths) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("pathId", path.getPathId());
                    jsonObject.put("allLength", path.getAllLength());
                    jsonObject.put("allTime", path.getAllTime());
                    jsonArray.put(jsonObject);
                }
                L.d("AMapNaviListenerImpl", "updateBackupPath()->> " + jsonArray.toString(2));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuggestChangePath(long id, long id2, int time, String name) {
        try {
            // The first id is logged as the new path and the second as the old one, and time as
            // the time saved. Nothing is forwarded.
            JSONObject json = new JSONObject();
            json.put("newPathID", id);
            json.put("oldPathID", id2);
            json.put("saveTime", time);
            json.put("roadName", name);
            L.d("AMapNaviListenerImpl", "onSuggestChangePath()->> " + json.toString(2));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] cameraInfos) {
        L.d("AMapNaviListenerImpl", "updateCameraInfo aMapNaviCameraInfos()->> " + getJsonObject(cameraInfos));
        naviDataManager.updateCameraInfo(cameraInfos);
    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo startCameraInfo, AMapNaviCameraInfo endCameraInfo, int i) {
        L.d("AMapNaviListenerImpl",
                 "updateIntervalCameraInfo startCameraInfo()->> " + getJsonObject(startCameraInfo)
                 + ", endCameraInfo ()->>" + getJsonObject(endCameraInfo) + ", status = " + i);
        // The helper is filled before the manager is called, so code reading the helper during
        // that call sees the new start and end cameras and status.
        NaviInfoManagerHelper.getInstance().setStartCameraInfo(startCameraInfo);
        NaviInfoManagerHelper.getInstance().setEndCameraInfo(endCameraInfo);
        NaviInfoManagerHelper.getInstance().setStatus(i);

        naviDataManager.updateIntervalCameraInfo(startCameraInfo, endCameraInfo, i);
    }

    /**
     * Builds a flat JSON object by reflection from the non-static fields declared on the runtime
     * class and on its direct superclass only; fields of further ancestors are not read. A null
     * object gives an empty JSON object, and a failure reading one field is printed and skips just
     * that field.
     */
    public static JSONObject getJsonObject(Object object) {
        JSONObject jsonObject = new JSONObject();
        if (object != null) {
            Class clazz = object.getClass();
            Field[] fields = clazz.getDeclaredFields();
            for (Field field : fields) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    // Needed so private SDK fields can be read with field.get.
                    field.setAccessible(true);
                    try {
                        Object value = field.get(object);
                        // Null fields are left out. Array values are wrapped in a JSONArray so
                        // they serialize as lists, and other values are stored as they are.
                        if (value != null) {
                            if (value.getClass().isArray()) {
                                JSONArray jsonArray = new JSONArray(value);
                                jsonObject.put(field.getName(), jsonArray);
                            } else {
                                jsonObject.put(field.getName(), value);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            Class clazzParent = clazz.getSuperclass();
            // The superclass check compares simple names, so any superclass named Object is
            // skipped as well.
            if (clazzParent != null && !clazzParent.getSimpleName().equals("Object")) {
                for (Field field : clazzParent.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        try {
                            // Superclass fields are stored without the array wrapping. With
                            // org.json, putting a null value removes the key, so null superclass
                            // fields are also left out.
                            jsonObject.put(field.getName(), field.get(object));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return jsonObject;
    }

    /**
     * Null or empty input gives an empty array. A null element becomes an empty JSON object,
     * because getJsonObject handles null that way.
     */
    public static JSONArray getJsonArray(Object[] objects) {
        JSONArray jsonArray = new JSONArray();
        if (objects != null && objects.length > 0) {
            for (Object val : objects) {
                jsonArray.put(getJsonObject(val));
            }
        }
        return jsonArray;
    }

    /**
     * Maps the SDK's route error codes to labels that are used only in logs. Codes not listed,
     * including gaps such as 1 and 5, give an empty string.
     */
    private static String getErrorCodeDescription(int code) {
        switch (code) {
            case 2 : return "ERROR_CONNECTION(网络超时或网络失败)";
            case 3 : return "ERROR_STARTPOINT(起点错误)";
            case 4 : return "ERROR_PROTOCOL(请求协议非法)";
            case 6 : return "ERROR_ENDPOINT(终点错误)";
            case 7 : return "ERROR_ENCODER(算路服务端编码失败)";
            case 8 : return "ERROR_PREVIEW(路径数据缺乏预览数据)";
            case 9 : return "ERROR_BUF(Buf数据格式错误)";
            case 10 : return "ERROR_NOROADFORSTARTPOINT(起点没有找到道路)";
            case 11 : return "ERROR_NOROADFORENDPOINT(终点没有找到道路)";
            case 12 : return "ERROR_NOROADFORWAYPOINT(途径点没有找到道路)";
            case 13 : return "INVALID_USER_KEY(用户key非法或过期（请检查key是否正确）)";
            case 17 : return "OVER_QUOTA(请求超出配额)";
            case 18 : return "INVALID_PARAMS(请求参数非法)";
            case 19 : return "UNKNOWN_ERROR(未知错误(可能是由于连接的网络无法访问外网))";
            case 20 : return "ERROR_DISTANCE(起点/终点/途经点的距离太长(驾车距离>6000km，步行距离>100km，骑行距离>1200km))";
            case 21 : return "ERROR_WAYPOINT(途经点错误)";
            case 22 : return "INVALID_USER_SCODE(MD5安全码未通过验证,需要开发者判定key绑定的SHA1,package是否与sdk包里的一致)";
            case 23 : return "ACCESS_TOO_FREQUENT(单位时间内访问过于频繁)";
            case 24 : return "USERKEY_PLAT_NOMATCH(请求中使用的key与绑定平台不符，例如：开发者申请的是js api的key，却用来调web服务接口)";
            case 25 : return "OUT_OF_SERVICE(使用路径规划服务接口时可能出现该问题，规划点（包括起点、终点、途经点）不在中国陆地范围内)";
            case 26 : return "OVER_DIRECTION_RANGE(使用路径规划服务接口时可能出现该问题，路线计算失败，通常是由于道路起点和终点距离过长导致)";
            case 28 : return "ERROR_NAVI_PARAMS(调用直接导航 没有算路 参数错误，缺失有效的导航路径，无法开始导航)";
            case 29 : return "MISMATCH_WITH_NAVIGATION(路径规划与当前导航状态不匹配)";
            case 2999 : return "NEWER_PLANNING_TASK_WORKING(有新的独立算路任务在进行中导致本次独立算路失败)";
            default: return "";
        }
    }

    /**
     * Labels the calculation type for logs. Any value not listed, including 0, falls to the common
     * direct-calculation label.
     */
    private static String getRouteTypeDescription(int routeType) {
        switch (routeType) {
            case 1 : return "ROUTE_TYPE_YAW(偏航重算)";
            case 2 : return "ROUTE_TYPE_TMC(拥堵重算)";
            case 3 : return "ROUTE_TYPE_CHANGE_STRATEGE(更改算路策略)";
            case 4 : return "ROUTE_TYPE_PARALLEL_ROAD(平行路切换引起的重算)";
            case 6 : return "ROUTE_TYPE_LIMIT_LINE(道路限行引起的重算(车牌限行))";
            case 7 : return "ROUTE_TYPE_DAMAGED_ROAD(道路关闭引起的重算)";
            case 9 : return "ROUTE_TYPE_CHANGE_JNYPNT(行程点改变引起的重算)";
            case 10 : return "ROUTE_TYPE_UPDATE_CITY_DATA(城市数据更新引起的重算)";
            case 11 : return "ROUTE_TYPE_LIMIT_FOR_BID(限时禁行引起的重算)";
            case 12 : return "ROUTE_TYPE_MANUAL_REFRESH(主动刷新引起的重算)";
            case 14 : return "ROUTE_TYPE_MUTIROUTE_REQUEST(导航中请求多备选路线)";
            case 16 : return "ROUTE_TYPE_DISPATCH(交警调度请求路线)";
            case 200 : return "ROUTE_TYPE_PUSH_DATE(外部Push路线算路)";
            default: return "ROUTE_TYPE_COMMON(直接算路)";
        }
    }
}
