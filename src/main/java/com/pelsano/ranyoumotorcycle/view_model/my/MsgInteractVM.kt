/*
 * Handles the same read, list and delete flow as MsgFansVM, but with mainType "1" and the bbsList
 * endpoint. Every request shows the progress dialog until it finishes, and errors go to
 * HTTPErrorCode.dealError.
 */
package com.pelsano.ranyoumotorcycle.view_model.my

import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.user.ResultInteractMessageList
import com.pelsano.ranyoumotorcycle.contracview.my.IMsgInteractView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.zhouyou.http.EasyHttp

class MsgInteractVM: BaseViewModel<IMsgInteractView>() {

  fun readMsg(){
    EasyHttp.get("admin-center/message/pending/state/read")
      .params("mainType","1")
      .execute(Any::class.java)
      .doOnSubscribe { showCustomProgressDialog() }.doFinally { disMissProgress() }
      .subscribe({ mView?.readAllMessageSuccess() }) { HTTPErrorCode.dealError(it) }
      .addDisposable("admin-center/message/pending/state/read")
  }

  /**
   * messageId is sent as minMessageId only when non-empty. Load-more and refresh indicators are
   * closed in doFinally, so they stop on both success and failure.
   */
  fun getMessageList(page:Int, messageId:String?){
    EasyHttp.post("admin-center/message/pending/bbsList")
      .params("pageNum","$page")
      .params("pageSize", Constants.PageSize)
      .apply { if(!messageId.isNullOrEmpty()) this.params("minMessageId",messageId) }
      .upJson().execute(ResultInteractMessageList::class.java)
      .doOnSubscribe { showCustomProgressDialog() }.doFinally { disMissProgress();mView?.finishLoadMore();mView?.finishRefresh() }
      .subscribe({
        // A null msgList is replaced by an empty list, so getMessageListSuccess is always called
        // after a successful response.
        if(it.msgList==null) it.msgList = arrayListOf()
        it.msgList?.let {mView?.getMessageListSuccess(it)}
      }) { HTTPErrorCode.dealError(it) }
      .addDisposable("admin-center/message/pending/focusList")
  }

  /**
   * The server only receives id; position comes back unchanged in deleteMessageSuccess so the view
   * can drop that row.
   */
  fun deleteMsg(position:Int,id:String){
      EasyHttp.get("admin-center/message/delete")
        .params("mid",id)
        .execute(Any::class.java)
        .doOnSubscribe { showCustomProgressDialog() }.doFinally { disMissProgress() }
        .subscribe({mView?.deleteMessageSuccess(position)}){
          HTTPErrorCode.dealError(it)
        }.addDisposable("admin-center/message/delete")
  }

}
