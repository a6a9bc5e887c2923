/*
 * Runs the follow-mode map screen: a FollowDriverView sits over the map, and a car overlay is
 * redrawn from each GPS fix while the camera follows the car in head-up or north-up mode. A touch
 * on the map turns following off, and it turns back on 10 s after the last touch. Map clicks, long
 * clicks, POI clicks and marker clicks either toggle the view, drop one selection marker, or open
 * IM user dialogs. Group-talk callbacks go to the view and to ImHelper. The constructor builds the
 * view and binds its listener, addSelfToMapView starts location updates and installs the map
 * listeners, and onRemove undoes each of these steps.
 */
package net.fennora.sytaren.navi.driver;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.List;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.MapSwitchManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.field.Motion;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.field.Page;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.utils.SytarenDialogUtil;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IRoomSnapshot;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.navi.NewMapView;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.database.model.SearchAddress;
import net.fennora.sytaren.navi.driver.bean.DriverData;
import net.fennora.sytaren.navi.driver.bean.PoiItemSearchResult;
import net.fennora.sytaren.navi.driver.bean.RoomDestination;
import net.fennora.sytaren.navi.driver.bean.RouteSelectDriverData;
import net.fennora.sytaren.navi.driver.model.BaseSearchModel;
import net.fennora.sytaren.navi.driver.view.FollowDriverView;
import net.fennora.sytaren.navi.fragment.TextChatFragment;
import net.fennora.sytaren.navi.helper.ImHelper;
import net.fennora.sytaren.navi.helper.TextChatHelper;
import net.fennora.sytaren.navi.helper.bean.ImMessage;
import net.fennora.sytaren.navi.layer.model.MirrorBaseModel;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.presenter.FollowOverlayManager;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.presenter.inter.listener.IFollowLocationListener;
import net.fennora.sytaren.navi.utils.MapUtil;
import net.fennora.sytaren.navi.utils.SearchResultUtil;
import net.fennora.sytaren.speech.SpeechFragment;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.RxJavaNonNull;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.utils.WeakReferenceHandler;

/**
 * 跟随模式地图
 */
public class FollowMapDriver extends BaseMapDriver {
    /**
     * Built once by initFollowView in the constructor and never replaced; every UI change in this
     * driver goes through it, and its user actions come back through actionListener.
     */
    private FollowDriverView followDriverView;
    /**
     * Handles every action raised by followDriverView; the speech entry points
     * (onSpeechCarModeClick, onSpeechMapZoomIn/Out) call the same methods, so voice and touch
     * produce identical state changes and motion reports.
     */
    private FollowDriverView.OnActionListener actionListener = new FollowDriverView.OnActionListener() {

        @Override
        public void onZoomInClick() {
            FollowOverlayManager followOverlayManager = mMapView.getFollowOverLay();
            if (followOverlayManager != null) {
                // When preMapZoom() returns true, the zoom is posted to run 100 ms later on the
                // view's queue; otherwise it runs at once. With no overlay manager, nothing
                // happens.
                if (followOverlayManager.preMapZoom()) {
                    followDriverView.postDelayed(() -> mMapView.zoomIn(), 100);
                } else {
                    mMapView.zoomIn();
                }
            }
        }

        @Override
        public void onZoomOutClick() {
            FollowOverlayManager followOverlayManager = mMapView.getFollowOverLay();
            if (followOverlayManager != null) {
                // Same timing rule as onZoomInClick, applied to zoomOut.
                if (followOverlayManager.preMapZoom()) {
                    followDriverView.postDelayed(() -> mMapView.zoomOut(), 100);
                } else {
                    mMapView.zoomOut();
                }
            }
        }

        // Cycles the car mode. Unlocked becomes locked; locked head-up becomes north-up; locked
        // north-up becomes head-up. For example, from locked and north-up it reports
        // MAP_GENERAL_CLICK_CAR_MODE_NORTH_UP and then calls setHeadUp().
        @Override
        public void onCarModeClick() {
            FollowOverlayManager followOverlayManager = mMapView.getFollowOverLay();
            if (followOverlayManager != null) {
                if (followOverlayManager.isCarLock()) {
                    if (followOverlayManager.isHeadUp()) {
                        onStatusAction(NewMotion.GLOBAL_STATUS, Motion.MAP_GENERAL_CLICK_CAR_MODE_HEAD_UP.toString());
                    } else {
                        onStatusAction(NewMotion.GLOBAL_STATUS, Motion.MAP_GENERAL_CLICK_CAR_MODE_NORTH_UP.toString());
                    }
                } else {
                    onStatusAction(NewMotion.GLOBAL_STATUS, Motion.MAP_GENERAL_CLICK_CAR_MODE_LOCATION.toString());
                }

                // The motion in the block above is chosen from the state before this block changes
                // it, so the two blocks must stay in this order.
                if (followOverlayManager.isCarLock()) {
                    if (followOverlayManager.isHeadUp()) {
                        followOverlayManager.setNorthUp();
                    } else {
                        followOverlayManager.setHeadUp();
                    }
                } else {
                    followOverlayManager.setCarLock(true);
                }
            }
            // Called even when the overlay manager is null; updateCarMode checks for that itself
            // and then leaves the button untouched.
            updateCarMode();
        }

        @Override
        public void onTrafficClick(boolean open) {
            if (open) {
                onStatusAction(NewMotion.GLOBAL_STATUS, Motion.MAP_GENERAL_CLICK_TRAFFIC_OPEN.toString());
            } else {
                onStatusAction(NewMotion.GLOBAL_STATUS, Motion.MAP_GENERAL_CLICK_TRAFFIC_CLOSE.toString());
            }
            // The status report is sent first, then the traffic layer is switched to the requested
            // state.
            mMapView.setTrafficEnabled(open);
        }

        @Override
        public void onNavigationClick(boolean openSelectDestination) {
            // The voice prompt and its motion report happen only when the view asks to open
            // destination selection; the driver switch below happens in both cases.
            if (openSelectDestination) {
                VoiceBridge.getImpl().ttsDirection(R.string.please_select_address);
                onStatusAction(NewMotion.GLOBAL_WRC_CLICK, Motion.MAP_FOLLOW_CLICK_COMMON_DESTINATION_F.toString());
            }
            DriverData driverData = mDriverData;
            if (driverData != null) {
                // Order id -1 and from 9 are written into the shared DriverData before it is
                // handed to driver type 1. onSearchClick does exactly the same.
                driverData.setOrderId(-1);
                driverData.setFrom(9);
                mMapView.replaceDriver(1, mDriverData);
            }
        }

        @Override
        public void onPoiNavigationClick(SearchAddress searchAddress) {
            // Without a current location this does nothing; the location becomes the route start.
            LocationInfo currentLocation = LocationProviderProxy.get().getCurrentLocation();
            if (currentLocation != null) {
                NaviLatLng end = searchAddress.getNaviPoint();
                if (end != null) {
                    NaviLatLng start = currentLocation.naviPoint;
                    String poiId = searchAddress.getPoi_id();
                    // A POI id means the item is fetched again by id and the route ends at its
                    // exit navi point. Without an id, the stored navi point is used directly.
                    if (poiId != null && poiId.length() != 0) {
                        // The searching dialog appears when the request is subscribed and is
                        // dismissed as soon as any result arrives, before the result is checked. A
                        // null result then ends silently.
                        MirrorBaseModel.searchPoiItemById(mContext, searchAddress)
                                .doOnRequest(l -> SytarenDialogUtil.show(mContext.getString(R.string.searching)))
                                .subscribe(booleanRxJavaNonNull -> {
                                    SytarenDialogUtil.dismiss();
                                    PoiItemSearchResult result = booleanRxJavaNonNull.get();
                                    if (result != null) {
                                        int resultCode = result.getCode();
                                        // Success with an empty item only shows a toast. Other
                                        // codes go to toastSearchResult with an empty extra text.
                                        if (resultCode == AMapException.CODE_AMAP_SUCCESS) {
                                            PoiItem poiItem = result.getPoiItem();
                                            if (poiItem == null) {
                                                CToast.show(R.string.search_result_null);
                                                return;
                                            }
                                            toRouteSelect(start, SearchResultUtil.convert(poiItem).getExitNaviPoint(),
                                                    searchAddress.getName());
                                        } else {
                                            BaseSearchModel.toastSearchResult(mContext, resultCode, "");
                                        }
                                    }
                                });
                    } else {
                        toRouteSelect(start, end, searchAddress.getName());
                    }
                }
            }
        }

        @Override
        public void onSearchClick() {
            DriverData driverData = mDriverData;
            if (driverData != null) {
                driverData.setOrderId(-1);
                driverData.setFrom(9);
                mMapView.replaceDriver(1, mDriverData);
            }
        }

        // Packs start, end and display name into a RouteSelectDriverData stored on mDriverData,
        // then switches to driver type 5. If mDriverData is null, the route data is dropped and no
        // switch happens.
        private void toRouteSelect(NaviLatLng myLoc, NaviLatLng end, String endAddress) {
            RouteSelectDriverData routeSelectDriverData = new RouteSelectDriverData();
            routeSelectDriverData.setStart(myLoc);
            routeSelectDriverData.setEnd(end);
            routeSelectDriverData.setAddress(endAddress);
            if (mDriverData != null) {
                mDriverData.setRouteSelectDriverData(routeSelectDriverData);
                mDriverData.setFrom(9);
                mMapView.replaceDriver(5, mDriverData);
            }
        }

        @Override
        public void onVoiceClick() {
            // These bundle keys are read by SpeechFragment; speechFrom is the int 1 and
            // showSimpleUI is true for this entry point.
            Bundle bundle = new Bundle();
            bundle.putString("speechSource", "navi_simple");
            bundle.putBoolean("showSimpleUI", true);
            bundle.putInt("speechFrom", 1);
            ActivityBridge.getImpl().addFragment(new SpeechFragment(), bundle);
        }

        @Override
        public void onResumeMapClick(boolean userCommonAction) {
            // The motion is reported only for user-initiated calls. This path only re-locks the
            // car and never changes head-up or north-up.
            if (userCommonAction) {
                onStatusAction(NewMotion.GLOBAL_WRC_CLICK, Motion.MAP_GENERAL_CLICK_CAR_MODE_LOCATION_F.toString());
            }
            FollowOverlayManager followOverlayManager = mMapView.getFollowOverLay();
            if (followOverlayManager != null) {
                followOverlayManager.setCarLock(true);
            }
        }

        // These three callbacks do nothing in follow mode.
        @Override
        public void onAddMapPoiLayer() {
        }

        @Override
        public void onRoomGMuteClick(boolean gMute) {
        }

        @Override
        public void onRoomListClick() {
        }

        @Override
        public void onGroupClick(boolean userCommonAction) {
            // Every IM action below takes page().value (MAP_FOLLOW) as its source page.
            if (userCommonAction) {
                onStatusAction(NewMotion.GLOBAL_WRC_CLICK, Motion.IM_CLICK_MORE_ROOM_F.toString());
            }
            if (imHelper != null) {
                // Logged-in users go to the group list; others are sent to the login page first.
                if (SpUtil.isOnLogin(mContext)) {
                    imHelper.onDriver2GroupListPage(page().value);
                } else {
                    imHelper.onDriver2LoginPage(page().value);
                }
            }
        }

        @Override
        public void onSeeAllClick(boolean userCommonAction) {
            if (userCommonAction) {
                onStatusAction(NewMotion.GLOBAL_WRC_CLICK, Motion.IM_MAP_CLICK_LOOK_ALL_FRIEND_F.toString());
            }
            if (imHelper != null) {
                imHelper.onSeeAllClick();
            }
        }

        // Assumes mContext is a BaseActivity; any other context throws ClassCastException here.
        @Override
        public void onBackClick() {
            ((BaseActivity) mContext).onBackPressed();
        }

        @Override
        public void onDisplaySpeakingUserCard(IUser user) {
            if (imHelper != null) {
                imHelper.showUserDialog(user, page().value);
            }
        }

        @Override
        public void onAddMemberActionClick() {
            // Needs a current room with a non-null id. The class's simple name is passed as the
            // caller tag for the invite page.
            IRoom room = imHelper == null ? null : imHelper.getCurrentRoom();
            if (room != null && room.getId() != null) {
                if (imHelper != null) {
                    ActivityBridge.getImpl().toTalkieInviteFriendFragment(imHelper.getCurrentRoom().getId(),
                            FollowMapDriver.class.getSimpleName());
                }
            }
        }

        @Override
        public void onMicrophoneClick(boolean isDown) {
            // Network is checked only on press. A release (isDown false) is always forwarded, so
            // the helper still receives the up event when offline.
            if (isDown) {
                if (!NetUtils.isOpenNetWork(mContext)) {
                    VoiceBridge.getImpl().ttsDirection(R.string.stander_network_avoid);
                    return;
                }
            }
            if (imHelper != null) {
                imHelper.onDriverMicrophoneClick(isDown, page(), true);
            }
        }

        @Override
        public void onMicrophoneLongClick(boolean longPress) {
            // Same rule as onMicrophoneClick: only the start of a long press is blocked offline.
            if (longPress) {
                if (!NetUtils.isOpenNetWork(mContext)) {
                    VoiceBridge.getImpl().ttsDirection(R.string.stander_network_avoid);
                    return;
                }
            }
            if (imHelper != null) {
                imHelper.onDriverMicrophoneLongClick(longPress, page(), true);
            }
        }

        @Override
        public void onAddImSettingLayer() {
            // Talk-back data is requested before the layer is filled with the helper's current
            // room list.
            refreshTalkBackData("onAddImSettingLayer");
            if (imHelper != null) {
                followDriverView.onAddImSettingLayer(imHelper.getAllRooms());
            }
        }

        @Override
        public void onSettingLayerSeeAllActionClick() {
            // Passing false stops onSeeAllClick from sending its user-action motion.
            onSeeAllClick(false);
            followDriverView.onSettingLayerSeeAllClick();
        }

        @Override
        public void onSettingLayerMoreActionClick() {
            onGroupClick(false);
        }

        @Override
        public void onSettingLayerRoomItemClick(IRoomSnapshot room) {
            if (imHelper != null) {
                // The night-mode flag is passed so the join flow can style its UI to match the
                // map.
                imHelper.joinRoom(room.getId(), mMapView.isMapNightMode());
            }
        }

        @Override
        public void onSettingLayerAddActionClick() {
            if (imHelper != null) {
                if (SpUtil.isOnLogin(mContext)) {
                    imHelper.onAddGroupClick(page().value);
                } else {
                    imHelper.onDriver2LoginPage(page().value);
                }
            }
        }

        @Override
        public void onSettingLayerRoomSettingActionClick() {
            if (imHelper != null) {
                imHelper.onGroupSettingClick(page().value);
            }
        }

        @Override
        public void onSettingLayerDestinationActionClick() {
            onRoomDestinationClick();
        }

        @Override
        public void onSettingLayerMuteActionClick(boolean mute) {
            // A true mute flag reports the ROOM_UN_MUTE motion and false reports ROOM_MUTE. The
            // helper is then called with remind set to true.
            if (mute) {
                onStatusAction(NewMotion.GLOBAL_STATUS, Motion.IM_MAP_CLICK_ROOM_UN_MUTE.toString());
            } else {
                onStatusAction(NewMotion.GLOBAL_STATUS, Motion.IM_MAP_CLICK_ROOM_MUTE.toString());
            }
            if (imHelper != null) {
                imHelper.gMute(mute, true, mMapView.isMapNightMode());
            }
        }

        // With a room destination, shows it next to the car. Without one, only a user allowed to
        // change it is sent to map-click selection; everyone else sees the dest-not-set toast.
        @Override
        public void onRoomDestinationClick() {
            if (imHelper != null) {
                RoomDestination roomEndLocation = imHelper.getRoomEndLocation();
                if (roomEndLocation != null) {
                    LocationInfo currentLocation = LocationProviderProxy.get().getCurrentLocation();
                    if (currentLocation == null) {
                        CToast.show(R.string.current_location_has_failure);
                        return;
                    }
                    FollowOverlayManager followOverlayManager = mMapView.getFollowOverLay();
                    if (followOverlayManager != null) {
                        // Car lock is turned off before the destination card opens, so the overlay
                        // stops being locked to the car while the destination is shown.
                        mMapView.getFollowOverLay().setCarLock(false);
                    }
                    // The single click marker is removed first, so only the room destination
                    // marker remains on the map.
                    clearDestMarker();
                    imHelper.onAddRoomDestinationMarker(mMapView.getMap(), roomEndLocation.getPoint());
                    // The current point is written into the destination before the view reads it.
                    roomEndLocation.setCurrentPoint(currentLocation.point);
                    followDriverView.onUpdateRoomDestination(roomEndLocation);
                    followDriverView.dismissSettingLayer();
                } else {
                    boolean room = imHelper.onCheckChangeRoomDestinationPermission();
                    if (!room) {
                        CToast.show(R.string.dest_not_set);
                        return;
                    }
                    IRoom currentRoom = imHelper.getCurrentRoom();
                    if (currentRoom != null) {
                        // Values are passed as they stand; ext and nick_name are empty strings for
                        // this entry.
                        int play_form = 8;
                        String room_id = currentRoom.getId();
                        String ext = "";
                        String nick_name = "";
                        MapSwitchManager.get().toMapClickSelect(play_form, room_id, ext, nick_name);
                    }
                }
            }
        }

        @Override
        public void onSettingLayerShareActionClick() {
            if (imHelper != null) {
                imHelper.share();
            }
        }

        @Override
        public void onSettingLayerOfflineActionClick() {
            if (imHelper != null) {
                imHelper.onOfflineClick();
            }
        }

        @Override
        public void onTextChatActionClick(Context view) {
            // The parameter is a Context, used to get the TextChatHelper instance. Unread counts
            // for the room are cleared before the chat fragment opens.
            IRoom room = imHelper == null ? null : imHelper.getCurrentRoom();
            if (room != null && room.getId() != null) {

                TextChatHelper.getInstance(view).clearRoomRead(room.getId());
                TextChatFragment textChatFragment = new TextChatFragment();
                ActivityBridge.getImpl().addFragment(textChatFragment);
            }
        }

        @Override
        public void onMapPoiViewDismiss() {
            // Both the room destination marker and the click marker are cleared only while
            // imHelper is set.
            if (imHelper != null) {
                imHelper.clearRoomDestinationMarker();
                clearDestMarker();
            }
        }


    };

    /**
     * Each finger-down cancels any pending re-lock, unlocks at once, and schedules a re-lock 10
     * 000 ms later. Downs at t=0 s and t=6 s therefore re-lock at t=16 s. Move and up events are
     * ignored.
     */
    private void onMapTouched(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchHandler.removeMessages(MapTouchHandler.WHAT_CAN_FOLLOW);
            touchHandler.sendEmptyMessage(MapTouchHandler.WHAT_CANNOT_FOLLOW);
            touchHandler.sendEmptyMessageDelayed(MapTouchHandler.WHAT_CAN_FOLLOW, 10000);
        }
    }

    /**
     * Reads the driver from mWeakReferenceInstance and ignores the message when that returns null
     * or there is no overlay manager.
     */
    static class MapTouchHandler extends WeakReferenceHandler<FollowMapDriver> {
        static final int WHAT_CANNOT_FOLLOW = 1;
        static final int WHAT_CAN_FOLLOW = 2;

        MapTouchHandler(FollowMapDriver o) {
            super(o);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FollowMapDriver follow = mWeakReferenceInstance.get();
            FollowOverlayManager followOverLay;
            if (follow != null && (followOverLay = follow.mMapView.getFollowOverLay()) != null) {
                switch (msg.what) {
                    case WHAT_CANNOT_FOLLOW:
                        // The state is changed and the button refreshed only when the current lock
                        // state differs from the target, so repeated downs cause no redundant
                        // updates.
                        if (followOverLay.isCarLock()) {
                            followOverLay.setCarLock(false);
                            follow.updateCarMode();
                        }
                        break;
                    case WHAT_CAN_FOLLOW:
                        if (!followOverLay.isCarLock()) {
                            followOverLay.setCarLock(true);
                            follow.updateCarMode();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Registered in addSelfToMapView through NaviDataManager.startFollow and removed in onRemove.
     * lastLocation is stored for every non-null fix, even when its coordinate is null and nothing
     * is drawn.
     */
    private IFollowLocationListener locationListener = new IFollowLocationListener() {
        @Override
        public void onGpsLocationProvider(AMapNaviLocation gpsLocation) {
            if (gpsLocation != null) {
                NaviLatLng latLng = gpsLocation.getCoord();
                if (latLng != null && mMapView.getFollowOverLay() != null) {
                    mMapView.getFollowOverLay().drawCarOverlay(latLng.getLatitude(), latLng.getLongitude(), gpsLocation.getBearing());
                }
                lastLocation = gpsLocation;
            }
        }
    };

    /**
     * Stays null until the first GPS fix; getCurrentLocation returns it.
     */
    private AMapNaviLocation lastLocation;

    private void drawCurrentLocation() {
        // With no cached location, a one-shot LBS request is made. Its listener unregisters itself
        // and calls this method again, so the draw happens once a location exists, and another
        // one-shot request is made if it is still missing.
        LocationInfo currentLocation = LocationProviderProxy.get().getCurrentLocation();
        if (currentLocation == null) {
            LocationProviderProxy.get().startLbsOnce(new LocationProviderProxy.ILocationListener() {
                @Override
                public void onLbsLocationProvider(LocationInfo info) {
                    super.onLbsLocationProvider(info);
                    LocationProviderProxy.get().removeLbsLocationProviderListener(this);
                    drawCurrentLocation();
                }
            });
            return;
        }
        FollowOverlayManager followOverlayManager = mMapView.getFollowOverLay();
        if (followOverlayManager != null) {
            // The car is drawn at the cached LBS latitude, longitude and angle, until GPS fixes
            // take over through locationListener.
            followOverlayManager.drawCarOverlay(currentLocation.latitude, currentLocation.longitude, currentLocation.angle);
        }
    }

    /**
     * Copies the overlay's lock and heading state into the view's car-mode button; with no overlay
     * manager the button is left as is.
     */
    private void updateCarMode() {
        FollowOverlayManager followOverlayManager = mMapView.getFollowOverLay();
        if (followOverlayManager != null) {
            followDriverView.onUpdateCarMode(followOverlayManager.isCarLock(), followOverlayManager.isHeadUp());
        }
    }

    private AMap.OnMapTouchListener mapTouchListener = this::onMapTouched;

    /**
     * Field initializers run in declaration order before the constructor body, so this handler
     * exists before addSelfToMapView can install mapTouchListener.
     */
    private Handler touchHandler = new MapTouchHandler(this);
    /**
     * Holds at most one selection marker, shared by long-click and POI results; clearDestMarker
     * always runs before a new one is added.
     */
    private Marker clickMarker;

    private AMap.OnMapClickListener mapClickListener = new AMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            // The click is handled 120 ms later; a POI click inside that window cancels
            // clickRunnable, so only the POI is handled.
            followDriverView.postDelayed(clickRunnable, 120);
        }

    };

    private Runnable clickRunnable = new Runnable() {

        @Override
        public void run() {
            // An open POI card is closed first; only when no card is shown does the tap switch the
            // view's display mode.
            if (followDriverView.isMapPoiViewDisplay()) {
                followDriverView.dismissMapPoiLayer();
            } else {
                followDriverView.replaceMode();
            }
        }
    };


    private AMap.OnMapLongClickListener mapLongClickListener = latLng -> {
        // A non-null point is reverse-geocoded; a null one shows the network toast.
        if (latLng != null) {
            searchAddressAt(latLng);
        } else {
            CToast.show(R.string.stander_network_avoid);
        }
    };


    private AMap.OnPOIClickListener poiClickListener = new AMap.OnPOIClickListener() {
        @Override
        public void onPOIClick(Poi poi) {
            // Cancels the pending map-click toggle before handling the POI.
            followDriverView.removeCallbacks(clickRunnable);
            if (poi != null) {
                searchPoi(poi);
            } else {
                CToast.show(R.string.stander_network_avoid);
            }
        }

    };


    //ImCode
    private AMap.OnMarkerClickListener markerClickListener = marker -> {
        // Looks up the IM users behind the tapped marker and shows them in one dialog.
        if (this.imHelper != null) {
            List<IUser> users = this.imHelper.onMarkerClick(marker);
            if (users != null && !users.isEmpty()) {
                this.imHelper.showUsersDialog(users, page().value);
            }
        }
        // Returns true for every marker, so the AMap SDK treats each marker click as handled, even
        // when no users were found.
        return true;
    };

    /**
     * Registered only when a current room exists at construction and removed in onRemove; it keeps
     * the view's unread text-chat badge in sync.
     */
    private TextChatSafeImpl textChatListener = new TextChatSafeImpl() {
        @Override
        public void onRefrashnums(int nums) {
            if (followDriverView != null) {
                followDriverView.setTextChatNums(nums);
            }
        }

        @Override
        public void onClearReadNums() {
            followDriverView.ClearTextChatNums();

        }
    };
    /**
     * Obtained in the constructor and set to null in onRemove, so IM callbacks arriving after
     * removal do nothing. Posted lambdas read it again when they run.
     */
    private ImHelper imHelper;

    /**
     * Order matters: the view must exist before bindActionListener attaches to it, and firstEnter
     * is set before any mute update can arrive.
     */
    public FollowMapDriver(NewMapView mapView) {
        super(mapView);
        initFollowView();
        bindActionListener();
        markFirstEnter();

        registerChatListener();
        imHelper = getImHelper();
    }

    @Override
    public int type() {
        // Returns 9, the same value this driver writes with setFrom before switching to another
        // driver.
        return 9;
    }

    @Override
    public Page page() {
        return Page.MAP_FOLLOW;
    }

    private void initFollowView() {
        followDriverView = new FollowDriverView(mContext, false);
    }

    @Override
    public void addSelfToMapView(DriverData data) {
        // The camera moves to the current location before the view is added.
        super.addSelfToMapView(data);
        mMapView.moveCurrentLocation();
        mMapView.addView(followDriverView);
        ImHelper imHelper = this.imHelper;
        if (imHelper != null) {
            // While the user is online in IM, car lock is first turned off; the lock and north-up
            // calls further down still run afterwards in the same call.
            if (imHelper.isSelfOnline()) {
                FollowOverlayManager followOverlayManager = mMapView.getFollowOverLay();
                if (followOverlayManager != null) {
                    followOverlayManager.setCarLock(false);
                }
            }
        }

        // GPS updates start here and are stopped with the same listener in onRemove.
        NaviDataManager.get().startFollow(locationListener);
        // Runs later on the view's queue, after this method returns. The first car draw, the IM
        // refresh and all five map listeners are installed there.
        followDriverView.post(() -> {
            drawCurrentLocation();
            refreshTalkBackData("addSelfToMapView");
            ImHelper imHelper1 = this.imHelper;
            if (imHelper1 != null) {
                imHelper1.onDriverGetShareLocationUserIcon2Callback(true);
            }

            mMapView.getMap().setOnMapClickListener(mapClickListener);
            mMapView.getMap().setOnMapTouchListener(mapTouchListener);
            mMapView.getMap().setOnMapLongClickListener(mapLongClickListener);
            mMapView.getMap().setOnPOIClickListener(poiClickListener);
            mMapView.getMap().setOnMarkerClickListener(markerClickListener);
        });
        FollowOverlayManager followOverlayManager = mMapView.getFollowOverLay();
        if (followOverlayManager != null) {
            // Entering follow mode always leaves the car locked and north-up, and updateCarMode
            // then syncs the button to that state.
            followOverlayManager.setCarLock(true);
            followOverlayManager.setNorthUp();
        }
        updateCarMode();
    }

    @Override
    public void onRemove() {
        // Undoes addSelfToMapView: removes the view, stops updates, pauses the overlay, clears the
        // marker and resets tilt to 0. Each map listener is set to null so later drivers start
        // without these handlers.
        super.onRemove();
        SytarenDialogUtil.dismiss();
        followDriverView.removeCallbacks(clickRunnable);
        followDriverView.onRemove();
        mMapView.removeView(followDriverView);
        NaviDataManager.get().stopFollow(locationListener);
        if (mMapView.getFollowOverLay() != null) {
            mMapView.getFollowOverLay().pauseOverLay(true);
        }
        if (imHelper != null) {
            imHelper.onDriverRemove();
        }
        clearDestMarker();
        mMapView.getMap().moveCamera(CameraUpdateFactory.changeTilt(0));
        mMapView.getMap().setOnMapClickListener(null);
        mMapView.getMap().setOnMapTouchListener(null);
        mMapView.getMap().setOnMapLongClickListener(null);
        mMapView.getMap().setOnPOIClickListener(null);
        mMapView.getMap().setOnMarkerClickListener(null);

        TextChatHelper.getInstance(mContext).removeUpdateListener(textChatListener);
        followDriverView.setActionListener(null);
        // Drops any pending re-lock, so the 10 s timer cannot change the overlay after this driver
        // is removed.
        touchHandler.removeCallbacksAndMessages(null);
        // After this, every callback that checks imHelper becomes a no-op.
        imHelper = null;

    }

    @Override
    public void onThemeChanged(Theme currentTheme) {
        // The view is restyled and the car-mode button is redrawn for the new theme.
        super.onThemeChanged(currentTheme);
        followDriverView.onThemeChanged(currentTheme);
        updateCarMode();
    }

    @Override
    public AMapNaviLocation getCurrentLocation() {
        // The last GPS fix from locationListener, or null if none has arrived since construction.
        return lastLocation;
    }


    @Override
    public void onLbsLocationSuccess(LocationInfo info) {
        // Redraws the car from the provider's cached location rather than from info.
        drawCurrentLocation();
    }

    @Override
    public boolean onBackPressed() {
        // Back handling belongs to the view; its return value tells the caller whether the press
        // was consumed.
        return followDriverView.onProcessBack();
    }


    /**
     * Same path as a tap on the car-mode button, including its motion report.
     */
    public void onSpeechCarModeClick() {
        actionListener.onCarModeClick();
    }

    @Override
    public void onSpeechMapZoomIn() {
        actionListener.onZoomInClick();
    }

    @Override
    public void onSpeechMapZoomOut() {
        actionListener.onZoomOutClick();
    }

    @Override
    public void onZoomInFinish(float zoom) {
        // Stores the zoom level reached so the overlay manager has the current map zoom.
        if (mMapView.getFollowOverLay() != null) {
            mMapView.getFollowOverLay().setMapZoom(zoom);
        }
    }

    @Override
    public void onZoomOutFinish(float zoom) {
        if (mMapView.getFollowOverLay() != null) {
            mMapView.getFollowOverLay().setMapZoom(zoom);
        }
    }

    @Override
    public boolean isConsumeLeftUp(int direct) {
        // Each isConsume* query for a screen region is answered by the view for the given
        // direction.
        return followDriverView.isConsumeLeftUp(direct);
    }

    @Override
    public boolean isConsumeRightUp(int direct) {
        return followDriverView.isConsumeRightUp(direct);
    }

    @Override
    public boolean isConsumeCenter(int direct) {
        return followDriverView.isConsumeCenter(direct);
    }

    @Override
    public boolean isConsumeLeftDown(int direct) {
        return followDriverView.isConsumeLeftDown(direct);
    }

    @Override
    public boolean isConsumeRightDown(int direct) {
        return followDriverView.isConsumeRightDown(direct);
    }

    private void bindActionListener() {
        followDriverView.setActionListener(actionListener);
        // Runs the inherited permission check right after the listener is attached.
        checkPermission();
    }

    /**
     * True from construction until the first onUpdateGMute. The mute toast can appear only on that
     * first update, and only when muted.
     */
    private boolean firstEnter;

    private void markFirstEnter() {
        firstEnter = true;
    }

    @Override
    public void onUpdateGMute(boolean gMute, boolean isDoRemind) {
        if (firstEnter) {
            firstEnter = false;
            if (gMute) {
                CToast.show(R.string.first_into_map_check_im_mute);
            }
        }
        followDriverView.onUpdateGMute(gMute);
    }

    @Override
    public void onNoLogin() {
        // Not logged in, not in a room, and no IM action all show the same no-room state in the
        // view.
        followDriverView.onNoJoinRoom();
    }

    @Override
    public void onNoJoinRoom() {
        followDriverView.onNoJoinRoom();
    }

    @Override
    public void onNoImAction() {
        followDriverView.onNoJoinRoom();
    }

    @Override
    public void onJoinRoom(boolean defJoinRoom) {
        followDriverView.onJoinRoom(defJoinRoom);
    }

    @Override
    public void onJoinRoomResp() {
        // Talk-back data is refreshed at once; the shared-location icon request is posted to run
        // later.
        refreshTalkBackData("onJoinRoomResp");
        followDriverView.post(() -> {
            ImHelper imHelper = this.imHelper;
            if (imHelper != null) {
                imHelper.onDriverGetShareLocationUserIcon2Callback(true);
            }
        });
    }

    @Override
    public void onCheckOwnerReqSpeakGuide() {

    }

    @Override
    public void onPreSeeAll() {

    }

    @Override
    public void onRoomLocationSharingChange(boolean open) {
        // Any change to room location sharing asks the helper again for shared-location user
        // icons.
        ImHelper imHelper = this.imHelper;
        if (imHelper != null) {
            imHelper.onDriverGetShareLocationUserIcon2Callback(true);
        }
    }

    @Override
    public void onSelfOffline(boolean remind) {
        refreshTalkBackData("onSelfOffline");
    }

    @Override
    public void onSelfOnline(int location) {
        refreshTalkBackData("onSelfOnline");
        followDriverView.post(() -> {
            ImHelper imHelper = this.imHelper;
            if (imHelper != null) {
                // The helper's flag is true only when location equals 1.
                imHelper.onDriverGetShareLocationUserIcon2Callback(location == 1);
            }
        });
    }

    @Override
    public void onSelfKickedNtf() {
        refreshTalkBackData("onSelfKickedNtf");
    }


    @Override
    public void onNoticeRemindShow(View anchor) {
        followDriverView.onNoticeRemindShow(anchor);
    }

    @Override
    public void onNoticeRemindHide() {
        followDriverView.onNoticeRemindHide();
    }

    @Override
    public void onPrintScalePx(float scalePx, String[] unit) {
        followDriverView.onPrintScalePx(scalePx, unit);
    }

    @Override
    public void onUpdateRoomName(String name) {
        followDriverView.onUpdateRoomName(name);
    }

    @Override
    public void onUpdateRoomid(String roomid) {
        followDriverView.onUpdateRoomId(roomid);
    }

    @Override
    public void onUpdateRoomMember(String members) {
        followDriverView.onUpdateRoomMember(members);
    }

    @Override
    public void onUpdateRoomMessage(ImMessage message) {
        followDriverView.onUpdateRoomMessage(imHelper, message);
    }

    @Override
    public void onUpdateMicrophoneState(int state) {
        followDriverView.onUpdateMicrophoneState(state);
    }

    @Override
    public void onCheckRoomDestinationVisibility(boolean needShow) {
        followDriverView.onRoomDestinationViewVisibility(needShow);
    }

    @Override
    public void onPlayImStart(String userId) {
        // Unknown speaker ids produce no message; known ones become a MEMBER_SPEAKING message for
        // the view.
        IUser user = ImDispatcher.get().getSpeakingUser(userId);
        if (user != null) {
            ImMessage imMessage = new ImMessage(ImMessage.Type.MEMBER_SPEAKING, user);
            onUpdateRoomMessage(imMessage);
        }
    }

    @Override
    public void onPlayImEnd() {
        // The finish message carries no user.
        ImMessage imMessage = new ImMessage(ImMessage.Type.MEMBER_SPEAK_FINISH);
        onUpdateRoomMessage(imMessage);
    }

    @Override
    public void onUserInfoResp(IUser user) {
        ImHelper imHelper = this.imHelper;
        if (imHelper != null) {
            imHelper.showUserResultDialog(user, page().value);
        }
    }

    @Override
    public void onTopFragmentPop(int function, String name) {
        // A popped fragment named "ImMainNewFragment" (any case) skips the refresh. Other names
        // trigger it, then repopulate the setting layer.
        if (!TextUtils.isEmpty(name) && "ImMainNewFragment".equalsIgnoreCase(name)) {
            return;
        }
        refreshTalkBackData("onTopFragmentPop" + name);
        followDriverView.post(() -> {
            if (imHelper != null) {
                imHelper.onDriverGetShareLocationUserIcon2Callback(false);
                followDriverView.onAddImSettingLayer(imHelper.getAllRooms());
            }
        });
    }

    @Override
    public void onUserListResp() {
        followDriverView.post(() -> {
            if (imHelper != null) {
                imHelper.onDriverGetShareLocationUserIcon2Callback(true);
                followDriverView.onAddImSettingLayer(imHelper.getAllRooms());
            }
        });
    }

    @Override
    public void onEasyConnect(boolean connect) {
        super.onEasyConnect(connect);
        // Guards against followDriverView still being null when this is called.
        if (followDriverView != null) {
            followDriverView.onEasyConnect(connect);
        }
    }


    @Override
    public void onTrafficEnabled(boolean enabled) {
        followDriverView.onTrafficEnabled(enabled);
    }


    @Override
    public void onDisplayOfflineMapGuide(View anchor) {
        followDriverView.onDisplayOfflineMapGuide(anchor);
    }

    @Override
    public void onDismissOfflineMapGuide() {
        followDriverView.onDismissOfflineMapGuide();
    }

    @Override
    public void onHomeActivityPause() {
        if (imHelper != null) {
            imHelper.onHomeActivityPause();
        }
    }

    @Override
    public void onHomeActivityResume() {
        if (imHelper != null) {
            imHelper.onHomeActivityResume();
        }
    }

    private void registerChatListener() {
        // Registers the badge listener only when already in a room, then queries that room's
        // unread count so the badge starts filled.
        IRoom currentRoom = ImDispatcher.get().getCurrentRoom();
        if (currentRoom != null) {
            TextChatHelper.getInstance(mContext).addUpdateListener(textChatListener);
            TextChatHelper.getInstance(mContext).queryNotRead(currentRoom.getId());
        }
    }

    @Override
    public void onDisplayOfflineMapPage() {
        mMapView.getMapViewHelper().onAddOfflineMapFragment(page().value);
    }

    private void refreshTalkBackData(String form) {
        // The trigger name is logged so each refresh can be traced to its caller.
        L.e(TAG, "--------getTalkBackData---------" + form);
        if (imHelper != null) {
            imHelper.getTalkBackData2CallBack(true);
        }
    }

    private void searchAddressAt(LatLng searchLatLng) {
        // Reverse-geocodes the long-pressed point; the result goes to onLocationSelected.
        BaseSearchModel.getAddressByPoint(mContext, searchLatLng).subscribe(this::onLocationSelected);
    }

    private void onLocationSelected(LocationInfo info) throws Throwable {
        // Codes other than CODE_SUCCESS and CODE_NETWORK_FAILURE are ignored.
        switch (info.code) {
            case LocationInfo.CODE_SUCCESS:
                LocationInfo currentLocation = LocationProviderProxy.get().getCurrentLocation();
                // A selection is dropped silently when there is no current location.
                if (currentLocation == null) {
                    return;
                }
                if (imHelper != null) {
                    imHelper.clearRoomDestinationMarker();
                }
                clearDestMarker();
                // Anchor (0.5, 0.85) puts the icon's horizontal centre, 85 % of the way down, on
                // the point; zIndex 1.6 is shared with the POI marker.
                clickMarker = mMapView.getMap().addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.general_icon_map_click_select))
                        .anchor(0.5f, 0.85f)
                        .position(info.point)
                        .zIndex(1.6f)
                        .visible(true));
                followDriverView.onUpdateLocationInfo(info);
                break;
            case LocationInfo.CODE_NETWORK_FAILURE:
                CToast.show(info.errorDescription);
                break;
        }
    }

    /**
     * Can be called repeatedly; once cleared, the field is null and later calls do nothing.
     */
    private void clearDestMarker() {
        if (clickMarker != null) {
            MapUtil.onDestroyMarker(clickMarker);
            clickMarker = null;
        }
    }

    private void searchPoi(Poi poi) {
        // Offline, the toast is shown and no search request is made.
        if (!NetUtils.isOpenNetWork(mContext)) {
            CToast.show(R.string.stander_network_avoid);
            return;
        }
        MirrorBaseModel.searchPoiItemById(mContext, poi).subscribe(this::onPoiSearched);
    }

    private void onPoiSearched(RxJavaNonNull<PoiItemSearchResult> poiItemSearchResult) throws Throwable {
        // A null result is ignored; a failure code goes to toastSearchResult, and an empty item
        // shows a MToast.
        PoiItemSearchResult result = poiItemSearchResult.get();
        if (result != null) {
            int resultCode = result.getCode();
            if (resultCode == AMapException.CODE_AMAP_SUCCESS) {
                PoiItem poiItem = result.getPoiItem();
                if (poiItem == null) {
                    MToast.show(R.string.search_result_null);
                    return;
                }
                LocationInfo currentLocation = LocationProviderProxy.get().getCurrentLocation();
                if (currentLocation == null) {
                    return;
                }
                if (imHelper != null) {
                    imHelper.clearRoomDestinationMarker();
                }

                LatLonPoint latLonPoint = poiItem.getLatLonPoint();
                // Without coordinates, no marker is added and the POI card is not updated, though
                // the room destination marker is already cleared.
                if (latLonPoint != null) {
                    LatLng latLng = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
                    clearDestMarker();
                    clickMarker = mMapView.getMap().addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.general_icon_map_click_select))
                            .anchor(0.5f, 0.85f)
                            .position(latLng)
                            .zIndex(1.6f)
                            .visible(true));
                    followDriverView.onUpdatePoiItem(poiItem);
                }
            } else {
                BaseSearchModel.toastSearchResult(mContext, resultCode, "");
            }
        }
    }

}
