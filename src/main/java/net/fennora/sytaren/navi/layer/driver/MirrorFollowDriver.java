/*
 * Drives the map home page of the mirrored navigation screen. It switches the map between a follow
 * mode, where the car is drawn at its live position, and an aimless mode, which adds speed,
 * broadcast and camera markers. onCreate binds the layout and a FollowOverlayManager, onResume
 * registers the AMap listeners and calls resumeFollow, and onPause undoes both. Touch, marker, POI
 * and long-press events unlock the car and pick a point for a card and a leader line. Numbered
 * messages on touchHandler later re-lock the car, so any path that unlocks it schedules or cancels
 * message 3. Recognised voice text is mostly turned into clicks on the same buttons.
 */
package net.fennora.sytaren.navi.layer.driver;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.reflect.AMapReflectUtil;
import com.amap.api.services.core.PoiItem;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.NaviBridge;
import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.database.dao.SettingsDao;
import net.fennora.sytaren.common.eventbus.EventCenter;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.geohash.GeoHash;
import net.fennora.sytaren.geohash.WGS84Point;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.database.dao.UserDestinationsDao;
import net.fennora.sytaren.navi.database.model.Destination;
import net.fennora.sytaren.navi.database.model.SearchAddress;
import net.fennora.sytaren.navi.driver.bean.RoomDestination;
import net.fennora.sytaren.navi.helper.bean.ImMessage;
import net.fennora.sytaren.navi.layer.MirrorBaseDriver;
import net.fennora.sytaren.navi.layer.MirrorMapView;
import net.fennora.sytaren.navi.layer.MirrorNaviSettingLayer;
import net.fennora.sytaren.navi.layer.WechatSendLocationGuideLayer;
import net.fennora.sytaren.navi.layer.helper.FavoriteMarkerHelper;
import net.fennora.sytaren.navi.layer.helper.LeaderLineManager;
import net.fennora.sytaren.navi.layer.helper.MirrorImHelper;
import net.fennora.sytaren.navi.layer.view.MirrorMapPoiCard;
import net.fennora.sytaren.navi.layer.view.MirrorMapPoiCardNewLand;
import net.fennora.sytaren.navi.layer.view.MirrorTalkieNotifyView;
import net.fennora.sytaren.navi.layer.view.MirrorTrafficView;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.presenter.FollowOverlayManager;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.presenter.NavigationSetting;
import net.fennora.sytaren.navi.presenter.inter.callback.NavigationDataCallback;
import net.fennora.sytaren.navi.presenter.inter.listener.IAimlessModeListener;
import net.fennora.sytaren.navi.presenter.inter.listener.IFollowLocationListener;
import net.fennora.sytaren.navi.state.ActionFrom;
import net.fennora.sytaren.navi.utils.MapUtil;
import net.fennora.sytaren.navi.utils.SearchResultUtil;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.DestinationUpdateEntity;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.inter.IVoiceController;
import net.fennora.sytaren.speech.presenter.TTSPresenter;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.theme.ThemeMode;
import net.fennora.sytaren.theme.ThemeSetting;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.DimenUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.OutlineProvider;
import net.fennora.sytaren.utils.PermissionCheck;
import net.fennora.sytaren.utils.ScreenUtils;
import net.fennora.sytaren.utils.WeakReferenceHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 镜像-主页
 */
public class MirrorFollowDriver extends MirrorBaseDriver {
    public static final String CALL_BACK_TYPE = "call_back_type";
    public static final int MAP_ZOOM_IN = 0x02;
    public static final int MAP_ZOOM_OUT = 0x01;
    /**
     * Argument key that onResume reads and then removes. When it holds 11, onResume opens the
     * search page: MirrorSearchNewDriver under an Activity context, otherwise
     * MirrorDestinationDriver. Because the key is removed after the read, later resumes do not
     * open search again.
     */
    public static final String KEY_PAGE_SEARCH = "KEY_PAGE_SEARCH";
    /**
     * Ten seconds, in milliseconds. It is the delay before message 3 re-locks the car after a
     * touch ends, and after centerMapAt moves the camera to an existing leader-line end.
     */
    private static final long DELAY_LOCATION_TIME = 10 * 1000;
    /**
     * 回家
     */
    private static final Pattern homePattern = Pattern.compile("我?要?([回的])?家");
    /**
     * 去公司
     */
    private static final Pattern companyPattern = Pattern.compile("我?要?([去回的])?公司");
    /**
     * 打开实时路况
     */
    private static final Pattern openTrafficPattern = Pattern.compile("打开(实时)?路况");
    /**
     * 关闭实时路况
     */
    private static final Pattern closeTrafficPattern = Pattern.compile("关闭(实时)?路况");
    /**
     * 放大/缩小 地图
     */
    private static final Pattern zoomInPattern = Pattern.compile("放大地图");
    private static final Pattern zoomOutPattern = Pattern.compile("缩小地图");
    /**
     * 3D模式/车头向上
     */
    private static final Pattern threeDModePattern = Pattern.compile("3D模式");
    /**
     * Every pattern here is tested with matches() in mvwSuccess, so the whole recognised text must
     * fit. This one accepts either of the two phrasings for car-up and nothing else.
     */
    private static final Pattern headUpPattern = Pattern.compile("车头向上|车头朝上");

    /**
     * 正北向上
     */
    private static final Pattern northUpPattern = Pattern.compile("正?北向上|正?北朝上");

    /**
     * 自动模式
     */
    private static final Pattern autoModePattern = Pattern.compile("自动模式");
    /**
     * 白天/夜间模式
     */
    private static final Pattern dayModePattern = Pattern.compile("白天模式");
    /**
     * Either of the two night prefixes followed by the mode suffix. The groups are only used for
     * alternation; no group is read back.
     */
    private static final Pattern nightModePattern = Pattern.compile("((夜晚)|(夜间))(模式)");

    /**
     * 打开搜索
     */
    private static final Pattern openSearchPattern = Pattern.compile("打开搜索");
    /**
     * The optional prefix lets the bare word and the two prefixed forms match. mvwSuccess opens
     * the destination page with page 2 for this one and page 1 for nearbyPattern.
     */
    private static final Pattern collectPattern = Pattern.compile("((打开)|(我的))?(收藏)");
    private static final Pattern nearbyPattern = Pattern.compile("((打开)|(我的))?(周边)");
    private static final Pattern settingPattern = Pattern.compile("((打开)|(我的)|(导航))?(设置)");
    /**
     * One pattern covers three intents: the short return-to-car phrase, return or go-back combined
     * with any of three location words, and the two exit-map-drag phrases. A match triggers
     * resetFollow.
     */
    private static final Pattern backHomePattern = Pattern.compile("(回自车|(返回|回到)(当前|车辆|自车)位置)|退出移图|取消移图");
    /**
     * 停止导航
     */
    private static final Pattern stopNaviPattern = Pattern.compile("((停止)|(退出)|(取消)|(关闭))(导航)?");
    /**
     * The middle character is optional, so both the short and the long wording of "destination
     * search" match. A match performs the same click as the search bar.
     */
    private static final Pattern destinationSearchPattern = Pattern.compile("目的地?(搜索)");
    private static final Pattern collectHerePattern = Pattern.compile("收藏这里");
    /**
     * Either "to" or "go" followed by "here". A match is forwarded to the POI card only when it is
     * a MirrorMapPoiCardNewLand.
     */
    private static final Pattern goHerePattern = Pattern.compile("((到)|(去))(这里)");
    /**
     * 打开播报
     */
    private static final Pattern openBroadcastPattern = Pattern.compile("打开(语音)?播报");

    /**
     * 关闭播报
     */
    private static final Pattern closeBroadcastPattern = Pattern.compile("关闭(语音)?播报");

    private TextView searchText;
    private TextView homeText;
    private TextView companyText;
    private TextView logoText;

    private LinearLayout homeCompanyLayout;
    private MirrorTalkieNotifyView talkieNotifyView;

    private ImageView speakView;
    private ImageView roomDestView;

    /**
     * Cached saved company and home destinations, loaded by refreshDestinations from the dao at
     * indexes 1 and 0. Null means nothing is saved, and clicking the label then opens a search for
     * a result instead of routing.
     */
    private Destination companyDestination;
    private Destination homeDestination;
    /**
     * Static, so it is shared by every instance. onCreate reads it once to pick the starting
     * orientation: 1 is north up, 2 is head up and 3 is 3D. Any other value leaves the overlay as
     * it was.
     */
    public static int carMode = 1;
    /**
     * Local copy of the traffic-layer state. The traffic button toggles it, onResume reloads it
     * from SettingsDao, and the navigation-setting callback overwrites it. The voice open and
     * close commands compare against it so the toggling click is only sent when the state must
     * change.
     */
    private boolean trafficEnabled;

    private TextView exitView;
    private TextView exitAimlessPortView;
    private ViewGroup speedParent;
    private ViewGroup settingRoot;
    private TextView speedText;
    private ImageView broadcastIcon;
    private View redDotView;
    private ImageView searchIcon;
    private View topLine;
    private View bottomLine;
    private ImageView logoView;
    private View rightView;

    private View antiDisconnectView;
    private TextView antiDisconnectText;
    private ImageView antiDisconnectIcon;

    private ImageView backView;
    LinearLayout bgLayout;
    private View searchView;
    private MirrorTrafficView trafficView;
    private ImageView settingView;
    private ImageView backHomeView;
    private ImageView carModeView;
    private ImageView zoomInView;
    private ImageView zoomOutView;
    private MirrorMapPoiCard poiCard;
    private FollowOverlayManager followOverlay;
    private LeaderLineManager leaderLineManager;
    Marker centerMarker;
    /**
     * Its visibility doubles as the flag for "choosing a point by the map centre".
     * updateEndIfSelecting only moves the leader-line end while it is VISIBLE. A drag shows it,
     * while a long press or a POI click hides it because the point marker takes over.
     */
    private ImageView centerSelectIcon;
    FavoriteMarkerHelper favoriteMarkerHelper;
    /**
     * The single pin used for long-press and POI selections. updatePointMarker creates it lazily,
     * and removePointMarker removes it and resets it to null, so at most one exists at a time.
     */
    private Marker pointMarker;
    /**
     * Set when a drag passes the movement threshold. onCameraChangeFinish consumes it: it shows a
     * nearby card for the new centre and resets it to false. Marker, POI and long-press handlers
     * clear it so their own card is not replaced.
     */
    private boolean touchingMap;
    /**
     * True from the second finger down until the gesture ends. While it is set, a drag without an
     * existing leader-line end is ignored, so pinch zooming does not start a centre selection.
     */
    private boolean multiTouching;

    /* --------------- 主视图消息相关 ----------------*/
    static class MapTouchHandler extends WeakReferenceHandler<MirrorFollowDriver> {


        MapTouchHandler(MirrorFollowDriver driver) {
            super(driver);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MirrorFollowDriver ins = mWeakReferenceInstance.get();
            if (ins == null || ins.followOverlay == null) {
                return;
            }
            // Three states: null means this message does not change the lock, false unlocks and
            // true locks, both through setCarLockFromUser with animation.
            Boolean release = null;
            switch (msg.what) {
                case 1:
                case 2:
                    // 解除锁车
                    release = false;
                    break;
                case 3: {
                    // 锁车
                    release = true;
                    break;
                }
                case 4:
                    if (ins.touchingMap) {
                        ins.hideCard2();
                    }
                    break;
                // Code 5 is queued 400 ms after a marker click that showed no card. Camera-change
                // callbacks and the long-press and POI handlers remove it, so it only re-locks the
                // car when nothing else followed the click.
                case 5:
                    release = true;
            }
            if (release != null) {
                setCarLockFromUser(ins, release);
            }
        }
    }

    /* --------------- 主视图消息相关 ----------------*/
    int lastIndex = -1;

    /**
     * 点击之前播报设置
     */
    private int savedBroadcastMode = -1;
    /**
     * While true, centerMapAt may show the location-failure toast. It is set to false after the
     * first showing, so later retries without a location stay silent. The network-closed toast is
     * not limited this way.
     */
    private boolean noLocationToastShown = true;
    /**
     * Set on split-mirror start and stop. The next onCameraChange then returns after its touch
     * handling and before it can hide the POI card, because the layout change moves the camera
     * without user intent.
     */
    private boolean skipNextCameraChange = false;
    /**
     * Zoom of the last finished camera move. onCameraChange compares it with the current zoom: an
     * unchanged zoom means a pan, which hides an open card, while a zoom gesture keeps the card.
     */
    float lastZoom = 0;

    /**
     * 主页点击事件
     */
    private final OnSingleClickListener mainClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            // Location button. When the car is unlocked it only re-locks. When it is locked it
            // cycles the view: north up goes to head up, head up goes to 3D, and 3D goes back to
            // north up. 3D is tested first because it may report head up as well.
            if (v.getId() == R.id.iv_location) {
                if (poiCard != null) {
                    poiCard.hidden();
                    if (poiCard instanceof MirrorMapPoiCardNewLand) {
                        if (!aimlessMode) {
                            bgLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Drops every pending touch message first, so a queued unlock or delayed lock
                // cannot undo the mode change made below.
                touchHandler.removeCallbacksAndMessages(null);
                if (followOverlay != null) {
                    if (followOverlay.isCarLock()) {
                        if (followOverlay.is3DMode()) {
                            followOverlay.setNorthUp();
                        } else if (followOverlay.isHeadUp()) {
                            followOverlay.set3DMode();
                        } else {
                            followOverlay.setHeadUp();
                        }
                        updateCarModeIcon();
                    } else {
                        setCarLockFromUser(MirrorFollowDriver.this, true);
                    }
                }
            } else if (v.getId() == R.id.iv_traffic) {
                trafficEnabled = !trafficEnabled;
                if (getMapView() != null) {
                    getMapView().setTrafficEnable(trafficEnabled);
                }
                updateTrafficView();
                // After toggling traffic, an unlocked car is re-locked 10 s later through message
                // 3. A locked car is left alone.
                delayCarLockFrom(MirrorFollowDriver.this, "onTrafficClick()");
            } else if (v.getId() == R.id.zoom_in) {
                MirrorMapView mapView = getMapView();
                if (mapView != null && followOverlay != null) {
                    // When preMapZoom returns true, the zoom is posted 100 ms later instead of
                    // running at once. The zoom-out branch below follows the same rule.
                    if (followOverlay.preMapZoom()) {
                        mapView.postDelayed(mapView::zoomIn, 100);
                    } else {
                        mapView.zoomIn();
                    }
                }
            } else if (v.getId() == R.id.zoom_out) {
                MirrorMapView mapView = getMapView();
                if (mapView != null && followOverlay != null) {
                    if (followOverlay.preMapZoom()) {
                        mapView.postDelayed(mapView::zoomOut, 100);
                    } else {
                        mapView.zoomOut();
                    }
                }
            } else if (v.getId() == R.id.ll_search) {
                if (getDriverManager() != null) {
                    // An Activity context opens the newer search driver, while any other context
                    // opens the destination driver. onResume makes the same choice for the
                    // search-page argument.
                    if (getContext() instanceof Activity) {
                        getDriverManager().add(new MirrorSearchNewDriver());
                    } else {
                        getDriverManager().add(new MirrorDestinationDriver());
                    }
                }
            } else if (R.id.tv_home == v.getId()) {
                // With a saved home the route starts from the current location, and a missing
                // location only shows a toast. Without one, search opens for a result with
                // search_type 0, the same index refreshDestinations uses for home; the company
                // branch uses 1.
                if (homeDestination != null) {
                    LocationInfo location = LocationProviderProxy.get().getCurrentLocation();
                    if (location == null) {
                        MToast.show(getContext(), R.string.current_location_has_failure);
                        return;
                    }
                    startRoute(location.naviPoint, homeDestination.getLocation(), SearchResultUtil.convert(homeDestination), false);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("search_type", 0);
                    L.d(TAG(), "tv_home MirrorSearchDriver");
                    if (getDriverManager() != null) {
                        getDriverManager().startForResult(new MirrorSearchDriver(), bundle, 0);
                    }
                }
            } else if (R.id.tv_company == v.getId()) {
                if (companyDestination != null) {
                    LocationInfo location = LocationProviderProxy.get().getCurrentLocation();
                    if (location == null) {
                        MToast.show(getContext(), R.string.current_location_has_failure);
                        return;
                    }
                    startRoute(location.naviPoint, companyDestination.getLocation(), SearchResultUtil.convert(companyDestination), false);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("search_type", 1);
                    L.d(TAG(), "tv_company MirrorSearchDriver");
                    if (getDriverManager() != null) {
                        getDriverManager().startForResult(new MirrorSearchDriver(), bundle, 0);
                    }
                }
            } else if (R.id.iv_speak_view == v.getId()) {
                if (getImHelper() != null) {
                    getImHelper().onMicrophoneClick();
                }
            } else if (R.id.iv_room_dest == v.getId()) {
                // The tag is the room's destination string set in refreshRoomEntries. It is
                // decoded only to check that it is valid. The route end itself comes from the IM
                // helper's room end location, and routing needs both plus a current map
                // coordinate.
                Object tag = roomDestView.getTag();
                if (tag instanceof String) {
                    MirrorMapView mMapView = getMapView();
                    if (mMapView != null) {
                        LatLng currentCoord = mMapView.getCurrentCoord();
                        if (currentCoord != null) {
                            WGS84Point endPoint = GeoHash.getCoordinate((String) tag);
                            MirrorImHelper imHelper = getImHelper();
                            if (imHelper != null) {
                                RoomDestination roomEndWGS84Coordinate = imHelper.getRoomEndLocation();
                                if (endPoint != null && roomEndWGS84Coordinate != null) {
                                    NaviLatLng start = new NaviLatLng(currentCoord.latitude, currentCoord.longitude);
                                    NaviLatLng end = new NaviLatLng(roomEndWGS84Coordinate.getPoint().latitude, roomEndWGS84Coordinate.getPoint().longitude);
                                    startRoute(start, end, SearchResultUtil.convert(roomEndWGS84Coordinate), false);
                                }
                            }
                        }
                    }
                }
            } else if (R.id.iv_back_home == v.getId()) {
                // Stops the follow or aimless session before leaving, so no location listener
                // stays registered with NaviDataManager after the back press.
                stopFollowOrAimless();
                LayerManager.get().pressMirrorBack();
            }
        }
    };

    /**
     * 跟随模式监听
     */
    private final IFollowLocationListener followLocationListener = new IFollowLocationListener() {
        @Override
        public void onGpsLocationProvider(AMapNaviLocation location) {
            if (location != null) {
                NaviLatLng naviLatLng = location.getCoord();
                if (naviLatLng != null) {
                    if (followOverlay != null) {
                        followOverlay.drawCarOverlay(naviLatLng.getLatitude(), naviLatLng.getLongitude(), location.getBearing());
                    }
                    if (leaderLineManager != null) {
                        LatLng latLng = new LatLng(naviLatLng.getLatitude(), naviLatLng.getLongitude());
                        leaderLineManager.updateStart(latLng);
                    }
                    L.v(TAG(), "onGpsLocationProvider bearing = " + location.getBearing());
                }
            }
        }
    };

    /**
     * 闲逛监听
     */
    private final IAimlessModeListener aimlessModeListener = new IAimlessModeListener() {
        @Override
        public void onGpsLocationProvider(AMapNaviLocation location) {
            if (location != null) {
                // Speed is cut to a whole number before display, so 12.7 shows as "12". This runs
                // before the coordinate check, so a fix without a coordinate still updates the
                // speed.
                speedText.setText(String.valueOf((int) location.getSpeed()));
                NaviLatLng naviLatLng = location.getCoord();
                if (naviLatLng != null) {
                    if (followOverlay != null) {
                        followOverlay.drawCarOverlay(naviLatLng.getLatitude(), naviLatLng.getLongitude(),
                                location.getBearing());
                    }
                    if (leaderLineManager != null) {
                        LatLng latLng = new LatLng(naviLatLng.getLatitude(), naviLatLng.getLongitude());
                        leaderLineManager.updateStart(latLng);
                    }
                }
            }
        }

        @Override
        public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {
            // Any non-null statistics update while the autoAimless setting is on switches the page
            // into aimless mode. enterAimlessMode returns at once when already aimless, so
            // repeated updates are harmless.
            if (aimLessModeStat != null && NaviDataManager.setting().autoAimless()) {
                enterAimlessMode(MirrorFollowDriver.this);
            }
        }

        @Override
        public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

        }

        @Override
        public void onUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {
        }

        @Override
        public void onUpdateAimlessModeElecCameraInfo(AMapNaviTrafficFacilityInfo[] trafficFacilityInfos) {
            // Adds a marker for each facility whose broadcast type is 5. The labelled continue
            // skips a facility when a marker already sits at exactly that LatLng, so repeated
            // updates do not stack duplicates. A null or empty array removes every aimless marker.
            if (trafficFacilityInfos != null && trafficFacilityInfos.length > 0) {
                cameraLoop:
                for (AMapNaviTrafficFacilityInfo trafficFacilityInfo : trafficFacilityInfos) {
                    if (trafficFacilityInfo.getBroadcastType() == 5) {
                        AMap aMap = getAMap();
                        if (aMap != null) {
                            // The facility's Y value is used as the latitude and X as the
                            // longitude. The icon is anchored at its bottom-left corner.
                            LatLng latLng = new LatLng(trafficFacilityInfo.getCoorY(), trafficFacilityInfo.getCoorX());
                            for (Marker marker : aimlessMarkers) {
                                if (latLng.equals(marker.getPosition())) {
                                    continue cameraLoop;
                                }
                            }
                            Marker marker = aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.ec_amap_navi_camera)).anchor(0, 1).position(latLng));
                            aimlessMarkers.add(marker);
                            L.d(TAG(), "onUpdateAimlessModeElecCameraInfo, add marker to map");
                        }
                    }
                }
            } else {
                removeAimlessMarkers();
            }
        }

    };

    /**
     * Set only by animateIfInRect before a programmatic animation. onCameraChange then leaves the
     * card alone, and onCameraChangeFinish resets it and returns before any drag or zoom-icon
     * handling.
     */
    private boolean forceMove = false;
    /**
     * 地图相关事件监听/处理
     */
    private final AMap.OnCameraChangeListener cameraChangeListener = new AMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            L.v(TAG(), "onCameraChange() cameraPosition:" + cameraPosition + ", forceMove:" + forceMove);
            // Any camera movement cancels a pending message 5 from a marker click, so a map move
            // right after the click is not snapped back to the car.
            touchHandler.removeMessages(5);
            if (touchingMap) {
                updateEndIfSelecting(cameraPosition.target);
            }
            if (skipNextCameraChange) {
                skipNextCameraChange = false;
                return;
            }
            if (!forceMove && poiCard != null) {
                // Only a pan hides an open card. If the zoom differs from the last finished move,
                // the card stays.
                if (lastZoom == cameraPosition.zoom && poiCard.isDisplay()) {
                    poiCard.hidden();
                }
            }
        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            L.v(TAG(), "onCameraChangeFinish() cameraPosition:" + cameraPosition + ", forceMove:" + forceMove
                    + "  isTouchMap:" + touchingMap);
            touchHandler.removeMessages(5);
            lastZoom = cameraPosition.zoom;
            if (forceMove) {
                forceMove = false;
                return;
            }
            // The target is cloned before use because it is kept as the card point and the
            // leader-line end.
            LatLng latLng = cameraPosition.target.clone();
            if (touchingMap) {
                L.d(TAG(), "updateMapCenterPoint = " + latLng);
                updateEndIfSelecting(latLng);
                showCardForPoint(MirrorFollowDriver.this, latLng);
                touchingMap = false;
            }

            // Updates the zoom icons. Strictly between the minimum and maximum levels both are
            // normal. At or above the maximum the enlarge icon switches to its "_nc" variant, and
            // at or below the minimum the lessen icon does. Because this runs after the forceMove
            // return, animated moves never refresh these icons.
            if (lastZoom < getAMap().getMaxZoomLevel() && getAMap().getMinZoomLevel() < lastZoom) {
                zoomOutView.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_ic_lessen));
                zoomInView.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_ic_enlarge));
            } else {
                if (cameraPosition.zoom >= getAMap().getMaxZoomLevel()) {
                    zoomInView.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_ic_enlarge_nc));
                    zoomOutView.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_ic_lessen));
                } else if (cameraPosition.zoom <= getAMap().getMinZoomLevel()) {
                    zoomOutView.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_ic_lessen_nc));
                    zoomInView.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_ic_enlarge));
                }
            }
        }
    };


    /**
     * Marker clicks. A click on a marker other than the point pin first clears the selection.
     * Destination and favourite markers, outside aimless mode, centre the map and show their card.
     * Every click returns true, so the map's own marker handling does not run.
     */
    private final AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            L.d(TAG(), "onMarkerClick: " + marker.getId());
            if (pointMarker != null && !Objects.equals(pointMarker.getId(), marker.getId())) {
                clearSelection();
            }
            if (favoriteMarkerHelper != null && !aimlessMode) {
                if (favoriteMarkerHelper.isDestinationMarkerClick(marker)) {
                    Object object = marker.getObject();
                    if (object instanceof Destination) {
                        touchingMap = false;
                        centerSelectIcon.setVisibility(View.VISIBLE);
                        removePointMarker();
                        // The centre-select icon is made visible just before, so moveMapIfAllowed
                        // both updates the leader-line end and moves the camera, given a
                        // leader-line manager exists.
                        moveMapIfAllowed(MirrorFollowDriver.this, ((Destination) object).getPoint());
                        showDestinationCard((Destination) object);
                    }
                    return true;
                } else if (favoriteMarkerHelper.isFavoriteMarkerClick(marker)) {
                    Object object = marker.getObject();
                    if (object instanceof SearchAddress) {
                        touchingMap = false;
                        centerSelectIcon.setVisibility(View.VISIBLE);
                        moveToSearchAddress(MirrorFollowDriver.this, (SearchAddress) object);
                    }
                    return true;
                }
            }

            // A click that opened no card, while the background layout is hidden, queues message 5
            // to re-lock the car after 400 ms unless the camera moves first.
            if (poiCard != null && !poiCard.isDisplay() && bgLayout.getVisibility() == View.GONE) {
                L.d(TAG(), "send delay reset action");
                touchHandler.sendEmptyMessageDelayed(5, 400);
            }
            return true;
        }
    };

    /**
     * Animated lock. applyCarLock also clears the selection and hides the card, which suits the
     * "back to car" voice command.
     */
    private void resetFollow() {
        applyCarLock(true, true);
    }

    /**
     * Long press selects a point outside aimless mode. It unlocks the car without an animation
     * call to applyCarLock, so no pending lock is cancelled here except message 5. The pin and
     * leader line are moved to the point and a nearby card is shown for it.
     */
    private final AMap.OnMapLongClickListener mapLongClickListener = new AMap.OnMapLongClickListener() {
        @Override
        public void onMapLongClick(LatLng latLng) {
            L.d(TAG(), "onMapLongClick() coordinate: " + latLng + ", mIsAimless:" + aimlessMode);
            if (latLng != null && !aimlessMode) {
                touchingMap = false;
                followOverlay.setCarLock(false);
                centerSelectIcon.setVisibility(View.GONE);
                MirrorFollowDriver.updatePointMarker(MirrorFollowDriver.this, latLng);
                MirrorFollowDriver.updateLeaderEnd(MirrorFollowDriver.this, latLng);
                touchHandler.removeMessages(5);
                showCardForPoint(MirrorFollowDriver.this, latLng);
            }
        }
    };

    /**
     * Static helper for moving the leader-line end. It does nothing until onCreate has created the
     * manager.
     */
    static void updateLeaderEnd(MirrorFollowDriver ins, LatLng latLng) {
        if (ins.leaderLineManager != null) {
            ins.leaderLineManager.updateEnd(latLng);
        }
    }

    /**
     * POI taps. A POI with an empty id is ignored, and so is a tap on the same POI whose card is
     * already showing. Otherwise the pin, the leader line and a nearby card are set to the POI
     * coordinate, as for a long press, but the car lock is left unchanged.
     */
    private final AMap.OnPOIClickListener poiClickListener = new AMap.OnPOIClickListener() {
        @Override
        public void onPOIClick(Poi poi) {
            L.d(TAG(), "onPOIClick() poi: " + poi);
            if (poi != null && poi.getPoiId().length() > 0 && !aimlessMode) {
                if (poiCard != null) {
                    PoiItem item = poiCard.getPoiItem();
                    if (item != null) {
                        if (TextUtils.equals(poi.getPoiId(), item.getPoiId())) {
                            if (poiCard.isDisplay()) {
                                L.d(TAG(), "click same poi item");
                                return;
                            }
                        }
                    }
                }
                touchingMap = false;
                centerSelectIcon.setVisibility(View.GONE);
                updatePointMarker(MirrorFollowDriver.this, poi.getCoordinate());
                updateLeaderEnd(MirrorFollowDriver.this, poi.getCoordinate());
                touchHandler.removeMessages(5);
                showNearbyCard(poi.getCoordinate());
            }
        }
    };

    /**
     * Removes the pin from the map and drops the reference, so the next updatePointMarker creates
     * a fresh one.
     */
    private void removePointMarker() {
        if (pointMarker != null) {
            pointMarker.remove();
            pointMarker = null;
        }
    }


    final MirrorFollowDriver.MapTouchHandler touchHandler = new MirrorFollowDriver.MapTouchHandler(this);
    /**
     * Coordinates of the last touch down. Zero doubles as "not set": ACTION_UP resets both to 0,
     * and a move with a zero start adopts its own position as the start.
     */
    private int touchStartX = 0;
    private int touchStartY = 0;
    /**
     * Kept as one field so the same listener object is both added in onResume and removed in
     * onPause. A fresh method reference each time would not be found again on removal.
     */
    private final AMap.OnMapTouchListener mapTouchListener = this::handleTouchEvent;

    private final CompositeDisposable disposables = new CompositeDisposable();

    // 跟车播报 自动闲逛
    private int broadcastMode = -1;
    private boolean aimlessMode = false;

    /**
     * Registered in onCreate and unregistered in onDestroy. Each settings update refreshes the
     * broadcast mode and pushes the traffic state to both the local flag and the AMap instance.
     */
    private final NavigationDataCallback navigationDataCallback = new NavigationDataCallback() {
        @Override
        public void onUpdateNaviSetting(NavigationSetting setting) {
            broadcastMode = setting.broadcastMode();
            boolean isCurrentTrafficOpen = setting.isCurrentTrafficOpen();
            setTrafficEnabled(isCurrentTrafficOpen);
            TextureMapView mapView = getMapView();
            if (null != mapView) {
                AMap aMap = mapView.getMap();
                if (null != aMap) {
                    aMap.setTrafficEnabled(isCurrentTrafficOpen);
                }
            }
        }
    };

    @Override
    public int getLayoutId() {
        // The layout is picked by the current orientation on each call. Land and port layouts
        // differ in which optional views exist, which is why many views are checked for null
        // later.
        if (OrientationManager.get().isLand(getContext())) {
            return R.layout.driver_mirror_follow_land;
        }
        return R.layout.driver_mirror_follow_port;
    }

    /**
     * Handles recognised voice text. Most commands post performClick on the matching button, so
     * the click path runs later on the UI thread. Recognised commands return true. The broadcast
     * commands return true only when a change is needed and the icon is visible; otherwise they
     * fall through to false.
     */
    @Override
    public boolean mvwSuccess(String text, IProcessInterceptor interceptor) {
        L.e(TAG(), "text = " + text);
        if (IVoiceController.BACK.matcher(text).matches()) {
            backView.post(() -> backView.performClick());
            return true;
        } else if (openTrafficPattern.matcher(text).matches()) {
            // The traffic click toggles the state, so it is only sent when traffic is off for
            // "open" and on for "close". The command is still reported as handled either way.
            if (!trafficEnabled) {
                trafficView.post(() -> trafficView.performClick());
            }
            return true;
        } else if (closeTrafficPattern.matcher(text).matches()) {
            if (trafficEnabled) {
                trafficView.post(() -> trafficView.performClick());
            }
            return true;
        } else if (zoomInPattern.matcher(text).matches()) {
            zoomInView.post(() -> zoomInView.performClick());
            return true;
        } else if (zoomOutPattern.matcher(text).matches()) {
            zoomOutView.post(() -> zoomOutView.performClick());
            return true;
        } else if (threeDModePattern.matcher(text).matches()) {
            // With no overlay, or when 3D is already active, the page only speaks the "already"
            // message. A real switch runs on carModeView's queue.
            if (followOverlay == null || followOverlay.is3DMode()) {
                VoiceBridge.getImpl().ttsDirection(MainApplication.getInstance().getString(R.string.speech_navi_3d_model_already), true);
            } else {
                carModeView.post(this::switchTo3D);
            }
            return true;
        } else if (headUpPattern.matcher(text).matches()) {
            // Counts as "already head up" only when head up is set and 3D is not. A 3D view can
            // therefore still be switched to flat head-up.
            if (followOverlay == null || (followOverlay.isHeadUp() && !followOverlay.is3DMode())) {
                VoiceBridge.getImpl().ttsDirection(MainApplication.getInstance().getString(R.string.speech_navi_head_up_already), true);
            } else {
                carModeView.post(this::switchToHeadUp);
            }
            return true;
        } else if (northUpPattern.matcher(text).matches()) {
            // Any state where head up is not set counts as already north up, and only then is the
            // "already" message spoken.
            if (followOverlay == null || !followOverlay.isHeadUp()) {
                VoiceBridge.getImpl().ttsDirection(MainApplication.getInstance().getString(R.string.speech_navi_north_up_already), true);
            } else {
                carModeView.post(this::switchToNorthUp);
            }
            return true;
        } else if (dayModePattern.matcher(text).matches()) {
            ThemeSetting.setMapMode(getContext(), ThemeMode.LIGHT);
            // The day or night theme change re-locks an unlocked car at once, with delay 0. The
            // automatic theme command below does not touch the lock.
            scheduleCarLock("model_day asr", 0);
            return true;
        } else if (nightModePattern.matcher(text).matches()) {
            ThemeSetting.setMapMode(getContext(), ThemeMode.DARK);
            scheduleCarLock("model_night asr", 0);
            return true;
        } else if (autoModePattern.matcher(text).matches()) {
            ThemeSetting.setMapMode(getContext(), ThemeMode.AUTO);
            return true;
        } else if (openSearchPattern.matcher(text).matches()) {
            searchView.post(() -> searchView.performClick());
            return true;
        } else if (nearbyPattern.matcher(text).matches()) {
            searchView.post(() -> {
                if (getDriverManager() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("page", 1);
                    getDriverManager().add(new MirrorDestinationDriver(), bundle);
                }
            });
            return true;
        } else if (collectPattern.matcher(text).matches()) {
            searchView.post(() -> {
                if (getDriverManager() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("page", 2);
                    getDriverManager().add(new MirrorDestinationDriver(), bundle);
                }
            });
            return true;
        } else if (settingPattern.matcher(text).matches()) {
            settingView.post(() -> settingView.performClick());
            return true;
        } else if (destinationSearchPattern.matcher(text).matches()) {
            searchView.post(() -> searchView.performClick());
            return true;
        } else if (backHomePattern.matcher(text).matches()) {
            // Posted on the setting view only to run on the UI thread. resetFollow locks the car
            // with animation and clears the current selection.
            settingView.post(this::resetFollow);
            return true;
        } else if (goHerePattern.matcher(text).matches()) {
            if (poiCard instanceof MirrorMapPoiCardNewLand) {
                ((MirrorMapPoiCardNewLand) poiCard).mvwSuccess(text, interceptor);
            }
            return true;
        } else if (collectHerePattern.matcher(text).matches()) {
            if (poiCard instanceof MirrorMapPoiCardNewLand) {
                ((MirrorMapPoiCardNewLand) poiCard).mvwSuccess(text, interceptor);
            }
            return true;
        } else if (openBroadcastPattern.matcher(text).matches()) {
            // The icon click toggles mute, so "open" clicks only while muted and "close" only
            // while not. Both also require the icon to be visible, which is only true in aimless
            // mode.
            if (broadcastMode == 0 && broadcastIcon.getVisibility() == View.VISIBLE) {
                broadcastIcon.post(() -> broadcastIcon.performClick());
                return true;
            }
        } else if (closeBroadcastPattern.matcher(text).matches()) {
            if (broadcastMode != 0 && broadcastIcon.getVisibility() == View.VISIBLE) {
                broadcastIcon.post(() -> broadcastIcon.performClick());
                return true;
            }
        }
        return false;
    }

    @Override
    public String[] getBizTypes() {
        // Voice business types this page answers for, returned for the voice layer.
        return new String[]{"navigation_moving", "navigation_home", "navigation_roaming", "navigation_guide"};
    }

    @Override
    public List<String> getMvwWords() {
        // Wake-free phrases offered while this page is shown. Each also matches one of the
        // patterns checked in mvwSuccess.
        return Arrays.asList("打开实时路况", "关闭实时路况", "打开语音播报", "关闭语音播报", "回到当前位置", "回到自车位置", "退出移图", "取消移图", "车头向上"
                , "北向上", "正北向上", "正北朝上", "目的地搜索", "收藏这里", "去这里");
    }

    @Override
    public String getStatFriendlyName() {
        return TAG();
    }

    /**
     * Order matters here. initViews must run before listeners are attached to the views it finds,
     * and the overlay is set unlocked with its starting orientation taken from carMode. The
     * EventBus and navigation-data registrations made here are undone in onDestroy.
     */
    @Override
    public void onCreate(View contentView) {
        super.onCreate(contentView);
        changeCardConstrainRadio(contentView, R.id.v_left);
        initViews(contentView);
        if (getContext() instanceof Activity) {
            // The anti-disconnect entry only exists for an Activity context with the SDK build and
            // the matching SDK config flag.
            if (Config.isSdk() && KeyConfig.sdkConfig().supportAntiDisconnectionOnMap()) {
                antiDisconnectView = contentView.findViewById(R.id.v_anti_disconnect_setting);
                antiDisconnectText = antiDisconnectView.findViewById(R.id.tv_anti_disconnect_setting);
                antiDisconnectIcon = antiDisconnectView.findViewById(R.id.iv_anti_disconnect_setting);
                if (antiDisconnectView != null) {
                    OutlineProvider.clipRoundRect(antiDisconnectView, R.dimen.r_5);
                    antiDisconnectView.setOnClickListener(new MirrorFollowDriverAntiDisconnectClick(this));
                }
            }
        }
        searchView.setOnClickListener(mainClickListener);
        carModeView.setOnClickListener(mainClickListener);
        trafficView.setOnClickListener(mainClickListener);
        backHomeView.setOnClickListener(mainClickListener);
        zoomInView.setOnClickListener(mainClickListener);
        zoomOutView.setOnClickListener(mainClickListener);
        homeText.setOnClickListener(mainClickListener);
        companyText.setOnClickListener(mainClickListener);
        speakView.setOnClickListener(mainClickListener);
        roomDestView.setOnClickListener(mainClickListener);
        if (poiCard != null) {
            poiCard.setActionListener(new MirrorFollowDriverPoiCardListener(this));
        }
        followOverlay = getFollowOverLay();
        if (followOverlay != null) {
            followOverlay.setCarLock(false);
            switch (carMode) {
                case 1:
                    followOverlay.setNorthUp();
                    break;
                case 2:
                    followOverlay.setHeadUp();
                    break;
                case 3:
                    followOverlay.set3DMode();
                    break;
            }
        }

        AMap aMap = getAMap();
        if (aMap != null) {
            leaderLineManager = new LeaderLineManager(aMap);

            // A positive logo resource from NaviBridge replaces the map's own logo, which is
            // hidden through AMapReflectUtil. If the resource cannot be loaded, or none is given,
            // the custom view is hidden and the map logo is shown again.
            if (logoView != null) {
                int logoRes = NaviBridge.getMapLogo();
                if (logoRes > 0) {
                    try {
                        Drawable drawable = AppCompatResources.getDrawable(MainApplication.getInstance(),
                                logoRes);
                        logoView.setVisibility(View.VISIBLE);
                        logoView.setImageDrawable(drawable);
                        AMapReflectUtil.showLogoEnabled(false, aMap);
                    } catch (Resources.NotFoundException exception) {
                        L.e(TAG(), "map logo res not found");
                        logoView.setVisibility(View.GONE);
                        AMapReflectUtil.showLogoEnabled(true, aMap);
                    }
                } else {
                    logoView.setVisibility(View.GONE);
                    AMapReflectUtil.showLogoEnabled(true, aMap);
                }
            }
        }
        refreshDestinations();

        // Guards against a second registration when onCreate runs again for the same instance,
        // which EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        MirrorMapView mapView = getMapView();
        if (mapView != null) {
            favoriteMarkerHelper = new FavoriteMarkerHelper(mapView);
        }
        NaviDataManager.get().registerDataCallback(navigationDataCallback);
        refreshRoomEntries();
    }

    /**
     * Releases the overlay and the helpers and nulls the ones later code null-checks, so callbacks
     * arriving after destruction skip them. When the voice presenter is alive, the settings and
     * guide layers are also taken out of the background list.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (followOverlay != null) {
            followOverlay.release();
        }
        if (leaderLineManager != null) {
            leaderLineManager.destroy();
            leaderLineManager = null;
        }
        if (favoriteMarkerHelper != null) {
            favoriteMarkerHelper.release();
            favoriteMarkerHelper = null;
        }
        if (poiCard != null) {
            poiCard.onDestroy();
            poiCard = null;
        }
        removePointMarker();
        disposables.clear();
        if (VoicePresenter.getPresenter().isAlive()) {
            List<Layer> allLayer = LayerManager.get().getAllLayer();
            if (allLayer != null) {
                for (Layer layer : allLayer) {
                    if (layer instanceof MirrorNaviSettingLayer || layer instanceof WechatSendLocationGuideLayer) {
                        LayerManager.get().removeBackground(layer);
                    }
                }
            }
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        NaviDataManager.get().unRegisterDataCallback(navigationDataCallback);
    }

    /**
     * Request code 1 reopens the navigation settings layer, with the same steps as the setting
     * button click. Every result then reloads the home and company entries, so a destination
     * chosen through the search started for result shows at once. Returns false.
     */
    @Override
    public boolean onLayerResult(int requestCode, int resultCode, Bundle data) {
        super.onLayerResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (poiCard != null) {
                poiCard.hidden();
            }
            scheduleCarLock("setting click", 0);
            Bundle bundle = new Bundle();
            bundle.putInt("KEY_PAGE_TYPE", 1);
            bundle.putString("KEY_CAR_TYPE", NaviDataManager.setting().getCurrentCarType().type());
            LayerManager.get().add(new MirrorNaviSettingLayer(), bundle);
        }
        refreshDestinations();
        return false;
    }

    /**
     * Runs on every return to this page. It clears the route end-point name, re-centres and
     * restarts location tracking through resumeFollow, and registers the five map listeners
     * removed in onPause. It also reloads traffic from settings, shows the markers hidden on
     * pause, and finally locks the car with animation.
     */
    @Override
    public void onResume() {
        super.onResume();

        LocationProviderProxy.get().setEndPointName("");
        resumeFollow();

        MirrorImHelper imHelper = getImHelper();
        if (imHelper != null) {
            imHelper.resetTalkie();
        }

        AMap aMap = getAMap();
        if (aMap != null) {
            aMap.addOnMapTouchListener(mapTouchListener);
            aMap.addOnPOIClickListener(poiClickListener);
            aMap.addOnCameraChangeListener(cameraChangeListener);
            aMap.addOnMarkerClickListener(markerClickListener);
            aMap.addOnMapLongClickListener(mapLongClickListener);
            L.d(TAG(), "addOnMarkerClickListener() " + AMap.OnMarkerClickListener.class.hashCode() + " mMarkerClickListener: " + markerClickListener);
        }
        MirrorMapView mapView = getMapView();
        if (mapView != null) {
            trafficEnabled = SettingsDao.getInstance(getContext()).queryCurrentTraffic(getContext());
            L.d(TAG(), "onResume() isTrafficEnabled: " + trafficEnabled);
            mapView.setTrafficEnable(trafficEnabled);
            updateTrafficView();
        }
        if (settingView != null) {
            // The setting icon is refreshed one frame later, 16 ms, from the current map theme
            // rather than at once.
            settingView.postDelayed(() -> {
                settingView.setImageDrawable(ThemeManager.get().getMapTheme()
                        .drawable(getContext(), R.drawable.theme_ivi_map_ic_setting));
            }, 16);
        }
        if (poiCard != null && poiCard.isDisplay()) {
            poiCard.onResume();
        }

        if (centerMarker != null) {
            centerMarker.setVisible(true);
        }

        if (pointMarker != null) {
            pointMarker.setVisible(true);
        }

        if (isMapLoaded() && favoriteMarkerHelper != null) {
            favoriteMarkerHelper.refresh();
        }
        applyCarLock(true, true);

        Bundle arguments = getArguments();
        // getArguments is used without a null check, so a non-null bundle is required here.
        if (!arguments.isEmpty()) {
            int searchPage = arguments.getInt(KEY_PAGE_SEARCH);
            arguments.remove(KEY_PAGE_SEARCH);
            if (searchPage == (10 + 1)) {
                if (getDriverManager() != null) {
                    if (getContext() instanceof Activity) {
                        getDriverManager().add(new MirrorSearchNewDriver());
                    } else {
                        getDriverManager().add(new MirrorDestinationDriver());
                    }
                }
            }
        }
    }

    /**
     * Computes the map centre point and restarts tracking. When the right panel has not been
     * measured yet, its width is 0; the work then waits for the next global layout and a further
     * 120 ms, so the centre is not computed from a zero width.
     */
    protected void resumeFollow() {
        Runnable runnable = () -> {
            Rect containerSize = getContainerSize();
            L.d(TAG(), "onResume() containerSize: " + containerSize);
            if (followOverlay != null && followOverlay.getmCarOverlay() == null) {
                followOverlay.createCarOverlay();
            }
            int centerX;
            int centerY;
            if (rightView == null) {
                centerX = containerSize.width() / 2;
                centerY = containerSize.height() / 2;
                centerMapAt(centerX, centerY);
            } else {
                // Centre x is the container width minus half the right panel's width; centre y is
                // half the height. Example: a container of 1920 by 720 and a panel 800 wide give
                // 1920 - 400 = 1520 and 360.
                centerX = (int) (containerSize.width() - rightView.getWidth() / 2f);
                centerY = (int) (containerSize.height() / 2f);
                L.d(TAG(), "onResume() centerX: " + centerX + " centerY: " + centerY);
                centerMapAt(centerX, centerY);
            }
            // In portrait the map logo margins depend on the context: an Activity sets left and
            // bottom margins, any other context sets only the bottom one.
            if (OrientationManager.get().isPort(getContext())) {
                if (getAMap() != null) {
                    if (getContext() instanceof Activity) {
                        getAMap().getUiSettings().setLogoLeftMargin(DimenUtil.getDimensionPixelSize(getContext(), R.dimen.R_1));
                        getAMap().getUiSettings().setLogoBottomMargin(DimenUtil.getDimensionPixelSize(getContext(), R.dimen.b_3));
                    } else {
                        getAMap().getUiSettings().setLogoBottomMargin(DimenUtil.getDimensionPixelSize(getContext(), R.dimen.L_t));
                    }
                }
            }
            if (OrientationManager.get().isLand(getContext())) {
                // Landscape aimless mode uses the L_3 left margin and returns, so the R_1 margin
                // below does not overwrite it.
                if (getAMap() != null && aimlessMode) {
                    getAMap().getUiSettings().setLogoLeftMargin(DimenUtil.getDimensionPixelSize(getContext(), R.dimen.L_3));
                    return;
                }
            }
            if (getAMap() != null) {
                getAMap().getUiSettings().setLogoLeftMargin(DimenUtil.getDimensionPixelSize(getContext(), R.dimen.R_1));
            }
        };
        if (rightView == null) {
            runnable.run();
        } else {
            int rightWidth = rightView.getWidth();
            L.d("LeaderLineManager", "rightWidth = " + rightWidth);
            if (rightWidth > 0) {
                runnable.run();
            } else {
                rightView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself first, so the re-centre runs once and not on
                        // every later layout pass.
                        rightView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        CBThreadPoolExecutor.runOnMainThread(runnable, 120);
                    }
                });
            }
        }
    }


    /**
     * Cancels every pending touch message and stops tracking. The overlay is paused in land mode
     * when there is no top layer, the top layer reports goneTop, or this driver is not on top of
     * its driver stack. The map listeners are then removed, the talkie speaking banner is ended,
     * and the markers are hidden until onResume shows them again.
     */
    @Override
    public void onPause() {
        super.onPause();
        touchHandler.removeCallbacksAndMessages(null);

        stopFollowOrAimless();
        if (followOverlay != null) {
            Layer top = LayerManager.get().getTop();
            boolean landMode = (top == null || top.goneTop());
            if (getDriverManager() != null) {
                MirrorBaseDriver topDriver = getDriverManager().getTop();
                if (topDriver == null || !topDriver.equals(this)) {
                    landMode = true;
                }
            }
            followOverlay.pauseOverLay(landMode);
        }
        if (leaderLineManager != null) {
            leaderLineManager.pause();
        }

        AMap aMap = getAMap();
        if (aMap != null) {
            aMap.removeOnMapTouchListener(mapTouchListener);
            aMap.removeOnPOIClickListener(poiClickListener);
            aMap.removeOnCameraChangeListener(cameraChangeListener);
            aMap.removeOnMarkerClickListener(markerClickListener);
            aMap.removeOnMapLongClickListener(mapLongClickListener);
            L.d(TAG(), "removeOnMarkerClickListener() mMarkerClickListener: " + markerClickListener);
        }
        onUpdateRoomMessage(new ImMessage(ImMessage.Type.MEMBER_SPEAK_FINISH));
        if (favoriteMarkerHelper != null) {
            favoriteMarkerHelper.setVisible(false);
        }
        if (centerMarker != null) {
            centerMarker.setVisible(false);
        }
        if (pointMarker != null) {
            pointMarker.setVisible(false);
        }
    }

    @Override
    public void setTrafficEnabled(boolean trafficEnabled) {
        this.trafficEnabled = trafficEnabled;
        updateTrafficView();
    }

    private void updateTrafficView() {
        trafficView.setTrafficEnabled(trafficEnabled);
    }

    /**
     * The iterator removes each marker from the map and from the list in one pass, so the list is
     * empty afterwards.
     */
    private void removeAimlessMarkers() {
        L.d(TAG(), "removeMarkerList: " + aimlessMarkers.size());
        Iterator<Marker> iterator = aimlessMarkers.iterator();
        while (iterator.hasNext()) {
            Marker old = iterator.next();
            old.remove();
            iterator.remove();
        }
    }

    private final List<Marker> aimlessMarkers = new ArrayList<>();

    private void stopFollowOrAimless() {
        // The aimless path runs when aimless mode is on, or when the autoAimless setting is on
        // even though the page is in follow mode. It stops the aimless session, restores the
        // follow layout without locking, and clears the camera markers. Only the other path stops
        // the follow listener.
        if (aimlessMode || NaviDataManager.setting().autoAimless()) {
            NaviDataManager.get().stopAimless(aimlessModeListener);
            restoreFollowLayout(false);
            removeAimlessMarkers();
            aimlessMode = false;
        } else {
            NaviDataManager.get().stopFollow(followLocationListener);
        }
    }

    /**
     * Muted, mode 0, shows the silence icon and any other known mode shows the broadcast icon. -1
     * leaves the icon unchanged.
     */
    private void updateBroadcastIcon() {
        if (broadcastMode != -1) {
            L.d(TAG(), "updateBroadcast->" + broadcastMode);
            if (broadcastMode == 0) {
                broadcastIcon.setImageDrawable(ThemeManager.get().getMapTheme()
                        .drawable(getContext(), R.drawable.theme_ivi_map_ic_silence));
            } else {
                broadcastIcon.setImageDrawable(ThemeManager.get().getMapTheme()
                        .drawable(getContext(), R.drawable.theme_ivi_map_ic_broadcast));
            }
        }
    }

    /**
     * 隐藏卡片2
     */
    final void hideCard2() {
        L.d(TAG(), "hideCard()  mIsAimless== " + aimlessMode);
        if (poiCard != null) {
            poiCard.hidden();
        }
        if (!aimlessMode) {
            bgLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 开始/选择路线
     *
     * @param start           起始点
     * @param end             目的地
     * @param destinationInfo 目的地信息
     * @param saveHistory     是否保存历史
     */
    private void startRoute(NaviLatLng start, NaviLatLng end, SearchAddress destinationInfo, boolean saveHistory) {
        float distance = MapUtil.calculateTowPointDistance(start, end);
        if (distance <= 200) {
            MToast.show(getContext(), R.string.destination_is_nearby);
            return;
        }

        final Runnable task = () -> {
            Bundle bundle = new Bundle();
            bundle.putParcelable("ROUTE_START", start);
            bundle.putParcelable("ROUTE_END", end);
            if (getDriverManager() != null) {
                if (destinationInfo != null) {
                    // Writes the save-history flag into the passed SearchAddress itself before
                    // parcelling it.
                    destinationInfo.setSaveHistory(saveHistory);
                    bundle.putParcelable("ROUTE_DESTINATION_INFO", destinationInfo);
                    LocationProviderProxy.get().setEndPointName(destinationInfo.getName());
                }
                if (!(getDriverManager().getTop() instanceof MirrorRouteDriver)) {
                    getDriverManager().add(new MirrorRouteDriver(), bundle);
                }
            }
        };

        // Without fine-location permission the route only opens if the permission request is
        // granted. A denial drops the request silently.
        if (!PermissionCheck.checkPermissionGrant("android.permission.ACCESS_FINE_LOCATION")) {
            PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_LOCATION, isGranted -> {
                if (isGranted) {
                    task.run();
                }
            });
        } else {
            task.run();
        }
    }

    @Override
    public void onPlayImStart(String imUuid) {
        // Shows the speaking banner only when the dispatcher can resolve a user for the IM id.
        // Otherwise the start of playback is ignored.
        IUser user = ImDispatcher.get().getSpeakingUser(imUuid);
        if (user != null) {
            ImMessage message = new ImMessage(ImMessage.Type.MEMBER_SPEAKING, user);
            onUpdateRoomMessage(message);
        }
    }

    @Override
    public void onPlayImEnd() {
        onUpdateRoomMessage(new ImMessage(ImMessage.Type.MEMBER_SPEAK_FINISH));
    }

    @Override
    public void onUpdateRoomMessage(ImMessage message) {
        if (talkieNotifyView != null) {
            talkieNotifyView.onUpdateRoomMessage(message);
        }
    }

    @Override
    public void onJoinRoom(IRoom room) {
        super.onJoinRoom(room);
        refreshRoomEntries();
    }

    @Override
    public void onUpdateRoomDestination(IRoom room) {
        super.onUpdateRoomDestination(room);
        refreshRoomEntries();
    }

    @Override
    public void onSelfKickedNtf() {
        super.onSelfKickedNtf();
        refreshRoomEntries();
    }

    @Override
    public void onSelfOffline(boolean kickOut) {
        super.onSelfOffline(kickOut);
        refreshRoomEntries();
    }

    @Override
    public void onSelfOnline(boolean isCompensation) {
        super.onSelfOnline(isCompensation);
        refreshRoomEntries();
    }

    @Override
    public void onNoJoinRoom() {
        super.onNoJoinRoom();
        refreshRoomEntries();
    }

    /**
     * Delivered on the main thread by EventBus. Home or company edits reload the destinations, but
     * only when the event data is a DestinationUpdateEntity. Closing the Bluetooth dialog re-runs
     * resumeFollow to re-centre and restart tracking.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter mEvent) {
        // 更新目的地
        if (mEvent.getEventCode() == EventCenter.EVENT_HOME_ADDRESS_EDIT || mEvent.getEventCode() == EventCenter.EVENT_COMPANY_ADDRESS_EDIT) {
            if (mEvent.getData() instanceof DestinationUpdateEntity) {
                refreshDestinations();
            }
        }
        if (mEvent.getEventCode() == EventCenter.MIRROR_BLUETOOTH_DIALOG_DISMISS) {
            L.d(TAG(), "mirror bluetooth dialog dismiss");
            resumeFollow();
        }
    }

    /**
     * Reapplies colours and drawables from the new theme. The home and company icons come instead
     * from the context's theme, looked up at the start. Refreshing the navigation setting triggers
     * the data callback again, so the broadcast mode and traffic state are re-read after a theme
     * switch.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        Theme ivContext = ThemeManager.get().getTheme(getContext());
        homeText.setTextColor(theme.color(R.color.c_t2));
        if (logoText != null) {
            logoText.setTextColor(theme.color(R.color.c_t1));
        }
        companyText.setTextColor(theme.color(R.color.c_t2));
        bgLayout.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_map_bg_card6));

        backView.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_title_ic_back));
        topLine.setBackgroundColor(theme.color(R.color.c_l));
        if (bottomLine != null) {
            bottomLine.setBackgroundColor(theme.color(R.color.c_l));
        }
        if (homeCompanyLayout != null) {
            homeCompanyLayout.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_map_bg_card5));
        }

        homeText.setCompoundDrawablesWithIntrinsicBounds(ivContext.drawable(getContext(), R.drawable.theme_ivi_map_ic_home), null, null, null);
        companyText.setCompoundDrawablesWithIntrinsicBounds(ivContext.drawable(getContext(), R.drawable.theme_ivi_map_ic_company), null, null, null);
        homeText.setBackground(theme.drawable(getContext(), R.drawable.theme_selector_mirror_music_item));
        companyText.setBackground(theme.drawable(getContext(), R.drawable.theme_selector_mirror_music_item));

        searchText.setTextColor(theme.color(R.color.c_t1));
        searchIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_ic_search));

        zoomInView.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_ic_enlarge));
        zoomOutView.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_ic_lessen));

        speakView.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_ic_talk));
        roomDestView.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_ic_destination));
        settingView.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_ic_setting));

        talkieNotifyView.onThemeChanged(theme);
        updateTrafficView();
        backHomeView.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_ic_back_home));
        updateCarModeIcon();
        updateBroadcastIcon();

        if (poiCard != null) {
            poiCard.onThemeChanged(theme);
        }

        NaviDataManager.get().refreshNavigationSetting();
        exitView.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_map_ic_exit));

        if (exitAimlessPortView != null) {
            exitAimlessPortView.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_map_bg_card5));
        }

        if (antiDisconnectView != null) {
            antiDisconnectView.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_map_bg_card6));
        }
        if (antiDisconnectText != null) {
            antiDisconnectText.setTextColor(theme.color(R.color.c_t1));
            antiDisconnectText.setText(R.string.anti_disconnect);
        }
        if (antiDisconnectIcon != null) {
            antiDisconnectIcon.setImageResource(R.drawable.theme_ivi_common_btn_ic_enter);
        }
    }

    /**
     * Reports head-up and 3D state to NaviDataManager on every call. The icon shows the current
     * orientation only while the car is locked; an unlocked car always shows the plain location
     * icon, which signals that a click will re-lock.
     */
    private void updateCarModeIcon() {
        if (followOverlay != null) {
            boolean carLocked = followOverlay.isCarLock();
            boolean headUp = followOverlay.isHeadUp();
            NaviDataManager.get().onUpdateCarUpwards(headUp, followOverlay.is3DMode());
            final Theme theme = ThemeManager.get().getMapTheme();
            if (carLocked) {
                if (followOverlay.is3DMode()) {
                    carModeView.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_ic_headup_3d));
                } else if (headUp) {
                    carModeView.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_ic_headup));
                } else {
                    carModeView.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_ic_northup));
                }
            } else {
                carModeView.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_ic_location));
            }
        }
    }

    /**
     * Each orientation switch first locks an unlocked car with animation. That lock also clears
     * any selection and card, and then the mode is applied.
     */
    private void switchTo3D() {
        if (followOverlay != null) {
            if (!followOverlay.isCarLock()) {
                applyCarLock(true, true);
            }
            followOverlay.set3DMode();
        } else {
            L.d(TAG(), "NAVI_3D_MODEL mFollowManager is null");
        }
        updateCarModeIcon();
    }

    private void switchToHeadUp() {
        if (followOverlay != null) {
            if (!followOverlay.isCarLock()) {
                applyCarLock(true, true);
            }
            followOverlay.setHeadUp();
            updateCarModeIcon();
        } else {
            L.d(TAG(), "HEAD_UP mFollowManager is null");
        }
    }

    private void switchToNorthUp() {
        if (followOverlay != null) {
            if (!followOverlay.isCarLock()) {
                applyCarLock(true, true);
            }
            followOverlay.setNorthUp();
            updateCarModeIcon();
        } else {
            L.d(TAG(), "NORTH_UP mFollowManager is null");
        }
    }

    /**
     * Returns false when no overlay exists yet, so callers need not null-check.
     */
    public boolean isHeadUp() {
        if (followOverlay != null) {
            return followOverlay.isHeadUp();
        }
        return false;
    }

    /**
     * Same effect as pressing the location button: it locks an unlocked car, or cycles the
     * orientation when the car is already locked.
     */
    public void onSpeechCarModeClick() {
        if (carModeView != null) {
            carModeView.performClick();
        }
    }

    @Override
    public void onSpeechZoomIn() {
        if (zoomInView != null) {
            zoomInView.performClick();
        }
    }

    @Override
    public void onSpeechZoomOut() {
        if (zoomOutView != null) {
            zoomOutView.performClick();
        }
    }

    /**
     * A split-mirror change resizes the map. The next camera change is marked as not user-made,
     * and re-centring waits 100 ms so the new size is in place.
     */
    @Override
    public void onSplitMirrorStart() {
        super.onSplitMirrorStart();
        skipNextCameraChange = true;
        CBThreadPoolExecutor.runOnMainThread(this::resumeFollow, 100);
    }

    @Override
    public void onSplitMirrorStop() {
        super.onSplitMirrorStop();
        skipNextCameraChange = true;
        CBThreadPoolExecutor.runOnMainThread(this::resumeFollow, 100);
    }

    /**
     * Switches the page into aimless mode once; further calls while aimless return immediately. It
     * hides the follow UI, card and selection. Exit is shown as the portrait button or the
     * landscape view depending on orientation, and speed and broadcast are shown. In landscape the
     * car centre is set to the container midpoint as a fraction of the map size.
     */
    static void enterAimlessMode(MirrorFollowDriver ins) {
        if (!ins.aimlessMode) {
            ins.aimlessMode = true;
            L.d(ins.TAG(), "toAimlessMode()  mIsAimless =  " + ins.aimlessMode);
            MToast.show(R.string.toast_to_aimless);
            ins.bgLayout.setVisibility(View.GONE);
            ins.trafficView.setVisibility(View.GONE);
            if (CustomMadeManager.config().showNaviBackHome(ins.getContext())) {
                ins.backHomeView.setVisibility(View.VISIBLE);
            } else {
                ins.backHomeView.setVisibility(View.GONE);
            }
            ins.settingRoot.setVisibility(View.GONE);
            if (ins.homeCompanyLayout != null) {
                ins.homeCompanyLayout.setVisibility(View.GONE);
            }
            ins.hideCard2();
            ins.clearSelection();
            if (!OrientationManager.get().isLand(ins.getContext())) {
                if (ins.exitAimlessPortView != null) {
                    ins.exitAimlessPortView.setVisibility(View.VISIBLE);
                }
                ins.exitView.setVisibility(View.GONE);
            } else {
                if (ins.exitAimlessPortView != null) {
                    ins.exitAimlessPortView.setVisibility(View.GONE);
                }
                ins.exitView.setVisibility(View.VISIBLE);
            }
            ins.speedParent.setVisibility(View.VISIBLE);
            ins.broadcastIcon.setVisibility(View.VISIBLE);
            ins.updateBroadcastIcon();
            if (ins.followOverlay != null && ins.getMapView() != null) {
                Rect cSize = ins.getContainerSize();
                if (OrientationManager.get().isLand(ins.getContext())) {
                    float mapWidth = ins.getMapView().getWidth();
                    float mapHeight = ins.getMapView().getHeight();
                    int carCenterX = cSize.width() / 2;
                    int carCenterY = cSize.height() / 2;
                    if (mapWidth > 0 && mapHeight > 0) {
                        // The centre is expressed as fractions of the map size. Example: a
                        // container of 1280 by 720 inside a map of 1920 by 720 gives 640/1920 ≈
                        // 0.33 and 360/720 = 0.5.
                        ins.followOverlay.setCenterRatio(carCenterX / mapWidth, carCenterY / mapHeight);
                    }
                }
            }
            if (OrientationManager.get().isLand(ins.getContext())) {
                if (ins.getAMap() != null) {
                    ins.getAMap().getUiSettings().setLogoLeftMargin(DimenUtil.getDimensionPixelSize(ins.getContext(), R.dimen.L_3));
                }
            }
        }
    }

    /**
     * Leaves aimless mode from either exit button. It restores the follow layout with the car
     * locked, then stops and immediately restarts the aimless session with the same listener, so
     * aimless callbacks keep arriving while aimlessMode is false. With autoAimless on, the next
     * statistics update can therefore enter aimless mode again.
     */
    OnSingleClickListener exitClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.tv_exit || v.getId() == R.id.tv_exit_aimless_port) {
                aimlessMode = false;
                removeAimlessMarkers();
                getAMap().getUiSettings().setLogoLeftMargin(DimenUtil.getDimensionPixelSize(getContext(), R.dimen.R_1));
                restoreFollowLayout(true);
                NaviDataManager.get().stopAimless(aimlessModeListener);
                NaviDataManager.get().startAimless(3, aimlessModeListener);
            }
        }
    };
    /**
     * Toggles mute. When muting, the mode reported by the navigation setting is saved first. When
     * unmuting, the saved mode is restored, or 1 if none was saved. Example: mode 2, click, saves
     * 2 and sets 0; click again sets 2. Muting also stops any speech in progress.
     */
    private final OnSingleClickListener broadcastIconClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (broadcastMode == 0) {
                broadcastMode = savedBroadcastMode == -1 ? 1 : savedBroadcastMode;
            } else {
                savedBroadcastMode = NaviDataManager.get().getNavigationSetting().broadcastMode();
                broadcastMode = 0;
            }
            L.e("vBroadcast", "mode= " + ((broadcastMode == 1) ? "BROADCAST_TYPE_DETAIL"
                    : ((broadcastMode == 0) ? "BROADCAST_TYPE_MUTE" : "BROADCAST_TYPE_CONCISE")));
            updateBroadcastIcon();
            if (broadcastMode == 0) {
                TTSPresenter.getPresenter(MainApplication.getInstance()).stopSpeak();
            }
            NaviDataManager.get().setBroadcastMode(broadcastMode, ActionFrom.FROM_CLICK);
        }
    };

    /**
     * Removes the selection: the leader line loses its end, the centre-select icon is hidden and
     * the pin is removed.
     */
    private void clearSelection() {
        L.d(TAG(), "clearCurrentSelect() ");
        if (leaderLineManager != null) {
            leaderLineManager.updateEnd(null);
        }
        centerSelectIcon.setVisibility(View.GONE);
        removePointMarker();
    }

    /**
     * Static entry to the private startRoute that always asks for the destination to be saved in
     * history.
     */
    static void startRouteAndSave(MirrorFollowDriver ins, NaviLatLng start, NaviLatLng end, SearchAddress destinationInfo) {
        ins.startRoute(start, end, destinationInfo, true);
    }

    /**
     * Moves the camera only when a centre selection is active and the leader-line manager exists,
     * the two conditions under which updateEndIfSelecting returns true.
     */
    static void moveMapIfAllowed(MirrorFollowDriver ins, LatLng latLng) {
        if (ins.updateEndIfSelecting(latLng)) {
            ins.moveToPoint(latLng);
        }
    }

    /**
     * A favourite without coordinates is logged and ignored. Otherwise any pending message 5 is
     * cancelled and the pin is removed. The camera only moves when a centre selection is active,
     * but the favourite card is requested either way.
     */
    static void moveToSearchAddress(MirrorFollowDriver ins, SearchAddress searchAddress) {
        searchAddress.getPoi_id();
        LatLng latLng = searchAddress.getLatLng();
        if (latLng == null) {
            L.e(ins.TAG(), "coordinate = null");
            return;
        }
        ins.touchHandler.removeMessages(5);
        ins.removePointMarker();
        if (ins.updateEndIfSelecting(latLng)) {
            ins.moveToPoint(latLng);
        }
        ins.showFavoriteCard(searchAddress);
    }

    /**
     * Projects the point to screen pixels and animates over 350 ms only when it falls inside the
     * given rectangle. forceMove is set first so the resulting camera callbacks neither hide the
     * card nor treat the move as a drag.
     */
    static void animateIfInRect(MirrorFollowDriver ins, Rect r, double latitude, double longitude) {
        AMap aMap = ins.getAMap();
        if (aMap != null) {
            LatLng latLng = new LatLng(latitude, longitude);
            Point p = aMap.getProjection().toScreenLocation(latLng);
            boolean contains = r.contains(p.x, p.y);
            L.d(ins.TAG(), "p:" + p + ", rect:" + r + ", contains:" + contains);
            if (contains) {
                ins.forceMove = true;
                ins.animateToPoint(latLng, 350);
            }
        }
    }
    /**
     * Static form of scheduleCarLock with a fixed 10 000 ms delay.
     */
    static void delayCarLockFrom(MirrorFollowDriver ins, String from) {
        ins.scheduleCarLock(from, 10000);
    }
    /**
     * Only an unlocked car gets a lock scheduled. Any earlier pending message 3 is removed first,
     * so only the newest delay counts. Example: a zoom at t=0 and a traffic click at t=4 s lock at
     * t=14 s, not t=10 s.
     */
    private void scheduleCarLock(String from, long delay) {
        if (followOverlay != null) {
            boolean carLocked = followOverlay.isCarLock();
            L.d(TAG(), "delayCarLockTime() carLocked: " + carLocked + " from: " + from);
            if (!carLocked) {
                touchHandler.removeMessages(3);
                touchHandler.sendEmptyMessageDelayed(3, delay);
            }
        }
    }

    /**
     * Finds the views of whichever layout was inflated and attaches the back, setting, exit and
     * broadcast listeners. Views present only in some layouts are null-checked.
     */
    private void initViews(View contentView) {
        backView = contentView.findViewById(R.id.iv_back);
        backView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // When the top layer is the map or navigation layer and the config supports a map
                // home, back does not pop the mirror. It finishes the Activity only when exactly
                // one phone layer remains, and otherwise does nothing.
                Layer top = LayerManager.get().getTop();
                if (top != null && ("AMapLayer".equals(top.TAG()) || "NaviLayer".equals(top.TAG()))) {
                    if (KeyConfig.sdkConfig().supportMapHome()) {
                        if (getContext() instanceof Activity && LayerManager.get().getPhoneImpl().getLayerCount() == 1) {
                            ((Activity) getContext()).finish();
                        }
                        return;
                    }
                }
                LayerManager.get().pressMirrorBack();
            }
        });
        bgLayout = contentView.findViewById(R.id.ll_bg);
        applyStatusBarMargin(bgLayout, ScreenUtils.dp2px(contentView.getContext(), 10));
        rightView = contentView.findViewById(R.id.v_right);
        searchView = contentView.findViewById(R.id.ll_search);
        searchIcon = contentView.findViewById(R.id.iv_search_icon);
        searchText = contentView.findViewById(R.id.tv_search);
        homeText = contentView.findViewById(R.id.tv_home);
        logoText = contentView.findViewById(R.id.tv_logo_text);
        if (logoText != null) {
            if (!(getContext() instanceof Activity)) {
                logoText.setVisibility(View.GONE);
            }
        }
        companyText = contentView.findViewById(R.id.tv_company);

        topLine = contentView.findViewById(R.id.top_line);

        bottomLine = contentView.findViewById(R.id.bottom_line);

        homeCompanyLayout = contentView.findViewById(R.id.ll_port_home_commpay);

        speakView = contentView.findViewById(R.id.iv_speak_view);
        talkieNotifyView = contentView.findViewById(R.id.follow_notify_view);
        roomDestView = contentView.findViewById(R.id.iv_room_dest);

        zoomInView = contentView.findViewById(R.id.zoom_in);
        zoomOutView = contentView.findViewById(R.id.zoom_out);
        carModeView = contentView.findViewById(R.id.iv_location);
        // Posted rather than called, because followOverlay is only assigned later in onCreate. Run
        // directly here, the icon update would find no overlay and do nothing.
        carModeView.post(this::updateCarModeIcon);
        trafficView = contentView.findViewById(R.id.iv_traffic);
        backHomeView = contentView.findViewById(R.id.iv_back_home);
        settingView = contentView.findViewById(R.id.iv_setting);

        settingRoot = contentView.findViewById(R.id.v_setting_root);

        poiCard = contentView.findViewById(R.id.poi_card);
        centerSelectIcon = contentView.findViewById(R.id.iv_center_select);
        logoView = contentView.findViewById(R.id.iv_common_logo);

        settingView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (poiCard != null) {
                    poiCard.hidden();
                }
                // The setting button re-locks an unlocked car at once, delay 0, before opening the
                // settings layer with the current car type.
                scheduleCarLock("setting click", 0);
                Bundle bundle = new Bundle();
                bundle.putInt("KEY_PAGE_TYPE", 1);
                bundle.putString("KEY_CAR_TYPE", NaviDataManager.setting().getCurrentCarType().type());
                LayerManager.get().add(new MirrorNaviSettingLayer(), bundle);
            }
        });

        exitView = contentView.findViewById(R.id.tv_exit);
        exitView.setOnClickListener(exitClickListener);
        exitAimlessPortView = contentView.findViewById(R.id.tv_exit_aimless_port);
        if (exitAimlessPortView != null) {
            exitAimlessPortView.setOnClickListener(exitClickListener);
        }
        speedParent = contentView.findViewById(R.id.ll_speed_parent);
        if (getContext() instanceof Activity) {
            applyStatusBarMargin(speedParent, ScreenUtils.dp2px(contentView.getContext(), 10));
        }
        speedText = contentView.findViewById(R.id.tv_speed);
        broadcastIcon = contentView.findViewById(R.id.iv_broadcast);
        broadcastIcon.setOnClickListener(broadcastIconClickListener);
        redDotView = contentView.findViewById(R.id.v_red_dot);
        // Under an Activity context the on-screen zoom buttons are hidden. onSpeechZoomIn and
        // onSpeechZoomOut still click them.
        if (getContext() instanceof Activity) {
            zoomOutView.setVisibility(View.GONE);
            zoomInView.setVisibility(View.GONE);
        }
        // The back button and the top divider are hidden for the car product that PXCService
        // reports through isFWNCCProduct, and shown otherwise.
        if (PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isFWNCCProduct()) {
            backView.setVisibility(View.GONE);
            topLine.setVisibility(View.GONE);
        } else {
            backView.setVisibility(View.VISIBLE);
            topLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the lock state on the overlay and refreshes the mode icon. Locking also re-enables both
     * zoom buttons, clears the selection, hides the card and shows the background layout outside
     * aimless mode. Unlocking changes nothing else.
     */
    private void applyCarLock(boolean lock, boolean animate) {
        if (followOverlay != null) {
            followOverlay.setCarLock(lock, animate);
            updateCarModeIcon();
            if (lock) {
                onZoomInEnabled(true);
                onZoomOutEnabled(true);
                clearSelection();
                L.d(TAG(), "showDefault()  mIsAimless== " + aimlessMode);
                hideCard2();
                if (!aimlessMode) {
                    bgLayout.setVisibility(View.VISIBLE);
                }
                clearSelection();
            }
        }
    }

    /**
     * Shows the follow controls and hides the aimless ones. In landscape with a measured container
     * and map, the car centre ratio is recomputed from the right panel the same way as in
     * resumeFollow. The lock is then set to needLocation; without a size, the lock is not touched.
     */
    private void restoreFollowLayout(boolean needLocation) {
        bgLayout.setVisibility(View.VISIBLE);
        settingRoot.setVisibility(View.VISIBLE);
        trafficView.setVisibility(View.VISIBLE);
        backHomeView.setVisibility(View.GONE);
        if (homeCompanyLayout != null) {
            homeCompanyLayout.setVisibility(View.VISIBLE);
        }

        if (exitAimlessPortView != null) {
            exitAimlessPortView.setVisibility(View.GONE);
        }
        exitView.setVisibility(View.GONE);

        speedParent.setVisibility(View.GONE);
        broadcastIcon.setVisibility(View.GONE);
        Rect cSize = getContainerSize();
        if (!cSize.isEmpty() && OrientationManager.get().isLand(getContext()) && getMapView() != null && followOverlay != null) {
            int centerX = (int) (cSize.width() - rightView.getWidth() / 2f);
            int centerY = (int) (cSize.height() / 2f);
            float mapWidth = getMapView().getWidth();
            float mapHeight = getMapView().getHeight();
            if (mapWidth > 0 && mapHeight > 0) {
                followOverlay.setCenterRatio(centerX / mapWidth, centerY / mapHeight);
                followOverlay.setCarLock(needLocation);
            }
        }
    }


    /**
     * 显示目的地
     * @param destination 目的地
     */
    private void showDestinationCard(Destination destination) {
        if (aimlessMode) {
            L.d(TAG(), "current is aimless mode");
            return;
        }
        if (poiCard != null) {
            poiCard.setShowNearbySearch(false);
            poiCard.setDestination(destination);
            poiCard.postDelayed(() -> {
                if (followOverlay != null && followOverlay.isCarLock()) {
                    L.w(TAG(), "skip show because car locked");
                    return;
                }
                if (poiCard instanceof MirrorMapPoiCardNewLand) {
                    bgLayout.setVisibility(View.GONE);
                }
                if (poiCard != null) {
                    if (!aimlessMode) {
                        poiCard.display();
                    }
                }
            }, 300);
        }
    }


    /**
     * Same delayed display as showDestinationCard, for a saved favourite, with the nearby-search
     * entry enabled on the card.
     */
    private void showFavoriteCard(SearchAddress searchAddress) {
        if (aimlessMode) {
            L.d(TAG(), "current is aimless mode");
            return;
        }
        if (poiCard != null) {
            poiCard.setShowNearbySearch(true);
            poiCard.setFavorite(searchAddress);
            poiCard.postDelayed(() -> {
                if (followOverlay != null && followOverlay.isCarLock()) {
                    L.w(TAG(), "skip show because car locked");
                    return;
                }
                if (poiCard instanceof MirrorMapPoiCardNewLand) {
                    bgLayout.setVisibility(View.GONE);
                }
                if (poiCard != null) {
                    if (!aimlessMode) {
                        poiCard.display();
                    }
                }
            }, 300);
        }
    }

    /**
     * Sets the card to a bare coordinate with nearby search. Its delayed step re-checks only the
     * car lock, not aimless mode.
     */
    private void showNearbyCard(LatLng coordinate) {
        if (aimlessMode) {
            L.d(TAG(), "current is aimless mode");
            return;
        }
        if (poiCard != null) {
            poiCard.setShowNearbySearch(true);
            poiCard.setLatLng(coordinate);
            poiCard.postDelayed(() -> {
                if (followOverlay != null && followOverlay.isCarLock()) {
                    L.w(TAG(), "skip show because car locked");
                    return;
                }
                if (poiCard instanceof MirrorMapPoiCardNewLand) {
                    bgLayout.setVisibility(View.GONE);
                }
                if (poiCard != null) {
                    poiCard.display();
                }
            }, 300);
        }
    }

    /**
     * Pins the map centre to the given pixel. If a leader-line end survives, the camera returns to
     * it and the car re-locks after 10 s; otherwise it locks at once without animation. Then
     * exactly one of follow or aimless tracking is started and the other stopped. Finally the car
     * is drawn at the last known location.
     */
    private void centerMapAt(int centerX, int centerY) {
        MirrorMapView mapView = getMapView();
        if (mapView != null) {
            mapView.setPointToCenter(centerX, centerY);

            if (leaderLineManager != null) {
                leaderLineManager.resume();
                LatLng end = leaderLineManager.getEnd();
                L.d(TAG(), "mapCenter = " + end);
                if (end != null) {
                    moveToPoint(end);
                    touchHandler.sendEmptyMessageDelayed(3, DELAY_LOCATION_TIME);
                } else {
                    applyCarLock(true, false);
                }
            }
            boolean autoAimless = NaviDataManager.setting().autoAimless();
            L.d(TAG(), "autoAimless is: " + autoAimless);
            L.d(TAG(), "switchAimlessFollow() mIsAimless == " + aimlessMode);

            // Aimless tracking is chosen when the setting asks for it or the page is already
            // aimless; follow tracking is chosen otherwise.
            if (autoAimless || aimlessMode) {
                NaviDataManager.get().stopFollow(followLocationListener);
                NaviDataManager.get().startAimless(3, aimlessModeListener);
            } else {
                NaviDataManager.get().stopAimless(aimlessModeListener);
                NaviDataManager.get().startFollow(followLocationListener);
            }

            L.d(TAG(), "resumeFollow()");
            MirrorMapView mapView1 = getMapView();
            if (mapView1 != null) {
                Location location = mapView1.getCurrentLocation();
                if (location == null) {
                    // With no location and no network, the network toast is shown on every call.
                    // With a network, the location-failure toast is shown only the first time.
                    // Both return before drawing the car.
                    if (!NetUtils.isOpenNetWork(mapView1.getContext())) {
                        MToast.show(getContext(), R.string.must_open_network_or_gps);
                        return;
                    }
                    if (noLocationToastShown) {
                        MToast.show(getContext(), R.string.current_location_has_failure);
                        noLocationToastShown = false;
                    }
                    return;
                }
                if (followOverlay != null) {
                    // In landscape the car's screen centre is passed to the overlay as fractions
                    // of the map size, the same centre used for setPointToCenter.
                    if (OrientationManager.get().isLand(getContext())) {
                        float mapWidth = getMapView().getWidth();
                        float mapHeight = getMapView().getHeight();
                        if (mapWidth > 0 && mapHeight > 0) {
                            followOverlay.setCenterRatio(centerX / mapWidth, centerY / mapHeight);
                        }
                    }
                    followOverlay.drawCarOverlay(location.getLatitude(), location.getLongitude(),
                            location.getBearing());
                }
                if (leaderLineManager != null) {
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    leaderLineManager.updateStart(latLng);
                }
            }
        }
    }

    /**
     * Feeds map touches into the lock messages. A drag unlocks the car and starts a centre
     * selection, lifting the finger re-locks it after 10 s, and a second finger marks a
     * multi-touch gesture.
     */
    private void handleTouchEvent(MotionEvent event) {
        L.v(TAG(), "MotionEvent:" + (event.getAction() & 0xff));
        // Masking with 0xff, the value of MotionEvent.ACTION_MASK, strips the pointer index.
        // Secondary-finger events then compare equal to ACTION_POINTER_DOWN and ACTION_POINTER_UP.
        int action = event.getAction() & 0xff;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = (int) event.getX();
                touchStartY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                int x = (int) event.getX();
                int y = (int) event.getY();
                // A zero start means no down event was seen since the last reset, so the first
                // move becomes the start and yields no movement.
                if (touchStartX == 0) {
                    touchStartX = x;
                }
                if (touchStartY == 0) {
                    touchStartY = y;
                }
                int dx = Math.abs(x - touchStartX);
                int dy = Math.abs(y - touchStartY);
                // 移动超过阈值才视为拖动地图
                if (dx > 4 || dy > 4) {
                    // During multi-touch with no selection end in place, the drag is ignored so
                    // pinch zooming does not start a selection.
                    if (multiTouching) {
                        if (leaderLineManager != null && leaderLineManager.getEnd() == null) {
                            return;
                        }
                    }
                    if (!isMapLoaded()) {
                        L.d(TAG(), "onMapTouchMoveEvent() return because isMapLoaded false");
                        return;
                    }
                    L.d(TAG(), "onMapTouchMoveEvent()");
                    touchingMap = true;
                    touchHandler.removeMessages(3);
                    // Any pending lock is cancelled and message 1 unlocks the car while the finger
                    // moves. Outside aimless mode, the centre-select icon replaces the pin.
                    touchHandler.sendEmptyMessage(1);
                    if (!aimlessMode) {
                        centerSelectIcon.setVisibility(View.VISIBLE);
                        removePointMarker();
                    }
                    if (poiCard instanceof MirrorMapPoiCardNewLand) {
                        bgLayout.setVisibility(View.GONE);
                    }
                    if (getAMap() != null) {
                        CameraPosition cameraPosition = getAMap().getCameraPosition();
                        if (cameraPosition != null) {
                            updateEndIfSelecting(cameraPosition.target);
                        }
                    }
                }
                break;
            }
            // Ending a gesture unlocks through message 2 and queues message 3 to re-lock after 10
            // s. A new drag removes that message, so the car stays free while the user keeps
            // moving the map.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchStartX = 0;
                touchStartY = 0;
                if (multiTouching) {
                    multiTouching = false;
                }
                touchHandler.removeMessages(3);
                touchHandler.sendEmptyMessage(2);
                touchHandler.sendEmptyMessageDelayed(3, DELAY_LOCATION_TIME);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (!multiTouching) {
                    multiTouching = true;
                    touchingMap = false;
                    // The first extra finger cancels any drag in progress. It clears the selection
                    // only when no leader-line end exists yet.
                    if (leaderLineManager != null && leaderLineManager.getEnd() == null) {
                        clearSelection();
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // On lifting a secondary finger while a selection end exists, the end is moved to
                // the current camera target so the leader line follows the pinch.
                if (leaderLineManager == null || leaderLineManager.getEnd() != null) {
                    if (!isMapLoaded()) {
                        L.d(TAG(), "onMapMultiPointerUpEvent() return because isMapLoaded false");
                        return;
                    }
                    if (getAMap() != null) {
                        CameraPosition cameraPosition = getAMap().getCameraPosition();
                        if (cameraPosition != null) {
                            leaderLineManager.updateEnd(cameraPosition.target);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Moves the leader-line end only while the centre-select icon is visible. The return value
     * tells callers whether a selection is active, and they use it to decide whether to move the
     * camera.
     */
    private boolean updateEndIfSelecting(LatLng latLng) {
        if (centerSelectIcon.getVisibility() == View.VISIBLE) {
            if (leaderLineManager != null) {
                leaderLineManager.updateEnd(latLng);
                return true;
            }
        }
        return false;
    }

    /**
     * Creates the pin on first use, decoding its bitmap from the theme drawable and anchoring it
     * at bottom-centre (0.5, 1) so the tip sits on the point. Later calls only move it. If the map
     * is not available, no pin is made and the position is dropped.
     */
    static void updatePointMarker(MirrorFollowDriver ins, LatLng latLng) {
        if (ins.pointMarker == null) {
            AMap aMap = ins.getAMap();
            if (aMap != null) {
                Bitmap bitmap = BitmapFactory.decodeResource(ins.getResources()
                        , R.drawable.theme_ivi_map_ic_point_checked);
                ins.pointMarker = aMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                        .anchor(0.5f, 1));
            }
        }
        if (ins.pointMarker != null) {
            ins.pointMarker.setPosition(latLng);
        }
    }

    /**
     * Static wrapper that shows the nearby card, with its 300 ms delayed display, for an arbitrary
     * point.
     */
    static void showCardForPoint(MirrorFollowDriver ins, LatLng latLng) {
        ins.showNearbyCard(latLng);
    }

    @Override
    public String TAG() {
        return "MirrorFollowDriver";
    }

    /**
     * Once the map has loaded, the talkie and user markers are reset and redrawn, and favourite
     * markers are drawn if the helper already exists.
     */
    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        MirrorMapView mapView = getMapView();
        if (mapView != null) {
            mapView.resetTalkieUserMarker();
            mapView.refushUserMarker();
        }

        if (favoriteMarkerHelper != null) {
            favoriteMarkerHelper.refresh();
        }

    }


    @Override
    protected void onPermissionProvided(LocationInfo value) {
        super.onPermissionProvided(value);
        // A location permission granted while this page is visible re-runs onResume after 800 ms,
        // so tracking starts with the new permission.
        if (getView() != null) {
            if (getView().getVisibility() == View.VISIBLE) {
                CBThreadPoolExecutor.runOnMainThread(this::onResume, 800);
            }
        }
    }

    @Override
    public void onZoomControlFinish(float zoomLevel) {
        // Stores the finished zoom level on the overlay and re-locks an unlocked car after 10 s.
        super.onZoomControlFinish(zoomLevel);
        if (followOverlay != null) {
            followOverlay.setMapZoom(zoomLevel);
        }
        scheduleCarLock("onZoomControlFinish()", 10000);
    }

    @Override
    public void onZoomInEnabled(boolean enabled) {
        zoomInView.setEnabled(enabled);
    }

    @Override
    public void onZoomOutEnabled(boolean enabled) {
        zoomOutView.setEnabled(enabled);
    }

    @Override
    public void changeMapZoomImageView(int flag, boolean enable) {
    }

    /**
     * Static entry used by MapTouchHandler and the location button. The lock change is always
     * animated.
     */
    static void setCarLockFromUser(MirrorFollowDriver ins, boolean applyLock) {
        ins.applyCarLock(applyLock, true);
    }


    /**
     * Reads home from dao index 0 and company from index 1. A missing entry shows the "add
     * address" label and clears the cache; a present one caches it and shows its address. With no
     * context nothing changes.
     */
    private void refreshDestinations() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        Destination desHome = UserDestinationsDao.get().queryItem(context, 0);
        if (desHome != null) {
            homeDestination = desHome;
        } else {
            homeText.setText(getString(R.string.add_home_address));
            if (homeDestination != null) {
                homeDestination = null;
            }
        }

        Destination desCompany = UserDestinationsDao.get().queryItem(context, 1);
        if (desCompany != null) {
            companyDestination = desCompany;
        } else {
            companyText.setText(getString(R.string.add_company_address));
            if (companyDestination != null) {
                companyDestination = null;
            }
        }

        if (homeDestination != null) {
            homeText.setText(homeDestination.getDest_address());
        }

        if (companyDestination != null) {
            companyText.setText(companyDestination.getDest_address());
        }
    }

    /**
     * With no current room, or in an SDK build, both room buttons are hidden. Otherwise the talk
     * button shows, and the room-destination button shows only for a non-empty destination, which
     * is stored as its tag for the click handler.
     */
    private void refreshRoomEntries() {
        IRoom currentRoom = ImDispatcher.get().getCurrentRoom();
        if (currentRoom == null) {
            speakView.setVisibility(View.GONE);
            roomDestView.setVisibility(View.GONE);
            return;
        }
        if (Config.isSdk()) {
            speakView.setVisibility(View.GONE);
            roomDestView.setVisibility(View.GONE);
            return;
        } else {
            speakView.setVisibility(View.VISIBLE);
        }
        String destLocation = currentRoom.getDestLocation();
        if (TextUtils.isEmpty(destLocation)) {
            roomDestView.setVisibility(View.GONE);
        } else {
            roomDestView.setVisibility(View.VISIBLE);
            roomDestView.setTag(destLocation);
        }
    }

}
