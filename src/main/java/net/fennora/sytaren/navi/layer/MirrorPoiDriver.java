/*
 * Shows a detail card for one place over the map and turns the card's actions into map changes,
 * nearby searches or route planning. onCreate reads the layer arguments and fills the card. It
 * places a checked marker on the parent_poi location, centres the camera on it, and adds a marker
 * at the current location. Card callbacks return through OnActionListener, and every "go here"
 * variant ends in navigateTo. That method either returns the chosen address to the caller or opens
 * the route layer. onPause hides the markers and detaches the camera listener, onResume shows them
 * again and recentres, and onDestroy removes them.
 */
package net.fennora.sytaren.navi.layer;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.SubPoiItem;

import java.util.regex.Pattern;

import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.database.model.Destination;
import net.fennora.sytaren.navi.database.model.SearchAddress;
import net.fennora.sytaren.navi.layer.driver.MirrorRouteDriver;
import net.fennora.sytaren.navi.layer.helper.FavoriteMarkerHelper;
import net.fennora.sytaren.navi.layer.view.MirrorMapPoiCard;
import net.fennora.sytaren.navi.layer.view.MirrorMapPoiCardLand;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.presenter.FollowOverlayManager;
import net.fennora.sytaren.navi.utils.MapUtil;
import net.fennora.sytaren.navi.utils.SearchResultUtil;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;

/**
 * POI详情信息
 */
public class MirrorPoiDriver extends MirrorBaseDriver implements MirrorMapPoiCard.OnActionListener {

    @Override
    public String TAG() {
        return "MirrorPoiDriver";
    }

    @Override
    public int getLayoutId() {
        // The layout is picked from the orientation when the view is created, so the landscape and
        // portrait variants each supply their own card, title and button views.
        boolean isLand = OrientationManager.get().isLand(getContext());
        return isLand ? R.layout.layout_mirror_poi_land : R.layout.layout_mirror_poi_port;
    }

    public PoiItem getPoiItem() {
        // Valid only after onCreate has assigned poiCard from the inflated layout.
        return poiCard.getPoiItem();
    }

    @Override
    public String getStatFriendlyName() {
        // The statistics name is the same fixed string that is used as the log tag.
        return TAG();
    }

    @Override
    public boolean mvwSuccess(String text, IProcessInterceptor iProcessInterceptor) {
        // matches() requires the whole recognised text to equal the phrase. Posting performClick
        // runs the zoom through buttonClickListener on the UI thread, just as a tap would.
        if (zoomInPattern.matcher(text).matches()) {
            zoomInButton.post(() -> zoomInButton.performClick());
            return true;
        } else if (zoomOutPattern.matcher(text).matches()) {
            zoomOutButton.post(() -> zoomOutButton.performClick());
            return true;
        }
        // Other phrases are passed to a landscape card. This method still returns false for them,
        // whatever the card does.
        if (poiCard instanceof MirrorMapPoiCardLand) {
            ((MirrorMapPoiCardLand) poiCard).mvwSuccess(text, iProcessInterceptor);
        }
        return false;
    }

    @Override
    public void onCloseClick() {
        // The card's close action goes through the driver manager's back handling, while the
        // title-bar back button goes through LayerManager.
        getDriverManager().onBackPressed();
    }

    /**
     * Literal phrases that are compared whole against the speech text in mvwSuccess.
     */
    private static final Pattern zoomInPattern = Pattern.compile("放大地图");
    private static final Pattern zoomOutPattern = Pattern.compile("缩小地图");

    @Override
    public void onCreate(View view) {
        super.onCreate(view);

        changeCardConstrainRadio(view, R.id.v_left);

        zoomInButton = view.findViewById(R.id.zoom_in);
        zoomOutButton = view.findViewById(R.id.zoom_out);
        locationButton = view.findViewById(R.id.iv_location);
        poiCard = view.findViewById(R.id.poi_card);

        // Kept in a field because onResume, navigateTo and both onNearbySearch overloads read
        // search_type and parent_poi again later.
        arguments = getArguments();
        titleView = view.findViewById(R.id.mirror_detail_title);
        // parent_poi is read in both branches, because the checked marker and the camera below
        // always use its location.
        SearchAddress searchAddress = arguments.getParcelable("parent_poi");
        boolean isPoi = arguments.getBoolean("isPoi");
        // When isPoi is true, the card and title come from the PoiItem under "data", and nothing
        // is shown if it is absent. Otherwise the parent_poi SearchAddress feeds them, and its
        // getName call needs it to be non-null.
        if (isPoi) {
            PoiItem data = arguments.getParcelable("data");
            if (data != null) {
                setPoiItem(data);
                if (titleView != null) {
                    titleView.setText(data.getTitle());
                }
            }
        } else {
            setSearchAddress(searchAddress);
            if (titleView != null) {
                titleView.setText(searchAddress.getName());
            }
        }
        boolean isShowNearbySearch = arguments.getBoolean("KEY_SHOW_NEARBY_SEARCH");
        // The nearby-search flag and the search type, which defaults to -1, are handed to the card
        // before display() is called.
        poiCard.setShowNearbySearch(isShowNearbySearch);
        poiCard.setSearchType(arguments.getInt("search_type", -1));

        arguments.getInt("position", 0);
        poiCard.display();

        // Set after display(), so from here on the card's actions come back to this driver's
        // callbacks.
        poiCard.setActionListener(this);

        // Used by onFavoriteStatusChanged to add or drop favourite markers, and cleared in
        // onDestroy.
        favoriteMarkerHelper = new FavoriteMarkerHelper(getMapView());

        titleBar = view.findViewById(R.id.bg_port_title);
        applyStatusBarMargin(titleBar);
        backButton = view.findViewById(R.id.iv_back);
        if (backButton != null) {
            backButton.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    LayerManager.get().pressMirrorBack();
                }
            });
        }

        // With no map, no checked marker or camera listener is created. Later code checks these
        // fields for null, so it skips them.
        AMap aMap = getAMap();
        if (aMap != null) {
            // All three markers use zIndex 0.6.
            checkedMarker = aMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.theme_ivi_map_ic_point_checked)))
                    .position(searchAddress.getLatLng())
                    .zIndex(0.6F)
                    .visible(true));

            // Zoom 14 is also the level used by onResume and by sub-POI selection.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(searchAddress.getLatLng(), 14);
            aMap.moveCamera(cameraUpdate);

            // Keeps the zoom button icons in step with the camera. onPause removes it again.
            aMap.addOnCameraChangeListener(cameraChangeListener);
        }

        // Without a location fix, only a toast is shown and positionMarker stays null.
        LocationInfo locationInfo = LocationProviderProxy.get().getCurrentLocation();
        if (locationInfo == null) {
            MToast.show(R.string.current_location_has_failure);
        } else {
            aMap = getAMap();
            if (aMap != null) {
                // The phone-style position icon is used when the context is an Activity. The same
                // check hides the zoom buttons below.
                boolean isActivity = getContext() instanceof Activity;
                positionMarker = aMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), isActivity ? R.drawable.theme_ivi_map_ic_position_phone : R.drawable.theme_ivi_map_ic_position)))
                        .position(locationInfo.point)
                        .zIndex(0.6F)
                        .visible(true));
            }
        }
        // Fetched once. While it is null, zoom clicks do nothing.
        followOverlayManager = getFollowOverLay();
        zoomInButton.setOnClickListener(buttonClickListener);
        zoomOutButton.setOnClickListener(buttonClickListener);
        locationButton.setOnClickListener(buttonClickListener);

        if (getContext() instanceof Activity) {
            zoomOutButton.setVisibility(View.GONE);
            zoomInButton.setVisibility(View.GONE);
        }

    }


    private FollowOverlayManager followOverlayManager;
    private MirrorMapPoiCard poiCard;
    private ImageView zoomInButton, zoomOutButton, locationButton;
    private View titleBar;
    private TextView titleView;
    private ImageView backButton;
    private Bundle arguments;
    private FavoriteMarkerHelper favoriteMarkerHelper;

    /**
     * Any result from a child layer is passed on unchanged as this layer's result, and this layer
     * closes. An example is the nearby search started with request code 3.
     */
    @Override
    public boolean onLayerResult(int requestCode, int resultCode, Bundle data) {
        setResult(resultCode, data);
        finish();
        return true;
    }
    /**
     * One listener serves all three buttons and tells them apart by view id. Voice commands reach
     * it through performClick. When preMapZoom() returns true, the zoom step waits 100 ms;
     * otherwise it runs at once.
     */
    View.OnClickListener buttonClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(final View v) {
            if (v.getId() == R.id.zoom_in) {
                final MirrorMapView mapView = getMapView();
                if (mapView != null && followOverlayManager != null){
                    if (followOverlayManager.preMapZoom()) {
                        mapView.postDelayed(() -> mapView.zoomIn(), 100);
                    } else {
                        mapView.zoomIn();
                    }
                }
            } else if (v.getId() == R.id.zoom_out) {
                final MirrorMapView mapView = getMapView();
                if (mapView != null && followOverlayManager != null){
                    if (followOverlayManager.preMapZoom()) {
                        mapView.postDelayed(() -> mapView.zoomOut(), 100);
                    } else {
                        mapView.zoomOut();
                    }
                }
            } else if (v.getId() == R.id.iv_location) {
                getMapView().moveCurrentLocation();
            }
        }
    };

    @Override
    public void changeMapZoomImageView(int visible, boolean enable) {

    }

    private Marker checkedMarker;
    //子poi标记的点,用于点击后取消显示.
    private Marker subPoiMarker;
    private Marker positionMarker;
    /**
     * Index of the selected sub-POI, or -1 when none is selected.
     */
    int selectedSubPoiIndex = -1;

    /**
     * Re-themes the card, title bar, back button and title text. The zoom buttons get their normal
     * icons here, and the next camera-change finish swaps in a limit icon again if the zoom is at
     * a bound.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        if (null != poiCard) {
            poiCard.onThemeChanged(theme);
        }

        if (titleBar != null) {
            titleBar.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_map_bg_card4));
        }

        if (backButton != null) {
            backButton.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_title_ic_back));
        }
        if (null != titleView) {
            titleView.setTextColor(theme.color(R.color.c_t1));
        }

        zoomInButton.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_ic_enlarge));
        zoomOutButton.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_ic_lessen));
        locationButton.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_ic_location));

        super.onThemeChanged(theme);
    }

    @Override
    public void onZoomInEnabled(boolean isEnabled) {
        // Driven from outside this class. It only toggles enabled state, while the icons are
        // handled by cameraChangeListener.
        zoomInButton.setEnabled(isEnabled);
    }

    @Override
    public void onZoomOutEnabled(boolean isEnabled) {
        zoomOutButton.setEnabled(isEnabled);
    }

    @Override
    public void onUserOperating() {

    }

    @Override
    public void onNearbySearch(PoiItem poiItem) {
        // Opens the nearby-search layer for a PoiItem, marked with isPoi 1. Version 2 below uses 2
        // for a SearchAddress. search_type is passed through, and the result comes back via
        // onLayerResult.
        Bundle arguments = new Bundle();
        arguments.putInt("isPoi", 1);
        arguments.putParcelable("data", poiItem);
        arguments.putBoolean("KEY_SHOW_NEARBY_SEARCH", false);
        arguments.putInt("search_type", this.arguments.getInt("search_type", -1));
        if (getDriverManager() != null) {
            getDriverManager().startForResult(new NearbySearchPoiDriver(), arguments, 3);
        }
    }


    @Override
    public void onSubPoiItemClick(SearchAddress subPoiAdress, int index) {
        // The previous sub-POI marker is removed first in every case. Clicking the same index
        // again clears the selection. A new index places a marker there and centres at zoom 14.
        // Example: tap 2 → marker at 2, selected 2; tap 2 again → no marker, selected -1; tap 3 →
        // marker at 3.
        if (subPoiMarker != null) {
            subPoiMarker.setVisible(false);
            subPoiMarker.remove();
        }
        if (index == selectedSubPoiIndex) {
            selectedSubPoiIndex = -1;
        } else {
            AMap aMap = getAMap();
            if (aMap != null) {
                subPoiMarker = getAMap().addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.theme_ivi_map_ic_point_normal)))
                        .position(subPoiAdress.getLatLng())
                        .zIndex(0.6F)
                        .visible(true));
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(subPoiMarker.getPosition(), 14);
                aMap.moveCamera(cameraUpdate);
            }
            // Recorded even when the map is null and no marker was placed.
            selectedSubPoiIndex = index;
        }
    }

    @Override
    public void onPoiCardHidden() {

    }

    @Override
    public void onExpandShow(Rect position, double latitude, double longitude) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Markers are only hidden here so onResume can show the same objects again. They are
        // removed in onDestroy.
        if (checkedMarker != null) {
            checkedMarker.setVisible(false);
        }
        if (subPoiMarker != null) {
            subPoiMarker.setVisible(false);
        }
        if (positionMarker != null) {
            positionMarker.setVisible(false);
        }


        AMap aMap = getAMap();
        if (aMap != null) {
            // Detached so zoom icons stop updating while the layer is paused.
            aMap.removeOnCameraChangeListener(cameraChangeListener);
            L.d(TAG(), "removeOnMarkerClickListener() mMarkerClickListener: " + cameraChangeListener);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (checkedMarker != null) {
            checkedMarker.setVisible(true);
        }
        if (subPoiMarker != null) {
            subPoiMarker.setVisible(true);
        }
        if (positionMarker != null) {
            positionMarker.setVisible(true);
        }

        AMap aMap = getAMap();
        if (aMap != null) {
            // Each resume recentres on parent_poi at zoom 14, so any panning from before the pause
            // is lost. Nothing happens if the key is missing or holds null.
            if (arguments != null && arguments.containsKey("parent_poi")) {
                SearchAddress searchAddress = arguments.getParcelable("parent_poi");
                if (searchAddress != null) {
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(searchAddress.getLatLng(), 14);
                    aMap.moveCamera(cameraUpdate);
                }
            }
        }
    }

    /**
     * After each camera move ends, the zoom icons are picked from the zoom level. Strictly between
     * min and max, both are normal. At or above max, zoom-in gets the _nc icon. At or below min,
     * zoom-out does. Example: with max 20, a zoom of 20 gives enlarge_nc plus the normal lessen
     * icon.
     */
    private final AMap.OnCameraChangeListener cameraChangeListener = new AMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            L.v(TAG(), "onCameraChange() cameraPosition:" + cameraPosition);
        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            L.v(TAG(), "onCameraChangeFinish() cameraPosition:" + cameraPosition);
            if (getAMap() != null) {
                if (cameraPosition.zoom < getAMap().getMaxZoomLevel() && getAMap().getMinZoomLevel() < cameraPosition.zoom) {
                    zoomOutButton.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_ic_lessen));
                    zoomInButton.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_ic_enlarge));
                } else {
                    if (cameraPosition.zoom >= getAMap().getMaxZoomLevel()) {
                        zoomInButton.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_ic_enlarge_nc));
                        zoomOutButton.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_ic_lessen));
                    } else if (cameraPosition.zoom <= getAMap().getMinZoomLevel()) {
                        zoomOutButton.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_ic_lessen_nc));
                        zoomInButton.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_ic_enlarge));
                    }
                }
            }
        }
    };


    @Override
    public void onSpeechZoomOut() {
        // Voice zoom reuses the button click, so the single-click listener and the preMapZoom
        // delay apply.
        if (zoomOutButton != null) {
            zoomOutButton.performClick();
        }
    }

    @Override
    public void onSpeechZoomIn() {
        if (zoomInButton != null) {
            zoomInButton.performClick();
        }
    }

    @Override
    public void onDestroy() {
        // The position, checked and sub-POI markers are removed here. onPause only hides them.
        super.onDestroy();
        if (positionMarker != null) {
            positionMarker.remove();
        }
        if (checkedMarker != null) {
            checkedMarker.remove();
        }
        if (subPoiMarker != null) {
            subPoiMarker.remove();
        }
        // Clears any favourite markers the helper added for this layer.
        if (favoriteMarkerHelper != null) {
            favoriteMarkerHelper.removeMarkers();
        }
    }

    public void setDestination(Destination destination) {
        // These setters forward to the card, so they need onCreate to have run first.
        poiCard.setDestination(destination);
    }

    public void setFavorite(SearchAddress favorite) {
        poiCard.setFavorite(favorite);
    }

    public void setLocationInfo(LocationInfo locationInfo) {
        poiCard.setLocationInfo(locationInfo);
    }

    public void setPoiItem(PoiItem poiItem) {
        poiCard.setPoiItem(poiItem);
    }

    public void setSearchAddress(SearchAddress searchAddress) {
        poiCard.setSearchAddress(searchAddress);
    }

    private void navigateTo(SearchAddress searchAddress, NaviLatLng end) {
        // The district name becomes the end-point name in LocationProviderProxy whenever an
        // address is given.
        int searchType = arguments.getInt("search_type", -1);
        if (searchAddress != null) {
            L.d(TAG(), "onGoHereClick() address:" + searchAddress);
            LocationProviderProxy.get().setEndPointName(searchAddress.getDistrict());
        }
        // these search types return the chosen address to the caller instead of planning a route
        if (searchType == 0 ||
                1 == searchType ||
                9 == searchType ||
                8 == searchType
        ) {
            // The address is returned under "data" with RESULT_OK, and this layer closes without
            // planning a route.
            Bundle bundle = new Bundle();
            bundle.putParcelable("data", searchAddress);
            setResult(Activity.RESULT_OK, bundle);
            finish();
        } else {
            // The route starts at the map's current coordinate. If there is no map view or
            // coordinate, the call does nothing.
            MirrorMapView mapView = getMapView();
            if (null != mapView) {
                LatLng currentCoord = mapView.getCurrentCoord();
                if (currentCoord != null) {
                    NaviLatLng start = new NaviLatLng(currentCoord.latitude, currentCoord.longitude);
                    startRouteDriver(start, end, searchAddress);
                }
            }
        }
    }

    private void startRouteDriver(NaviLatLng start, NaviLatLng end, SearchAddress searchAddress) {
        // Destinations 200 or less away by MapUtil's distance only show a "nearby" toast. Anything
        // farther opens MirrorRouteDriver with start, end and destination info.
        if (MapUtil.calculateTowPointDistance(start, end) <= 200) {
            MToast.show(getContext(), R.string.destination_is_nearby);
        } else {
            Runnable run = () -> {
                Bundle bundle = new Bundle();
                bundle.putParcelable("ROUTE_START", start);
                bundle.putParcelable("ROUTE_END", end);
                bundle.putParcelable("ROUTE_DESTINATION_INFO", searchAddress);
                if (getDriverManager() != null) {
                    getDriverManager().add(new MirrorRouteDriver(), bundle);
                }
            };
            // The runnable runs at once on the calling thread.
            run.run();
        }
    }

    @Override
    public void onGoHereClick(PoiItem poiItem, SubPoiItem subPoiItem) {
        // The route goes to the sub-POI's own coordinate, while the address is built from both the
        // parent and the sub item. A missing coordinate is logged and the click ignored.
        LatLonPoint latLonPoint = subPoiItem.getLatLonPoint();
        if (latLonPoint == null) {
            L.w(TAG(), "onGoHereClick() subPoiItem.getLatLonPoint() is null");
            return;
        }

        SearchAddress searchAddress = SearchResultUtil.convert(poiItem, subPoiItem);
        NaviLatLng naviPoint = new NaviLatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
        navigateTo(searchAddress, naviPoint);
    }

    @Override
    public void onNearbySearch(LatLng destination) {
        // do nothing.
    }

    @Override
    public void onNearbySearch(SearchAddress searchAddress) {
        Bundle arguments = new Bundle();
        arguments.putInt("isPoi", 2);
        arguments.putParcelable("data", searchAddress);
        arguments.putBoolean("KEY_SHOW_NEARBY_SEARCH", false);
        arguments.putInt("search_type", this.arguments.getInt("search_type", -1));
        if (getDriverManager() != null) {
            getDriverManager().startForResult(new NearbySearchPoiDriver(), arguments, 3);
        }
    }

    @Override
    public void onGoHereClick(PoiItem poiItem) {
        // Same as the sub-POI variant, but with the POI's coordinate and no type override.
        LatLonPoint latLonPoint = poiItem.getLatLonPoint();
        if (latLonPoint == null) {
            L.w(TAG(), "onGoHereClick() poiItem.getLatLonPoint() is null");
            return;
        }

        SearchAddress searchAddress = SearchResultUtil.convert(poiItem);
        NaviLatLng naviPoint = new NaviLatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
        navigateTo(searchAddress, naviPoint);
    }

    @Override
    public void onGoHereClick(LatLng destination) {
        // do nothing.
    }

    @Override
    public void onGoHereClick(Destination destination) {
        LatLng latLng = destination.getPoint();
        if (latLng == null) {
            L.w(TAG(), "onGoHereClick() destination.getPoint() is null");
            return;
        }

        // Destination, favourite and LocationInfo targets are given type 2 before navigation. The
        // PoiItem paths keep whatever type the converter sets.
        SearchAddress searchAddress = SearchResultUtil.convert(destination);
        searchAddress.setType(2);
        NaviLatLng naviPoint = new NaviLatLng(latLng.latitude, latLng.longitude);
        navigateTo(searchAddress, naviPoint);
    }

    @Override
    public void onGoHereClick(SearchAddress favorite) {
        LatLonPoint latLonPoint = favorite.getPoint();
        if (latLonPoint == null) {
            L.w(TAG(), "onGoHereClick() favorite.getPoint() is null");
            return;
        }
        // setType changes the caller's SearchAddress object itself, not a copy.
        favorite.setType(2);
        NaviLatLng naviPoint = new NaviLatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
        navigateTo(favorite, naviPoint);
    }

    @Override
    public void onGoHereClick(LocationInfo locationInfo) {
        // naviPoint is used directly as the route end, so no coordinate conversion happens.
        if (locationInfo.naviPoint == null) {
            L.w(TAG(), "onGoHereClick() info.naviPoint is null");
            return;
        }
        SearchAddress searchAddress = SearchResultUtil.convert(locationInfo);
        searchAddress.setType(2);
        navigateTo(searchAddress, locationInfo.naviPoint);
    }

    @Override
    public void onFavoriteStatusChanged(SearchAddress searchAddress, boolean isMarked) {
        // Keeps the map's favourite markers in step with the card's favourite toggle. Nothing
        // happens if onCreate has not created the helper.
        if (favoriteMarkerHelper != null) {
            if (isMarked) {
                favoriteMarkerHelper.addFavoriteMarker(searchAddress);
            } else {
                favoriteMarkerHelper.removeFavoriteMarker(searchAddress);
            }
        }
    }
}
