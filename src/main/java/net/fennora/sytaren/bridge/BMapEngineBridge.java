/*
 * Forwards map-view commands to an implementation loaded by reflection, so callers can use the map
 * bridge whether or not that class is present. The constructor looks up and creates the
 * implementation once per instance. Every method then checks mImpl and either delegates to it or
 * does nothing, and the boolean queries answer false when there is no implementation. getImpl
 * returns one shared instance kept in a nested holder class.
 */
package net.fennora.sytaren.bridge;

import net.fennora.sytaren.utils.L;

public class BMapEngineBridge implements BMapEngineBridgeInterface {
    private static final String TAG = "BaiduBridge";
    /**
     * Null when the implementation class could not be loaded or cast; every method below tests it
     * before delegating.
     */
    private BMapEngineBridgeInterface mImpl;

    /**
     * Holder class: the JVM creates INSTANCE only when getImpl first touches this class, and class
     * initialization runs once, so no explicit locking is needed.
     */
    private static class BMapEngineBridgeHolder {
        private static final BMapEngineBridge INSTANCE = new BMapEngineBridge();
    }

    /**
     * The constructor is public as well, so instances made with new are separate from this shared
     * one and each does its own reflective lookup.
     */
    public static BMapEngineBridge getImpl() {
        return BMapEngineBridgeHolder.INSTANCE;
    }

    public BMapEngineBridge() {
        // The implementation class is resolved by name: "<this class>Impl"
        String implClass = String.format("%sImpl", getClass().getName());
        // For this class the lookup name is net.fennora.sytaren.bridge.BMapEngineBridgeImpl. A
        // missing class, an unusable no-arg constructor or an object that is not a
        // BMapEngineBridgeInterface all land in the catch, which only logs and leaves mImpl null.
        try {
            mImpl = (BMapEngineBridgeInterface) Class.forName(implClass).newInstance();
        } catch (Exception ex) {
            L.e(TAG, String.format("not support %s", implClass));
        }
    }

    @Override
    public void showBaiduMapView() {
        if (mImpl != null) {
            mImpl.showBaiduMapView();
        }
    }

    @Override
    public void showGoneBaiduMapView() {
        if (mImpl != null) {
            mImpl.showGoneBaiduMapView();
        }
    }

    @Override
    public void hideBaiduMapView() {
        if (mImpl != null) {
            mImpl.hideBaiduMapView();
        }
    }

    @Override
    public void showBaiduMapContainer() {
        if (mImpl != null) {
            mImpl.showBaiduMapContainer();
        }
    }

    /**
     * With no implementation, this and the other boolean queries report false rather than
     * throwing.
     */
    @Override
    public boolean isBaiduMapViewShow() {
        if (mImpl != null) {
            return mImpl.isBaiduMapViewShow();
        }
        return false;
    }

    @Override
    public void setCarVisual(int visual) {
        if (mImpl != null) {
            mImpl.setCarVisual(visual);
        }
    }

    @Override
    public void zoomIn() {
        if (mImpl != null){
            mImpl.zoomIn();
        }
    }

    @Override
    public void zoomOut() {
        if (mImpl != null){
            mImpl.zoomOut();
        }
    }

    @Override
    public void onTraffic(boolean isShow) {
        if (mImpl != null) {
            mImpl.onTraffic(isShow);
        }
    }

    @Override
    public boolean isMapPhoneOnMin() {
        if (mImpl != null) {
            return mImpl.isMapPhoneOnMin();
        }
        return false;
    }

    @Override
    public boolean isMapVirtualOnMin() {
        if (mImpl != null) {
            return mImpl.isMapVirtualOnMin();
        }
        return false;
    }

    @Override
    public boolean isMapPhoneOnMax() {
        if (mImpl != null) {
            return mImpl.isMapPhoneOnMax();
        }
        return false;
    }

    @Override
    public boolean isMapVirtualOnMax() {
        if (mImpl != null) {
            return mImpl.isMapVirtualOnMax();
        }
        return false;
    }

    @Override
    public void setRoadCondition(boolean isChecked) {
        if (mImpl != null) {
            mImpl.setRoadCondition(isChecked);
        }
    }

    @Override
    public boolean getRoadCondition() {
        if (mImpl != null) {
            return mImpl.getRoadCondition();
        }
        return false;
    }

    @Override
    public void fullView() {
        if (mImpl != null) {
            mImpl.fullView();
        }
    }

    @Override
    public void setLockView(boolean isLock) {
        if (mImpl != null) {
            mImpl.setLockView(isLock);
        }
    }
}
