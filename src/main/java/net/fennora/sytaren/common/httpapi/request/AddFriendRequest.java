package net.fennora.sytaren.common.httpapi.request;

/**
 * Asks another user to become a friend.
 */
public class AddFriendRequest extends BaseRequest {
    /**
     * Id of the user being asked, sent as f_user_id.
     */
    private String f_user_id;

    public String getF_user_id() {
        return f_user_id;
    }

    public void setF_user_id(String f_user_id) {
        this.f_user_id = f_user_id;
    }
}
