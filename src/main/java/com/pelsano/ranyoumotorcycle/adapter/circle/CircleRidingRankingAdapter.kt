/*
 * Binds one row of a riding leaderboard. The row's rank comes from its position in the adapter
 * list, and the top three rows get medal images instead of a number. The ranking value is
 * formatted with a unit chosen by the item's rankingType.
 */
package com.pelsano.ranyoumotorcycle.adapter.circle

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.RankingData
import com.pelsano.ranyoumotorcycle.ui.circle.RidingRankingFragment

class CircleRidingRankingAdapter(val type: Int) : BaseQuickAdapter<RankingData, BaseViewHolder>(R.layout.circle_riding_ranking_item) {

    override fun convert(holder: BaseViewHolder, item: RankingData) {
        // Rank is found from the item's index in data rather than from the holder position, so it
        // follows list order; index 3 shows the text 4.
        val indexOf = data.indexOf(item)
        if (indexOf > 2) {
            holder.setVisible(R.id.tvRank, true)
            holder.setVisible(R.id.ivRing, false)
            holder.setText(R.id.tvRank, (indexOf + 1).toString())
        } else {
            holder.setVisible(R.id.tvRank, false)
            holder.setVisible(R.id.ivRing, true)
            when (indexOf) {
                0 -> {
                    holder.setImageResource(R.id.ivRing, R.mipmap.icon_rank_gold1)
                }
                1 -> {
                    holder.setImageResource(R.id.ivRing, R.mipmap.icon_rank_silver2)
                }
                2 -> {
                    holder.setImageResource(R.id.ivRing, R.mipmap.icon_rank_copper3)
                }
            }
        }

        val accountInfo = item.accountInfo

        holder.setText(R.id.tvName, accountInfo?.nickName)
        ImageLoader.loadCircle(
            HttpConstance.getImgUrl(item.accountInfo?.avatar),
            holder.getView(R.id.ivHead), context
        )
        holder.setText(R.id.tvLocation, "${item.currProvince}${item.currCity}${item.currDistrict}")
        // Any rankingType not matched below leaves tvValue with whatever text the recycled view
        // already held.
        val rankingType = item.rankingType
        // Distance values are divided by 1000 before the km suffix. Both speed types show the raw
        // value in km/h, and TYPE_ANG shows it in degrees.
        if (rankingType == RidingRankingFragment.TYPE_MAX_DISCANCE) {
            holder.setText(R.id.tvValue, "${item.pankingValue / 1000}km")
        } else if (rankingType == RidingRankingFragment.TYPE_MAX_SPEED) {
            holder.setText(R.id.tvValue, "${item.pankingValue}km/h")
        } else if (rankingType == RidingRankingFragment.TYPE_SPEED) {
            holder.setText(R.id.tvValue, "${item.pankingValue}km/h")
        } else if (rankingType == RidingRankingFragment.TYPE_ANG) {
            holder.setText(R.id.tvValue, "${item.pankingValue}°")
        }

    }
}
