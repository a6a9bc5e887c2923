/*
 * Sorts the entries that could not be invited by reason, with one string list per reason, and
 * passes them through Android Parcels. Any list may be null. The per-list size getters turn null
 * into 0, so callers can add counts without checks. getInviteFailureSize sums seven of the nine
 * counts and leaves out noPermission and overMaxManager. The Parcel constructor reads the nine
 * lists in the same order writeToParcel writes them.
 */
package net.fennora.sytaren.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class IFailureGroup implements Parcelable {

    /**
     * 无邀请权限.
     */
    private List<String> noPermission;

    /**
     * 群主多设备登陆.
     */
    private List<String> overMaxManager;

    /**
     * 超出最大房间.
     */
    private List<String> maxRoomSize;

    /**
     * 已经在房间内.
     */
    private List<String> alreadyInRoom;

    /**
     * 成就不能被邀请.
     */
    private List<String> noCanAllow;

    /**
     * 在黑名单中.
     */
    private List<String> inBlackList;

    /**
     * 是否被踢.
     */
    private List<String> isKicked;

    /**
     * 不能重复邀请.
     */
    private List<String> againInvite;

    /**
     * 获取项目信息失败的成员.
     */
    private List<String> errorProject;

    /**
     * Each createStringArrayList restores one list written by writeStringList, and a list written
     * as null comes back null. The nine reads must follow the order used in writeToParcel.
     */
    protected IFailureGroup(Parcel in) {
        noPermission = in.createStringArrayList();
        overMaxManager = in.createStringArrayList();
        maxRoomSize = in.createStringArrayList();
        alreadyInRoom = in.createStringArrayList();
        noCanAllow = in.createStringArrayList();
        inBlackList = in.createStringArrayList();
        isKicked = in.createStringArrayList();
        againInvite = in.createStringArrayList();
        errorProject = in.createStringArrayList();
    }

    /**
     * Rebuilds instances through the protected Parcel constructor. Parcelable lookups require this
     * static field to be named CREATOR.
     */
    public static final Creator<IFailureGroup> CREATOR = new Creator<IFailureGroup>() {
        @Override
        public IFailureGroup createFromParcel(Parcel in) {
            return new IFailureGroup(in);
        }

        @Override
        public IFailureGroup[] newArray(int size) {
            return new IFailureGroup[size];
        }
    };

    /**
     * Leaves all nine lists null until setters fill them.
     */
    public IFailureGroup() {
    }

    public List<String> getNoPermission() {
        return noPermission;
    }

    /**
     * Returns 0 for a null list, so a list that was never set, or was restored as null, counts as
     * empty. Every other size getter follows the same pattern.
     */
    public int getNoPermissionSize() {
        return noPermission == null ? 0 : noPermission.size();
    }

    public void setNoPermission(List<String> noPermission) {
        this.noPermission = noPermission;
    }

    public List<String> getOverMaxManager() {
        return overMaxManager;
    }

    public int getOverMaxManagerSize() {
        return overMaxManager == null ? 0 : overMaxManager.size();
    }

    public void setOverMaxManager(List<String> overMaxManager) {
        this.overMaxManager = overMaxManager;
    }

    public List<String> getMaxRoomSize() {
        return maxRoomSize;
    }

    public int getErrorMaxRoomSize() {
        return maxRoomSize == null ? 0 : maxRoomSize.size();
    }

    public void setMaxRoomSize(List<String> maxRoomSize) {
        this.maxRoomSize = maxRoomSize;
    }

    public List<String> getAlreadyInRoom() {
        return alreadyInRoom;
    }

    public int getErrorAlreadyInRoomSize() {
        return alreadyInRoom == null ? 0 : alreadyInRoom.size();
    }

    public void setAlreadyInRoom(List<String> alreadyInRoom) {
        this.alreadyInRoom = alreadyInRoom;
    }

    public List<String> getNoCanAllow() {
        return noCanAllow;
    }

    public int getErrorNoCanAllowSize() {
        return noCanAllow == null ? 0 : noCanAllow.size();
    }

    public void setNoCanAllow(List<String> noCanAllow) {
        this.noCanAllow = noCanAllow;
    }

    public List<String> getInBlackList() {
        return inBlackList;
    }

    public int getErrorInBlackListSize() {
        return inBlackList == null ? 0 : inBlackList.size();
    }

    public void setInBlackList(List<String> inBlackList) {
        this.inBlackList = inBlackList;
    }

    public List<String> getIsKicked() {
        return isKicked;
    }

    public int getErrorIsKickedSize() {
        return isKicked == null ? 0 : isKicked.size();
    }

    public void setIsKicked(List<String> isKicked) {
        this.isKicked = isKicked;
    }

    public List<String> getAgainInvite() {
        return againInvite;
    }

    public int getErrorAgainInviteSize() {
        return againInvite == null ? 0 : againInvite.size();
    }

    public void setAgainInvite(List<String> againInvite) {
        this.againInvite = againInvite;
    }

    public List<String> getErrorProject() {
        return errorProject;
    }

    public int getErrorProjectSize() {
        return errorProject == null ? 0 : errorProject.size();
    }

    public void setErrorProject(List<String> errorProject) {
        this.errorProject = errorProject;
    }

    /**
     * Adds the null-safe counts of maxRoomSize, alreadyInRoom, noCanAllow, inBlackList, isKicked,
     * againInvite and errorProject; noPermission and overMaxManager are not counted. For example,
     * maxRoomSize of size 2 and isKicked of size 1, with the rest null, give 3 whatever
     * noPermission holds.
     */
    public int getInviteFailureSize() {
        return getErrorMaxRoomSize() +
                getErrorAlreadyInRoomSize() +
                getErrorNoCanAllowSize() +
                getErrorInBlackListSize() +
                getErrorIsKickedSize() +
                getErrorAgainInviteSize() +
                getErrorProjectSize()
                ;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the same order the Parcel constructor reads. A new reason has to be added at
        // the same position on both sides.
        dest.writeStringList(noPermission);
        dest.writeStringList(overMaxManager);
        dest.writeStringList(maxRoomSize);
        dest.writeStringList(alreadyInRoom);
        dest.writeStringList(noCanAllow);
        dest.writeStringList(inBlackList);
        dest.writeStringList(isKicked);
        dest.writeStringList(againInvite);
        dest.writeStringList(errorProject);
    }
}
