package net.fennora.sytaren.im.bean;

import java.util.List;

/**
 * A page of a room's members, with the sort the server used.
 */
public class UserListInfo {
    /**
     * Fields are final, but the list is the one passed in, so later changes by its builder show
     * through here.
     */
    private final List<IUser> members;
    private final int struct;
    private final Pagination pagination;

    public UserListInfo(List<IUser> members, int struct, Pagination pagination) {
        this.members = members;
        this.struct = struct;
        this.pagination = pagination;
    }

    public List<IUser> getMembers() {
        return members;
    }

    /**
     * The sort of the list (as asked for in the request).
     */
    public int getStruct() {
        return struct;
    }

    public Pagination getPagination() {
        return pagination;
    }
}
