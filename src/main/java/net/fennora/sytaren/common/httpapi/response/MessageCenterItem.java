/*
 * Message-center entry with title, content, image URLs, link, type and a numeric message id, and
 * it can be passed between Android components as a Parcelable. Identity rests on newsId alone:
 * equals, hashCode and compareTo all use only that field. The read field is not part of the
 * parcel, so its value does not survive the Parcel round trip.
 */
package net.fennora.sytaren.common.httpapi.response;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageCenterItem implements Parcelable,Comparable<MessageCenterItem> {
    private String createdAt;
    private String title;
    private String[] imgList;
    private String content;
    private String url;
    private long newsId;//消息ID
    private int type;
    /**
     * Starts at 2 for every new instance; no other value is given a meaning in this class.
     */
    private int read = 2;
    public MessageCenterItem() {
    }

    /**
     * Reads in the same order writeToParcel writes: createdAt, title, imgList, content, url,
     * newsId, type. read is not read here, so an unparcelled item keeps the default of 2.
     */
    protected MessageCenterItem(Parcel in) {
        createdAt = in.readString();
        title = in.readString();
        imgList = in.createStringArray();
        content = in.readString();
        url = in.readString();
        newsId = in.readLong();
        type = in.readInt();
    }

    public static final Creator<MessageCenterItem> CREATOR = new Creator<MessageCenterItem>() {
        @Override
        public MessageCenterItem createFromParcel(Parcel in) {
            return new MessageCenterItem(in);
        }

        @Override
        public MessageCenterItem[] newArray(int size) {
            return new MessageCenterItem[size];
        }
    };

    public String getContent() {
        return content;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String[] getImgList() {
        return imgList;
    }

    public long getNewsId() {
        return newsId;
    }

    public int getRead() {
        return read;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setImgList(String[] imgList) {
        this.imgList = imgList;
    }

    public void setNewsId(long newsId) {
        this.newsId = newsId;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Sets every field except read, which keeps its default of 2.
     */
    public MessageCenterItem(String createdAt, String title, String[] imgList, String content, String url, long newsId, int type) {
        this.createdAt = createdAt;
        this.title = title;
        this.imgList = imgList;
        this.content = content;
        this.url = url;
        this.newsId = newsId;
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(createdAt);
        dest.writeString(title);
        dest.writeStringArray(imgList);
        dest.writeString(content);
        dest.writeString(url);
        dest.writeLong(newsId);
        dest.writeInt(type);
    }

    /**
     * Two items are equal when their newsId matches, whatever their other fields say; the getClass
     * check means a subclass instance is never equal to a base instance.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MessageCenterItem item = (MessageCenterItem) o;

        return newsId == item.newsId;
    }

    /**
     * Folds the high 32 bits of newsId into the low 32 with XOR, the same mixing Long.hashCode
     * uses; for example, newsId 5 hashes to 5.
     */
    @Override
    public int hashCode() {
        // consistent with equals, which compares newsId only
        return (int) (newsId ^ (newsId >>> 32));
    }

    /**
     * Subtracts this id from the other one, so larger ids sort first. Example: this 7, other 10
     * gives 3, placing this after the other. The result is only meaningful while the difference
     * fits in an int.
     */
    @Override
    public int compareTo(MessageCenterItem o) {
        return (int) (o.newsId - newsId);
    }
}
