/*
 * Runs the map's search-results screen. It attaches a results panel to the map, draws a marker for
 * each of the first ten results, and handles panel actions such as paging, favoriting, setting
 * home or company, and going to a place. addSelfToMapView attaches the panel, posts marker
 * creation, and installs POI-click, long-click and marker-click listeners; onRemove clears all of
 * them and destroys the markers. Each result marker carries its list position as its object, and
 * selectedMarker holds the one drawn red, so panel paging and marker taps use that tag to swap
 * icons. Tapping a map POI or long-pressing the map looks up that place and shows one click marker
 * while the result markers are hidden.
 */
package net.fennora.sytaren.navi.driver;

import android.app.Activity;
import android.graphics.PointF;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Poi;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.common.base.BaseDialog;
import net.fennora.sytaren.common.base.MapSwitchManager;
import net.fennora.sytaren.common.inter.StandardOnActionListener;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorStandardDialog;
import net.fennora.sytaren.common.dialog.StandardDialog;
import net.fennora.sytaren.common.dialog.VirtualDialogFactory;
import net.fennora.sytaren.common.field.Motion;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.field.Page;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.utils.SytarenDialogUtil;
import net.fennora.sytaren.navi.NewMapView;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.database.model.Destination;
import net.fennora.sytaren.navi.database.model.SearchAddress;
import net.fennora.sytaren.navi.driver.bean.ClickSelectDriverData;
import net.fennora.sytaren.navi.driver.bean.DriverData;
import net.fennora.sytaren.navi.driver.bean.PoiItemSearchResult;
import net.fennora.sytaren.navi.driver.bean.RouteSelectDriverData;
import net.fennora.sytaren.navi.driver.model.BaseSearchModel;
import net.fennora.sytaren.navi.driver.model.SearchResultDriverModel;
import net.fennora.sytaren.navi.driver.view.SearchResultDriverView;
import net.fennora.sytaren.navi.helper.ImHelper;
import net.fennora.sytaren.navi.layer.model.MirrorBaseModel;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.utils.MapUtil;
import net.fennora.sytaren.navi.utils.SearchResultUtil;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.DisposedObserver;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.RxJavaNonNull;

/**
 * Driver of type 4. It keeps the marker state for the current results, and the panel and the map
 * listeners read and change that state.
 */
public class SearchResultDriver extends BaseMapDriver {
    /**
     * Used here only to record a history entry before route selection starts.
     */
    private SearchResultDriverModel model;
    private SearchResultDriverView resultView;
    /**
     * Panel callbacks, set on resultView by setupListeners. onPoiActionClick and the speech zoom
     * overrides also call them directly.
     */
    private SearchResultDriverView.OnActionListener actionListener = new SearchResultDriverView.OnActionListener() {
        @Override
        public void onZoomInClick() {
            mMapView.zoomIn();
        }

        @Override
        public void onZoomOutClick() {
            mMapView.zoomOut();
        }

        @Override
        public void onLocationClick() {
            mMapView.moveCurrentLocation();
        }


        @Override
        public void onCenter(boolean isWRC) {
            // Both the center and left-down callbacks ignore isWRC.
            mMapView.onLeftMenuHomeClick(0);
        }


        @Override
        public void onLeftDown(boolean isWRC) {
            goBackInActivity();
        }

        @Override
        public void onRightDown(boolean isWRC) {

        }

        @Override
        public void onLeftUp(boolean isWRC) {

        }

        @Override
        public void onRightUp(boolean isWRC) {

        }



        @Override
        public void onBroadcastText(String text) {
            VoiceBridge.getImpl().ttsDirection(text);
        }




        // setHomeDestination answers with the company destination, so a null one after saving
        // home opens the not-set dialog with type 1, the company text; onSetCompany likewise
        // passes 0, the home text.
        @Override
        public void onSetHome(SearchAddress poiItem, boolean isWRC) {
            // The WRC status is reported only after the save completes, before the dialog or
            // finish step is chosen.
            BaseSearchModel.setHomeDestination(mContext, poiItem).subscribe(destinationRxJavaNonNull -> {
                Destination destination = destinationRxJavaNonNull.get();
                if (isWRC) {
                    onStatusAction(NewMotion.GLOBAL_WRC_CLICK, Motion.MAP_GENERAL_SET_HOME_DESTINATION_F.toString());
                }
                if (destination == null) {
                    showNotSetDialog(SearchResultDriver.this, 1);
                } else {
                    finishSetAddress(SearchResultDriver.this);
                }
            });
        }

        @Override
        public void onSetCompany(SearchAddress poiItem, boolean isWRC) {
            BaseSearchModel.setCompanyDestination(mContext, poiItem).subscribe(destinationRxJavaNonNull -> {
                Destination destination = destinationRxJavaNonNull.get();
                if (isWRC) {
                    onStatusAction(NewMotion.GLOBAL_WRC_CLICK, Motion.MAP_GENERAL_SET_COMPANY_DESTINATION_F.toString());
                }
                if (destination == null) {
                    showNotSetDialog(SearchResultDriver.this, 0);
                } else {
                    finishSetAddress(SearchResultDriver.this);
                }

            });
        }

        @Override
        public void onSetRoomLocationClick(SearchAddress poiItem, boolean isWRC) {
            // roomId stays null when there is no driver data or no click-select data. Nothing is
            // sent when the map view has no ImHelper.
            if (poiItem != null) {
                ClickSelectDriverData clickSelectDriverData = null;
                if(mDriverData != null){
                    clickSelectDriverData = mDriverData.getClickSelectDriverData();
                }
                String roomId = null;
                if(clickSelectDriverData != null){
                    roomId = clickSelectDriverData.getRoomId();
                }
                ImHelper imHelper = mMapView.getImHelper();
                if(imHelper != null){
                    imHelper.setRoomEndLocation(poiItem, roomId);
                }
            }
        }

        @Override
        public void onClickGoHere(final SearchAddress poiItem, boolean isWRC, int position) {
            if (null == poiItem) {
                return;
            }
            // A non-empty POI id means the full POI is fetched first, so navigation uses the
            // looked-up item. Without an id, the item goes straight to navigateToAddress with its
            // own coordinates.
            String id = poiItem.getPoi_id();
            if (null != id && id.length() > 0) {
                MirrorBaseModel.searchPoiItemById(mContext, poiItem)
                        .doOnRequest(v -> SytarenDialogUtil.show(mContext.getString(R.string.searching)))
                        .subscribe(result -> {
                            // The searching dialog shown on request is dismissed before the result
                            // is checked. A null result object then ends quietly, with no toast.
                            SytarenDialogUtil.dismiss();
                            PoiItemSearchResult poiItemSearchResult = result.get();
                            if (null != poiItemSearchResult) {
                                int rCode = poiItemSearchResult.getCode();
                                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                                    PoiItem foundPoi = poiItemSearchResult.getPoiItem();
                                    if (null == foundPoi) {
                                        CToast.show(R.string.search_result_null);
                                        return;
                                    }
                                    navigateToAddress(SearchResultUtil.convert(foundPoi), isWRC);
                                } else {
                                    BaseSearchModel.toastSearchResult(mContext, rCode, "");
                                }
                            }
                        });
            } else {
                navigateToAddress(poiItem, isWRC);
            }
        }

        // Needs a current location and a point on the item. Example: a destination 150 away shows
        // the nearby toast, while one 250 away passes the 200 threshold and goes on to route
        // selection.
        private void navigateToAddress(SearchAddress poiItem, boolean isWRC) {
            LocationInfo info = LocationProviderProxy.get().getCurrentLocation();
            if (null != info) {
                LatLng start = info.point;
                if (null == poiItem.getPoint()) {
                    return;
                }
                LatLng end = poiItem.getLatLng();
                float distance = MapUtil.calculateTowPointDistance(start, end);
                if (distance > 200) {
                    // onErrorReturn turns a failed history insert into 0, so the route step still
                    // runs.
                    model.addHistoryByPoi(mContext, poiItem).onErrorReturn(throwable -> 0).subscribe(rowId -> {
                        if (isWRC) {
                            onStatusAction(NewMotion.GLOBAL_WRC_CLICK, Motion.MAP_GENERAL_GO_HEAR_F.toString());
                        }
                        // The route runs from the current navi point to the item's exit navi
                        // point. It is stored on the shared mDriverData, which is handed to driver
                        // type 5. Without driver data, nothing is replaced.
                        RouteSelectDriverData data = new RouteSelectDriverData();
                        data.setStart(info.naviPoint);
                        data.setEnd(poiItem.getExitNaviPoint());
                        data.setAddress(poiItem.getName());
                        if (null != mDriverData) {
                            mDriverData.setRouteSelectDriverData(data);
                            mMapView.replaceDriver(5, mDriverData);
                        }

                    });
                } else {
                    CToast.show(R.string.destination_is_nearby);
                }
            } else {
                CToast.show(R.string.current_location_has_failure);
            }
        }

        @Override
        public void onResultDismiss(int selectedPageIndex) {
            // The center point depends on whether the panel shows results, so the map is
            // re-centred each time the panel changes state.
            PointF pointF = computeCenterPoint();
            mMapView.getMap().setPointToCenter((int) pointF.x, (int) pointF.y);
        }

        @Override
        public void onResultDisplay(int selectedPageIndex) {
            PointF pointF = computeCenterPoint();
            mMapView.getMap().setPointToCenter((int) pointF.x, (int) pointF.y);
            // Showing the results again also hides the click marker and restores the result
            // markers.
            onPoiParentBackPressed();
        }

        @Override
        public void onPoiParentBackPressed() {
            // The click marker is hidden and its reference dropped, so the next showClickMarker
            // adds a new marker instead of moving this one.
            if (null != clickMarker) {
                clickMarker.setVisible(false);
                clickMarker = null;
            }
            for (Marker marker : poiMarkers) {
                if (null != marker) marker.setVisible(true);
            }
        }

        @Override
        public void onBackClick() {
            goBackInActivity();
        }

        // Swaps the red and blue icons between the old and new selection, then pans the camera to
        // the new one. The marker is found by its position tag, and nothing changes when that
        // result has no marker.
        @Override
        public void onPageSelected(int position, SearchAddress poiItem) {
            Object tag = selectedMarker.getObject();
            Marker marker = findPoiMarker(position);
            if (null != tag && null != marker) {
                int deSelectResId = resultView.getBluePoiResId((Integer) tag);
                selectedMarker.setIcon(BitmapDescriptorFactory.fromResource(deSelectResId));
                // The selected marker at 0.7 draws over the others at 0.6 and under the click
                // marker at 0.8.
                selectedMarker.setZIndex(0.6f);
                int selectResId = resultView.getRedPoiResId(position);
                marker.setIcon(BitmapDescriptorFactory.fromResource(selectResId));
                marker.setZIndex(0.7f);
                selectedMarker = marker;
                CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(selectedMarker.getPosition());
                mMapView.getMap().moveCamera(cameraUpdate);
            }
            //搜索是否是收藏的地点
            BaseSearchModel.getFavorite(mContext, poiItem)
                    .subscribe(rxJavaNonNull -> {
                        if (mDriverData != null) {
                            List<SearchAddress> items = mDriverData.getSearchResultDriverData().getPoiItems();
                            if (items != null && items.size() > 0) {
                                items.get(position).setFavorite(rxJavaNonNull.get().isFavorite());
                            }
                            resultView.notifyFavorite(items, position);
                        }
                    });
        }

        @Override
        public void onPoiActionClick(SearchAddress poiItem, boolean isWRC, int position) {
            if (null != mDriverData) {
                // The order id picks the action: -1 go here, 0 set home, 1 set company, 8 set the
                // room end location. Any other value does nothing.
                int aType = mDriverData.getOrderId();
                switch (aType) {
                    case -1:
                        onClickGoHere(poiItem, isWRC, position);
                        break;
                    case 0:
                        actionListener.onSetHome(poiItem, isWRC);
                        break;
                    case 1:
                        actionListener.onSetCompany(poiItem, isWRC);
                        break;
                    case 8:
                        actionListener.onSetRoomLocationClick(poiItem, isWRC);
                        break;
                }
            }
        }


        @Override
        public void onFavoriteClick(String desertId, SearchAddress poiItem, int position, boolean favorite) {




        }

        @Override
        public void onItemFavoriteClick(SearchAddress poiItem, boolean favorite, int position) {
            // favorite is the item's current state, so true removes it and false adds it. On
            // removal the item's _id is reset to 0; on adding, _id takes the Integer that
            // addFavorite emits.
            if (favorite) {
                BaseSearchModel.removeFavorite(mContext, poiItem)
                        .subscribe(new DisposedObserver<Integer>() {
                            @Override
                            public void onNext(Integer integer) {
                                if (mDriverData != null) {
                                    List<SearchAddress> items = mDriverData.getSearchResultDriverData().getPoiItems();
                                    if (items != null && items.size() > 0) {
                                        SearchAddress searchAddress = items.get(position);
                                        searchAddress.set_id(0);
                                        searchAddress.setFavorite(false);
                                    }
                                }
                                CToast.show(R.string.cancel_favorite_4);
                            }
                        });
            }else{
                BaseSearchModel.addFavorite(mContext, poiItem)
                        .subscribe(new DisposedObserver<Integer>() {
                            @Override
                            public void onNext(Integer integer) {
                                if (mDriverData != null) {
                                    List<SearchAddress> items = mDriverData.getSearchResultDriverData().getPoiItems();
                                    if (items != null && items.size() > 0) {
                                        SearchAddress searchAddress = items.get(position);
                                        searchAddress.set_id(integer);
                                        searchAddress.setFavorite(true);
                                    }
                                }
                                CToast.show(R.string.favorite_success_4);
                            }
                        });
            }
        }
    };
    /**
     * Number of result markers attempted, at most 10. computeCenterPoint also reads it to size the
     * panel, counting at most 3 rows.
     */
    private int visibleCount;
    /**
     * The marker currently drawn red; its object is its result position.
     */
    private Marker selectedMarker;
    /**
     * Holds one marker per result with a LatLng, so the list index can differ from the result
     * position. Lookups therefore go by tag.
     */
    private List<Marker> poiMarkers = new ArrayList<>();
    /**
     * Single marker for a tapped POI or a long-pressed point. It is created lazily and moved on
     * later taps.
     */
    private Marker clickMarker;
    private AMap.OnPOIClickListener poiClickListener = poi -> {
        onStatusAction(NewMotion.GLOBAL_NAVIGATION, Motion.MAP_GENERAL_POI_CLICK.toString());
        if (null != poi) {
            searchPoi(poi);
        }
    };
    /**
     * A long press reverse-geocodes the pressed point instead of looking up a POI.
     */
    private AMap.OnMapLongClickListener mapLongClickListener = latLng -> {
        onStatusAction(NewMotion.GLOBAL_NAVIGATION, Motion.MAP_GENERAL_LONG_CLICK.toString());
        searchAddressAt(latLng);
    };
    /**
     * Current-location icon, created once in addResultMarkers and destroyed in onRemove.
     */
    private Marker positionMarker;
    /**
     * Returns true, consuming the tap, only when a different result marker is tapped. Markers
     * whose object is not an Integer, the already selected marker, and an untagged selectedMarker
     * all return false.
     */
    private AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            Object object = marker.getObject();
            if (object instanceof Integer) {
                Integer posTag = (Integer) object;
                Object tag = selectedMarker.getObject();
                if (null != tag) {
                    Integer lastTag = (Integer) tag;
                    if (!lastTag.equals(posTag)) {
                        int deSelectResId = resultView.getBluePoiResId(lastTag);
                        selectedMarker.setIcon(BitmapDescriptorFactory.fromResource(deSelectResId));
                        selectedMarker.setZIndex(0.6f);
                        int selectResId = resultView.getRedPoiResId(posTag);
                        marker.setIcon(BitmapDescriptorFactory.fromResource(selectResId));
                        marker.setZIndex(0.7f);
                        selectedMarker = marker;
                        // Tells the panel to move to the tapped result, keeping panel and map in
                        // step.
                        resultView.onMarkerClick(posTag);
                        return true;
                    }
                }
            }
            return false;
        }
    };

    /**
     * The view must exist before setupListeners, which sets its listener and then runs
     * checkPermission.
     */
    public SearchResultDriver(NewMapView mapView) {
        super(mapView);
        model = new SearchResultDriverModel();
        createResultView();
        setupListeners();
    }

    /**
     *  重新设置收藏界面完成
     */
    static void finishSetAddress(SearchResultDriver driver) {
        //一直到设置界面后才停止
        if(driver.mDriverData != null) {
            // The from value is only peeked here; entries are popped until the top is 0 or 1.
            // Example: with 4 on top and 1 beneath, 4 is popped, the loop stops at 1, and the
            // final popFrom returns 1, so driver type 1 replaces this one.
            int from = driver.mDriverData.getFromNoPop();
            //pop到显示页面
            while(true) {
                if(from == 1 || from == 0) {
                    break;
                }else{
                    driver.mDriverData.popFrom();
                    from = driver.mDriverData.getFromNoPop();
                }
            }
        }
        // The success toast and the driver switch both need driver data, so nothing happens
        // without it.
        if(driver.mDriverData != null){
            CToast.show(R.string.set_address_success);
            driver.mMapView.replaceDriver(driver.mDriverData.popFrom(), driver.mDriverData);
        }
    }

    private void setupListeners() {
        resultView.setActionListener(actionListener);
        checkPermission();
    }

    private void createResultView() {
        resultView = new SearchResultDriverView(mContext);
    }

    @Override
    public void addSelfToMapView(DriverData driverData) {
        super.addSelfToMapView(driverData);
        mMapView.addView(resultView);
        // Posted so that the map view has its measured width and height before computeCenterPoint
        // reads them.
        mMapView.post(this::addResultMarkers);
        // These three listeners are set to null again in onRemove.
        mMapView.getMap().setOnPOIClickListener(poiClickListener);
        mMapView.getMap().setOnMapLongClickListener(mapLongClickListener);
        mMapView.getMap().setOnMarkerClickListener(markerClickListener);
    }

    @Override
    public boolean onBackPressed() {
        // The panel decides whether Back is consumed.
        return resultView.onBackPressed();
    }

    @Override
    public int type() {
        return 4;
    }

    @Override
    public Page page() {
        return Page.MAP_SEARCH_RESULT;
    }

    @Override
    public void onRemove() {
        // Every marker is destroyed and its reference cleared, so a later addSelfToMapView starts
        // with no leftover markers.
        super.onRemove();
        mMapView.removeView(resultView);
        mMapView.getMap().setOnPOIClickListener(null);
        mMapView.getMap().setOnMapLongClickListener(null);
        mMapView.getMap().setOnMarkerClickListener(null);
        if (!poiMarkers.isEmpty()) {
            for (Marker iconMarker : poiMarkers) {
                if (null != iconMarker) MapUtil.onDestroyMarker(iconMarker);
            }
            poiMarkers.clear();
        }
        if (null != clickMarker) {
            MapUtil.onDestroyMarker(clickMarker);
            clickMarker = null;
        }
        if (null != positionMarker) {
            MapUtil.onDestroyMarker(positionMarker);
            positionMarker = null;
        }

    }

    @Override
    public void onSpeechMapZoomOut() {
        actionListener.onZoomOutClick();
    }

    @Override
    public void onSpeechMapZoomIn() {
        actionListener.onZoomInClick();
    }

    /**
     * Compares with equals against Integer.valueOf, so markers with a null object are skipped.
     * Returns null when the result had no coordinates or lies past the first ten.
     */
    private Marker findPoiMarker(int position) {
        for (Marker marker : poiMarkers) {
            if (null != marker && Integer.valueOf(position).equals(marker.getObject())) {
                return marker;
            }
        }
        return null;
    }

    /**
     * All result markers are hidden. The 0.85 vertical anchor puts the point near the bottom of
     * the icon, and z-index 0.8 draws it above the results.
     */
    private void showClickMarker(LatLng latLng) {
        for (Marker iconMarker : poiMarkers) {
            if (null != iconMarker) iconMarker.setVisible(false);
        }
        if (null == clickMarker) {
            int selectId = R.drawable.general_icon_map_click_select;
            clickMarker = mMapView.getMap().addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(selectId))
                    .anchor(0.5f, 0.85f)
                    .position(latLng)
                    .zIndex(0.8f)
                    .visible(true));
        } else {
            clickMarker.setPosition(latLng);
        }
    }

    private void addResultMarkers() {
        // The map is re-centred first. The click marker's object is then passed to the panel with
        // the driver data.
        PointF pointF = computeCenterPoint();
        mMapView.getMap().setPointToCenter((int) pointF.x, (int) pointF.y);
        SearchAddress markerSearchAddress = null;
        if (null != clickMarker) {
            markerSearchAddress = (SearchAddress) clickMarker.getObject();
        }
        if (null != mDriverData) {
            resultView.onAddToMap(mDriverData, markerSearchAddress);
        }
        List<SearchAddress> list = null;
        if (null != mDriverData) {
            list = mDriverData.getSearchResultDriverData().getPoiItems();
        }
        if (null != list) {
            if (null != clickMarker) {
                clickMarker.setVisible(false);
            }
            // Example: 25 results give 10 markers, and 4 results give 4.
            if (list.size() <= 10) {
                visibleCount = list.size();
            } else {
                visibleCount = 10;
            }
            for (int position = 0; position < visibleCount; position++) {
                SearchAddress item = list.get(position);
                LatLng latLng = item.getLatLng();
                if (null != latLng) {
                    Marker marker;
                    // The first result is drawn red at zoom 17 and becomes selectedMarker. If it
                    // has no LatLng, selectedMarker is not set by this loop.
                    if (position == 0) {
                        marker = mMapView.getMap().addMarker(new MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromResource(resultView.getRedPoiResId(position)))
                                .position(latLng)
                                .zIndex(0.7f)
                                .visible(true));
                        //首次进入地图时将第0个poi地址居中
                        mMapView.moveToPoint(latLng, 17);
                        selectedMarker = marker;
                    } else {
                        marker = mMapView.getMap().addMarker(new MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromResource(resultView.getBluePoiResId(position)))
                                .position(latLng)
                                .zIndex(0.6f)
                                .visible(true));
                    }
                    // The position tag links a marker back to its list index for paging, taps and
                    // findPoiMarker.
                    marker.setObject(position);
                    poiMarkers.add(marker);
                }
            }
            if (!list.isEmpty()) {
                List<SearchAddress> finalList = list;
                // Looks up favorite state for every result. Only onComplete acts, refreshing the
                // panel once after all lookups finish; an error ends the stream, so onComplete
                // never runs and no refresh happens.
                Observable.fromIterable(list)
                        .flatMap(searchAddress -> BaseSearchModel.getFavorite(mContext, searchAddress))
                        .subscribe(new Observer<RxJavaNonNull<SearchAddress>>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(RxJavaNonNull<SearchAddress> rxNonNull) {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {
                                L.e(BaseMapDriver.TAG, "-----onCompleted---------");
                                resultView.notifyFavorite(finalList, 0);
                            }
                        });
            }
        }

        LocationInfo current = LocationProviderProxy.get().getCurrentLocation();
        if (null != current) {
            if (null == positionMarker) {
                // An Activity context picks the phone icon. The flat, centered marker at z-index
                // 2.2 draws above every other marker added here.
                boolean phoneMode = mContext instanceof Activity;
                int positionId = phoneMode ? R.drawable.theme_ivi_map_ic_position_phone : R.drawable.theme_ivi_map_ic_position;
                positionMarker = mMapView.getMap().addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(positionId))
                        .anchor(0.5f, 0.5f)
                        .setFlat(true)
                        .position(current.point)
                        .zIndex(2.2f)
                        .visible(true));
            }
        }
    }


    /**
     * Type 0 uses the home text and 1 the company text; any other type leaves the title and
     * content empty. The dialog kind, and what confirming does, both depend on
     * Config.isMotoOrEasyRide. Cancel does nothing.
     */
    static void showNotSetDialog(SearchResultDriver driver, int type) {
        String confirm = driver.mContext.getString(R.string.easy_conn_dialog_ok);
        String title = "";
        String content = "";
        if (type == 0) {
            title = driver.mContext.getString(R.string.home_not_set);
            content = driver.mContext.getString(R.string.go_set_home);
        } else if (type == 1) {
            title = driver.mContext.getString(R.string.company_not_set);
            content = driver.mContext.getString(R.string.go_set_company);
        }
        final BaseDialog baseDialog;
        if (Config.isMotoOrEasyRide()) {
            baseDialog = VirtualDialogFactory.create(StandardDialog.class);
        } else {
            baseDialog = DialogFactory.createDialog(driver.mContext, MirrorStandardDialog.class);
        }
        if (baseDialog != null) {
            baseDialog.setTitle(title);
            baseDialog.setContent(content);
            int finalType = type;
            baseDialog.setActionListener(new StandardOnActionListener() {
                @Override
                public void onEnterClick() {
                    if (Config.isMotoOrEasyRide()) {
                        // In this mode, confirming switches to the common-destination map, passing
                        // the same type.
                        MapSwitchManager.get().toMap(BaseMapDriver.DRIVER_COMMON_DESTINATION, finalType);
                    } else {
                        driver.mMapView.enterSystemSettingPage(1);
                        driver.onStatusAction(NewMotion.MAP_SYSTEM_SETTING, Motion.SYSTEM_SETTING_CAR_POSITION_1.toString());
                    }
                }

                @Override
                public void onCancelClick() {
                }
            });
            baseDialog.show();
        }

    }

    private void searchPoi(Poi poi) {
        // Without a network, the lookup is skipped and only a toast is shown.
        if (!NetUtils.isOpenNetWork(mContext)) {
            CToast.show(R.string.stander_network_avoid);
            return;
        }
        MirrorBaseModel.searchPoiItemById(mContext, poi).subscribe(result -> {
            PoiItemSearchResult poiItemSearchResult = result.get();
            if (null != poiItemSearchResult) {
                int rCode = poiItemSearchResult.getCode();
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    PoiItem foundPoi = poiItemSearchResult.getPoiItem();
                    if (null == foundPoi) {
                        MToast.show(R.string.search_result_null);
                        return;
                    }
                    // The panel is updated first; the marker appears only when the POI has
                    // coordinates.
                    resultView.onUpdatePoiItem(foundPoi);
                    LatLonPoint latLonPoint = foundPoi.getLatLonPoint();
                    if (null != latLonPoint) {
                        LatLng latLng = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
                        showClickMarker(latLng);
                    }
                } else {
                    BaseSearchModel.toastSearchResult(mContext, rCode, "");
                }
            }
        });
    }

    private void searchAddressAt(final LatLng latLng) {
        BaseSearchModel.getAddressByPoint(mContext, latLng).subscribe(locationInfo -> {
            int code = locationInfo.code;
            // A nonzero code is ignored, with no panel update and no marker.
            if (code != 0) {
                return;
            }
            resultView.onUpdateLocationInfo(locationInfo);
            showClickMarker(locationInfo.point);
        });
    }

    @Override
    public void onChangeRoomDestinationSuccess() {
        SytarenDialogUtil.dismiss();
        // A successful room destination change closes the top fragment after dismissing the
        // dialog.
        ActivityBridge.getImpl().popTopFragment();
    }

    @Override
    public void onChangeRoomDestinationFailure(int errorCode) {
        SytarenDialogUtil.dismiss();
        String s = "终点设置失败";
        CToast.show(s);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // The panel gets the new theme after the base driver handles it.
        resultView.onThemeChanged(theme);
    }

    /**
     * x is half the width, using integer division. For y, a height of 1000, a title of 100, rows
     * of 240 and visibleCount 5 give a panel height of 100+3×240=820, so y=(1000−820)/2+100=190.
     * With the panel collapsed, y=(1000−100)/2+100=550.
     */
    private PointF computeCenterPoint() {
        PointF pointF = new PointF();
        final int mapMeasuredWidth = mMapView.getWidth();
        final int mapMeasuredHeight = mMapView.getHeight();
        final float titleHeight = mMapView.getResources().getDimension(R.dimen.general_title_height);
        final float resultItemHeight = mMapView.getResources().getDimension(R.dimen.x240);
        pointF.x = mapMeasuredWidth / 2;
        if (resultView.isResultDisplay()) {//结果展示
            float drawDriverHeight = titleHeight + (visibleCount > 3 ? 3 : visibleCount) * resultItemHeight;
            pointF.y = (mapMeasuredHeight - drawDriverHeight) / 2.0f + titleHeight;
        } else {//结果收起

            pointF.y = (mapMeasuredHeight - titleHeight) / 2.0f + titleHeight;
        }
        return pointF;
    }


}
