/*
 * Loads a service screen's data by sending four HTTP requests, zipping their results and handing
 * them to the attached view in a single call. The entry point is either getLocation, which takes
 * an AMap location fix and calls getServiceInfo on success, or a direct call to getServiceInfo
 * with no location. Each request builder turns its own error into an empty list, so one failed
 * request leaves only its part empty. The combined stream shows a progress dialog when subscribed
 * and hides it when it ends. Its disposable is passed to addDisposable under a fixed tag.
 */
package com.pelsano.ranyoumotorcycle.view_model.market

import android.content.Context
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.car.DealerInfo
import com.pelsano.ranyoumotorcycle.beans.car.MotorService
import com.pelsano.ranyoumotorcycle.beans.community.KingKong
import com.pelsano.ranyoumotorcycle.beans.community.SimpleInformation
import com.pelsano.ranyoumotorcycle.contracview.market.IServiceFgView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.request.PostRequest
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.Type

class ServiceFgVM : BaseViewModel<IServiceFgView>() {

    /**
     * 获取服务列表
     */
    private fun getMotorServiceObservable(): Observable<MutableList<MotorService>?> {
        // Any error here, including a parse failure, is replaced by an empty list, so the zip in
        // getServiceInfo still emits.
        val motorService = EasyHttp.get("vehicle-center/vehicleServiceConfig/getPublishedList")
            .execute<MutableList<MotorService>?>(
                MotorServiceTypeToken().type
            ).onErrorReturn { t ->
                // 处理错误，返回空列表
                return@onErrorReturn mutableListOf<MotorService>()
            }
        return motorService
    }

    /**
     * 获取服务资讯
     */
    private fun getInformationListObservable(): Observable<MutableList<SimpleInformation>?> {
        // Only three items are requested, and an error falls back to an empty list, as for the
        // other sources.
        val informationList = EasyHttp.get("bbs-center/information/getServiceInformationList")
            .params("pageSize", "3")
            .execute<MutableList<SimpleInformation>?>(
                InformationListTypeToken().type
            ).onErrorReturn { t ->
                return@onErrorReturn mutableListOf<SimpleInformation>()
            }
        return informationList
    }

    /**
     * 获取服务轮播列表
     */
    private fun getBuyMotorObservable(): Observable<MutableList<KingKong>?> {
        // The query is filtered by Constants.VEHICLE_TYPE with type "0"; an error becomes an empty
        // list.
        val buyMotor = EasyHttp.get("vehicle-center/front/serviceCarousel/getActiveList")
            .params("vehicleType", Constants.VEHICLE_TYPE)
            .params("type", "0")
            .params("code", "")
            .execute<MutableList<KingKong>?>(
                BuyMotorTypeToken().type
            ).onErrorReturn { t ->
                return@onErrorReturn mutableListOf<KingKong>()
            }
        return buyMotor
    }


    /**
     * Results arrive asynchronously through the listener, so this method returns before any data
     * is loaded.
     */
    fun getLocation(context: Context) {
        //初始化定位
        //初始化定位client
        val locationClient = AMapLocationClient(context)
        val locationOption = AMapLocationClientOption()
        //设置定位监听
        val aMapLocationListener: AMapLocationListener = AMapLocationListener {
            if (it != null) {
                // Only errorCode 0 counts as success; a null location or any other code means no
                // requests are sent at all.
                if (it.errorCode == 0) {
                    getServiceInfo(it)
                }
            }
        }
        // 使用一次定位
        locationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        locationOption.setOnceLocationLatest(true)
        // The address is needed because getNearestDealers sends point.city as cityName.
        locationOption.setNeedAddress(true)
        locationClient.setLocationOption(locationOption)
        locationClient.setLocationListener(aMapLocationListener)
        // This is called last so the fix uses the options above and reaches the listener.
        locationClient.startLocation()
    }

    /**
     * 获取最近的经销商列表
     */
    private fun getNearestDealers(point: AMapLocation? = null): Observable<MutableList<DealerInfo>?> {
        val type: Type = NearestDealersTypeToken().type
        val request = EasyHttp.post("vehicle-center/internal/appointment/getNearestDealers")
        request.params("type", "2")
        // With a fix, the city and coordinates are sent, so latitude 39.9 goes out as "39.9".
        // Without a fix, only the fixed city name is sent.
        if (point != null) {
            request.params("cityName", point.city)
            request.params("latitude", point.latitude.toString())
            request.params("longitude", point.longitude.toString())
        } else {
            request.params("cityName", "北京")
        }
        // An error becomes an empty list, which getServiceInfo treats as having no nearest dealer.
        val nearestDealers = request.upJson<PostRequest>().execute<MutableList<DealerInfo>?>(type)
            .onErrorReturn { t ->
                // 处理错误，返回空列表
                return@onErrorReturn mutableListOf<DealerInfo>()
            }
        return nearestDealers
    }

    /**
     * With the default null point, the dealer lookup falls back to the fixed city.
     */
    fun getServiceInfo(point: AMapLocation? = null) {
        // 定义四个请求
        val informationList = getInformationListObservable()
        val motorService = getMotorServiceObservable()
        val buyMotor = getBuyMotorObservable()
        val nearestDealers = getNearestDealers(point)

        // 合并四个Observable
        val combinedObservable = Observable.zip(
            informationList,
            motorService,
            buyMotor,
            nearestDealers
        ) { infoList, motorServiceList, buyMotorList, nearestDealerList ->
            // 返回一个包含所有结果的Map
            mapOf(
                "infoList" to infoList,
                "motorService" to motorServiceList,
                "buyMotor" to buyMotorList,
                "nearestDealer" to nearestDealerList
            )
        }
            .subscribeOn(Schedulers.io()) // 在IO线程执行网络请求
            .observeOn(AndroidSchedulers.mainThread()) // 结果切换到主线程
            .doOnSubscribe {
                // The dialog is shown once per call; doFinally hides it after success, error or
                // disposal.
                showCustomProgressDialog() // 显示加载对话框
            }
            .doFinally {
                disMissProgress() // 隐藏加载对话框
            }

        // zip waits for one item from each source. The error callback runs only for failures the
        // per-request fallbacks do not catch, such as a failure in the zip function.
        val disposable = combinedObservable.subscribe(
            { resultMap ->
                // 所有请求成功的回调
                val infoList = resultMap["infoList"] as MutableList<SimpleInformation>
                // These unchecked casts depend on the keys used in the zip lambda; a mismatched
                // key fails only at runtime.
                val motorServiceList = resultMap["motorService"] as MutableList<MotorService>
                val buyMotorList = resultMap["buyMotor"] as MutableList<KingKong>
                val nearestDealerList = resultMap["nearestDealer"] as MutableList<DealerInfo>
                // Only the first dealer is passed on, and only if its dealerName is non-empty; an
                // empty list or a null or empty name sends null.
                if (nearestDealerList.isNotEmpty() && !nearestDealerList[0].dealerName.isNullOrEmpty()) {
                    // If no view is attached, mView is null and the result is dropped.
                    mView?.getInformationList(
                        infoList,
                        motorServiceList,
                        buyMotorList,
                        nearestDealerList[0]
                    )
                } else {
                    mView?.getInformationList(
                        infoList,
                        motorServiceList,
                        buyMotorList,
                        null
                    )
                }

            },
            { error ->
                // 处理合并请求中的任何一个错误
                HTTPErrorCode.dealError(error)
                // Errors are logged after dealError, and the view gets no callback in this case.
                LogUtils.e("Combined request error: ${error.message}")
            }
        )

        // 按标记保存disposable
        addDisposable(disposable, "combined_four_requests")
    }
}
