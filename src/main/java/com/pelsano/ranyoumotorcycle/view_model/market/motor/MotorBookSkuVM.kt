/*
 * Loads a motorcycle's detail and its H5 equity description, and places a booking order for a
 * chosen SKU, reporting each result to the attached IMotorBookSkuView. Network calls go through
 * EasyHttp as RxJava observables, and each subscription is handed to addDisposable under its
 * endpoint path. The description text is cached as a .txt file in the web cache directory, and
 * OssUtils downloads it into that same path when the file is missing or empty. The view may be
 * detached, so every callback goes through mView?.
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
import com.pelsano.ranyoumotorcycle.beans.market.MotorSku
import com.pelsano.ranyoumotorcycle.contracview.market.motor.IMotorBookSkuView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.utils.GsManagerUtils
import com.pelsano.ranyoumotorcycle.utils.OssUtils
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.request.PostRequest
import java.io.File

class MotorBookSkuVM : BaseViewModel<IMotorBookSkuView>() {

    /**
     * @param id 摩托车ID
     */
    fun getMotorDetail(id: String) {
        val observable = EasyHttp.get("market-center/internal/selectSpuById")
                .params("id", id)
                .execute<MotorGoods>(object : TypeToken<MotorGoods>() {}.type)
        // Child motors whose category is null or empty are removed in place before the view sees
        // the goods, so childMotors must be a mutable list. For example, children with categories
        // empty and A reach the view as just the A child.
        val disposable = observable.subscribe({
            val iterator = it.childMotors.iterator()
            while (iterator.hasNext()) {
                if (iterator.next().category.isNullOrEmpty()) {
                    iterator.remove()
                }
            }
            mView?.getMotorDetailSuccess(it)
        }, {
            // On failure the message is logged and the throwable is passed to
            // HTTPErrorCode.dealError. The view gets no callback on this path.
            LogUtils.e("报错：${it.message}")
            HTTPErrorCode.dealError(it)
        })

        addDisposable(disposable, "market-center/internal/selectSpuById")
    }


    /**
     * 从本地缓存或OSS获取H5数据
     */
    fun getMotorEquityH5(context: Context, ossUtils: OssUtils, fileUrl: String) {

        // An empty URL returns at once with no view callback, so the view receives no description
        // result at all.
        if (fileUrl.isEmpty()) {
            return
        }

        // The cache file is named after the URL's file name without its extension, plus .txt. For
        // example, a URL ending in desc.html maps to desc.txt in the web cache directory, and the
        // download below writes to that same path.
        val localFilePath =
            FileUtils.getWebCacheDir(context) + File.separator + FileUtils.getFileNameNoExtension(
                fileUrl
            ) + ".txt"
        //本地文件存在，读取内容
        if (FileUtils.isFileExists(localFilePath)) {
            val content = FileIOUtils.readFile2String(localFilePath)
            LogUtils.d("从本地获取商品H5描述：$content")
            // A cached file that reads as null or empty counts as a failed earlier download. It is
            // deleted and fetched again instead of being shown.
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
        // On success the callback reads back the file that the download wrote to localFilePath. On
        // failure the view still gets a result, an empty string, so it can stop waiting.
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
        city: String?,
        chooseMotorSku: MotorSku?

    ) {
        // The click event is posted before the request is built, so it is sent even if the order
        // later fails.
        GsManagerUtils.postEvent(
            "carmall_book_pay_click",
            "skuId",
            motorId
        )

        val request =
            EasyHttp.post("market-center/order/goods/postUserVehicleOrder")
                    .params("goodsId", motorId)
                    .params("goodBookType", "0")

        // Each optional field is added only when it is non-null and non-empty, so blank vehicle,
        // dealer, province or city values are never sent. skuId is added only when a SKU was
        // chosen.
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
        if (chooseMotorSku != null) {
            request.params("skuId", chooseMotorSku.id)
        }

        // upJson() is called on the request and its result is cast back to PostRequest, so execute
        // can be chained to parse a CreateOrderResult.
        val observable =
            (request.upJson() as PostRequest)
                    .execute<CreateOrderResult>(CreateOrderResult::class.java)
        // The progress dialog is shown when the subscription starts. Both the success path and the
        // error path dismiss it before notifying the view.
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
