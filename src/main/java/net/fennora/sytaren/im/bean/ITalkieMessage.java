/*
 * A chat message bean that travels between Android components as a Parcelable and sorts by
 * timestamp. Each instance built with the no-arg constructor gets a random UUID, and equals and
 * hashCode use only that UUID, so two messages with identical content stay distinct while a
 * parcelled copy stays equal to its source. writeToParcel and the Parcel constructor must list the
 * same fields in the same order. state and urlPath are never written, so after a round trip they
 * come back as 0 and null.
 */
package net.fennora.sytaren.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.UUID;

import net.fennora.sytaren.utils.L;

/**
 * 消息信息
 */
public class ITalkieMessage implements Parcelable, Comparable<ITalkieMessage> {

  /**
   * 消息类型
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface MessageType {
  }

  // 消息类型: Text,表情,在线,图片
  public static final int TYPE_TEXT = 0x00;
  public static final int TYPE_EMOGJI = 0x01;
  public static final int TYPE_MESSAGE_ONLINE = 0x03;
  /**
   * The annotation interfaces in this class declare no members, so nothing checks that setType,
   * setFrom, setProgress or setState receive one of these constants.
   */
  public static final int TYPE_PICTURE = 0x65;

  /**
   * 消息来源, 自己或者他人
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface MessageSource {
  }

  public static final int FROM_SELF = 0;
  public static final int FROM_OTHER = 1;

  /**
   * 消息发送进度
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface MessageProgress {
  }

  public static final int PROGRESS_NOT_SEND = 0x00;
  public static final int PROGRESS_SENDING = 0x01;
  public static final int PROGRESS_FINISH = 0x64;


  /**
   * 消息状态
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface MessageState {
  }

  public static final int STATE_NOT_READED = 0;
  public static final int STATE_READED = 1;

  /**
   * Public, starts at 1 and is the last value written to and read from the parcel.
   */
  public int multiple = 1;
  /**
   * Sole basis of equals and hashCode; setUuid replaces it, which changes the message's identity.
   */
  private UUID uuid;
  //消息来源
  private int from;
  //消息发送进度
  private int progress;
  //发送者
  private IUser user;
  private IRoom room;
  //消息类型
  private int type;
  private long timestamp;//消息时间
  private String timeStr;
  //内容
  private String data;
  private String urlPath;

  /**
   * 消息状态: 已读, 未读.
   */
  private int state;

  public ITalkieMessage() {
    // Only this constructor makes a fresh UUID; the Parcel constructor reads the stored one back,
    // so identity carries across a parcel.
    uuid = UUID.randomUUID();
  }

  /**
   * A null argument is logged and treated as equal (0) instead of throwing.
   */
  @Override
  public int compareTo(ITalkieMessage obj) {
    if (obj == null) {
      L.e("", "object is null");
      return 0;
    }
    // Compares explicitly instead of subtracting, because the difference of two longs may not fit
    // the int return; timestamps 5 and 9 give -1. Messages with the same timestamp give 0 even
    // when equals is false.
    if (getTimestamp() > obj.getTimestamp()) {
      return 1;
    } else if (getTimestamp() < obj.getTimestamp()) {
      return -1;
    } else {
      return 0;
    }

  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    ITalkieMessage that = (ITalkieMessage) o;
    // Two messages are equal only when their UUIDs match, whatever their text, user or timestamp.
    return uuid != null ? uuid.equals(that.uuid) : that.uuid == null;
  }

  public String getData() {
    return data;
  }

  public int getFrom() {
    return from;
  }

  public int getProgress() {
    return progress;
  }

  public IRoom getRoom() {
    return room;
  }

  public int getState() {
    return state;
  }

  public String getTimeStr() {
    return timeStr;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public int getType() {
    return type;
  }

  public String getUrlPath() {
    return urlPath;
  }

  public IUser getUser() {
    return user;
  }

  public UUID getUuid() {
    return uuid;
  }

  @Override
  public int hashCode() {
    // Matches equals: the hash comes from the UUID alone, with 0 when it is null.
    return uuid != null ? uuid.hashCode() : 0;
  }

  /**
   * Decides by the sender's id against the logged-in account through IUser.isSelf, not by the from
   * field; a message with no user returns false.
   */
  public boolean isFromSelf() {
    return user != null && user.isSelf();
  }

  public void setData(String data) {
    this.data = data;
  }

  public void setFrom(int from) {
    this.from = from;
  }

  public void setProgress(int progress) {
    this.progress = progress;
  }

  public void setRoom(IRoom room) {
    this.room = room;
  }

  public void setState(int state) {
    this.state = state;
  }

  public void setTimeStr(String timeStr) {
    this.timeStr = timeStr;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public void setType(int type) {
    this.type = type;
  }

  public void setUrlPath(String url) {
    this.urlPath = url;
  }

  public void setUser(IUser user) {
    this.user = user;
  }

  public void setUuid(UUID uuid) {
    this.uuid = uuid;
  }

  @Override
  public String toString() {
    // Shows only the sender and the content; the UUID, type and timestamp are left out.
    return "ITalkieMessage{" +
        "user=" + user +
        ", data='" + data + '\'' +
        '}';
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // UUID is not Parcelable, so it goes through Java serialization; the constructor casts the
    // result of readSerializable back to UUID.
    dest.writeSerializable(this.uuid);
    dest.writeInt(this.from);
    dest.writeInt(this.progress);
    dest.writeParcelable(this.user, flags);
    dest.writeParcelable(this.room, flags);
    dest.writeInt(this.type);
    dest.writeLong(this.timestamp);
    dest.writeString(this.timeStr);
    dest.writeString(this.data);
    dest.writeInt(this.multiple);
  }

  /**
   * Reads the fields in writeToParcel's order; a mismatch shifts every following value.
   */
  protected ITalkieMessage(Parcel in) {
    this.uuid = (UUID) in.readSerializable();
    this.from = in.readInt();
    this.progress = in.readInt();
    this.user = in.readParcelable(IUser.class.getClassLoader());
    this.room = in.readParcelable(IRoom.class.getClassLoader());
    this.type = in.readInt();
    this.timestamp = in.readLong();
    this.timeStr = in.readString();
    this.data = in.readString();
    this.multiple = in.readInt();
  }

  /**
   * The Android framework looks up this static field by name to rebuild messages from a Parcel.
   */
  public static final Creator<ITalkieMessage> CREATOR = new Creator<ITalkieMessage>() {
    @Override
    public ITalkieMessage createFromParcel(Parcel source) {
      return new ITalkieMessage(source);
    }

    @Override
    public ITalkieMessage[] newArray(int size) {
      return new ITalkieMessage[size];
    }
  };
}
