/*
 * Builds the IM room settings panel that sits over the map. It has a header with room name, id and
 * member count, a row of room actions and up to three private-room shortcuts, beside a space area
 * that closes the panel when tapped. The owner feeds room data through the onUpdate and onSet
 * methods, toggles header and actions with onJoinRoom and onNoJoinRoom, and receives every click
 * through one OnActionListener. The displayed flag changes only in the animator callbacks and
 * gates display, dismiss and back handling. The constructor registers for map theme changes, so
 * onDestroy must be called to unregister.
 */
package net.fennora.sytaren.navi.driver.view.common;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.fennora.sytaren.common.view.AverageLayout;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.im.bean.IRoomSnapshot;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.utils.AnimatorUtil;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;

public class MapImSettingView extends RelativeLayout implements OnThemeChangedListener {

    public MapImSettingView(Context context) {
        this(context, null);
    }

    public MapImSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The portrait layout is always inflated; onOrientationChanged later rewrites the layout
        // params for landscape.
        inflate(context, R.layout.general_map_im_setting_layer_port, this);
        bindViews();
        bindClicks();
        // No theme is applied here; colours change only when ThemeManager calls onThemeChanged.
        ThemeManager.get().addMapThemeChangeListener(this);
        // displayed starts true, so this first dismiss does run and sends the panel out through
        // the animator.
        dismiss();
    }

    public void dismiss() {
        // Does nothing once the flag is false; the flag turns false only inside the callback
        // handed to the animator, not when the animator starts.
        if (displayed) {
            float toX = 0;
            float toY = 0;

            float toW = 0;
            float toH = getResources().getDimension(R.dimen.general_map_im_setting_main_port_height);

            // Passes 0 in the argument where display passes 200.
            AnimatorUtil.getTranslationAnimator(toX, toY, toW, toH, 0,
                    this, () -> {
                        displayed = false;
                        // Once hidden, the space area loses its shadow and stops handling taps, so
                        // it no longer closes the panel.
                        spaceView.setBackgroundResource(R.drawable.transparent);
                        spaceView.setClickable(false);
                        settingLayout.setVisibility(GONE);
                    }).start();
        }
    }

    public void display() {
        if (!displayed) {
            float fromX = -0.0F;
            float fromY = 0;

            float fromW = getResources().getDimension(R.dimen.driver_navigation_setting_view_main_port_height);
            float fromH = 0;

            // The panel is made visible before the animator starts; only the dismiss callback sets
            // it GONE again.
            settingLayout.setVisibility(VISIBLE);

            AnimatorUtil.getTranslationAnimator(fromX, fromY, fromW, fromH, 200,
                    this, () -> {
                        displayed = true;
                        // The shadow and tap-to-close on the space area come on only when the
                        // display callback runs.
                        spaceView.setBackgroundResource(R.drawable.map_layer_shadow);
                        spaceView.setClickable(true);
                    }).start();
        }
    }

    public boolean isDisplay() {
        return displayed;
    }

    public void onDestroy() {
        ThemeManager.get().removeMapThemeChangeListener(this);
    }

    /**
     * Share is disabled while easy-connect is on and enabled again when it turns off.
     */
    public void onEasyConnect(boolean isEasyConnect) {
        if (shareAction != null) {
            shareAction.setEnabled(!isEasyConnect);
        }
    }

    /**
     * Header, action row and divider are shown together; onNoJoinRoom hides the same three and
     * leaves the room list as it is.
     */
    public void onJoinRoom() {
        titleLayout.setVisibility(VISIBLE);
        actionParent.setVisibility(VISIBLE);
        dividerView.setVisibility(VISIBLE);
    }

    public void onNoJoinRoom() {
        titleLayout.setVisibility(GONE);
        actionParent.setVisibility(GONE);
        dividerView.setVisibility(GONE);
    }

    public void onOrientationChanged(int orientation) {
        // Both params objects are edited in place; passing 0 as a rule's anchor clears that rule
        // in RelativeLayout.
        LayoutParams spaceParams = (LayoutParams) spaceView.getLayoutParams();
        LayoutParams settingParams = (LayoutParams) settingLayout.getLayoutParams();
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                // Landscape gives a fixed-width panel at full height, with the space area placed
                // to its right.
                settingParams.width = (int) getResources().getDimension(R.dimen.general_map_im_setting_main_land_width);
                settingParams.height = LayoutParams.MATCH_PARENT;
                settingParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                spaceParams.addRule(RelativeLayout.RIGHT_OF, R.id.ll_setting);
                spaceParams.addRule(RelativeLayout.ABOVE, 0);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                // Portrait gives a full-width, fixed-height panel pinned to the bottom, with the
                // space area above it; any other orientation value leaves both params untouched.
                settingParams.width = LayoutParams.MATCH_PARENT;
                settingParams.height = (int) getResources().getDimension(R.dimen.general_map_im_setting_main_port_height);
                settingParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                spaceParams.addRule(RelativeLayout.RIGHT_OF, 0);
                spaceParams.addRule(RelativeLayout.ABOVE, R.id.ll_setting);
                break;
            default:
                break;
        }
    }

    /**
     * 返回处理
     *
     * @return 是否处理了
     */
    public boolean onProcessBack() {
        // Back is consumed only while the flag is true; the dismiss animation then runs.
        if (displayed) {
            dismiss();
            return true;
        }
        return false;
    }

    /**
     * 设置所有房间信息
     *
     * @param snapshots 房间信息
     */
    public void onSetAllRooms(List<IRoomSnapshot> snapshots) {
        // All three slots are cleared first, so rooms from an earlier call never remain.
        for (MapImSettingRoomItemView item : roomItems) {
            item.clear();
        }
        if (snapshots != null && !snapshots.isEmpty()) {
            for (int i = 0, j = 0; i < snapshots.size(); i++) {
                IRoomSnapshot room = snapshots.get(i);
                // Only private rooms fill slots, in list order, and j counts the slots filled;
                // null entries and other rooms take none. For example, [private A, public B, null,
                // private C, private D, private E] fills A, C and D, and E is dropped.
                if (room != null && room.isPrivateType() && j < 3) {
                    roomItems[j].setRoom(room);
                    roomItems[j].setActionListener(roomItemListener);
                    j++;
                }
            }
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        settingLayout.setBackgroundColor(theme.color(R.color.C_Sysmode_Bg));
        // 房间信息
        int textColor = theme.color(R.color.C_SysmodeText_Main);
        roomNameView.setTextColor(textColor);
        roomIdView.setTextColor(textColor);
        roomMemberView.setTextColor(textColor);
        titleDivider.setBackgroundColor(theme.color(R.color.C_Sysmode_Line));
        // action 栏
        seeAllAction.onUpdateTextColor(textColor);
        muteAction.onUpdateTextColor(textColor);
        destinationAction.onUpdateTextColor(textColor);
        shareAction.onUpdateTextColor(textColor);
        offlineAction.onUpdateTextColor(textColor);
        addMemberAction.onUpdateTextColor(textColor);
        settingAction.onUpdateTextColor(textColor);
        // action divider
        dividerView.setBackgroundColor(theme.color(R.color.C_Sysmode_Line));
        // my room list
        myRoomListView.setTextColor(textColor);
        moreView.setTextColor(textColor);
        addView.setTextColor(textColor);
        // 底部房间
        bottomDivider.setBackgroundColor(theme.color(R.color.C_Sysmode_Line));
        int itemTextColor = theme.color(R.color.C_SysmodeText_Scend);
        // Each room slot is styled as a TextView, with the secondary text colour and its own
        // themed background.
        for (TextView roomItem : roomItems) {
            roomItem.setTextColor(itemTextColor);
            roomItem.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_map_talkie_setting_room));
        }
    }

    /**
     * 更新全员禁麦状态
     *
     * @param isMute 是否禁麦
     */
    public void onUpdateGMute(boolean isMute) {
        // The stored state is what the mute click reports later; this view never toggles it.
        muted = isMute;
        int drawableId = isMute ? R.drawable.general_icon_im_setting_mute_on : R.drawable.general_icon_im_setting_mute_off;
        muteAction.onUpdateDrawable(drawableId);
    }

    /**
     * 房间id
     *
     * @param roomId 设置房间id
     */
    public void onUpdateRoomId(String roomId) {
        if (!TextUtils.isEmpty(roomId)) {
            // For example, an id of 1234 shows as (1234); a null or empty id keeps the old text.
            roomIdView.setText(String.format("(%s)", roomId));
        }
    }

    /**
     * 房间成员
     *
     * @param member 房间人数
     */
    public void onUpdateRoomMember(String member) {
        // Null keeps the old text, but an empty string clears it, unlike the name and the id.
        if (member != null) {
            roomMemberView.setText(member);
        }
    }

    /**
     * 房间名称
     *
     * @param name 设置房间名称
     */
    public void onUpdateRoomName(String name) {
        // A null or empty name keeps the previous text.
        if (!TextUtils.isEmpty(name)) {
            roomNameView.setText(name);
        }
    }

    private View spaceView;
    private LinearLayout settingLayout;
    private RelativeLayout titleLayout;
    private TextView roomNameView;
    private TextView roomMemberView;
    private TextView roomIdView;
    private View titleDivider;
    private AverageLayout actionParent;
    private MapLayerActionItemView seeAllAction;
    private MapLayerActionItemView destinationAction;
    private MapLayerActionItemView shareAction;
    private MapLayerActionItemView muteAction;
    private MapLayerActionItemView offlineAction;
    private MapLayerActionItemView addMemberAction;
    private MapLayerActionItemView settingAction;
    private View dividerView;
    private TextView myRoomListView;
    private TextView moreView;
    private TextView addView;
    private View bottomDivider;
    /**
     * Always three slots in layout order; onSetAllRooms fills at most these.
     */
    private MapImSettingRoomItemView[] roomItems;

    private void bindClicks() {
        // Tapping the space area outside the panel closes it; it handles taps only while the panel
        // is shown.
        spaceView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
            }
        });

        seeAllAction.setOnClickListener(seeAllClickListener);
        muteAction.setOnClickListener(muteClickListener);
        destinationAction.setOnClickListener(destinationClickListener);
        shareAction.setOnClickListener(shareClickListener);
        settingAction.setOnClickListener(roomSettingClickListener);
        offlineAction.setOnClickListener(offlineClickListener);
        addView.setOnClickListener(addClickListener);
        moreView.setOnClickListener(moreClickListener);
        addMemberAction.setOnClickListener(addMemberClickListener);
    }

    private void bindViews() {
        // 外框间隙
        spaceView = findViewById(R.id.rl_space);
        settingLayout = findViewById(R.id.ll_setting);
        titleLayout = findViewById(R.id.ll_title);
        roomNameView = findViewById(R.id.tv_room_name);
        roomMemberView = findViewById(R.id.tv_room_member);
        roomIdView = findViewById(R.id.tv_room_id);
        titleDivider = findViewById(R.id.v_title_divider);
        actionParent = findViewById(R.id.action_parent);
        seeAllAction = findViewById(R.id.ll_action_see_all);
        destinationAction = findViewById(R.id.ll_action_destination);
        settingAction = findViewById(R.id.ll_action_setting);
        shareAction = findViewById(R.id.ll_action_share);
        muteAction = findViewById(R.id.ll_action_mute);
        offlineAction = findViewById(R.id.ll_action_offline);
        addMemberAction = findViewById(R.id.ll_action_addMember);
        dividerView = findViewById(R.id.view_divider);
        myRoomListView = findViewById(R.id.tv_my_room_list);
        addView = findViewById(R.id.tv_action_add);
        moreView = findViewById(R.id.tv_action_more);
        bottomDivider = findViewById(R.id.v_bottom_divider);
        // 底部房间列表
        roomItems = new MapImSettingRoomItemView[]{
                findViewById(R.id.room_item_1),
                findViewById(R.id.room_item_2),
                findViewById(R.id.room_item_3)
        };

        // Whether More is shown is decided once, at construction, and never checked again.
        if (NaviDataManager.isOnNavigation()) {
            moreView.setVisibility(GONE);
        } else {
            moreView.setVisibility(VISIBLE);
        }
    }

    private boolean muted;
    /**
     * Starts true so that the constructor's dismiss call runs.
     */
    private boolean displayed = true;
    private OnActionListener listener;

    public void setActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    public interface OnActionListener {

        void onSeeAllActionClick();

        void onMuteActionClick(boolean isMute);

        void onDestinationActionClick();

        void onShareActionClick();

        void onRoomSettingActionClick();

        void onOfflineActionClick();

        void onAddMemberActionClick();

        void onAddActionClick();

        void onMoreActionClick();

        void onRoomItemClick(IRoomSnapshot roomInfo);
    }

    /**
     * Each dismissing action starts the hide before notifying, so the panel closes even when no
     * listener is set.
     */
    private OnSingleClickListener offlineClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            dismiss();
            if (listener != null) {
                listener.onOfflineActionClick();
            }
        }
    };

    private OnSingleClickListener seeAllClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            dismiss();
            if (listener != null) {
                listener.onSeeAllActionClick();
            }
        }
    };

    private OnSingleClickListener muteClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (listener != null) {
                // Reports the mute state last set through onUpdateGMute, not a toggled value, and
                // leaves the panel open.
                listener.onMuteActionClick(muted);
            }
        }
    };

    private OnSingleClickListener destinationClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            // Destination also leaves the panel open, unlike the actions that dismiss before
            // notifying.
            if (listener != null) {
                listener.onDestinationActionClick();
            }
        }
    };

    private OnSingleClickListener shareClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            dismiss();
            if (listener != null) {
                listener.onShareActionClick();
            }
        }
    };

    private OnSingleClickListener roomSettingClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            dismiss();
            if (listener != null) {
                listener.onRoomSettingActionClick();
            }
        }
    };

    private OnSingleClickListener addClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            dismiss();
            if (listener != null) {
                listener.onAddActionClick();
            }
        }
    };

    private OnSingleClickListener moreClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            dismiss();
            if (listener != null) {
                listener.onMoreActionClick();
            }
        }
    };

    private OnSingleClickListener addMemberClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            dismiss();
            if (listener != null) {
                listener.onAddMemberActionClick();
            }
        }
    };

    private MapImSettingRoomItemView.OnActionListener roomItemListener = new MapImSettingRoomItemView.OnActionListener() {
        @Override
        public void onRoomItemClick(IRoomSnapshot snapshot) {
            // A room item tap closes the panel and passes on the snapshot of the tapped slot.
            dismiss();
            if (listener != null) {
                listener.onRoomItemClick(snapshot);
            }
        }
    };
}
