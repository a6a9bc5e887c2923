package net.fennora.sytaren.common.httpapi.api;

import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.request.PassFriendRequest;
import net.fennora.sytaren.common.httpapi.response.PassFriendResponse;
import net.fennora.sytaren.utils.Config;

/**
 * Accepts a pending friend request on the talkie API host.
 */
public class PassFriend extends HttpApiBase<PassFriendRequest, PassFriendResponse> {

    @Override
    public String getApiName() {
        return "friend/pass";
    }

    /**
     * This call is on the talkie host, not the default base URL, like the other friend APIs.
     */
    @Override
    public String getBaseUrl() {
        return Config.get().getEnvironment().getUrlTalkieApi();
    }

    @Override
    public String getUrlParams() {
        // Gives "/v2.0/friend/pass.json"; the version prefix and the ".json" suffix wrap the API
        // name.
        return "/v2.0/" + getApiName() + ".json";
    }

    @Override
    public Class<PassFriendResponse> getClazz() {
        return PassFriendResponse.class;
    }
}
