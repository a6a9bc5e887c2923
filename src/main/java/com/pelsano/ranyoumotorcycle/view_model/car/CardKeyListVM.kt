/*
 * Loads the card keys for one vehicle and hands the list to ICardKeyListView.
 */
package com.pelsano.ranyoumotorcycle.view_model.car

import com.google.gson.reflect.TypeToken
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.car.CardKey
import com.pelsano.ranyoumotorcycle.contracview.car.ICardKeyListView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.zhouyou.http.EasyHttp

class CardKeyListVM : BaseViewModel<ICardKeyListView>() {
    fun getCardKeyList(motorId: String) {
        addDisposable(EasyHttp.get("vehicle-center/vehicleControl/getNfcOperationPage")
            .params("vid", motorId)
            .execute<MutableList<CardKey>>(object : TypeToken<MutableList<CardKey>>() {}.type)
            .subscribe({
                // A null or empty response is replaced by a new empty mutable list, so on success
                // the view always gets a non-null list. On error only HTTPErrorCode.dealError
                // runs, and the view gets nothing.
                if (it != null && it.isNotEmpty()) {
                    mView?.getCardKeyListSuccess(it)
                } else {
                    mView?.getCardKeyListSuccess(mutableListOf())
                }
            }, {
                HTTPErrorCode.dealError(it)
            }), "vehicle-center/vehicleControl/getNfcOperationPage")
    }
}
