/*
 * Renders the recommend-feed row of view type 3, which shows a group of adverts: a title, a "more"
 * view that is hidden when the group has no link, and a horizontal list of advert items. The inner
 * list's adapter, layout manager and decoration are built the first time a holder is bound. Later
 * binds reuse them and only replace the list. Tapping an item that has a link opens it through
 * WebUtils.bannerSkip.
 */
package com.pelsano.ranyoumotorcycle.adapter.community

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.community.Recommend
import com.pelsano.ranyoumotorcycle.utils.WebUtils
import com.pelsano.ranyoumotorcycle.widget.decoration.AdvertItemDecoration

class RecommendAdvertProvider : BaseItemProvider<Recommend>() {

    override val layoutId: Int
        get() = R.layout.item_recommend_advert

    override val itemViewType: Int
        get() = 3

    override fun onClick(helper: BaseViewHolder, view: View, data: Recommend, position: Int) {

    }

    override fun onLongClick(
        helper: BaseViewHolder,
        view: View,
        data: Recommend,
        position: Int
    ): Boolean {
        // Returning true reports the long press as handled.
        return true
    }


    override fun convert(holder: BaseViewHolder, item: Recommend) {
        // A row without advert data returns before any view is bound.
        val advert = item.advert ?: return
        holder.setText(R.id.item_recommend_advert_title, advert.name)
        holder.setGone(
            R.id.item_recommend_advert_more,
            advert.link.isNullOrEmpty()
        )
        val advertPager = holder.getView<RecyclerView>(R.id.item_recommend_advert_recycler)
        val advertList = advert.advertList
        // A null or empty advert list hides the whole horizontal list instead of showing an empty
        // strip.
        if (advertList != null && advertList.isNotEmpty()) {
            advertPager.visibility = View.VISIBLE
            if (advertPager.adapter == null) {//有可能会重复调用的，这里进行空判断避免重复创建适配器。
                val adapter = AdvertItemAdapter()
                advertPager.adapter = adapter
                advertPager.layoutManager = LinearLayoutManager(advertPager.context, RecyclerView.HORIZONTAL, false)
                // The decoration is added only inside the null-adapter branch, so repeated binds
                // of a recycled holder do not stack extra decorations.
                advertPager.addItemDecoration(AdvertItemDecoration())
                adapter.setOnItemClickListener { _, _, position ->
                    (adapter.data[position]).link?.let { WebUtils.bannerSkip(context, it) }
                }
            }
            (advertPager.adapter as AdvertItemAdapter).setList(advert.advertList)
        } else {
            advertPager.visibility = View.GONE
        }
    }

}
