/*
 * Single callback that delivers the coupons the user can pick from.
 */
package com.pelsano.ranyoumotorcycle.contracview.market

import com.pelsano.ranyoumotorcycle.beans.market.Coupon
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IChooseCouponView : IBaseView {
    fun getCouponResult(result: List<Coupon>)
}
