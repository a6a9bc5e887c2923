package net.fennora.sytaren.navi.driver.bean;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.navi.presenter.overlay.AMapRouteOverLay;
import net.fennora.sytaren.navi.utils.MapUtil;

/**
 * One planned route offered for choice: its AMap path and id, time, distance, lights, tolls,
 * traffic, the strategy label ("推荐", "躲避拥堵"...) and its overlay on the map.
 */
public class RouteData {
    private int routeId;
    private AMapNaviPath aMapNaviPath;
    private AMapRouteOverLay routeOverLay;
    /**
     * Each of allTime and allDistance is set only together with its display text, so a number and
     * its text cannot disagree.
     */
    private int allTime;
    private int allDistance;
    private String formatTime;
    private String formatDistance;
    private List<AMapTrafficStatus> trafficStatuses;
    private List<LatLng> points;
    private int trafficLightCount;
    /**
     * The show flags are set separately from their values; setting a count or cost leaves its flag
     * as it was.
     */
    private boolean showTrafficLightCount;
    private int tollCost;
    private boolean showTollCost;
    private int engineType;
    private String strategyText;
    private boolean recommend;

    public int getRouteId() {
        return routeId;
    }

    /**
     * A null id is stored as 0, so the getter never fails on unboxing.
     */
    public void setRouteId(Integer routeId) {
        this.routeId = routeId == null ? 0 : routeId;
    }

    public AMapNaviPath getAMapNaviPath() {
        return aMapNaviPath;
    }

    public void setAMapNaviPath(AMapNaviPath aMapNaviPath) {
        this.aMapNaviPath = aMapNaviPath;
    }

    public AMapRouteOverLay getRouteOverLay() {
        return routeOverLay;
    }

    public void setRouteOverLay(AMapRouteOverLay routeOverLay) {
        this.routeOverLay = routeOverLay;
    }

    public int getAllTime() {
        return allTime;
    }

    /**
     * Seconds; also keeps the text shown for it.
     */
    public void setAllTime(Context context, int allTime) {
        this.allTime = allTime;
        // The text depends on the context's resources. Call this again after a locale change to
        // refresh it.
        this.formatTime = MapUtil.getFormatUseTime(context, allTime);
    }

    public int getAllDistance() {
        return allDistance;
    }

    /**
     * Metres; also keeps the text shown for it.
     */
    public void setAllDistance(Context context, int allDistance) {
        this.allDistance = allDistance;
        this.formatDistance = MapUtil.getFormatDistance(context, allDistance);
    }

    public String getFormatTime() {
        return formatTime;
    }

    public String getFormatDistance() {
        return formatDistance;
    }

    public List<AMapTrafficStatus> getTrafficStatuses() {
        return trafficStatuses;
    }

    public void setTrafficStatuses(List<AMapTrafficStatus> trafficStatuses) {
        this.trafficStatuses = trafficStatuses;
    }

    /**
     * The route's points on the map.
     */
    public List<LatLng> getPoints() {
        return points;
    }

    /**
     * Builds a new LatLng list in the same order; for example, 3 NaviLatLng become 3 LatLng. A
     * null input clears the points, and an empty one gives an empty list.
     */
    public void setPoints(List<NaviLatLng> naviPoints) {
        if (naviPoints == null) {
            points = null;
            return;
        }
        List<LatLng> list = new ArrayList<>(naviPoints.size());
        for (NaviLatLng p : naviPoints) {
            list.add(new LatLng(p.getLatitude(), p.getLongitude()));
        }
        points = list;
    }

    public int getTrafficLightCount() {
        return trafficLightCount;
    }

    public void setTrafficLightCount(int trafficLightCount) {
        this.trafficLightCount = trafficLightCount;
    }

    public boolean isShowTrafficLightCount() {
        return showTrafficLightCount;
    }

    public void setShowTrafficLightCount(boolean showTrafficLightCount) {
        this.showTrafficLightCount = showTrafficLightCount;
    }

    public int getTollCost() {
        return tollCost;
    }

    public void setTollCost(int tollCost) {
        this.tollCost = tollCost;
    }

    public boolean isShowTollCost() {
        return showTollCost;
    }

    public void setShowTollCost(boolean showTollCost) {
        this.showTollCost = showTollCost;
    }

    public void setEngineType(int engineType) {
        this.engineType = engineType;
    }

    public String getStrategyText() {
        return strategyText;
    }

    public void setStrategyText(String strategyText) {
        this.strategyText = strategyText;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    @Override
    public String toString() {
        return "RouteData{routeId=" + routeId + ", allTime=" + allTime + ", allDistance=" + allDistance
                + ", strategyText='" + strategyText + "', engineType=" + engineType + '}';
    }
}
