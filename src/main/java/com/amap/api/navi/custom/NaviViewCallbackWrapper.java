/*
 * Implements NaviViewCallback by handing each call to the a_2 instance given at construction,
 * passing argument values through unchanged. Every method checks the target for null first, so a
 * wrapper built with null does nothing. In that case object results are null, boolean results are
 * false, and getMapCenterX() falls back to the static a_2.b. The target is assigned only in the
 * constructor.
 */
package com.amap.api.navi.custom;

import android.graphics.Rect;
import android.os.Bundle;

import com.amap.api.col._3nsl.fb;
import com.amap.api.navi.model.AMapNaviPath;

/**
 * 导航视图回调包装器
 */
public final class NaviViewCallbackWrapper implements NaviViewCallback {
    /**
     * May be null; each method checks it before forwarding.
     */
    private a_2 target; // 回调转发的目标

    public NaviViewCallbackWrapper(a_2 naviViewController) {
        this.target = naviViewController;
    }

    /**
     * Several a_2 methods share names and are chosen by argument type: j(int) here versus
     * j(boolean) in onScaleAutoChanged(), so changing a parameter type here silently routes to a
     * different target method.
     */
    @Override
    public void onStrategyChanged(int i) {
        if (null != this.target) {
            this.target.j(i);
        }
    }

    @Override
    public void onTrafficCheckChanged(boolean z) {
        if (null != this.target) {
            this.target.i(z);
        }
    }

    @Override
    public void zoomIn() {
        if (null != this.target) {
            this.target.y();
        }
    }

    @Override
    public void zoomOut() {
        if (null != this.target) {
            this.target.z();
        }
    }

    @Override
    public void updateLogoPosition(int i, int i1) {
        if (null != this.target) {
            this.target.a(i, i1);
        }
    }

    @Override
    public void closeView(Bundle bundle) {
        if (null != this.target) {
            this.target.c(bundle);
        }
    }

    /**
     * Returns null when unbound, so callers must handle a missing holder.
     */
    @Override
    public fb getNaviPoiHolder() {
        if (null != this.target) {
            return this.target.J();
        }
        return null;
    }

    @Override
    public void setWindowAlpha(float f) {
        if (null != this.target) {
            this.target.a(f);
        }
    }

    @Override
    public void showSearchView(Bundle bundle) {
        if (null != this.target) {
            this.target.d(bundle);
        }
    }

    @Override
    public void onRouteStartNaviClick(int i) {
        if (null != this.target) {
            this.target.g(i);
        }
    }

    @Override
    public void showMyLocation() {
        if (null != this.target) {
            this.target.D();
        }
    }

    @Override
    public void refreshRoutePaths() {
        if (null != this.target) {
            this.target.I();
        }
    }

    @Override
    public void calculateRoute() {
        if (null != this.target) {
            this.target.K();
        }
    }

    @Override
    public void onOverviewCheckChanged(boolean z) {
        if (null != this.target) {
            this.target.h(z);
        }
    }

    /**
     * Strategy goes to l(int); onEagleChanged() uses the l(boolean) overload instead.
     */
    @Override
    public void reCalculateRoute(int strategy) {
        if (null != this.target) {
            this.target.l(strategy);
        }
    }

    @Override
    public void onBroadcastModeChanged(int i) {
        if (null != this.target) {
            this.target.k(i);
        }
    }

    @Override
    public void onDayAndNightModeChanged(int i) {
        if (null != this.target) {
            this.target.m(i);
        }
    }

    @Override
    public void onScaleAutoChanged(boolean isAuto) {
        if (null != this.target) {
            this.target.j(isAuto);
        }
    }

    @Override
    public void recoverLockMode() {
        if (null != this.target) {
            this.target.p();
        }
    }

    /**
     * Uses h(int), while onOverviewCheckChanged() uses h(boolean) and updateMapAnchor() uses h().
     */
    @Override
    public void switchParallelRoad(int strategy) {
        if (null != this.target) {
            this.target.h(strategy);
        }
    }

    @Override
    public void onNaviSetting() {
        if (null != this.target) {
            this.target.E();
        }
    }

    @Override
    public void onNaviCancel() {
        if (null != this.target) {
            this.target.F();
        }
    }

    /**
     * Without a target the back press reports false.
     */
    @Override
    public boolean onNaviBackClick() {
        if (null != this.target) {
            return this.target.G();
        }
        return false;
    }

    /**
     * Uses i(int), distinct from i(boolean) in onTrafficCheckChanged() and i() in getMapCenterX().
     */
    @Override
    public void onSettingChanged(int i) {
        if (null != this.target) {
            this.target.i(i);
        }
    }

    @Override
    public void onStopSpeaking() {
        if (null != this.target) {
            this.target.H();
        }
    }

    @Override
    public void updateMapAnchor() {
        if (null != this.target) {
            this.target.h();
        }
    }

    /**
     * Parameter names differ from NaviViewCallback's (left, right, bottom, paddingEnd), but the
     * values are passed on positionally in the same order.
     */
    @Override
    public void layoutSpeed(boolean isFullScreen, boolean isHalfScreen, int width, int height) {
        if (null != this.target) {
            this.target.a(isFullScreen, isHalfScreen, width, height);
        }
    }

    @Override
    public void onListenToVoiceDuringCallChanged(boolean z) {
        if (null != this.target) {
            this.target.k(z);
        }
    }

    @Override
    public void onControlMusicVolumeModeChanged(int i) {
        if (null != this.target) {
            this.target.n(i);
        }
    }

    @Override
    public void onEagleChanged(boolean z) {
        if (null != this.target) {
            this.target.l(z);
        }
    }

    @Override
    public double getMapCenterX() {
        if (null != this.target) {
            return this.target.i();
        }
        // With no target this returns the static a_2.b rather than 0.
        return a_2.b;
    }

    @Override
    public void updateMapViewPadding(Rect rect) {
        if (null != this.target) {
            this.target.a(rect);
        }
    }

    /**
     * isArrived() and isRouteOverviewNow() both report false when unbound.
     */
    @Override
    public boolean isArrived() {
        if (null != this.target) {
            return this.target.O();
        }
        return false;
    }

    @Override
    public boolean isRouteOverviewNow() {
        if (null != this.target) {
            return this.target.A();
        }
        return false;
    }

    @Override
    public AMapNaviPath getNaviPath() {
        if (null != this.target) {
            return this.target.B();
        }
        return null;
    }
}
