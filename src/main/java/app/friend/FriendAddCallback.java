/*
 * Handles a user-search reply by finding the first user whose username exactly matches the stored
 * one. It then posts a friend-add request carrying that user's id, and the stored callback
 * receives the reply to that second request.
 */
package app.friend;

import com.calrorel.gkd.bean.BasePageBean;
import com.calrorel.gkd.bean.UserInfoBean;
import com.calrorel.gkd.bean.params.FriendAddParam;
import com.calrorel.gkd.bean.request.UserSearchPagebean;
import com.calrorel.gkd.httputils.HttpUtil;

import java.util.List;

public final class FriendAddCallback implements HttpUtil.Callback<BasePageBean> {
    public final String username;
    public final HttpUtil.Callback callback;

    public FriendAddCallback(String username, HttpUtil.Callback callback) {
        this.username = username;
        this.callback = callback;
    }

    @Override
    public final void onCallback(BasePageBean bb) {
        UserSearchPagebean bean = (UserSearchPagebean) bb;
        // The body runs at most once because every path ends in break or return. A null reply, a
        // nonzero ret, null data or no match sends nothing, and callback is never called.
        while (bean != null && bean.ret == 0) {
            List<UserInfoBean> userList = bean.data;
            if (userList == null) break;

            for (UserInfoBean userInfoBean : userList) {
                if (username.equals(userInfoBean.username)) {
                    // send request
                    FriendAddParam newBean = new FriendAddParam();
                    newBean.friend_id = userInfoBean.id;

                    HttpUtil.getInstance()
                            .requestPost("http://www.friendserver.example:8102/friend/add", newBean, BasePageBean.class, this.callback);
                    return;
                }
            }
            break;
        }
    }
}
