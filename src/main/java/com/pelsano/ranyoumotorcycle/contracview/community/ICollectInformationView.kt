/*
 * Extends IBaseView with one callback that passes a SimpleInformation list to the implementing
 * view.
 */
package com.pelsano.ranyoumotorcycle.contracview.community

import com.pelsano.ranyoumotorcycle.beans.community.SimpleInformation
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface ICollectInformationView: IBaseView {
    fun getInformationListSuccess(result:List<SimpleInformation>)

}
