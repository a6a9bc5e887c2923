package net.fennora.sytaren.common.httpapi.request;

import net.fennora.sytaren.common.httpapi.model.LoginconnActivityModel;

/**
 * PSN request about one device (login, info, order list, connect status).
 */
public class LoginconnActivityRequest extends PsnFennoraActiveRequest {
    /**
     * Sent under the key data, like the body of ActivateEquityRequest.
     */
    private LoginconnActivityModel data;

    public LoginconnActivityModel getData() {
        return data;
    }

    public void setData(LoginconnActivityModel data) {
        this.data = data;
    }
}
