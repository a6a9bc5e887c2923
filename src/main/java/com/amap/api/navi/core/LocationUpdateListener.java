/*
 * Callback contract for location status changes and new location fixes.
 */
package com.amap.api.navi.core;

import com.amap.api.location.AMapLocation;

/**
 * 位置更新监听器
 */
public interface LocationUpdateListener {

    void onStatusChanged(long status, String desc);

    void onLocationChanged(AMapLocation location);

}
