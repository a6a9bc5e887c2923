/*
 * Holds a channel's playback state and carries it across Android Parcels: a play time, the entry
 * playing now and the full list of ChannelAudio entries. The Parcel constructor reads these three
 * values in exactly the order writeToParcel writes them, so the two must change together.
 */
package net.fennora.sytaren.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ChannelAlbum implements Parcelable {

    public static final Creator<ChannelAlbum> CREATOR = new Creator<ChannelAlbum>() {
        @Override
        public ChannelAlbum createFromParcel(Parcel in) {
            return new ChannelAlbum(in);
        }

        @Override
        public ChannelAlbum[] newArray(int size) {
            return new ChannelAlbum[size];
        }
    };
    private int playTime;
    private ChannelAudio playNow;
    private List<ChannelAudio> list;

    public ChannelAlbum() {
    }

    /**
     * Reads playTime, then playNow, then the typed list. Reordering either side shifts and
     * corrupts every later value.
     */
    protected ChannelAlbum(Parcel in) {
        playTime = in.readInt();
        playNow = in.readParcelable(ChannelAudio.class.getClassLoader());
        list = in.createTypedArrayList(ChannelAudio.CREATOR);
    }

    public List<ChannelAudio> getList() {
        return list;
    }

    public ChannelAudio getPlayNow() {
        return playNow;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setList(List<ChannelAudio> list) {
        this.list = list;
    }

    public void setPlayNow(ChannelAudio playNow) {
        this.playNow = playNow;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(playTime);
        dest.writeParcelable(playNow, flags);
        dest.writeTypedList(list);
    }

    @Override
    public String toString() {
        // Begins with the default class-and-hash text from Object and leaves playTime out.
        return super.toString()
                + ",playNow: " + playNow
                + ",list:" + list;
    }


}
