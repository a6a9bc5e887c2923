package net.fennora.sytaren.music.xmly.request;

/**
 * The user's tokens for the code the login page returned to the redirect address.
 */
public class AccessTokenRequest extends XMLYRequest {
    /**
     * An OAuth2 authorization code can be exchanged only once.
     */
    private String code;

    @Override
    public String file() {
        return "oauth2/access_token";
    }

    public void setCode(String code) {
        this.code = code;
    }
}
