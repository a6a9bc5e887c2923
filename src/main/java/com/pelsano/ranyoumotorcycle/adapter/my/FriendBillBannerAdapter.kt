/*
 * Shows each poster picture of an invite bill as a banner page, with every page drawn through the
 * same transformation built from the bill's share URL. The bill's billPic list becomes the banner
 * data, and shareUrl is copied once into qrCode when the adapter is created. For each page,
 * onCreateHolder inflates the page layout and onBindView resolves the poster URL through
 * HttpConstance.getImgUrl. It then hands the URL to loadFriendBill, which runs the Glide request
 * into the page's image view.
 */
package com.pelsano.ranyoumotorcycle.adapter.my

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.InviteBillBean
import com.pelsano.ranyoumotorcycle.beans.InviteBillPic
import com.pelsano.ranyoumotorcycle.widget.FriendBillTransformation
import com.youth.banner.adapter.BannerAdapter

class FriendBillBannerAdapter(private var context: Context, private var bill: InviteBillBean) :
    BannerAdapter<InviteBillPic, BaseViewHolder>(bill.billPic) {

    private var qrCode = ""

    init {
        // Read only here, so changing bill.shareUrl later does not reach pages that are bound
        // afterwards.
        qrCode = bill.shareUrl
    }

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_friend_bill_banner, parent, false)
        return BaseViewHolder(view)
    }

    /**
     * A null holder binds nothing; a null data item still loads, passing a null posterUrl to
     * getImgUrl.
     */
    override fun onBindView(holder: BaseViewHolder?, data: InviteBillPic?, position: Int, size: Int) {
        if (holder != null) {
            loadFriendBill(
                context,
                holder.getView(R.id.item_friend_bill_banner_image),
                HttpConstance.getImgUrl(data?.posterUrl),
                qrCode
            )
        }
    }

    /**
     * The transformation runs on every loaded poster, and dontAnimate shows the result without a
     * transition.
     */
    fun loadFriendBill(context: Context, imageView: ImageView, url: String, qrCode: String) {
        Glide.with(context)
            .load(url)
            .transform(FriendBillTransformation(context, qrCode))
            .dontAnimate()
            .into(imageView)
    }


}
