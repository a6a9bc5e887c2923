package net.sytaren.baidumap.model;

import android.location.Location;

/**
 * A group-riding member as the group map draws it; location is null while unknown.
 */
public class GroupUserInfo {
    /**
     * userId is a boxed Long, so it can be null.
     */
    public Long userId;
    public String nickName;
    public String avatar;
    public Location location;

    @Override
    public String toString() {
        // avatar is left out of this text.
        return "GroupUserInfo(userId=" + userId + ", nickName=" + nickName + ", location=" + location + ")";
    }
}
