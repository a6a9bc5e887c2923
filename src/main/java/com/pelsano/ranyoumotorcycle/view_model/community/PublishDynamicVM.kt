/*
 * Backs the screen for publishing a dynamic. It loads the user's bound vehicles to find a default
 * fuel type, and it loads hot topics, content tags and selectable circles. It then posts the
 * assembled publish request. Each call runs as an EasyHttp Rx stream whose results go to the
 * attached IPublishDynamicView through mView, and each disposable is handed to addDisposable with
 * an endpoint path. Fuel type links the calls: the value passed to getDefaultMotorType is the kind
 * later fed to getTopicList and publish, where Oil and Electric map to vehicle type 1 and Bicycle
 * to 2.
 */
package com.pelsano.ranyoumotorcycle.view_model.community

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.brinonex.utillibrary.util.LogUtils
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
import com.pelsano.ranyoumotorcycle.beans.request.DynamicMediaBean
import com.pelsano.ranyoumotorcycle.beans.request.RequestPublishDynamicBean
import com.pelsano.ranyoumotorcycle.contracview.community.IPublishDynamicView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.zhouyou.http.EasyHttp
import retrofit2.converter.gson.GsonConverterFactory

class PublishDynamicVM : BaseViewModel<IPublishDynamicView>() {

    //获取车辆列表并拿到默认车辆类型
    fun getMotorList() {
        val disposable = EasyHttp.get("user-center/account/getAccountBindVehicles")
            .execute<List<SimpleMotorInfo>>(object : TypeToken<List<SimpleMotorInfo>>() {}.type)
            .subscribe({
                // A null or empty vehicle list falls back to the UnKnow fuel type; otherwise the
                // first bound vehicle alone decides the default.
                if (it.isNullOrEmpty()) {
                    mView?.getDefaultMotorType(MotorFuelType.UnKnow.type)
                } else {
                    mView?.getDefaultMotorType(it[0].fuel)
                }
            }, {
                LogUtils.d("获取车辆报错：${it.message}")
                HTTPErrorCode.dealError(it)
            })
        addDisposable(disposable, "user-center/account/getAccountBindVehicles")
    }

    //获取话题列表
    fun getTopicList(fuelType: Int, topic: Topic? = null) {
        val request = EasyHttp.get("bbs-center/topic/getTopicHotList").params("pageNum", "1").params("pageSize", "4")
        // Fuel types other than Oil, Electric and Bicycle add no vehicleType parameter to the
        // hot-list request.
        when (fuelType) {
            MotorFuelType.Oil.type, MotorFuelType.Electric.type -> { request.params("vehicleType", "1")}
            MotorFuelType.Bicycle.type -> {request.params("vehicleType", "2")}
        }
        val disposable = request.execute(ResultTopicListPage::class.java)
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }
            .subscribe({
                // A null topic list is replaced by an empty list stored back on the result, and a
                // longer list is cut to its first four even though pageSize already asks for four.
                // For example, six returned topics keep indexes 0 to 3.
                val datas = if (it.topicList == null) {
                    it.topicList = arrayListOf()
                    it.topicList!!
                }else{
                    val temp = if (it.topicList!!.size > 4) it.topicList!!.subList(0, 4) else it.topicList!!
                    temp
                }
                // A preselected topic is marked chosen if it is among the shown ones; otherwise it
                // is put at the front, so the view can get five entries: four hot topics plus the
                // preselected one.
                if (topic != null) {
                    val find = datas.find { it.id == topic.id }
                    if (find != null) {
                        find.isChoose = true
                    } else {
                        datas.add(0, topic)
                    }
                }
                mView?.getTopicSuccess(datas)
            }, {
                HTTPErrorCode.dealError(it)
            })
        addDisposable(disposable, "bbs-center/topic/getTopicHotList")
    }

    //获取内容标签
    fun getContentTags() {
        val disposable = EasyHttp.get("bbs-center/dynamicTrackManage/getDynamicTagList")
            .execute<List<ContentTags>>(object : TypeToken<List<ContentTags>>() {}.type)
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }
            .subscribe({
                mView?.getContentTagsSuccess(it)
            }, {
                HTTPErrorCode.dealError(it)
            })
        addDisposable(disposable, "bbs-center/dynamicTrackManage/getDynamicTagList")
    }
    /**
     * 圈子列表
     * */
    fun getMyCircleTags(chooseCircleId: String) {
        val disposable = EasyHttp.get("bbs-center/interestCircle/getDynamicSelectableCircleList")
            .execute<MutableList<CircleTags>>(object : TypeToken<MutableList<CircleTags>>() {}.type)
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }
            .subscribe({
                // Only lists longer than four are trimmed; shorter ones, including an empty list,
                // go to the view unchanged with no preselection handling.
                if(it.size > 4){
                    val datas = it.subList(0, 4)
                    // An empty chooseCircleId means nothing is preselected. Otherwise a chosen
                    // circle lying beyond the first four is looked up in the full list and put at
                    // the front, and if it is absent from the full list the four are shown as they
                    // are.
                    if (chooseCircleId.isNotEmpty()){
                        // Circle ids are compared as strings, since the chosen id arrives as a
                        // String.
                        val select = datas.find { it.id.toString() == chooseCircleId }
                        if(select == null){
                            val targetData = it.find { tag -> tag.id.toString() == chooseCircleId }
                            targetData?.let {
                                datas.add(0,it)
                            }
                        }
                    }
                    mView?.getMyCircleTagsResult(datas)
                }else {
                    mView?.getMyCircleTagsResult(it)
                }
            }, {
                // On failure the view still receives an empty list before the error is handled.
                mView?.getMyCircleTagsResult(arrayListOf())
                HTTPErrorCode.dealError(it)
            })
        addDisposable(disposable, "bbs-center/interestCircle/getDynamicSelectableCircleList")
    }

    //发布动态
    fun publish(
        fuelType: Int,
        content: String,
        eventId: Long?,
        tranceId: String,
        myPoiItem: MyPoiItem?,
        imgUrls: List<String>,
        topicList: List<Topic>,
        tagIdsList: List<Long>,
        routeId: String?,
        rideActivityId:String,
        circleIdsList: List<Long>,
        vid: String,
        clubId: String,
        aiContentId: String,
        isDeclarationAi: Boolean
    ) {

        // Uses the same mapping as getTopicList's vehicleType parameter; an unknown fuel type
        // sends null.
        val type = when (fuelType) {
            MotorFuelType.Oil.type, MotorFuelType.Electric.type -> 1
            MotorFuelType.Bicycle.type -> 2
            else -> null
        }
        var lat: Double? = null
        var lon: Double? = null
        var countyCity = ""
        var address = ""
        // Without a POI, lat and lon stay null and the empty place strings turn into null in the
        // request through ifBlank.
        if (myPoiItem != null){
           val poi = myPoiItem.poiItem
            lat = poi.latLonPoint.latitude
            lon = poi.latLonPoint.longitude
            countyCity = poi.provinceName + poi.cityName
            // A MyPoiItem with id "1" contributes only its city name as address. For other items
            // the city is put in front of the title unless the title already contains it: city A
            // with title "A Station" stays "A Station", while title "Park" becomes "APark".
            address = if (myPoiItem.id == "1"){
                poi.cityName
            }else{
                if (poi.title.contains(poi.cityName)) poi.title else poi.cityName + poi.title
            }
        }
        val topics = mutableListOf<Long>()
        topicList.forEach { topics.add(it.id) }


        // Publishing goes through a Retrofit instance built from EasyHttp.custom with a Gson
        // converter and the PublishDynamicService interface, unlike the get calls above.
        val retrofit = EasyHttp.custom()
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .build()
        val publishService = retrofit.create(PublishDynamicService::class.java)
        // The last two arguments are int flags: 1 when aiContentId is not empty, and 1 when
        // isDeclarationAi is true, otherwise 0.
        val disposable = retrofit.call(publishService.publish(RequestPublishDynamicBean(
            0,
            content,
            getPictureMedia(imgUrls),
            eventId,
            tranceId.ifBlank { null },
            countyCity.ifBlank { null },
            address.ifBlank { null },
            lat,
            lon,
            topics,
            type,
            null,
            null,
            tagIdsList,
            routeId,
            rideActivityId.ifBlank{null},
            vid.ifBlank{null},
            clubId.ifBlank{null},
            circleIdsList,
            aiContentId.ifBlank{null},
            if (aiContentId.isNotEmpty()) 1 else 0,
            if(isDeclarationAi) 1 else 0
        ))).subscribe({
            // An unsuccessful response shows its respMsg as a toast, and the view is told the
            // outcome in both cases.
            if (!it.isSuccess) {
                ToastUtils.show(it.respMsg)
            }
            mView?.publishSuccess(it.isSuccess)
        }, {
            mView?.publishSuccess(false)
            HTTPErrorCode.dealError(it)
        }, {

        })
        addDisposable(disposable, "bbs-center/dynamicTrackManage/insertV1")
    }

    /**
     * Wraps each URL, in input order, in a DynamicMediaBean that sets only its last argument; an
     * empty list gives an empty media list.
     */
    private fun getPictureMedia(pictureList: List<String>): MutableList<DynamicMediaBean>{
        val dynamicMedia = mutableListOf<DynamicMediaBean>()
        pictureList.forEach {
            dynamicMedia.add(DynamicMediaBean(null, null, null, null, null, it))
        }
        return dynamicMedia
    }

}
