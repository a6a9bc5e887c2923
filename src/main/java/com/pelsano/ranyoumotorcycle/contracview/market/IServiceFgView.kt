/*
 * Single callback that delivers a service tab's data in one call: information items, motor
 * services, buy-motor entries and an optional dealer.
 */
package com.pelsano.ranyoumotorcycle.contracview.market

import com.pelsano.ranyoumotorcycle.beans.car.DealerInfo
import com.pelsano.ranyoumotorcycle.beans.car.MotorService
import com.pelsano.ranyoumotorcycle.beans.community.KingKong
import com.pelsano.ranyoumotorcycle.beans.community.SimpleInformation
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IServiceFgView : IBaseView {
    /**
     * dealer is nullable while the three lists are not, so an implementation must handle a missing
     * dealer.
     */
    fun getInformationList(infoList: List<SimpleInformation>,
                           serviceList: List<MotorService>,
                           buyMotorList: List<KingKong>,
                           dealer: DealerInfo?)
}
