/*
 * Holds one room's summary as a bean that can be sorted, Java-serialized and passed between
 * Android components as a Parcelable. Identity is the room id alone: equals and hashCode use it,
 * and compareTo orders by its hash code. writeToParcel and the Parcel constructor must write and
 * read the same fields in the same order and with the same types, so a field added to one needs
 * the matching call at the same position in the other. Only the parcel path carries the last
 * message, because that field is transient and Java serialization skips it.
 */
package net.fennora.sytaren.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

import net.fennora.sytaren.im.utils.IMUtil;

/**
 * 房间快照实体.
 */
public class IRoomSnapshot
    implements Comparable<IRoomSnapshot>, Serializable,
    Parcelable {
  private String roomId;
  private String roomName;
  private int onlineSize; // 在线人数
  private int totalSize;  // 总人数
  private String memberSizeFormat;  // 群人数格式化
  /**
   * isPrivateRoom, isPrivateType and isPublicRoom read the values 1, 4 and 2 from this field.
   */
  private int type; // 群类型
  private String bbs;
  private ShareTemplate shareTemplate;
  private transient ITalkieMessage lastMessage; // 最新一条消息; only parcelled, as ITalkieMessage is not Serializable
  private List<IUser> roomIcon;  // 群成员
  private boolean selected;  // 是否选中

  /**
   * These deprecated fields stay in the class because the parcel layout still includes them;
   * creator, mute, locationSharing and the three destination fields have setters but no getters,
   * so they are only ever read back through the parcel.
   */
  @Deprecated
  private long creator;  // 群主id
  @Deprecated
  private boolean mute;  // 群内禁言
  @Deprecated
  private boolean locationSharing;   //组内通话中是否共享自己位置
  @Deprecated
  private String destLocation;//组内目的地坐标
  @Deprecated
  private String destName;//组内目的地名称
  @Deprecated
  private String destDistrict;//组内目的地所属区域
  @Deprecated
  private String noticeContent; // 公告
  @Deprecated
  private int noticeType; // 公告类型

  //当前对讲的人员
  private IUser currentSpeak;

  public IRoomSnapshot() {
  }

  /**
   * Both snapshots need a non-null roomId, or hashCode throws NullPointerException. The order
   * follows the ids' hash codes, not their text, and two different ids with equal hash codes
   * compare as 0 even though equals is false.
   */
  @Override
  public int compareTo(IRoomSnapshot another) {
    return roomId.hashCode() - another.roomId.hashCode();
  }

  public String getBbs() {
    return bbs;
  }

  public IUser getCurrentSpeak() {
    return currentSpeak;
  }

  /**
   * Passes the type, the preformatted string and both counts to IMUtil, which builds the text; no
   * field here is changed.
   */
  @Deprecated
  public String getFormatMemberSize() {
    return IMUtil.getFormatMemberSize(type, memberSizeFormat, onlineSize,totalSize);
  }

  public String getId() {
    return roomId;
  }

  public ITalkieMessage getLastMessage() {
    return lastMessage;
  }

  public String getMemberSizeFormat() {
    return memberSizeFormat;
  }

  public String getName() {
    return roomName;
  }

  @Deprecated
  public String getNoticeContent() {
    return noticeContent;
  }

  @Deprecated
  public int getNoticeType() {
    return noticeType;
  }

  public int getOnlineSize() {
    return onlineSize;
  }

  public List<IUser> getRoomIcon() {
    return roomIcon;
  }

  public ShareTemplate getShareTemplate() {
    return shareTemplate;
  }

  public int getTotalSize() {
    return totalSize;
  }

  public int getType() {
    return type;
  }

  /**
   * Types 1 and 4 both count as private here, while isPrivateType accepts only 1; for type 4 this
   * returns true and isPrivateType returns false. Type 2 is public, and any other value is neither
   * private nor public.
   */
  public boolean isPrivateRoom() {
    return type == 1 || type == 4;
  }

  public boolean isPrivateType() {
    return type == 1;
  }

  public boolean isPublicRoom() {
    return type == 2;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setBbs(String bbs) {
    this.bbs = bbs;
  }

  @Deprecated
  public void setCreator(long creator) {
    this.creator = creator;
  }

  public void setCurrentSpeak(IUser currentSpeak) {
    this.currentSpeak = currentSpeak;
  }

  @Deprecated
  public void setDestDistrict(String destDistrict) {
    this.destDistrict = destDistrict;
  }

  @Deprecated
  public void setDestLocation(String destLocation) {
    this.destLocation = destLocation;
  }

  @Deprecated
  public void setDestName(String destName) {
    this.destName = destName;
  }

  public void setId(String roomId) {
    this.roomId = roomId;
  }

  public void setLastMessage(ITalkieMessage lastMessage) {
    this.lastMessage = lastMessage;
  }

  @Deprecated
  public void setLocationSharing(boolean locationSharing) {
    this.locationSharing = locationSharing;
  }

  public void setMemberSizeFormat(String memberSizeFormat) {
    this.memberSizeFormat = memberSizeFormat;
  }

  @Deprecated
  public void setMute(boolean mute) {
    this.mute = mute;
  }

  public void setName(String roomName) {
    this.roomName = roomName;
  }

  @Deprecated
  public void setNoticeContent(String noticeContent) {
    this.noticeContent = noticeContent;
  }

  @Deprecated
  public void setNoticeType(int noticeType) {
    this.noticeType = noticeType;
  }

  public void setOnlineSize(int onlineSize) {
    this.onlineSize = onlineSize;
  }

  public void setRoomIcon(List<IUser> roomIcon) {
    this.roomIcon = roomIcon;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public void setShareTemplate(ShareTemplate shareTemplate) {
    this.shareTemplate = shareTemplate;
  }

  public void setTotalSize(int totalSize) {
    this.totalSize = totalSize;
  }

  public void setType(int type) {
    this.type = type;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * The order below is the wire format that IRoomSnapshot(Parcel) reads back. Deprecated fields
   * are still written so the positions of the later fields do not shift.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.roomId);
    dest.writeString(this.roomName);
    dest.writeInt(this.onlineSize);
    dest.writeInt(this.totalSize);
    dest.writeString(this.memberSizeFormat);
    dest.writeInt(this.type);
    dest.writeString(this.bbs);
    // writeParcelable records the concrete class name before the object, so a null shareTemplate
    // is written and read back as null.
    dest.writeParcelable(this.shareTemplate, flags);
    dest.writeLong(this.creator);
    dest.writeByte(this.mute ? (byte) 1 : (byte) 0);
    dest.writeByte(this.locationSharing ? (byte) 1 : (byte) 0);
    dest.writeString(this.destLocation);
    dest.writeString(this.destName);
    dest.writeString(this.destDistrict);
    dest.writeString(this.noticeContent);
    dest.writeInt(this.noticeType);
    dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    // The transient lastMessage is parcelled through ITalkieMessage's own writeToParcel, so it
    // survives this path even though Java serialization drops it.
    dest.writeParcelable(this.lastMessage, flags);
    // writeTypedList writes the list size and then each IUser; a null list is marked so that
    // createTypedArrayList on the reading side returns null again.
    dest.writeTypedList(this.roomIcon);
    dest.writeParcelable(this.currentSpeak, flags);
  }

  /**
   * Reads the fields in exactly the order writeToParcel wrote them; if one read is moved or
   * dropped, every later field is decoded from the wrong bytes.
   */
  protected IRoomSnapshot(Parcel in) {
    this.roomId = in.readString();
    this.roomName = in.readString();
    this.onlineSize = in.readInt();
    this.totalSize = in.readInt();
    this.memberSizeFormat = in.readString();
    this.type = in.readInt();
    this.bbs = in.readString();
    // The class loader lets the framework resolve the nested Parcelable class whose name was
    // written with it.
    this.shareTemplate = in.readParcelable(ShareTemplate.class.getClassLoader());
    this.creator = in.readLong();
    this.mute = in.readByte() != 0;
    this.locationSharing = in.readByte() != 0;
    this.destLocation = in.readString();
    this.destName = in.readString();
    this.destDistrict = in.readString();
    this.noticeContent = in.readString();
    this.noticeType = in.readInt();
    this.selected = in.readByte() != 0;
    this.lastMessage = in.readParcelable(ITalkieMessage.class.getClassLoader());
    // Uses IUser.CREATOR directly, matching the writeTypedList call, so each element is rebuilt
    // through IUser's Parcel constructor.
    this.roomIcon = in.createTypedArrayList(IUser.CREATOR);
    this.currentSpeak = in.readParcelable(IUser.class.getClassLoader());
  }

  /**
   * The Android framework looks up this static field by name to rebuild snapshots and arrays of
   * them from a Parcel.
   */
  public static final Creator<IRoomSnapshot> CREATOR = new Creator<IRoomSnapshot>() {
    @Override
    public IRoomSnapshot createFromParcel(Parcel source) {
      return new IRoomSnapshot(source);
    }

    @Override
    public IRoomSnapshot[] newArray(int size) {
      return new IRoomSnapshot[size];
    }
  };

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    IRoomSnapshot that = (IRoomSnapshot) o;
    // Only roomId is compared, so two snapshots of the same room with different counts or names
    // are equal, and two snapshots with null ids are also equal.
    return roomId != null ? roomId.equals(that.roomId) : that.roomId == null;
  }

  @Override
  public int hashCode() {
    // Matches equals: the hash comes from roomId alone, with 0 for a null id.
    return roomId != null ? roomId.hashCode() : 0;
  }
}
