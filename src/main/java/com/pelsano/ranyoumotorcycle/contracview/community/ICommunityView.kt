/*
 * Extends IBaseView with callbacks for search suggestions, community channels, an OSS
 * configuration step, AI feature visibility and the publish outcome.
 */
package com.pelsano.ranyoumotorcycle.contracview.community

import com.pelsano.ranyoumotorcycle.beans.community.CommunityChannel
import com.pelsano.ranyoumotorcycle.beans.community.SearchSuggestBean
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface ICommunityView: IBaseView {

    fun getSearchSuggestResult(result: List<SearchSuggestBean>)
    /**
     * Carries no data, only the signal that the configuration step has finished.
     */
    fun getOSSConfigSuccess()
    fun getCommunityChannelResult(result:List<CommunityChannel>)

    //AI功能是否显示
    fun getAiShow(isShow:Boolean)

    //发布动态是否成功
    fun publishSuccess(isSuccess: Boolean)
}
