package net.fennora.sytaren.navi.speech.helper;

import android.content.Context;

import com.amap.api.navi.model.NaviLatLng;

import java.util.List;

import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MirrorNaviProtocolDialog;
import net.fennora.sytaren.navi.driver.bean.RouteData;
import net.fennora.sytaren.navi.layer.NaviLayer;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.presenter.inter.listener.IPlanRoutesListener;
import net.fennora.sytaren.navi.speech.NaviSpeechItem;
import net.fennora.sytaren.speech.txz.tmp.ITmpPathPlanListener;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OpenAndSafeDriveAppState;

/**
 * Starts navigation to a place picked by voice without the route page: plans from the current
 * location, takes the first (recommended) route and starts it. The first time, the navigation
 * protocol dialog is shown and the route starts once it is accepted.
 */
public final class DirectStartNavHelper {

    private static final String TAG = "DirectStartNavHelper";

    /** Planning failed (the message, if any, says why). */
    public static final int STATE_PLAN_FAILURE = -1;
    /** There is no current location to plan from. */
    public static final int STATE_NO_LOCATION = -2;
    /** Navigation started (or waits for the protocol to be accepted). */
    public static final int STATE_STARTED = 1;

    public interface OnDirectNavListener {
        void onNotify(int state, String message);
    }

    /**
     * volatile because it is set inside runOnEasyConnect and the dismiss listener, and read from
     * any thread.
     */
    private static volatile boolean showingProtocol;

    private DirectStartNavHelper() {
    }

    public static boolean isShowingProtocol() {
        return showingProtocol;
    }

    /**
     * For the TXZ voice tool: started navigation is reported as onNoChoice, failures as onError.
     */
    public static void directStartNavBySpeechItem(Context context, NaviSpeechItem item, ITmpPathPlanListener listener) {
        // This adapts the state codes to the TXZ listener; a null listener drops the outcome.
        directStartNavBySpeechItem(context, item, (state, message) -> {
            if (listener == null) {
                return;
            }
            if (state == STATE_STARTED) {
                // STATE_STARTED becomes onNoChoice, since the route was taken without offering a
                // choice.
                listener.onNoChoice();
            } else {
                // state is STATE_PLAN_FAILURE (-1) or STATE_NO_LOCATION (-2), passed on as the
                // error code.
                listener.onError(state, message);
            }
        });
    }

    public static void directStartNavBySpeechItem(Context context, NaviSpeechItem item, OnDirectNavListener listener) {
        // listener is required: every path below calls it.
        if (item == null) {
            listener.onNotify(STATE_PLAN_FAILURE, null);
            return;
        }
        LocationInfo current = LocationProviderProxy.get().getCurrentLocation();
        if (current == null) {
            listener.onNotify(STATE_NO_LOCATION, null);
            return;
        }
        // The start is the location read once here; later moves do not change this plan.
        NaviLatLng start = new NaviLatLng(current.latitude, current.longitude);
        NaviLatLng end = new NaviLatLng(item.getLat(), item.getLng());
        NaviDataManager.get().planRoutes(context, start, end, null, new IPlanRoutesListener() {
            @Override
            public void onPlanFailure(int errCode, String msg) {
                L.w(TAG, "plan failure " + errCode + " " + msg);
                listener.onNotify(STATE_PLAN_FAILURE, msg);
            }

            @Override
            public void onPlanSuccess(List<RouteData> routes) {
                // An empty success is reported as a planning failure with no message.
                if (routes == null || routes.isEmpty()) {
                    listener.onNotify(STATE_PLAN_FAILURE, null);
                    return;
                }
                // The first route is taken as the recommended one.
                RouteData route = routes.get(0);
                // routeId and end also go to the callback, so accepting the protocol starts this
                // same route.
                NaviDataManager.get().startNavigation(route.getRouteId(), end, new ProtocolCallback(route.getRouteId(), end), true);
                // STATE_STARTED is sent right after the start call, even when the protocol dialog
                // still has to be accepted.
                listener.onNotify(STATE_STARTED, null);
            }
        });
    }

    private static class ProtocolCallback extends NaviDataManager.NaviProtocolCallback {
        private final int routeId;
        private final NaviLatLng end;

        ProtocolCallback(int routeId, NaviLatLng end) {
            this.routeId = routeId;
            this.end = end;
        }

        @Override
        public void readyStartNavigation() {
            // The switch to NaviLayer waits for the start callback, not for this call.
            NaviDataManager.get().registerNaviStartCallback(data -> {
                OpenAndSafeDriveAppState.getInstance().runOnEasyConnect(() -> LayerManager.get().replaceAll(new NaviLayer()));
                return true;
            });
        }

        @Override
        public void showNaviProtocol() {
            OpenAndSafeDriveAppState.getInstance().runOnEasyConnect(() -> {
                // Other dialogs are dismissed first, so the protocol dialog shows alone.
                DialogFactory.dismissAll();
                MirrorNaviProtocolDialog dialog = DialogFactory.createDialog(MirrorNaviProtocolDialog.class);
                // With no dialog, nothing is shown and showingProtocol stays false.
                if (dialog == null) {
                    return;
                }
                // This is set only once a dialog exists, and cleared on dismiss whether or not it
                // was accepted.
                showingProtocol = true;
                dialog.setActionListener(new MirrorNaviProtocolDialog.OnActionListener() {
                    @Override
                    public void onSure() {
                        // Accepting starts the route planned before the dialog.
                        startNavigation(routeId, end, true);
                    }
                });
                dialog.setOnDismissListener(target -> showingProtocol = false);
                dialog.show();
            });
        }
    }
}
