/*
 * Extends IBaseView with one callback that passes a read-only List of DealerInfo.
 */
package com.pelsano.ranyoumotorcycle.contracview.car

import com.pelsano.ranyoumotorcycle.beans.car.DealerInfo
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IChooseDealerView : IBaseView {

    fun getDealersResult(result : List<DealerInfo>)
}
