/*
 * Serves the motorcycle pre-order screen: it loads the goods detail and the H5 equity description
 * and submits a booking order, passing each result to IMotorBookView. The description is read
 * first from a .txt file in the web cache directory, and OssUtils downloads it into that path when
 * the file is missing or empty. HTTP work runs as EasyHttp observables whose subscriptions are
 * registered with addDisposable under their endpoint path. Unlike MotorBookSkuVM, it does not
 * filter child motors and sends no SKU with the order.
 */
package com.pelsano.ranyoumotorcycle.view_model.market.motor

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.brinonex.utillibrary.util.FileIOUtils
import com.brinonex.utillibrary.util.FileUtils
import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.market.CreateOrderResult
import com.pelsano.ranyoumotorcycle.beans.market.MotorGoods
import com.pelsano.ranyoumotorcycle.contracview.market.motor.IMotorBookView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.utils.GsManagerUtils
import com.pelsano.ranyoumotorcycle.utils.OssUtils
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.request.PostRequest
import java.io.File

/**
 * 摩托车预购VM
 */
class MotorBookVM : BaseViewModel<IMotorBookView>() {

    /**
     * @param id 摩托车ID
     */
    fun getMotorDetail(id: String) {
        val observable = EasyHttp.get("market-center/internal/selectSpuById")
                .params("id", id)
                .execute<MotorGoods>(object : TypeToken<MotorGoods>() {}.type)
        // The goods are passed to the view unchanged. On failure, only HTTPErrorCode.dealError is
        // called and the view is not notified.
        val disposable = observable.subscribe({
            mView?.getMotorDetailSuccess(it)
        }, {
            HTTPErrorCode.dealError(it)
        })

        addDisposable(disposable, "market-center/internal/selectSpuById")

    }


    /**
     * 从本地缓存或OSS获取H5数据
     */
    fun getMotorEquityH5(context: Context, ossUtils: OssUtils, fileUrl: String) {

        // An empty URL returns without calling the view, so the screen gets no description
        // callback.
        if (fileUrl.isEmpty()) {
            return
        }

        // The path comes from the URL's file name without its extension, plus .txt. A URL ending
        // in equity.html is cached as equity.txt in the web cache directory, and the download
        // writes to the same place.
        val localFilePath =
            FileUtils.getWebCacheDir(context) + File.separator + FileUtils.getFileNameNoExtension(
                fileUrl
            ) + ".txt"
        //本地文件存在，读取内容
        if (FileUtils.isFileExists(localFilePath)) {
            val content = FileIOUtils.readFile2String(localFilePath)
            LogUtils.d("从本地获取商品H5描述：$content")
            // An empty or unreadable cached file is deleted and downloaded again, so a broken
            // cache entry is never shown.
            if (content.isNullOrEmpty()) {
                FileUtils.delete(localFilePath) //删除空的缓存文件
                //重新下载
                getMotorDescriptionH5FromOss(ossUtils, fileUrl, localFilePath)
                return
            }
            mView?.getMotorEquityH5Result(content)
            return
        }
        getMotorDescriptionH5FromOss(ossUtils, fileUrl, localFilePath)
    }

    private fun getMotorDescriptionH5FromOss(
        ossUtils: OssUtils,
        fileUrl: String,
        localFilePath: String
    ) {
        // Either branch calls the view. A failed download yields an empty string rather than no
        // callback.
        ossUtils.downGoodsDescriptionFile(fileUrl, localFilePath) { success ->
            if (success) {
                val content = FileIOUtils.readFile2String(localFilePath)
                LogUtils.d("从网络获取商品H5描述：$content")
                mView?.getMotorEquityH5Result(content)
            } else {
                LogUtils.d("从网络获取商品H5描述错误")
                mView?.getMotorEquityH5Result("")
            }

        }
    }

    /**
     * 创建预订订单
     */
    fun createBookOrder(
        motorId: String, vehicleCode: String?,
        dealerCode: String?,
        province: String?,
        city: String?

    ) {
        // The analytics click event fires before the request is sent, whatever the order's
        // outcome.
        GsManagerUtils.postEvent(
            "carmall_book_pay_click",
            "skuId",
            motorId
        )

        val request =
            EasyHttp.post("market-center/order/goods/postUserVehicleOrder")
                    .params("goodsId", motorId)
                    .params("goodBookType", "0")

        // Optional fields are included only when they are non-null and non-empty. With only the
        // motorId given, the body carries just goodsId and goodBookType 0.
        if (!vehicleCode.isNullOrEmpty()) {
            request.params("vehicleCode", vehicleCode)
        }
        if (!dealerCode.isNullOrEmpty()) {
            request.params("dealerCode", dealerCode)
        }
        if (!province.isNullOrEmpty()) {
            request.params("userProvince", province)
        }
        if (!city.isNullOrEmpty()) {
            request.params("userCity", city)
        }
        // The request is switched to upJson() and cast back to PostRequest, so execute can parse a
        // CreateOrderResult.
        val observable =
            (request.upJson() as PostRequest)
                    .execute<CreateOrderResult>(CreateOrderResult::class.java)
        // The dialog opens on subscribe, and both callbacks close it before the view is told the
        // outcome.
        val disposable = observable.doOnSubscribe {
            showCustomProgressDialog()
        }.subscribe({
            disMissProgress()
            mView?.postOrderSuccess(it)
        }, {
            disMissProgress()
            mView?.postOrderFailure()
            HTTPErrorCode.dealError(it)
        })

        addDisposable(disposable, "market-center/order/goods/postUserVehicleOrder")
    }
}
