/*
 * Forwards navigation progress events to NaviDataBridgeImpl, loaded by reflection the first time
 * getImpl builds the shared bridge. Without an implementation, the update, completion and
 * first-start calls do nothing, and isNaviStart returns true. That is the same value the
 * implementation starts with.
 */
package net.fennora.sytaren.bridge;

import com.amap.api.navi.model.NaviInfo;

import net.fennora.sytaren.utils.L;

public class NaviDataBridge implements NaviDataBridgeInterface {

    private static NaviDataBridgeInterface sInstance;

    private NaviDataBridgeInterface mImpl;

    /**
     * Because getClass returns the runtime class, a subclass would look up its own name plus
     * "Impl".
     */
    protected NaviDataBridge() {
        String implClass = String.format("%sImpl", getClass().getName());
        try {
            mImpl = (NaviDataBridgeInterface) Class.forName(implClass).newInstance();
        } catch (Exception e) {
            L.e("NaviDataBridge", String.format("not support %s", implClass));
        }
    }

    public static NaviDataBridgeInterface getImpl() {
        if (sInstance == null) {
            synchronized (NaviDataBridge.class) {
                if (sInstance == null)
                    sInstance = new NaviDataBridge();
            }
        }
        return sInstance;
    }

    @Override
    public boolean isNaviStart() {
        if (mImpl != null) {
            return mImpl.isNaviStart();
        }
        return true;
    }

    @Override
    public void onNaviUpdate(NaviInfo info) {
        if (mImpl != null) {
            mImpl.onNaviUpdate(info);
        }
    }

    @Override
    public void onNavigationComplete() {
        if (mImpl != null) {
            mImpl.onNavigationComplete();
        }
    }

    @Override
    public void setFirstNaviStart(boolean naviStart) {
        if (mImpl != null) {
            mImpl.setFirstNaviStart(naviStart);
        }
    }
}
