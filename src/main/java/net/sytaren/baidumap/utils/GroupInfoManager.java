package net.sytaren.baidumap.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.sytaren.baidumap.bridge.EngineBaiduBridge;
import net.sytaren.baidumap.event.ListenerImp;
import net.sytaren.baidumap.inter.TrtcInfoCallback;
import net.sytaren.baidumap.model.GroupUserInfo;

/**
 * The group-riding state the group map shows: the room, its members and their positions, the
 * voice room's microphone/mute state, and whether the map shows all members ("see all"). While a
 * looper runs (on the phone or on the head unit's mirror) the members are redrawn every
 * REFRESH_MS.
 */
public class GroupInfoManager {
    private static final GroupInfoManager INSTANCE = new GroupInfoManager();
    public static final long REFRESH_MS = 3000;

    /** The rider left the room himself (the saved map view is then not kept). */
    public static boolean isExitBySelf = false;

    /** What the group map views draw. */
    public interface GroupInfoListener {
        default void onGroupInfoChanged(List<GroupUserInfo> members) {
        }

        /** seeAll: fit all members into the map; false: follow the rider again. */
        default void onSeeAllChanged(boolean seeAll, boolean forceRefresh) {
        }

        default void onExitRoom() {
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ListenerImp<GroupInfoListener> listeners = new ListenerImp<>();
    private final CopyOnWriteArrayList<TrtcInfoCallback> trtcCallbackList = new CopyOnWriteArrayList<>();
    /**
     * setGroupInfoList stores the caller's list itself, so later changes the caller makes to it
     * show up here.
     */
    private List<GroupUserInfo> groupInfoList = new CopyOnWriteArrayList<>();
    private long roomId;
    private String roomName;
    private boolean openMic;
    private boolean mute;
    private boolean enterRoom;
    private boolean seeAllOnPhone;
    private boolean phoneLooping;
    private boolean mirrorLooping;

    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            onGroupInfoChanged();
            // The task reposts itself only while a looper runs. Both loopers share this one task,
            // so redraws stay REFRESH_MS apart.
            if (phoneLooping || mirrorLooping) {
                handler.postDelayed(this, REFRESH_MS);
            }
        }
    };

    public static GroupInfoManager get() {
        return INSTANCE;
    }

    public void addGroupInfoListener(GroupInfoListener listener) {
        listeners.addListener(listener);
    }

    public void removeGroupInfoListener(GroupInfoListener listener) {
        listeners.removeListener(listener);
    }

    public void setGroupInfoList(List<GroupUserInfo> list) {
        groupInfoList = list == null ? new CopyOnWriteArrayList<>() : list;
    }

    public List<GroupUserInfo> getGroupInfoList() {
        return groupInfoList;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomName() {
        return roomName;
    }

    public List<TrtcInfoCallback> getTrtcCallbackList() {
        return trtcCallbackList;
    }

    public void setOpenMic(boolean openMic) {
        this.openMic = openMic;
    }

    public boolean isOpenMic() {
        return openMic;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isMute() {
        return mute;
    }

    public void setEnterRoom(boolean enterRoom) {
        this.enterRoom = enterRoom;
    }

    public boolean isEnterRoom() {
        return enterRoom;
    }

    public void setSeeAllOnPhone(boolean seeAllOnPhone) {
        this.seeAllOnPhone = seeAllOnPhone;
    }

    public boolean isSeeAllOnPhone() {
        return seeAllOnPhone;
    }

    /** Members' list or positions changed: redraw now. */
    public void onGroupInfoChanged() {
        // The listeners get a snapshot copy, delivered on the main thread, so the list does not
        // change under them.
        List<GroupUserInfo> members = new ArrayList<>(groupInfoList);
        handler.post(() -> listeners.notifyAll(l -> l.onGroupInfoChanged(members)));
    }

    public void onGroupListLoaded() {
        onGroupInfoChanged();
    }

    public void startOnphoneLooper() {
        // A second start while already running does nothing, so the timer is not reset.
        if (!phoneLooping) {
            phoneLooping = true;
            restartLoop();
        }
    }

    public void stopOnPhoneLooper() {
        phoneLooping = false;
        stopLoopIfIdle();
    }

    public void startOnMirrorLooper() {
        if (!mirrorLooping) {
            mirrorLooping = true;
            restartLoop();
        }
    }

    public void stopOnMirrorLooper() {
        mirrorLooping = false;
        stopLoopIfIdle();
    }

    public boolean isLooping() {
        return phoneLooping || mirrorLooping;
    }

    private void restartLoop() {
        // Removing before posting keeps a single pending run. When the other looper already runs,
        // this gives one immediate redraw and one chain.
        handler.removeCallbacks(refreshTask);
        handler.post(refreshTask);
    }

    private void stopLoopIfIdle() {
        // The loop keeps running while either looper is still on.
        if (!phoneLooping && !mirrorLooping) {
            handler.removeCallbacks(refreshTask);
        }
    }

    public void seeAll() {
        seeAll(false);
    }

    public void seeAll(boolean forceRefresh) {
        seeAllOnPhone = true;
        // Listeners run on the caller's thread here, unlike onGroupInfoChanged, which posts to the
        // main thread.
        listeners.notifyAll(l -> l.onSeeAllChanged(true, forceRefresh));
    }

    public void exitSeeAll() {
        exitSeeAll(false);
    }

    public void exitSeeAll(boolean forceRefresh) {
        seeAllOnPhone = false;
        listeners.notifyAll(l -> l.onSeeAllChanged(false, forceRefresh));
    }

    /**
     * Leaves the room: the members are dropped, the loopers stop, the maps are told, and the app
     * leaves the voice room and the group.
     */
    public void onExitRoom() {
        // The flags are cleared before the task is removed, so a run already in progress does not
        // post itself again.
        phoneLooping = false;
        mirrorLooping = false;
        handler.removeCallbacks(refreshTask);
        groupInfoList = new CopyOnWriteArrayList<>();
        seeAllOnPhone = false;
        enterRoom = false;
        // The maps are told before the bridge call. roomId, roomName, openMic, mute and
        // isExitBySelf keep their values.
        listeners.notifyAll(GroupInfoListener::onExitRoom);
        EngineBaiduBridge.getImpl().onMemberLeftBcst();
    }
}
