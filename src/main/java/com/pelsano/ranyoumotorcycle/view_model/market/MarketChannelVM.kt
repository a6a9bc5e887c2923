/*
 * Loads the content of one market channel screen: banners for a channel id, the goods grouped into
 * sub-channels, and a configured circle image with its title and benefit text. Each method
 * subscribes to an EasyHttp request, reshapes the response where needed and passes it to the
 * attached IMarketChannelView. It registers the resulting Disposable under a string key. Only the
 * goods list request shows a progress dialog while it runs.
 */
package com.pelsano.ranyoumotorcycle.view_model.market

import com.google.gson.reflect.TypeToken
import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.FrontConfig
import com.pelsano.ranyoumotorcycle.beans.community.CommunityBannerBean
import com.pelsano.ranyoumotorcycle.beans.market.SecondMarketChannel
import com.pelsano.ranyoumotorcycle.contracview.market.IMarketChannelView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.zhouyou.http.EasyHttp
import io.reactivex.disposables.Disposable
import org.json.JSONException
import org.json.JSONObject

class MarketChannelVM: BaseViewModel<IMarketChannelView>() {


    /**
     * 根据渠道id请求banner图
     * */
    fun getBanner(channelId: String) {
        val observable = EasyHttp.get<List<CommunityBannerBean>>("bbs-center/socialBannerCarousel/list")
            .params("channelId", channelId)
            .execute(object : TypeToken<List<CommunityBannerBean>>() {}.type)
        val disposable: Disposable = observable.subscribe({
            if (it.isNotEmpty()) {
                mView?.getBannerSuccess(it)
            } else {
                mView?.getBannerSuccess(arrayListOf())
            }
        }, {
            LogUtils.e(it)
            HTTPErrorCode.dealError(it)
        })
        addDisposable(disposable, "bbs-center/socialBannerCarousel/list")
    }

    /**
     * The dialog opens when the subscription starts, and doFinally closes it after success, error
     * or disposal.
     */
    fun getGoodsList(channelId: String) {
        val observable = EasyHttp.get<MutableList<SecondMarketChannel>>("market-center/goodsChannel/getGoodsSpuListByChannelId")
            .params("id", channelId)
            .execute(object : TypeToken<MutableList<SecondMarketChannel>>() {}.type)
        val disposable: Disposable = observable
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }
            .subscribe({
            // 去掉没有商品的频道
            val iterator = it.iterator()
            while (iterator.hasNext()) {
                if (iterator.next().goodsList.isNullOrEmpty()) {
                    iterator.remove()
                }
            }
            if (it.isNotEmpty()) {
                mView?.getGoodsListResult(it)
            } else {
                mView?.getGoodsListResult(arrayListOf())
            }
        }, {
            LogUtils.e(it)
            // On error the view still gets an empty list before the shared error handling, so it
            // can clear its loading state.
            mView?.getGoodsListResult(arrayListOf())
            HTTPErrorCode.dealError(it)
        })
        addDisposable(disposable, "market-center/goodsChannel/getGoodsSpuListByChannelId")
    }

    /**
     * 查询配置表的圆圈图片Url和标题
     * */
    fun getCircle() {
        val observable = EasyHttp.get<FrontConfig>("admin-center/internal/front/config/getByKey")
            .params("key", "mall_circle")
            .execute(object : TypeToken<FrontConfig>() {}.type)
        val disposable: Disposable = observable.subscribe({
            val value = it.value
            // If value or valueDesc is null or empty, no callback reaches the view.
            if (!value.isNullOrEmpty() && !it.valueDesc.isNullOrEmpty()) {
                try {
                    val json = JSONObject(it.valueDesc!!)
                    val title = json.getString("name")
                    val benefitText = if (json.has("remark")) json.getString("remark") else ""
                    mView?.getCircleResult(value, title, benefitText)
                } catch (e: JSONException) {
                    mView?.getCircleResult("", "", "")
                    e.printStackTrace()
                }



            }
        }, {
            // Request errors also send empty strings, but unlike the other methods they skip
            // HTTPErrorCode.dealError.
            mView?.getCircleResult("", "", "")
        })
        addDisposable(disposable, "market-center/internal/selectSpuById")
    }
}
