/*
 * Shows the navigation-end screen on the map: it draws the finished trip's start and end markers
 * and route line when a footprint model is supplied, and leaves by itself five seconds later
 * unless the user touches the map or taps an action. The nearby-park action runs a parking search
 * whose results replace the trip overlays with park markers, each with an info window built by the
 * inner adapter. Tapping "stop here" in an info window plans a route from the location captured at
 * search time to that park, and starts navigation if the first route is long enough. onRemove
 * undoes the listeners, overlays, timer and search this class installs.
 */
package net.fennora.sytaren.navi.driver;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.AMapException;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.functions.LongConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.fennora.sytaren.amap3d.database.model.FootMarkModel;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.MapSwitchManager;
import net.fennora.sytaren.common.field.Page;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.utils.SytarenDialogUtil;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.navi.NewMapView;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.database.model.SearchAddress;
import net.fennora.sytaren.navi.driver.bean.DriverData;
import net.fennora.sytaren.navi.driver.bean.PoiResultData;
import net.fennora.sytaren.navi.driver.bean.RouteData;
import net.fennora.sytaren.navi.driver.model.BaseSearchModel;
import net.fennora.sytaren.navi.driver.model.NavigationEndDriverModel;
import net.fennora.sytaren.navi.driver.view.NavigationEndDriverView;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.presenter.inter.listener.IPlanRoutesListener;
import net.fennora.sytaren.navi.utils.MapUtil;

public class NavigationEndDriver extends BaseMapDriver {

    private NavigationEndDriverView driverView;
    /**
     * Park search results currently drawn on the map; filled only by showParkMarkers and emptied,
     * with each marker destroyed, by clearMapOverlays.
     */
    private final List<Marker> parkMarkers = new ArrayList<>();
    /**
     * Non-null only while park markers are shown; it is attached to the map in showParkMarkers and
     * detached there and in onRemove.
     */
    private ParkInfoWindowAdapter parkInfoWindowAdapter;

    /**
     * Set only when addSelfToMapView receives a footprint model; cleared by clearMapOverlays.
     */
    private Marker startMarker;
    private Marker endMarker;

    /**
     * Route line of the finished trip, built from the footprint model's polyline options.
     */
    private Polyline routePolyline;
    /**
     * Pending five-second auto-exit; replaced on each addSelfToMapView and disposed in onRemove.
     */
    private Disposable exitTimer;
    /**
     * Subscription of the latest nearby-park search, kept so onRemove can cancel it and close its
     * progress dialog.
     */
    private Disposable parkSearch;

    /**
     * Gate for the auto-exit timer; it starts true and this class only ever sets it to false: on a
     * map touch, on either action, or on removal.
     */
    private boolean isAutoExit = true;

    /**
     * Field initializers, including model and actionListener, run before this body, so the
     * listener is ready when bound; the view is created first because binding reads driverView.
     */
    public NavigationEndDriver(NewMapView mapView) {
        super(mapView);
        createDriverView();
        bindActionListener();
    }

    @Override
    public int type() {
        return 10;
    }

    @Override
    public Page page() {
        return Page.MAP_NAVIGATION_END;
    }

    @Override
    public void addSelfToMapView(final DriverData driverData) {
        super.addSelfToMapView(driverData);
        mMapView.addView(driverView);

        // The timer is started from a posted runnable, so the countdown begins only after the
        // current UI-thread work has finished.
        mMapView.post(new Runnable() {
            @Override
            public void run() {
                // Emits once after five seconds; observing on the main thread lets the exit pop
                // fragments on the UI thread.
                exitTimer = Observable.timer(5, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorReturn(new Function<Throwable, Long>() {
                            @Override
                            public Long apply(Throwable throwable) throws Throwable {
                                return 0L;
                            }
                        })
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Throwable {
                                // Reuses the exit action, so an automatic exit behaves like a tap
                                // on exit, unless the flag was cleared first.
                                if (isAutoExit) {
                                    actionListener.onExitClick();
                                }
                            }
                        });
            }
        });

        // Any touch on the map counts as the user taking over; this replaces the map's touch
        // listener and is unset in onRemove.
        mMapView.getMap().setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                isAutoExit = false;
            }
        });


        FootMarkModel footMarkModel = driverData.getFootMarkModel();
        if (footMarkModel != null) {
            // Releasing the tracked overlays through their own handles first, then clearing the
            // whole map, leaves no stale references in the fields.
            clearMapOverlays();
            mMapView.getMap().clear();

            // Both trip markers are flat and share zIndex 1.6, so they lie on the map plane.
            startMarker = mMapView.getMap().addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.theme_ivi_map_img_start))
                    .position(footMarkModel.getRealStartPoint())
                    .setFlat(true)
                    .zIndex(1.6f)
                    .visible(true));

            endMarker = mMapView.getMap().addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.theme_ivi_map_img_end))
                    .position(footMarkModel.getRealEndPoint())
                    .setFlat(true)
                    .zIndex(1.6f)
                    .visible(true));

            routePolyline = mMapView.getMap().addPolyline(footMarkModel.getPolylineOptions(mContext));

            // Converts 30 dp to pixels for the camera padding; at a density of 2.0 this gives 60
            // px, so the whole route fits inside the view with that margin.
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, mContext.getResources().getDisplayMetrics());
            mMapView.getMap().moveCamera(CameraUpdateFactory.newLatLngBounds(footMarkModel.getLatLngBounds(), px));
        }

        // Called even when the footprint model is null, so the view receives null when there is no
        // trip.
        driverView.onAddToMap(footMarkModel);
    }

    @Override
    public void onRemove() {
        super.onRemove();

        // Clearing the flag as well as disposing the timer means the exit callback does nothing
        // even if it still runs.
        isAutoExit = false;

        if (exitTimer != null) {
            if (!exitTimer.isDisposed()) {
                exitTimer.dispose();
            }
            exitTimer = null;
        }
        // The dialog is dismissed only while the subscription is not yet disposed, that is before
        // a result or error has arrived; finished searches close it in their own handlers.
        if (parkSearch != null) {
            if (!parkSearch.isDisposed()) {
                parkSearch.dispose();
                SytarenDialogUtil.dismiss();
            }
            parkSearch = null;
        }
        mMapView.removeView(driverView);
        clearMapOverlays();

        // Detaches both listeners this class installed so they cannot act on markers or flags of a
        // removed driver.
        mMapView.getMap().setOnMarkerClickListener(null);
        mMapView.getMap().setOnMapTouchListener(null);

        // The map's info window adapter is reset only when this class had set one.
        if (parkInfoWindowAdapter != null) {
            mMapView.getMap().setInfoWindowAdapter(null);
            parkInfoWindowAdapter = null;
        }
    }

    private void bindActionListener() {
        driverView.setActionListener(actionListener);
    }

    private void createDriverView() {
        driverView = new NavigationEndDriverView(mContext);
    }

    private NavigationEndDriverModel model = new NavigationEndDriverModel();
    /**
     * Shared between the view's buttons and the auto-exit timer.
     */
    private NavigationEndDriverView.OnActionListener actionListener = new NavigationEndDriverView.OnActionListener() {
        @Override
        public void onExitClick() {
            isAutoExit = false;
            ActivityBridge.getImpl().popAllFragment();
        }

        @Override
        public void onNearbyParkClick() {
            isAutoExit = false;
            // Each tap starts a new search and overwrites the stored subscription; the same
            // keyword literal is reused for the failure toast below.
            parkSearch = model.getNearbyByPark(mContext, "\u505c\u8f66\u573a")
                    .doOnRequest(new LongConsumer() {
                        @Override
                        public void accept(long n) {
                            SytarenDialogUtil.show(mContext.getString(R.string.on_searching_park));
                        }
                    })
                    .onErrorReturn(new Function<Throwable, PoiResultData>() {
                        // Errors become null, which the stream rejects, so they reach the error
                        // handler below that dismisses the searching dialog.
                        @Override
                        public PoiResultData apply(Throwable throwable) {
                            return null;
                        }
                    })
                    .subscribe(new Consumer<PoiResultData>() {
                        @Override
                        public void accept(PoiResultData poiResultData) {
                            if (poiResultData == null) {
                                return;
                            }
                            // Any real result closes the searching dialog before its code is
                            // checked.
                            SytarenDialogUtil.dismiss();
                            int rCode = poiResultData.getCode();
                            // Markers are drawn only for a success code with at least one address;
                            // a success with no addresses shows a toast formatted with the string
                            // "1" and the park label.
                            if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                                List<SearchAddress> addressList = poiResultData.getAddresses();
                                if (addressList != null && !addressList.isEmpty()) {
                                    showParkMarkers(addressList);
                                } else {
                                    CToast.show(String.format(mContext.getString(R.string.no_search_nearby), "1", mContext.getString(R.string.park)));
                                }
                            } else {
                                // Non-success codes become a toast from the shared search model,
                                // using the same keyword literal.
                                BaseSearchModel.toastSearchResult(mContext, rCode, "\u505c\u8f66\u573a");
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            // Only closes the dialog; a failed search leaves the map as it was.
                            SytarenDialogUtil.dismiss();
                        }
                    });
        }
    };

    /**
     * Destroys the trip markers, the route line and every park marker, closing an open info window
     * first, and nulls or empties each reference, so a second call does nothing.
     */
    private void clearMapOverlays() {
        if (startMarker != null) {
            MapUtil.onDestroyMarker(startMarker);
            startMarker = null;
        }

        if (endMarker != null) {
            MapUtil.onDestroyMarker(endMarker);
            endMarker = null;
        }

        if (routePolyline != null) {
            routePolyline.remove();
            routePolyline = null;
        }

        for (Marker parkMarker : parkMarkers) {
            if (parkMarker != null) {
                if (parkMarker.isInfoWindowShown()) {
                    parkMarker.hideInfoWindow();
                }
                MapUtil.onDestroyMarker(parkMarker);
            }
        }
        parkMarkers.clear();
    }

    /**
     * Replaces all overlays with markers for the found parks; the current location is the origin
     * both for the distances shown and for later route planning.
     */
    private void showParkMarkers(List<SearchAddress> addressList) {
        clearMapOverlays();
        // Resets the bearing to 0 so the map points north before the markers are framed.
        mMapView.getMap().moveCamera(CameraUpdateFactory.changeBearing(0));

        // Drops any previous adapter before a new one is created, so at most one is attached.
        if (parkInfoWindowAdapter != null) {
            mMapView.getMap().setInfoWindowAdapter(null);
            parkInfoWindowAdapter = null;
        }
        // With no known location the method ends here: the old overlays are already gone, no park
        // markers are drawn and no marker click listener is set.
        LocationInfo locationInfo = LocationProviderProxy.get().getCurrentLocation();
        if (locationInfo != null) {
            LatLng startLatLng = locationInfo.point;
            parkInfoWindowAdapter = new ParkInfoWindowAdapter();
            mMapView.getMap().setInfoWindowAdapter(parkInfoWindowAdapter);
            LatLngBounds.Builder builder = LatLngBounds.builder();
            // Addresses without coordinates are skipped, so parkMarkers can be shorter than
            // addressList and their indexes need not line up.
            for (int i = 0; i < addressList.size(); i++) {
                SearchAddress address = addressList.get(i);
                LatLng latLng = address.getLatLng();
                if (latLng != null) {
                    builder.include(latLng);

                    Marker marker;
                    // The address at list index 0 gets the checked icon and all others the normal
                    // one; these markers are not flat, so they face the screen.
                    if (i == 0) {
                        marker = mMapView.getMap().addMarker(new MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.driver_navigation_end_icon_park_checked))
                                .position(latLng)
                                .setFlat(false)
                                .zIndex(1.6f)
                                .visible(true));
                    } else {
                        marker = mMapView.getMap().addMarker(new MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.driver_navigation_end_icon_park_normal))
                                .position(latLng)
                                .setFlat(false)
                                .zIndex(1.6f)
                                .visible(true));
                    }

                    marker.setTitle(address.getName());
                    // The snippet is the distance label followed by the formatted distance from
                    // the current location, cast to int before formatting; the info window shows
                    // it unchanged.
                    marker.setSnippet(mContext.getString(R.string.distance) + MapUtil.getFormatDistance(mContext, (int) MapUtil.calculateTowPointDistance(startLatLng, latLng)));
                    // The origin is stored on each marker, so "stop here" plans from where the
                    // user was at search time, not at click time.
                    marker.setObject(startLatLng);

                    parkMarkers.add(marker);
                }
            }

            // The camera is moved and a window opened only when at least one marker was drawn.
            if (!parkMarkers.isEmpty()) {
                // 20 dp of padding, for example 40 px at density 2.0, around the bounds of all
                // drawn park positions.
                int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, mContext.getResources().getDisplayMetrics());
                mMapView.getMap().moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), px));

                parkMarkers.get(0).showInfoWindow();
            }
            // Installed only here, after the park markers exist; onRemove sets it back to null.
            mMapView.getMap().setOnMarkerClickListener(markerClickListener);
        }

    }

    /**
     * Makes the tapped marker the only park marker with an open info window and the checked icon.
     */
    private AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            if (marker.equals(null)) {
                return true;
            }
            // A tap on the marker whose window is already open is consumed and changes nothing.
            if (marker.isInfoWindowShown()) {
                return true;
            }

            // Whichever park marker has its window open is closed and set back to the normal icon.
            for (Marker parkMarker : parkMarkers) {
                if (parkMarker.isInfoWindowShown()) {
                    parkMarker.hideInfoWindow();
                    parkMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.driver_navigation_end_icon_park_normal));
                }
            }

            marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.driver_navigation_end_icon_park_checked));
            marker.showInfoWindow();
            // Returning false leaves the tap to the map's default handling as well.
            return false;
        }
    };

    /**
     * Supplies the whole info window view, so the map draws no default frame around it.
     */
    private class ParkInfoWindowAdapter implements AMap.InfoWindowAdapter {
        @Override
        public View getInfoWindow(final Marker marker) {
            // A fresh view is inflated on every call, so each showing gets a click listener bound
            // to this marker.
            View infoView = LayoutInflater.from(mContext).inflate(R.layout.driver_navigation_end_child_park_info_window_view, null);
            TextView tvTitle = infoView.findViewById(R.id.tv_title);
            TextView tvDistance = infoView.findViewById(R.id.tv_distance);
            RelativeLayout rlStopHere = infoView.findViewById(R.id.rl_stop_here);

            tvTitle.setText(marker.getTitle());
            tvDistance.setText(marker.getSnippet());
            rlStopHere.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Plans only when the marker carries the origin LatLng set in showParkMarkers.
                    Object object = marker.getObject();
                    if (object instanceof LatLng) {
                        LatLng startLatLng = (LatLng) object;
                        LatLng endLatLng = marker.getPosition();

                        NaviLatLng mStartLatLng = new NaviLatLng(startLatLng.latitude, startLatLng.longitude);
                        NaviLatLng mEndLatLng = new NaviLatLng(endLatLng.latitude, endLatLng.longitude);

                        if (planRoutesListener != null) {
                            // No waypoints are passed; the outcome arrives in planRoutesListener.
                            NaviDataManager.get().planRoutes(mContext, mStartLatLng, mEndLatLng, null, planRoutesListener);
                        }
                    }
                }
            });
            return infoView;
        }

        @Override
        public View getInfoContents(Marker marker) {
            // getInfoWindow always returns a view, so nothing is supplied here.
            return null;
        }
    }

    /**
     * Handles route planning started from an info window's "stop here".
     */
    private IPlanRoutesListener planRoutesListener = new IPlanRoutesListener() {
        @Override
        public void onPrePlan(boolean auto) {
            // Shows the map's planning dialog; both outcomes below dismiss it.
            SytarenDialogUtil.mapShow();
        }

        @Override
        public void onPlanFailure(int code, String message) {
            SytarenDialogUtil.dismiss();
            CToast.show(message);
        }

        @Override
        public void onPlanSuccess(List<RouteData> list) {
            SytarenDialogUtil.dismiss();
            if (list != null && list.size() > 0) {
                RouteData routeData = list.get(0);
                // Only the first route is checked; if its total distance is under 50 the park is
                // reported as nearby and navigation does not start, e.g. 30 stops here while 120
                // goes on.
                if (routeData.getAllDistance() < 50) {
                    CToast.show(R.string.park_is_nearby);
                    return;
                }
                // Starts navigation on that route's id with no callback, then switches to the
                // navigation map on a later UI pass.
                NaviDataManager.get().startNavigation(routeData.getRouteId(), null, (NaviDataManager.NaviProtocolCallback) null, false);
                mMapView.post(() -> MapSwitchManager.get().toNaviMap());
            }
        }
    };

}
