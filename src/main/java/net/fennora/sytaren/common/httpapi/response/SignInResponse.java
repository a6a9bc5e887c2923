package net.fennora.sytaren.common.httpapi.response;

/**
 * Reply of the daily sign-in: the reward it gave.
 */
public class SignInResponse extends BaseResponse {
    /**
     * Null when the reply has no user_reward_info key; check it before showing the reward.
     */
    private UserRewardInfoEntity user_reward_info;

    public UserRewardInfoEntity getUser_reward_info() {
        return user_reward_info;
    }

    public void setUser_reward_info(UserRewardInfoEntity user_reward_info) {
        this.user_reward_info = user_reward_info;
    }
}
