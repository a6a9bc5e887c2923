/*
 * Describes one playable audio item, such as a track or radio program, together with its album,
 * pricing flags, play position and ordering indexes. Instances travel between components as a
 * Parcelable, where the Parcel constructor reads fields back in the order writeToParcel writes
 * them, and can also be Java-serialized. equals picks its identity fields by source type, and
 * compareTo orders items by the numeric value of order_id. Some getters substitute a value when a
 * field is empty or null instead of returning it as stored.
 */
package net.fennora.sytaren.music.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.Objects;

import net.fennora.sytaren.utils.L;

public class AudioInfo implements Parcelable, Serializable, Comparable<AudioInfo> {

    private static String TAG = "AudioInfo";

    /**
     * Source type string; equals branches on it, treating "xmly" and "radio" items by id and
     * album, other items by play URL.
     */
    public String type;

    private String id; //audioId

    private String title;

    private String description;

    private String play_url;//播放地址

    private String file_size;//流文件大小

    private String md5;

    private String publish_date;//发布日期

    private String cover;

    private String albumCover;

    private String my_order_id;

    /**
     * Defaults to "0" for a new object, while getAdjust_volume reports "1" whenever the stored
     * value is null or empty.
     */
    private String adjust_volume = "0";

    private String order_id;

    /**
     * Public and also reached through getPlayed_mills and setPlayed_mills, so writes may come from
     * either path.
     */
    public long played_mills = 0L;      //已经播放的位置

    private boolean is_favourite;// 是否收藏过

    private boolean is_free;

    private boolean is_authorized;                                  //这个是是否能够获取这个音频,权限信息

    private boolean is_paid;//是否付费

    private boolean is_sample;

    /**
     * Expiry time in epoch milliseconds, compared against System.currentTimeMillis by isUrlVaild;
     * at its default 0 the URL counts as expired.
     */
    private long urlVaildTime = 0;    //播放地址有效期截止时间

    private String can_download;  // 是否能下载
    /**
     * Both indexes stay -1 until set, which lets callers tell an unassigned position from index 0.
     */
    private int order_num = -1; //打乱的乱序index
    private int order_position = -1; //顺序index

    /**
     * Written into the parcel with writeParcelable and read back with AudioAlbum's class loader;
     * may be null.
     */
    private AudioAlbum mAlbum;

    private String artist;

    private String localalbum;

    public long duration = 0L;

    private String fm;

    private long play_count;

    private int total;

    private int offsetCount;

    private String albumId;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AudioInfo audioInfo = (AudioInfo) o;
        if ("xmly".equals(type) || "radio".equals(type)) {
            return Objects.equals(type, audioInfo.type) &&
                    Objects.equals(id, audioInfo.id) && Objects.equals(albumId, audioInfo.albumId);
        }
        return Objects.equals(type, audioInfo.type) &&
                Objects.equals(play_url, audioInfo.play_url);
    }

    /**
     * Sets only the seven given fields; the rest keep their declared defaults, such as
     * adjust_volume "0" and both order indexes -1.
     */
    public AudioInfo(String id, String title, String description, String play_url, String file_size,
                     String md5, String publish_date) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.play_url = play_url;
        this.file_size = file_size;
        this.md5 = md5;
        this.publish_date = publish_date;
    }

    public String getAdjust_volume() {
        // A null or empty stored value becomes "1", e.g. a parcel written with adjust_volume null
        // reads back null and is reported here as "1".
        if (TextUtils.isEmpty(adjust_volume)) {
            return "1";
        } else {
            return adjust_volume;
        }
    }

    public AudioAlbum getAlbum() {
        return mAlbum;
    }

    public String getAlbumCover() {
        // Returns "" rather than null so callers can use the cover directly as a string.
        if (albumCover == null) {
            return "";
        }
        return albumCover;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getArtist() {
        return artist;
    }

    public String getCan_download() {
        return can_download;
    }

    public String getCover() {
        return cover;
    }

    public String getDescription() {
        return description;
    }

    public long getDuration() {
        return duration;
    }

    public String getFile_size() {
        return file_size;
    }

    public String getFm() {
        return fm;
    }

    public String getId() {
        return id;
    }

    public String getLocalalbum() {
        return localalbum;
    }

    public String getMd5() {
        return md5;
    }

    public String getMy_order_id() {
        return my_order_id;
    }

    public int getOffsetCount() {
        return offsetCount;
    }

    public String getOrder_id() {
        return order_id;
    }

    public int getOrder_num() {
        return order_num;
    }

    public int getOrder_position() {
        return order_position;
    }

    public long getPlay_count() {
        return play_count;
    }

    public String getPlay_url() {
        return play_url;
    }

    public long getPlayed_mills() {
        return played_mills;
    }

    public String getPublish_date() {
        return publish_date;
    }

    public String getTitle() {
        return title;
    }

    public int getTotal() {
        return total;
    }

    public String getType() {
        return type;
    }

    public boolean isIs_authorized() {
        return is_authorized;
    }

    public boolean isIs_paid() {
        return is_paid;
    }

    public boolean isIs_sample() {
        return is_sample;
    }

    /**
     * True only while the stored expiry lies strictly in the future; an item whose expiry was
     * never set returns false.
     */
    public boolean isUrlVaild() {
        return urlVaildTime > System.currentTimeMillis();
    }

    public boolean is_favourite() {
        return is_favourite;
    }

    public boolean is_free() {
        return is_free;
    }

    public void setAdjust_volume(String adjust_volume) {
        this.adjust_volume = adjust_volume;
    }

    public void setAlbum(AudioAlbum ablumInfo) {
        mAlbum = ablumInfo;
    }

    public void setAlbumCover(String albumCover) {
        this.albumCover = albumCover;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setCan_download(String can_download) {
        this.can_download = can_download;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }

    public void setFm(String fm) {
        this.fm = fm;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_authorized(boolean is_authorized) {
        this.is_authorized = is_authorized;
    }

    public void setIs_favourite(boolean is_favourite) {
        this.is_favourite = is_favourite;
    }

    public void setIs_free(boolean is_free) {
        this.is_free = is_free;
    }

    public void setIs_paid(boolean is_paid) {
        this.is_paid = is_paid;
    }

    public void setIs_sample(boolean is_sample) {
        this.is_sample = is_sample;
    }

    public void setLocalalbum(String localalbum) {
        this.localalbum = localalbum;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setMy_order_id(String my_order_id) {
        this.my_order_id = my_order_id;
    }

    public void setOffsetCount(int offsetCount) {
        this.offsetCount = offsetCount;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setOrder_num(int order_num) {
        this.order_num = order_num;
    }

    public void setOrder_position(int order_position) {
        this.order_position = order_position;
    }

    public void setPlay_count(long play_count) {
        this.play_count = play_count;
    }

    public void setPlay_url(String play_url) {
        this.play_url = play_url;
    }

    public void setPlayed_mills(long played_mills) {
        this.played_mills = played_mills;
    }

    public void setPublish_date(String publish_date) {
        this.publish_date = publish_date;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrlVaildTime(long urlVaildTime) {
        this.urlVaildTime = urlVaildTime;
    }

    @Override
    public String toString() {
        // Concatenation prints "null" for unset fields and includes mAlbum through its own
        // toString.
        return "AudioInfo{" +
                "type='" + type + '\'' +
                ", id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", play_url='" + play_url + '\'' +
                ", file_size='" + file_size + '\'' +
                ", md5='" + md5 + '\'' +
                ", publish_date='" + publish_date + '\'' +
                ", cover='" + cover + '\'' +
                ", albumCover='" + albumCover + '\'' +
                ", my_order_id='" + my_order_id + '\'' +
                ", adjust_volume='" + adjust_volume + '\'' +
                ", order_id='" + order_id + '\'' +
                ", played_mills=" + played_mills +
                ", is_favourite=" + is_favourite +
                ", is_free=" + is_free +
                ", is_authorized=" + is_authorized +
                ", is_paid=" + is_paid +
                ", is_sample=" + is_sample +
                ", urlVaildTime=" + urlVaildTime +
                ", can_download='" + can_download + '\'' +
                ", order_num=" + order_num +
                ", order_position=" + order_position +
                ", mAlbum=" + mAlbum +
                ", artist='" + artist + '\'' +
                ", localalbum='" + localalbum + '\'' +
                ", duration=" + duration +
                ", fm='" + fm + '\'' +
                ", play_count=" + play_count +
                ", total=" + total +
                ", offsetCount=" + offsetCount +
                ", albumId='" + albumId + '\'' +
                '}';
    }

    public AudioInfo() {
    }

    /**
     * Must read fields in the same order and with the same types as writeToParcel writes them;
     * inserting or reordering a field on one side only shifts every later value and corrupts the
     * object.
     */
    protected AudioInfo(Parcel in) {
        type = in.readString();
        id = in.readString();
        title = in.readString();
        description = in.readString();
        play_url = in.readString();
        file_size = in.readString();
        md5 = in.readString();
        publish_date = in.readString();
        cover = in.readString();
        albumCover = in.readString();
        my_order_id = in.readString();
        adjust_volume = in.readString();
        order_id = in.readString();
        played_mills = in.readLong();
        // Booleans are stored as one byte each, 1 for true and 0 for false, and any nonzero byte
        // is read back as true.
        is_favourite = in.readByte() != 0;
        is_free = in.readByte() != 0;
        is_authorized = in.readByte() != 0;
        is_paid = in.readByte() != 0;
        is_sample = in.readByte() != 0;
        urlVaildTime = in.readLong();
        can_download = in.readString();
        order_num = in.readInt();
        order_position = in.readInt();
        mAlbum = in.readParcelable(AudioAlbum.class.getClassLoader());
        artist = in.readString();
        localalbum = in.readString();
        duration = in.readLong();
        fm = in.readString();
        albumId = in.readString();
        total = in.readInt();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(play_url);
        dest.writeString(file_size);
        dest.writeString(md5);
        dest.writeString(publish_date);
        dest.writeString(cover);
        dest.writeString(albumCover);
        dest.writeString(my_order_id);
        dest.writeString(adjust_volume);
        dest.writeString(order_id);
        dest.writeLong(played_mills);
        dest.writeByte((byte) (is_favourite ? 1 : 0));
        dest.writeByte((byte) (is_free ? 1 : 0));
        dest.writeByte((byte) (is_authorized ? 1 : 0));
        dest.writeByte((byte) (is_paid ? 1 : 0));
        dest.writeByte((byte) (is_sample ? 1 : 0));
        dest.writeLong(urlVaildTime);
        dest.writeString(can_download);
        dest.writeInt(order_num);
        dest.writeInt(order_position);
        dest.writeParcelable(mAlbum, flags);
        dest.writeString(artist);
        dest.writeString(localalbum);
        dest.writeLong(duration);
        dest.writeString(fm);
        dest.writeString(albumId);
        dest.writeInt(total);
    }

    @Override
    public int compareTo(AudioInfo another) {
        int oldIndex = 0;
        int newIndex = 0;
        try {
            if (order_id != null) {
                oldIndex = Integer.parseInt(order_id);
            }
            if (another.order_id != null) {
                newIndex = Integer.parseInt(another.order_id);
            }
        } catch (NumberFormatException e) {
            L.e(TAG, e);
        }
        // Integer.compare avoids the overflow that subtracting the two indexes could cause with a
        // large positive and a large negative value.
        return Integer.compare(oldIndex, newIndex);
    }

    /**
     * Lets Parcel rebuild AudioInfo objects and arrays through the protected Parcel constructor.
     */
    public static final Creator<AudioInfo> CREATOR = new Creator<AudioInfo>() {
        @Override
        public AudioInfo createFromParcel(Parcel in) {
            return new AudioInfo(in);
        }

        @Override
        public AudioInfo[] newArray(int size) {
            return new AudioInfo[size];
        }
    };
}
