/*
 * Handles the actions of the POI card shown over the follow-mode map, reading and writing the
 * owning MirrorFollowDriver's fields directly. Each go-here variant turns its source (a POI,
 * sub-POI, map point, favorite, location info or destination) into a SearchAddress and a
 * NaviLatLng. navigateToAddress then names the end point, locks the view to the car and starts a
 * route from the map's current coordinate. The nearby-search actions close the card and push a
 * NearbySearchPoiDriver tagged isPoi 1, 2 or 3 for a POI, an address or a point. Sub-POI clicks
 * move or toggle a single center marker, tracked by lastIndex.
 */
package net.fennora.sytaren.navi.layer.driver;

import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.SubPoiItem;

import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.database.dao.UserHistoryDao;
import net.fennora.sytaren.navi.database.model.Destination;
import net.fennora.sytaren.navi.database.model.SearchAddress;
import net.fennora.sytaren.navi.driver.model.BaseSearchModel;
import net.fennora.sytaren.navi.layer.MirrorMapDriverManager;
import net.fennora.sytaren.navi.layer.MirrorMapView;
import net.fennora.sytaren.navi.layer.NearbySearchPoiDriver;
import net.fennora.sytaren.navi.layer.view.MirrorMapPoiCard;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.utils.SearchResultUtil;
import net.fennora.sytaren.utils.DisposedObserver;
import net.fennora.sytaren.utils.L;

class MirrorFollowDriverPoiCardListener implements MirrorMapPoiCard.OnActionListener {

    final MirrorFollowDriver driver;

    MirrorFollowDriverPoiCardListener(MirrorFollowDriver driver) {
        this.driver = driver;
    }

    @Override
    public void onCloseClick() {
        // Closing the card makes the same setCarLockFromUser(true) call that navigateToAddress
        // makes before routing.
        MirrorFollowDriver.setCarLockFromUser(driver, true);
    }

    @Override
    public void onFavoriteStatusChanged(SearchAddress searchAddress, boolean realyAdd) {
        if (driver.favoriteMarkerHelper != null) {
            if (realyAdd) {
                driver.favoriteMarkerHelper.addFavoriteMarker(searchAddress);
            } else {
                driver.favoriteMarkerHelper.removeFavoriteMarker(searchAddress);
            }
        }

        // The delayed car lock is scheduled even when no favorite marker helper exists.
        MirrorFollowDriver.delayCarLockFrom(driver, "onFavoriteStatusChanged()");
    }

    @Override
    public void onGoHereClick(PoiItem poiItem) {
        LatLonPoint latLonPoint = poiItem.getLatLonPoint();
        // A POI without coordinates is logged and no route starts.
        if (latLonPoint == null) {
            L.w(driver.TAG(), "onGoHereClick() poiItem.getLatLonPoint() is null");
            return;
        }
        navigateToAddress(SearchResultUtil.convert(poiItem), new NaviLatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()));
    }

    @Override
    public void onGoHereClick(LatLng latLng) {
        L.d(driver.TAG(), "onGoHereClick() latLng: " + latLng);
        // Reverse geocoding runs asynchronously, and the result code decides whether to route and
        // with what address.
        BaseSearchModel.getAddressByPoint(driver.getContext(), latLng).subscribe(new DisposedObserver<LocationInfo>() {

            @Override
            public void onNext(LocationInfo locationInfo) {
                L.v(driver.TAG(), "getAddressByPoint success: " + locationInfo);
                SearchAddress convert;
                // On success, the address is saved to history as type 2 and names the end point. A
                // pre-query code returns without routing. A network failure shows the error as a
                // toast and does not route. Any other code routes to the raw point with no
                // address.
                switch (locationInfo.code) {
                    case LocationInfo.CODE_SUCCESS:
                        convert = SearchResultUtil.convert(locationInfo);
                        convert.setType(2);
                        UserHistoryDao.get().addHistory(driver.getContext(), convert);
                        LocationProviderProxy.get().setEndPointName(locationInfo.address);
                        // Nulling convert makes navigateToAddress route without a SearchAddress,
                        // so the end-point name set just above stays.
                        convert = null;
                        break;
                    case LocationInfo.CODE_PRE_QUERY:
                        return;
                    case LocationInfo.CODE_NETWORK_FAILURE:
                        MToast.show(driver.getContext(), locationInfo.errorDescription);
                        return;
                    default:
                        convert = null;
                        break;
                }
                MirrorFollowDriverPoiCardListener.this.navigateToAddress(convert, new NaviLatLng(latLng.latitude, latLng.longitude));
            }
        });
    }

    @Override
    public void onGoHereClick(PoiItem poiItem, SubPoiItem subPoiItem) {
        // The route targets the sub-POI's own coordinate rather than the parent POI's.
        LatLonPoint latLonPoint = subPoiItem.getLatLonPoint();
        if (latLonPoint == null) {
            L.w(driver.TAG(), "onGoHereClick() subPoiItem.getLatLonPoint() is null");
            return;
        }
        navigateToAddress(SearchResultUtil.convert(poiItem, subPoiItem), new NaviLatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()));
    }

    @Override
    public void onGoHereClick(SearchAddress searchAddress) {
        LatLonPoint point = searchAddress.getPoint();
        if (point == null) {
            L.w(driver.TAG(), "onGoHereClick() favorite.getPoint() is null");
            return;
        }
        // The type is set on the caller's object itself before routing.
        searchAddress.setType(2);
        navigateToAddress(searchAddress, new NaviLatLng(point.getLatitude(), point.getLongitude()));
    }

    @Override
    public void onGoHereClick(LocationInfo locationInfo) {
        if (locationInfo.naviPoint == null) {
            L.w(driver.TAG(), "onGoHereClick() info.naviPoint is null");
            return;
        }

        SearchAddress convert = SearchResultUtil.convert(locationInfo);
        convert.setType(2);
        navigateToAddress(convert, locationInfo.naviPoint);
    }

    @Override
    public void onGoHereClick(Destination destination) {
        LatLng point = destination.getPoint();
        if (point == null) {
            L.w(driver.TAG(), "onGoHereClick() destination.getPoint() is null");
            return;
        }
        SearchAddress convert = SearchResultUtil.convert(destination);
        convert.setType(2);
        navigateToAddress(convert, new NaviLatLng(point.latitude, point.longitude));
    }

    private void navigateToAddress(SearchAddress searchAddress, NaviLatLng lng) {
        // A null address skips naming the end point but still routes.
        if (searchAddress != null) {
            L.d(driver.TAG(), "onGoHereClick() address:" + searchAddress);
            LocationProviderProxy.get().setEndPointName(searchAddress.getName());
        }

        MirrorMapView mapView = driver.getMapView();
        // Without a map view or a current coordinate, the method returns before locking the car
        // view, so nothing changes.
        if (mapView == null) {
            return;
        }

        LatLng latLng = mapView.getCurrentCoord();
        if (latLng == null) {
            return;
        }

        // The car lock is set before the route starts, using the map's current coordinate as the
        // start point.
        MirrorFollowDriver.setCarLockFromUser(driver, true);
        NaviLatLng agentParam = new NaviLatLng(latLng.latitude, latLng.longitude);
        MirrorFollowDriver.startRouteAndSave(driver, agentParam, lng, searchAddress);
    }

    @Override
    public void onNearbySearch(PoiItem poiItem) {
        driver.hideCard2();
        // The card and its background are hidden before the manager check, so they close even when
        // no driver manager is available.
        driver.bgLayout.setVisibility(View.GONE);
        Bundle parameterMap = new Bundle();
        parameterMap.putInt("isPoi", 1);
        parameterMap.putParcelable("data", poiItem);
        MirrorMapDriverManager driverManager = driver.getDriverManager();
        if (driverManager == null) {
            return;
        }
        driverManager.add(new NearbySearchPoiDriver(), parameterMap);
    }

    @Override
    public void onNearbySearch(LatLng latLng) {
        driver.hideCard2();
        driver.bgLayout.setVisibility(View.GONE);
        Bundle parameterMap = new Bundle();
        parameterMap.putInt("isPoi", 3);
        parameterMap.putParcelable("data", latLng);
        MirrorMapDriverManager driverManager = driver.getDriverManager();
        if (driverManager == null) {
            return;
        }
        driverManager.add(new NearbySearchPoiDriver(), parameterMap);
    }

    @Override
    public void onNearbySearch(SearchAddress searchAddress) {
        driver.hideCard2();
        driver.bgLayout.setVisibility(View.GONE);
        Bundle parameterMap = new Bundle();
        parameterMap.putInt("isPoi", 2);
        parameterMap.putParcelable("data", searchAddress);
        MirrorMapDriverManager driverManager = driver.getDriverManager();
        if (driverManager == null) {
            return;
        }
        driverManager.add(new NearbySearchPoiDriver(), parameterMap);
    }

    @Override
    public void onExpandShow(Rect screenRect, double longitude, double latitude) {
        MirrorFollowDriver.animateIfInRect(driver, screenRect, longitude, latitude);
    }

    @Override
    public void onUserOperating() {
        // User interaction on the card cancels any pending message 3 on the driver's touch
        // handler.
        driver.touchHandler.removeMessages(3);
    }

    @Override
    public void onPoiCardHidden() {
        // Resetting lastIndex to -1 means the next sub-POI click adds a marker whatever its index.
        driver.lastIndex = -1;

        if (driver.centerMarker != null) {
            driver.centerMarker.setVisible(false);
        }
    }

    @Override
    public void onSubPoiItemClick(SearchAddress searchAddress, int position) {
        // The old marker is always removed first. Clicking index 2 twice adds a marker and then
        // clears it, leaving lastIndex -1, while clicking 4 after 2 moves the marker to 4.
        if (driver.centerMarker != null) {
            driver.centerMarker.setVisible(false);
            driver.centerMarker.remove();
        }

        if (position == driver.lastIndex) {
            driver.lastIndex = -1;
            return;
        }

        // Without a map, lastIndex is still updated even though no marker is added.
        if (driver.getAMap() != null) {
            driver.centerMarker = driver.getAMap().addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(driver.getResources(), R.drawable.theme_ivi_map_ic_point_normal)))
                    .position(searchAddress.getLatLng())
                    .zIndex(0.6f)
                    .visible(true));
        }

        driver.lastIndex = position;
    }
}
