/*
 * Holds the display settings of a navigation view as public mutable fields with defaults, and
 * produces independent copies of them. clone() delegates to copy(), which builds a new instance
 * and assigns every field by hand. A field added here must also be added to copy(), or its copies
 * will carry the default instead.
 */
package com.amap.api.navi.custom;

import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.enums.MapStyle;

/**
 * 导航视图配置项
 */
public final class NaviViewOptions implements Cloneable {
    public boolean showTrafficLights = true; // 是否显示红绿灯
    public boolean showCameraIcons = true; // 是否显示电子眼
    public boolean showLaneInfo = false; // 是否显示车道信息
    public boolean showDestinationMarker = false; // 是否在终点显示标记
    public boolean showRouteOverview = false; // 是否展示路线总览
    public boolean showRoadName = false; // 底部是否显示道路信息
    public boolean autoZoom = true; // 是否自动缩放地图
    public boolean showSpeedometer = false; // 左下角是否显示速度
    public int zoomLevel = 10; // 地图等级
    public int cameraTilt = 2; // 地图的角度
    public int viewMode = 0; // 视图模式
    public boolean nightMode = false; // 是否夜间模式
    /**
     * mapStyle and naviType are enum constants, so copies hold the same constant by reference.
     */
    public MapStyle mapStyle = MapStyle.DAY; // 地图风格
    public boolean showServiceArea = false; // 是否显示服务区
    public boolean showCompass = true; // 指南针
    public boolean showBarrier = false; // 开车路上显示关卡图标
    public boolean showSignal = true; // 开车路上显示红绿灯信号信息
    public boolean showCongestion = false; // 是否显示拥堵信息
    public boolean showTollStation = false; // 开车路上显示收费站信息
    public int speedLevel = 0; // 速度等级
    public boolean showRouteLine = true; // 是否显示路线
    public boolean showCarIcon = false; // 是否显示车位置标记
    public boolean showCameraBar = false; // 是否显示电子眼引导条
    public boolean showLaneArrow = false; // 是否显示车道虚线
    public boolean showEta = false; // 导航过程中是否显示 ETA 信息
    public boolean showRemainDistance = false; // 导航过程中是否显示剩余公里数信息
    public boolean showGuideSign = false; // 显示道路指引等信息
    public boolean showTurnIcon = false; // 导航过程中是否显示转向标识
    public boolean autoRefresh = true;
    public AmapNaviType naviType = AmapNaviType.DRIVER; // 导航类型

    /**
     * Keeps the checked exception in its signature although copy() catches it internally, so
     * callers of clone() still need a catch or throws clause.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }

    /**
     * Returns a new instance each call; changing the copy doesn't affect this object's fields.
     */
    public NaviViewOptions copy() {
        try {
            super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // The fresh instance starts from the field defaults, then all 30 fields are overwritten
        // from this one.
        NaviViewOptions naviViewOptions = new NaviViewOptions();
        naviViewOptions.showTrafficLights = this.showTrafficLights;
        naviViewOptions.showCameraIcons = this.showCameraIcons;
        naviViewOptions.showLaneInfo = this.showLaneInfo;
        naviViewOptions.showDestinationMarker = this.showDestinationMarker;
        naviViewOptions.showRouteOverview = this.showRouteOverview;
        naviViewOptions.showRoadName = this.showRoadName;
        naviViewOptions.autoZoom = this.autoZoom;
        naviViewOptions.showSpeedometer = this.showSpeedometer;
        naviViewOptions.zoomLevel = this.zoomLevel;
        naviViewOptions.cameraTilt = this.cameraTilt;
        naviViewOptions.viewMode = this.viewMode;
        naviViewOptions.nightMode = this.nightMode;
        naviViewOptions.mapStyle = this.mapStyle;
        naviViewOptions.showServiceArea = this.showServiceArea;
        naviViewOptions.showCompass = this.showCompass;
        naviViewOptions.showBarrier = this.showBarrier;
        naviViewOptions.showSignal = this.showSignal;
        naviViewOptions.showCongestion = this.showCongestion;
        naviViewOptions.showTollStation = this.showTollStation;
        naviViewOptions.speedLevel = this.speedLevel;
        naviViewOptions.showRouteLine = this.showRouteLine;
        naviViewOptions.showCarIcon = this.showCarIcon;
        naviViewOptions.showCameraBar = this.showCameraBar;
        naviViewOptions.showLaneArrow = this.showLaneArrow;
        naviViewOptions.showEta = this.showEta;
        naviViewOptions.showRemainDistance = this.showRemainDistance;
        naviViewOptions.showGuideSign = this.showGuideSign;
        naviViewOptions.showTurnIcon = this.showTurnIcon;
        naviViewOptions.autoRefresh = this.autoRefresh;
        // Enum references are shared rather than duplicated, which keeps the same value.
        naviViewOptions.naviType = this.naviType;
        return naviViewOptions;
    }
}
