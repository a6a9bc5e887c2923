/*
 * Loads one goods item's detail, H5 description, comment statistics and first comments, and adds
 * SKUs to the shopping cart, reporting each result to the attached IGoodsDetailView. Every network
 * call follows the same path: build an EasyHttp request, subscribe to it, forward the parsed bean
 * or an error to the view, and register the Disposable under the request path. The H5 description
 * differs: it is read from a local text file in the web cache directory when one exists and is
 * non-empty, and is otherwise downloaded through OssUtils into that same file first. Callbacks use
 * mView?, so they are skipped when no view is attached.
 */
package com.pelsano.ranyoumotorcycle.view_model.market

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.brinonex.utillibrary.util.FileIOUtils
import com.brinonex.utillibrary.util.FileUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.ComPageResultBean
import com.pelsano.ranyoumotorcycle.beans.market.Goods
import com.pelsano.ranyoumotorcycle.beans.market.GoodsCommentBean
import com.pelsano.ranyoumotorcycle.beans.market.GoodsCommentCount
import com.pelsano.ranyoumotorcycle.contracview.market.IGoodsDetailView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.utils.GsManagerUtils
import com.pelsano.ranyoumotorcycle.utils.OssUtils
import com.zhouyou.http.EasyHttp
import io.reactivex.disposables.Disposable
import java.io.File

class GoodsDetailVM: BaseViewModel<IGoodsDetailView>() {

    /**根据商品id获取商品详情*/
    fun getGoodsDetail(id: String, isDealerMarket: Boolean) {
        val observable = EasyHttp.get<Goods>("market-center/goodsSpu/selectById")
            .params("id", id)
            .params("goodsType", if (isDealerMarket) "1" else "0")
            .execute(object : TypeToken<Goods>() {}.type)
        val disposable: Disposable = observable.subscribe({
            GsManagerUtils.postEvent("shopmall_detail_enter", "spuId", id)
            mView?.getGoodsDetailSuccess(it)
        }, {
            HTTPErrorCode.dealError(it)
        })
        addDisposable(disposable, "market-center/goodsSpu/selectById")
    }

    /**
     * 获取商品H5介绍
     * */
    fun getGoodsDescriptionH5(context: Context, ossUtils: OssUtils, fileUrl: String) {
        if (fileUrl.isEmpty()) {
            return
        }
        val saveFileName = FileUtils.getWebCacheDir(context) + File.separator +
                FileUtils.getFileNameNoExtension(fileUrl) + ".txt"
        if (FileUtils.isFileExists(saveFileName)) { //从本地获取
            val goodsDescription = FileIOUtils.readFile2String(saveFileName)
            LogUtils.d("从本地获取商品H5描述：$goodsDescription")
            if (!goodsDescription.isNullOrEmpty()) {
                mView?.getGoodsDescriptionH5Result(goodsDescription)
            } else {
                // An empty cached file is removed before downloading again, so the download writes
                // to a fresh path.
                FileUtils.delete(saveFileName)
                getGoodsDescriptionH5FromOss(ossUtils, fileUrl, saveFileName)
            }
        } else { //从网络获取
            getGoodsDescriptionH5FromOss(ossUtils, fileUrl, saveFileName)
        }

    }

    /**
     * 从OSS下载网页文件*/
    private fun getGoodsDescriptionH5FromOss(ossUtils: OssUtils, fileUrl: String, saveFileName: String) {
        ossUtils.downGoodsDescriptionFile(fileUrl, saveFileName) {
            if (it) {
                val goodsDescription = FileIOUtils.readFile2String(saveFileName)
                LogUtils.d("从网络获取商品H5描述：$goodsDescription")
                mView?.getGoodsDescriptionH5Result(goodsDescription)
            } else {
                LogUtils.d("从网络获取商品H5描述错误")
                mView?.getGoodsDescriptionH5Result("")
            }
        }
    }

    /**
     * 添加进购物车
     * @param isDealerMarket 是否是经销商市场
     * @param skuId 商品sku的id
     * @param addNumber 商品数量
     * */
    fun addShoppingCart(isDealerMarket: Boolean, skuId: String, addNumber: Int) {
        val observable = EasyHttp.get<Any>("market-center/shoppingTrolley/updateNumBySkuId")
            .params("type", if (isDealerMarket) "1" else "0")
            .params("skuId", skuId)
            .params("num", "$addNumber")
            .params("status", "0")
            .execute(object : TypeToken<Any>() {}.type)
        val disposable: Disposable = observable.subscribe({
            ToastUtils.show("加入购物车成功")
            mView?.addShoppingCartResult(true)
        }, {
            mView?.addShoppingCartResult(false)
            HTTPErrorCode.dealError(it)
        })
        addDisposable(disposable, "market-center/shoppingTrolley/updateNumBySkuId")
    }

    /**
     * 获取评论的总数及评论比例
     * */
    fun getCommentCount(id: String) {
        val observable = EasyHttp.post<GoodsCommentCount>("market-center/order/evaluation/statistics")
            .params("spuId", id)
            .upJson()
            .execute(object : TypeToken<GoodsCommentCount>() {}.type)
        val disposable: Disposable = observable.subscribe({
            mView?.getCommentCount(it)
        }, {
            HTTPErrorCode.dealError(it)
        })
        addDisposable(disposable, "market-center/order/evaluation/statistics")
    }

    /**
     * 获取商品评论列表
     * */
    fun getCommentList(id: String) {
        val observable = EasyHttp.post<ComPageResultBean<GoodsCommentBean>>("market-center/order/evaluation/page")
            .params("spuId", id)
            .params("pageSize", "2")
            .params("pageNum", "1")
            .upJson()
            .execute(object : TypeToken<ComPageResultBean<GoodsCommentBean>>() {}.type)
        val disposable: Disposable = observable.subscribe({
            // A null or empty page list is replaced by a new empty list, and the error branch also
            // sends an empty list, so the view never receives null.
            mView?.getCommentList(it.list.takeIf { list -> !list.isNullOrEmpty() } ?: arrayListOf())
        }, {
            mView?.getCommentList(arrayListOf())
            HTTPErrorCode.dealError(it)
        })
        addDisposable(disposable, "market-center/order/evaluation/page")
    }

    /**
     * 根据商品id分享商品
     * */
    fun shareGoods(id: String) {
        val observable = EasyHttp.get<Goods>("market-center/internal/shareGoods")
            .params("id", id)
            .execute(object : TypeToken<Goods>() {}.type)
        val disposable: Disposable = observable.subscribe({

        }, {

        })
        addDisposable(disposable, "market-center/internal/shareGoods")
    }

}
