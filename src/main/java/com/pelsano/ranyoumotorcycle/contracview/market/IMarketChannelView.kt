/*
 * Callbacks for a market channel page: the channel goods lists, the banners, and a path, title and
 * description delivered through getCircleResult.
 */
package com.pelsano.ranyoumotorcycle.contracview.market

import com.pelsano.ranyoumotorcycle.beans.community.CommunityBannerBean
import com.pelsano.ranyoumotorcycle.beans.market.SecondMarketChannel
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IMarketChannelView : IBaseView {
    fun getGoodsListResult(result: List<SecondMarketChannel>)
    fun getBannerSuccess(bannerList: List<CommunityBannerBean>)
    fun getCircleResult(path: String, title: String, desc: String)
}
