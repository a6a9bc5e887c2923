package com.pelsano.ranyoumotorcycle.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One pushed message of the old message centre (jpushNotification/getMessageList): its text ("notification"),
 * kind (Constants.MESSAGE_TYPE_*), JSON extras (imgPath, detailUrl), read flag; readyDelete marks it in the
 * delete mode of the list (1 chosen) and is not sent.
 */
public class Message implements Parcelable {
    private Long id;
    private Long aid;
    private Integer type;
    private String title;
    private String notification;
    private String extras;
    private int read;
    private Long createTime;
    private String createTimeString;
    /**
     * transient keeps it out of JSON, but it is still written to and read from the Parcel.
     */
    private transient int readyDelete;

    public Message() { }

    /**
     * Fields must be read in exactly the order writeToParcel writes them; change both together or
     * the values shift.
     */
    protected Message(Parcel in) {
        // readValue and writeValue keep null for the boxed fields. readInt cannot, which is why
        // read and readyDelete are plain ints.
        id = (Long) in.readValue(Long.class.getClassLoader());
        aid = (Long) in.readValue(Long.class.getClassLoader());
        type = (Integer) in.readValue(Integer.class.getClassLoader());
        title = in.readString();
        notification = in.readString();
        extras = in.readString();
        read = in.readInt();
        createTime = (Long) in.readValue(Long.class.getClassLoader());
        createTimeString = in.readString();
        readyDelete = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(aid);
        dest.writeValue(type);
        dest.writeString(title);
        dest.writeString(notification);
        dest.writeString(extras);
        dest.writeInt(read);
        dest.writeValue(createTime);
        dest.writeString(createTimeString);
        dest.writeInt(readyDelete);
    }

    @Override
    public int describeContents() { return 0; }

    /**
     * Android rebuilds Parcelable objects through this static CREATOR, so it must keep this name
     * and stay public.
     */
    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) { return new Message(in); }

        @Override
        public Message[] newArray(int size) { return new Message[size]; }
    };

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public Long getAid() { return aid; }
    public void setAid(Long aid) { this.aid = aid; }
    public Integer getType() { return type; }
    public void setType(Integer type) { this.type = type; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getNotification() { return notification; }
    public void setNotification(String notification) { this.notification = notification; }
    public String getExtras() { return extras; }
    public void setExtras(String extras) { this.extras = extras; }
    public int getRead() { return read; }
    public void setRead(int read) { this.read = read; }
    public Long getCreateTime() { return createTime; }
    public void setCreateTime(Long createTime) { this.createTime = createTime; }
    public String getCreateTimeString() { return createTimeString; }
    public void setCreateTimeString(String createTimeString) { this.createTimeString = createTimeString; }
    /**
     * Despite the is prefix this returns the int flag: 1 means chosen in delete mode.
     */
    public int isReadyDelete() { return readyDelete; }
    public void setReadyDelete(int readyDelete) { this.readyDelete = readyDelete; }
}
