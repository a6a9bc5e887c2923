package net.fennora.sytaren.music.xmly.request;

/**
 * The profile of the logged-in user.
 */
public class ProfileRequest extends XMLYRequest {
    /**
     * There are no fields, so the path alone selects the logged-in user's profile.
     */
    @Override
    public String file() {
        return "profile/user_info";
    }
}
