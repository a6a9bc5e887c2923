/*
 * Renames or deletes a card key record for ICardKeyDetailView. Each raw String response goes
 * through CommonUtil.returnHttpResult, and the view is called only when that returns 200; any
 * other value shows a failure toast. Transport errors go to HTTPErrorCode.dealError.
 */
package com.pelsano.ranyoumotorcycle.view_model.car

import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.contracview.car.ICardKeyDetailView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.utils.CommonUtil
import com.zhouyou.http.EasyHttp

class CardKeyDetailVM : BaseViewModel<ICardKeyDetailView>() {
    fun updateCardKeySuccess(id: Long,name: String) {
        // name and id are posted as a JSON body. On success the view gets back the name that was
        // sent, not data from the server.
        addDisposable(EasyHttp.post("vehicle-center/nfc/insertOrUpdate")
            .params("name", name)
            .params("id", id.toString())
            .upJson()
            .execute<String>(String::class.java)

            .subscribe({
                if (CommonUtil.returnHttpResult(it)==200){
                    mView?.updateCardKeySuccess(name)
                }else{
                    ToastUtils.show("修改失败")
                }

            }, {
                HTTPErrorCode.dealError(it)
            }), "vehicle-center/nfc/insertOrUpdate")
    }

    fun deleteCardKeySuccess(id: Long) {
        addDisposable(EasyHttp.get("vehicle-center/nfc/delete")
            .params("id", id.toString())
            .execute<String>(String::class.java)
            .subscribe({
                // A reply that arrives but does not give 200 counts as a delete failure, and the
                // view is not notified.
                if (CommonUtil.returnHttpResult(it)==200){
                    mView?.deleteCardKeySuccess()
                }else{
                    ToastUtils.show("删除失败")
                }
            }, {
                HTTPErrorCode.dealError(it)
            }), "vehicle-center/nfc/delete")

    }

}
