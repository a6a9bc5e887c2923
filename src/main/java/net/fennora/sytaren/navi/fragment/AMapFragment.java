/*
 * Hosts a NewMapView inside a fragment and forwards lifecycle, connection, speech and IM playback
 * events to it. onViewCreated looks up the map view and a shadow overlay. onActivityCreated then
 * initialises and creates the map view, applies an optional action from the arguments and installs
 * a driver built from those arguments. Most forwarding methods skip the call when mapView is null.
 * getTopDriver, onPXCConnectStateChange and replaceFollowDriver dereference mapView directly, so
 * they need onViewCreated to have run first.
 */
package net.fennora.sytaren.navi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.reflect.AMapReflectUtil;

import java.util.ArrayList;
import java.util.Map;

import net.fennora.sytaren.amap3d.database.model.FootMarkModel;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.entity.PathStrategy;
import net.fennora.sytaren.navi.NewMapView;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.driver.FollowMapDriver;
import net.fennora.sytaren.navi.driver.bean.ClickSelectDriverData;
import net.fennora.sytaren.navi.driver.bean.DriverData;
import net.fennora.sytaren.navi.driver.bean.RouteSelectDriverData;
import net.fennora.sytaren.navi.driver.bean.SearchResultDriverData;
import net.fennora.sytaren.navi.presenter.FollowOverlayManager;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.speech.CMDNAVI;
import net.fennora.sytaren.theme.ThemeMode;
import net.fennora.sytaren.theme.ThemeSetting;
import net.fennora.sytaren.utils.L;

public class AMapFragment extends BaseFragment {
    private NewMapView mapView;
    private View mapShadowView;

    /**
     * Returns the camera zoom of the current map, or -1 when the view, its map or the camera
     * position is missing.
     */
    public float getMapLevel() {
        if (mapView != null) {
            AMap aMap = mapView.getMap();
            if (aMap != null && aMap.getCameraPosition() != null) {
                return aMap.getCameraPosition().zoom;
            }
        }
        return -1;
    }

    /**
     * No null check, so this is only usable after onViewCreated has set mapView.
     */
    public int getTopDriver() {
        return mapView.getCurrentDriverType();
    }

    public NewMapView getvMapView() {
        return mapView;
    }

    /**
     * Builds a DriverData from the fragment arguments and switches the map view to the driver
     * named by "TO"; without arguments the type stays -1 and the view is initialised and created
     * as for a missing order id.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (null != mapView) {
            Bundle args = getArguments();
            // Stays -1 when there are no arguments or no "TO" key, and is then passed to
            // replaceDriver as is.
            int type = -1;
            DriverData driverData = new DriverData();
            // From is 0 here, the same value replaceFollowDriver uses.
            driverData.setFrom(0);
            if (null != args) {
                type = args.getInt("TO", -1);
                int orderId = args.getInt("ORDER_ID", -1);
                int action = args.getInt("ACTION", -1);
                if (orderId != -1) {
                    driverData.setOrderId(orderId);
                }
                // initManager is skipped only when type is 2 and orderId is 8 together; create
                // below still runs in every case.
                if (type != 2 || orderId != 8) {
                    mapView.initManager();
                }

                // create runs after initManager (when it is called) and before any speech action
                // or replaceDriver, which rely on the view being created.
                mapView.create(savedInstanceState);
                String address = args.getString("ADDRESS");
                switch (type) {
                    case 10:
                        driverData.setFootMarkModel((FootMarkModel) args.getParcelable("FOOT_MARK"));
                        break;
                    case 2:
                        double curLat = args.getDouble("CUR_LAT");
                        String roomId = args.getString("ROOM_ID");
                        double curLon = args.getDouble("CUR_LON");
                        ClickSelectDriverData selectData = new ClickSelectDriverData();
                        selectData.setAddress(address);
                        // Bundle.getDouble yields 0.0 for a missing key, so a zero latitude or
                        // longitude counts as no point. For example, CUR_LAT 0 with CUR_LON 116.4
                        // leaves the point unset.
                        if (curLat != 0 && curLon != 0) {
                            selectData.setPoint(new LatLng(curLat, curLon));
                        }
                        selectData.setRoomId(roomId);
                        driverData.setClickSelectDriverData(selectData);
                        break;
                    case 5:
                        double startLat = args.getDouble("START_LAT");
                        double startLon = args.getDouble("START_LON");
                        double endLat = args.getDouble("END_LAT");
                        double endLon = args.getDouble("END_LON");
                        String fromType = args.getString("FROM_TYPE");
                        RouteSelectDriverData routeSelectDriverData = new RouteSelectDriverData();
                        routeSelectDriverData.setAddress(address);
                        // Start and end are checked separately, so a route can carry only one of
                        // them.
                        if (startLat != 0 && startLon != 0) {
                            routeSelectDriverData.setStart(new NaviLatLng(startLat, startLon));
                        }
                        if (endLat != 0 && endLon != 0) {
                            routeSelectDriverData.setEnd(new NaviLatLng(endLat, endLon));
                        }
                        driverData.setClassFrom(fromType);
                        driverData.setRouteSelectDriverData(routeSelectDriverData);
                        break;
                    case 4:
                        String keyword = args.getString("KEY_WORD");
                        // The raw list is handed to setPoiItems unchecked; it is null when the key
                        // is absent.
                        ArrayList list = args.getParcelableArrayList("ADDRESS_LIST");
                        SearchResultDriverData search = new SearchResultDriverData();
                        search.setKeyWord(keyword);
                        search.setPoiItems(list);
                        driverData.setSearchResultDriverData(search);
                        break;
                }
                // The action is matched against CMDNAVI values in order. An unmatched value does
                // nothing, and the day or night switch goes through ThemeSetting rather than the
                // map view.
                if (action != -1) {
                    if (action == CMDNAVI.OPEN_TRAFFIC.getValue()) {
                        onSpeechSetMapTraffic(true);
                    } else if (action == CMDNAVI.CLOSE_TRAFFIC.getValue()) {
                        onSpeechSetMapTraffic(false);
                    } else if (action == CMDNAVI.MAP_ENLARGE.getValue()) {
                        onSpeechZoomIn();
                    } else if (action == CMDNAVI.MAP_REDUCE.getValue()) {
                        onSpeechZoomOut();
                    } else if (action == CMDNAVI.SWITCH_NIGHT.getValue()) {
                        ThemeSetting.setMapMode(getContext(), ThemeMode.DARK);
                    } else if (action == CMDNAVI.SWITCH_DAY.getValue()) {
                        ThemeSetting.setMapMode(getContext(), ThemeMode.LIGHT);
                    }

                }
            } else {
                mapView.initManager();
                mapView.create(savedInstanceState);
            }
            L.d(getSelfTag(), "to: " + type);
            // Called for every type, including ones with no case above, so driverData may carry
            // only from and orderId.
            mapView.replaceDriver(type, driverData);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Reports not handled when there is no map view.
        return mapView != null && mapView.onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_amap_main, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mapView != null) {
            // The map view is torn down with the fragment view, not in onDestroy.
            mapView.destroy();
        }
    }

    @Override
    public void onEasyConnect(boolean isConnected) {
        super.onEasyConnect(isConnected);
        if (mapView != null) {
            mapView.onEasyConnect(isConnected);
        }
    }

    public void onNaviSettingChanged(PathStrategy strategyMode, boolean show3DModel, boolean autoScreenshot) {
        if (mapView != null) {
            mapView.onNaviSettingChanged(strategyMode, show3DModel, autoScreenshot);
        }
    }

    @Override
    public void onPXCConnectStateChange(boolean connect) {
        super.onPXCConnectStateChange(connect);
        // Unlike the other forwarders, there is no null check here.
        mapView.onPxcConnectChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.pause();
        }
    }

    @Override
    public void onPlayImEnd() {
        if (mapView != null) {
            mapView.onPlayImEnd();
        }
    }

    @Override
    public void onPlayImPause() {
        if (mapView != null) {
            mapView.onPlayImPause();
        }
    }

    @Override
    public void onPlayImStart(String intentData) {
        if (null != mapView) {
            mapView.onPlayImStart(intentData);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.resume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    /**
     * Only forwards when the current driver type is 9, the same type replaceFollowDriver installs;
     * the cast assumes that type is always a FollowMapDriver. getTopDriver is called after the
     * null check.
     */
    public void onSpeechCarModeClick() {
        if (mapView != null && getTopDriver() == 9) {
            ((FollowMapDriver) mapView.getmCurrentDriver()).onSpeechCarModeClick();
        }
    }

    public void onSpeechSetMapTraffic(boolean isOpen) {
        if (null != mapView) {
            mapView.setTrafficEnabled(isOpen);
        }
    }

    public void onSpeechZoomIn() {
        if (null != mapView) {
            mapView.onSpeechZoomIn();
        }
    }

    public void onSpeechZoomOut() {
        if (null != mapView) {
            mapView.onSpeechZoomOut();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The shadow covers the map with a colour from AMapReflectUtil until the map view fires
        // its action listener.
        mapShadowView = view.findViewById(R.id.v_map_shadow);
        mapShadowView.setBackgroundColor(AMapReflectUtil.getMapShadowColor());

        mapView = view.findViewById(R.id.map_view);
        // The listener hides the shadow and then unregisters itself, so it acts only on the first
        // callback.
        mapView.setActionListener(() -> {
            mapShadowView.setVisibility(View.GONE);
            mapView.setActionListener(null);
        });
    }

    /**
     * Fills the caller's map. "head" is true only when head-up is on and 3D mode is off, and
     * nothing is added when mapView or its follow overlay is null.
     */
    public void putHeadUp(Map<String, Boolean> map) {
        if (mapView != null) {
            FollowOverlayManager followOverlay = mapView.getFollowOverLay();
            if (null != followOverlay) {
                map.put("lock", followOverlay.isCarLock());
                map.put("head", followOverlay.isHeadUp() && !followOverlay.is3DMode());
                map.put("navi3DModel", NaviDataManager.get().isHeadUp_3D());
            }
        }
    }

    /**
     * Installs driver type 9, the type onSpeechCarModeClick checks before casting to
     * FollowMapDriver.
     */
    public void replaceFollowDriver() {
        DriverData driverData = new DriverData();
        driverData.setFrom(0);
        mapView.replaceDriver(9, driverData);
    }

    public void replaceImDriver() {
    }

    @Override
    public String getSelfTag() {
        // Tag used when logging the target type in onActivityCreated.
        return "AMapFragment";
    }
}
