package net.sytaren.baidumap.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytaren.baidumap.SytarenBaiduMapSdk;
import net.fennora.sytaren.bridge.BMapBridge;

/**
 * The navigation page: the map with the guidance card over it (next turn, distance, road,
 * remaining distance and time) fed by the navigation engine while the page is started. Back first
 * leaves the full route view; the road-condition flag shows traffic on the map.
 */
public class SytarenNaviLayout extends FrameLayout implements BMapBridge.NaviDataInterface {
    protected final SytarenMapView mapView;
    private final TextView guideText;
    private final TextView remainText;
    private boolean roadCondition;
    private boolean fullView;
    private boolean isLand;
    private boolean realNavi = true;
    private boolean started;
    private int mapType;

    public SytarenNaviLayout(Context context) {
        super(context);
        mapView = new SytarenMapView(context);
        addView(mapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundColor(Color.parseColor("#CC1D2331"));
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        card.setPadding(pad, pad, pad, pad);
        guideText = new TextView(context);
        guideText.setTextColor(Color.WHITE);
        guideText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        remainText = new TextView(context);
        remainText.setTextColor(Color.WHITE);
        card.addView(guideText);
        card.addView(remainText);
        addView(card, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setNaviConfig(Context context, boolean isLand, boolean realNavi) {
        this.isLand = isLand;
        this.realNavi = realNavi;
    }

    public boolean isLand() {
        return isLand;
    }

    public boolean isRealNavi() {
        return realNavi;
    }

    public void updateParams(int mapType) {
        this.mapType = mapType;
        // A created map is created again with the new type. createMap does not register its
        // sources twice.
        if (mapView.isCreated()) {
            mapView.createMap(mapType);
        }
    }

    public void onAttachMap() {
        // Creates the map only once; later resumes leave it as it is.
        if (!mapView.isCreated()) {
            mapView.createMap(mapType);
        }
    }

    public void onStart() {
        // Guarded so the navigation callback is registered once per start; onStop undoes it.
        if (!started) {
            started = true;
            BMapBridge.get().registerNaviDataCallBack(this);
        }
    }

    public void onResume() {
        onAttachMap();
    }

    public void onPause() {
    }

    public void onStop() {
        if (started) {
            started = false;
            BMapBridge.get().unregisterNaviDataCallBack(this);
        }
    }

    public void onDestroy() {
        // Stops the navigation callback before the map drops its pages and sources.
        onStop();
        mapView.onMapDestroy();
    }

    public void setRoadCondition(boolean enabled) {
        roadCondition = enabled;
        mapView.onTraffic(enabled);
    }

    public boolean getRoadCondition() {
        return roadCondition;
    }

    public void fullView(boolean enable) {
        fullView = enable;
        // Leaving the full route view recentres on the rider and follows again.
        if (!enable) {
            mapView.resetLocation();
        }
    }

    public boolean isFullView() {
        return fullView;
    }

    /** true while back only leaves the full route view. */
    public boolean onBackPressed() {
        // Back first leaves the full route view, then closes the map's top page. It returns false
        // only when neither applies.
        if (fullView) {
            fullView(false);
            return true;
        }
        return mapView.onBackPressed();
    }

    public void onExitRoutePlan() {
        SytarenBaiduMapSdk.get().onExitRoutePlan();
    }

    public void zoomInMap() {
        mapView.zoomIn();
    }

    public void zoomOutMap() {
        mapView.zoomOut();
    }

    @Override
    public void onGuideInfoUpdate(BMapBridge.BNaviGuideInfo guideInfo) {
        // A null update is ignored. The card changes on the UI thread through post.
        if (guideInfo == null) {
            return;
        }
        post(() -> guideText.setText(formatDistance(guideInfo.getDistance()) + " " + guideInfo.getRoadName()));
    }

    @Override
    public void onRemainInfoUpdate(int remainDistance, int remainTime) {
        // The division drops the remainder, so 119 gives 1 分钟.
        post(() -> remainText.setText("剩余 " + formatDistance(remainDistance) + " " + (remainTime / 60) + " 分钟"));
    }

    @Override
    public void onArriveDestination() {
        post(() -> guideText.setText("已到达目的地"));
    }

    static String formatDistance(int meters) {
        // Locale.ROOT keeps a dot as the decimal mark, so 1500 gives "1.5 公里". Below 1000 the
        // metres are shown whole: 999 gives "999 米".
        if (meters >= 1000) {
            return String.format(java.util.Locale.ROOT, "%.1f 公里", meters / 1000f);
        }
        return meters + " 米";
    }
}
