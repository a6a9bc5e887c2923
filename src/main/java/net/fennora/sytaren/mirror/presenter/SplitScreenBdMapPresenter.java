/*
 * Adds BMapBridge navigation state to the split-screen main presenter. At construction it tells
 * the view whether navigation is running, schedules an initial guide update when one is available,
 * and registers a data callback and a status callback. destroy later unregisters both callbacks.
 * Guide updates reach the view only while the bridge reports navigation as active.
 */
package net.fennora.sytaren.mirror.presenter;

import android.content.Context;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.BMapBridge;
import net.fennora.sytaren.mirror.ISplitScreenMain;
import net.fennora.sytaren.navi.presenter.NavigationInfo;
import net.fennora.sytaren.utils.L;

/**
 * 分屏主页面presenter class
 */

public class SplitScreenBdMapPresenter extends SplitScreenMainPresenter{
    /**
     * The same view passed to the superclass, kept here for the callbacks and refreshNavigation.
     */
    private ISplitScreenMain mainView;

    private final NavigationInfo naviInfoConverter = new NavigationInfo();

    public SplitScreenBdMapPresenter(Context context, ISplitScreenMain viewI) {
        super(context, viewI);
        L.d("SplitScreenBdMapPresenter", "init: ");
        mainView = viewI;

        if (BMapBridge.get().isNavigation()) {
            viewI.onNavigationStart();
            BMapBridge.NavigationInfo navigationInfo = BMapBridge.get().getNavigationInfo();
            // Guide info with a distance of 0 or less is not shown; for example, 350 is converted
            // and shown, while 0 is skipped.
            if (navigationInfo != null && navigationInfo.getNaviGuideInfo() != null && navigationInfo.getNaviGuideInfo().getDistance() > 0) {
                // The first update is posted to the main thread 200 ms later rather than delivered
                // during construction.
                CBThreadPoolExecutor.runOnMainThread(() -> viewI.onNaviInfoUpdate(naviInfoConverter.convertBNaviGuideInfo(navigationInfo.getNaviGuideInfo())), 200L);
            }
        } else {
            viewI.onNavigationFinish();
        }

        // Field initializers, including both callbacks, run after super returns and before this
        // body, so both callbacks are non-null when registered here.
        BMapBridge.get().registerNaviDataCallBack(naviDataCallback);
        BMapBridge.get().registerNaviStatusCallback(naviStatusCallback);
    }

    /**
     * Calls super.destroy().
     */
    @Override
    public void destroy() {
        // Unregistering here stops bridge callbacks from reaching mainView after destroy.
        super.destroy();
        BMapBridge.get().unregisterNaviDataCallBack(naviDataCallback);
        BMapBridge.get().unregisterNaviStatusCallback(naviStatusCallback);
    }

    /***
     *  从 BMapBridge 获取最新的导航信息并刷新界面
     */
    @Override
    public void refreshNavigation() {
        if (BMapBridge.get().isNavigation()) {
            BMapBridge.NavigationInfo navigationInfo = BMapBridge.get().getNavigationInfo();
            if (navigationInfo != null && navigationInfo.getNaviGuideInfo() != null && navigationInfo.getNaviGuideInfo().getDistance() > 0) {
                L.d("SplitScreenBdMapPresenter", "refreshNavigation navigationInfo="+navigationInfo.getNaviGuideInfo());
                mainView.onNaviInfoUpdate(naviInfoConverter.convertBNaviGuideInfo(navigationInfo.getNaviGuideInfo()));
            }
        }
    }

    private final BMapBridge.NaviDataInterface naviDataCallback = new BMapBridge.NaviDataInterface() {
        @Override
        public void onGuideInfoUpdate(BMapBridge.BNaviGuideInfo bNaviInfo) {
            L.d("SplitScreenBdMapPresenter", "onGuideInfoUpdate: bNaviInfo=" + bNaviInfo + " ,TurnIcon=" + bNaviInfo.getTurnIcon());
            // Guide updates arriving while the bridge reports no active navigation are dropped.
            if (BMapBridge.get().isNavigation()) {
                mainView.onNaviInfoUpdate(naviInfoConverter.convertBNaviGuideInfo(bNaviInfo));
            }
        }
    };

    private final BMapBridge.OnNaviStatusCallback naviStatusCallback = new BMapBridge.OnNaviStatusCallback() {
        @Override
        public void onNaviStart(BMapBridge.StartType startNaviType) {
            L.d("SplitScreenBdMapPresenter", "onNaviStart: ");
            mainView.onNavigationStart();
            // Follows the start with refreshNavigation so the view gets current guide info without
            // waiting for the next data callback.
            refreshNavigation();
        }

        @Override
        public void onNaviExit(BMapBridge.StopType stopNaviType) {
            L.d("SplitScreenBdMapPresenter", "onNaviExit: ");
            mainView.onNavigationFinish();
        }

        @Override
        public void onExitRoutePlan() {
            L.d("SplitScreenBdMapPresenter", "onExitRoutePlan: ");
            mainView.onNavigationFinish();
        }
    };
}
