/*
 * Looks up a chat partner's account by accid and passes the parsed DynamicAccountInfo to the
 * attached IChatP2PView, while request failures go to HTTPErrorCode.dealError.
 */
package com.pelsano.ranyoumotorcycle.view_model.community

import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.community.DynamicAccountInfo
import com.pelsano.ranyoumotorcycle.contracview.community.IChatP2PView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.zhouyou.http.EasyHttp

class ChatP2PVM : BaseViewModel<IChatP2PView>() {

    /**
     *
     * 根据accid获取用户信息
     *
     * @param accId 用户accid
     */
    fun getAccountInfo(accId: String){
        // No progress dialog is shown for this lookup, unlike ChatSetVM's version, and the
        // subscription is handed to addDisposable together with the endpoint path.
        addDisposable(EasyHttp.get("user-center/account/findByAccid")
            .params("accid", accId)
            .execute(DynamicAccountInfo::class.java)
            .subscribe({
                mView?.getAccountSuccess(it)
            }, {
                HTTPErrorCode.dealError(it)
            }), "user-center/account/findByAccid")
    }

}
