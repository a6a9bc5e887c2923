/*
 * Submits a maintenance appointment, calling the modify endpoint when the detail already has an id
 * and the create endpoint otherwise. Picture URLs are joined into one comma-separated string, and
 * all fields go out in a single POST with the body built by upJson. The view is told true or false
 * through publishMaintenanceResult, and the subscription is stored under whichever URL was chosen.
 */
package com.pelsano.ranyoumotorcycle.view_model.car

import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.car.MaintenanceDetail
import com.pelsano.ranyoumotorcycle.contracview.car.IMaintenanceSubmitView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.zhouyou.http.EasyHttp

class MaintenanceSubmitVM : BaseViewModel<IMaintenanceSubmitView>() {

    fun publishMaintenance(
        maintenanceDetail: MaintenanceDetail,
        picList: List<String>,
        problem: String
    ) {
        var picStr = StringBuffer()
        // Commas go only between entries, e.g. ["a","b","c"] gives "a,b,c"; an empty list gives an
        // empty string.
        picList.forEachIndexed { index, s ->
            picStr.append(s)
            if (index < picList.size - 1) {
                picStr.append(",")
            }
        }
        // an existing id means the appointment is being modified
        val urlStr =
            if (!maintenanceDetail.id.isNullOrEmpty()) "vehicle-center/appointment/modifyAppointment" else "vehicle-center/appointment/makeAppointment"
        // The id parameter is added for both endpoints, whatever its value.
        var request = EasyHttp.post(urlStr)
            .params("id", maintenanceDetail.id)
            .params("carId", maintenanceDetail.motorId)
            .params("appointmentDate", maintenanceDetail.appointmentDate.toString())
            .params("dealerCode", maintenanceDetail.dealerCode)
            .params("picUrl", picStr.toString())
            .params("problem", problem)
            .params("program", maintenanceDetail.maintenanceContent)
            .params("type", maintenanceDetail.maintenanceType.toString())
            .upJson()
        // With no doFinally here, each result branch dismisses the progress dialog itself before
        // notifying the view.
        var disposable = request
            .execute(Any::class.java)
            .doOnSubscribe { showCustomProgressDialog() }
            .subscribe({
                disMissProgress()
                mView?.publishMaintenanceResult(true)
            }, {
                disMissProgress()
                mView?.publishMaintenanceResult(false)
                HTTPErrorCode.dealError(it)
            })
        addDisposable(disposable, urlStr)
    }
}
