/*
 * Carries a room id and a type int so that a join-room request can pass between Android components
 * as a Parcelable. writeToParcel and the protected constructor must handle the fields in the same
 * order.
 */
package net.fennora.sytaren.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SpeechJoinRoom implements Parcelable {
    /** 房间号 */
    private String roomId;
    private int type;

    public String getRoomId() {
        return roomId;
    }

    public int getType() {
        return type;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public SpeechJoinRoom() {
    }

    /**
     * Reads roomId first and then type, matching writeToParcel. Swapping one side alone would
     * misread the Parcel.
     */
    protected SpeechJoinRoom(Parcel in) {
        roomId = in.readString();
        type = in.readInt();
    }

    /**
     * Android rebuilds instances through this creator, which delegates to the protected
     * constructor.
     */
    public static final Creator<SpeechJoinRoom> CREATOR = new Creator<SpeechJoinRoom>() {
        @Override
        public SpeechJoinRoom createFromParcel(Parcel in) {
            return new SpeechJoinRoom(in);
        }

        @Override
        public SpeechJoinRoom[] newArray(int size) {
            return new SpeechJoinRoom[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roomId);
        dest.writeInt(type);
    }
}
