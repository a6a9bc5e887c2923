/*
 * View model for an article-publishing screen: it uploads an article's files and posts it, and it
 * loads the lists the editor offers. publishArticle runs three OSS uploads through nested
 * callbacks (cover image, then the media inside the HTML, then the rewritten HTML). Only the last
 * callback calls publish, which builds the request and reports the outcome to the view. A failed
 * step dismisses the progress dialog, reports publishSuccess(false) and ends the chain. The other
 * methods each fetch one list (bound vehicles, hot topics, content tags, circles) for the view,
 * and every subscription is registered with addDisposable under its endpoint path.
 */
package com.pelsano.ranyoumotorcycle.view_model.community

import android.annotation.SuppressLint
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.brinonex.utillibrary.util.GsonUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.RichUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.app.PublishDynamicService
import com.pelsano.ranyoumotorcycle.beans.MyPoiItem
import com.pelsano.ranyoumotorcycle.beans.car.MotorFuelType
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.beans.community.CircleTags
import com.pelsano.ranyoumotorcycle.beans.community.ContentTags
import com.pelsano.ranyoumotorcycle.beans.community.ResultTopicListPage
import com.pelsano.ranyoumotorcycle.beans.community.Topic
import com.pelsano.ranyoumotorcycle.beans.market.GoodsDescribe
import com.pelsano.ranyoumotorcycle.beans.request.DynamicMediaBean
import com.pelsano.ranyoumotorcycle.beans.request.RequestPublishDynamicBean
import com.pelsano.ranyoumotorcycle.contracview.community.IPublishArticleView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.utils.OssUtils
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.request.CustomRequest
import retrofit2.converter.gson.GsonConverterFactory

class PublishArticleVM: BaseViewModel<IPublishArticleView>() {

    /**
     * The progress dialog opened here stays up across the whole upload chain. It is closed only by
     * a failure branch or by the subscriber in publish.
     */
    @SuppressLint("CheckResult")
    fun publishArticle(
        fuelType: Int,
        title: String,
        html: String,
        coverPath: String,
        eventId: Long?,
        tranceId: String,
        myPoiItem: MyPoiItem?,
        topicList: MutableList<Topic>,
        ossUtils: OssUtils,
        tagIdsList: MutableList<Long>,
        routeId: String?,
        circleIdsList: MutableList<Long>,
        vid: String,
        clubId:String,
        aiContentId:String,
        isDeclarationAi:Boolean
    ){
        showCustomProgressDialog()
        // This counts the characters of the plain text from the original HTML, before any media
        // URL is replaced, and sends that number as articleWords.
        var articleWords = RichUtils.returnOnlyText(html).length
        //开始上传封面图片----》上传文章媒体文件（视频图片）----》上传html并获得url----》调用接口

        publishCoverPicture(coverPath,ossUtils){ coverIt ->
            val imgUrls : MutableList<String> = mutableListOf(coverIt)
            // The media must be uploaded before the HTML, so that the uploaded HTML already points
            // at the uploaded media URLs.
            publishArticleMedia(html, ossUtils) {newHtml->
                publishHtml(newHtml, ossUtils) {
                    // The title is passed as publish's content argument and the JSON wrapper from
                    // publishHtml as article. imgUrls holds only the cover URL.
                    publish(fuelType,title,it,eventId,tranceId,
                        myPoiItem,imgUrls,topicList,articleWords,
                        tagIdsList,routeId,circleIdsList,vid,clubId,aiContentId,isDeclarationAi)
                }
            }
        }

    }

    /**
     * 请求图片上传
     */
    private fun publishCoverPicture(coverPath:String,ossUtils: OssUtils,callBack:(coverIt:String)->Unit){
        // A single-element list is uploaded, so on success the first returned URL is the cover
        // URL.
        ossUtils.uploadArticleMedia(mutableListOf(coverPath)){ isS,it ->
            if (isS){
                callBack(it[0])
            }else{
                disMissProgress()
                mView?.publishSuccess(false)
                ToastUtils.show("封面图上传失败")
            }
        }
    }

    /**
     * 文章媒体文件（视频图片）上传
     */

    private fun publishArticleMedia(html: String, ossUtils: OssUtils, callBack: (urlSet: String) -> Unit) {
        // Image URLs are added before video URLs. The uploaded URLs are matched back to this list
        // by index, so this order must match the order of the upload results.
        val originList: MutableList<String> = ArrayList()

        // 获取所有媒体文件URLs
        val imageUrls = RichUtils.getImageUrlsFromHtml(html)
        originList.addAll(imageUrls)
        val videoUrls = RichUtils.getVideoUrlsFromHtml(html)
        originList.addAll(videoUrls)

        // When the HTML has no image or video URLs, no upload happens and the HTML passes on
        // unchanged.
        if (originList.size>0){
            ossUtils.uploadArticleMedia(originList){ isS,it ->
                if (isS){
                    // Each original URL is mapped to the result at the same index. For example,
                    // originList [a.jpg, b.mp4] with results [u1, u2] gives a.jpg→u1 and b.mp4→u2.
                    // If the same original URL appears twice, it becomes one key, and the later
                    // result wins.
                    val urlSet: LinkedHashMap<String, String> = LinkedHashMap()
                    for ((i, resultUrl) in it.withIndex()) {
                        urlSet[originList[i]] = resultUrl
                    }

                    val newHtml = RichUtils.replaceMediaUrls(html, urlSet)
                    // The !! throws if replaceMediaUrls returns null.
                    callBack(newHtml!!)
                }else{
                    disMissProgress()
                    mView?.publishSuccess(false)
                    ToastUtils.show("图片上传失败")
                }
            }
        }else{
            callBack(html)
        }

    }

    /**
     * 文章html文件上传
     */

    private fun publishHtml(newHtml: String, ossUtils: OssUtils, callBack: (it: String) -> Unit){
        // On success, the callback value is wrapped as the second field of a GoodsDescribe with an
        // empty first field. The JSON of that object becomes the article field of the publish
        // request.
        ossUtils.uploadArticleHtml(newHtml){ isS,it ->
            if (isS){
                //通过GsonUtils json
                val newHtml2: String = GsonUtils.toJson(GoodsDescribe("", it))
                callBack(newHtml2)
            }else{
                disMissProgress()
                mView?.publishSuccess(false)
                ToastUtils.show("富文本上传失败")
            }
        }
    }


    /**
     * 发布文章请求
     */
    @SuppressLint("CheckResult")
    fun publish(
        fuelType: Int,
        content: String,
        article: String,
        eventId: Long?,
        tranceId: String,
        myPoiItem: MyPoiItem?,
        imgUrls: MutableList<String>,
        topicList: MutableList<Topic>,
        articleWords: Int?,
        tagIdsList: MutableList<Long>,
        routeId: String?,
        circleIdsList: MutableList<Long>,
        vid: String,
        clubId:String,
        aiContentId:String,
        isDeclarationAi:Boolean
    ){
        var motorModelType:Int?=null

        // Oil and Electric map to vehicle type 1 and Bicycle maps to 2. Any other fuel type leaves
        // motorModelType null, so vehicleType is sent as null. getTopicList uses the same mapping
        // as strings.
        when(fuelType){
            MotorFuelType.Oil.type,MotorFuelType.Electric.type ->{
                motorModelType=1
            }
            MotorFuelType.Bicycle.type ->{
                motorModelType=2
            }
        }

        var cityName=""
        var provinceCity=""
        var latitude:Double?=null
        var longitude:Double?=null
        // Without a myPoiItem, latitude and longitude stay null. The two names stay blank and are
        // turned into null below.
        myPoiItem?.let {
            latitude = it.poiItem.latLonPoint.latitude
            longitude = it.poiItem.latLonPoint.longitude
            provinceCity = it.poiItem.provinceName + it.poiItem.cityName

            // When id is "1", only the city name is used. Otherwise the city is put in front of
            // the title unless the title already contains it. With city "X", title "X Park" stays
            // "X Park", and title "Park" becomes "XPark", with no separator.
            cityName = if (it.id == "1") {
                it.poiItem.cityName
            } else {
                if (it.poiItem.title.contains(it.poiItem.cityName)) {
                    it.poiItem.title
                } else {
                    it.poiItem.cityName + it.poiItem.title
                }
            }
        }

        // Only the topic ids go into the request.
        val topics = mutableListOf<Long>()
        topicList.forEach {
            topics.add(it.id)
        }

        // 自定义带转换器的 Retrofit 对象
        val retrofit: CustomRequest = EasyHttp.custom().addConverterFactory(GsonConverterFactory.create(
            Gson()
        )).build()
        val publishDynamicService = retrofit.create(PublishDynamicService::class.java)

        // Blank optional strings become null through takeIf. isUseAi is 1 whenever aiContentId is
        // non-empty, and the boolean declaration flag becomes 1 or 0.
        val observable = retrofit.call(publishDynamicService.publish(
            RequestPublishDynamicBean(
                category = 2,
                content = content,
                mediaList = getPictureMedia(imgUrls),
                activityId = eventId,
                routeId = tranceId.takeIf { it -> it.isNotBlank() },
                address = provinceCity.takeIf { it -> it.isNotBlank() },
                destination = cityName.takeIf { it -> it.isNotBlank() },
                latitude = latitude,
                longitude = longitude,
                topicIdList = topics,
                vehicleType = motorModelType,
                article = article,
                articleWords = articleWords,
                tagIdList = tagIdsList,
                roadBookId = routeId,
                agreedCyclingId = null,
                circleIdList = circleIdsList,
                vid = vid.takeIf { it -> it.isNotBlank() },
                clubId = clubId.takeIf { it -> it.isNotBlank() },
                aiCode = aiContentId.takeIf { it -> it.isNotBlank() },
                isUseAi =if(aiContentId.isNotEmpty())  1 else 0,
                isDeclarationAi =if(isDeclarationAi)  1 else 0
            )))

        // Both the success and the error paths close the dialog. On a non-success response, the
        // server message is shown as a toast, and the view still gets isSuccess. On an error, the
        // view gets false and HTTPErrorCode handles the throwable. The completion callback does
        // nothing.
        val dispose = observable.subscribe(
            {
                disMissProgress()
                if (!it.isSuccess) {
                    ToastUtils.show(it.respMsg)
                }
                mView?.publishSuccess(it.isSuccess)
            },
            {
                disMissProgress()
                mView?.publishSuccess(false)
                HTTPErrorCode.dealError(it)
            },
            {
            }
        )
        addDisposable(dispose, "bbs-center/dynamicTrackManage/insertV1")
    }

    /**
     * Each URL becomes one DynamicMediaBean that has only imgUrl set.
     */
    private fun getPictureMedia(pictureList:List<String>):List<DynamicMediaBean>{
        val resultList = mutableListOf<DynamicMediaBean>()

        pictureList.forEach {
            resultList.add(DynamicMediaBean(null, null, null, null, null, imgUrl = it))
        }
        return resultList
    }

    /**
     * 获取用户车辆
     */
    @SuppressLint("CheckResult")
    fun getMotorList(){
        // The first bound vehicle's fuel type becomes the default. A null or empty list gives
        // MotorFuelType.UnKnow. This request shows no progress dialog.
        val dispose = EasyHttp.get("user-center/account/getAccountBindVehicles").execute<List<SimpleMotorInfo>>(
            object : TypeToken<List<SimpleMotorInfo>>() {}.type)
            .subscribe({
                if (it !=null && it.isNotEmpty()){
                    mView?.getDefaultMotorType(it[0].fuel)
                }else{
                    mView?.getDefaultMotorType(MotorFuelType.UnKnow.type)
                }
            },{
                // On error, the failure is logged and passed to HTTPErrorCode, and the view is not
                // called.
                LogUtils.d("获取车辆报错："+it.message)
                HTTPErrorCode.dealError(it)
            })

        addDisposable(dispose, "user-center/account/getAccountBindVehicles")
    }

    /**
     * 获取话题
     */
    @SuppressLint("CheckResult")
    fun getTopicList(fuelType: Int){
        // Fuel types other than Oil, Electric and Bicycle give null, and the vehicleType parameter
        // is then left off.
        val vehicleType = when (fuelType) {
            MotorFuelType.Oil.type,MotorFuelType.Electric.type ->{
                "1"
            }
            MotorFuelType.Bicycle.type -> "2"
            else -> null
        }
        val request =
            EasyHttp.get("bbs-center/topic/getTopicHotList")
                .params("pageNum", "1")
                .params("pageSize", "4")

        if (vehicleType !=null) request.params("vehicleType", vehicleType)

        // doOnSubscribe and doFinally tie the dialog to the request's lifetime, so it closes after
        // success, after an error or on disposal.
        val dispose = request.execute<ResultTopicListPage>(ResultTopicListPage::class.java)
            .doOnSubscribe {
                showCustomProgressDialog()
            }
            .doFinally{
                disMissProgress()
            }
            .subscribe({
                // A null topic list is replaced with an empty one. A list of more than four topics
                // is cut to its first four with subList.
                if (it.topicList ==null) it.topicList = mutableListOf()
                if (it.topicList!!.size >4){
                    mView?.getTopicSuccess(it.topicList!!.subList(0,4))
                }else{
                    mView?.getTopicSuccess(it.topicList!!)
                }
            },{
                HTTPErrorCode.dealError(it)
            })

        addDisposable(dispose, "bbs-center/topic/getTopicHotList")
    }

    /**
     * 获取内容标签
     */
    @SuppressLint("CheckResult")
    fun getContentTags(){

        val dispose = EasyHttp.get("bbs-center/dynamicTrackManage/getDynamicTagList").execute<List<ContentTags>>(
            object : TypeToken<List<ContentTags>>() {}.type)
            .doOnSubscribe {
                showCustomProgressDialog()
            }
            .doFinally{
                disMissProgress()
            }
            .subscribe({
                // The tag list is passed to the view as received.
                mView?.getContentTagsSuccess(it)
            },{
                HTTPErrorCode.dealError(it)
            })
        addDisposable(dispose, "bbs-center/dynamicTrackManage/getDynamicTagList")
    }

    /**
     * 获取我的圈子
     */
    @SuppressLint("CheckResult")
    fun getMyCircleTags(chooseCircleId:String){

        // The chosen circle is taken out and put at index 0. Other circles are added while
        // dataList holds at most four, so up to five of them are kept. For example, with
        // chooseCircleId "7" and ids 1 to 8, circles 1 to 5 are kept and 7 goes in front, giving
        // [7,1,2,3,4,5].
        val dispose = EasyHttp.get("bbs-center/interestCircle/getDynamicSelectableCircleList").execute<List<CircleTags>>(
            object : TypeToken<List<CircleTags>>() {}.type)
            .doOnSubscribe {
                showCustomProgressDialog()
            }
            .doFinally{
                disMissProgress()
            }
            .subscribe({ it1 ->
                val dataList: MutableList<CircleTags> = mutableListOf()
                var myChooseCircleTag : CircleTags? =null
                it1.forEach {circleTags->
                    if (chooseCircleId.isNotEmpty() && circleTags.id.toString() ==chooseCircleId){
                        myChooseCircleTag =circleTags
                    }else{
                        if (dataList.size <=4 ) dataList.add(circleTags)
                    }
                }
                //找到选中的圈子时，在index=0处插入
                if (myChooseCircleTag !=null) {
                    dataList.add(0,myChooseCircleTag!!)
                }

                mView?.getMyCircleTagsResult(dataList)
            },{
                // On error, the view still receives an empty list before the error is handled.
                mView?.getMyCircleTagsResult(mutableListOf())
                HTTPErrorCode.dealError(it)
            })
        addDisposable(dispose, "bbs-center/interestCircle/getDynamicSelectableCircleList")
    }
}
