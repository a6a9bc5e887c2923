/*
 * Declares callbacks that feed the personal page its account info, unread message list, tab
 * options, MyKingKong entries and the paid service expiry of a motorcycle.
 */
package com.pelsano.ranyoumotorcycle.contracview.my

import com.pelsano.ranyoumotorcycle.beans.car.MotorInternetExpire
import com.pelsano.ranyoumotorcycle.beans.community.DynamicAccountInfo
import com.pelsano.ranyoumotorcycle.beans.community.MyKingKong
import com.pelsano.ranyoumotorcycle.beans.user.MsgUnReadList
import com.pelsano.ranyoumotorcycle.beans.user.MyTabOption
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IMyView: IBaseView {

    /**
     * Account info and the integral Int come in one call, so the view receives both together.
     */
    fun getAccountInfoSuccess(info: DynamicAccountInfo, integral: Int)

    fun getUnReadMsgList(result:  MsgUnReadList)

    fun getOptionList(list: MutableList<MyTabOption>)

    fun getKingKongSuccess(kingKongList: MutableList<MyKingKong>)

    fun getMotorPaidServiceExpireDay(result: MotorInternetExpire)
}
