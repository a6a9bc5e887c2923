/*
 * Runs the walkie-talkie room screen on the mirrored map. It binds the title, the map controls and
 * a settings panel, then routes taps, voice wake words and IM room callbacks to ImDispatcher,
 * MirrorImHelper and the follow overlay. Resume and split-screen events go through
 * refreshMapState, which starts GPS following, draws the car and attaches the marker-click and
 * camera listeners; onPause detaches them again. The mute and location-sharing states are kept as
 * Boolean tags on their switch images, and the room destination geohash is kept as roomDestImage's
 * tag. Clicks, theme changes and startRouteToRoomDestination read those tags back, so the tags are
 * the only record of that state on this screen.
 */
package net.fennora.sytaren.navi.layer.driver;

import android.app.Activity;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviLatLng;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.geohash.GeoHash;
import net.fennora.sytaren.geohash.WGS84Point;
import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.im.bean.Permission;
import net.fennora.sytaren.im.view.MirrorTalkiePopup;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.database.model.SearchAddress;
import net.fennora.sytaren.navi.driver.bean.RoomDestination;
import net.fennora.sytaren.navi.helper.bean.ImMessage;
import net.fennora.sytaren.navi.layer.MirrorBaseDriver;
import net.fennora.sytaren.navi.layer.MirrorMapView;
import net.fennora.sytaren.navi.layer.helper.MirrorImHelper;
import net.fennora.sytaren.navi.layer.view.MirrorTalkieNotifyView;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.presenter.FollowOverlayManager;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.presenter.inter.listener.IFollowLocationListener;
import net.fennora.sytaren.navi.speech.SlaverChat;
import net.fennora.sytaren.navi.utils.SearchResultUtil;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.inter.IVoiceController;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.TranslucentStatusUtil;

/**
 * Overrides the lifecycle, IM-room and speech hooks of MirrorBaseDriver to keep the talkie UI and
 * map in step with the current room.
 */
public class MirrorTalkieDriver extends MirrorBaseDriver {
    /**
     * Passed as the second argument to TranslucentStatusUtil.applyStatusBarMargin for both the
     * title background and the notify view.
     */
    public final static int DEFAULT_VALUE = 0;
    /**
     * Each wake-word pattern is tested with matches(), so the whole recognised word must equal the
     * pattern; a word that only contains it does not trigger.
     */
    private static final Pattern zoomInPattern = Pattern.compile("放大地图");
    private static final Pattern zoomOutPattern = Pattern.compile("缩小地图");
    /**
     * Accepts either of two alternatives; mvwSuccess also accepts IVoiceController.BACK for the
     * same action.
     */
    private static final Pattern backPattern = Pattern.compile("(返回)|(关闭)");
    private static final Pattern mutePattern = Pattern.compile("静音模式");
    /**
     * Because matching is whole-word, an unmute phrase never satisfies mutePattern, so the order
     * of the mute and unmute checks in mvwSuccess does not change the result.
     */
    private static final Pattern unmutePattern = Pattern.compile("((取消)|(退出))静音模式");
    /**
     * A match starts routing to the room destination through startRouteToRoomDestination.
     */
    private static final Pattern roomDestinationPattern = Pattern.compile("群终点");

    /**
     * Stops a second leave request while one is pending: it is cleared when leaveRoom is sent, and
     * onLeaveRoom and onError set it back to true.
     */
    private boolean canLeaveRoom = true;
    /**
     * An overlay panel: the settings button shows it, and a tap on the overlay itself hides it.
     */
    private View settingsView;
    private LinearLayout settingsContentLayout;
    private LinearLayout titleBgLayout;
    private ImageView backImage;
    private TextView ownerNameText;
    private TextView roomNumberText;
    private View lineView;
    private ImageView zoomInImage;
    private ImageView zoomOutImage;
    private ImageView locationImage;
    private ImageView seeAllImage;
    /**
     * Its tag holds the current mute state as a Boolean, written only by updateMuteSwitch and read
     * back in onThemeChanged.
     */
    private ImageView muteImage;
    /**
     * Its tag holds the current sharing state as a Boolean, written only by
     * updateLocationShareSwitch; the click handler and onMapLoaded decide what to send from it.
     */
    private ImageView shareLocationImage;
    /**
     * Its tag holds the room destination geohash string set by updateRoomDestination or
     * onChangeRoomDestinationResp; startRouteToRoomDestination needs it to be a String.
     */
    private ImageView roomDestImage;
    private View exitRoomView;
    private ImageView settingImage;
    private ImageView requestSpeakImage;
    private TextView muteText;
    private TextView shareLocationText;
    private TextView shareLocationDescText;
    private TextView roomDestinationNameText;
    private TextView roomDestinationText;
    private TextView offlineText;
    private TextView exitRoomText;
    /**
     * Receives room messages such as a member starting or finishing speech, through
     * onUpdateRoomMessage.
     */
    private MirrorTalkieNotifyView notifyView;
    private View roomDestinationView;

    // 用户退房
    private final OnSingleClickListener exitRoomClickListener = new OnSingleClickListener(1000) {
        @Override
        public void onSingleClick(View view) {
            if (view.getId() == R.id.cl_exit_room) {
                // The network check comes first, so an offline tap shows a toast and leaves
                // canLeaveRoom untouched.
                if (!NetUtils.isOpenNetWork(MainApplication.getInstance())) {
                    MToast.show(getContext(), R.string.stander_network_avoid);
                    return;
                }
                IRoom room = ImDispatcher.get().getCurrentRoom();
                // The flag is cleared before the request so that further taps do nothing until
                // onLeaveRoom or onError resets it; with no current room nothing is sent and the
                // flag stays true.
                if (room != null && canLeaveRoom) {
                    canLeaveRoom = false;
                    ImDispatcher.get().leaveRoom(room.getId());
                }
            }
        }
    };
    // 点击按钮操作
    private final OnSingleClickListener controlClickListener = new OnSingleClickListener(300) {
        @Override
        public void onSingleClick(View v) {
            // One listener serves every control button, the settings overlay and the offline,
            // destination and sharing rows, so the branch is chosen by view id.
            int viewId = v.getId();
            if (viewId == R.id.iv_back) {
                LayerManager.get().pressMirrorBack();
            } else if (viewId == R.id.iv_zoomin) {
                MirrorMapView mapView = getMapView();
                if (mapView != null) {
                    mapView.zoomIn();
                }
            } else if (viewId == R.id.iv_zoomout) {
                MirrorMapView mapView = getMapView();
                if (mapView != null) {
                    mapView.zoomOut();
                }
            } else if (viewId == R.id.iv_location) {
                MirrorMapView mapView = getMapView();
                if (mapView != null) {
                    mapView.moveCurrentLocation();
                    // Recentering re-enables both zoom buttons, because a previous zoom limit may
                    // have disabled them through onZoomInEnabled or onZoomOutEnabled.
                    onZoomInEnabled(true);
                    onZoomOutEnabled(true);
                }
                FollowOverlayManager followOverLay = getFollowOverLay();
                if (followOverLay != null){
                    // Locate passes true to setCarLock, while see-all below passes false; the two
                    // buttons switch the overlay between these modes.
                    followOverLay.setCarLock(true);
                }
            } else if (viewId == R.id.iv_see_all) {
                MirrorImHelper imHelper = getImHelper();
                if (imHelper != null) {
                    imHelper.onSeeAllClick();
                }
                FollowOverlayManager followOverLay = getFollowOverLay();
                if (followOverLay != null){
                    followOverLay.setCarLock(false);
                }
            } else if (viewId == R.id.iv_mute) {
                MirrorImHelper imHelper = getImHelper();
                if (imHelper != null) {
                    imHelper.onGMuteClick();
                }
            } else if (viewId == R.id.iv_room_dest) {
                startRouteToRoomDestination();
            } else if (viewId == R.id.iv_reqspeak) {
                MirrorImHelper imHelper = getImHelper();
                if (imHelper != null) {
                    imHelper.onMicrophoneClick();
                }
            } else if (viewId == R.id.iv_setting) {
                // The panel stays open until the overlay is tapped; taps inside its content are
                // consumed, as set up in onCreate.
                settingsView.setVisibility(View.VISIBLE);
            } else if (viewId == R.id.settings_view) {
                settingsView.setVisibility(View.GONE);
            } else if (viewId == R.id.cl_offline) {
                if (!NetUtils.isOpenNetWork(MainApplication.getInstance())) {
                    MToast.show(getContext(), R.string.stander_network_avoid);
                    return;
                }
                // Going offline needs both a network and a current room; otherwise the tap does
                // nothing beyond the toast.
                IRoom room = ImDispatcher.get().getCurrentRoom();
                if (room != null) {
                    ImDispatcher.get().offline(room.getId());
                }
            } else if (viewId == R.id.cl_room_destination) {
                if (!NetUtils.isOpenNetWork(MainApplication.getInstance())) {
                    MToast.show(getContext(), R.string.stander_network_avoid);
                    return;
                }
                IRoom room = ImDispatcher.get().getCurrentRoom();
                // Only the room owner may pick a destination. The search driver opens with
                // search_type 8 and request code 35, and its result returns through onLayerResult.
                if (room != null && room.getSelf() != null && room.getSelf().isOwner()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("search_type", 8);
                    getDriverManager().startForResult(new MirrorSearchDriver(), bundle, 35);
                } else {
                    MToast.show("仅群主可设置");
                }

            } else if (viewId == R.id.iv_share_locatione) {
                if (!NetUtils.isOpenNetWork(MainApplication.getInstance())) {
                    MToast.show(getContext(), R.string.stander_network_avoid);
                    return;
                }
                IRoom room = ImDispatcher.get().getCurrentRoom();
                if (room != null) {
                    // The tag carries the state currently shown: true closes sharing and false
                    // opens it. With no Boolean tag nothing is sent. The switch image is not
                    // flipped here; it changes when onUpdateLocationShareState reports the new
                    // state.
                    Object tag = shareLocationImage.getTag();
                    if (tag instanceof Boolean) {
                        if ((boolean) tag) {
                            ImDispatcher.get().closeLocationSharing(room.getId());
                        } else {
                            ImDispatcher.get().openLocationSharing(room.getId());
                        }
                    }
                }
            }
        }
    };

    /**
     * Swaps the zoom button icons once each camera move ends; onCameraChange only logs.
     */
    private final AMap.OnCameraChangeListener cameraChangeListener = new AMap.OnCameraChangeListener() {

        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            L.v(TAG(),"onCameraChange() cameraPosition:" + cameraPosition);
        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            L.v(TAG(),"onCameraChangeFinish() cameraPosition:" + cameraPosition);
            if (getAMap() != null) {
                // Strictly between the limits, both buttons get their normal icons. For example,
                // with min 3 and max 20, zoom 20 takes the second branch and gives zoom-in its _nc
                // icon, while zoom 3 takes the third branch and does the same for zoom-out.
                if (cameraPosition.zoom < getAMap().getMaxZoomLevel() && getAMap().getMinZoomLevel() < cameraPosition.zoom) {
                    if (zoomOutImage != null) {
                        zoomOutImage.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_ic_lessen));
                        zoomInImage.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_ic_enlarge));
                    }
                } else if (cameraPosition.zoom >= getAMap().getMaxZoomLevel()) {
                    zoomInImage.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_ic_enlarge_nc));
                    zoomOutImage.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_ic_lessen));
                } else if (cameraPosition.zoom <= getAMap().getMinZoomLevel()) {
                    zoomOutImage.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_ic_lessen_nc));
                    zoomInImage.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_ic_enlarge));
                }
            }
        }
    };

    /**
     * Redraws the car overlay at every GPS fix using its coordinate and bearing; fixes with no
     * coordinate are skipped. refreshMapState registers it and onPause removes it.
     */
    private IFollowLocationListener followLocationListener = new IFollowLocationListener() {
        @Override
        public void onGpsLocationProvider(AMapNaviLocation info) {
            if (info != null) {
                NaviLatLng coord = info.getCoord();
                if (coord != null) {
                    FollowOverlayManager followOverLay = getFollowOverLay();
                    if (followOverLay != null) {
                        followOverLay.drawCarOverlay(coord.getLatitude(), coord.getLongitude(), info.getBearing());
                    }
                }
            }
        }
    };

    /**
     * Returns true, consuming the click, whenever the helper maps the marker to at least one user;
     * otherwise returns false so AMap handles the click itself.
     */
    private AMap.OnMarkerClickListener markerClickListener = marker -> {
        MirrorImHelper imHelper = getImHelper();
        if (imHelper != null) {
            List<IUser> users = imHelper.onMarkerClick(marker);
            if (users != null && users.size() > 0) {
                IRoom room = ImDispatcher.get().getCurrentRoom();
                // Dialogs appear only in a private-type room: one user opens that user's info and
                // several open a chooser. In other room types the click is still consumed but
                // shows nothing.
                if (room != null && room.isPrivateType()) {
                    if (users.size() == 1) {
                        getImHelper().userInfo(users.get(0));
                    } else {
                        getImHelper().showMultiUserDialog(users);
                    }
                }
                return true;
            }
        }
        return false;
    };

    @Override
    public void onCreate(final View view) {
        super.onCreate(view);
        titleBgLayout = view.findViewById(R.id.view_title_bg);
        TranslucentStatusUtil.applyStatusBarMargin(titleBgLayout, DEFAULT_VALUE);
        backImage = view.findViewById(R.id.iv_back);
        TextView tv_room_name = view.findViewById(R.id.tv_room_name);
        roomDestinationNameText = view.findViewById(R.id.tv_room_destination_name);
        ownerNameText = view.findViewById(R.id.tv_owner_name);
        roomNumberText = view.findViewById(R.id.tv_room_number);
        lineView = view.findViewById(R.id.view_line);
        TextView roomNameTextView = view.findViewById(R.id.tv_room_name);
        notifyView = view.findViewById(R.id.notify_view);
        TranslucentStatusUtil.applyStatusBarMargin(notifyView, DEFAULT_VALUE);
        settingsView = view.findViewById(R.id.settings_view);
        zoomInImage = view.findViewById(R.id.iv_zoomin);
        zoomOutImage = view.findViewById(R.id.iv_zoomout);
        locationImage = view.findViewById(R.id.iv_location);
        seeAllImage = view.findViewById(R.id.iv_see_all);
        muteImage = view.findViewById(R.id.iv_mute);
        shareLocationImage = view.findViewById(R.id.iv_share_locatione);
        roomDestImage = view.findViewById(R.id.iv_room_dest);
        exitRoomView = view.findViewById(R.id.cl_exit_room);
        settingImage = view.findViewById(R.id.iv_setting);
        requestSpeakImage = view.findViewById(R.id.iv_reqspeak);
        // Every control shares controlClickListener except the exit-room row, which has its own
        // listener with the leave guard.
        backImage.setOnClickListener(controlClickListener);
        zoomInImage.setOnClickListener(controlClickListener);
        zoomOutImage.setOnClickListener(controlClickListener);
        locationImage.setOnClickListener(controlClickListener);
        seeAllImage.setOnClickListener(controlClickListener);
        muteImage.setOnClickListener(controlClickListener);
        shareLocationImage.setOnClickListener(controlClickListener);
        roomDestImage.setOnClickListener(controlClickListener);
        exitRoomView.setOnClickListener(exitRoomClickListener);
        settingImage.setOnClickListener(controlClickListener);
        requestSpeakImage.setOnClickListener(controlClickListener);
        settingsView.setOnClickListener(controlClickListener);
        view.findViewById(R.id.cl_offline).setOnClickListener(controlClickListener);
        roomDestinationView = view.findViewById(R.id.cl_room_destination);
        roomDestinationView.setOnClickListener(controlClickListener);
        settingsContentLayout = view.findViewById(R.id.settings_content);
        // Android makes a view clickable even when it is given a null listener, so taps inside the
        // panel content are consumed and do not reach settingsView's hide-on-click.
        settingsContentLayout.setOnClickListener(null);
        muteText = view.findViewById(R.id.tv_mute);
        shareLocationText = view.findViewById(R.id.share_location);
        shareLocationDescText = view.findViewById(R.id.share_location_description);
        roomDestinationText = view.findViewById(R.id.tv_room_destination);//这个是群终点文字
        // In SDK mode the destination row starts hidden, and onJoinRoom checks isSdk before it
        // shows the row again for an owner.
        if (Config.isSdk()) {
            roomDestinationView.setVisibility(View.GONE);
        }
        offlineText = view.findViewById(R.id.tv_offline);
        exitRoomText = view.findViewById(R.id.tv_exit_room);
        // In mirrored landscape the title width depends on the measured view width, which is not
        // known until layout, so adjustTitleWidth waits for the first global layout. The listener
        // then removes itself so it runs only once.
        if (OrientationManager.get().isMirrorLand() && getView() != null) {
            getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (getView() == null) {
                        return;
                    }
                    // The removal method was renamed in Jelly Bean, so older releases use the old
                    // name.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    adjustTitleWidth();
                }
            });
        }
        // Both zoom buttons are hidden only when SDK mode, motor-home support and an Activity
        // context hold together.
        if (Config.isSdk() && KeyConfig.get().supportMotoHome() && getContext() instanceof Activity) {
            zoomInImage.setVisibility(View.GONE);
            zoomOutImage.setVisibility(View.GONE);
        }

        // The listener is attached only if the popup is showing on the virtual map at creation. A
        // tap on the root then dismisses that popup unless the regular talking popup is also up.
        if (MirrorTalkiePopup.isTalkingPopupShowingOnVirtualMap()) {
            view.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    if (MirrorTalkiePopup.isTalkingPopupShowingOnVirtualMap() && !MirrorTalkiePopup.isTalkingPopupShowing()) {
                        MirrorTalkiePopup.dismissOnVirtualMap();
                    }
                }
            });
        }
    }

    /**
     * Lets the user try leaving again after a failed request; without this the exit row would stay
     * inert.
     */
    @Override
    public void onError(IResult result) {
        super.onError(result);
        canLeaveRoom = true;
    }

    /**
     * 调整标题
     */
    final void adjustTitleWidth() {
        if (getView() == null || getResources() == null) {
            L.e(TAG(), "getView = null or getResource = null");
            return;
        }
        if (OrientationManager.get().isMirrorLand()) {
            if (getResources() != null) {
                if (!(getContext() instanceof Activity)) {
                    int width = 0;
                    if (getView() != null) {
                        width = getView().getWidth();
                    }
                    //标题的最大宽度;屏幕宽度的40%,大于2.2时为30%
                    float tittleMaxWidth = width * (OrientationManager.get().getMirrorRatio() >= 2.2F ? 0.3f : 0.4f);
                    float otherWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120,
                            getResources().getDisplayMetrics());
                    L.d(TAG(), "tittleMaxWidth = " + tittleMaxWidth + ",otherWidth = " + otherWidth);
                    // When the allowance does not exceed the reserve, for example width 500 at
                    // ratio 1.8 gives 200px against 240px, the background's right edge is
                    // constrained to port_percent_40 instead of limiting the name.
                    if (tittleMaxWidth > otherWidth) {
                        ownerNameText.setMaxWidth((int) (tittleMaxWidth - otherWidth));
                    } else {
                        // The cast requires titleBgLayout's parent to be a ConstraintLayout.
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) titleBgLayout.getLayoutParams();
                        params.rightToLeft = R.id.port_percent_40;
                        titleBgLayout.setLayoutParams(params);
                    }
                }
            }
        }
    }

    /**
     * Re-enables the exit row and confirms the leave with a toast.
     */
    @Override
    public void onLeaveRoom() {
        super.onLeaveRoom();
        canLeaveRoom = true;
        MToast.show(R.string.im_exit_room_success);
    }

    /**
     * The title, room number, sharing switch and destination row are filled only while self is
     * online. The destination button and the talk button are updated in every case.
     */
    @Override
    public void onJoinRoom(IRoom room) {
        super.onJoinRoom(room);
        L.d("MirrorMaoView", "onJoinRoom:");
        if (ImDispatcher.get().isSelfOnline()) {
            String roomId = room.getId();
            ownerNameText.setText(room.getName());
            if (roomId != null) {
                roomNumberText.setText(roomId);
            } else {
                L.e(TAG(),"room id = null");
                // A room with no id still gets a placeholder in the number field rather than
                // keeping the previous room's id.
                roomNumberText.setText("未知");
            }
            // A room that is already sharing also gets a see-all tap 400 ms later, through
            // updateLocationShareSwitch.
            updateLocationShareSwitch(room.isLocationSharing(), ThemeManager.get().getMapTheme());
            ImDispatcher.get().getCurrentRoom();
            IUser self = room.getSelf();
            if (self != null && !Config.isSdk()) {
                // The destination-setting row is shown only to the room owner, and never in SDK
                // mode.
                roomDestinationView.setVisibility(self.isOwner() ? View.VISIBLE : View.GONE);
            }
            adjustTitleWidth();
        } else {
            L.d(TAG(), "self is not online");
        }
        updateRoomDestination(room);
        // enable 讲话按键
        requestSpeakImage.setVisibility(View.VISIBLE);
        TextureMapView mapView = getMapView();
        // Markers are reset only once the map has loaded, and the reset is posted to the map view
        // so it runs on its UI thread queue.
        if (mapView != null && isMapLoaded()) {
            mapView.post(() -> {
                MirrorImHelper imHelper = getImHelper();
                if (imHelper != null) {
                    imHelper.resetUserMarker(room);
                }
            });
        }
    }

    /**
     * Clears the title, hides the talk button and, through a null room, hides the
     * route-to-destination button.
     */
    @Override
    public void onNoJoinRoom() {
        super.onNoJoinRoom();
        ownerNameText.setText("");
        roomNumberText.setText("");
        requestSpeakImage.setVisibility(View.GONE);
        updateRoomDestination(null);
    }

    /**
     * 更新群终点
     */
    private void updateRoomDestination(IRoom room) {
        if (room == null) {
            roomDestImage.setVisibility(View.GONE);
            return;
        }
        String destLocation = room.getDestLocation();
        String destName = room.getDestName();
        Permission permission = room.getPermission();
        // 群终点设置展示
        if (permission != null && permission.allowEditRoomDestination()) {
            String name = TextUtils.isEmpty(destName) ? getContext().getString(R.string.im_setting_room_end) : destName;
            roomDestinationNameText.setText(name);
        } else {
            String name = TextUtils.isEmpty(destName) ? getContext().getString(R.string.im_destination_not_setting) : destName;
            roomDestinationNameText.setText(name);
        }
        // 群主启航逻辑是否显示
        if (TextUtils.isEmpty(destLocation)) {
            roomDestImage.setVisibility(View.GONE);
        } else {
            roomDestImage.setVisibility(View.VISIBLE);
            roomDestImage.setTag(destLocation);
        }
    }

    /**
     * goneTop becomes true when there is no top layer, when the top layer reports goneTop, or when
     * this driver is not on top of its driver manager. It decides how the follow overlay pauses
     * and whether user markers are removed.
     */
    @Override
    public void onPause() {
        super.onPause();
        NaviDataManager.get().stopFollow(followLocationListener);
        Layer topLayer = LayerManager.get().getTop();
        boolean goneTop = topLayer == null || topLayer.goneTop();
        if (getDriverManager() != null) {
            MirrorBaseDriver topDriver = getDriverManager().getTop();
            if (topDriver == null || !topDriver.equals(this)) {
                goneTop = true;
            }
        }
        NaviDataManager.get().stopFollow(followLocationListener);
        FollowOverlayManager followOverLay = getFollowOverLay();
        if (followOverLay != null) {
            followOverLay.pauseOverLay(goneTop);
        }
        if (goneTop) {
            MirrorImHelper imHelper = getImHelper();
            if (imHelper != null) {
                imHelper.removeUserMaker();
            }
        }
        // The marker and camera listeners are detached here because refreshMapState attaches them
        // again on resume.
        AMap aMap = getAMap();
        if (aMap != null) {
            aMap.setOnMarkerClickListener(null);
            aMap.removeOnCameraChangeListener(cameraChangeListener);
        }
    }

    /**
     * Recenters the map, then runs the full resume path, which refreshes the map state and
     * simulates a tap on the locate button.
     */
    @Override
    protected void onPermissionProvided(LocationInfo info) {
        MirrorMapView mapView = getMapView();
        if (mapView != null) {
            mapView.moveCurrentLocation();
        }
        onResume();
    }

    /**
     * Tells the notify view that playback finished; onPlayImStart posts the matching start
     * message.
     */
    @Override
    public void onPlayImEnd() {
        onUpdateRoomMessage(new ImMessage(ImMessage.Type.MEMBER_SPEAK_FINISH));
    }

    @Override
    public void onPlayImStart(String userId) {
        // A speaker the dispatcher cannot resolve produces no message.
        IUser user = ImDispatcher.get().getSpeakingUser(userId);
        if (user != null) {
            onUpdateRoomMessage(new ImMessage(ImMessage.Type.MEMBER_SPEAKING, user));
        }
    }

    /**
     * refreshMapState first passes false to setCarLock, then the simulated locate tap recenters,
     * re-enables zoom and passes true, so the screen resumes with the car locked.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Config.isSdk()) {
            KeyConfig.sdkConfig().setDirectStart(true);
        }
        refreshMapState();
        locationImage.performClick();
    }

    /**
     * This and the online, offline and user-list callbacks post resetTalkieState to the map view;
     * without a map view the reset is skipped.
     */
    @Override
    public void onSelfKickedNtf() {
        super.onSelfKickedNtf();
        TextureMapView mapView = getMapView();
        if (mapView != null) {
            mapView.post(() -> resetTalkieState("onSelfKickedNtf"));
        }
    }

    @Override
    public void onSelfOffline(final boolean isNeedCustomTalkie) {
        super.onSelfOffline(isNeedCustomTalkie);
        TextureMapView mapView = getMapView();
        if (mapView != null) {
            mapView.post(() -> {
                resetTalkieState("onSelfOffline");
                // Only when the caller asks for the custom talkie does the screen navigate
                // afterwards: directly to the talkie layer when the SDK config says so, otherwise
                // through shortCutStartFragment with 4.
                if (isNeedCustomTalkie) {
                    if (KeyConfig.sdkConfig().isDirectStartTalkie()) {
                        ActivityBridge.getImpl().toTalkieLayer(getArguments());
                    } else {
                        ActivityBridge.getImpl().shortCutStartFragment(4);
                    }
                }
            });
        }
    }

    @Override
    public void onSelfOnline(final boolean isNeedCustomTalkie) {
        super.onSelfOnline(isNeedCustomTalkie);
        TextureMapView mapView = getMapView();
        if (mapView != null) {
            mapView.post(() -> resetTalkieState("onSelfOnline"));
        }
    }

    /**
     * Voice zoom reuses the click path, so it goes through the same debounce as a tap.
     */
    @Override
    public void onSpeechZoomIn() {
        if (zoomInImage != null) {
            zoomInImage.performClick();
        }
    }

    @Override
    public void onSpeechZoomOut() {
        if (zoomOutImage != null) {
            zoomOutImage.performClick();
        }
    }

    /**
     * Split-screen start and stop both redo the map setup, because the map view may have changed
     * size.
     */
    @Override
    public void onSplitMirrorStart() {
        super.onSplitMirrorStart();
        refreshMapState();
    }

    @Override
    public void onSplitMirrorStop() {
        super.onSplitMirrorStop();
        refreshMapState();
    }

    /**
     * Repaints every themed view. The title background depends on orientation, and the two
     * switches are redrawn from their tags; a switch whose tag was never set keeps its old icon.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        if (OrientationManager.get().isLand(getContext())) {
            titleBgLayout.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_map_bg_card3));
        } else {
            titleBgLayout.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_map_bg_card4));
        }
        settingsContentLayout.setBackgroundColor(theme.color(R.color.c_popup_bg));
        backImage.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_title_ic_back));
        ownerNameText.setTextColor(theme.color(R.color.c_t1));
        roomNumberText.setTextColor(theme.color(R.color.c_t1));
        zoomInImage.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_ic_enlarge));
        zoomOutImage.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_ic_lessen));
        roomDestImage.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_ic_destination));
        requestSpeakImage.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_ic_talk));
        locationImage.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_ic_location));
        seeAllImage.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_ic_everyone));
        settingImage.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_ic_setting));
        muteText.setTextColor(theme.color(R.color.c_t1));
        shareLocationText.setTextColor(theme.color(R.color.c_t1));
        shareLocationDescText.setTextColor(theme.color(R.color.c_t2));
        roomDestinationText.setTextColor(theme.color(R.color.c_t1));
        roomDestinationNameText.setTextColor(theme.color(R.color.c_t2));
        offlineText.setTextColor(theme.color(R.color.c_t1));
        exitRoomText.setTextColor(theme.color(R.color.c_t1));
        notifyView.onThemeChanged(theme);
        Object tag = muteImage.getTag();
        if (tag instanceof Boolean) {
            updateMuteSwitch((boolean) tag, theme);
        }
        tag = shareLocationImage.getTag();
        if (tag instanceof Boolean) {
            // With sharing on, this redraw also schedules another see-all tap, as
            // updateLocationShareSwitch always does for true.
            updateLocationShareSwitch((boolean) tag, theme);
        }
        lineView.setBackgroundColor(theme.color(R.color.c_l));
    }

    /**
     * Redraws the mute switch with the current map theme and records the new state in its tag.
     */
    @Override
    public void onUpdateGMute(boolean isMute) {
        updateMuteSwitch(isMute, ThemeManager.get().getMapTheme());
    }

    /**
     * The reported state replaces the tag, so the next tap on the switch sends the opposite
     * request.
     */
    @Override
    public void onUpdateLocationShareState(boolean isSharing) {
        updateLocationShareSwitch(isSharing, ThemeManager.get().getMapTheme());
    }

    /**
     * Updates the base driver first, then refreshes the destination name and the route button.
     */
    @Override
    public void onUpdateRoomDestination(IRoom room) {
        super.onUpdateRoomDestination(room);
        updateRoomDestination(room);
    }

    /**
     * Does nothing if the view was not found in the layout.
     */
    @Override
    public void onUpdateRoomMessage(ImMessage message) {
        if (notifyView != null) {
            notifyView.onUpdateRoomMessage(message);
        }
    }

    @Override
    public void onUserListResp() {
        super.onUserListResp();
        TextureMapView textureMapView = getMapView();
        if (textureMapView != null) {
            textureMapView.post(() -> resetTalkieState("onUserListResp"));
        }
    }

    /**
     * Set by the map view at zoom limits, and set back to true by the locate button.
     */
    @Override
    public void onZoomInEnabled(boolean enabled) {
        zoomInImage.setEnabled(enabled);
    }

    @Override
    public void onZoomOutEnabled(boolean enabled) {
        zoomOutImage.setEnabled(enabled);
    }

    /**
     * Returns true when the word was handled. Back, zoom, see-all and exit-see-all are dispatched
     * onto the UI thread as clicks; mute, unmute and room destination run on the calling thread.
     * Back is checked first, against both the shared and the local pattern.
     */
    @Override
    public boolean mvwSuccess(String word, IProcessInterceptor processInterceptor) {
        L.d(TAG(), "asrControl = " + word);
        if (IVoiceController.BACK.matcher(word).matches() || backPattern.matcher(word).matches()) {
            backImage.post(() -> backImage.performClick());
            return true;
        } else if (zoomInPattern.matcher(word).matches()) {
            zoomInImage.post(() -> zoomInImage.performClick());
            return true;
        } else if (zoomOutPattern.matcher(word).matches()) {
            zoomOutImage.post(() -> zoomOutImage.performClick());
            return true;
        } else if (mutePattern.matcher(word).matches()) {
            MirrorImHelper imHelper = getImHelper();
            if (imHelper != null) {
                imHelper.gMute();
            }
            return true;
        } else if (roomDestinationPattern.matcher(word).matches()) {
            startRouteToRoomDestination();
            return true;
        } else if (unmutePattern.matcher(word).matches()) {
            MirrorImHelper imHelper = getImHelper();
            if (imHelper != null) {
                imHelper.unGMute();
            }
            return true;
        } else if (SlaverChat.PATTERN_SEE_ALL.matcher(word).matches()) {
            CBThreadPoolExecutor.runOnMainThread(() -> seeAllImage.performClick());
            return true;
        } else if (SlaverChat.PATTERN_EXIT_SEE_ALL.matcher(word).matches()) {
            CBThreadPoolExecutor.runOnMainThread(() -> locationImage.performClick());
            return true;
        }
        return false;
    }

    /**
     * Always requests user markers for this screen.
     */
    @Override
    public boolean needDrawUserMarker() {
        return true;
    }

    @Override
    public String[] getBizTypes() {
        return new String[]{"intercom_square"};
    }

    @Override
    public Location getCurrentLocation() {
        MirrorMapView mapView = getMapView();
        if (mapView != null) {
            return mapView.getCurrentLocation();
        }
        return null;
    }

    @Override
    public int getLayoutId() {
        if (OrientationManager.get().isLand(getContext())) {
            return R.layout.driver_mirror_talkie_land;
        } else {
            return R.layout.driver_mirror_talkie_port;
        }
    }

    @Override
    public List<String> getMvwWords() {
        // Lists three phrases; the back, zoom and see-all words that mvwSuccess also handles are
        // not in this list.
        return Arrays.asList("静音模式", "取消静音模式", "群终点");
    }

    @Override
    public String getStatFriendlyName() {
        return TAG();
    }

    /**
     * Deliberately empty: the zoom icons here are updated by cameraChangeListener instead.
     */
    @Override
    public void changeMapZoomImageView(int mZoom, boolean isStopRefreshMap) {
    }

    @Override
    public String TAG() {
        return "MirrorTalkieDriver";
    }

    /**
     * The order is: recenter, start GPS following, draw the car at the last known location (or
     * toast if there is none), attach the listeners, then reset talkie state if the map has
     * loaded.
     */
    private void refreshMapState() {
        MirrorMapView mapView = getMapView();
        if (mapView != null) {
            mapView.resetMapCenter();
        }
        //获取gps信息开始
        NaviDataManager.get().startFollow(followLocationListener);
        AMap aMap = getAMap();
        MirrorMapView mirrorMapView = getMapView();
        if (mirrorMapView != null) {
            Location location = mirrorMapView.getCurrentLocation();
            if (location == null) {
                MToast.show(getContext(), R.string.current_location_has_failure);
            } else {
                FollowOverlayManager followOverLay = getFollowOverLay();
                if (followOverLay != null) {
                    followOverLay.setCarLock(false);
                    if (OrientationManager.get().isLand(getContext())) {
                        // In landscape the car is placed at 72% across and halfway down the map.
                        followOverLay.setCenterRatio(0.72f, 0.5f);
                    }
                    followOverLay.drawCarOverlay(location.getLatitude(),location.getLongitude(),location.getBearing());
                }
            }
        }
        if (aMap != null) {
            aMap.setOnMarkerClickListener(markerClickListener);
            // Removing before adding keeps a single registration even when this runs repeatedly,
            // for example on resume followed by a split-screen start.
            aMap.removeOnCameraChangeListener(cameraChangeListener);
            aMap.addOnCameraChangeListener(cameraChangeListener);
        }
        // Before the map has loaded the reset is left to onMapLoaded, which performs it.
        if (isMapLoaded()) {
            resetTalkieState("onResume()");
        }
    }

    /**
     * The tag records the state for onThemeChanged. Muted shows the off-switch drawable and
     * unmuted the on-switch drawable.
     */
    private void updateMuteSwitch(boolean isMute, Theme theme) {
        muteImage.setTag(isMute);
        if (isMute) {
            muteImage.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_ic_switch_off));
        } else {
            muteImage.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_ic_switch_on));
        }
    }

    /**
     * Called from onJoinRoom, onUpdateLocationShareState and onThemeChanged; each call with true
     * schedules a see-all tap 400 ms later on seeAllImage.
     */
    private void updateLocationShareSwitch(boolean isSharing, Theme theme) {
        shareLocationImage.setTag(isSharing);
        if (isSharing) {
            seeAllImage.postDelayed(() -> seeAllImage.performClick(),400);
            shareLocationImage.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_ic_switch_on));
        } else {
            shareLocationImage.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_ic_switch_off));
        }
    }

    /**
     * 启航
     */
    private void startRouteToRoomDestination() {
        Object roomDestObj = roomDestImage.getTag();
        if (roomDestObj instanceof String) {
            MirrorMapView mapView = getMapView();
            if (mapView != null) {
                LatLng latLng = mapView.getCurrentCoord();
                if (latLng != null) {
                    WGS84Point point = GeoHash.getCoordinate((String) roomDestObj);
                    RoomDestination roomDestination = getImHelper().getRoomEndLocation();
                    if (point != null && roomDestination != null) {
                        //最近一次收到gps坐标（起点） LatLng--->navilatlng
                        NaviLatLng naviLatLng = new NaviLatLng(latLng.latitude, latLng.longitude);
                        //终点 RoomDestination--->navilatlng
                        NaviLatLng naviLatLngEnd = new NaviLatLng(roomDestination.getPoint().latitude, roomDestination.getPoint().longitude);
                        // 跳转到路径规划界面
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("ROUTE_START", naviLatLng);
                        bundle.putParcelable("ROUTE_END", naviLatLngEnd);
                        SearchAddress searchAddress = SearchResultUtil.convert(roomDestination);
                        bundle.putParcelable("ROUTE_DESTINATION_INFO", searchAddress);
                        if (getDriverManager() != null) {
                            // The destination name is given to LocationProviderProxy before the
                            // route driver is pushed, together with the start, end and destination
                            // bundle.
                            LocationProviderProxy.get().setEndPointName(searchAddress.getName());
                            getDriverManager().add(new MirrorRouteDriver(), bundle);
                        }
                    }
                }
            }
        }
    }

    /**
     * The reason string is only logged; every caller gets the same helper reset.
     */
    private void resetTalkieState(String from) {
        L.d(TAG(), "resetTalkie: " + from);
        MirrorImHelper imHelper = getImHelper();
        if (imHelper != null) {
            imHelper.resetTalkie();
        }
    }

    /**
     * After the reset, a true sharing tag is sent again as openLocationSharing for the current
     * room, so sharing is resumed whenever the map reloads.
     */
    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        resetTalkieState("onMapLoaded");
        IRoom room = ImDispatcher.get().getCurrentRoom();
        if (room != null) {
            Object tag = shareLocationImage.getTag();
            if (tag instanceof Boolean && (boolean)tag) {
                ImDispatcher.get().openLocationSharing(room.getId());
            }
        }
    }

    @Override
    public boolean onLayerResult(int requestCode, int resultCode, Bundle data) {
        // The current room is used without a null check here, so
        // this relies on a room being joined.
        if (35 == requestCode && resultCode == Activity.RESULT_OK && data != null) {
            SearchAddress roomDestination = data.getParcelable("KEY_ROOM_DESTINATION");
            if (roomDestination != null) {
                String address = roomDestination.getName();
                String geoHash = GeoHash.getGeoHash(roomDestination.getLatLng().latitude, roomDestination.getLatLng().longitude);
                ImDispatcher.get().changeDestination(ImDispatcher.get().getCurrentRoom().getId(), geoHash, address, roomDestination.getDistrict());
                L.e("KEY_ROOM_DESTINATION", "name: " + address);
            } else {
                L.e(TAG(), "onLayerResult roomDestination == null");
            }
            locationImage.performClick();
        }
        return super.onLayerResult(requestCode, resultCode, data);
    }

    /**
     * On success the new geohash goes into the route button's tag and the name into the label.
     * Visibility is left unchanged, so a button hidden earlier stays hidden until
     * updateRoomDestination runs.
     */
    @Override
    public void onChangeRoomDestinationResp(boolean success) {
        super.onChangeRoomDestinationResp(success);
        if (success) {
            IRoom room = ImDispatcher.get().getCurrentRoom();
            if (room != null) {
                roomDestImage.setTag(room.getDestLocation());
                roomDestinationNameText.setText(room.getDestName());
            } else {
                L.e(TAG(), "currentRoom == null");
            }
        }
    }
}
