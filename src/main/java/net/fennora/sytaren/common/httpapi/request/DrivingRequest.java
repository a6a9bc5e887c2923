package net.fennora.sytaren.common.httpapi.request;

import com.google.gson.annotations.SerializedName;

/**
 * Request of the apps allowed while driving.
 */
public class DrivingRequest extends BaseRequest {
    /**
     * The Java name differs from the key action_name, so the annotation must stay.
     */
    @SerializedName("action_name")
    private String actionName;

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }
}
