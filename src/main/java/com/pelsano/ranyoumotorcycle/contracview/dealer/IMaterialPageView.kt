/*
 * Single callback that hands a screen one page of material details as a list.
 */
package com.pelsano.ranyoumotorcycle.contracview.dealer

import com.pelsano.ranyoumotorcycle.beans.dealer.MaterialDetailBean
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IMaterialPageView : IBaseView {
    fun getMaterialPageResult(result: List<MaterialDetailBean>)
}
