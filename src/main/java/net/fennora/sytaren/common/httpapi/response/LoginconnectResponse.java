package net.fennora.sytaren.common.httpapi.response;

/**
 * Reply of the PSN login: the device and its token.
 */
public class LoginconnectResponse {
    /**
     * Each field is null when its key is missing from the reply.
     */
    private String device_id;
    private String token;

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
