/*
 * Loads the data for a goods introduction screen and passes each result to the attached view.
 * getMotorIntroduce fetches the goods record by id. getMotorDescriptionH5 returns the H5
 * description text: it reads a .txt file in the web cache directory when that file holds content,
 * and otherwise downloads into that same path through OssUtils and reads the file back.
 * getMiniProgramShare reads a front-config entry keyed by brand code and takes two fields from its
 * JSON value. Each network subscription is passed to addDisposable.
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
import com.pelsano.ranyoumotorcycle.contracview.market.motor.IMotorDescView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.utils.OssUtils
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.request.GetRequest
import io.reactivex.functions.Consumer
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.lang.reflect.Type

class MotorDescVM : BaseViewModel<IMotorDescView>() {

    /**
     * 获取车型介绍
     * @param id 车型id
     */
    fun getMotorIntroduce(id: String) {
        val type: Type = object : TypeToken<MotorGoods?>() {}.type
        //访问接口
        val request = EasyHttp.get("market-center/internal/selectSpuById")
            .params("id", id) as GetRequest
        val baseApiServer = request.execute<MotorGoods>(type)
        //订阅处理
        val disposable = baseApiServer.subscribe(
            Consumer<MotorGoods> { motorGoods -> mView?.getMotorIntroduceSuccess(motorGoods) },
            Consumer<Throwable> { throwable ->
                HTTPErrorCode.dealError(throwable)
            })
        //添加到集合销毁
        addDisposable(disposable, "market-center/internal/selectSpuById")
    }

    /**
     * 获取商品描述H5
     * @param context 可以使用的上下文
     * @param ossUtils 存储工具
     * @param fileUrl 在OSS上的文件路径
     */
    fun getMotorDescriptionH5(
        context: Context,
        ossUtils: OssUtils,
        fileUrl: String
    ) {
        // An empty URL ends the call at once, and the view gets no callback.
        if (fileUrl.isEmpty()) return
        //检查本地有无数据
        val descriptionFilePath =
            FileUtils.getWebCacheDir(context) + File.separator +
                    FileUtils.getFileNameNoExtension(fileUrl) + ".txt"
        if (FileUtils.isFileExists(descriptionFilePath)) {
            //本地有文件拿到本地文件
            val descriptionH5 = FileIOUtils.readFile2String(descriptionFilePath)
            LogUtils.d("从本地获取商品H5描述：$descriptionH5")
            // An empty cached file is treated as a miss. It is deleted first so that the download
            // writes a fresh copy at the same path.
            if (descriptionH5.isNullOrEmpty()) {
                //本地数据为空则删除本地文件重新拉取网络数据
                FileUtils.delete(descriptionFilePath)
                getMotorDescriptionH5FromOss(ossUtils, fileUrl, descriptionFilePath)
            } else {
                //本地数据有效则拿到本地H5数据
                mView?.getMotorIntroduceH5Result(descriptionH5)
            }
        } else {
            //本地没有文件拉去网络文件
            getMotorDescriptionH5FromOss(ossUtils, fileUrl, descriptionFilePath)
        }
    }

    private fun getMotorDescriptionH5FromOss(
        ossUtils: OssUtils,
        fileUrl: String,
        descriptionFilePath: String
    ) {
        // The callback flag reports whether the download succeeded. On success the text comes from
        // reading the file just written, not from the download call itself.
        ossUtils.downGoodsDescriptionFile(
            fileUrl, descriptionFilePath
        ) {
            if (it) {
                val descriptionH5 = FileIOUtils.readFile2String(descriptionFilePath)
                LogUtils.d("从网络获取商品H5描述：$descriptionH5")
                mView?.getMotorIntroduceH5Result(descriptionH5)
            } else {
                //下载失败
                LogUtils.d("从网络获取商品H5描述错误")
                // A failed download still calls the view, with an empty string, so that both
                // outcomes reach it.
                mView?.getMotorIntroduceH5Result("")
            }
        }
    }

    /**
     * 此品牌小程序信息
     * key=motor_mall_brand_code_[brandCode]
     */
    fun getMiniProgramShare(brandCode: Int) {
        val type: Type = object : TypeToken<FrontConfig?>() {}.type
        //访问接口
        val request = EasyHttp.get("admin-center/internal/front/config/getByKey")
            .params("key", "motor_mall_brand_code_$brandCode") as GetRequest
        val baseApiServer = request.execute<FrontConfig>(type)
        //订阅处理
        val disposable = baseApiServer.subscribe(
            Consumer<FrontConfig> { frontConfig ->
                //获取数据
                val value = frontConfig.value
                // A null or empty config value means the view is not called at all.
                if (!value.isNullOrEmpty()) {
                    try {
                        // The value is parsed twice, once for each key. If either key is missing,
                        // a JSONException skips the callback, so the view receives neither value.
                        val miniProgramPath = JSONObject(value).getString("miniProgramPath")
                        val miniProgramId = JSONObject(value).getString("miniProgramId")
                        mView?.getMiniProgramShareResult(miniProgramPath, miniProgramId)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            },
            Consumer<Throwable> {
                //不处理错误
            }
        )
        //添加到集合销毁
        addDisposable(disposable, "market-center/internal/selectSpuById")
    }
}
