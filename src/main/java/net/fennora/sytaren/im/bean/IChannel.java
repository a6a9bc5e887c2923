package net.fennora.sytaren.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A public talkie channel: its id, name, cover, heat and whether an anchor is on line.
 */
public class IChannel implements Parcelable {
    private String id;
    private String name;
    private String roomAvaror;
    private String hotValue;
    private boolean hasOnlineAnchor;

    public IChannel() {
    }

    /** The channel as the room that joining it enters (id and name). */
    public IRoom toRoom() {
        // Only id and name carry over; the cover, heat and anchor flag stay with the channel.
        IRoom room = new IRoom();
        room.setId(id);
        room.setName(name);
        return room;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Cover image URL (the server's field is spelt "roomAvaror").
     */
    public String getRoomAvaror() {
        return roomAvaror;
    }

    public void setRoomAvaror(String roomAvaror) {
        this.roomAvaror = roomAvaror;
    }

    public String getHotValue() {
        return hotValue;
    }

    public void setHotValue(String hotValue) {
        this.hotValue = hotValue;
    }

    public boolean isHasOnlineAnchor() {
        return hasOnlineAnchor;
    }

    public void setHasOnlineAnchor(boolean hasOnlineAnchor) {
        this.hasOnlineAnchor = hasOnlineAnchor;
    }

    /**
     * Reads must follow writeToParcel field for field: id, name, roomAvaror, hotValue, flag byte.
     */
    protected IChannel(Parcel in) {
        id = in.readString();
        name = in.readString();
        roomAvaror = in.readString();
        hotValue = in.readString();
        // The flag travels as one byte; any non-zero byte reads back as true.
        hasOnlineAnchor = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(roomAvaror);
        dest.writeString(hotValue);
        dest.writeByte((byte) (hasOnlineAnchor ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IChannel> CREATOR = new Creator<IChannel>() {
        @Override
        public IChannel createFromParcel(Parcel in) {
            return new IChannel(in);
        }

        @Override
        public IChannel[] newArray(int size) {
            return new IChannel[size];
        }
    };
}
