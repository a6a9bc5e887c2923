/*
 * Runs the common-destination map screen: it lays a NeutralDestinationDriverView over the map,
 * fills it with search history and turns the view's clicks into actions. Home and company taps
 * read the saved Destination through CommonDestinationDriverModel. When that destination has a
 * location, startNavigation checks the distance from the current position and passes a
 * RouteSelectDriverData on. Otherwise applyDestination passes a ClickSelectDriverData on. Every
 * hand-off edits the shared mDriverData (order id and from) and then calls mMapView.replaceDriver
 * with a numeric driver id. Clicks flagged as driver actions also speak a prompt and report a
 * status action first.
 */
package net.fennora.sytaren.navi.driver;

import android.os.Bundle;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.common.field.Motion;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.field.Page;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.navi.NewMapView;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.database.model.Destination;
import net.fennora.sytaren.navi.database.model.SearchAddress;
import net.fennora.sytaren.navi.driver.bean.ClickSelectDriverData;
import net.fennora.sytaren.navi.driver.bean.DriverData;
import net.fennora.sytaren.navi.driver.bean.RouteSelectDriverData;
import net.fennora.sytaren.navi.driver.model.BaseSearchModel;
import net.fennora.sytaren.navi.driver.model.CommonDestinationDriverModel;
import net.fennora.sytaren.navi.driver.view.NeutralDestinationDriverView;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.utils.MapUtil;
import net.fennora.sytaren.speech.SpeechFragment;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.KeyboardStatus;

public class NeutralDestinationDriver extends BaseMapDriver {

    private NeutralDestinationDriverView view;
    private CommonDestinationDriverModel model;

    public NeutralDestinationDriver(NewMapView mapView) {
        super(mapView);
        model = new CommonDestinationDriverModel(this);
        view = new NeutralDestinationDriverView(mContext);
        // Field initializers, actionListener included, run after super(mapView) and before this
        // body, so the listener passed here is already set.
        view.setActionListener(actionListener);
    }

    @Override
    public int type() {
        // Passed as the driver type to every model search, display and navigation call below.
        return 1;
    }

    private NeutralDestinationDriverView.OnActionListener actionListener = new NeutralDestinationDriverView.OnActionListener() {
        @Override
        public void onBackClick() {
            goBackInActivity();
        }

        @Override
        public void onItemNavigationClick(SearchAddress item) {
            model.navigationPoi(mContext, item, type(), false);
        }

        @Override
        public void onKeywordItemClick(SearchAddress item) {
            KeyboardStatus.hideKeyboard(mContext);
            model.searchPoiByKeyWord(mContext, item, type(), true);
        }

        @Override
        public void onPoiItemClick(SearchAddress item) {
            model.displayPoi(mContext, item, type(), true);
        }

        @Override
        public void onCompanyClick(boolean isDriverClick) {
            // The model emits a wrapper whose get() can be null when no company is saved. A null
            // destination, or one without a location, goes to applyDestination, which still
            // switches driver so the address can be set.
            model.getCompany(mContext).subscribe(rjnn -> {
                Destination company = rjnn.get();
                if (company != null && company.getLocation() != null) {
                    startNavigation(1, company.getLocation(), company.getDest_address(), isDriverClick);
                } else {
                    // Order id 1 marks the company and 0 marks home, matching the javadoc on
                    // applyDestination and startNavigation.
                    applyDestination(1, company, isDriverClick);
                }
            });
        }

        @Override
        public void onCompanyLongClick(boolean isDriverClick) {
            // A long press always goes to applyDestination, even when a location exists, so a
            // saved address and point can be passed on for editing.
            model.getCompany(mContext).subscribe(rjnn -> applyDestination(1, rjnn.get(), isDriverClick));
        }

        @Override
        public void onFavoriteClick(boolean isDriverClick) {
            // Only driver clicks get the spoken prompt and status report. The driver switch below
            // happens for both kinds of click.
            if (isDriverClick) {
                VoiceBridge.getImpl().ttsDirection(R.string.please_select_address);
                onStatusAction(NewMotion.GLOBAL_WRC_CLICK, Motion.MAP_COMMON_DESTINATION_CLICK_FAVORITE_F.toString());
            }
            // The field is read once into a local. A null value ends the click with no switch, but
            // any prompt above has already played.
            DriverData driverData = mDriverData;
            if (driverData == null) {
                return;
            }
            // -1 clears a home or company order id left by an earlier hand-off, so the next driver
            // does not treat this as home or company.
            driverData.setOrderId(-1);
            driverData.setFrom(1);
            mMapView.replaceDriver(8, mDriverData);
        }

        @Override
        public void onHomeClick(boolean isDriverClick) {
            model.getHome(mContext).subscribe(rjnn -> {
                Destination home = rjnn.get();
                if (home != null && home.getLocation() != null) {
                    startNavigation(0, home.getLocation(), home.getDest_address(), isDriverClick);
                } else {
                    applyDestination(0, home, isDriverClick);
                }
            });
        }

        @Override
        public void onHomeLongClick(boolean isDriverClick) {
            model.getHome(mContext).subscribe(rjnn -> applyDestination(0, rjnn.get(), isDriverClick));
        }

        @Override
        public void onHistoryDeleteClick(SearchAddress item) {
            BaseSearchModel.deleteHistory(mContext, item);
            // The list is reloaded from the model after the delete, so the view drops the removed
            // entry only once the new list arrives.
            loadHistory();
        }

        @Override
        public void onVoiceClick() {
            Bundle bundle = new Bundle();
            bundle.putString("speechSource", "navi_simple");
            bundle.putBoolean("showSimpleUI", true);
            bundle.putInt("speechFrom", 1);
            // The speech UI opens as a fragment through ActivityBridge rather than as another map
            // driver, so this driver stays in place.
            ActivityBridge.getImpl().addFragment(new SpeechFragment(), bundle);
        }

        @Override
        public void onNearbyClick(boolean isDriverClick) {
            if (isDriverClick) {
                VoiceBridge.getImpl().ttsDirection(R.string.please_select_address);
                onStatusAction(NewMotion.GLOBAL_WRC_CLICK, Motion.MAP_COMMON_DESTINATION_CLICK_NEARBY_F.toString());
            }
            DriverData driverData = mDriverData;
            if (driverData == null) {
                return;
            }
            driverData.setOrderId(-1);
            driverData.setFrom(1);
            mMapView.replaceDriver(11, mDriverData);
        }
    };

    @Override
    public void addSelfToMapView(DriverData bundle) {
        super.addSelfToMapView(bundle);
        // Bearing 0 turns the map back to north-up each time this screen is attached.
        mMapView.getMap().moveCamera(CameraUpdateFactory.changeBearing(0));

        // The view is attached on every add and detached in onRemove, so the two calls must stay
        // paired or the view is added twice.
        mMapView.getMapViewParent().addView(view);

        DriverData driverData = mDriverData;
        if (driverData != null) {
            // Entering the screen resets the order id the same way the favorite and nearby clicks
            // do.
            driverData.setOrderId(-1);
        }

        loadHistory();
    }

    private void loadHistory() {
        // Loading is asynchronous. The view gets the list whenever the model's observable emits,
        // not before this method returns.
        model.getAllHistory(mContext).subscribe(rjnn -> view.onLoadHistory(rjnn.get()));
    }

    @Override
    public void onPxcConnectChanged() {
        super.onPxcConnectChanged();
        view.onPxcConnectChanged();
    }

    @Override
    public void onRemove() {
        super.onRemove();
        view.onRemove();
        // view.onRemove runs before the view is detached from the map parent.
        mMapView.getMapViewParent().removeView(view);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        view.onThemeChanged(theme);
    }

    @Override
    public Page page() {
        return Page.MAP_COMMON_DESTINATION;
    }

    /**
     * 设置目标点
     *
     * @param orderId   0 home; 1 company;
     * @param dest      已保存的目标点，可为空
     * @param isNotUsed 是否由驾驶操作触发
     */
    private void applyDestination(int orderId, Destination dest, boolean isNotUsed) {
        // The flag only controls the spoken prompt and status report. An orderId other than 0 or 1
        // gets no prompt but still switches driver.
        if (isNotUsed) {
            if (orderId == 0) {
                VoiceBridge.getImpl().ttsDirection(R.string.please_setting_home);
                onStatusAction(NewMotion.GLOBAL_WRC_CLICK, Motion.MAP_COMMON_DESTINATION_CLICK_HOME_NO_SETTING_F.toString());
            } else if (orderId == 1) {
                VoiceBridge.getImpl().ttsDirection(R.string.please_setting_company);
                onStatusAction(NewMotion.GLOBAL_WRC_CLICK, Motion.MAP_COMMON_DESTINATION_CLICK_COMPANY_NO_SETTING_F.toString());
            }
        }

        DriverData driverData = mDriverData;
        if (driverData == null) {
            return;
        }
        // Cleared first so a point from an earlier selection is not carried over when dest is null
        // or incomplete.
        driverData.setClickSelectDriverData(null);
        driverData.setOrderId(orderId);
        driverData.setFrom(1);

        if (dest != null) {
            String address = dest.getDest_address();
            LatLng point = dest.getPoint();
            // Both fields are needed. For example, a saved home with an address but a null point
            // switches driver with no ClickSelectDriverData.
            if (address != null && point != null) {
                ClickSelectDriverData clickSelectDriverData = new ClickSelectDriverData();
                clickSelectDriverData.setAddress(address);
                clickSelectDriverData.setPoint(point);
                driverData.setClickSelectDriverData(clickSelectDriverData);
            }
        }
        // Runs whenever mDriverData is set, whether or not a destination was found.
        mMapView.replaceDriver(2, mDriverData);
    }

    /**
     * 开始导航
     *
     * @param orderId     0 home; 1 company;
     * @param end         终点
     * @param address     终点地址
     * @param isDriverAct 是否由驾驶操作触发
     */
    private void startNavigation(int orderId, NaviLatLng end, String address, boolean isDriverAct) {
        LocationInfo locationInfo = LocationProviderProxy.get().getCurrentLocation();
        // Without a current location, nothing is reported and no driver switch happens. Only the
        // toast is shown.
        if (locationInfo == null) {
            CToast.show(R.string.current_location_has_failure);
            return;
        }
        if (isDriverAct) {
            if (orderId == 0) {
                onStatusAction(NewMotion.GLOBAL_WRC_CLICK, Motion.MAP_HOME_CLICK_NAVIGATION_START_HOME_F.toString());
            } else if (orderId == 1) {
                onStatusAction(NewMotion.GLOBAL_WRC_CLICK, Motion.MAP_HOME_CLICK_NAVIGATION_START_COMPANY_F.toString());
            }
        }
        // The runnable is run at once on the calling thread, so its effect is the same as inline
        // code.
        Runnable runnable = () -> {
            NaviLatLng start = locationInfo.naviPoint;
            float distance = MapUtil.calculateTowPointDistance(start, end);
            // The bound is inclusive. A distance of 150 m or exactly 200 m gives the nearby
            // message and stays on this screen, while 201 m goes on to route selection.
            if (distance <= 200.0f) {
                // 距离小于200m 不可导航
                if (isDriverAct) {
                    VoiceBridge.getImpl().ttsDirection(R.string.destination_is_nearby);
                } else {
                    CToast.show(R.string.destination_is_nearby);
                }
            } else {
                if (isDriverAct) {
                    VoiceBridge.getImpl().ttsDirection(R.string.please_change_plan);
                }
                RouteSelectDriverData routeSelectDriverData = new RouteSelectDriverData();
                routeSelectDriverData.setStart(start);
                routeSelectDriverData.setEnd(end);
                routeSelectDriverData.setAddress(address);
                // The route data is built before this check, so a null mDriverData drops it
                // silently after any prompt has been spoken.
                DriverData driverData = mDriverData;
                if (driverData == null) {
                    return;
                }
                driverData.setOrderId(orderId);
                driverData.setFrom(1);
                driverData.setRouteSelectDriverData(routeSelectDriverData);
                mMapView.replaceDriver(5, mDriverData);
            }
        };

        runnable.run();
    }
}
