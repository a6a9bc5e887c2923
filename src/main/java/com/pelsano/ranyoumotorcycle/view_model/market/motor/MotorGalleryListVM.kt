/*
 * Fetches the image URL list for one SPU and hands it to the attached gallery view, with the
 * subscription registered under the endpoint path.
 */
package com.pelsano.ranyoumotorcycle.view_model.market.motor

import com.google.gson.reflect.TypeToken
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.contracview.market.motor.IMotorGalleryListView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.zhouyou.http.EasyHttp

class MotorGalleryListVM : BaseViewModel<IMotorGalleryListView>() {


    fun getGalleryList(spuId: String) {
        EasyHttp.get("market-center/internal/getGoodsImageList")
                        .params("id", spuId)
                        .execute<List<String>>(object : TypeToken<List<String>?>() {}.type)
                        .subscribe({
                            mView?.getGalleryList(it)
                        }, {
                            // On error the view gets an empty list before dealError runs, so it
                            // always receives a result, even when the request fails.
                            mView?.getGalleryList(arrayListOf())
                            HTTPErrorCode.dealError(it)
                        })
                        .run {
                            addDisposable(this, "market-center/internal/getGoodsImageList")
                        }
    }

}
