package net.fennora.sytaren.common.httpapi.request;

/**
 * Logout request.
 */
public class LoginOutReqeust extends BaseRequest {
    /**
     * Action name of the logout call, sent as action.
     */
    private String action;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
