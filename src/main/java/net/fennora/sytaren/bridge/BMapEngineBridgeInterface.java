package net.fennora.sytaren.bridge;


/**
 * What BMapEngineBridge forwards to BMapEngineBridgeImpl when that class can be loaded; BMapEngineBridge itself answers
 * with its fallback when the Impl is absent.
 */
public interface BMapEngineBridgeInterface {
    /**
     * showBaiduMapView, showGoneBaiduMapView and hideBaiduMapView return nothing. Read the
     * resulting state through isBaiduMapViewShow.
     */
    void showBaiduMapView();

    void showGoneBaiduMapView();

    void hideBaiduMapView();

    void showBaiduMapContainer();

    boolean isBaiduMapViewShow();

    void setCarVisual(int visual);

    void zoomIn();

    void zoomOut();

    void onTraffic(boolean isShow);

    boolean isMapPhoneOnMin();

    boolean isMapVirtualOnMin();

    boolean isMapPhoneOnMax();

    boolean isMapVirtualOnMax();

    /**
     * getRoadCondition below is the reader for this flag. onTraffic takes a flag too but has no
     * reader here.
     */
    void setRoadCondition(boolean isChecked);

    boolean getRoadCondition();

    void fullView();

    void setLockView(boolean isLock);

}
