/*
 * Carries out map-view commands by finding the screen that currently hosts the map and calling
 * into it. Most methods take the top activity from ActivityStackManager and act on it when it is
 * an EcActivity; otherwise they fall back to CheckFrontAppUtils.getCurrentActivity() if that is
 * one. When neither matches, the call does nothing or returns a default. The zoom, traffic,
 * car-visual and full-view commands first check the top LayerManager layer, and if it is a
 * BaiduMapLayer they act on it alone. The virtual-display min/max queries read MapEngineController
 * instead of any activity, and lock handling goes through NiLockFloatManager.
 */
package net.fennora.sytaren.bridge;

import android.app.Activity;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.EcActivity;
import net.fennora.sytaren.NiLockFloatManager;
import net.fennora.sytaren.baidumap.layer.BaiduMapLayer;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.utils.CheckFrontAppUtils;
import net.fennora.sytaren.ec.EcManager;
import net.fennora.sytaren.mapengine.MapEngineController;
import net.fennora.sytaren.utils.L;

public class BMapEngineBridgeImpl implements BMapEngineBridgeInterface{
    @Override
    public void showBaiduMapView() {
        // A null top ends the call after logging, while a non-EcActivity top still gets the
        // foreground-activity fallback below.
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        if (activity == null) {
            L.e("BMapBridgeImpl", "showBaiduMapView: [top is null]");
            return;
        }

        if (activity instanceof EcActivity) {
            ((EcActivity)activity).showBaiduMapView();
        }else{
            if(CheckFrontAppUtils.getCurrentActivity() instanceof EcActivity) {
                ((EcActivity) CheckFrontAppUtils.getCurrentActivity()).showBaiduMapView();
            }
        }
    }

    @Override
    public void showGoneBaiduMapView() {
        // There is no null check here: a null top is not an EcActivity, so it takes the else
        // branch and asks EcManager to open the map activity instead of only showing the view.
        Activity activity = ActivityStackManager.getInstance().getTopActivity();

        if (activity instanceof EcActivity) {
            ((EcActivity)activity).showGoneBaiduMapView();
        }else{
            EcManager.getManager().toBMapActivity();
        }
    }

    @Override
    public void hideBaiduMapView() {
        // Only the top activity is consulted, with no CheckFrontAppUtils fallback, so hiding does
        // nothing when an EcActivity is not on top.
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        if (activity == null) {
            L.e("BMapBridgeImpl", "showBaiduMapView: [top is null]");
            return;
        }

        if (activity instanceof EcActivity) {
            ((EcActivity)activity).hideBaiduMapView();
        }
    }

    @Override
    public void showBaiduMapContainer() {
        // Like hideBaiduMapView, this acts only on the top activity and has no foreground-activity
        // fallback.
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        if (activity == null) {
            L.e("BMapBridgeImpl", "showBaiduMapView: [top is null]");
            return;
        }

        if (activity instanceof EcActivity) {
            ((EcActivity)activity).showBaiduMapContainer();
        }
    }

    @Override
    public boolean isBaiduMapViewShow() {
        // Answers false both when there is no top activity and when the top is not an EcActivity;
        // the foreground activity is not checked here.
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        L.d("BMapBridgeImpl","top:"+activity);
        if (activity == null) {
            return false;
        }

        if (activity instanceof EcActivity) {
            return ((EcActivity)activity).isBaiduMapViewShow();
        }
        return false;
    }

    @Override
    public void setCarVisual(int visual) {
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        // A null top is only logged and the method goes on, because the map layer check below
        // needs no activity; a null activity then reaches the foreground-activity fallback.
        if (activity == null) {
            L.e("BMapBridgeImpl", "setCarVisual: [top is null]");
        }
        // The top layer wins: when it is a BaiduMapLayer the command goes to it and the activities
        // are never touched, even if one of them is an EcActivity.
        Layer layer = LayerManager.get().getTop();
        if(layer instanceof BaiduMapLayer){
            ((BaiduMapLayer)layer).setCarVisual(visual);
            return;
        }

        if (activity instanceof EcActivity) {
            ((EcActivity)activity).setCarVisual(visual);
        }else{
            if(CheckFrontAppUtils.getCurrentActivity() instanceof EcActivity) {
                ((EcActivity) CheckFrontAppUtils.getCurrentActivity()).setCarVisual(visual);
            }
        }
    }

    @Override
    public void zoomIn() {
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        if (activity == null) {
            L.e("BMapBridgeImpl", "zoomIn: [top is null]");
        }
        // Same order as setCarVisual: the map layer first, then the top EcActivity, then the
        // foreground one.
        Layer layer = LayerManager.get().getTop();
        if(layer instanceof BaiduMapLayer){
            ((BaiduMapLayer)layer).zoomIn();
            return;
        }
        if (activity instanceof EcActivity) {
            ((EcActivity)activity).zoomIn();
        }else{
            if(CheckFrontAppUtils.getCurrentActivity() instanceof EcActivity) {
                ((EcActivity) CheckFrontAppUtils.getCurrentActivity()).zoomIn();
            }
        }
    }

    @Override
    public void zoomOut() {
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        if (activity == null) {
            L.e("BMapBridgeImpl", "zoomOut: [top is null]");
        }
        // Mirrors zoomIn, with the same layer-first routing and the same log-only handling of a
        // null top.
        Layer layer = LayerManager.get().getTop();
        if(layer instanceof BaiduMapLayer){
            ((BaiduMapLayer)layer).zoomOut();
            return;
        }
        if (activity instanceof EcActivity) {
            ((EcActivity)activity).zoomOut();
        }else{
            if(CheckFrontAppUtils.getCurrentActivity() instanceof EcActivity) {
                ((EcActivity) CheckFrontAppUtils.getCurrentActivity()).zoomOut();
            }
        }
    }

    @Override
    public void onTraffic(boolean isShow) {
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        L.d("BMapBridgeImpl","top:"+activity);
        // No null check on the top activity; a null one simply falls through to the
        // foreground-activity fallback.
        Layer layer = LayerManager.get().getTop();
        if(layer instanceof BaiduMapLayer){
            ((BaiduMapLayer)layer).onTraffic(isShow);
            return;
        }
        if (activity instanceof EcActivity) {
            ((EcActivity)activity).onTraffic(isShow);
        }else{
            if(CheckFrontAppUtils.getCurrentActivity() instanceof EcActivity) {
                ((EcActivity) CheckFrontAppUtils.getCurrentActivity()).onTraffic(isShow);
            }
        }
    }

    @Override
    public boolean isMapPhoneOnMin() {
        // The phone-side query asks the top EcActivity first, then the foreground one, and returns
        // false when neither is an EcActivity.
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        L.d("BMapBridgeImpl","top:"+activity);
        if (activity instanceof EcActivity) {
            return ((EcActivity)activity).isMapOnMin();
        }else if (CheckFrontAppUtils.getCurrentActivity() instanceof  EcActivity) {
            return ((EcActivity) CheckFrontAppUtils.getCurrentActivity()).isMapOnMin();
        }
        return false;
    }

    @Override
    public boolean isMapVirtualOnMin() {
        // The virtual-display state comes from MapEngineController, and a missing map view counts
        // as not minimised.
        if(MapEngineController.get().getMapView() != null){
            return MapEngineController.get().isMapOnMin();
        }
        return false;
    }

    @Override
    public boolean isMapPhoneOnMax() {
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        L.d("BMapBridgeImpl","top:"+activity);
        if (activity instanceof EcActivity) {
            return ((EcActivity)activity).isMapOnMax();
        }else if (CheckFrontAppUtils.getCurrentActivity() instanceof  EcActivity) {
            return ((EcActivity) CheckFrontAppUtils.getCurrentActivity()).isMapOnMax();
        }
        return false;
    }

    @Override
    public boolean isMapVirtualOnMax() {
        // Returns false without a map view, as isMapVirtualOnMin does.
        if(MapEngineController.get().getMapView() != null){
            return MapEngineController.get().isMapOnMax();
        }
        return false;
    }

    @Override
    public void setRoadCondition(boolean isChecked) {
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        L.d("BMapBridgeImpl","top:"+activity);
        // Road-condition changes skip the map layer check that onTraffic makes and go straight to
        // the activities.
        if (activity instanceof EcActivity) {
            ((EcActivity)activity).setRoadCondition(isChecked);
        }else{
            if(CheckFrontAppUtils.getCurrentActivity() instanceof EcActivity) {
                ((EcActivity) CheckFrontAppUtils.getCurrentActivity()).setRoadCondition(isChecked);
            }
        }
    }

    @Override
    public boolean getRoadCondition() {
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        L.d("BMapBridgeImpl","top:"+activity);
        if (activity instanceof EcActivity) {
            return ((EcActivity)activity).getRoadCondition();
        }else if (CheckFrontAppUtils.getCurrentActivity() instanceof  EcActivity) {
            return ((EcActivity) CheckFrontAppUtils.getCurrentActivity()).getRoadCondition();
        }
        // When no EcActivity is found this reports true, the opposite of the false default in the
        // other queries here and in BMapEngineBridge when no implementation is loaded.
        return true;
    }

    @Override
    public void fullView() {
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        L.d("BMapBridgeImpl","top:"+activity);
        Layer layer = LayerManager.get().getTop();
        if(layer instanceof BaiduMapLayer){
            ((BaiduMapLayer)layer).fullView(true);
            return;
        }
        if (activity instanceof EcActivity) {
            ((EcActivity)activity).fullView();
        }else {
            if(CheckFrontAppUtils.getCurrentActivity() instanceof EcActivity) {
                ((EcActivity) CheckFrontAppUtils.getCurrentActivity()).fullView();
            }
        }
    }

    @Override
    public void setLockView(boolean isLock) {
        // Locking only shows the floating lock view. Unlocking first wakes the screen through the
        // top activity, if it is an EcActivity, and then hides the lock view.
        if (isLock) NiLockFloatManager.get().showLockView();
        else {
            Activity activity = ActivityStackManager.getInstance().getTopActivity();
            if (activity instanceof EcActivity)((EcActivity) activity).lightScreen();
            NiLockFloatManager.get().hideLockView();
        }
    }
}
