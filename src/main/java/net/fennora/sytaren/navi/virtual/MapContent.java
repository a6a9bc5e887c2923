/*
 * Shows a plain map that follows the car, with no route. onCreate inflates a VirtualMap and
 * configures its AMap. It also builds a FollowOverlayManager that draws the car marker and
 * registers a MyFollowListener with NaviDataManager, so GPS fixes and orientation changes keep the
 * marker current. The carOverlayDrawn flag links followCurrentLocation and onLocationSuccess, so a
 * later location success draws the car only if onCreate could not. mvwSuccess turns voice phrases
 * into zoom, orientation, day/night and overview actions. onDestroy unregisters the listener,
 * releases the map and overlay manager and nulls the fields that later callbacks check.
 */
package net.fennora.sytaren.navi.virtual;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.reflect.AMapReflectUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.layer.helper.UserMarkerHelper;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.presenter.FollowOverlayManager;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.presenter.NavigationSetting;
import net.fennora.sytaren.navi.presenter.inter.listener.IFollowLocationListener;
import net.fennora.sytaren.navi.speech.SlaverChat;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.mvw.MVWListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.theme.ThemeMode;
import net.fennora.sytaren.theme.ThemeSetting;
import net.fennora.sytaren.utils.L;

public class MapContent extends IMapContent implements AMap.OnMapLoadedListener, MVWListener {
    private VirtualMap virtualMap;
    private AMap aMap;
    private View shadowView;
    private FollowOverlayManager mFollowOverlayManager;
    private IFollowLocationListener mFollowListener;
    /**
     * Phrases are matched with matches(), so the whole recognised text must equal a phrase. For
     * example, both "正北朝上" and "北向上" hit northUpPattern, through the optional 正 and the 向/朝
     * alternatives.
     */
    private static final Pattern zoomInPattern = Pattern.compile("放大地图");
    private static final Pattern zoomOutPattern = Pattern.compile("缩小地图");
    private static final Pattern headUpPattern = Pattern.compile("车头向上|车头朝上");
    private static final Pattern northUpPattern = Pattern.compile("正?北向上|正?北朝上");
    private static final Pattern threeDModePattern = Pattern.compile("3D模式");
    private static final Pattern autoModePattern = Pattern.compile("自动模式");
    private static final Pattern dayModePattern = Pattern.compile("白天模式");
    /**
     * Accepts either 夜晚 or 夜间 followed by 模式.
     */
    private static final Pattern nightModePattern = Pattern.compile("((夜晚)|(夜间))(模式)");

    static {
        Pattern.compile("我?要?([回的])?家");
        Pattern.compile("我?要?([去回的])?公司");
        Pattern.compile("打开(实时)?路况");
        Pattern.compile("关闭(实时)?路况");
        Pattern.compile("打开搜索");
        Pattern.compile("((打开)|(我的))?(收藏)");
        Pattern.compile("((打开)|(我的))?(周边)");
        Pattern.compile("((打开)|(我的)|(导航))?(设置)");
        Pattern.compile("(回自车|(返回|回到)(当前|车辆|自车)位置)|退出移图|取消移图");
        Pattern.compile("((停止)|(退出)|(取消)|(关闭))(导航)?");
        Pattern.compile("目的地?(搜索)");
        Pattern.compile("收藏这里");
        Pattern.compile("((到)|(去))(这里)");
        Pattern.compile("打开(语音)?播报");
        Pattern.compile("关闭(语音)?播报");
    }

    /**
     * Set once followCurrentLocation has drawn the car from a real location. onLocationSuccess
     * checks it so a later fix does not draw the car a second time.
     */
    private boolean carOverlayDrawn = false;

    public MapContent(IMapParent parent, boolean vertical) {
        super(parent, vertical);
    }

    @Override
    protected View createRootView() {
        return LayoutInflater.from(mContext).inflate(R.layout.virtual_map_view, null);
    }

    @Override
    public String getStatFriendlyName() {
        return "纯地图";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        shadowView = findViewById(R.id.v_map_shadow);
        shadowView.setBackgroundColor(AMapReflectUtil.getMapShadowColor());
        virtualMap = (VirtualMap) findViewById(R.id.virtual_map);
        // The shadow covers the map until VirtualMap reports its first action. The listener then
        // clears itself, so it runs only once.
        virtualMap.setActionListener(() -> {
            shadowView.setVisibility(View.GONE);
            if (virtualMap != null) {
                virtualMap.setActionListener(null);
            }
        });
        virtualMap.create(savedInstanceState);
        aMap = virtualMap.getMap();
        aMap.addOnMapLoadedListener(this);
        aMap.setRenderFps(15);
        aMap.setTrafficEnabled(NaviDataManager.get().isTrafficOpen());
        aMap.showBuildings(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // Applied before mFollowOverlayManager exists, so at this point only the map type is set.
        onThemeChanged(ThemeManager.get().getMapTheme());
        mFollowOverlayManager = new FollowOverlayManager(mContext, virtualMap, getResources());
        // The overlay starts north-up; MyFollowListener.onUpdateCarUpwards can switch it later.
        mFollowOverlayManager.setNorthUp();
        mFollowListener = new MyFollowListener(mFollowOverlayManager);
        // From here on, NaviDataManager feeds fixes and orientation changes to MyFollowListener.
        // followCurrentLocation then draws the car from the last known location without waiting
        // for a fix.
        NaviDataManager.get().startFollow(mFollowListener);
        followCurrentLocation();
        if (mFollowOverlayManager.getmCarOverlay() != null) {
            mFollowOverlayManager.getmCarOverlay().resetVirtualMapZoom();
        }
        virtualMap.move2Current();
    }

    /**
     * Draws the car at the provider's current location and sets carOverlayDrawn. With no location
     * it only shows a toast and leaves the flag false, so onLocationSuccess will try again.
     */
    private void followCurrentLocation() {
        LocationInfo locationInfo = LocationProviderProxy.get().getCurrentLocation();
        if (locationInfo == null) {
            mParent.showToast(getResources().getString(R.string.current_location_has_failure));
            return;
        }
        if (mFollowOverlayManager != null) {
            carOverlayDrawn = true;
            mFollowOverlayManager.drawCarOverlay(locationInfo.latitude, locationInfo.longitude, locationInfo.angle);
        }
    }

    @Override
    public void onUpdateNaviSetting(NavigationSetting setting) {
        super.onUpdateNaviSetting(setting);
        if (virtualMap != null) {
            final AMap aMap = virtualMap.getMap();
            final boolean trafficOpen = setting.isCurrentTrafficOpen();
            // The map is only touched when the setting differs from the traffic layer's current
            // state.
            if (trafficOpen != aMap.isTrafficEnabled()) {
                aMap.setTrafficEnabled(trafficOpen);
            }
        }
    }

    @Override
    public void onDestroy() {
        boolean trueMirror = MediaProjectService.getInstance().isTrueMirrorFlag();
        L.d("MapContent", "onDestroy() isTrueMirrorFlag: " + trueMirror);
        if (aMap != null) {
            // Listeners and the map are torn down and the fields nulled, so posted tasks and later
            // callbacks, which check these fields for null, do nothing.
            aMap.removeOnMapLoadedListener(this);
        }
        if (virtualMap != null) {
            virtualMap.destroy();
            virtualMap = null;
        }
        if (mFollowOverlayManager != null) {
            mFollowOverlayManager.release();
            mFollowOverlayManager = null;
        }
        // On one specific device brand and model, with the true-mirror flag set, the listener is
        // only removed. Every other case calls stopFollow.
        if (trueMirror && Build.BRAND.equals("OPPO") && Build.MODEL.equals("PACM00")) { //oppo针对部分手机的处理
            NaviDataManager.get().removeFollowListener(mFollowListener);
        } else {
            NaviDataManager.get().stopFollow(mFollowListener);
        }

        // With a non-Activity context the listener is also removed, even after stopFollow.
        if (!(mContext instanceof Activity)) {
            NaviDataManager.get().removeFollowListener(mFollowListener);
        }
    }

    @Override
    public void onLocationSuccess() {
        // Runs after a 100 ms delay on the main thread. The flag is read when the task runs, so a
        // car drawn in the meantime is not drawn again.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (carOverlayDrawn) {
                return;
            }
            followCurrentLocation();
        }, 100);
    }

    @Override
    public void onMapLoaded() {
        if (mFollowOverlayManager != null) {
            mFollowOverlayManager.onMapLoaded();
        }
        if (virtualMap != null) {
            virtualMap.joinRoom(true);
            if (PXCService.getInstance(mContext).getPXCForCar().isNiProduct()) {
                // The logo change is posted to the view and rechecks virtualMap, which onDestroy
                // may have nulled before the task runs.
                virtualMap.post(()->{
                    if(virtualMap != null && virtualMap.getAMap() != null){
                        virtualMap.getAMap().getUiSettings().setLogoPosition(2);
                        L.d("MapContent", "car  map setLogoPosition");
                    }

                });
            }
        }
    }

    @Override
    public void onResume() {
        if (virtualMap != null) {
            virtualMap.onResume();
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        if (aMap != null) {
            // Night themes use the night map type; all others use the normal type.
            aMap.setMapType(theme.isMapNight() ? AMap.MAP_TYPE_NIGHT : AMap.MAP_TYPE_NORMAL);
        }
        if (mFollowOverlayManager != null) {
            mFollowOverlayManager.onThemeChanged(theme);
        }
    }

    @Override
    public List<String> getMvwWords() {
        // Only these phrases are offered as wake words, although mvwSuccess also recognises
        // others, such as the 3D, theme-mode and overview phrases.
        return Arrays.asList("车头向上", "北向上", "正北向上", "正北朝上", "放大地图", "缩小地图");
    }

    @Override
    public boolean mvwSuccess(String text, IProcessInterceptor interceptor) {
        L.d("MapContent", "mvwSuccess: text = " + text);
        // Patterns are tried in order and the first match wins. A true result means the phrase was
        // consumed, even when the action is then skipped because the car is not locked or the
        // overlay manager is gone.
        if (zoomInPattern.matcher(text).matches()) {
            CBThreadPoolExecutor.runOnMainThread(this::zoomIn);
            return true;
        } else if (zoomOutPattern.matcher(text).matches()) {
            CBThreadPoolExecutor.runOnMainThread(this::zoomOut);
            return true;
        } else if (threeDModePattern.matcher(text).matches()) {
            if (mFollowOverlayManager != null) {
                CBThreadPoolExecutor.runOnMainThread(()->{
                    // The manager is checked again inside the task because onDestroy may null it
                    // before the main thread runs it. Orientation changes only while the car is
                    // locked.
                    if (mFollowOverlayManager != null && mFollowOverlayManager.isCarLock()) {
                        mFollowOverlayManager.set3DMode();
                    }
                });
            }
            return true;
        } else if (headUpPattern.matcher(text).matches()) {
            if (mFollowOverlayManager != null) {
                CBThreadPoolExecutor.runOnMainThread(()->{
                    if (mFollowOverlayManager != null && mFollowOverlayManager.isCarLock()) {
                        mFollowOverlayManager.setHeadUp();
                    }
                });
            }
            return true;
        } else if (northUpPattern.matcher(text).matches()) {
            if (mFollowOverlayManager != null) {
                CBThreadPoolExecutor.runOnMainThread(()->{
                    if (mFollowOverlayManager != null && mFollowOverlayManager.isCarLock()) {
                        mFollowOverlayManager.setNorthUp();
                    }
                });
            }
            return true;
        } else if (dayModePattern.matcher(text).matches()) {
            // Theme mode changes go straight to ThemeSetting without being posted to the main
            // thread.
            ThemeSetting.setMapMode(MainApplication.getInstance(),ThemeMode.LIGHT);
            return true;
        } else if (nightModePattern.matcher(text).matches()) {
            ThemeSetting.setMapMode(MainApplication.getInstance(),ThemeMode.DARK);
            return true;
        } else if (autoModePattern.matcher(text).matches()) {
            ThemeSetting.setMapMode(MainApplication.getInstance(),ThemeMode.AUTO);
            return true;
        } else if (SlaverChat.PATTERN_SEE_ALL.matcher(text).matches()) {
            CBThreadPoolExecutor.runOnMainThread(this::onSeeAll);
            return true;
        } else if (SlaverChat.PATTERN_EXIT_SEE_ALL.matcher(text).matches()) {
            CBThreadPoolExecutor.runOnMainThread(this::exitSeeAll);
            return true;
        }
        return false;
    }

    private void zoomIn() {
        if (aMap != null) {
            // Already at the maximum, only a toast is shown and the camera is not animated. The
            // toast goes to the virtual map when isNiProduct is true, and through the normal toast
            // otherwise.
            if (aMap.getCameraPosition().zoom >= aMap.getMaxZoomLevel()) {
                if (PXCService.getInstance(mContext).getPXCForCar().isNiProduct()) {
                    MToast.showOnVirtualMap(R.string.is_max_zoom);
                    return;
                }
                MToast.show(R.string.is_max_zoom);
                return;
            }

            // Once the 200 ms step finishes or is cancelled, the zoom is checked again, so the
            // toast also appears when this step reaches the limit. For example, zoom 19 with a
            // maximum of 20 animates to 20 and then shows the toast.
            AMap.CancelableCallback callback = new AMap.CancelableCallback() {
                private void checkMaxZoom() {
                    CameraPosition cameraPosition = aMap.getCameraPosition();
                    if (cameraPosition != null && cameraPosition.zoom >= aMap.getMaxZoomLevel()) {
                        if (PXCService.getInstance(mContext).getPXCForCar().isNiProduct()) {
                            MToast.showOnVirtualMap(R.string.is_max_zoom);
                            return;
                        }
                        MToast.show(R.string.is_max_zoom);
                        return;
                    }
                }

                @Override
                public void onFinish() {
                    checkMaxZoom();
                }

                @Override
                public void onCancel() {
                    checkMaxZoom();
                }
            };

            aMap.animateCamera(CameraUpdateFactory.zoomIn(), 200, callback);
        }
    }

    private void zoomOut() {
        if (aMap != null) {
            // Mirrors zoomIn: at or below the minimum zoom, only the min-zoom toast is shown.
            if (aMap.getCameraPosition().zoom <= aMap.getMinZoomLevel()) {
                if (PXCService.getInstance(mContext).getPXCForCar().isNiProduct()) {
                    MToast.showOnVirtualMap(R.string.is_min_zoom);
                    return;
                }
                MToast.show(R.string.is_min_zoom);
                return;
            }

            // For example, zoom 4 with a minimum of 3 animates down to 3 and then shows the
            // min-zoom toast.
            AMap.CancelableCallback callback = new AMap.CancelableCallback() {
                private void checkMinZoom() {
                    CameraPosition cameraPosition = aMap.getCameraPosition();
                    if (cameraPosition != null && cameraPosition.zoom <= aMap.getMinZoomLevel()) {
                        if (PXCService.getInstance(mContext).getPXCForCar().isNiProduct()) {
                            MToast.showOnVirtualMap(R.string.is_min_zoom);
                            return;
                        }
                        MToast.show(R.string.is_min_zoom);
                        return;
                    }
                }

                @Override
                public void onFinish() {
                    checkMinZoom();
                }

                @Override
                public void onCancel() {
                    checkMinZoom();
                }
            };
            aMap.animateCamera(CameraUpdateFactory.zoomOut(), 200, callback);
        }
    }

    /**
     * Fills the given map with the current follow state. 'head' is reported false in 3D mode even
     * if head-up is also set. mFollowOverlayManager is used unchecked, so this must only be called
     * between onCreate and onDestroy.
     */
    public void getTopFollowState(Map<String, Boolean> stateMap) {
        stateMap.put("map", true);
        stateMap.put("head", !mFollowOverlayManager.is3DMode() && mFollowOverlayManager.isHeadUp());
        stateMap.put("lock", mFollowOverlayManager.isCarLock());
        stateMap.put("navi3DModel", mFollowOverlayManager.is3DMode());
    }

    @Override
    public void setLogoMargin(int left) {
        logoLeftMargin = left;
    }

    public void onSeeAll() {
        if (virtualMap != null) {
            // The overview is handed to the map's user marker helper; nothing happens once
            // virtualMap is null.
            UserMarkerHelper userMarkerHelper = virtualMap.getUserMarkerHelper();
            if (userMarkerHelper != null) {
                userMarkerHelper.onSeeAllClick(false);
            }
        }
    }

    public void exitSeeAll() {
        if (mFollowOverlayManager != null) {
            // Leaving the overview turns car lock back on.
            mFollowOverlayManager.setCarLock(true, true);
        }
    }

    /**
     * Static and holding only the overlay manager, so NaviDataManager's reference to this listener
     * does not keep MapContent alive.
     */
    private static class MyFollowListener extends IFollowLocationListener {
        private final FollowOverlayManager followOverlayManager;

        public MyFollowListener(FollowOverlayManager followOverlayManager) {
            this.followOverlayManager = followOverlayManager;
        }

        @Override
        public void onGpsLocationProvider(AMapNaviLocation location) {
            // Fixes without a location or a coordinate are ignored. Otherwise the marker is drawn
            // at the coordinate with the fix's bearing.
            if (location == null) {
                return;
            }
            NaviLatLng coord = location.getCoord();
            if (coord != null) {
                if (followOverlayManager != null) {
                    followOverlayManager.drawCarOverlay(coord.getLatitude(), coord.getLongitude(), location.getBearing());
                }
            }
        }

        @Override
        public void onUpdateCarUpwards(boolean headUp, boolean is3D) {
            // 3D takes precedence over head-up; if neither is set the map turns north-up.
            super.onUpdateCarUpwards(headUp, is3D);
            if (is3D) {//3d模式
                followOverlayManager.set3DMode();
            } else if (headUp) {//车头向上
                followOverlayManager.setHeadUp();
            } else {//北方向上
                followOverlayManager.setNorthUp();
            }
        }
    }
}
