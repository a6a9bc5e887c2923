/*
 * Hosts a navigation map inside a caller-supplied FrameLayout and stacks one page at a time above
 * it: navigation (type 1), route selection (type 2) or search (type 3). The map view always sits
 * at child index 0 and the shown page at index 1, and every page switch goes through switchPage.
 * switchPage starts or stops the location client, speech and screen orientation, then calls
 * applyPageState to turn map widgets on or off for that page. Engine callbacks from AMapNavi
 * arrive through the SimpleNaviListener and ParallelRoadListener overrides and are forwarded only
 * to the page they concern. The host must forward the Activity lifecycle in order: constructor,
 * onCreate, onResume/onPause, onSaveInstanceState, onDestroy.
 */
package com.amap.api.navi.custom;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.amap.api.col.util.AppContextWrapper;
import com.amap.api.col.util.ErrorReporter;
import com.amap.api.col.util.FeatureGate;
import com.amap.api.col.util.KeyValueStore;
import com.amap.api.col.util.NightModeChecker;
import com.amap.api.col.util.PoiUtils;
import com.amap.api.col.util.SearchResult2;
import com.amap.api.col.util.NaviThemeUtil;
import com.amap.api.col.util.StatLogger;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviRestrictAreaInfoListener;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.AmapPageType;
import com.amap.api.navi.ParallelRoadListener;
import com.amap.api.navi.R;
import com.amap.api.navi.SimpleNaviListener;
import com.amap.api.navi.core.NaviConfig;
import com.amap.api.navi.core.NaviLogger;
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;
import com.amap.api.navi.enums.MapStyle;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPoi;
import com.amap.api.navi.model.RouteOverlayOptions;
import com.amap.api.navi.view.AbstractNaviView;
import com.amap.api.navi.view.DirectionView;
import com.amap.api.navi.view.DriveWayView;
import com.amap.api.navi.view.NextTurnTipView;
import com.amap.api.navi.view.OverviewButtonView;
import com.amap.api.navi.view.TrafficButtonView;
import com.amap.api.navi.view.TrafficProgressBar;
import com.amap.api.navi.view.ZoomButtonView;
import com.amap.api.navi.view.statusbar.TimeChangeBroadcastReceiver;
import com.autonavi.ae.maps.CoreRouteDashedLineColor;
import com.autonavi.ae.maps.CoreRoutePassLineColor;
import com.autonavi.ae.maps.CoreRouteTrafficStatusColor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives navigation engine events, raw location fixes from AMapLocationClient, parallel-road
 * notices, map events from NaviMapView, view changes and clock ticks. It turns them into page
 * switches and map view updates. State is shared across these callbacks without locking, so the
 * non-volatile fields are assumed to be touched from the main thread; only resumed and destroyed
 * are volatile.
 */
public final class AMapNaviViewController extends SimpleNaviListener implements
        AMapLocationListener,
        ParallelRoadListener, NaviMapListener, AbstractNaviView.OnViewChangeListener,
        TimeChangeBroadcastReceiver.OnTimeChangeCallBack {
   /**
    * Holds the base context when the container was built with an AppContextWrapper, so theme
    * resources, preferences and the location client use the underlying context.
    */
   private Context context;
   private FrameLayout container;
   private Activity activity;
   /**
    * Orientation the activity had requested in onCreate; switchPage restores it when the
    * navigation page is shown unless it equals Integer.MAX_VALUE.
    */
   private int savedOrientation;
   /**
    * Map handle taken once from naviMapView in the constructor and reused by the screenshot,
    * background, road-mode and load callbacks.
    */
   private AMap aMap;

   private NaviMapView naviMapView;
   private RouteSelectView routeView;
   private SearchPageView searchView;
   private Resources resources;

   /**
    * Public view options. setViewOptions replaces them and applyViewOptions copies most of their
    * flags into naviParams, which the pages read.
    */
   AMapNaviViewOptions viewOptions = new AMapNaviViewOptions();
   /**
    * Read by calculateRoute for drive routes and copied into naviParams.zoomLevel; setViewOptions
    * and onStrategyChanged overwrite it.
    */
   private int routeStrategy = 10; // 路线算路方式

   /**
    * Recomputed from isOrientationLandscape in createNaviView, onConfigurationChanged and
    * onLayout; updateMapAnchor reads it to pick the horizontal anchor.
    */
   private boolean landscape = false;

   /**
    * True only while the engine asks for the cross image and the options allow the cross display;
    * it moves the map anchor in updateMapAnchor.
    */
   private boolean crossVisible = false;

   /**
    * Public and mutable defaults: updateMapAnchor reads defaultAnchorX for portrait when no
    * explicit center is set, while defaultAnchorY only seeds mapAnchorY.
    */
   public static double defaultAnchorX = 0.5;
   public static double defaultAnchorY = 0.75;
   private double mapAnchorX = defaultAnchorX;

   private double mapAnchorY = defaultAnchorY;

   /**
    * Cleared by road mode; applyPageState shows traffic lights on the map only when this is true
    * and the navigation page is active.
    */
   private boolean cameraVisible = true;

   private NaviPageView naviView;
   /**
    * NAVI or ROUTE only: switchPage sets ROUTE for type 2 and createNaviView sets NAVI, while the
    * search page leaves it unchanged. onNaviCancel forwards only while it is NAVI.
    */
   private AmapPageType currentPage = AmapPageType.NAVI;

   /**
    * Type of the page last switched to: 0 before any page, then 1 navigation, 2 route selection, 3
    * search. Most engine callbacks check it before forwarding.
    */
   private int currentViewType = 0;

   /**
    * Static, so it is shared by all controllers; seeded from the "key_city_code" preference and
    * rewritten when a location fix reports a different city code.
    */
   public static String currentCityCode;

   /**
    * restoreViewState does nothing while this is false, so options applied before onResume take
    * effect on the next resume.
    */
   private volatile boolean resumed = false;

   /**
    * Start, end and up to three waypoint POIs gathered from the creation bundle and the location
    * fixes; calculateRoute reads them.
    */
   private SearchResult2 naviPoiHolder = new SearchResult2();

   /**
    * Engine start type from the last onStartNavi that reached the navigation page.
    */
   int startMode = 1;

   /**
    * Makes onDestroy run its teardown at most once.
    */
   private volatile boolean destroyed = false;

   /**
    * Last map view size seen by onLayout; used for camera padding and the cross widget frame. Both
    * stay 0 until the first layout pass.
    */
   private int viewWidth;
   private int viewHeight;

   // back stack of the pages shown on top of the map
   PageRecord[] viewStack = new PageRecord[8];

   /**
    * Internal option snapshot pushed to every page through updateOptions. Several fields carry
    * values other than their names: zoomLevel holds the route strategy, cameraTilt the broadcast
    * mode, showSpeedometer the traffic-line flag and showServiceArea the eagle-map choice.
    */
   NaviViewOptions naviParams = new NaviViewOptions();

   /**
    * Only 0 or 1. With 0, tracking mode 1 is used and the vertical anchor defaults to 0.75; with
    * 1, tracking mode 0 is used.
    */
   private int naviMode = 0;

   /**
    * Set by onArriveEnd and cleared by the next onStartNavi.
    */
   private boolean arrived = false;

   /**
    * Engine kind read once at construction. calculateRoute treats 0 as drive, 1 as walk and 2 as
    * ride.
    */
   private int engineType;

   /**
    * Taken from the "car_info" bundle entry, or created with car type "11" for motorcycle
    * navigation; handed to the engine before each route calculation.
    */
   AMapCarInfo carInfo = null;

   /**
    * Guards pushInitialPage so the first page is pushed only once. restoreViewState clears it when
    * the layout is hidden.
    */
   private boolean initialViewAdded = false;

   /**
    * Posts to the main looper; onDestroy removes everything still queued, including the delayed
    * custom-style call from onMapLoaded.
    */
   private Handler mainHandler = new Handler(Looper.getMainLooper());

   NaviViewCallback viewCallback;
   protected boolean mapLoaded = false;
   /**
    * Remembered so onMapLoaded can reapply road mode if setRoadMode ran before the map finished
    * loading.
    */
   protected boolean roadModeEnabled = false;
   /**
    * Number of live entries in viewStack, whose capacity is 8; the top record is at stackSize - 1.
    * pushInitialPage and showPage push, and backView pops.
    */
   int stackSize = 0;
   /**
    * Last show mode requested by the host; 1 means locked on the car and 2 means overview, as
    * onZoomChanged and isRouteOverviewNow read them. applyPageState restores it when the
    * navigation page becomes active.
    */
   int showMode = 1;
   private IInputTipsListener inputTipsListener;
   /**
    * Holds widgets the host supplies through the setLazy methods. It is created in onCreate, so
    * those setters do nothing before then.
    */
   private LazyViewHolder lazyViewHolder;
   private AMapNaviViewListener viewListener;
   /**
    * Host listeners stored here are called from the matching NaviMapListener callbacks further
    * down, after the current page has seen the event.
    */
   private AMap.OnMapLoadedListener mapLoadedListener = null;
   private AMap.OnCameraChangeListener cameraChangeListener;
   private AMap.OnMapTouchListener mapTouchListener;
   private AMap.OnMarkerClickListener markerClickListener;
   /**
    * Creation bundle kept so restoreViewState can push the initial page later with the same
    * arguments.
    */
   private Bundle savedBundle;

   /**
    * Most recent fix with error code 0; showMyLocation uses it.
    */
   private AMapLocation lastLocation;
   private Marker myLocationMarker;
   private Circle accuracyCircle;
   private Circle accuracyRingCircle;
   private AMapLocationClient locationClient;
   /**
    * Bitmap behind the my-location marker, recycled in releaseResources.
    */
   private Bitmap myLocationBitmap;
   private boolean carOverlayVisible = true;
   /**
    * Polygons drawn for restricted areas on the route page. The list is created on first draw and
    * emptied whenever the areas are redrawn or the navigation page opens.
    */
   private List<Polygon> restrictAreaPolygons = null;

   private AMap.OnPolylineClickListener polylineClickListener;

   /**
    * Wires the engine, the location client and the map view together. Any failure is logged and
    * leaves later fields null, so later calls must cope with a missing naviMapView or aMap.
    */
   public AMapNaviViewController(FrameLayout container2){
      try{
         // Unwraps AppContextWrapper so resources and preferences come from the real base context.
         if(container2.getContext() instanceof AppContextWrapper){
            context = ((AppContextWrapper)container2.getContext()).getBaseContext();
         } else {
            context = container2.getContext();
         }
         container = container2;
         resources = NaviThemeUtil.getThemedResources(context);
         engineType = getAMapNavi().getEngineType();
         currentCityCode = KeyValueStore.getString(context , "key_city_code" , null);
         viewCallback = new NaviViewCallbackWrapper(this);
         initLocationSDK();
         // Registers for engine and parallel-road callbacks; onDestroy removes both registrations.
         getAMapNavi().addAMapNaviListener(this);
         getAMapNavi().addParallelRoadListener(this);
         // The map view is built here, but it is only initialized and attached in onCreate.
         naviMapView = new NaviMapView(context , this);
         naviMapView.setViewChangeListener(this);
         aMap = naviMapView.getMap();
      } catch(Throwable th){
         PoiUtils.logError(th,"AMapNaviViewController","<init>");
      }
   }

   /**
    * Never returns null: a missing options object is replaced by a fresh default one.
    */
   public final AMapNaviViewOptions getViewOptions() {
      if (viewOptions == null) {
         viewOptions = new AMapNaviViewOptions();
      }
      return viewOptions;
   }

   /**
    * Returns null when AMapNavi.getInstance throws AMapException. Several callers check for null
    * first, while others call methods on the result directly inside their own try blocks.
    */
   private AMapNavi getAMapNavi(){
      AMapNavi navi = null;
      try{
         navi = AMapNavi.getInstance(context);
      } catch(AMapException e){
         PoiUtils.logError(e,"AMapNaviViewController","getAMapNavi");
      }
      return navi;
   }

   /**
    * Same as the three-argument form, with the activity looked up from the context and the
    * navigation page as the start page.
    */
   public final void onCreate(Bundle bundle){
      onCreate(bundle , null , AmapPageType.NAVI);
   }

   /**
    * Applies the theme, records the activity and its orientation, reads route arguments from the
    * bundle, then initializes the map and adds it under any page. It pushes the first page only
    * when the layout is visible; otherwise restoreViewState sets up the layout-hidden state on
    * resume.
    */
   public final void onCreate(
           Bundle bundle , Activity activity2 , AmapPageType pageType
   ) {
      try {
         int themeId = R.style.AMapNavTheme;
         // A "themeId" of 0 or a missing key keeps the default AMapNavTheme.
         if(bundle != null && bundle.getInt("themeId") != 0){
            themeId = bundle.getInt("themeId");
         }
         NaviThemeUtil.applyTheme(context , themeId);
         if (activity2 != null) {
            activity = activity2;
         } else {
            activity = PoiUtils.findActivity(context);
         }

         if (activity != null) {
            // Saved before any page forces portrait, so switchPage can restore it for the
            // navigation page.
            savedOrientation = activity.getRequestedOrientation();
         }

         if (pageType != null) {
            currentPage = pageType;
         }

         if (bundle != null) {
            savedBundle = bundle;
            AMapCarInfo parcelable = bundle.getParcelable("car_info");
            if(parcelable != null) {
               carInfo = parcelable;
            }

            // Reads naviParams.naviType, which holds the default until setViewOptions runs
            // applyViewOptions; the motorcycle type therefore only takes effect here if options
            // were set before onCreate.
            if(naviParams.naviType == AmapNaviType.MOTORCYCLE){
               if(carInfo == null){
                  carInfo = new AMapCarInfo();
               }
               carInfo.setCarType("11");
            }
            applyRouteParams(bundle);
         }

         // The map must get the saved state before it is added to the container.
         naviMapView.onMapCreate(bundle);
         setNaviMode(naviMode);
         // Index 0 keeps the map under the page views; all page code inserts at and removes from
         // index 1.
         container.addView(naviMapView, 0);
         // Registers onTimeUpdate, which re-checks the day or night style while navigating;
         // onDestroy unregisters it.
         TimeChangeBroadcastReceiver.getInstance().addOnTimeChangeCallBack(context , this);
         if (lazyViewHolder == null) {
            lazyViewHolder = new LazyViewHolder();
            lazyViewHolder.setCallback(viewCallback);
         }
         if (routeView == null) {
            routeView = new RouteSelectView(context);
            routeView.setRouteCallback(viewCallback);
         }
         // With the layout hidden no page is pushed, and getCurrentView then returns null for
         // every callback.
         if (viewOptions.isLayoutVisible()) {
            pushInitialPage(savedBundle);
         }
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "onCreate");
      }
   }

   /**
    * Runs at most once until initialViewAdded is cleared. It shows the navigation page for
    * AmapPageType.NAVI and the route page for any other type, then records it as the bottom of the
    * stack.
    */
   private void pushInitialPage(Bundle bundle) {
      if (initialViewAdded) {
         return;
      } else {
         initialViewAdded = true;
         PageRecord pageRecord = new PageRecord(1, bundle);
         if(currentPage != AmapPageType.NAVI){
            pageRecord = new PageRecord(2 , bundle);
         }
         switchPage(pageRecord);
         viewStack[stackSize++] = pageRecord;
      }
   }

   /**
    * Reads "start_poi", "end_poi" and "ways" from the bundle; entries that fail
    * PoiUtils.isValidPoi become null. Only the first three waypoints get their own slots, and the
    * full list is stored as well. Unnamed points get default labels, set on the bundle's own
    * objects. Example: ways [A, invalid, C, D] gives wayPoi1 A, wayPoi2 null, wayPoi3 C, and the
    * stored list still holds all four.
    */
   private void applyRouteParams(Bundle bundle){
      NaviPoi start = bundle.getParcelable("start_poi");
      NaviPoi end = bundle.getParcelable("end_poi");
      List<NaviPoi> extras = bundle.getParcelableArrayList("ways");
      start = PoiUtils.isValidPoi(start) ? start : null;
      end = PoiUtils.isValidPoi(end) ? end : null;
      NaviPoi extra1 = null;
      NaviPoi extra2 = null;
      NaviPoi extra3 = null;
      if(extras != null && extras.size() > 0 && PoiUtils.isValidPoi(extras.get(0))){
         extra1 = extras.get(0);
         if(TextUtils.isEmpty(extra1.getName())){
            extra1.setName("途经点1");
         }
      }

      if(extras != null && extras.size() > 1 && PoiUtils.isValidPoi(extras.get(1))){
         extra2 = extras.get(1);
         if(TextUtils.isEmpty(extra2.getName())){
            extra2.setName("途经点2");
         }
      }
      if(extras != null && extras.size() > 2 && PoiUtils.isValidPoi(extras.get(2))){
         extra3 = extras.get(2);
         if(TextUtils.isEmpty(extra3.getName())){
            extra3.setName("途经点3");
         }
      }
      if(start != null && TextUtils.isEmpty(start.getName())){
         start.setName("起点");
      }

      if(end != null && TextUtils.isEmpty(end.getName())){
         end.setName("终点");
      }
      naviPoiHolder.setEndPoi(end);
      naviPoiHolder.setStartPoi(start);
      naviPoiHolder.setWayPoi1(extra1);
      naviPoiHolder.setWayPoi2(extra2);
      naviPoiHolder.setWayPoi3(extra3);
      naviPoiHolder.setWayPoints(extras);
   }

   /**
    * resumed is set before restoreViewState because that method returns early while it is false.
    */
   public final void onResume() {
      try {
         resumed = true;
         if(naviMapView != null){
            naviMapView.onMapResume();
         }
         restoreViewState();
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "onResume");
      }
   }

   public final void onPause() {
      try {
         resumed = false;
         if(naviMapView != null){
            naviMapView.onMapPause();
         }
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "onPause");
      }
   }

   /**
    * Teardown order matters: queued handler work is dropped first so the delayed custom-style call
    * cannot reach a null naviMapView. The location client and its overlays are released while the
    * map is still alive. Only then is the map view destroyed. The pages' callbacks are cleared
    * before they are destroyed, and engine listeners are removed last.
    */
   public final void onDestroy() {
      try {
         if (destroyed) {
            return;
         } else {
            destroyed = true;
            if (this.mainHandler != null) {
               this.mainHandler.removeCallbacksAndMessages(null);
            }
            releaseResources();
            container.removeAllViews();
            // Pairs with the registration in onCreate so the receiver drops its reference to this
            // controller.
            TimeChangeBroadcastReceiver.getInstance().removeOnTimeChangeCallBack(context , this);
            if (naviMapView != null) {
               naviMapView.onMapDestroy();
               naviMapView = null;
            }
            if (naviView != null) {
               naviView.setCallback(null);
               naviView.destroy();
               naviView = null;
            }
            if (routeView != null) {
               routeView.setRouteCallback(null);
               routeView.destroy();
               routeView = null;
            }
            if (lazyViewHolder != null) {
               lazyViewHolder.destroy();
               lazyViewHolder = null;
            }
            if (activity != null) {
               activity = null;
            }

            NaviThemeUtil.reset();
            getAMapNavi().removeAMapNaviListener(this);
            getAMapNavi().removeParallelRoadListener(this);
            // Undoes the keep-screen-on flag that setViewOptions may have set.
            container.setKeepScreenOn(false);
         }
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "onDestroy");
      }
   }

   public final void onSaveInstanceState(Bundle bundle){
      try{
         if(naviMapView != null){
            naviMapView.onMapSaveState(bundle);
         }
      } catch(Throwable th){
         PoiUtils.logError(th,"AMapNaviViewController","onSaveInstanceState");
      }
   }

   /**
    * Recomputes orientation and lets the navigation page lay itself out again; route and search
    * pages are not told.
    */
   public final void onConfigurationChanged() {
      try {
         this.landscape = isOrientationLandscape();
         naviMapView.setLandscapeScreen(this.landscape);
         NaviPageView view = this.naviView;
         if (view != null) {
            view.setLandscape(landscape);
            view.refreshLayout();
         }
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "onConfigurationChanged");
      }
   }

   /**
    * Single place that changes pages. It first applies side effects by type: type 1 stops raw
    * location and may start speech; other types start location, stop navigation and force
    * portrait. It then creates or reuses the page view and adds it at container index 1. The
    * caller must already have removed any previous page at that index. Finally it reapplies map
    * widgets, map style and options for the new type.
    */
   private void switchPage(PageRecord page){
      // Leaving navigation for route selection tells the host that speech stopped, because the
      // default branch below stops the engine's speech.
      if (this.currentViewType == 1 && page.type == 2) {
         AMapNaviViewListener listener = this.viewListener;
         if (listener != null) {
            listener.onStopSpeaking();
         }
      }
      // Set before applyPageState and updateMapStyle below, which both branch on it.
      currentViewType = page.type;
      switch(page.type){
         case 1:
            // During navigation the engine draws its own position and restricted areas are not
            // shown, so the raw location marker and polygons are hidden and the location client is
            // stopped.
            clearRestrictAreas();
            stopLocation();
            // naviParams.cameraTilt carries the broadcast mode; 3 is the value onStopSpeaking
            // stores, so speech stays off when the page opens.
            if(3 != naviParams.cameraTilt){
               getAMapNavi().startSpeak();
            } else {
               AMapNaviViewListener listener = this.viewListener;
               if (listener != null) {
                  listener.onStopSpeaking();
               }
            }
            //dont show gps point when navi
            setLocationOverlaysVisible(false);
            // Integer.MAX_VALUE in savedOrientation means the orientation is left as it is.
            if(activity != null && savedOrientation != Integer.MAX_VALUE) {
               activity.setRequestedOrientation(savedOrientation);
            }
            break;
         default:
            // Route and search pages need the device position, so the location client restarts and
            // any running navigation and its speech stop.
            startLocation();
            getAMapNavi().stopNavi();
            getAMapNavi().stopSpeak();
            //show gps point when dont navi
            setLocationOverlaysVisible(true);
            if(activity != null){
               activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            // The navigation page is destroyed when leaving it, so createNaviView builds a fresh
            // one next time.
            if(naviView != null) {
               naviView.destroy();
               naviView = null;
            }
            break;
      }
      AbstractNaviView2 view = null;
      switch(page.type){
         case 1:
            view = createNaviView();
            break;
         case 2:
            if(routeView == null) {
               routeView = new RouteSelectView(context);
               routeView.setRouteCallback(viewCallback);
            }
            currentPage = AmapPageType.ROUTE;
            Bundle args = null;
            // A supplied bundle is used as it is and gets the "strategy" key added to it.
            if(page.bundle == null) {
               args = new Bundle();
            } else {
               args = page.bundle;
            }
            // naviParams.zoomLevel holds the current route strategy; onStrategyChanged and
            // applyViewOptions keep it in step with routeStrategy.
            args.putInt("strategy",naviParams.zoomLevel);
            routeView.setBundle(args);
            container.addView(routeView, 1);
            if (viewListener != null) {
               viewListener.onViewTypeChanged(AmapPageType.ROUTE);
            }
            view = routeView;
            break;
         // Unlike the route branch, the search page leaves currentPage unchanged.
         case 3:
            if(searchView == null) {
               searchView = new SearchPageView(context);
               searchView.setCallback(viewCallback);
               if(inputTipsListener != null) {
                  searchView.setInputTipsListener(inputTipsListener);
               }
            }
            container.addView(searchView, 1);
            searchView.setBundle(page.bundle);
            searchView.show();
            view = searchView;
            break;
      }
      // Runs after the page view is attached so the page itself can be told, for example, whether
      // the eagle map is visible.
      applyPageState(currentViewType);
      updateMapStyle();
      if(view != null){
         view.updateOptions(naviParams);
      }
      if(lazyViewHolder != null){
         lazyViewHolder.updateOptions(naviParams);
      }
   }

   /**
    * Reuses the existing navigation page if there is one, syncs its orientation, adds it at index
    * 1 and returns it so switchPage can push options to it.
    */
   private AbstractNaviView2 createNaviView(){
      if(naviView == null) {
         naviView = new NaviPageView(context);
         naviView.setCallback(viewCallback);
      }
      currentPage = AmapPageType.NAVI;
      this.landscape = isOrientationLandscape();
      naviView.setLandscape(landscape);
      naviView.prepareShow();
      container.addView(naviView, 1);
      NaviPageView shownView = naviView;
      if(viewListener != null){
         viewListener.onViewTypeChanged(AmapPageType.NAVI);
         naviMapView.clearMarkers();
      }
      return shownView;
   }

   /**
    * Pops the top record and shows the one beneath it with the given bundle. It returns false,
    * without changing anything, when at most one page is on the stack. Example: stack [route,
    * navi] with stackSize 2 becomes stackSize 1 and shows the route record. The popped entry stays
    * in the array but lies past stackSize.
    */
   private boolean backView(Bundle bundle){
      try{
         if(stackSize <= 1){
            return false;
         }
         stackSize--;
         PageRecord page = viewStack[stackSize - 1];
         page.bundle = bundle;
         // Removes the page view being left so switchPage can insert the new one at index 1.
         if(container.getChildCount() > 1) {
            container.removeViewAt(1);
         }
         switchPage(page);
         return true;
      } catch(Throwable th){
         PoiUtils.logError(th,"AMapNaviViewController","backView");
      }
      return false;
   }

   /**
    * Falls back to telling the host to exit when there is no page left to go back to.
    */
   public final void closeView(Bundle bundle){
      try{
         if(!backView(bundle) && viewListener != null){
            viewListener.onAMapNaviViewExit();
         }
      } catch(Throwable th){
         PoiUtils.logError(th,"AMapNaviViewController","closeView");
      }
   }

   /**
    * Returns true only when the host was told to exit or an error was logged. A back press the
    * page did not accept, or a successful pop to an earlier page, returns false.
    */
   public final boolean onBackPressed(){
      try{
         // An empty stack, for example with the layout hidden, means there is no page to handle
         // the press, so the host is asked to exit.
         if(stackSize <= 0){
            if (viewListener != null) {
               viewListener.onAMapNaviViewExit();
            }
            return true;
         }
         boolean ret = false;
         switch(viewStack[stackSize - 1].type){
            case 1:
               if(naviView != null){
                  ret = naviView.onBackPressed();
               }
               break;
            case 2:
               if(routeView != null){
                  ret = routeView.onBackPressed();
               }
               break;
            case 3:
               if(searchView != null){
                  ret = searchView.onBackPressed();
               }
               break;
         }
         // The page accepted the back press. backView drops the top page and shows the one
         // beneath it. When backView finds too few pages left, the view exits instead.
         if(ret){
            if(!backView(null)){
               if(viewListener != null) {
                  viewListener.onAMapNaviViewExit();
               }
               return true;
            }
         }
      } catch(Throwable th){
         PoiUtils.logError(th,"AMapNaviViewController","onBackPressed");
         return true;
      }
      return false;
   }

   /**
    * A null argument keeps the current options but still reapplies them. Steps run in order:
    * options are copied into naviParams and pushed to pages, route overlay images and colours are
    * pushed to the map, then the page layout is restored if resumed. Finally, keep-screen-on
    * follows the engine's screen setting.
    */
   public final void setViewOptions(AMapNaviViewOptions options){
      try{
         if(options != null) {
            viewOptions = options;
         }
         routeStrategy = viewOptions.getRouteStrategy();
         if (naviMapView != null) {
            naviMapView.setViewOptions(options);
         }
         // Motorcycle navigation is expressed to the engine through car type "11", which
         // isCarNaviAllowed later reads to turn off car-only widgets.
         if(viewOptions.getAMapNaviType() == AmapNaviType.MOTORCYCLE){
            if(carInfo == null){
               carInfo = new AMapCarInfo();
            }
            carInfo.setCarType("11");
         }
         applyViewOptions();
         applyRouteOverlayOptions();
         restoreViewState();
         container.setKeepScreenOn(getAMapNavi().getNaviSetting().isScreenAlwaysBright());
      } catch(Throwable th){
         PoiUtils.logError(th,"AMapNaviViewController","setViewOptions");
      }
   }

   /**
    * Replaces the shown page with a new one of the given type and pushes a record for it on top of
    * the stack. The old page view is removed, but its record stays so backView can return to it.
    */
   private void showPage(int type, Bundle bundle){
      if(viewStack == null || viewStack.length == 0){
         return;
      }
      if(container.getChildCount() > 1) {
         container.removeViewAt(1);
      }
      switchPage(new PageRecord(type, bundle));
      this.currentViewType = type;
      viewStack[stackSize++] = new PageRecord(type, bundle);
   }

   /**
    * Forwarded whatever page is current, unlike most engine callbacks, which only reach the
    * navigation page.
    */
   @Override
   public final void onInnerNaviInfoUpdate(InnerNaviInfo innerNaviInfo) {
      try{
         if(naviView != null){
            naviView.updateInnerNaviInfo(innerNaviInfo);
         }
         if(lazyViewHolder != null) {
            lazyViewHolder.updateInnerNaviInfo(innerNaviInfo);
         }
      } catch(Throwable th){
         PoiUtils.logError(th,"AMapNaviViewController","onInnerNaviInfoUpdate");
      }
   }

   /**
    * Brings the map and page layout in line with the options after resume or an options change.
    * With the layout hidden, the page stack is emptied and the map is set up as for navigation
    * with no page on top. If auto-draw is on, the route is drawn and the camera fitted. With the
    * layout visible, the initial page is pushed if that has not happened yet.
    */
   private void restoreViewState() {
      if(!resumed){
         return;
      }

      updateMapAnchor();
      if(!viewOptions.isLayoutVisible()){
         if(container.getChildCount() > 1){
            container.removeViewAt(1);
         }
         initialViewAdded = false;
         // Emptying the stack makes getCurrentView return null, so page callbacks stop and
         // updateLogoPosition falls back to its minimum margins.
         stackSize = 0;
         updateLogoPosition(10 , 8);
         // Type 1 makes applyPageState and the engine callbacks behave as in navigation even
         // though no page view is shown.
         currentViewType = 1;
         if(viewOptions.isAutoDrawRoute()){
            if(naviMapView != null){
               naviMapView.refreshNaviPath();
               setWindowAlpha2(null);
            }
         }
         applyPageState(currentViewType);
      } else {
         pushInitialPage(savedBundle);
      }
      if(naviMapView != null){
         naviMapView.updateCrossWidgetFrame(isOrientationLandscape() , viewWidth , viewHeight);
      }
      if(getCurrentView() != null){
         getCurrentView().onDestroy();
      }
      updateMapStyle();
   }

   /**
    * Runs only when the navigation page is active, after clearing the arrival flag for every
    * start. It re-sends the current options, car visibility and show mode to the map and page
    * before telling the page that navigation started.
    */
   @Override
   public final void onStartNavi(int naviType) {
      try {
         arrived = false;
         if(currentViewType != 1){
            return;
         }
         startMode = naviType;
         naviMapView.setViewOptions(this.viewOptions);
         naviMapView.setCarVisible(carOverlayVisible);
         applyPageState(currentViewType);
         naviView.setLandscape(landscape);
         naviView.setViewOptions(viewOptions);
         naviView.setShowMode(showMode);
         naviView.onStartNavi(naviType);
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "onStartNavi");
      }
   }

   /**
    * With auto-draw on, the computed route is drawn and the anchor recomputed. A visible page gets
    * the result; the route page also redraws every candidate path. With no page, the camera is
    * fitted to the route instead.
    */
   @Override
   public final void onCalculateRouteSuccess(AMapCalcRouteResult route) {
      try {
         if(this.viewOptions.isAutoDrawRoute()){
            naviMapView.refreshNaviPath();
            updateMapAnchor();
         }
         if(this.getCurrentView() != null) {
            getCurrentView().onCalculateRouteSuccess(route);
            if (currentViewType == 2) {
               redrawRoutePaths2();
            }
         } else {
            setWindowAlpha2(null);
         }
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "onCalculateRouteSuccess");
      }
   }

   /**
    * Clears the map's markers, then draws overlays for every path the engine currently holds.
    */
   private void redrawRoutePaths2(){
      this.naviMapView.clearMarkers();
      for (Map.Entry<Integer, AMapNaviPath> entry : getAMapNavi().getNaviPaths().entrySet()) {
         AMapNaviPath path = entry.getValue();
         this.naviMapView.drawPathOverlays(path);
      }
   }

   @Override
   public final void onServiceAreaUpdate(AMapServiceAreaInfo[] infos) {
      try{
         if (currentViewType != 1) {
            return;
         }
         if(naviView != null) {
            naviView.updateServiceAreas(infos);
         }
      } catch(Throwable th){
         PoiUtils.logError(th,"AMapNaviViewController","onServiceAreaUpdate");
      }
   }

   /**
    * Returns null once onDestroy has released the map view.
    */
   public final AMap getAMap() {
      if (naviMapView != null) {
         return naviMapView.getMap();
      }
      return null;
   }

   /**
    * Horizontal anchor: an explicit option above 0 wins; otherwise landscape uses 0.75 with the
    * cross image shown or 0.5 without it, and portrait uses defaultAnchorX. Vertical anchor: an
    * explicit option wins; else naviMode 0 gives 0.75, a visible cross in portrait gives 0.7, and
    * all else 0.5. Example: portrait, naviMode 1, cross shown, no explicit center gives (0.5,
    * 0.7). A center of exactly 0 cannot be forced, because only values above 0 count.
    */
   public final void updateMapAnchor() {
      try {
         if (viewOptions.getMapCenter_X() > 0.0d) {
            mapAnchorX = viewOptions.getMapCenter_X();
         } else if (landscape) {
            if (crossVisible) {
               mapAnchorX = 0.75;
            } else {
               mapAnchorX = 0.5;
            }
         } else {
            mapAnchorX = defaultAnchorX;
         }

         if (viewOptions.getMapCenter_Y() > 0.0d) {
            mapAnchorY = viewOptions.getMapCenter_Y();
         } else if (naviMode == 0) {
            mapAnchorY = 0.75;
         } else if (this.crossVisible && !landscape) {
            mapAnchorY = 0.7;
         } else {
            mapAnchorY = 0.5;
         }
         naviMapView.setScreenAnchor(mapAnchorX, mapAnchorY);
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "updateMapAnchor");
      }
   }

   /**
    * Return the anchor last computed by updateMapAnchor, not the options' values.
    */
   public final double getMapCenterX() {
      return mapAnchorX;
   }

   public final double getMapCenterY() {
      return mapAnchorY;
   }

   /**
    * Reports the option value; setLockZoom changes the map view only and does not update it.
    */
   public final int getZoom() {
      return viewOptions.getZoom();
   }

   /**
    * Applied straight to the map view and not kept in the options, so it can be replaced when
    * options are reapplied.
    */
   public final void setLockZoom(int i) {
      try {
         if(naviMapView != null) {
            naviMapView.setZoomLevel(i);
         }
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "setLockZoom");
      }
   }

   public final int getTilt() {
      return viewOptions.getTilt();
   }

   /**
    * Like setLockZoom, it changes only the live map view; getTilt still returns the option value.
    */
   public final void setLockTilt(int i) {
      try {
         if(naviMapView != null) {
            naviMapView.setTiltAngle(i);
         }
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "setLockTilt");
      }
   }

   public final int getNaviMode() {
      return naviMode;
   }

   /**
    * Ignores repeats and any value other than 0 or 1, so the host listener hears only real
    * changes. The new mode is copied to naviParams.viewMode so the pages and a later
    * applyPageState see the same value. The tracking mode is inverted relative to the navi mode: 0
    * maps to 1 and 1 maps to 0.
    */
   public final void setNaviMode(int naviMode) {
      try {
         // only modes 0 and 1 are accepted
         if (naviMode == this.naviMode || (naviMode != 1 && naviMode != 0)) {
            return;
         }
         this.naviMode = naviMode;

         if(naviParams == null){
            naviParams = new NaviViewOptions();
         }
         naviParams.viewMode = naviMode;
         AbstractNaviView2 view = getCurrentView();
         if(view != null) {
            view.updateOptions(naviParams);
         }
         if (naviMapView != null) {
            if (naviMode == 0) {
               naviMapView.setTrackingMode(1);
            } else {
               naviMapView.setTrackingMode(0);
            }
         }
         updateMapAnchor();
         if (getCurrentView() != null) {
            getCurrentView().onDestroy();
         }
         if (viewListener != null) {
            viewListener.onNaviMapMode(this.naviMode);
         }
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "setNaviMode");
      }
   }

   /**
    * Recreates default options if they were cleared, so the call never fails on null options.
    */
   public final boolean isAutoChangeZoom() {
      if (this.viewOptions == null) {
         this.viewOptions = new AMapNaviViewOptions();
      }
      return this.viewOptions.isAutoChangeZoom();
   }

   /**
    * Show mode 2 is the overview that isRouteOverviewNow tests for.
    */
   public final void displayOverview() {
      try {
         if(naviMapView != null) {
            naviMapView.changeShowMode(2);
         }
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "displayOverview");
      }
   }

   /**
    * Show mode 1 is the locked mode; onZoomChanged reports it to the host as onLockMap(true).
    */
   public final void recoverLockMode() {
      try {
         if(naviMapView != null) {
            naviMapView.changeShowMode(1);
         }
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "recoverLockMode");
      }
   }

   /**
    * Stored so applyPageState can restore the same mode the next time the navigation page becomes
    * active.
    */
   public final void setShowMode(int showMode) {
      try {
         if (naviView != null) {
            naviView.setShowMode(showMode);
         }
         if(naviMapView != null) {
            naviMapView.changeShowMode(showMode);
         }
         this.showMode = showMode;
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "setShowMode");
      }
   }

   /**
    * Reads the live map layer state rather than the options or naviParams.
    */
   public final boolean isTrafficLine() {
      try {
         if (getAMap() != null) {
            return getAMap().isTrafficEnabled();
         }
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "isTrafficLine");
      }
      return false;
   }

   /**
    * Stored in naviParams.showSpeedometer, which applyPageState reapplies to the map on every page
    * switch, and pushed to the page and lazy widgets.
    */
   public final void setTrafficLine(boolean state) {
      try {
         if(naviMapView != null){
            naviMapView.setTrafficLineEnabled(state);
         }
         if(naviParams == null){
            naviParams = new NaviViewOptions();
         }
         naviParams.showSpeedometer = state;
         AbstractNaviView2 view = getCurrentView();
         if(view != null){
            view.updateOptions(naviParams);
         }
         if(lazyViewHolder != null) {
            lazyViewHolder.updateOptions(naviParams);
         }
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "setTrafficLine");
      }
   }

   /**
    * A null argument is ignored, so an existing listener cannot be cleared this way. The listener
    * is also registered on the map view for its own events.
    */
   public final void setAMapNaviViewListener(AMapNaviViewListener listener) {
      if (listener != null) {
         try {
            viewListener = listener;
            if(naviMapView != null) {
               naviMapView.addViewListener(listener);
            }
         } catch (Throwable th) {
            PoiUtils.logError(th, "AMapNaviViewController", "setAMapNaviViewListener");
         }
      }
   }

   public final boolean isCrossVisible() {
      return crossVisible;
   }

   /**
    * True when the activity explicitly requests SCREEN_ORIENTATION_LANDSCAPE or the current
    * configuration is landscape; other landscape constants count only through the configuration.
    */
   public final boolean isOrientationLandscape() {
      try{
         if(activity != null && activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            return true;
         }
         if(context != null && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            return true;
         }
      } catch(Throwable th){
         PoiUtils.logError(th,"AMapNaviViewController","isOrientationLandscape");
      }
      return false;
   }

   /**
    * Does work only when the map view's size changed since the last pass. It then updates
    * orientation, anchor and page layout from the new size.
    */
   public final void onLayout() {
      try {
         if(viewHeight != naviMapView.getHeight() || viewWidth != naviMapView.getWidth()) {
            viewHeight = naviMapView.getHeight();
            viewWidth = naviMapView.getWidth();
            this.landscape = isOrientationLandscape();
            naviMapView.setLandscapeScreen(landscape);
            if (naviView != null) {
               naviView.onLayoutChanged();
            }
            updateMapAnchor();
            if (getCurrentView() != null) {
               getCurrentView().onDestroy();
            }
         }
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "onLayout");
      }
   }

   /**
    * The lazy widget getters and setters pass straight through to lazyViewHolder. Before onCreate
    * creates it, getters return null and setters do nothing.
    */
   public final DriveWayView getLazyDriveWayView() {
      try {
         if (lazyViewHolder == null) {
            return null;
         }
         return lazyViewHolder.getDriveWayView();
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "getLazyDriveWayView");
      }
      return null;
   }

   public final void setLazyDriveWayView(DriveWayView view) {
      try {
         if (lazyViewHolder == null) {
            return;
         }
         lazyViewHolder.setDriveWayView(view);
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "setLazyDriveWayView");
      }
   }

   public final DirectionView getLazyDirectionView() {
      try {
         if (lazyViewHolder == null) {
            return null;
         }
         return lazyViewHolder.getDirectionView();
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "getLazyDirectionView");
         return null;
      }
   }

   public final void setLazyDirectionView(DirectionView view) {
      try {
         if (lazyViewHolder == null) {
            return;
         }
         lazyViewHolder.setDirectionView(view);
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "setLazyDirectionView");
      }
   }

   public final TrafficButtonView getLazyTrafficButtonView() {
      try {
         if (lazyViewHolder == null) {
            return null;
         }
         return lazyViewHolder.getTrafficButtonView();
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "getLazyTrafficButtonView");
      }
      return null;
   }

   public final void setLazyTrafficButtonView(TrafficButtonView view) {
      try {
         if (lazyViewHolder == null) {
            return;
         }
         lazyViewHolder.setTrafficButtonView(view);
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "setLazyTrafficButtonView");
      }
   }

   public final NextTurnTipView getLazyNextTurnTipView() {
      try {
         if (lazyViewHolder == null) {
            return null;
         }
         return lazyViewHolder.getNextTurnTipView();
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "getLazyNextTurnTipView");
      }
      return null;
   }

   public final void setLazyNextTurnTipView(NextTurnTipView view) {
      try {
         if (lazyViewHolder == null) {
            return;
         }
         lazyViewHolder.setNextTurnTipView(view);
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "setLazyNextTurnTipView");
      }
   }

   public final void setLazyZoomButtonView(ZoomButtonView view) {
      try {
         if (lazyViewHolder == null) {
            return;
         }
         lazyViewHolder.setZoomButtonView(view);
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "setLazyZoomButtonView");
      }
   }

   public final void setLazyOverviewButtonView(OverviewButtonView view) {
      try {
         if (lazyViewHolder != null) {
            lazyViewHolder.setOverviewButtonView(view);
         }
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "setLazyOverviewButtonView");
      }
   }

   public final void setLazyTrafficProgressBarView(TrafficProgressBar view) {
      try {
         if (lazyViewHolder == null) {
            return;
         }
         lazyViewHolder.setTrafficProgressBar(view);
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "setLazyTrafficProgressBarView");
      }
   }

   public final void zoomIn() {
      try {
         if(naviMapView != null) {
            naviMapView.zoomIn();
         }
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "zoomIn");
      }
   }

   public final void zoomOut() {
      try {
         if(naviMapView != null) {
            naviMapView.zoomOut();
         }
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "zoomOut");
      }
   }

   public final boolean isRouteOverviewNow() {
      try {
         if (naviMapView != null) {
            return naviMapView.getShowMode() == 2;
         }
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "isRouteOverviewNow");
      }
      return false;
   }

   /**
    * Delegates to the engine; any failure is logged and returns null.
    */
   public final AMapNaviPath getNaviPath2() {
      try {
         return getAMapNavi().getNaviPath();
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "getNaviPath error");
         return null;
      }
   }

   public final void setOnMapLoadedListener(AMap.OnMapLoadedListener listener) {
      mapLoadedListener = listener;
   }

   public final void setOnCameraChangeListener(AMap.OnCameraChangeListener listener) {
      cameraChangeListener = listener;
   }

   public final void setOnMapTouchListener(AMap.OnMapTouchListener listener) {
      mapTouchListener = listener;
   }

   /**
    * Uses the map handle captured at construction; on failure the error is reported and the
    * listener is not set.
    */
   public final void setOnMapScreenShotListener(AMap.OnMapScreenShotListener listener) {
      try {
         aMap.setOnMapScreenShotListener(listener);
      } catch (Throwable th) {
         th.printStackTrace();
         ErrorReporter.report(th, "AmapNaviViewCore", "setOnMapScreenShotListener");
      }
   }

   public final Bitmap getMapScreenShot() {
      try {
         return aMap.getMapScreenShot();
      } catch (Throwable th) {
         ErrorReporter.report(th, "AmapNaviViewCore", "getMapScreenShot");
         return null;
      }
   }

   public final void setMapBackgroundColor(int color) {
      if (aMap != null) {
         aMap.setMapBackgroundColor(color);
      }
   }

   public final void setMapPausedDraw(boolean boo) {
      if (aMap != null) {
         aMap.setMapPausedDraw(boo);
      }
   }

   /**
    * Turning road mode on builds a fixed option set: layout hidden, day style, no traffic or
    * arrows, auto-lock after 10 ms, tilt 55. The start, end and four-corner images become a 1x1
    * bitmap. Turning it off installs fresh default options and discards any options set earlier.
    * Camera icons, all gestures and the scale control are turned off while road mode is on.
    */
   public final void setRoadMode(boolean state) {
      AMapNaviViewOptions options = null;
      if (state) {
         // A 1x1 transparent ARGB bitmap, so those markers take no visible space.
         Bitmap anchorIcon = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
         options = getViewOptions();
         options.setAfterRouteAutoGray(true);
         options.setLayoutVisible(false);
         options.setNaviNight(false);
         options.setNaviArrowVisible(false);
         options.getRouteOverlayOptions().setOnRouteCameShow(false);
         options.setCarBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.amap_navi_popup));
         options.setFourCornersBitmap(anchorIcon);
         options.setAutoLockCar(true);
         options.setLockMapDelayed(10L);
         options.setTilt(55);
         options.setAutoChangeZoom(false);
         options.setStartPointBitmap(anchorIcon);
         options.setEndPointBitmap(anchorIcon);
         options.setTrafficLine(false);
         options.setTrafficBarEnabled(Boolean.FALSE);
      } else {
         options = new AMapNaviViewOptions();
      }
      setViewOptions(options);
      setCameraVisible(!state);
      aMap.getUiSettings().setAllGesturesEnabled(!state);
      aMap.getUiSettings().setScaleControlsEnabled(!state);
      aMap.setRoadMode(state);
      // Remembered so onMapLoaded can apply it again once the map has loaded.
      roadModeEnabled = state;
   }

   /**
    * The flag is always stored, so applyPageState and onStartNavi use it later. It is sent to the
    * map right away only when the engine's navi type is not -1.
    */
   public final void setCarOverlayVisible(boolean visible) {
      try {
         carOverlayVisible = visible;
         if (naviMapView != null && getAMapNavi().getNaviType() != -1) {
            naviMapView.setCarVisible(carOverlayVisible);
         }
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "setCarOverlayVisible");
      }
   }

   /**
    * Only stored; applyPageState applies it to the traffic-light display on the next page switch
    * or options change.
    */
   public final void setCameraVisible(boolean visible) {
      cameraVisible = visible;
   }

   /**
    * The five flags pass straight to the map view's route annotations; nothing is stored here.
    */
   public final void setRouteMarkerVisible(boolean startVisible, boolean endVisible, boolean waypointVisible, boolean fastRouteVisible, boolean backupRouteVisible) {
      try {
         if(naviMapView != null) {
            naviMapView.setRouteAnnotations(startVisible, endVisible, waypointVisible, fastRouteVisible, backupRouteVisible);
         }
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "setRouteMarkerVisible");
      }
   }

   /**
    * Stored only; onMarkerClick calls it after the current page has handled the click.
    */
   public final void setOnMarkerClickListener(AMap.OnMarkerClickListener listener) {
      try{
         markerClickListener = listener;
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "setOnMarkerClickListener");
      }
   }

   public final void setOnPolylineClickListener(AMap.OnPolylineClickListener listener) {
      try{
         polylineClickListener = listener;
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "setOnPolylineClickListener");
      }
   }

   public final void setTMCRouteLayout(int x, int y, int defaultWidth, int lineWidth) {
      try{
         if(naviMapView != null) {
            naviMapView.setFrameRect(x, y, defaultWidth, lineWidth);
         }
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "setTMCRouteLayout");
      }
   }

   public final void setTMCRouteColor(
      int arrowIndex, int color1, int color2, int color3, int color4, int color5
   ){
      try{
         if(naviMapView != null) {
            naviMapView.setTMCRouteColors(arrowIndex, color1, color2, color3, color4, color5);
         }
      } catch(Throwable th){
         PoiUtils.logError(th,"AMapNaviViewController","setTMCRouteColor");
      }
   }

   /**
    * Returns false when the map view is gone or the call throws; otherwise returns the map view's
    * own result.
    */
   public final boolean setCommonOverlayData(String data){
      try {
         if (naviMapView != null) {
            return naviMapView.setCommonOverlay(data);
         }
      } catch(Throwable th){
         PoiUtils.logError(th,"AMapNaviViewController","setCommonOverlayData");
      }

      return false;
   }

   public final void setShowDriveCongestion(boolean visible) {
      try {
         if (naviMapView != null) {
            naviMapView.setDriveCongestionVisible(visible);
         }
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "setShowDriveCongestion");
      }
   }

   public final void setShowTrafficLightView(boolean visible) {
      try {
         if (naviMapView != null) {
            naviMapView.setTrafficLightViewVisible(visible);
         }
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "setShowTrafficLightView");
      }
   }

   /**
    * The argument is a show mode: the navigation page gets it, and the host hears onLockMap(true)
    * only for mode 1.
    */
   @Override
   public final void onZoomChanged(int zoom) {
      try {
         naviView.setShowMode(zoom);
         if (viewListener != null) {
            viewListener.onLockMap(zoom == 1);
         }
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "onMapShowModeChanged");
      }
   }

   /**
    * Outside navigation it finds the engine path whose id matches and posts a task to the main
    * thread. That task highlights the route page's tab with the path's map key. It stops at the
    * first match, and an id with no match does nothing.
    */
   @Override
   public final void onTimer(long pathId){
      try {
         if (currentViewType != 1) {
            for (final Map.Entry<Integer, AMapNaviPath> entry : getAMapNavi().getNaviPaths().entrySet()) {
               if (pathId == entry.getValue().getPathid()) {
                  mainHandler.post(new Runnable() {
                     @Override
                     public final void run() {
                        if (routeView != null) {
                           routeView.setGuideType(entry.getKey());
                        }
                     }
                  });
                  return;
               }
            }
         }
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "onNaviRouteHighlightChange");
      }
   }

   /**
    * A custom style path takes priority; only without one does the day or night logic run.
    */
   private void updateMapStyle() {
      try {
         String customStylePath = viewOptions.getCustomMapStylePath();
         if (TextUtils.isEmpty(customStylePath)) {
             checkDayAndNight();
         } else {
            naviMapView.setCustomMapStylePath(customStylePath);
         }
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "updateMapStyle");
      }
   }

   /**
    * The route page always uses map style 4, the same style as DAY. The search page and type 0 are
    * left untouched. On the navigation page, DAY gives style 4, NIGHT style 6, and AUTO asks
    * NightModeChecker. Any other style, such as CUSTOM, matches no case, so the map style is
    * unchanged and the host is told 4. Night is reported as 3 and day as 4.
    */
   private void checkDayAndNight() {
      try {
         if (currentViewType == 2) {
            naviMapView.setMapStyleType(4);
         } else if (currentViewType == 1) {
            boolean isNight = false;

            switch(naviParams.mapStyle){
               case DAY:
                  naviMapView.setMapStyleType(4);
                  naviView.setMapStyleType(4);
                  break;
               case NIGHT:
                  naviMapView.setMapStyleType(6);
                  naviView.setMapStyleType(6);
                  isNight = true;
                  break;
               case AUTO:
                  if(NightModeChecker.isNight()){
                     naviMapView.setMapStyleType(6);
                     naviView.setMapStyleType(6);
                     isNight = true;
                  } else {
                     naviMapView.setMapStyleType(4);
                     naviView.setMapStyleType(4);
                  }
                  break;
            }

            AMapNaviViewListener listener = this.viewListener;
            if (listener != null) {
               listener.onMapTypeChanged(isNight ? 3 : 4);
            }
            if(lazyViewHolder != null) {
               lazyViewHolder.setNightMode(isNight);
            }
         }
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "checkDayAndNight");
      }
   }

   /**
    * Sets a 4000 ms HTTP timeout, high-accuracy mode and a 2000 ms interval. The client is
    * configured here but not started; switchPage starts it for the route and search pages.
    */
   private void initLocationSDK(){
      try {
         if (this.locationClient == null) {
            this.locationClient = new AMapLocationClient(context);
         }
         AMapLocationClientOption option = new AMapLocationClientOption();
         option.setHttpTimeOut(4000);
         option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
         option.setInterval(2000);
         this.locationClient.setLocationOption(option);
         this.locationClient.setLocationListener(this);
      } catch(Throwable th){
         PoiUtils.logError(th,"AMapNaviViewController","initLocationSDK");
      }
   }

   private void startLocation(){
      if(locationClient == null){
         return;
      }
      locationClient.startLocation();
   }

   private void stopLocation(){
      if(locationClient == null){
         return;
      }
      locationClient.stopLocation();
   }

   /**
    * The listener is removed before the client is destroyed so no fix arrives mid-teardown. The
    * marker and circles are removed from the map while it still exists.
    */
   private void releaseResources(){
      if(locationClient != null) {
         locationClient.unRegisterLocationListener(this);
         locationClient.onDestroy();
         locationClient = null;
      }
      if(myLocationBitmap != null) {
         myLocationBitmap.recycle();
         myLocationBitmap = null;
      }
      if(accuracyCircle != null) {
         accuracyCircle.remove();
      }
      if(accuracyRingCircle != null) {
         accuracyRingCircle.remove();
      }
      if(myLocationMarker != null) {
         myLocationMarker.remove();
      }
   }

   /**
    * Ignores fixes with a non-zero error code. The route page gets the position only while no
    * start POI was chosen. Each good fix becomes the my-location POI and persists a new city code.
    * The marker is created on the first fix only; later fixes do not move it, and showMyLocation
    * refreshes it instead.
    */
   @Override
   public final void onLocationChanged(AMapLocation location){
      try {
         if (location != null) {
            if (location.getErrorCode() == 0) {
               if (naviPoiHolder.getStartPoi() == null) {
                  routeView.onLocationUpdate(location.getErrorCode(), new LatLng(location.getLatitude(), location.getLongitude()));
               }
               lastLocation = location;

               String cityCode = location.getCityCode();
               if (!TextUtils.isEmpty(cityCode) && !cityCode.equals(currentCityCode)) {
                  currentCityCode = cityCode;
                  KeyValueStore.putString(context, "key_city_code", cityCode);
               }
               // This label is the same string calculateRoute tests, so a start point made from it
               // is sent to the engine as null.
               naviPoiHolder.setMyLocationPoi(new NaviPoi("我的位置", new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), ""));
               if (myLocationMarker == null) {
                  addMyLocationMarker(location);
               }
            }
         }
      } catch(Throwable th){
         PoiUtils.logError(th,"AMapNaviViewController","onLocationChanged");
      }
   }

   /**
    * Creates the marker and two circles on the first call and moves them on later calls. Both
    * circles use the fix's accuracy as their radius. The first has the stronger fill (alpha 100)
    * and a 5-pixel stroke; the second has a lighter fill (alpha 70) and no stroke.
    */
   private void addMyLocationMarker(AMapLocation location){
      try {
         AMap map = this.getAMap();
         if (map == null) {
            return;
         }
         LatLng center = new LatLng(location.getLatitude(), location.getLongitude());
         float radius = location.getAccuracy();
         if (myLocationMarker == null) {
            myLocationBitmap = BitmapFactory.decodeResource(NaviThemeUtil.getThemedResources(context), R.drawable.amap_navi_map_gps_locked);
            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(myLocationBitmap);
            myLocationMarker = map.addMarker(new MarkerOptions().position(center).icon(descriptor).anchor(0.5F, 0.5F));
            CircleOptions circleOptions = (new CircleOptions())
                    .center(center)
                    .fillColor(Color.argb(100, 255, 218, 185));
            accuracyCircle = map.addCircle(circleOptions.radius(radius).strokeColor(Color.argb(255, 255, 228, 185)).strokeWidth(5.0F));
            accuracyRingCircle = map.addCircle(new CircleOptions().center(center).fillColor(Color.argb(70, 255, 218, 185)).radius((double)radius).strokeColor(Color.argb(255, 255, 228, 185)).strokeWidth(0.0F));
         } else {
            myLocationMarker.setPosition(center);
            accuracyCircle.setCenter(center);
            accuracyCircle.setRadius((double) radius);
            accuracyRingCircle.setCenter(center);
            accuracyRingCircle.setRadius((double) radius);
         }
      } catch(Throwable th){
         PoiUtils.logError(th,"AMapNaviViewController","addMyLocationMarker");
      }
   }

   private void setLocationOverlaysVisible(boolean visible) {
      if (myLocationMarker != null) {
         myLocationMarker.setVisible(visible);
      }

      if (accuracyCircle != null) {
         accuracyCircle.setVisible(visible);
      }

      if (accuracyRingCircle != null) {
         accuracyRingCircle.setVisible(visible);
      }
   }

   /**
    * Redraws the marker at the last good fix and animates the camera there at zoom 15; without a
    * valid fix it does nothing.
    */
   public final void showMyLocation() {
      try {
         if (isValidLocation(lastLocation) && getAMap() != null) {
            addMyLocationMarker(lastLocation);
            getAMap().animateCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), 15.0F));
         }
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "showMyLocation");
      }
   }

   /**
    * Rejects null fixes, fixes with a non-zero error code, and any fix whose latitude or longitude
    * is exactly 0.
    */
   private static boolean isValidLocation(AMapLocation location){
      if(location == null){
         return false;
      }
      if (location.getErrorCode() != 0) {
        return false;
      }

      return location.getLatitude() != 0 && location.getLongitude() != 0;
   }

   /**
    * Clock ticks only matter while navigating: the page refreshes its time display and the map
    * style is re-evaluated so AUTO can switch between day and night.
    */
   @Override
   public final void onTimeUpdate() {
      try {
         if (currentViewType != 1) {
            return;
         }
         if (naviView != null) {
            naviView.onTimeUpdate();
         }
         updateMapStyle();
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "onUpdate");
      }
   }

   /**
    * Checked shows the overview (mode 2) and unchecked goes back to locked mode 1; the host is
    * notified either way.
    */
   public final void onOverviewCheckChanged(final boolean isChecked){
      try {
         if (isChecked) {
            naviMapView.changeShowMode(2);
         } else {
            naviMapView.changeShowMode(1);
         }

         if (viewListener != null) {
            viewListener.onScanViewButtonClick();
         }
      }catch(Throwable th){
         PoiUtils.logError(th,"AMapNaviViewController","onOverviewCheckChanged");
      }
   }

   /**
    * Starts the engine, then pushes the navigation page on top of the route page so back returns
    * to route selection.
    */
   public final void onRouteStartNaviClick(int naviType){
      try{
         if (getAMapNavi() != null) {
            getAMapNavi().startNavi(naviType);
         }
         showPage(1, null);
      } catch(Throwable th){
         PoiUtils.logError(th,"AMapNaviViewController","onRouteStartNaviClick");
      }
   }

   /**
    * Pushes the search page with the bundle as its arguments.
    */
   public final void showSearchView(Bundle searchType){
      try{
         showPage(3 , searchType);
      } catch(Throwable th){
         PoiUtils.logError(th,"AMapNaviViewController","showSearchView");
      }
   }

   /**
    * Lane info is forwarded only while navigating, to both the page and the host's lazy lane
    * widget.
    */
   @Override
   public final void showLaneInfo(AMapLaneInfo laneInfo2) {
      try{
         if(currentViewType == 1) {
            if (naviView != null) {
               naviView.showLaneInfo(laneInfo2);
            }
            if(lazyViewHolder != null) {
               lazyViewHolder.showLaneInfo(laneInfo2);
            }
         }
      } catch(Throwable th){
         PoiUtils.logError(th,"AMapNaviViewController","showLaneInfo");
      }
   }

   @Override
   public final void hideLaneInfo() {
      try {
         if(currentViewType == 1) {
            if(naviView != null) {
               naviView.hideLaneInfo();
            }
            if(lazyViewHolder != null) {
               lazyViewHolder.hideLaneInfo();
            }
         }
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "hideLaneInfo");
      }
   }

   @Override
   public final void onStopNavi() {
   }

   public final void switchParallelRoad2(int switchParam){
      try {
         if(getAMapNavi() != null){
            getAMapNavi().switchParallelRoad(switchParam);
         }
      } catch(Throwable th){
         PoiUtils.logError(th,"AMapNaviViewController","switchParallelRoad");
      }
   }

   public final void onNaviSetting(){
      try{
         if(viewListener != null){
            viewListener.onNaviSetting();
         }
      } catch(Throwable th){
         PoiUtils.logError(th,"AMapNaviViewController","onNaviSetting");
      }
   }

   public final void onNaviCancel(){
      try{
         if(viewListener != null && currentPage == AmapPageType.NAVI){
            viewListener.onNaviCancel();
         }
      } catch(Throwable th){
         PoiUtils.logError(th, "AMapNaviViewController" , "onNaviCancel");
      }
   }

   public final boolean onNaviBackClick(){
      try{
         if(this.viewListener != null){
            return viewListener.onNaviBackClick();
         }
      } catch(Throwable th){
         PoiUtils.logError(th,"AMapNaviViewController","onNaviBackClick");
      }
      return false;
   }

   public final void applyNaviMode(int key){
      setNaviMode(key);
   }

   /**
    * Stores broadcast mode 3 in naviParams.cameraTilt so switchPage keeps speech off the next time
    * the navigation page opens.
    */
   public final void onStopSpeaking() {
      try {
         naviParams.cameraTilt = 3;
         if(getAMapNavi() != null) {
            getAMapNavi().stopSpeak();
         }
         if (viewListener != null) {
            viewListener.onStopSpeaking();
         }
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "onStopSpeaking");
      }
   }

   /**
    * Passes through to the map view's traffic-light widget layout; any failure is logged.
    */
   public final void layoutSpeed(boolean visible, boolean isSpeedWithLock, int i, int i2) {
      try{
         this.naviMapView.layoutTrafficLightWidget(visible,isSpeedWithLock,i,i2);
      } catch(Throwable th){
         PoiUtils.logError(th, "AMapNaviViewController", "layoutSpeed");
      }
   }

   /**
    * Stored both as routeStrategy and in naviParams.zoomLevel, which the route page receives as
    * "strategy". The route page refreshes its tabs, while the navigation page asks the engine to
    * recalculate with the new strategy.
    */
   public final void onStrategyChanged(int strategyID){
      try{
         routeStrategy = strategyID;
         naviParams.zoomLevel = strategyID;
         if(viewListener != null){
            viewListener.onStrategyChanged(strategyID);
         }
         if(currentViewType == 2 && routeView != null) {
            routeView.refreshStrategy();
         }
         if (currentViewType == 1) {
            getAMapNavi().reCalculateRoute(strategyID);
         }
      } catch(Throwable th){
         PoiUtils.logError(th,"AMapNaviViewController","onStrategyChanged");
      }
   }

   /**
    * The mode is kept in naviParams.cameraTilt, where switchPage reads it to decide whether to
    * speak.
    */
   public final void onBroadcastModeChanged(int mode){
      try{
         naviParams.cameraTilt = mode;
         if(getAMapNavi() != null) {
            this.getAMapNavi().setBroadcastMode(mode);
         }
         if(viewListener != null){
           viewListener.onBroadcastModeChanged(mode);
         }
      } catch(Throwable th){
         PoiUtils.logError(th, "AMapNaviViewController", "onBroadcastModeChanged");
      }
   }

   /**
    * Unlike setTrafficLine, this updates only naviParams and the map, not the page or the lazy
    * widgets.
    */
   public final void onTrafficCheckChanged(boolean visible) {
      try{
         naviParams.showSpeedometer = visible;
         if(naviMapView != null){
            naviMapView.setTrafficLineEnabled(visible);
         }
      } catch(Throwable th){
         PoiUtils.logError(th, "AMapNaviViewController", "onTrafficCheckChanged");
      }
   }

   public final void reCalculateRoute2(int strategy1) {
      if (getAMapNavi() != null) {
         getAMapNavi().reCalculateRoute(strategy1);
      }
   }

   /**
    * Ignored entirely while a custom style path is set. Otherwise 0 means AUTO, 1 DAY, 2 NIGHT and
    * any other value AUTO; the style is applied right away and the host is notified.
    */
   public final void onDayAndNightModeChanged(int i){
      try {
         if(TextUtils.isEmpty(viewOptions.getCustomMapStylePath())) {
            switch (i) {
               case 0:
                  naviParams.mapStyle = MapStyle.AUTO;
                  break;
               case 1:
                  naviParams.mapStyle = MapStyle.DAY;
                  break;
               case 2:
                  naviParams.mapStyle = MapStyle.NIGHT;
                  break;
               default:
                  naviParams.mapStyle = MapStyle.AUTO;
                  break;
            }

            updateMapStyle();
            if (viewListener != null) {
               viewListener.onDayAndNightModeChanged(i);
            }
         }
      } catch(Throwable th){
         PoiUtils.logError(th,"AMapNaviViewController","onDayAndNightModeChanged");
      }
   }

   /**
    * Stored in naviParams.isAutoZoom, which applyPageState later applies only on the navigation
    * page.
    */
   public final void onScaleAutoChanged(boolean isAutoScaleOpen) {
      try {
         naviParams.isAutoZoom = isAutoScaleOpen;
         naviMapView.setAutoZoomMapLevel(isAutoScaleOpen);
         if (viewListener != null) {
            viewListener.onScaleAutoChanged(isAutoScaleOpen);
         }
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "onScaleAutoChanged");
      }
   }

   @Override
   public final void showCross(AMapNaviCross cross) {
   }

   /**
    * The cross counts as visible only when the options allow the cross display. The anchor is
    * recomputed right away; for example, portrait with naviMode 1 moves the vertical anchor from
    * 0.5 to 0.7.
    */
   @Override
   public final void showOrHideCrossImage(boolean show){
      try {

         crossVisible = show && viewOptions.isEyrieCrossDisplay();
         updateMapAnchor();
         if(getCurrentView() != null) {
            getCurrentView().onDestroy();
         }
         if (currentViewType == 1) {
            if(naviView != null) {
               naviView.setCrossVisible(crossVisible);
            }
         }
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "showOrHideCrossImage");
      }
   }

   @Override
   public final void hideCross() {

   }

   @Override
   public final void speedViewShowOrHideIntervalSegment(boolean show, float progress) {
      try {
         if (currentViewType == 1) {
            if(naviView != null) {
               naviView.showIntervalSegment(show, progress);
            }
         }
      } catch(Throwable th){
         PoiUtils.logError(th, "AMapNaviViewController", "speedViewShowOrHideIntervalSegment");
      }
   }

   /**
    * Engine location updates reach only the navigation page; raw location fixes go through
    * onLocationChanged instead.
    */
   @Override
   public final void onLocationChange(AMapNaviLocation location) {
      try{
         if (currentViewType == 1) {
            if(naviView != null) {
               naviView.onLocationChange(location);
            }
         }
      } catch(Throwable th){
         PoiUtils.logError(th, "AMapNaviViewController", "onLocationChange");
      }
   }

   public final void refreshRoutePaths(){
      try {
         if (naviMapView != null) {
            naviMapView.refreshNaviPath();
         }
      } catch(Throwable th){
         PoiUtils.logError(th,"AMapNaviViewController","refreshRoutePaths");
      }
   }

   /**
    * Passes the failure to the current page; with the layout hidden there is none and nothing
    * happens.
    */
   @Override
   public final void onCalculateRouteFailure(AMapCalcRouteResult result) {
      try{
         if(getCurrentView() != null) {
            getCurrentView().onCalculateRouteFailure(result);
         }
      } catch(Throwable th){
         PoiUtils.logError(th, "AMapNaviViewController", "onCalculateRouteFailure");
      }
   }

   @Override
   public final void onEndEmulatorNavi() {
      onArriveEnd();
   }

   @Override
   public final void onArriveDestination() {
      onArriveEnd();
   }

   /**
    * Shared by real arrival and the end of emulated navigation. It hides the arrow, cameras,
    * camera distance, traffic lights and overspeed pulse, then tells the page and the lazy
    * widgets. arrived stays true until the next onStartNavi.
    */
   private void onArriveEnd(){
      try {
         arrived = true;
         if (naviMapView != null) {
            naviMapView.setArrowVisible(false);
            naviMapView.setShowCameraOnRoute(false);
            naviMapView.setCameraDistanceVisible(false);
            naviMapView.setTrafficLightsVisible(false);
            naviMapView.setOverSpeedPulseEnabled(false);
         }
         if (getCurrentView() != null) {
            getCurrentView().onArriveEnd();
         }
         if(lazyViewHolder != null) {
            lazyViewHolder.onArriveEnd();
         }
      } catch(Throwable th){
         PoiUtils.logError(th, "AMapNaviViewController", "onArriveEnd");
      }
   }

   public final SearchResult2 getNaviPoiHolder(){
      return naviPoiHolder;
   }

   /**
    * Waypoints are collected in slot order with empty slots skipped, so waypoints 1 and 3 give a
    * two-element list. Drive engines (type 0) get start, end, waypoints and routeStrategy. Ride
    * (2) and walk (1) get only the start and end coordinates, and waypoints are ignored.
    */
   public final void calculateRoute() {

      try {
         AMapNavi navi = this.getAMapNavi();
         if (navi != null) {
            NaviPoi startPoi = this.naviPoiHolder.getStartPoi();
            NaviPoi endPoi = this.naviPoiHolder.getEndPoi();
            NaviPoi target1 = this.naviPoiHolder.getWayPoi1();
            NaviPoi target2 = this.naviPoiHolder.getWayPoi2();
            NaviPoi target3 = this.naviPoiHolder.getWayPoi3();
            if (this.carInfo != null){
               navi.setCarInfo(this.carInfo);
            }
            List<NaviPoi> wayPoints = new ArrayList<>();
            if (target1 != null) {
               wayPoints.add(target1);
            }

            if (target2 != null) {
               wayPoints.add(target2);
            }

            if (target3 != null) {
               wayPoints.add(target3);
            }
            NaviLogger.log("composite" , "action:calculate");
            if (this.engineType == 0) {
               // A start point carrying the my-location label is sent as null rather than as the
               // stored POI.
               NaviPoi start = "我的位置".equals(startPoi.getName()) ? null : startPoi;
               navi.calculateDriveRoute(start, endPoi, wayPoints, this.routeStrategy);
            } else {
               NaviLatLng start = null;
               NaviLatLng end = null;
               if (startPoi.getCoordinate() != null) {
                  start = new NaviLatLng(startPoi.getCoordinate().latitude, startPoi.getCoordinate().longitude);
               }

               if (endPoi.getCoordinate() != null) {
                  end = new NaviLatLng(endPoi.getCoordinate().latitude, endPoi.getCoordinate().longitude);
               }

               if (engineType == 2){
                  navi.calculateRideRoute(start,end);
               } else if(engineType == 1) {
                  navi.calculateWalkRoute(start, end);
               }
            }
         }
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "calculateRoute");
      }
   }

   @Override
   public final void onUpdateGpsSignalStrength(int signal){
      try{
         if(currentViewType == 1){
            if(naviView != null) {
               naviView.onGpsSignalStrength(signal);
            }
         }
      } catch(Throwable th){
         PoiUtils.logError(th, "AMapNaviViewController", "onUpdateGpsSignalStrength");
      }
   }

   /**
    * Route notices need the navigation page and a visible layout.
    */
   @Override
   public final void onNaviRouteNotify(AMapNaviRouteNotifyData m) {
      try {
         if(currentViewType == 1 && naviView != null && viewOptions.isLayoutVisible()) {
            naviView.onNaviRouteNotify(m);
         }
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "onNaviRouteNotify");
      }
   }

   @Override
   public final void onNaviInfoUpdate(NaviInfo naviInfo) {
      try{
         if(currentViewType == 1){
            if(naviView != null) {
               naviView.onNaviInfoUpdate(naviInfo);
            }
         }
      } catch(Throwable th){
         PoiUtils.logError(th, "AMapNaviViewController", "onNaviInfoUpdate");
      }
   }

   /**
    * Copies the public options into naviParams and then pushes naviParams to the current page and
    * the lazy widgets. Several fields take values from differently named option getters, so the
    * pages read each flag through its naviParams field name. The final setNaviMode applies the
    * option's navi mode and notifies the host only if it changed.
    */
   private void applyViewOptions() {
      if(naviParams == null) {
         naviParams = new NaviViewOptions();
      }
      if(viewOptions != null){
         naviParams.showTrafficLights = viewOptions.isShowRouteStrategyPreferencePanel();
         naviParams.showCameraIcons = viewOptions.isSettingMenuEnabled();
         naviParams.showLaneInfo = viewOptions.isShowSettingsPanel();
         naviParams.autoRefresh = viewOptions.isRouteListButtonShow();
         naviParams.trafficLayerEnabled = viewOptions.isTrafficLayerEnabled();
         int broadcastMode = getAMapNavi().getBroadcastMode();
         // showCongestion is only ever set to true here, so it stays true once broadcast mode 3
         // has been seen.
         if(broadcastMode == 3){
            naviParams.showCongestion = true;
         }
         naviParams.cameraTilt = broadcastMode;
         AMapNaviViewOptions.VoiceAssistSettings vs = viewOptions.getVoiceAssistSettings();
         if(vs != null) {

            naviParams.showDestinationMarker = vs.isEnabled();
            naviParams.showTollStation = vs.isListenToVoiceDuringCall();
            naviParams.speedLevel = vs.getControlMusicVolumeMode();

            // Voice settings reach the engine only when voice assist is enabled; otherwise they
            // are just recorded in naviParams.
            if (vs.isEnabled()) {
               getAMapNavi().setListenToVoiceDuringCall(naviParams.showTollStation);
               getAMapNavi().setControlMusicVolumeMode(naviParams.speedLevel);
            }
         }
         MapStyle mapStyle = viewOptions.getMapStyle();
         // A CUSTOM style keeps the previous naviParams.mapStyle, since updateMapStyle then uses
         // the custom path instead.
         if (mapStyle != MapStyle.CUSTOM) {
            naviParams.mapStyle = mapStyle;
         }

         naviParams.showSpeedometer = viewOptions.isTrafficLine();
         naviParams.showRoadName = isCarNaviAllowed();
         // The eagle map needs car navigation as well as the option, so for walking, riding or
         // motorcycle it stays off.
         naviParams.showServiceArea =  isCarNaviAllowed() && viewOptions.isEagleMapVisible();
         naviParams.showAMapNaviPopTips = viewOptions.isShowNaviPopTips();
         naviParams.zoomLevel = routeStrategy;
         naviParams.showCompass = viewOptions.isCompassEnabled();
         naviParams.showBarrier = viewOptions.isSecondActionVisible();
         naviParams.naviType = viewOptions.getAMapNaviType();
         naviParams.showSignal = viewOptions.isLaneInfoShow();
         naviParams.viewMode = viewOptions.getNaviMode();
         naviParams.isAutoZoom = viewOptions.isAutoChangeZoom();

         setNaviMode(naviParams.viewMode);
      }

      AbstractNaviView2 view = getCurrentView();
      if(view != null){
         view.updateOptions(naviParams);
      }

      if(lazyViewHolder != null){
         lazyViewHolder.updateOptions(naviParams);
      }
   }

   /**
    * Restricted areas are redrawn for the newly selected route, but only while the route page is
    * shown.
    */
   @Override
   public final void onSelectRouteId(int routeId) {
      try {
         if (currentViewType == 2) {
            drawRestrictAreas(getAMapNavi().getNaviPath());
         }
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "onSelectRouteId");
      }
   }

   /**
    * Removes every drawn polygon from the map and empties the list but keeps the list object.
    */
   private void clearRestrictAreas(){
      if(restrictAreaPolygons != null && restrictAreaPolygons.size() > 0){
         for(Polygon polygon : restrictAreaPolygons){
            if(polygon != null){
               polygon.remove();
            }
         }
         restrictAreaPolygons.clear();
      }
   }

   /**
    * Clears old polygons first, then asks the engine for restricted areas along the path. It asks
    * only on the route page, with the option on and the feature gate open. The reply is parsed as
    * citys[].rules[].areapoints. A "|" separates areas, a ";" separates points and each point is
    * "longitude,latitude". Example: "116.1,39.9;116.2,39.9;116.2,40.0" draws one triangle whose
    * first vertex is LatLng(39.9, 116.1).
    */
   private void drawRestrictAreas(AMapNaviPath path){
      if(restrictAreaPolygons == null){
         restrictAreaPolygons = new ArrayList<>();
      }
      clearRestrictAreas();
      if(currentViewType == 2 && viewOptions.isRestrictAreaInfoStatus() && FeatureGate.isRestrictAreaEnabled()){
         // The statistics event is sent once per process: the shared flag is cleared only after a
         // successful report, and report errors are swallowed.
         if(StatLogger.reportPending) {
            try {
               JSONObject statMap = new JSONObject();
               statMap.put("DRAO", "DW");
               StatLogger.report(context, "O012", statMap);
               StatLogger.reportPending = false;
            } catch (Throwable th) {
            }
         }
         getAMapNavi().getRestrictareaInfo(path, new AMapNaviRestrictAreaInfoListener() {
            @Override
            public final void onRestrictAreaInfoResult(boolean success, String areaInfo, String message) {
               if(success && areaInfo != null){
                  try {
                     JSONObject root = new JSONObject(areaInfo);
                     JSONArray citys = root.getJSONArray("citys");
                     if (citys != null) {
                        if (citys.length() > 0) {
                           for (int i = 0; i < citys.length(); i++) {
                              JSONObject city = citys.getJSONObject(i);
                              JSONArray rules = city.getJSONArray("rules");
                              if (rules != null) {
                                 if (rules.length() > 0) {
                                    for (int j = 0; j < rules.length(); j++) {
                                       JSONObject rule = rules.getJSONObject(j);
                                       String areapoints = rule.getString("areapoints");
                                       String[] areas = areapoints.split("\\|");
                                       if (areas != null) {
                                          if (areas.length > 0) {
                                             for (String area : areas) {
                                                List<LatLng> polygonList = new ArrayList<LatLng>();
                                                PolygonOptions polygonOptions = new PolygonOptions();
                                                String[] points = area.split(";");
                                                for (String point : points) {
                                                   // each point is "longitude,latitude"
                                                   String[] latlng = point.split(",");
                                                   // Points with fewer than two comma-separated fields
                                                   // are skipped, and an area with no usable points
                                                   // draws nothing.
                                                   if(latlng != null && latlng.length >= 2) {
                                                      polygonList.add(new LatLng(Double.valueOf(latlng[1]), Double.valueOf(latlng[0])));
                                                   }
                                                }
                                                if (getAMap() != null && polygonList.size() > 0) {
                                                   polygonOptions.addAll(polygonList).fillColor(Color.argb(26, 255, 136, 134)).strokeColor(
                                                           Color.argb(255, 255, 171, 171)).strokeWidth(5.0F);
                                                   Polygon polygon = getAMap().addPolygon(polygonOptions);
                                                   restrictAreaPolygons.add(polygon);
                                                }
                                             }
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  } catch (JSONException e) {
                     e.printStackTrace();
                  } catch (Throwable th) {
                     PoiUtils.logError(th, "AMapNaviViewController", "onRestrictAreaInfoResult");
                  }
               }
            }
         });
      }
   }

   /**
    * Turns map widgets on or off for a page type; type 3 (search) leaves them as they were. With
    * the layout visible, the eagle map and the traffic bar exclude each other, and both are shown
    * only while navigating. Leaving navigation switches to overview, sets naviMode to 1 without
    * notifying the host, and turns off path bubbles and the overspeed pulse. Entering navigation
    * restores the saved show mode and navi mode.
    */
   private void applyPageState(int state){
      if(naviMapView == null || state == 3){
         return;
      }
      boolean isNavi = state == 1;
      if(this.viewOptions.isLayoutVisible()) {
         boolean isEagleVisible = isCarNaviAllowed()
                 && naviParams.showServiceArea;
         naviMapView.setEagleMapEnabled(isEagleVisible && isNavi);
         // The traffic bar shows only when the eagle map is off, the bar option is on and the
         // navigation page is active.
         naviMapView.setTMCWidgetEnabled(!isEagleVisible && viewOptions.isTrafficBarEnabled() && isNavi);
         if(isNavi){
            if(getCurrentView() != null) {
               getCurrentView().setEagleMapVisible(isEagleVisible);
            }
            naviMapView.setCrossWidgetEnabled(viewOptions.isEyrieCrossDisplay());
         } else {
            naviMapView.setCrossWidgetEnabled(false);
         }
      } else {
         naviMapView.setCrossWidgetEnabled(false);
         if(!viewOptions.isTrafficBarEnabled()){
            naviMapView.setTMCWidgetEnabled(false);
         }
      }
      naviMapView.setTrafficLineEnabled(naviParams.showSpeedometer);
      naviMapView.setAutoZoomMapLevel(naviParams.isAutoZoom && isNavi);
      naviMapView.setShowCameraOnRoute(viewOptions.getRouteOverlayOptions().isShowCameOnRoute() && isNavi);
      naviMapView.setArrowVisible(viewOptions.isNaviArrowVisible() && isNavi);
      naviMapView.setVectorLineVisible(viewOptions.isLeaderLineEnabled() && isNavi);
      naviMapView.setCameraDistanceVisible((viewOptions.isShowCameraDistance() || NaviConfig.getInstance(context).isCameraDistanceShown()) && isNavi);
      naviMapView.setTrafficLightsVisible(cameraVisible && isNavi);
      // The speed widget needs engine navi type 1, the navigation page and a visible layout.
      naviMapView.setSpeedWidgetEnabled(1 == getAMapNavi().getNaviType() && isNavi && viewOptions.isLayoutVisible());
      naviMapView.setAutoResetConfig(viewOptions.isAutoLockCar() && isNavi , viewOptions.getLockMapDelayed());
      if (!isNavi) {
         naviMapView.changeShowMode(2);
         // Assigned directly rather than through setNaviMode, so the host is not told and
         // naviParams.viewMode keeps the mode to restore later.
         naviMode = 1;
         naviMapView.setTrackingMode(0);
         naviMapView.setMultiplePathBubbles(false);
         naviMapView.setOverSpeedPulseEnabled(false);
      } else {
         naviMapView.changeShowMode(showMode);
         setNaviMode(naviParams.viewMode);
         naviMapView.setMultiplePathBubbles(true);
         if(FeatureGate.isOverSpeedPulseEnabled()) {
            naviMapView.setOverSpeedPulseEnabled(viewOptions.isWidgetOverSpeedPulseEffective());
         }
      }
      // These calls repeat two earlier settings and take precedence: camera-on-route uses a
      // non-null overlay options object, and the leader line also needs the car to be visible.
      RouteOverlayOptions options = viewOptions.getRouteOverlayOptions();
      if(options == null){
         options = new RouteOverlayOptions();
      }

      naviMapView.setShowCameraOnRoute(options.isShowCameOnRoute() && isNavi);
      naviMapView.setVectorLineVisible(isNavi && (viewOptions.isLeaderLineEnabled()) && carOverlayVisible);
      naviMapView.setCarVisible(carOverlayVisible && isNavi);
      // Backup routes need both auto-draw and the backup-overlay option while navigating, but
      // auto-draw alone on other pages.
      if(isNavi){
         naviMapView.setShowBackupRoute(viewOptions.isAutoDrawRoute() && viewOptions.isDrawBackUpOverlay());
      } else {
         naviMapView.setShowBackupRoute(viewOptions.isAutoDrawRoute());
      }
   }

   /**
    * Example: drive engine 0 with DRIVER type and no car info gives true; the same with car type
    * "11" gives false; walk or ride engines always give false.
    */
   private boolean isCarNaviAllowed(){
      // only car navigation with a non-motorcycle car type
      if(getAMapNavi().getEngineType() == 0 && naviParams.naviType == AmapNaviType.DRIVER){
         AMapCarInfo carInfo = getAMapNavi().getCarInfo();
         return carInfo == null || !"11".equals(carInfo.getCarType());
      }
      return false;
   }

   /**
    * Stored in naviParams.showTollStation, the field that applyViewOptions fills from the voice
    * settings, and sent to the engine at once.
    */
   public final void onListenToVoiceDuringCallChanged(boolean listen) {
      try {
         naviParams.showTollStation = listen;
         getAMapNavi().setListenToVoiceDuringCall(listen);
         if (viewListener != null) {
            viewListener.onListenToVoiceDuringCallChanged(listen);
         }
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "onListenToVoiceDuringCallChanged");
      }
   }

   public final void onControlMusicVolumeModeChanged(int musicLevel) {
      try {
         naviParams.speedLevel = musicLevel;
         getAMapNavi().setControlMusicVolumeMode(musicLevel);
         if (viewListener != null) {
            viewListener.onControlMusicVolumeModeChanged(musicLevel);
         }
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "onControlMusicVolumeModeChanged");
      }
   }

   /**
    * Does nothing when the value is unchanged. For car navigation the eagle map follows the choice
    * and the traffic bar takes the opposite state. Other navigation types force the eagle map off
    * and the traffic bar on, whatever was chosen. The host hears the requested value, but only
    * while the map view exists.
    */
   public final void onEagleChanged(boolean isEagleChecked) {
      try {
         if (naviParams.showServiceArea != isEagleChecked) {
            naviParams.showServiceArea = isEagleChecked;
            if (naviMapView != null) {
               if (isCarNaviAllowed()) {
                  naviMapView.setEagleMapEnabled(isEagleChecked);
                  naviMapView.setTMCWidgetEnabled(!isEagleChecked);
                  if (currentViewType == 1) {
                     if (naviView != null) {
                        naviView.setEagleMapVisible(isEagleChecked);
                        naviView.updateEagleLayout(true, isEagleChecked);
                     }
                  }
               } else {
                  naviMapView.setEagleMapEnabled(false);
                  naviMapView.setTMCWidgetEnabled(true);
                  if (currentViewType == 1) {
                     if (naviView != null) {
                        naviView.setEagleMapVisible(false);
                        naviView.updateEagleLayout(false, false);
                     }
                  }
               }
               if (viewListener != null) {
                  viewListener.onEagleChanged(isEagleChecked);
               }
            }
         }
      }catch (Throwable th){
         PoiUtils.logError(th,"AMapNaviViewController","onEagleChanged");
      }
   }

   /**
    * Each non-null bitmap from the options replaces the map view's image; a null one leaves the
    * current image in place. Route line width changes only for values above 0, and the colour
    * lists only when present and non-empty. Arrow colours, arrow 3D and the leader-line colour are
    * always sent.
    */
   private void applyRouteOverlayOptions() {
      if (naviMapView != null) {
         naviMapView.setRouteVisible(viewOptions.isAutoDrawRoute());
         Bitmap route = viewOptions.getStartMarker();
         if (route != null) {
            naviMapView.setRouteImage(route);
         }
         route = viewOptions.getEndMarker();
         if (route != null) {
            naviMapView.setRouteImageAlt(route);
         }
         route = viewOptions.getWayMarker();
         if (route != null) {
            naviMapView.setRawRouteImage(route);
         }
         route = viewOptions.getCarBitmap();
         if (route != null) {
            naviMapView.setCameraImage(route);
         }
         route = viewOptions.getFourCornersBitmap();
         if (route != null) {
            naviMapView.setCameraImageAlt(route);
         }
         route = viewOptions.getMonitorMarker();
         if (route != null) {
            naviMapView.setCameraImages(route);
         }
         naviMapView.setGreyAfterPass(viewOptions.isAfterRouteAutoGray());
         RouteOverlayOptions routeOverlayOptions = viewOptions.getRouteOverlayOptions();
         if (routeOverlayOptions != null) {
            if (routeOverlayOptions.getLineWidth() > 0) {
               naviMapView.setRouteLineWidth(viewOptions.getRouteOverlayOptions().getLineWidth());
            }
            Bitmap turnImage = routeOverlayOptions.getArrowOnTrafficRoute();
            if (turnImage != null) {
               naviMapView.setTurnImage(turnImage);
            }
            naviMapView.setArrowSurfaceColor(routeOverlayOptions.getArrowColor());
            naviMapView.setArrowWallColor(routeOverlayOptions.getArrowSideColor());
            naviMapView.setArrowIs3d(routeOverlayOptions.isTurnArrowIs3D());
            CoreRouteDashedLineColor dashedLineColor = routeOverlayOptions.getDashedLineColor();
            if(dashedLineColor != null) {
               naviMapView.setDashedLineColor(dashedLineColor);
            }
            CoreRoutePassLineColor passLineColor = routeOverlayOptions.getRouteGreyColor();
            if(passLineColor != null) {
               naviMapView.setRouteGreyColor(passLineColor);
            }
            List<CoreRouteTrafficStatusColor> colors = routeOverlayOptions.getRouteStatusColor();
            if(colors != null && !colors.isEmpty()) {
               naviMapView.setRouteStatusColors(colors);
            }
            naviMapView.setVectorLineColor(viewOptions.getLeaderLineColor());
            naviMapView.setTrafficLineEnabled(viewOptions.isTrafficLine());
         }
      }
   }

   @Override
   public final void onSuggestChangePath(long oldpathid, long newpathid, int length, String currentLabel) {
      try {
         if (currentViewType == 1) {
            if (naviView != null) {
               naviView.onSuggestChangePath(oldpathid, newpathid, length, currentLabel);
            }
         }
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "onSuggestChangePath");
      }
   }

   /**
    * One back-stack entry: a page type (1, 2 or 3) and its arguments. backView overwrites the
    * bundle with the one passed when returning to the page.
    */
   private final class PageRecord
   {
      public int type;
      public Bundle bundle;

      PageRecord(int type, Bundle bundle)
      {
         this.type = type;
         this.bundle = bundle;
      }
   }

   /**
    * The current page sees camera moves first, then the lazy widgets, then the host listener.
    */
   @Override
   public final void onCameraChange(CameraPosition position) {
      try {
         if (getCurrentView() != null) {
            getCurrentView().onCameraChange(position);
         }

         if (lazyViewHolder != null) {
            lazyViewHolder.onCameraChange(position);
         }

         if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(position);
         }
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "onCameraChange");
      }
   }

   @Override
   public final void onCameraChangeFinish(CameraPosition position) {
      try {
         if (getCurrentView() != null) {
            getCurrentView().onCameraChangeFinish(position);
         }
         if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChangeFinish(position);
         }
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "onCameraChangeFinish");
      }
   }

   /**
    * Returns null when the layout is hidden or the stack is empty, which silently skips every page
    * callback in layout-hidden mode. Otherwise it picks the page view for currentViewType, which
    * may itself be null.
    */
   private AbstractNaviView2 getCurrentView() {
      if(!viewOptions.isLayoutVisible() || stackSize <= 0){
         return null;
      }
      switch(currentViewType){
         case 1:
            return naviView != null ? naviView : null;
         case 2:
            return routeView != null ? routeView : null;
         case 3:
            return searchView != null ? searchView : null;
      }
      return null;
   }

   /**
    * Changes the whole activity window's alpha; without an activity nothing happens.
    */
   public final void setWindowAlpha(float alpha) {
      try {
         if(activity != null) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = alpha;
            activity.getWindow().setAttributes(params);
         }
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "setWindowAlphaPara");
      }
   }

   public final int getCurrentViewType() {
      return currentViewType;
   }

   public final boolean isArrived() {
      return arrived;
   }

   /**
    * With an empty stack the margins are fixed at 10 and 8; otherwise the requested values are
    * raised to at least 10 and 8. Example: (5, 20) with a page shown becomes (10, 20).
    */
   public final void updateLogoPosition(int x , int y){
      try {
         int mappedX = 10, mappedY = 8;
         if (stackSize > 0) {
            mappedX = Math.max(x , 10);
            mappedY = Math.max(y , 8);
         }
         if(naviMapView != null) {
            naviMapView.setLogoMargins(mappedX, mappedY);
         }
      } catch(Throwable th){
         PoiUtils.logError(th, "AMapNaviViewController","updateLogoPosition");
      }
   }

   @Override
   public final void onPlayRing(int type) {
      try{
         if (getCurrentView() != null) {
            getCurrentView().onPlayRing(type);
         }
      }catch (Throwable th){
         PoiUtils.logError(th, "AMapNaviViewController", "onPlayRing");
      }
   }

   @Override
   public final void notifyParallelRoad(AMapNaviParallelRoadStatus status) {
      try {
         if (currentViewType == 1) {
            if(naviView != null) {
               naviView.notifyParallelRoad(status);
            }
         }
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController" , "notifyParallelRoad");
      }
   }

   /**
    * Chooses map padding from the route overlay rect if set, else from the argument, else from dp
    * defaults. With the layout hidden, the default is 25 dp on every side. In landscape it is left
    * 248 (180 + 68), top 58, right 40, bottom 65. In portrait it is left 65, top 182 (114 + 68),
    * right 65, bottom 120. The camera fits the whole route over 300 ms only when the engine's navi
    * type is -1.
    */
   public final void setWindowAlpha2(Rect defaultRect){
      try{
         RouteOverlayOptions options = viewOptions.getRouteOverlayOptions();
         if(options != null && options.getRect() != null){
            defaultRect = options.getRect();
         }
         if(defaultRect == null){
            if(!viewOptions.isLayoutVisible()) {
               defaultRect = new Rect(PoiUtils.dpToPx(context, 25), PoiUtils.dpToPx(context, 25),
                       PoiUtils.dpToPx(context, 25), PoiUtils.dpToPx(context, 25));
            } else {
               if (isOrientationLandscape()) {
                  defaultRect = new Rect((PoiUtils.dpToPx(context , 180)
                          + PoiUtils.dpToPx(context , 68)), PoiUtils
                          .dpToPx(context, 58), PoiUtils.dpToPx(context, 40),
                          PoiUtils.dpToPx(context, 65));
               } else {
                  defaultRect = new Rect(PoiUtils.dpToPx(context, 65), PoiUtils
                          .dpToPx(context , 114) + PoiUtils.dpToPx(context , 68), PoiUtils.dpToPx(context, 65),
                          PoiUtils.dpToPx(context, 120));
               }
            }
         }
         if(naviMapView != null) {
            naviMapView.setCameraPadding(defaultRect, this.viewWidth, this.viewHeight);
         }
         AMapNaviPath path = getAMapNavi().getNaviPath();
         if(path != null) {
            int driveType = getAMapNavi().getNaviType();
            if (driveType == -1) {
               // The rect edges are passed as left, right, top, bottom in that order.
               CameraUpdate animetor = CameraUpdateFactory.newLatLngBoundsRect(
                       path.getBoundsForPath(), defaultRect.left, defaultRect.right, defaultRect.top, defaultRect.bottom
               );
               naviMapView.getMap().animateCamera(animetor, 300L, null);
            }
         }
      } catch(Throwable th){
         PoiUtils.logError(th,"AMapNaviViewController","updateMapViewPadding");
      }
   }

   /**
    * Reapplies road mode, which may have been set before loading. It refreshes engine info and the
    * anchor, moves the logo to 45 dp by 7 dp, and notifies the host. The custom style is applied
    * 300 ms later on the main handler, which onDestroy clears.
    */
   @Override
   public final void onMapLoaded() {
      this.mapLoaded = true;
      AMap map = aMap;
      if(map != null){
         map.setRoadMode(this.roadModeEnabled);
      }
      try{
         getAMapNavi().refreshNaviInfo();
         updateMapAnchor();
         if(getCurrentView() != null) {
            getCurrentView().onDestroy();
         }
         updateLogoPosition(PoiUtils.dpToPx(context, 45), PoiUtils.dpToPx(context, 7));
         if (viewListener != null) {
            viewListener.onNaviViewLoaded();
         }
         if(mapLoadedListener != null){
            mapLoadedListener.onMapLoaded();
         }
         mainHandler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                applyCustomMapStyle();
            }
         } , 300L);
      } catch(Throwable th){
         PoiUtils.logError(th,"AMapNaviViewController","onMapLoaded");
      }
   }

   /**
    * Applies only a non-empty custom style path; unlike updateMapStyle it has no day or night
    * fallback.
    */
   public final void applyCustomMapStyle() {
      String customMapStylePath = viewOptions.getCustomMapStylePath();
      if (!TextUtils.isEmpty(customMapStylePath)) {
         naviMapView.setCustomMapStylePath(customMapStylePath);
      }
   }

   /**
    * Always returns false, so the click is never reported as consumed, after the current page and
    * the host listener have seen it.
    */
   @Override
   public final boolean onMarkerClick(Marker marker) {
      try {
         if (getCurrentView() != null) {
            getCurrentView().onMarkerClick(marker);
         }
         if (markerClickListener != null) {
            markerClickListener.onMarkerClick(marker);
         }
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "onMarkerClick");
      }
      return false;
   }

   @Override
   public final void onPolylineClick(Polyline polyline) {
      try {
         if (polylineClickListener != null) {
            polylineClickListener.onPolylineClick(polyline);
         }
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "onPolylineClick");
      }
   }

   @Override
   public final void onTouch(MotionEvent event) {
      try {
         if (mapTouchListener != null) {
            mapTouchListener.onTouch(event);
         }
      } catch (Throwable th) {
         PoiUtils.logError(th, "AMapNaviViewController", "onTouch");
      }
   }

   /**
    * Only stored; switchPage hands it to the search page when that page is first created, so a
    * later change does not reach an existing search page.
    */
   public final void setInputTipsListener(IInputTipsListener listener) {
      this.inputTipsListener = listener;
   }
}
