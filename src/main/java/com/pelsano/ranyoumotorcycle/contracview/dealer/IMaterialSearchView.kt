/*
 * Callbacks for material search: one receives the available material types and the other a page of
 * matching material details.
 */
package com.pelsano.ranyoumotorcycle.contracview.dealer

import com.pelsano.ranyoumotorcycle.beans.dealer.MaterialDetailBean
import com.pelsano.ranyoumotorcycle.beans.dealer.MaterialType
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IMaterialSearchView : IBaseView{
    fun getMaterialTypeResult(result: List<MaterialType>)
    fun searchMaterialPageResult(result: List<MaterialDetailBean>)
}
