/*
 * Extends IBaseView with callbacks for a DynamicSimple search list and a single MotorGoods result.
 */
package com.pelsano.ranyoumotorcycle.contracview.community

import com.pelsano.ranyoumotorcycle.beans.community.DynamicSimple
import com.pelsano.ranyoumotorcycle.beans.market.MotorGoods
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface ISearchDynamicView: IBaseView {
    fun searchDynamicResult(result:List<DynamicSimple>)

    /**
     * Accepts null, so implementers must handle a call with no MotorGoods.
     */
    fun getSearchMotorResult(motor: MotorGoods?)

}
