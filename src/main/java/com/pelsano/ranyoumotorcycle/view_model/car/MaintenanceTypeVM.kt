/*
 * Loads the maintenance program categories and, before handing them to the view, fills each
 * category's detailList by wrapping every entry of its programs in a MaintenanceTypeItem built
 * with false as its second argument. No progress dialog is shown. On failure the view receives an
 * empty list and the error goes to HTTPErrorCode.dealError.
 */
package com.pelsano.ranyoumotorcycle.view_model.car

import com.google.gson.reflect.TypeToken
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.car.MaintenanceType
import com.pelsano.ranyoumotorcycle.beans.car.MaintenanceTypeItem
import com.pelsano.ranyoumotorcycle.contracview.car.IMaintenanceTypeView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.zhouyou.http.EasyHttp

class MaintenanceTypeVM : BaseViewModel<IMaintenanceTypeView>() {

    fun getType() {
        var disposable =
            EasyHttp.get("vehicle-center/maintenance/getChooseMaintenanceProgram")
                .execute<MutableList<MaintenanceType>>(object : TypeToken<MutableList<MaintenanceType>>() {}.type)
                .subscribe({
                    // For example, a category whose programs hold p1 and p2 gets a new detailList
                    // of two items, replacing whatever list it held before.
                    it.forEach { it1 ->
                        val itemList = mutableListOf<MaintenanceTypeItem>()
                        it1.programs.forEach { it2 ->
                            itemList.add(MaintenanceTypeItem(it2, false))
                        }
                        it1.detailList = itemList
                    }
                    mView?.getTypeResult(it)
                }, {
                    mView?.getTypeResult(mutableListOf())
                    HTTPErrorCode.dealError(it)
                })
        addDisposable(disposable, "vehicle-center/maintenance/getChooseMaintenanceProgram")
    }
}
