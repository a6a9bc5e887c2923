/*
 * Sends the app's history-track, trace, dynamic, activity and ranking requests through EasyHttp as
 * RxJava streams. Each parsed result goes to the attached view with a string tag that names the
 * call and, for paged lists, whether it is the first page. Every subscription is registered with
 * addDisposable under an endpoint key. Social actions are delegated to the SocialContactVM parent
 * after this object registers itself in the social-state or follow-state callback list, so the
 * parent's results return through likeState, collectState, commentState and followState and are
 * forwarded to an IScocialView. destroyView removes both registrations before the parent teardown.
 */
package com.pelsano.ranyoumotorcycle.view_model.my

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pelsano.baselib.utils.TimeUtil
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.ActivityInfo
import com.pelsano.ranyoumotorcycle.beans.CircleImgSelectBean
import com.pelsano.ranyoumotorcycle.beans.DynamicInfo
import com.pelsano.ranyoumotorcycle.beans.GoTrack
import com.pelsano.ranyoumotorcycle.beans.HistoryTrackBean
import com.pelsano.ranyoumotorcycle.beans.MyRankingBean
import com.pelsano.ranyoumotorcycle.beans.RankingBean
import com.pelsano.ranyoumotorcycle.beans.TraceListBean
import com.pelsano.ranyoumotorcycle.beans.TrackDataBean
import com.pelsano.ranyoumotorcycle.contracview.IRankingView
import com.pelsano.ranyoumotorcycle.contracview.IScocialView
import com.pelsano.ranyoumotorcycle.utils.FileUtil
import com.pelsano.ranyoumotorcycle.utils.SpUtil
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.request.PostRequest
import java.io.File
import java.util.HashMap

/**
 * Implements returnSocialState and returnFollowState so the same object can be put into the
 * parent's callback lists and receive like, collect, comment and follow results.
 */
class TrackVM : SocialContactVM(), SocialContactVM.returnSocialState,SocialContactVM.returnFollowState {

    /**
     * 查询历史轨迹列表
     * @param pageNum Int
     * @param accOnTimeBeginString String //ACC开启时间开始
     * @param accOffTimeEndString String //ACC结束时间结束
     */
    fun findHistoryTrackList(
        pageNum: Int, accOnTimeBeginString: String = "", accOffTimeEndString: String = ""
    ) {
        // A missing IMEI, whether empty or null, stops the query before any request is built, and
        // the view gets showError instead.
        if (SpUtil.getImei() == "" || SpUtil.getImei() == null) {
            mView?.showError()
            return
        }
        // The view receives FIND_HISTORY_TRACK_LIST_FIRST_PAGE for pageNum 1 and
        // FIND_HISTORY_TRACK_LIST_OTHER_PAGE for 2, 3 and so on, so it can tell the first page
        // from later ones.
        val type = if (pageNum == 1) "FIND_HISTORY_TRACK_LIST_FIRST_PAGE" else "FIND_HISTORY_TRACK_LIST_OTHER_PAGE"
        val request =
            EasyHttp.post("historyTrack/findPageData").params("imei", SpUtil.getImei())
                .params("pageNum", pageNum.toString()).params("pageSize", Constants.pageSize)
        // The time window is sent only when both bounds are non-empty; with a begin time but an
        // empty end, neither bound is sent and the list is not filtered by time.
        if (accOnTimeBeginString.isNotEmpty() && accOffTimeEndString.isNotEmpty()) {
            request.params("accOnTimeBegin", accOnTimeBeginString).params(
                "accOffTimeEnd", accOffTimeEndString
            )
        }
        // upJson sends the collected params as a JSON body; the progress dialog is shown on
        // subscribe and hidden by doFinally on success, error or disposal.
        val disposable =
            request.upJson().execute(HistoryTrackBean::class.java).doOnSubscribe { showCustomProgressDialog() }
                .doFinally { disMissProgress() }.subscribe({
                    if (pageNum == 1) {
                        mView?.resultData(it, type)

                    } else {
                        mView?.resultData(it, type)

                    }
                }, {
                    // Failures go to the shared error handler, and the view also gets showError.
                    HTTPErrorCode.dealError(it)
                    mView?.showError()
                })
        addDisposable(disposable, "historyTrack/findPageData")
    }
    /**
     * 查询个人历史轨迹
     * @param trackType Int //1按imei查询，其他按uid查询
     * @param idOrImei String
     * @param reportTimeBegin String
     * @param reportTimeEnd String
     */
    fun findHistoryTrack(
        trackType: Int,
        idOrImei: String,
        reportTimeBegin: String, reportTimeEnd: String
    ) {
        // The TypeToken keeps the generic element type, so the response is parsed into a List of
        // TrackDataBean.
        val type = object : TypeToken<List<TrackDataBean>>() {}.type
        val request = EasyHttp.post("historyTrack/findHistoryTrack").params(
            "trackType", "$trackType"
        ).params("reportTimeBegin", reportTimeBegin)
            .params("reportTimeEnd", reportTimeEnd)
        // trackType 1 sends idOrImei as imei; any other value, such as 2, sends it as uid.
        if (trackType == 1) {
            request.params("imei", idOrImei)
        } else {
            request.params("uid", idOrImei)
        }
        val disposable = request.upJson()
            .execute(type).doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }.subscribe({
                mView?.resultData(it, "FIND_HISTORY_TRACK")
            }, {
                // A failure here only reaches the error handler; the view gets no showError call.
                HTTPErrorCode.dealError(it)
            })
        addDisposable(disposable, "historyTrack/findHistoryTrack")

    }

    /**
     * Fetches one activity by id for the configured vehicle type without a progress dialog and
     * tags the result getOne.
     */
    fun getOne(activityId: Int) {
        val disposable =
            EasyHttp.post("activityManage/findOne").params("vehicleType", Constants.VEHICLE_TYPE)
                .params("id", "$activityId").upJson().execute(ActivityInfo::class.java).subscribe({
                    mView?.resultData(it, "getOne")
                }, {
                    HTTPErrorCode.dealError(it)
                })
        addDisposable(disposable, "activityManage/findOne")
    }

    /**
     * 获取出行足迹列表
     * @param pageNum Int
     * @param aid Long 为-99时按当前位置查询
     * @param traceStatus Int//出行状态，为0时不传
     */
    fun getTraceList(pageNum: Int, aid: Long = -99, traceStatus: Int = 0) {
        val type = if (pageNum == 1) "GET_TRACE_LIST_FIRST_PAGE" else "GET_TRACE_LIST_OTHER_PAGE"
        val request = EasyHttp.post("traceManage/getTraceList")
        // The default aid of -99 switches to a location query: the stored latitude, longitude and
        // scope are sent instead of an aid.
        if (aid != -99L) {
            request.params("aid", aid.toString())
        } else {
            request.params("latitude", SpUtil.getUserLocationLatitude()).params(
                "longtitude", SpUtil.getUserLocationLongitude()
            ).params("scope", SpUtil.getScope())
        }
        // traceStatus 0, the default, leaves the status filter out of the request.
        if (traceStatus != 0) {
            request.params("traceStatus", traceStatus.toString())
        }

        val disposable = request.params("pageNum", pageNum.toString())
            .params("pageSize", Constants.pageSize)
            .params("vehicleType", Constants.VEHICLE_TYPE)
            .upJson().execute(TraceListBean::class.java)
            .doOnSubscribe { showCustomProgressDialog() }.doFinally { disMissProgress() }
            .subscribe({
                mView?.resultData(it, type)
            }, {
                HTTPErrorCode.dealError(it)
                mView?.showError()
            })
        addDisposable(disposable, "traceManage/getTraceList")

    }

    /**
     * 获取出行动态列表
     * @param pageNum Int
     * @param aid Long 为0时按当前位置查询
     * @param isDynamic Boolean 是否是我的动态
     */
    fun getDynamicList(pageNum: Int, aid: Long = 0L, isDynamic: Boolean = false) {
        // Dynamics reuse the trace-list tags, so the view gets GET_TRACE_LIST_FIRST_PAGE for page
        // 1 here as well.
        val type = if (pageNum == 1) "GET_TRACE_LIST_FIRST_PAGE" else "GET_TRACE_LIST_OTHER_PAGE"
        val request = EasyHttp.post("dynamicManage/getDynamicList")
        // Here aid 0, not -99, selects the location query built from the stored latitude,
        // longitude and scope.
        if (aid != 0L) {
            request.params("aid", aid.toString())
        } else {
            request.params("latitude", SpUtil.getUserLocationLatitude()).params(
                "longtitude", SpUtil.getUserLocationLongitude()
            ).params("scope", SpUtil.getScope())
        }
        // dynamicStatus 2 is dropped only when isDynamic is true and aid matches the stored user
        // id, for example aid 42 with user id "42"; with isDynamic false, or any other aid, it is
        // sent.
        if (!isDynamic || aid.toString() != SpUtil.getUserId()) {
            request.params("dynamicStatus", "2")
        }
        val disposable = request.params("pageNum", pageNum.toString())
            .params("pageSize", Constants.pageSize)
            .params("vehicleType", Constants.VEHICLE_TYPE)
            .upJson().execute(DynamicInfo::class.java)
            .doOnSubscribe { showCustomProgressDialog() }.doFinally { disMissProgress() }
            .subscribe({
                mView?.resultData(it, type)
            }, {
                HTTPErrorCode.dealError(it)
                mView?.showError()
            })
        addDisposable(disposable, "traceManage/getTraceList")

    }

    fun postTrace(
        content: String,
        routeId: String,
        imei: String,
        data: List<CircleImgSelectBean>,
        activityId: Long
    ) {
        // The trace is published under the stored user id as aid, with the current stored location
        // attached.
        val request =
            EasyHttp.post("traceManage/issue").params("content", content).params("routeId", routeId)
                .params("imei", imei).params("aid", SpUtil.getUserId()).params(
                    "vehicleType", Constants.VEHICLE_TYPE
                ) as PostRequest
        request.params("latitude", SpUtil.getUserLocationLatitude()).params(
            "longtitude", SpUtil.getUserLocationLongitude()
        )
        // activityId -1 leaves the activity link out of the request.
        if (activityId != -1L) {
            request.params("activityId", activityId.toString())
        }
        // Images map by position to fixed slots A to D, each sent as a file stream with its own
        // progress callback plus a name from FileUtil; the when has no branch past index 3, so of
        // five images only the first four are attached.
        data.forEachIndexed { i, `bean` ->
            val file = File(bean.path)
            val uploadFileName: String = FileUtil.getUploadFileName(file)
            when (i) {
                0 -> {
                    request.params("imgAStream", file, TrackVMPostTraceImageAProgressCallback)
                    request.params("picNameA", uploadFileName)
                }
                1 -> {
                    request.params("imgBStream", file, TrackVMPostTraceImageBProgressCallback)
                    request.params("picNameB", uploadFileName)
                }
                2 -> {
                    request.params("imgCStream", file, TrackVMPostTraceImageCProgressCallback)
                    request.params("picNameC", uploadFileName)
                }
                3 -> {
                    request.params("imgDStream", file, TrackVMPostTraceImageDProgressCallback)
                    request.params("picNameD", uploadFileName)
                }
            }
        }
        // The response body is read as a plain String and not passed on; success reaches the view
        // as resultData with null.
        val disposable = request.execute(String::class.java).doOnSubscribe {
            showCustomProgressDialog()
        }.doFinally {
            disMissProgress()
        }.subscribe({
            mView?.resultData(null)
        }, TrackVMPostTraceErrorSubscribe)
        addDisposable(disposable, "traceManage/issue")
    }

    override fun findFollow(followedAid: Long?) {
        // Registers this object in the follow-state callback list before delegating, so the
        // parent's follow result can come back through followState.
        addFollowStateCallbackList(this)
        super.findFollow(followedAid)
    }

    override fun findState(sid: Long?, type: Int) {
        // Registers in the social-state list before the state query so the result can come back
        // through the social callbacks.
        addSociaStateCallbackList(this)
        super.findState(sid, type)
    }

    fun followUser(followedAid: Long?, isFollow: Boolean) {
        // Passes this object as the callback argument to the parent's three-argument followUser.
        super.followUser(followedAid, isFollow, this)
    }


    override fun socialControl(
        sid: Long?, type: Int, isLikeOrCollect: Boolean
    ) {
        // This registers the social-state list that likeState,
        // collectState and commentState come through.
        addSociaStateCallbackList(this)
        super.socialControl(sid, type, isLikeOrCollect)
    }

    /**
     * Forwards only when the view implements IScocialView, and drops isControl on the way.
     */
    override fun likeState(
        isLike: Boolean, id: Long?, type: Int, isSuccess: Boolean,isControl: Boolean
    ) {
        //刷新页面UI
        if (mView is IScocialView) {
            (mView as IScocialView).likeState(isLike, id, type, isSuccess)
        }
    }

    /**
     * Same forwarding as likeState, for the collect result.
     */
    override fun collectState(isCollect: Boolean, id: Long?, type: Int, isSuccess: Boolean,isControl: Boolean) {
        //刷新页面UI
        if (mView is IScocialView) {
            (mView as IScocialView).collectState(isCollect, id, type, isSuccess)
        }
    }

    override fun commentState(
        isComment: Boolean, id: Long?, type: Int, isSuccess: Boolean,isControl: Boolean
    ) {
        //刷新页面UI
        if (mView is IScocialView) {
            (mView as IScocialView).commentState(isComment, id, type, isSuccess)
        }
    }

    override fun followState(isFollow: Boolean, id: Long?) {
        //刷新页面UI
        if (mView is IScocialView) {
            (mView as IScocialView).followState(isFollow, id)
        }
    }

    /**
     * 骑行排行（一页），rankingType 为 RidingRankingFragment.TYPE_*；结果经 IRankingView.returnRankingData 返回
     */
    fun findRanking(pageNum: Int, rankingType: Int) {
        // Results go only to a view that implements IRankingView, through returnRankingData; any
        // view still gets showError on failure.
        val type = if (pageNum == 1) "FIND_RANKING_FIRST_PAGE" else "FIND_RANKING_OTHER_PAGE"
        // The disposable key ends with rankingType, for example rankingManage/findPageData3 for
        // type 3, so each ranking type is stored under its own key.
        addDisposable(EasyHttp.post("rankingManage/findPageData")
            .params("pageNum", pageNum.toString())
            .params("pageSize", Constants.pageSize)
            .params("rankingType", rankingType.toString())
            .params("vehicleType", Constants.VEHICLE_TYPE)
            .upJson().execute(RankingBean::class.java)
            .subscribe({
                (mView as? IRankingView)?.returnRankingData(it, type)
            }, {
                HTTPErrorCode.dealError(it)
                mView?.showError()
            }), "rankingManage/findPageData$rankingType")
    }

    /**
     * 我的各项排名及各项第一名
     */
    fun findMyRanking() {
        // One response carries both the first-place entries and the user's own rankings, and each
        // part is passed to its own IRankingView method.
        addDisposable(EasyHttp.post("rankingManage/findMyRanking")
            .params("vehicleType", Constants.VEHICLE_TYPE)
            .upJson().execute(MyRankingBean::class.java)
            .subscribe({
                (mView as? IRankingView)?.returnMaxRankingData(it.maxRanking)
                (mView as? IRankingView)?.returnMyRankingData(it.myRanking)
            }, {
                HTTPErrorCode.dealError(it)
            }), "rankingManage/findMyRanking")
    }

    override fun destroyView() {
        // Removes this object from both callback lists held by the shared SocialContactVM
        // instance, undoing the registrations made in findFollow, findState and socialControl,
        // before the parent's destroy runs.
        SocialContactVM.instance.removeSociaStateCallbackList(this as SocialContactVM.returnSocialState)
        SocialContactVM.instance.removeFollowStateCallbackList(this as SocialContactVM.returnFollowState)
        super.destroyView()
    }

    fun addGoTrack() {
        // Everything about the finished ride is read from Constants.myGoUtils: start and end
        // points, GPS samples, start time and the distance and speed figures.
        var startPoint = Constants.myGoUtils.getStartPoint()
        var endPoint = Constants.myGoUtils.getEndPoint()
        var gpsInfos = Constants.myGoUtils.getGpsInfos()
        var paramsMap: MutableMap<String, Any?>? = HashMap()
        var startPointMap: MutableMap<String, Any?>? = HashMap()
        var endPointMap: MutableMap<String, Any?>? = HashMap()
        startPointMap?.put("latitude", startPoint.latitude)
        startPointMap?.put("longitude", startPoint.longitude)
        startPointMap?.put("heading", startPoint.heading)
        startPointMap?.put("reportTime", startPoint.reportTime)
        endPointMap?.put("latitude", endPoint.latitude)
        endPointMap?.put("longitude", endPoint.longitude)
        endPointMap?.put("heading", endPoint.heading)
        endPointMap?.put("reportTime", endPoint.reportTime)
        paramsMap?.put("uid", SpUtil.getUserId())
        paramsMap?.put(
            "accOnTime",
            TimeUtil.timeFormat(Constants.myGoUtils.getStartTime(), TimeUtil.yyyy_MM_ddHHmmss)
        )
        // accOffTime is the moment this method runs, formatted with the same pattern as accOnTime.
        paramsMap?.put(
            "accOffTime",
            TimeUtil.timeFormat(
                System.currentTimeMillis(),
                TimeUtil.yyyy_MM_ddHHmmss
            )
        )
        // startGps and endGps are the point objects themselves, which Gson serialises together
        // with gpsInfos.
        paramsMap?.put("startGps", startPoint)
        paramsMap?.put("endGps", endPoint)
        // toInt truncates each figure toward zero, so 12.9 is sent as 12.
        paramsMap?.put("distance", Constants.myGoUtils.getMTotalMiles().toInt())
        paramsMap?.put("maxSpeed", Constants.myGoUtils.getMMaxSpeed().toInt())
        paramsMap?.put("averageSpeed", Constants.myGoUtils.getMAvSpeed().toInt())
        paramsMap?.put("gpsInfos", gpsInfos)

        // The map is serialised by Gson into the JSON body instead of using params; the saved
        // GoTrack is tagged AddGoTrackSuccess, and failures only reach the error handler.
        val disposable = EasyHttp.post("historyTrack/addGoTrack")
            .upJson(Gson().toJson(paramsMap)).execute(GoTrack::class.java)
            .doOnSubscribe { showCustomProgressDialog() }.doFinally { disMissProgress() }
            .subscribe({
                mView?.resultData(it, "AddGoTrackSuccess")
            }, { HTTPErrorCode.dealError(it) })
        addDisposable(disposable, "historyTrack/addGoTrack")
    }
}
