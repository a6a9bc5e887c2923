package net.fennora.sytaren.common.httpapi.api;

import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.request.RemoveFriendRequest;
import net.fennora.sytaren.common.httpapi.response.RemoveFriendResponse;
import net.fennora.sytaren.utils.Config;

/**
 * Removes a friend on the talkie API host.
 */
public class RemoveFriend extends HttpApiBase<RemoveFriendRequest, RemoveFriendResponse> {

    @Override
    public String getApiName() {
        return "friend/remove";
    }

    /**
     * Removal goes to the talkie host, read fresh from the current environment on each call.
     */
    @Override
    public String getBaseUrl() {
        return Config.get().getEnvironment().getUrlTalkieApi();
    }

    @Override
    public String getUrlParams() {
        // Gives "/v2.0/friend/remove.json".
        return "/v2.0/" + getApiName() + ".json";
    }

    @Override
    public Class<RemoveFriendResponse> getClazz() {
        return RemoveFriendResponse.class;
    }
}
