package net.fennora.sytaren.music.xmly.model;

/**
 * A token of the app itself and its lifetime (seconds).
 */
public class SecureTokenBean {
    private String access_token;
    /**
     * This is in seconds, and there is no refresh token here, so a new token must be requested
     * once it expires.
     */
    private long expires_in;

    public String getAccess_token() {
        return access_token;
    }

    public long getExpires_in() {
        return expires_in;
    }
}
