/*
 * Records the statistics of one recorded route together with the name of its path file, and can
 * describe itself through toString. The statistic fields are public, so they can be read or
 * written directly as well as through the getters and setters.
 */
package net.fennora.sytaren.common.entity;

/**
 * 历史记录条目(路径信息)
 */
public class RoutePathDBEntity {
    /**
     * The only private field, so it can be reached only through its getter and setter.
     */
    private String pathFileName;
    /** 单次路径统计 */
    public float range;
    /**
     * Each statistic is stored independently. Nothing here derives useTime from endTime minus
     * startTime, or averageSpeed from range over useTime, so callers must keep them consistent.
     */
    public float maxSpeed;
    public float useTime;
    public float averageSpeed;
    public long startTime;
    public long endTime;

    public float getAverageSpeed() {
        return averageSpeed;
    }

    public long getEndTime() {
        return endTime;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public String getPathFileName() {
        return pathFileName;
    }

    public float getRange() {
        return range;
    }

    public long getStartTime() {
        return startTime;
    }

    public float getUseTime() {
        return useTime;
    }

    public void setAverageSpeed(float averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public void setPathFileName(String pathFileName) {
        this.pathFileName = pathFileName;
    }

    public void setRange(float range) {
        this.range = range;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setUseTime(float useTime) {
        this.useTime = useTime;
    }

    /**
     * Includes every field, with the file name quoted, which makes log lines easy to match to a
     * path file.
     */
    @Override
    public String toString() {
        return "RoutePathDBEntity{" +
                "pathFileName='" + pathFileName + '\'' +
                ", range=" + range +
                ", maxSpeed=" + maxSpeed +
                ", useTime=" + useTime +
                ", averageSpeed=" + averageSpeed +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                '}';
    }
}
