/*
 * Talks to the cart endpoints to load the cart, delete items, change selection, change quantity
 * and check the cart, then reports each outcome to the attached view through mView callbacks.
 * Every request carries a type flag taken from isDealerMarket when the call is built. Each
 * subscription is registered with addDisposable, keyed by its endpoint path. Every call except
 * getCart shows a progress dialog on subscribe and dismisses it in doFinally. Delete and selection
 * changes post request beans through Gson-backed service interfaces, while the rest use GET query
 * params.
 */
package com.pelsano.ranyoumotorcycle.view_model.market

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.ranyoumotorcycle.app.CartChangeChooseService
import com.pelsano.ranyoumotorcycle.app.CartDeleteService
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.market.GoodsCart
import com.pelsano.ranyoumotorcycle.beans.market.ShoppingCart
import com.pelsano.ranyoumotorcycle.beans.request.RequestCartChangeChooseBean
import com.pelsano.ranyoumotorcycle.beans.request.RequestCartDeleteBean
import com.pelsano.ranyoumotorcycle.contracview.market.IShoppingCartView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.zhouyou.http.EasyHttp
import retrofit2.converter.gson.GsonConverterFactory

class ShoppingCartVM: BaseViewModel<IShoppingCartView>() {
    /**
     * True sends type "1" and false sends "0". It is read when each request is built, so changing
     * it affects only later calls.
     */
    var isDealerMarket = false

    fun getCart() {
        val disposable = EasyHttp.get("market-center/shoppingTrolley/getShoppingTrolleyList")
            .params("type",if(isDealerMarket) "1" else "0")
            .execute<ShoppingCart>(object: TypeToken<ShoppingCart>(){}.type)
            .subscribe({
                // Mall items are tagged with cartType 1 and accessory items with cartType 2, so
                // each item records which list it came from. A null list is skipped here and
                // passed to the view as null.
                it.mallList?.forEach { goods-> goods.cartType = 1 }
                it.accessoryList?.forEach { goods->goods.cartType = 2 }
                mView?.getGoodsCartList(it.mallList, it.accessoryList)
            },{
                // On error the view still gets a callback, with two empty lists, so it can render
                // an empty cart.
                mView?.getGoodsCartList(ArrayList(),ArrayList())
                HTTPErrorCode.dealError(it)
            })
        addDisposable(disposable,"market-center/shoppingTrolley/getShoppingTrolleyList")
    }

    /**
     * 删除商品 --- 显示进度条
     */
    fun deleteGoods(goods: GoodsCart) {
        // Wraps the single item in a one-element list so both overloads share one request and one
        // callback path.
        deleteGoods(mutableListOf<GoodsCart>(goods))
    }

    /**
     * 删除商品列表 --- 显示进度条
     */
    fun deleteGoods(deleteGoods: List<GoodsCart>) {
        // Builds a new client with a Gson converter on every call, so the service interface can
        // convert the request bean and its response.
        val httpClient = EasyHttp.custom().addConverterFactory(
            GsonConverterFactory.create(Gson())
        ).build()
        val service = httpClient.create(CartDeleteService::class.java)
        val ids = ArrayList<String>()
        // Only ids are sent. For example, items with ids "a" and "b" give ["a", "b"].
        deleteGoods.forEach { ids.add(it.id) }
        val disposable = httpClient.call(
            service.deleteGoods(
                RequestCartDeleteBean(
                    ids,
                    if (isDealerMarket) 1 else 0
                )
            )
        )
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }
            .subscribe({
                // Passes the same list back so the view can act on exactly those items. When the
                // server returns isSuccess false, its respMsg is also shown as a toast.
                mView?.deleteGoodsResult(it.isSuccess, deleteGoods)
                if (!it.isSuccess) {
                    ToastUtils.show(it.respMsg)
                }
            }, {
                mView?.deleteGoodsResult(false, deleteGoods)
                HTTPErrorCode.dealError(it)
            })
        addDisposable(disposable,"market-center/shoppingTrolley/deleteById")
    }

    /**
     * 改变商品的选中状态(单件) --- 显示进度条
     */
    fun changeGoods(goodsType: Int, changeId: String, position: Int, isChoose: Boolean) {
        val httpClient = EasyHttp.custom().addConverterFactory(
            GsonConverterFactory.create(Gson())
        ).build()
        val service = httpClient.create(CartChangeChooseService::class.java)
        // An empty id returns false to the view at once, with no request and no progress dialog.
        if (changeId.isEmpty()) {
            mView?.changeGoodsResult(false, goodsType, position, isChoose)
            return
        }
        // The single id is wrapped in a list, so this hits the same endpoint as changeGoodsList.
        // isChoose maps to 1 or 0.
        val disposable = httpClient.call(
            service.changeChoose(
                RequestCartChangeChooseBean(
                    mutableListOf(changeId),
                    if (isChoose) 1 else 0, if (isDealerMarket) 1 else 0
                )
            )
        ).doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }
            .subscribe({
                // goodsType, position and isChoose are echoed back so the view can update or
                // revert that row.
                mView?.changeGoodsResult(it.isSuccess, goodsType, position, isChoose)
                if (!it.isSuccess) ToastUtils.show(it.respMsg)
            }, {
                mView?.changeGoodsResult(false, goodsType, position, isChoose)
                HTTPErrorCode.dealError(it)
            })
        addDisposable(disposable,"market-center/shoppingTrolley/updatePitch")
    }

    /**
     * 改变商品的选中状态(一列) --- 显示进度条
     */
    fun changeGoodsList(changeGoodsType: Int, changeIds: List<String>, isChoose: Boolean) {
        val httpClient = EasyHttp.custom().addConverterFactory(
            GsonConverterFactory.create(Gson())
        ).build()
        val service = httpClient.create(CartChangeChooseService::class.java)
        // An empty id list reports false without any request.
        if (changeIds.isEmpty()) {
            mView?.changeGoodsListResult(false, changeGoodsType, changeIds, isChoose)
            return
        }
        val disposable = httpClient.call(
            service.changeChoose(
                RequestCartChangeChooseBean(
                    changeIds,
                    if (isChoose) 1 else 0, if (isDealerMarket) 1 else 0
                )
            )
        ).doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }
            .subscribe({
                if (!it.isSuccess) ToastUtils.show(it.respMsg)
                mView?.changeGoodsListResult(it.isSuccess, changeGoodsType, changeIds, isChoose)
            }, {
                mView?.changeGoodsListResult(false, changeGoodsType, changeIds, isChoose)
                HTTPErrorCode.dealError(it)
            })
        addDisposable(disposable,"market-center/shoppingTrolley/updatePitch")
    }

    /**
     * 改变商品数量 --- 显示进度条
     */
    fun changeGoodsNumber(goodsType: Int, position:Int, skuId: String, number: Int, isAdd: Boolean) {
        // num is always "1". status is "0" for add and "1" for subtract. number is never sent and
        // is only returned to the view. For example, isAdd with number 3 sends num=1 and status=0,
        // then reports 3 on success.
        val disposable = EasyHttp.get("market-center/shoppingTrolley/updateNumBySkuId")
            .params("type",if(isDealerMarket) "1" else "0")
            .params("skuId",skuId)
            .params("num","1")
            .params("status",if(isAdd) "0" else "1")
            .execute<Any>(object: TypeToken<Any>(){}.type)
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }
            .subscribe({
                // The body is parsed as Any, so any non-error response counts as success.
                mView?.changeGoodsNumberResult(true, goodsType, position, number)
            }, {
                mView?.changeGoodsNumberResult(false, goodsType, position, number)
                HTTPErrorCode.dealError(it)
            })
        addDisposable(disposable,"market-center/shoppingTrolley/updateNumBySkuId")
    }

    fun checkGoodsEffective() {
        val disposable = EasyHttp.get("market-center/shoppingTrolley/shoppingCheck")
            .params("type",if(isDealerMarket) "1" else "0")
            .execute<Any>(object: TypeToken<Any>(){}.type)
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }
            .subscribe({
                mView?.checkGoodsEffectiveSuccess()
            }, {
                // On failure the view gets no callback; only the error handler runs.
                HTTPErrorCode.dealError(it)
            })
        addDisposable(disposable,"market-center/shoppingTrolley/shoppingCheck")
    }
}
