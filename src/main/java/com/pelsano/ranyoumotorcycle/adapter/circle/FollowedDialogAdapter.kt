/*
 * Binds account rows in a dialog list to a nickname and a circle-cropped avatar.
 */
package com.pelsano.ranyoumotorcycle.adapter.circle

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.AccountInfo

class FollowedDialogAdapter :BaseQuickAdapter<AccountInfo, BaseViewHolder>(R.layout.dialog_followed_item){
    override fun convert(holder: BaseViewHolder, item: AccountInfo) {
        val tvFollowNick=holder.getView<TextView>(R.id.tvNick)
        val ivFollowIcon=holder.getView<ImageView>(R.id.ivIcon)

        tvFollowNick.text=item.nickName
        // The avatar path is turned into a full URL by HttpConstance.getImgUrl before ImageLoader
        // loads it as a circle.
        ImageLoader.loadCircle(HttpConstance.getImgUrl(item.avatar),ivFollowIcon,context)

    }

}
