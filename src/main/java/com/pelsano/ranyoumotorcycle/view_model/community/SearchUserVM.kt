/*
 * Searches community users page by page and follows or unfollows a user from the results.
 * searchUser turns each result's focusType into the isFollow flag before handing the list to the
 * view. followUser passes back the row index it was given along with the new follow state. Both
 * requests show a progress dialog and are registered with addDisposable.
 */
package com.pelsano.ranyoumotorcycle.view_model.community

import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.ComPageResultBean
import com.pelsano.ranyoumotorcycle.beans.car.MotorFuelType
import com.pelsano.ranyoumotorcycle.beans.community.SearchPerson
import com.pelsano.ranyoumotorcycle.contracview.community.ISearchUserView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.utils.CommonUtil
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.request.PostRequest

class SearchUserVM : BaseViewModel<ISearchUserView>() {

    fun searchUser(fuelType: Int, key: String, pageNum: Int) {
        val request: PostRequest = EasyHttp.post("bbs-center/communityModule/getCommunityAccountInfoSearch")
            .params("content", key)
            .params("pageNum", pageNum.toString())
            .params("pageSize", Constants.PageSize)
            .params("type", "0")
        // Only oil, electric and bicycle add vehicleType; other fuel types send none.
        when (fuelType) {
            MotorFuelType.Oil.type, MotorFuelType.Electric.type -> {
                request.params("vehicleType","1")
            }
            MotorFuelType.Bicycle.type -> {
                request.params("vehicleType", "2")
            }
        }
        request.upJson()
        val disposable = request.execute<ComPageResultBean<SearchPerson>>(object : com.google.gson.reflect.TypeToken<ComPageResultBean<SearchPerson>>() {}.type)
            .doOnSubscribe { showCustomProgressDialog() }.doFinally { disMissProgress() }
            .subscribe({ bean ->
                val searchResult = ArrayList<SearchPerson>()
                if (bean.list != null && bean.list!!.isNotEmpty()) {
                    searchResult.addAll(bean.list!!)
                }
                searchResult.forEach {
                    // Only focusType 1 counts as followed; any other value sets isFollow to false.
                    it.isFollow = it.focusType == 1
                }
                mView?.searchUserResult(searchResult)
                mView?.finishLoadMore()
            }, { e ->
                mView?.searchUserResult(ArrayList())
                mView?.finishLoadMore()
                // The view gets an empty list and load-more stops before the error is handled.
                HTTPErrorCode.dealError(e)
            })
        addDisposable(disposable, "bbs-center/communityModule/getCommunityAccountInfoSearch")
    }


    fun followUser(index: Int, followedAid: String, isFollow: Boolean) {
        // true calls insert to follow and false calls delete to unfollow; the same id parameter
        // serves both.
        val url = if (isFollow) "user-center/followUser/insert" else "user-center/followUser/delete"
        val request = EasyHttp.get(url)
                .params("id", followedAid)  //我需要关注的人
        val disposable = request.execute(String::class.java)
                .doOnSubscribe { showCustomProgressDialog() }.doFinally { disMissProgress() }
                .subscribe({ t ->
                    if (CommonUtil.returnHttpResult(t) == 200) {
                        mView?.followUserSuccess(index, isFollow)
                    } else {
                        ToastUtils.show(CommonUtil.returnHttpResultMsg(t))
                    }
                }, { e -> HTTPErrorCode.dealError(e) })
        // Keyed by the chosen url, so follow and unfollow requests are tracked under different
        // keys.
        addDisposable(disposable, url)
    }
}
