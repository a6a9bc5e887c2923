/*
 * Hosts the map screen as a layer: it sets up the map view, keeps a stack of drivers in a
 * MirrorMapDriverManager, and forwards lifecycle, phone, split-mirror, IM playback and theme
 * events to whichever driver is on top. onCreate picks the first driver from the KEY_TYPE argument
 * and builds the overlay and IM helpers that drivers reach through the anonymous
 * MirrorMapDriverHost. The mapLoaded flag is set only by the map-loaded callback and is shared
 * with drivers through that host. Wake-word commands for zoom and traffic are handled here first,
 * and all other words go to the top driver. onDestroy releases these objects and nulls them, so
 * later calls that check for null do nothing.
 */
package net.fennora.sytaren.navi.layer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.reflect.AMapReflectUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MapBaseLayer;
import net.fennora.sytaren.common.database.dao.SettingsDao;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.mapengine.MapEngineController;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.layer.driver.MirrorDestinationDriver;
import net.fennora.sytaren.navi.layer.driver.MirrorFollowDriver;
import net.fennora.sytaren.navi.layer.driver.MirrorPoiSelectDriver;
import net.fennora.sytaren.navi.layer.driver.MirrorRouteDriver;
import net.fennora.sytaren.navi.layer.driver.MirrorSearchDetailDriver;
import net.fennora.sytaren.navi.layer.driver.MirrorSearchDriver;
import net.fennora.sytaren.navi.layer.driver.MirrorTalkieDriver;
import net.fennora.sytaren.navi.layer.helper.MirrorImHelper;
import net.fennora.sytaren.navi.presenter.FollowOverlayManager;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.MvWDispatcher;
import net.fennora.sytaren.speech.inter.IVoiceController;
import net.fennora.sytaren.speech.mvw.MVWListener;
import net.fennora.sytaren.speech.presenter.MVWPresenter;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.TranslucentStatusUtil;

public class AMapLayer extends MapBaseLayer implements OnThemeChangedListener, IVoiceController {
    public static final int TYPE_FOLLOW = 3;
    public static final int TYPE_TALKIE = 5;
    public static final String KEY_NEED_VOICE_HINT = "NEED_VOICE_HINT";
    // 携带进入地图界面的地图类型
    public static final String KEY_TYPE = "Type";

    /**
     * Read in onCreate and used only for TYPE_SEARCH_SHORTCUT, where its value (default -1)
     * becomes the "page" extra of MirrorDestinationDriver.
     */
    public static final String KEY_TYPE_FOLLOW = "KEY_TYPE_FOLLOW";
    // 路线规划
    public static final int TYPE_ROUTE = 6;
    // 搜索页
    public static final int TYPE_SEARCH = 7;
    // 搜索结果
    public static final int TYPE_SEARCH_RESULT = 8;
    // POI
    public static final int TYPE_POI_SEARCH = 9;
    /**
     * Both shortcut types are handled in onCreate: SHORTCUT clears the stack for a
     * MirrorDestinationDriver, and NEW starts a MirrorFollowDriver with KEY_PAGE_SEARCH set to 11.
     */
    public static final int TYPE_SEARCH_SHORTCUT = 10;
    public static final int TYPE_SEARCH_NEW = 11;

    /**
     * Words are tested with matches(), so the whole word must fit the pattern. Because the middle
     * group is optional, the traffic patterns accept 打开路况 as well as 打开实时路况, but not extra text
     * around either.
     */
    private static final Pattern zoomInPattern = Pattern.compile("放大地图");
    private static final Pattern zoomOutPattern = Pattern.compile("缩小地图");
    private static final Pattern trafficOpenPattern = Pattern.compile("打开(实时)?路况");
    private static final Pattern trafficClosePattern = Pattern.compile("关闭(实时)?路况");
    private static final Pattern carPattern = Pattern.compile("车头向上|车头朝上");
    private static final Pattern northPattern = Pattern.compile("正?北向上|正?北朝上");

    /**
     * Handed to the driver manager at construction. Its getters read this layer's fields live, so
     * drivers see null helpers before onCreate assigns them and after onDestroy clears them.
     */
    @Nullable
    private MirrorMapDriverHost driverHost;
    @Nullable
    private MirrorImHelper imHelper;
    @Nullable
    private MirrorMapDriverManager driverManager;
    @Nullable
    private MirrorMapView mapView;
    @Nullable
    private FollowOverlayManager followOverlayManager;
    /**
     * Set to true only by the map-loaded callback and never reset here; drivers read it through
     * the host.
     */
    @NonNull
    private final AtomicBoolean mapLoaded = new AtomicBoolean(false);
    private boolean fromMotoHome = false;
    private ViewGroup rootLayout;
    private View mapShadow;
    private MirrorPoiSelectDriver.SpeechPoiSearchListener poiSearchListener;
    /**
     * Starting page chosen in onCreate. It stays TYPE_FOLLOW when there are no arguments, unless
     * the SDK talkie override applies.
     */
    private int mapType = TYPE_FOLLOW;
    /**
     * True from onCreate until the first onResume, so that resume does not reach the driver that
     * was just added.
     */
    private boolean resumeSkipped;
    /**
     * From the "search_type" argument. While it stays -1, onDestroy restores the status-bar text
     * colour unless the next layer is a NaviLayer.
     */
    private int searchType = -1;

    public AMapLayer() {
        driverHost = new MirrorMapDriverHost() {
            @Override
            public ViewGroup getContainer(int id) {
                // Looks the container up in this layer's view on every call instead of caching it.
                return (ViewGroup) getView().findViewById(id);
            }

            @Override
            public Context getContext() {
                return AMapLayer.this.getContext();
            }

            @Override
            public void onResume() {

            }

            @Override
            public FollowOverlayManager getFollowOverLay() {
                return followOverlayManager;
            }

            @Override
            public MirrorImHelper getImHelper() {
                return imHelper;
            }

            @Override
            public MirrorMapView getMapView() {
                return mapView;
            }

            @Override
            public boolean isMapLoaded() {
                return mapLoaded.get();
            }
        };
        driverManager = new MirrorMapDriverManager(driverHost);
    }

    @SuppressWarnings("unused")
    public void addDriver(@NonNull MirrorBaseDriver baseDriver) {
        // Passes an empty Bundle rather than null, so the driver always receives extras.
        addDriver(baseDriver, new Bundle());
    }

    @Override
    public String TAG() {
        return "AMapLayer";
    }

    @Override
    public String[] getBizTypes() {
        // Returns the top driver's biz types only when they are non-empty; an empty array is
        // reported as null.
        if (getTopDriver() != null && getTopDriver().getBizTypes() != null && getTopDriver().getBizTypes().length != 0) {
            return getTopDriver().getBizTypes();
        }
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_amap;
    }

    /**
     * Returns the camera zoom level, or -1 when the map view, the map or the camera position is
     * missing, e.g. before onCreate or after onDestroy.
     */
    public float getMapLevel() {
        float mapZIndex = -1;
        CameraPosition cameraPosition;
        if (mapView != null) {
            AMap map = mapView.getMap();
            if (map != null && map.getCameraPosition() != null) {
                cameraPosition = map.getCameraPosition();
                mapZIndex = cameraPosition.zoom;
            }
        }
        return mapZIndex;
    }

    public int getMapType() {
        return mapType;
    }

    @Override
    public List<String> getMvwWords() {
        // Whenever a top driver exists, its list is used. The fixed six words for zoom,
        // orientation and traffic are returned only when the stack is empty or the manager is
        // gone.
        MVWListener driver = getTopDriver();
        if (driver != null) {
            return driver.getMvwWords();
        }
        return Arrays.asList("放大地图", "缩小地图", "车头朝上", "北朝上", "打开路况", "关闭路况");
    }

    @Nullable
    public MirrorBaseDriver getTopDriver() {
        if (driverManager != null) {
            return driverManager.getTop();
        }
        return null;
    }

    @Nullable
    public MirrorMapDriverManager getmDriverManager() {
        return driverManager;
    }

    public boolean isFromMotoHome() {
        return fromMotoHome;
    }

    /**
     * Asks the top driver for its overlay manager instead of using this layer's field. Returns
     * false when the driver or overlay is missing.
     */
    public boolean isHeadUp() {
        if (driverManager != null && getTopDriver() != null) {
            FollowOverlayManager overlayManager = getTopDriver().getFollowOverLay();
            if (overlayManager != null) return overlayManager.isHeadUp();
        }
        return false;
    }

    public boolean isMapLoaded() {
        return mapLoaded.get();
    }

    public void moveCurrentLocation() {
        if (mapView != null) mapView.moveCurrentLocation();
    }

    @Override
    public boolean mvwSuccess(String word, IProcessInterceptor interceptor) {
        MvWDispatcher dispatcher = MvWDispatcher.get();
        VoicePresenter voicePresenter = VoicePresenter.getPresenter();
        L.d(TAG(), "mvwSuccess = " + word + ",isAlive = " + voicePresenter.isAlive());
        // Zoom and traffic are handled here only when the dispatcher supports wake-word orders,
        // the voice session is not alive and the map view exists. Each action is posted to the map
        // view's UI thread, and true is returned right away.
        if (dispatcher.supportMvwOrder() && !voicePresenter.isAlive() && mapView != null) {
            if (zoomInPattern.matcher(word).matches()) {
                mapView.post(this::onSpeechZoomIn);
                return true;
            } else if (zoomOutPattern.matcher(word).matches()) {
                mapView.post(this::onSpeechZoomOut);
                return true;
            } else if (trafficOpenPattern.matcher(word).matches()) {
                mapView.post(() -> setTrafficEnabled(true));
                return true;
            } else if (trafficClosePattern.matcher(word).matches()) {
                mapView.post(() -> setTrafficEnabled(false));
                return true;
            }
        }
        // Unmatched words, or any word when the conditions above fail, go to the top driver; the
        // result is false when there is no driver.
        MirrorBaseDriver driver = getTopDriver();
        if (driver != null) return driver.mvwSuccess(word, interceptor);
        return false;
    }

    /**
     * Decides whether the caller should leave the map. With any driver count other than one, e.g.
     * two stacked drivers, it pops through the manager and returns false. With exactly one driver,
     * a follow driver means exit, while a search-detail or route driver is replaced by a new
     * AMapLayer built without arguments and false is returned. Any other single driver, or no
     * manager, returns true.
     */
    public boolean needExit() {
        MirrorMapDriverManager driverManager = this.driverManager;
        if (driverManager != null) {
            if (driverManager.getDriverCount() != 1) {
                driverManager.onBackPressed();
                return false;
            }
            MirrorBaseDriver driver = this.driverManager.getTop();
            if (driver instanceof MirrorFollowDriver) {
                return true;
            } else if (driver instanceof MirrorSearchDetailDriver || driver instanceof MirrorRouteDriver) {
                LayerManager.get().replaceAll(new AMapLayer());
                return false;
            }
        }
        return true;
    }

    /**
     * Phone pause and resume go only to the top driver; drivers below it are not told.
     */
    @Override
    public void onActivityPause() {
        super.onActivityPause();
        if (driverManager != null) {
            MirrorBaseDriver baseDriver = driverManager.getTop();
            if (baseDriver != null) baseDriver.onPhonePause();
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        if (driverManager != null) {
            MirrorBaseDriver baseDriver = driverManager.getTop();
            if (baseDriver != null) baseDriver.onPhoneResume();
        }
    }

    @Override
    public boolean onBackPressed() {
        // When opened from an external app, back goes to the driver stack first, and if nothing
        // consumes it the layer returns to the external caller, so back is always consumed.
        // Otherwise the manager's answer is returned, or false without a manager.
        if (isOpenedFromExternalApp()) {
            if (driverManager != null && driverManager.onBackPressed()) return true;
            finishToExternalCaller();
            return true;
        } else {
            if (driverManager != null) return driverManager.onBackPressed();
        }
        return false;
    }

    @Override
    public void onCreate(View parent) {
        super.onCreate(parent);
        MapEngineController.get().admitCurrentMap(10);
        resumeSkipped = true;
        rootLayout = parent.findViewById(R.id.fl_root);
        mapShadow = parent.findViewById(R.id.v_map_shadow);
        View mapShadowBg = parent.findViewById(R.id.v_map_shadow_bg);
        // In an Activity context the shadow background is hidden. Otherwise it takes the shadow
        // colour for the map theme's night setting.
        if (getContext() instanceof Activity) {
            mapShadowBg.setVisibility(View.GONE);
        } else {
            mapShadowBg.setBackgroundColor(AMapReflectUtil.getMapShadowColor(ThemeManager.get().getMapTheme().isMapNight()));
        }
        mapShadow.setBackgroundColor(AMapReflectUtil.getMapShadowColor());
        // When Config.isCFPackage() holds, the shadow is hidden from the start, so only the load
        // callbacks' colour reset still applies.
        if (Config.isCFPackage()) {
            mapShadow.setVisibility(View.GONE);
        }
        mapView = parent.findViewById(R.id.map_view);
        // Zoom-control UI events from the map view go to the top driver, if one exists.
        mapView.setActionListener(new MirrorMapView.OnActionListener() {
            @Override
            public void changeMapZoomImageView(int level, boolean visible) {
                if (driverManager != null) {
                    MirrorBaseDriver baseDriver = driverManager.getTop();
                    if (baseDriver != null)
                        baseDriver.changeMapZoomImageView(level, visible);
                }
            }

            @Override
            public void onSurfaceCreated() {
                L.d(TAG(), "onSurfaceCreated()");
                //当判断地图surface create后，隐藏遮罩。
                mapShadow.setVisibility(View.GONE);
                // The background is also cleared, so the shadow stays see-through if anything
                // makes it visible again.
                mapShadow.setBackgroundColor(Color.TRANSPARENT);
            }

            @Override
            public void onZoomControlFinish(float level) {
                if (driverManager != null) {
                    MirrorBaseDriver baseDriver = driverManager.getTop();
                    if (baseDriver != null)
                        baseDriver.onZoomControlFinish(level);
                }
            }

        });
        // Runs once the map has loaded. It sets the flag, notifies the overlay manager, applies
        // the saved traffic setting to the top driver before that driver's onMapLoaded, centres on
        // the current location, and hides the shadow 500 ms later if the surface callback has not
        // already hidden it.
        mapView.getMap().setOnMapLoadedListener(() -> {
            L.d(TAG(), "isMapLoaded = true");
            mapLoaded.set(true);
            if (followOverlayManager != null) {
                followOverlayManager.onMapLoaded();
            }
            if (driverManager != null) {
                MirrorBaseDriver driver = driverManager.getTop();
                if (driver != null) {
                    driver.setTrafficEnabled(SettingsDao.getInstance(getContext()).queryCurrentTraffic(getContext()));
                    driver.onMapLoaded();
                }
            }

            mapView.moveCurrentLocation();
            if (mapShadow.getVisibility() == View.VISIBLE) {
                CBThreadPoolExecutor.runOnMainThread(() -> {
                    mapShadow.setVisibility(View.GONE);
                    mapShadow.setBackgroundColor(Color.TRANSPARENT);
                }, 500);
            }
        });
        // Creates the map with no saved state. The overlay and IM helpers are built afterwards on
        // the same map view.
        mapView.create(null);
        followOverlayManager = new FollowOverlayManager(getContext(), mapView, getContext().getResources());
        imHelper = new MirrorImHelper(mapView);
        mapType = TYPE_FOLLOW;
        int mapTypeDao = -1;
        Bundle arguments = getArguments();
        if (arguments != null) {
            mapType = arguments.getInt(KEY_TYPE, TYPE_FOLLOW);
            mapTypeDao = arguments.getInt(KEY_TYPE_FOLLOW, -1);
            searchType = arguments.getInt("search_type", -1);
        }
        // In SDK builds configured to start talkie directly, this overrides whatever KEY_TYPE
        // asked for.
        if (Config.isSdk() && KeyConfig.sdkConfig().isDirectStartTalkie()) {
            mapType = TYPE_TALKIE;
        }
        if (driverManager != null) {
            // Each type pushes exactly one first driver. TYPE_FOLLOW and unknown types both get a
            // MirrorFollowDriver with no extras.
            if (mapType == TYPE_TALKIE) {
                // Talkie mode hides the orientation marker before its driver is added.
                followOverlayManager.forceInitHideOrientationMarker();
                driverManager.add(new MirrorTalkieDriver(), arguments);
            } else if (mapType == TYPE_ROUTE) {
                // A route opened with ROUTE_FROM "push" replaces the top driver instead of
                // stacking on it.
                if (TextUtils.equals("push", arguments.getString("ROUTE_FROM"))) {
                    driverManager.replace(new MirrorRouteDriver(), arguments);
                } else {
                    driverManager.add(new MirrorRouteDriver(), arguments);
                }
            } else if (mapType == TYPE_SEARCH) {
                L.d(TAG(), "startForResult MirrorSearchDriver");
                // Request code 0 ties this to onLayerResult, which finishes the whole layer when
                // that result arrives.
                driverManager.startForResult(new MirrorSearchDriver(), arguments, 0);
            } else if (mapType == TYPE_SEARCH_RESULT) {
                driverManager.add(new MirrorSearchDetailDriver(), arguments);
            } else if (mapType == TYPE_POI_SEARCH) {
                MirrorPoiSelectDriver selectDriver = new MirrorPoiSelectDriver();
                // The listener is read only here, so setPoiSearchListener has to be called before
                // onCreate to reach this driver.
                selectDriver.setPoiSearchListener(poiSearchListener);
                driverManager.add(selectDriver, arguments);
            }  else if (mapType == TYPE_FOLLOW) {
                driverManager.add(new MirrorFollowDriver());
            } else if (mapType == TYPE_SEARCH_SHORTCUT) {
                // The "page" extra carries the KEY_TYPE_FOLLOW value, e.g. -1 when that argument
                // is absent.
                Bundle extras = new Bundle();
                extras.putInt("page", mapTypeDao);
                driverManager.replaceAll(new MirrorDestinationDriver(), extras);
            } else if (mapType == TYPE_SEARCH_NEW) {
                Bundle extras = new Bundle();
                extras.putInt("KEY_PAGE_SEARCH", TYPE_SEARCH_NEW);
                driverManager.add(new MirrorFollowDriver(), extras);
            } else {
                driverManager.add(new MirrorFollowDriver());
            }
        }
        // Registers for map theme changes; onDestroy removes the same listener.
        ThemeManager.get().addMapThemeChangeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        long start = System.currentTimeMillis();
        // The next layer decides both the status-bar colour below and where the external-app flag
        // is handed on.
        Layer nextLayer = LayerManager.get().getTop();
        L.d(TAG(), "mSearchType: " + searchType + ", topLayer: " + nextLayer);
        if (!(nextLayer instanceof NaviLayer) && searchType == -1) {
            TranslucentStatusUtil.setTextDark(getContext(), Config.get().isStatusColorDark());
        }
        ThemeManager.get().removeMapThemeChangeListener(this);
        // Drivers are destroyed first, then the overlay manager and IM helper, then the map view.
        // Each field is nulled so that later getters, host calls and callbacks find nothing to act
        // on.
        if (driverManager != null) {
            driverManager.onDestroy();
            driverManager = null;
        }
        if (followOverlayManager != null) {
            followOverlayManager.release();
            followOverlayManager = null;
        }
        if (imHelper != null) {
            imHelper.onDestroy();
            imHelper = null;
        }
        if (mapView != null) {
            // The action listener is detached before destroy, so surface and zoom callbacks no
            // longer reach this layer.
            mapView.setActionListener(null);
            mapView.destroy();
            mapView = null;
        }
        rootLayout.removeAllViews();
        // When opened from an external app inside an Activity, the external flag passes to a
        // following NaviLayer or AMapLayer, so that layer's back press returns to the caller. With
        // any other next layer, the Activity is finished.
        if (isOpenedFromExternalApp() && getContext() instanceof Activity) {
            if (nextLayer instanceof NaviLayer) {
                ((NaviLayer) nextLayer).setOpenedFromExternalApp(true);
            } else if (nextLayer instanceof AMapLayer) {
                ((AMapLayer) nextLayer).setOpenedFromExternalApp(true);
            } else {
                ((Activity) getContext()).finish();
            }
        }
        driverHost = null;
        L.d(TAG(), "onDestroy(@" + hashCode() + ") cost : " + (System.currentTimeMillis() - start));
        // The wake-word page domain is refreshed after teardown, so it reflects the layer now on
        // top.
        MVWPresenter.getInstance().updatePageDomain();
    }

    @Override
    protected boolean shouldApplyStatusBarMargin() {
        return true;
    }

    @Override
    public void onLayerResult(int requestCode, int resultCode, Bundle extras) {
        super.onLayerResult(requestCode, resultCode, extras);
        // Only the request started for MirrorSearchDriver in onCreate uses code 0; any result for
        // it closes this layer, whatever the resultCode.
        if (requestCode == 0) {
            finish();
        }
    }

    /**
     * Unlike onActivityPause, a layer pause sends both onPause and onPhonePause to the top driver.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (driverManager != null) {
            MirrorBaseDriver baseDriver = driverManager.getTop();
            if (baseDriver != null) {
                baseDriver.onPause();
                baseDriver.onPhonePause();
            }
        }
    }
    /**
     * IM playback start, pause and end events go only to the top driver.
     */
    @Override
    public void onPlayImEnd() {
        if (driverManager != null) {
            MirrorBaseDriver baseDriver = driverManager.getTop();
            if (baseDriver != null) baseDriver.onPlayImEnd();
        }
    }

    @Override
    public void onPlayImPause() {
        if (driverManager != null) {
            MirrorBaseDriver baseDriver = driverManager.getTop();
            if (baseDriver != null) baseDriver.onPlayImPause();
        }
    }

    @Override
    public void onPlayImStart(String text) {
        if (driverManager != null) {
            MirrorBaseDriver baseDriver = driverManager.getTop();
            if (baseDriver != null) baseDriver.onPlayImStart(text);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume after onCreate only clears the flag. Later resumes send onResume and
        // onPhoneResume to the top driver, and every resume refreshes the wake-word domain.
        if (resumeSkipped) {
            resumeSkipped = false;
        } else {
            if (driverManager != null) {
                MirrorBaseDriver baseDriver = driverManager.getTop();
                if (baseDriver != null) {
                    baseDriver.onResume();
                    baseDriver.onPhoneResume();
                }
            }
        }
        MVWPresenter.getInstance().updatePageDomain();
    }

    @Override
    public void onResumeAttach() {
        super.onResumeAttach();
        if (driverManager != null) {
            MirrorBaseDriver baseDriver = driverManager.getTop();
            if (baseDriver != null) baseDriver.onResumeAttach();
        }
    }
    /**语音控制显示车标位置图层状态切换*/
    public void onSpeechCarModeClick() {
        if (driverManager != null) {
            MirrorBaseDriver driver = driverManager.getTop();
            // Only a follow driver on top reacts; any other driver ignores the command.
            if (driver instanceof MirrorFollowDriver) {
                ((MirrorFollowDriver) driver).onSpeechCarModeClick();
            }
        }
    }

    /**
     * Voice zoom is routed through the top driver rather than applied to the map view directly.
     */
    public void onSpeechZoomIn() {
        MirrorBaseDriver driver = getTopDriver();
        if (driver != null) driver.onSpeechZoomIn();
    }

    public void onSpeechZoomOut() {
        MirrorBaseDriver driver = getTopDriver();
        if (driver != null) driver.onSpeechZoomOut();
    }

    @Override
    public void onSplitMirrorStart() {
        super.onSplitMirrorStart();
        if (driverManager != null) {
            MirrorBaseDriver baseDriver = driverManager.getTop();
            if (baseDriver != null) baseDriver.onSplitMirrorStart();
        }
    }

    @Override
    public void onSplitMirrorStop() {
        super.onSplitMirrorStop();
        if (driverManager != null) {
            MirrorBaseDriver baseDriver = driverManager.getTop();
            if (baseDriver != null) baseDriver.onSplitMirrorStop();
        }
    }

    @Override
    public boolean useThemeListenerBySelf() {
        return true;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Status-bar text is set dark for light themes, and the new theme then reaches the map
        // view, every driver through the manager, and the overlay manager.
        TranslucentStatusUtil.setTextDark(getContext(), theme.isLight());
        if (mapView != null) {
            mapView.onThemeChanged(theme);
        }
        if (driverManager != null) {
            driverManager.dispatchThemeChanged(theme);
        }
        if (followOverlayManager != null) {
            followOverlayManager.onThemeChanged(theme);
        }
    }

    /**
     * Fills the map from the top driver's overlay state. "head" is true only when head-up is on
     * and 3D mode is off; e.g. head-up in 3D gives head=false and navi3DModel=true. The map is
     * left untouched when there is no driver or overlay manager.
     */
    public void putHeadUp(Map<String, Boolean> map) {
        if (driverManager != null && getTopDriver() != null) {
            FollowOverlayManager overlayManager = getTopDriver().getFollowOverLay();
            if (overlayManager != null) {
                map.put("lock", overlayManager.isCarLock());
                map.put("head", overlayManager.isHeadUp() && !overlayManager.is3DMode());
                map.put("navi3DModel", overlayManager.is3DMode());
            }
        }
    }

    public void replaceDriver(MirrorBaseDriver baseDriver, Bundle args) {
        if (driverManager != null) driverManager.replace(baseDriver, args);
    }

    public void setFromMotoHome(boolean fromMotoHome) {
        this.fromMotoHome = fromMotoHome;
    }

    public void setPoiSearchListener(MirrorPoiSelectDriver.SpeechPoiSearchListener poiSearchListener) {
        this.poiSearchListener = poiSearchListener;
    }

    /**
     * Does nothing when mapView is null, before onCreate or after onDestroy. Otherwise it switches
     * the map's traffic layer first and then tells the top driver.
     */
    public void setTrafficEnabled(boolean open) {
        if (mapView != null) {
            mapView.setTrafficEnable(open);
            if (driverManager != null) {
                MirrorBaseDriver baseDriver = driverManager.getTop();
                if (baseDriver != null) baseDriver.setTrafficEnabled(open);
            }
        }
    }

    @Override
    public String getStatFriendlyName() {
        return "地图界面";
    }

    /**
     * Silently ignored once onDestroy has cleared the manager.
     */
    public void addDriver(@NonNull MirrorBaseDriver baseDriver, Bundle extras) {
        if (driverManager != null) driverManager.add(baseDriver, extras);
    }
}
