package net.fennora.sytaren.common.httpapi.request;

/**
 * Refuses the friend request of a user.
 */
public class RefuseFriendRequest extends BaseRequest {
    /**
     * The key here is "to_user_id", unlike the "f_user_id" used for accepting or removing.
     */
    private String to_user_id;

    public String getTo_user_id() {
        return to_user_id;
    }

    public void setTo_user_id(String to_user_id) {
        this.to_user_id = to_user_id;
    }
}
