/*
 * Binds Coupon rows in a coupon-picking list. Availability first picks the colour scheme and
 * decides whether the selection icon shows. The threshold, amount, amount tag, title and expiry
 * lines are then filled from the coupon's fields, and each line has its own empty or zero case.
 */
package com.pelsano.ranyoumotorcycle.adapter.market

import android.annotation.SuppressLint
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brinonex.utillibrary.util.MathUtils
import com.brinonex.utillibrary.util.StringUtils
import com.brinonex.utillibrary.util.TimeUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.market.Coupon

class ChooseCouponAdapter: BaseQuickAdapter<Coupon, BaseViewHolder>(R.layout.item_choose_coupon){
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: Coupon) {
        // Available coupons show the pick icon and the highlight colours. Unavailable ones hide
        // the icon and set all five text views to font_light, so isChoose has no visible effect
        // for them.
        if (item.isAvailable) {
            helper.setGone(R.id.item_choose_coupon_choose,false)
            helper.setTextColorRes(R.id.item_choose_coupon_money, R.color._d7000f)
            helper.setTextColorRes(R.id.item_choose_coupon_bounds,R.color.font_bold)
            helper.setTextColorRes(R.id.item_choose_coupon_title,R.color.font_bold)
            helper.setTextColorRes(R.id.item_choose_coupon_time,R.color.font_medium)
            helper.setTextColorRes(R.id.item_choose_coupon_money_tag,R.color._d7000f)
            // The icon drawable switches between the chosen and unchosen images only for available
            // coupons.
            if (item.isChoose) {
                helper.setImageResource(R.id.item_choose_coupon_choose,R.drawable.ic_choose_black)
            } else {
                helper.setImageResource(R.id.item_choose_coupon_choose,R.drawable.ic_unchoose_gray)
            }
        } else {
            helper.setGone(R.id.item_choose_coupon_choose,true)
            helper.setTextColorRes(R.id.item_choose_coupon_money, R.color.font_light)
            helper.setTextColorRes(R.id.item_choose_coupon_bounds,R.color.font_light)
            helper.setTextColorRes(R.id.item_choose_coupon_title,R.color.font_light)
            helper.setTextColorRes(R.id.item_choose_coupon_time,R.color.font_light)
            helper.setTextColorRes(R.id.item_choose_coupon_money_tag,R.color.font_light)
        }
        val couponBound = helper.getView<TextView>(R.id.item_choose_coupon_bounds)
        val bound = item.bounds
        // bounds is a string. Null or empty blanks the line, "0" gets a fixed label, and any other
        // value is divided by 100 with decimalDivide before double2String formats it. For example,
        // "5000" becomes 50 inside the text.
        if (bound.isNullOrEmpty()) {
            couponBound.text = ""
        } else {
            if (bound == "0") {
                couponBound.text = "无门槛"
            } else {
                couponBound.text = "满${MathUtils.double2String(MathUtils.decimalDivide(bound,"100"))}可用"
            }
        }
        helper.setText(R.id.item_choose_coupon_money,item.showMoney)
        // The tag beside the amount is gone unless StringUtils.isNumber accepts showMoney. When
        // showMoney is null or empty, this call is skipped and the tag keeps whatever visibility
        // the holder already had.
        if (!item.showMoney.isNullOrEmpty()) {
            helper.setGone(R.id.item_choose_coupon_money_tag,!StringUtils.isNumber(item.showMoney))
        }
        helper.setText(R.id.item_choose_coupon_title,item.name)
        // Both null and 0 mean there is nothing to show, so the line is blanked. Otherwise the
        // millisecond value is formatted as yyyy/MM/dd. The !! is needed because overTime is read
        // again after the null check and is not smart-cast.
        if (item.overTime == null || item.overTime == 0L) {
            helper.setText(R.id.item_choose_coupon_time,"")
        } else {
            helper.setText(R.id.item_choose_coupon_time,"有效期至${TimeUtils.millis2String(item.overTime!!,"yyyy/MM/dd")}")
        }
    }

}
