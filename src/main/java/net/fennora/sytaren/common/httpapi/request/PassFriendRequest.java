package net.fennora.sytaren.common.httpapi.request;

/**
 * Accepts the friend request of a user.
 */
public class PassFriendRequest extends BaseRequest {
    /**
     * Sent as "f_user_id"; refusing a request uses "to_user_id" instead, so the keys differ.
     */
    private String f_user_id;

    public String getF_user_id() {
        return f_user_id;
    }

    public void setF_user_id(String f_user_id) {
        this.f_user_id = f_user_id;
    }
}
