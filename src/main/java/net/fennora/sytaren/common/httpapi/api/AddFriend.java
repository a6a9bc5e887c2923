package net.fennora.sytaren.common.httpapi.api;

import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.request.AddFriendRequest;
import net.fennora.sytaren.common.httpapi.response.AddFriendResponse;
import net.fennora.sytaren.utils.Config;

/**
 * Sends a friend request to another user on the talkie API host.
 */
public class AddFriend extends HttpApiBase<AddFriendRequest, AddFriendResponse> {

    @Override
    public String getApiName() {
        return "friend/add";
    }

    @Override
    public String getBaseUrl() {
        // Read on each call, so it follows the current environment.
        return Config.get().getEnvironment().getUrlTalkieApi();
    }

    @Override
    public String getUrlParams() {
        // Gives "/v2.0/friend/add.json" on the talkie host, instead of HttpApiBase's default path.
        return "/v2.0/" + getApiName() + ".json";
    }

    @Override
    public Class<AddFriendResponse> getClazz() {
        return AddFriendResponse.class;
    }
}
