/*
 * Backs the order confirmation screen: it loads the items to buy (one SKU, or the selected cart
 * entries), asks the server for initial order data, coupon pricing and the amount still to pay,
 * creates the order, then loads pay methods, order pay info and payment parameters. Each method
 * builds a request, picks the dealer or regular endpoint from isDealerMarket, and subscribes.
 * Where used, doOnSubscribe and doFinally show and hide the progress dialog, while the subscribe
 * callbacks push results to mView and send errors to HTTPErrorCode.dealError. Each subscription is
 * handed to addDisposable under its endpoint path, and the code itself enforces no order between
 * these calls.
 */
package com.pelsano.ranyoumotorcycle.view_model.market

import com.google.gson.Gson
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.ranyoumotorcycle.app.CreateOrderDealerService
import com.pelsano.ranyoumotorcycle.app.CreateOrderService
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.app.InitDealerOrderService
import com.pelsano.ranyoumotorcycle.app.InitOrderService
import com.pelsano.ranyoumotorcycle.app.OrderLeftPayDealerService
import com.pelsano.ranyoumotorcycle.app.OrderLeftPayService
import com.pelsano.ranyoumotorcycle.app.OrderPriceDealerService
import com.pelsano.ranyoumotorcycle.app.OrderPriceService
import com.pelsano.ranyoumotorcycle.beans.market.GoodsCart
import com.pelsano.ranyoumotorcycle.beans.market.GoodsSku
import com.pelsano.ranyoumotorcycle.beans.market.OrderPayInfo
import com.pelsano.ranyoumotorcycle.beans.market.ShoppingCart
import com.pelsano.ranyoumotorcycle.beans.market.SupportPayWay
import com.pelsano.ranyoumotorcycle.beans.request.RequestMarketCreateOrderBean
import com.pelsano.ranyoumotorcycle.beans.request.RequestMarketCreateOrderSkuBean
import com.pelsano.ranyoumotorcycle.beans.request.RequestMarketInitOrderBean
import com.pelsano.ranyoumotorcycle.beans.request.RequestMarketInitOrderItemBean
import com.pelsano.ranyoumotorcycle.beans.request.RequestMarketOrderLeftPayBean
import com.pelsano.ranyoumotorcycle.beans.request.RequestMarketOrderLeftPayItemBean
import com.pelsano.ranyoumotorcycle.beans.request.RequestMarketOrderPriceBean
import com.pelsano.ranyoumotorcycle.contracview.market.IConfirmOrderView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.utils.CommonUtil
import com.zhouyou.http.EasyHttp
import io.reactivex.functions.Consumer
import java.util.ArrayList
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Results go to the IConfirmOrderView held in mView, and every view call is null-safe, so a
 * detached view simply receives nothing.
 */
class ConfirmOrderVM : BaseViewModel<IConfirmOrderView>() {
    /**
     * goodsType is "1" for the dealer market and "0" otherwise; unlike most methods here, a
     * failure also calls getGoodsSkuFailure so the view can react.
     */
    fun getGoodsSku(skuId: String, isDealerMarket: Boolean) {
        val get = EasyHttp.get("market-center/goodsSku/selectById").params("id", skuId)
            .params("goodsType", if (isDealerMarket) "1" else "0")
        // The Type from ConfirmOrderVMGoodsSkuTypeToken tells execute what to decode the response
        // body into.
        val subscriber = get.execute<GoodsSku>(ConfirmOrderVMGoodsSkuTypeToken().type)
        // doFinally runs after success, error or disposal, so the dialog shown here is hidden on
        // every path.
        subscriber.doOnSubscribe {
            showCustomProgressDialog()
        }.doFinally {
            disMissProgress()
        }.subscribe(Consumer { t: GoodsSku ->
            mView?.getGoodsSkuResult(t)
        }, Consumer {
            HTTPErrorCode.dealError(it)
            mView?.getGoodsSkuFailure()
        }).also {
            addDisposable(it, "market-center/goodsSku/selectById")
        }
    }

    /**
     * Asks for the cart list with isPitch "1"; unlike the other loaders it shows no progress
     * dialog.
     */
    fun getShoppingCartChoose(isDealerMarket: Boolean) {
        val get = EasyHttp.get("market-center/shoppingTrolley/getShoppingTrolleyList")
            .params("type", if (isDealerMarket) "1" else "0")
            .params("isPitch", "1")
        val subscriber = get.execute<ShoppingCart>(ConfirmOrderVMChosenCartTypeToken().type)
        subscriber.subscribe(Consumer { t: ShoppingCart ->
            val goodsSkuList = ArrayList<GoodsSku>()
            val goodsCartList = ArrayList<GoodsCart>()
            t.mallList?.forEach {
                //商品在架 且有库存
                if (!it.isOffShelf() && it.inStock()) {
                    goodsSkuList.add(it.cartToGoodsSku())
                    goodsCartList.add(it)
                }
            }
            t.accessoryList?.forEach {
                //配件在架 且有库存
                if (!it.isOffShelf() && it.inventory != 0) {
                    goodsSkuList.add(it.cartToGoodsSku())
                    goodsCartList.add(it)
                }
            }
            mView?.getShoppingCartChooseResult(goodsSkuList, goodsCartList)
        }, Consumer {
            // On error the view still gets a callback, with two empty lists, so it never waits for
            // a result that does not come.
            mView?.getShoppingCartChooseResult(ArrayList(), ArrayList())
            HTTPErrorCode.dealError(it)
        }).also {
            addDisposable(it, "market-center/shoppingTrolley/getShoppingTrolleyList")
        }

    }

    //获取剩余需付款的金额
    fun getOrderLeftPrice(
        isDealerMarket: Boolean,
        goodsId: List<String>, goodsNum: List<String>,
        couponId: String, vid: String
    ) {
        // goodsId and goodsNum are paired by index: with goodsId [a, b] and goodsNum [2, 1] the
        // items are (a, 2, "1", vid) and (b, 1, "1", vid). A shorter goodsNum throws
        // IndexOutOfBoundsException, and extra goodsNum entries are ignored.
        val goodsListRequest = ArrayList<RequestMarketOrderLeftPayItemBean>()
        goodsId.forEachIndexed { index, s ->
            goodsListRequest.add(
                RequestMarketOrderLeftPayItemBean(
                    s, goodsNum[index], "1", vid
                )
            )
        }
        val request = RequestMarketOrderLeftPayBean(couponId, goodsListRequest)
        // A custom EasyHttp client with a Gson converter lets the Retrofit-style service
        // interfaces below return typed response bodies.
        val getRequest = EasyHttp.custom()
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .build()
        // Both branches call a getOrderLeftPay method with the same request, and only the service
        // interface differs.
        val getCall = if (isDealerMarket) getRequest.call(
            getRequest.create(
                OrderLeftPayDealerService::class.java
            ).getOrderLeftPay(request)
        )
        else getRequest.call(getRequest.create(OrderLeftPayService::class.java).getOrderLeftPay(request))

        // The disposable key in the also block mirrors the branch: the dealer path for dealer
        // orders, the regular path otherwise.
        getCall
            .doOnSubscribe {
                showCustomProgressDialog()
            }.doFinally {
                disMissProgress()
            }.subscribe(Consumer {
                // The view is updated only when the call succeeded, data is present and
                // payAmountYuan is non-empty; a success with an empty amount does nothing, and a
                // failed result shows respMsg as a toast.
                if (it.isSuccess && it.data != null) {
                    if (it.data.payAmountYuan?.isNotEmpty() == true)
                        mView?.getLeftPrice(it.data)
                } else ToastUtils.show(it.respMsg)
            }, Consumer {
                HTTPErrorCode.dealError(it)
            }).also { disposable ->
                if (isDealerMarket) addDisposable(
                    disposable,
                    "market-center/order/goods/dealer/getOrderLeftPayPriceV2"
                ) else addDisposable(
                    disposable,
                    "market-center/order/goods/getOrderLeftPayPriceV2"
                )
            }
    }

    /**
     * isFromCart becomes 1 or 0 in the request, and each item carries the same motorId, with items
     * built from goodsId and goodsNum by index as in getOrderLeftPrice.
     */
    fun createOrder(
        isDealerMarket: Boolean, isFromCart: Boolean, addressId: String?, couponId: String?,
        goodsId: List<String>, goodsNum: List<String>, remark: String, integral: Int, motorId: String?,
        dealerId: String?, logisticsType: Int
    ) {
        val goodsListRequest = ArrayList<RequestMarketCreateOrderSkuBean>()
        goodsId.forEachIndexed { index, s ->
            goodsListRequest.add(RequestMarketCreateOrderSkuBean(s, goodsNum[index], "1", motorId))
        }
        val request = RequestMarketCreateOrderBean(
            if (isFromCart) 1 else 0,
            addressId,
            couponId,
            remark,
            integral,
            goodsListRequest,
            dealerId,
            logisticsType
        )
        val getRequest = EasyHttp.custom()
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .build()
        val getCall = if (isDealerMarket) getRequest.call(
            getRequest.create(
                CreateOrderDealerService::class.java
            ).createOrder(request)
        )
        else getRequest.call(getRequest.create(CreateOrderService::class.java).createOrder(request))
        // There is no doFinally here, so the dialog is hidden inside each consumer instead.
        getCall
            .doOnSubscribe {
                showCustomProgressDialog()
            }
            .subscribe(Consumer {
                disMissProgress()
                // A result that is not a success only shows respMsg; postOrderFailure is reached
                // only through the error consumer.
                if (it.isSuccess && it.data != null)
                    mView?.postOrderSuccess(it.data)
                else ToastUtils.show(it.respMsg)
            }, Consumer {
                disMissProgress()
                // The view is told of the failure before the error is handed to dealError.
                mView?.postOrderFailure()
                HTTPErrorCode.dealError(it)
            }).also {
                if (isDealerMarket) addDisposable(
                    it,
                    "market-center/order/goods/dealer/postUserOrderV2"
                ) else addDisposable(it, "market-center/order/goods/postUserOrderV2")
            }
    }

    //初始化订单
    fun getInitialOrder(isDealerMarket: Boolean, goodsId: List<String>, goodsNum: List<String>) {
        // The items carry only id, count and the fixed "1", with no vid or motorId, and goodsNum
        // must be at least as long as goodsId.
        val goodsListRequest = ArrayList<RequestMarketInitOrderItemBean>()
        goodsId.forEachIndexed { index, s ->
            goodsListRequest.add(RequestMarketInitOrderItemBean(s, goodsNum[index], "1"))
        }
        // An empty goodsId still sends a request, just with an empty item list.
        val request = RequestMarketInitOrderBean(goodsListRequest)
        val getRequest = EasyHttp.custom()
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .build()
        val getCall = if (isDealerMarket) getRequest.call(
            getRequest.create(InitDealerOrderService::class.java).initOrder(request)
        )
        else getRequest.call(getRequest.create(InitOrderService::class.java).initOrder(request))
        // A failed result shows respMsg, while a thrown error is logged as well as passed to
        // dealError.
        getCall
            .doOnSubscribe {
                showCustomProgressDialog()
            }.doFinally {
                disMissProgress()
            }.subscribe(Consumer {
                if (it.isSuccess && it.data != null)
                    mView?.getInitialOrderResult(it.data)
                else ToastUtils.show(it.respMsg)
            }, Consumer {
                HTTPErrorCode.dealError(it)
                LogUtils.d("报错：" + it.message)
            }).also {
                if (isDealerMarket) addDisposable(
                    it,
                    "market-center/order/goods/dealer/getInitialOrderInfoV2"
                ) else addDisposable(it, "market-center/order/goods/getInitialOrderInfoV2")
            }
    }

    /**
     * Recomputes the price for the chosen couponId, using the same item shape as getInitialOrder.
     */
    fun calculateDiscountPrice(
        isDealerMarket: Boolean, goodsId: List<String>, goodsNum: List<String>,
        couponId: String
    ) {
        val goodsListRequest = ArrayList<RequestMarketInitOrderItemBean>()
        goodsId.forEachIndexed { index, s ->
            goodsListRequest.add(RequestMarketInitOrderItemBean(s, goodsNum[index], "1"))
        }
        // The coupon is set once on the whole request rather than on each item.
        val request = RequestMarketOrderPriceBean(goodsListRequest, couponId)
        val getRequest = EasyHttp.custom()
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .build()
        val getCall = if (isDealerMarket) getRequest.call(
            getRequest.create(OrderPriceDealerService::class.java).orderPrice(request)
        )
        else getRequest.call(getRequest.create(OrderPriceService::class.java).orderPrice(request))
        // The disposable is keyed by the getInitialOrderRuleInfo path, not by the service name.
        getCall
            .doOnSubscribe {
                showCustomProgressDialog()
            }.doFinally {
                disMissProgress()
            }.subscribe(Consumer {
                if (it.isSuccess && it.data != null)
                    mView?.calculateDiscountPriceResult(it.data)
                else ToastUtils.show(it.respMsg)
            }, Consumer {
                HTTPErrorCode.dealError(it)
                LogUtils.d("报错：" + it.message)
            }).also {
                if (isDealerMarket) addDisposable(
                    it,
                    "market-center/order/goods/dealer/getInitialOrderRuleInfo"
                ) else addDisposable(it, "market-center/order/goods/getInitialOrderRuleInfo")
            }
    }

    fun getSupportPayWay(isDealerMarket: Boolean) {
        // isDealerShop is sent as "true" or "false", unlike the "1"/"0" flags used elsewhere in
        // this class.
        val get = EasyHttp.get("market-center/pay/getSupportPayTypeList").params("isDealerShop", isDealerMarket.toString())
        val subscriber = get.execute<SupportPayWay>(ConfirmOrderVMSupportPayWayTypeToken().type)
        subscriber.doOnSubscribe {
            showCustomProgressDialog()
        }.doFinally {
            disMissProgress()
        }.subscribe(Consumer { t: SupportPayWay ->
            mView?.getSupportPayWay(t.payTypeList)
        }, Consumer {
            HTTPErrorCode.dealError(it)
        }).also {
            addDisposable(it, "market-center/pay/getSupportPayTypeList")
        }
    }

    /**
     * skuId defaults to an empty string, and the skuId parameter is added only when it is
     * non-empty.
     */
    fun getOrderInfo(orderId: String, skuId: String = "") {
        val get = EasyHttp.get("market-center/order/goods/getPayInfoById").params("orderId", orderId)
        if (skuId.isNotEmpty()) get.params("skuId", skuId)
        val subscriber = get.execute<OrderPayInfo>(ConfirmOrderVMOrderInfoTypeToken().type)
        subscriber.doOnSubscribe {
            showCustomProgressDialog()
        }.doFinally {
            disMissProgress()
        }.subscribe(Consumer { t: OrderPayInfo ->
            mView?.getOrderPayInfo(t)
        }, Consumer {
            HTTPErrorCode.dealError(it)
        }).also {
            // The key has no dealer variant because the same endpoint serves both markets.
            addDisposable(it, "market-center/order/goods/getPayInfoById")
        }
    }

    /**
     * payWay 1 selects "ali_app" with channel "alipay", and any other value, for example 2,
     * selects "wx_app" with "wx_pay".
     */
    fun getPayInfo(orderId: String, payWay: Int, title: String, skuId: String = "") {
        val post = EasyHttp.post("market-center/pay/postPay")
            .params("orderId", orderId)
            .params("payWay", if (payWay == 1) "ali_app" else "wx_app")
            .params("channelCode", if (payWay == 1) "alipay" else "wx_pay")
            .params("title", title)
        // Like getOrderInfo, skuId is sent only when the caller passes a non-empty value.
        if (skuId.isNotEmpty()) post.params("skuId", skuId)
        // The body is decoded as a raw String, and CommonUtil.returnHttpResultData below turns it
        // into the value passed to the view.
        val subscriber =
            post.upJson().execute<String>(ConfirmOrderVMPayInfoTypeToken().type)
        subscriber.doOnSubscribe {
            showCustomProgressDialog()
        }.doFinally {
            disMissProgress()
        }.subscribe(Consumer { t: String ->
            val result = CommonUtil.returnHttpResultData(t)
            // An empty result ends the flow with no view callback and no toast.
            if (result.isNotEmpty())
                mView?.getPayParam(result)
        }, Consumer {
            HTTPErrorCode.dealError(it)
        }).also {
            addDisposable(it, "market-center/pay/postPay")
        }
    }
}
