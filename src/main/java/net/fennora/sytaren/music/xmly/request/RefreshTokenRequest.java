package net.fennora.sytaren.music.xmly.request;

/**
 * A new access token from the refresh token of the logged-in user.
 */
public class RefreshTokenRequest extends XMLYRequest {
    @Override
    public String file() {
        // url() strips this leading slash, so it joins the base like the other paths.
        return "/oauth2/refresh_token";
    }
}
