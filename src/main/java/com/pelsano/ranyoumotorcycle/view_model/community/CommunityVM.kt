/*
 * Fetches community data over HTTP through EasyHttp and hands each result to the attached
 * ICommunityView: the channel list, search suggestions, the OSS storage config, an AI display
 * flag, and the result of publishing a video post. Each method builds a request, subscribes,
 * routes success and failure to an mView callback, and registers the Disposable with addDisposable
 * under an endpoint string as its key. Three methods turn the fuel type into a vehicle type code,
 * and they each do it in their own way. The only state written outside the view is the OSS bucket
 * and endpoint, which go into MMKV storage.
 */
package com.pelsano.ranyoumotorcycle.view_model.community

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.brinonex.utillibrary.constant.VideoSimpleInfo
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.app.HttpAdminCenter
import com.pelsano.ranyoumotorcycle.app.PublishDynamicService
import com.pelsano.ranyoumotorcycle.beans.ComPageResultBean
import com.pelsano.ranyoumotorcycle.beans.MyPoiItem
import com.pelsano.ranyoumotorcycle.beans.OSSConfig
import com.pelsano.ranyoumotorcycle.beans.car.MotorFuelType
import com.pelsano.ranyoumotorcycle.beans.community.CommunityChannel
import com.pelsano.ranyoumotorcycle.beans.community.SearchSuggestBean
import com.pelsano.ranyoumotorcycle.beans.community.Topic
import com.pelsano.ranyoumotorcycle.beans.request.DynamicMediaBean
import com.pelsano.ranyoumotorcycle.beans.request.RequestPublishDynamicBean
import com.pelsano.ranyoumotorcycle.contracview.community.ICommunityView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.utils.CommonUtil
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.zhouyou.http.EasyHttp
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Every view call uses a safe call on mView, so results that arrive after the view has gone are
 * dropped without error.
 */
class CommunityVM : BaseViewModel<ICommunityView>() {

    fun getCommunityChannel(fuelType: Int) {
        // oil and electric share type "1", bicycles "2", anything else "0"
        val vehicleType = when (fuelType) {
            MotorFuelType.Oil.type, MotorFuelType.Electric.type -> "1"
            MotorFuelType.Bicycle.type -> "2"
            else -> "0"
        }
        // The anonymous TypeToken keeps the generic List<CommunityChannel> type at runtime, so the
        // response parses as a list of channels.
        val disposable = EasyHttp.get("bbs-center/communityModule/getModuleListByAssociation")
            .params("type", vehicleType)
            .execute<List<CommunityChannel>>(object : TypeToken<List<CommunityChannel>>() {}.type)
            .subscribe({ results ->
                mView?.getCommunityChannelResult(results)
            }, { error ->
                HTTPErrorCode.dealError(error)
                // On failure the view still gets an empty list, so it always gets a result and
                // never waits on a request that failed.
                mView?.getCommunityChannelResult(ArrayList())
                LogUtils.d("社区Tab页获取频道错误：${error.message}")
            })
        addDisposable(
            disposable,
            "bbs-center/communityModule/getModuleListByAssociation"
        )
    }

    /**
     * Sends one video post. Blank optional strings are turned into null before they go into the
     * request bean, and a default Gson leaves null fields out of the JSON it writes.
     */
    fun publish(
        content: String,
        eventId: Long?,
        tranceId: String?,
        myPoiItem: MyPoiItem?,
        topicList: List<Topic>?,
        coverPath: String,
        videoPath: String,
        videoSimpleInfo: VideoSimpleInfo,
        fuelType: Int,
        tagIdsList: List<Long>?,
        routeId: String?,
        rideActivityId: String,
        circleIdsList: List<Long>,
        vid: String,
        clubId: String,
        aiContentId: String,
        isDeclarationAi: Boolean
    ) {
        // Unknown fuel types give null here, where getCommunityChannel sends "0".
        val vehicleUseType = when (fuelType) {
            MotorFuelType.Oil.type, MotorFuelType.Electric.type -> 1
            MotorFuelType.Bicycle.type -> 2
            else -> null
        }
        // With no POI chosen these keep their defaults, and the empty strings are later sent as
        // null.
        var lng: Double? = null
        var lat: Double? = null
        var address: String = ""
        var adcode: String = ""
        if (myPoiItem != null) {
            lng = myPoiItem.poiItem.latLonPoint.longitude//经度
            lat = myPoiItem.poiItem.latLonPoint.latitude//纬度
            // Province and city are joined with no separator, so province "Zhejiang" and city
            // "Hangzhou" give "ZhejiangHangzhou".
            address = myPoiItem.poiItem.provinceName + myPoiItem.poiItem.cityName
            // id "1" uses the city name alone, otherwise the title is prefixed with the city when missing
            adcode = if (myPoiItem.id == "1") {
                myPoiItem.poiItem.cityName
            } else {
                // With city "Hangzhou", the title "Hangzhou Station" is kept as it is and the
                // title "West Lake" becomes "HangzhouWest Lake".
                if (myPoiItem.poiItem.title.contains(myPoiItem.poiItem.cityName)) {
                    myPoiItem.poiItem.title
                } else {
                    myPoiItem.poiItem.cityName + myPoiItem.poiItem.title
                }
            }
        }
        // Only the ids of the topics are sent. A null or empty topic list still sends an empty
        // list, never null.
        val topicIdsList = arrayListOf<Long>()
        topicList?.let {
            if (it.isNotEmpty()) {
                it.forEach { item ->
                    topicIdsList.add(item.id)
                }
            }
        }
        // A custom Retrofit client with a plain Gson converter, so PublishDynamicService can
        // serialize the request bean as the body.
        var request = EasyHttp.custom()
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .build()
        val service = request.create(PublishDynamicService::class.java)
        // The arguments are positional and must follow the order of the RequestPublishDynamicBean
        // constructor. The second-to-last value is 1 whenever aiContentId is not empty.
        val disposable = request.call(service.publish(
            RequestPublishDynamicBean(
                1,
                content,
                getVideoMedia(
                    coverPath,
                    videoPath,
                    videoSimpleInfo
                ),
                eventId,
                tranceId,
                if (address.isBlank()) null else address,
                if (adcode.isBlank()) null else adcode,
                lat,
                lng,
                topicIdsList,
                vehicleUseType,
                null,
                null,
                tagIdsList,
                routeId,
                if (rideActivityId.isBlank()) null else rideActivityId,
                if (vid.isBlank()) null else vid,
                if (clubId.isBlank()) null else clubId,
                circleIdsList,
                if (aiContentId.isBlank()) null else aiContentId,
                if (aiContentId.isNotEmpty()) 1 else 0,
                if (isDeclarationAi) 1 else 0
            )
        ))
            .subscribe({ result ->
                if (!result.isSuccess) {
                    // When the server rejects the post, its message is shown as a toast and the
                    // view is still told false.
                    ToastUtils.show(result.respMsg)
                }
                mView?.publishSuccess(result.isSuccess)
            }, { error ->
                mView?.publishSuccess(false)
                HTTPErrorCode.dealError(error)
            }, {

            })
        // This key is a fixed string of its own and is not read from the service interface.
        addDisposable(
            disposable,
            "bbs-center/dynamicTrackManage/insertV1"
        )
    }

    /**
     * Always returns a list with exactly one element. The file size is passed to the bean as a
     * String.
     */
    private fun getVideoMedia(
        coverPath: String,
        videoPath: String,
        videoSimpleInfo: VideoSimpleInfo,
    ): List<DynamicMediaBean> {
        val videosList = ArrayList<DynamicMediaBean>()
        videosList.add(
            DynamicMediaBean(
                videoSimpleInfo.duration,
                videoSimpleInfo.height,
                videoSimpleInfo.width,
                videoSimpleInfo.fileSize.toString(),
                coverPath,
                videoPath
            )
        )
        return videosList
    }

    fun getSearchSuggest(fuelType: Int) {
        // A placeholder suggestion with id "0", used when the server returns nothing or the call
        // fails, so the view never gets an empty list.
        val tipBean = SearchSuggestBean("关键词搜索", "0")
        val list = arrayListOf<SearchSuggestBean>()
        val request = EasyHttp.post("bbs-center/communityModule/getSearchTermsList")
            .params("pageNum", "1")
            .params("pageSize", Constants.PageSize)
        // Fuel types other than oil, electric and bicycle send no vehicleType parameter at all.
        when (fuelType) {
            MotorFuelType.Oil.type, MotorFuelType.Electric.type -> request.params(
                "vehicleType",
                "1"
            )
            MotorFuelType.Bicycle.type -> request.params("vehicleType", "2")
        }
        // upJson sends the parameters added above as a JSON body, not as form fields.
        val disposable = request
            .upJson()
            .execute<ComPageResultBean<SearchSuggestBean>>(object :
                TypeToken<ComPageResultBean<SearchSuggestBean>>() {}.type)
            .subscribe({ result ->
                if (result.list.isNullOrEmpty()) {
                    list.add(tipBean)
                } else {
                    // The non-null assertion holds because the null and empty cases were handled
                    // by the branch above.
                    list.addAll(result.list!!)
                }
                mView?.getSearchSuggestResult(list)
            }, { error ->
                list.add(tipBean)
                mView?.getSearchSuggestResult(list)
                HTTPErrorCode.dealError(error)

            })
        addDisposable(
            disposable,
            "bbs-center/communityModule/getSearchTermsList"
        )
    }

    fun getOSSConfig() {
        // The bucket and endpoint are saved before the view is notified, so the view's handler can
        // already read them. On error nothing is stored and the view gets no callback.
        val disposable = EasyHttp.get(HttpAdminCenter.OSS_Config)
            .execute(OSSConfig::class.java)
            .subscribe({ result ->
                MMKVDataUtils.setOssConfig(result.bucketName, result.endPoint)
                mView?.getOSSConfigSuccess()
            }) {

            }
        addDisposable(
            disposable,
            HttpAdminCenter.OSS_Config
        )
    }

    fun getAiShow(){
        val disposable = EasyHttp.get("ai-center/ai/config/isShowAi")
            .execute<String>(object : TypeToken<String>() {}.type)
            .subscribe({
                // Kotlin's toBoolean gives true only for "true", ignoring case. Any other text
                // gives false.
                val result = CommonUtil.returnHttpResultData(it)
                mView?.getAiShow(result.toBoolean())
            }) {

            }
        addDisposable(
            disposable,
            "ai-center/ai/config/isShowAi"
        )
    }

}
