/*
 * Fetches a page of hot topics, optionally filtered by vehicle type, and gives IChooseTopicView a
 * non-null list. doFinally dismisses the progress dialog and ends both the load-more and refresh
 * indicators whatever the outcome, so the paging UI is also released after an error.
 */
package com.pelsano.ranyoumotorcycle.view_model.community

import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.car.MotorFuelType
import com.pelsano.ranyoumotorcycle.beans.community.ResultTopicListPage
import com.pelsano.ranyoumotorcycle.contracview.community.IChooseTopicView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.zhouyou.http.EasyHttp

import java.util.ArrayList

class ChooseTopicVM : BaseViewModel<IChooseTopicView>() {

    /**
     *
     * 获取话题列表
     *
     * @param pageNum   页码
     * @param fuelType  车型筛选
     */
    fun getTopicList(pageNum: Int, fuelType: Int){
        val request = EasyHttp.get("bbs-center/topic/getTopicHotList")
            .params("pageNum", pageNum.toString())
            .params("pageSize", Constants.Topic_PageSize)
        // Oil and Electric both send vehicleType "1", and Bicycle sends "2"; any other fuelType
        // adds no vehicleType parameter at all.
        when (fuelType) {
            MotorFuelType.Oil.type, MotorFuelType.Electric.type ->{
                request.params("vehicleType", "1")
            }
            MotorFuelType.Bicycle.type ->{
                request.params("vehicleType", "2")
            }
        }
        addDisposable(request.execute(ResultTopicListPage::class.java)
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally {
                disMissProgress()
                mView?.finishLoadMore()
                mView?.finishRefresh()
            }
            .subscribe({
                // A missing topicList is replaced with an empty list, so the view receives an
                // empty page rather than a null.
                if (it.topicList == null) it.topicList = ArrayList()
                mView?.getTopicSuccess(it.topicList!!)
            }, {
                HTTPErrorCode.dealError(it)
            }), "bbs-center/topic/getTopicHotList")
    }

}
