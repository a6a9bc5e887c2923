package net.fennora.sytaren.music.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * An album or list the player plays from: a local folder, an XMLY album, the radio, or one of
 * the made-up lists (favourites, daily listening, area radio, whole list) that only exist to be
 * played through. Parcel order in the Parcel constructor and writeToParcel must match.
 */
public class AudioAlbum implements Parcelable, Serializable {
    /**
     * Ids of the made-up lists: favourites, daily listening, area radio, and "no album".
     */
    private static final String[] SPECIAL_IDS = {"1000000001", "1000000002", "1000000003", "-1"};

    /**
     * Compared with SPECIAL_IDS as text, so an id must match one of them character for character.
     */
    private String id;
    private String name;
    /**
     * "local", "xmly", "radio" or "qplay".
     */
    private String source;
    private String cover;
    private String large_cover;
    private String description;
    private int include_track_count;
    private boolean is_subscribe;
    private int is_collected;
    /**
     * 2 when the album is complete (no more tracks will come).
     */
    private int is_finished;
    private String last_publish_date;
    private long update_at;
    private boolean is_paid;
    private boolean is_authorized;
    private boolean is_sample;
    private boolean is_collection;
    private boolean is_daily_listen;
    private String last_update_track;
    private long timeline;
    private int updated_tracks_count;

    /**
     * Leaves every field null, 0 or false; is_special() is then false.
     */
    public AudioAlbum() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, booleans as one byte each
     * (non-zero means true). A new field must go at the same place in both.
     */
    protected AudioAlbum(Parcel in) {
        id = in.readString();
        name = in.readString();
        source = in.readString();
        cover = in.readString();
        large_cover = in.readString();
        description = in.readString();
        include_track_count = in.readInt();
        is_subscribe = in.readByte() != 0;
        is_collected = in.readInt();
        is_finished = in.readInt();
        last_publish_date = in.readString();
        update_at = in.readLong();
        is_paid = in.readByte() != 0;
        is_authorized = in.readByte() != 0;
        is_sample = in.readByte() != 0;
        is_collection = in.readByte() != 0;
        is_daily_listen = in.readByte() != 0;
        last_update_track = in.readString();
        timeline = in.readLong();
        updated_tracks_count = in.readInt();
    }

    /**
     * Booleans are written as 1/0 bytes to match the readByte() != 0 in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(source);
        dest.writeString(cover);
        dest.writeString(large_cover);
        dest.writeString(description);
        dest.writeInt(include_track_count);
        dest.writeByte((byte) (is_subscribe ? 1 : 0));
        dest.writeInt(is_collected);
        dest.writeInt(is_finished);
        dest.writeString(last_publish_date);
        dest.writeLong(update_at);
        dest.writeByte((byte) (is_paid ? 1 : 0));
        dest.writeByte((byte) (is_authorized ? 1 : 0));
        dest.writeByte((byte) (is_sample ? 1 : 0));
        dest.writeByte((byte) (is_collection ? 1 : 0));
        dest.writeByte((byte) (is_daily_listen ? 1 : 0));
        dest.writeString(last_update_track);
        dest.writeLong(timeline);
        dest.writeInt(updated_tracks_count);
    }

    /**
     * 0: the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild albums, and arrays of them, from a parcel.
     */
    public static final Creator<AudioAlbum> CREATOR = new Creator<AudioAlbum>() {
        @Override
        public AudioAlbum createFromParcel(Parcel in) {
            return new AudioAlbum(in);
        }

        @Override
        public AudioAlbum[] newArray(int size) {
            return new AudioAlbum[size];
        }
    };

    /**
     * A made-up list (favourites, daily listening, area radio...) rather than a real album: it
     * has no server pages to load.
     */
    public boolean is_special() {
        // Either flag alone makes the list special, whatever its id.
        if (is_collection || is_daily_listen) {
            return true;
        }
        // A null id matches no entry, so such an album is special only through the flags. Example:
        // id "-1" is special with both flags false, and id "1000000002" is special without
        // is_daily_listen set.
        for (String specialId : SPECIAL_IDS) {
            if (specialId.equals(id)) {
                return true;
            }
        }
        return false;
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

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getLarge_cover() {
        return large_cover;
    }

    public void setLarge_cover(String large_cover) {
        this.large_cover = large_cover;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getInclude_track_count() {
        return include_track_count;
    }

    public void setInclude_track_count(int include_track_count) {
        this.include_track_count = include_track_count;
    }

    public boolean is_subscribe() {
        return is_subscribe;
    }

    public void setIs_subscribe(boolean is_subscribe) {
        this.is_subscribe = is_subscribe;
    }

    public void setIs_collected(int is_collected) {
        this.is_collected = is_collected;
    }

    public int getIs_finished() {
        return is_finished;
    }

    public void setIs_finished(int is_finished) {
        this.is_finished = is_finished;
    }

    public void setLast_publish_date(String last_publish_date) {
        this.last_publish_date = last_publish_date;
    }

    public long getUpdate_at() {
        return update_at;
    }

    public void setUpdate_at(long update_at) {
        this.update_at = update_at;
    }

    public boolean isIs_paid() {
        return is_paid;
    }

    public void setIs_paid(boolean is_paid) {
        this.is_paid = is_paid;
    }

    public boolean isIs_authorized() {
        return is_authorized;
    }

    public void setIs_authorized(boolean is_authorized) {
        this.is_authorized = is_authorized;
    }

    public void setIs_sample(boolean is_sample) {
        this.is_sample = is_sample;
    }

    public boolean is_collection() {
        return is_collection;
    }

    public void setIs_collection(boolean is_collection) {
        this.is_collection = is_collection;
    }

    public void setIs_daily_listen(boolean is_daily_listen) {
        this.is_daily_listen = is_daily_listen;
    }

    public String getLast_update_track() {
        return last_update_track;
    }

    public void setLast_update_track(String last_update_track) {
        this.last_update_track = last_update_track;
    }

    public long getTimeline() {
        return timeline;
    }

    public void setTimeline(long timeline) {
        this.timeline = timeline;
    }

    public int getUpdated_tracks_count() {
        return updated_tracks_count;
    }

    public void setUpdated_tracks_count(int updated_tracks_count) {
        this.updated_tracks_count = updated_tracks_count;
    }

    @Override
    public String toString() {
        return "AudioAlbum{id='" + id + "', name='" + name + "', source='" + source
                + "', count=" + include_track_count + '}';
    }
}
