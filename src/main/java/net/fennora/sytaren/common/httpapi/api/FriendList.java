package net.fennora.sytaren.common.httpapi.api;

import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.response.FriendListResponse;
import net.fennora.sytaren.utils.Config;

/**
 * Fetches the user's friends and pending friend requests on the talkie API host.
 */
public class FriendList extends HttpApiBase<Object, FriendListResponse> {

    @Override
    public String getApiName() {
        return "friend/list";
    }

    /**
     * Friend APIs live on the talkie host. The host is read on each call, so it follows the
     * current environment.
     */
    @Override
    public String getBaseUrl() {
        return Config.get().getEnvironment().getUrlTalkieApi();
    }

    /**
     * Overrides the default path, giving "/v2.0/friend/list.json".
     */
    @Override
    public String getUrlParams() {
        return "/v2.0/" + getApiName() + ".json";
    }

    @Override
    public Class<FriendListResponse> getClazz() {
        return FriendListResponse.class;
    }
}
