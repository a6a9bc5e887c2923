/*
 * Backs the motorcycle mall screen: the brand and model list with a default selection, a one-off
 * AMap location, the nearest dealer, owner articles, and an H5 equity description. Every result is
 * delivered through mView callbacks. The H5 path shares state through mOssUtils, which is created
 * lazily. If no OSS config exists yet, the config is fetched, saved through MMKVDataUtils, and
 * getMotorDescriptionH5 is called again. The description is then read from a .txt cache in the web
 * cache directory, or downloaded into that cache first.
 */
package com.pelsano.ranyoumotorcycle.view_model.market.motor

import android.content.Context
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.google.gson.reflect.TypeToken
import com.brinonex.utillibrary.util.FileIOUtils
import com.brinonex.utillibrary.util.FileUtils
import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.app.HttpAdminCenter
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.OSSConfig
import com.pelsano.ranyoumotorcycle.beans.car.DealerInfo
import com.pelsano.ranyoumotorcycle.beans.market.MotorArticle
import com.pelsano.ranyoumotorcycle.beans.market.MotorBrand
import com.pelsano.ranyoumotorcycle.contracview.market.motor.IMotorMallView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.pelsano.ranyoumotorcycle.utils.OssUtils
import com.zhouyou.http.EasyHttp
import java.io.File
import java.util.ArrayList

class MotorMallVM : BaseViewModel<IMotorMallView>(){

    /**
     * 获取摩托车列表
     */
    fun getMotorList(context: Context) {
        val type = object : TypeToken<List<MotorBrand>>() {}.type
        val observable = EasyHttp.get("market-center/internal/getHomePageList")
            .execute<List<MotorBrand>>(type)
        val disposable=observable.subscribe(
            { infoList ->
                removeNullSeries(infoList as MutableList<MotorBrand>)
                if (infoList.isNotEmpty()){
                    //默认品牌
                    var chooseIndex=-1
                    // The last brand flagged isChoose wins, for example flags at indexes 1 and 3
                    // give chooseIndex 3.
                    infoList.forEachIndexed { index: Int, motorBrand: MotorBrand ->
                        if (motorBrand.isChoose){
                            chooseIndex=index
                        }
                    }
                    // When no brand is flagged, the first brand becomes the default and is marked
                    // so the view shows it as selected.
                    if (chooseIndex<0){
                        chooseIndex=0
                        infoList[0].isChoose=true
                    }
                    //默认车系
                    var chooseModelIndex=-1
                    val brand=infoList[chooseIndex]
                    // allModel is non-null and non-empty here, because removeNullSeries
                    // dropped brands without series, so the index 0 below exists.
                    brand.allModel!!.forEachIndexed {  index, motorSimple->
                        if (motorSimple.isChoose){
                            chooseModelIndex=index
                        }
                        //下载车辆图标图片
                        ImageLoader.preLoad(context, HttpConstance.getImgUrl(motorSimple.coverPicture))
                    }
                    // The same fallback applies to models: with none flagged, the first model of
                    // the chosen brand is marked.
                    if (chooseModelIndex<0){
                        brand.allModel!![0].isChoose=true
                    }
                    // If filtering leaves the list empty, the view gets no callback at all.
                    mView?.getMotorListSuccess(infoList)
                }
            },
            {
                LogUtils.d(it.message.toString())
                HTTPErrorCode.dealError(it)
            }
        )
        addDisposable(disposable,"market-center/internal/getHomePageList")
    }

    /**
     * 去除series为空或size为空的数据
     */
    private fun removeNullSeries(motorBrands: MutableList<MotorBrand>) {
        // Removing through the iterator allows deletion during the traversal without a
        // ConcurrentModificationException.
        val iterator = motorBrands.iterator()
        while (iterator.hasNext()) {
            val series = iterator.next().allModel
            if (series.isNullOrEmpty()) {
                iterator.remove()
            }
        }
    }

    /**
     * Requests a single latest fix with reverse-geocoded address; the view is told only when
     * errorCode is 0, and failed fixes are dropped silently.
     */
    fun getLocation(context: Context){
        val options = AMapLocationClientOption().apply {
            //设置定位场景
            locationPurpose = AMapLocationClientOption.AMapLocationPurpose.SignIn
            //设置是否获取最近的单次定位结果
            isOnceLocationLatest = true
            //设置是否返回逆地理地址信息
            isNeedAddress = true
        }

        val location = AMapLocationClient(context)

        location.setLocationOption(options)
        location.setLocationListener {location->

            if (location != null && location.errorCode==0) {
                mView?.getLocationSuccess(location)

            }
        }
        location.startLocation()
    }

    /**
     * 获取附近经销商
     * @param point 经纬度city
     * @param brandType 品牌代码
     */
    fun getNearestDealers(point: AMapLocation?=null, brandType: Int=0){
        val type = object : TypeToken<List<DealerInfo>>() {}.type
        val request = EasyHttp.post("vehicle-center/internal/appointment/getNearestDealers")
            .params("type", "2")
        if (point!=null) {
            request.apply {
                params("cityName", point.city)
                params("latitude", point.latitude.toString())
                params("longitude", point.longitude.toString())
            }
        }
        if (brandType>0){
            request.apply {
                params("brandCode", brandType.toString())
            }
        }
        val observable = request.upJson()
            .execute<List<DealerInfo>>(type)
        val disposable=observable.subscribe(
            { result ->
                if (result.isEmpty() || result[0].dealerName.isNullOrEmpty()) {
                    mView?.getNearestDealersSuccess(brandType,null)
                } else {
                    mView?.getNearestDealersSuccess(brandType,result[0])
                }
            },
            {
                HTTPErrorCode.dealError(it)
                // A failed request also reports null, so the view handles "no dealer" and "error"
                // the same way.
                mView?.getNearestDealersSuccess(brandType,null)
            }
        )
        addDisposable(disposable,"vehicle-center/internal/appointment/getNearestDealers")
    }

    /**
     * 获取文章列表
     */
    fun getMotorArticle(spuId:String) {
        val observable = EasyHttp.get("bbs-center/communityModule/getOwnerSaidList")
            .params("id",spuId)
            .execute<List<MotorArticle>>(
                object : TypeToken<List<MotorArticle>>() {}.type
            )
        val disposable=observable.subscribe({
            mView?.getMotorArticle(it)
        },{
            // On failure the view still gets an empty list, so it can clear or finish loading
            // before the error is handled.
            mView?.getMotorArticle(ArrayList())
            HTTPErrorCode.dealError(it)
        })
        addDisposable(disposable, "bbs-center/communityModule/getOwnerSaidList")
    }

    /**
     * Lazily created OSS helper, reused by later H5 requests once it is set.
     */
    private var mOssUtils:OssUtils?=null

    /**
     * 获取商品H5详情信息
     */
    fun getMotorDescriptionH5(context: Context, fileUrl: String) {
        if (fileUrl.isEmpty()) {
            return
        }

        // There are three routes: an existing helper is reused; with stored config a helper is
        // created now; otherwise the config is fetched first and this method runs again.
        if (mOssUtils==null){
            if (OssUtils.hasConfig()){
                mOssUtils=OssUtils(context)
                getMotorEquityH5(context,fileUrl)
            }else{
                getOSSConfig(context, fileUrl)
            }
        }else {
            getMotorEquityH5(context,fileUrl)
        }
    }

    /**
     * The !! calls rely on this method being reached only from getMotorDescriptionH5, after
     * mOssUtils has been assigned.
     */
    private fun getMotorEquityH5(context: Context, fileUrl: String) {
        val filePath = FileUtils.getWebCacheDir(context) + File.separator + FileUtils.getFileNameNoExtension(fileUrl) + ".txt"
        if (FileUtils.isFileExists(filePath)) {
            val html = FileIOUtils.readFile2String(filePath)
            LogUtils.d("从本地获取商品H5描述：$html")
            // An empty cached file is deleted and downloaded again rather than shown.
            if (html.isNullOrEmpty()) {
                FileUtils.delete(filePath)
                getMotorDescriptionH5FromOss(mOssUtils!!, fileUrl, filePath)
            } else {
                mView?.getMotorEquityH5Result(html)
            }

        }else {
            getMotorDescriptionH5FromOss(mOssUtils!!, fileUrl, filePath)
        }
    }

    /**
     * The download callback passes a success flag; on failure the view receives an empty string
     * instead of HTML.
     */
    private fun getMotorDescriptionH5FromOss(ossUtils: OssUtils,fileUrl: String, cachePath: String) {
        ossUtils.downGoodsDescriptionFile(fileUrl, cachePath) {
            if (it) {
                val html = FileIOUtils.readFile2String(cachePath)
                LogUtils.d("从网络获取商品H5描述：$html")
                mView?.getMotorEquityH5Result(html)
            } else {
                LogUtils.d("从网络获取商品H5描述错误")
                mView?.getMotorEquityH5Result("")
            }
        }
    }

    /**
     * 获取OSS配置
     */
    private fun getOSSConfig(context: Context, fileUrl: String) {
        val observable = EasyHttp.get(HttpAdminCenter.OSS_Config)
                .execute<OSSConfig>(OSSConfig::class.java)
        // Saves the bucket name and endpoint, then re-enters getMotorDescriptionH5 to repeat the
        // config check; the empty error handler means a failed fetch produces no H5 result.
        val disposable=observable.subscribe({ oss->
            MMKVDataUtils.setOssConfig(oss.bucketName,oss.endPoint)
            getMotorDescriptionH5(context, fileUrl)
        }, {

        })
        addDisposable(disposable,HttpAdminCenter.OSS_Config)
    }
}
