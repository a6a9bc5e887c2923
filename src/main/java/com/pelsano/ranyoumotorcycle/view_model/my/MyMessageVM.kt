/*
 * Loads the message-centre summary and marks all messages read, and reports the results to an
 * IMyMessageView. Each request shows a progress dialog when it is subscribed and hides it in
 * doFinally, so the dialog closes after success, error or disposal. Each subscription is
 * registered through addDisposable, keyed by its endpoint path. Failures go to
 * HTTPErrorCode.dealError, and only the list request also tells the view that it failed.
 */
package com.pelsano.ranyoumotorcycle.view_model.my

import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.user.MessageCenter
import com.pelsano.ranyoumotorcycle.beans.user.MessageType
import com.pelsano.ranyoumotorcycle.contracview.my.IMyMessageView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.zhouyou.http.EasyHttp

class MyMessageVM : BaseViewModel<IMyMessageView>() {

    fun getMessageList() {
        EasyHttp.get("admin-center/message/pending/statistics")
            .execute(MessageCenter::class.java)
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }
            .subscribe({
                // Flattens the per-category statistics into one list in a fixed order: fans,
                // interact, motor, system, activity, dealer. Null categories are skipped, so if
                // only bbsMessage and systemMessage arrive, the view gets two entries.
                val list = mutableListOf<MessageType>()
                // run sets the type field on the response object itself and then appends that same
                // object.
                it.focusMessage?.run {
                    type = Constants.MESSAGE_MAIN_TYPE_FANS
                    list.add(this)
                }
                it.bbsMessage?.run {
                    type = Constants.MESSAGE_MAIN_TYPE_INTERACT
                    list.add(this)
                }
                it.vehicleMessage?.run {
                    type = Constants.MESSAGE_MAIN_TYPE_MOTOR
                    list.add(this)
                }
                it.systemMessage?.run {
                    type = Constants.MESSAGE_MAIN_TYPE_SYSTEM
                    list.add(this)
                }
                it.activityMessageStatistics?.run {
                    type = Constants.MESSAGE_MAIN_TYPE_ACTIVITY
                    list.add(this)
                }
                it.dealerSystemMessageStatisticsDTO?.run {
                    type = Constants.MESSAGE_MAIN_TYPE_DEALER
                    list.add(this)
                }

                mView?.getMessageListSuccess(list)
            }, {
                // The view is notified before the error is handled.
                mView?.getMessageListFail()
                HTTPErrorCode.dealError(it)
            }).addDisposable("admin-center/message/pending/statistics")

    }


    /**
     * The response body is ignored, and on failure the view gets no callback.
     */
    fun readAllMessage() {
        EasyHttp.get("admin-center/message/pending/state/allRead")
            .execute(Any::class.java)
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }
            .subscribe(
                {
                    mView?.readAllMsgSuccess()
                }, {
                    HTTPErrorCode.dealError(it)
                }
            ).addDisposable("admin-center/message/pending/state/allRead")
    }


}
