/*
 * Extends IBaseView with one callback that passes an InformationBrand list to the implementing
 * view.
 */
package com.pelsano.ranyoumotorcycle.contracview.community

import com.pelsano.ranyoumotorcycle.beans.community.InformationBrand
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface ICommunityInformationView: IBaseView {

    fun getBrandListSuccess(result:List<InformationBrand>)

}
