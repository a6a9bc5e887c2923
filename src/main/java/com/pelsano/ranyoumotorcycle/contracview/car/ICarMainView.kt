/*
 * Extends IBaseView with the result callbacks for motors, status, controls, warnings, location,
 * services and screen Wi-Fi. Some of these come in success/failure pairs, and nullable parameters
 * mark results that may be missing.
 */
package com.pelsano.ranyoumotorcycle.contracview.car

import com.amap.api.location.AMapLocation
import com.pelsano.ranyoumotorcycle.beans.car.CarServiceControlBean
import com.pelsano.ranyoumotorcycle.beans.car.ControlType
import com.pelsano.ranyoumotorcycle.beans.car.ExcellentTrackBean
import com.pelsano.ranyoumotorcycle.beans.car.MotorLatestGps
import com.pelsano.ranyoumotorcycle.beans.car.MotorStatus
import com.pelsano.ranyoumotorcycle.beans.car.MotorWarnInfo
import com.pelsano.ranyoumotorcycle.beans.car.ScreenWifiBean
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.beans.community.CommunityChannel
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface ICarMainView : IBaseView {

    //是否有未读消息
    fun getUnReadCountSuccess(isHaveUnReadMsg: Boolean)

    /**
     * All five ControlType lists arrive in one call, together with the isHaveMobilePanel flag and
     * a lockType that may be null.
     */
    fun getMotorControl(normal: MutableList<ControlType>,
        high: MutableList<ControlType>,
        lockType: Int?,
        isHaveMobilePanel: Boolean,
        orgControlType: MutableList<ControlType>,
        base: MutableList<ControlType>)

    fun getMyMotorSuccess(result: MutableList<SimpleMotorInfo>)

    /**
     * Takes no argument, so no failure reason is passed on.
     */
    fun getMyMotorFailure()

    /**
     * Receives the AMap SDK's AMapLocation object directly.
     */
    fun getLocationSuccess(point: AMapLocation)

    fun getMotorStatusSuccess(motorStatus: MotorStatus)

    /**
     * Pairs with getMotorStatusSuccess and carries no detail.
     */
    fun getMotorStatusFailure()

    /**
     * Reports only a Boolean outcome and passes no MotorStatus.
     */
    fun refreshMotorStatusResult(isSuccess: Boolean)

    fun getMotorWarnInfoResult(result: List<MotorWarnInfo>)

    /**
     * getMotorWarnInfoResult passes a list, but this passes a single MotorWarnInfo or null.
     */
    fun getMotorLowVoltageResult(result: MotorWarnInfo?)

    fun getMotorLocation(location: MotorLatestGps)

    /**
     * defendStatus is a raw Int, and its allowed values are not defined here.
     */
    fun setProtectResult(defendStatus : Int)

    fun getIdentityVerificationResult(identityVerificationUrl : String)

    fun getMotorServiceControlResult(result: MutableList<CarServiceControlBean>)

    /**
     * Only trackId is non-null. Each of the four ExcellentTrackBean arguments may be null on its
     * own.
     */
    fun getExcellentTrack(trackId : String, oilData: ExcellentTrackBean?, mileageData : ExcellentTrackBean?, excellentData1 : ExcellentTrackBean?, excellentData2 : ExcellentTrackBean?)

    fun getCommunityChannel(channel : CommunityChannel)

    fun getPendingDeleteMacsResult(result : MutableList<String>)

    /**
     * carId says which car the isPowerOn result belongs to.
     */
    fun sendPowerControlResult(carId: String,isPowerOn: Boolean)

    /**
     * screenWifiBean may be null, and type is always passed with it.
     */
    fun getScreenWifiResult(screenWifiBean: ScreenWifiBean?,type : String)
}
