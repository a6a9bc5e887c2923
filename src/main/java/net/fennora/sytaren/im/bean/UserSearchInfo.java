package net.fennora.sytaren.im.bean;

import java.util.List;

/**
 * A page of users found by a search.
 */
public class UserSearchInfo {
    /**
     * Fields are final, but the member list is the caller's own list, not a copy.
     */
    private final List<IUser> members;
    private final Pagination pagination;

    public UserSearchInfo(List<IUser> members, Pagination pagination) {
        this.members = members;
        this.pagination = pagination;
    }

    public List<IUser> getMembers() {
        return members;
    }

    public Pagination getPagination() {
        return pagination;
    }
}
