/*
 * Drives the personal dynamic feed of one account: loading pages of posts, adding or removing a
 * like on a post, and refreshing a post's comment counts. Each method builds an EasyHttp request,
 * subscribes with success and error handlers, and registers the subscription with the base view
 * model keyed by the request path. Results go to the attached view, which may be null, and errors
 * go to the shared handler. List positions passed in are handed back unchanged so the view can
 * update the matching item.
 */
package com.pelsano.ranyoumotorcycle.view_model.my

import com.google.gson.reflect.TypeToken
import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.community.DynamicCommentCount
import com.pelsano.ranyoumotorcycle.beans.community.ResultDynamicListBody
import com.pelsano.ranyoumotorcycle.contracview.my.IUserDynamicView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.zhouyou.http.EasyHttp

class UserDynamicVM: BaseViewModel<IUserDynamicView>() {

    fun getDynamicList(accountId:String,pageNum:Int){
        val observable = EasyHttp.post("bbs-center/dynamicTrackManage/getDynamicTrackPersonageListV1")
                .params("category", "2")
                .params("pageNum",pageNum.toString())
                .params("pageSize",Constants.Dynamic_PageSize)
                .params("aid", accountId)
                .upJson()
                .execute(ResultDynamicListBody::class.java)

        val disposable = observable.subscribe({
            // Called on both success and failure so the load-more state always ends.
            mView?.finishLoadMore()

            // A missing page or list still counts as success and is reported as an empty list.
            val dynamicList = it.listPage?.dynamicList
            if (dynamicList!=null){
                mView?.getDynamicListSuccess(dynamicList)
            }else{
                mView?.getDynamicListSuccess(arrayListOf())
            }
        },{
            mView?.finishLoadMore()
            HTTPErrorCode.dealError(it)
        })
        addDisposable(disposable, "bbs-center/dynamicTrackManage/getDynamicTrackPersonageListV1")
    }

    fun likeDynamic(index:Int,dynamicId:String, isLike: Boolean){
        // When isLike is true this calls praise/insert, and when false it calls praise/delete. On
        // success the view gets the same index and flag back.
        val urlAction = if(isLike){
            "bbs-center/praise/insert"
        }else{
            "bbs-center/praise/delete"
        }

        val observable = EasyHttp.get(urlAction)
                .params("id",dynamicId)
                .params("type","1")
                .execute<Int>(object : TypeToken<Int>() {}.type)

        val disposable = observable.subscribe({
            mView?.likeDynamicSuccess(index,isLike)
        },{
            HTTPErrorCode.dealError(it)
        })
        addDisposable(disposable, urlAction)
    }

    fun refreshDynamicCommentCount(dynamicIndex:Int,dynamicId:String){
        val observable = EasyHttp.get("bbs-center/dynamicTrackManage/findQuantityById")
                .params("id",dynamicId)
                .execute(DynamicCommentCount::class.java)

        val disposable = observable.subscribe({
            mView?.refreshDynamicCommentSuccess(dynamicIndex,it)
        },{
            LogUtils.d(it)
            HTTPErrorCode.dealError(it)
        })
        addDisposable(disposable, "bbs-center/dynamicTrackManage/findQuantityById")
    }

}
