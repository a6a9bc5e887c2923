/*
 * Hosts a TextureMapView inside a FrameLayout and ties its AMap to a native
 * AMapNaviCoreEyrieViewManager, which draws the navigation overlay and its widgets over the map.
 * The constructor builds the map, registers this object for seven map callbacks, sets up the
 * native engine and applies default styling. onMapLoaded then activates the overlay with the map
 * controller pointer, and onMapDestroy deactivates and destroys it, so calls gated on
 * hasSetMapControl only reach native code between those two points. Touches, gesture taps, delayed
 * timers and GL frame callbacks all end up as showMode switches or native calls. MapViewHandler
 * moves delayed work and render-thread work onto the main looper, and markers added by
 * drawPathOverlays stay in pathMarkers until clearMarkers removes them.
 */
package com.amap.api.navi.custom;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.col._3nsl.gp;
import com.amap.api.col._3nsl.hb;
import com.amap.api.col._3nsl.hf;
import com.amap.api.col._3nsl.hi;
import com.amap.api.col._3nsl.hj;
import com.amap.api.col._3nsl.hk;
import com.amap.api.col._3nsl.nl;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CustomRenderer;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.R;
import com.amap.api.navi.core.a_2;
import com.amap.api.navi.model.AMapNaviForbiddenInfo;
import com.amap.api.navi.model.AMapNaviLimitInfo;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapTrafficIncidentInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.AbstractNaviView;
import com.autonavi.ae.maps.CoreMapViewPadding;
import com.autonavi.ae.maps.CoreRouteArrowStyle;
import com.autonavi.ae.maps.CoreRouteDashedLineColor;
import com.autonavi.ae.maps.CoreRoutePassLineColor;
import com.autonavi.ae.maps.CoreRouteTrafficStatusColor;
import com.autonavi.ae.maps.CoreTexture;
import com.autonavi.amap.navicore.AMapNaviCoreManager;
import com.autonavi.amap.navicore.eyrie.AMapNaviCoreEyrieManager;
import com.autonavi.amap.navicore.eyrie.AMapNaviCoreEyrieViewManager;
import com.autonavi.base.ae.gmap.AMapAppRequestParam;
import com.autonavi.base.ae.gmap.AMapAppResourceItem;
import com.autonavi.base.ae.gmap.ResourceCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.json.JSONObject;

/**
 * Map view host that drives the native Eyrie navigation overlay.
 */
public class NaviMapView2 extends FrameLayout implements
        AMap.AMapAppResourceRequestListener,
        AMap.OnCameraChangeListener,
        AMap.OnMapLoadedListener,
        AMap.OnMapTouchListener,
        AMap.OnMarkerClickListener,
        AMap.OnPolylineClickListener,
        AMap.SignleClickInterceptorListener,
        CustomRenderer {

    /**
     * Static, so every instance in the process shares one lookup. loadResourceNames fills it only
     * while it is empty. Keys are the integer-parsed JSON keys and values are the lowercased
     * strings.
     */
    public static SparseArray<String> resourceNames = new SparseArray<>();

    private AMap baseMap;
    private TextureMapView mapRoot;
    private Context context;
    private Activity hostActivity;
    private Resources resources;
    /**
     * Receives zoom-mode, touch, marker, polyline, camera, load and timer callbacks. It is final
     * and set once in the constructor.
     */
    private final NaviMapListener naviMapListener;
    private AMapNavi naviCore;
    private AMapNaviCoreEyrieViewManager coreManager;
    private AMapNaviCoreEyrieManager eyrieManager;
    /**
     * Built with the context and this view, handed to nativeInit as the native observer, and also
     * the target of setViewChangeListener.
     */
    private a_2 coreObserver;

    /**
     * Last laid-out size. It stays 0 until the first onLayout, which compares against it to skip
     * layouts that keep the same size. setEagleMapEnabled uses it for the eagle padding and
     * position.
     */
    private int mapWidth = 0;
    private int mapHeight = 0;
    /**
     * A value of -1 means the host never called setFrameRect. onLayout reuses the stored frame
     * only when all four fields are non-negative, and otherwise computes an orientation-based
     * default.
     */
    private int frameLeft = -1;
    private int frameRight = -1;
    private int frameWidth = -1;
    private int frameHeight = -1;
    /**
     * Screen anchor ratios sent to native by setScreenAnchor and copied into every
     * CoreMapViewPadding that setCameraPadding builds, so a later padding call keeps the anchor
     * the host chose.
     */
    private float mapCenterWidthRatio = 0.5F;
    private float mapCenterHeightRatio = 0.75F;
    /**
     * Current show mode. The code uses 1, 2 and 3: 1 is the mode the delayed 1001 message returns
     * to, and 3 turns on the scale control in refreshShowMode.
     */
    protected int showMode = 1;

    private AMapNaviViewOptions viewSettings = new AMapNaviViewOptions();
    /**
     * Both start at Integer.MAX_VALUE, so the first updateCamera call treats any configured zoom
     * or tilt as a change and records it.
     */
    private int lastZoomLevel = Integer.MAX_VALUE;
    private int lastTiltAngle = Integer.MAX_VALUE;

    /**
     * The volatile flags are read from touch, frame and lifecycle paths. destroyFlag makes
     * onMapDestroy run once and stops a late onMapLoaded from binding. hasSetMapControl is written
     * only under the class lock in bindNativeMap and unbindNativeMap.
     */
    private volatile boolean isForeground = false;
    private volatile boolean destroyFlag = false;
    private volatile boolean showEagle = false;
    private volatile boolean hasSetMapControl = false;
    private boolean showFrameRect = true;
    /**
     * Remembers the last cross-widget request. setCrossWidgetEnabled forwards to native only after
     * binding, so onMapLoaded replays this value right after bindNativeMap.
     */
    private boolean lastCameraStatus = true;
    protected boolean showSatelliteMap = true;

    /**
     * Kept across calls, so each arrow setter changes one field and resends the whole style,
     * keeping the fields earlier setters wrote.
     */
    private CoreRouteArrowStyle coreRouteArrowStyle = new CoreRouteArrowStyle();
    private List<AMapNaviViewListener> naviViewListeners = new ArrayList<>();
    /**
     * When true, any switch to a mode other than 1 schedules an automatic return to mode 1 after
     * LAZY_SHOW_MODE_TIME milliseconds (7000 by default). setAutoResetConfig changes both values.
     */
    private boolean isGetFocus = true;
    private long LAZY_SHOW_MODE_TIME = 7000L;
    protected MapViewHandler mapNaviViewHandler;
    /**
     * Every marker created through addIconMarker. clearMarkers removes them from the map and
     * empties the list.
     */
    private List<Marker> pathMarkers = new ArrayList<>();

    protected int showRouteOverviewFlag = 0;

    /**
     * Mirrors of the flags last passed to setRouteAnnotations. showFootPoint gates the foot and
     * ferry markers, and showLimitMarkers gates the limit, forbidden and incident markers.
     */
    private boolean showRouteAnnotationLine;
    private boolean showFootPoint;
    private boolean showLimitMarkers;
    private boolean showBubbleOverlay;
    private boolean showTrafficMarkers;

    /**
     * Decoded once in the constructor. drawPathOverlays wraps them in a fresh BitmapDescriptor for
     * each marker it adds.
     */
    private Bitmap turnPointBmp;
    private Bitmap ferryPointBmp;

    /**
     * Icon descriptors created once in the constructor and shared by every marker of the matching
     * type.
     */
    private BitmapDescriptor speedIcon;
    private BitmapDescriptor forbidenIcon4;
    private BitmapDescriptor forbidenIcon0;
    private BitmapDescriptor forbidenIcon1;
    private BitmapDescriptor forbidenIcon2;
    private BitmapDescriptor forbidenIcon3;
    private BitmapDescriptor cameraIcon;

    /**
     * Creates a map host view with the given listener.
     */
    public NaviMapView2(Context context, NaviMapListener listener) {
        super(context);
        naviMapListener = listener;
        // All map, native and styling setup happens here, so the view is usable for setters as
        // soon as construction returns.
        initMapViewInner(context);
    }

    /**
     * Order matters: the handler and map come first, then the native manager and observer. The
     * resource lookup and asset copy run before nativeInit, because nativeInit receives the copied
     * asset folder path. The styling calls follow nativeInit.
     */
    private void initMapViewInner(Context context) {
        try {
            // When the passed context is an hi, its base context replaces it before any other use.
            if (context instanceof hi) {
                this.context = ((hi) context).getBaseContext();
            } else {
                this.context = context;
            }

            resources = hk.b(this.context);
            hostActivity = hf.c(this.context);
            naviCore = AMapNavi.getInstance(this.context);
            mapNaviViewHandler = new MapViewHandler(this);

            // The map view is created with the application context rather than the given context.
            mapRoot = new TextureMapView(this.context.getApplicationContext());
            addView(mapRoot);
            mapRoot.setVisibility(View.VISIBLE);
            baseMap = mapRoot.getMap();
            // Registers this object for the same seven listener kinds that onMapDestroy later
            // removes.
            baseMap.addOnMapLoadedListener(this);
            baseMap.addOnCameraChangeListener(this);
            baseMap.addOnMapTouchListener(this);
            baseMap.addOnMarkerClickListener(this);
            baseMap.addOnPolylineClickListener(this);
            baseMap.addAMapAppResourceListener(this);
            baseMap.addSignleClickInterceptorListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        coreManager = new AMapNaviCoreEyrieViewManager();
        coreObserver = new a_2(this.context, this);
        loadResourceNames();
        // Fed from onTouch, so tap and long-press detection only sees events that the map delivers
        // to onTouch.
        gestureDetector = new GestureDetector(this.context, new TapGestureListener());

        // Makes the map call onDrawFrame on each GL frame, which posts message 1004 so native
        // pre-frame tasks run on the main looper.
        baseMap.setCustomRenderer(this);
        baseMap.getUiSettings().setZoomControlsEnabled(false);
        baseMap.setNaviLabelEnable(true, 10, 0);

        // The hb.c() result is passed to nativeInit as skipLoad and also selects the last colour
        // given to applyTMCRouteColors.
        boolean isMirror = hb.c();
        initEagleEngine(this.context.getResources().getDisplayMetrics().density, baseMap.getNativeMapEngineID(), isMirror);
        applyScreenScale(this.context.getResources().getDisplayMetrics().density);

        applyCarCompassRadius();
        applyVectorLineWidth();
        applyTMCRouteColors(4278227455L, 4278237727L, 4294949376L, 4294122784L, 4289202443L, (!isMirror ? 4278237727L : 4278291561L));
        applyTMCStyle();
        // Starts with every annotation flag true, so path markers are drawn unless the host later
        // turns them off.
        setRouteAnnotations(true, true, true, true, true);
        setGreyAfterPass(true);

        turnPointBmp = BitmapFactory.decodeResource(resources, R.drawable.amap_navi_foot_turnpoint);
        ferryPointBmp = BitmapFactory.decodeResource(resources, R.drawable.amap_navi_bubble_car_ferry);

        // Resources are fetched again from the constructor's context argument for the
        // road-facility and forbidden icons.
        Resources ri = hk.b(context);
        speedIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(ri, R.drawable.default_path_map_roadfacility_81));
        cameraIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(ri, R.drawable.default_path_map_roadfacility_82));
        forbidenIcon4 = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(ri, R.drawable.default_path_map_forbidden_4));
        forbidenIcon0 = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(ri, R.drawable.default_path_map_forbidden_0));
        forbidenIcon1 = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(ri, R.drawable.default_path_map_forbidden_1));
        forbidenIcon2 = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(ri, R.drawable.default_path_map_forbidden_2));
        forbidenIcon3 = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(ri, R.drawable.default_path_map_forbidden_3));
        closedIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(ri, R.drawable.default_layer_texture_roadclose_normal));
    }

    /**
     * Returns the host map instance.
     */
    public final AMap getMap() {
        return baseMap;
    }

    /**
     * Sets the custom route image in slot 0.
     */
    public final void setRouteImage(Bitmap bmp) {
        // The bitmap is PNG-compressed, so the size passed along is the compressed byte count, not
        // width times height. A null bitmap is ignored.
        if (bmp != null) {
            byte[] data = toPngBytes(bmp);
            uploadRouteImage(0, data, data.length, bmp.getWidth(), bmp.getHeight());
        }
    }

    /**
     * Sets the custom route image in slot 1.
     */
    public final void setRouteImageAlt(Bitmap bmp) {
        if (bmp != null) {
            byte[] data = toPngBytes(bmp);
            uploadRouteImage(1, data, data.length, bmp.getWidth(), bmp.getHeight());
        }
    }

    /**
     * Sets raw pixel data as the custom route image in slot 2.
     */
    public final void setRawRouteImage(Bitmap bmp) {
        // Sends uncompressed pixels instead of PNG. For example, a 100x50 ARGB_8888 bitmap gives
        // getByteCount() = 100*50*4 = 20000 bytes, copied in the bitmap's own pixel layout.
        if (bmp != null) {
            int size = bmp.getByteCount();
            ByteBuffer buffer = ByteBuffer.allocate(size);
            bmp.copyPixelsToBuffer(buffer);
            uploadRouteImage(2, buffer.array(), size, bmp.getWidth(), bmp.getHeight());
        }
    }

    /**
     * Sets the custom route image in slot 3.
     */
    public final void setCameraImage(Bitmap bmp) {
        if (bmp != null) {
            byte[] data = toPngBytes(bmp);
            uploadRouteImage(3, data, data.length, bmp.getWidth(), bmp.getHeight());
        }
    }

    /**
     * Sets the custom route image in slot 4.
     */
    public final void setCameraImageAlt(Bitmap bmp) {
        if (bmp != null) {
            byte[] data = toPngBytes(bmp);
            uploadRouteImage(4, data, data.length, bmp.getWidth(), bmp.getHeight());
        }
    }

    /**
     * Sets raw pixel data as the custom camera image for every camera slot.
     */
    public final void setCameraImages(Bitmap bmp) {
        // Copies the pixels once and sends the same raw buffer to the camera-image ids 110986
        // through 110996, eleven uploads in total.
        if (bmp != null) {
            int size = bmp.getByteCount();
            ByteBuffer buffer = ByteBuffer.allocate(size);
            bmp.copyPixelsToBuffer(buffer);
            byte[] data = buffer.array();
            uploadCameraImage(110986, data, size, bmp.getWidth(), bmp.getHeight());
            uploadCameraImage(110987, data, size, bmp.getWidth(), bmp.getHeight());
            uploadCameraImage(110988, data, size, bmp.getWidth(), bmp.getHeight());
            uploadCameraImage(110989, data, size, bmp.getWidth(), bmp.getHeight());
            uploadCameraImage(110990, data, size, bmp.getWidth(), bmp.getHeight());
            uploadCameraImage(110991, data, size, bmp.getWidth(), bmp.getHeight());
            uploadCameraImage(110992, data, size, bmp.getWidth(), bmp.getHeight());
            uploadCameraImage(110993, data, size, bmp.getWidth(), bmp.getHeight());
            uploadCameraImage(110994, data, size, bmp.getWidth(), bmp.getHeight());
            uploadCameraImage(110995, data, size, bmp.getWidth(), bmp.getHeight());
            uploadCameraImage(110996, data, size, bmp.getWidth(), bmp.getHeight());
        }
    }

    /**
     * Sets the custom route image in slot 5.
     */
    public final void setTurnImage(Bitmap bmp) {
        if (bmp != null) {
            byte[] data = toPngBytes(bmp);
            uploadRouteImage(5, data, data.length, bmp.getWidth(), bmp.getHeight());
        }
    }

    /**
     * Configures auto reset behavior.
     */
    public final void setAutoResetConfig(boolean enabled, long delayMs) {
        // The new values take effect at the next refreshShowMode. Disabling does not cancel an
        // already pending reset until then.
        isGetFocus = enabled;
        LAZY_SHOW_MODE_TIME = delayMs;
    }

    /**
     * Fills the resource id lookup from the native engine and copies the horusAssets folder once.
     */
    private void loadResourceNames() {
        // Creating eyrieManager happens on every call, but the JSON parse and asset copy run only
        // while resourceNames is empty. If any key is not an integer, parseInt throws inside the
        // loop: the map keeps the entries added so far and the asset copy is skipped. A later
        // instance then sees a non-empty map and does not retry.
        try {
            eyrieManager = new AMapNaviCoreEyrieManager();
            if (resourceNames.size() == 0) {
                JSONObject obj = new JSONObject(eyrieManager.getResourceIdImageJson());
                Iterator<String> it = obj.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    resourceNames.put(Integer.parseInt(key), obj.getString(key).toLowerCase());
                }
                // Copies the asset folder into filesDir/horusAssets, the same directory
                // initEagleEngine passes to nativeInit.
                copyAssets(context, "horusAssets", "/horusAssets");
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }


    /**
     * Lifecycle pass-through to TextureMapView.
     */
    public final void onMapCreate(Bundle savedInstanceState) {
        try {
            mapRoot.onCreate(savedInstanceState);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Lifecycle pass-through to TextureMapView.
     */
    public final void onMapResume() {
        // The foreground flags are set only after mapRoot.onResume succeeds. If it throws, they
        // keep their previous values.
        try {
            mapRoot.onResume();
            isForeground = true;
            AMapNaviCoreManager.setTheAppInForeground(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lifecycle pass-through to TextureMapView.
     */
    public final void onMapPause() {
        try {
            mapRoot.onPause();
            isForeground = false;
            AMapNaviCoreManager.setTheAppInForeground(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases native resources and unbinds listeners.
     */
    public final void onMapDestroy() {
        // Runs once thanks to destroyFlag. Native deactivation comes before nativeDestroy. Pending
        // handler messages are then dropped, so delayed 1001 or 1005 messages cannot run on the
        // torn-down view. The map listeners come off before the child views are removed and the
        // map is destroyed last.
        try {
            if (destroyFlag) {
                return;
            }
            destroyFlag = true;
            unbindNativeMap();
            destroyEagleEngine();
            if (mapNaviViewHandler != null) {
                mapNaviViewHandler.removeCallbacksAndMessages(null);
            }
            if (baseMap != null) {
                baseMap.removeOnMapLoadedListener(this);
                baseMap.removeOnCameraChangeListener(this);
                baseMap.removeOnMapTouchListener(this);
                baseMap.removeOnMarkerClickListener(this);
                baseMap.removeOnPolylineClickListener(this);
                baseMap.removeAMapAppResourceListener(this);
                baseMap.removeSignleClickInterceptorListener(this);
            }
            removeAllViews();
            mapRoot.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Persists map state into bundle.
     */
    public final void onMapSaveState(Bundle outState) {
        try {
            mapRoot.onSaveInstanceState(outState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles show mode changes triggered by gestures/timers.
     */
    private void dispatchShowMode(int newMode) {
        // Only notifies onZoomChanged when the mode actually changed, so repeated touches in mode
        // 3 produce no host callbacks.
        if (beginShowMode(newMode)) {
            if (naviMapListener != null) {
                naviMapListener.onZoomChanged(newMode);
            }
        }
    }

    /**
     * Applies a show mode requested by the host.
     */
    public final void changeShowMode(int mode) {
        // Same switch as dispatchShowMode but without the onZoomChanged callback, so a host-driven
        // change is not echoed back to the host.
        refreshShowMode(mode);
    }

    /**
     * Switches show mode; returns whether it changed.
     */
    private boolean beginShowMode(int newMode) {
        return refreshShowMode(newMode);
    }

    /**
     * Example: showMode 1, newMode 3, isGetFocus true and navi type not -1. Any pending 1001 is
     * removed and re-posted with the delay, the scale control turns on, showMode becomes 3, native
     * switches mode, and if the engine type is not -1 the camera updates and listeners hear 3; it
     * returns true. After the delay, message 1001 calls dispatchShowMode(1) to return. Each non-1
     * request restarts the timer even when the mode does not change, so repeated touches keep
     * postponing the return.
     */
    private boolean refreshShowMode(int newMode) {
        if (newMode != 1 && isGetFocus) {
            // Schedule the fallback to show mode 1 after the configured delay.
            mapNaviViewHandler.removeMessages(1001);
            if (naviCore.getNaviType() != -1) {
                mapNaviViewHandler.sendEmptyMessageDelayed(1001, LAZY_SHOW_MODE_TIME);
            }
        } else if (!isGetFocus && mapNaviViewHandler.hasMessages(1001)) {
            mapNaviViewHandler.removeMessages(1001);
        }
        // Runs before the equality check, so the scale control is shown or hidden on every call,
        // even when the mode stays the same.
        setScaleControl(newMode == 3);
        if (showMode == newMode) {
            return false;
        }
        showMode = newMode;
        applyShowMode(newMode);
        // The camera update and listener notifications happen only when the navigation engine type
        // is not -1. showMode and the native mode switch are updated regardless.
        if (-1 != naviCore.getEngineType()) {
            updateCamera();

            for (AMapNaviViewListener listener : naviViewListeners) {
                listener.onNaviViewShowMode(newMode);
            }
        }
        return true;
    }

    /**
     * Toggles map scale control visibility with delayed hide.
     */
    public final void setScaleControl(boolean enabled) {
        // Showing the scale control always posts 1005, which calls setScaleControl(false) one
        // second later. Each new show restarts that second, and hiding cancels it.
        if (baseMap == null || baseMap.getUiSettings() == null) {
            return;
        }
        baseMap.getUiSettings().setScaleControlsEnabled(enabled);
        mapNaviViewHandler.removeMessages(1005);
        if (enabled) {
            mapNaviViewHandler.sendEmptyMessageDelayed(1005, 1000);
        }
    }

    private void updateEaglePosition(float x, float y) {
        if (coreManager != null) {
            coreManager.setEaglePosition(x, y);
        }
    }

    /**
     * Enables or disables eagle map overlay.
     */
    public final void setEagleMapEnabled(boolean enabled) {
        // The TMC widget is always set to the opposite of the eagle widget. When enabling, the
        // page padding carries only the current screen size, and the eagle sits 15 px from the
        // right edge and a dimension-based offset above the bottom: with 1080x1920 and a 100 px
        // offset it lands at (1065, 1820). onLayout recomputes the same position once a size is
        // known.
        showEagle = enabled;
        if (coreManager != null) {
            coreManager.setWidgetEagleMapffective(enabled);
            setTMCWidgetEnabled(!enabled);
            if (enabled) {
                CoreMapViewPadding cameraPadding = new CoreMapViewPadding();
                cameraPadding.screenWidth = mapWidth;
                cameraPadding.screenHeight = mapHeight;
                applyPagePadding(cameraPadding);
                boolean landscape = isLandscape();
                int offsetPx = (int) resources.getDimension(landscape ? R.dimen.drive_common_margin_small : R.dimen.navi_below_margin_footer);
                updateEaglePosition(mapWidth - 15, mapHeight - offsetPx);
            }
            try {
                // The hj.a call is made only while hj.b is true and then clears it. Any exception
                // is ignored.
                if (enabled && hj.b) {
                    JSONObject extra = new JSONObject();
                    extra.put("EME", "SW");
                    hj.a(context, "O012", extra);
                    hj.b = false;
                }
            } catch (Throwable th) {
            }
        }
    }

    /**
     * Only acts while the eagle widget is shown. A hit toggles showMode (2 becomes 1, anything
     * else becomes 2), and a miss switches to 3. Returning the hit flag lets onSingleTapConfirmed
     * skip dispatchClick for taps on the eagle widget.
     */
    private boolean handleEagleTouch(float x, float y) {
        if (showEagle) {
            boolean hit = isEagleMapClicked(x, y);
            if (hit) {
                int mode = showMode != 2 ? 2 : 1;
                dispatchShowMode(mode);
            } else {
                dispatchShowMode(3);
            }
            return hit;
        }
        return false;
    }

    /**
     * Default frame for widget type 1, used by onLayout when the host has not set one. Landscape
     * and portrait differ only in the top offset and in how much is taken from the height.
     */
    private void updateWidgetFrame(boolean landscape, int width, int height) {
        int margin = hf.a(context, 13);
        if (landscape) {
            setWidgetFrame(1, width - margin - hf.a(context, 15), hf.a(context, 33), margin, height - hf.a(context, 154));
        } else {
            setWidgetFrame(1, width - margin - hf.a(context, 15), hf.a(context, 140), margin, height - hf.a(context, 350));
        }
    }

    /**
     * Enables or disables TMC rendering helpers.
     */
    public final void setTMCWidgetEnabled(boolean enabled) {
        if (coreManager != null) {
            coreManager.setWidgetTMCEffective(enabled);
        }
    }

    /**
     * Stores the widget frame used on later layouts and applies it right away.
     */
    public final void setFrameRect(int left, int top, int width, int height) {
        // The values are kept for onLayout, which reapplies them on each size change while all
        // four are non-negative. The top value is stored in frameRight, which onLayout passes back
        // as the top argument.
        this.frameLeft = left;
        this.frameRight = top;
        this.frameWidth = width;
        this.frameHeight = height;
        setWidgetFrame(1, left, top, width, height);
    }

    /**
     * Sets traffic status colors for route rendering.
     */
    public final void setTMCRouteColors(int unknown, int smooth, int slow, int jam, int seriousJam, int blocked) {
        // When hb.c() is false, the smooth colour is sent in the blocked slot in place of the
        // given blocked colour.
        if (hb.c()) {
            applyTMCRouteColors(unknown, smooth, slow, jam, seriousJam, blocked);
        } else {
            applyTMCRouteColors(unknown, smooth, slow, jam, seriousJam, smooth);
        }
    }

    private void applyTMCStyle() {
        if (coreManager != null) {
            coreManager.setTMCStyle(4291940817L, 3, 35, 35, 3, 31, 19);
        }
    }

    private void applyTMCRouteColors(long unknown, long smooth, long slow, long jam, long seriousJam, long blocked) {
        if (coreManager != null) {
            coreManager.setTMCRouteStatusColor(unknown, smooth, slow, jam, seriousJam, blocked);
        }
    }

    /**
     * Switches base map type between types 4 and 6 and updates the night flag.
     */
    public final void setMapStyleType(int style) {
        // Only types 4 and 6 are accepted, and only when they differ from the current type. After
        // the switch, the night flag is sent as true unless the resulting type is 4.
        if ((style == 4 || style == 6) && baseMap.getMapType() != style) {
            baseMap.setMapType(style);
            boolean satellite = baseMap.getMapType() == 4;
            updateNightMode(!satellite);
        }
    }

    /**
     * Applies a custom map style file path.
     */
    public final void setCustomMapStylePath(String path) {
        // A null or empty path is ignored, so this cannot turn off a style that was applied
        // before.
        if (!TextUtils.isEmpty(path)) {
            baseMap.setCustomMapStyle(new CustomMapStyleOptions().setEnable(true).setStyleDataPath(path));
        }
    }

    /**
     * Toggles navigation speed widget in native view.
     */
    public final void setSpeedWidgetEnabled(boolean enabled) {
        if (coreManager != null) {
            coreManager.setWidgetSpeedEffective(enabled);
        }
    }

    /**
     * Toggles overspeed pulse animation in native view.
     */
    public final void setOverSpeedPulseEnabled(boolean enabled) {
        if (coreManager != null) {
            coreManager.setWidgetOverSpeedPulseEffective(enabled);
        }
    }

    /**
     * Repositions traffic light widget according to current orientation.
     */
    public final void layoutTrafficLightWidget(boolean landscape, boolean mapVisible, int screenWidth, int screenHeight) {
        // Places widget type 4 at a 60 by 60 size from hf.a. In landscape with the map hidden, it
        // goes below the vertical cross rect when the options define one. Otherwise it goes below
        // 40% of the screen height: with screenHeight 1000 the base y is 400 minus hf.a(context,
        // 1), before hf.a(context, 60) is added.
        int w = hf.a(context, 60);
        int h = hf.a(context, 60);
        if (landscape) {
            if (mapVisible) {
                setWidgetFrame(4, screenWidth / 2 + hf.a(context, 14), hf.a(context, 20), w, h);
            } else {
                Rect pathRect = viewSettings.getEyrieCrossVertical();
                int y = pathRect != null ? pathRect.bottom : (int) (screenHeight * 0.4) - hf.a(context, 1);
                setWidgetFrame(4, hf.a(context, 11), y + hf.a(context, 60), w, h);
            }
        } else {
            if (mapVisible) {
                setWidgetFrame(4, hf.a(context, 194), hf.a(context, 20), w, h);
            } else {
                setWidgetFrame(4, hf.a(context, 11), hf.a(context, 134), w, h);
            }
        }
    }

    private void applyScreenScale(float scale) {
        if (coreManager != null) {
            coreManager.setScreenScale(scale);
        }
    }

    /**
     * Enables or disables eagle widget cross update.
     */
    public final void setCrossWidgetEnabled(boolean enabled) {
        // The request is always remembered, but reaches native only after bindNativeMap. Before
        // that, onMapLoaded applies the remembered value.
        lastCameraStatus = enabled;
        if (coreManager != null && hasSetMapControl) {
            coreManager.setWidgetCrossEffective(enabled);
        }
    }

    /**
     * Places the cross widget from the view options or from defaults for the orientation.
     */
    public final void updateCrossWidgetFrame(boolean landscape, int width, int height) {
        // Does nothing unless the view options enable the cross display. An options Rect supplies
        // its right and bottom as the width and height arguments of setWidgetFrame. Without one,
        // portrait uses 40% of the height minus hf.a(context, 1) as the frame height.
        if (!viewSettings.isEyrieCrossDisplay()) {
            return;
        }
        Rect overlay = landscape ? viewSettings.getEyrieCrossLandscape() : viewSettings.getEyrieCrossVertical();
        if (overlay != null) {
            setWidgetFrame(3 , overlay.left, overlay.top, overlay.right, overlay.bottom);
        } else {
            if (landscape) {
                setWidgetFrame(3, hf.a(context, 4), hf.a(context, 81), width / 2 + hf.a(context, 2), height - hf.a(context, 82));
            } else {
                int offset = (int) (height * 0.4) - hf.a(context, 1);
                setWidgetFrame(3, hf.a(context, 5), hf.a(context, 50), width - hf.a(context, 10), offset);
            }
        }
    }

    /**
     * Toggles car icon visibility.
     */
    public final void setCarVisible(boolean visible) {
        if (coreManager != null) {
            coreManager.setShowCar(visible);
        }
    }

    /**
     * Toggles vectorline visibility.
     */
    public final void setVectorLineVisible(boolean visible) {
        if (coreManager != null) {
            coreManager.setShowVectorline(visible);
        }
    }

    private void applyVectorLineWidth() {
        if (coreManager != null) {
            coreManager.setVectorlineWidth(2);
        }
    }

    /**
     * Changes vectorline base color.
     */
    public final void setVectorLineColor(int color) {
        if (coreManager != null) {
            coreManager.setVectorlineColor(color);
        }
    }

    /**
     * Emits timer callback for host.
     */
    public final void notifyEvent(long remainTime) {
        // Forwards the remaining time straight to naviMapListener.
        naviMapListener.onTimer(remainTime);
    }

    /**
     * Handles native touches, translates them into host and eagle callbacks.
     */
    @Override
    public void onTouch(MotionEvent event) {
        // The hf.a call receives the event first. The action is then mapped to a native code:
        // ACTION_DOWN gives 0, ACTION_UP gives 1, ACTION_CANCEL gives 3, and everything else,
        // including moves and multi-pointer actions, gives 5. Any touch outside a visible eagle
        // widget switches to mode 3 before the native view, the gesture detector and the host see
        // the event.
        hf.a(hostActivity, baseMap, event);
        int action = MotionEvent.ACTION_DOWN == event.getAction() ? 0 :
                (MotionEvent.ACTION_UP == event.getAction() ? 1 :
                        (MotionEvent.ACTION_CANCEL == event.getAction() ? 3 : 5));
        if (!showEagle) {
            dispatchShowMode(3);
        } else if (!isEagleMapClicked(event.getX(), event.getY())) {
            dispatchShowMode(3);
        }
        dispatchTouchEvent(event.getX(), event.getY(), action);
        gestureDetector.onTouchEvent(event);
        if (naviMapListener != null) {
            naviMapListener.onTouch(event);
        }
    }

    /**
     * Forwards marker clicks registered with the map host.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returns the host's answer. Without a listener it returns false, leaving the map's
        // default marker handling in place.
        if (naviMapListener != null) {
            return naviMapListener.onMarkerClick(marker);
        }
        return false;
    }

    /**
     * Forwards polyline clicks.
     */
    @Override
    public void onPolylineClick(Polyline polyline) {
        if (naviMapListener != null) {
            naviMapListener.onPolylineClick(polyline);
        }
    }

    /**
     * Relays camera change updates to the host.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        if (naviMapListener != null) {
            naviMapListener.onCameraChange(cameraPosition);
        }
    }

    /**
     * Relays camera finish events.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if (naviMapListener != null) {
            naviMapListener.onCameraChangeFinish(cameraPosition);
        }
    }

    /**
     * Adjusts map focus ratios used by native renderer.
     */
    public final void setScreenAnchor(double widthRatio, double heightRatio) {
        // The ratios are stored as well as sent, so setCameraPadding can copy them into each
        // padding it builds.
        mapCenterWidthRatio = (float) widthRatio;
        mapCenterHeightRatio = (float) heightRatio;
        applyScreenAnchor(mapCenterWidthRatio, mapCenterHeightRatio);
    }

    /**
     * Updates safe content padding region used by native renderer.
     */
    public final void setCameraPadding(Rect padding, int screenWidth, int screenHeight) {
        // The padding Rect must be non-null. Its four edges, the stored anchor ratios and the
        // given screen size go to native in one CoreMapViewPadding.
        CoreMapViewPadding camera = new CoreMapViewPadding();
        camera.paddingLeft = padding.left;
        camera.paddingTop = padding.top;
        camera.paddingRight = padding.right;
        camera.paddingBottom = padding.bottom;
        camera.widthProjectRatio = mapCenterWidthRatio;
        camera.heightProjectRatio = mapCenterHeightRatio;
        camera.screenWidth = screenWidth;
        camera.screenHeight = screenHeight;
        applyMapPadding(camera);
    }

    /**
     * Applies zoom/tilt configuration to base map.
     */
    private void updateCamera() {
        // Zoom is considered only when auto zoom is off. The camera moves only in mode 1, but the
        // last values are recorded even when it does not move, so a later call with the same
        // settings does not move it. Failures are caught and passed to nl.c.
        try {
            if (viewSettings.getZoom() != lastZoomLevel && !viewSettings.isAutoChangeZoom()) {
                lastZoomLevel = viewSettings.getZoom();
                if (showMode == 1) {
                    baseMap.moveCamera(CameraUpdateFactory.zoomTo(lastZoomLevel));
                }
            }
            if (viewSettings.getTilt() != lastTiltAngle) {
                lastTiltAngle = viewSettings.getTilt();
                if (showMode == 1) {
                    baseMap.moveCamera(CameraUpdateFactory.changeTilt(lastTiltAngle));
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
            nl.c(th, "EyrieView", "changeCamera");
        }
    }

    /**
     * Activates the native overlay once the map is loaded.
     */
    @Override
    public void onMapLoaded() {
        // Skipped after onMapDestroy, so a load that finishes late cannot rebind a destroyed
        // native view.
        if (!destroyFlag) {
            bindNativeMap();
            setCrossWidgetEnabled(lastCameraStatus);
            if (naviMapListener != null) {
                naviMapListener.onMapLoaded();
            }
        }
    }

    /**
     * Adds markers for the limit, forbidden, incident, foot and ferry points of a path.
     */
    public final void drawPathOverlays(AMapNaviPath path) {
        // The path must be non-null. Markers accumulate in pathMarkers across calls until
        // clearMarkers. Each null list is skipped. Foot and ferry markers need both showFootPoint
        // and their bitmap, and their positions come from hf.a with true.
        if (path.getLimitInfos() != null) {
            drawLimitInfos(path.getLimitInfos());
        }
        if (path.getForbiddenInfos() != null) {
            drawForbiddenInfos(path.getForbiddenInfos());
        }
        if (path.getTrafficIncidentInfo() != null) {
            drawTrafficIncidents(path.getTrafficIncidentInfo());
        }
        NaviLatLng foot = path.getCarToFootPoint();
        if (foot != null && turnPointBmp != null && showFootPoint) {
            addIconMarker(BitmapDescriptorFactory.fromBitmap(turnPointBmp), hf.a(foot, true));
        }
        List<NaviLatLng> fairway = path.getCarToFairwayPointList();
        if (fairway != null && ferryPointBmp != null && showFootPoint) {
            for (NaviLatLng p : fairway) {
                addIconMarker(BitmapDescriptorFactory.fromBitmap(ferryPointBmp), hf.a(p, true));
            }
        }
    }

    private void drawLimitInfos(List<AMapNaviLimitInfo> limits) {
        for (int i = 0; i < limits.size(); i++) {
            addLimitMarker(limits.get(i));
        }
    }

    /**
     * Each entry goes through addForbiddenMarker, which skips unknown types and respects
     * showLimitMarkers.
     */
    private void drawForbiddenInfos(List<AMapNaviForbiddenInfo> forbidden) {
        for (int i = 0; i < forbidden.size(); i++) {
            addForbiddenMarker(forbidden.get(i));
        }
    }

    private void drawTrafficIncidents(List<AMapTrafficIncidentInfo> incidents) {
        for (AMapTrafficIncidentInfo incident : incidents) {
            addTrafficIncidentMarker(incident);
        }
    }

    /**
     * Types 0 through 4 pick the matching icon, and any other type adds no marker. The info object
     * is attached to the marker so a marker-click handler can read it back with getObject.
     */
    private void addForbiddenMarker(AMapNaviForbiddenInfo forbidden) {
        BitmapDescriptor icon = null;
        switch (forbidden.forbiddenType) {
            case 0:
                icon = forbidenIcon0;
                break;
            case 1:
                icon = forbidenIcon1;
                break;
            case 2:
                icon = forbidenIcon2;
                break;
            case 3:
                icon = forbidenIcon3;
                break;
            case 4:
                icon = forbidenIcon4;
                break;
            default:
                break;
        }
        if (icon != null && showLimitMarkers) {
            addIconMarker(icon, new LatLng(forbidden.latitude, forbidden.longitude)).setObject(forbidden);
        }
    }

    /**
     * Only type 81 (speed icon) and type 82 (camera icon) produce markers. Other limit types are
     * skipped.
     */
    private void addLimitMarker(AMapNaviLimitInfo limit) {
        BitmapDescriptor icon = null;
        switch (limit.type) {
            case 81:
                icon = speedIcon;
                break;
            case 82:
                icon = cameraIcon;
                break;
            default:
                break;
        }
        if (icon != null && showLimitMarkers) {
            addIconMarker(icon, new LatLng(limit.latitude, limit.longitude)).setObject(limit);
        }
    }

    /**
     * Incident types 0 to 3 all use the road-closed icon, and other types are skipped. Like the
     * other path markers, this one depends on showLimitMarkers.
     */
    private void addTrafficIncidentMarker(AMapTrafficIncidentInfo info) {
        BitmapDescriptor icon = null;
        switch (info.getType()) {
            case 3:
            case 0:
            case 1:
            case 2:
                icon = closedIcon;
                break;
            default:
                break;
        }
        if (icon != null && showLimitMarkers) {
            addIconMarker(icon, new LatLng(info.getLatitude(), info.getLongitude())).setObject(info);
        }
    }

    /**
     * Centres the icon on the position and records the marker so clearMarkers can remove it.
     */
    private Marker addIconMarker(BitmapDescriptor icon, LatLng position) {
        Marker marker = baseMap.addMarker(new MarkerOptions().position(position).anchor(0.5F, 0.5F).icon(icon));
        marker.setVisible(true);
        pathMarkers.add(marker);
        return marker;
    }

    /**
     * Removes previously added route markers.
     */
    public final void clearMarkers() {
        // If a remove throws partway through, the clear is skipped and the list still holds every
        // marker.
        try {
            for (Marker marker : pathMarkers) {
                marker.remove();
            }
            pathMarkers.clear();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Toggles map shell traffic line.
     */
    public final void setTrafficLineEnabled(boolean enabled) {
        // Stores the flag in viewSettings as well as the map, so a later setViewOptions call
        // replaces it along with the other options.
        try {
            viewSettings.setTrafficLine(enabled);
            baseMap.setTrafficEnabled(enabled);
        } catch (Throwable th) {
            th.printStackTrace();
            nl.c(th, "EyrieView", "setTrafficLine");
        }
    }

    /**
     * Registers map controller pointer into native engine once.
     */
    private void bindNativeMap() {
        // Locks on the class object, so binding and unbinding are serialized across all instances.
        // A second bind while bound returns without activating again.
        synchronized (NaviMapView2.class) {
            if (hasSetMapControl) {
                return;
            }
            activateEagle(baseMap.getNativeMapController());
            hasSetMapControl = true;
        }
    }

    /**
     * Deactivates the native overlay if it was activated.
     */
    private void unbindNativeMap() {
        // Mirrors bindNativeMap: it deactivates only when bound, and clears the flag so frame and
        // animation hooks stop calling native code.
        synchronized (NaviMapView2.class) {
            if (!hasSetMapControl) {
                return;
            }
            deactivateEagle();
            hasSetMapControl = false;
        }
    }

    /**
     * Signals native renderer to start an animation frame.
     */
    public final void requestBeginAnimation() {
        // Posted to the main looper. beginAnimationTask then runs only while bound.
        mapNaviViewHandler.sendEmptyMessage(1002);
    }

    /**
     * Signals native renderer to finish an animation frame.
     */
    public final void requestEndAnimation() {
        mapNaviViewHandler.sendEmptyMessage(1003);
    }

    private void initEagleEngine(float scale, int engineId, boolean skipLoad) {
        if (coreManager != null) {
            // The path ends with a separator and points at filesDir/horusAssets, the folder
            // loadResourceNames copies into before this call.
            String config = context.getFilesDir().getAbsolutePath() + File.separator + "horusAssets" + File.separator;
            coreManager.nativeInit(coreObserver, scale, engineId, skipLoad, config);
        }
    }

    private void destroyEagleEngine() {
        if (coreManager != null) {
            coreManager.nativeDestroy();
        }
    }

    /**
     * Activates eagle engine for the given map controller pointer.
     */
    private void activateEagle(long mapControllerPtr) {
        if (coreManager != null) {
            coreManager.activate(mapControllerPtr);
        }
    }

    private void deactivateEagle() {
        if (coreManager != null) {
            coreManager.deactivate();
        }
    }

    /**
     * Runs native pre-frame task.
     */
    public final void performFrameTasks() {
        // Called on the main looper for each 1004 message that onDrawFrame posts, and skipped
        // until the map controller is bound.
        if (hasSetMapControl && coreManager != null) {
            coreManager.performTasksBeforeFrameRendering();
        }
    }

    /**
     * Invokes native animation start hook.
     */
    private void beginAnimationTask() {
        if (hasSetMapControl && coreManager != null) {
            coreManager.beginAnimationTask();
        }
    }

    /**
     * Invokes native animation end hook.
     */
    private void endAnimationTask() {
        if (hasSetMapControl && coreManager != null) {
            coreManager.endAnimationTask();
        }
    }

    /**
     * Recalculates native widget frame on layout changes.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Work runs only when the size changed since the last layout. It repositions the eagle
        // widget with the same formula as setEagleMapEnabled, applies the host frame or the
        // default widget frame, then re-places the cross widget. Exceptions are caught and passed
        // to nl.c.
        super.onLayout(changed, left, top, right, bottom);
        try {
            if (mapHeight == getHeight() && mapWidth == getWidth()) {
                return;
            }
            mapHeight = getHeight();
            mapWidth = getWidth();

            boolean landscape = isLandscape();
            int offsetPx = (int) resources.getDimension(landscape ? R.dimen.drive_common_margin_small : R.dimen.navi_below_margin_footer);
            updateEaglePosition(mapWidth - 15, mapHeight - offsetPx);
            // All four stored values must be non-negative, so a single negative value makes every
            // later layout use the default frame.
            if (frameLeft >= 0 && frameRight >= 0 && frameHeight >= 0 && frameWidth >= 0) {
                setWidgetFrame(1, frameLeft, frameRight, frameWidth, frameHeight);
            } else {
                updateWidgetFrame(isLandscape(), mapWidth, mapHeight);
            }
            updateCrossWidgetFrame(isLandscape(), mapWidth, mapHeight);
        } catch (Throwable th) {
            th.printStackTrace();
            nl.c(th, "AMapNaviView", "onLayout(boolean changed, int left, int top, int right, int bottom)");
        }
    }

    /**
     * Switches the native tracking mode.
     */
    public final void setTrackingMode(int mode) {
        if (coreManager != null) {
            coreManager.switchTrackingMode(mode);
        }
    }

    /**
     * Updates native show mode flag.
     */
    private void applyShowMode(int mode) {
        if (coreManager != null) {
            coreManager.switchShowMode(mode);
        }
    }

    private void applyMapPadding(CoreMapViewPadding padding) {
        if (coreManager != null) {
            coreManager.updateMapViewPadding(padding);
        }
    }

    private void applyScreenAnchor(float horizontal, float vertical) {
        if (coreManager != null) {
            coreManager.updateMapViewScreenAnchor(horizontal, vertical);
        }
    }

    /**
     * Updates native renderer night mode flag.
     */
    private void updateNightMode(boolean isNight) {
        if (coreManager != null) {
            coreManager.updateMapViewIsNight(isNight);
        }
    }

    /**
     * Controls auto zoom map level in native renderer.
     */
    public final void setAutoZoomMapLevel(boolean enabled) {
        if (coreManager != null) {
            coreManager.switchAutoZoomMapLevel(enabled);
        }
    }

    /**
     * Toggles backup route display.
     */
    public final void setShowBackupRoute(boolean show) {
        if (coreManager != null) {
            coreManager.switchShowBackupRoute(show);
        }
    }

    /**
     * Toggles turn arrow display.
     */
    public final void setTurnArrowVisible(boolean visible) {
        if (coreManager != null) {
            coreManager.setShowTurnArrow(visible);
        }
    }

    /**
     * Toggles multiple route bubble display.
     */
    public final void setMultiplePathBubbles(boolean visible) {
        if (coreManager != null) {
            coreManager.setShowMultiplePathBubbles(visible);
        }
    }

    /**
     * Switches 3D arrow rendering.
     */
    public final void setArrowIs3d(boolean is3D) {
        if (coreManager != null) {
            // Width is reset to 0 on each 3D toggle, while the colour fields set earlier are kept.
            coreRouteArrowStyle.is3d = is3D;
            coreRouteArrowStyle.width = 0;
            coreManager.setRouteArrowStyle(coreRouteArrowStyle);
        }
    }

    /**
     * Changes arrow surface color.
     */
    public final void setArrowSurfaceColor(int color) {
        if (coreManager != null) {
            coreRouteArrowStyle.surfaceColor = color;
            coreManager.setRouteArrowStyle(coreRouteArrowStyle);
        }
    }

    /**
     * Changes arrow side-wall color.
     */
    public final void setArrowWallColor(int color) {
        if (coreManager != null) {
            coreRouteArrowStyle.wallColor = color;
            coreManager.setRouteArrowStyle(coreRouteArrowStyle);
        }
    }

    /**
     * Toggles camera overlay in native view.
     */
    public final void setCameraVisible(boolean visible) {
        if (coreManager != null) {
            coreManager.setShowCamera(visible);
        }
    }

    /**
     * Toggles camera distance widget.
     */
    public final void setCameraDistanceVisible(boolean visible) {
        if (coreManager != null) {
            coreManager.setShowCameraDistance(visible);
        }
    }

    /**
     * Toggles traffic light widgets.
     */
    public final void setTrafficLightsVisible(boolean visible) {
        if (coreManager != null) {
            coreManager.setShowTrafficLights(visible);
        }
    }

    /**
     * Controls grey path rendering after passing.
     */
    public final void setGreyAfterPass(boolean grey) {
        if (coreManager != null) {
            coreManager.setShowGreyAfterPass(grey);
        }
    }

    /**
     * Toggles primary route rendering.
     */
    public final void setRouteVisible(boolean visible) {
        if (coreManager != null) {
            coreManager.setShowRoute(visible);
        }
    }

    /**
     * Refreshes native navigation path data.
     */
    public final void updateNaviPath() {
        if (coreManager != null) {
            coreManager.updateNaviPath();
        }
    }

    /**
     * Enables or disables route annotation overlays.
     */
    public final void setRouteAnnotations(boolean pathLine, boolean turnPoint, boolean limitLine, boolean bubble, boolean trafficLine) {
        // The Java-side flags change only when coreManager exists, so without it the marker gates
        // keep their earlier values.
        if (coreManager != null) {
            showRouteAnnotationLine = pathLine;
            showFootPoint = turnPoint;
            showLimitMarkers = limitLine;
            showBubbleOverlay = bubble;
            showTrafficMarkers = trafficLine;
            coreManager.setShowRouteAnnotation(pathLine, turnPoint, limitLine, bubble, trafficLine);
        }
    }

    /**
     * Adjusts base route line width.
     */
    public final void setLineWidth(float width) {
        if (coreManager != null) {
            coreManager.setLineWidth(width);
        }
    }

    /**
     * Sets dashed line appearance.
     */
    public final void setDashedLineColor(CoreRouteDashedLineColor dashedLineColor) {
        if (coreManager != null && dashedLineColor != null) {
            coreManager.setDashedLineColor(dashedLineColor);
        }
    }

    /**
     * Sets grey route color.
     */
    public final void setRouteGreyColor(CoreRoutePassLineColor greyLineColor) {
        if (coreManager != null && greyLineColor != null) {
            coreManager.setRouteGreyColor(greyLineColor);
        }
    }

    /**
     * Sets traffic status colors.
     */
    public final void setRouteStatusColors(List<CoreRouteTrafficStatusColor> statusColors) {
        // A null or empty list is ignored, leaving the colours sent earlier.
        if (coreManager != null && statusColors != null && !statusColors.isEmpty()) {
            coreManager.setRouteStatusColor(statusColors);
        }
    }

    /**
     * Intercepts single click when eagle widget is visible.
     */
    @Override
    public boolean isInterceptorSignleClick(MotionEvent motionEvent) {
        // Returning true keeps the map from handling a single click that lands on the visible
        // eagle widget, while onSingleTapConfirmed handles it instead.
        return showEagle && isEagleMapClicked(motionEvent.getX(), motionEvent.getY());
    }

    private void uploadRouteImage(int slot, byte[] data, int size, float width, float height) {
        if (coreManager != null) {
            coreManager.setCustomRouteImage(slot, data, size, width, height);
        }
    }

    /**
     * Goes to setCustomCameraImage, unlike uploadRouteImage, and is used only by setCameraImages
     * with its eleven ids.
     */
    private void uploadCameraImage(int slot, byte[] data, int size, float width, float height) {
        if (coreManager != null) {
            coreManager.setCustomCameraImage(slot, data, size, width, height);
        }
    }

    private void applyCarCompassRadius() {
        if (coreManager != null) {
            coreManager.setCarCompassRadius(48);
        }
    }

    private void applyPagePadding(CoreMapViewPadding padding) {
        if (coreManager != null) {
            coreManager.setPagePadding(padding);
        }
    }

    /**
     * Registers the listener notified when the Eyrie view changes.
     */
    public final void setViewChangeListener(AbstractNaviView.OnViewChangeListener listener) {
        if (coreObserver != null) {
            coreObserver.setEyrieViewChangeListener(listener);
        }
    }

    private void setWidgetFrame(int type, int left, int top, int width, int height) {
        if (coreManager != null) {
            coreManager.setWidgetFrame(type, left, top, width, height);
        }
    }

    /**
     * Flags screen orientation for native renderer.
     */
    public final void setIsLandscapeScreen(boolean isLandscape) {
        if (coreManager != null) {
            coreManager.setIsLandscapeScreen(isLandscape);
        }
    }

    /**
     * Forwards a click at screen coordinates to the native view.
     */
    public final void dispatchClick(float x, float y) {
        if (coreManager != null) {
            coreManager.onClick(x, y);
        }
    }

    /**
     * Forwards a long press at screen coordinates to the native view.
     */
    public final void dispatchLongPress(float x, float y) {
        if (coreManager != null) {
            coreManager.onLongPress(x, y);
        }
    }

    private void dispatchTouchEvent(float x, float y, int action) {
        if (coreManager != null) {
            coreManager.onTouchEvent(x, y, action);
        }
    }

    /**
     * Returns whether the click point hits the eagle overlay.
     */
    public final boolean isEagleMapClicked(float x, float y) {
        // Returns false when there is no native manager, so touch paths then treat every point as
        // outside the eagle widget.
        if (coreManager != null) {
            return coreManager.isClickEagleMap(x, y);
        }
        return false;
    }

    /**
     * Pushes a common overlay JSON payload to eagle renderer.
     */
    public final boolean setCommonOverlay(String json) {
        if (coreManager != null) {
            return coreManager.setCommonOverlayData(json);
        }
        return false;
    }

    /**
     * Toggles congestion widget rendering.
     */
    public final void setDriveCongestionVisible(boolean visible) {
        if (coreManager != null) {
            coreManager.setShowDriveCongestion(visible);
        }
    }

    /**
     * Toggles traffic light countdown widget.
     */
    public final void setTrafficLightViewVisible(boolean visible) {
        if (coreManager != null) {
            coreManager.setShowTrafficLightView(visible);
        }
    }

    /**
     * Applies a new view options payload.
     */
    public final void setViewOptions(AMapNaviViewOptions options) {
        // A null options object is ignored. Otherwise the reference replaces the stored one and
        // the camera is re-evaluated against the new zoom and tilt.
        if (options == null) {
            return;
        }
        viewSettings = options;
        updateCamera();
    }

    /**
     * Updates only zoom level.
     */
    public final void setZoomLevel(int zoom) {
        // Returns early when the zoom is unchanged. Otherwise it writes into the current options
        // object and re-runs updateCamera.
        if (zoom == viewSettings.getZoom()) {
            return;
        }
        viewSettings.setZoom(zoom);
        updateCamera();
    }

    /**
     * Updates only tilt angle.
     */
    public final void setTiltAngle(int tilt) {
        if (tilt == viewSettings.getTilt()) {
            return;
        }
        viewSettings.setTilt(tilt);
        updateCamera();
    }

    /**
     * Landscape is detected if the activity requested exactly SCREEN_ORIENTATION_LANDSCAPE, if the
     * activity's configuration is landscape, or if this view's context configuration is landscape.
     * Any exception yields false.
     */
    private boolean isLandscape() {
        boolean result = false;
        try {
            if (hostActivity != null && (hostActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                    hostActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
                result = true;
            }
            if (!result && context != null && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                result = true;
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return result;
    }

    private void toggleShowMode() {
        // Mode 2 stays 2, and any other mode goes to 3. Either way dispatchShowMode runs, so the
        // auto-reset timer restarts.
        int mode = showMode != 2 ? 3 : 2;
        dispatchShowMode(mode);
    }

    /**
     * Returns current show mode.
     */
    public final int getShowMode() {
        return showMode;
    }

    /**
     * Returns latest zoom level from view settings.
     */
    public final int getZoomLevel() {
        // Falls back to 18 if viewSettings is null.
        return viewSettings != null ? viewSettings.getZoom() : 18;
    }

    /**
     * Returns whether auto zoom is enabled.
     */
    public final boolean isAutoChangeZoom() {
        return viewSettings != null && viewSettings.isAutoChangeZoom();
    }

    /**
     * Zooms the base map in one level.
     */
    public final void zoomIn() {
        // The show mode is switched before the zoom, so the scale control turns on and, with auto
        // reset enabled, the return to mode 1 is scheduled.
        try {
            toggleShowMode();
            setScaleControl(true);
            baseMap.animateCamera(CameraUpdateFactory.zoomIn());
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Zooms the base map out one level.
     */
    public final void zoomOut() {
        try {
            toggleShowMode();
            setScaleControl(true);
            baseMap.animateCamera(CameraUpdateFactory.zoomOut());
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Answers resource requests with a native custom image, falling back to the SDK loader.
     */
    @Override
    public void onRequest(AMapAppRequestParam request) {
        // Example: for a URL that the native view knows, its CoreTexture fills the item as
        // premultiplied-alpha data at scale 1.0 with resource type 1, and callSuccess receives it.
        // If the item has no positive size, gp.a is asked instead. When that also yields no
        // positive size, callFailed gets the URL. A null request or callback returns without
        // answering.
        if (request == null || request.getCallback() == null) {
            return;
        }
        ResourceCallback callback = request.getCallback();
        AMapAppResourceItem resourceItem = new AMapAppResourceItem();
        if (request.getUrl() != null) {
            CoreTexture coreTexture = coreManager != null ? coreManager.getCustomImage(request.getUrl()) : null;
            if (coreTexture != null && callback != null) {
                resourceItem.setData(coreTexture.data);
                resourceItem.setImageWidth(coreTexture.width);
                resourceItem.setImageHeight(coreTexture.height);
                resourceItem.setSize(coreTexture.data.length);
                resourceItem.setPreAlpha(true);
                resourceItem.setImageScale(1.0F);
                resourceItem.setResourceType(1);
            }
        }
        if (resourceItem.getSize() <= 0) {
            resourceItem = gp.a(context, request);
        }
        if (resourceItem.getSize() > 0) {
            callback.callSuccess(resourceItem);
        } else {
            callback.callFailed(request.getUrl());
        }
    }

    /**
     * Registers a new AMapNaviViewListener instance.
     */
    public final void addViewListener(AMapNaviViewListener listener) {
        if (listener != null && !naviViewListeners.contains(listener)) {
            naviViewListeners.add(listener);
        }
    }

    @Override
    public void OnMapReferencechanged() {
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        // Called on the GL thread. Posting 1004 moves the native pre-frame work onto the main
        // looper instead of running it here.
        mapNaviViewHandler.sendEmptyMessage(1004);
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int i, int i1) {
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
    }

    /**
     * PNG is lossless, so the quality argument of 100 does not change the output.
     */
    private static byte[] toPngBytes(Bitmap bmp) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, buffer);
        return buffer.toByteArray();
    }

    /**
     * Recursively copies files from assets to target directory.
     */
    private void copyAssets(Context context, String srcPath, String dstPath) {
        // An asset path with children is treated as a directory: it is created under filesDir and
        // each child is copied recursively. A path with no children is opened as a file and
        // written over any existing copy. Errors are printed and end that branch only.
        System.currentTimeMillis();
        try {
            String[] files = context.getAssets().list(srcPath);

            if (files.length > 0) {
                File dir = new File(context.getFilesDir(), dstPath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                for (String file : files) {
                    // The empty-source case uses the child name alone, so the asset path does not
                    // start with a separator.
                    if (!srcPath.equals("")) {
                        copyAssets(context, srcPath + File.separator + file,
                                dstPath + File.separator + file);
                    } else {
                        copyAssets(context, file, dstPath + File.separator + file);
                    }
                }
            } else {
                File outFile = new File(context.getFilesDir(), dstPath);

                InputStream in = context.getAssets().open(srcPath);
                FileOutputStream out = new FileOutputStream(outFile);

                byte[] buffer = new byte[1024];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                out.flush();
                in.close();
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the logo margin in pixels.
     */
    public final void setLogoMargins(int start, int bottom) {
        // Uses baseMap directly, so this works only after the constructor has created the map.
        baseMap.getUiSettings().setLogoLeftMargin(start);
        baseMap.getUiSettings().setLogoBottomMargin(bottom);
    }




    /**
     * Bound to the main looper and holding the view only weakly, so pending delayed messages do
     * not keep a discarded view alive. Codes: 1001 returns to show mode 1, 1002 and 1003 run the
     * native animation hooks, 1004 runs the pre-frame tasks, and 1005 hides the scale control.
     */
    protected static final class MapViewHandler extends Handler {

        private WeakReference<NaviMapView2> mapViewWeakReference;

        public MapViewHandler(NaviMapView2 amapNaviView) {
            super(Looper.getMainLooper());
            this.mapViewWeakReference = new WeakReference<NaviMapView2>(amapNaviView);
        }

        @Override
        public final void handleMessage(Message message) {
            try {
                NaviMapView2 mapView = this.mapViewWeakReference.get();
                // A cleared reference means the view was collected, so the message is dropped.
                if (mapView != null) {
                    switch (message.what) {
                        case 1001:
                            mapView.dispatchShowMode(1);
                            break;
                        case 1002:
                            mapView.beginAnimationTask();
                            break;
                        case 1003:
                            mapView.endAnimationTask();
                            break;
                        case 1004:
                            mapView.performFrameTasks();
                            break;
                        case 1005:
                            mapView.setScaleControl(false);
                            break;
                        default:
                            break;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private GestureDetector gestureDetector;

    /**
     * Receives events only through onTouch. Every method returns false, so the detector never
     * reports an event as consumed.
     */
    final class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Fires only once the detector rules out a double tap. A tap on the visible eagle widget
         * is handled there and not passed to the native view as a click.
         */
        @Override
        public final boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            if (!handleEagleTouch(motionEvent.getX(), motionEvent.getY())) {
                dispatchClick(motionEvent.getX(), motionEvent.getY());
            }
            return false;
        }

        @Override
        public final void onLongPress(MotionEvent motionEvent) {
            dispatchLongPress(motionEvent.getX(), motionEvent.getY());
        }

        @Override
        public final boolean onDown(MotionEvent motionEvent) {
            // Leaving the visible eagle widget switches to mode 3, the same switch onTouch makes
            // for the same event.
            if (showEagle && !isEagleMapClicked(motionEvent.getX(),motionEvent.getY())) {
                dispatchShowMode(3);
            }
            return false;
        }

        @Override
        public final void onShowPress(MotionEvent motionEvent) {

        }

        @Override
        public final boolean onSingleTapUp(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public final boolean onDoubleTap(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public final boolean onDoubleTapEvent(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float v,
                                     float v2) {
            return false;
        }

        @Override
        public final boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float v,
                                      float v2) {
            return false;
        }
    }

    /**
     * Assigned in initMapViewInner together with the other icons, and used for traffic-incident
     * markers.
     */
    private BitmapDescriptor closedIcon;

}
