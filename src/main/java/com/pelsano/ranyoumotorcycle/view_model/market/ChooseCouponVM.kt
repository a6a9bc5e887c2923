/*
 * Fetches the user's coupons for a set of goods page by page and hands them to the chooser view.
 * It builds a one-off Retrofit service over EasyHttp with a Gson converter and posts a request
 * bean. Every outcome (success, business failure or network error) ends in one getCouponResult
 * call, so the view always hears back once per request.
 */
package com.pelsano.ranyoumotorcycle.view_model.market

import com.google.gson.Gson
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.FindUserGoodsCouponService
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.market.Coupon
import com.pelsano.ranyoumotorcycle.beans.request.FindUserGoodsCouponBean
import com.pelsano.ranyoumotorcycle.contracview.market.IChooseCouponView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.zhouyou.http.EasyHttp
import retrofit2.converter.gson.GsonConverterFactory

class ChooseCouponVM : BaseViewModel<IChooseCouponView>(){

    fun getCouponList(spuIds: MutableList<String>, state: Int, pageIndex: Int, goodsType: String) {
        val request = EasyHttp.custom()
                .addConverterFactory(GsonConverterFactory.create(Gson())).build()
        val api = request.create(FindUserGoodsCouponService::class.java)
        // The page size is Constants.PageSize parsed as an Int, and the fifth argument is passed
        // as null.
        val requestBean = FindUserGoodsCouponBean(pageIndex, Integer.parseInt(Constants.PageSize), spuIds, state, null, goodsType)
        request.call(api.getCouponList(requestBean))
                .doOnSubscribe { this.showCustomProgressDialog() }
                .doFinally { this.disMissProgress() }
                .subscribe({ r ->
                    val couponList = mutableListOf<Coupon>()
                    // A failed or data-less response still reaches the view below as an empty
                    // list, after the toast.
                    if (r.isSuccess && r.data != null)  {
                        if (!r.data.list.isNullOrEmpty()) {
                            couponList.addAll(r.data.list!!)
                        }
                        for (coupon in couponList) {
                            // Coupons are marked usable only when state is 0. Any other state,
                            // such as 1, flags every returned coupon as unavailable.
                            coupon.isAvailable = (state == 0)
                        }
                    } else
                        ToastUtils.show(r.respMsg)
                    mView?.getCouponResult(couponList)
                },
                        { t ->
                            mView?.getCouponResult(mutableListOf())
                            HTTPErrorCode.dealError(t)
                        }).apply {
                    addDisposable(this, "market-center/market/coupon/findUserBatchGoodsCoupon")
                }
    }
}
