/*
 * Receives the results of independent route calculations, turns them into NaviPath objects or an
 * AMapCalcRouteResult, and posts the listener callback through NaviMessageDispatcher. After
 * posting, each result also sends one stats LogEntry built as JSON. A null or empty route array
 * produces neither a callback nor a stats entry. The numeric codes used in the stats payload match
 * between the travel-route and error paths.
 */
package com.amap.api.navi.core;

import android.content.Context;

import com.amap.api.col._3nsl.LogEntry;
import com.amap.api.col._3nsl.PoiUtils;
import com.amap.api.col._3nsl.StatsUploader;
import com.amap.api.navi.AMapNaviIndependentRouteListener;
import com.amap.api.navi.core.network.NetworkErrorMapper;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviPathGroup;
import com.amap.api.navi.model.NaviPath;
import com.autonavi.ae.guide.CalcRouteInfo;
import com.autonavi.ae.route.Route;
import com.autonavi.ae.route.TravelRoute;
import com.autonavi.amap.navicore.IndependentRouteObserver;

import org.json.JSONObject;

/**
 * 非基础导航路径计算结果接收
 */
public final class RouteResultObserver implements IndependentRouteObserver {

    private Context context;

    private AMapNaviIndependentRouteListener listener;

    public RouteResultObserver(Context context, AMapNaviIndependentRouteListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void onNewDriveRouteSuccess(Route[] routes, final long id) {
        // Null or empty results end here, with no listener call and no stats entry.
        if (routes == null || routes.length == 0) {
            return;
        }
        // Paths are filled on the calling thread before posting; the Runnable captures the final
        // array and the id.
        final NaviPath[] paths = new NaviPath[routes.length];
        for (int i = 0; i < routes.length; i++) {
            paths[i] = new NaviPath();
            // The index i is passed so that each path is filled with its position in the result.
            SinkRouteObserver.fillNaviPath(routes[i], paths[i], i);
        }
        NaviMessageDispatcher.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onIndependentCalculateSuccess(new AMapNaviPathGroup(paths, id));
                }
            }
        });
        // The payload marks a successful calculation with type "0". Any exception from JSON or the
        // upload is printed and swallowed, so it cannot affect the callback already posted.
        try {
            JSONObject json = new JSONObject();
            json.put("amap_navi_calculation", "1");
            json.put("amap_navi_type", "0");
            json.put("amap_navi_calculation_type", "1");
            LogEntry logEntry = new LogEntry(this.context, "navi", "10.0.923", "O006");
            logEntry.setPayload(json.toString());
            StatsUploader.send(logEntry, this.context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onNewTravelRouteSuccess(TravelRoute[] routes, final long id) {
        if (routes == null || routes.length == 0) {
            return;
        }
        final NaviPath[] paths = new NaviPath[routes.length];
        int naviType;
        // The loop variable naviType is reused below to hold the stats route type.
        for (naviType = 0; naviType < routes.length; ++naviType) {
            paths[naviType] = new NaviPath();
            SinkRouteObserver.fillTravelPath(routes[naviType], paths[naviType]);
        }
        NaviMessageDispatcher.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onIndependentCalculateSuccess(new AMapNaviPathGroup(paths, id));
                }
            }
        });
        try {
            // Only the first route's type is used: 3→1, 2→2, 4→3, any other→0. For example, route
            // type 4 is sent as "3".
            naviType = 0;
            if (routes[0].getRouteType() == 3) {
                naviType = 1;
            } else if (routes[0].getRouteType() == 2) {
                naviType = 2;
            } else if (routes[0].getRouteType() == 4) {
                naviType = 3;
            }
            JSONObject json = new JSONObject();
            json.put("amap_navi_calculation", "1");
            json.put("amap_navi_type", String.valueOf(naviType));
            json.put("amap_navi_calculation_type", "1");
            LogEntry logEntry = new LogEntry(this.context, "navi", "10.0.923", "O006");
            logEntry.setPayload(json.toString());
            StatsUploader.send(logEntry, this.context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onNewRouteError(CalcRouteInfo info) {
        int errorCode;
        // A REST server error is mapped from infoCode parsed as an int; a non-numeric infoCode
        // makes Integer.parseInt throw before any callback is posted. Otherwise state 13 becomes
        // 19, state 19 becomes 20, and any other state is used as is.
        if (info.errorInfo.isRestServerError) {
            errorCode = NetworkErrorMapper.mapErrorCode(Integer.parseInt(info.errorInfo.infoCode));
        } else if (info.state == 13) {
            errorCode = 19;
        } else if (info.state == 19) {
            errorCode = 20;
        } else {
            errorCode = info.state;
        }


        final AMapCalcRouteResult result = new AMapCalcRouteResult();
        result.setCalcRouteType(PoiUtils.toCalcRouteType(info.type));
        result.setErrorCode(errorCode);
        result.setErrorDescription(info.stateText);
        // Holds the raw type, engine error code and state, plus the REST infoCode only when the
        // error came from the REST server.
        result.setErrorDetail("原始算路类型为：" + info.type + " 原始引擎错误码为：" + info.errorCode + " 开平错误码为：" + info.state + (info.errorInfo.isRestServerError ? (" rest服务错误码: " + info.errorInfo.infoCode) : ""));
        NaviMessageDispatcher.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onIndependentCalculateFail(result);
                }
            }
        });

        try {
            int failType;
            // A REST error gives failType 2, errorCode 19 or 2 gives 1, and anything else gives 3.
            // For example, state 13 → errorCode 19 → failType 1.
            if (info.errorInfo.isRestServerError) {
                failType = 2;
            } else if (19 != errorCode && 2 != errorCode) {
                failType = 3;
            } else {
                failType = 1;
            }
            String naviType;
            // Mode 2→"2", 3→"1", 4→"3", otherwise "0", the same codes used for travel route types
            // in onNewTravelRouteSuccess.
            if (info.mode == 2) {
                naviType = "2";
            } else if (info.mode == 3) {
                naviType = "1";
            } else if (info.mode == 4) {
                naviType = "3";
            } else {
                naviType = "0";
            }

            JSONObject json = new JSONObject();
            json.put("amap_navi_calculation", "0");
            json.put("amap_navi_type", naviType);
            json.put("amap_navi_calculation_fail_type", String.valueOf(failType));
            json.put("amap_navi_calculation_fail_code", String.valueOf(errorCode));
            // The raw info.type is sent here, not the converted calc route type.
            json.put("amap_navi_calculation_type", String.valueOf(info.type));
            LogEntry logEntry = new LogEntry(this.context, "navi", "10.0.923", "O006");
            logEntry.setPayload(json.toString());
            StatsUploader.send(logEntry, this.context);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
