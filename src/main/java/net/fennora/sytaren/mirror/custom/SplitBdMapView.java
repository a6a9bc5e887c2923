/*
 * Hosts a map view, inflated from a layout, inside a split-screen panel and keeps it drawn while
 * the panel is shown. The displayed flag is set by onDisplay and onResume and cleared by onHidden
 * and onPause. The navigation callback re-runs mapView.onDisplay on navigation start or exit only
 * while that flag is set. The callback is registered in the constructor and removed in onDestroy,
 * which also tears down the map. Tapping the map_click view calls BaiduMapLayer.topClick(false)
 * and logs an analytics action.
 */
package net.fennora.sytaren.mirror.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.baidumap.layer.BaiduMapLayer;
import net.fennora.sytaren.baidumap.view.BaiduMapView;
import net.fennora.sytaren.bridge.BMapBridge;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.L;

class SplitBdMapView extends SplitMapView {
    private BaiduMapView mapView;
    /**
     * Read by the navigation callback to decide whether to redraw. It stays true from onDisplay or
     * onResume until onHidden or onPause.
     */
    private final AtomicBoolean displayed = new AtomicBoolean(false);
    /**
     * Both events redraw only while displayed, so a hidden or paused panel is not redrawn when
     * navigation starts or stops.
     */
    private BMapBridge.OnNaviStatusCallback naviCallback = new BMapBridge.OnNaviStatusCallback() {
        @Override
        public void onNaviExit(BMapBridge.StopType stopType) {
            if (displayed.get()) {
                if (mapView != null) {
                    mapView.onDisplay();
                }
            }
        }

        @Override
        public void onNaviStart(BMapBridge.StartType startType) {
            if (displayed.get()) {
                if (mapView != null) {
                    mapView.onDisplay();
                }
            }
        }
    };

    public SplitBdMapView(Context context) {
        this(context, null);
    }

    public SplitBdMapView(Context context, AttributeSet attrs) {
        // Passes -1 as defStyleAttr rather than 0.
        this(context, attrs, -1);
    }

    public SplitBdMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ConstraintLayout.inflate(context, R.layout.split_screen_bd_map, this);
        mapView = findViewById(R.id.fl_baidu_container);
        // The map is torn down explicitly in onDestroy through destroyMap and onDestroy instead.
        mapView.setDestroyOnDetach(false);
        // Runs once at construction while displayed is still false, so the first draw does not
        // depend on the flag.
        mapView.onDisplay();
        findViewById(R.id.map_click).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                BaiduMapLayer.topClick(false);
                MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "gather_card_click", "聚合-导航");
            }
        });
        // The bridge holds this anonymous callback, and through it this view, until onDestroy
        // unregisters it.
        BMapBridge.get().registerNaviStatusCallback(naviCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.d("SplitBdMapView", "onDestroy");
        // Unregistering comes first so later navigation events cannot call onDisplay on the map
        // destroyed just below.
        BMapBridge.get().unregisterNaviStatusCallback(naviCallback);
        if (mapView != null) {
            mapView.destroyMap();
            mapView.onDestroy();
        }
    }

    @Override
    public void onDisplay() {
        super.onDisplay();
        displayed.set(true);
        if (mapView != null) {
            mapView.onDisplay();
        }
        L.d("SplitBdMapView", "onDisplay");
    }

    @Override
    public void onHidden() {
        super.onHidden();
        displayed.set(false);
        L.d("SplitBdMapView", "onHidden");
    }

    @Override
    public void onPXCConnectStateChange(Boolean isConnected) {
        super.onPXCConnectStateChange(isConnected);
    }

    @Override
    public void onPause() {
        super.onPause();
        L.d("SplitBdMapView", "onPause");
        if (mapView != null) {
            mapView.onPause();
            // The flag is cleared only inside the null check, together with pausing the map.
            displayed.set(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        L.d("SplitBdMapView", "onResume");
        if (mapView != null) {
            mapView.onResume();
            mapView.onDisplay();
            displayed.set(true);
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
    }
}
