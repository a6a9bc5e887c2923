/*
 * Loads the data behind a motorcycle product page and passes each result to the attached view
 * through mView. The product detail comes from a single GET request; a successful load also posts
 * an analytics event. The H5 description is a text file cached in the web cache directory: a
 * non-empty cached copy is used as is, otherwise OssUtils downloads it to the same path and it is
 * then read back. Share settings come from a front-config entry keyed by brand code, whose value
 * is a JSON string. Each subscription is registered through addDisposable under a request-path
 * tag.
 */
package com.pelsano.ranyoumotorcycle.view_model.market.motor

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.brinonex.utillibrary.util.FileIOUtils
import com.brinonex.utillibrary.util.FileUtils
import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.FrontConfig
import com.pelsano.ranyoumotorcycle.beans.market.MotorGoods
import com.pelsano.ranyoumotorcycle.contracview.market.motor.IMotorIntroduceView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.utils.GsManagerUtils
import com.pelsano.ranyoumotorcycle.utils.OssUtils
import com.zhouyou.http.EasyHttp
import java.io.File
import org.json.JSONException
import org.json.JSONObject

class MotorIntroduceVM:BaseViewModel<IMotorIntroduceView>() {

    /**
     * Posts the carmall_detail_enter event with the SPU id before handing the goods to the view;
     * on failure only HTTPErrorCode.dealError runs, so the view gets no callback.
     */
    fun getMotorIntroduce(id:String) {
        val type = object : TypeToken<MotorGoods>() {}.type
        val observable = EasyHttp.get("market-center/internal/selectSpuById")
                .params("id", id)
                .execute<MotorGoods>(type)
        val disposable=observable.subscribe(
                { goodInfo ->
                    GsManagerUtils.postEvent("carmall_detail_enter", "spuId", id)
                    mView?.getMotorIntroduceSuccess(goodInfo)
                },
                {
                    HTTPErrorCode.dealError(it)
                }
        )
        addDisposable(disposable,"market-center/internal/selectSpuById")
    }

    /**
     * 获取商品H5详情信息
     */
    fun getMotorDescriptionH5(context: Context,ossUtils: OssUtils, fileUrl: String) {
        if (fileUrl.isEmpty()) {
            return
        }

        // The cache name is the URL's file name without its extension, plus .txt, so two URLs
        // ending in the same file name share one cache file.
        val filePath = FileUtils.getWebCacheDir(context) + File.separator + FileUtils.getFileNameNoExtension(fileUrl) + ".txt"
        if (FileUtils.isFileExists(filePath)) {
            val html = FileIOUtils.readFile2String(filePath)
            LogUtils.d("从本地获取商品H5描述：$html")
            // An empty cached file counts as invalid, so it is deleted and downloaded again
            // instead of showing a blank description.
            if (html.isNullOrEmpty()) {
                FileUtils.delete(filePath)
                getMotorDescriptionH5FromOss(ossUtils, fileUrl, filePath)
            } else {
                mView?.getMotorIntroduceH5Result(html)
            }
        } else {
            getMotorDescriptionH5FromOss(ossUtils, fileUrl, filePath)
        }
    }

    /**
     * The download callback passes a success flag; on failure the view receives an empty string,
     * so it must handle "" as well as real HTML.
     */
    private fun getMotorDescriptionH5FromOss(ossUtils: OssUtils,fileUrl: String, cachePath: String) {
        ossUtils.downGoodsDescriptionFile(fileUrl, cachePath) {
            if (it) {
                val html = FileIOUtils.readFile2String(cachePath)
                LogUtils.d("从网络获取商品H5描述：$html")
                mView?.getMotorIntroduceH5Result(html)
            } else {
                LogUtils.d("从网络获取商品H5描述错误")
                mView?.getMotorIntroduceH5Result("")
            }
        }
    }

    /**
     * 获取小程序分享参数
     */
    fun getMiniProgramShare(brandCode:Int){
        val type = object : TypeToken<FrontConfig>(){}.type
        val observable = EasyHttp.get("admin-center/internal/front/config/getByKey")
            .params("key", "motor_mall_brand_code_${brandCode}")
            .execute<FrontConfig>(type)
        val disposable=observable.subscribe(
            {goodInfo->
                val shareConfig=goodInfo.value
                if (!shareConfig.isNullOrEmpty()){
                    // The config value is itself a JSON string; if either field is missing, a
                    // JSONException is caught and the view is not called.
                    try{
                        val shareUrl=JSONObject(shareConfig).getString("miniProgramPath")
                        val appId=JSONObject(shareConfig).getString("miniProgramId")
                        mView?.getMiniProgramShareResult(shareUrl,appId)
                    }catch (e: JSONException){
                        e.printStackTrace()
                    }
                }
            },
            {
            }
        )
        addDisposable(disposable,"market-center/internal/selectSpuById")
    }
}
