/*
 * Declares the map and navigation service the app calls: setup with licence checks, starting and
 * stopping navigation, choosing a vehicle, planning, selecting and refreshing routes, search
 * suggestions and reading current navigation data. Results and status come back through listener
 * types nested in BMapBridge, each added and removed through a matching method pair.
 */
package net.fennora.sytaren.bridge;

import android.app.Application;
import android.content.Context;

public interface BMapBridgeInterface {
     /**
      * Takes separate flags for the two map services plus a BMapBridge.LicenseListener;
      * loadMiniAuth takes the same listener type.
      */
     void initialize(Application app, boolean useBMapService, boolean useAMapService, BMapBridge.LicenseListener listener);

     void loadMiniAuth(String key, String appName, BMapBridge.LicenseListener listener);

     boolean getAuthKeyResult();

     boolean getAuthMiniResult();

     void startNavigation(BMapBridge.StartType type);

     void stopNavigation(BMapBridge.StopType type);

     void release();

     BMapBridge.Vehicle getVehicleType();

     void setVehicleType(BMapBridge.Vehicle vehicle);

     /**
      * Every register method has an unregister counterpart taking the same callback type, so
      * callers should keep the reference they registered in order to remove it later.
      */
     void registerNaviViewCallBack(BMapBridge.NaviViewInterface callBack);

     void unregisterNaviViewCallBack(BMapBridge.NaviViewInterface callBack);

     void registerNaviDataCallBack(BMapBridge.NaviDataInterface callBack);

     void unregisterNaviDataCallBack(BMapBridge.NaviDataInterface callBack);

     void registerBikeDataCallBack(BMapBridge.BikeDataInterface callBack);

     void unregisterBikeDataCallBack(BMapBridge.BikeDataInterface callBack);

     void registerNaviStatusCallback(BMapBridge.OnNaviStatusCallback callback);

     void unregisterNaviStatusCallback(BMapBridge.OnNaviStatusCallback callback);

     void registerMapStatusCallback(BMapBridge.OnMapStatusCallback callback);

     void unregisterMapStatusCallback(BMapBridge.OnMapStatusCallback callback);

     boolean isNavigation();

     void planRoute(BMapBridge.RoutePlanInfo routePlanInfo);

     void onExitRoutePlan();

     void onRoutePlanSelect(int preferIdx);

     /**
      * Margins are given in clockwise order (top, right, bottom, left), unlike Android's usual
      * left, top, right, bottom order.
      */
     void setRouteMargin(int top, int right, int bottom, int left);

     void onClearRoutePlan();

     void onRefreshRoutePlan(Context context);

     void registerPreferenceCallback(BMapBridge.RoutePreferenceChangeListener listener);

     void unregisterPreferenceCallback(BMapBridge.RoutePreferenceChangeListener listener);

     void registerRoutePlanListener(BMapBridge.RoutePlanListener listener);

     void unregisterRoutePlanListener(BMapBridge.RoutePlanListener listener);

     BMapBridge.RoutePlanInfo getRoutePlanInfo();

     void registerSearchResultListener(BMapBridge.OnSearchResultCallback listener);

     void unregisterSearchResultListener(BMapBridge.OnSearchResultCallback listener);

     void searchSuggestion(String disName, String disCity);

     BMapBridge.BikeNaviInfo getBikeNaviInfo();

     BMapBridge.NavigationInfo getNavigationInfo();

     /**
      * setPreference accepts either a raw String option or a BMapBridge.Preference, and planRoute
      * likewise has a second form that also takes a Context.
      */
     void setPreference(String option);

     void setPreference(BMapBridge.Preference preference);

     BMapBridge.RoutePlanInfo getLastRoutePlan();

     void planRoute(Context context, BMapBridge.RoutePlanInfo lastRoutePlan);

     void setRouteClickedListener(BMapBridge.RouteClickedListener listener);

     void planRouteContinue(Context context, boolean isWalk);
}
