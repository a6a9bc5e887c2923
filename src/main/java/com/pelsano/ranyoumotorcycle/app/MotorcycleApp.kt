package com.pelsano.ranyoumotorcycle.app

import android.app.Application
import com.amap.api.location.AMapLocationClient
import com.amap.api.maps.MapsInitializer
import com.amap.api.services.core.ServiceSettings
import com.brinonex.utillibrary.util.Utils
import com.calrorel.gkdnavi.question.QuestionLib
import com.example.ipcamera.application.BsdzApplication
import com.example.mylibrary.app.AppUtil
import com.pelsano.baselib.utils.AppUtils
import com.pelsano.ranyoumotorcycle.beans.AccountInfo
import com.pelsano.ranyoumotorcycle.beans.LoginBean
import com.pelsano.ranyoumotorcycle.beans.user.UserInfo
import com.pelsano.ranyoumotorcycle.utils.AppConfig
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zhouyou.http.EasyHttp
import net.fennora.sytaren.ec.EcManager
import xyz.doikki.videoplayer.player.AndroidMediaPlayerFactory
import xyz.doikki.videoplayer.player.VideoViewConfig
import xyz.doikki.videoplayer.player.VideoViewManager
import com.pelsano.baselib.config.AppConfig as BaseLibAppConfig

/**
 * The Application. onCreate sets up storage, the utility libraries and the HTTP client (with the
 * headers of a saved login); everything that collects data or talks to an SDK waits for the
 * privacy agreement and runs in initAfterPrivacyAgree.
 */
class MotorcycleApp : Application() {

    companion object {
        /**
         * Assigned in onCreate; calling instance() before Application.onCreate has run throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var mInstance: MotorcycleApp

        fun instance(): MotorcycleApp {
            return mInstance
        }
    }

    /**
     * 当前登录的用户信息
     * Every assignment of a non-null value is also saved to MMKV (MMKVDataUtils.getUserInfo and
     * getUserId read it there). When nothing is held in memory, e.g. after the process was
     * restarted on a later screen, the saved copy is returned.
     * The getter has another JVM name so that getUserInfo() below can exist next to it.
     */
    var userInfo: UserInfo? = null
        @JvmName("userInfoValue")
        get() {
            if (field == null) {
                // Once MMKV returns a user it is kept in memory; a null result is looked up again
                // on the next read.
                field = MMKVDataUtils.getUserInfo()
            }
            return field
        }
        set(value) {
            field = value
            // Assigning null does not touch MMKV, so the saved copy survives it.
            value?.let {
                MMKVDataUtils.setUserInfo(it)
            }
        }

    fun getUserInfo(): UserInfo? {
        return userInfo
    }

    /**
     * 清除用户信息（内存和MMKV）；token由调用者自己删除
     */
    fun cleanAccountInfo() {
        // Delete the saved copy before clearing the field, or the getter would read it straight
        // back from MMKV.
        MMKVDataUtils.deleteUserInfo()
        userInfo = null
    }

    override fun onCreate() {
        super.onCreate()
        mInstance = this
        // Must come before initHttp and the privacy check, which both read MMKV.
        MMKVDataUtils.initialize(this)
        AppUtils.init(this)
        Utils.init(this)
        initHttp()
        //接口错误的统一处理
        AppConfig.dealError = HTTPErrorCode::dealError
        // Both config objects get the same handler, so errors from either HTTP layer are handled
        // the same way.
        BaseLibAppConfig.dealError = HTTPErrorCode::dealError
        //已经同意过隐私协议（PrivacyActivity 保存了协议版本）
        if (MMKVDataUtils.getPrivacyVersion().isNotEmpty()) {
            initAfterPrivacyAgree()
        }
    }

    /**
     * EasyHttp: base url from HttpConfig; a saved login (token and mobile, written by
     * MMKVDataUtils.setLoginBean) gets its common headers back.
     */
    private fun initHttp() {
        EasyHttp.init(this)
        EasyHttp.getInstance().setBaseUrl(HttpConfig.baseUrl)
        val token = MMKVDataUtils.getUserToken()
        if (token.isNotEmpty()) {
            HttpConfig.addComHeader(
                LoginBean(
                    accountInfo = AccountInfo(mobile = MMKVDataUtils.getLoginMobile()),
                    userToken = token
                )
            )
        }
    }

    /**
     * 同意隐私协议后才能初始化的sdk
     * Called from onCreate when the agreement was saved earlier, and from PrivacyActivity right
     * after the user agrees.
     */
    fun initAfterPrivacyAgree() {
        //高德地图、定位、搜索的隐私合规
        MapsInitializer.updatePrivacyShow(this, true, true)
        // The maps, location and search parts each take their own show-then-agree pair; skipping
        // one leaves that part blocked.
        MapsInitializer.updatePrivacyAgree(this, true)
        AMapLocationClient.updatePrivacyShow(this, true, true)
        AMapLocationClient.updatePrivacyAgree(this, true)
        ServiceSettings.updatePrivacyShow(this, true, true)
        ServiceSettings.updatePrivacyAgree(this, true)

        //微信
        val wxApi = WXAPIFactory.createWXAPI(this, Constants.WX_kEY, true)
        wxApi.registerApp(Constants.WX_kEY)
        Constants.myWXapi = wxApi
        // Both holders get the same instance; reading the lateinit MyApplication.wxApi before this
        // line runs throws.
        MyApplication.wxApi = wxApi

        //视频播放器
        VideoViewManager.setConfig(
            VideoViewConfig.newBuilder()
                .setPlayerFactory(AndroidMediaPlayerFactory.create())
                .build()
        )

        //投屏（车机互联）
        EcManager.getManager().preInit(this, "")

        //行车记录仪
        BsdzApplication.init(this)
        AppUtil.getInstance().init(this)
        // Reads the app's own package info, so getPackageInfo finds it here.
        QuestionLib.init(
            this,
            packageName,
            packageManager.getPackageInfo(packageName, 0).versionName
        )
    }
}
