package net.fennora.sytaren.common.httpapi.response;

import net.fennora.sytaren.common.httpapi.request.LoginResponseUser;

/**
 * Reply of the SDK login: the token and the user.
 */
public class LoginResponseOnSdk {
    /**
     * token and user parse independently; either is null when its key is missing from the reply.
     */
    private String token;
    private LoginResponseUser user;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public LoginResponseUser getUser() {
        return user;
    }

    public void setUser(LoginResponseUser user) {
        this.user = user;
    }
}
