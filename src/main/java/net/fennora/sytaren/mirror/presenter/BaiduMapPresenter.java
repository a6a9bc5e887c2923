/*
 * Owns a lazily created BaiduMapView inside a caller-supplied container and forwards lifecycle and
 * map commands to it only once it exists. mapView stays null until showBaiduMapView or
 * showGoneBaiduMapView creates it, and onDestroy nulls it again. The show and hide methods first
 * check BMapBridge.enableBMap and CustomMadeManager's supportBaiduNavi, toggle the container's
 * visibility and report VISIBLE or GONE to the optional listener. openedFromExternalApp is set
 * from outside; hideBaiduMapView consumes it and onBackPressed reads it. Construction immediately
 * runs continueBaiduMap, which may ask whether to resume an earlier Baidu navigation.
 */
package net.fennora.sytaren.mirror.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import net.fennora.sytaren.baidumap.MapInterruptController;
import net.fennora.sytaren.baidumap.view.BaiduMapView;
import net.fennora.sytaren.bridge.BMapBridge;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.base.mirror.MirrorStandardDialog;
import net.fennora.sytaren.mapengine.MapEngineController;
import net.fennora.sytaren.navi.utils.PxcOrBleConnectedHelp;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.L;

public class BaiduMapPresenter {
    private static final String TAG = "BaiduMapPresenter";

    private Context context;

    private BaiduMapView mapView;
    private ViewGroup container;
    /**
     * When set and the context is an Activity, hideBaiduMapView finishes the Activity instead of
     * hiding the container, and clears the flag either way.
     */
    private boolean openedFromExternalApp = false;

    public interface OnBaiduMapListener {
        void onChangeMapVisibility(int visible);
    }

    /**
     * Optional. showGoneBaiduMapView hides the container without notifying it.
     */
    private OnBaiduMapListener mapListener;

    public void setOnBaiduMapListener(OnBaiduMapListener listener) {
        this.mapListener = listener;
    }

    public BaiduMapPresenter(ViewGroup container) {
        L.d(TAG, "BaiduMapPresenter init");
        // The context comes from the container. continueBaiduMap only acts when this context is an
        // Activity.
        this.context = container.getContext();
        this.container = container;
        continueBaiduMap();
    }

    /**
     * 之前使用的是百度地图时，询问是否继续百度地图导航，确认后打开百度地图并继续导航
     */
    public void continueBaiduMap() {
        // Prompts only when the previous map engine was Baidu, the context is an Activity, and the
        // launch intent is neither ACTION_VIEW nor the navi action and does not carry DIRECT_START
        // "ec_group".
        final boolean isPreBaiduMap = MapEngineController.get().isPreMapTypeBd();
        L.d(TAG, "continueBaiduMap isPreMapTypeBd:" + isPreBaiduMap);
        if (!isPreBaiduMap) {
            return;
        }
        if (!(getContext() instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) getContext();
        Intent intent = activity.getIntent();
        String action = intent.getAction();
        boolean viewOrNavi = Intent.ACTION_VIEW.equals(action) || "net.fennora.sytaren.navi".equals(action);
        boolean isEcGroup = "ec_group".equals(intent.getStringExtra("DIRECT_START"));
        if (isEcGroup || viewOrNavi) {
            return;
        }
        MapInterruptController.getInstance().isContinueBaiduMap(new MirrorStandardDialog.OnActionListener() {
            @Override
            public void onEnterClick() {
                final PXCForCar pxcForCar = PXCService.getInstance(getContext()).getPXCForCar();
                // When neither a PXC nor a BLE moto connection is up and PXC is still connecting,
                // the map is created in a hidden container. Otherwise it is shown.
                if (!PxcOrBleConnectedHelp.isPxcOrBleConnectedMoto() && pxcForCar.isConnecting()) {
                    showGoneBaiduMapView();
                } else {
                    showBaiduMapView();
                }
                // mapView can still be null here if the show method returned early, for example
                // when enableBMap is false.
                if (mapView != null) mapView.continueNavi();
            }
        });
    }

    public void fullView() {
        if (mapView != null)
            mapView.fullView();
    }

    public Context getContext() {
        return context;
    }

    public boolean getRoadCondition() {
        if (mapView != null)
            return mapView.getRoadCondition();
        // Without a map this reports true.
        return true;
    }

    public void hideBaiduMapView() {
        L.d(TAG, "hideBaiduMapView");
        if (!BMapBridge.get().enableBMap()) {
            L.e(TAG, "hideBaiduMapView: enableBMap is false");
            return;
        }
        if (container == null) {
            L.e(TAG, "hideBaiduMapView: vBaiduMapContainer is null");
            return;
        }
        // The flag is read and reset before branching, so it affects only one hide.
        boolean opened = openedFromExternalApp;
        openedFromExternalApp = false;
        if (opened && getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        } else {
            container.setVisibility(View.GONE);
            if (mapListener != null) mapListener.onChangeMapVisibility(View.GONE);
            // When Baidu navi is unsupported, the container is hidden but the map is left running.
            if (!CustomMadeManager.config().supportBaiduNavi()) {
                return;
            }
            if (mapView != null) {
                mapView.onPause();
                mapView.onStop();
            }
        }
    }

    public boolean isBaiduMapShow() {
        if (mapView == null) {
            L.d(TAG, "baiduMapView is null");
            return false;
        }
        // Reports whether the map itself is resumed. isBaiduMapVisibility checks the container
        // instead.
        return mapView.getIsOnResume();
    }

    public boolean isBaiduMapVisibility() {
        return this.container != null && container.getVisibility() == View.VISIBLE;
    }

    public boolean isMapOnMax() {
        return mapView != null && mapView.isMapOnMax();
    }

    public boolean isMapOnMin() {
        return mapView != null && mapView.isMapOnMin();
    }

    public boolean isOpenedFromExternalApp() {
        return openedFromExternalApp;
    }

    public boolean onBackPressed() {
        // A visible container always consumes back: the map handles it first, then an external
        // launch during navigation may be stopped by the interrupt controller, and otherwise the
        // map is hidden. When the container is hidden, only the interrupt controller can consume
        // back.
        if (container != null && container.getVisibility() == View.VISIBLE) {
            if (mapView != null) {
                if (mapView.onBackPressed()) return true;
                if (openedFromExternalApp) {
                    if (BMapBridge.get().isNavigation()) {
                        if (MapInterruptController.getInstance().isInterruptBaiduMap(context)) {
                            return true;
                        }
                    } else {
                        mapView.onBackPressed();
                    }
                }
            }
            hideBaiduMapView();
            return true;
        } else {
            if (MapInterruptController.getInstance().isInterruptBaiduMap(context)) {
                return true;
            }
        }
        return false;
    }

    public void onDestroy() {
        L.d(TAG, "onDestroy");
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
        // The bridge is released even if no map was ever created.
        BMapBridge.get().release();
    }

    public void onPXCConnectStateChange(boolean connect) {
        if (mapView != null) {
            // Resets the map location only when no PXC or BLE moto connection is up.
            if (PxcOrBleConnectedHelp.isPxcOrBleConnectedMoto()) return;
            mapView.onMapResetLocation();
        }
    }

    public void onPause() {
        L.d(TAG, "onPause");
        if (mapView != null) {
            mapView.onPause();
            mapView.onStop();
        }
    }

    public void onResume() {
        L.d(TAG, "onResume");
        if (mapView != null) {
            // onStart before onResume mirrors onPause before onStop in onPause.
            mapView.onStart();
            mapView.onResume();
        }
    }

    public void onTraffic(boolean open) {
        if (mapView != null)
            mapView.onTraffic(open);
    }

    public void setCarVisual(int visual) {
        if (mapView != null)
            mapView.setCarVisual(visual);
    }


    public void setOpenedFromExternalApp(boolean openedFromExternalApp) {
        this.openedFromExternalApp = openedFromExternalApp;
    }

    public void setRoadCondition(boolean open) {
        if (mapView != null)
            mapView.setRoadCondition(open);
    }

    /**
     * Makes the container visible without creating or resuming the map. It returns false when the
     * map is disabled or unsupported, or when there is no container.
     */
    public boolean showBaiduMapContainer() {
        L.d(TAG, "showBaiduMapContainer");
        if (!BMapBridge.get().enableBMap()) {
            L.e(TAG, "showBaiduMapContainer: enableBMap is false");
            return false;
        }
        if (!CustomMadeManager.config().supportBaiduNavi()) {
            return false;
        }
        if (this.container == null) {
            return false;
        }
        container.setVisibility(View.VISIBLE);
        if (mapListener != null) mapListener.onChangeMapVisibility(View.VISIBLE);
        return true;
    }

    public boolean showBaiduMapView() {
        L.d(TAG, "showBaiduMapView");
        if (!BMapBridge.get().enableBMap()) {
            L.e(TAG, "showBaiduMapView: enableBMap is false");
            return false;
        }
        if (this.container == null) {
            L.e(TAG, "showBaiduMapView: vBaiduMapContainer is null");
            return false;
        }
        // Visibility and the listener are updated before the support check, so an unsupported
        // configuration shows the container but returns false and creates no map.
        container.setVisibility(View.VISIBLE);
        if (mapListener != null) mapListener.onChangeMapVisibility(View.VISIBLE);
        if (!CustomMadeManager.config().supportBaiduNavi()) {
            return false;
        }
        // Created once and reused. Later calls only restart it.
        if (mapView == null) {
            mapView = new BaiduMapView(getContext());
            container.addView(mapView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mapView.onStart();
        mapView.onResume();
        return true;
    }

    public void showGoneBaiduMapView() {
        L.d(TAG, "showGoneBaiduMapView");
        if (!BMapBridge.get().enableBMap()) {
            L.e(TAG, "showGoneBaiduMapView: enableBMap is false");
            return;
        }
        if (!CustomMadeManager.config().supportBaiduNavi()) {
            return;
        }
        // Acts only before the first creation, so it never hides or restarts an existing map.
        if (mapView != null) {
            return;
        }
        if (this.container == null) {
            return;
        }
        container.setVisibility(View.GONE);
        mapView = new BaiduMapView(getContext());
        container.addView(mapView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mapView.onStart();
        mapView.onResume();
    }

    public void zoomIn() {
        if (mapView != null)
            mapView.zoomIn();
    }

    public void zoomOut() {
        if (mapView != null)
            mapView.zoomOut();
    }

}
