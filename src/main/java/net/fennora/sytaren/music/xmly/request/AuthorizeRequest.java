package net.fennora.sytaren.music.xmly.request;

/**
 * The login page of the Ximalaya account (OAuth2 authorize); only its address is used.
 */
public class AuthorizeRequest extends XMLYRequest {
    /**
     * There are no fields, so url() alone gives the login page address.
     */
    @Override
    public String file() {
        return "oauth2/authorize";
    }
}
