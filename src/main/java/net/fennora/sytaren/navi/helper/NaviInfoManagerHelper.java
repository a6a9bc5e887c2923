package net.fennora.sytaren.navi.helper;

import com.amap.api.navi.model.AMapNaviCameraInfo;

/**
 * Keeps the last interval speed camera pair (start, end) and its status reported by navigation,
 * so a speed view created later can show it.
 */
public class NaviInfoManagerHelper {

    /**
     * Eager singleton. Every accessor locks the instance, so a reader on another thread sees the
     * latest write.
     */
    private static final NaviInfoManagerHelper INSTANCE = new NaviInfoManagerHelper();

    private AMapNaviCameraInfo startCameraInfo;
    private AMapNaviCameraInfo endCameraInfo;
    private int status;

    public static NaviInfoManagerHelper getInstance() {
        return INSTANCE;
    }

    public synchronized AMapNaviCameraInfo getStartCameraInfo() {
        return startCameraInfo;
    }

    public synchronized void setStartCameraInfo(AMapNaviCameraInfo startCameraInfo) {
        this.startCameraInfo = startCameraInfo;
    }

    public synchronized AMapNaviCameraInfo getEndCameraInfo() {
        return endCameraInfo;
    }

    public synchronized void setEndCameraInfo(AMapNaviCameraInfo endCameraInfo) {
        this.endCameraInfo = endCameraInfo;
    }

    public synchronized int getStatus() {
        return status;
    }

    public synchronized void setStatus(int status) {
        this.status = status;
    }

    /**
     * Back to the state of a fresh instance: no cameras and status 0.
     */
    public synchronized void clearNaviSpeedInfo() {
        startCameraInfo = null;
        endCameraInfo = null;
        status = 0;
    }
}
