/*
 * Callbacks for the home map screen: the user's located LocationInfo and an integer order-record
 * result code.
 */
package com.pelsano.ranyoumotorcycle.contracview

import com.pelsano.baselib.base.IBaseView
import com.pelsano.ranyoumotorcycle.beans.LocationInfo

interface IHomeMapView : IBaseView {

    /** 定位用户所在位置回调 */
    fun resultLocationInfo(locationInfo: LocationInfo)

    /** 订单记录结果 */
    fun resultOrderRecord(resultCode: Int)
}
