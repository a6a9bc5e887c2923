package net.fennora.sytaren.common.httpapi.response;

import java.util.List;
import net.fennora.sytaren.common.httpapi.model.FriendUser;

/**
 * The user's friends and the users asking to become friends.
 */
public class FriendListResponse {
    /**
     * Each list is null rather than empty when its key is missing, so friends and pending need
     * separate null checks.
     */
    private List<FriendUser> friends;
    private List<FriendUser> pending;

    public List<FriendUser> getFriends() {
        return friends;
    }

    public void setFriends(List<FriendUser> friends) {
        this.friends = friends;
    }

    public List<FriendUser> getPending() {
        return pending;
    }

    public void setPending(List<FriendUser> pending) {
        this.pending = pending;
    }
}
