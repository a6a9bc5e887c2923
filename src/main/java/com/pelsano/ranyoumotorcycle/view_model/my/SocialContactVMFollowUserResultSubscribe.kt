/*
 * On a response whose result code is 0, reports the inverted isFollow value with followedAid to
 * the callback; on any other code, only a toast is shown.
 */
package com.pelsano.ranyoumotorcycle.view_model.my

import com.pelsano.baselib.utils.ToastUtils
import com.pelsano.ranyoumotorcycle.utils.CommonUtil

import io.reactivex.functions.Consumer

internal class SocialContactVMFollowUserResultSubscribe(
    private val callback: SocialContactVM.returnFollowState,
    private val isFollow: Boolean,
    private val followedAid: Long?
) : Consumer<String> {
    override fun accept(response: String) {
        if (CommonUtil.returnHttpResult(response) == 0) {
            // Example: isFollow true gives followState(false, followedAid).
            callback.followState(!isFollow, followedAid)
        } else {
            // The callback is not called on this path.
            ToastUtils.show("关注失败")
        }
    }
}
