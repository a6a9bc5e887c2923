package net.fennora.sytaren.common.httpapi.request;

import com.google.gson.annotations.SerializedName;
import net.fennora.sytaren.common.httpapi.model.ActivateEquityModel;

/**
 * PSN request that activates functions of a device or asks their state.
 */
public class ActivateEquityRequest extends PsnFennoraActiveRequest {
    /**
     * Chooses between activating and asking state; the same body serves both.
     */
    private String action;
    /**
     * The Java name differs from the "data" key, so keep this annotation when renaming.
     */
    @SerializedName("data")
    private ActivateEquityModel activateEquityMode;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public ActivateEquityModel getActivateEquityMode() {
        return activateEquityMode;
    }

    public void setActivateEquityMode(ActivateEquityModel activateEquityMode) {
        this.activateEquityMode = activateEquityMode;
    }
}
