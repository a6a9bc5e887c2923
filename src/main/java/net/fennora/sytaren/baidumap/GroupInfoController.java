/*
 * Keeps an in-memory list of group members for the current room, built from GroupUser objects and
 * pushed to GroupInfoManager after most changes. Callers fill it with setGroupInfoList, adjust it
 * with addGroupInfo, removeGroupInfo and updateGroupInfo, and read it back through getUserIcon or
 * getmGroupUserInfoList. The logged-in user is not held in a field: getGroupUser parses it from
 * JSON saved under LOGIN_USER on every call, and setGroupSelf uses it to relabel that user's entry
 * and move it to the front. Room, exit-flag and looper calls are forwarded to GroupInfoManager.
 */
package net.fennora.sytaren.baidumap;

import android.location.Location;
import android.text.TextUtils;

import com.mideto.group.bean.GroupUser;
import com.google.gson.Gson;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.sytaren.baidumap.model.GroupUserInfo;
import net.sytaren.baidumap.utils.GroupInfoManager;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

public class GroupInfoController {
    public static final String        LOGIN_USER = "LOGIN_USER";

    /**
     * Volatile so that the double-checked locking in get() hands other threads a fully constructed
     * object.
     */
    private static volatile GroupInfoController instance;
    /**
     * Starts from the room id saved under GROUP_ROOM_ID, as text, so with nothing saved it is "0".
     * setRoomId replaces it in memory but does not write it back to storage.
     */
    private        String                     joinRoomInputNum  = "" + SpUtil.getLong(MainApplication.getInstance(), "GROUP_ROOM_ID", 0L);
    /**
     * Copy-on-write, so each for-each loop below walks a snapshot, and removing an entry mid-loop,
     * as removeGroupInfo and setGroupSelf do, cannot throw ConcurrentModificationException.
     */
    private        CopyOnWriteArrayList<GroupUserInfo> groupUserInfoList = new CopyOnWriteArrayList<>();

    /**
     * Creates the shared controller on first use; the second null check inside the lock stops two
     * racing threads from each creating one.
     */
    public static GroupInfoController get() {
        if (null == instance) {
            synchronized (GroupInfoController.class) {
                if (null == instance) {
                    instance = new GroupInfoController();
                }
            }
        }
        return instance;
    }


    /**
     * 更新用户的位置
     *
     * @param location 用户位置 userId  对应的用户ID
     * @return 始终返回true
     */
    public boolean updateGroupInfo(Location location, long userId) {
        // Every entry with a matching id gets the new location, with no early exit, and the list
        // is pushed to GroupInfoManager even when nothing matched.
        CopyOnWriteArrayList<GroupUserInfo> groupUsers = groupUserInfoList;
        for (GroupUserInfo groupInfo : groupUsers) {
            if (groupInfo.userId.equals(userId)) {
                groupInfo.location = location;
            }
        }
        GroupInfoManager.get().setGroupInfoList(groupUserInfoList);
        return true;
    }

    /**
     * 清楚组队信息
     */
    public void clearGroupInfoList() {
        groupUserInfoList.clear();
    }

    /**
     * 增加一个组队者的信息
     *
     * @param groupUser 房间内新增的用户信息
     * @return true代表插入信息成功； false代表未插入
     */
    public boolean addGroupInfo(GroupUser groupUser) {
        CopyOnWriteArrayList<GroupUserInfo> groupUsers = groupUserInfoList;
        GroupUserInfo groupInfo = null;
        for (GroupUserInfo g : groupUsers) {
            L.d("GroupInfoManager", "groupInfo.userId："
                    + g.userId + "   " + "groupUser.getUserId():"
                    + groupUser.getUserId());
            // An entry with the same id means the user is already listed, so nothing is added
            // and false is returned. Otherwise the new user is added after the loop.
            if (g.userId.equals(groupUser.getUserId())) {
                return false;
            }
        }
        // Copies the four fields the map uses; the new member is appended, so the list keeps join
        // order.
        groupInfo = new GroupUserInfo();
        groupInfo.location = groupUser.getLocation();
        groupInfo.avatar = groupUser.getAvatar();
        groupInfo.userId = groupUser.getUserId();
        groupInfo.nickName = groupUser.getNickName();
        groupUserInfoList.add(groupInfo);
        GroupInfoManager.get().setGroupInfoList(groupUserInfoList);
        return true;


    }

    /**
     * 删除组队的信息
     *
     * @param groupUser 房间内新减少的用户信息
     * @return true代表删除成功
     */
    public boolean removeGroupInfo(GroupUser groupUser) {
        // Only the first entry with that id is removed; when none is found the list is not pushed
        // and false is returned.
        CopyOnWriteArrayList<GroupUserInfo> groupUsers = groupUserInfoList;
        for (GroupUserInfo groupInfo : groupUsers) {
            if (groupInfo.userId.equals(groupUser.getUserId())) {
                groupUserInfoList.remove(groupInfo);
                GroupInfoManager.get().setGroupInfoList(groupUserInfoList);
                return true;
            }
        }
        return false;
    }

    /**
     * 设置组队的用户信息
     *
     * @param groupUsers 房间内的用户信息
     */
    public void setGroupInfoList(List<GroupUser> groupUsers) {
        // Replaces the whole list rather than merging: an empty input leaves an empty list, which
        // is still pushed to GroupInfoManager.
        groupUserInfoList.clear();
        GroupUserInfo groupInfo;
        for (GroupUser groupUser : groupUsers) {
            groupInfo = new GroupUserInfo();
            groupInfo.location = groupUser.getLocation();
            groupInfo.avatar = groupUser.getAvatar();
            groupInfo.userId = groupUser.getUserId();
            groupInfo.nickName = groupUser.getNickName();
            groupUserInfoList.add(groupInfo);
        }

        GroupInfoManager.get().setGroupInfoList(groupUserInfoList);
    }


    /**
     * 搜索用户头像
     */
    public String getUserIcon(long userId) {
        // Returns the avatar of the first matching entry, or a fixed fallback image address when
        // the id is not in the list.
        CopyOnWriteArrayList<GroupUserInfo> groupUsers = groupUserInfoList;
        for (GroupUserInfo groupInfo : groupUsers) {
            if (groupInfo.userId.equals(userId)) {
                return groupInfo.avatar;

            }
        }
        return "https://up.enterdesk.com/edpic/8f/cc/f0/8fccf0ccc71ed11ac2d0e81ba27407d6.jpg";
    }

    /**
     * 将自己的昵称设为group_self，清除位置，并移到列表首位
     */
    public void setGroupSelf() {
        // The current user comes from storage, not from the list; with no saved login nothing
        // changes.
        GroupUser groupUser = getGroupUser();
        if (null == groupUser) {
            L.e("GroupInfoManager", "setGroupSelf is NULL");
            return;
        }
        CopyOnWriteArrayList<GroupUserInfo> groupUsers = groupUserInfoList;
        for (GroupUserInfo groupUserInfo : groupUsers) {
            if (groupUserInfo.userId == groupUser.getUserId()) {
                groupUserInfo.nickName =
                        MainApplication.getInstance()
                                .getResources()
                                .getString(R.string.group_self);
                groupUserInfo.location = null;
                // Removing and then inserting at index 0 puts the own entry first; unlike the
                // other mutators, this method does not push the list to GroupInfoManager.
                groupUserInfoList.remove(groupUserInfo);
                groupUserInfoList.add(0, groupUserInfo);
                break;
            }
        }
    }


    /**
     * Forwards the id to GroupInfoManager and keeps a text copy for getJoinRoomInputNum, so 1024
     * becomes "1024".
     */
    public void setRoomId(long id) {
        GroupInfoManager.get().setRoomId(id);
        joinRoomInputNum = "" + id;
    }

    public void setJoinRoomInputNum() {
    }

    public String getJoinRoomInputNum() {
        return joinRoomInputNum;
    }

    public void setRoomName(String name) {
        GroupInfoManager.get().setRoomName(name);
    }


    /**
     * Returns the live list itself, so any change a caller makes also changes this controller's
     * state.
     */
    public CopyOnWriteArrayList<GroupUserInfo> getmGroupUserInfoList() {
        return groupUserInfoList;
    }

    /**
     * Returns an empty string, not null, when no user is logged in; otherwise it parses the stored
     * JSON a second time to read the nickname.
     */
    public String getNickName() {
        if (getGroupUser() == null) {
            L.d("GroupInfoManager", "getNickName is NULL");
            return "";
        }
        return getGroupUser().getNickName();
    }

    public GroupUser getGroupUser() {
        // Read fresh on each call, so a change to the saved LOGIN_USER value takes effect at once;
        // an empty or missing value gives null.
        String user = SpUtil.getString(MainApplication.getInstance(),LOGIN_USER,"");
        if(TextUtils.isEmpty(user)){
            return null;
        }
        GroupUser groupUser = new Gson().fromJson(user,GroupUser.class);
        return groupUser;

    }

    /**
     * Only sets the in-memory flag; call setIsExitBySelf afterwards to save the current value
     * under IS_EXIT_BY_SHELF_GROUP.
     */
    public void setValueExitBySelf(boolean isExitBySelf) {
        GroupInfoManager.isExitBySelf = isExitBySelf;
    }

    public void setIsExitBySelf() {
        SpUtil.put(MainApplication.getInstance(), "IS_EXIT_BY_SHELF_GROUP"
                , GroupInfoManager.isExitBySelf);
    }

    /**
     * This method and the ones after it forward straight to GroupInfoManager and keep no state
     * here.
     */
    public void onGroupListLoaded() {
        GroupInfoManager.get().onGroupListLoaded();
    }


    public void startOnphoneLooper() {
        GroupInfoManager.get().startOnphoneLooper();
    }

    public void stopOnphoneLooper() {
        GroupInfoManager.get().stopOnPhoneLooper();
    }

    public void startOnMirrorLooper() {
        GroupInfoManager.get().startOnMirrorLooper();
    }

    public void stopOnMirrorLooper() {
        GroupInfoManager.get().stopOnMirrorLooper();
    }

    public void seeAll() {
        GroupInfoManager.get().seeAll();
    }

    public void seeAll(boolean forceRefresh) {
        GroupInfoManager.get().seeAll(forceRefresh);
    }

    public void exitSeeAll() {
        GroupInfoManager.get().exitSeeAll();
    }

    public void onExitRoom() {
        GroupInfoManager.get().onExitRoom();
    }
}
