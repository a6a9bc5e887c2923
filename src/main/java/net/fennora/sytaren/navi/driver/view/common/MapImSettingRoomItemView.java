package net.fennora.sytaren.navi.driver.view.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import net.fennora.sytaren.im.bean.IRoomSnapshot;

/**
 * One room slot of the group talk settings: shows the room's name; a tap picks the room. An
 * empty slot (after clear) is hidden.
 */
public class MapImSettingRoomItemView extends AppCompatTextView {

    public interface OnActionListener {
        void onRoomItemClick(IRoomSnapshot room);
    }

    private IRoomSnapshot room;
    private OnActionListener actionListener;

    public MapImSettingRoomItemView(Context context) {
        this(context, null);
    }

    public MapImSettingRoomItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setOnClickListener(v -> {
            // A tap on an empty slot, or before a listener is set, does nothing.
            if (room != null && actionListener != null) {
                actionListener.onRoomItemClick(room);
            }
        });
        // The slot starts empty and hidden until setRoom is given a room.
        clear();
    }

    /**
     * A null room hides the slot like clear does, but keeps the listener.
     */
    public void setRoom(IRoomSnapshot room) {
        this.room = room;
        setText(room != null ? room.getName() : null);
        setVisibility(room != null ? VISIBLE : GONE);
    }

    public IRoomSnapshot getRoom() {
        return room;
    }

    public void setActionListener(OnActionListener listener) {
        this.actionListener = listener;
    }

    public void clear() {
        room = null;
        // clear also drops the listener, so a reused slot needs setActionListener again.
        actionListener = null;
        setText(null);
        setVisibility(GONE);
    }
}
