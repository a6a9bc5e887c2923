/*
 * Backs the maintenance appointment form: it offers seven days to choose from, loads an existing
 * appointment's details, the account's bound vehicles and the dealers nearest a vehicle. Each
 * request is an EasyHttp call whose Rx subscription is stored through addDisposable under its
 * endpoint path, with results sent to the attached view via mView and failures to
 * HTTPErrorCode.dealError. The only state shared between methods is the location, so setLocation
 * must run before getNearestDealers for coordinates to be included.
 */
package com.pelsano.ranyoumotorcycle.view_model.car

import com.amap.api.maps.model.LatLng
import com.google.gson.reflect.TypeToken
import com.brinonex.utillibrary.util.TimeUtils
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.car.DealerInfo
import com.pelsano.ranyoumotorcycle.beans.car.MaintenanceDate
import com.pelsano.ranyoumotorcycle.beans.car.MaintenanceDetail
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.contracview.car.IMaintenanceCreateView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.zhouyou.http.EasyHttp

class MaintenanceCreateVM : BaseViewModel<IMaintenanceCreateView>() {

    private var mLocation: LatLng? = null

    fun setLocation(longitude: Double, latitude: Double) {
        // LatLng takes latitude first, so the arguments are in the reverse order of this method's
        // parameters.
        mLocation = LatLng(latitude, longitude)
    }

    /**
     * Rebuilt on every access, so each read gives a fresh list of new objects, each built with
     * false as its first argument.
     */
    val dateList: List<MaintenanceDate> get() {
        val result = mutableListOf<MaintenanceDate>()
        val nowDate = TimeUtils.getNowDate()
        result.add(MaintenanceDate(false, nowDate))
        // i runs from 1 to 6, which with today's entry gives seven dates in all.
        for (i in 1 until 7) {
            // one day in milliseconds
            val afterDate = TimeUtils.getDate(nowDate, i, 86400000)
            result.add(MaintenanceDate(false, afterDate))
        }
        return result
    }

    fun getMaintenanceDetail(maintenanceId: String) {
        // The progress dialog opens on subscribe and doFinally closes it after either success or
        // error.
        var disposable =
            EasyHttp.get("vehicle-center/appointment/getAppointmentDetail")
                .params("id", maintenanceId)
                .execute<MaintenanceDetail>(object : TypeToken<MaintenanceDetail>() {}.type)
                .doOnSubscribe { showCustomProgressDialog() }
                .doFinally { disMissProgress() }
                .subscribe({
                    mView?.getMaintenanceDetail(it)
                }, {
                    HTTPErrorCode.dealError(it)
                })
        addDisposable(disposable, "vehicle-center/appointment/getAppointmentDetail")
    }

    fun getMotorList() {
        var disposable =
            EasyHttp.get("user-center/account/getAccountBindVehicles")
                .execute<MutableList<SimpleMotorInfo>>(object : TypeToken<MutableList<SimpleMotorInfo>>() {}.type)
                .subscribe({
                    mView?.getMotorListResult(it)
                }, {
                    // On failure the view still gets a callback, with an empty list, before the
                    // error is handled.
                    mView?.getMotorListResult(mutableListOf())
                    HTTPErrorCode.dealError(it)
                })
        addDisposable(disposable, "user-center/account/getAccountBindVehicles")
    }

    fun getNearestDealers(carId: String, provinceName: String? = null, cityName: String? = null) {
        val type = object : TypeToken<List<DealerInfo>>() {}.type
        val request = EasyHttp.post("vehicle-center/internal/appointment/getNearestDealers")
        request.params("type", "1")
        request.params("carId", carId)
        // a city, when given, takes precedence over the province
        if (provinceName.isNullOrEmpty()) {
            // With no province, cityName is sent only if present; e.g. provinceName null and
            // cityName "X" sends cityName=X, both empty sends neither.
            if (!cityName.isNullOrEmpty()) {
                request.params("cityName", cityName)
            }
        } else {
            // Province alone sends provinceName; province and city together send only cityName.
            if (cityName.isNullOrEmpty()) {
                request.params("provinceName", provinceName)
            } else {
                request.params("cityName", cityName)
            }
        }
        // Coordinates are added only after setLocation has run, and are sent as decimal strings.
        if (mLocation != null) {
            request.params("latitude", mLocation!!.latitude.toString())
            request.params("longitude", mLocation!!.longitude.toString())
        }
        var disposable =
            request.upJson()
                .execute<List<DealerInfo>>(type)
                .doOnSubscribe { showCustomProgressDialog() }
                .doFinally { disMissProgress() }
                .subscribe({
                    // The city label comes from the first dealer before filtering, and is null
                    // when the response list is empty.
                    var locationStr = it.firstOrNull()?.dealerCityStr
                    // Dealers without a dealerCode are left out of what the view receives.
                    var resultList = it.filter { it1 ->
                        it1.dealerCode != null
                    }
                    resultList.forEach { it1 ->
                        if (it1.dealerAdd.isNullOrEmpty()) {
                            // Blank addresses are replaced on the parsed objects themselves, so
                            // the view shows "--" for them.
                            it1.dealerAdd = "--"
                        }
                    }
                    mView?.getDealerListResult(locationStr, resultList.toMutableList())
                }, {
                    // On error the view gets an empty string for the location, not null, plus an
                    // empty list.
                    mView?.getDealerListResult("", mutableListOf())
                    HTTPErrorCode.dealError(it)
                })
        addDisposable(disposable, "vehicle-center/internal/appointment/getNearestDealers")
    }
}
