/*
 * Models one chat room: its settings, notice, destination and location options, permissions, the
 * local user as self, and members split into an onlines and an offlines container keyed by user
 * id. Membership events such as onMemberOnline, onMemberOffline, onMemberLeave, onKickUser and
 * onReplaceAllMembers move users between the two containers under a shared ReentrantLock. The
 * counters onlineMember and totalMember are taken from the event arguments. Self is kept in
 * onlines only for rooms whose type is 1, the only type isPrivateType accepts. All state except
 * the lock goes through Android Parcels in a fixed field order.
 */
package net.fennora.sytaren.im.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.geohash.WGS84Point;
import net.fennora.sytaren.im.utils.HashTableContainer;
import net.fennora.sytaren.im.utils.IMUtil;
import net.fennora.sytaren.im.utils.IUserContainer;
import net.fennora.sytaren.utils.Accounts;
import net.fennora.sytaren.utils.GeneralUtil;
import net.fennora.sytaren.utils.L;

public class IRoom implements Parcelable, Cloneable {
    public static final Creator<IRoom> CREATOR = new Creator<IRoom>() {
        @Override
        public IRoom createFromParcel(Parcel in) {
            return new IRoom(in);
        }

        @Override
        public IRoom[] newArray(int size) {
            return new IRoom[size];
        }
    };
    /**
     * These defaults apply to rooms built with the no-arg constructor; the Parcel constructor
     * overwrites them.
     */
    private int voiceFreq = 1;
    private int refreshUserSizeRate = 5;
    /**
     * Guards the containers during membership events. The lock is not parceled, so every instance,
     * including one rebuilt from a Parcel, gets its own lock, while a clone shares the original's
     * lock.
     */
    private Lock lock = new ReentrantLock();
    private String id;
    private String name;
    private int type;
    private int onlineMember;
    private int totalMember;
    private String sizeStyle;
    private String bbs;
    private ShareTemplate shareTemplate;
    private IUser self;
    private String noticeContent;
    private long noticeUpdateTime;
    private int noticeType;
    private String destLocation;
    private String destName;
    private String destDistrict;
    private int locationReportFreq;
    private boolean locationSharing;
    private int maxSize;
    private boolean hideAbroad;
    private Permission permission;
    /**
     * Online and offline members, each keyed by user id. The membership event methods dereference
     * these containers without a null check, so both must be set before events arrive.
     */
    private IUserContainer<IUser> onlines;
    private IUserContainer<IUser> offlines;
    private ITalkieMessage message;
    private List<IUser> roomIcon;

    /**
     * Sets the two counters outside the lock, even when onlineUser is null. Then, for a non-null
     * user, it either refreshes self or moves that user from offlines into onlines.
     */
    public void onMemberOnline(IUser onlineUser, int totalOnlineMember, int realTotalMember) {
        this.onlineMember = totalOnlineMember;
        this.totalMember = realTotalMember;
        if (onlineUser != null) {
            try {
                lock.lock();
                if (onlineUser.equals(self)) {
                    setSelf(onlineUser);
                } else {
                    offlines.remove(onlineUser.getId());
                    boolean hideAbroad = isHideAbroad();
                    double latitude = onlineUser.getLatitude();
                    double longitude = onlineUser.getLongitude();

                    // Coordinates that fail validation, or that isChinaCoordinate rejects while
                    // hideAbroad is set, are reset to 0,0 before the user is stored. For example,
                    // with hideAbroad true, a valid coordinate rejected by isChinaCoordinate is
                    // stored as 0,0.
                    if (!GeneralUtil.isCoordinateValid(latitude, longitude)
                            || (hideAbroad && !IMUtil.isChinaCoordinate(latitude, longitude))
                    ) {
                        onlineUser.setLatitude(0D);
                        onlineUser.setLongitude(0D);
                    }

                    onlines.put(onlineUser.getId(), onlineUser);
                }
            } finally {
                lock.unlock();
            }
        }
    }

    public IRoom() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them. Each boolean travels as one byte,
     * where nonzero means true.
     */
    protected IRoom(Parcel in) {
        id = in.readString();
        name = in.readString();
        type = in.readInt();
        onlineMember = in.readInt();
        totalMember = in.readInt();
        sizeStyle = in.readString();
        bbs = in.readString();
        shareTemplate = in.readParcelable(ShareTemplate.class.getClassLoader());
        self = in.readParcelable(IUser.class.getClassLoader());
        noticeContent = in.readString();
        noticeUpdateTime = in.readLong();
        noticeType = in.readInt();
        destLocation = in.readString();
        destName = in.readString();
        destDistrict = in.readString();
        locationReportFreq = in.readInt();
        voiceFreq = in.readInt();
        refreshUserSizeRate = in.readInt();
        locationSharing = in.readByte() != 0;
        maxSize = in.readInt();
        hideAbroad = in.readByte() != 0;
        permission = in.readParcelable(Permission.class.getClassLoader());
        onlines = in.readParcelable(HashTableContainer.class.getClassLoader());
        offlines = in.readParcelable(HashTableContainer.class.getClassLoader());
        message = in.readParcelable(ITalkieMessage.class.getClassLoader());
        roomIcon = in.createTypedArrayList(IUser.CREATOR);
    }

    /**
     * Returns a new list even for a null or empty container, so callers never receive null. The
     * users in the list are the same objects held in the container.
     */
    private static List<IUser> toList(IUserContainer<IUser> c) {
        List<IUser> users = new ArrayList<>();
        if (c == null || c.isEmpty()) {
            return users;
        }
        for (IUser user : c) {
            users.add(user);
        }
        return users;
    }

    /**
     * Puts every user of from, by id, into the container returned by getEmptyContainer; a null
     * source yields that empty container. The users are shared, not copied.
     */
    private static IUserContainer<IUser> copyContainer(IUserContainer<IUser> from){
        IUserContainer<IUser> to = IUserContainer.getEmptyContainer();
        if (from != null) {
            for (IUser user : from) {
                to.put(user.getId(), user);
            }
        }
        return to;
    }

    /**
     * Relies on Object.clone, which copies fields shallowly, so the clone shares self, both
     * containers and the lock with this room. Any exception is logged and null is returned, so
     * callers must handle a null result.
     */
    @SuppressWarnings("MethodDoesntCallSuperMethod")
    @Override
    public IRoom clone() {
        try {
            return (IRoom) super.clone();
        } catch (CloneNotSupportedException e) {
            L.e("IRoom", e.getMessage());
        } catch (Exception e) {
            L.e("IRoom", e.getMessage());
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeInt(onlineMember);
        dest.writeInt(totalMember);
        dest.writeString(sizeStyle);
        dest.writeString(bbs);
        dest.writeParcelable(shareTemplate, flags);
        dest.writeParcelable(self, flags);
        dest.writeString(noticeContent);
        dest.writeLong(noticeUpdateTime);
        dest.writeInt(noticeType);
        dest.writeString(destLocation);
        dest.writeString(destName);
        dest.writeString(destDistrict);
        dest.writeInt(locationReportFreq);
        dest.writeInt(voiceFreq);
        dest.writeInt(refreshUserSizeRate);
        dest.writeByte((byte) (locationSharing ? 1 : 0));
        dest.writeInt(maxSize);
        dest.writeByte((byte) (hideAbroad ? 1 : 0));
        dest.writeParcelable(permission, flags);
        dest.writeParcelable(onlines, flags);
        dest.writeParcelable(offlines, flags);
        dest.writeParcelable(message, flags);
        dest.writeTypedList(roomIcon);
    }

    /**
     * Rooms are equal when their ids are equal or both null. No other field takes part, which
     * matches hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        IRoom iRoom = (IRoom) o;

        if (id != null) {
            return id.equals(iRoom.id);
        } else {
            return iRoom.id == null;
        }
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    /**
     * Scales the stored rate by 1000, so the default of 5 gives 5000.
     */
    public long getRefreshUserSizeRate() {
        return refreshUserSizeRate * 1000;
    }

    public void setRefreshUserSizeRate(int refreshUserSizeRate) {
        this.refreshUserSizeRate = refreshUserSizeRate;
    }

    public int getVoiceFreq() {
        return voiceFreq;
    }

    public void setVoiceFreq(int voiceFreq) {
        this.voiceFreq = voiceFreq;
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

    public int getType() {
        return type;
    }

    public boolean isMusic() {
        return type == 3;
    }

    public boolean isPublicRoom() {
        return type == 2;
    }

    /**
     * The type predicates overlap: type 4 satisfies both isPrivateRoom and isPublicType.
     * isPrivateType accepts only type 1, and it decides whether self is kept in onlines.
     */
    public boolean isPrivateRoom() {
        return type == 1 || type == 4;
    }

    public boolean isPublicType() {
        return type == 2 || type == 4;
    }

    public boolean isPrivateType() {
        return type == 1;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getOnlineMember() {
        return this.onlineMember;
    }

    public void setOnlineSize(int onlineMember) {
        this.onlineMember = onlineMember;
    }

    public int getTotalMember() {
        return totalMember;
    }

    public void setTotalSize(int totalMember) {
        this.totalMember = totalMember;
    }

    public String getSizeStyle() {
        return sizeStyle;
    }

    public void setSizeStyle(String sizeStyle) {
        this.sizeStyle = sizeStyle;
    }

    /**
     * Raises onlineMember to the size of onlines when the counter is smaller, and keeps that
     * change in the field. For example, a counter of 3 with 5 users in onlines is stored and
     * formatted as 5. A larger counter is left as it is.
     */
    public String getFormatMemberSize() {
        if (onlines != null && onlineMember < onlines.size()) {
            onlineMember = onlines.size();
        }
        return IMUtil.getFormatMemberSize(type, sizeStyle, onlineMember, totalMember);
    }

    public String getBbs() {
        return bbs;
    }

    public void setBbs(String bbs) {
        this.bbs = bbs;
    }

    public ShareTemplate getShareTemplate() {
        return shareTemplate;
    }

    public void setShareTemplate(ShareTemplate shareTemplate) {
        this.shareTemplate = shareTemplate;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public void setNoticeContent(String noticeContent) {
        this.noticeContent = noticeContent;
    }

    public long getNoticeUpdateTime() {
        return noticeUpdateTime;
    }

    public void setNoticeUpdateTime(long noticeUpdateTime) {
        this.noticeUpdateTime = noticeUpdateTime;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public String getDestLocation() {
        return destLocation;
    }

    public void setDestLocation(String destLocation) {
        this.destLocation = destLocation;
    }

    public String getDestName() {
        return destName;
    }

    public void setDestName(String destName) {
        this.destName = destName;
    }

    public String getDestDistrict() {
        return destDistrict;
    }

    public void setDestDistrict(String destDistrict) {
        this.destDistrict = destDistrict;
    }

    public int getLocationReportFreq() {
        return locationReportFreq;
    }

    public void setLocationReportFreq(int locationReportFreq) {
        this.locationReportFreq = locationReportFreq;
    }

    public boolean isLocationSharing() {
        return locationSharing;
    }

    public void setLocationSharing(boolean locationSharing) {
        this.locationSharing = locationSharing;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public boolean isHideAbroad() {
        return hideAbroad;
    }

    /**
     * Takes an int flag where only 1 means true; 0, 2 or any other value stores false.
     */
    public void setHideAbroad(int hideAbroad) {
        this.hideAbroad = hideAbroad == 1;
    }

    public Permission getPermission() {
        return permission;
    }

    public void setPermission(Permission permission) {
        this.permission = permission;
    }

    public ITalkieMessage getMessage() {
        return this.message;
    }

    public void setMessage(ITalkieMessage message) {
        this.message = message;
    }

    public List<IUser> getRoomIcon() {
        return roomIcon;
    }

    public void setRoomIcon(List<IUser> roomIcon) {
        this.roomIcon = roomIcon;
    }

    public IUser getSelf() {
        return self;
    }

    /**
     * Marks the new self online. For type 1 rooms it also moves self from offlines to onlines,
     * which requires both containers to be set. A null argument fails on the setOnline call.
     */
    public void setSelf(IUser self) {
        this.self = self;
        self.setOnline(true);

        if (isPrivateType()) {
            onlines.put(self.getId(), self);
            offlines.remove(self.getId());
        }
    }

    /**
     * Renames the current self and runs setSelf again so its container placement is refreshed.
     * Self must already be set.
     */
    public void setSelfAliasName(String aliasName) {
        self.setAliasName(aliasName);
        setSelf(self);
    }

    /**
     * Looks in onlines first, then offlines, skipping a null container. Returns null when neither
     * container has the id.
     */
    public IUser getUser(String userId) {
        L.p("tag","=========");
        IUser user = null;
        if (onlines != null) {
            user = onlines.get(userId);
        }
        if (user == null && offlines != null) {
            user = offlines.get(userId);
        }
        return user;
    }

    public IUserContainer<IUser> onlines() {
        return onlines;
    }

    public void setOnlines(IUserContainer<IUser> onlines) {
        this.onlines = onlines;
    }

    public IUserContainer<IUser> offlines() {
        return offlines;
    }

    public void setOfflines(IUserContainer<IUser> offlines) {
        this.offlines = offlines;
    }

    /**
     * Builds a new list from a copy of onlines. Rooms other than type 1 return online users only.
     * Type 1 rooms also add every offline user, so the caller sees the full membership without
     * changing the room's containers.
     */
    public List<IUser> getAllMember() {
        IUserContainer<IUser> c = copyContainer(onlines);
        if (!isPrivateType()) {
            return toList(c);
        }

        // When onlines is empty, the offline copy is used directly. Otherwise offline users are
        // put into the online copy by id.
        if (c.isEmpty()) {
            c = copyContainer(offlines);
        } else if (offlines != null && !offlines.isEmpty()) {
            for (IUser user1 : offlines) {
                c.put(user1.getId(), user1);
            }
        }

        return toList(c);
    }

    public List<IUser> getOnlineUsers() {
        return toList(onlines);
    }

    /**
     * Applies the new counters, then removes the member from both containers unless the id is
     * self's; self must be set. Returns the user removed from onlines, so null means the member
     * was not online, was self, or was unknown.
     */
    public IUser onMemberLeave(String leftId, int newOnlineSize, int newTotalSize) {
        IUser removed = null;
        this.onlineMember = newOnlineSize;
        this.totalMember = newTotalSize;
        try {
            lock.lock();
            if (!getSelf().getId().equals(leftId)) {
                removed = onlines.remove(leftId);
                offlines.remove(leftId);
            }
        } finally {
            lock.unlock();
        }
        return removed;
    }

    /**
     * Moves the member from onlines to offlines and marks them offline; self is never moved.
     * Returns null when the member was not in onlines or is self, and in that case offlines is
     * left unchanged.
     */
    public IUser onMemberOffline(String offlineId, int newOnlineSize, int newTotalSize) {
        IUser offline = null;
        this.onlineMember = newOnlineSize;
        this.totalMember = newTotalSize;
        try {
            lock.lock();
            if (!getSelf().getId().equals(offlineId)) {
                offline = onlines.remove(offlineId);
                if (offline != null) {
                    offline.setOnline(false);
                    offlines.put(offline.getId(), offline);
                }
            }
        } finally {
            lock.unlock();
        }
        return offline;
    }

    /**
     * Updates position, direction and speed on the offline entry (type 1 rooms only) and on the
     * online entry. When onlines is set, the online lookup is returned even if it is null. The
     * offline entry is returned only when onlines is null.
     */
    public IUser setMemberLocation(String userId, String location, double direction, double speed) {
        IUser offlineUser = null;
        if (isPrivateType() && offlines != null) {
            IUser user = offlines.get(userId);
            offlineUser = user;
            if (user != null) {
                // A null parse result keeps the previous coordinates, while direction and speed
                // are still applied.
                WGS84Point latLng = IMUtil.parseLocation(location, hideAbroad);
                if (latLng != null) {
                    user.setLatitude(latLng.getLatitude());
                    user.setLongitude(latLng.getLongitude());
                }
                user.setDirection(direction);
                user.setSpeed(speed);
            }

        }

        if (onlines != null) {
            IUser user = onlines.get(userId);
            if (user != null) {
                WGS84Point latLng  = IMUtil.parseLocation(location, hideAbroad);
                if (latLng != null) {
                    user.setLatitude(latLng.getLatitude());
                    user.setLongitude(latLng.getLongitude());
                }

                user.setDirection(direction);
                user.setSpeed(speed);
            }

            return user;
        }

        return offlineUser;
    }

    /**
     * Renames the user in both containers. The online lookup overwrites the result, so when
     * onlines is set, a user found only in offlines is renamed but null is returned.
     */
    public IUser setUserAliasName(String userId, String aliasName) {
        IUser user = null;
        if (offlines != null) {
            user = offlines.get(userId);
            if (user != null) {
                user.setAliasName(aliasName);
            }
        }

        if (onlines != null) {
            user = onlines.get(userId);
            if (user != null) {
                user.setAliasName(aliasName);
            }
        }

        return user;
    }

    /**
     * Removes the id from both containers with no self check, unlike onMemberLeave and
     * onMemberOffline.
     */
    public void onKickUser(String userId) {
        try {
            lock.lock();
            onlines.remove(userId);
            offlines.remove(userId);
        } finally {
            lock.unlock();
        }
    }

    /**
     * A null or empty list returns early and keeps the current membership instead of clearing it.
     */
    public void onReplaceAllMembers(List<IUser> all) {
        if (all == null || all.isEmpty()) {
            return;
        }
        try {
            lock.lock();

            onlines.clear();
            offlines.clear();
            IUserContainer<IUser> c;

            // The signed-in account id is compared with String.valueOf of each user's id. The
            // matching user becomes self through setSelf, which puts it in onlines only for type 1
            // rooms. Other users are placed by their isOnline flag, and null entries are skipped.
            String userId = Accounts.getUserId(MainApplication.getInstance());
            for (IUser user : all) {
                if (user == null) {
                    continue;
                }
                if (!TextUtils.isEmpty(userId) && TextUtils.equals(String.valueOf(user.getId()), userId)) {
                    setSelf(user);
                } else {
                    c = user.isOnline() ? onlines : offlines;
                    c.put(user.getId(), user);
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Re-applies the self placement rules under the lock without replacing self: marks it online
     * and, for type 1 rooms, moves it from offlines to onlines.
     */
    public void onUpdateSelf() {
        try {
            lock.lock();
            self.setOnline(true);
            if (isPrivateType()) {
                offlines.remove(self.getId());
                onlines.put(self.getId(), self);
            }
        } finally {
            lock.unlock();
        }
    }

}
