/*
 * Fetches the invite-poster data from the user-center. Before handing the bean to the view, it
 * tags the share URL with the current user's id. Failures are logged and then passed to
 * HTTPErrorCode.dealError, and the subscription is tracked under its URL.
 */
package com.pelsano.ranyoumotorcycle.view_model.my

import com.google.gson.reflect.TypeToken
import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.InviteBillBean
import com.pelsano.ranyoumotorcycle.contracview.my.IFriendBillView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.zhouyou.http.EasyHttp

class FriendBillVM : BaseViewModel<IFriendBillView>() {

    fun getFriendBillList() {
        EasyHttp.get("user-center/internal/invite/getPicUrl")
            .execute<InviteBillBean>(object : TypeToken<InviteBillBean>() {}.type)
            .subscribe({
                it.shareUrl = "${it.shareUrl}&userId=${MMKVDataUtils.getUserId()}"
                mView?.getFriendBillSuccess(it)
            }, {
                LogUtils.d(it)
                HTTPErrorCode.dealError(it)
            }).let {
                addDisposable(it, "user-center/internal/invite/getPicUrl")
            }
    }
}
