/*
 * Lists the actions a navigation view can ask of whatever controls it: route strategy and
 * recalculation, zoom, map padding, logo and speed layout, day/night, broadcast and volume modes,
 * settings, cancel and back handling. Most methods return nothing; the few with results expose
 * state such as the current path, arrival, overview mode, the map center x and a holder typed fb.
 */
package com.amap.api.navi.custom;

import android.graphics.Rect;
import android.os.Bundle;

import com.amap.api.col._3nsl.fb;
import com.amap.api.navi.model.AMapNaviPath;

public interface NaviViewCallback {
    void onStrategyChanged(int index);

    void onTrafficCheckChanged(boolean enabled);

    void zoomIn();

    void zoomOut();

    void updateLogoPosition(int x, int y);

    void closeView(Bundle data);

    fb getNaviPoiHolder();

    void setWindowAlpha(float alpha);

    void showSearchView(Bundle data);

    void onRouteStartNaviClick(int index);

    void showMyLocation();

    void refreshRoutePaths();

    void calculateRoute();

    void onOverviewCheckChanged(boolean enabled);

    void reCalculateRoute(int strategy);

    void onBroadcastModeChanged(int index);

    void onDayAndNightModeChanged(int mode);

    void onScaleAutoChanged(boolean enabled);

    void recoverLockMode();

    void switchParallelRoad(int index);

    void onNaviSetting();

    void onNaviCancel();

    boolean onNaviBackClick();

    void onSettingChanged(int value);

    void onStopSpeaking();

    void updateMapAnchor();

    void layoutSpeed(boolean left, boolean right, int bottom, int paddingEnd);

    void onListenToVoiceDuringCallChanged(boolean enabled);

    void onControlMusicVolumeModeChanged(int index);

    void onEagleChanged(boolean enabled);

    double getMapCenterX();

    void updateMapViewPadding(Rect rect);

    boolean isArrived();

    boolean isRouteOverviewNow();

    AMapNaviPath getNaviPath();
}
