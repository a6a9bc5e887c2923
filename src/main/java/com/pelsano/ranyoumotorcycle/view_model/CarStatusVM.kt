/*
 * Keeps one shared copy of a vehicle's status and its extra settings, fetches each from the server
 * through EasyHttp when the chosen source allows, and pushes every outcome to registered
 * listeners. getCarInfo checks a busy flag, restores the status cache from SpUtil for the given
 * imei, then answers from that cache or posts a request. Every status answer goes through
 * dispatchResult, which writes the cache before notifying. Settings follow the same source rules,
 * keyed by vin.
 */
package com.pelsano.ranyoumotorcycle.view_model

import android.text.TextUtils
import com.pelsano.baselib.base.BaseViewModel
import com.pelsano.baselib.base.IBaseView
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.CarSettingBean
import com.pelsano.ranyoumotorcycle.beans.CarStatusBean
import com.pelsano.ranyoumotorcycle.utils.SpUtil
import com.zhouyou.http.EasyHttp

/**
 * The constructor is private and the only instance lives in the companion object, so the cache and
 * listener lists are shared by all callers.
 */
class CarStatusVM private constructor() : BaseViewModel<IBaseView>() {

    /**
     * Set when the request is subscribed and cleared in doFinally; while it is true, further
     * getCarInfo calls return without any callback.
     */
    private var isLoadingCarStatus = false

    /**
     * Mirrored to SpUtil by upDateCache, and kept only while its locationInfo imei matches the
     * requested one.
     */
    private var lastCarStateBean: CarStatusBean? = null

    //车子状态回调
    private val callBackList = ArrayList<CarStatusCallBack>()

    //车子设置信息相关回调
    private val callSettingList = ArrayList<CarSettingInfoCallBack>()

    var mCarSettingBean: CarSettingBean? = null

    /**
     * 获取车子状态
     */
    fun getCarInfo(dataFrom: DataFrom=DataFrom.Net_First, isShowLoading: Boolean=false, imei: String?=SpUtil.getImei(), carInfoType:CarInfoType=CarInfoType.TYPE_ALL ) {
        // 正在请求中或没有imei时不处理
        if (isLoadingCarStatus || imei == null) return
        // Must run before the source checks below, which read lastCarStateBean; a cached bean for
        // another imei is dropped here.
        getFormCache(imei)
        if (dataFrom == DataFrom.Only_Local || dataFrom == DataFrom.Local_First) {
            if (lastCarStateBean != null) {
                dispatchResult(lastCarStateBean)
                return
            }
        }
        // Only_Local with no cached bean reports null, and dispatchResult then clears the stored
        // state too.
        if (dataFrom == DataFrom.Only_Local) {
            dispatchResult(null)
            return
        }
        // A null imei returned earlier, but an empty one reaches here and is answered with null
        // instead of a request.
        if (imei.isEmpty()) {
            dispatchResult(null)
            return
        }
        EasyHttp.post<CarStatusBean>("vehicleData/findMyCarStatus")
            .params("imei", imei)
            .params("dataFlag", carInfoType.value)
            .retryCount(0)
            .upJson()
            .execute(CarStatusBean::class.java).doOnSubscribe {
                if (isShowLoading) showCustomProgressDialog()
                isLoadingCarStatus = true
            }.doFinally {
                isLoadingCarStatus = false
                disMissProgress()
            }.subscribe({ carStateBean1: CarStatusBean ->
                if (isNewDate(carStateBean1)) dispatchResult(
                    carStateBean1
                )
            }) { throwable: Throwable ->
                if (HTTPErrorCode.dealError(throwable) == -10) return@subscribe
                // Reached for any error except when dealError returns -10, which sends no
                // callback. Only_Net reports null and so clears the stored state, while other
                // sources replay the cached bean.
                if (DataFrom.Only_Net != dataFrom) dispatchResult(lastCarStateBean) else dispatchResult(null)
            }
    }

    /**
     * Saves before notifying, so a listener calling getCarStatusBean sees the same bean it
     * receives, null included.
     */
    private fun dispatchResult(carStateBean: CarStatusBean?) {
        upDateCache(carStateBean)
        for (callBack in callBackList) {
            callBack.carStatusSuccess(carStateBean)
        }
    }

    /**
     * 使用缓存中的数据后，最好进行一下判断是否有新的数据，暂时默认数据都是新的
     */
    private fun isNewDate(carStateBean: CarStatusBean?): Boolean {
        if (carStateBean == null) return false
        // Any non-null bean counts as new, whether or not a cached bean exists.
        if (lastCarStateBean?.realtimeInfo == null) return true
        return true
    }

    private fun getFormCache(imei: String) {
        if (lastCarStateBean == null) lastCarStateBean = SpUtil.getCarState()
        // When the cached bean has no locationInfo, the imei cannot be matched and the cache is
        // cleared as well.
        lastCarStateBean?.locationInfo?.let {
            if (TextUtils.equals(it.imei, imei)) return
        }
        lastCarStateBean = null
    }

    private fun upDateCache(carStateBean: CarStatusBean?) {
        lastCarStateBean = carStateBean
        SpUtil.saveCarState(lastCarStateBean)
    }

    fun getCarStatusBean(): CarStatusBean? {
        return lastCarStateBean
    }

    /**
     * 获取车辆附带信息
     * @param dataFrom 数据来源
     */
    fun getCarSettingInfo(dataFrom: DataFrom = DataFrom.Local_First, vin: String?, isShowLoading: Boolean = false) {
        if (vin.isNullOrEmpty()) return
        // Settings cached for another vin are discarded, so the local path below only replays
        // settings of the requested vehicle.
        if (mCarSettingBean != null && !TextUtils.equals(mCarSettingBean?.vin, vin)) {
            mCarSettingBean = null
        }
        // 本地相关
        if (dataFrom == DataFrom.Only_Local || dataFrom == DataFrom.Local_First) {
            if (mCarSettingBean != null) {
                val carSettingBean = mCarSettingBean
                for (carSettingBack in callSettingList) {
                    carSettingBack.carSettingInfo(carSettingBean!!)
                }
                return
            }
        }
        if (dataFrom == DataFrom.Only_Local) return

        EasyHttp.get<CarSettingBean>("vehicleData/getVehicleExtraInfo")
            .params("vin", vin)
            .execute(CarSettingBean::class.java)
            .doOnSubscribe {
                if (isShowLoading) showCustomProgressDialog()
            }.doFinally { disMissProgress() }
            .subscribe({
                // The requested vin is written onto the bean so that later calls can compare
                // against it, and grade is saved to SpUtil on each success.
                carSettingBean: CarSettingBean ->
                carSettingBean.vin = vin
                mCarSettingBean = carSettingBean
                SpUtil.saveGrade(carSettingBean.grade)
                for (callBack in callSettingList) {
                    callBack.carSettingInfo(carSettingBean)
                }
            }) { e: Throwable? ->
                SpUtil.saveGrade(100)
                // After a failure the grade is stored as 100, and unless the source is Only_Net,
                // any settings already in memory are replayed to listeners.
                if (DataFrom.Only_Net != dataFrom && mCarSettingBean != null) {
                    for (carSettingBack in callSettingList) {
                        carSettingBack.carSettingInfo(mCarSettingBean!!)
                    }
                }
            }
    }

    /**
     * 注册车子附带信息相关的回调
     */
    fun registerCallBackCarSettingInfo(carSettingInfoCallBack: CarSettingInfoCallBack) {
        if (!callSettingList.contains(carSettingInfoCallBack)) {
            callSettingList.add(carSettingInfoCallBack)
        }
        // An object implementing both interfaces joins both lists, so one registration brings it
        // both status and settings results.
        if (carSettingInfoCallBack is CarStatusCallBack && !callBackList.contains(carSettingInfoCallBack)) {
            callBackList.add(carSettingInfoCallBack)
        }
    }

    /**
     * 取消注册车子附带信息相关的回调
     */
    fun unRegisterCallBackCarSettingInfo(carSettingInfoCallBack: CarSettingInfoCallBack) {
        // Unregistering also closes any progress dialog and drops its reference, whichever
        // listener opened it.
        disMissProgress()
        customProgressDialog = null
        callSettingList.remove(carSettingInfoCallBack)
        if (carSettingInfoCallBack is CarStatusCallBack) callBackList.remove(carSettingInfoCallBack)
    }

    fun registerCallBackCarStatus(carStatusCallBack: CarStatusCallBack) {
        if (!callBackList.contains(carStatusCallBack))
            callBackList.add(carStatusCallBack)
        if (carStatusCallBack is CarSettingInfoCallBack && !callSettingList.contains(carStatusCallBack)) {
            callSettingList.add(carStatusCallBack)
        }
    }

    fun unRegisterCallBackCarStatus(carStatusCallBack: CarStatusCallBack) {
        disMissProgress()
        customProgressDialog = null
        callBackList.remove(carStatusCallBack)
        if (carStatusCallBack is CarSettingInfoCallBack) callSettingList.remove(carStatusCallBack)
    }

    override fun bindView(view: IBaseView) {
    }

    override fun destroyView() {
    }

    /**
     * 车辆状态都走这个回调，相关的可以实现他
     */
    interface CarStatusCallBack {
        fun carStatusSuccess(carStateBean: CarStatusBean?)
    }

    /**
     * 相关设置走这个回调
     */
    interface CarSettingInfoCallBack {
        fun carSettingInfo(carStateBean: CarSettingBean)
    }

    /**
     * 获取数据的来源
     *  Only_Local：只拿本地缓存的。
     *  Only_Net：只拿网络
     *  Local_First：拿本地缓存数据，若无，则拿去网络
     *  Net_First：拿网络，若无，则拿取本地数据
     */
    enum class DataFrom { Only_Local, Only_Net, Local_First, Net_First }
    /**
     * value is what getCarInfo sends as dataFlag; the companion constants repeat the same strings.
     */
    enum class CarInfoType(var value :String) {TYPE_LOCTION("0"),TYPE_CAR("1"),TYPE_ALL("2")}
    companion object {
        const val TYPE_LOCTION = "0"
        const val TYPE_CAR = "1"
        const val TYPE_ALL = "2"
        /**
         * Created eagerly with the companion; getInstance and instance both return this object.
         */
        private val mCarStatusVM = CarStatusVM()
        fun getInstance(): CarStatusVM {
            return mCarStatusVM
        }

        // Callers read the shared instance as a property too.
        val instance: CarStatusVM @JvmName("sharedInstance") get() = mCarStatusVM
    }
}
