/*
 * Loads a vehicle's driving records one page at a time and deletes selected records. Paging uses
 * the caller's page number and a fixed page size from Constants, so the caller keeps track of
 * which page comes next. Listing uses the usual EasyHttp JSON post. Deletion builds a custom
 * Retrofit client with a Gson converter and calls a service interface with a request bean. Both
 * keep the progress dialog up for the length of the request.
 */
package com.pelsano.ranyoumotorcycle.view_model.car

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.DrivingRecordsDeleteService
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.ComPageResultBean
import com.pelsano.ranyoumotorcycle.beans.car.DrivingRecords
import com.pelsano.ranyoumotorcycle.beans.request.RequestDrivingRecordDeleteBean
import com.pelsano.ranyoumotorcycle.contracview.car.IDrivingRecordsView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.zhouyou.http.EasyHttp
import retrofit2.converter.gson.GsonConverterFactory

/*
-----------------------------------
说明：行驶记录
-----------------------------------
*/
class DrivingRecordsVM : BaseViewModel<IDrivingRecordsView>() {

    /**
     * 获取行驶记录
     * @param motorId String
     * @param pageNum Int
     * @param type Int
     */
    fun getDrivingRecords(motorId: String, pageNum: Int, type: Int) {
        // The TypeToken keeps the generic page wrapper's element type, so the list parses as
        // DrivingRecords.
        val itemType =
            object : TypeToken<ComPageResultBean<DrivingRecords>>() {}.type
        val job = EasyHttp.post("vehicle-center/vehicleDrivingRecord/page")
            .params("vid", motorId)
            .params("type", type.toString())
            .params("pageNum", pageNum.toString())
            .params("pageSize", Constants.Dynamic_PageSize)
            .upJson()
            .execute<ComPageResultBean<DrivingRecords>>(itemType)
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }
            .subscribe({ recordList ->
                if (recordList.list.isNullOrEmpty()) {
                    // A null or empty page list is replaced by a new empty list, so the view
                    // always receives a non-null list.
                    mView?.getDrivingRecordsResult(mutableListOf())
                } else {
                    mView?.getDrivingRecordsResult(recordList.list!!)
                }
            }, {
                HTTPErrorCode.dealError(it)
                // After the error is handled, the view still gets an empty list, so a failed load
                // reaches the same callback as an empty page.
                mView?.getDrivingRecordsResult(mutableListOf())
            })
        addDisposable(job, "vehicle-center/vehicleDrivingRecord/page")
    }

    /**
     * 删除驾驶记录
     * @param motorId String
     * @param recordIdList MutableList<String>
     */
    fun deleteDrivingRecords(motorId: String, recordIdList: MutableList<String>) {
        // A separate client with a Gson converter is built so the request bean is serialized by
        // Gson as the body.
        val request = EasyHttp.custom()
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .build()
        val job = request.call(
            request.create(DrivingRecordsDeleteService::class.java)
                .publish(RequestDrivingRecordDeleteBean(motorId, recordIdList))
        )
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }
            .subscribe({
                // A response can arrive with its success flag false. That case shows the server's
                // message instead of going to the error branch, and the view is told only on
                // success.
                if (it.isSuccess) {
                    // The view gets back the same ids it asked to delete, not a list returned by
                    // the server.
                    mView?.deleteDrivingRecordsSuccess(recordIdList)
                } else {
                    HTTPErrorCode.toastErrorMessage(it)
                }
            }, {
                HTTPErrorCode.dealError(it)
            }, {

            })
        addDisposable(job, "vehicle-center/vehicleDrivingRecord/delete")
    }
}
