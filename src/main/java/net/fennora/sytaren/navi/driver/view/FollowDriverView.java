/*
 * Builds the driver follow-mode map overlay. It inflates one fixed layout, connects each button
 * and child widget to a single OnActionListener, and keeps a few flags (room joined, Ec, Wrc
 * connected, GMute) that decide which room controls are shown. Two heavier panels, the IM setting
 * panel and the POI display panel, come from ViewStubs that are inflated 600 ms and 1200 ms after
 * construction, so the methods that use them afterwards check for null first. Outside events such
 * as joining a room, connection changes and data updates come in through the public on... methods.
 * User taps go the other way, through the private listeners, out to mActionListener.
 */
package net.fennora.sytaren.navi.driver.view;

import android.content.Context;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;

import java.util.List;

import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.im.bean.IRoomSnapshot;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.database.model.SearchAddress;
import net.fennora.sytaren.navi.driver.bean.RoomDestination;
import net.fennora.sytaren.navi.driver.view.common.CarModeImageView;
import net.fennora.sytaren.navi.driver.view.common.ImSmallNotificationView;
import net.fennora.sytaren.navi.driver.view.common.MapImSettingView;
import net.fennora.sytaren.navi.driver.view.common.MapPoiDisplayView;
import net.fennora.sytaren.navi.driver.view.common.MapTrafficView;
import net.fennora.sytaren.navi.driver.view.common.MapZoomControllerView;
import net.fennora.sytaren.navi.driver.view.i.IMapModeView;
import net.fennora.sytaren.navi.helper.ImHelper;
import net.fennora.sytaren.navi.helper.bean.ImMessage;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;

/**
 * Implements OnThemeChangedListener so a theme switch repaints the themed backgrounds and icons,
 * using the stored GMute state to choose the mute icon.
 */
public class FollowDriverView extends IMapModeView implements OnThemeChangedListener {

    private LinearLayout mTopLayout;
    private View mBackLayout;
    private ImageView mBackIcon;
    private View mSearchLayout;
    private ImageView mSearchIcon;
    private TextView mSearchText;
    private ImageView mVoiceIcon;
    private MapTrafficView mTrafficView;
    private FrameLayout mRoomNoticeContainer;
    private FrameLayout mOfflineMapGuideContainer;
    private FrameLayout mThirdNaviMapGuideContainer;
    private LinearLayout mRoomListParent;
    private ImageView mGMuteIcon;
    private ImageView mRoomListIcon;
    private ImageView mSpeakIcon;
    private MapZoomControllerView mZoomControllerView;
    private CarModeImageView mCarModeView;
    private ImSmallNotificationView mSpeakingNotificationView;
    private ImSmallNotificationView mOnlineNotificationView;
    private ViewStub mImSettingStub;
    /**
     * Stays null until the 600 ms delayed task inflates mImSettingStub, and stays null for good if
     * the stub has no parent when that task runs.
     */
    private MapImSettingView mImSettingView;
    private ViewStub mPoiDisplayStub;
    /**
     * Stays null until the 1200 ms delayed task inflates mPoiDisplayStub; every later use is
     * guarded by a null check.
     */
    private MapPoiDisplayView mPoiDisplayView;
    /**
     * Receives every action forwarded by the private listeners below; while it is null, each
     * forwarding call is skipped rather than queued.
     */
    private OnActionListener mActionListener;
    /**
     * Written by the constructor and by onWrcConnected, and passed to setWrcGuideVisibility from
     * onJoinRoom and onNoJoinRoom.
     */
    private boolean mWrcConnected;
    /**
     * True from onJoinRoom until onNoJoinRoom; it gates the speak icon, the room list row and,
     * together with mIsEc, the text chat button.
     */
    private boolean mJoinedRoom;
    /**
     * Set only in onJoinRoom and never cleared, but onNoJoinRoom still hides the text chat button
     * because mJoinedRoom becomes false.
     */
    private boolean mIsEc;
    private FrameLayout mTextChatLayout;
    private ImageView mMessageIcon;
    private TextView mTextChatUnreadNums;
    /**
     * Must be a BaseActivity, because the delayed setting-panel task casts it; it is also the
     * Context handed to onTextChatActionClick.
     */
    private Context mActivityContext;
    /**
     * Last value passed to onUpdateGMute; it picks the mute icon when the theme changes and is
     * reported unchanged when the mute icon is tapped.
     */
    private boolean mGMute = false;

    public FollowDriverView(Context context) {
        // Same as the two-argument form with the Wrc connection treated as absent.
        this(context, false);
    }

    public FollowDriverView(Context context, boolean isWrcConnected) {
        super(context);
        new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if(null != mActionListener) {
                    mActionListener.onSettingLayerOfflineActionClick();
                }
            }
        };
        // Java runs the field initializers before this line, so every listener object that init
        // attaches already exists when init runs.
        this.init(context, isWrcConnected);
    }

    private OnSingleClickListener backClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if(null != mActionListener) {
                mActionListener.onBackClick();
            }
        }
    };
    private OnSingleClickListener searchClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if(null != mActionListener) {
                mActionListener.onSearchClick();
            }
        }
    };
    private OnSingleClickListener voiceClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if(null != mActionListener) {
                mActionListener.onVoiceClick();
            }
        }
    };
    /**
     * Reports the current mGMute rather than its inverse; the receiver decides what the tap should
     * switch to.
     */
    private OnSingleClickListener gMuteClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if(null != mActionListener) {
                mActionListener.onSettingLayerMuteActionClick(mGMute);
            }
        }
    };
    /**
     * Handled here instead of being forwarded: it opens the setting panel and closes the POI panel
     * so the two are not shown together. Before the delayed inflation both checks fail and the tap
     * has no effect.
     */
    private OnSingleClickListener roomListClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (null != mImSettingView) {
                mImSettingView.display();
            }
            if (null != mPoiDisplayView) {
                mPoiDisplayView.dismiss();
            }
        }
    };
    /**
     * Always reports false as the isDisplay argument.
     */
    private OnSingleClickListener microphoneClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if(null != mActionListener) {
                mActionListener.onMicrophoneClick(false);
            }
        }
    };

    private OnSingleClickListener textChatClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if(null != mActionListener) {
                mActionListener.onTextChatActionClick(mActivityContext);
            }
        }
    };

    /**
     * Returns true so the long press is consumed; Android then does not also run the click
     * listener, and microphoneClickListener does not fire after a long press.
     */
    private OnLongClickListener microphoneLongClickListener = new OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            if(null != mActionListener) {
                mActionListener.onMicrophoneLongClick(false);
            }
            return true;
        }
    };

    /**
     * Only the speaking notification view gets this listener; init attaches nothing to the online
     * notification view.
     */
    private ImSmallNotificationView.OnActionListener notificationActionListener = new ImSmallNotificationView.OnActionListener() {
        @Override
        public void onDisplayUserCard(IUser user) {
            if(null != mActionListener) {
                mActionListener.onDisplaySpeakingUserCard(user);
            }
        }
    };

    private MapTrafficView.OnActionListener trafficActionListener = new MapTrafficView.OnActionListener() {
        @Override
        public void onTrafficClick(boolean open) {
            if(null != mActionListener) {
                mActionListener.onTrafficClick(open);
            }
        }
    };

    /**
     * Kept as a no-op; both arguments are ignored.
     */
    @Deprecated
    public void onPrintScalePx(float pixUnitDistance, String[] scale) {
    }

    private MapZoomControllerView.OnActionListener zoomActionListener = new MapZoomControllerView.OnActionListener() {
        @Override
        public void onZoomInClick() {
            if(null != mActionListener) {
                mActionListener.onZoomInClick();
            }
        }

        @Override
        public void onZoomOutClick() {
            if(null != mActionListener) {
                mActionListener.onZoomOutClick();
            }
        }
    };

    private CarModeImageView.OnActionListener carModeActionListener = new CarModeImageView.OnActionListener() {
        @Override
        public void onCarModeClick() {
            if(null != mActionListener) {
                mActionListener.onCarModeClick();
            }
        }
    };

    /**
     * Relays the POI panel's callbacks; onPoiNavigationClick drops the isRoomNotification flag and
     * forwards only the address.
     */
    private MapPoiDisplayView.OnActionListener poiDisplayActionListener = new MapPoiDisplayView.OnActionListener() {
        @Override
        public void onDismiss() {
            if(null != mActionListener) {
                mActionListener.onMapPoiViewDismiss();
            }
        }

        @Override
        public void onPoiNavigationClick(SearchAddress targetAddress, boolean isRoomNotification) {
            if(null != mActionListener) {
                mActionListener.onPoiNavigationClick(targetAddress);
            }
        }
    };

    /**
     * Maps each setting-panel callback one-to-one onto OnActionListener. The mute callback passes
     * the panel's own isMute value, not mGMute.
     */
    private MapImSettingView.OnActionListener imSettingActionListener = new MapImSettingView.OnActionListener() {
        @Override
        public void onSeeAllActionClick() {
            if(null != mActionListener) {
                mActionListener.onSettingLayerSeeAllActionClick();
            }
        }

        @Override
        public void onAddActionClick() {
            if(null != mActionListener) {
                mActionListener.onSettingLayerAddActionClick();
            }
        }

        @Override
        public void onAddMemberActionClick() {
            if(null != mActionListener) {
                mActionListener.onAddMemberActionClick();
            }
        }

        @Override
        public void onMuteActionClick(boolean isMute) {
            if(null != mActionListener) {
                mActionListener.onSettingLayerMuteActionClick(isMute);
            }
        }

        @Override
        public void onOfflineActionClick() {
            if(null != mActionListener) {
                mActionListener.onSettingLayerOfflineActionClick();
            }
        }

        @Override
        public void onDestinationActionClick() {
            if(null != mActionListener) {
                mActionListener.onSettingLayerDestinationActionClick();
            }
        }

        @Override
        public void onMoreActionClick() {
            if(null != mActionListener) {
                mActionListener.onSettingLayerMoreActionClick();
            }
        }

        @Override
        public void onRoomItemClick(IRoomSnapshot room) {
            if(null != mActionListener) {
                mActionListener.onSettingLayerRoomItemClick(room);
            }
        }

        @Override
        public void onRoomSettingActionClick() {
            if(null != mActionListener) {
                mActionListener.onSettingLayerRoomSettingActionClick();
            }
        }

        @Override
        public void onShareActionClick() {
            if(null != mActionListener) {
                mActionListener.onSettingLayerShareActionClick();
            }
        }
    };

    /**
     * Inflates the layout into this view and looks up every child, then hides the initial controls
     * and attaches the listeners. After that it stores the flags and schedules the two stub
     * inflations.
     */
    private void init(final Context context, boolean isWrcConnected) {
        inflate(context, R.layout.driver_follow_map_view_port, this);
        mTopLayout = (LinearLayout) findViewById(R.id.ll_top);
        mBackLayout = findViewById(R.id.rl_back);
        mBackIcon = (ImageView)findViewById(R.id.iv_back);
        mSearchLayout = findViewById(R.id.rl_search);
        mSearchIcon = (ImageView)findViewById(R.id.iv_search);
        mSearchText = (TextView)findViewById(R.id.tv_search);
        mTrafficView = (MapTrafficView) findViewById(R.id.traffic_view);
        mVoiceIcon = (ImageView)findViewById(R.id.iv_voice);
        mRoomNoticeContainer = (FrameLayout) findViewById(R.id.fl_room_notice_parent);
        mOfflineMapGuideContainer = (FrameLayout) findViewById(R.id.fl_offline_map_guide_container);
        mThirdNaviMapGuideContainer = (FrameLayout) findViewById(R.id.fl_thirdnavi_map_guide_container);
        // Starts hidden; methods later in this file only replace the container's child.
        mThirdNaviMapGuideContainer.setVisibility(GONE);
        mRoomListParent = (LinearLayout) findViewById(R.id.ll_room_list_parent);
        mGMuteIcon = (ImageView)findViewById(R.id.iv_offline);
        mRoomListIcon = (ImageView)findViewById(R.id.iv_room_list);
        mSpeakIcon = (ImageView)findViewById(R.id.iv_speak_view);
        mZoomControllerView = (MapZoomControllerView) findViewById(R.id.zoom_controller_view);
        mCarModeView = (CarModeImageView) findViewById(R.id.iv_car_mode);
        mImSettingStub = (ViewStub) findViewById(R.id.fl_im_setting_container);
        mPoiDisplayStub = (ViewStub) findViewById(R.id.fl_poi_display_container);
        mSpeakingNotificationView = (ImSmallNotificationView) findViewById(R.id.speaking_notification_view);
        mOnlineNotificationView = (ImSmallNotificationView) findViewById(R.id.online_notification_view);
        // These three lookups use the generic findViewById without a cast, and only
        // mTextChatLayout is null-checked before a listener is attached.
        mTextChatLayout = findViewById(R.id.fl_text_chat_message);
        mTextChatUnreadNums = findViewById(R.id.tv_textchat_notread_nums);
        mMessageIcon = findViewById(R.id.iv_message);
        // The voice icon starts invisible, and onEasyConnect keeps it that way.
        mVoiceIcon.setVisibility(INVISIBLE);
        mBackLayout.setOnClickListener(backClickListener);
        mSearchLayout.setOnClickListener(searchClickListener);
        mVoiceIcon.setOnClickListener(voiceClickListener);
        mTrafficView.setActionListener(trafficActionListener);
        mGMuteIcon.setOnClickListener(gMuteClickListener);
        mRoomListIcon.setOnClickListener(roomListClickListener);
        mSpeakIcon.setOnClickListener(microphoneClickListener);
        mSpeakIcon.setOnLongClickListener(microphoneLongClickListener);
        mZoomControllerView.setActionListener(zoomActionListener);
        mCarModeView.setActionListener(carModeActionListener);
        mSpeakingNotificationView.setActionListener(notificationActionListener);
        if (mTextChatLayout != null) {
            mTextChatLayout.setOnClickListener(textChatClickListener);
        }
        this.mWrcConnected = isWrcConnected;
        mActivityContext = context;
        // Inflating the setting panel is put off by 600 ms on the view's message queue, so it
        // happens after construction has returned.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // A ViewStub loses its parent once it has been inflated, and calling inflate again
                // would throw, so a null parent skips the whole block.
                ViewParent parent = mImSettingStub.getParent();
                L.p("FollowMapDriverView", "parent:" + parent);
                if (null != parent) {
                    mImSettingView = (MapImSettingView) mImSettingStub.inflate();
                    mImSettingView.setActionListener(imSettingActionListener);
                    // Seeds the panel's easy-connect state from the hosting activity. A Context
                    // that is not a BaseActivity throws ClassCastException here.
                    mImSettingView.onEasyConnect(((BaseActivity) mActivityContext).notVirtualMapModeConnected());
                    // Only a listener set before the delay runs hears about the new layer; setting
                    // one later does not replay this call.
                    if (null != mActionListener) {
                        mActionListener.onAddImSettingLayer();
                    }
                }
                // Applies the same joined-and-Ec rule as updateTextChatVisibility, so a room
                // joined before this task ran still shows the button. The message icon is not
                // touched here.
                mTextChatLayout.setVisibility(mJoinedRoom && mIsEc ? VISIBLE : INVISIBLE);
            }
        }, 600L);
        // Runs 600 ms after the setting-panel task, so the POI panel is always inflated second.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewParent parent = mPoiDisplayStub.getParent();
                L.p("FollowMapDriverView", "parent:" + parent);
                if (null != parent) {
                    mPoiDisplayView = (MapPoiDisplayView) mPoiDisplayStub.inflate();
                    mPoiDisplayView.setActionListener(poiDisplayActionListener);
                    if (null != mActionListener) {
                        mActionListener.onAddMapPoiLayer();
                    }
                }
            }
        }, 1200L);
    }

    /**
     * Resets the badge directly on the calling thread and hides it with GONE, unlike
     * setTextChatNums, which posts its work and uses INVISIBLE.
     */
    public void ClearTextChatNums() {
        mTextChatUnreadNums.setText(String.valueOf(0));
        mTextChatUnreadNums.setVisibility(GONE);
    }

    /**
     * The update is posted to the badge's message queue, so it runs there later. Counts above 99
     * show as 99; for example, 150 displays "99". Zero hides the badge while keeping its space,
     * and a negative count such as -3 is shown as given.
     */
    public void setTextChatNums(final int nums) {
        if (null != mTextChatUnreadNums) {
            mTextChatUnreadNums.post(() -> {
                if (nums != 0) {
                    mTextChatUnreadNums.setVisibility(VISIBLE);
                    mTextChatUnreadNums.setText(String.valueOf(nums>99?99:nums));
                } else {
                    mTextChatUnreadNums.setVisibility(INVISIBLE);
                    mTextChatUnreadNums.setText(String.valueOf(nums));
                }
            });
        }
    }

    public void setActionListener(OnActionListener listener) {
        this.mActionListener = listener;
    }

    /**
     * The argument is not read; the speak icon follows mJoinedRoom alone, for example VISIBLE
     * after joining a room whatever value is passed.
     */
    public void setWrcGuideVisibility(boolean isVisibility) {
        mSpeakIcon.setVisibility(mJoinedRoom ? VISIBLE : INVISIBLE);
    }

    /**
     * Hides the top bar, traffic button, zoom controls and room list row with INVISIBLE, so the
     * layout keeps their space.
     */
    @Override
    public void replaceConcise() {
        mTopLayout.setVisibility(View.INVISIBLE);
        mTrafficView.setVisibility(View.INVISIBLE);
        mZoomControllerView.setVisibility(View.INVISIBLE);
        mRoomListParent.setVisibility(View.INVISIBLE);
    }

    /**
     * Reverses replaceConcise, but the room list row comes back only while a room is joined. When
     * it does, the mute and room list icons are also forced visible.
     */
    @Override
    public void replaceComplex() {
        mTopLayout.setVisibility(View.VISIBLE);
        mTrafficView.setVisibility(View.VISIBLE);
        mZoomControllerView.setVisibility(View.VISIBLE);
        mRoomListParent.setVisibility(mJoinedRoom ? View.VISIBLE : View.INVISIBLE);
        if(mJoinedRoom) {
            mGMuteIcon.setVisibility(View.VISIBLE);
            mRoomListIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hands both flags straight to the car-mode image view.
     */
    public void onUpdateCarMode(boolean isAlwaysShow, boolean isCenter) {
        mCarModeView.onUpdateCarMode(isAlwaysShow, isCenter);
    }

    /**
     * Keeps at most one guide view in the container by clearing it before adding the new one.
     */
    public void onDisplayOfflineMapGuide(View offlineMapGuideView) {
        mOfflineMapGuideContainer.removeAllViews();
        mOfflineMapGuideContainer.addView(offlineMapGuideView);
    }

    public void onDisplayThirdNaviMapGuide(View c3mapNaviModeView) {
        mThirdNaviMapGuideContainer.removeAllViews();
        mThirdNaviMapGuideContainer.addView(c3mapNaviModeView);
    }

    public void onDismissOfflineMapGuide() {
        mOfflineMapGuideContainer.removeAllViews();
    }

    public void onDismissThirdNaviMapGuide() {
        mThirdNaviMapGuideContainer.removeAllViews();
    }

    /**
     * Hides the notice container with GONE but leaves its child in place; onNoticeRemindShow
     * replaces that child on the next show.
     */
    public void onNoticeRemindHide() {
        mRoomNoticeContainer.setVisibility(GONE);
    }

    public void onNoticeRemindShow(View view) {
        mRoomNoticeContainer.removeAllViews();
        mRoomNoticeContainer.addView(view);
        mRoomNoticeContainer.setVisibility(VISIBLE);
    }

    public void onTrafficEnabled(boolean traffic) {
        mTrafficView.setTrafficEnabled(traffic);
    }

    public void onUpdateRoomMessage(ImHelper imHelper, ImMessage message) {
        // cases are ordinals of ImMessage.Type
        switch (message.getType().ordinal()){
            case 0:
            case 1:
                mSpeakingNotificationView.onUpdateRoomMessage(message);
                break;
            case 4:
                mOnlineNotificationView.onUpdateRoomMessage(message);
                break;
        }
    }

    /**
     * Offers the back press to the POI panel first and then to the setting panel. It returns true
     * once either one consumes it, and false when neither has been inflated or neither consumes
     * it.
     */
    public boolean onProcessBack() {
        if(null != mPoiDisplayView) {
            if(mPoiDisplayView.onProcessBack()) {
                return true;
            }
        }
        if(null != mImSettingView) {
            if(mImSettingView.onProcessBack()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each isConsume method returns true for any argument, and each on...Click method below
     * returns false.
     */
    public boolean isConsumeLeftDown(int height) {
        return true;
    }

    public boolean isConsumeLeftUp(int leftUpHeight) {
        return true;
    }

    public boolean isConsumeCenter(int height) {
        return true;
    }

    public boolean isConsumeRightDown(int width) {
        return true;
    }

    public boolean isConsumeRightUp(int rightUpHeight) {
        return true;
    }

    public boolean onLeftDownClick(int height) {
        return false;
    }

    public boolean onLeftUpClick() {
        return false;
    }

    public boolean onRightDownClick() {
        return false;
    }

    public boolean onRightUpClick() {
        return false;
    }

    /**
     * setWrcGuideVisibility first sets the speak icon from mJoinedRoom, and the branch below then
     * overrides it. For example, joined and connected ends INVISIBLE, and joined and disconnected
     * ends VISIBLE.
     */
    public void onWrcConnected(boolean isConnect) {
        this.mWrcConnected = isConnect;
        setWrcGuideVisibility(isConnect);
        if(isConnect) {
            mSpeakIcon.setVisibility(View.INVISIBLE);
        } else {
            mSpeakIcon.setVisibility(mJoinedRoom?VISIBLE:INVISIBLE);
        }
    }

    public void onWrcCarLock() {

    }

    /**
     * Both lock methods only pass the event on to the car-mode view.
     */
    public void onCarLock(boolean accOff) {
        mCarModeView.onCarLock(accOff);
    }

    public void onCarUnLock() {
        mCarModeView.onCarUnLock();
    }

    /**
     * mJoinedRoom is set to true before any check, so the conditions below always take the joined
     * branch. The speak icon, room row, mute icon and room list icon all end up VISIBLE, even when
     * Wrc is connected.
     */
    public void onJoinRoom(boolean isEc) {
        mJoinedRoom = true;
        mIsEc = isEc;
        setWrcGuideVisibility(mWrcConnected);
        mRoomListParent.setVisibility(mJoinedRoom ? View.VISIBLE : View.INVISIBLE);
        if(mJoinedRoom) {
            mGMuteIcon.setVisibility(View.VISIBLE);
            mRoomListIcon.setVisibility(View.VISIBLE);
        }
        // Skipped if the panel has not been inflated yet; nothing here replays the join later.
        if(null != mImSettingView) {
            mImSettingView.onJoinRoom();
        }
        updateTextChatVisibility();
    }

    /**
     * Both the direct call and setWrcGuideVisibility leave the speak icon INVISIBLE, since
     * mJoinedRoom is already false. Only the room row is hidden; the mute and room list icons
     * inside it keep their own visibility.
     */
    public void onNoJoinRoom() {
        mJoinedRoom = false;
        mSpeakIcon.setVisibility(INVISIBLE);
        setWrcGuideVisibility(mWrcConnected);
        mRoomListParent.setVisibility(INVISIBLE);
        if(null != mImSettingView) {
            mImSettingView.onNoJoinRoom();
        }
        updateTextChatVisibility();
    }

    public void onSeeAllMember() {

    }

    public void onRoomDestinationViewVisibility(boolean isVisibility) {

    }

    /**
     * The room name, id and member updates reach the setting panel only once it exists; earlier
     * values are dropped.
     */
    public void onUpdateRoomName(String name) {
        if(null != mImSettingView) {
            mImSettingView.onUpdateRoomName(name);
        }
    }

    public void onUpdateRoomId(String roomId) {
        if(null != mImSettingView) {
            mImSettingView.onUpdateRoomId(roomId);
        }
    }

    public void onUpdateRoomMember(String roomMember) {
        if(null != mImSettingView) {
            mImSettingView.onUpdateRoomMember(roomMember);
        }
    }

    public void onUpdateMicrophoneState(int audioEncode) {

    }

    /**
     * The state is stored before the icon is painted, so a later onThemeChanged draws the same
     * mute icon.
     */
    public void onUpdateGMute(boolean muteGroup) {
        mGMute = muteGroup;
        mGMuteIcon.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), muteGroup ? R.drawable.theme_ic_map_gmute : R.drawable.theme_ic_map_un_gmute));
        if(null != mImSettingView) {
            mImSettingView.onUpdateGMute(muteGroup);
        }
    }

    /**
     * The room list is ignored if it arrives before the 600 ms inflation has run.
     */
    public void onAddImSettingLayer(List<IRoomSnapshot> allRooms) {
        if(null != mImSettingView) {
            mImSettingView.onSetAllRooms(allRooms);
        }
    }

    /**
     * Returns false until the POI panel has been inflated.
     */
    public boolean isMapPoiViewDisplay() {
        return null != mPoiDisplayView && mPoiDisplayView.isDisplay();
    }

    public void onUpdateLocationInfo(LocationInfo locationInfo) {
        if(null != mPoiDisplayView) {
            mPoiDisplayView.onUpdateLocationInfo(locationInfo);
        }
    }

    /**
     * The POI item, location and destination updates go to the POI panel only once it exists;
     * earlier ones are dropped.
     */
    public void onUpdatePoiItem(PoiItem poiItem) {
        if(null != mPoiDisplayView) {
            mPoiDisplayView.onUpdatePoiItem(poiItem);
        }
    }

    public void onUpdateRoomDestination(RoomDestination roomDestination) {
        if(null != mPoiDisplayView) {
            mPoiDisplayView.onUpdateRoomDestination(roomDestination);
        }
    }

    /**
     * The voice icon is set INVISIBLE whatever the argument is.
     */
    public void onEasyConnect(boolean isEasyConnect) {
        if(null != mImSettingView) {
            mImSettingView.onEasyConnect(isEasyConnect);
        }
        mVoiceIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * Dismisses the POI panel only while it is showing, whereas dismissSettingLayer calls dismiss
     * whenever the panel exists.
     */
    public void dismissMapPoiLayer() {
        if(null != mPoiDisplayView && mPoiDisplayView.isDisplay()) {
            mPoiDisplayView.dismiss();
        }
    }

    public void dismissSettingLayer() {
        if(null != mImSettingView) {
            mImSettingView.dismiss();
        }
    }

    public void onSettingLayerSeeAllClick() {

    }

    /**
     * The two notification views are released unconditionally; the two panels are destroyed only
     * if they were inflated.
     */
    public void onRemove() {
        mSpeakingNotificationView.onRemove();
        mOnlineNotificationView.onRemove();
        if(null != mImSettingView) {
            mImSettingView.onDestroy();
        }
        if(null != mPoiDisplayView) {
            mPoiDisplayView.onDestroy();
        }
    }

    /**
     * Repaints the back and search areas, the mute, room list and message icons, and passes the
     * theme on to the traffic and zoom views.
     */
    @Override
    public void onThemeChanged(Theme newTheme) {
        mBackLayout.setBackground(newTheme.drawable(getContext(), R.drawable.theme_bg_follow_map_back));
        mBackIcon.setImageDrawable(newTheme.drawable(getContext(), R.drawable.theme_ic_follow_map_back));
        mSearchLayout.setBackground(newTheme.drawable(getContext(), R.drawable.theme_bg_follow_map_search));
        mSearchText.setTextColor(newTheme.color(R.color.C_Text_Scend));
        mSearchIcon.setImageDrawable(newTheme.drawable(getContext(), R.drawable.theme_ic_follow_map_search));
        mTrafficView.onThemeChanged(newTheme);
        mGMuteIcon.setImageDrawable(newTheme.drawable(getContext(), mGMute ? R.drawable.theme_ic_map_gmute : R.drawable.theme_ic_map_un_gmute));
        mRoomListIcon.setImageDrawable(newTheme.drawable(getContext(), R.drawable.theme_ic_map_room_list));
        mMessageIcon.setImageDrawable(newTheme.drawable(getContext(), R.drawable.theme_ic_follow_map_room_message));
        mZoomControllerView.onThemeChanged(newTheme);
    }

    /**
     * The button and its icon are shown only when a room is joined and Ec is true; for example,
     * joined with isEc false leaves both INVISIBLE. If the layout has no text chat container, the
     * icon is left unchanged.
     */
    private void updateTextChatVisibility() {
        if (mTextChatLayout != null) {
            mTextChatLayout.setVisibility(mJoinedRoom && mIsEc ? VISIBLE : INVISIBLE);
            mMessageIcon.setVisibility(!mJoinedRoom || !mIsEc ? INVISIBLE: VISIBLE);
        }
    }

    /**
     * Callbacks raised by this view: onAddImSettingLayer and onAddMapPoiLayer announce the delayed
     * panels, and the others used here report user actions relayed from the child views.
     */
    public interface OnActionListener {
        void onBackClick();
        void onSearchClick();
        void onVoiceClick();
        void onTrafficClick(boolean isOpen);
        void onSettingLayerMuteActionClick(boolean isMute);
        void onSettingLayerOfflineActionClick();
        void onMicrophoneClick(boolean isDisplay);
        void onTextChatActionClick(Context c);
        void onZoomInClick();
        void onZoomOutClick();
        void onCarModeClick();
        void onDisplaySpeakingUserCard(IUser speakingUser);
        void onSeeAllClick(boolean seeAll);
        void onGroupClick(boolean isDisplay);
        void onPoiNavigationClick(SearchAddress targetAddress);
        void onResumeMapClick(boolean isDisplay);
        void onNavigationClick(boolean isDisplay);
        void onMicrophoneLongClick(boolean isDisplay);
        void onMapPoiViewDismiss();
        void onSettingLayerAddActionClick();
        void onAddMemberActionClick();
        void onSettingLayerDestinationActionClick();
        void onSettingLayerMoreActionClick();
        void onSettingLayerRoomItemClick(IRoomSnapshot clickRoom);
        void onSettingLayerSeeAllActionClick();
        void onSettingLayerRoomSettingActionClick();
        void onSettingLayerShareActionClick();
        void onRoomListClick();
        void onRoomDestinationClick();
        void onRoomGMuteClick(boolean mute);
        void onAddImSettingLayer();
        void onAddMapPoiLayer();
    }
}
