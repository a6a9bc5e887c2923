/*
 * Checks once, at class load, that LicenseManager exists and that the native navi library name
 * matches one specific version, and only then sets the reflection lookup values and the flag
 * returned by isCFAMap. A missing class leaves the flag false.
 */
package net.fennora.sytaren.navi.utils;

import com.amap.api.reflect.AMapReflectUtil;
import com.autonavi.config.AMapBuildConfig;

import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.utils.L;

public class CFMOTOAMapLicenseUtil {

    private static boolean cfAmapSupported = false;

    static {
        try {
            Class.forName("com.amap.apis.utils.core.license.LicenseManager");
            if ("AMapSDK_NAVI_v10_0_923".equals(AMapBuildConfig.SO_FILENAME)) {
                AMapReflectUtil.setPackagePrefix("com.amap.api.col.3nsl.");
                AMapReflectUtil.setResourcesUtilClassName("hk");
                AMapReflectUtil.setModelCrossRes(R.drawable.amap_navi_multi_route_day_bubble_left_top);
                cfAmapSupported = true;
                L.d("CFMOTOAMapLicenseUtil", "support amap cfmoto package");
            }
        } catch (ClassNotFoundException e) {
            L.e("CFMOTOAMapLicenseUtil", "not support new cfmoto moto navi");
        }
    }

    /**
     * Does nothing but log; calling it forces the static block to run.
     */
    public static void init() {
        L.e("CFMOTOAMapLicenseUtil", "init");
    }

    public static boolean isCFAMap(){
        return cfAmapSupported;
    }
}
