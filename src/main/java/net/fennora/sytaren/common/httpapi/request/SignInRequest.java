package net.fennora.sytaren.common.httpapi.request;

/**
 * Daily sign-in request.
 */
public class SignInRequest extends BaseRequest {
    /**
     * The actions go out as one string, not as a list.
     */
    private String actions;

    public String getActions() {
        return actions;
    }

    public void setActions(String actions) {
        this.actions = actions;
    }
}
