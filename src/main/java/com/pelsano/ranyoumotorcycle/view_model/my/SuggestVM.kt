/*
 * SuggestVM builds EasyHttp POST requests for feedback, activity and dynamic publishing, activity
 * and teammate lists, compass membership, banners, recommendations and nearby friends. Each
 * request's subscription is handed to addDisposable together with a string tag. Each result goes
 * to mView through resultData with a string key, so the view can tell which call answered. Many
 * calls show a progress dialog on subscribe and dismiss it in doFinally. The class also implements
 * the social and follow callback interfaces of SocialContactVM: it registers itself before
 * delegating to the parent, passes each state change on to the view when the view is an
 * IScocialView, and unregisters from SocialContactVM.instance in destroyView.
 */
package com.pelsano.ranyoumotorcycle.view_model.my

import android.os.Bundle
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.ActivityAccountBean
import com.pelsano.ranyoumotorcycle.beans.ActivityCompassAccountBean
import com.pelsano.ranyoumotorcycle.beans.ActivityInfo
import com.pelsano.ranyoumotorcycle.beans.CircleActivityInfoBean
import com.pelsano.ranyoumotorcycle.beans.CircleImgSelectBean
import com.pelsano.ranyoumotorcycle.beans.CirleBannerBean
import com.pelsano.ranyoumotorcycle.beans.DynamicItem
import com.pelsano.ranyoumotorcycle.beans.FollowAndFansBean
import com.pelsano.ranyoumotorcycle.beans.NearbyFriends
import com.pelsano.ranyoumotorcycle.beans.RecommendBean
import com.pelsano.ranyoumotorcycle.beans.TraceInfo
import com.pelsano.ranyoumotorcycle.contracview.IScocialView
import com.pelsano.ranyoumotorcycle.utils.FileUtil
import com.pelsano.ranyoumotorcycle.utils.SpUtil
import com.zhouyou.http.EasyHttp
import java.io.File

/**
 * Extends SocialContactVM for its request helpers and also implements the parent's
 * returnSocialState and returnFollowState callbacks, so the parent's like, collect, comment and
 * follow results can be routed back through this object.
 */
class SuggestVM : SocialContactVM(), SocialContactVM.returnSocialState, SocialContactVM.returnFollowState {
    /**
     * Submits a feedback text with up to four attached images, tagged with the stored vin, the
     * user's phone as identifier, the fixed comefrom value "2" and the app's vehicle type.
     */
    fun suggest(content: String, data: List<CircleImgSelectBean>) {
        // The loop below calls params on request without reassigning it, so the image parts it
        // adds depend on params changing this same builder.
        var request = EasyHttp.post("questionFeedback/commitQuestions")
                .params("opinionDescribe", content)
                .params("vin", SpUtil.getVin())
                .params("comefrom", "2")
                .params("vehicleType", Constants.VEHICLE_TYPE)
                .params("identifier", SpUtil.getUserPhone())
        // The list position picks the slot: index 0 fills imgAStream/picNameA, 1 fills B, 2 fills
        // C and 3 fills D. Entries at index 4 or later match no branch and are not sent. An empty
        // list sends only the text fields.
        data.forEachIndexed { i, dataBean ->
            val file = File(dataBean.path)
            // The upload name comes from FileUtil.getUploadFileName for the same File and is sent
            // in the picName field that matches the stream slot.
            val fileName = FileUtil.getUploadFileName(file)
            when (i) {
                0 -> {
                    request.params("imgAStream", file, SuggestVMSuggestImageAProgressCallback)
                    request.params("picNameA", fileName)
                }
                1 -> {
                    request.params("imgBStream", file, SuggestVMSuggestImageBProgressCallback)
                    request.params("picNameB", fileName)
                }
                2 -> {
                    request.params("imgCStream", file, SuggestVMSuggestImageCProgressCallback)
                    request.params("picNameC", fileName)
                }
                3 -> {
                    request.params("imgDStream", file, SuggestVMSuggestImageDProgressCallback)
                    request.params("picNameD", fileName)
                }
            }
        }
        // The body is read as Any and never used, so only success or failure matters. doFinally
        // dismisses the dialog after success, after an error, or when the subscription is
        // disposed.
        addDisposable(request.execute<Any>(Any::class.java)
                .doOnSubscribe { showCustomProgressDialog() }
                .doFinally { disMissProgress() }
                .subscribe({
                    // The view gets a null payload with no key. publishActivity and publishDynamic
                    // answer the same way, so the view cannot tell these three calls apart by the
                    // result alone.
                    mView?.resultData(null)
                }, SuggestVMSuggestErrorSubscribe), "questionFeedback/commitQuestions")
    }


    /**
     * 发布活动
     */
    fun publishActivity(title: String, content: String, rallyLatitude: Double, rallyLongtitude: Double,
                        rallyDestination: String, rallyAddress: String, latitude: Double, longtitude: Double, destination: String,
                        Address: String, activityStartTime: String, activityEndTime: String,
                        data: List<CircleImgSelectBean>) {
        // Latitude and longitude are sent as Double.toString text, so 31.2 goes out as "31.2". All
        // keys, including "longtitude" and "Address", are sent exactly as written, and the
        // publisher is the stored user id under "aid".
        var request = EasyHttp.post("activityManage/publishActivity")
                .params("title", title)
                .params("content", content)
                .params("rallyLatitude", rallyLatitude.toString())
                .params("rallyLongtitude", rallyLongtitude.toString())
                .params("rallyDestination", rallyDestination)
                .params("rallyAddress", rallyAddress)
                .params("latitude", latitude.toString())
                .params("longtitude", longtitude.toString())
                .params("destination", destination)
                .params("Address", Address)
                .params("activityStartTime", activityStartTime)
                .params("activityEndTime", activityEndTime)
                .params("aid", SpUtil.getUserId())
                .params("vehicleType", Constants.VEHICLE_TYPE)
        // Images use the same index-to-slot mapping as suggest: four slots A to D, later entries
        // dropped, and a separate progress callback for each slot.
        data.forEachIndexed { i, dataBean ->
            val file = File(dataBean.path)
            val fileName = FileUtil.getUploadFileName(file)
            when (i) {
                0 -> {
                    request.params("imgAStream", file, SuggestVMPublishActivityImageAProgressCallback)
                    request.params("picNameA", fileName)
                }
                1 -> {
                    request.params("imgBStream", file, SuggestVMPublishActivityImageBProgressCallback)
                    request.params("picNameB", fileName)
                }
                2 -> {
                    request.params("imgCStream", file, SuggestVMPublishActivityImageCProgressCallback)
                    request.params("picNameC", fileName)
                }
                3 -> {
                    request.params("imgDStream", file, SuggestVMPublishActivityImageDProgressCallback)
                    request.params("picNameD", fileName)
                }
            }
        }
        // Same lifecycle as suggest: the dialog is shown on subscribe, dismissed in doFinally, and
        // success sends a null result to the view.
        addDisposable(request.execute<Any>(Any::class.java)
                .doOnSubscribe { showCustomProgressDialog() }
                .doFinally { disMissProgress() }
                .subscribe({
                    mView?.resultData(null)
                }, SuggestVMPublishActivityErrorSubscribe), "activityManage/publishActivity")
    }

    /**
     * Posts a dynamic with optional place data. The activityId is sent as decimal text, so 57
     * becomes "57", and up to four images are attached.
     */
    fun publishDynamic(content: String, activityId: Long, latitude: Double, longtitude: Double,
                       destination: String, Address: String, data: List<CircleImgSelectBean>) {
        var request = EasyHttp.post("dynamicManage/publishDynamic")
                .params("content", content)
                .params("aid", SpUtil.getUserId())
                .params("activityId", activityId.toString())
                .params("latitude", latitude.toString())
                .params("longtitude", longtitude.toString())
                .params("destination", destination)
                .params("Address", Address)
                .params("vehicleType", Constants.VEHICLE_TYPE)
        data.forEachIndexed { i, dataBean ->
            val file = File(dataBean.path)
            val fileName = FileUtil.getUploadFileName(file)
            // Index 0 to 3 map to image slots A to D, each with its own progress callback. Any
            // further images are skipped.
            when (i) {
                0 -> {
                    request.params("imgAStream", file, SuggestVMPublishDynamicImageAProgressCallback)
                    request.params("picNameA", fileName)
                }
                1 -> {
                    request.params("imgBStream", file, SuggestVMPublishDynamicImageBProgressCallback)
                    request.params("picNameB", fileName)
                }
                2 -> {
                    request.params("imgCStream", file, SuggestVMPublishDynamicImageCProgressCallback)
                    request.params("picNameC", fileName)
                }
                3 -> {
                    request.params("imgDStream", file, SuggestVMPublishDynamicImageDProgressCallback)
                    request.params("picNameD", fileName)
                }
            }
        }
        // The disposable tag passed here is the string "activityManage/publishActivity", while the
        // request itself goes to dynamicManage/publishDynamic.
        addDisposable(request.execute<Any>(Any::class.java)
                .doOnSubscribe { showCustomProgressDialog() }
                .doFinally { disMissProgress() }
                .subscribe({
                    mView?.resultData(null)
                }, SuggestVMPublishDynamicErrorSubscribe), "activityManage/publishActivity")
    }

    /**
     * type: 0 nearby activities, 1 applied activities, 2 activities published by aid (current user when -1)
     */
    fun getActivityInfo(type: Int, pageNum: Int, aid: Long = -1, onlyShowSuccess: Boolean = false, isMyApply: Boolean = false) {
        // Page 1 is reported under the FIRST_PAGE key and every other page under OTHER_PAGE, so
        // the view can tell a fresh load from a follow-on page.
        val resultType =
                if (pageNum == 1)
                    "GET_ACTIVITY_INFO_FIRST_PAGE"
                else
                    "GET_ACTIVITY_INFO_OTHER_PAGE"
        // isMyApply switches the endpoint to findParticipateActivity. This also changes which key
        // the type 1 branch below uses for the user id.
        val request = if (isMyApply) {
            EasyHttp.post("activityManage/findParticipateActivity")
        } else {
            EasyHttp.post("activityManage/findPageData")
        }
        // For type 2, an aid of -1 means the current user, so the stored id is sent. Any other aid
        // is sent as given, for example 42 becomes "42". Type values other than 0, 1 and 2 add
        // none of these filters.
        if (type == 2) {
            if (aid == -1L) {
                request.params("aid", SpUtil.getUserId())
            } else {
                request.params("aid", aid.toString())
            }
        } else if (type == 1) {
            // With isMyApply the user id goes under "aid", otherwise under "applyAid".
            if (isMyApply) {
                request.params("aid", SpUtil.getUserId())
            } else {
                request.params("applyAid", SpUtil.getUserId())
            }
        } else if (type == 0) {
            // The nearby query sends type "1", the stored location and the login's scope. If
            // accountInfo is null, the safe call yields null and toString sends the text "null".
            request.params("type", "1")
                    .params("latitude", SpUtil.getUserLocationLatitude())
                    .params("longtitude", SpUtil.getUserLocationLongitude())
                    .params("scope", SpUtil.getLoginBean().accountInfo?.scope.toString())
        }
        // Both this flag and the type 0 branch write "1" under "type", so the value is the same
        // whichever of them set it.
        if (onlyShowSuccess) {
            request.params("type", "1")
        }
        request.params("pageNum", pageNum.toString())
                .params("pageSize", Constants.pageSize)
                .params("vehicleType", Constants.VEHICLE_TYPE)
        // Success sends the parsed CircleActivityInfoBean under the page key. Failure first goes
        // through HTTPErrorCode.dealError and then tells the view through showError.
        addDisposable(request.upJson()
                .execute<CircleActivityInfoBean>(CircleActivityInfoBean::class.java)
                .doOnSubscribe { showCustomProgressDialog() }
                .doFinally { disMissProgress() }
                .subscribe({ bean ->
                    mView?.resultData(bean, resultType)
                }, { throwable ->
                    HTTPErrorCode.dealError(throwable)
                    mView?.showError()
                }), "activityManage/findPageData")
    }

    /**
     * Lists the teammates of the activity amid for the current user. Results are keyed by page in
     * the same way as getActivityInfo.
     */
    fun getActivityAccount(amid: Long, pageNum: Int, applyStatus: Int = -1) {
        val resultType =
                if (pageNum == 1)
                    "GET_ACTIVITY_ACCOUNT_FIRST_PAGE"
                else
                    "GET_ACTIVITY_ACCOUNT_OTHER_PAGE"
        val request = EasyHttp.post("activityManage/findTeammatesPageData")
                .params("amid", amid.toString())
                .params("applyId", SpUtil.getUserId())
                .params("pageNum", pageNum.toString())
                .params("pageSize", Constants.pageSize)
        // -1 means no status filter, so applyStatus is only sent when the caller passes a real
        // value.
        if (applyStatus != -1) {
            request.params("applyStatus", applyStatus.toString())
        }

        addDisposable(request.upJson()
                .execute<ActivityAccountBean>(ActivityAccountBean::class.java)
                .doOnSubscribe { showCustomProgressDialog() }
                .doFinally { disMissProgress() }
                .subscribe({ bean ->
                    mView?.resultData(bean, resultType)
                }, { throwable ->
                    HTTPErrorCode.dealError(throwable)
                    mView?.showError()
                }), "activityManage/findTeammatesPageData")
    }

    /**
     * Sends a push notification about an activity's team. It shows no progress dialog, and success
     * calls resultNoData instead of resultData.
     */
    fun pushMessage(content: String, activityId: Long) {
        addDisposable(EasyHttp.post("jpushNotification/jpushActivityApplyTeam")
                .params("aid", SpUtil.getUserId())
                .params("activityId", activityId.toString())
                .params("content", content)
                .upJson()
                .execute<Any>(Any::class.java)
                .subscribe({
                    mView?.resultNoData()
                }, SuggestVMPushMessageErrorSubscribe), "jpushNotification/jpushActivityApplyTeam")
    }

    /**
     * Registers the current user for activity amid and includes the stored location. The String
     * body is ignored, and the view gets the fixed value 1 under the "apply" key.
     */
    fun applyActivity(amid: Long) {
        addDisposable(EasyHttp.post("activityManage/applyActivity")
                .params("aid", SpUtil.getUserId())
                .params("amid", amid.toString())//活动id
                .params("latitude", SpUtil.getUserLocationLatitude())
                .params("longtitude", SpUtil.getUserLocationLongitude())
                .upJson()
                .execute<String>(String::class.java)
                .doOnSubscribe { showCustomProgressDialog() }
                .doFinally { disMissProgress() }
                .subscribe({
                    mView?.resultData(1, "apply")
                }, SuggestVMApplyActivityErrorSubscribe), "activityManage/applyActivity")
    }

    /**
     * Cancels the current user's participation in amid. Success sends the fixed value 4 under the
     * "cancel" key, and errors go to their own subscriber.
     */
    fun cancelActivity(amid: Long) {
        addDisposable(EasyHttp.post("activityManage/cancelActivity")
                .params("aid", SpUtil.getUserId())
                .params("amid", amid.toString())//活动id
                .upJson()
                .execute<String>(String::class.java)
                .doOnSubscribe { showCustomProgressDialog() }
                .doFinally { disMissProgress() }
                .subscribe({
                    mView?.resultData(4, "cancel")
                }, SuggestVMCancelActivityErrorSubscribe), "activityManage/cancelActivity")
    }

    fun checkActivityAccount(id: Long, applyStatus: Int, position: Int, state: String) {
        // The Bundle is built before the request and captured by the success lambda. Success then
        // hands the caller's position and state back under CHECK_SUCCESS, so the view can match
        // the answer to the item it came from.
        val bundle = Bundle()
        bundle.putInt("position", position)
        bundle.putString("state", state)
        addDisposable(EasyHttp.post("activityManage/auditActivityApplicant")
                .params("id", id.toString())
                .params("applyStatus", applyStatus.toString())
                .upJson()
                .execute<String>(String::class.java)
                .doOnSubscribe { showCustomProgressDialog() }
                .doFinally { disMissProgress() }
                .subscribe({
                    mView?.resultData(bundle, "CHECK_SUCCESS")
                }, SuggestVMCheckActivityAccountErrorSubscribe), "activityManage/auditActivityApplicant")
    }

    /**
     * amid is nullable, and a null amid is sent as the text "null" by toString. The type is
     * forwarded unchanged together with the stored imei.
     */
    fun enterOrExitCompass(amid: Long?, type: Int) {
        addDisposable(EasyHttp.post("activityManage/enterOrExitCompass")
                .params("aid", SpUtil.getUserId())
                .params("amid", amid.toString())//活动id
                .params("imei",SpUtil.getImei())
                .params("type", type.toString())
                .upJson()
                .execute<String>(String::class.java)
                .doOnSubscribe { showCustomProgressDialog() }
                .doFinally { disMissProgress() }
                .subscribe({
                    // The raw String response is passed to the view as it came, under
                    // ENTER_OR_EXIT_COMPASS.
                    mView?.resultData(it, "ENTER_OR_EXIT_COMPASS")
                }, SuggestVMEnterOrExitCompassErrorSubscribe), "activityManage/enterOrExitCompass")
    }
    /**
     * The result is a generic ArrayList of MemberData. A plain Class cannot carry that element
     * type because of erasure, so the parser gets it from the type token's Type instead.
     */
    fun findParticipantInCompass(amid: Long) {
        addDisposable(EasyHttp.post("activityManage/findParticipantInCompass")
                .params("amid", amid.toString())//活动id
                .upJson()
                .execute<ArrayList<ActivityCompassAccountBean.MemberData>>(SuggestVMCompassParticipantsTypeToken().type)
                .doOnSubscribe { showCustomProgressDialog() }
                .doFinally { disMissProgress() }
                .subscribe({
                    mView?.resultData(it, "FIND_PARTICIPANT_IN_COMPASS")
                }, SuggestVMFindParticipantInCompassErrorSubscribe), "activityManage/findParticipantInCompass")
    }

    /**
     * Loads the banners for this vehicle type. Errors go to
     * SuggestVMQueryBannerIgnoreErrorSubscribe rather than to showError.
     */
    fun queryBanner() {
        addDisposable(EasyHttp.post("bannerCarousel/queryBanner")
                .params("vehicleType", Constants.VEHICLE_TYPE)
                .upJson()
                .execute<CirleBannerBean>(CirleBannerBean::class.java)
                .doOnSubscribe { showCustomProgressDialog() }
                .doFinally { disMissProgress() }
                .subscribe({
                    mView?.resultData(it, "QUERY_BANNER")
                }, SuggestVMQueryBannerIgnoreErrorSubscribe), "bannerCarousel/queryBanner")
    }
    /**
     * Loads recommendations around the stored location using SpUtil.getScope. It shows no dialog,
     * and on failure it only calls showError, without HTTPErrorCode.dealError.
     */
    fun findRecommend(pageNum : Int) {
        val resultType = if(pageNum == 1){
            "FIND_RECOMMEND_FIRST_PAGE"
        } else{
            "FIND_RECOMMEND_OTHER_PAGE"
        }
        addDisposable(EasyHttp.post("activityManage/findRecommend")
                .params("latitude", SpUtil.getUserLocationLatitude())
                .params("longtitude", SpUtil.getUserLocationLongitude())
                .params("scope", SpUtil.getScope())
                .params("pageNum", pageNum.toString())
                .params("pageSize", Constants.pageSize)
                .params("vehicleType", Constants.VEHICLE_TYPE)
                .upJson()
                .execute<RecommendBean>(RecommendBean::class.java)
                .subscribe({
                    mView?.resultData(it, resultType)
                }, {
                    mView?.showError()
                }), "activityManage/findRecommend")
    }
    /**
     * Fetches followed accounts as one page of up to 1000 entries. Accounts past the first 1000
     * are not loaded by this call.
     */
    fun getFollowedAcount() {
        addDisposable(EasyHttp.post("followUsers/queryFollowPage")
                .params("aid", SpUtil.getUserId())
                .params("pageNum", 1.toString())
                .params("pageSize", "1000")
                .params("vehicleType", Constants.VEHICLE_TYPE)
                .upJson()
                .execute<FollowAndFansBean>(FollowAndFansBean::class.java)
                .subscribe({
                    mView?.resultData(it, "getFollowedAcount")
                }, { throwable ->
                    HTTPErrorCode.dealError(throwable)
                    mView?.showError()
                }), "followUsers/queryFollowPage")
    }
    /**
     * Uses the same FIRST_PAGE and OTHER_PAGE keys as findRecommend, so the view handles both
     * sources through one path.
     */
    fun findRecommendByFollowe(pageNum : Int, followedAid: Long = -1) {
        val resultType = if(pageNum == 1){
            "FIND_RECOMMEND_FIRST_PAGE"
        } else{
            "FIND_RECOMMEND_OTHER_PAGE"
        }
        val request = EasyHttp.post("activityManage/findRecommendByFollowed")
                .params("aid", SpUtil.getUserId())
                .params("pageNum", pageNum.toString())
                .params("pageSize", Constants.pageSize)
                .params("vehicleType", Constants.VEHICLE_TYPE)
        // The default -1 leaves followedAid out of the request.
        if (followedAid != -1L){//是否有关注用户
            request.params("followedAid", followedAid.toString())
        }
        addDisposable(request.upJson()
                .execute<RecommendBean>(RecommendBean::class.java)
                .subscribe({
                    mView?.resultData(it, resultType)
                }, { throwable ->
                    HTTPErrorCode.dealError(throwable)
                    mView?.showError()
                }), "activityManage/findRecommendByFollowed")
    }

    /**
     * Sends the current position and a scope scaled by 1000, so a stored scope of 5 is sent as
     * "5000". The NearbyFriends result is keyed "findNearbyFriends".
     */
    fun findNearbyFriends(latitude: Double, longitude: Double) {
        addDisposable(EasyHttp.post("account/nearbyAccount")
                .params("aid", SpUtil.getUserId())
                .params("account", SpUtil.getUserPhone())
                .params("longitude", longitude.toString())
                .params("latitude", latitude.toString())
                .params("scope", (SpUtil.getScope().toLong() * 1000).toString())
                .upJson()
                .execute<NearbyFriends>(NearbyFriends::class.java)
                .subscribe({
                    mView?.resultData(it, "findNearbyFriends")
                }, SuggestVMFindNearbyFriendsErrorSubscribe), "account/nearbyAccount")
    }

    /**
     * Sends the same fields as findNearbyFriends. Success and failure both go to dedicated
     * subscribers, so nothing is forwarded to the view from here.
     */
    fun exitNearbyFriends(latitude: Double, longitude: Double) {
        addDisposable(EasyHttp.post("account/exitNearbyAccount")
                .params("aid", SpUtil.getUserId())
                .params("account", SpUtil.getUserPhone())
                .params("longitude", longitude.toString())
                .params("latitude", latitude.toString())
                .params("scope", (SpUtil.getScope().toLong() * 1000).toString())
                .upJson()
                .execute<String>(String::class.java)
                .subscribe(SuggestVMExitNearbyFriendsIgnoreResultSubscribe, SuggestVMExitNearbyFriendsErrorSubscribe), "account/exitNearbyAccount")
    }

    /**
     * type chooses both the response class and the result key: 1 is ActivityInfo, 2 is TraceInfo
     * and 3 is DynamicItem. For any other type the request is built but never executed, and the
     * view hears nothing.
     */
    fun findRecommendDetail(type: Int, id: Long) {
        var resultType = ""
        val request = EasyHttp.post("activityManage/findRecommendDetail")
                .params("type", type.toString())
                .params("Id", id.toString())
                when (type) {
                    1 -> {
                        // resultType is set before the subscription is created, so the success
                        // lambda reads the detail key and not the empty starting value.
                        resultType = "FIND_RECOMMEND_DETAIL_ACTIVITY"
                        addDisposable(request.upJson()
                                .execute<ActivityInfo>(ActivityInfo::class.java)
                                .doOnSubscribe { showCustomProgressDialog() }
                                .doFinally { disMissProgress() }
                                .subscribe({
                                    mView?.resultData(it, resultType)
                                }, { throwable ->
                                    HTTPErrorCode.dealError(throwable)
                                    mView?.showError()
                                }), "activityManage/findRecommendDetail")
                    }
                    2 -> {
                        resultType = "FIND_RECOMMEND_DETAIL_TRACK"
                        addDisposable(request.upJson()
                                .execute<TraceInfo>(TraceInfo::class.java)
                                .doOnSubscribe { showCustomProgressDialog() }
                                .doFinally { disMissProgress() }
                                .subscribe({
                                    mView?.resultData(it, resultType)
                                }, { throwable ->
                                    HTTPErrorCode.dealError(throwable)
                                    mView?.showError()
                                }), "activityManage/findRecommendDetail")
                    }
                    3 -> {
                        resultType = "FIND_RECOMMEND_DETAIL_DYNAMIC"
                        addDisposable(request.upJson()
                                .execute<DynamicItem>(DynamicItem::class.java)
                                .doOnSubscribe { showCustomProgressDialog() }
                                .doFinally { disMissProgress() }
                                .subscribe({
                                    mView?.resultData(it, resultType)
                                }, { throwable ->
                                    HTTPErrorCode.dealError(throwable)
                                    mView?.showError()
                                }), "activityManage/findRecommendDetail")
                    }
                }
    }
    /**
     * The page size is fixed at "100" rather than Constants.pageSize, and results reuse the
     * FIND_RECOMMEND page keys. A status of -1 leaves the status filter out.
     */
    fun findPageDataByLinked(activityid: Long, pageNum:Int, status: Int = -1,){
        val resultType = if(pageNum == 1){
            "FIND_RECOMMEND_FIRST_PAGE"
        } else{
            "FIND_RECOMMEND_OTHER_PAGE"
        }
        val request = EasyHttp.post("activityManage/findPageDataByLinked")
                .params("vehicleType", Constants.VEHICLE_TYPE)
                .params("activityid", activityid.toString())
                .params("pageNum", pageNum.toString())
                .params("pageSize", "100")
        if (status != -1){
            request.params("status", status.toString())
        }
        addDisposable(request.upJson()
                .execute<RecommendBean>(RecommendBean::class.java)
                .subscribe({
                    mView?.resultData(it, resultType)
                }, SuggestVMFindPageDataByLinkedErrorSubscribe), "activityManage/findPageDataByLinked")
    }

    /**
     * Registers this object as a follow-state listener before delegating, so the followState
     * callback below can pass the result to the view.
     */
    override fun findFollow(followedAid: Long?) {
        addFollowStateCallbackList(this)
        super.findFollow(followedAid)
    }

    /**
     * Registers for social-state callbacks before calling the parent, in the same way findFollow
     * does for follow state.
     */
    override fun findState(sid: Long?, type: Int) {
        addSociaStateCallbackList(this)
        super.findState(sid, type)
    }

    /**
     * Here the callback is passed straight to the parent's followUser instead of being added to a
     * list.
     */
    fun followUser(followedAid: Long?, isFollow: Boolean) {
        super.followUser(followedAid, isFollow, this)
    }

    /**
     * The social-state list is registered here, so likeState and collectState reach this VM.
     */
    override fun socialControl(sid: Long?, type: Int, isLikeOrCollect: Boolean) {
        // The listener is added before super is called, so it is already in place however quickly
        // the parent reports back.
        addSociaStateCallbackList(this)
        super.socialControl(sid, type, isLikeOrCollect)
    }

    /**
     * isControl is dropped, and the state is forwarded only when the view implements IScocialView.
     * With any other view the callback is discarded.
     */
    override fun likeState(isLike: Boolean, id: Long?, type: Int, isSuccess: Boolean, isControl: Boolean) {
        if (mView is IScocialView) {
            (mView as IScocialView).likeState(isLike, id, type, isSuccess)
        }
    }

    /**
     * Forwards collect results to the view on the same terms as likeState.
     */
    override fun collectState(isCollect: Boolean, id: Long?, type: Int, isSuccess: Boolean, isControl: Boolean) {
        if (mView is IScocialView) {
            (mView as IScocialView).collectState(isCollect, id, type, isSuccess)
        }
    }

    /**
     * Forwards comment results in the same way, and again without isControl.
     */
    override fun commentState(isComment: Boolean, id: Long?, type: Int, isSuccess: Boolean, isControl: Boolean) {
        if (mView is IScocialView) {
            (mView as IScocialView).commentState(isComment, id, type, isSuccess)
        }
    }

    /**
     * Forwards the follow outcome for followedAid when the view can take it.
     */
    override fun followState(isFollow: Boolean, followedAid: Long?) {
        if (mView is IScocialView) {
            (mView as IScocialView).followState(isFollow, followedAid)
        }
    }

    override fun destroyView() {
        // Removes this object from both listener lists of SocialContactVM.instance before the
        // parent's teardown, so later state callbacks from there no longer reach this view model.
        SocialContactVM.instance.removeSociaStateCallbackList(this)
        SocialContactVM.instance.removeFollowStateCallbackList(this)
        super.destroyView()
    }
}
