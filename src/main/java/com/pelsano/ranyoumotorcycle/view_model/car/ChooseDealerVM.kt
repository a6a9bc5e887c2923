/*
 * Fetches the dealers near the user for the view model behind dealer selection. getNearbyDealers
 * builds a JSON POST whose optional fields are added only when their arguments are non-empty or in
 * range. It attaches the user's coordinates if setLocation was called earlier and passes the
 * filtered result to the bound view. That location is the only state kept between calls, so
 * setLocation must run first for coordinates to be sent. The progress dialog opens on subscribe
 * and closes when the request ends, whether it succeeds or fails.
 */
package com.pelsano.ranyoumotorcycle.view_model.car

import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.google.gson.reflect.TypeToken
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.car.DealerInfo
import com.pelsano.ranyoumotorcycle.contracview.car.IChooseDealerView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.zhouyou.http.EasyHttp

/*
-----------------------------------
说明：选择经销商
-----------------------------------
*/
class ChooseDealerVM : BaseViewModel<IChooseDealerView>() {

    //用户位置
    private var mLocation: LatLng? = null

    /**
     * 获取附近的经销商，motorId 以 carId 传递
     * @param motorId String
     * @param spuId String
     * @param type String
     * @param cityName String
     */
    fun getNearbyDealers(
        motorId: String,
        spuId: String,
        type: String,
        cityName: String,
        dealerName: String = "",
        brandType: Int = 0,
        networkProperties: Int = -1
    ) {
        // The TypeToken keeps the generic element type at runtime, so Gson parses the response as
        // a list of DealerInfo rather than as raw maps.
        val itemType = object : TypeToken<MutableList<DealerInfo>>() {}.type
        val request =
            EasyHttp.post("vehicle-center/internal/appointment/getNearestDealers").params("type", type)
        // Each optional string field is sent only when non-empty, so an empty argument leaves the
        // key out of the body entirely instead of sending an empty value.
        if (cityName.isNotEmpty()) {
            request.params("cityName", cityName)
        }
        if (spuId.isNotEmpty()) {
            request.params("spuId", spuId)
        }
        if (motorId.isNotEmpty()) {
            request.params("carId", motorId)
        }
        if (dealerName.isNotEmpty()) {
            request.params("dealerName", dealerName)
        }
        // With the defaults (brandType 0, networkProperties -1) neither field is sent; for
        // example, brandType 2 sends brandCode "2", and networkProperties 0 sends "0".
        if (brandType > 0) request.params("brandCode", brandType.toString())
        if (networkProperties >= 0) request.params("networkProperties", networkProperties.toString())
        // Coordinates are sent only after setLocation has run, and latitude and longitude always
        // go together as decimal strings.
        if (mLocation != null) {
            request.run {
                params("latitude", mLocation!!.latitude.toString())
                params("longitude", mLocation!!.longitude.toString())
            }
        }
        // upJson sends the params gathered above as a JSON body instead of form fields.
        val job = request
            .upJson()
            .execute<List<DealerInfo>>(itemType)
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }
            .subscribe({
                // Entries without a dealerCode are dropped before the view sees them, so the view
                // can receive an empty list even when the server returned dealers.
                val calculate = it.filter { info ->
                    info.dealerCode != null
                }.toMutableList()
                mView?.getDealersResult(calculate)
            }, {
                // Failures only reach the shared error handler, and the view gets no callback in
                // this case.
                HTTPErrorCode.dealError(it)
            })
        addDisposable(job, "vehicle-center/internal/appointment/getNearestDealers")
    }

    /**
     * 设置经度和纬度
     * @param longitude Double
     * @param latitude Double
     */
    fun setLocation(longitude: Double, latitude: Double) {
        // LatLng takes latitude first, the reverse of this method's parameter order.
        mLocation = LatLng(latitude, longitude)
    }

    /**
     * 处理经纬度信息，有效经纬度的按照距离进行排序，
     * 无经纬度的排在后面
     * @param list List<DealerInfo>
     * @return List<DealerInfo>
     */
    private fun calculateDistance(list: List<DealerInfo>): List<DealerInfo> {
        //经纬度不大于0的视为无效，不计算距离
        val notDistant: MutableList<DealerInfo> = mutableListOf()
        val near: MutableList<DealerInfo> = mutableListOf()
        if (mLocation != null) {
            val location = mLocation!!
            list.forEach {
                if (it.longitude != null && it.latitude != null && it.longitude!! > 0 && it.latitude!! > 0) {
                    val endPoint = LatLng(it.latitude!!, it.longitude!!)
                    it.distance = AMapUtils.calculateLineDistance(location, endPoint)
                    near.add(it)
                } else {
                    notDistant.add(it)
                }
            }
            //排序
            near.sortBy { info -> info.distance }
            near.addAll(notDistant)
            return near
        } else {
            near.addAll(list)
            return near
        }
    }
}
