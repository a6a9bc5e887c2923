package net.fennora.sytaren.navi.driver;

import android.os.Bundle;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;

import io.reactivex.rxjava3.disposables.Disposable;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.field.Page;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.navi.NewMapView;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.driver.bean.ClickSelectDriverData;
import net.fennora.sytaren.navi.driver.bean.DriverData;
import net.fennora.sytaren.navi.driver.bean.RouteSelectDriverData;
import net.fennora.sytaren.navi.driver.model.BaseSearchModel;
import net.fennora.sytaren.navi.driver.view.ClickSelectDriverView;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.utils.MapUtil;
import net.fennora.sytaren.speech.SpeechFragment;
import net.fennora.sytaren.theme.Theme;

/**
 * A point picked on the phone map: its address is looked up and shown with the action of the
 * order id (-1 go here, 0 set home, 1 set company, 8 set end point) and, for "go here", a
 * favorite switch.
 */
public class ClickSelectDriver extends BaseMapDriver {

    /**
     * The view is built once and reused; it is added to the map parent on every addSelfToMapView
     * and removed in onRemove.
     */
    private final ClickSelectDriverView view;
    private LocationInfo pointInfo;
    private boolean favorite;
    /**
     * This is the address lookup still running. Only one runs at a time so that a late answer for
     * an earlier point cannot overwrite the current one.
     */
    private Disposable addressQuery;

    public ClickSelectDriver(NewMapView mapView) {
        super(mapView);
        view = new ClickSelectDriverView(mContext);
        view.setActionListener(actionListener);
    }

    @Override
    public int type() {
        return DRIVER_CLICK_SELECT;
    }

    @Override
    public Page page() {
        return Page.MAP_CLICK_SELECT;
    }

    @Override
    public void addSelfToMapView(DriverData driverData) {
        super.addSelfToMapView(driverData);
        // The view is attached before it is filled. Its traffic switch is then set to the map's
        // current state, which may have changed while another page was shown.
        mMapView.getMapViewParent().addView(view);
        view.onAddToMap(driverData);
        view.onTrafficEnabled(mMapView.isTrafficEnabled());
        ClickSelectDriverData data = driverData != null ? driverData.getClickSelectDriverData() : null;
        // Without a point nothing is shown or looked up, so pointInfo stays null and the home,
        // company and favorite actions do nothing.
        if (data != null && data.getPoint() != null) {
            // The address handed in is shown at once. The lookup below replaces it only if it
            // returns a non-null address.
            view.updateAddress(data.getAddress());
            mMapView.moveToPoint(data.getPoint());
            queryAddress(data.getPoint());
        }
    }

    private void queryAddress(LatLng point) {
        // Cancels the previous lookup so that its callback cannot set pointInfo for a point that
        // is no longer shown.
        if (addressQuery != null) {
            addressQuery.dispose();
        }
        addressQuery = BaseSearchModel.getAddressByPoint(mContext, point)
                .subscribe(info -> {
                    pointInfo = info;
                    if (info != null && info.address != null) {
                        view.updateAddress(info.address);
                    }
                }, error -> pointInfo = null);
    }

    @Override
    public void onRemove() {
        super.onRemove();
        // A lookup still running after removal would otherwise update a view that has left the
        // map.
        if (addressQuery != null) {
            addressQuery.dispose();
            addressQuery = null;
        }
        mMapView.getMapViewParent().removeView(view);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        view.onThemeChanged(theme);
    }

    @Override
    public void onTrafficEnabled(boolean enabled) {
        super.onTrafficEnabled(enabled);
        view.onTrafficEnabled(enabled);
    }

    /**
     * This is read again on every action rather than cached, so it follows whatever driver data is
     * current; it is null when there is none.
     */
    private LatLng point() {
        ClickSelectDriverData data = mDriverData != null ? mDriverData.getClickSelectDriverData() : null;
        return data != null ? data.getPoint() : null;
    }

    /**
     * Plans from here to the point, unless it is within MIN_ROUTE_PLAN_DISTANCE of here.
     */
    private void goHere(LatLng point, String name) {
        // Without a known position no route can start, so the user is told and nothing changes.
        LocationInfo current = LocationProviderProxy.get().getCurrentLocation();
        if (current == null) {
            CToast.show(R.string.current_location_has_failure);
            return;
        }
        // A point at or within MIN_ROUTE_PLAN_DISTANCE of here is refused, including the exact
        // spot.
        if (MapUtil.calculateTowPointDistance(current.point, point) <= MIN_ROUTE_PLAN_DISTANCE) {
            CToast.show(R.string.destination_is_nearby);
            return;
        }
        RouteSelectDriverData data = new RouteSelectDriverData();
        data.setStart(current.naviPoint);
        data.setEnd(new NaviLatLng(point.latitude, point.longitude));
        data.setAddress(name);
        // Pushes this page onto the shared driver data's back stack so the route page can return
        // here; the same DriverData object travels on.
        mDriverData.setFrom(DRIVER_CLICK_SELECT);
        mDriverData.setRouteSelectDriverData(data);
        replaceDriver(DRIVER_ROUTE_SELECT, mDriverData);
    }

    private final ClickSelectDriverView.OnActionListener actionListener = new ClickSelectDriverView.OnActionListener() {
        @Override
        public void onBackClick() {
            goBackInActivity();
        }

        @Override
        public void onTopInputClick() {
            if (mDriverData != null) {
                mDriverData.setFrom(DRIVER_CLICK_SELECT);
                replaceDriver(DRIVER_DESTINATION_SEARCH, mDriverData);
            }
        }

        @Override
        public void onActionClick(String endPointName) {
            LatLng point = point();
            if (point == null || mDriverData == null) {
                return;
            }
            int orderId = mDriverData.getOrderId();
            // Only 0 and 1 save a place, and they need the looked-up pointInfo. Every other order
            // id, not only -1 and 8, plans a route to the bare point.
            if (orderId == 0 || orderId == 1) {
                if (pointInfo == null) {
                    CToast.show(R.string.current_location_has_failure);
                    return;
                }
                (orderId == 0 ? BaseSearchModel.setHomeDestination(mContext, pointInfo)
                        : BaseSearchModel.setCompanyDestination(mContext, pointInfo))
                        .subscribe(result -> goBackInActivity(), error -> CToast.show(R.string.collection_failed));
            } else {
                goHere(point, endPointName);
            }
        }

        @Override
        public void onFavoriteClick(String endPointName, String favoriteText) {
            if (pointInfo == null) {
                return;
            }
            (favorite ? BaseSearchModel.removeFavorite(mContext, pointInfo) : BaseSearchModel.addFavorite(mContext, pointInfo))
                    .subscribe(result -> {
                        // The state flips only after the server call succeeds. It starts false
                        // each time this driver is built.
                        favorite = !favorite;
                        // The text id follows the new state: cancel_favorite after saving,
                        // success_favorite after removing.
                        view.updateFavoriteAddress(endPointName, favorite ? R.string.cancel_favorite : R.string.success_favorite);
                    }, error -> CToast.show(R.string.collection_failed));
        }

        @Override
        public void onVoiceClick() {
            Bundle bundle = new Bundle();
            // These keys and values are passed to SpeechFragment as they are; renaming one here
            // alone changes what it receives.
            bundle.putString("speechSource", "navi_simple");
            bundle.putBoolean("showSimpleUI", true);
            bundle.putInt("speechFrom", 1);
            ActivityBridge.getImpl().addFragment(new SpeechFragment(), bundle);
        }

        @Override
        public void onLocationClick() {
            mMapView.moveCurrentLocation();
        }

        @Override
        public void onTrafficClick(boolean isTrafficEnable) {
            mMapView.setTrafficEnabled(isTrafficEnable);
        }

        @Override
        public void onZoomInClick() {
            mMapView.zoomIn();
        }

        @Override
        public void onZoomOutClick() {
            mMapView.zoomOut();
        }
    };
}
