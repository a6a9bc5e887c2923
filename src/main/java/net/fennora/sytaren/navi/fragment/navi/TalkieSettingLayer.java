/*
 * A panel for the current IM room. It holds a title area with the room name, member info and id; a
 * row of action items; and slots for up to three private rooms. Every control has its own
 * OnSingleClickListener, and each one forwards to the single OnActionListener, so clicks are
 * dropped until setActionListener is called. Which action items and which "more" text are visible
 * is decided once in initView, from the current room and the navigation state. After construction,
 * owners push data in through setAllRooms and the onUpdate methods, and onThemeChanged recolors
 * every element.
 */
package net.fennora.sytaren.navi.fragment.navi;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.view.AverageLayout;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IRoomSnapshot;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.driver.view.common.MapImSettingRoomItemView;
import net.fennora.sytaren.navi.driver.view.common.MapLayerActionItemView;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;

public class TalkieSettingLayer extends LinearLayout implements OnThemeChangedListener {
    private RelativeLayout titleLayout;
    private TextView roomNameText;
    private TextView roomMemberText;
    private TextView roomIdText;
    private AverageLayout actionParent;
    private MapLayerActionItemView seeAllItem;
    private MapLayerActionItemView muteItem;
    private MapLayerActionItemView destinationItem;
    private MapLayerActionItemView shareItem;
    private MapLayerActionItemView offlineItem;
    private MapLayerActionItemView settingItem;
    private MapLayerActionItemView addMemberItem;
    private View dividerView;
    private TextView myRoomListText;
    private TextView addText;
    private TextView moreText;
    private View divider2View;
    private MapImSettingRoomItemView[] roomItems;
    /**
     * Last value from onUpdateGMute. It is passed to onMuteActionClick, so the listener receives
     * the state before the click, not a toggled one.
     */
    private boolean muted;

    /**
     * The only receiver of clicks. Every forwarding listener checks it for null first.
     */
    private OnActionListener actionListener;
    private OnSingleClickListener offlineClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (actionListener != null) {
                actionListener.onOfflineActionClick();
            }
        }
    };
    private OnSingleClickListener seeAllClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (actionListener != null) {
                actionListener.onSeeAllActionClick();
            }
        }
    };
    private OnSingleClickListener muteClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (actionListener != null) {
                actionListener.onMuteActionClick(muted);
            }
        }
    };
    private OnSingleClickListener destinationClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (actionListener != null) {
                actionListener.onDestinationActionClick();
            }
        }
    };
    private OnSingleClickListener shareClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (actionListener != null) {
                actionListener.onShareActionClick();
            }
        }
    };
    private OnSingleClickListener roomSettingClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (actionListener != null) {
                actionListener.onRoomSettingActionClick();
            }
        }
    };
    private OnSingleClickListener addClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (actionListener != null) {
                actionListener.onAddActionClick();
            }
        }
    };
    private OnSingleClickListener moreClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (actionListener != null) {
                actionListener.onMoreActionClick();
            }
        }
    };
    private OnSingleClickListener addMemberClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (actionListener != null) {
                actionListener.onAddMemberActionClick();
            }
        }
    };
    /**
     * Each filled room slot reports the snapshot that setAllRooms assigned to it.
     */
    private MapImSettingRoomItemView.OnActionListener roomItemActionListener = new MapImSettingRoomItemView.OnActionListener() {
        @Override
        public void onRoomItemClick(IRoomSnapshot room) {
            if (actionListener != null) {
                actionListener.onRoomItemClick(room);
            }
        }
    };

    public TalkieSettingLayer(Context context) {
        this(context, null);
    }

    public TalkieSettingLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LinearLayout.inflate(context, R.layout.setting_layer_talkie, this);
        titleLayout = (RelativeLayout) findViewById(R.id.ll_title);
        roomNameText = (TextView) findViewById(R.id.tv_room_name);
        roomMemberText = (TextView) findViewById(R.id.tv_room_member);
        roomIdText = (TextView) findViewById(R.id.tv_room_id);
        actionParent = (AverageLayout) findViewById(R.id.action_parent);
        seeAllItem = (MapLayerActionItemView) findViewById(R.id.ll_action_see_all);
        destinationItem = (MapLayerActionItemView) findViewById(R.id.ll_action_destination);
        settingItem = (MapLayerActionItemView) findViewById(R.id.ll_action_setting);
        shareItem = (MapLayerActionItemView) findViewById(R.id.ll_action_share);
        muteItem = (MapLayerActionItemView) findViewById(R.id.ll_action_mute);
        offlineItem = (MapLayerActionItemView) findViewById(R.id.ll_action_offline);
        addMemberItem = (MapLayerActionItemView) findViewById(R.id.ll_action_addMember);
        dividerView = findViewById(R.id.view_divider);
        myRoomListText = (TextView) findViewById(R.id.tv_my_room_list);
        addText = (TextView) findViewById(R.id.tv_action_add);
        moreText = (TextView) findViewById(R.id.tv_action_more);
        RelativeLayout moreLayout = (RelativeLayout) findViewById(R.id.rl_action_more);
        divider2View = findViewById(R.id.view_divide2);
        // There are exactly three slots, and setAllRooms fills no more than three.
        roomItems = new MapImSettingRoomItemView[]{
                (MapImSettingRoomItemView) findViewById(R.id.room_item_1),
                (MapImSettingRoomItemView) findViewById(R.id.room_item_2),
                (MapImSettingRoomItemView) findViewById(R.id.room_item_3)};
        // Read only at construction. When there is no room, or the room is not private,
        // destination, add-member and setting are all hidden. A private room shows add-member and
        // setting. Destination is hidden in both cases.
        IRoom room = ImDispatcher.get().getCurrentRoom();
        if (null == room || !room.isPrivateRoom()) {
            destinationItem.setVisibility(GONE);
            addMemberItem.setVisibility(GONE);
            settingItem.setVisibility(GONE);
        } else {
            destinationItem.setVisibility(GONE);
            addMemberItem.setVisibility(VISIBLE);
            settingItem.setVisibility(VISIBLE);
        }
        // Navigation state is also read only here. The "more" text is hidden while navigating.
        if (NaviDataManager.isOnNavigation()) {
            moreText.setVisibility(GONE);
        } else {
            moreText.setVisibility(VISIBLE);
        }

        // Listeners are attached even to the items hidden above, so making one visible later needs
        // no further wiring.
        seeAllItem.setOnClickListener(seeAllClickListener);
        muteItem.setOnClickListener(muteClickListener);
        destinationItem.setOnClickListener(destinationClickListener);
        shareItem.setOnClickListener(shareClickListener);
        settingItem.setOnClickListener(roomSettingClickListener);
        offlineItem.setOnClickListener(offlineClickListener);

        addText.setOnClickListener(addClickListener);
        moreText.setOnClickListener(moreClickListener);
        addMemberItem.setOnClickListener(addMemberClickListener);
    }

    /**
     * The title, the action row and the first divider are shown or hidden together. The room list
     * is not affected.
     */
    public void showRoomSetting() {
        titleLayout.setVisibility(VISIBLE);
        actionParent.setVisibility(VISIBLE);
        dividerView.setVisibility(VISIBLE);
    }

    public void hideRoomSetting() {
        titleLayout.setVisibility(GONE);
        actionParent.setVisibility(GONE);
        dividerView.setVisibility(GONE);
    }

    public void setAllRooms(List<IRoomSnapshot> rooms) {
        // Every slot is cleared first, so rooms from an earlier call don't linger when the new
        // list is shorter, null or empty.
        for (MapImSettingRoomItemView roomItem : roomItems) {
            roomItem.clear();
        }
        if (rooms == null || rooms.isEmpty()) {
            return;
        }
        int useRooms = 0;
        for (int i = 0; i < rooms.size(); i++) {
            IRoomSnapshot room = rooms.get(i);

            if (room == null) {
                continue;
            }
            // Only private rooms fill slots, in list order. For example, [public A, private B,
            // null, private C, private D, private E] fills B, C and D; the null entry is skipped
            // and E is ignored.
            if (room.isPrivateType() && useRooms < 3) {
                roomItems[useRooms].setRoom(room);
                roomItems[useRooms].setActionListener(roomItemActionListener);
                useRooms++;
            }
        }
    }

    /**
     * Share is enabled only when isNotAvailable is false. Nothing happens if the item was never
     * found.
     */
    public void onEasyConnect(boolean isNotAvailable) {
        if (null != shareItem) {
            shareItem.setEnabled(!isNotAvailable);
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // Room info and action items use the main text color. The room slots use the secondary
        // color.
        int mainTextColor = theme.color(R.color.C_SysmodeText_Main);
        int scendTextColor = theme.color(R.color.C_SysmodeText_Scend);
        roomNameText.setTextColor(mainTextColor);
        roomIdText.setTextColor(mainTextColor);
        roomMemberText.setTextColor(mainTextColor);
        seeAllItem.onUpdateTextColor(mainTextColor);
        muteItem.onUpdateTextColor(mainTextColor);
        destinationItem.onUpdateTextColor(mainTextColor);
        shareItem.onUpdateTextColor(mainTextColor);
        offlineItem.onUpdateTextColor(mainTextColor);
        addMemberItem.onUpdateTextColor(mainTextColor);
        settingItem.onUpdateTextColor(mainTextColor);
        dividerView.setBackgroundColor(theme.color(R.color.C_Sysmode_Line));
        myRoomListText.setTextColor(mainTextColor);
        moreText.setTextColor(mainTextColor);
        addText.setTextColor(mainTextColor);
        divider2View.setBackgroundColor(theme.color(R.color.C_Sysmode_Line));
        // Iterating as TextView works because the room slots are TextView subclasses. Each slot
        // gets the secondary color and a background drawable from the current theme.
        for (TextView roomItem : roomItems) {
            roomItem.setTextColor(scendTextColor);
            roomItem.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_map_talkie_setting_room));
        }
    }

    public void setActionListener(OnActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * One callback per control, delivered on click. onRoomItemClick carries the snapshot of the
     * tapped slot.
     */
    public interface OnActionListener {

        void onSeeAllActionClick();

        void onMuteActionClick(boolean isMuted);

        void onDestinationActionClick();

        void onShareActionClick();

        void onOfflineActionClick();

        void onRoomSettingActionClick();

        void onAddMemberActionClick();

        void onAddActionClick();

        void onMoreActionClick();

        void onRoomItemClick(IRoomSnapshot room);
    }

    public void onUpdateGMute(boolean isMuted) {
        this.muted = isMuted;
        // Only the icon changes. The stored flag is what the next mute click reports.
        muteItem.onUpdateDrawable(isMuted ? R.drawable.general_icon_im_setting_mute_on : R.drawable.general_icon_im_setting_mute_off);
    }

    public void onUpdateRoomId(String roomId) {
        // A null or empty id is ignored and the previous id stays. An id of "123" is shown as
        // "(123)".
        if (!TextUtils.isEmpty(roomId)) {
            roomIdText.setText("(" + roomId + ")");
        }
    }

    public void onUpdateRoomMember(String info) {
        // Unlike the name and id, an empty string is accepted here and clears the text; only null
        // is ignored.
        if (null != info) {
            roomMemberText.setText(info);
        }
    }

    public void onUpdateRoomName(String name) {
        // A null or empty name is ignored, so the previous name stays on screen.
        if (!TextUtils.isEmpty(name)) {
            roomNameText.setText(name);
        }

    }
}
