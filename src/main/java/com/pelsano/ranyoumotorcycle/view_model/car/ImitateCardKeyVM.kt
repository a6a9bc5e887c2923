/*
 * Sends a vid and a type to the NFC insert-or-update endpoint and tells the view only when the
 * response's result code is 200.
 */
package com.pelsano.ranyoumotorcycle.view_model.car

import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.contracview.car.IImitateCardKeyView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.utils.CommonUtil
import com.zhouyou.http.EasyHttp

class ImitateCardKeyVM : BaseViewModel<IImitateCardKeyView>() {

    /**
     * No progress dialog is shown; transport errors go to HTTPErrorCode, while a reply whose
     * result code is not 200 only shows a toast.
     */
    fun addCardKeyResult(vid: String, type: Int) {
        val disposable =
                EasyHttp.post("vehicle-center/nfc/insertOrUpdate")
                        .params("vid", vid)
                        .params("type", type.toString())
                        .upJson()
                        .execute(String::class.java)
                        .subscribe({
                            // A request can go through while still being treated as failed,
                            // because only the result code from CommonUtil.returnHttpResult
                            // decides the outcome.
                            if (CommonUtil.returnHttpResult(it) == 200) {
                                mView?.addCardKeyResult()
                            } else {
                                ToastUtils.show("添加失败")
                            }
                        }, {
                            HTTPErrorCode.dealError(it)
                        })
        addDisposable(disposable, "vehicle-center/nfc/insertOrUpdate")
    }
}
