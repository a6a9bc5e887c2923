/*
 * Portrait navigation overlay that inflates its layout into itself, wires the child widgets, and
 * sits between a host screen and those widgets. Route, speed, lane, camera, traffic and room data
 * come in through the public update and show methods and are handed to the matching child view.
 * Taps, child-view callbacks and speech commands go out through one OnActionListener. The
 * crossShowing and inRoom flags are set before resumeMode or replaceMode is called, and
 * replaceConcise and replaceComplex read them to choose which controls are visible. The settings
 * and POI layers are inflated from ViewStubs after short delays, so every call that reaches them
 * first checks them for null.
 */
package net.fennora.sytaren.navi.fragment.navi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.view.DriveWayView;

import java.util.List;

import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.entity.PathStrategy;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IRoomSnapshot;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.database.model.SearchAddress;
import net.fennora.sytaren.navi.driver.bean.RoomDestination;
import net.fennora.sytaren.navi.driver.view.child.NavigationInfoView;
import net.fennora.sytaren.navi.driver.view.common.MapPoiDisplayView;
import net.fennora.sytaren.navi.driver.view.i.IMapModeView;
import net.fennora.sytaren.navi.helper.bean.ImMessage;
import net.fennora.sytaren.navi.inter.OnSpeechGlobeAction;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.presenter.NavigationInfo;
import net.fennora.sytaren.navi.presenter.NavigationSetting;
import net.fennora.sytaren.navi.state.NavigationPage;
import net.fennora.sytaren.navi.state.NavigationStopType;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.theme.ThemeMode;

/**
 * Besides the host's direct calls, speech commands arrive through OnSpeechGlobeAction and mostly
 * end in the same listener callbacks as the matching taps.
 */
public class NavigationView extends IMapModeView implements OnSpeechGlobeAction {
    public static final String TAG = "NavigationView";

    /* UI */
    private NavigationInfoView navigationInfoView;
    /**
     * Shows the enlarged junction bitmap; getCrossArea reports its on-screen rectangle.
     */
    private ImageView crossEnlargeView;
    private SpeedView speedView;
    private FrameLayout driveWayContainer;
    /**
     * Built in code instead of from the layout, then placed in driveWayContainer.
     */
    private DriveWayView driveWayView;
    private ServerAreaView serverAreaView;
    private NaviSpeakView speakView;
    private SurplusDataView surplusDataView;
    private ExitNavigateView exitNavigateView;
    private ComplexControlView complexControlView;
    private ConciseControlView conciseControlView;
    /**
     * Only its layout params are used, to set positioning rules in updateCrossLayout.
     */
    private FrameLayout continueNavigateParent;
    private TextView currentRoadNameView;
    private TextView continueNavigateView;
    /**
     * Its view tag holds the latest parallel-road status, which both the icon refresh and the
     * click listener read back.
     */
    private ImageView switchRoadView;
    private NaviTalkieNotificationView speakingNotificationView;
    private NaviTalkieNotificationView onlineNotificationView;
    /**
     * Stays attached to a parent until inflated; the delayed inflation uses that parent as its
     * run-once guard.
     */
    private ViewStub settingContainer;
    /**
     * Null for roughly the first 600 ms, until the stub is inflated.
     */
    private NavigationSettingNewView settingView;
    private ViewStub poiDisplayContainer;
    /**
     * Null until the POI stub is inflated, about 1200 ms after construction.
     */
    private MapPoiDisplayView poiDisplayView;
    /* data */
    private boolean crossShowing;
    /**
     * Set by onJoinRoom and onNoInRoom; concise mode shows the speak button only when this is
     * true.
     */
    private boolean inRoom;
    /* LISTENER */
    private OnActionListener actionListener;
    /* Constructor */
    public NavigationView(Context context) {
        this(context, null);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs at construction, so every child field is filled before a public method can be
        // called.
        initViews(context);
    }

    /* VIEW INIT */
    private void initViews(Context context) {
        // Inflates with this view as the parent, so the children become its direct content.
        RelativeLayout.inflate(context, R.layout.view_navigation_port, this);

        navigationInfoView = findViewById(R.id.navigation_info_view);
        crossEnlargeView = findViewById(R.id.cross_enlarge_new_view);
        speedView = findViewById(R.id.speed_view);
        driveWayContainer = findViewById(R.id.drive_way_container);
        // The lane view has no layout entry, so it is created here and added to its container.
        driveWayView = new DriveWayView(getContext());
        driveWayContainer.addView(driveWayView);
        serverAreaView = findViewById(R.id.server_are_view);
        speakView = findViewById(R.id.speak_view);
        surplusDataView = findViewById(R.id.surplus_data_view);
        exitNavigateView = findViewById(R.id.exit_navigation_view);
        complexControlView = findViewById(R.id.complex_control_view);
        conciseControlView = findViewById(R.id.concise_control_view);
        continueNavigateParent = findViewById(R.id.tv_continue_navigate_parent);
        currentRoadNameView = findViewById(R.id.tv_current_road_name);
        continueNavigateView = findViewById(R.id.tv_continue_navigate);
        switchRoadView = findViewById(R.id.iv_switch_road);
        speakingNotificationView = findViewById(R.id.speaking_notification_view);
        onlineNotificationView = findViewById(R.id.online_notification_view);
        settingContainer = findViewById(R.id.fl_setting_container);
        poiDisplayContainer = findViewById(R.id.fl_poi_display_container);

        // Must come after all findViewById calls, because it sets listeners on those fields.
        bindListeners();
        // Deferred inflation of the settings layer; a ViewStub leaves its parent once inflated, so
        // the getParent check stops a second inflate from running.
        postDelayed(() -> {
            if (settingContainer.getParent() != null) {
                settingView = (NavigationSettingNewView) settingContainer.inflate();
                settingView.setActionListener(settingActionListener);
                // Casts the constructor's context to BaseActivity, so this view must be created
                // with such an activity or the delayed task fails.
                settingView.onEasyConnect(((BaseActivity) context).notVirtualMapModeConnected());
                // The host hears about the new layer only if it set its listener within the first
                // 600 ms; a later listener misses this call.
                if (actionListener != null)
                    actionListener.onAddSettingLayer();
            }
        }, 600);
        // The POI layer is inflated later still, at 1200 ms, with the same run-once guard.
        postDelayed(() -> {
            if (poiDisplayContainer.getParent() != null) {
                poiDisplayView = (MapPoiDisplayView) poiDisplayContainer.inflate();
                poiDisplayView.setActionListener(poiDisplayActionListener);
                if (actionListener != null)
                    actionListener.onAddMapPoiLayer();
            }
        }, 1200);
    }

    private void bindListeners() {
        exitNavigateView.setActionListener(new ExitNavigateView.OnActionListener() {
            @Override
            public void onContinueNavigateClick() {
                // Continue from the exit panel sends an empty destination name.
                if (actionListener != null)
                    actionListener.onContinueNavigationClick("");
            }

            @Override
            public void onExitClick() {
                if (actionListener != null)
                    actionListener.onStopNavigationClick(false);
            }

            @Override
            public void onSettingClick() {
                // The settings button does nothing until the settings layer has been inflated.
                if (settingView != null)
                    settingView.display();
            }
        });
        speakView.setOnClickListener(speakClickListener);
        speakView.setOnLongClickListener(speakLongClickListener);
        continueNavigateView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (actionListener != null)
                    actionListener.onContinueNavigationClick("");
            }
        });
        switchRoadView.setOnClickListener(switchRoadClickListener);
        complexControlView.setActionListener(new ComplexControlView.OnActionListener() {
            @Override
            public void onReplanClick() {
                if (actionListener != null)
                    actionListener.onRePlanClick(false);
            }

            @Override
            public void onBackHomeClick() {
                if (actionListener != null)
                    actionListener.onBackHomeClick();
            }

            @Override
            public void onTrafficClick(boolean traffic) {
                if (actionListener != null)
                    actionListener.onTrafficClick(traffic);
                // Copies the new traffic state into the settings layer so its toggle matches the
                // control bar.
                if (settingView != null && settingView.navigationLayer() != null)
                    settingView.navigationLayer().setTrafficEnabled(traffic);
            }

            @Override
            public void onCarModeClick() {
                if (actionListener != null)
                    actionListener.onCarModeClick();
            }

            @Override
            public void onZoominClick() {
                if (actionListener != null)
                    actionListener.onZoomInClick();
            }

            @Override
            public void onZoomoutClick() {
                if (actionListener != null)
                    actionListener.onZoomOutClick();
            }
        });
        // The concise control bar has a single action, which opens route preview.
        conciseControlView.setActionListener(() -> {
            if (actionListener != null)
                actionListener.onPreviewClick();
        });
        speakingNotificationView.setActionListener(notificationActionListener);
    }

    /* PUBLIC METHOD */
    public boolean onShowCross() {
        return crossShowing;
    }

    /**
     * Hides a bitmap junction view: clears the flag, restores the layout, then hides the image.
     */
    public void onHideCross() {
        crossShowing = false;
        updateCrossLayout();
        navigationInfoView.onHideCross();
        crossEnlargeView.setVisibility(INVISIBLE);
        resumeMode();
    }

    /**
     * Model junction view: sets the flag and layout but never loads or shows crossEnlargeView.
     */
    public void onShowModelCross() {
        crossShowing = true;
        updateCrossLayout();
        navigationInfoView.onShowCross();
        resumeMode();
    }

    /**
     * Unlike onHideCross, this leaves crossEnlargeView's visibility as it is.
     */
    public void onHideModelCross() {
        crossShowing = false;
        updateCrossLayout();
        navigationInfoView.onHideCross();
        resumeMode();
    }

    public void onEasyConnect(boolean connected) {
        if (settingView != null)
            settingView.onEasyConnect(connected);
    }

    public void onShowCross(Bitmap bmp) {
        // The flag is set first so that updateCrossLayout and resumeMode both see the junction as
        // showing.
        crossShowing = true;
        updateCrossLayout();
        navigationInfoView.onShowCross();
        crossEnlargeView.setImageBitmap(bmp);
        // FIT_XY stretches the bitmap to fill the view's bounds, whatever its aspect ratio.
        crossEnlargeView.setScaleType(ImageView.ScaleType.FIT_XY);
        crossEnlargeView.setVisibility(VISIBLE);
        resumeMode();
    }

    public void onShowLaneInfo(AMapLaneInfo laneInfo) {
        driveWayView.loadDriveWayBitmap(laneInfo);
        driveWayView.setVisibility(VISIBLE);
    }

    public void onHideLaneInfo() {
        driveWayView.setVisibility(GONE);
    }

    public void onUpdateNaviSetting(NavigationSetting setting) {
        if (settingView != null && settingView.navigationLayer() != null)
            settingView.navigationLayer().onUpdateNaviSetting(setting);
    }

    /**
     * The same info object feeds the top panel, the remaining-distance panel and the road-name
     * label.
     */
    public void onUpdateNaviInfo(NavigationInfo info) {
        navigationInfoView.onUpdateNaviInfo(info);
        surplusDataView.onUpdateNaviInfo(info);
        currentRoadNameView.setText(info.getCurrentRoadName());
    }

    /**
     * The satellite count goes to both the info panel and the speed view.
     */
    public void onUpdateSatellites(int count) {
        navigationInfoView.onUpdateSatellites(count);
        speedView.updateSatellites(count);
    }

    public void onUpdatePathStrategy(PathStrategy strategy) {
        if (settingView != null && settingView.navigationLayer() != null)
            settingView.navigationLayer().onUpdatePathStrategy(strategy);
    }

    public void onUpdateRoomDestination(RoomDestination destination) {
        if (poiDisplayView != null)
            poiDisplayView.onUpdateRoomDestination(destination);
    }

    public void onUpdateRoomMessage(ImMessage message) {
        // the first two message types go to the speaking notification, the fifth to the online one
        switch (message.getType().ordinal()) {
            case 0:
            case 1:
                speakingNotificationView.onUpdateRoomMessage(message);
                break;
            case 4:
                onlineNotificationView.onUpdateRoomMessage(message);
                break;
        }
    }

    /**
     * Room updates reach the talkie layer only once the settings view exists; earlier calls are
     * lost.
     */
    public void onUpdateRoomId(String roomId) {
        if (settingView != null && settingView.talkieLayer() != null)
            settingView.talkieLayer().onUpdateRoomId(roomId);
    }

    public void onUpdateRoomName(String roomName) {
        if (settingView != null && settingView.talkieLayer() != null)
            settingView.talkieLayer().onUpdateRoomName(roomName);
    }

    public void onUpdateRoomMember(String roomMember) {
        if (settingView != null && settingView.talkieLayer() != null)
            settingView.talkieLayer().onUpdateRoomMember(roomMember);
    }

    public void onUpdateGMute(boolean gMute) {
        if (settingView != null && settingView.talkieLayer() != null)
            settingView.talkieLayer().onUpdateGMute(gMute);
    }

    /**
     * Passes the current and next interval cameras with the distance straight to the speed view.
     */
    public void updateIntervalCameraInfo(AMapNaviCameraInfo info, AMapNaviCameraInfo next, int distance) {
        speedView.updateIntervalCameraInfo(info, next, distance);
    }

    /**
     * Updates both the control bar and the settings layer so the two traffic toggles agree.
     */
    public void onTrafficEnabled(boolean enabled) {
        complexControlView.onTrafficEnabled(enabled);
        if (settingView != null && settingView.navigationLayer() != null)
            settingView.navigationLayer().setTrafficEnabled(enabled);
    }

    public void updateSpeedCamera(AMapNaviCameraInfo[] infos) {
        speedView.updateSpeedCamera(infos);
    }

    public void onUpdateSpeed(float speed) {
        speedView.updateSpeed(speed);
    }

    /**
     * The only child reference null-checked here; it comes from findViewById like the others.
     */
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] amapServiceAreaInfos) {
        if (serverAreaView != null)
            serverAreaView.onServiceAreaUpdate(amapServiceAreaInfos);
    }

    /**
     * north sets the control bar's orientation icon; simple selects concise mode, otherwise
     * complex.
     */
    public void onUpdateCarMode(boolean simple, boolean north) {
        complexControlView.onUpdateCarMode(north);
        if (simple) {
            replaceMode(Mode.CONCISE);
        } else {
            replaceMode(Mode.COMPLEX);
        }
    }

    public void onJoinRoom() {
        // inRoom is set before resumeMode so the layout refresh can show the speak button in
        // concise mode.
        inRoom = true;
        resumeMode();
        final IRoom room = ImDispatcher.get().getCurrentRoom();
        // Room settings appear only when the layer exists and the dispatcher reports a current
        // room.
        if (settingView != null && room != null) {
            settingView.showRoomSetting();
        }
    }

    public void onNoInRoom() {
        inRoom = false;
        resumeMode();
        if (settingView != null) {
            settingView.hideRoomSetting();
        }
    }

    /**
     * Nothing happens on GPS recovery; only loss of GPS is shown, through the info panel.
     */
    public void onGpsOpen() {
        /* nothing doing */
    }

    public void onGpsClose() {
        navigationInfoView.onGpsClose();
    }

    public void onUpdateTraffic(int heavy, int slow, List<AMapTrafficStatus> statuses) {
        conciseControlView.onUpdateTraffic(heavy, slow, statuses);
    }

    /**
     * A new Rect filled with the image's visible screen bounds; the boolean result of
     * getGlobalVisibleRect is ignored.
     */
    public Rect getCrossArea() {
        Rect rect = new Rect();
        crossEnlargeView.getGlobalVisibleRect(rect);
        return rect;
    }

    public void dismissSettingLayer() {
        if (settingView != null) {
            settingView.dismiss();
        }
    }

    /**
     * The status is stored on the view so onThemeChanged can redraw the icon later.
     */
    public void notifyParallelRoad(AMapNaviParallelRoadStatus status) {
        switchRoadView.setTag(status);
        updateParallelRoadIcon();
    }

    /**
     * Settings layer first, then the POI layer; returns true as soon as one consumes the back
     * press, else false.
     */
    public boolean onBackPressed() {
         if (settingView != null && settingView.onProcessBack()) {
             return true;
        }
        if (poiDisplayView != null && poiDisplayView.onProcessBack()) {
            return true;
        }
        return false;
    }

    /* PRIVATE METHOD */
    private void updateCrossLayout() {
        // Both branches give the info panel the same size and margins and center the continue
        // button; they differ only in where the lane view is anchored.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) navigationInfoView.getLayoutParams();
        RelativeLayout.LayoutParams drv = (RelativeLayout.LayoutParams) driveWayContainer.getLayoutParams();
        RelativeLayout.LayoutParams cnv = (RelativeLayout.LayoutParams) continueNavigateParent.getLayoutParams();
        if (crossShowing) {
            lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            lp.height = (int) getResources().getDimension(R.dimen.driver_navigation_info_port_height);
            lp.leftMargin = 0;
            lp.topMargin = 0;
            // With a junction showing, the lane view lines up with the bottom of the enlarged
            // image; passing 0 as the anchor clears the ALIGN_TOP rule.
            drv.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.cross_enlarge_new_view);
            drv.addRule(RelativeLayout.ALIGN_TOP, 0);
            cnv.addRule(RelativeLayout.CENTER_HORIZONTAL);
            cnv.addRule(RelativeLayout.ALIGN_LEFT, 0);
        } else {
            lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            lp.height = (int) getResources().getDimension(R.dimen.driver_navigation_info_port_height);
            lp.leftMargin = 0;
            lp.topMargin = 0;
            // Without a junction, ALIGN_BOTTOM is cleared and the lane view lines up with the top
            // of the speed view.
            drv.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
            drv.addRule(RelativeLayout.ALIGN_TOP, R.id.speed_view);
            cnv.addRule(RelativeLayout.CENTER_HORIZONTAL);
            cnv.addRule(RelativeLayout.ALIGN_LEFT, 0);
        }
    }

    /**
     * A flag of 0 hides the button, 1 shows the side-road icon, and any other value shows the
     * main-road icon; a missing or foreign tag also hides it.
     */
    private void updateParallelRoadIcon() {
        final Object tag = switchRoadView.getTag();
        if (tag instanceof AMapNaviParallelRoadStatus) {
            final int flag = ((AMapNaviParallelRoadStatus) tag).getmParallelRoadStatusFlag();
            if (flag == 0) {
                switchRoadView.setVisibility(INVISIBLE);
            } else {
                switchRoadView.setVisibility(VISIBLE);
                // Icons come from the current map theme, so a theme change has to call this again.
                final Theme theme = ThemeManager.get().getMapTheme();
                if (flag == 1) {
                    switchRoadView.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ic_navi_switch_side));
                } else {
                    switchRoadView.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ic_navi_switch_main));
                }
            }
        } else {
            switchRoadView.setVisibility(INVISIBLE);
        }
    }

    /* OnSpeechGlobeAction */
    @Override
    public void onSpeechPreview() {
        if (actionListener != null)
            actionListener.onPreviewClick();
    }

    @Override
    public void onContinueNavi() {
        if (actionListener != null)
            actionListener.onContinueNavigationClick("");
    }

    @Override
    public void onSpeechRePlan() {
        if (actionListener != null)
            actionListener.onRePlanClick(false);
    }

    @Override
    public void onSpeechStopNavigationClick() {
        // Voice stop skips the listener and calls the data manager directly, marking the stop as a
        // click on the main navigation page.
        NaviDataManager.get().stopNavigation(NavigationPage.MAIN_NAVIGATION, NavigationStopType.CLICK);
    }

    @Override
    public void onSpeechTraffic(boolean traffic) {
        if (actionListener != null)
            actionListener.onTrafficClick(traffic);
    }

    /**
     * North-up and head-up both send the same car-mode toggle, so the host cannot tell which one
     * was asked for.
     */
    @Override
    public void onSpeechSettingLayerCarNorthUp() {
        if (actionListener != null)
            actionListener.onCarModeClick();
    }

    @Override
    public void onSpeechSettingLayerCarHeadUp() {
        if (actionListener != null)
            actionListener.onCarModeClick();
    }

    /* OnActionListener */
    public interface OnActionListener {
        void onContinueNavigationClick(String destinationName);

        void onStopNavigationClick(boolean isSimulator);

        void onBackHomeClick();

        void onAddSettingLayer();

        void onAddMapPoiLayer();

        void onRoomDestinationClick();

        void onRePlanClick(boolean resetStartAndDestination);

        void onTrafficClick(boolean isCheck);

        void onCarModeClick();

        void onZoomInClick();

        void onZoomOutClick();

        void onPreviewClick();

        void onMapPoiViewDismiss();

        void onPoiNavigationClick(SearchAddress data);

        void onSettingLayerDismiss(PathStrategy pathStrategy);

        void onSettingLayerMapModeClick(ThemeMode mode);

        void onSettingLayerTrafficClick(boolean isCheck);

        void onSettingLayerBroadcastClick(int broadcastMode);

        void onSettingLayerRePlanClick();

        void onSettingLayerPreviewClick();

        void onPreviewRouteClick(boolean previewRouteClick);

        void onImSettingLayerRoomItemClick(IRoomSnapshot room);

        void onImSettingLayerDestinationActionClick();

        void onSeeAllMemberClick(String currentRoomId);

        void onMicrophoneClick(boolean longClick);

        void onMicrophoneLongClick(boolean longClick);

        void onImSettingLayerShareActionClick();

        void onImSettingLayerOfflineActionClick();

        void onImSettingLayerAddActionClick();

        void onImSettingLayerRoomSettingActionClick();

        void onImSettingLayerMoreActionClick();

        void onImSettingLayerSeeAllActionClick();

        void onImSettingLayerMuteActionClick(boolean isOpen);

        void onAddMemberActionClick();

        void onDisplaySpeakingUserCard(IUser user);

        void onSwitchRoadClick(AMapNaviParallelRoadStatus status);
    }

    /**
     * Can be set at any time; callbacks that fire before it is set are dropped.
     */
    public void setActionListener(OnActionListener l) {
        this.actionListener = l;
    }

    /* LISTENER */
    private final MapPoiDisplayView.OnActionListener poiDisplayActionListener = new MapPoiDisplayView.OnActionListener() {
        @Override
        public void onDismiss() {
            if (actionListener != null)
                actionListener.onMapPoiViewDismiss();
        }

        @Override
        public void onPoiNavigationClick(SearchAddress data, boolean simulation) {
            if (actionListener != null)
                actionListener.onPoiNavigationClick(data);
        }
    };

    /**
     * Most actions close the settings layer before forwarding; dismiss, broadcast, mute and
     * continue leave it open.
     */
    private final NavigationSettingNewView.OnActionListener settingActionListener = new NavigationSettingNewView.OnActionListener() {
        @Override
        public void onDismiss(PathStrategy pathStrategy) {
            if (actionListener != null)
                actionListener.onSettingLayerDismiss(pathStrategy);
        }

        @Override
        public void onMapModeClick(ThemeMode mode) {
            dismissSettingLayer();
            if (actionListener != null)
                actionListener.onSettingLayerMapModeClick(mode);
        }

        @Override
        public void onTrafficClick(boolean isCheck) {
            dismissSettingLayer();
            if (actionListener != null)
                actionListener.onSettingLayerTrafficClick(isCheck);
            // Keeps the control bar's traffic icon in step with the toggle from the settings
            // layer.
            complexControlView.onTrafficEnabled(isCheck);
        }

        @Override
        public void onBroadcastClick(int broadcastMode) {
            if (actionListener != null)
                actionListener.onSettingLayerBroadcastClick(broadcastMode);
        }

        @Override
        public void onRePlanClick() {
            dismissSettingLayer();
            if (actionListener != null)
                actionListener.onSettingLayerRePlanClick();
        }

        @Override
        public void onPreviewClick() {
            dismissSettingLayer();
            if (actionListener != null)
                actionListener.onSettingLayerPreviewClick();
        }

        @Override
        public void onRoomItemClick(IRoomSnapshot room) {
            dismissSettingLayer();
            if (actionListener != null)
                actionListener.onImSettingLayerRoomItemClick(room);
        }

        @Override
        public void onDestinationActionClick() {
            dismissSettingLayer();
            if (actionListener != null)
                actionListener.onImSettingLayerDestinationActionClick();
        }

        @Override
        public void onSeeAllActionClick() {
            dismissSettingLayer();
            if (actionListener != null)
                actionListener.onImSettingLayerSeeAllActionClick();
        }

        @Override
        public void onShareActionClick() {
            dismissSettingLayer();
            if (actionListener != null)
                actionListener.onImSettingLayerShareActionClick();
        }

        @Override
        public void onOfflineActionClick() {
            dismissSettingLayer();
            if (actionListener != null)
                actionListener.onImSettingLayerOfflineActionClick();
        }

        @Override
        public void onAddActionClick() {
            dismissSettingLayer();
            if (actionListener != null)
                actionListener.onImSettingLayerAddActionClick();
        }

        @Override
        public void onRoomSettingActionClick() {
            dismissSettingLayer();
            if (actionListener != null)
                actionListener.onImSettingLayerRoomSettingActionClick();
        }

        @Override
        public void onMoreActionClick() {
            dismissSettingLayer();
            if (actionListener != null)
                actionListener.onImSettingLayerMoreActionClick();
        }

        @Override
        public void onMuteActionClick(boolean isMute) {
            if (actionListener != null)
                actionListener.onImSettingLayerMuteActionClick(isMute);
        }

        @Override
        public void onAddMemberActionClick() {
            dismissSettingLayer();
            if (actionListener != null)
                actionListener.onAddMemberActionClick();
        }

        @Override
        public void onContinueClick() {
            // Posting performClick runs the continue button's own handler on a later message-loop
            // pass, so both paths share one action.
            if (continueNavigateView != null) {
                continueNavigateView.post(() -> continueNavigateView.performClick());
            }
        }
    };

    private final OnSingleClickListener speakClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (actionListener != null)
                actionListener.onMicrophoneClick(false);
        }
    };

    /**
     * Returns true to consume the long press, so a normal click is not sent after it.
     */
    private final View.OnLongClickListener speakLongClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (actionListener != null)
                actionListener.onMicrophoneLongClick(false);
            return true;
        }
    };

    private final NaviTalkieNotificationView.OnActionListener notificationActionListener = new NaviTalkieNotificationView.OnActionListener() {
        @Override
        public void onDisplayUserCard(IUser user) {
            if (actionListener != null)
                actionListener.onDisplaySpeakingUserCard(user);
        }
    };

    private final OnSingleClickListener switchRoadClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (actionListener != null) {
                final Object tag = switchRoadView.getTag();
                // Passes null when no parallel-road status has arrived yet.
                final AMapNaviParallelRoadStatus status = tag instanceof AMapNaviParallelRoadStatus ? ((AMapNaviParallelRoadStatus) tag) : null;
                actionListener.onSwitchRoadClick(status);
            }
        }
    };

    /**
     * Empty; adding this view to the map needs no work here.
     */
    public void onAddToMap() {

    }

    /**
     * Detaches listeners and releases the children; the settings and POI layers are touched only
     * if they were inflated.
     */
    public void onRemove() {
        navigationInfoView.onRemove();
        if (speakingNotificationView != null) {
            speakingNotificationView.setActionListener(null);
            speakingNotificationView.onRemove();
        }
        onlineNotificationView.onRemove();
        if (settingView != null) {
            settingView.onDestroy();
            settingView.setActionListener(null);
        }
        if (poiDisplayView != null) {
            poiDisplayView.setActionListener(null);
        }
        speakView.setOnClickListener(null);
        speakView.setOnLongClickListener(null);
        driveWayView.setAMapNaviView(null);
    }

    /**
     * Every corner tap closes open layers and returns false, reporting the tap as not handled.
     */
    public boolean onLeftUpClick() {
        dismissLayers();
        return false;
    }

    public boolean onLeftDownClick() {
        dismissLayers();
        return false;
    }

    public boolean onRightUpClick() {
        dismissLayers();
        return false;
    }

    public boolean onRightDownClick() {
        dismissLayers();
        return false;
    }

    @Override
    public void replaceConcise() {
        // With a junction showing, most controls are hidden and exitNavigateView is left as it
        // was.
        if (crossShowing) {
            complexControlView.setVisibility(INVISIBLE);
            conciseControlView.setVisibility(INVISIBLE);
            continueNavigateView.setVisibility(INVISIBLE);
            serverAreaView.setVisibility(INVISIBLE);
            speakView.setVisibility(INVISIBLE);
            currentRoadNameView.setVisibility(INVISIBLE);
            surplusDataView.setVisibility(INVISIBLE);
        } else {
            complexControlView.setVisibility(INVISIBLE);
            exitNavigateView.setVisibility(INVISIBLE);
            continueNavigateView.setVisibility(INVISIBLE);
            serverAreaView.setVisibility(VISIBLE);
            currentRoadNameView.setVisibility(VISIBLE);
            conciseControlView.setVisibility(VISIBLE);
            surplusDataView.setVisibility(VISIBLE);
            // In concise mode the talk button appears only while in a room.
            if (inRoom) {
                speakView.setVisibility(VISIBLE);
            } else {
                speakView.setVisibility(INVISIBLE);
            }
        }
        // Both branches end by resetting the control bar to its replan state and the concise bar
        // to preview.
        complexControlView.showReplanView();
        conciseControlView.showPreview();
    }

    @Override
    public void replaceComplex() {
        // Same junction case as concise mode: the enlarged image gets the screen and the controls
        // are hidden.
        if (crossShowing) {
            complexControlView.setVisibility(INVISIBLE);
            conciseControlView.setVisibility(INVISIBLE);
            continueNavigateView.setVisibility(INVISIBLE);
            serverAreaView.setVisibility(INVISIBLE);
            speakView.setVisibility(INVISIBLE);
            currentRoadNameView.setVisibility(INVISIBLE);
            surplusDataView.setVisibility(INVISIBLE);
        } else {
            complexControlView.setVisibility(VISIBLE);
            exitNavigateView.setVisibility(VISIBLE);
            continueNavigateView.setVisibility(INVISIBLE);
            serverAreaView.setVisibility(VISIBLE);
            currentRoadNameView.setVisibility(VISIBLE);
            conciseControlView.setVisibility(INVISIBLE);
            surplusDataView.setVisibility(INVISIBLE);
            // Complex mode hides the speak button even inside a room.
            speakView.setVisibility(INVISIBLE);
        }
        complexControlView.showReplanView();
        conciseControlView.showPreview();
    }

    /**
     * Restyles the road-name label, then lets each themed child restyle itself.
     */
    public void onThemeChanged(Theme theme) {
        currentRoadNameView.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_navi_current_road));
        currentRoadNameView.setTextColor(theme.color(R.color.C_SysmodeText_Main2));

        exitNavigateView.onThemeChanged(theme);
        surplusDataView.onThemeChanged(theme);
        complexControlView.onThemeChanged(theme);
        conciseControlView.onThemeChanged(theme);
        speakingNotificationView.onThemeChanged(theme);
        onlineNotificationView.onThemeChanged(theme);
        // Redraws the parallel-road icon with the new theme's drawables.
        updateParallelRoadIcon();
    }

    public void setAllRooms(List<IRoomSnapshot> rooms) {
        if (settingView != null && settingView.talkieLayer() != null)
            settingView.talkieLayer().setAllRooms(rooms);
    }

    /**
     * Closes whichever of the two lazily inflated layers exist.
     */
    private void dismissLayers() {
        if (settingView != null) {
            settingView.dismiss();
        }
        if (poiDisplayView != null) {
            poiDisplayView.dismiss();
        }
    }

    /**
     * Exposes the settings handler so other code can trigger the same dismiss-and-forward
     * behavior.
     */
    public NavigationSettingNewView.OnActionListener getNavigationSettingViewActionClickListener() {
        return settingActionListener;
    }
}
