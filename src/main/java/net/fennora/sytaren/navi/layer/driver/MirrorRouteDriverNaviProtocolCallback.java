/*
 * Connects NaviDataManager's navigation-start callbacks to a MirrorRouteDriver, keeping the route
 * and target point for a deferred start. readyStartNavigation marks the driver as starting.
 * showNaviProtocol replaces any open dialogs with the protocol dialog, whose confirm button starts
 * navigation with the stored route id and point. Dismissing the dialog clears the driver's
 * reference to it.
 */
package net.fennora.sytaren.navi.layer.driver;

import com.amap.api.navi.model.NaviLatLng;

import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.MirrorNaviProtocolDialog;
import net.fennora.sytaren.navi.driver.bean.RouteData;
import net.fennora.sytaren.navi.presenter.NaviDataManager;

class MirrorRouteDriverNaviProtocolCallback extends NaviDataManager.NaviProtocolCallback {

    final MirrorRouteDriver routeDriver;
    final NaviLatLng lng;
    final RouteData data;

    MirrorRouteDriverNaviProtocolCallback(MirrorRouteDriver routeDriver, RouteData routeData, NaviLatLng naviLatLng) {
        this.routeDriver = routeDriver;
        data = routeData;
        lng = naviLatLng;
    }

    @Override
    public void readyStartNavigation() {
        super.readyStartNavigation();
        routeDriver.navStarting = true;
    }

    @Override
    public void showNaviProtocol() {
        // All other dialogs are dismissed first so that the protocol dialog is the only one
        // showing.
        DialogFactory.dismissAll();
        routeDriver.protocolDialog = DialogFactory.createDialog(routeDriver.getContext(), MirrorNaviProtocolDialog.class);
        // If the factory returns no dialog, no listener is attached and navigation is not started
        // from here.
        if (routeDriver.protocolDialog == null) {
            return;
        }
        routeDriver.protocolDialog.setActionListener(new MirrorNaviProtocolDialog.OnActionListener() {
            @Override
            public void onSure() {
                MirrorRouteDriverNaviProtocolCallback.this.startNavigation(data.getRouteId(), lng, false);
            }
        });
        // Clearing the field on dismiss stops the driver from holding a dialog that has already
        // closed.
        routeDriver.protocolDialog.setOnDismissListener(i -> routeDriver.protocolDialog = null);
        routeDriver.protocolDialog.show();
    }

}
