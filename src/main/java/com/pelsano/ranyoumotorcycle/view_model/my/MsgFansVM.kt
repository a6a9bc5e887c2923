/*
 * Marks all messages of mainType "3" read, pages through the focusList messages and deletes single
 * messages for the view. Each call shows the progress dialog while it runs and sends failures to
 * HTTPErrorCode.dealError.
 */
package com.pelsano.ranyoumotorcycle.view_model.my

import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.user.ResultFansMessageList
import com.pelsano.ranyoumotorcycle.contracview.my.IMsgFansView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.zhouyou.http.EasyHttp

class MsgFansVM: BaseViewModel<IMsgFansView>() {

  fun readMsg(){
    EasyHttp.get("admin-center/message/pending/state/read")
      .params("mainType", "3")
      .execute(Any::class.java)
      .doOnSubscribe { showCustomProgressDialog() }.doFinally { disMissProgress() }
      .subscribe({ mView?.readAllMessageSuccess() }) { HTTPErrorCode.dealError(it) }
      .addDisposable("admin-center/message/pending/state/read")
  }

  /**
   * minMessageId is added only for a non-empty messageId, so a first load can pass null or "".
   * finishLoadMore and finishRefresh sit in doFinally, so the list leaves its loading state after
   * success or error.
   */
  fun getMessageList(page:Int, messageId:String?){
    EasyHttp.post("admin-center/message/pending/focusList")
      .params("pageNum","$page")
      .params("pageSize", Constants.PageSize)
      .apply { if(!messageId.isNullOrEmpty()) this.params("minMessageId",messageId) }
      .upJson().execute(ResultFansMessageList::class.java)
      .doOnSubscribe { showCustomProgressDialog() }.doFinally { disMissProgress();mView?.finishLoadMore();mView?.finishRefresh() }
      .subscribe({
        // A missing list becomes an empty one, so the view gets a callback on every success, even
        // with no messages.
        if(it.msgList==null) it.msgList = arrayListOf()
        it.msgList?.let {mView?.getMessageListSuccess(it)}
      }) { HTTPErrorCode.dealError(it) }
      .addDisposable("admin-center/message/pending/focusList")
  }

  /**
   * position is never sent to the server; it is only handed back so the view knows which row to
   * remove.
   */
  fun deleteMsg(position:Int, id:String){
    EasyHttp.get("admin-center/message/delete")
      .params("mid",id)
      .execute(Any::class.java)
      .doOnSubscribe { showCustomProgressDialog() }.doFinally { disMissProgress() }
      .subscribe({mView?.deleteMessageSuccess(position)}){
        HTTPErrorCode.dealError(it)
      }.addDisposable("admin-center/message/delete")
  }
}
