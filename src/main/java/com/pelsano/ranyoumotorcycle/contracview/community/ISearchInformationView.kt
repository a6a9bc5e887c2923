/*
 * Extends IBaseView with one callback that passes a RecommendInformation search list to the
 * implementing view.
 */
package com.pelsano.ranyoumotorcycle.contracview.community

import com.pelsano.ranyoumotorcycle.beans.community.RecommendInformation
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface ISearchInformationView: IBaseView {

    fun searchInformationResult(result:List<RecommendInformation>)
}
