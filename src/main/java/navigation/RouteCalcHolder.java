/*
 * Starts drive-route calculations on the AMap navigation SDK and, as its listener, turns the
 * results into the route-choosing screen's state. calculateRoute sets multi-route mode, car info
 * and GPS before it requests the route, and the SDK then reports back through
 * onCalculateRouteSuccess or onCalculateRouteFailure. Both handlers update the screen only when
 * callback is non-null, casting it to RoutechooseActivity and writing directly into that
 * activity's views and fields. The success path reads each route's AMapNaviPath from
 * getNaviPaths() and formats its summary with getDurationText, getDistanceText and
 * getTrafficLightCount. The remaining listener methods only log or do nothing.
 */
package navigation;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;

import app.city.DateUtil;
import navi.RouteNaviCallback;
import java.util.ArrayList;
import app.navi.listener.RouteCalculateClickListener;

import com.amap.api.maps.AMapException;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviPathSituationInfo;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPoi;
import com.amap.api.navi.model.RouteOverlayOptions;
import com.galrevan.ite.R;
import com.galrevan.ite.navi.activity.RoutechooseActivity;

import java.util.HashMap;
import java.util.List;

// 封装路线计算功能的类，持有上下文和 AMapNavi 实例，处理算路成功和失败的结果并更新路线选择界面
public class RouteCalcHolder implements AMapNaviListener {

    // 路线视图宿主，算路结果会更新到该界面
    public RouteNaviCallback callback;

    // 上下文，用于获取系统资源和服务
    public Context context;

    // 导航实例，用于管理导航相关的操作和状态
    public AMapNavi navi;

    public List<NaviLatLng> startPoints = new ArrayList<>();

    public List<NaviLatLng> endPoints = new ArrayList<>();

    // 最近一次算路的路径与路线 ID
    public List<AMapNaviPath> pathList;

    public List<Integer> routeList;

    public List<NaviLatLng> waypoints;

    // 静态实例
    public static RouteCalcHolder instance;

    // 路线覆盖物的配置选项
    public RouteOverlayOptions routeOptions;

    // 构造函数，用于初始化路线计算持有者，传入上下文参数
    public RouteCalcHolder(Context context) {
        // 将传入的上下文参数赋值给成员变量上下文
        this.context = context;
        // 尝试获取导航实例
        try {
            // 通过AMapNavi的getInstance方法获取导航实例，并赋值给成员变量导航实例
            navi = AMapNavi.getInstance(context);
        } catch (AMapException e) {
            // 捕获导航实例获取过程中可能出现的异常，并打印异常堆栈信息
            e.printStackTrace();
        }
    }

    /**
     * 计算驾车路线
     *
     * @param startPoint 起点
     * @param endPoint   终点
     * @param wayPoint   途经点
     * @param strategy   驾车算路策略
     */
    public void calculateRoute(NaviPoi startPoint, NaviPoi endPoint, List<NaviPoi> wayPoint, int strategy) {
        // 开启多路径规划模式
        navi.setMultipleRouteNaviMode(true);
        // 创建汽车信息对象
        AMapCarInfo carInfo = new AMapCarInfo();
        // 设置汽车类型为11
        carInfo.setCarType("11");
        // 给导航实例设置汽车信息
        navi.setCarInfo(carInfo);
        // 打开GPS功能
        navi.startGPS();
        // 根据起点、终点、途经点和驾车算路策略计算驾车路线
        navi.calculateDriveRoute(startPoint, endPoint, wayPoint, strategy);
    }

    // 监听路线规划失败事件
    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult calcRouteResult) {
        // 打印路线规划失败的错误信息
        Log.e("DTQNavi", "算路失敗 error = " + calcRouteResult.getErrorCode() + "" + calcRouteResult.getErrorDetail());
        // 获取路线展示视图
        RouteNaviCallback viewHost = callback;
        // 当视图不为空时
        if (viewHost != null) {
            // The cast requires callback to be a RoutechooseActivity; any other RouteNaviCallback
            // implementation makes it throw ClassCastException.
            RoutechooseActivity activity = (RoutechooseActivity) viewHost;
            // 记录算路失败的错误码
            Log.e("DTQ", "算路失败 code = " + calcRouteResult.getErrorCode());
            // Every error code hides the loading indicator and shows the failure panel, before the
            // message and retry state are chosen below.
            activity.rl_calculate_loading.setVisibility(View.GONE);
            activity.rlCannotcalculate.setVisibility(View.VISIBLE);
            // 错误码20：距离过远，提示更换出行方式，不允许重试
            if (calcRouteResult.getErrorCode() == 20) {
                // Only travel modes 1 and 2 get a message here; for any other mode, error code 20
                // leaves tv_nonet with its previous text.
                if (activity.traveMode == 1) {
                    activity.tv_nonet.setText("骑行距离较远，建议您更换出行方式");
                } else if (activity.traveMode == 2) {
                    activity.tv_nonet.setText("步行距离较远，建议您更换出行方式");
                }
                activity.btn_reload.setBackgroundResource(R.mipmap.icon_map_u);
                // A disabled panel does not fire a click listener attached by an earlier failure,
                // so this error offers no retry.
                activity.rlCannotcalculate.setEnabled(false);
                // Returning here skips the retry text, icon and listener set below.
                return;
            }
            // 其他错误：提示重试并允许点击重新算路
            activity.tv_nonet.setText("路线规划失败，请重试");
            activity.btn_reload.setBackgroundResource(R.mipmap.icon_refresh);
            activity.rlCannotcalculate.setEnabled(true);
            // Each non-20 failure attaches a new RouteCalculateClickListener bound to the
            // activity, and it replaces any earlier one.
            activity.rlCannotcalculate.setOnClickListener(new RouteCalculateClickListener(activity));
        }
    }

    // 路线规划成功事件监听方法
    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
        // 获取路线视图主机
        RouteNaviCallback routeViewHost = callback;
        // 检查路线视图主机是否为空
        if (routeViewHost != null) {
            // Same cast requirement as in the failure handler; a callback of another type throws
            // here.
            RoutechooseActivity activity = (RoutechooseActivity) routeViewHost;
            Log.e("DTQ", "calSuccess  code = " + aMapCalcRouteResult.getErrorCode());
            // 退出输入状态
            activity.editEnd.setCursorVisible(false);
            activity.editStart.setCursorVisible(false);
            activity.btn_search_poi.setBackgroundResource(R.drawable.yantu);
            Log.e("DTQ", "---- showInfoWindowType = 0-----");
            // A new route result resets the info-window mode to 0, ends along-route search and
            // drops the points that search found.
            activity.showInfoWindowType = 0;
            activity.isSearchAlong = false;
            activity.searchedPoints.clear();
            DateUtil.hideSoftInput(activity);
            // Cursors are hidden on every waypoint row as well as on the start and end fields, so
            // no input field stays in editing state over the results.
            for (int i = 0; i < activity.wayRows.size(); i++) {
                activity.wayRows.get(i).input.setCursorVisible(false);
            }
            activity.endEditing = false;
            activity.rl_calculate_loading.setVisibility(View.GONE);
            // A success that follows a failure removes the failure panel; otherwise the panel is
            // left as it is.
            if (activity.rlCannotcalculate.getVisibility() == View.VISIBLE) {
                activity.rlCannotcalculate.setVisibility(View.GONE);
            }
            // Overlays of the previous result are dropped before the new route ids are stored.
            activity.routeOverlays.clear();
            // 保存算出的路线ID并取出对应的导航路径
            activity.routeIds = aMapCalcRouteResult.getRouteid();
            // Paths come from the navi of the activity's own routeCalcHolder, not this object's
            // field. They are appended to activity.naviPaths in routeIds order.
            HashMap<Integer, AMapNaviPath> naviPaths = activity.routeCalcHolder.navi.getNaviPaths();
            for (int i = 0; i < activity.routeIds.length; i++) {
                // HashMap.get returns null for an id that is missing from the map, and that null
                // is then appended as well.
                AMapNaviPath path = naviPaths.get(activity.routeIds[i]);
                activity.naviPaths.add(path);
            }
            // 将路线ID发送给界面处理
            Message message = activity.drawHandler.obtainMessage();
            // The route ids travel to drawHandler in a Bundle under the key "ints", so the
            // receiving side must read that same key.
            Bundle bundle = new Bundle();
            bundle.putIntArray("ints", activity.routeIds);
            message.setData(bundle);
            activity.drawHandler.sendMessage(message);
            // 根据路线数量显示对应的路线概要
            int length = activity.routeIds.length;
            // Only one, two or three routes fill a summary panel, and each branch shows its own
            // panel and hides the other two. Any other count leaves all three panels as they were.
            if (length == 1) {
                activity.rlRoutesum1.setVisibility(View.VISIBLE);
                activity.llRoutesum2.setVisibility(View.GONE);
                activity.llRoutesum3.setVisibility(View.GONE);
                // getDurationText floors seconds, for example 3720 s → 1小时2分钟, 7200 s → 2小时, 86400
                // s → 1天 and 90000 s → 25 hours → 1天1小时. Minutes are dropped once the duration
                // reaches a whole day.
                activity.tvGuideTime1.setText(activity.routeCalcHolder.getDurationText(activity.routeIds[0]));
                // getDistanceText gives meters below 1000 and otherwise kilometers rounded to one
                // decimal. For example 999 → 999米, 1000 → 1.0公里, and 12345 → round(123.45) = 123 →
                // 12.3公里.
                activity.tvGuideDistance1.setText(activity.routeCalcHolder.getDistanceText(activity.routeIds[0]));
                // getTrafficLightCount sums getTrafficLightNumber over every step of the path, so
                // steps with 2, 0 and 3 lights give "5". A route id with no path gives "0".
                activity.tvTrafficlight1.setText(activity.routeCalcHolder.getTrafficLightCount(activity.routeIds[0]));
            } else if (length == 2) {
                activity.rlRoutesum1.setVisibility(View.GONE);
                activity.llRoutesum2.setVisibility(View.VISIBLE);
                activity.llRoutesum3.setVisibility(View.GONE);
                activity.tvGuideTime21.setText(activity.routeCalcHolder.getDurationText(activity.routeIds[0]));
                activity.tvGuideDistance21.setText(activity.routeCalcHolder.getDistanceText(activity.routeIds[0]));
                activity.tvTrafficlightCount21.setText(activity.routeCalcHolder.getTrafficLightCount(activity.routeIds[0]));
                // In the two-route layout only the first route's traffic-light text is marked
                // selected, matching the selectRoute21 and deselectRoute22 calls below.
                activity.tvTrafficlightCount21.setSelected(true);
                activity.tvGuideTime22.setText(activity.routeCalcHolder.getDurationText(activity.routeIds[1]));
                activity.tvGuideDistance22.setText(activity.routeCalcHolder.getDistanceText(activity.routeIds[1]));
                activity.tvTrafficlightCount22.setText(activity.routeCalcHolder.getTrafficLightCount(activity.routeIds[1]));
                activity.selectRoute21();
                activity.deselectRoute22();
            } else if (length == 3) {
                activity.rlRoutesum1.setVisibility(View.GONE);
                activity.llRoutesum2.setVisibility(View.GONE);
                activity.llRoutesum3.setVisibility(View.VISIBLE);
                activity.tvGuideTime31.setText(activity.routeCalcHolder.getDurationText(activity.routeIds[0]));
                activity.tvGuideDistance31.setText(activity.routeCalcHolder.getDistanceText(activity.routeIds[0]));
                activity.tvTrafficlightCount31.setText(activity.routeCalcHolder.getTrafficLightCount(activity.routeIds[0]));
                activity.tvTrafficlightCount32.setText(activity.routeCalcHolder.getTrafficLightCount(activity.routeIds[1]));
                activity.tvTrafficlightCount33.setText(activity.routeCalcHolder.getTrafficLightCount(activity.routeIds[2]));
                // The three-route layout likewise marks only the first route's traffic-light text
                // selected before selectRoute31 runs.
                activity.tvTrafficlightCount31.setSelected(true);
                activity.tvGuideTime32.setText(activity.routeCalcHolder.getDurationText(activity.routeIds[1]));
                activity.tvGuideDistance32.setText(activity.routeCalcHolder.getDistanceText(activity.routeIds[1]));
                activity.tvGuideTime33.setText(activity.routeCalcHolder.getDurationText(activity.routeIds[2]));
                activity.tvGuideDistance33.setText(activity.routeCalcHolder.getDistanceText(activity.routeIds[2]));
                activity.selectRoute31();
                activity.deselectRoute32();
                activity.deselectRoute33();
            }
            // The view pager is shown for any route count, including counts that fill no summary
            // panel.
            activity.viewpager.setVisibility(View.VISIBLE);
        }
    }

    // 获取指定路线的预计耗时文本
    public String getDurationText(int routeid) {
        // 从地图导航对象的路径字典中获取指定路线 ID 的导航路径
        AMapNaviPath naviPath = navi.getNaviPaths().get(routeid);
        // 获取该导航路径的总时长（以秒为单位）
        int duration = naviPath.getAllTime();
        // 将总时长转换为分钟，由于是整数除法，结果会向下取整
        int minute = duration / 60;

        // 判断时长是否大于等于 60 分钟
        if (minute >= 60) {
            // 将总时长转换为小时
            int hour = duration / 3600;
            // 判断小时数是否大于等于 24 小时
            if (hour >= 24) {
                // 计算天数后剩余的小时数
                int h = hour % 24;
                // 如果剩余小时数为 0
                if (h == 0) {
                    // 返回仅包含天数的时间字符串
                    return hour / 24 + "天";
                }
                // 返回包含天数和小时数的时间字符串
                return hour / 24 + "天" + h + "小时";
            }
            // 计算小时后剩余的分钟数
            int m = (duration - hour * 3600) / 60;
            // 如果剩余分钟数不为 0
            if (m != 0) {
                // 返回包含小时数和分钟数的时间字符串
                return hour + "小时" + m + "分钟";
            }
            // 返回仅包含小时数的时间字符串
            return hour + "小时";
        }
        // 当时长小于 60 分钟时
        if (minute < 60) {
            // 如果分钟数也大于等于 60，理论上不会执行到这里，于是返回空字符串
            if (minute >= 60) {
                return "";
            }
            // 如果总时长小于 60 秒，返回 1 分钟的字符串
            if (duration < 60) {
                // A duration under 60 s has minute 0, so it is shown as 1分钟 rather than 0. For
                // example 45 s → 1分钟, while 150 s → 2 → 2分钟.
                return "1分钟";
            }
            // 返回仅包含分钟数的时间字符串
            return minute + "分钟";
        }
        // 理论上不会执行到这里，返回空字符串
        return "";
    }

    // 获取指定路线的距离文本
    public String getDistanceText(int routeid) {
        // 检查指定路线的长度是否小于 1000
        if (navi.getNaviPaths().get(routeid).getAllLength() < 1000) {
            // 如果路线长度小于 1000，返回该路线长度加上“米”的字符串
            return navi.getNaviPaths().get(routeid).getAllLength() + "米";
        } else {
            // 如果路线长度大于等于 1000，将路线长度转换为千米
            // 先将路线长度除以 100 并四舍五入，再除以 10 得到千米数
            double distance = Math.round(navi.getNaviPaths().get(routeid).getAllLength() / 100d) / 10d;
            // 返回计算得到的千米数加上“公里”的字符串
            return distance + "公里";
        }
    }

    // 获取交通灯数量，返回一个指定路线的交通灯数量的字符串表示
    public String getTrafficLightCount(int id) {
        // 检查当前路线的导航路径是否为空
        if (navi.getNaviPaths().get(id) == null) {
            // 如果导航路径为空，返回默认交通灯数量 "0"
            return "0";
        }
        // 获取当前路线的导航步骤列表
        List<AMapNaviStep> naviSteps = navi.getNaviPaths().get(id).getSteps();
        // 初始化交通灯数量为 0
        int TrafficLightCount = 0;

        // 遍历所有导航步骤
        for (int i = 0; i < naviSteps.size(); i++) {
            // 累加每个导航步骤中的交通灯数量
            TrafficLightCount += naviSteps.get(i).getTrafficLightNumber();
        }

        // 检查累加得到的总交通灯数量是否为 0
        if (TrafficLightCount == 0) {
            // 如果总交通灯数量为 0，返回默认交通灯数量 "0"
            return "0";
        }

        // 将总交通灯数量转换为字符串，并拼接到一个空字符串后返回
        return "" + TrafficLightCount;
    }

    @Override
    public void onInitNaviFailure() {
        // 当导航初始化失败时，通过 Log 打印错误信息
        Log.e("DTQNavi", "manager onInitNaviFailure");
    }

    /**
     * Navigation start, init success and init failure are only logged under the tag DTQNavi.
     */
    @Override
    public void onInitNaviSuccess() {
        // 当导航初始化成功时，通过 Log 打印成功信息
        Log.e("DTQNavi", "manager onInitNaviSuccess");
    }

    @Override
    public void onStartNavi(int type) {
        // 当导航开始时，通过 Log 打印相关信息
        Log.e("DTQNavi", "manager onStartNavi");
    }

    /**
     * This and the other empty overrides below take no action; the screen changes only through the
     * AMapCalcRouteResult handlers.
     */
    @Override
    public void onTrafficStatusUpdate() {
        // 当实时路况发生变化时回调
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
        // 当位置发生变化时回调
    }

    @Override
    public void onGetNavigationText(int type, String text) {
        // 导航播报文字回调
    }

    @Override
    public void onGetNavigationText(String s) {
        // 导航播报文字回调
    }

    @Override
    public void onEndEmulatorNavi() {
        // 当模拟导航结束时，通过 Log 打印相关信息
        Log.e("DTQ", "模拟导航结束");
    }

    @Override
    public void onArriveDestination() {
        // 当到达终点时回调
    }

    @Override
    public void onGpsOpenStatus(boolean isOpen) {
        // 当 GPS 打开状态发生变化时回调
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
        // 当导航信息更新时，通过 Log 打印相关信息
        Log.e("DTQnavi", "onNaviInfoUpdate 111");
    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {
        // 当摄像头信息更新时回调
    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {
        // 当区间测速相关信息更新时回调
    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] amapServiceAreaInfos) {
        // 当服务区信息更新时回调
    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {
        // 显示路口放大图回调
    }

    @Override
    public void hideCross() {
        // 隐藏路口放大图回调
    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {
        // 显示车道信息
    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {
        // 显示车道信息
    }

    @Override
    public void hideLaneInfo() {
        // 隐藏车道信息
    }

    /**
     * The int[] overload only logs; the screen is updated by the AMapCalcRouteResult overload
     * above.
     */
    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {
        // 当路线计算成功时，通过 Log 打印相关信息
        Log.e("DTQ", "onCalculateRouteSuccess");
    }

    /**
     * This overload also only logs; the failure panel is driven by the AMapCalcRouteResult
     * overload.
     */
    @Override
    public void onCalculateRouteFailure(int errorcode) {
        // 当路线计算失败时，通过 Log 打印错误信息
        Log.e("DTQNavi", "onCalculateRouteFailure");
    }

    @Override
    public void notifyParallelRoad(int i) {
        // 平行路切换通知
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {
        // 当更新交通设施信息时回调
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {
        // 当更新交通设施信息时回调
    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {
        // 更新统计巡航数据回调
    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {
        // 更新巡航拥堵回调
    }

    @Override
    public void onPlayRing(int i) {
        // 导航播放提示音时回调
    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {
        // 路线信息通知回调
    }

    @Override
    public void onGpsSignalWeak(boolean b) {
        // 定位信号弱时回调
    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {
        // 显示立交桥放大图
    }

    @Override
    public void hideModeCross() {
        // 隐藏立交桥放大图
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
        // 因拥堵重新计算路径时回调
    }

    @Override
    public void onReCalculateRouteForYaw() {
        // 当偏航重新计算路径时回调
    }

    @Override
    public void onArrivedWayPoint(int i) {
        // 到达途经点时回调
    }

    public void onUpdatePathSituation(AMapNaviPathSituationInfo[] infos) {
        // 路线路况信息更新时回调
    }
}
