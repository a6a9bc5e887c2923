/*
 * Lazily created singleton that forwards three queries to an implementation class loaded by name
 * at construction. When that class cannot be loaded or instantiated, the error is logged and every
 * method returns a fallback: null for the strings and 0 for the resource id. Callers must handle
 * those values.
 */
package net.fennora.sytaren.bridge;

import net.fennora.sytaren.utils.L;

public class AMapReflectBridge implements AMapReflectBridgeInterface {

    /**
     * Stays null when the reflective load fails; each method checks it before delegating.
     */
    private AMapReflectBridgeInterface mImpl;
    /**
     * Created by getImpl, which checks it again inside a lock on the class so that concurrent
     * first calls build only one instance.
     */
    private static AMapReflectBridgeInterface sInstance;

    public static AMapReflectBridgeInterface getImpl() {
        if (sInstance == null) {
            synchronized (AMapReflectBridge.class) {
                if(sInstance == null) {
                    sInstance = new AMapReflectBridge();
                }
            }
        }
        return sInstance;
    }

    public AMapReflectBridge() {
        // Looks up the class named after this one plus "Impl", i.e.
        // "net.fennora.sytaren.bridge.AMapReflectBridgeImpl", which needs a public no-argument
        // constructor.
        String className = String.format("%sImpl", getClass().getName());
        try {
            Class clazz = Class.forName(className);
            mImpl = (AMapReflectBridgeInterface) clazz.newInstance();
        } catch (Exception e) {
            L.e("AMapReflectBridge", String.format("not support %s", className));
        }
    }

    @Override
    public String getPackagePreFix() {
        if(mImpl != null) {
            return mImpl.getPackagePreFix();
        }
        return null;
    }

    @Override
    public String getClassName() {
        if(mImpl != null) {
            return mImpl.getClassName();
        }
        return null;
    }

    @Override
    public int getMapCrossOverlayRes_amap_navi_vector3d_arrow_in() {
        if(mImpl != null) {
            return mImpl.getMapCrossOverlayRes_amap_navi_vector3d_arrow_in();
        }
        return 0;
    }


}
