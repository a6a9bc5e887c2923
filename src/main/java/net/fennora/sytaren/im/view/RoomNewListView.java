package net.fennora.sytaren.im.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IRoomSnapshot;

/**
 * The room list of the talkie home: the pinned slots (slot 0 is the riders' channel, id
 * specalIds) and then every room the rider is in, with members online / total and the room the
 * rider is online in marked. A tap goes online in a room; a long tap switches to delete mode,
 * where a tap leaves the room and back ends the mode. While loading, after a failure (tap: retry)
 * and with no rooms (tap: create) a state line shows instead.
 */
public class RoomNewListView extends FrameLayout {
    /** Id of the riders' channel, always in slot 0. */
    public static String specalIds = "001";

    public interface OnActionListener {
        void showPop();

        void onDeleteClick(IRoomSnapshot room);

        /** isSlot: tapped in the pinned slots; isClick: tapped (not voice). */
        void onOnlineRoom(IRoomSnapshot room, boolean isSlot, boolean isClick);

        void onRetryClick();

        void onShowCreateDialog();
    }

    private final LinearLayout listLayout;
    private final TextView stateText;
    private OnActionListener actionListener;
    /**
     * TreeMap keeps the slots sorted by slot number, so slot 0 is always drawn first.
     */
    private final Map<Integer, IRoomSnapshot> slots = new TreeMap<>();
    private final List<IRoomSnapshot> rooms = new ArrayList<>();
    private String onlineRoomId;
    private boolean deleteMode;
    private int state;
    /**
     * state starts at 0 (STATE_LIST), so the state line stays hidden until a load starts or fails.
     */
    private static final int STATE_LIST = 0, STATE_LOADING = 1, STATE_FAILURE = 2, STATE_EMPTY = 3;

    public RoomNewListView(Context context) {
        this(context, null);
    }

    public RoomNewListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        stateText = new TextView(context);
        stateText.setGravity(Gravity.CENTER);
        stateText.setPadding(0, dp(16), 0, dp(16));
        // Taps during loading or on the list state do nothing; only failure retries and empty
        // offers to create.
        stateText.setOnClickListener(v -> {
            if (actionListener == null) {
                return;
            }
            if (state == STATE_FAILURE) {
                actionListener.onRetryClick();
            } else if (state == STATE_EMPTY) {
                actionListener.onShowCreateDialog();
            }
        });
        column.addView(stateText);
        ScrollView scroll = new ScrollView(context);
        listLayout = new LinearLayout(context);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(listLayout);
        // A height of 0 with weight 1 lets the list take all the height left below the state line.
        column.addView(scroll, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public void setActionListener(OnActionListener listener) {
        actionListener = listener;
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    /** Leaves delete mode; true when it was on. */
    public boolean isDeleteModeExit() {
        // When delete mode is already off there is nothing to redraw.
        if (!deleteMode) {
            return false;
        }
        deleteMode = false;
        refresh();
        return true;
    }

    /** Back ends delete mode first. */
    public boolean onBackPressed() {
        return isDeleteModeExit();
    }

    /** Closes what is shown over the list (delete mode). */
    public void dismissAbove() {
        isDeleteModeExit();
    }

    public void onStartLoad() {
        showState(STATE_LOADING, "正在加载…");
    }

    public void onLoadFailure() {
        showState(STATE_FAILURE, "加载失败，点击重试");
    }

    public void onLoadNull() {
        // Only the rooms are cleared. Slots and onlineRoomId are kept, so the pinned slots still
        // show below the empty line.
        rooms.clear();
        showState(STATE_EMPTY, "还没有加入房间，点击创建或加入");
    }

    /** The slots to show when nothing is loaded (the riders' channel). */
    public void onLoadDefault001(HashMap<Integer, IRoomSnapshot> defaultSlots) {
        // The slots are replaced, not merged; rooms, state and delete mode stay as they are.
        slots.clear();
        slots.putAll(defaultSlots);
        refresh();
    }

    /**
     * selectedIndex: index in rooms of the room to select; firstLoad: the screen's first load.
     */
    public void onLoadSuccess(HashMap<Integer, IRoomSnapshot> slotRooms, ArrayList<IRoomSnapshot> allRooms, String currentRoomId, int selectedIndex, boolean firstLoad) {
        // A null argument leaves the slots or rooms empty rather than keeping the old ones.
        slots.clear();
        if (slotRooms != null) {
            slots.putAll(slotRooms);
        }
        rooms.clear();
        if (allRooms != null) {
            rooms.addAll(allRooms);
        }
        onlineRoomId = currentRoomId;
        // This hides the state line; delete mode stays as it was.
        state = STATE_LIST;
        refresh();
    }

    public void onLeaveRoomResp(String roomId) {
        // The loop walks backwards so a removal does not skip the next entry, and every entry with
        // this id goes, not just the first.
        for (int i = rooms.size() - 1; i >= 0; i--) {
            if (roomId != null && roomId.equals(rooms.get(i).getId())) {
                rooms.remove(i);
            }
        }
        if (roomId != null && roomId.equals(onlineRoomId)) {
            onlineRoomId = null;
        }
        // With no rooms left there is nothing to delete, so delete mode ends by itself.
        if (rooms.isEmpty()) {
            deleteMode = false;
        }
        refresh();
    }

    public void onRoomMemberChanged(IRoom room) {
        refresh();
    }

    public void onOffline() {
        onlineRoomId = null;
        refresh();
    }

    /**
     * This is the live list, not a copy; changes by the caller show at the next refresh.
     */
    public List<IRoomSnapshot> getRooms() {
        return rooms;
    }

    public String getOnlineRoomId() {
        return onlineRoomId;
    }

    private void showState(int newState, String text) {
        state = newState;
        // refresh only toggles the state line's visibility, so the text is set here.
        refresh();
        stateText.setText(text);
    }

    /**
     * Every row is rebuilt from scratch: slots first in slot order, then the rooms that are not
     * already in a slot.
     */
    private void refresh() {
        stateText.setVisibility(state == STATE_LIST ? GONE : VISIBLE);
        listLayout.removeAllViews();
        for (Map.Entry<Integer, IRoomSnapshot> slot : slots.entrySet()) {
            listLayout.addView(row(slot.getValue(), true));
        }
        for (IRoomSnapshot room : rooms) {
            // containsValue compares with equals, so a room is left out only when it equals a
            // slot's snapshot.
            if (!slots.containsValue(room)) {
                listLayout.addView(row(room, false));
            }
        }
    }

    private TextView row(IRoomSnapshot room, boolean isSlot) {
        TextView row = new TextView(getContext());
        row.setPadding(dp(12), dp(12), dp(12), dp(12));
        // A room with a null id never counts as online, even while onlineRoomId is null.
        boolean online = room.getId() != null && room.getId().equals(onlineRoomId);
        // For example, the online room "Team" with 3 of 8 members online reads "● Team  3/8".
        String text = (online ? "● " : "") + room.getName() + "  " + room.getOnlineSize() + "/" + room.getTotalSize();
        // Slots are never marked for deletion; only the rooms below them are.
        if (deleteMode && !isSlot) {
            text = "✕ " + text;
            row.setTextColor(Color.RED);
        }
        row.setText(text);
        row.setOnClickListener(v -> {
            if (actionListener == null) {
                return;
            }
            // A slot still goes online when tapped, even in delete mode.
            if (deleteMode && !isSlot) {
                actionListener.onDeleteClick(room);
            } else {
                actionListener.onOnlineRoom(room, isSlot, true);
            }
        });
        row.setOnLongClickListener(v -> {
            // Returning false lets the long tap fall through, so a slot never starts delete mode.
            if (isSlot) {
                return false;
            }
            deleteMode = true;
            refresh();
            return true;
        });
        return row;
    }
}
