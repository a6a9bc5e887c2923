/*
 * Requests one page of a club's activities for a given type and location, and passes the resulting
 * list to IClubActivityView. Failures go to HTTPErrorCode.dealError, and the subscription is
 * registered under the request path.
 */
package com.pelsano.ranyoumotorcycle.view_model.community.club

import com.google.gson.reflect.TypeToken
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.ComPageResultBean
import com.pelsano.ranyoumotorcycle.beans.community.ActivityDetail
import com.pelsano.ranyoumotorcycle.contracview.community.IClubActivityView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.zhouyou.http.EasyHttp

class ClubActivityVM :BaseViewModel<IClubActivityView>(){

    fun getClubActivity(
        clubId:String?,
        type: String?,
        longitude:String,
        latitude:String,
        pageNum: Int
    ){
        var url="bbs-center/club/getClubActivityPage";
        // A null or empty clubId or type ends the call before any request is made, and the view
        // gets no callback.
        if(clubId.isNullOrEmpty()){
            return
        }
        if(type.isNullOrEmpty()){
            return
        }
        var observable=EasyHttp.post(url)
            .params("clubId",clubId)
            .params("longitude",longitude)
            .params("latitude",latitude)
            .params("type",type)
            .params("pageNum",pageNum.toString())
            .params("pageSize", Constants.Dynamic_PageSize)
            .upJson()
            .execute<ComPageResultBean<ActivityDetail>>(object :TypeToken<ComPageResultBean<ActivityDetail>>(){}.type)
        // Unlike the circle list load, no progress dialog is shown and no refresh or load-more
        // state is ended.
        val disposable=observable
            .subscribe({
                // A missing list is replaced by an empty one, so the view always receives a list.
                if(it?.list==null){
                    it?.list= ArrayList()
                }
                mView?.getClubActivityResult(it?.list!!)
            },{
                HTTPErrorCode.dealError(it)
            })
        addDisposable(disposable,url)
    }
}
