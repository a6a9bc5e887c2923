package net.fennora.sytaren.common.httpapi.response;

import java.util.List;

/**
 * The user's profile after an edit.
 */
public class EditUserInfoResponse extends BaseResponse {
    /**
     * The same UserRewardInfoEntity as the sign-in and footmark replies; each part is null when
     * its key is missing from the reply.
     */
    private UserInfoEntity user_info;
    private UserRewardInfoEntity user_reward_info;
    private List<UserThirdPartyInfoEntity> user_third_party_info;

    public UserInfoEntity getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoEntity user_info) {
        this.user_info = user_info;
    }

    public UserRewardInfoEntity getUser_reward_info() {
        return user_reward_info;
    }

    public void setUser_reward_info(UserRewardInfoEntity user_reward_info) {
        this.user_reward_info = user_reward_info;
    }

    public List<UserThirdPartyInfoEntity> getUser_third_party_info() {
        return user_third_party_info;
    }

    public void setUser_third_party_info(List<UserThirdPartyInfoEntity> user_third_party_info) {
        this.user_third_party_info = user_third_party_info;
    }
}
