package net.fennora.sytaren.music.xmly.request;

/**
 * A token for the app itself (client credentials), for the calls that need no user.
 */
public class SecureTokenRequest extends XMLYRequest {
    /**
     * There are no fields, so the app's credentials added by the manager are the whole request.
     */
    @Override
    public String file() {
        return "oauth2/secure_access_token";
    }
}
