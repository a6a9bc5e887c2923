package net.fennora.sytaren.common.httpapi.request;

/**
 * Base of the PSN server requests: the action the server runs, the payload is the subclass's.
 */
public class PsnFennoraActiveRequest extends BaseRequest {
    /**
     * Gson also writes superclass fields, so action_name sits beside each subclass's payload in
     * one object.
     */
    private String action_name;

    public String getAction_name() {
        return action_name;
    }

    public void setAction_name(String action_name) {
        this.action_name = action_name;
    }
}
