/*
 * A multi-type adapter for the community recommend feed: it registers the dynamic, information and
 * advert providers and chooses each row's provider from Recommend.type.
 */
package com.pelsano.ranyoumotorcycle.adapter.community

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.pelsano.ranyoumotorcycle.beans.community.Recommend

/**
 * 社区-推荐adapter
 */
class RecommendMultiAdapter(var myHeader: String) : BaseProviderMultiAdapter<Recommend>() {

    init {
        addItemProvider(RecommendDynamicProvider(myHeader))
        addItemProvider(RecommendInfoProvider(myHeader))
        addItemProvider(RecommendAdvertProvider())
    }

    /**
     * Type 1 maps to 1 and type 2 to 2; any other value, including unknown ones, becomes 3.
     */
    override fun getItemType(data: List<Recommend>, position: Int): Int {
        return when(data[position].type) {
            1 -> 1
            2 -> 2
            else -> 3
        }
    }

}
