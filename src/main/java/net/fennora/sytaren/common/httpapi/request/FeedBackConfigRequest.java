package net.fennora.sytaren.common.httpapi.request;

/**
 * Request of the feedback options ("config" action).
 */
public class FeedBackConfigRequest extends BaseRequest {
    /**
     * Holds the action; "config" fetches the feedback options.
     */
    private String action_name;

    public String getAction_name() {
        return action_name;
    }

    public void setAction_name(String action_name) {
        this.action_name = action_name;
    }
}
