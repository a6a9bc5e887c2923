/*
 * Wraps a navigation map view, created through AMapReflectUtil, in a FrameLayout so that the view
 * fills this layout. The layout forwards lifecycle, camera, mode and listener calls to that view.
 * The constructor builds the view and sets its day or night map type from the current map theme.
 * The owner then calls create, initViewOptions, resume, pause and destroy in step with its own
 * lifecycle. onLayout pushes the measured size into the view's padding and eagle position. Later
 * theme changes only swap the day or night map style.
 */
package net.fennora.sytaren.navi.layer;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.enums.MapStyle;
import com.amap.api.navi.model.RouteOverlayOptions;
import com.amap.api.navi.view.AbstractNaviView;
import com.amap.api.reflect.AMapReflectUtil;
import com.autonavi.ae.maps.CoreMapViewPadding;

import net.fennora.sytaren.navi.MapContextWrapper;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.utils.MapUtil;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;

public class MirrorNaviCoreEyrieMap extends FrameLayout implements OnThemeChangedListener {
    private int viewWidth;
    private int viewHeight;
    private AbstractNaviView naviView;
    /**
     * Read once in the constructor; getMap() asks naviView again instead of returning this field.
     */
    private AMap aMap;
    private OnActionListener actionListener;


    public MirrorNaviCoreEyrieMap(Context context) {
        this(context, null);
    }

    public MirrorNaviCoreEyrieMap(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MirrorNaviCoreEyrieMap(Context context, AttributeSet attrs, int defStyle) {
        // The wrapped context becomes getContext(), so the navi view below is built on the wrapper
        // rather than on the caller's context.
        super(new MapContextWrapper(context), attrs, defStyle);
        AbstractNaviView naviView = AMapReflectUtil.createAMapNaviCoreEyrieView(getContext());
        // Failing here means every other method can use naviView without a null check.
        if (naviView == null) {
            throw new RuntimeException("create AMapNaviCoreEyrieView null");
        }
        this.naviView = naviView;
        // The night flag is read once at construction and applied twice: to the view through
        // reflection and as the AMap map type.
        boolean isMapNight = ThemeManager.get().getMapTheme().isMapNight();
        AMapReflectUtil.updateMapViewIsNight(this.naviView, isMapNight);
        aMap = this.naviView.getMap();
        if (isMapNight) {
            aMap.setMapType(AMap.MAP_TYPE_NIGHT);
        } else {
            aMap.setMapType(AMap.MAP_TYPE_NAVI);
        }
        // The navi view fills this layout, so the map area always matches this view's size.
        addView(this.naviView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }


    public void create(Bundle savedInstanceState) {
        L.d("MirrorNaviCoreEyrieMap", Thread.currentThread() + " onCreate(@" + hashCode() + ")");
        // The reflective settings that follow run only after the navi view has received onCreate.
        naviView.onCreate(savedInstanceState);
        AMapReflectUtil.setWidgetSpeedEffective(naviView, false);
        AMapReflectUtil.setShowCameraDistance(naviView, true);
        // Converts 192 by screen density and truncates: density 2.0 gives 96, density 1.5 gives
        // 128.
        AMapReflectUtil.setCarCompassRadius(naviView, (int) (192.0 / getContext().getResources().getDisplayMetrics().density));
        // Prefers the live position and falls back to the route's start point. If both are null,
        // the camera is left where the view put it; otherwise it is centred there at zoom 18.
        LatLng point = NaviDataManager.get().getCurrentPoint();
        if (point == null) {
            point = NaviDataManager.get().getPathStartPoint();
        }
        if (point != null) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 18));
        }
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The size fields start at 0, so the first layout with a non-zero size pushes padding.
        // Later passes do so only when width or height actually changes.
        if (viewWidth != getWidth() || viewHeight != getHeight()) {
            viewWidth = getWidth();
            viewHeight = getHeight();
            CoreMapViewPadding padding = new CoreMapViewPadding();
            // The padding object carries only the screen size; its other fields keep their
            // defaults.
            padding.screenWidth = viewWidth;
            padding.screenHeight = viewHeight;
            AMapReflectUtil.setPagePadding(naviView, padding);
            AMapReflectUtil.setEaglePosition(naviView, viewWidth, viewHeight);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        L.d("MirrorNaviCoreEyrieMap", Thread.currentThread() + " onDetachedFromWindow(@" + hashCode() + ")");
    }

    public void destroy() {
        // Times onDestroy alone, so the logged cost is the navi view's teardown.
        long begin = System.currentTimeMillis();
        naviView.onDestroy();
        L.d("MirrorNaviCoreEyrieMap", String.format("%s --> onDestroy(@%s), cost:%s", Thread.currentThread(), hashCode(), System.currentTimeMillis() - begin));

    }

    public void pause() {
        naviView.onPause();
    }

    public void resume() {
        naviView.onResume();
    }

    /**
     * Uses whatever map theme is current at call time, so the style matches the map type chosen in
     * the constructor only if the theme hasn't changed since.
     */
    public void initViewOptions() {
        boolean isMapNight = ThemeManager.get().getMapTheme().isMapNight();
        initViewOptions(isMapNight);
    }

    public void initViewOptions(boolean isMapNight) {
        AMapNaviViewOptions viewOptions = naviView.getViewOptions();
        // Automatic night switching is turned off because the day or night style is set explicitly
        // below and by onThemeChanged.
        viewOptions.setAutoNaviViewNightMode(false);
        viewOptions.setNaviArrowVisible(true);
        viewOptions.setAutoDrawRoute(true);
        viewOptions.setLayoutVisible(false);
        viewOptions.setTrafficBarEnabled(false);
        viewOptions.setAutoChangeZoom(false);
        viewOptions.setModeCrossDisplayShow(false);
        viewOptions.setRealCrossDisplayShow(false);
        viewOptions.setEyrieCrossDisplay(true);
        viewOptions.setTrafficLine(true);
        viewOptions.setAfterRouteAutoGray(true);
        viewOptions.setAutoLockCar(true);
        viewOptions.setDrawBackUpOverlay(false);
        // The map re-locks on the car 7000 ms after the user moves it, since auto lock is on.
        viewOptions.setLockMapDelayed(7000);
        viewOptions.setLeaderLineEnabled(Color.RED);
        viewOptions.setMapStyle(isMapNight ? MapStyle.NIGHT : MapStyle.DAY, null);
        // The start point uses a generated transparent bitmap, so no start marker is visible.
        viewOptions.setStartPointBitmap(MapUtil.createTransparentStartPointBitmap(getContext()));
        viewOptions.setFourCornersBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ec_amap_navi_direction));
        viewOptions.setEndPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.theme_ivi_map_img_end));
        viewOptions.setWayPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.theme_ivi_map_img_after));
        viewOptions.setTilt(35);
        viewOptions.setZoom(18);
        // One texture per traffic state, plus one for the part of the route already driven; the
        // line width comes from resources.
        RouteOverlayOptions routeOverlayOptions = new RouteOverlayOptions();
        routeOverlayOptions.setUnknownTraffic(BitmapFactory.decodeResource(getResources(), R.drawable.ec_amap_navi_lbs_custtexture)); // 未知路况
        routeOverlayOptions.setSmoothTraffic(BitmapFactory.decodeResource(getResources(), R.drawable.ec_amap_navi_lbs_custtexture_green)); // 畅通
        routeOverlayOptions.setSlowTraffic(BitmapFactory.decodeResource(getResources(), R.drawable.ec_amap_navi_lbs_custtexture_slow)); // 缓行
        routeOverlayOptions.setJamTraffic(BitmapFactory.decodeResource(getResources(), R.drawable.ec_amap_navi_lbs_custtexture_bad)); // 拥堵
        routeOverlayOptions.setVeryJamTraffic(BitmapFactory.decodeResource(getResources(), R.drawable.ec_amap_navi_lbs_custtexture_grayred));
        routeOverlayOptions.setPassRoute(BitmapFactory.decodeResource(getResources(), R.drawable.ec_amap_navi_lbs_pass_custtexture));
        routeOverlayOptions.setLineWidth(MapUtil.getMapRouteWidth(getResources()));
        routeOverlayOptions.setOnRouteCameShow(true);
        viewOptions.setRouteOverlayOptions(routeOverlayOptions);
        // The options object is edited in place, then written back so the view applies it.
        naviView.setViewOptions(viewOptions);
        // Navi mode 1 is set only after the options are applied.
        setNaviMode(1);
    }

    public AMapNaviViewOptions getViewOptions() {
        return naviView.getViewOptions();
    }
    /**
     * Passes the size last recorded by onLayout; before the first layout both values are 0.
     */
    public void setMapViewPadding(Rect rect){
        naviView.setMapViewPadding(rect, viewWidth, viewHeight);
    }

    public void setViewOptions(AMapNaviViewOptions options) {
        naviView.setViewOptions(options);
    }


    public void setNaviMode(int mode) {
        naviView.setNaviMode(mode);
    }

    public void setShowMode(int mode) {
        naviView.updateMapShowMode(mode);
    }

    public void zoomIn() {
        naviView.zoomIn();
    }

    public void zoomOut() {
        naviView.zoomOut();
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
        // Adds rather than replaces, so each call registers another listener on the navi view.
        naviView.addAMapNaviViewListener(listener);
    }

    public void setCustomizedLockCenter(double mapCenterPointX, double mapCenterPointY) {
        naviView.setCustomizedLockCenter(mapCenterPointX, mapCenterPointY);
    }

    public void setOrientation(boolean isOrientationLandscape) {
        naviView.setIsLandscapeScreen(isOrientationLandscape);
    }


    public AMap getMap() {
        return naviView.getMap();
    }

    public void setActionListener(OnActionListener actionListener) {
        // Only stored here; no method of this class calls it.
        this.actionListener = actionListener;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        AMapNaviViewOptions options = naviView.getViewOptions();
        options.setMapStyle(theme.isMapNight() ? MapStyle.NIGHT : MapStyle.DAY, null);
        naviView.setViewOptions(options);
    }

    // show mode 2: route overview
    public boolean isRouteOverviewNow() {
        return naviView.getMapShowMode() == 2;
    }

    public interface OnActionListener {
        void onSurfaceCreated();
    }

}
