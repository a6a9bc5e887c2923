/*
 * Keeps the app's local settings and caches in MMKV key-value storage. Every read and write goes
 * through MMKVUtil with a fixed or composed string key, so methods that use the same key share one
 * value. MMKV has to be initialized with initialize before any other call. Some keys are built
 * from the stored login mobile, so those entries belong to whichever mobile is stored when the
 * call runs. Lists are stored as comma-joined strings, and comment drafts and the invite code
 * carry a millisecond timestamp prefix.
 */
package com.pelsano.ranyoumotorcycle.utils

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.brinonex.utillibrary.util.AppUtils
import com.brinonex.utillibrary.util.GsonUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.TimeUtils
import com.pelsano.ranyoumotorcycle.beans.LoginBean
import com.pelsano.ranyoumotorcycle.beans.NavigatePoiItem
import com.pelsano.ranyoumotorcycle.beans.user.UserInfo
import com.tencent.mmkv.MMKV

object MMKVDataUtils {
    /**
     * 初始化（必须在使用前调用）
     * @param context 上下文
     */
    fun initialize(context: Context) {
        MMKV.initialize(context)
    }

    //获取已登录的手机号
    fun getLoginMobile(): String {
        return MMKVUtil.decodeString("mobile").ifBlank { "" }
    }

    //设置已登录的手机号
    fun setLoginMobile(mobile: String) {
        MMKVUtil.encode("mobile", mobile)
    }

    //设置app的隐私协议版本
    fun setPrivacyVersion(version: String) {
        MMKVUtil.encode("PrivacyVersion", version)
    }

    fun getPrivacyVersion(): String {
        return MMKVUtil.decodeString("PrivacyVersion").ifBlank { "" }
    }


    fun setUserToken(token: String) {
        MMKVUtil.encode("token2", token)
    }

    fun getUserToken(): String {
        return MMKVUtil.decodeString("token2").ifBlank { "" }
    }

    //获取用户id
    fun getUserId(): String {
        // The id comes from the Parcelable profile under "user", not from the token, so this is
        // empty until setUserInfo has run.
        return getUserInfo()?.id ?: ""
    }

    fun deleteUserToken() {
        MMKVUtil.removeKey("token2")
    }

    /**
     * Stores only the token and mobile; the profile is saved separately through setUserInfo.
     */
    fun setLoginBean(login: LoginBean) {
        val accountInfo = login.accountInfo
        // Both values are written only when the token is non-blank and accountInfo is present;
        // otherwise nothing changes. A null mobile is stored as an empty string.
        if (accountInfo != null && !login.userToken.isNullOrBlank()) {
            setUserToken(login.userToken!!)
            setLoginMobile(accountInfo.mobile.orEmpty())
        }
    }

    fun setUserInfo(user: UserInfo) {
        MMKVUtil.encode("user", user)
    }

    fun getUserInfo(): UserInfo? {
        // Reads back the same "user" key that setUserInfo writes, so the two must keep the same
        // key and class.
        return MMKVUtil.decodeParcelable("user", UserInfo::class.java)
    }

    fun deleteUserInfo() {
        MMKVUtil.removeKey("user")
    }

    /**
     * app内部网络环境
     */
    fun setNetEnvironment(index: Int) {
        MMKVUtil.encode("netEnvironment", index)
    }

    fun getNetEnvironment(): Int {
        return MMKVUtil.decodeInt("netEnvironment")
    }


    /**
     * 保存ble设备的mac地址
     */
    fun saveBleMac(bleName: String, mac: String) {
        // One entry per device name; for example, name "bike" is stored under "bike_mac".
        MMKVUtil.encode("${bleName}_mac", mac)
    }

    /**
     * 获取ble设备的mac地址
     */
    fun getBleMac(bleName: String): String? {
        return MMKVUtil.decodeString("${bleName}_mac")
    }

    /**
     * app是否忽略当前版本升级
     */
    fun setIgnoreVersion(versionCode: String, isIgnore: Boolean) {
        // The version code itself is the key, with no prefix, so one boolean is kept per version
        // string.
        MMKVUtil.encode(versionCode, isIgnore)
    }

    fun getIgnoreVersion(versionCode: String): Boolean {
        return MMKVUtil.decodeBoolean(versionCode)
    }

    //按当前手机号和车辆id保存投屏的二维码
    fun setScreenQr(motorId: String, qrCode: String) {
        // An empty motorId writes nothing, so a key never ends in the bare "_screenQr_" suffix.
        if (motorId.isNotEmpty()) {
            // With stored mobile "m" and motorId "7", the key is "m_screenQr_7", so codes are kept
            // per account and per vehicle.
            val key = getLoginMobile() + "_screenQr_" + motorId
            LogUtils.d("保存投屏导航：key=$key,qrCode=${qrCode}")
            MMKVUtil.encode(key, qrCode)
        }
    }

    fun getScreenQr(motorId: String): String? {
        val key = getLoginMobile() + "_screenQr_" + motorId
        return MMKVUtil.decodeString(key)
    }

    /**
     * Removes every key containing "<mobile>_screenQr_" for the currently stored mobile. It must
     * run before the mobile is changed or cleared, or the old account's codes stay behind.
     */
    fun cleanScreenConnectWay() {
        val values = MMKVUtil.getAllKeys()
        val loginMobile = getLoginMobile()
        values?.forEach {
            if (it.contains("${loginMobile}_screenQr_")) {
                MMKVUtil.removeKey(it)
            }
        }
    }

    /**
     * 社区发布-->视频动态的发布
     */
    data class MmkvPublishingVideoBean(var videoPath: String, var isSuccess: Boolean) : Parcelable {
        /**
         * createFromParcel must read fields in the same order that writeToParcel writes them: the
         * path string first, then isSuccess as an int (1 or 0).
         */
        companion object CREATOR : Parcelable.Creator<MmkvPublishingVideoBean> {
            override fun createFromParcel(parcel: Parcel): MmkvPublishingVideoBean {
                return MmkvPublishingVideoBean(
                    parcel.readString()!!,
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<MmkvPublishingVideoBean?> {
                return arrayOfNulls(size)
            }
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(videoPath)
            parcel.writeInt(if (isSuccess) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

    }

    //社区动态-->发布视频，保存发布中的视频
    fun setPublishingVideoInfo(videoName: String) {
        // A newly started upload is always recorded with isSuccess false under the single
        // "publishDynamicVideo" key, replacing any earlier entry.
        MMKVUtil.encode(
            "publishDynamicVideo",
            MmkvPublishingVideoBean(videoName, false)
        )
    }

    //获取发布的视频动态
    fun getPublishingVideoResult(): MmkvPublishingVideoBean? {
        return MMKVUtil.decodeParcelable(
            "publishDynamicVideo",
            MmkvPublishingVideoBean::class.java
        )
    }

    //移除动态的视频的发布
    fun cleanPublishingVideoResult() {
        MMKVUtil.removeKey("publishDynamicVideo")
    }

    //用来缓存动态评论的内容，存储格式为 时间戳=评论内容，评论为空时移除
    fun setCommentCache(key: String, comment: String) {
        // An empty key is ignored. An empty comment deletes the draft. An existing key goes
        // through replaceComment. A new key is stored as "<current millis>=<comment>".
        if (key.isEmpty()) {
            return
        }
        if (comment.isNotEmpty()) {
            if (MMKVUtil.isContainsKey(key)) {
                replaceComment(key, comment)
                return
            }
            MMKVUtil.encode(key, "${TimeUtils.getNowMills()}=$comment")
        } else {
            MMKVUtil.removeKey(key)
        }
    }

    /**
     * Rewrites the entry, with a fresh timestamp, only when the text differs from the cached one,
     * so an unchanged draft keeps its first timestamp.
     */
    fun replaceComment(key: String, comment: String) {
        val result = getCommentCache(key)
        if (result != comment) {
            com.pelsano.ranyoumotorcycle.utils.MMKVUtil.encode(
                key,
                "${TimeUtils.getNowMills()}=$comment"
            )
        }
    }

    fun getCommentCache(key: String): String {
        // Drops the timestamp part; for example, stored "123=nice" returns "nice". A missing or
        // malformed value returns "".
        val result = com.pelsano.ranyoumotorcycle.utils.MMKVUtil.decodeString(key).split("=")
        return if (result.size > 1) {
            result[1]
        } else {
            ""
        }
    }

    /**
     * 获取key动态评论的key
     */
    fun getDynamicCommentCacheKey(
        dynamicId: String?,
        firstCommendId: String = "",
        secondCommentId: String = ""
    ): String {
        // For example, dynamicId "5" with defaults gives "dId=5fId=sId=". A null dynamicId is
        // written as "null".
        return "dId=${dynamicId}fId=${firstCommendId}sId=${secondCommentId}"
    }

    /**
     * 获取社区搜索的历史
     */
    fun getCommunitySearchHistory(): MutableList<String> {
        // An empty stored string gives an empty list; "a,b" gives ["a", "b"].
        val history = MMKVUtil.decodeString("communitySearchHistory")
        return mutableListOf<String>().apply {
            if (history.isNotEmpty()) {
                addAll(history.split(","))
            }
        }
    }

    /**
     * 保存搜索记录，内容为以逗号拼接的字符串
     */
    fun saveCommunitySearchHistory(content: String) {
        // Overwrites the whole history; callers pass the full comma-joined string they want kept.
        MMKVUtil.encode("communitySearchHistory", content)
    }

    /**
     * 保存社区发布的文章数据
     */
    fun saveCommunityArticle(html: String) {
        MMKVUtil.encode("article", html)
    }

    fun saveCommunityArticleTitle(title: String) {
        MMKVUtil.encode("article_title", title)
    }

    //ai文章的id
    fun saveCommunityArticleAiContentId(aiContentId: String) {
        // An empty id writes nothing, so any previously saved id is left in place.
        if (aiContentId.isNotEmpty()) {
            MMKVUtil.encode("article_ai_id", aiContentId)
        }
    }

    fun getCommunityArticle(): String? {
        return MMKVUtil.decodeString("article")
    }

    fun getCommunityArticleTitle(): String? {
        return MMKVUtil.decodeString("article_title")
    }

    fun getCommunityArticleAiContentId(): String? {
        return MMKVUtil.decodeString("article_ai_id")
    }

    fun removeCommunityArticle() {
        MMKVUtil.removeKey("article")
    }

    fun removeCommunityArticleTitle() {
        MMKVUtil.removeKey("article_title")
    }

    fun removeCommunityArticleAiContentId() {
        MMKVUtil.removeKey("article_ai_id")
    }

    fun getScrollPlayTip(): Boolean {
        return MMKVUtil.decodeBoolean("scrollPlayTip")
    }

    /**
     * 获取历史导航点的记录
     */
    fun getNavigateHistory(poiItemId: String): NavigatePoiItem? {
        // Each point is stored as JSON under "poiNavigateId-<id>" and parsed back with Gson into
        // NavigatePoiItem.
        return GsonUtils.fromJson(
            MMKVUtil.decodeString("poiNavigateId-" + poiItemId),
            NavigatePoiItem::class.java
        )
    }

    fun getPoiHistoryIdList(): MutableList<String> {
        val history = MMKVUtil.decodeString("poiNavigateIdList")
        return mutableListOf<String>().apply {
            if (history.isNotEmpty()) {
                addAll(history.split(","))
            }
        }
    }

    /**
     * 保存历史导航点的Id
     */
    fun saveNavigateHistoryId(history: String) {
        // The ids form one comma-joined string; for example, stored "a,b" plus "c" becomes
        // "a,b,c". An id already found in the stored text is not appended again.
        if (MMKVUtil.isContainsKey("poiNavigateIdList")) {
            val list = MMKVUtil.decodeString("poiNavigateIdList")
            if (!list.contains(history)) {
                MMKVUtil.encode("poiNavigateIdList", "${list}," + history)
            }
        } else {
            MMKVUtil.encode("poiNavigateIdList", history)
        }
    }

    /**
     * 保存导航的历史记录
     */
    fun saveNavigateHistory(poiItem: NavigatePoiItem) {
        //防止同一条记录反复存
        if (!MMKVUtil.isContainsKey("poiNavigateId-" + poiItem.id)) {
            // Because of the check above, the first JSON saved for an id is kept, and later
            // changes to that point are not written.
            MMKVUtil.encode(
                "poiNavigateId-" + poiItem.id,
                GsonUtils.toJson(poiItem, NavigatePoiItem::class.java)
            )
        }
    }

    fun clearNavigateHistory() {
        if (MMKVUtil.isContainsKey("poiNavigateIdList")) {
            // Deletes each "poiNavigateId-<id>" entry named in the id list.
            MMKVUtil.decodeString("poiNavigateIdList").split(",").forEach { id ->
                MMKVUtil.removeKey("poiNavigateId-" + id)
            }
        }
    }

    /**
     * EcManager的debug模式
     * @param isDebug true 开启 false 关闭
     */
    fun setEcManagerDebug(isDebug: Boolean) {
        MMKVUtil.encode("EcManagerDebug", isDebug)
    }

    /**
     * 获取EcManager是否处于debug模式
     */
    fun getEcManagerDebugStatus(): Boolean {
        // A debug build always reports true. Otherwise the stored flag is used, and false is
        // returned when it was never set.
        return if (AppUtils.isAppDebug()) {
            true
        } else {
            if (MMKVUtil.isContainsKey("EcManagerDebug")) {
                MMKVUtil.decodeBoolean("EcManagerDebug")
            } else {
                false
            }
        }
    }

    fun setOssConfig(bucketName: String, endPoint: String) {
        MMKVUtil.encode("oss_bucketName", bucketName)
        MMKVUtil.encode("oss_endPoint", endPoint)
    }

    fun getOssBucketName(): String {
        return MMKVUtil.decodeString("oss_bucketName")
    }

    fun getOssEndPoint(): String? {
        return MMKVUtil.decodeString("oss_endPoint")
    }

    /**
     * 市场评论，设置是否显示评论提示
     */
    fun setMarketShowMark(scene: Int, isHaveShow: Boolean) {
        // One flag per scene number; for example, scene 3 uses "market_thumbs_3". The "never show"
        // flag is a separate key.
        MMKVUtil.encode("market_thumbs_$scene", isHaveShow)
    }

    fun getMarketShowMark(scene: Int): Boolean {
        return MMKVUtil.decodeBoolean("market_thumbs_$scene")
    }

    fun getNeverShowMarket(): Boolean {
        return MMKVUtil.decodeBoolean("market_thumbs_never")
    }

    fun setNeverShowMarket(isNeverShow: Boolean) {
        MMKVUtil.encode("market_thumbs_never", isNeverShow)
    }


    //获取所有Key
    fun getAllKeys(): MutableList<String> {
        val allKeys = MMKVUtil.getAllKeys()
        // A null or empty key set yields a fresh empty list, so callers never get null.
        return if (allKeys.isNullOrEmpty()) {
            mutableListOf()
        } else {
            allKeys.toMutableList()
        }
    }

    /**************************************************************************************
     **********    车友商城******************
     *****************************************************************************************/

    /**
     * 获取商城商品的搜索历史
     */
    fun getGoodsSearchHistory(): MutableList<String> {
        val history = MMKVUtil.decodeString("goodsSearchHistory")
        return mutableListOf<String>().apply {
            if (history.isNotEmpty()) {
                addAll(history.split(","))
            }
        }
    }

    /**
     * 根据搜索的文本保存搜索文本
     */
    fun saveGoodsSearchHistory(content: String) {
        MMKVUtil.encode("goodsSearchHistory", content)
    }

    fun saveMotorFanCode(code: String) {
        // Stored as "<millis>_<code>"; getMotorFanCode splits on "_" to return the code part.
        MMKVUtil.encode(
            "motorFanCode",
            "${TimeUtils.getNowMills()}" + "_" + code
        )//通过时间戳+_+邀请码组合存储
    }

    fun getMotorFanCode(): String {
        return if (MMKVUtil.isContainsKey("motorFanCode")) {
            val s =
                MMKVUtil.decodeString("motorFanCode").split("_")
            // For example, "123_ABC" returns "ABC". A value without "_" returns "".
            if (s.size >= 2) {
                s[1]
            } else {
                ""
            }
        } else {
            ""
        }
    }

    //保存主题模式
    fun saveThemeMode(themeMode: Int) {
        MMKVUtil.encode("themeMode", themeMode)
    }

    //未保存过时默认返回1
    fun getThemeMode(): Int {
        val decodeInt = MMKVUtil.decodeInt("themeMode")
        // A stored 0 cannot be told apart from an unsaved value, so both are returned as 1.
        return if (decodeInt == 0) 1 else decodeInt
    }

    /*
     * 以属性形式读写的项（调用处写作 MMKVDataUtils.userId 等），读写与同名的 get/set 方法相同。
     * getter/setter 另起 JVM 名，以免与这些方法冲突。
     */
    var privacyVersion: String
        @JvmName("privacyVersionValue") get() = getPrivacyVersion()
        @JvmName("privacyVersionUpdate") set(value) = setPrivacyVersion(value)

    val userId: String
        @JvmName("userIdValue") get() = getUserId()

    val loginMobile: String
        @JvmName("loginMobileValue") get() = getLoginMobile()

    val userInfo: UserInfo?
        @JvmName("userInfoValue") get() = getUserInfo()

    var netEnvironment: Int
        @JvmName("netEnvironmentValue") get() = getNetEnvironment()
        @JvmName("netEnvironmentUpdate") set(value) = setNetEnvironment(value)

    val ecManagerDebugStatus: Boolean
        @JvmName("ecManagerDebugStatusValue") get() = getEcManagerDebugStatus()

    var ecManagerDebug: Boolean
        /**
         * Reads through getEcManagerDebugStatus, not the raw flag, so in a debug build it reads
         * true whatever was last set.
         */
        @JvmName("ecManagerDebugValue") get() = getEcManagerDebugStatus()
        @JvmName("ecManagerDebugUpdate") set(value) = setEcManagerDebug(value)

    val goodsSearchHistory: MutableList<String>
        @JvmName("goodsSearchHistoryValue") get() = getGoodsSearchHistory()

    val motorFanCode: String
        @JvmName("motorFanCodeValue") get() = getMotorFanCode()

    val neverShowMarket: Boolean
        @JvmName("neverShowMarketValue") get() = getNeverShowMarket()

    val ossEndPoint: String
        /**
         * A null endpoint is returned as "" so the property type can stay non-null.
         */
        @JvmName("ossEndPointValue") get() = getOssEndPoint() ?: ""
}
