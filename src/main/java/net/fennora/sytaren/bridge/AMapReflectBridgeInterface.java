package net.fennora.sytaren.bridge;


/**
 * What AMapReflectBridge forwards to AMapReflectBridgeImpl when that class can be loaded; AMapReflectBridge itself answers
 * with its fallback when the Impl is absent.
 */
public interface AMapReflectBridgeInterface {
    String getPackagePreFix();

    String getClassName();

    /**
     * Returns the id as a plain int. Turning it into a drawable is left to the caller.
     */
    int getMapCrossOverlayRes_amap_navi_vector3d_arrow_in();

}
