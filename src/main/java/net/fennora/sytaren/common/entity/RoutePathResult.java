/*
 * Combines totals over several recorded routes with the list of those routes. Every field is
 * public and set from outside; nothing here computes the totals from the routes.
 */
package net.fennora.sytaren.common.entity;

import java.util.List;

/**
 * 历史路径统计数据对象
 */
public class RoutePathResult {
    /**
     * These sums and the average are stored as given, so they match routes only if the caller
     * keeps them in step.
     */
    public float rangeTotal;
    public float maxSpeedTotal;
    public float useTimeTotal;
    public float averageSpeed;
    public List<RoutePathDBEntity> routes;

    public float getAverageSpeed() {
        return averageSpeed;
    }

    public float getMaxSpeedTotal() {
        return maxSpeedTotal;
    }

    public float getRangeTotal() {
        return rangeTotal;
    }

    public List<RoutePathDBEntity> getRoutes() {
        return routes;
    }

    public float getUseTimeTotal() {
        return useTimeTotal;
    }

    public void setAverageSpeed(float averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public void setMaxSpeedTotal(float maxSpeedTotal) {
        this.maxSpeedTotal = maxSpeedTotal;
    }

    public void setRangeTotal(float rangeTotal) {
        this.rangeTotal = rangeTotal;
    }

    public void setRoutes(List<RoutePathDBEntity> routes) {
        this.routes = routes;
    }

    public void setUseTimeTotal(float useTimeTotal) {
        this.useTimeTotal = useTimeTotal;
    }

    /**
     * Prints routes through the list's own toString, which calls RoutePathDBEntity.toString for
     * each element, or prints null when no list is set.
     */
    @Override
    public String toString() {
        return "RoutePathResult{" +
                "rangeTotal=" + rangeTotal +
                ", maxSpeedTotal=" + maxSpeedTotal +
                ", useTimeTotal=" + useTimeTotal +
                ", averageSpeed=" + averageSpeed +
                ", routes=" + routes +
                '}';
    }
}
