/*
 * Holds one vehicle's record as a mutable data class, with a computed purchase-date label, a
 * selection flag and a shallow clone.
 */
package com.pelsano.ranyoumotorcycle.beans

import com.pelsano.baselib.utils.TimeUtil

/*
* vin 车架号
* */
data class MyCarBean(
    var createTimeString: String? = null,
    //销售日期
    var saleTime: Long = 0L,
    var licensePlate: String? = "",
    var bleName: String? = null,
    var blePairingCode: String? = null,
    var vehicleModel: VehicleModel? = null,//车型信息
    var presetKey: String? = null,
    var vin: String? = null,
    var id: Int = -1,
    var msisdn: String? = null,
    var vehicleColor: String? = null,
    var vmid: Int = -1,
    var isDefault: Int = 0,//是否是默认车辆
    var createTime: Long = 0L,//添加车辆的时间
    var name: String? = null,
    var imei: String? = null
):Cloneable{
    /**
     * Recomputed on each read from saleTime, formatted as yyyy_MM_dd.
     */
    val byTime: String
        get() = "购车日期 ${TimeUtil.timeFormat(saleTime, TimeUtil.yyyy_MM_dd)}"


    /**
     * True only when isDefault is 0.
     */
    val isSelect: Boolean
        get() = isDefault == 0

    public override fun clone(): MyCarBean {
        // Shallow copy: the clone shares the same VehicleModel instance.
        return super.clone() as MyCarBean
    }

}
