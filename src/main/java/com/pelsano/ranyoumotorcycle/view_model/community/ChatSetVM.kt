/*
 * Backs the chat settings screen: followUser picks one of two user-center endpoints from isFollow,
 * and getAccountInfo loads the peer's account. Both requests show the custom progress dialog on
 * subscribe and dismiss it in doFinally, which RxJava runs after success, error or disposal, so
 * the dialog does not stay up after a failed request. Results reach the view only while mView is
 * non-null.
 */
package com.pelsano.ranyoumotorcycle.view_model.community

import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.community.DynamicAccountInfo
import com.pelsano.ranyoumotorcycle.contracview.community.IChatSetView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.utils.CommonUtil
import com.zhouyou.http.EasyHttp

class ChatSetVM : BaseViewModel<IChatSetView>() {

    /**
     *
     * 关注/取消关注用户
     *
     * @param followedAid 用户id
     * @param isFollow    true 关注，false 取消关注
     */
    fun followUser(followedAid: String, isFollow: Boolean){
        // Follow and unfollow both use GET with the same "id" parameter, and only the path
        // differs; that same path is also passed to addDisposable.
        val url: String
        if (isFollow){
            url = "user-center/followUser/insert"
        }else{
            url = "user-center/followUser/delete"
        }
        addDisposable(EasyHttp.get(url)
            .params("id", followedAid)
            .execute(String::class.java)
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }
            .subscribe({
                // When returnHttpResult is anything other than 200, the user sees a toast and the
                // view gets no callback, so its follow state is not updated.
                if (CommonUtil.returnHttpResult(it) == 200){
                    mView?.followSuccess(isFollow)
                }else{
                    if (isFollow) ToastUtils.show("关注失败") else ToastUtils.show("取消关注失败")
                }
            }, {
                HTTPErrorCode.dealError(it)
            }), url)
    }

    /**
     *
     * 根据accid获取用户信息
     *
     * @param accId 用户accid
     */
    fun getAccountInfo(accId: String){
        addDisposable(EasyHttp.get("user-center/account/findByAccid")
            .params("accid", accId)
            .execute(DynamicAccountInfo::class.java)
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }
            .subscribe({
                mView?.getAccountSuccess(it)
            }, {
                HTTPErrorCode.dealError(it)
            }), "user-center/account/findByAccid")
    }

}
