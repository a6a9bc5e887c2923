/*
 * A user bean holding profile data, a role layer, map position and UI-only flags, which can be
 * parcelled, Java-serialized and sorted by layer. Identity is the id alone, and isSelf compares
 * that id with the logged-in account id from Accounts. The layer number selects the role tested by
 * isOwner, isManager, isAnchor, isGuest and isPatrols. writeToParcel and the Parcel constructor
 * must keep the same field order, and the enums travel as ordinals with -1 for null. aliasName,
 * select and point are never parcelled, so a parcelled copy shows its server name in
 * getDisplayName.
 */
package net.fennora.sytaren.im.bean;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.Locale;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.im.constants.BeInvitedStatus;
import net.fennora.sytaren.im.constants.ItemType;
import net.fennora.sytaren.im.constants.Relationship;
import net.fennora.sytaren.utils.Accounts;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息数据实体
 */
public class IUser implements Parcelable, Comparable<IUser>, Serializable {
  private String id;
  private String name; // 服务端的名字
  private String aliasName; // 本地的名字
  private String avatar;      // 头像
  private String birthYear;
  private String gender;
  private String car;
  private int level;          // 等级
  private Relationship relationship; // 与自己的关系
  private BeInvitedStatus beInvitedStatus; // 是否可被邀请
  private ItemType itemType;  // 自己定义的类型
  private double latitude;
  private double longitude;
  private double direction;
  private String city;
  private double speed;
  private boolean online;
  /**
   * Defaults to 21, which none of the role checks match, so a user with no layer set sorts after
   * every role, including patrols at 20.
   */
  private int layer = 21;
  private boolean gmute;  // 群禁言
  private boolean allowToBeInvitedByStranger;   // 是否允许陌生人邀请

  //以下为自定义额外字段
  private boolean select;  // 是否被选择
  private Permission permission;   //群内特殊权限
  private Point point; // 点坐标
  /**
   * Only the value 1 makes isSilenced true; any other number counts as not silenced.
   */
  private int silence; // 是否被禁言, 1 禁言

  public IUser() {
    itemType = ItemType.TYPE_USER;  // ensure it not null
  }

  public IUser(ItemType type) {
    // The assignment first sets itemType to TYPE_USER and then compares it with the argument, so
    // passing TYPE_USER throws. Any other value, null included, replaces it on the next line.
    if ((this.itemType = ItemType.TYPE_USER) == type) {
      throw new IllegalArgumentException("type not TYPE_USER");
    }
    this.itemType = type;
  }

  /**
   * Sorts in ascending layer order: owner 0, manager 1, anchor 2, guest 5, patrols 20, then the
   * default 21. Plain subtraction is enough for layers of this size.
   */
  @Override
  public int compareTo(IUser other) {
    return layer - other.layer;
  }

  /**
   * Returns null when JSONObject rejects a value; org.json throws JSONException for a NaN or
   * infinite latitude or longitude. Callers must handle the null.
   */
  public JSONObject convertLogJson() {
    try {
      JSONObject object = new JSONObject();
      object.put("userId", id);
      object.put("name", name);
      object.put("avatar", avatar);
      object.put("aliasName", aliasName);
      object.put("layer", layer);
      object.put("latitude", latitude);
      object.put("longitude", longitude);
      return object;
    } catch (JSONException e) {
      L.e("IUser", e);
    }
    return null;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Equal by id alone. Two users without an id are equal, and it does not check that the
   * classes match exactly.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }

    if (!(obj instanceof IUser)) {
      return false;
    }

    IUser that = (IUser) obj;
    return TextUtils.equals(id, that.getId());
  }

  public String getAliasName() {
    return aliasName;
  }

  public String getAvatar() {
    return avatar;
  }

  public BeInvitedStatus getBeInvitedStatus() {
    return beInvitedStatus;
  }

  public String getBirthYear() {
    return birthYear;
  }

  public String getCar() {
    return car;
  }

  public String getCity() {
    return city;
  }

  public double getDirection() {
    return direction;
  }

  /**
   * Uses the local alias first, then the server name, and finally an empty string, so the result
   * is never null; alias "" and name "abc" give "abc".
   */
  public String getDisplayName() {
    String name = aliasName;
    if (TextUtils.isEmpty(name)) {
      name = this.name;
    }
    if (TextUtils.isEmpty(name)) {
      name = "";
    }
    return name;
  }

  public String getGender() {
    return gender;
  }

  public String getId() {
    return id;
  }

  public ItemType getItemType() {
    return itemType;
  }

  public double getLatitude() {
    return latitude;
  }

  public int getLayer() {
    return layer;
  }

  public int getLevel() {
    return level;
  }

  public double getLongitude() {
    return longitude;
  }

  public String getName() {
    return name;
  }

  public Permission getPermission() {
    return permission;
  }

  public Point getPoint() {
    return point;
  }

  public Relationship getRelationship() {
    return relationship;
  }

  public double getSpeed() {
    return speed;
  }

  /**
   * Matches equals: the hash comes from id alone, with 0 for a null id.
   */
  @Override
  public int hashCode() {
    return id != null ? id.hashCode() : 0;
  }

  public boolean isAnchor() {
    return layer == 2;
  }

  public boolean isGuest() {
    return layer == 5;
  }

  public boolean isManager() {
    return layer == 1;
  }

  public boolean isOnline() {
    return online;
  }

  public boolean isOwner() {
    return layer == 0;
  }

  public boolean isPatrols() {
    return layer == 20;
  }

  public boolean isSelect() {
    return select;
  }

  /**
   * Reads the login id again on every call. String.valueOf turns a null id into "null", so a user
   * without an id matches only when the stored login id is that same text.
   */
  public boolean isSelf() {
    String loginId = Accounts.getUserId(MainApplication.getInstance());
    return !TextUtils.isEmpty(loginId) && String.valueOf(id).equals(loginId);
  }

  public boolean isSilenced() {
    return silence == 1;
  }

  public void setAliasName(String aliasName) {
    this.aliasName = aliasName;
  }

  public void setAllowToBeInvitedByStranger(boolean allowToBeInvitedByStranger) {
    this.allowToBeInvitedByStranger = allowToBeInvitedByStranger;
  }

  public void setAvatar(String avatar) {
    this.avatar = avatar;
  }

  /**
   * Depends on isSelf, so setId must be called first; if it is not, the check runs against the old
   * id and the status from the caller is stored even for the logged-in user.
   */
  public void setBeInvitedStatus(BeInvitedStatus beInvitedStatus) {
    this.beInvitedStatus = isSelf() ? BeInvitedStatus.STATUS_SELF : beInvitedStatus;
  }

  public void setBirthYear(String birthYear) {
    this.birthYear = birthYear;
  }

  public void setCar(String car) {
    this.car = car;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public void setDirection(double direction) {
    this.direction = direction;
  }

  public void setGender(String gender) {
    this.gender = gender;
  }

  public void setGmute(boolean gmute) {
    this.gmute = gmute;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setLatitude(double latitude) {
    this.latitude = latitude;
  }

  public void setLayer(int layer) {
    this.layer = layer;
  }

  public void setLevel(int level) {
    this.level = level;
  }

  public void setLongitude(double longitude) {
    this.longitude = longitude;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setOnline(boolean online) {
    this.online = online;
  }

  public void setPermission(Permission permission) {
    this.permission = permission;
  }

  public void setPoint(Point point) {
    this.point = point;
  }

  public void setRelationship(Relationship relationship) {
    this.relationship = relationship;
  }

  public void setSelect(boolean select) {
    this.select = select;
  }

  public void setSilence(int silence) {
    this.silence = silence;
  }

  public void setSpeed(double speed) {
    this.speed = speed;
  }

  @Override
  public String toString() {
    return String.format(Locale.US, "{id:%s name:%s point:(%s,%s) avatar:%s}",
        id, name,
        latitude, longitude,
        avatar);
  }

  /**
   * This order is the wire format for IUser(Parcel). aliasName, select and point are left out, so
   * they are not carried across.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.id);
    dest.writeString(this.name);
    dest.writeString(this.avatar);
    dest.writeString(this.birthYear);
    dest.writeString(this.gender);
    dest.writeString(this.car);
    dest.writeInt(this.level);
    // Enums are stored by ordinal, with -1 for null. Reordering or removing enum constants changes
    // what existing parcels decode to.
    dest.writeInt(this.relationship == null ? -1 : this.relationship.ordinal());
    dest.writeInt(this.beInvitedStatus == null ? -1 : this.beInvitedStatus.ordinal());
    dest.writeInt(this.itemType == null ? -1 : this.itemType.ordinal());
    dest.writeDouble(this.latitude);
    dest.writeDouble(this.longitude);
    dest.writeDouble(this.direction);
    dest.writeString(this.city);
    dest.writeDouble(this.speed);
    dest.writeByte(this.online ? (byte) 1 : (byte) 0);
    dest.writeInt(this.layer);
    dest.writeByte(this.gmute ? (byte) 1 : (byte) 0);
    dest.writeByte(this.allowToBeInvitedByStranger ? (byte) 1 : (byte) 0);
    dest.writeParcelable(this.permission, flags);
    dest.writeInt(this.silence);
  }

  protected IUser(Parcel in) {
    // This default is replaced a few reads later by the parcelled itemType, which may be null when
    // -1 was written.
    this.itemType = ItemType.TYPE_USER;
    this.id = in.readString();
    this.name = in.readString();
    this.avatar = in.readString();
    this.birthYear = in.readString();
    this.gender = in.readString();
    this.car = in.readString();
    this.level = in.readInt();
    int tmpRelationship = in.readInt();
    // The ordinal indexes values() directly, so a value outside the enum's range throws
    // ArrayIndexOutOfBoundsException.
    this.relationship = tmpRelationship == -1 ? null : Relationship.values()[tmpRelationship];
    int tmpBeInvitedStatus = in.readInt();
    this.beInvitedStatus = tmpBeInvitedStatus == -1 ? null : BeInvitedStatus.values()[tmpBeInvitedStatus];
    int tmpItemType = in.readInt();
    this.itemType = tmpItemType == -1 ? null : ItemType.values()[tmpItemType];
    this.latitude = in.readDouble();
    this.longitude = in.readDouble();
    this.direction = in.readDouble();
    this.city = in.readString();
    this.speed = in.readDouble();
    this.online = in.readByte() != 0;
    this.layer = in.readInt();
    this.gmute = in.readByte() != 0;
    this.allowToBeInvitedByStranger = in.readByte() != 0;
    this.permission = in.readParcelable(Permission.class.getClassLoader());
    this.silence = in.readInt();
  }

  /**
   * The Android framework looks up this static field by name, and IRoomSnapshot also uses it
   * directly to rebuild its member list.
   */
  public static final Creator<IUser> CREATOR = new Creator<IUser>() {
    @Override
    public IUser createFromParcel(Parcel source) {
      return new IUser(source);
    }

    @Override
    public IUser[] newArray(int size) {
      return new IUser[size];
    }
  };
}
