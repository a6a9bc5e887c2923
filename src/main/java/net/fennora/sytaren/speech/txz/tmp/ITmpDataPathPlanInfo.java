package net.fennora.sytaren.speech.txz.tmp;

/**
 * Answer to "how long / how far": the remaining time and distance and a notice (the place).
 */
public class ITmpDataPathPlanInfo {
    private String notice;
    /**
     * Seconds and metres; an int holds up to 2147483647, about 68 years or 2.1 million km.
     */
    private int time_sec;
    private int distance_m;

    public ITmpDataPathPlanInfo(String notice, int time_sec, int distance_m) {
        this.notice = notice;
        this.time_sec = time_sec;
        this.distance_m = distance_m;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public int getTime_sec() {
        return time_sec;
    }

    public void setTime_sec(int time_sec) {
        this.time_sec = time_sec;
    }

    public int getDistance_m() {
        return distance_m;
    }

    public void setDistance_m(int distance_m) {
        this.distance_m = distance_m;
    }
}
