/*
 * Loads community posts for a channel page by page, likes or unlikes a post, posts a reply, and
 * refetches one post's comment counts, all through EasyHttp. Results go to the attached
 * ICircleListView. Each request's subscription is passed to addDisposable, keyed by its request
 * path, and request errors go to HTTPErrorCode.dealError. Only the list load shows a progress
 * dialog and ends the view's refresh and load-more state. Index arguments are handed back
 * unchanged, so the view can update the matching row.
 */
package com.pelsano.ranyoumotorcycle.view_model.community.circle

import com.google.gson.reflect.TypeToken
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.ComPageResultBean
import com.pelsano.ranyoumotorcycle.beans.community.DynamicCommentCount
import com.pelsano.ranyoumotorcycle.beans.community.Recommend
import com.pelsano.ranyoumotorcycle.beans.community.SocialComment
import com.pelsano.ranyoumotorcycle.contracview.community.ICircleListView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.zhouyou.http.EasyHttp

class CircleListVM :BaseViewModel<ICircleListView>(){

    /**
     * Sends the page number as text and the page size from Constants.Dynamic_PageSize, with the
     * parameters uploaded as a JSON body.
     */
    fun getDynamicList(pageNum:Int,channelCode:String){
        var url="bbs-center/communityModule/getCommunityListByCode"
        var observable=EasyHttp.post(url)
            .params("pageNum",pageNum.toString())
            .params("pageSize",Constants.Dynamic_PageSize)
            .params("code",channelCode)
            .upJson()
            .execute<ComPageResultBean<Recommend>>(object :TypeToken<ComPageResultBean<Recommend>>(){}.type)

        val disposable = observable
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally {
                disMissProgress()
                mView?.finishLoadMore()
                mView?.finishRefresh()
            }
            .subscribe({
                // A missing list is replaced by an empty ArrayList, so a page with no rows still
                // reaches the view as an empty list.
                if(it?.list==null){
                    it?.list= ArrayList()
                }
                // drop dynamic-type entries that carry no dynamic content
                val iterator=it?.list!!.iterator()
                // Entries are removed through the iterator rather than the list, which avoids a
                // concurrent-modification failure during the loop.
                while(iterator.hasNext()){
                    val temp=iterator.next()
                    // Only the pairing of type 1 with a null dynamic is dropped: an entry of type
                    // 2 with a null dynamic stays in the list.
                    if(temp.type==1&&temp.dynamic==null){
                        iterator.remove()
                    }
                }
                mView?.getDynamicListResult(it?.list!!)
            },{
                HTTPErrorCode.dealError(it)
            })
        addDisposable(disposable,url)
    }

    /**
     * isLike is the post's current state: false sends praise/insert and true sends praise/delete.
     * A null or empty id, or a null isLike, returns before any request is made.
     */
    fun likeRecommend(index:Int,type:Int,id:String?,isLike:Boolean?){
        if(id.isNullOrEmpty()){
            return
        }
        if(isLike==null){
            return
        }
        var url:String
        url = if(!isLike){
            "bbs-center/praise/insert"
        }else{
            "bbs-center/praise/delete"
        }

        val disposable = EasyHttp.get(url)
            .params("id",id)
            .params("type",type.toString())
            .execute<Int>(object :TypeToken<Int>(){}.type)
            .subscribe({
                // The returned Int is ignored, and the view gets the flipped state: for example,
                // isLike=true is reported as false.
                mView?.likeRecommendSuccess(index,!isLike!!)
            },{
                HTTPErrorCode.dealError(it)
            })
        addDisposable(disposable,url)
    }

    /**
     * Posts the comment with the stored user id as aid and the target id as sid. A null or empty
     * id sends nothing.
     */
    fun replyRecommend(index:Int,content:String,type:String,id:String?){
        if(id.isNullOrEmpty()){
            return
        }
        val disposable = EasyHttp.post("bbs-center/socialComment/addSocialComment")
            .params("aid", MMKVDataUtils.getUserId())
            .params("sid",id)
            .params("type",type)
            .params("content",content)
            .upJson()
            .execute(SocialComment::class.java)
            .subscribe({
                // Success is judged only by accountInfo being present in the returned comment. The
                // outcome is shown as a toast, and the view is not called.
                if(it?.accountInfo!=null){
                    ToastUtils.showShort("评论成功")
                }else{
                    ToastUtils.showShort("评论失败")
                }
            },{
                HTTPErrorCode.dealError(it)
                LogUtils.d(it)
            })
        addDisposable(disposable,"bbs-center/socialComment/addSocialComment")
    }

    /**
     * Shows no progress dialog. The fetched counts are passed to the view together with
     * dynamicIndex, so the view can update that row.
     */
    fun refreshDynamicCommentCount(dynamicIndex:Int,dynamicId:String){
        val disposable = EasyHttp.get("bbs-center/dynamicTrackManage/findQuantityById")
            .params("id",dynamicId)
            .execute(DynamicCommentCount::class.java)
            .subscribe({
                mView?.refreshRecommendCommentSuccess(dynamicIndex,it)
            },{
                LogUtils.d(it)
                HTTPErrorCode.dealError(it)
            })
        addDisposable(disposable,"bbs-center/dynamicTrackManage/findQuantityById")
    }
}
