/*
 * Runs the turn-by-turn navigation screen. It configures an AMap navigation view, passes updates
 * from the NaviDataManager singleton into a NavigationView overlay, and turns that overlay's taps,
 * key presses and voice commands back into calls on NaviDataManager, the map and the IM
 * dispatcher. Setup follows the lifecycle: onViewCreated sets view options and listeners,
 * onActivityCreated creates the map, registers the data callback and builds the marker helper and
 * presenter, and onDestroyView releases them. Room events arrive through the INavigationUI methods
 * and update member markers, gated by a cached location-sharing flag. Junction images move the
 * car's on-screen anchor lower, and hiding them restores the anchor for the current orientation.
 */
package net.fennora.sytaren.navi.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;
import com.amap.api.navi.enums.MapStyle;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.RouteOverlayOptions;
import com.amap.api.reflect.AMapReflectUtil;
import com.amap.api.services.core.AMapException;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.amap3d.database.model.FootMarkModel;
import net.fennora.sytaren.amap3d.util.UserFootMarkUtil;
import net.fennora.sytaren.ble.listener.OnWrcKeyListener;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.common.ScreenParams;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.MapSwitchManager;
import net.fennora.sytaren.common.database.dao.SettingsDao;
import net.fennora.sytaren.common.dialog.StandardDialog;
import net.fennora.sytaren.common.dialog.VirtualDialogFactory;
import net.fennora.sytaren.common.entity.PathStrategy;
import net.fennora.sytaren.common.field.Motion;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.field.Page;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.utils.SytarenDialogUtil;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IRoomAroundInfo;
import net.fennora.sytaren.im.bean.IRoomSnapshot;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.im.bean.Permission;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.database.model.SearchAddress;
import net.fennora.sytaren.navi.dialog.TalkieShareDialog;
import net.fennora.sytaren.navi.driver.bean.NavigationCompleteData;
import net.fennora.sytaren.navi.driver.bean.NearbyBean;
import net.fennora.sytaren.navi.driver.bean.RoomDestination;
import net.fennora.sytaren.navi.driver.model.BaseSearchModel;
import net.fennora.sytaren.navi.driver.model.NearbyDriverModel;
import net.fennora.sytaren.navi.fragment.navi.AMapNaviViewAdapter;
import net.fennora.sytaren.navi.fragment.navi.INavigationUI;
import net.fennora.sytaren.navi.fragment.navi.NaviMapView;
import net.fennora.sytaren.navi.fragment.navi.NavigationMapPresenter;
import net.fennora.sytaren.navi.fragment.navi.NavigationView;
import net.fennora.sytaren.navi.helper.IMarkerAction;
import net.fennora.sytaren.navi.helper.PlanCMarkerHelper;
import net.fennora.sytaren.navi.helper.UserMarkerHelper;
import net.fennora.sytaren.navi.helper.bean.ImMessage;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.presenter.NavigationInfo;
import net.fennora.sytaren.navi.presenter.NavigationPathData;
import net.fennora.sytaren.navi.presenter.NavigationSetting;
import net.fennora.sytaren.navi.presenter.bean.AgainNavigationData;
import net.fennora.sytaren.navi.presenter.inter.callback.NavigationDataCallback;
import net.fennora.sytaren.navi.presenter.overlay.NaviModelCrossOverLay;
import net.fennora.sytaren.navi.speech.CMDNAVI;
import net.fennora.sytaren.navi.state.ActionFrom;
import net.fennora.sytaren.navi.state.NavigationPage;
import net.fennora.sytaren.navi.state.NavigationStopType;
import net.fennora.sytaren.navi.utils.MapUtil;
import net.fennora.sytaren.navi.utils.NavigationUtil;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.theme.ThemeMode;
import net.fennora.sytaren.theme.ThemeSetting;
import net.fennora.sytaren.utils.GeneralUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.PermissionCheck;
import net.fennora.sytaren.utils.SpUtil;

/**
 * Implements the presenter's UI interface, the marker-action interface, the key listener and the
 * theme listener, so those sources call straight into this fragment. Navigation data arrives
 * instead through the separate navigationDataCallback object.
 */
public class NavigationMapFragment extends BaseFragment
        implements INavigationUI, IMarkerAction, OnWrcKeyListener, OnThemeChangedListener {

    /**
     * Set from the layout in onViewCreated and cleared in onDestroyView. Most users check it for
     * null, because handlers may run before it is set or after it is cleared.
     */
    private NaviMapView naviMapView;
    /**
     * Stays null until onActivityCreated gets it from naviMapView. onAddSettingLayer,
     * onRoomDestinationClick and the adapter's onLockMap use it without a check, so they depend on
     * the map having been created first.
     */
    private AMap aMap;
    /**
     * Built in onActivityCreated only when naviMapView exists, so the handlers test it for null.
     */
    private NavigationMapPresenter navigationMapPresenter;

    /**
     * Draws other room members on the map. It is created as a PlanCMarkerHelper in
     * onActivityCreated and destroyed in onDestroyView.
     */
    private UserMarkerHelper userMarkerHelper;
    /**
     * Cached copy of the current room's location-sharing flag, refreshed by
     * onSelfLocationShareChanged and refreshOnlineUsers. While it is false, member additions and
     * location updates are ignored, but removals still go through.
     */
    private boolean locationSharing;
    /**
     * Draws 3D junction models on the map. onShowModelCross does nothing while this is null, and
     * onHideModelCross removes whatever it drew.
     */
    private NaviModelCrossOverLay modelCrossOverLay;
    /**
     * Holds the last GPS prompt, so checkGpsEnabled shows a second one only after this one has
     * closed.
     */
    private StandardDialog gpsDialog;
    private View mapShadowView;
    private View rootView;
    private NavigationView navigationView;
    /**
     * Registered with NaviDataManager in onActivityCreated and unregistered in onDestroyView. Most
     * methods pass the update straight to navigationView; the junction methods also move the car
     * anchor.
     */
    private final NavigationDataCallback navigationDataCallback = new NavigationDataCallback() {

        @Override
        public void notifyParallelRoad(AMapNaviParallelRoadStatus aMapNaviParallelRoadStatus) {
            navigationView.notifyParallelRoad(aMapNaviParallelRoadStatus);
        }

        @Override
        public void onGpsClose() {
            navigationView.onGpsClose();
        }

        @Override
        public void onGpsOpen() {
            navigationView.onGpsOpen();
        }

        @Override
        public void onHideCross() {
            navigationView.onHideCross();
            // Restores the head-up or north-up anchor that setCrossShowMapCenter moved while the
            // junction image was showing.
            resetMapCenter();
        }

        @Override
        public void onHideLaneInfo() {
            navigationView.onHideLaneInfo();
        }

        @Override
        public void onHideModelCross() {
            navigationView.onHideModelCross();
            resetMapCenter();
            // The overlay only exists once the map has been created, so a hide event can arrive
            // before it does.
            if (modelCrossOverLay != null) {
                modelCrossOverLay.removeModelCrossOverLay();
            }
        }

        @Override
        public void onNaviInfoUpdate(NavigationPathData roadPours, AMapNaviLocation naviLocation, NavigationInfo naviInfo) {
            navigationView.onUpdateNaviInfo(naviInfo);
            // The traffic bar is refreshed from the same update, so its remaining distance stays
            // in step with the guidance panel.
            onTrafficStatusUpdate(roadPours, naviInfo);
        }

        @Override
        public void onNavigationComplete(NavigationCompleteData navigationCompleteData) {
            // Null data leaves the screen as it is. With no follow-up search data the end page
            // opens. A follow-up from the gas-station or car-park page runs a nearby search
            // instead. Any other follow-up only records the auto-end metric, and only when isAuto
            // is set.
            if (navigationCompleteData != null) {
                AgainNavigationData againNaviData = navigationCompleteData.getAgainNaviData();
                if (againNaviData == null) {
                    navigateToEnd(navigationCompleteData);
                } else if ("ECP_APP_PAGE_NAVI_GAS_STATION".equalsIgnoreCase(againNaviData.getClassFrom())
                        || "ECP_APP_PAGE_NAVI_CAR_PARK".equalsIgnoreCase(againNaviData.getClassFrom())) {
                    NearbyBean bean;
                    if ("ECP_APP_PAGE_NAVI_GAS_STATION".equalsIgnoreCase(againNaviData.getClassFrom())) {
                        // Both searches use a radius of 5000 meters and the same last argument;
                        // only the icon and the name differ.
                        bean = new NearbyBean(R.drawable.driver_nearby_item_gas_station, mActivity.getString(R.string.gas_station), 5000, 1);
                    } else {
                        bean = new NearbyBean(R.drawable.driver_nearby_item_park, mActivity.getString(R.string.park), 5000, 1);
                    }
                    NearbyBean finalBean = bean;
                    // The search runs on the IO scheduler and is delivered on the main thread.
                    // A failed search goes to the end page, as a failed result code does.
                    NearbyDriverModel.getNearbyByPoiName(mActivity, bean).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(loadData -> {
                                int code = loadData.getCode();
                                if (code == AMapException.CODE_AMAP_SUCCESS) {
                                    List addresses = loadData.getAddresses();
                                    // With results, this page is popped and the search-result page
                                    // opens with the gas-station label and a copy of the list.
                                    if (addresses != null && addresses.size() > 0) {
                                        ActivityBridge.getImpl().popTopFragment();
                                        ArrayList addressList = new ArrayList<>(addresses);
                                        MapSwitchManager.get().toMapSearchResult(mActivity.getString(R.string.gas_station), addressList);
                                    } else {
                                        navigateToEnd(navigationCompleteData);
                                        // The radius is shown in whole kilometers through integer
                                        // division: 5000 / 1000 gives "5", and a radius of 1500
                                        // would give "1".
                                        CToast.show(String.format(mActivity.getString(R.string.no_search_nearby), finalBean.getRadiusInMeters() / 1000 + "", finalBean.getName()));
                                    }
                                } else {
                                    // Any other result code also ends on the end page, and
                                    // BaseSearchModel picks the toast for that code.
                                    navigateToEnd(navigationCompleteData);
                                    BaseSearchModel.toastSearchResult(mActivity, code, finalBean.getName());
                                }
                            }, error -> navigateToEnd(navigationCompleteData));
                    return;
                }

                // Reached only when follow-up data exists but does not come from the two nearby
                // pages. A completion that is not auto does nothing here.
                if (navigationCompleteData.isAuto()) {
                    onStatusAction(NewMotion.GLOBAL_NAVIGATION, Motion.MAP_NAVIGATION_NAVIGATION_END_AUTO.toString());
                    return;
                }
            }
        }

        // With no footprint model every fragment is popped; otherwise the navigation end page
        // opens with that model.
        private void navigateToEnd(NavigationCompleteData navigationCompleteData) {
            FootMarkModel model = navigationCompleteData.getModel();
            if (model == null) {
                ActivityBridge.getImpl().popAllFragment();
            } else {
                MapSwitchManager.get().toMapNavigationEnd(model);
            }
        }

        @Override
        public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {
            navigationView.onServiceAreaUpdate(aMapServiceAreaInfos);
        }

        @Override
        public void onShowCross(AMapNaviCross aMapNaviCross) {
            super.onShowCross(aMapNaviCross);
            // A null cross is handled as a hide, so neither the image nor the shifted anchor is
            // left behind.
            if (aMapNaviCross == null) {
                onHideCross();
                return;
            }
            Bitmap bitmap = aMapNaviCross.getBitmap();
            // A recycled bitmap cannot be drawn, so it takes the same hide path as a null one.
            if (bitmap != null && !bitmap.isRecycled()) {
                navigationView.onShowCross(bitmap);
                setCrossShowMapCenter(NavigationMapFragment.this);
            } else {
                onHideCross();
            }
        }

        @Override
        public void onShowLaneInfo(AMapLaneInfo aMapLaneInfo) {
            navigationView.onShowLaneInfo(aMapLaneInfo);
        }

        @Override
        public void onShowModelCross(AMapModelCross aMapModelCross) {
            super.onShowModelCross(aMapModelCross);
            // Without the overlay the view is left untouched and the event is only logged.
            if (modelCrossOverLay == null) {
                L.w("NavigationMapFragment", "onShowModelCross() return because mNaviModelCrossOverLay null");
                return;
            }

            if (aMapModelCross == null) {
                onHideModelCross();
                return;
            }

            navigationView.onShowModelCross();
            // Posted, so the cross area is read on a later main-thread pass, after navigationView
            // has handled onShowModelCross.
            navigationView.post(() -> {
                Rect viewCrossArea = navigationView.getCrossArea();
                // The area is moved up by the status bar height and by the portrait info panel
                // height before it goes to the overlay. For example, a rect with top 400, a 24 px
                // status bar and a 200 px panel is drawn from top 176.
                viewCrossArea.offset(0, -ScreenParams.STATUS_BAR_HEIGHT);
                viewCrossArea.offset(0, (int) -getResources().getDimension(R.dimen.driver_navigation_info_port_height));
                // If the overlay cannot draw the model, everything is hidden again and the anchor
                // is restored.
                if (modelCrossOverLay.draw(aMapModelCross, viewCrossArea)) {
                    setCrossShowMapCenter(NavigationMapFragment.this);
                } else {
                    onHideModelCross();
                }
            });
        }

        @Override
        public void onTrafficStatusUpdate(NavigationPathData roadPours, NavigationInfo naviInfo) {
            // The total length needs a path. The remaining distance comes from naviInfo, and both
            // go to the traffic bar together with the per-segment statuses.
            if (roadPours != null) {
                AMapNaviPath pours = roadPours.getPath();
                if (pours != null) {
                    int allLenght = pours.getAllLength();
                    List<AMapTrafficStatus> list = pours.getTrafficStatuses();
                    navigationView.onUpdateTraffic(allLenght, naviInfo.getRetainAllDistance(), list);
                }
            }
        }

        @Override
        public void onUpdateCamera(AMapNaviCameraInfo[] aMapNaviCameraInfos) {
            navigationView.updateSpeedCamera(aMapNaviCameraInfos);
        }

        @Override
        public void onUpdateIntervalCameraInfo(AMapNaviCameraInfo startCameraInfo, AMapNaviCameraInfo endCameraInfo, int state) {
            navigationView.updateIntervalCameraInfo(startCameraInfo, endCameraInfo, state);
        }

        @Override
        public void onUpdateNaviSetting(NavigationSetting navigationSetting) {
            navigationView.onUpdateNaviSetting(navigationSetting);
        }

        @Override
        public void onUpdateSatellites(int satellites) {
            navigationView.onUpdateSatellites(satellites);
        }

        @Override
        public void onUpdateSpeed(float speed) {
            navigationView.onUpdateSpeed(speed);
        }
    };

    private final NavigationView.OnActionListener actionListener = new NavigationView.OnActionListener() {
        // The room-destination pin added by onRoomDestinationClick. At most one exists: a new
        // click destroys the old pin first, and onMapPoiViewDismiss removes it.
        private Marker destinationMarker;

        @Override
        public void onStopNavigationClick(boolean isWrc) {
            // The dialog factory may return null, in which case the click does nothing.
            StandardDialog dialog = VirtualDialogFactory.create(StandardDialog.class);
            if (dialog != null) {
                dialog.setTitle(R.string.easy_conn_notice);
                dialog.setContent(R.string.prompt_exit_navigation);
                dialog.setActionListener(new StandardDialog.OnActionListener() {
                    @Override
                    public void onEnterClick() {
                        // Stopping runs on a CBThreadPoolExecutor worker thread, not on the thread
                        // that handled the click.
                        CBThreadPoolExecutor.runOnSubThread(() -> NaviDataManager.get().stopNavigation(NavigationPage.MAIN_NAVIGATION, NavigationStopType.CLICK));
                    }
                });
                dialog.show();
            }
        }

        @Override
        public void onCarModeClick() {
            // Switches from the cached orientation. When head-up, the head-up metric is recorded
            // and mode 1 is requested; otherwise mode 0 is requested. When the view reports the
            // change, the adapter's onNaviMapMode stores head-up as mode == 0. So head-up true
            // gives mode 1, and then head-up false.
            boolean cacheHeadUp = NaviDataManager.get().isHeadUp();
            if (cacheHeadUp) {
                onStatusAction(NewMotion.GLOBAL_STATUS, Motion.MAP_GENERAL_CLICK_CAR_MODE_HEAD_UP.toString());
            } else {
                onStatusAction(NewMotion.GLOBAL_STATUS, Motion.MAP_GENERAL_CLICK_CAR_MODE_NORTH_UP.toString());
            }
            int mode = cacheHeadUp ? 1 : 0;
            if (naviMapView != null) {
                naviMapView.setNaviMode(mode);
            }
        }

        @Override
        public void onContinueNavigationClick(String from) {
            // An empty source is recorded as a key click. The view then goes to show mode 1, the
            // same mode onPreviewClick uses to leave the overview.
            if (TextUtils.isEmpty(from)) {
                onStatusAction(NewMotion.GLOBAL_WRC_CLICK, Motion.MAP_GENERAL_CLICK_CAR_MODE_LOCATION_F.toString());
            }
            if (naviMapView != null) {
                naviMapView.setShowMode(1);
            }
        }

        @Override
        public void onPreviewClick() {
            // Works as a toggle: in the overview it returns to mode 1, otherwise it starts the
            // full-route preview without the key metric.
            if (naviMapView != null && naviMapView.isRouteOverviewNow()) {
                naviMapView.setShowMode(1);
            } else {
                onPreviewRouteClick(false);
            }
        }

        @Override
        public void onPreviewRouteClick(boolean isWrc) {
            if (isWrc) {
                onStatusAction(NewMotion.GLOBAL_WRC_CLICK, Motion.MAP_NAVIGATION_CLICK_PREVIEW_WHOLE_ROUTE_F.toString());
            }

            // The spoken summary is skipped when TTS is muted or the text is empty; the map
            // switches either way.
            if (!NavigationUtil.isTTSMute(mActivity)) {
                String previewTTS = NaviDataManager.get().getPreviewTTS();
                if (previewTTS.length() > 0) {
                    VoiceBridge.getImpl().ttsDirection(previewTTS, true);
                }
            }

            // Mode 2 is set only when the view is not already in the overview, so repeated
            // previews leave it alone.
            if (naviMapView != null && !naviMapView.isRouteOverviewNow()) {
                naviMapView.setShowMode(2);
            }
        }

        @Override
        public void onRePlanClick(boolean isWrc) {
            // Replanning needs a network connection; the helper shows its own toast when there is
            // none. The metric is recorded only for key-triggered replans that went ahead.
            if (GeneralUtil.isNetworkConnectToast(mActivity)) {
                NaviDataManager.get().againPlanRoutes();
                if (isWrc) {
                    onStatusAction(NewMotion.GLOBAL_WRC_CLICK, Motion.MAP_NAVIGATION_CLICK_AGAIN_PLAN_F.toString());
                }
            }
        }

        @Override
        public void onTrafficClick(boolean isOpen) {
            if (isOpen) {
                onStatusAction(NewMotion.GLOBAL_STATUS, Motion.MAP_GENERAL_CLICK_TRAFFIC_OPEN.toString());
            } else {
                onStatusAction(NewMotion.GLOBAL_STATUS, Motion.MAP_GENERAL_CLICK_TRAFFIC_CLOSE.toString());
            }
            // The map and the button change first. The choice is then stored under
            // current_navi_traffic, so loadTrafficState restores it the next time the fragment is
            // created. An error becomes result code 0, and the code is only logged.
            setTrafficEnabled(isOpen);
            Context context = NavigationMapFragment.this.getContext();
            if (context != null) {
                Observable.just(SettingsDao.getInstance(context)
                        .update(context, "current_navi_traffic", isOpen))
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .onErrorReturn(throwable -> 0)
                        .subscribe(resultCode -> L.v(getSelfTag(), "setTrafficEnabled() ret:" + String.valueOf(resultCode)));
            }
        }

        @Override
        public void onMicrophoneClick(boolean isMicroDown) {
            // Logged in and online: a press records a metric and, after rechecking network and
            // state, asks to speak with 1 on press and 0 on release. Logged in but offline: a
            // press speaks a prompt that depends on whether a group was joined, and both press and
            // release open the talkie page. Not logged in: a press speaks a login prompt, and a
            // release opens the login page.
            String fromTag = Page.MAP_NAVIGATION.value;
            if (SpUtil.isOnLogin(mActivity)) {
                if (ImDispatcher.get().isSelfOnline()) {
                    if (isMicroDown) {
                        MobclickAgent.onAction(NewMotion.GLOBAL_WRC_CLICK, Motion.IM_GENERAL_CLICK_IN_ROOM_F.toString());
                    }
                    if (GeneralUtil.isNetworkConnectToast(mActivity) && SpUtil.isOnLogin(mActivity)) {
                        if (ImDispatcher.get().isSelfOnline()) {
                            ImDispatcher.get().reqSpeak(isMicroDown ? 1 : 0);
                        }
                    }
                } else {
                    if (ImDispatcher.get().isJoinGroup()) {
                        if (isMicroDown)
                            VoiceBridge.getImpl().ttsDirection(R.string.please_select_group);
                    } else {
                        if (isMicroDown)
                            VoiceBridge.getImpl().ttsDirection(R.string.please_join_group);
                    }
                    if (isMicroDown) {
                        MobclickAgent.onAction(NewMotion.GLOBAL_WRC_CLICK, Motion.IM_GENERAL_CLICK_LOGIN_NO_GROUP_F.toString());
                    }
                    showTalkieFragment(fromTag);
                }
            } else {
                if (isMicroDown) {
                    VoiceBridge.getImpl().ttsDirection(R.string.please_pre_login);
                    MobclickAgent.onAction(NewMotion.GLOBAL_WRC_CLICK, Motion.IM_GENERAL_CLICK_NO_LOGIN_F.toString());
                } else {
                    ActivityBridge.getImpl().toLoginFragment(Page.MAP_NAVIGATION.value);
                }
            }
        }

        private void showTalkieFragment(String fromTag) {
            // Casts mActivity to BaseActivity, so the host has to be one.
            FragmentManager manager = ((BaseActivity) mActivity).getSupportFragmentManager();
            // 判断当前的bottomFragment是不是对讲主页面
            int count = manager.getBackStackEntryCount();
            String log = "count:";
            L.p("NavigationMapFragment", log + String.valueOf(count));
            // Only the bottom entry, index 0, is checked. If it is the talkie main page,
            // everything above it is popped with flags 0 and the page itself stays; otherwise a
            // new talkie page opens.
            if (count >= 1) {
                FragmentManager.BackStackEntry backStackEntryAt = manager.getBackStackEntryAt(0);
                String name = backStackEntryAt.getName();
                L.p("NavigationMapFragment", "bottom:" + name);
                if ("ImMainNewFragment".equals(name)) {
                    // If the pop fails, the error is logged and no new page opens either.
                    try {
                        manager.popBackStackImmediate(name, 0);
                    } catch (Exception e) {
                        L.e("NavigationMapFragment", e);
                    }
                    return;
                }
            }
            ActivityBridge.getImpl().toTalkieMainFragment(fromTag);
        }

        @Override
        public void onAddMemberActionClick() {
            IRoom mIRoom = ImDispatcher.get().getCurrentRoom();
            // Inviting needs a room with a non-empty id; otherwise the click is ignored.
            if (mIRoom != null && !TextUtils.isEmpty(mIRoom.getId())) {
                ActivityBridge.getImpl().toTalkieInviteFriendFragment(mIRoom.getId(), "NavigationDriver");
            }
        }

        @Override
        public void onSeeAllMemberClick(String from) {
            // A non-empty source marks a key click for the metric.
            // onImSettingLayerSeeAllActionClick passes "", so that path is not counted.
            if (!TextUtils.isEmpty(from)) {
                onStatusAction(NewMotion.GLOBAL_WRC_CLICK, Motion.IM_MAP_CLICK_LOOK_ALL_FRIEND_F.toString());
            }

            if (SpUtil.isOnLogin(mActivity)) {
                IRoom mIRoom = ImDispatcher.get().getCurrentRoom();
                if (mIRoom != null) {
                    // 群位置共享才有的到好友
                    if (mIRoom.isLocationSharing()) {
                        if (userMarkerHelper != null)
                            userMarkerHelper.onSeeAllClick();
                    } else {
                        CToast.show(R.string.open_location_share_can_look_friend);
                    }
                } else {
                    CToast.show(R.string.please_join_group);
                }
            } else {
                CToast.show(R.string.please_pre_login);
            }
        }

        @Override
        public void onDisplaySpeakingUserCard(IUser user) {
            if (navigationMapPresenter != null)
                navigationMapPresenter.detailUserInfo(user);
        }

        @Override
        public void onAddSettingLayer() {
            // Reads the live traffic state from aMap, so onActivityCreated must already have run.
            // The other calls refresh the settings, the talkie panel and the room list shown in
            // the layer.
            navigationView.onTrafficEnabled(aMap.isTrafficEnabled());
            // 导航设置更新数据
            NaviDataManager.get().refreshNavigationSetting();
            if (navigationMapPresenter != null) {
                navigationMapPresenter.resetTalkie();
            }
            navigationView.setAllRooms(ImDispatcher.get().getAllRooms());
        }

        @Override
        public void onBackHomeClick() {
            ActivityBridge.getImpl().popAllFragment();
        }

        @Override
        public void onAddMapPoiLayer() {

        }

        @Override
        public void onMapPoiViewDismiss() {
            // Removes the room-destination pin when the POI view closes and clears the field, so
            // the next click starts fresh.
            if (destinationMarker != null) {
                MapUtil.onDestroyMarker(destinationMarker);
                destinationMarker = null;
            }
        }

        @Override
        public void onPoiNavigationClick(SearchAddress uiAddressBean) {
            LocationInfo myLoc = LocationProviderProxy.get().getCurrentLocation();
            if (myLoc != null) {
                LatLng endPoi = uiAddressBean.getLatLng();
            }
        }

        @Override
        public void onSettingLayerDismiss(PathStrategy pathStrategy) {
            L.p("NavigationMapFragment", String.format("onDismiss() pathStrategy:%s", pathStrategy));
            NaviDataManager.get().updatePathStrategy(pathStrategy, null);
        }

        @Override
        public void onSettingLayerRePlanClick() {
            onRePlanClick(false);
        }

        @Override
        public void onSettingLayerPreviewClick() {
            onPreviewRouteClick(false);
        }

        @Override
        public void onSettingLayerTrafficClick(boolean isOpen) {
            onTrafficClick(isOpen);
        }

        @Override
        public void onSettingLayerBroadcastClick(int mode) {
            NaviDataManager.get().setBroadcastMode(mode, ActionFrom.FROM_CLICK);
        }

        @Override
        public void onSettingLayerMapModeClick(ThemeMode mapTheme) {
            L.p("NavigationMapFragment", "onSettingLayerMapModeClick() mapMode:" + mapTheme);
            // Each theme records its own metric. Any other value records nothing, but the mode is
            // still set below.
            switch (mapTheme) {
                case LIGHT:
                    onStatusAction(NewMotion.GLOBAL_STATUS, Motion.MAP_NAVIGATION_SETTING_CLICK_MAP_LIGHT.toString());
                    break;
                case DARK:
                    onStatusAction(NewMotion.GLOBAL_STATUS, Motion.MAP_NAVIGATION_SETTING_CLICK_MAP_NIGHT.toString());
                    break;
                case AUTO:
                    onStatusAction(NewMotion.GLOBAL_STATUS, Motion.MAP_NAVIGATION_SETTING_CLICK_MAP_AUTO.toString());
                    break;
                default:
                    break;
            }

            NaviDataManager.get().setMapMode(mapTheme);
        }

        @Override
        public void onZoomInClick() {
            if (naviMapView != null)
                naviMapView.zoomIn();
        }

        @Override
        public void onZoomOutClick() {
            if (naviMapView != null)
                naviMapView.zoomOut();
        }

        @Override
        public void onSwitchRoadClick(AMapNaviParallelRoadStatus status) {
            NaviDataManager.get().switchParallelRoad(status);
        }

        @Override
        public void onImSettingLayerRoomItemClick(IRoomSnapshot roomInfoEntity) {
            if (mActivity != null) {
                // Choosing the room that is already current is refused with a warning toast; any
                // other id is passed to _joinRoom.
                IRoom _talkRoom = ImDispatcher.get().getCurrentRoom();
                if (_talkRoom != null) {
                    if (_talkRoom.getId().equals(roomInfoEntity.getId())) {
                        CToast.show(R.string.im_add_room_warning);
                        return;
                    }
                }
                ImDispatcher.get()._joinRoom(roomInfoEntity.getId(), 1, null);

            }
        }

        @Override
        public void onRoomDestinationClick() {
            // The destination is usable only when the room has both a location string and a name,
            // and the string parses to a LatLng.
            RoomDestination roomDestination = null;
            IRoom mIRoom = ImDispatcher.get().getCurrentRoom();
            if (mIRoom != null) {
                String point = mIRoom.getDestLocation();
                String name = mIRoom.getDestName();
                String district = mIRoom.getDestDistrict();
                if (!TextUtils.isEmpty(point) && !TextUtils.isEmpty(name)) {
                    LatLng endLatLng = UserFootMarkUtil.getLatLngPoint(point);
                    if (endLatLng != null) {
                        roomDestination = new RoomDestination();
                        roomDestination.setName(name);
                        roomDestination.setDistrict(district);
                        roomDestination.setPoint(endLatLng);
                    }
                }
            }

            // With no usable destination, a member allowed to edit it gets no toast and nothing
            // happens. A member without that permission, or with no room or no permission object,
            // is told that editing is not allowed.
            if (roomDestination == null) {
                mIRoom = ImDispatcher.get().getCurrentRoom();
                if (mIRoom != null) {
                    Permission permission = mIRoom.getPermission();
                    if (permission != null) {
                        if (permission.allowEditRoomDestination()) {
                            return;
                        }
                    }
                }

                CToast.show(R.string.im_not_allow_edit_group_addr2);
                return;
            }

            // A current location is needed because it is stored on the destination as its current
            // point for the card.
            LocationInfo currLoc = LocationProviderProxy.get().getCurrentLocation();
            if (currLoc == null) {
                CToast.show(R.string.current_location_has_failure);
                return;
            }

            // Show mode 3 is set before the camera is moved to the destination.
            onPreSeeAll();
            AMap aMap = NavigationMapFragment.this.aMap;
            LatLng endLatLng = roomDestination.getPoint();
            // Any earlier pin is destroyed first, so only one destination marker exists at a time.
            if (destinationMarker != null) {
                MapUtil.onDestroyMarker(destinationMarker);
                destinationMarker = null;
            }
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(endLatLng));
            // Anchor 0.2, 0.95 is a fraction of the icon's width and height, so a point near its
            // bottom-left sits on the destination. zIndex 0.8 sets its drawing order among the
            // other markers.
            destinationMarker = aMap.addMarker(new MarkerOptions().
                    icon(BitmapDescriptorFactory.fromResource(R.drawable.general_map_marker_room_destination))
                    .anchor(0.2f, 0.95f)
                    .position(endLatLng).zIndex(0.8f).visible(true));
            roomDestination.setCurrentPoint(currLoc.point);
            navigationView.onUpdateRoomDestination(roomDestination);
            navigationView.dismissSettingLayer();
        }

        @Override
        public void onImSettingLayerSeeAllActionClick() {
            onSeeAllMemberClick("");
        }

        @Override
        public void onImSettingLayerShareActionClick() {
            if (mActivity != null) {
                IRoom currentRoom = ImDispatcher.get().getCurrentRoom();
                // Sharing needs a current room. The dialog is keyed by the room id, with one share
                // option hidden.
                if (currentRoom == null) {
                    CToast.show("不在房间内");
                    return;
                }
                TalkieShareDialog dialog = VirtualDialogFactory.createMapDialog(TalkieShareDialog.class);
                if (dialog != null) {
                    dialog.setRoomId(currentRoom.getId());
                    dialog.hideFennoraShare();
                    dialog.show();
                }
            } else {
                CToast.show("分享失败");
            }
        }

        @Override
        public void onImSettingLayerRoomSettingActionClick() {
            IRoom currentRoom = ImDispatcher.get().getCurrentRoom();
            if (currentRoom != null) {
                ActivityBridge.getImpl().toTalkieSettingFragment(currentRoom.getId(), Page.MAP_NAVIGATION.value);
            }
        }

        @Override
        public void onImSettingLayerAddActionClick() {
            if (SpUtil.isOnLogin(mActivity)) {
                ActivityBridge.getImpl().toTalkieJoinRoomFragment(Page.MAP_NAVIGATION.value);
            } else {
                ActivityBridge.getImpl().toLoginFragment(Page.MAP_NAVIGATION.value);
            }
        }

        @Override
        public void onImSettingLayerMuteActionClick(boolean isUnMute) {
            // After the mute or unmute request a dialog is shown through SytarenDialogUtil; in
            // this class, onSelfOnline is where it is dismissed.
            if (isUnMute) {
                onStatusAction(NewMotion.GLOBAL_STATUS, Motion.IM_MAP_CLICK_ROOM_UN_MUTE.toString());
            } else {
                onStatusAction(NewMotion.GLOBAL_STATUS, Motion.IM_MAP_CLICK_ROOM_MUTE.toString());
            }
            if (mActivity != null) {
                if (isUnMute) {
                    ImDispatcher.get().gUnmute();
                } else {
                    ImDispatcher.get().gMute();
                }
                SytarenDialogUtil.show();
            } else {
                CToast.show(R.string.gmute_failure);
            }
        }

        @Override
        public void onImSettingLayerOfflineActionClick() {
            IRoom mIRoom = ImDispatcher.get().getCurrentRoom();
            if (mIRoom == null) {
                CToast.show("当前不在群内");
                return;
            }
            ImDispatcher.get().offline(mIRoom.getId());
        }

        @Override
        public void onImSettingLayerDestinationActionClick() {
            onRoomDestinationClick();
        }

        @Override
        public void onImSettingLayerMoreActionClick() {
            // Logged-in users reach the talkie page, and one already at the bottom of the back
            // stack is reused; others go to login.
            if (SpUtil.isOnLogin(mActivity)) {
                showTalkieFragment(Page.MAP_NAVIGATION.value);
            } else {
                ActivityBridge.getImpl().toLoginFragment(Page.MAP_NAVIGATION.value);
            }
        }

        @Override
        public void onMicrophoneLongClick(boolean isMicroDown) {
            // Needs login, online state and a room. Holders of the advanced-speak permission
            // request owner speech with 1 on press and 0 on release; others fall back to the
            // normal microphone flow. Without a room nothing happens.
            if (SpUtil.isOnLogin(mActivity) && ImDispatcher.get().isSelfOnline()) {
                IRoom currentRoom = ImDispatcher.get().getCurrentRoom();
                if (currentRoom != null) {
                    Permission permission = currentRoom.getPermission();
                    if (permission != null && permission.allowAdvancedSpeak()) {
                        ImDispatcher.get().reqOwnerSpeak(isMicroDown ? 1 : 0);
                        return;
                    }
                    onMicrophoneClick(isMicroDown);
                }
            }
        }
    };

    @Override
    public void onZoomInFinish(float level) {
        // do nothing here.
    }

    @Override
    public boolean useThemeBySelf() {
        return true;
    }

    @Override
    public void onTopFragmentPop(int enterType, String enterIntent) {
        // do nothing here.
    }

    /**
     * Receives navi-view events while holding the fragment only through a WeakReference, so the
     * view's listener does not keep the fragment reachable. The callbacks that need the fragment
     * return early once it is gone.
     */
    private static class MapNaviViewAdapter extends AMapNaviViewAdapter {

        private final WeakReference<NavigationMapFragment> fragmentRef;

        MapNaviViewAdapter(NavigationMapFragment parent) {
            this.fragmentRef = new WeakReference<>(parent);
        }

        @Override
        public void onNaviViewLoaded() {
            super.onNaviViewLoaded();

            NavigationMapFragment parent = fragmentRef.get();
            if (parent == null) {
                return;
            }
            // Once the view has loaded, the talkie panel is reset and the GPS provider is checked.
            parent.resetTalkie();
            checkGpsEnabled(parent);
        }

        @Override
        public void onMapTypeChanged(int mapType) {
            L.p("NavigationMapFragment", "onMapTypeChanged()->> type:" + mapType);
        }

        @Override
        public void onNaviMapMode(int isLock) {
            NavigationMapFragment parent = fragmentRef.get();
            if (parent == null) {
                return;
            }
            L.p("NavigationMapFragment", "onNaviMapMode()->> mode:" + isLock);
            // Mode 0 is stored as head-up and any other value as north-up. Navigation data is then
            // refreshed and the anchor reset for the new orientation.
            NaviDataManager.get().setHeadUp(isLock == 0);
            NaviDataManager.get().refreshNavigationData();
            parent.resetMapCenter();
        }

        @Override
        public void onLockMap(boolean isLock) {
            L.p("NavigationMapFragment", "onLockMap()->> isLock:" + isLock);
            NavigationMapFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.navigationView.onUpdateCarMode(isLock, NaviDataManager.get().isHeadUp());
                // Locking hides the scale control and unlocking shows it. On unlock, if a cross
                // image is showing, both kinds of junction view are hidden, which also resets the
                // anchor.
                if (isLock) {
                    fragment.aMap.getUiSettings().setScaleControlsEnabled(false);
                } else {
                    fragment.aMap.getUiSettings().setScaleControlsEnabled(true);
                    if (fragment.navigationView.onShowCross()) {
                        fragment.navigationDataCallback.onHideModelCross();
                        fragment.navigationDataCallback.onHideCross();
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_navigation_map_port, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view.findViewById(R.id.rl_root);
        mapShadowView = view.findViewById(R.id.v_map_shadow);
        mapShadowView.setBackgroundColor(AMapReflectUtil.getMapShadowColor());
        naviMapView = view.findViewById(R.id.navi_map_view);
        if (naviMapView != null) {
            AMapNaviViewOptions viewOptions = naviMapView.getViewOptions();
            // The view's own panels, traffic bar and junction images are turned off, because
            // navigationView and modelCrossOverLay draw these from the data callback.
            viewOptions.setLayoutVisible(false);
            viewOptions.setTrafficBarEnabled(false);
            // Zoom changes automatically, the travelled route turns gray, and the camera locks
            // back onto the car after the lock delay set below.
            viewOptions.setAutoChangeZoom(true);
            viewOptions.setModeCrossDisplayShow(false);
            viewOptions.setRealCrossDisplayShow(false);
            viewOptions.setAfterRouteAutoGray(true);
            viewOptions.setAutoLockCar(true);
            viewOptions.setLockMapDelayed(7000);
            viewOptions.setLeaderLineEnabled(Color.RED);
            // The day or night style follows the current map theme; onThemeChanged keeps it in
            // step afterwards.
            boolean isMapNightMode = ThemeManager.get().getMapTheme().isMapNight();
            viewOptions.setMapStyle(isMapNightMode ? MapStyle.NIGHT : MapStyle.DAY, null);
            viewOptions.setStartPointBitmap(MapUtil.createTransparentStartPointBitmap(naviMapView.getContext()));
            Bitmap topLeftFourInfo = BitmapFactory.decodeResource(getResources(), R.drawable.ec_amap_navi_direction);
            viewOptions.setFourCornersBitmap(topLeftFourInfo);
            Bitmap endPoint = BitmapDescriptorFactory.fromResource(R.drawable.theme_ivi_map_img_end).getBitmap();
            viewOptions.setEndPointBitmap(endPoint);
            // 设置3D视角
            viewOptions.setTilt(35);

            // Each traffic state gets its own texture, and MapUtil derives the line width from
            // resources.
            RouteOverlayOptions routeOverlayOptions = new RouteOverlayOptions();
            routeOverlayOptions.setUnknownTraffic(BitmapFactory.decodeResource(getResources(),
                    R.drawable.ec_amap_navi_lbs_custtexture));
            routeOverlayOptions.setSmoothTraffic(BitmapFactory.decodeResource(getResources(),
                    R.drawable.ec_amap_navi_lbs_custtexture_green));
            routeOverlayOptions.setSlowTraffic(BitmapFactory.decodeResource(getResources(),
                    R.drawable.ec_amap_navi_lbs_custtexture_slow));
            routeOverlayOptions.setJamTraffic(BitmapFactory.decodeResource(getResources(),
                    R.drawable.ec_amap_navi_lbs_custtexture_bad));
            routeOverlayOptions.setVeryJamTraffic(BitmapFactory.decodeResource(getResources(),
                    R.drawable.ec_amap_navi_lbs_custtexture_grayred));
            routeOverlayOptions.setPassRoute(BitmapFactory.decodeResource(getResources(),
                    R.drawable.ec_amap_navi_lbs_pass_custtexture));
            float routeWidth = MapUtil.getMapRouteWidth(getResources());
            routeOverlayOptions.setLineWidth(routeWidth);
            viewOptions.setRouteOverlayOptions(routeOverlayOptions);
            naviMapView.setViewOptions(viewOptions);
            // Head-up maps to mode 0, the same mapping the adapter's onNaviMapMode reads back.
            naviMapView.setNaviMode(!NaviDataManager.get().isHeadUp() ? 1 : 0);
            naviMapView.setAMapNaviViewListener(new MapNaviViewAdapter(this));
        }

        navigationView = view.findViewById(R.id.navigation_view);
        navigationView.setActionListener(actionListener);
        // The car-mode button starts in the locked state with the stored orientation.
        navigationView.onUpdateCarMode(true, NaviDataManager.get().isHeadUp());
        // Without fine location, two permissions are requested: fine location plus background
        // location on Android 10 (Q) and up, or plus coarse location below that.
        if (!PermissionCheck.checkPermissionGrant("android.permission.ACCESS_FINE_LOCATION")) {
            String backLocationPermission = "android.permission.ACCESS_COARSE_LOCATION";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                backLocationPermission = "android.permission.ACCESS_BACKGROUND_LOCATION";
            }
            PermissionCheck.PermissionsCache permissionCache = new PermissionCheck.PermissionsCache(mActivity.getString(R.string.please_open_location_permission),
                    10020,
                    new String[]{"android.permission.ACCESS_FINE_LOCATION", backLocationPermission},
                    null);
            PermissionCheck.startCheckPermissionRunnable(mActivity, permissionCache);
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            // An ACTION argument replays a voice command when the screen opens; -1 means there is
            // none. Traffic changes are posted to the view's queue, while zoom and theme changes
            // run at once.
            int actionValue = bundle.getInt("ACTION", -1);
            if (actionValue != -1) {
                if (actionValue == CMDNAVI.OPEN_TRAFFIC.getValue()) {
                    // 开启路况
                    view.post(() -> onSpeechSetMapTraffic(true));
                } else if (actionValue == CMDNAVI.CLOSE_TRAFFIC.getValue()) {
                    // 关闭路况
                    view.post(() -> onSpeechSetMapTraffic(false));
                } else if (actionValue == CMDNAVI.MAP_ENLARGE.getValue()) {
                    // 放大地图
                    onSpeechZoomIn();
                } else if (actionValue == CMDNAVI.MAP_REDUCE.getValue()) {
                    // 缩小地图
                    onSpeechZoomOut();
                } else if (actionValue == CMDNAVI.SWITCH_NIGHT.getValue()) {
                    // 切换夜间模式
                    ThemeSetting.setMapMode(mActivity, ThemeMode.DARK);
                } else if (actionValue == CMDNAVI.SWITCH_DAY.getValue()) {
                    // 切换白天模式
                    ThemeSetting.setMapMode(mActivity, ThemeMode.LIGHT);
                }
            }
        }
        // Paired with the removal in onDestroyView.
        ThemeManager.get().addMapThemeChangeListener(this);
    }

    /**
     * Shows a prompt only when the GPS provider is off and no earlier prompt is still showing. A
     * null context or an unexpected service type skips the check.
     */
    private static void checkGpsEnabled(NavigationMapFragment parent) {
        Context context = parent.getContext();
        if (context == null) {
            return;
        }
        Object systemService = context.getSystemService(Context.LOCATION_SERVICE);
        if (systemService instanceof LocationManager) {
            LocationManager gpsCheckManager = (LocationManager) systemService;
            boolean isGpsEnabled = gpsCheckManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!isGpsEnabled) {
                StandardDialog dialog = parent.gpsDialog;
                if (dialog != null && dialog.isShowing()) {
                    return;
                }
                dialog = VirtualDialogFactory.create(StandardDialog.class);
                // The field is replaced even when the factory returns null, so a later check tries
                // again.
                parent.gpsDialog = dialog;
                if (dialog != null) {
                    dialog.setTitle(R.string.open_location);
                    dialog.setContent(R.string.open_location_hint_message);
                    dialog.setCenterEnterText(R.string.i_know);
                    dialog.show();
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (naviMapView != null) {
            // The map exists only after create, so everything that needs aMap is set up here
            // rather than in onViewCreated.
            naviMapView.create(savedInstanceState);
            aMap = naviMapView.getMap();
            // Limits map rendering to 15 frames per second.
            aMap.setRenderFps(15);
            // A marker can stand for several users; when the helper returns any, a dialog lists
            // them. Returning false leaves the click unconsumed, so the map's default handling
            // still runs.
            naviMapView.setOnMarkerClickListener(marker -> {
                List<IUser> userList = null;
                if (userMarkerHelper != null)
                    userList = userMarkerHelper.onMarkerClick(marker);
                if (userList != null && !userList.isEmpty()) {
                    navigationMapPresenter.showMultiUserDialog(userList);
                }
                return false;
            });
            loadTrafficState();
            modelCrossOverLay = new NaviModelCrossOverLay(naviMapView.getContext(), aMap);
            // Registered after the overlay exists, so junction events find it ready;
            // navigationView was already set in onViewCreated.
            NaviDataManager.get().registerDataCallback(navigationDataCallback);
            resetMapCenter();
            userMarkerHelper = new PlanCMarkerHelper(naviMapView, aMap, this);
            navigationMapPresenter = new NavigationMapPresenter(mActivity, this);
        }
        // The host is told the navigation map exists even when naviMapView was missing.
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).onNavigationMapFragmentCreate();
        }
    }

    /**
     * Reads the saved traffic flag and applies it on the main thread; an error counts as traffic
     * off.
     */
    private void loadTrafficState() {
        Observable.just(SettingsDao.getInstance(NavigationMapFragment.this.getContext())
                .queryCurrentNaviTraffic(NavigationMapFragment.this.getContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(throwable -> false)
                .subscribe(NavigationMapFragment.this::updateTrafficState);
    }

    /**
     * Sets the traffic line on the map view and the state of the traffic button, the same two
     * steps setTrafficEnabled takes for clicks.
     */
    private void updateTrafficState(boolean enable) {
        if (naviMapView != null) {
            AMapNaviViewOptions viewOptions = naviMapView.getViewOptions();
            viewOptions.setTrafficLine(enable);
            naviMapView.setViewOptions(viewOptions);
        }
        if (navigationView != null) {
            navigationView.onTrafficEnabled(enable);
        }
    }

    @Override
    public AMapNaviLocation getCurrentLocation() {
        return NaviDataManager.get().getCurrentLocation();
    }

    @Override
    public void _onPause() {
        super._onPause();
        L.d("NavigationMapFragment", "_onPause()");
        // From Android 10 up, on a later main-thread pass, the root is hidden when an opaque
        // fragment other than this one is on top, so the map view is not drawn beneath it.
        // _onResume shows it again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (rootView != null) {
                rootView.post(() -> {
                    if (mActivity instanceof BaseActivity) {
                        BaseFragment fragment = ActivityBridge.getImpl().getTopFragment();
                        if (fragment != null) {
                            if (!fragment.isBackgroundTransparent() && !(fragment instanceof NavigationMapFragment)) {
                                rootView.setVisibility(View.GONE);
                                L.d("NavigationMapFragment", "vRoot.setVisibility GONE topFragment is " + fragment);
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void _onResume() {
        super._onResume();
        L.d("NavigationMapFragment", "_onResume()");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (rootView != null) {
                rootView.post(() -> rootView.setVisibility(View.VISIBLE));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each framework lifecycle call also runs the matching custom hook.
        _onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        _onResume();
        // Coming back here when no navigation is running pops every fragment. The pop is posted,
        // so it runs after resume has finished.
        if (!NaviDataManager.isOnNavigation()) {
            if (mActivity instanceof BaseActivity) {
                if (rootView != null) {
                    rootView.post(() -> ActivityBridge.getImpl().popAllFragment());
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Tears down what setup created: the map view is destroyed and cleared, the listeners
        // removed, the data callback unregistered and the helpers destroyed.
        // navigationView.onRemove is skipped when the activity is already destroyed.
        super.onDestroyView();
        if (naviMapView != null) {
            naviMapView.destroy();
            naviMapView = null;
        }
        // The action listener is cleared before the rest of the teardown, so later taps no longer
        // reach the fragment.
        navigationView.setActionListener(null);
        if (mActivity != null && !mActivity.isDestroyed()) {
            navigationView.onRemove();
        }
        ThemeManager.get().removeMapThemeChangeListener(this);
        NaviDataManager.get().unRegisterDataCallback(navigationDataCallback);
        if (userMarkerHelper != null) {
            userMarkerHelper.onDestroy();
        }
        if (navigationMapPresenter != null) {
            navigationMapPresenter.onDestroy();
        }
        if (modelCrossOverLay != null) {
            modelCrossOverLay.onDestroy();
        }
    }

    @Override
    public boolean onBackPressed() {
        // False when the view is gone or does not use the press, which leaves the press to the
        // caller.
        return navigationView != null && navigationView.onBackPressed();
    }

    @Override
    public int getCurrentDriverType() {
        return 6;
    }

    @Override
    public String getSelfTag() {
        return "NavigationMapFragment";
    }

    @Override
    public int onCenterKey(int keyCode) {
        // The center and mini keys are not handled here and return 0 or false. The four corner
        // keys further down go to navigationView, and its result is returned.
        return 0;
    }

    @Override
    public int onMiniCenterKey(int keyCode) {
        return 0;
    }

    @Override
    public boolean onMiniLeftKey(int keyCode) {
        return false;
    }

    @Override
    public boolean onMiniRightKey(int keyCode) {
        return false;
    }

    @Override
    public boolean onRightDownKey(int keyCode) {
        return navigationView.onRightDownClick();
    }

    @Override
    public boolean onLeftDownKey(int keyCode) {
        return navigationView.onLeftDownClick();
    }

    @Override
    public boolean onRightUpKey(int keyCode) {
        return navigationView.onRightUpClick();
    }

    @Override
    public boolean onLeftUpKey(int keyCode) {
        return navigationView.onLeftUpClick();
    }

    /**
     * Switches the map style, passes the theme to the overlay and refreshes the navigation
     * settings.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        if (naviMapView != null) {
            AMapNaviViewOptions viewOptions = naviMapView.getViewOptions();
            viewOptions.setMapStyle(theme.isMapNight() ? MapStyle.NIGHT : MapStyle.DAY, null);
            naviMapView.setViewOptions(viewOptions);
        }
        if (navigationView != null) {
            navigationView.onThemeChanged(theme);
        }
        NaviDataManager.get().refreshNavigationSetting();
    }

    /**
     * Toggles the preview: outside the overview it calls the settings listener's onPreviewClick,
     * inside it calls onContinueClick. Nothing happens without the map view.
     */
    public void onPreviewSwitch() {
        if (naviMapView != null) {
            if (!naviMapView.isRouteOverviewNow()) {
                navigationView.getNavigationSettingViewActionClickListener().onPreviewClick();
            } else {
                navigationView.getNavigationSettingViewActionClickListener().onContinueClick();
            }
        }
    }

    /**
     * Head-up puts the car at half the width and about two thirds down the view (0.5, 0.6666666);
     * north-up puts it in the middle (0.5, 0.5). Called on creation, after an orientation change
     * and whenever a junction image is hidden.
     */
    private void resetMapCenter() {
        L.d("NavigationMapFragment", "resetMapCenter() isHeadUp: " + NaviDataManager.get().isHeadUp());
        if (naviMapView != null) {
            AMapNaviViewOptions options = naviMapView.getViewOptions();
            if (NaviDataManager.get().isHeadUp()) {
                options.setPointToCenter(0.5, 0.6666666);
            } else {
                options.setPointToCenter(0.5, 0.5);
            }

            naviMapView.setViewOptions(options);
        }
    }

    /**
     * While a junction image is showing, the car sits lower, at 0.7666666 of the height, whatever
     * the orientation; resetMapCenter undoes this.
     */
    private static void setCrossShowMapCenter(NavigationMapFragment parent) {
        L.d("NavigationMapFragment", "setCrossShowMapCenter()");
        if (parent.naviMapView != null) {
            AMapNaviViewOptions options = parent.naviMapView.getViewOptions();
            options.setPointToCenter(0.5, 0.7666666);
            parent.naviMapView.setViewOptions(options);
        }
    }

    @Override
    public void onNoInRoom() {
        navigationView.onNoInRoom();
    }

    @Override
    public void onJoinRoom() {
        navigationView.onJoinRoom();
        // Markers are rebuilt with the flag false after the view has handled the join.
        navigationView.post(() -> refreshOnlineUsers(false));
    }

    @Override
    public void onSelfLocationShareChanged(final String roomId) {
        IRoom mIRoom = ImDispatcher.get().getCurrentRoom();
        if (mIRoom != null && mIRoom.getId().equals(roomId)) {
            // Only a change for the current room is applied; a change for any other room id is
            // ignored.
            this.locationSharing = mIRoom.isLocationSharing();
            if (userMarkerHelper != null)
                userMarkerHelper.onRoomLocationSharingChange(mIRoom);
        }
    }

    @Override
    public void onRoomLocationSharingChange(boolean isShare) {
        // 刷新marker
        navigationView.post(() -> refreshOnlineUsers(true));
    }

    @Override
    public void onNoLogin() {
        navigationView.onNoInRoom();
    }

    @Override
    public void onSelfOnline(int selfId) {
        // Dismisses the dialog shown by the mute handler, resets the talkie panel and rebuilds the
        // markers. A selfId of 1 passes true to the helper and any other id passes false;
        // onJoinRoomResp calls this with 1.
        SytarenDialogUtil.dismiss();
        resetTalkie();
        navigationView.post(() -> refreshOnlineUsers(selfId == 1));
    }

    /**
     * Refreshes the cached sharing flag from the current room before rebuilding, and keeps the old
     * value when there is no room.
     */
    private void refreshOnlineUsers(boolean isIndepent) {
        IRoom mIRoom = ImDispatcher.get().getCurrentRoom();
        if (mIRoom != null) locationSharing = mIRoom.isLocationSharing();
        if (userMarkerHelper != null)
            userMarkerHelper.initOnlineUser(ImDispatcher.get().getCurrentRoom(), isIndepent);
    }

    @Override
    public void onSelfOffline(boolean isRemove) {
        resetTalkie();
        // Markers are cleared only when the driver was removed, not on a plain offline.
        if (isRemove && userMarkerHelper != null) {
            userMarkerHelper.onDriverRemove();
        }
    }

    @Override
    public void onAddRoomUserMarker(IUser user) {
        // Ignored while sharing is off, so no member markers appear without it.
        if (locationSharing && user != null && userMarkerHelper != null)
            userMarkerHelper.onAddUser(user);
    }

    @Override
    public void onRemoveRoomUserMarker(IUser user) {
        if (user != null && userMarkerHelper != null)
            userMarkerHelper.onRemoveUser(user);
    }

    @Override
    public void onUpdateRoomUserMarker(IUser user) {
        // Locks on the class object, so updates from all instances run one at a time.
        synchronized (NavigationMapFragment.class) {
            if (locationSharing && user != null) {
                if (userMarkerHelper != null)
                    userMarkerHelper.onUserUpdateLocation(user);
            }
        }
    }

    @Override
    public void onUpdateGMute(boolean isMuteAll, boolean imEmpty) {
        navigationView.onUpdateGMute(isMuteAll);
    }

    @Override
    public void onUpdateRoomName(String name) {
        navigationView.onUpdateRoomName(name);
    }

    @Override
    public void onUpdateRoomMember(String member) {
        navigationView.onUpdateRoomMember(member);
    }

    @Override
    public void onUpdateRoomMessage(ImMessage imMessage) {
        navigationView.onUpdateRoomMessage(imMessage);
    }

    @Override
    public void onUpdateMicrophoneState(int state) {
    }

    @Override
    public void onEasyConnect(boolean isConnect) {
        super.onEasyConnect(isConnect);
        if (navigationView != null) {
            navigationView.onEasyConnect(isConnect);
        }
    }

    @Override
    public void onSelfKickedNtf() {
        resetTalkie();
        if (userMarkerHelper != null)
            userMarkerHelper.onDriverRemove();
    }

    public void onSpeechSetMapTraffic(boolean load) {
        // Acts only when the request differs from aMap's current traffic state, and does nothing
        // before aMap exists. It updates the button and calls navigationView.onSpeechTraffic.
        if (aMap != null && (aMap.isTrafficEnabled() != load)) {
            navigationView.onTrafficEnabled(load);
            navigationView.onSpeechTraffic(load);
        }
    }

    public void onSpeechCarModeClick() {
        // Posted, so the settings-layer change runs on the view's queue instead of inside the
        // speech callback.
        navigationView.post(() -> {
            navigationView.onSpeechSettingLayerCarHeadUp();
        });
    }

    public void onSpeechPreviewRoute() {
        navigationView.getNavigationSettingViewActionClickListener()
                .onPreviewClick();
    }

    @Override
    public void onUpdateRoomId(String roomId) {
        navigationView.onUpdateRoomId(roomId);
    }

    public void onSpeechZoomIn() {
        if (naviMapView != null) {
            naviMapView.zoomIn();
        }
    }

    public void onSpeechZoomOut() {
        if (naviMapView != null) {
            naviMapView.zoomOut();
        }
    }

    @Override
    public void onPlayImStart(String speakId) {
        // A speaker who cannot be found shows nothing; the end message carries no user.
        IUser user = ImDispatcher.get().getSpeakingUser(speakId);
        if (user != null) {
            ImMessage msg = new ImMessage(ImMessage.Type.MEMBER_SPEAKING, user);
            onUpdateRoomMessage(msg);
        }
    }

    @Override
    public void onPlayImEnd() {
        ImMessage normalImMsg = new ImMessage(ImMessage.Type.MEMBER_SPEAK_FINISH);
        onUpdateRoomMessage(normalImMsg);
    }

    @Override
    public void onPreSeeAll() {
        if (naviMapView != null) {
            // Show mode 3, which onRoomDestinationClick also sets before it moves the camera.
            naviMapView.setShowMode(3);
        }
    }

    @Override
    public void onRoomAroundResp(IRoomAroundInfo roomAroundInfo) {
        // 群位置共享数据更新
        if (userMarkerHelper != null) {
            userMarkerHelper.onRoomAroundResp(roomAroundInfo);
        }
    }

    @Override
    public void onRoomAroundRespError() {
        if (userMarkerHelper != null) {
            userMarkerHelper.onRoomAroundRespError();
        }
    }

    @Override
    public void onUserListResp() {
        resetTalkie();
    }

    private void resetTalkie() {
        // Does nothing until the presenter exists, so view-load and IM callbacks can call it
        // before onActivityCreated.
        if (navigationMapPresenter != null) {
            navigationMapPresenter.resetTalkie();
        }
    }

    @Override
    public void onUserInfoResp(IUser userInfo) {
        if (navigationMapPresenter != null) {
            navigationMapPresenter.showTalkieUserDialog(userInfo);
        }
    }

    private void setTrafficEnabled(boolean isTraffic) {
        if (naviMapView != null) {
            AMapNaviViewOptions viewOptions = naviMapView.getViewOptions();
            viewOptions.setTrafficLine(isTraffic);
            naviMapView.setViewOptions(viewOptions);
        }

        if (navigationView != null) {
            navigationView.onTrafficEnabled(isTraffic);
        }
    }

    @Override
    public void onJoinRoomResp() {
        onSelfOnline(1);
    }

    /**
     * Every metric in this class goes through here to MobclickAgent.
     */
    public void onStatusAction(NewMotion newMotion, String action) {
        MobclickAgent.onAction(newMotion, action);
    }

    public float getMapLevel() {
        if (aMap != null) {
            CameraPosition cameraPosition = aMap.getCameraPosition();
            if (cameraPosition != null) {
                return cameraPosition.zoom;
            }
        }
        // -1 when there is no map or no camera position yet.
        return -1;
    }
}
