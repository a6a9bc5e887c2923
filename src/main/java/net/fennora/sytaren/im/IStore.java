/*
 * Holds the instant-messaging state of one client: the current room, a list of room snapshots, the
 * global share template, mute and invite flags and the connection parameters. It also persists the
 * last room id in shared preferences. Room events arrive through the methods here, which update
 * the current room object and the snapshot with the same id. User and speaking events are
 * forwarded to a speaking processor chosen at construction. Edits to the snapshot list are
 * synchronized, and the second block of methods are alternative names that delegate to the first.
 */
package net.fennora.sytaren.im;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IRoomSnapshot;
import net.fennora.sytaren.im.bean.ITalkieMessage;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.im.bean.ShareTemplate;
import net.fennora.sytaren.im.bean.WsConnParams;
import net.fennora.sytaren.im.utils.IMUtil;

public class IStore implements Parcelable {
    private WsConnParams connParams;
    /**
     * Starts empty; the constructor replaces it with the persisted value, and every updateRoom
     * call rewrites both this field and the preference.
     */
    private String lastRoomId = "";
    private IRoom room;
    /**
     * May be null: every use is guarded, and without a context the last room id is kept only in
     * memory.
     */
    private Context context;
    private ISpeakingProcessor speakingProcessor;
    /**
     * Both constructors create this list and no shown code sets it to null, so the null checks on
     * it only guard.
     */
    private List<IRoomSnapshot> snapshots;
    private ShareTemplate shareTemplate;
    private boolean mute;
    private boolean inviteEnabled;

    /**
     * Applies a room update by scheme. Scheme 2 replaces the current room object. Scheme 1 copies
     * type, member counts, size style, bbs and share template onto the existing room, then the
     * name. Scheme 0 copies only the name, and any other value changes nothing. Schemes 0 and 1
     * leave the room untouched while none is current.
     */
    synchronized void updateRoom(IRoom new_room, int scheme) {
        if (new_room != null) {
            switch (scheme) {
                case 1:
                    if (room != null) {
                        room.setType(new_room.getType());
                        room.setOnlineSize(new_room.getOnlineMember());
                        room.setTotalSize(new_room.getTotalMember());
                        room.setSizeStyle(new_room.getSizeStyle());
                        room.setBbs(new_room.getBbs());
                        room.setShareTemplate(new_room.getShareTemplate());
                    }
                    // fall through: schemes 0 and 1 both take over the name
                case 0:
                    if (room != null) {
                        room.setName(new_room.getName());
                    }
                    break;
                case 2:
                    room = new_room;
                    break;
            }
            // Called for every non-null update, even a name-only one, so the processor always sees
            // the room object now held.
            speakingProcessor.onRoomChanged(room);
            // A name-only update (scheme 0) leaves the snapshot list as it is; schemes 1 and 2
            // store a fresh snapshot built from the incoming room.
            if (scheme != 0) {
                IRoomSnapshot snapshot = IMUtil.convertSnapshotRoom(new_room);
                if (snapshot != null && snapshots != null) {
                    putSnapshot(snapshot);
                }
            }
        }
        // Runs for every scheme and for null: the persisted id becomes the incoming room's id. For
        // example, updateRoom(null, 2) stores "" and leaves the current room unchanged.
        this.lastRoomId = new_room == null ? "" : new_room.getId();
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("im_sharedpreference", Context.MODE_PRIVATE);
            sharedPreferences.edit().putString("LatestRoomIdStr", lastRoomId).apply();
        }
    }

    /**
     * Marks the rider of the current room as the speaker; with no room or no self user, the
     * processor is left alone.
     */
    void refreshSelfSpeaking() {
        IUser user = null;
        if (room != null) {
            user = room.getSelf();
        }
        if (user != null) {
            speakingProcessor.setSpeakingUserId(user.getId());
        }
    }

    /**
     * multiMsgFlow picks SpeakingProcessorV1, which keeps its own user cache, instead of
     * SpeakingProcessor; the last room id is read from preferences at once.
     */
    IStore(Context context, ISpeakingProcessorCallback callback, boolean multiMsgFlow) {
        this.context = context;
        this.snapshots = new ArrayList<>();
        this.speakingProcessor = multiMsgFlow ? new SpeakingProcessorV1(callback) : new SpeakingProcessor(callback);
        loadLastRoomId();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; the context, connection
     * parameters and speaking processor are not in the parcel and stay null.
     */
    protected IStore(Parcel in) {
        lastRoomId = in.readString();
        snapshots = new ArrayList<>();
        in.readList(snapshots, IRoomSnapshot.class.getClassLoader());
        shareTemplate = in.readParcelable(ShareTemplate.class.getClassLoader());
        room = in.readParcelable(IRoom.class.getClassLoader());
        mute = in.readByte() != 0;
        inviteEnabled = in.readByte() != 0;
    }

    /**
     * Linear search that returns the first snapshot whose id equals roomId; a null roomId never
     * matches.
     */
    private synchronized IRoomSnapshot findSnapshot(String roomId) {
        if (snapshots != null) {
            for (IRoomSnapshot snapshot : snapshots) {
                if (snapshot != null && roomId != null && roomId.equals(snapshot.getId())) {
                    return snapshot;
                }
            }
        }
        return null;
    }

    /**
     * Replaces in place the first entry that equals the new snapshot, keeping list order, and
     * appends only when none does, so repeated puts of an equal snapshot keep one entry.
     */
    private synchronized void putSnapshot(IRoomSnapshot newTarget) {
        if (snapshots != null) {
            ListIterator<IRoomSnapshot> iterator = snapshots.listIterator();
            while (iterator.hasNext()) {
                IRoomSnapshot next = iterator.next();
                if (newTarget.equals(next)) {
                    iterator.set(newTarget);
                    return;
                }
            }
            snapshots.add(newTarget);
        }
    }

    /**
     * Passing true removes private-room snapshots and passing false removes all others; null
     * entries are kept either way.
     */
    private synchronized void removeSnapshotsByPrivacy(boolean onlyPrivacy) {
        if (snapshots != null) {
            ListIterator<IRoomSnapshot> iterator = snapshots.listIterator();
            while (iterator.hasNext()) {
                IRoomSnapshot snapshot = iterator.next();
                if (snapshot != null) {
                    if ((snapshot.isPrivateRoom() && onlyPrivacy) || (!onlyPrivacy && !snapshot.isPrivateRoom())) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    private void loadLastRoomId() {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("im_sharedpreference", Context.MODE_PRIVATE);
            lastRoomId = sharedPreferences.getString("LatestRoomIdStr", "");
        }
    }

    /**
     * Returns a new list so callers can iterate without holding the lock; the snapshot objects
     * themselves are shared, so edits to them show up here.
     */
    synchronized List<IRoomSnapshot> getSnapshots() {
        ArrayList<IRoomSnapshot> ret = new ArrayList<>();
        if (snapshots != null && snapshots.size() > 0) {
            ret.addAll(snapshots);
        }
        return ret;
    }

    /**
     * Writes the destination onto the current room when the ids match and onto the matching
     * snapshot. It returns the current room whether or not it matched, which is why setDestination
     * checks the id again.
     */
    IRoom updateDestination(String roomId, String lat_lng, String des, String district) {
        if (!TextUtils.isEmpty(roomId) && snapshots != null) {
            if (room != null && TextUtils.equals(room.getId(), roomId)) {
                room.setDestLocation(lat_lng);
                room.setDestName(des);
                room.setDestDistrict(district);
            }
            IRoomSnapshot snapshot = findSnapshot(roomId);
            if (snapshot != null) {
                snapshot.setDestLocation(lat_lng);
                snapshot.setDestName(des);
                snapshot.setDestDistrict(district);
            }
        }
        return room;
    }

    IUser memberLeave(String userId, int online, int public_offline) {
        if (room != null) {
            return room.onMemberLeave(userId, online, public_offline);
        }
        return null;
    }

    /**
     * Members are replaced only for type 1 or 2, and only when the current room is private and has
     * this id; other calls are ignored.
     */
    void replaceMembers(String roomId, int type, List<IUser> members) {
        if (type == 1 || type == 2) {
            if (!TextUtils.isEmpty(roomId) && room != null && room.isPrivateType() && TextUtils.equals(room.getId(), roomId)) {
                room.onReplaceAllMembers(members);
            }
        }
    }

    void setSelfAlias(String roomId, String alias) {
        if (!TextUtils.isEmpty(roomId) && room != null && TextUtils.equals(room.getId(), roomId)) {
            room.setSelfAliasName(alias);
        }
    }

    /**
     * Same pattern as updateDestination: the current room and the snapshot with this id both
     * receive the notice.
     */
    void updateNotice(String roomId, String content, int type) {
        if (!TextUtils.isEmpty(roomId) && snapshots != null) {
            if (room != null && TextUtils.equals(room.getId(), roomId)) {
                room.setNoticeContent(content);
                room.setNoticeType(type);
            }
            IRoomSnapshot snapshot = findSnapshot(roomId);
            if (snapshot != null) {
                snapshot.setNoticeContent(content);
                snapshot.setNoticeType(type);
            }
        }
    }

    void updateSpeakingUser(String roomId, IUser old) {
        speakingProcessor.onUserChanged(roomId, old);
    }

    void setLocationSharing(String roomId, boolean status) {
        if (!TextUtils.isEmpty(roomId) && room != null && TextUtils.equals(room.getId(), roomId)) {
            room.setLocationSharing(status);
        }
    }

    /**
     * Rebuilds the list as the normal snapshots followed by the private ones; with both lists null
     * or empty it ends empty. The share template is replaced in every case. The current room then
     * takes name, type, counts, style, bbs and template from its new snapshot, if one exists.
     */
    synchronized void replaceSnapshots(List<IRoomSnapshot> normalSnapshots, List<IRoomSnapshot> privacySnapshots, ShareTemplate shareTemplate) {
        if (snapshots != null) {
            // Clearing first leaves the privacy-based removals below with nothing to remove.
            snapshots.clear();
            if (normalSnapshots != null && !normalSnapshots.isEmpty()) {
                removeSnapshotsByPrivacy(false);
                snapshots.addAll(normalSnapshots);
            }
            if (privacySnapshots != null && !privacySnapshots.isEmpty()) {
                removeSnapshotsByPrivacy(true);
                snapshots.addAll(privacySnapshots);
            }
            this.shareTemplate = shareTemplate;
            if (room != null) {
                IRoomSnapshot roomSnapshot = findSnapshot(room.getId());
                if (roomSnapshot != null) {
                    room.setName(roomSnapshot.getName());
                    room.setType(roomSnapshot.getType());
                    room.setOnlineSize(roomSnapshot.getOnlineSize());
                    room.setTotalSize(roomSnapshot.getTotalSize());
                    room.setSizeStyle(roomSnapshot.getMemberSizeFormat());
                    room.setBbs(roomSnapshot.getBbs());
                    room.setShareTemplate(roomSnapshot.getShareTemplate());
                }
            }
        }
    }

    /**
     * Applies only when the incoming room has the current room's id; with no current room nothing
     * happens, unlike enterRoom.
     */
    void refreshRoom(IRoom new_room, int scheme) {
        if (room != null && new_room != null && room.getId().equals(new_room.getId())) {
            updateRoom(new_room, scheme);
        }
    }

    /**
     * The snapshot is stored before updateRoom, so even a scheme-0 entry lists the room. Schemes 1
     * and 2 store a second snapshot, which putSnapshot puts in place of an equal one.
     */
    void enterRoom(IRoom new_room, WsConnParams connParams, int scheme) {
        if (new_room != null) {
            IRoomSnapshot snapshot = IMUtil.convertSnapshotRoom(new_room);
            if (snapshot != null && snapshots != null) {
                putSnapshot(snapshot);
            }
        }
        updateRoom(new_room, scheme);
        // Set after updateRoom, so the connection parameters are replaced even when new_room is
        // null.
        this.connParams = connParams;
    }

    /**
     * The message becomes the room's latest message and the last message of its snapshot.
     */
    void setRoomMessage(ITalkieMessage message) {
        if (room != null && snapshots != null) {
            room.setMessage(message);
            IRoomSnapshot snapshot = findSnapshot(room.getId());
            if (snapshot != null) {
                snapshot.setLastMessage(message);
            }
        }
    }

    void addMember(IUser add) {
        speakingProcessor.onUserUpdated(add);
    }

    void memberOnline(IUser user, int online, int public_offline) {
        if (room != null && user != null) {
            room.onMemberOnline(user, online, public_offline);
        }
    }

    /**
     * Turning mute on asks the processor to stop playback; turning it off starts nothing.
     */
    void setMute(boolean mute) {
        this.mute = mute;
        if (this.mute) speakingProcessor.scheduleStop();
    }

    IRoom getRoom() {
        return room;
    }

    IRoom getRoomById(String roomId) {
        if (!TextUtils.isEmpty(roomId) && room != null && TextUtils.equals(roomId, room.getId())) {
            return room;
        }
        return null;
    }

    IUser memberOffline(String userId, int online, int public_offline) {
        if (room != null) {
            return room.onMemberOffline(userId, online, public_offline);
        }
        return null;
    }

    /**
     * Only the rider's own silence flag is tracked: any other user id, or another room id, changes
     * nothing. Here the flag is set to 0; muteMember sets it to 1.
     */
    void unmuteMember(String userId, String roomId) {
        if (room != null && room.getId() != null && room.getId().equals(roomId)) {
            IUser self = room.getSelf();
            if (self != null && self.getId() != null && self.getId().equals(userId)) {
                self.setSilence(0);
            }
        }
    }

    void muteMember(String userId, String roomId) {
        if (room != null && room.getId() != null && room.getId().equals(roomId)) {
            IUser self = room.getSelf();
            if (self != null && self.getId() != null && self.getId().equals(userId)) {
                self.setSilence(1);
            }
        }
    }

    /**
     * Drops the current room and connection; saveId true also wipes the stored last room id. The
     * processor is then told that no room is current, which in SpeakingProcessorV1 stops playback
     * and empties its user cache.
     */
    void exitRoom(boolean saveId) {
        this.room = null;
        if (saveId) clearLastRoomId();
        this.connParams = null;
        speakingProcessor.onRoomChanged((IRoom) null);
    }

    String getConnAddress() {
        return this.connParams == null ? "" : this.connParams.getAddress();
    }

    String getConnToken() {
        return this.connParams == null ? "" : this.connParams.getToken();
    }

    IRoom updateRoomName(String roomId, String name) {
        if (!TextUtils.isEmpty(roomId) && snapshots != null) {
            if (room != null && TextUtils.equals(room.getId(), roomId)) {
                room.setName(name);
            }
            IRoomSnapshot snapshot = findSnapshot(roomId);
            if (snapshot != null) {
                snapshot.setName(name);
            }
        }
        return room;
    }

    IUser getUser(String userId) {
        return speakingProcessor.findSpeakingUser(userId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    IUser setUserAlias(String userId, String alias) {
        speakingProcessor.onSpeakingChanged(userId, alias);
        if (this.room != null) {
            return room.setUserAliasName(userId, alias);
        }
        return null;
    }

    /**
     * Removes the room's snapshot and exits it if it is the current room.
     *
     * @return the room id if the current room was exited, otherwise ""
     */
    synchronized String deleteRoom(String roomId) {
        // The snapshot is removed even when this is not the current room; in that case the method
        // then returns "".
        if (!TextUtils.isEmpty(roomId) && snapshots != null) {
            IRoomSnapshot snapshot = findSnapshot(roomId);
            if (snapshot != null) {
                snapshots.remove(snapshot);
            }
        }
        if (room != null && TextUtils.equals(room.getId(), roomId)) {
            exitRoom(true);
        } else {
            roomId = "";
        }
        return roomId;
    }

    /**
     * Unlike deleteRoom, this always exits the current room and clears the last room id, whichever
     * id is passed.
     */
    synchronized void leaveRoom(String roomId) {
        if (!TextUtils.isEmpty(roomId) && snapshots != null) {
            IRoomSnapshot snapshot = findSnapshot(roomId);
            if (snapshot != null) {
                snapshots.remove(snapshot);
            }
        }
        exitRoom(true);
    }
    /**
     * Also true before any room list has arrived; shouldRefreshRoomList relies on this.
     */
    boolean isSnapshotsEmpty() {
        return snapshots == null || snapshots.isEmpty();
    }

    /**
     * Forwards the user id to the processor's startSpeaking.
     */
    void stopSpeaking(String userId) {
        speakingProcessor.startSpeaking(userId);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with the Parcel constructor: id, snapshot list, share
        // template, room, then the two flags as one byte each.
        dest.writeString(this.lastRoomId);
        dest.writeList(this.snapshots);
        dest.writeParcelable(this.shareTemplate, flags);
        dest.writeParcelable(this.room, flags);
        dest.writeByte((byte) (this.mute ? 1 : 0));
        dest.writeByte((byte) (this.inviteEnabled ? 1 : 0));
    }

    /**
     * Clears the whole preference file, not only the last-room key.
     */
    public void clearLastRoomId() {
        this.lastRoomId = "";
        if (context != null) {
            context.getSharedPreferences("im_sharedpreference", Context.MODE_PRIVATE).edit().clear().apply();
        }
    }

    /**
     * Uses exitRoom(false) because the id was already cleared; the speaking processor is still
     * told that no room is current.
     */
    synchronized void reset() {
        clearLastRoomId();
        if (snapshots != null) snapshots.clear();
        shareTemplate = null;
        exitRoom(false);
    }

    public String getLastRoomId() {
        return lastRoomId;
    }

    public int getMicrophoneState() {
        return speakingProcessor.getSpeakingState();
    }

    /**
     * A known room's snapshot decides, even when its template is null; the global template from
     * the last room list is used only for unknown rooms or empty ids.
     */
    public ShareTemplate getShareTemplate(String roomId) {
        if (!TextUtils.isEmpty(roomId) && snapshots != null) {
            IRoomSnapshot snapshot = findSnapshot(roomId);
            if (snapshot != null) {
                return snapshot.getShareTemplate();
            }
        }
        return shareTemplate;
    }

    public IUser getSpeakingUser() {
        return speakingProcessor.getCurrentSpeakingUser();
    }

    public IUser getSpeakingUser(String userId) {
        return speakingProcessor.getSpeakingUser(userId);
    }

    void updateSelf() {
        if (room != null) {
            room.onUpdateSelf();
        }
    }

    public boolean isCanBeInviteToRoom() {
        return inviteEnabled;
    }

    public boolean isGMute() {
        return mute;
    }

    public boolean isHideAbroad(String roomId) {
        if (!TextUtils.isEmpty(roomId) && room != null && room.getId().equals(roomId)) {
            return room.isHideAbroad();
        }
        return false;
    }

    public boolean isHighFrequencyRecord() {
        return true;
    }

    public boolean isReportLocation() {
        return room != null && room.isLocationSharing();
    }

    public boolean isSelfSpeaking() {
        return speakingProcessor.isSpeakingUser();
    }

    public boolean isSpeaking() {
        return speakingProcessor.isSpeaking();
    }

    /**
     * Forwards to the processor's clearSpeakingUser.
     */
    void startSpeaking() {
        speakingProcessor.clearSpeakingUser();
    }

    void stopAllSpeaking() {
        speakingProcessor.scheduleStop();
    }


    void resetSpeaking() {
        speakingProcessor.resetSpeakingUserId();
    }

    void setInviteEnabled(boolean inviteEnabled) {
        this.inviteEnabled = inviteEnabled;
    }

    // ---- The presenters' names for the operations above ----

    String getToken() {
        return getConnToken();
    }

    String getSocketAddress() {
        return getConnAddress();
    }

    IRoom getCurrentRoom() {
        return room;
    }

    List<IRoomSnapshot> getAllRooms() {
        return getSnapshots();
    }

    /** The room held with this id (only the current room is held whole), or null. */
    IRoom getRoom(String roomId) {
        return getRoomById(roomId);
    }

    void setCurrentRoom(IRoom newRoom, WsConnParams params, int scheme) {
        enterRoom(newRoom, params, scheme);
    }

    /**
     * Leaves the current room locally. An explicit offline (true) also forgets the last room, so
     * it is not joined again automatically; a lost connection (false) keeps it for the re-join.
     */
    void clearCurrentRoom(boolean explicit) {
        exitRoom(explicit);
    }

    void clear() {
        reset();
    }

    /**
     * Drops the room (its snapshot, and the current room if it is this one).
     *
     * @return its name (its id when unnamed), or "" when the store did not know the room
     */
    synchronized String removeRoom(String roomId) {
        // Looked up before deleteRoom removes the snapshot, because the name is needed afterwards.
        IRoomSnapshot snapshot = TextUtils.isEmpty(roomId) ? null : findSnapshot(roomId);
        boolean current = room != null && TextUtils.equals(room.getId(), roomId);
        if (snapshot == null && !current) {
            return "";
        }
        // The snapshot's name is preferred; for example, a snapshot named "" for id "r7" makes the
        // method return "r7". room is non-null here, because current must be true whenever the
        // snapshot is null.
        String name = snapshot != null ? snapshot.getName() : room.getName();
        deleteRoom(roomId);
        return TextUtils.isEmpty(name) ? roomId : name;
    }

    /** Updates the destination; returns the current room when it is this room, else null. */
    IRoom setDestination(String roomId, String location, String name, String district) {
        IRoom current = updateDestination(roomId, location, name, district);
        return current != null && TextUtils.equals(current.getId(), roomId) ? current : null;
    }

    /** Renames the room; returns the current room when it is this room, else null. */
    IRoom setRoomName(String roomId, String name) {
        IRoom current = updateRoomName(roomId, name);
        return current != null && TextUtils.equals(current.getId(), roomId) ? current : null;
    }

    /** Sets the rider's alias in the room; returns the rider (null unless it is the current room). */
    IUser setAliasName(String roomId, String aliasName) {
        setSelfAlias(roomId, aliasName);
        // Returns the rider whenever the current room has this id, whether or not the alias was
        // applied.
        return room != null && TextUtils.equals(room.getId(), roomId) ? room.getSelf() : null;
    }

    void setNotice(String roomId, String content, int type) {
        updateNotice(roomId, content, type);
    }

    void setCanInvited(boolean canInvited) {
        setInviteEnabled(canInvited);
    }

    void setGMute(boolean gMute) {
        setMute(gMute);
    }

    /** Keeps a user's details (e.g. of a speaker not in the member list) for the room. */
    void updateUser(String roomId, IUser user) {
        if (user != null) {
            updateSpeakingUser(roomId, user);
        }
    }

    void setRoomList(List<IRoomSnapshot> publicRooms, List<IRoomSnapshot> privateRooms, ShareTemplate template) {
        replaceSnapshots(publicRooms, privateRooms, template);
    }

    List<IRoomSnapshot> getRoomListInfo() {
        return getSnapshots();
    }

    void setRoomUsers(String roomId, int struct, List<IUser> members) {
        replaceMembers(roomId, struct, members);
    }

    /** The room list is fetched again while the store holds none. */
    boolean shouldRefreshRoomList() {
        return isSnapshotsEmpty();
    }

    /** A new socket session starts with nobody speaking. */
    void onSocketJoinSuccess() {
        resetSpeaking();
    }

    /** The rider got the floor. */
    void onSpeakGranted() {
        refreshSelfSpeaking();
    }

    /** The server took the floor from the rider. */
    void onSpeakBroken() {
        // onSpeakBroken, onPreStopSpeak and onStopSpeak reset only when the rider holds the floor,
        // so another member's speaking is not cleared.
        if (isSelfSpeaking()) {
            resetSpeaking();
        }
    }

    void onPreStopSpeak() {
        if (isSelfSpeaking()) {
            resetSpeaking();
        }
    }

    void onStopSpeak() {
        if (isSelfSpeaking()) {
            resetSpeaking();
        }
    }

    /** Someone speaks: playback of that user starts (and stops 3 s after the last audio). */
    void setSpeakerId(String userId) {
        stopSpeaking(userId);
    }

    void clearSpeaker() {
        stopAllSpeaking();
    }

    /**
     * Registers the user with the processor before starting its playback, so the processor can
     * resolve the id.
     */
    void setSpeakingUser(IUser user) {
        if (user != null) {
            addMember(user);
            stopSpeaking(user.getId());
        }
    }

    void addMessage(ITalkieMessage message) {
        setRoomMessage(message);
    }

    /** A member joined or came online (with the room's online and total counts). */
    void addMember(IUser user, int online, int total) {
        // The total count is passed as memberOnline's public_offline argument; the user is then
        // registered with the speaking processor.
        memberOnline(user, online, total);
        if (user != null) {
            addMember(user);
        }
    }

    IUser removeMember(String userId, int online, int total) {
        return memberLeave(userId, online, total);
    }

    IUser setMemberOffline(String userId, int online, int total) {
        return memberOffline(userId, online, total);
    }

    void setUserSilenced(String userId, String roomId) {
        muteMember(userId, roomId);
    }

    void setUserUnsilenced(String userId, String roomId) {
        unmuteMember(userId, roomId);
    }

    /**
     * Standard Parcelable factory; createFromParcel yields a store without a context or speaking
     * processor.
     */
    public static final Creator<IStore> CREATOR = new Creator<IStore>() {
        @Override
        public IStore createFromParcel(Parcel in) {
            return new IStore(in);
        }

        @Override
        public IStore[] newArray(int size) {
            return new IStore[size];
        }
    };
}
