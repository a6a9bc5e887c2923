/*
 * View model that posts maintenance-record and appointment requests with EasyHttp and passes each
 * parsed response to the attached view through resultData, using a string tag per call. Most calls
 * add vehicle and owner fields read from SpUtil. Every request shows a progress dialog while it
 * runs, and its subscription is registered with addDisposable under its endpoint path. Appointment
 * submission reports through a SubmitCallback instead of the view. Failures always go to
 * HTTPErrorCode.dealError; only the two list calls also tell the view through showError.
 */
package com.pelsano.ranyoumotorcycle.view_model.car

import com.pelsano.baselib.base.BaseViewModel
import com.pelsano.baselib.base.IBaseView
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.LastAndNextMaintenanceBean
import com.pelsano.ranyoumotorcycle.beans.MaintenanceRecordListBean
import com.pelsano.ranyoumotorcycle.utils.CommonUtil
import com.pelsano.ranyoumotorcycle.utils.SpUtil
import com.zhouyou.http.EasyHttp

class MaintenanceVM: BaseViewModel<IBaseView>() {
    companion object {
        /**
         * The companion builds a single MaintenanceVM when it is first loaded, and every caller of
         * instance gets that same object rather than a new one.
         */
        val instance: MaintenanceVM
            get() {
                return mMaintenanceVM
            }
        private val  mMaintenanceVM:MaintenanceVM= MaintenanceVM()

    }

    fun getMaintenanceAppointmentdList(pageNum:Int){
        // Page 1 gets its own tag so the view can tell a first page from a later one; for example,
        // pageNum 1 maps to the FIRST_PAGE tag and pageNum 3 to the OTHER_PAGE tag.
        var resultType=if (pageNum==1)  "MAINTENANCE_APPOINTMENT_LIST_FIRST_PAGE" else "MAINTENANCE_APPOINTMENT_LIST_OTHER_PAGE"
        var disposable= EasyHttp.post("maintenanceAppointment/getMaintenanceAppointmentdList")
                .params("vin", SpUtil.getVin())
                .params("pageNum",pageNum.toString())
                .params("pageSize",Constants.pageSize)
                .upJson()
                .execute(String::class.java)
                .doOnSubscribe {
                    // Shown when the subscription starts, so the dialog appears before the request
                    // is sent.
                    showCustomProgressDialog()
                }
                .doFinally{
                    // doFinally runs after success, error or disposal, so the dialog is closed on
                    // every path.
                    disMissProgress()
                }
                .subscribe({
                    // With no view attached, the result is dropped.
                    mView?.run {
                        resultData(it,resultType)
                    }
                },{
                    // The shared error handler runs first, then the view is told so it can show
                    // its error state.
                    HTTPErrorCode.dealError(it)
                    mView?.run {
                        showError()
                    }
                })
        // Keyed by the endpoint path, so this subscription can be found and released together with
        // the view model's others.
        addDisposable(disposable,"maintenanceAppointment/getMaintenanceAppointmentdList")
    }

    /**
     * dealerCode is nullable and defaults to an empty string when the caller leaves it out.
     */
    fun submitMaintenanceRecord(maintenanceDate:String,maintenanceMileage:String, totalPrice:String,remarks:String,dealerCode:String?="") {
        val disposable = EasyHttp.post("maintenanceRecord/submitMaintenanceRecord")
                .params("vin", SpUtil.getVin())
                .params("maintenanceDate", maintenanceDate)
                .params("maintenanceMileage", maintenanceMileage.toString())
                .params("licencePlate", SpUtil.getIcensePlate())
                .params("ownerName", SpUtil.getUserName())
                .params("phoneNumber", SpUtil.getUserPhone())
                .params("remarks", remarks)
                .params("totalPrice", totalPrice)
                .params("dealerCode", dealerCode)
                .upJson()
                .execute(String::class.java)
                .doOnSubscribe {
                    showCustomProgressDialog()
                }
                .doFinally {
                    disMissProgress()
                }
                .subscribe({
                    mView?.run {
                        // The raw response string is turned into a result by
                        // CommonUtil.returnHttpResult before it reaches the view.
                        resultData(CommonUtil.returnHttpResult(it), "SUBMIT_MAINTENANCE_RECORD")
                    }

                }, {
                    // On failure here the view gets no call; only the shared error handler runs.
                    HTTPErrorCode.dealError(it)
                })
        addDisposable(disposable, "maintenanceRecord/submitMaintenanceRecord")
    }

    fun getMaintenanceRecordList(pageNum:Int){
        // The later-page tag starts with HTTP_ while the first-page tag does not, so view code
        // matching these strings must use them exactly as written.
        var resultType=if (pageNum==1) "GET_MAINTENANCE_RECORD_LIST_FIRST_PAGE" else "HTTP_GET_MAINTENANCE_RECORD_LIST_OTHER_PAGE"
        var disposable= EasyHttp.post("maintenanceRecord/getMaintenanceRecordList")
                .params("vin", SpUtil.getVin())
                .params("pageNum",pageNum.toString())
                .params("pageSize",Constants.pageSize)
                .upJson()
                .execute(MaintenanceRecordListBean::class.java)
                .doOnSubscribe {
                    showCustomProgressDialog()
                }
                .doFinally{
                    disMissProgress()
                }
                .subscribe({
                    mView?.run {
                        resultData(it,resultType)
                    }
                },{
                    HTTPErrorCode.dealError(it)
                    mView?.run {
                        showError()
                    }
                })
        addDisposable(disposable,"maintenanceRecord/getMaintenanceRecordList")
    }

    /**
     * Fetches the last maintenance record for this vin and rid, parsed into a
     * LastAndNextMaintenanceBean and tagged GET_MAINTENANCE_RECORD.
     */
    fun getLatsMaintenanceRecord(rid:Int){
        val disposable= EasyHttp.post("maintenanceRecord/getLastMaintenanceRecord")
                .params("vin", SpUtil.getVin())
                .params("rid", rid.toString())
                .upJson()
                .execute(LastAndNextMaintenanceBean::class.java)
                .doOnSubscribe {
                    showCustomProgressDialog()
                }
                .doFinally{
                    disMissProgress()
                }
                .subscribe({
                    mView?.run {
                        resultData(it,"GET_MAINTENANCE_RECORD")
                    }
                },{
                    HTTPErrorCode.dealError(it)
                })
        addDisposable(disposable,"maintenanceRecord/getLastMaintenanceRecord")
    }

    /**
     * Only the appointment id is sent, with no vin, and the response is parsed as Any and passed
     * to the view unchanged.
     */
    fun cancelAppointment(id:Int) {
        val disposable = EasyHttp.post("maintenanceAppointment/cancelAppointment")
                .params("id",id.toString())
                .upJson()
                .execute(Any::class.java)
                .doOnSubscribe {
                    showCustomProgressDialog()
                }
                .doFinally {
                    disMissProgress()
                }
                .subscribe({
                    mView?.resultData(it, "cancelAppointment")
                }, {
                    HTTPErrorCode.dealError(it)
                })
        addDisposable(disposable, "maintenanceAppointment/cancelAppointment")
    }


    /**
     * The mileage comes from SpUtil.getTotalMiles and orderStatus is always sent as "1". The
     * result goes to submitCallback, not mView, so it reaches the caller whether or not a view is
     * attached.
     */
    fun  submitMaintenanceAppointment(dealerCode:String,maintenanceDate:String,rid:Int,submitCallback: SubmitCallback){
        var disposable= EasyHttp.post("maintenanceAppointment/submitMaintenanceAppointment")
                .params("vin", SpUtil.getVin())
                .params("dealerCode",dealerCode)
                .params("ownerName", SpUtil.getUserName())
                .params("phoneNumber",SpUtil.getUserPhone())
                .params("maintenanceMileage",SpUtil.getTotalMiles())
                .params("maintenanceDate",maintenanceDate)
                .params("rid",rid.toString())
                .params("orderStatus","1")
                .params("licencePlate",SpUtil.getIcensePlate())
                .upJson()
                .execute(String::class.java)
                .doOnSubscribe {
                    showCustomProgressDialog()
                }
                .doFinally {
                    disMissProgress()
                }
                .subscribe({
                    submitCallback.subitResult(CommonUtil.returnHttpResult(it))
                },{
                    HTTPErrorCode.dealError(it)
                })
        addDisposable(disposable, "maintenanceAppointment/submitMaintenanceAppointment")
    }

     /**
      * Receives the integer result that CommonUtil.returnHttpResult derives from the submission
      * response.
      */
     interface SubmitCallback{
        fun subitResult(resultCode:Int)
    }
}
