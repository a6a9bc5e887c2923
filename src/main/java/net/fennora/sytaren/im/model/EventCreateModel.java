package net.fennora.sytaren.im.model;

import java.util.List;

import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IRoomSnapshot;

/**
 * EventBus event posted after a room was created: the new room, the room list after creation and
 * the new room's id.
 */
public class EventCreateModel {
    /**
     * All three are set once in the constructor and passed through unchecked, so any of them may
     * be null.
     */
    private final IRoom room;
    private final List<IRoomSnapshot> roomSnapshots;
    private final String id;

    public EventCreateModel(IRoom room, List<IRoomSnapshot> roomSnapshots, String id) {
        this.room = room;
        this.roomSnapshots = roomSnapshots;
        this.id = id;
    }

    public IRoom getRoom() {
        return room;
    }

    public List<IRoomSnapshot> getRoomSnapshots() {
        return roomSnapshots;
    }

    public String getId() {
        return id;
    }
}
