package net.fennora.sytaren.navi.speech.dispatcher;

import net.fennora.sytaren.bridge.BMapBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.speech.NaviSpeechItem;
import net.fennora.sytaren.speech.presenter.VoiceSlaver;

/**
 * Plans and starts navigation on the Baidu map engine for voice: to a place said by voice, or to
 * the place picked in the Baidu result list. A successful plan starts navigation at once.
 */
public class BmapNavSpeechDispatcher extends BaseSpeechDispatcher {

    /**
     * One shared instance, so the Baidu route listener is registered only once.
     */
    private static final BmapNavSpeechDispatcher DISPATCHER = new BmapNavSpeechDispatcher();

    private boolean registered;

    private final BMapBridge.RoutePlanListener routePlanListener = new BMapBridge.RoutePlanListener() {
        @Override
        public void onRoutePlanSuccess() {
            // startNavigation is called before the waiting listener hears of the success.
            BMapBridge.get().startNavigation(BMapBridge.StartType.SPEECH);
            notifyPlanSuccess();
        }

        @Override
        public void onRoutePlanFailed(BMapBridge.RoutePlanError error) {
            // The code is the error's enum position, and a null error gives -1.
            notifyPlanFail(error != null ? error.ordinal() : -1, failureText());
        }
    };

    public static BmapNavSpeechDispatcher getDispatcher() {
        return DISPATCHER;
    }

    public synchronized void registerBaiduNaviCallBack() {
        if (!registered) {
            BMapBridge.get().registerRoutePlanListener(routePlanListener);
            registered = true;
        }
    }

    /**
     * Plans again the route last picked in the Baidu result list (the voice result's choice).
     */
    public void doPlaning(VoiceSlaver.ProcessResult result, onPlanResultListener listener) {
        BMapBridge.RoutePlanInfo info = BMapBridge.get().getRoutePlanInfo();
        if (info == null || info.endNode == null) {
            // This fails at once without planning; the listener is called directly, so one stored
            // from an earlier plan stays in place.
            listener.onFail(-1, failureText());
            return;
        }
        plan(info, listener);
    }

    /**
     * Plans from here to the place said by voice.
     */
    public void doPlaning(NaviSpeechItem item, onPlanResultListener listener) {
        if (item == null) {
            // A null item fails the same way, with no planning.
            listener.onFail(-1, failureText());
            return;
        }
        BMapBridge.RoutePlanNode end = new BMapBridge.RoutePlanNode();
        end.latitude = item.getLat();
        end.longitude = item.getLng();
        end.name = item.getTitle();
        // Only the end is given; the start is null.
        plan(new BMapBridge.RoutePlanInfo(null, end), listener);
    }

    /**
     * Ends the running Baidu navigation, if any, before a new one.
     */
    public void cancelNavi() {
        if (BMapBridge.get().isNavigation()) {
            BMapBridge.get().stopNavigation(BMapBridge.StopType.SPEECH);
        }
    }

    private void plan(BMapBridge.RoutePlanInfo info, onPlanResultListener listener) {
        // Registration comes before planRoute, so this plan's result reaches routePlanListener.
        registerBaiduNaviCallBack();
        // This marks the plan as started by voice.
        info.routePlanType = BMapBridge.RoutePlanType.SPEECH;
        // The listener is stored before planRoute, so a result that arrives at once still finds
        // it.
        setPlanResultListener(listener);
        BMapBridge.get().planRoute(info);
    }

    private static String failureText() {
        return MainApplication.getInstance().getString(R.string.plan_route_failure);
    }
}
