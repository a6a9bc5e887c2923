/*
 * Loads one interest circle's details and changes the current account's membership in it,
 * reporting results to an attached ICircleDetailView. Each method builds an EasyHttp GET request
 * and shows a progress dialog when subscribed. It dismisses the dialog in doFinally, passes the
 * result or error to the view, and registers the subscription with addDisposable under its
 * endpoint path. The view is called through mView?, so a result that arrives when no view is
 * attached is dropped.
 */
package com.pelsano.ranyoumotorcycle.view_model.community.circle

import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.community.CircleDetail
import com.pelsano.ranyoumotorcycle.contracview.community.ICircleDetailView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.utils.CommonUtil
import com.zhouyou.http.EasyHttp

class CircleDetailVM : BaseViewModel<ICircleDetailView>() {


    fun getCircleDetail(circleId: String) {
        EasyHttp.get("bbs-center/interestCircle/getInterestCircleDetail")
            .params("id", circleId)
            .execute(CircleDetail::class.java)
            .doOnSubscribe {
                showCustomProgressDialog()
            }
            .doFinally {
                // doFinally runs on success, error or disposal, so the dialog is dismissed even if
                // the request is cancelled.
                disMissProgress()
            }
            .subscribe({
                mView?.getCircleDetailResult(it)
            }, {
                HTTPErrorCode.dealError(it)
                // A null message becomes the text "null" through toString, so the view always
                // receives a non-null string.
                mView?.getCircleDetailError(it.message.toString())
                LogUtils.d("报错：" + it)
            })
            .also {
                addDisposable(it, "bbs-center/interestCircle/getInterestCircleDetail")
            }
    }

    /**
     关于参数state，传0为申请加入，传1为退出俱乐部
     */
    fun joinCircle(circleId: String) {
        // Same endpoint and parameters as exitClub except state; the response is read as a raw
        // String, not a parsed bean.
        EasyHttp.get("bbs-center/interestCircle/updateAccountInterestCircleState")
            .params("interestCircleId", circleId)
            .params("state", "0")
            .execute(String::class.java)
            .doOnSubscribe {
                showCustomProgressDialog()
            }
            .doFinally {
                disMissProgress()
            }
            .subscribe({
                // Only a code of 200, as CommonUtil.returnHttpResult reads it from the raw
                // response, counts as success; any other code shows the server's message as a
                // toast instead of notifying the view.
                if (CommonUtil.returnHttpResult(it) == 200) {
                    mView?.joinCircleSuccess()
                } else {
                    ToastUtils.show(CommonUtil.returnHttpResultMsg(it))
                }
            }, {
                HTTPErrorCode.dealError(it)
                LogUtils.d("报错：" + it)
            })
            .also {
                addDisposable(it, "bbs-center/interestCircle/updateAccountInterestCircleState")
            }
    }

    /**
    关于参数state，传0为申请加入，传1为退出俱乐部
     */
    fun exitClub(circleId: String) {
        EasyHttp.get("bbs-center/interestCircle/updateAccountInterestCircleState")
            .params("interestCircleId", circleId)
            .params("state", "1")
            .execute(String::class.java)
            .doOnSubscribe {
                showCustomProgressDialog()
            }
            .doFinally {
                disMissProgress()
            }
            .subscribe({
                if (CommonUtil.returnHttpResult(it) == 200) {
                    mView?.exitCircleSuccess()
                } else {
                    ToastUtils.show(CommonUtil.returnHttpResultMsg(it))
                }
            }, {
                HTTPErrorCode.dealError(it)
                LogUtils.d("报错：" + it)
            })
            .also {
                addDisposable(it, "bbs-center/interestCircle/updateAccountInterestCircleState")
            }
    }

}
