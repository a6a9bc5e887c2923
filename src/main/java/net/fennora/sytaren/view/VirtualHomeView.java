package net.fennora.sytaren.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fennora.sytaren.common.base.IVirtualHomeView;
import net.fennora.sytaren.common.inter.SpeechConstant;
import net.fennora.sytaren.navi.layer.driver.MirrorPoiSelectDriver;
import net.fennora.sytaren.navi.speech.NaviSpeechItem;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;

/**
 * Home of the car's second (HUD) screen with the AMap map: the map following the rider, the
 * rolling notices and the FPS box, placed after the first layout by VirtualHomeViewHudLayoutListener. When
 * the motorcycle's MCU licence is not valid the licence page covers the map.
 */
public class VirtualHomeView extends IVirtualHomeView implements OnThemeChangedListener {

    final ConstraintLayout fpsLayout;
    final VirtualCycleShowNoticeLayout cycleNoticeLayout;
    private final TextureMapView mapView;
    private final MotoKeyInvalidView keyInvalidView;
    private final List<Marker> poiMarkers = new ArrayList<>();

    public VirtualHomeView(@NonNull Context context) {
        this(context, null);
    }

    public VirtualHomeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VirtualHomeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_virtual_home, this);
        mapView = findViewById(R.id.view_amap);
        fpsLayout = findViewById(R.id.fps_Layout);
        cycleNoticeLayout = findViewById(R.id.cycle_notice_layout);
        keyInvalidView = findViewById(R.id.key_invalid_view);
        getViewTreeObserver().addOnGlobalLayoutListener(new VirtualHomeViewHudLayoutListener(this));
        ThemeManager.get().addThemeChangeListener(this, context);
    }

    Context context() {
        return getContext();
    }

    private AMap map() {
        return mapView != null ? mapView.getMap() : null;
    }

    /**
     * Fills the map's follow state: "map" (a map is shown), "head" (heading up in 2D), "lock"
     * (the camera follows the rider), "navi3DModel" (tilted 3D view).
     */
    public void getTopFollowState(Map<String, Boolean> followState) {
        AMap map = map();
        boolean is3D = false;
        boolean headUp = false;
        boolean lock = false;
        if (map != null) {
            CameraPosition camera = map.getCameraPosition();
            if (camera != null) {
                is3D = camera.tilt > 0;
                headUp = camera.bearing != 0;
            }
            MyLocationStyle style = map.getMyLocationStyle();
            if (style != null) {
                int type = style.getMyLocationType();
                lock = type == MyLocationStyle.LOCATION_TYPE_FOLLOW || type == MyLocationStyle.LOCATION_TYPE_MAP_ROTATE
                        || type == MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE;
            }
        }
        followState.put("map", true);
        followState.put("head", !is3D && headUp);
        followState.put("lock", lock);
        followState.put("navi3DModel", is3D);
    }

    /** An invalid MCU licence covers the map with the licence page. */
    public void setMCULicenseValid(boolean valid) {
        if (keyInvalidView != null) {
            keyInvalidView.setVisibility(valid ? GONE : VISIBLE);
            if (!valid) {
                keyInvalidView.setCurrentState(false, false);
            }
        }
    }

    /**
     * Shows the places of a voice search on the map (one marker each, the map fitted to them);
     * null clears them.
     */
    public void setPoiSelectResult(MirrorPoiSelectDriver.SpeechPoiSearchListener listener) {
        for (Marker marker : poiMarkers) {
            marker.remove();
        }
        poiMarkers.clear();
        AMap map = map();
        if (map == null || listener == null || listener.getItemEntries() == null) {
            return;
        }
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        for (SpeechConstant.ItemEntry entry : listener.getItemEntries()) {
            if (entry instanceof NaviSpeechItem) {
                NaviSpeechItem item = (NaviSpeechItem) entry;
                LatLng position = new LatLng(item.getLat(), item.getLng());
                poiMarkers.add(map.addMarker(new MarkerOptions().position(position).title(item.getTitle())));
                bounds.include(position);
            }
        }
        if (!poiMarkers.isEmpty()) {
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 100));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
        AMap map = map();
        if (map != null) {
            MyLocationStyle style = new MyLocationStyle();
            style.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE);
            map.setMyLocationStyle(style);
            map.setMyLocationEnabled(true);
            map.getUiSettings().setZoomControlsEnabled(false);
        }
        onThemeChanged(ThemeManager.get().getTheme(getContext()));
    }

    @Override
    public void onNavigationMapFragmentCreate() {
    }

    @Override
    public void onResume() {
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ThemeManager.get().removeThemeChangeListener(this);
        mapView.onDestroy();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        if (cycleNoticeLayout != null) {
            cycleNoticeLayout.onThemeChanged(theme);
        }
        AMap map = map();
        if (map != null) {
            map.setMapType(ThemeManager.get().isForceTheme() ? AMap.MAP_TYPE_NIGHT : AMap.MAP_TYPE_NORMAL);
        }
    }
}
