/*
 * A view model for a paged list of followed users or fans that reports pages, loading state and
 * follow toggles to an IFollowAndFans view. Both requests show a progress dialog while they run,
 * and doFinally hides it. The list request also ends the view's refresh and load-more states
 * however it finishes.
 */
package com.pelsano.ranyoumotorcycle.view_model.community

import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.community.ConcernPersonListPage
import com.pelsano.ranyoumotorcycle.contracview.community.IFollowAndFans
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.utils.CommonUtil
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.request.PostRequest

class FollowAndFansVM : BaseViewModel<IFollowAndFans>() {

    /**
     * 查询关注和粉丝列表
     *
     * param type 列表类型（关注/粉丝）
     * param pageNum 当前页
     */
    fun getFollowAndFansList(type: Int, pageNum: Int) {
        // Page number and type are sent as strings, and the page size comes from
        // Constants.PageSize.
        EasyHttp.post("user-center/followUser/queryFollowPage").params("pageNum", pageNum.toString())
            .params("pageSize", Constants.PageSize).params("type", type.toString())
            .upJson<PostRequest?>()?.execute(ConcernPersonListPage::class.java)
            ?.doOnSubscribe {
                showCustomProgressDialog()
            }
            ?.doFinally { disMissProgress() }
            ?.doFinally {
                // Both finish calls run on every outcome, so whichever of refresh or load-more is
                // active stops.
                mView?.finishLoadMore()
                mView?.finishRefresh()
            }
            ?.subscribe({
                // A response with a null list gives no success callback, but the doFinally above
                // still ends loading.
                if (it.list != null) {
                    mView?.getFollowAndFansSuccess(it.list!!)
                }
            }, {
                HTTPErrorCode.dealError(it)
                // After the shared error handling, the view is told to show its error state.
                mView?.showError()
            })?.let { addDisposable(it, "user-center/followUser/queryFollowPage") }
    }

    /**
     * 关注/取关
     *
     * param index：adapter 角标
     * param followedAid 被关注的用户 ID
     * param isFollow true：关注 false：取关
     */
    fun followUser(index: Int, followedAid: String, isFollow: Boolean) {
        val postUrl = if (isFollow) "user-center/followUser/insert" else "user-center/followUser/delete"
        // The body is read as a raw String rather than a typed bean.
        EasyHttp.get(postUrl).params("id", followedAid).execute<String>(String::class.java)
            ?.doOnSubscribe { showCustomProgressDialog() }?.doFinally { disMissProgress() }?.subscribe({
                // Only a result of 200 from CommonUtil.returnHttpResult counts as success. Any
                // other value shows a toast chosen by isFollow and leaves the view unchanged.
                if (CommonUtil.returnHttpResult(it) == 200) {
                    mView?.followUserSuccess(index, isFollow)
                } else {
                    ToastUtils.show(if (isFollow) "关注失败" else "取消关注失败")
                }
            }, {
                HTTPErrorCode.dealError(it)
            })?.let {
                addDisposable(it, postUrl)
            }

    }

}
