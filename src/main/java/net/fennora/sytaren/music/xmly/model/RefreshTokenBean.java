package net.fennora.sytaren.music.xmly.model;

/**
 * A user token, its lifetime (seconds) and the token to renew it.
 */
public class RefreshTokenBean {
    private String access_token;
    /**
     * This is in seconds, so multiply by 1000 before adding it to System.currentTimeMillis().
     */
    private long expires_in;
    private String refresh_token;

    public String getAccess_token() {
        return access_token;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public String getRefresh_token() {
        return refresh_token;
    }
}
