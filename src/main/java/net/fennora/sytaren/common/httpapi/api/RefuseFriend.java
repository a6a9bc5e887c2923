package net.fennora.sytaren.common.httpapi.api;

import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.request.RefuseFriendRequest;
import net.fennora.sytaren.common.httpapi.response.PassFriendResponse;
import net.fennora.sytaren.utils.Config;

/**
 * Refuses a pending friend request on the talkie API host.
 */
public class RefuseFriend extends HttpApiBase<RefuseFriendRequest, PassFriendResponse> {

    @Override
    public String getApiName() {
        return "friend/refuse";
    }

    /**
     * Refusal goes to the talkie host, like accepting and removing a friend.
     */
    @Override
    public String getBaseUrl() {
        return Config.get().getEnvironment().getUrlTalkieApi();
    }

    @Override
    public String getUrlParams() {
        // Gives "/v2.0/friend/refuse.json".
        return "/v2.0/" + getApiName() + ".json";
    }

    /**
     * A refusal reply is parsed with the same class as an acceptance.
     */
    @Override
    public Class<PassFriendResponse> getClazz() {
        return PassFriendResponse.class;
    }
}
