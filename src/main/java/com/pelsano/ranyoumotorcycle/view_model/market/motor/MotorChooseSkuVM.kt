/*
 * Fetches one goods record by id with a GET request and removes every childMotors entry whose
 * category is null or empty. It then hands the filtered object to the attached view. Failures go
 * to HTTPErrorCode.dealError and the error log, and the view is not called. The subscription is
 * registered under the request path through addDisposable.
 */
package com.pelsano.ranyoumotorcycle.view_model.market.motor

import com.google.gson.reflect.TypeToken
import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.market.MotorGoods
import com.pelsano.ranyoumotorcycle.contracview.market.motor.IMotorChooseSkuView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.request.GetRequest
import io.reactivex.functions.Consumer
import java.lang.reflect.Type

class MotorChooseSkuVM : BaseViewModel<IMotorChooseSkuView>() {

    //获取商品详情
    fun getMotorDetail(id: String) {
        // The TypeToken captures the generic type at runtime so the response body can be parsed
        // into MotorGoods.
        val type: Type = object : TypeToken<MotorGoods?>() {}.type
        val baseApiServer = (EasyHttp.get("market-center/internal/selectSpuById") as GetRequest)
            .params("id", id)
            .execute<MotorGoods>(type)
        val disposable = baseApiServer.subscribe(Consumer<MotorGoods> { motorGoods ->
            /**
             * 去除车型信息中SKU为空的车型
             */
            val iterator = motorGoods.childMotors.iterator()
            // Entries are removed through the iterator so the list can shrink inside the loop; for
            // example, three children where one has an empty category leave two.
            while (iterator.hasNext()){
                val motorDescribes = iterator.next().category
                if (motorDescribes.isNullOrEmpty()){
                    iterator.remove()
                }
            }
            mView?.getMotorDetailSuccess(motorGoods)
        }, Consumer<Throwable> { throwable ->
            HTTPErrorCode.dealError(throwable)
            LogUtils.e("报错：" + throwable.stackTraceToString())
        })
        addDisposable(disposable, "market-center/internal/selectSpuById")
    }
}
