/*
 * Requests one message's detail by msgId and passes the parsed MotorMsgBean to the view. No
 * progress dialog is shown. Failures are logged and handed to HTTPErrorCode, and the subscription
 * is kept with addDisposable under the endpoint path.
 */
package com.pelsano.ranyoumotorcycle.view_model.car

import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.MotorMsgBean
import com.pelsano.ranyoumotorcycle.contracview.car.IShakeMapView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.request.GetRequest

class ShakeMapVM : BaseViewModel<IShakeMapView>() {

    /**
     * 获取消息详情
     */
    fun getShakeMsgDetail(msgId: String) {
        (EasyHttp.get("admin-center/message/detail/getById/v2").params("msgId", msgId) as GetRequest)
            .execute(MotorMsgBean::class.java)
            .subscribe({
                mView?.getShakeMapSuccess(it)
            }, {
                LogUtils.d("获取车辆位置错误：${it.message}")
                HTTPErrorCode.dealError(it)
            }).run { addDisposable(this, "admin-center/message/detail/getById/v2") }
    }
}
