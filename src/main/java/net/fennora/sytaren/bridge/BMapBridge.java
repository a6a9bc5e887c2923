package net.fennora.sytaren.bridge;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import net.fennora.sytaren.utils.L;

import java.util.List;

/**
 * The Baidu map and navigation engine, loaded from BMapBridgeImpl when that module is in the
 * build. Without it enableBMap() is false, nothing navigates, and every call falls back to a
 * neutral answer; the types below are what the engine and its users exchange.
 */
public class BMapBridge implements BMapBridgeInterface {
    private static final String TAG = "BMapBridge";
    /**
     * volatile is needed for the double-checked get(). Without it, another thread could see the
     * reference before the constructor's writes.
     */
    private static volatile BMapBridge sInstance;

    private BMapBridgeInterface mImpl;
    private Vehicle mVehicle = Vehicle.CAR;

    /**
     * Created lazily once per process. The lock is taken only while sInstance is still null.
     */
    public static BMapBridge get() {
        if (sInstance == null) {
            synchronized (BMapBridge.class) {
                if (sInstance == null) {
                    sInstance = new BMapBridge();
                }
            }
        }
        return sInstance;
    }

    private BMapBridge() {
        // The Impl name comes from this class's runtime name, e.g.
        // net.fennora.sytaren.bridge.BMapBridgeImpl. Moving or renaming BMapBridge changes what is
        // loaded, and the Impl needs an accessible no-arg constructor for newInstance.
        String impl = String.format("%sImpl", getClass().getName());
        try {
            mImpl = (BMapBridgeInterface) Class.forName(impl).newInstance();
        } catch (Throwable e) {
            L.e(TAG, String.format("not support %s", impl));
        }
    }

    /**
     * Whether the Baidu engine is in this build.
     */
    public boolean enableBMap() {
        // Fixed at construction. The load is tried only once per process, so this never turns true
        // later.
        return mImpl != null;
    }

    /**
     * The vehicle for a stored licence type: 1 car, 2 motorcycle, 5 bike; anything else is a car.
     */
    public Vehicle valueVehicleOf(int value) {
        // Matches the stored value, not the ordinal: 5 gives BIKE, while 3, 4 or 0 give CAR.
        for (Vehicle vehicle : Vehicle.values()) {
            if (vehicle.value == value) {
                return vehicle;
            }
        }
        return Vehicle.CAR;
    }

    @Override
    public void initialize(Application app, boolean useBMapService, boolean useAMapService, LicenseListener listener) {
        // Without the engine, a non-null listener gets onError(-1, ...) at once on the caller's
        // thread. A null listener is allowed and nothing is reported.
        if (mImpl != null) {
            mImpl.initialize(app, useBMapService, useAMapService, listener);
        } else if (listener != null) {
            listener.onError(-1, "baidu map not supported");
        }
    }

    @Override
    public void loadMiniAuth(String key, String appName, LicenseListener listener) {
        if (mImpl != null) {
            mImpl.loadMiniAuth(key, appName, listener);
        } else if (listener != null) {
            listener.onError(-1, "baidu map not supported");
        }
    }

    @Override
    public boolean getAuthKeyResult() {
        // False without the engine, so an absent Impl reads as a refused key.
        return mImpl != null && mImpl.getAuthKeyResult();
    }

    @Override
    public boolean getAuthMiniResult() {
        return mImpl != null && mImpl.getAuthMiniResult();
    }

    @Override
    public void startNavigation(StartType type) {
        // Without the engine this is a silent no-op: no status callback fires, so callers waiting
        // for onNaviStart will not hear back.
        if (mImpl != null) mImpl.startNavigation(type);
    }

    @Override
    public void stopNavigation(StopType type) {
        if (mImpl != null) mImpl.stopNavigation(type);
    }

    @Override
    public void release() {
        if (mImpl != null) mImpl.release();
    }

    @Override
    public Vehicle getVehicleType() {
        // mVehicle is only read when there is no Impl. With the engine, its own answer wins over
        // what was last set here.
        return mImpl != null ? mImpl.getVehicleType() : mVehicle;
    }

    @Override
    public void setVehicleType(Vehicle vehicle) {
        // Null becomes CAR, so the Impl is never handed null and the fallback getter never returns
        // null.
        mVehicle = vehicle == null ? Vehicle.CAR : vehicle;
        if (mImpl != null) mImpl.setVehicleType(mVehicle);
    }

    @Override
    public void registerNaviViewCallBack(NaviViewInterface callBack) {
        // Without the engine, registering and unregistering are both dropped, so these callbacks
        // never fire.
        if (mImpl != null) mImpl.registerNaviViewCallBack(callBack);
    }

    @Override
    public void unregisterNaviViewCallBack(NaviViewInterface callBack) {
        if (mImpl != null) mImpl.unregisterNaviViewCallBack(callBack);
    }

    @Override
    public void registerNaviDataCallBack(NaviDataInterface callBack) {
        if (mImpl != null) mImpl.registerNaviDataCallBack(callBack);
    }

    @Override
    public void unregisterNaviDataCallBack(NaviDataInterface callBack) {
        if (mImpl != null) mImpl.unregisterNaviDataCallBack(callBack);
    }

    @Override
    public void registerBikeDataCallBack(BikeDataInterface callBack) {
        if (mImpl != null) mImpl.registerBikeDataCallBack(callBack);
    }

    @Override
    public void unregisterBikeDataCallBack(BikeDataInterface callBack) {
        if (mImpl != null) mImpl.unregisterBikeDataCallBack(callBack);
    }

    @Override
    public void registerNaviStatusCallback(OnNaviStatusCallback callback) {
        if (mImpl != null) mImpl.registerNaviStatusCallback(callback);
    }

    @Override
    public void unregisterNaviStatusCallback(OnNaviStatusCallback callback) {
        if (mImpl != null) mImpl.unregisterNaviStatusCallback(callback);
    }

    @Override
    public void registerMapStatusCallback(OnMapStatusCallback callback) {
        if (mImpl != null) mImpl.registerMapStatusCallback(callback);
    }

    @Override
    public void unregisterMapStatusCallback(OnMapStatusCallback callback) {
        if (mImpl != null) mImpl.unregisterMapStatusCallback(callback);
    }

    @Override
    public boolean isNavigation() {
        // False without the engine, so callers see no navigation in progress.
        return mImpl != null && mImpl.isNavigation();
    }

    @Override
    public void planRoute(RoutePlanInfo routePlanInfo) {
        if (mImpl != null) mImpl.planRoute(routePlanInfo);
    }

    @Override
    public void onExitRoutePlan() {
        if (mImpl != null) mImpl.onExitRoutePlan();
    }

    @Override
    public void onRoutePlanSelect(int preferIdx) {
        if (mImpl != null) mImpl.onRoutePlanSelect(preferIdx);
    }

    @Override
    public void setRouteMargin(int top, int right, int bottom, int left) {
        if (mImpl != null) mImpl.setRouteMargin(top, right, bottom, left);
    }

    @Override
    public void onClearRoutePlan() {
        if (mImpl != null) mImpl.onClearRoutePlan();
    }

    @Override
    public void onRefreshRoutePlan(Context context) {
        if (mImpl != null) mImpl.onRefreshRoutePlan(context);
    }

    @Override
    public void registerPreferenceCallback(RoutePreferenceChangeListener listener) {
        if (mImpl != null) mImpl.registerPreferenceCallback(listener);
    }

    @Override
    public void unregisterPreferenceCallback(RoutePreferenceChangeListener listener) {
        if (mImpl != null) mImpl.unregisterPreferenceCallback(listener);
    }

    @Override
    public void registerRoutePlanListener(RoutePlanListener listener) {
        if (mImpl != null) mImpl.registerRoutePlanListener(listener);
    }

    @Override
    public void unregisterRoutePlanListener(RoutePlanListener listener) {
        if (mImpl != null) mImpl.unregisterRoutePlanListener(listener);
    }

    @Override
    public RoutePlanInfo getRoutePlanInfo() {
        // Returns null without the engine, as do the other object getters below; callers must
        // check.
        return mImpl != null ? mImpl.getRoutePlanInfo() : null;
    }

    @Override
    public void registerSearchResultListener(OnSearchResultCallback listener) {
        if (mImpl != null) mImpl.registerSearchResultListener(listener);
    }

    @Override
    public void unregisterSearchResultListener(OnSearchResultCallback listener) {
        if (mImpl != null) mImpl.unregisterSearchResultListener(listener);
    }

    @Override
    public void searchSuggestion(String disName, String disCity) {
        if (mImpl != null) mImpl.searchSuggestion(disName, disCity);
    }

    @Override
    public BikeNaviInfo getBikeNaviInfo() {
        return mImpl != null ? mImpl.getBikeNaviInfo() : null;
    }

    @Override
    public NavigationInfo getNavigationInfo() {
        return mImpl != null ? mImpl.getNavigationInfo() : null;
    }

    /**
     * Two overloads: one takes the option as a String, the other a Preference object. Both are
     * dropped without the engine.
     */
    @Override
    public void setPreference(String option) {
        if (mImpl != null) mImpl.setPreference(option);
    }

    @Override
    public void setPreference(Preference preference) {
        if (mImpl != null) mImpl.setPreference(preference);
    }

    @Override
    public RoutePlanInfo getLastRoutePlan() {
        return mImpl != null ? mImpl.getLastRoutePlan() : null;
    }

    @Override
    public void planRoute(Context context, RoutePlanInfo lastRoutePlan) {
        if (mImpl != null) mImpl.planRoute(context, lastRoutePlan);
    }

    @Override
    public void setRouteClickedListener(RouteClickedListener listener) {
        if (mImpl != null) mImpl.setRouteClickedListener(listener);
    }

    @Override
    public void planRouteContinue(Context context, boolean isWalk) {
        if (mImpl != null) mImpl.planRouteContinue(context, isWalk);
    }

    // ------------------------------------------------------------------ types

    public enum Vehicle {
        /**
         * value is the stored licence type, not the ordinal, and valueVehicleOf returns the first
         * match. Keep the values distinct; 3 and 4 are unused.
         */
        CAR(1),
        MOTOR(2),
        BIKE(5);

        public final int value;

        Vehicle(int value) {
            this.value = value;
        }
    }

    public enum StartType {
        DEFAULT,
        CLICK,
        SPEECH
    }

    public enum StopType {
        DEFAULT,
        CLICK,
        SPEECH,
        /** Stopped because the licence check refused. */
        AUTH
    }

    public enum RoutePlanType {
        DEFAULT,
        SPEECH
    }

    public enum RoutePlanError {
        ERROR_NO_NETWORK,
        ERROR_LICENSE,
        ERROR_MOTO_AUTH,
        ERROR_MOTO_NO_UUID,
        ERROR_BIKE_AUTH,
        ERROR_BIKE_NO_UUID,
        ERROR_OTHER
    }

    public enum NaviPreference {
        DEFAULT,
        TIME_FIRST,
        ROAD_FIRST,
        NOTOLL,
        NOHIGHWAY,
        AVOID_TRAFFIC_JAM
    }

    /** A route preference as the engine takes it. */
    public static class Preference {
        /**
         * Starts at DEFAULT, so a fresh Preference asks for the engine's default route.
         */
        public NaviPreference preference = NaviPreference.DEFAULT;
    }

    /** What to do with the junction (enlarged map) picture. */
    public enum Action {
        SHOW,
        UPDATE,
        HIDE
    }

    public interface LicenseListener {
        /** The key check answered: auth tells whether it was accepted. */
        void onSuccess(boolean auth);

        void onError(int errorCode, String msg);
    }

    public interface NaviViewInterface {
        /**
         * Every method has an empty default, so a listener overrides only the events it needs. The
         * same holds for the listener interfaces below.
         */
        default void onNaviBackClick() {
        }
    }

    public interface OnMapStatusCallback {
        void onMapLoaded(int bmapType, long time);
    }

    public interface OnSearchResultCallback {
        void onGetPoiDetailResult(String key, List<SuggestionInfo> list);
    }

    public interface RouteClickedListener {
        void onRouteClicked(int index);
    }

    public interface RoutePreferenceChangeListener {
        void onPreferenceChanged(NaviPreference preference);
    }

    public interface RoutePlanListener {
        default void onRoutePlanStart() {
        }

        default void onRoutePlanSuccess() {
        }

        default void onParseRouteSuccess() {
        }

        default void onRoutePlanFailed(RoutePlanError error) {
        }
    }

    public interface OnNaviStatusCallback {
        default void onNaviStart(StartType startType) {
        }

        default void onNaviExit(StopType stopType) {
        }

        default void onExitRoutePlan() {
        }

        default void onHomeClick(int mapType) {
        }

        default void onRefuseProtocol() {
        }
    }

    public interface BikeDataInterface {
        default void onArriveDest() {
        }

        default void onGetRouteDetailInfo(IBikeRouteDetailInfo info) {
        }

        default void onRemainDistanceUpdate(int remainDistance) {
        }

        default void onRemainTimeUpdate(int remainTime) {
        }

        default void onRoadGuideTextUpdate(CharSequence text, CharSequence text2) {
        }

        default void onRouteGuideIconInfoUpdate(IBikeRouteIconInfo info) {
        }

        default void onSimpleMapInfoUpdate(IBikeSimpleMapInfo info) {
        }
    }

    public interface NaviDataInterface {
        default void onArriveDestination() {
        }

        default void onArrivedWayPoint(int index) {
        }

        default void onAutoScaleChanged(boolean autoScale) {
        }

        default void onCarLogoToEndRedLineChanged(boolean isRed) {
        }

        default void onDayNightChanged(int mode) {
        }

        default void onDiyVoiceModeChanged(int mode) {
        }

        default void onEnlargeMapUpdate(EnlargeMapInfo enlargeMapInfo) {
        }

        default void onFastExitWayInfoUpdate(int iconDirection, String iconText, int distance, String distanceText) {
        }

        default void onFullViewModeChanged(int fullViewMode) {
        }

        default void onGuideInfoUpdate(BNaviGuideInfo guideInfo) {
        }

        default void onGuideModeChanged(int guideMode) {
        }

        default void onHeavyTraffic() {
        }

        default void onHighWayInfoUpdate(int iconDirection, String exitDirection) {
        }

        default void onLaneInfoUpdate(int action, List<BNavLineInfo> lineItems) {
        }

        default void onLocationChange(NaviLocation naviLocation) {
        }

        default void onMainRouteChange(int routeIndex) {
        }

        default void onMainSideBridgeUpdate(int state) {
        }

        default void onMapStateChange(int state) {
        }

        default void onNaviGuideEnd() {
        }

        default void onNotificationShow(String message) {
        }

        default void onOverSpeed(int isOverSpeed, int speed) {
        }

        default void onPreferChanged(int prefer) {
        }

        default void onRemainInfoUpdate(int remainDistance, int remainTime) {
        }

        default void onRoadConditionInfoUpdate(double roadName, String conditionDesc) {
        }

        default void onRoadEnlargeViewChanged(boolean isShow) {
        }

        default void onRoadNameUpdate(String roadNames) {
        }

        default void onSpeedUpdate(int speed, int limitSpeed) {
        }

        default void onStartYawing(String msgShowing) {
        }

        default void onViaListRemainInfoUpdate(int[] remainDistances, int[] remainTimes) {
        }

        default void onVoiceModeChanged(int mode) {
        }

        default void onYawingArriveViaPoint(int remainWayPoints) {
        }

        default void onYawingSuccess() {
        }

        default void onExitRoutePlan() {
        }

        default void onNaviStart(StartType startType) {
        }

        default void onNaviExit(StopType stopType) {
        }
    }

    /** A point of a planned route. */
    public static class RoutePlanNode {
        public double latitude;
        public double longitude;
        public String name;
        public String description;
    }

    /** A route to plan: from start (null: here) to end. */
    public static class RoutePlanInfo {
        public RoutePlanNode startNode;
        public RoutePlanNode endNode;
        public RoutePlanType routePlanType = RoutePlanType.DEFAULT;
        /**
         * Starts at DEFAULT. The setter stores whatever it is given, null included.
         */
        private NaviPreference preference = NaviPreference.DEFAULT;

        public RoutePlanInfo(RoutePlanNode startNode, RoutePlanNode endNode) {
            this.startNode = startNode;
            this.endNode = endNode;
        }

        public NaviPreference getPreference() {
            return preference;
        }

        public void setPreference(NaviPreference preference) {
            this.preference = preference;
        }
    }

    /** The next manoeuvre during guidance. */
    public static class BNaviGuideInfo {
        private Bitmap turnIcon;
        private String turnIconName;
        private int distance;
        private String roadName;

        public BNaviGuideInfo(Bitmap turnIcon, String turnIconName, int distance, String roadName) {
            this.turnIcon = turnIcon;
            this.turnIconName = turnIconName;
            this.distance = distance;
            this.roadName = roadName;
        }

        public Bitmap getTurnIcon() {
            return turnIcon;
        }

        public String getTurnIconName() {
            return turnIconName;
        }

        public int getDistance() {
            return distance;
        }

        public String getRoadName() {
            return roadName;
        }
    }

    /** The state of a running navigation. */
    public static class NavigationInfo {
        private String currentRoad;
        private BNaviGuideInfo naviGuideInfo;
        private int remainDistance;
        private int remainTime;

        public String getCurrentRoad() {
            return currentRoad;
        }

        public void setCurrentRoad(String currentRoad) {
            this.currentRoad = currentRoad;
        }

        public BNaviGuideInfo getNaviGuideInfo() {
            return naviGuideInfo;
        }

        public void setNaviGuideInfo(BNaviGuideInfo naviGuideInfo) {
            this.naviGuideInfo = naviGuideInfo;
        }

        public int getRemainDistance() {
            return remainDistance;
        }

        public int getRemainTime() {
            return remainTime;
        }

        /**
         * Distance and time are set only together, in one call.
         */
        public void setRemain(int remainDistance, int remainTime) {
            this.remainDistance = remainDistance;
            this.remainTime = remainTime;
        }
    }

    /** The state of a running bike navigation. */
    public static class BikeNaviInfo {
        private int remainDistance;
        private int remainTime;

        public BikeNaviInfo(int remainDistance, int remainTime) {
            this.remainDistance = remainDistance;
            this.remainTime = remainTime;
        }

        public int getRemainDistance() {
            return remainDistance;
        }

        public int getRemainTime() {
            return remainTime;
        }
    }

    /** One lane of the lane guidance. */
    public static class BNavLineInfo {
        private final android.graphics.drawable.Drawable drawable;

        public BNavLineInfo(android.graphics.drawable.Drawable drawable) {
            this.drawable = drawable;
        }

        public android.graphics.drawable.Drawable getDrawable() {
            return drawable;
        }
    }

    /** The car's position as the engine reports it. */
    public static class NaviLocation {
        public double latitude;
        public double longitude;
        public float speed;
        public float bearing;
    }

    /** The junction picture to show, update or hide. */
    public static class EnlargeMapInfo {
        /**
         * Both fields are final, so one info object always pairs one action with one view.
         */
        private final Action enlargeAction;
        private final android.view.View enlargeMap;

        public EnlargeMapInfo(Action enlargeAction, android.view.View enlargeMap) {
            this.enlargeAction = enlargeAction;
            this.enlargeMap = enlargeMap;
        }

        public Action getEnlargeAction() {
            return enlargeAction;
        }

        public android.view.View getEnlargeMap() {
            return enlargeMap;
        }
    }

    /** The bike route's next guide point. */
    public interface IBikeRouteIconInfo {
        String getIconName();
    }

    /** The bike route's current step. */
    public interface IBikeSimpleMapInfo {
        int getDistToNextGP();

        int getParagraphLength();

        String getNextRouteName();
    }

    /** The bike route as a whole. */
    public interface IBikeRouteDetailInfo {
        double getSpeed();
    }

    /** A search suggestion or history place. */
    public static class SuggestionInfo {
        public String key;
        public String address;
        public String uid;
        public double latitude;
        public double longitude;
        public String distance;
        public boolean isSearchForResult;

        public void setKey(String key) {
            this.key = key;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public String getDistance() {
            return distance;
        }
    }
}
