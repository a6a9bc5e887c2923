/*
 * Wraps the push-notification message endpoints: paged listing, marking one message read, and
 * deleting chosen messages or all of the stored user's messages. Each call posts JSON through
 * EasyHttp, shows the progress dialog from subscription until the request ends, and registers its
 * disposable with addDisposable under an endpoint tag. Listing and mark-read report to the
 * attached view, while the two deletes report only through the deleteMessageResult callback passed
 * in.
 */
package com.pelsano.ranyoumotorcycle.view_model.home

import com.pelsano.baselib.base.BaseViewModel
import com.pelsano.baselib.base.IBaseView
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.MessageBean
import com.pelsano.ranyoumotorcycle.utils.CommonUtil
import com.pelsano.ranyoumotorcycle.utils.SpUtil
import com.zhouyou.http.EasyHttp

class MessageVM : BaseViewModel<IBaseView>() {


    /**
     * 获取消息列表
     * */
    fun getMessageList(isRead: Int?, pageNum: Int, pageSize: String = Constants.pageSize){
        // pageNum and isRead are sent as text; a null isRead becomes the string "null" through
        // toString. A failure goes to HTTPErrorCode and is also shown on the view.
        val postDisposable = EasyHttp.post("jpushNotification/getMessageList")
                .params("aid", SpUtil.getUserId())
                .params("pageNum", pageNum.toString())
                .params("pageSize", pageSize)
                .params("isRead", isRead.toString())
                .upJson().execute(MessageBean::class.java)
                .doOnSubscribe { showCustomProgressDialog() }
                .doFinally { disMissProgress() }
                .subscribe({
                    mView?.resultData(it, "get_message_list")
                }, {
                    HTTPErrorCode.dealError(it)
                    mView?.showError()
                })
        addDisposable(postDisposable, "jpushNotification/getMessageList")
    }


    /**
     * 标记消息为已读
     * */
    fun updateIsRead(id: Long?){
        // Success only triggers resultNoData, and the response text is not read; a null id is sent
        // as "null".
        val postDisposable = EasyHttp.post("jpushNotification/updateIsRead")
            .params("id", id.toString())
            .upJson().execute(String::class.java)
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }
            .subscribe({
                mView?.resultNoData()
            }, {
                HTTPErrorCode.dealError(it)
                mView?.showError()
            })
        addDisposable(postDisposable, "jpushNotification/updateIsRead")
    }


    /**
     * Receives true only when the deletion succeeded; errors and nonzero results both give false.
     */
    interface deleteMessageResult{
        fun deleteMessageEnd(result: Boolean)
    }


    /**
     * 删除指定消息
     * */
    fun deleteMessages(idList: List<String>?, callback: deleteMessageResult){
        // Joins the ids with commas and no trailing separator, e.g. ["3", "7"] gives "3,7"; a null
        // idList makes indices!! throw before any request is made.
        var ids = ""
        idList?.indices!!.forEach {
            ids += if(it == 0) idList[it] else ",${idList[it]}"
        }
        val postDisposable = EasyHttp.post("jpushNotification/deleteByIds")
            .params("ids", ids)
            .upJson().execute(String::class.java)
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }
            .subscribe({
                // A zero from returnHttpResult counts as success.
                val result = CommonUtil.returnHttpResult(it)
                callback.deleteMessageEnd(result == 0)
            }, {
                HTTPErrorCode.dealError(it)
                callback.deleteMessageEnd(false)
            })
        addDisposable(postDisposable, "jpushNotification/deleteByIds")
    }



    /**
     * 删除全部消息
     * */
    fun deleteAllMessages(callback: deleteMessageResult){
        // Deletes every message of the user id stored in SpUtil and reports through the callback
        // the same way as deleteMessages.
        val postDisposable = EasyHttp.post("jpushNotification/deleteByAccount")
            .params("aid", SpUtil.getUserId())
            .upJson().execute(String::class.java)
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }
            .subscribe({
                val result = CommonUtil.returnHttpResult(it)
                callback.deleteMessageEnd(result == 0)
            }, {
                HTTPErrorCode.dealError(it)
                callback.deleteMessageEnd(false)
            })
        addDisposable(postDisposable, "jpushNotification/deleteByIds")
    }


}
