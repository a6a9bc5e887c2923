/*
 * Extends IBaseView with callbacks that pass search history strings and a list of hot Topic
 * values.
 */
package com.pelsano.ranyoumotorcycle.contracview.community

import com.pelsano.ranyoumotorcycle.beans.community.Topic
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface ISearchCommunityView: IBaseView {

    fun getHistorySearchResult(result:List<String>)
    fun getHotTopicResult(result:List<Topic>)
}
