/*
 * Delivers a MyCarBean list and two argument-free success signals, for setting a plate number and
 * changing car.
 */
package com.pelsano.ranyoumotorcycle.contracview

import com.pelsano.baselib.base.IBaseView
import com.pelsano.ranyoumotorcycle.beans.MyCarBean

interface IMyCarView : IBaseView {

    fun resultMyCarList(myCarBean: List<MyCarBean>)

    fun resultSetCarNoSuccess()

    fun resultChangCarSuccess()
}
