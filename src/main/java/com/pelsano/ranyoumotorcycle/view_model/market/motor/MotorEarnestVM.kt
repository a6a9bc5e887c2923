/*
 * Loads the data behind a motorcycle order screen and places the order. The screen's data is the
 * SKU, its delivery ETA, the ordering instructions, the upgrade price difference and the HTML
 * description. Each request is an EasyHttp Rx call whose result goes to the attached view through
 * mView, and its subscription is registered with addDisposable under an endpoint-path tag. A
 * successful getGoodsSku call triggers getDeliveryTime on its own. The description is cached as a
 * text file in the web cache directory and is downloaded through OssUtils only when no usable
 * cached copy exists.
 */
package com.pelsano.ranyoumotorcycle.view_model.market.motor

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.brinonex.utillibrary.util.FileIOUtils
import com.brinonex.utillibrary.util.FileUtils
import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.market.CreateOrderResult
import com.pelsano.ranyoumotorcycle.beans.market.MotorOrderUpgrade
import com.pelsano.ranyoumotorcycle.beans.market.MotorSku
import com.pelsano.ranyoumotorcycle.contracview.market.motor.IMotorEarnestView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.utils.CommonUtil
import com.pelsano.ranyoumotorcycle.utils.OssUtils
import com.zhouyou.http.EasyHttp
import java.io.File

class MotorEarnestVM : BaseViewModel<IMotorEarnestView>() {


    /**
     * Shows the progress dialog on subscribe and dismisses it in doFinally, so both success and
     * error paths close it.
     */
    fun getGoodsSku(skuId: String) {
        EasyHttp.get("market-center/goodsSku/selectById")
                .params("id", skuId)
                .execute<MotorSku>(object : TypeToken<MotorSku>() {}.type)
                .doOnSubscribe { showCustomProgressDialog() }
                .doFinally { disMissProgress() }
                .subscribe({
                    mView?.getMotorSkuResult(it)
                    // The ETA lookup runs only when the SKU carries its SPU goods, and it is keyed
                    // by the SPU id, not the SKU id.
                    if (it.motorSpuGoods != null) {
                        getDeliveryTime(it.motorSpuGoods!!.id)
                    }
                }, {
                    HTTPErrorCode.dealError(it)
                }).run { addDisposable(this, "market-center/goodsSku/selectById") }
    }

    /**
     * 获取交付时长
     */
    fun getDeliveryTime(spuId: String) {

        EasyHttp.get("market-center/order/getETA")
                .params("spuId", spuId)
                .execute<Long>(object : TypeToken<Long>() {}.type)
                .subscribe({
                    mView?.getDeliveryTimeResult(it)
                }, {

                })
                .run {
                    addDisposable(this, "market-center/order/getETA")
                }
    }

    /**
     * 获取下单须知
     */
    fun getOrderingInstructions(spuId: String) {
        EasyHttp.get("market-center/goodsSpu/getRefundTime")
                .params("id", spuId)
                .execute<String>(object : TypeToken<String>() {}.type)
                .subscribe({
                    mView?.getOrderingInstructions(CommonUtil.returnHttpResultData(it))
                }, {
                    // On failure the view still gets a callback, with an empty string, so it can
                    // render without instructions.
                    mView?.getOrderingInstructions("")
                })
                .run {
                    addDisposable(this, "market-center/goodsSpu/getRefundTime")
                }
    }

    /**
     * 获取补差价
     */
    fun getUpgradePrice(skuId: String, bookOrderId: String) {
        EasyHttp.get("market-center/order/goods/getOrderUpgradePrice")
                .params("goodId", skuId)
                .params("orderId", bookOrderId)
                .execute<MotorOrderUpgrade>(object : TypeToken<MotorOrderUpgrade>() {}.type)
                .subscribe({
                    mView?.getOrderUpgrade(it)
                }, {
                    HTTPErrorCode.dealError(it)
                })
                .run {
                    addDisposable(this, "market-center/order/goods/getOrderUpgradePrice")
                }
    }

    /**
     * 下载车辆详情H5
     * H5存储在OSS  需要拿到OSS的地址进行下载
     * 存在本地
     */
    fun getMotorDescriptionH5(context: Context, ossUtils: OssUtils, fileUrl: String) {
        // An empty URL returns without notifying the view at all, so the view receives no
        // description callback in that case.
        if (fileUrl.isEmpty()) {
            return
        }

        // The cache name keeps only the URL's base name, so "a/b/desc_01.html" maps to
        // "<webCacheDir>/desc_01.txt". Two URLs with the same base name share one cache file.
        val cachePath: String = "${FileUtils.getWebCacheDir(context)}${File.separator}${FileUtils.getFileNameNoExtension(fileUrl)}.txt"
        if (FileUtils.isFileExists(cachePath)) {
            val loadUrl: String? = FileIOUtils.readFile2String(cachePath)
            LogUtils.d("从本地获取商品H5描述：${loadUrl}")
            // A cached file that reads as null or empty is treated as unusable, so it is deleted
            // and downloaded again.
            if (!loadUrl.isNullOrEmpty()) {
                mView?.getMotorIntroduceH5Result(loadUrl)
            } else {
                FileUtils.delete(cachePath)
                getMotorDescriptionH5FromOss(ossUtils, fileUrl, cachePath)
            }
        } else {
            //下载H5
            getMotorDescriptionH5FromOss(ossUtils, fileUrl, cachePath)
        }
    }

    private fun getMotorDescriptionH5FromOss(ossUtils: OssUtils, fileUrl: String, cachePath: String) {
        // The callback flag is compared with true, so a null result is handled as a failure.
        ossUtils.downGoodsDescriptionFile(fileUrl, cachePath) { isSuccess ->
            if (isSuccess == true) {
                val loadUrl: String = FileIOUtils.readFile2String(cachePath)
                LogUtils.d("从网络获取商品H5描述：${loadUrl}")
                mView?.getMotorIntroduceH5Result(loadUrl)
            } else {
                LogUtils.d("从网络获取商品H5描述错误")
                // On a failed download the view receives an empty string rather than no callback.
                mView?.getMotorIntroduceH5Result("")
            }
        }
    }


    fun createUpgradeOrder(
            buyerBookType: Int,
            buyerIdentifier: String,
            buyerName: String,//客户姓名
            buyerType: Int,
            dealerCode: String, //经销商代码
            skuId: String,
            bookId: String = "",//预约单id
            mPayWay: Int
    ) {


        // A non-empty bookId selects the upgrade endpoint and adds orderId. The default empty
        // bookId posts a plain vehicle order.
        EasyHttp.post(if (bookId.isNotEmpty())
            "market-center/order/goods/postOrderUpgrade" else "market-center/order/goods/postUserVehicleOrder")
                .params("buyerBookType", buyerBookType.toString())
                .params("buyerIdentifier", buyerIdentifier)
                .params("buyerName", buyerName)
                .params("buyerType", buyerType.toString())
                .params("dealerCode", dealerCode)
                .params("goodsId", skuId)
                .params("goodBookType", "1")
                .params("buyerPayMethod", mPayWay.toString())
                .apply {
                    if (bookId.isNotEmpty()) {
                        this.params("orderId", bookId)
                    }
                }
                .upJson()
                .execute(CreateOrderResult::class.java)
                .doOnSubscribe {
                    showCustomProgressDialog()
                }
                .subscribe({
                    // There is no doFinally here, so each branch must dismiss the progress dialog
                    // itself before notifying the view.
                    disMissProgress()
                    mView?.postOrderSuccess(it)
                }, {
                    disMissProgress()
                    mView?.postOrderFailure()
                    HTTPErrorCode.dealError(it)
                })
                .run {
                    addDisposable(this, "market-center/order/goods/postUserVehicleOrder")
                }
    }

}
